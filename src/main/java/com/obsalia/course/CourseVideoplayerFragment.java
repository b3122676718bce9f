/*
 * Abstract base of the course screen's main fragment. It is registered on the app event bus from
 * onCreate to onDestroy. It places a VideoPlayerFragment in videoplayer_container, reused by tag
 * after recreation, and keeps a CourseEntriesFragment for the outline. Until CourseActivity has a
 * course, the player shows the course name and transition image under a loading overlay.
 * bindCourse, called from onCreateView or from the activity's load listener, hides that overlay,
 * fills the entries and plays the start video for the first course only. Subclasses supply
 * fullscreen handling and refreshCourse, which the error button calls.
 */
package com.obsalia.course;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsalia.App;
import com.obsalia.infra.app.BaseFragment;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.model.Video;
import com.obsalia.videoplayer.VideoPlayerEvents;
import com.obsalia.videoplayer.VideoPlayerFragment;
import com.video2brain.R;

import de.greenrobot.event.EventBus;

/** Base of the course screen: the player above the entries; root_container covers both while loading or on errors. */
public abstract class CourseVideoplayerFragment extends BaseFragment {
    protected VideoPlayerFragment videoPlayerFragment;
    protected CourseEntriesFragment courseEntriesFragment;
    @Nullable
    protected Course course;

    private ViewGroup contentLayout;
    private ViewGroup overlayContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy, so events such as
        // FullscreenStatusChangedEvent arrive only between the two.
        getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_course_videoplayer, container, false);
        ButterKnife.bind(this, view);
        contentLayout = (ViewGroup) view.findViewById(R.id.content_layout);
        overlayContainer = (ViewGroup) view.findViewById(R.id.root_container);

        FragmentManager manager = getChildFragmentManager();
        // After recreation the child manager restores the player under this tag, so it is looked
        // up first to avoid a second player.
        videoPlayerFragment = (VideoPlayerFragment) manager.findFragmentByTag("videoPlayerFragment");
        if (videoPlayerFragment == null) {
            videoPlayerFragment = new VideoPlayerFragment();
            manager.beginTransaction().replace(R.id.videoplayer_container, videoPlayerFragment, "videoPlayerFragment").commit();
        }
        courseEntriesFragment = (CourseEntriesFragment) manager.findFragmentByTag("courseEntriesFragment");
        // A restored instance is found by tag. Otherwise a new one is created here without a
        // transaction.
        if (courseEntriesFragment == null) {
            courseEntriesFragment = new CourseEntriesFragment();
        }

        CourseActivity activity = (CourseActivity) getActivity();
        // If the activity finished loading first, the course is bound at once. Otherwise
        // placeholders show until the activity's listener calls bindCourse.
        if (activity.course != null) {
            bindCourse(activity.course);
        } else {
            videoPlayerFragment.showVideo(activity.courseName, activity.courseTransitionImageUrl);
            showLoading(overlayContainer);
        }
        return view;
    }

    protected abstract void setFullscreen(boolean fullscreen, boolean requestOrientation);

    public abstract void refreshCourse();

    protected void bindCourse(@NonNull Course course) {
        // Only the first course starts playback. Later ones, such as refreshes and toggle answers,
        // just update the outline.
        boolean first = this.course == null;
        this.course = course;
        // overlayContainer is null before onCreateView has run.
        if (overlayContainer != null) {
            overlayContainer.removeAllViews();
            overlayContainer.setVisibility(View.GONE);
        }
        // CourseEntriesFragment only stores the course if its view does not exist yet.
        courseEntriesFragment.setCourse(course);
        if (first) {
            // getStartVideo may return null, which playVideo ignores.
            playVideo(((CourseActivity) getActivity()).getStartVideo());
        }
    }

    public void playVideo(@Nullable Video video) {
        // Does nothing for a null video or before the player exists.
        if (video != null && videoPlayerFragment != null) {
            videoPlayerFragment.showVideo(video.Title, video.Image);
        }
    }

    void setContentVisible(boolean visible) {
        // contentLayout is set in onCreateView, so this must be called after it.
        contentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void postEvent(@NonNull Object event) {
        getEventBus().post(event);
    }

    @NonNull
    EventBus getEventBus() {
        // The same bus used for register and unregister above.
        return App.get(getContext()).component.eventBus();
    }

    void showLoading(@NonNull ViewGroup container) {
        // Clears any earlier loading or error view so only one shows.
        container.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.view_course_loading, container, true);
        container.setVisibility(View.VISIBLE);
    }

    /** Icon or button text -1: none or "Retry"; the button reloads. */
    void showErrorView(@NonNull ViewGroup container, int iconRes, int stringRes, int buttonTextRes, boolean showButton) {
        container.removeAllViews();
        View errorView = LayoutInflater.from(getContext()).inflate(R.layout.view_course_error, container, false);
        ImageView icon = (ImageView) errorView.findViewById(R.id.course_error_icon);
        // Any value up to 0, such as -1, hides the icon.
        if (iconRes > 0) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) errorView.findViewById(R.id.course_error_text)).setText(stringRes);
        Button button = (Button) errorView.findViewById(R.id.course_error_button);
        // A value up to 0 falls back to course_retry. Whatever the text, a click calls
        // refreshCourse.
        button.setText(buttonTextRes > 0 ? buttonTextRes : R.string.course_retry);
        button.setVisibility(showButton ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCourse();
            }
        });
        container.addView(errorView);
        container.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(@NonNull VideoPlayerEvents.FullscreenStatusChangedEvent event) {
        if (videoPlayerFragment != null) {
            // Keeps the player's flag in step with the fullscreen state reported on the bus.
            videoPlayerFragment.isFullscreen = event.fullscreen;
        }
    }
}
