/*
 * A clickable vertical column showing an icon above a 12sp label, both read from android:src and
 * android:text in XML. After construction the icon, tint and label visibility can be changed in
 * code; setTintColor colours icon and label together.
 */
package com.obsalia.infra.widgets.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video2brain.R;

/** An icon (android:src) above a label (android:text), tinted with one colour. */
public class IconButton extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable and focusable so the whole column takes taps and keyboard focus as one button.
        setClickable(true);
        setFocusable(true);

        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Attributes are read once here; recycling in finally returns the TypedArray even if a
        // lookup throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconButton, 0, 0);
        try {
            int icon = a.getResourceId(R.styleable.IconButton_android_src, 0);
            // Resource id 0 means no android:src was given, so the icon stays empty.
            if (icon != 0) {
                iconView.setImageResource(icon);
            }
            CharSequence text = a.getText(R.styleable.IconButton_android_text);
            if (text != null) {
                textView.setText(text);
                // The label doubles as the content description so accessibility services announce
                // the button by its text.
                setContentDescription(text);
            }
        } finally {
            a.recycle();
        }
    }

    public void setTintColor(int color) {
        // SRC_IN keeps the icon's shape and transparency but replaces its colours with the tint.
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        textView.setTextColor(color);
    }

    public void setIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; GONE removes the label's space so the column shrinks
     * to the icon.
     */
    public void setTextVisibility(int visibility) {
        textView.setVisibility(visibility);
    }
}
