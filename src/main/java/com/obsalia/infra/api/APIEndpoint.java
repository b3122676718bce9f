/*
 * Builds the relative paths of API calls as plain strings, with ids appended unencoded.
 * APIClient.isPost matches login, signup, logout, batch and feedback by equality and treats paths
 * ending in /playlist or /bookmark as POSTs, so renaming a path here can change the HTTP method
 * chosen.
 */
package com.obsalia.infra.api;

/**
 * API paths, relative to the base URL of the settings (ObsaliaAPI.buildUrl joins them).
 */
public final class APIEndpoint {

    private APIEndpoint() {
    }

    public static String login() {
        return "login";
    }

    public static String signup() {
        return "signup";
    }

    public static String logout() {
        return "logout";
    }

    public static String user() {
        return "user";
    }

    public static String categories() {
        return "categories";
    }

    public static String batch() {
        return "batch";
    }

    public static String search() {
        return "search";
    }

    public static String course(int courseId) {
        return "course/" + courseId;
    }

    public static String coursesByAuthor(int authorId) {
        return "courses/author/" + authorId;
    }

    public static String playlist(int courseId) {
        return "course/" + courseId + "/playlist";
    }

    public static String bookmark(int courseId) {
        return "course/" + courseId + "/bookmark";
    }

    /**
     * assessmentId is concatenated as given; for example, "abc" gives assessment/abc/results.
     */
    public static String assessmentResults(String assessmentId) {
        return "assessment/" + assessmentId + "/results";
    }

    public static String feedback() {
        return "feedback";
    }
}
