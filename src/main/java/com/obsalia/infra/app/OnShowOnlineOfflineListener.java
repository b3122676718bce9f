package com.obsalia.infra.app;

/**
 * Takes over BaseActivity's online content switch (see BaseActivity.onlineOfflineListener).
 */
public interface OnShowOnlineOfflineListener {

    void onShowOnline();
}
