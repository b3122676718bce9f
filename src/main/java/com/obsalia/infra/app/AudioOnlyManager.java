package com.obsalia.infra.app;

import java.util.HashSet;
import java.util.Set;

/** Remembers for which courses the user switched to audio only (for this run of the app). */
public class AudioOnlyManager {

    private final Set<Integer> audioOnlyCourses = new HashSet<>();

    public synchronized boolean isAudioOnly(int courseId) {
        return audioOnlyCourses.contains(courseId);
    }

    /** Switches the course between audio only and video, and returns the new state. */
    public synchronized boolean toggle(int courseId) {
        if (!audioOnlyCourses.remove(courseId)) {
            audioOnlyCourses.add(courseId);
            return true;
        }
        return false;
    }
}
