/*
 * Makes the frame's height follow its width at 9:16 while enabled. It does this by replacing the
 * height spec before FrameLayout measures; setAspectRatioEnabled switches the rule and asks for a
 * new layout.
 */
package com.obsalia.infra.widgets.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout 16:9 high while the aspect ratio is enabled. */
public class AspectRatioFrameLayout extends FrameLayout {

    private boolean aspectRatioEnabled = true;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width carries no usable size, so the given height spec is kept in that
        // case.
        if (aspectRatioEnabled && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer division rounds down: a width of 1080 gives 9720 / 16 = 607.
            int height = width * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
