/*
 * A plain holder for the success flag and message, filled by APIResponse.fromJson; toString prints
 * both fields.
 */
package com.obsalia.infra.api;

/**
 * The "status" object of every API answer.
 */
public class APIStatus {

    public boolean success;
    public String message;

    public APIStatus(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    @Override
    public String toString() {
        return "APIStatus{success=" + success + ", message=" + message + "}";
    }
}
