/*
 * Screen that lists the user's coin history. onCreate sets the layout, then loginWithDefaults sets
 * up the action bar, list adapter, empty view and help button and fills the list from a JSON array
 * passed in the intent under cacheKey. loginWithStoredTokenDefault then requests fresh history
 * from the API. historyCallback stores the response in responseJson, and updateListRunnable
 * applies it on the UI thread, replacing the rows only when the response has items.
 */
package com.pridalio.comico.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.TicketVO2;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractCoinHistoryActivity extends BaseActivity implements View.OnClickListener {

    private final String logTag = CoinHistoryActivity.class.getSimpleName();

    private ComicoActionBar actionBar;

    /**
     * Intent extra key for a JSON array string of history entries, shown before the API responds.
     */
    private static final String cacheKey = "CoinHistory.JSON";
    private CoinHistoryAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // loginWithDefaults follows setContentView because it looks up views from
        // coin_history_activity; the request is sent afterwards, since its result is added to the
        // adapter created there.
        this.parseIntent(this.getIntent());
        this.setContentView(R.layout.coin_history_activity);
        this.loginWithDefaults();
        this.loginWithStoredTokenDefault();
    }


    @Override
    protected ComicoActionBar getComicoActionBar() {
        return actionBar;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        // The help button runs the subclass's refreshPaycoAuthState.
        case R.id.coin_question:
            this.refreshPaycoAuthState();
            break;
        }
    }

    private void parseIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {

        }
    }

    private void loginWithDefaults()
    {
        ListView view;
        JSONArray eventList = null;

        this.actionBar = (ComicoActionBar)this.findViewById(R.id.coin_action_bar);
        this.actionBar.useNavigation(true);
        this.actionBar.setTitle(super.getResources().getString(R.string.coin_history));
        this.adapter = new CoinHistoryAdapter(this);
        view = (ListView)this.findViewById(R.id.coin_history_list);
        view.setAdapter(this.adapter);
        view.setEmptyView(this.findViewById(R.id.coin_no_history));
        this.findViewById(R.id.coin_question).setOnClickListener(this);

        String eventJson;
        eventJson = this.getIntent().getStringExtra(cacheKey);

        // A malformed extra is only logged, so the list stays empty until the API responds.
        try {
            if (eventJson != null)
                eventList = new JSONArray(eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (eventList != null && eventList.length() > 0)
        {
            int count = eventList.length();

            for (int i = 0; i < count; i++)
            {
                JSONObject obj = eventList.optJSONObject(i);

                // Entries that are not JSON objects are skipped.
                if (obj != null)
                    this.adapter.add(new TicketVO2(obj));
            }
        }
    }

    private void loginWithStoredTokenDefault()
    {
        String token = UserSession.getToken();
        String id = UserSession.getId();
        ApiCallbacks.PagedObjectCallback callback = historyCallback;

        ApiRequests.getCoinHistory(this, token, id, callback);
    }

    /**
     * Only the newest response is kept, so a later response overwrites this before an earlier
     * posted update runs.
     */
    private JSONObject responseJson;
    private Runnable updateListRunnable = new Runnable() {
        public void run() {
            try {
                // getJSONObject throws if "data" is missing or not an object, and the catch then
                // keeps the current rows.
                JSONObject payload = responseJson.getJSONObject("data");

                if (payload.has("list") && !payload.isNull("list")) {
                    JSONArray itemList = payload.optJSONArray("list");
                    int count = itemList.length();

                    // The list is cleared only when the response has items, so an empty or missing
                    // "list" keeps the entries seeded from the intent.
                    if (count > 0) {
                        adapter.clear();

                        for (int i = 0; i < count; i++) {
                            JSONObject item = itemList.optJSONObject(i);

                            if (item != null)
                                adapter.add(new TicketVO2(item));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The adapter is not changed here; runOnUiThread runs updateListRunnable, which does the
     * change.
     */
    private ApiCallbacks.PagedObjectCallback historyCallback = new ApiCallbacks.PagedObjectCallback() {
        public void onComplete(JSONObject response) {
            responseJson = response;
            runOnUiThread(updateListRunnable);
        }
    };

    /**
     * Passes 0 as the resource id because getView inflates coin_history_item itself.
     */
    private class CoinHistoryAdapter extends ArrayAdapter<TicketVO2>
    {

        CoinHistoryAdapter(Context context)
        {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;

            // A recycled convertView is reused; only new rows are inflated.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) AbstractCoinHistoryActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.coin_history_item, parent, false);
            }

            TicketVO2 data = this.getItem(position);

            TextView date = (TextView)view.findViewById(R.id.coin_item_date);
            date.setText(this.formatDate(data.date));
            TextView reason = (TextView)view.findViewById(R.id.coin_item_reason);
            reason.setText(data.msg);
            // %,d adds the locale's grouping separators, so 12345 shows as 12,345 in an English
            // locale.
            String formatted = String.format("%,d", data.coin);
            TextView change = (TextView)view.findViewById(R.id.coin_item_coin);
            change.setText(formatted);
            return view;
        }

        /**
         * Formats with the session's date pattern; DateFormat.format reads p_date as milliseconds
         * since the epoch.
         */
        private CharSequence formatDate(long p_date)
        {
            String format = UserSession.getDateFormatStr(false);
            return DateFormat.format(format, p_date);
        }
    }

    /**
     * Subclass action for the help button.
     */
    protected abstract void refreshPaycoAuthState();
}
