/*
 * Shows the course screen on phones, placing courseEntriesFragment below a video player container.
 * It switches between a portrait layout, where the player keeps its aspect ratio and the content
 * shows, and a fullscreen layout, where the player fills the height and the content is hidden. The
 * switch is driven by ChangeFullscreenStatusEvent from the event bus, by configuration changes, by
 * onResume and by the back button. Each layout change posts FullscreenStatusChangedEvent. When an
 * orientation is forced, scheduleLandscapeUnlock gives control back to the user after 4000 ms.
 */
package com.obsalia.course;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.obsalia.infra.app.OnBackPressedListener;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.utilities.Utilities;
import com.obsalia.infra.widgets.layouts.AspectRatioFrameLayout;
import com.obsalia.videoplayer.VideoPlayerEvents;
import com.video2brain.R;

import timber.log.Timber;

public class CoursePhoneFragment extends CourseVideoplayerFragment implements OnBackPressedListener {

    @Bind(R.id.videoplayer_container)
    AspectRatioFrameLayout videoplayerContainer;
    @Bind(R.id.root_container)
    ViewGroup rootContainer;

    /**
     * Last value passed to setFullscreen; onConfigurationChanged reads it to decide whether to
     * push a phone back to landscape.
     */
    private boolean fullscreen;

    private final Handler handler = new Handler();
    private Runnable fullscreenRunnable;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        CourseAnimationHelper.init(getContext(), 2);

        final FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // courseEntriesFragment comes from the superclass and is placed into content_layout
        // through the child fragment manager.
        transaction.replace(R.id.content_layout, courseEntriesFragment, "courseEntriesFragment");
        transaction.commit();

        // A fragment created while the device is in landscape starts directly in the fullscreen
        // layout.
        if (!Utilities.isPortrait(getContext())) {
            enterFullscreenLayout();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On resume the layout is matched to the current orientation, whatever state was left
        // before pausing.
        if (Utilities.isPortrait(getActivity())) {
            exitFullscreenLayout();
        } else {
            enterFullscreenLayout();
        }
    }

    /**
     * Entering with requestOrientation locks landscape and schedules the unlock. Entering without
     * it only allows user rotation, and the layout follows in onConfigurationChanged. Leaving
     * always restores the normal layout, and also locks portrait when requestOrientation is set.
     */
    @Override
    protected final void setFullscreen(boolean fullscreen, boolean requestOrientation) {
        this.fullscreen = fullscreen;

        Activity activity = getActivity();
        if (fullscreen) {
            if (requestOrientation) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                scheduleLandscapeUnlock();
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        } else {
            if (requestOrientation) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                scheduleLandscapeUnlock();
            }
            exitFullscreenLayout();
        }
    }

    /**
     * After 4000 ms the requested orientation returns to SCREEN_ORIENTATION_USER. The runnable is
     * created once and reused, and a new call restarts the delay. The null check covers a fragment
     * detached before it runs.
     */
    private void scheduleLandscapeUnlock() {
        if (fullscreenRunnable == null) {
            fullscreenRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
        }

        // An unlock still pending is dropped, so the delay counts from this call.
        handler.removeCallbacks(fullscreenRunnable);
        handler.postDelayed(fullscreenRunnable, 4000);
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Example: a phone in fullscreen that is turned to portrait gets landscape requested again
        // and keeps its layout. Tablets skip this branch and follow the orientation directly.
        if (!Utilities.isTablet(getContext()) && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && fullscreen) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullscreenLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullscreenLayout();
        }
    }

    /**
     * The height is changed on the existing params object, so requestLayout is needed to apply it.
     * Aspect ratio is disabled so the height is not derived from the width.
     */
    private void enterFullscreenLayout() {
        setContentVisible(false);
        final ViewGroup.LayoutParams params = videoplayerContainer.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoplayerContainer.setAspectRatioEnabled(false);
        videoplayerContainer.requestLayout();
        postEvent(new VideoPlayerEvents.FullscreenStatusChangedEvent(true));
    }

    /**
     * Reverses enterFullscreenLayout: content shown, height wrapped, aspect ratio enabled again.
     */
    private void exitFullscreenLayout() {
        setContentVisible(true);
        final ViewGroup.LayoutParams params = videoplayerContainer.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoplayerContainer.setAspectRatioEnabled(true);
        videoplayerContainer.requestLayout();
        postEvent(new VideoPlayerEvents.FullscreenStatusChangedEvent(false));
    }

    @Override
    public final boolean onBackPressed() {
        boolean result = false;
        // Decided by the player fragment's own isFullscreen, not this.fullscreen. Returning true
        // consumes the back press; false leaves it to the activity.
        if (videoPlayerFragment.isFullscreen) {
            // we are in fullscreen
            postEvent(new VideoPlayerEvents.ChangeFullscreenStatusEvent(false, false));

            // Portrait is locked so the screen rotates back now, and scheduleLandscapeUnlock
            // releases the lock after the delay.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            exitFullscreenLayout();
            scheduleLandscapeUnlock();
            result = true;
        }
        return result;
    }

    @Override
    public final void refreshCourse() {
        // The loading view goes into rootContainer before the refresh event is posted.
        showLoading(rootContainer);
        getEventBus().post(new CourseEvents.RefreshCourseEvent());
    }

    public void onEventMainThread(@NonNull VideoPlayerEvents.ChangeFullscreenStatusEvent event) {
        setFullscreen(event.fullscreen, event.changeOrientation);
    }

    /**
     * Receives RefreshCourseEvent, including the one posted by refreshCourse, and does nothing
     * with it.
     */
    public void onEvent(CourseEvents.RefreshCourseEvent event) {

    }

    public void onEventMainThread(CourseEvents.CourseLoadingErrorEvent event) {
        Timber.d("course loading error event");
        // The loading error passes true as the last argument, while the PMP error below passes
        // false, with its own message.
        showErrorView(rootContainer, -1, R.string.loading_error, -1, true);
    }

    public void onEventMainThread(CourseEvents.PMPCourseNotValidEvent event) {
        Timber.d("PMP course not valid for user event");
        showErrorView(rootContainer, -1, R.string.error_pmp_course_not_available, -1, false);
    }

    @Override
    protected final void bindCourse(@NonNull Course c) {
        super.bindCourse(c);
    }

}
