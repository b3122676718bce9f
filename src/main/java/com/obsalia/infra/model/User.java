package com.obsalia.infra.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The signed-in user as the API sends it. Jackson maps the public fields by their exact names;
 * getters are not treated as properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class User {

    public int ID;
    public String Email;
    public String Fullname;
    /** False until the account is paid for. */
    public boolean Active;
    /** A shared kiosk account, logged out after KioskTimeoutSeconds without activity. */
    public boolean Kiosk;
    public int KioskTimeoutSeconds;
    public boolean CanDownload;

    public boolean isUserActive() {
        return Active;
    }
}
