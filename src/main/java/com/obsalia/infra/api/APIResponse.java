package com.obsalia.infra.api;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.IOException;

/**
 * One API answer: {"status": {"success": bool, "message": str}, "data": ...}. data and json are
 * both the "data" node (a JSON null when absent); data is typed Object so it can be handed to
 * ObjectMapper.convertValue.
 */
public class APIResponse {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public Object data;
    public JsonNode json;

    private APIStatus status;

    /**
     * A missing or malformed "status" counts as a failure with an empty message.
     */
    public APIStatus getStatus() {
        return status;
    }

    /**
     * Returns null when the text is not a JSON object.
     */
    @Nullable
    public static APIResponse parse(String content) {
        try {
            return fromJson(MAPPER.readTree(content));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns null when the node is not a JSON object.
     */
    @Nullable
    public static APIResponse fromJson(@Nullable JsonNode node) {
        if (node == null || !node.isObject()) {
            return null;
        }
        APIResponse response = new APIResponse();
        JsonNode statusNode = node.path("status");
        response.status = new APIStatus(statusNode.path("success").asBoolean(false),
                statusNode.path("message").asText(""));
        JsonNode dataNode = node.get("data");
        response.json = dataNode != null ? dataNode : NullNode.getInstance();
        response.data = response.json;
        return response;
    }
}
