package com.obsalia.infra.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A message with OK. The listener hears onClose once, on OK or cancel; it is not kept on
 * recreation.
 */
public class ErrorDialog extends DialogFragment {

    public OnErrorDialogListener listener;

    @NonNull
    public static ErrorDialog newInstance(@Nullable String title, @NonNull String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        ErrorDialog dialog = new ErrorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        close();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        close();
    }

    private void close() {
        if (listener != null) {
            OnErrorDialogListener l = listener;
            listener = null;
            l.onClose();
        }
    }
}
