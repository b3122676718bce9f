/*
 * Hosts the onboarding screen. onCreate keeps phones in portrait, inflates the layout, hides the
 * action bar's home, up and title, and shows the onboarding fragment. Each resume closes the
 * screen once the app state reports a login. The offline and online callbacks swap between the
 * offline fragment and the onboarding fragment.
 */
package com.obsalia.onboarding;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.obsalia.infra.app.BaseActivity;
import com.obsalia.infra.app.FragmentFactory;
import com.video2brain.R;

public class OnBoardingActivity extends BaseActivity {


    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // if phone
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_onboarding);

        // Turn off the action bar display options
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        showFragment(FragmentFactory.Type.ONBOARDING, "", null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // If user is logged in, we finish this activity
        if (getAppState().isLoggedIn()) {
            // Checked on every resume rather than once in onCreate, so returning here after a
            // login elsewhere closes onboarding.
            finish();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void showOfflineMessage() {
        showFragment(FragmentFactory.Type.OFFLINE, "", null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void showOnlineContent() {
        showFragment(FragmentFactory.Type.ONBOARDING, "", null);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Every item the superclass put in the menu is hidden rather than removed, and returning
        // true still lets the menu be shown, so no action appears.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item != null) {
                item.setVisible(false);
            }
        }

        return true;
    }

}
