/*
 * Binds each HistoryItem to an event_coin_history_item row: registration date, message, expiry
 * date, the amount followed by the type's suffix, and an expired label. Color and suffix come from
 * the HistoryType that HistoryActivity passes in, so one adapter class serves both event coins and
 * points. HistoryActivity fills the rows through clear and addAll.
 */
package com.pridalio.comico.activity.history_of_eventcoin_and_point;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.data.retrofit.HistoryItem;
import com.pridalio.comico.util.UserSession;

public class HistoryAdapter extends ArrayAdapter<HistoryItem> {
    private Context context;
    private int colorResId;
    private int suffixResId;

    HistoryAdapter(Context context, int colorResId, int suffixResId) {
        // Resource id 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's default one.
        super(context, 0);
        this.context = context;
        this.colorResId = colorResId;
        this.suffixResId = suffixResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so both branches below set every text color and the label's
        // visibility. This keeps state from a previous item out of the row.
        if (convertView == null)
            convertView =
                    ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.event_coin_history_item, parent, false);
        Resources res = context.getResources();

        HistoryItem item = getItem(position);

        // 날짜
        TextView date = convertView.findViewById(R.id.event_coin_item_date);
        date.setText(formatDate(item.getRegisterDate()));

        // 내역
        TextView reason = convertView.findViewById(R.id.event_coin_item_reason);
        reason.setText(item.getMessage());

        // 만료일
        TextView dueDate = convertView.findViewById(R.id.event_coin_item_due_date);
        // The formatted expiry date is the format argument of the event_coin_expire_date string.
        dueDate.setText(res.getString(R.string.event_coin_expire_date, formatDate(item.getExpireDate())));

        // 만료 텍스트
        TextView expireText = convertView.findViewById(R.id.expire_text);
        expireText.setTextColor(res.getColor(colorResId));

        // 코인(혹은 포인트) 값
        TextView coin = convertView.findViewById(R.id.event_coin_item_coin);
        // %1$,d formats the amount with grouping; for example, 1500 becomes 1,500 in a comma
        // locale. The type's suffix text follows it.
        coin.setText(String.format("%1$,d", item.getAmount()) + res.getString(suffixResId));

        // 사용되거나 만료되어서 무효화된 아이템들
        if (item.isExpired()) {
            date.setTextColor(res.getColor(R.color.color_gray_1));
            reason.setTextColor(res.getColor(R.color.color_gray_1));
            dueDate.setTextColor(res.getColor(R.color.color_gray_1));
            coin.setTextColor(res.getColor(R.color.color_gray_1));

            expireText.setVisibility(View.VISIBLE);
        } else {
            date.setTextColor(res.getColor(R.color.color_gray_dark_2));
            reason.setTextColor(res.getColor(R.color.color_gray_dark_2));
            dueDate.setTextColor(res.getColor(R.color.color_gray_dark_2));
            coin.setTextColor(res.getColor(colorResId));

            expireText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Takes milliseconds since the epoch and formats them with the date pattern from UserSession.
     */
    private CharSequence formatDate(long systemMillis) {
        return DateFormat.format(UserSession.getDateFormat2LinesStr(false), systemMillis);
    }
}
