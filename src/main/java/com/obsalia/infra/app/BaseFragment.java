package com.obsalia.infra.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obsalia.App;
import com.obsalia.infra.analytics.AnalyticsTracker;
import com.obsalia.infra.api.API;
import com.obsalia.infra.app.events.FragmentStartEvent;

/** Base of the app's fragments: tracker, page tracking on start, error display and the API. */
public abstract class BaseFragment extends Fragment {

    protected AnalyticsTracker tracker;
    /** getScreenName() is tracked in onStart only while both are true. */
    protected boolean autoTrackPage = true;
    protected boolean autoTrackScreen = true;
    /** Set by FragmentFactory, posted as FragmentStartEvent on start; null after recreation. */
    FragmentFactory.Type fragmentType;

    private API api;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        tracker = App.get(context).component.analyticsTracker();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (autoTrackPage && autoTrackScreen) {
            tracker.trackPageView(getScreenName());
        }
        if (fragmentType != null) {
            App.get(getContext()).component.eventBus().post(new FragmentStartEvent(fragmentType));
        }
    }

    /** The view holding this fragment's content. */
    protected ViewGroup getContainer() {
        return (ViewGroup) getView();
    }

    /** Name of the page for tracking. */
    @NonNull
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    public void showError(@NonNull String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /** The activity's API when it has one, else an API of this fragment's own. */
    @NonNull
    public API getApi() {
        if (getActivity() instanceof AbstractBaseActivity) {
            return ((AbstractBaseActivity) getActivity()).getApi();
        }
        if (api == null) {
            api = App.get(getContext()).component.api();
        }
        return api;
    }
}
