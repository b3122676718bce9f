/*
 * Stand-in for the LinkedIn auth library's error (not served by any registry): an error code and a
 * message, which LIUtils reads.
 */
package com.linkedin.android.liauthlib.common;

public class LiError {

    /**
     * The codes LIUtils maps to its own strings, and OTHER for one it has no string for.
     */
    public enum LiAuthErrorCode {
        EMAIL_EMPTY,
        PASSWORD_EMPTY,
        EMAIL_OR_PHONE_EMPTY,
        FIRST_NAME_EMPTY,
        LAST_NAME_EMPTY,
        EMAIL_INVALID,
        FIRST_NAME_TOO_LONG,
        LAST_NAME_TOO_LONG,
        PASSWORD_TOO_SHORT,
        BAD_PASSWORD,
        BAD_EMAIL,
        BAD_LAST_NAME,
        BAD_USERNAME,
        FAILED_CHALLENGE,
        LOGIN_RESTRICTED,
        NETWORK_UNAVAILABLE,
        USERNAME_EMPTY,
        USERNAME_INVALID,
        UNKNOWN_ERROR,
        OTHER
    }

    /**
     * The error code.
     */
    public final LiAuthErrorCode errorCode;
    /**
     * The message, may be null.
     */
    public final String errorMessage;

    public LiError(LiAuthErrorCode code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }
}
