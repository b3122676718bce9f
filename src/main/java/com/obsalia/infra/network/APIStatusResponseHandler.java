package com.obsalia.infra.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obsalia.infra.api.APIResponse;

/**
 * For calls whose answer carries no data worth reading (logout, feedback): the result is the
 * answer's APIStatus.
 */
public class APIStatusResponseHandler extends BaseResponseHandler {

    public APIStatusResponseHandler(@NonNull Context context) {
        super(context);
    }

    @Override
    public Object parseResponse(@NonNull APIResponse response) {
        return response.getStatus();
    }
}
