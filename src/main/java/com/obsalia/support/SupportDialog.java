/*
 * Shows an alert with the support title and contact message; it has a single OK button and no form
 * to fill in.
 */
package com.obsalia.support;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.video2brain.R;

/**
 * Tells how to reach support (by email), for builds without the email form.
 */
public class SupportDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The positive button is given a null listener, so tapping OK only runs AlertDialog's
        // default dismissal and nothing else happens.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.support_title)
                .setMessage(R.string.support_contact_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
