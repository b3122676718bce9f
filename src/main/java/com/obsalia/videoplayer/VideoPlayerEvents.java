package com.obsalia.videoplayer;

/**
 * Events about the video player's fullscreen state, posted on the event bus.
 */
public class VideoPlayerEvents {

    /**
     * Posted after the player layout entered (true) or left (false) fullscreen.
     */
    public static class FullscreenStatusChangedEvent {
        public final boolean fullscreen;

        public FullscreenStatusChangedEvent(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }
    }

    /**
     * Asks the course screen to enter or leave fullscreen, optionally forcing the matching
     * orientation.
     */
    public static class ChangeFullscreenStatusEvent {
        public final boolean fullscreen;
        public final boolean changeOrientation;

        public ChangeFullscreenStatusEvent(boolean fullscreen, boolean changeOrientation) {
            this.fullscreen = fullscreen;
            this.changeOrientation = changeOrientation;
        }
    }
}
