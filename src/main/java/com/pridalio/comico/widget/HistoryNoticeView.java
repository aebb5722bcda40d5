/*
 * Shows a vertical list of notice strings by inflating one row layout per string into the
 * notices_wrap container. setNoticeItems clears the old rows before filling in new ones.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridalio.comico.R;

public class HistoryNoticeView extends LinearLayout {
    private View rootView;
    private LinearLayout noticesWrap;

    public HistoryNoticeView(Context context) {
        super(context);
        initViews();
    }

    public HistoryNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout to it and returns this view, so
        // rootView is the view itself.
        rootView = inflate(getContext(), R.layout.layout_history_notice_list, this);
        noticesWrap = (LinearLayout) rootView.findViewById(R.id.notices_wrap);
    }

    /**
     * A null array hides the view. An empty array keeps it visible with no rows.
     */
    public void setNoticeItems(String[] mTRNoticeItems) {
        removeGuideItems();

        if (mTRNoticeItems == null) {
            rootView.setVisibility(GONE);
        } else {
            rootView.setVisibility(VISIBLE);

            for(int i = 0; i < mTRNoticeItems.length; ++i) {
                String itemStr =  mTRNoticeItems[i];
                // The row is inflated without a parent, so its root layout_* attributes are
                // dropped and the container applies its default params.
                View singleItemView = inflate(getContext(), R.layout.layout_history_notice_single_item, null);
                TextView item = (TextView) singleItemView.findViewById(R.id.notice_item);
                item.setText(itemStr);
                noticesWrap.addView(singleItemView);
            }
        }
    }

    public void removeGuideItems() {
        noticesWrap.removeAllViews();
    }

}
