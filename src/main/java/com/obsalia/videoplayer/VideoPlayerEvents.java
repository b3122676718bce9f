/*
 * Two immutable event objects for the event bus: one asks for a fullscreen change, the other
 * reports a new fullscreen state.
 */
package com.obsalia.videoplayer;

/** Fullscreen events of the video player. */
public class VideoPlayerEvents {

    public static class FullscreenStatusChangedEvent {
        public final boolean fullscreen;

        public FullscreenStatusChangedEvent(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }
    }

    /**
     * VideoPlayerFragment posts this with the negation of its isFullscreen and with
     * changeOrientation set to true.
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
