package com.obsalia.infra.app;

/**
 * Owner of background tasks. A CustomTask made for a BaseActivity is kept in its asyncTasks and
 * cancelled when the activity is destroyed.
 */
public interface TaskHandler {
}
