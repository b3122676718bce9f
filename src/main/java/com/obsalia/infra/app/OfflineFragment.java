/*
 * Inflates the fixed offline layout and reports itself to tracking as "offline" rather than under
 * its class name.
 */
package com.obsalia.infra.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.video2brain.R;

/**
 * Shown instead of online-only content while there is no connection.
 */
public class OfflineFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_offline, container, false);
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "offline";
    }
}
