/*
 * Confirmation dialog built with AlertDialog.Builder from the title, message and yes-button text
 * held in its arguments. Yes calls onYes and cancel calls onNo, each only while a listener is set.
 * The listener is a plain field, so it has to be set again after the fragment is recreated.
 * markDestructive writes a flag into the same arguments, and onCreateDialog reads it to tint the
 * yes button.
 */
package com.obsalia.infra.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.video2brain.R;

/**
 * Yes (the given text) or cancel (no); back or an outside touch answers nothing. The listener is
 * not kept on recreation.
 */
public class YesNoDialog extends DialogFragment {

    private OnYesNoDialogListener listener;

    @NonNull
    public static YesNoDialog newInstance(@Nullable String title, @NonNull String message, @NonNull String positiveText) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveText", positiveText);
        YesNoDialog dialog = new YesNoDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(@Nullable OnYesNoDialogListener listener) {
        this.listener = listener;
    }

    /** Colours the yes button red, for answers that destroy something (such as logging out). */
    public void markDestructive() {
        // Must follow newInstance, since getArguments() is null before that. It must also come
        // before the dialog is created, because onCreateDialog reads the flag only then. Stored as
        // an argument, the flag survives recreation.
        getArguments().putBoolean("destructive", true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(getArguments().getString("positiveText"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // With no listener, the buttons only close the dialog, which AlertDialog
                        // does after any button click.
                        if (listener != null) {
                            listener.onYes();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onNo();
                        }
                    }
                })
                .create();
        // getBoolean returns false when markDestructive was never called, so the button keeps its
        // default colour.
        if (getArguments().getBoolean("destructive")) {
            // The buttons exist only once the dialog is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    // Uses the captured final dialog for getButton and for the colour's context.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(dialog.getContext(), R.color.destructive_red));
                }
            });
        }
        return dialog;
    }
}
