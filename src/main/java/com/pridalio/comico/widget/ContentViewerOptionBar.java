/*
 * Lays out the bar's visible children in one row of equal slots, each as wide as the intrinsic
 * width of the drawable in the first visible child, which must be a LinearLayout whose first child
 * is an ImageView. The first and last slots sit a padding dimension in from each edge, the others
 * are spread evenly between them, and each child is centered horizontally on its slot. Positions
 * are computed only when the bar's bounds change, and the FrameLayout layout is not run.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridalio.comico.R;

import java.util.ArrayList;

public class ContentViewerOptionBar extends FrameLayout {
    private final String logTag = ContentViewerOptionBar.class.getSimpleName();
    /** 上端パディング */
    private int topPadding = -1;

    public ContentViewerOptionBar(Context context) {
        super(context);
        init();
    }

    public ContentViewerOptionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentViewerOptionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    private void init() {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            ArrayList<Integer> chW = new ArrayList();
            ArrayList<Integer> chH = new ArrayList();
            ArrayList visibleChildren = new ArrayList();

            // childが見えていたら、配列へ挿入
            for (int i = 0; i < this.getChildCount(); i++) {
                View ch = this.getChildAt(i);
                if (ch.getVisibility() == View.VISIBLE) {
                    visibleChildren.add(ch);
                    chW.add(new Integer(ch.getMeasuredWidth()));
                    chH.add(new Integer(ch.getMeasuredHeight()));
                }
            }
            int myH = bottom - top;
            int gap;
            if (visibleChildren.isEmpty()) {
                return;
            }
            LinearLayout haber = (LinearLayout) visibleChildren.get(0);
            ImageView haberChild = (ImageView) haber.getChildAt(0);
            int haberWidth = haberChild.getDrawable().getIntrinsicWidth();
            int offsetX = this.getResources().getDimensionPixelSize(R.dimen.content_viewer_menu_option_container_horizontal_padding);
            // Center of the first slot, measured from the bar's left edge.
            int startGap = haberWidth / 2 + offsetX;

            int count = visibleChildren.size();
            // Space between slots: width 720, offsetX 20, haberWidth 80 and 4 children give (720 -
            // 40 - 320) / 3 = 120. With one child it is 0 and only the first branch runs.
            gap = count > 1 ? (right - left - offsetX * 2 - (haberWidth * count)) / (count - 1) : 0;

            for (int i = 0; i < visibleChildren.size(); i++) {
                View ch = (View) visibleChildren.get(i);
                int w = chW.get(i).intValue();
                int h = chH.get(i).intValue();
                int verticalCenter;
                if (this.topPadding >= 0) {
                    verticalCenter = this.topPadding;
                } else {
                    verticalCenter = (myH - h) / 2;
                }

                if (i == 0) {
                    int l = startGap - w / 2;
                    ch.layout(l, verticalCenter, l + w, verticalCenter + h);
                } else if (i == visibleChildren.size() - 1) {
                    int l = startGap - w / 2;
                    // Mirror of the first slot: the child's center lands startGap from the right
                    // edge, 660 in the example above.
                    ch.layout(right - left - l - w, verticalCenter, right - left - l, verticalCenter + h);
                } else {
                    // Slot i starts at offsetX + i * (haberWidth + gap); in the example, child 1
                    // of width 60 gets 20 + 200 + 40 - 30 = 230.
                    int l = offsetX + (haberWidth + gap) * i + (haberWidth / 2) - (w / 2);
                    ch.layout(l, verticalCenter, l + w, verticalCenter + h);
                }

            }
        }
    }

}
