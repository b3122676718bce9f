package com.obsalia.infra.api;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obsalia.infra.model.IntSet;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of an API call, in insertion order: the query of a GET, the form body of a POST.
 */
public class RequestParams {

    public static final RequestParams EMPTY =
            new RequestParams(Collections.<String, String>unmodifiableMap(new LinkedHashMap<String, String>()));

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public final Map<String, String> map;

    private RequestParams() {
        this(new LinkedHashMap<String, String>());
    }

    private RequestParams(Map<String, String> map) {
        this.map = map;
    }

    /**
     * ids (joined with ","), sort and direction; null arguments are left out. For the categories
     * call the ids are category type ids.
     */
    public static RequestParams create(@Nullable IntSet ids, @Nullable String sortColumn, @Nullable String sortDirection) {
        RequestParams params = new RequestParams();
        if (ids != null) {
            params.map.put("ids", ids.toString(","));
        }
        if (sortColumn != null) {
            params.map.put("sort", sortColumn);
        }
        if (sortDirection != null) {
            params.map.put("direction", sortDirection);
        }
        return params;
    }

    /**
     * One parameter "requests": a JSON array of {"endpoint": path, "params": {name: value}} in the
     * order the calls were added.
     */
    public static RequestParams fromBatch(BatchRequest batch) {
        ArrayNode requests = MAPPER.createArrayNode();
        for (int i = 0; i < batch.endpoints.size(); i++) {
            ObjectNode request = requests.addObject();
            request.put("endpoint", batch.endpoints.get(i));
            ObjectNode params = request.putObject("params");
            RequestParams requestParams = batch.params.get(i);
            if (requestParams != null) {
                for (Map.Entry<String, String> entry : requestParams.map.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        RequestParams params = new RequestParams();
        params.map.put("requests", requests.toString());
        return params;
    }

    public static RequestParams forResults(String userKey) {
        RequestParams params = new RequestParams();
        params.map.put("resultsKey", userKey);
        return params;
    }

    /**
     * Pairs of name and value, for example of("email", email, "password", password).
     */
    public static RequestParams of(String... keyValues) {
        if (keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("names and values must come in pairs");
        }
        RequestParams params = new RequestParams();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.map.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }
}
