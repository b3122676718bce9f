package com.obsalia.startscreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obsalia.Activities;
import com.obsalia.App;
import com.obsalia.infra.app.ActivityFactory;
import com.obsalia.infra.app.AppState;
import com.obsalia.onboarding.OnBoardingActivity;

import timber.log.Timber;

/** The launcher: MAIN for a valid saved session, else onboarding; then finishes. */
public class StartScreenActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sent by a logout.
        if (getIntent().getBooleanExtra("RESET_USER", false)) {
            Activities.clearUser(this);
        }
        App.refreshState(this);

        AppState state = App.get(this).component.appState();
        if (state.isLoggedIn() && Activities.isSessionValid(this)) {
            Activities.start(this, ActivityFactory.getActivityClass(ActivityFactory.Type.MAIN));
        } else {
            // A stale session is dropped, since onboarding closes itself while logged in.
            if (state.isLoggedIn()) {
                Timber.d("session expired, user cleared");
                Activities.clearUser(this);
            }
            Activities.start(this, OnBoardingActivity.class);
        }
        finish();
    }
}
