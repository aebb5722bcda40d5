/*
 * Draws the text rotated 45 degrees counterclockwise about the view's center and shifted by a
 * fifth of its height, between save and restore, so the transform affects only this draw.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class DiscountTextView extends TextView {
    private static final String logTag = DiscountTextView.class.getSimpleName();

    public DiscountTextView(Context context) {
        super(context);
        init();
    }

    public DiscountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscountTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        int height = canvas.getHeight();
        canvas.rotate(-45, canvas.getWidth() / 2, height / 2);
        // Applied after the rotation, so the shift runs along the rotated axis; a height of 100
        // shifts by 20.
        canvas.translate(0, -height / 5);
        super.onDraw(canvas);
        canvas.restore();
    }

    private void init() {

    }
}
