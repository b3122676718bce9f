package com.obsalia.startscreen;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsalia.App;
import com.obsalia.infra.api.APIResponse;
import com.obsalia.infra.model.User;
import com.obsalia.infra.network.BaseResponseHandler;

/** Reads the user from a user response's data. */
public class UserResponseHandler extends BaseResponseHandler {

    @NonNull private final ObjectMapper objectMapper;

    public UserResponseHandler(@NonNull Context context) {
        super(context);
        objectMapper = App.get(context).component.objectMapper();
    }

    /** Throws IllegalArgumentException when the data is not a user. */
    @Override
    public Object parseResponse(@NonNull APIResponse response) {
        return objectMapper.convertValue(response.data, User.class);
    }
}
