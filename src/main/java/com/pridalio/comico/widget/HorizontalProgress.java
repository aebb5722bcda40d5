/*
 * Draws a drawable over an ImageView, clipped from the left to the fraction progress/max of the
 * canvas width, as a horizontal progress bar.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HorizontalProgress extends ImageView {
    private final String logTag = HorizontalProgress.class.getSimpleName();

    private int progress = 0;
    private int max = 100;
    private Drawable progressDrawable = null;

    public HorizontalProgress(Context context) {
        super(context);

        this.init();
    }

    public HorizontalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init();
    }

    public HorizontalProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.init();
    }

    private void init() {

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        canvas.save();
        // For progress 25, max 100 and a width of 400, the clip ends at 100 px. The drawable keeps
        // its intrinsic bounds, so only their overlap with the clip shows.
        canvas.clipRect(0, 0, (int)(progress / (float)max * canvas.getWidth()), canvas.getHeight());
        progressDrawable.draw(canvas);
        canvas.restore();
    }

    public void setProgress(int value) {
        // Caps the value at max with no lower bound. No invalidate is called, so the new value
        // shows at the next redraw.
        progress = Math.min(value, max);
    }

    public void setMax(int max) {
        // The current progress is not clamped again to the new max.
        this.max = max;
    }

    public void setProgressDrawable(int drawableId) {
        // Ids of 0 or below are ignored and keep the previous drawable.
        if ( drawableId > 0 ) {
            progressDrawable = this.getResources().getDrawable(drawableId);
            progressDrawable.setBounds(0, 0, progressDrawable.getIntrinsicWidth(), progressDrawable.getIntrinsicHeight());
        }
    }
}
