package com.obsalia.infra.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Several API calls sent as one batch call; RequestParams.fromBatch encodes them.
 */
public class BatchRequest {

    public final List<String> endpoints = new ArrayList<>();
    public final List<RequestParams> params = new ArrayList<>();

    public void add(String endpoint, RequestParams requestParams) {
        endpoints.add(endpoint);
        params.add(requestParams);
    }
}
