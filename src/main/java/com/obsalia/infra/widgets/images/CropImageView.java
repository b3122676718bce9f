package com.obsalia.infra.widgets.images;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that scales its image to cover the whole view and crops it around a focus point.
 * focusX and focusY are fractions of the image (0.5 = centre) that are kept as close to the
 * view's centre as the image edges allow. Set them before the image.
 */
public class CropImageView extends ImageView {

    public float focusX = 0.5f;
    public float focusY = 0.5f;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateCropMatrix();
        return changed;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateCropMatrix();
    }

    private void updateCropMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        if (imageWidth <= 0 || imageHeight <= 0) {
            // no intrinsic size (e.g. a plain colour): ImageView already fills the view with it
            return;
        }
        float scale = Math.max((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        float scaledWidth = imageWidth * scale;
        float scaledHeight = imageHeight * scale;
        // Put the focus point at the view centre, then clamp so the image covers the view.
        float dx = viewWidth / 2f - focusX * scaledWidth;
        float dy = viewHeight / 2f - focusY * scaledHeight;
        dx = Math.min(0, Math.max(viewWidth - scaledWidth, dx));
        dy = Math.min(0, Math.max(viewHeight - scaledHeight, dy));

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(dx), Math.round(dy));
        setImageMatrix(matrix);
    }
}
