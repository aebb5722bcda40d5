/*
 * Pairs each history kind with the resources its screen uses: icon, title, notice array, empty
 * message, accent color, amount suffix and the expiring-amount sentence. A constant is passed to
 * HistoryActivity as a Serializable intent extra under EXTRA_PRESENT_TYPE, which that activity
 * requires before it sets anything up.
 */
package com.pridalio.comico.activity.history_of_eventcoin_and_point;

import com.pridalio.comico.R;

public enum HistoryType {
    /**
     * Constructor arguments follow field order: drawable, title, notices, empty message, color,
     * suffix, due-up sentence.
     */
    EVENT_COIN(R.drawable.more_eventcoin, R.string.event_coin_history, R.array.event_coin_notice,
            R.string.event_coin_no_history, R.color.color_dark_blue, R.string.event_coin_amount_suffix, R.string.myhome_event_coin_due_up),
    COMICO_POINT(R.drawable.point_p, R.string.comico_point_history, R.array.comico_point_notice,
            R.string.comico_point_no_history, R.color.color_red_3, R.string.comico_point_amount_suffix, R.string.comico_point_due_up);

    /**
     * Intent extra key. HistoryActivity casts its value to HistoryType.
     */
    public static final String EXTRA_PRESENT_TYPE="extra_present_type";

    private int drawableResId;
    private int titleResId;
    private int noticesResId;
    private int emptyMessageResId;
    private int colorResId;
    private int amountSuffixResId;
    private int amountDueUpResId;

    HistoryType(int drawableResId, int titleResId, int noticesResId, int emptyMessageResId, int colorResId, int amountSuffixResId, int amountDueUpResId) {
        this.drawableResId = drawableResId;
        this.titleResId = titleResId;
        this.noticesResId = noticesResId;
        this.emptyMessageResId = emptyMessageResId;
        this.colorResId = colorResId;
        this.amountSuffixResId = amountSuffixResId;
        this.amountDueUpResId = amountDueUpResId;
    }

    public int getDrawableResId () {
        return drawableResId;
    }

    public int getTitleResId () {
        return titleResId;
    }

    public int getNoticesResId () {
        return noticesResId;
    }

    public int getEmptyMessageResId() {
        return emptyMessageResId;
    }

    public int getColorResId() {
        return colorResId;
    }

    /**
     * Returns a string resource id, not text. HistoryAdapter resolves it for each row.
     */
    public int getAmountSuffix() {
        return amountSuffixResId;
    }

    /**
     * String resource id of a format string that takes the formatted expiring amount as its
     * argument.
     */
    public int getAmountDueUp() {
        return amountDueUpResId;
    }
}
