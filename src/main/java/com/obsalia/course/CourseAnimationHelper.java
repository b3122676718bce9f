package com.obsalia.course;

import android.content.Context;

/**
 * Holds the animation settings of the course screen: the layout mode it runs in (2 = phone) and the
 * duration of its animations, the platform's medium animation time.
 */
public final class CourseAnimationHelper {
    public static int mode;
    public static long duration;

    private CourseAnimationHelper() {
    }

    public static void init(Context context, int mode) {
        CourseAnimationHelper.mode = mode;
        duration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }
}
