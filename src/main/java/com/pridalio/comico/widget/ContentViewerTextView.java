/*
 * After each layout that changes its bounds, notifies a LayoutListener and then reports a scroll
 * position to restore once: its bottom edge when setRestoreTargetToLast was called, else the top
 * of the line holding a stored character offset. Both targets are cleared after every such layout,
 * whether or not a listener received them, so a target must be set before the layout that should
 * use it.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class ContentViewerTextView extends TextView {
    private static final String logTag = ContentViewerTextView.class.getSimpleName();
    private boolean restoreToLast = false;
    private int restoreCharacterOffset = -1;
    private TextScrollListener textScrollListener;
    private LayoutListener layoutListener;

    public ContentViewerTextView(Context context) {
        super(context);
    }

    public ContentViewerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentViewerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!changed) {
            return;
        }
        if (layoutListener != null) {
            layoutListener.onLayout(this);
        }
        if (restoreToLast) {
            if (textScrollListener != null) {
                textScrollListener.onTextScrollPositionChanged(this, bottom);
            }
        } else if (restoreCharacterOffset >= 0) {
            if (this.textScrollListener != null) {
                Layout layout = this.getLayout();
                int line = layout.getLineForOffset(this.restoreCharacterOffset);
                int y = layout.getLineTop(line);
                this.textScrollListener.onTextScrollPositionChanged(this, y + this.getPaddingTop());
            }
        }

        this.restoreToLast = false;
        this.restoreCharacterOffset = -1;
    }

    public void setRestoreTargetToLast() {
        this.restoreToLast = true;
        this.restoreCharacterOffset = -1;
    }

    public void setRestoreTargetCharacterOffset(int offset) {
        // A pending restore-to-last wins over an offset set later; the next changed layout clears
        // both.
        if (!this.restoreToLast) {
            this.restoreCharacterOffset = offset;
        }
    }

    public void setOnTextChangeListener(TextScrollListener listener) {
        this.textScrollListener = listener;
    }

    public void setOnLayoutListener(LayoutListener listener) {
        this.layoutListener = listener;
    }

    public interface TextScrollListener {
        void onTextScrollPositionChanged(ContentViewerTextView textView, int scrollY);
    }
}
