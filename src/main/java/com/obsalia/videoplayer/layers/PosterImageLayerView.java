/*
 * Stacks a full-size poster image under a centred play button in a FrameLayout, with both children
 * built in the constructor. The poster is cropped to fill the frame and shows a placeholder
 * drawable if loading fails. The setters change the button's size, the loaded image and the
 * button's visibility.
 */
package com.obsalia.videoplayer.layers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obsalia.infra.widgets.images.ExtendedImageView;
import com.video2brain.R;

/** A video poster with a play button in its centre. */
public class PosterImageLayerView extends FrameLayout {

    private ExtendedImageView posterView;
    private ImageView playButton;

    public PosterImageLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.poster_background);

        posterView = new ExtendedImageView(context);
        posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        posterView.setErrorDrawableResource(R.drawable.poster_placeholder);
        addView(posterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 48 dp in pixels: at density 2.0 this is 96 px; at 1.33 it is 63.84, which rounds to 64
        // instead of being cut to 63.
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.ic_play);
        playButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playButton.setContentDescription(context.getString(R.string.play_video));
        addView(playButton, new LayoutParams(size, size, Gravity.CENTER));
    }

    /**
     * size is in pixels, not dp; the existing params are reused, so the centre gravity set in the
     * constructor is kept.
     */
    public void setPlayButtonSize(int size) {
        LayoutParams params = (LayoutParams) playButton.getLayoutParams();
        params.width = size;
        params.height = size;
        playButton.setLayoutParams(params);
    }

    public void setImage(String url) {
        posterView.loadImage(url);
    }

    public void setPlayButtonVisibility(boolean visible) {
        playButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
