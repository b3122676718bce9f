package com.obsalia.infra.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.obsalia.infra.api.APIResponse;
import com.obsalia.infra.api.APIStatus;

import java.io.IOException;

import timber.log.Timber;

/**
 * Turns an API answer into a result for an OnResponseListener. parseResponse runs on the thread
 * that delivers the answer. The listener is posted to that thread's Looper when it has one (the
 * main thread, a service's thread), otherwise to the main thread. Every failure, whether
 * of the call, of the answer's status or of parseResponse, reaches both onError and onFailure of
 * the listener; a listener overrides the one it needs.
 */
public class BaseResponseHandler extends ResponseHandler {

    public Context context;

    private OnResponseListener listener;

    public BaseResponseHandler(@NonNull Context context) {
        this.context = context;
    }

    public void setOnResponseListener(OnResponseListener<?> listener) {
        this.listener = listener;
    }

    /**
     * The result handed to the listener. By default the answer's data (a JsonNode).
     */
    public Object parseResponse(@NonNull APIResponse response) {
        return response.data;
    }

    @Override
    public void onSuccess(APIResponse response) {
        APIStatus status = response.getStatus();
        if (!status.success) {
            fail(new IOException(status.message != null && status.message.length() > 0 ? status.message : "API_ERROR"));
            return;
        }
        final Object result;
        try {
            result = parseResponse(response);
        } catch (Exception e) {
            Timber.w(e, "Could not parse the API answer");
            fail(e);
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void onFailure(IOException exception) {
        fail(exception);
    }

    private void fail(final Exception exception) {
        Timber.d("API call failed: %s", exception.getMessage());
        deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(exception);
                    listener.onFailure(exception);
                }
            }
        });
    }

    private static void deliver(Runnable runnable) {
        Looper looper = Looper.myLooper();
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(runnable);
    }

    /**
     * Receives the result of a BaseResponseHandler. onError and onFailure are both called for
     * every failure and do nothing by default.
     */
    public static abstract class OnResponseListener<T> {

        public abstract void onSuccess(T result);

        public void onError(Exception error) {
        }

        public void onFailure(Exception error) {
        }
    }
}
