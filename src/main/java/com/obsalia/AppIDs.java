package com.obsalia;

/**
 * Ids the app is registered under at outside services.
 */
public final class AppIDs {

    /**
     * Client id of the app at LinkedIn sign-in.
     */
    static final String LINKEDIN_CLIENT_ID = "obsalia-android";

    private AppIDs() {
    }

    public static String getLinkedInClientId() {
        return LINKEDIN_CLIENT_ID;
    }
}
