package com.obsalia.course;

import android.content.Context;

/** Animation settings of the course screen: layout mode (2 = phone) and duration. */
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
