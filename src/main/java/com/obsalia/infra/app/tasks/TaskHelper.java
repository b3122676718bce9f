package com.obsalia.infra.app.tasks;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** Helpers for background tasks. */
public final class TaskHelper {

    private TaskHelper() {
    }

    /**
     * Cancels (interrupting) every task of the list that has not finished, and empties the list.
     */
    public static void cancelTasks(@Nullable ArrayList<WeakReference<AsyncTask<?, ?, ?>>> tasks) {
        if (tasks == null) {
            return;
        }
        for (WeakReference<AsyncTask<?, ?, ?>> ref : tasks) {
            AsyncTask<?, ?, ?> task = ref.get();
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
        tasks.clear();
    }
}
