/*
 * Dialog fragment that builds its view in code: a title above a message above an OK button, with
 * the strings read from its arguments so they survive recreation. OK dismisses the dialog and then
 * calls close(); back or a touch outside goes through onCancel to close(). close() clears the
 * listener before calling it, so whichever path runs second finds null and does nothing.
 */
package com.obsalia.infra.app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        // STYLE_NO_TITLE hides the window's own title bar, so the only title is the TextView built
        // in onCreateView; a null title leaves that TextView empty.
        dialog.setStyle(STYLE_NO_TITLE, 0);
        return dialog;
    }

    /** Title, message and OK are the fragment's own view, so isVisible() holds while it shows. */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        // 24 dp in pixels: on a density 2.0 screen this is 48 px. The bottom padding stays 0, so
        // the button sits at the bottom edge.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, 0);
        for (String key : new String[]{"title", "message"}) {
            TextView text = new TextView(getContext());
            text.setText(getArguments().getString(key));
            // setTextSize takes sp by default: 20sp for the title, 16sp for the message.
            text.setTextSize(key.equals("title") ? 20 : 16);
            view.addView(text);
        }
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            dismiss();
            close();
        });
        view.addView(ok);
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        close();
    }

    private void close() {
        if (listener != null) {
            // Copied and cleared before the call, so if onClose leads back into close(), the
            // listener still runs only once.
            OnErrorDialogListener l = listener;
            listener = null;
            l.onClose();
        }
    }
}
