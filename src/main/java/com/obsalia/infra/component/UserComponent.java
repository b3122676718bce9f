package com.obsalia.infra.component;

import android.support.annotation.NonNull;

/**
 * Objects that belong to the signed-in user; made by AppComponent.userComponent().
 */
public class UserComponent {

    private final UserCache userCache;

    public UserComponent(@NonNull UserCache userCache) {
        this.userCache = userCache;
    }

    @NonNull
    public UserCache getUserCache() {
        return userCache;
    }
}
