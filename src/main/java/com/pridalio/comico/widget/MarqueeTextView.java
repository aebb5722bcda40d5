/*
 * A TextView that always reports itself as focused, so TextView's marquee ellipsizing, which runs
 * only for a focused or selected view, keeps scrolling. Focus-loss notifications are withheld from
 * TextView.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    private final String logTag = RoundImageView.class.getSimpleName();

    public MarqueeTextView(Context context) {
        super(context);

        this.init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.init();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only focus gains reach TextView; a loss is dropped, so the marquee is not stopped.
        if ( focused ) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // The same rule applies to window focus: only gains are forwarded.
        if ( hasWindowFocus ) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    private void init() {

    }

}
