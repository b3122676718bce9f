/*
 * Immutable carrier for the three onActivityResult arguments; data is null when the finished
 * activity returned no intent.
 */
package com.obsalia.infra.app.events;

import android.content.Intent;
import android.support.annotation.Nullable;

/**
 * An activity result, passed on the bus by BaseActivity.
 */
public class OnActivityResultEvent {

    public final int requestCode;
    public final int resultCode;
    @Nullable
    public final Intent data;

    public OnActivityResultEvent(int requestCode, int resultCode, @Nullable Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
