/*
 * Draws a centred horizontal row of equal dots, one per item, painting the current item's dot in
 * the selected colour and the rest in the unselected one. Setters that change the row's size
 * remeasure and redraw, while setCurrentItem only redraws. Measuring and drawing use the same row
 * width: count times diameter plus one spacing between each pair of neighbours.
 */
package com.obsalia.infra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.video2brain.R;

/** A row of dots, one per list item; the current item's dot in the selected colour. */
public class RecyclerViewIndicator extends View {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Diameter and spacing start at 8 dp, converted to pixels in the constructor; the setters take
     * pixels.
     */
    private int itemDiameter;
    private int itemsSpacing;
    private int numberItems;
    private int currentItem;

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemDiameter = Math.round(8 * density);
        itemsSpacing = Math.round(8 * density);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.indicator_selected));
        unselectedPaint.setColor(ContextCompat.getColor(context, R.color.indicator_unselected));
    }

    public void setItemDiameter(int itemDiameter) {
        this.itemDiameter = itemDiameter;
        requestLayout();
        invalidate();
    }

    public void setItemsSpacing(int itemsSpacing) {
        this.itemsSpacing = itemsSpacing;
        requestLayout();
        invalidate();
    }

    public void setNumberItems(int numberItems) {
        this.numberItems = numberItems;
        // A new item count moves the selection back to the first dot.
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        // An index outside 0 to numberItems - 1 matches no dot, so every dot is drawn unselected.
        this.currentItem = currentItem;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        if (numberItems > 0) {
            // Example: 5 dots of 8 px with 8 px spacing need 5*8 + 4*8 = 72 px plus padding; with
            // no items only the padding is requested.
            width += numberItems * itemDiameter + (numberItems - 1) * itemsSpacing;
        }
        int height = getPaddingTop() + getPaddingBottom() + itemDiameter;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (numberItems <= 0) {
            return;
        }
        float rowWidth = numberItems * itemDiameter + (numberItems - 1) * itemsSpacing;
        float radius = itemDiameter / 2f;
        // Centres the row within the space inside the padding, so extra width granted by the
        // layout is split evenly on both sides.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < numberItems; i++) {
            // Each centre lies one diameter plus one spacing after the previous: with 8 px of
            // each, centres fall at left+4, left+20, left+36.
            float centerX = left + i * (itemDiameter + itemsSpacing) + radius;
            canvas.drawCircle(centerX, centerY, radius, i == currentItem ? selectedPaint : unselectedPaint);
        }
    }
}
