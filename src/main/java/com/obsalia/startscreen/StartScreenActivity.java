package com.obsalia.startscreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obsalia.Activities;
import com.obsalia.App;
import com.obsalia.infra.app.ActivityFactory;
import com.obsalia.infra.app.AppState;
import com.obsalia.onboarding.OnBoardingActivity;

/**
 * The launcher: marks the app initialised, opens MAIN for a valid saved session with a readable
 * user, else onboarding; then finishes.
 */
public class StartScreenActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sent by a logout.
        if (getIntent().getBooleanExtra("RESET_USER", false)) {
            Activities.clearUser(this);
        }
        App.refreshState(this);
        App.get(this).initialized = true;

        AppState state = App.get(this).component.appState();
        if (state.user != null && Activities.isSessionValid(this)) {
            Activities.start(this, ActivityFactory.getActivityClass(ActivityFactory.Type.MAIN));
        } else {
            // A stale session or unreadable user is dropped, since onboarding closes itself while
            // logged in.
            Activities.clearUser(this);
            Activities.start(this, OnBoardingActivity.class);
        }
        finish();
    }
}
