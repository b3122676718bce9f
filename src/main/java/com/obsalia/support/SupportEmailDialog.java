/*
 * Collects an email address, subject and message in an alert dialog, then either sends them at
 * once or queues them in the local database. onCreateDialog inflates the form and fills in the
 * address from the logged-in user. The send button's click handler is attached after the dialog is
 * shown, so send() can keep it open. send() checks the trimmed fields, then follows the app
 * state's offline flag: offline it inserts a row into emailSentLog; online it builds a device
 * summary and passes everything to the feedback client, with a listener that shows a toast for the
 * result.
 */
package com.obsalia.support;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obsalia.App;
import com.obsalia.infra.app.AppState;
import com.obsalia.infra.app.ConnectivityHandler;
import com.obsalia.infra.network.APIStatusResponseHandler;
import com.obsalia.infra.network.BaseResponseHandler;
import com.video2brain.R;

/**
 * The support email form: email (the user's, when logged in), subject and message. Online the
 * email goes to the API's feedback call with the device summary; offline it is logged in
 * emailSentLog, and BaseActivity offers to send it when the connection returns.
 */
public class SupportEmailDialog extends DialogFragment {

    /**
     * These three are assigned in onCreateDialog and read by send(), so send() may only run once
     * the dialog has been created.
     */
    private EditText emailView;
    private EditText subjectView;
    private EditText messageView;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_support_email, null);
        emailView = (EditText) view.findViewById(R.id.support_email);
        subjectView = (EditText) view.findViewById(R.id.support_subject);
        messageView = (EditText) view.findViewById(R.id.support_message);
        AppState state = App.get(getActivity()).component.appState();
        // Only on first creation: on a re-creation with saved state, the text the user typed is
        // kept rather than reset to the account email.
        if (savedInstanceState == null && state.user != null) {
            emailView.setText(state.user.Email);
        }

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.support_title)
                .setView(view)
                .setPositiveButton(R.string.support_send, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Set once shown instead of in the builder, so that a form with an empty field stays open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // AlertDialog.getButton returns null until the dialog is shown, so the handler can
                // only be attached here.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This listener replaces AlertDialog's automatic dismissal, so the dialog
                        // closes only when send() returns true; on false it stays open with the
                        // field error visible.
                        if (send()) {
                            dismiss();
                        }
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * Returns false, marking the field, when a field is empty.
     */
    boolean send() {
        String email = emailView.getText().toString().trim();
        String subject = subjectView.getText().toString().trim();
        String message = messageView.getText().toString().trim();
        EditText empty = email.isEmpty() ? emailView : subject.isEmpty() ? subjectView : message.isEmpty() ? messageView : null;
        if (empty != null) {
            empty.setError(getString(R.string.support_field_required));
            empty.requestFocus();
            return false;
        }

        // The toasts in the response listener use the application context, so they do not depend
        // on the dialog's activity after dismiss().
        final Context context = getActivity().getApplicationContext();
        App app = App.get(context);
        if (app.component.appState().offline) {
            // Columns as BaseActivity reads them back: _id, subject, message, email, loggedAt.
            ContentValues values = new ContentValues();
            values.put("subject", subject);
            values.put("message", message);
            values.put("email", email);
            // Stored in whole seconds: 1500000000123 ms becomes 1500000000.
            values.put("loggedAt", System.currentTimeMillis() / 1000);
            app.component.database().db.insert("emailSentLog", null, values);
            Toast.makeText(context, R.string.support_email_logged, Toast.LENGTH_LONG).show();
            return true;
        }

        ConnectivityHandler handler = app.component.connectivityHandler();
        // The same device summary as BaseActivity sends with logged emails.
        String deviceSummary = "Android " + Build.VERSION.RELEASE + "|" + Build.MANUFACTURER + "|" + Build.MODEL
                + "|App v" + app.getVersionName() + "-" + Integer.toString(app.getVersionCode());
        APIStatusResponseHandler responseHandler = new APIStatusResponseHandler(context);
        responseHandler.setOnResponseListener(new BaseResponseHandler.OnResponseListener() {
            @Override
            public void onSuccess(Object response) {
                Toast.makeText(context, R.string.support_email_sent, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception error) {
                Toast.makeText(context, R.string.support_email_failed, Toast.LENGTH_LONG).show();
            }
        });
        // send() returns true whatever the listener later reports, so the dialog closes either way
        // and a failed request shows only as a toast.
        handler.feedbackClient.sendFeedback(responseHandler, subject, message, deviceSummary, email);
        return true;
    }
}
