/*
 * Builds Intents that open the course screen, whose activity class is chosen by ActivityFactory
 * for Type.COURSE. Every public builder and start method goes through buildIntent. buildIntent
 * sets the courseId, courseName, courseTransitionImageUrl and resumePlayback extras and adds
 * FLAG_ACTIVITY_CLEAR_TOP. Only startCourseWithResume passes its own resumePlayback; the other
 * paths pass false. The transition image URL is read from an ExtendedImageView with id image
 * inside the view a caller supplies.
 */
package com.obsalia.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.obsalia.infra.app.ActivityFactory;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.model.Video;
import com.obsalia.infra.widgets.images.ExtendedImageView;
import com.video2brain.R;

public final class CourseIntents {
    /**
     * Private constructor: the class only has static helpers.
     */
    private CourseIntents() {
    }

    public static Intent createIntent(@NonNull Context context, final int courseId, @NonNull final String courseTitle) {
        return createIntentWithUrl(context, courseId, courseTitle, null);
    }

    public static Intent createIntentWithView(@NonNull Context context, final int courseId, @NonNull final String courseTitle,
                                              @Nullable final View view) {
        return createIntentWithUrl(context, courseId, courseTitle, getTransitionImageUrl(view));
    }

    /**
     * Adds a Video carrying only its ID under the "video" extra, alongside the usual course
     * extras.
     */
    public static Intent createIntentWithVideo(@NonNull Context context, final int courseId, @NonNull final String courseTitle, int videoID, View view) {
        final Intent intent = createIntentWithUrl(context, courseId, courseTitle, getTransitionImageUrl(view));
        final Video video = new Video();
        video.ID = videoID;
        intent.putExtra("video", video);
        return intent;
    }

    private static Intent createIntentWithUrl(@NonNull Context context, final int courseId, @NonNull final String courseTitle,
                                              @Nullable final String courseTransitionImageUrl) {
        return buildIntent(context, courseId, courseTitle, courseTransitionImageUrl, false);
    }

    private static Intent buildIntent(@NonNull final Context context, final int courseId, @NonNull final String courseTitle,
                                      @Nullable final String courseTransitionImageUrl, final boolean resumePlayback) {
        // Built on the application context, so the Intent does not hold the calling context.
        final Intent intent = new Intent(context.getApplicationContext(), ActivityFactory.getActivityClass(ActivityFactory.Type.COURSE));
        intent.putExtra("courseId", courseId);
        intent.putExtra("courseName", courseTitle);
        intent.putExtra("courseTransitionImageUrl", courseTransitionImageUrl);
        intent.putExtra("resumePlayback", resumePlayback);

        // If the course activity is already in the task, the activities above it are finished and
        // it is brought forward instead of being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    public static void startCourse(@NonNull Activity activity, int courseId, @NonNull String courseTitle, int videoID) {
        // A null view makes the transition image URL null for this launch.
        final Intent intent = createIntentWithVideo(activity, courseId, courseTitle, videoID, null);
        activity.startActivity(intent);
    }

    public static void startCourseWithResume(@NonNull Activity activity, int courseId, @NonNull String courseTitle,
                                             boolean resumePlayback, @NonNull View view) {
        activity.startActivity(buildIntent(activity, courseId, courseTitle, getTransitionImageUrl(view), resumePlayback));
    }

    public static void startCourseFromModel(@NonNull Activity activity, @NonNull Course course, @Nullable View view) {
        activity.startActivity(createIntentWithUrl(activity, course.getId(), course.getTitle(), getTransitionImageUrl(view)));
    }

    /**
     * Returns null when view is null, when it has no image child, when that child is not an
     * ExtendedImageView, or when the lookup throws, because the exception is swallowed.
     */
    @Nullable
    public static String getTransitionImageUrl(@Nullable View view) {
        try {
            View imageView = view == null ? null : view.findViewById(R.id.image);
            if (imageView instanceof ExtendedImageView) {
                return ((ExtendedImageView) imageView).getImageUrl();
            }
        } catch (Exception ex) {
        }

        return null;
    }
}
