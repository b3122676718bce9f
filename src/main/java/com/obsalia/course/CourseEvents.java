package com.obsalia.course;

/** Event bus events of the course screen. */
public final class CourseEvents {
    private CourseEvents() {
    }

    public static class RefreshCourseEvent {
    }

    public static class CourseLoadingErrorEvent {
    }

    public static class PMPCourseNotValidEvent {
    }
}
