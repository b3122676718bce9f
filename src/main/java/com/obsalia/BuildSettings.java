package com.obsalia;

import android.content.Context;
import android.support.annotation.NonNull;

import com.video2brain.R;

/**
 * Settings that differ per build of the app, read from resources.
 */
public final class BuildSettings {

    private BuildSettings() {
    }

    /**
     * Whether support is the email form (true) or the plain support dialog (false): the
     * R.bool.support_email_form resource.
     */
    public static boolean isSupportEmailForm() {
        return App.instance.getResources().getBoolean(R.bool.support_email_form);
    }

    /**
     * Suffix of the build-specific preference files; this build has none.
     */
    @NonNull
    public static String getSuffix(@NonNull Context context) {
        return "";
    }
}
