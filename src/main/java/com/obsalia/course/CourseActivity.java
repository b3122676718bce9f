/*
 * Shows one course. onCreate reads the id, name, transition image and an optional Video from the
 * intent, installs a CoursePhoneFragment only on first creation, and requests the course from the
 * API. Each request uses a fresh CourseResponseHandler with a CourseListener subclass. Success
 * stores the course, sets the title and app-indexing data, and binds the course to the hosted
 * CourseVideoplayerFragment. Failures post an event bus event or show a toast. Chapter quizzes run
 * in ChapterQuizActivity for a result, and quizChapterIndex remembers the chapter so that a "next
 * chapter" answer plays the first video of the following chapter.
 */
package com.obsalia.course;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.obsalia.App;
import com.obsalia.course.chapterquiz.ChapterQuizActivity;
import com.obsalia.infra.analytics.AppIndexingTracker;
import com.obsalia.infra.api.APIEndpoint;
import com.obsalia.infra.api.RequestParams;
import com.obsalia.infra.app.BaseActivity;
import com.obsalia.infra.app.OnBackPressedListener;
import com.obsalia.infra.model.Chapter;
import com.obsalia.infra.model.Course;
import com.obsalia.infra.model.Video;
import com.obsalia.infra.network.BaseResponseHandler;
import com.video2brain.R;

import timber.log.Timber;

/** The course screen: loads the course of the intent from the API into a CoursePhoneFragment. */
public class CourseActivity extends BaseActivity {
    /**
     * This request code is matched in onActivityResult to recognise the quiz answer.
     */
    public static final int REQUEST_CHAPTER_QUIZ = 21;
    /**
     * onActivityResult treats only this result code as "play the next chapter".
     */
    public static final int RESULT_NEXT_CHAPTER = 2121;

    /**
     * Null until the first successful load. postToggle, getStartVideo and onActivityResult all
     * allow for that.
     */
    public Course course;
    /**
     * This is 0 when the intent has no "courseId" extra.
     */
    public int courseId;
    public String courseName;
    @Nullable
    public String courseTransitionImageUrl;
    @Nullable
    public Video video;

    /**
     * -1 until a quiz opens. With -1, next would be 0, which the next > 0 check in
     * onActivityResult rejects.
     */
    private int quizChapterIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);

        Intent intent = getIntent();
        courseId = intent.getIntExtra("courseId", 0);
        courseName = intent.getStringExtra("courseName");
        courseTransitionImageUrl = intent.getStringExtra("courseTransitionImageUrl");
        // getExtras() can be null. The instanceof check also covers a missing "video" extra or one
        // of another type.
        Object videoExtra = intent.getExtras() == null ? null : intent.getExtras().get("video");
        video = videoExtra instanceof Video ? (Video) videoExtra : null;
        setTitle(courseName);

        // After recreation the fragment manager restores the fragment itself, so replacing here
        // only on first creation avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new CoursePhoneFragment(), "course")
                    .commit();
        }
        // The course is requested on every creation, including after rotation, because course is
        // not saved.
        loadCourse();
    }

    public void loadCourse() {
        CourseResponseHandler handler = new CourseResponseHandler(this);
        handler.setOnResponseListener(new CourseListener() {
            @Override
            public void onError(@NonNull Exception error) {
                // An error whose message is exactly "Course not in plan" posts
                // PMPCourseNotValidEvent. Any other error posts CourseLoadingErrorEvent, for the
                // screen's fragments to show.
                Timber.w(error, "course %d could not be loaded", courseId);
                // The API's status message tells a course outside the user's plan from other failures.
                getEventBus().post("Course not in plan".equals(error.getMessage())
                        ? new CourseEvents.PMPCourseNotValidEvent() : new CourseEvents.CourseLoadingErrorEvent());
            }
        });
        getApi().client.request(APIEndpoint.course(courseId), RequestParams.EMPTY, handler);
    }

    /**
     * When the event bus delivers a RefreshCourseEvent, the whole course is fetched again.
     */
    public void onEventMainThread(@NonNull CourseEvents.RefreshCourseEvent event) {
        loadCourse();
    }

    public void togglePlaylist() {
        // Toggles go through postToggle. Their answer is parsed as a Course and replaces course
        // through the shared onSuccess.
        postToggle(APIEndpoint.playlist(courseId));
    }

    public void toggleBookmark() {
        postToggle(APIEndpoint.bookmark(courseId));
    }

    private void postToggle(@NonNull String endpoint) {
        // No toggle is sent before the course has loaded.
        if (course == null) {
            return;
        }
        CourseResponseHandler handler = new CourseResponseHandler(this);
        handler.setOnResponseListener(new CourseListener() {
            @Override
            public void onError(@NonNull Exception error) {
                Timber.w(error, "toggle failed: %s", endpoint);
                Toast.makeText(CourseActivity.this, R.string.course_action_failed, Toast.LENGTH_SHORT).show();
            }
        });
        getApi().client.request(endpoint, RequestParams.EMPTY, handler);
    }

    public void toggleAudioOnly() {
        // This needs only courseId, so it works even before the course has loaded.
        App.get(this).component.audioOnlyManager().toggle(courseId);
    }

    /** The video of the intent, else the course's first video. */
    @Nullable
    public Video getStartVideo() {
        // The intent's video is looked up by ID in the loaded course, so the returned object is
        // the course's own. If there is no match or no intent video, the first video of the first
        // chapter that has videos is used. Example: chapters [empty, [v7, v8]] give v7. If no
        // course is loaded, the result is null.
        Video start = video == null ? null : findVideo(course, video.ID);
        if (start == null && course != null && course.Chapters != null) {
            for (Chapter chapter : course.Chapters) {
                if (chapter.Videos != null && !chapter.Videos.isEmpty()) {
                    return chapter.Videos.get(0);
                }
            }
        }
        return start;
    }

    @Nullable
    public static Video findVideo(@Nullable Course course, int videoId) {
        // Searches chapters and videos in order and returns the first ID match, or null when there
        // is none or no course.
        if (course != null && course.Chapters != null) {
            for (Chapter chapter : course.Chapters) {
                if (chapter.Videos != null) {
                    for (Video v : chapter.Videos) {
                        if (v.ID == videoId) {
                            return v;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void openChapterQuiz(int chapterIndex) {
        // Needs a loaded course and an index inside Chapters. The quiz rows built from that course
        // supply the index.
        Chapter chapter = course.Chapters.get(chapterIndex);
        // A chapter without an assessment id has no quiz, so nothing opens.
        if (chapter.AssessmentId == null || chapter.AssessmentId.length() == 0) {
            return;
        }
        // The chapter is stored before the quiz starts so that the result can be mapped back to
        // it.
        quizChapterIndex = chapterIndex;
        startActivityForResult(ChapterQuizActivity.createIntent(this, course, chapter.AssessmentId,
                chapter.ResultsKey, chapter.Title), REQUEST_CHAPTER_QUIZ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions are required. Other request codes, results or a missing course are
        // ignored.
        if (requestCode == REQUEST_CHAPTER_QUIZ && resultCode == RESULT_NEXT_CHAPTER && course != null) {
            int next = quizChapterIndex + 1;
            CourseVideoplayerFragment fragment = getCourseFragment();
            // Example: a quiz on chapter 2 of 3 gives next = 3, which is not below the size, so
            // the last chapter plays nothing.
            if (fragment != null && next > 0 && next < course.Chapters.size()) {
                Chapter chapter = course.Chapters.get(next);
                // If the next chapter has no videos, nothing plays.
                if (chapter.Videos != null && !chapter.Videos.isEmpty()) {
                    fragment.playVideo(chapter.Videos.get(0));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The hosted fragment handles Back first. Returning true consumes it, so the activity does
        // not close.
        if (fragment instanceof OnBackPressedListener && ((OnBackPressedListener) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Nullable
    private CourseVideoplayerFragment getCourseFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Gives null when the container is empty or holds another fragment type.
        return fragment instanceof CourseVideoplayerFragment ? (CourseVideoplayerFragment) fragment : null;
    }

    /**
     * Shared success path for every request. Each subclass supplies only onError.
     */
    private abstract class CourseListener extends BaseResponseHandler.OnResponseListener<Course> {
        @Override
        public void onSuccess(@Nullable Course result) {
            // An answer arriving after the screen is destroyed is dropped.
            if (destroyed) {
                return;
            }
            if (result == null) {
                // A null result is routed to the subclass's onError, like any other failure.
                onError(new IllegalStateException("no course in the answer"));
                return;
            }
            course = result;
            setTitle(course.Title);
            // The course's page is what this screen reports to app indexing, until onStop.
            appIndexingMetaData = new AppIndexingTracker.AppIndexingMetaData(new Action("ViewAction", course.Title,
                    Uri.parse(getSettings().getApiBaseUrl() + APIEndpoint.course(course.ID))));
            trackAppIndexing();
            // The fragment may not have its view yet. In that case
            // CourseVideoplayerFragment.onCreateView binds the activity's course itself.
            CourseVideoplayerFragment fragment = getCourseFragment();
            if (fragment != null) {
                fragment.bindCourse(course);
            }
        }
    }
}
