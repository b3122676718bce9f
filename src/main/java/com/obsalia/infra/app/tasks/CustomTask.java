package com.obsalia.infra.app.tasks;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.obsalia.infra.app.BaseActivity;
import com.obsalia.infra.app.TaskHandler;

import java.lang.ref.WeakReference;

/**
 * Background task. One made for a BaseActivity is added to its asyncTasks, so the activity
 * cancels it when destroyed.
 */
public abstract class CustomTask extends AsyncTask<Object, Object, Object> {

    public CustomTask() {
    }

    public CustomTask(@NonNull TaskHandler handler) {
        if (handler instanceof BaseActivity) {
            ((BaseActivity) handler).asyncTasks.add(new WeakReference<AsyncTask<?, ?, ?>>(this));
        }
    }
}
