package com.obsalia.infra.network;

import android.support.annotation.NonNull;

import com.obsalia.infra.api.APIClient;
import com.obsalia.infra.api.APIEndpoint;
import com.obsalia.infra.api.RequestParams;

/**
 * Sends support emails to the API's feedback call.
 */
public class FeedbackClient {

    private final APIClient client;

    public FeedbackClient(@NonNull APIClient client) {
        this.client = client;
    }

    /**
     * POST feedback with subject, message, deviceInfo and email.
     */
    public void sendFeedback(@NonNull ResponseHandler handler, String subject, String message, String deviceInfo, String email) {
        client.request(APIEndpoint.feedback(),
                RequestParams.of("subject", subject, "message", message, "deviceInfo", deviceInfo, "email", email),
                handler);
    }
}
