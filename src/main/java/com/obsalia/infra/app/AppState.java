package com.obsalia.infra.app;

import com.obsalia.infra.model.User;

/**
 * The app-wide state, one instance per app (component.appState()). App.refreshState reloads it;
 * ConnectivityHandler keeps offline current.
 */
public class AppState {

    public boolean offline;
    /**
     * The signed-in user; null when logged out or when the stored user could not be read.
     */
    public User user;
    public String searchQuery;
    /**
     * True while a session is stored, even when the user could not be read.
     */
    public boolean loggedIn;

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
