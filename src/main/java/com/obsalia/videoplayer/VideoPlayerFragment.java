/*
 * Shows a title line and a poster image for the current video, plus a control that asks for
 * fullscreen. showVideo may be called before or after the view exists: it stores the values and
 * calls updatePoster, which onViewCreated also calls, so whichever runs last draws them. The
 * fullscreen click only posts an event on the app's event bus.
 */
package com.obsalia.videoplayer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsalia.App;
import com.obsalia.infra.widgets.images.ExtendedImageView;
import com.video2brain.R;

/** Stand-in for the video player (a renderer this host cannot run): a poster naming the video, a fullscreen control. */
public class VideoPlayerFragment extends Fragment {
    public boolean isFullscreen;

    private String title;
    private String imageUrl;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_player, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.video_fullscreen).setOnClickListener(v -> App.get(getContext()).component.eventBus()
                .post(new VideoPlayerEvents.ChangeFullscreenStatusEvent(!isFullscreen, true)));
        updatePoster();
    }

    public void showVideo(@Nullable String title, @Nullable String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        updatePoster();
    }

    private void updatePoster() {
        View view = getView();
        if (view == null) {
            return;
        }
        TextView titleView = (TextView) view.findViewById(R.id.video_title);
        // A null title empties the line; otherwise the title is put into the formatted string
        // resource.
        titleView.setText(title == null ? "" : getString(R.string.video_player_would_play, title));
        ExtendedImageView poster = (ExtendedImageView) view.findViewById(R.id.video_poster);
        // A null or empty URL hides the poster with GONE, so it takes no space.
        if (imageUrl != null && imageUrl.length() > 0) {
            poster.loadImage(imageUrl);
            poster.setVisibility(View.VISIBLE);
        } else {
            poster.setVisibility(View.GONE);
        }
    }
}
