package com.obsalia.course;

/**
 * Event bus events of the course screen.
 */
public final class CourseEvents {
    private CourseEvents() {
    }

    /**
     * Asks the course screen to load its course again.
     */
    public static class RefreshCourseEvent {
    }

    /**
     * The course could not be loaded from the API.
     */
    public static class CourseLoadingErrorEvent {
    }

    /**
     * The course is a PMP course that the current user may not open.
     */
    public static class PMPCourseNotValidEvent {
    }
}
