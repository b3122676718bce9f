/*
 * Draws one outlined circle per adapter page of the followed ViewPager, in a row centred in the
 * padded area, and fills the circle at currentPage. setViewPager makes this view the pager's
 * page-change listener and reads the starting page; onPageSelected then moves currentPage and
 * redraws. getCount feeds both onMeasure and onDraw, so size and drawing agree on the number of
 * circles.
 */
package com.obsalia.infra.widgets.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.video2brain.R;

/**
 * Circles for the pages of a ViewPager; the current page's circle is filled. It listens to the
 * pager itself and forwards every page change to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in pixels from 4 and 8 density-independent units; at density 2 a circle is 16
        // px wide and a gap is 16 px.
        radius = 4 * density;
        spacing = 8 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.page_indicator_fill));
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is one unit wide, and this width is also added to the measured height so the
        // stroke half outside the radius is not clipped.
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.page_indicator_stroke));
    }

    /**
     * Follows the given pager from its current page on.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops its page changes from reaching this view and the
        // forwarded listener.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The new pager's page count can change the measured width, hence requestLayout as well as
        // invalidate.
        requestLayout();
        invalidate();
    }

    /**
     * The listener that gets every page change of the pager after the indicator.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 0 without a pager or an adapter, so measuring and drawing before setViewPager give
     * an empty row.
     */
    private int getCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scrolling is only forwarded: the filled circle jumps at onPageSelected rather than
        // sliding with the offset.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example at density 2 with 3 pages: 3·16 + 2·16 = 80 px plus padding. The max(0, …) keeps
        // an empty pager from adding a negative gap.
        int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * spacing);
        // Twice the radius plus the stroke width: 16 + 2 = 18 px at density 2.
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius + strokePaint.getStrokeWidth());
        // resolveSize uses the desired size unless the parent's spec fixes it (EXACTLY) or caps it
        // (AT_MOST).
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // With no pages there is nothing to draw, and (count - 1) below would be negative.
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * radius + (count - 1) * spacing;
        // Centres the row: the space left over after padding and row width is split equally on
        // both sides.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Each circle takes a 2·radius slot plus one gap; at density 2 page 2 is centred 2·32
            // + 8 = 72 px past left.
            float centerX = left + i * (2 * radius + spacing) + radius;
            if (i == currentPage) {
                // The fill is drawn before the outline so the outline stays visible over it.
                canvas.drawCircle(centerX, centerY, radius, fillPaint);
            }
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
        }
    }
}
