/*
 * Purchase-complete screen. Each onStart logs the page view and reloads the user from the API. The
 * start button stays dimmed and disabled until an active user comes back. Pressing it drops the
 * user cache and user component, then restarts at the main activity. The back key is swallowed, so
 * the screen can only be left through that button.
 */
package com.obsalia.iap.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obsalia.Activities;
import com.obsalia.App;
import com.obsalia.infra.app.ActivityFactory;
import com.obsalia.infra.app.BaseActivity;
import com.obsalia.infra.app.BaseFragment;
import com.obsalia.infra.model.User;
import com.obsalia.infra.network.BaseResponseHandler;
import com.obsalia.startscreen.UserResponseHandler;
import com.video2brain.R;

public class CheckoutSuccessFragment extends BaseFragment {
    /**
     * Filled by ButterKnife.bind in onCreateView, so they are null before the view exists.
     */
    @Bind(R.id.loading)
    View loadingView;
    @Bind(R.id.start_button)
    View startButton;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Automatic page tracking is off, and onStart sends its own page view instead.
        autoTrackPage = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.fragment_checkout_success, container, false);
        ButterKnife.bind(this, v);

        // The host activity must be a BaseActivity, or this cast throws.
        ActionBar actionBar = ((BaseActivity) getActivity()).getDelegate().getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // Half alpha and disabled until onSuccess gets an active user.
        startButton.setAlpha(0.5f);
        startButton.setEnabled(false);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once, so a second quick tap finds no cleared user component.
                startButton.setEnabled(false);
                App app = App.from(view.getContext());
                // The cache is cleared before the component is set to null, since the cache is
                // reached through that component.
                app.userComponent.getUserCache().clear();
                app.userComponent = null;
                final Activity activity = getActivity();
                Intent newAppStartIntent = new Intent(activity, ActivityFactory.getActivityClass(ActivityFactory.Type.MAIN));
                // The activity is finished before the main activity starts, and CLEAR_TOP drops
                // any copy of it already on the stack.
                newAppStartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.finish();
                startActivity(newAppStartIntent);
            }
        });

        // The root must be focusable in touch mode and hold focus, or the key listener gets no key
        // events.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int code, KeyEvent keyEvent) {
                // Returns true for both the down and up back events, which consumes them so back
                // does nothing. Any other key passes on.
                return code == KeyEvent.KEYCODE_BACK;
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        tracker.trackPageView("/purchase/complete");

        // A new handler and user request go out on every onStart.
        final UserResponseHandler handler = new UserResponseHandler(getContext());
        handler.setOnResponseListener(new BaseResponseHandler.OnResponseListener<User>() {

            @Override
            public final void onSuccess(@NonNull User t) {
                // An inactive user shows an error and reports a failed load, and the start button
                // stays disabled.
                if(!t.isUserActive()) {
                    loadingView.setVisibility(View.INVISIBLE);
                    showError(getString(R.string.user_not_active));
                    Activities.onUserLoadFailed(getContext());
                } else {
                    Activities.onUserLoaded(getContext(), t);
                    loadingView.setVisibility(View.INVISIBLE);

                    startButton.setEnabled(true);
                    startButton.setAlpha(1f);
                }
            }

            @Override
            public final void onFailure(@NonNull Exception e) {
                // On failure the button also stays disabled, and only the error message is shown.
                e.printStackTrace();
                loadingView.setVisibility(View.INVISIBLE);
                Activities.onUserLoadFailed(getContext());
                showError(getString(R.string.loading_error));
            }
        });
        getApi().requestUser(handler);
    }
}
