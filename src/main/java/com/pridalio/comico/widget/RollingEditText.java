/*
 * Overlays a rolling list of strings on an EditText: while the field lacks focus, the strings are
 * drawn one at a time in its area, and every 5 seconds the next one slides up from below as the
 * current one slides out the top. The strings are held as TextViews that are never added as
 * children, so this view measures, lays out and draws them itself. A posted Runnable calls
 * rollToNext, which starts a Scroller; computeScroll feeds the scroller's progress into
 * scrollOffset, which onDraw reads to place the two visible lines. Gaining focus cancels the roll
 * and hides the lines, and losing focus schedules it again.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;

public class RollingEditText extends android.widget.FrameLayout implements View.OnFocusChangeListener
{
    private final String tag = RollingEditText.class.getSimpleName();

    private Scroller scroller;

    private EditText editText;

    /**
     * Length of each slide in milliseconds; the pause between rolls is the separate 5000 ms delay
     * posted in rollToNext and scheduleRoll.
     */
    private final int animDuration = 500;
    private int currentIndex;
    /**
     * Vertical pixel offset of the drawn lines: rollToNext lowers it by viewHeight and the
     * scroller raises it back to 0, so it is 0 at rest and negative mid-slide.
     */
    private int scrollOffset;
    /**
     * Scroller Y already added to scrollOffset; reset to 0 at each roll so that each frame adds
     * only its new step.
     */
    private int lastScrollY;
    private boolean focused;
    private boolean needsRemeasure;

    /**
     * Never attached as children, so they get no measure, layout or draw from the framework.
     */
    private ArrayList<TextView> textViews = new ArrayList<>();
    /**
     * Last measured size with both sides positive; -1 until such a measure happens.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;
    private Rect padding = new Rect();
    private Rect contentRect = new Rect();
    private Rect clipRect = new Rect();

    public RollingEditText(Context context)
    {
        super(context);
        initViews();
    }

    public RollingEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public RollingEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // onDraw returns early while focused, so the rolling lines vanish as soon as the field is
        // edited.
        focused = hasFocus;
        if (!hasFocus) scheduleRoll();
        else removeCallbacks(rollRunnable);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (width > 0 && height > 0)
        {
            if (viewWidth != width || viewHeight != height)
            {
                viewWidth = width;
                viewHeight = height;
            }
        }

        // Set by setRollingText when it ran before this view had a height; the lines get the full
        // measured size of this view here instead.
        if (needsRemeasure)
        {
            needsRemeasure = false;
            for (TextView child : textViews)
            {
                final int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                final int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                child.measure(widthSpec, heightSpec);
                child.layout(
                        0,
                        0,
                        child.getMeasuredWidth(),
                        child.getMeasuredHeight());
            }
        }
    }

    @Override
    public void computeScroll()
    {
        final Scroller scroller = this.scroller;
        if (scroller.isFinished() || !scroller.computeScrollOffset()) return;

        final int cy = scroller.getCurrY();
        // rollToNext resets lastScrollY and starts the scroll at 0, so the start value read here
        // is also 0 and the first step is the whole current Y.
        if (lastScrollY == 0)
        {
            lastScrollY = scroller.getStartX();
        }

        if (lastScrollY != cy)
        {
            // Example with viewHeight 100: frames at Y 40 then 100 add 40 then 60 to scrollOffset,
            // taking it from -100 back to 0.
            applyScroll(cy, lastScrollY);
        }

        if (!scroller.isFinished())
        {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (focused) return;

        int childCount = textViews.size();
        if (childCount <= 0) return;

        contentRect.set(
                padding.left,
                padding.top,
                viewWidth - padding.right,
                viewHeight - padding.bottom);

        if (childCount > 1)
        {
            // 여기서 만들면 실제로는 viewWidth, viewHeight가 실제 View의 w,h와 다를 수 있는데... 음..

            canvas.save();

            // draw prev
            {
                // Places the previous line one height above the current one. With viewHeight 100,
                // right after a roll scrollOffset is -100, so py is 0 and the old line is still in
                // place; at the end of the slide py is -100 and it is fully off the top.
                final int py = (-viewHeight - scrollOffset);

                clipRect.set(contentRect);
                // Because the canvas is moved by py, raising the clip top by -py puts it back at
                // the content top in view coordinates, so the outgoing line is cut at the top
                // padding; the max keeps the rect from inverting.
                clipRect.top += -py;
                clipRect.bottom = Math.max(clipRect.bottom, clipRect.top);
                canvas.translate(0, py);

                // Wraps to the last entry when currentIndex is 0, e.g. index 2 of 3.
                final int index = (currentIndex - 1 + childCount) % childCount;
                int state = canvas.save();
                canvas.clipRect(clipRect);
                final TextView view = textViews.get(index);
                view.draw(canvas);
                canvas.restoreToCount(state);
            }

            // draw current
            {
                final int cy = -scrollOffset;

                clipRect.set(contentRect);
                // The canvas stays translated by py, so adding viewHeight leaves a net shift of
                // -scrollOffset; the clip bottom moved by scrollOffset lands on the content
                // bottom, so the incoming line shows only above the bottom padding.
                clipRect.bottom = clipRect.bottom + -cy;
                clipRect.top = Math.min(clipRect.top, clipRect.bottom);
                canvas.translate(0, viewHeight);
            }

            {
                // setRollingText does not reset currentIndex, so a shorter list can leave it out
                // of range; then only the previous line is drawn.
                if (currentIndex < childCount)
                {
                    int state = canvas.save();
                    canvas.clipRect(clipRect);
                    final TextView view = textViews.get(currentIndex);
                    view.draw(canvas);
                    canvas.restoreToCount(state);
                }
            }
            canvas.restore();
        }
        else
        {
            // only one child
            textViews.get(0).draw(canvas);
        }
    }

    public void setRollingText(ArrayList<String> strings)
    {
        Context context = getContext();
        textViews.clear();

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        for (String str : strings)
        {
            // Skipped entries make the line count smaller than the list size.
            if (str == null || str.length() <= 0) continue;

            TextView view = new TextView(context);
            view.setText(str);
            view.setGravity(Gravity.CENTER_VERTICAL);
            // Copies the EditText's padding and text size so each line sits where typed text
            // would.
            view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());

            // Before the first measure there is no size to use, so sizing is deferred to
            // onMeasure.
            if (height > 0)
            {
                view.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            else
            {
                needsRemeasure = true;
            }
            textViews.add(view);
        }

        scheduleRoll();
    }

    private void initViews()
    {
        Context context = getContext();

        scroller = new Scroller(context, new DecelerateInterpolator(2.5f));
        // A view group skips onDraw unless told otherwise, and onDraw is where the lines are drawn.
        setWillNotDraw(false);

        editText = new EditText(context);
        {
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            editText.setLayoutParams(layoutParams);
            editText.setOnFocusChangeListener(this);
            addView(editText);
        }

        // Captures the EditText's padding as set at construction; onDraw and setRollingText use it
        // for the content rect and the lines' padding.
        padding = new Rect(
                editText.getPaddingLeft(),
                editText.getPaddingTop(),
                editText.getPaddingRight(),
                editText.getPaddingBottom());
    }

    private void rollToNext()
    {
        removeCallbacks(rollRunnable);

        lastScrollY = 0;
        int childCount = textViews.size();
        if (childCount > 1)
        {
            // Adding childCount keeps the sum non-negative before the modulo; index 2 of 3 gives 6
            // % 3 = 0, wrapping to the first.
            final int index = currentIndex + childCount + 1;
            // Dropping by a full height first keeps the old line at rest and puts the new one one
            // height below; the scroll of viewHeight then carries scrollOffset back to 0.
            scrollOffset -= viewHeight;
            currentIndex = index % childCount;
            scroller.startScroll(0, 0, 0, viewHeight, animDuration);
            invalidate();
        }

        // Reposts only while the window has focus, so rolling stops until scheduleRoll is called
        // again.
        if (hasWindowFocus())
        {
            postDelayed(rollRunnable, 5000);
        }
    }

    private void scheduleRoll()
    {
        removeCallbacks(rollRunnable);

        // With one line or none, no roll is posted.
        if (textViews != null && textViews.size() > 1)
        {
            postDelayed(rollRunnable, 5000);
        }
    }

    private Runnable rollRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            rollToNext();
        }
    };

    private void applyScroll(int curY, int lastY)
    {
        int dy = curY - lastY;

        if (textViews.size() > 1)
        {
            lastScrollY += dy;
            scrollOffset += dy;
        }

        invalidate();
    }
}
