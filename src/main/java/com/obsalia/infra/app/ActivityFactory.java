/*
 * Maps each screen Type to the Activity class that displays it. The private constructor keeps it a
 * static holder that cannot be instantiated.
 */
package com.obsalia.infra.app;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.obsalia.course.CourseActivity;
import com.obsalia.course.chapterquiz.ChapterQuizVideoActivity;
import com.obsalia.login.SignupActivity;
import com.obsalia.main.MainActivity;

/**
 * The activity that opens each kind of screen.
 */
public final class ActivityFactory {

    public enum Type {
        COURSE, MAIN, SIGNUP, CHAPTER_QUIZ_VIDEO
    }

    private ActivityFactory() {
    }

    @NonNull
    public static Class<? extends Activity> getActivityClass(@NonNull Type type) {
        switch (type) {
            case COURSE:
                return CourseActivity.class;
            case MAIN:
                return MainActivity.class;
            case SIGNUP:
                return SignupActivity.class;
            case CHAPTER_QUIZ_VIDEO:
                return ChapterQuizVideoActivity.class;
            default:
                // Unreachable for the four current constants; a constant added to Type without a
                // case here fails at run time with this exception, not at compile time.
                throw new IllegalArgumentException("no activity for " + type);
        }
    }
}
