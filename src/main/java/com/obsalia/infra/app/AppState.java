package com.obsalia.infra.app;

import com.obsalia.infra.model.User;

/**
 * One per app (component.appState()); App.refreshState reloads it, ConnectivityHandler keeps
 * offline current.
 */
public class AppState {

    public boolean offline;
    /** Null when logged out or the stored user is unreadable. */
    public User user;
    public String searchQuery;
    /** A session is stored (the user may be unreadable). */
    public boolean loggedIn;

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
