/*
 * onCreate shapes one form for both modes from isSignup, which SignupActivity overrides. The
 * button calls submit, which checks the fields, shows progress and posts to the login or signup
 * endpoint through a UserResponseHandler. Its listener closes the progress in both outcomes. On
 * success it hands the user to onUserLoaded, which picks the next screen and finishes; on failure
 * it puts a message into errorView.
 */
package com.obsalia.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obsalia.Activities;
import com.obsalia.course.CourseIntents;
import com.obsalia.infra.api.APIEndpoint;
import com.obsalia.infra.api.RequestParams;
import com.obsalia.infra.app.ActivityFactory;
import com.obsalia.infra.app.BaseActivity;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.model.User;
import com.obsalia.infra.network.BaseResponseHandler;
import com.obsalia.startscreen.UserResponseHandler;
import com.video2brain.R;

/**
 * Login, or sign-up (with names) when isSignup() (SignupActivity). Stores the
 * user, then opens the "course" extra again, else MAIN. Errors show under the form.
 */
public class LoginActivity extends BaseActivity {

    private EditText firstNameView;
    private EditText lastNameView;
    private EditText emailView;
    private EditText passwordView;
    private TextView errorView;
    /**
     * Read from the "course" extra; when present, a successful login opens that course instead of
     * MAIN.
     */
    @Nullable
    private Course course;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        course = getIntent().getParcelableExtra("course");

        firstNameView = (EditText) findViewById(R.id.login_first_name);
        lastNameView = (EditText) findViewById(R.id.login_last_name);
        emailView = (EditText) findViewById(R.id.login_email);
        passwordView = (EditText) findViewById(R.id.login_password);
        errorView = (TextView) findViewById(R.id.login_error);
        Button button = (Button) findViewById(R.id.login_button);

        boolean signup = isSignup();
        setTitle(signup ? R.string.signup_title : R.string.login_title);
        button.setText(signup ? R.string.signup_submit : R.string.login_submit);
        // Name fields are GONE (taking no space) on login; submit still reads them but checks them
        // only in sign-up.
        firstNameView.setVisibility(signup ? View.VISIBLE : View.GONE);
        lastNameView.setVisibility(signup ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * false means login mode; SignupActivity returns true, and every mode choice in this class
     * reads this method.
     */
    protected boolean isSignup() {
        return false;
    }

    /** No login item here. */
    @Override
    protected void updateMenuVisibility(@NonNull Menu menu) {
        super.updateMenuVisibility(menu);
        MenuItem loginItem = menu.findItem(R.id.action_login);
        if (loginItem != null) {
            loginItem.setVisible(false);
        }
    }

    /** An empty field: an error, no request. */
    void submit() {
        // Declared final so the listener below can read it; it fixes the mode used for this
        // request's messages.
        final boolean signup = isSignup();
        // Email and names are trimmed, but the password is taken as typed, so surrounding spaces
        // stay part of it.
        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString();
        String firstName = firstNameView.getText().toString().trim();
        String lastName = lastNameView.getText().toString().trim();
        // Names are required only in sign-up, so a login with blank name fields still passes.
        if (email.isEmpty() || password.isEmpty() || (signup && (firstName.isEmpty() || lastName.isEmpty()))) {
            showError(getString(signup ? R.string.signup_error_empty : R.string.login_error_empty));
            return;
        }
        // Hides the error of an earlier attempt before sending.
        errorView.setVisibility(View.GONE);

        RequestParams params = signup
                ? RequestParams.of("email", email, "password", password, "firstName", firstName, "lastName", lastName)
                : RequestParams.of("email", email, "password", password);
        UserResponseHandler handler = new UserResponseHandler(this);
        handler.setOnResponseListener(new BaseResponseHandler.OnResponseListener<User>() {
            @Override
            public void onSuccess(User user) {
                // Progress is closed in both callbacks, pairing with the showLoading call made
                // before the request.
                dismissProgress();
                onUserLoaded(user);
            }

            // The API's status message; an HTTP error status (WebClient: "API_ERROR") has none.
            @Override
            public void onError(Exception error) {
                dismissProgress();
                String message = error.getMessage();
                // A null or empty message also falls back to the mode's generic failure text.
                if (message == null || message.length() == 0 || message.equals("API_ERROR")) {
                    message = getString(signup ? R.string.signup_error_failed : R.string.login_error_failed);
                }
                showError(message);
            }
        });
        showLoading();
        getApi().client.request(signup ? APIEndpoint.signup() : APIEndpoint.login(), params, handler);
    }

    private void onUserLoaded(@NonNull User user) {
        Activities.onUserLoaded(this, user);
        analyticsTracker.trackEvent("authentication", isSignup() ? "signup" : "login");
        if (course != null) {
            // A course passed in opens directly. Otherwise MAIN is started with CLEAR_TOP, which
            // finishes the activities above an existing MAIN instead of stacking another copy.
            CourseIntents.startCourseFromModel(this, course, null);
        } else {
            Intent intent = new Intent(this, ActivityFactory.getActivityClass(ActivityFactory.Type.MAIN));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Finishing in both branches keeps Back from returning to the form after a login.
        finish();
    }

    private void showError(@NonNull String message) {
        errorView.setText(message);
        // The message stays shown until the next submit that passes the empty-field check hides
        // it.
        errorView.setVisibility(View.VISIBLE);
    }
}
