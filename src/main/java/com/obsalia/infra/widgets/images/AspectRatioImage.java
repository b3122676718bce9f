/*
 * Keeps the loading image view at a 16:9 shape for whatever width its parent gives.
 */
package com.obsalia.infra.widgets.images;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ExtendedImageView whose height is 9/16 of its width (16:9).
 */
public class AspectRatioImage extends ExtendedImageView {

    public AspectRatioImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height spec is ignored: 320 px wide gives 320 * 9 / 16 = 180 px, with integer
        // division rounding down.
        setMeasuredDimension(width, width * 9 / 16);
    }
}
