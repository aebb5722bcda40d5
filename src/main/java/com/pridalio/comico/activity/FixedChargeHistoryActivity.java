/*
 * Shows the signed-in user's fixed-charge purchase history as a list. onCreate inflates the layout
 * and wires the action bar, adapter, empty view and question button before it sends the history
 * request with the session token and id. The callback stores the returned array and posts
 * historyUpdater to the UI thread, which rebuilds the adapter rows from it. Tapping the question
 * view opens a web page activity for the cs page type.
 */
package com.pridalio.comico.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.FixedChargeProduct;
import com.pridalio.comico.fragment.WebPageFragment;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedChargeHistoryActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Only the question view registers this listener, so other ids fall through and do
        // nothing.
        switch(v.getId()) {
        case R.id.fixed_charge_question:
            Intent intent = new Intent(this, ToastWebActivity.class);
            intent.putExtra("toast_url", WebPageFragment.PageType.cs);
            startActivity(intent);
            break;
        }
    }

    private HistoryAdapter adapter;

    /**
     * The callback writes this field and historyUpdater reads it, so it carries the latest
     * response onto the UI thread.
     */
    private JSONArray historyArray;
    private Runnable historyUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                int size = historyArray.length();
                // An empty array leaves the current rows as they are, so the no-history view shows
                // only when nothing was loaded before.
                if (size > 0) {
                    // Clearing first keeps a repeated response from adding the same rows twice.
                    adapter.clear();
                    JSONObject object;
                    for (int i=0; i < size; i++) {
                        // optJSONObject gives null for entries that are not objects, so those
                        // entries are skipped.
                        object = historyArray.optJSONObject(i);
                        if (object != null) {
                            // Missing text fields become empty strings, a missing price becomes 0,
                            // and auto payment holds only for the exact value "Y". A missing regdt
                            // makes getString throw, which stops the loop; rows added before it
                            // stay.
                            adapter.add(new FixedChargeProduct(
                                    object.optString("ticketName", ""),
                                    object.optInt("price", 0),
                                    UserSession.getDateValue(object.getString("regdt")),
                                    object.optString("periodDesc", ""),
                                    object.optString("autoPayment", "").equals("Y"))
                            );
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private ApiCallbacks.JsonArrayCallback historyCallback = new ApiCallbacks.JsonArrayCallback() {
        @Override
        public void onComplete(JSONArray jsonArray) {
            historyArray = jsonArray;
            // Adapter changes must run on the UI thread, so the rebuild is posted there instead of
            // being done inside the callback.
            runOnUiThread(historyUpdater);
        }
    };
    private final String tag = FixedChargeHistoryActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        // The layout must be set before refreshPaycoAuthState, because that method looks up views
        // by id.
        setContentView(R.layout.fixed_charge_history_activity);
        refreshPaycoAuthState();
        // The request goes out last, after the adapter exists, because the callback's runnable
        // writes to it.
        loginWithDefaults();
    }

    private ComicoActionBar actionBar;

    @Override
    protected ComicoActionBar getComicoActionBar() {
        return actionBar;
    }

    private void handleIntent(Intent intent) {
        if (intent.getExtras() != null) {

        }
    }

    private void refreshPaycoAuthState() {
        actionBar = (ComicoActionBar) findViewById(R.id.fixed_charge_action_bar);
        actionBar.useNavigation(true);
        actionBar.setTitle(getResources().getString(R.string.fixed_charge_history));

        adapter = new HistoryAdapter(this);
        ListView historyList = (ListView) findViewById(R.id.fixed_charge_history_list);
        historyList.setAdapter(adapter);
        // The list swaps in the no-history view whenever the adapter holds zero items.
        historyList.setEmptyView(findViewById(R.id.fixed_charge_no_history));

        findViewById(R.id.fixed_charge_question).setOnClickListener(this);
    }

    private void loginWithDefaults() {
        ApiRequests.getFixedChargeHistory(this, UserSession.getToken(), UserSession.getId(), historyCallback);
    }

    private class HistoryAdapter extends ArrayAdapter<FixedChargeProduct> {

        HistoryAdapter(Context context) {
            // The resource id is 0 because getView inflates its own row layout and never uses the
            // ArrayAdapter default.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only new rows are inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fixed_charge_history_item, parent, false);
            }
            Resources res = getResources();
            FixedChargeProduct historyItem = getItem(position);

            TextView date = (TextView) convertView.findViewById(R.id.coin_item_date);
            date.setText(formatDate(historyItem.getProductDate()));

            TextView reason = (TextView) convertView.findViewById(R.id.coin_item_reason);
            reason.setText(historyItem.getProductDescription());

            TextView coin = (TextView) convertView.findViewById(R.id.coin_item_coin);
            // For example, 12000 shows as "12,000", a space and the KRW label for auto payment,
            // otherwise the coin label. The grouping separator follows the default locale.
            coin.setText(String.format("%,d %s", historyItem.getCoin(),
                    historyItem.isAutoPayment() ? res.getString(R.string.krw) : res.getString(R.string.coin)));
            return convertView;
        }

        private CharSequence formatDate(long time) {
            CharSequence dateValue;
            // The long is read as epoch milliseconds and formatted with the session's date
            // pattern.
            dateValue = DateFormat.format(UserSession.getDateFormatStr(true), time);
            return dateValue;
        }
    }
}
