package com.obsalia.infra.network;

import android.os.AsyncTask;

import com.obsalia.infra.api.APIResponse;

import java.io.IOException;

/**
 * Receives the outcome of one WebClient call.
 */
public abstract class ResponseHandler {

    /**
     * Background work tied to this call, if any. WebClient cancels it and clears the field when
     * the call fails.
     */
    public AsyncTask<?, ?, ?> pendingTask;

    /**
     * The call failed, returned an error status, or its body was not an API answer.
     */
    public abstract void onFailure(IOException exception);

    /**
     * The call succeeded at the HTTP level and the body was an API answer.
     */
    public abstract void onSuccess(APIResponse response);
}
