/*
 * Shows the event-coin or point history screen, chosen by the HistoryType passed in the launching
 * intent. onCreate reads that type first, builds the action bar, notices and list from the type's
 * resources, and then subscribes to HistoryViewModel's LiveData. Each request shows the progress
 * bar under its own key, and that key is removed when the request's data arrives. An error header
 * hides the bar directly and shows a popup with the message for the server's result code.
 */
package com.pridalio.comico.activity.history_of_eventcoin_and_point;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.data.retrofit.HistoryItem;
import com.pridalio.comico.data.retrofit.Users;
import com.pridalio.comico.retrofit_network.ApiResponse;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.CustomProgressBar;
import com.pridalio.comico.widget.HistoryNoticeView;

import java.util.List;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
    public static final String PROGRESS_GET_USER_STATE = "get_user_state";
    public static final String PROGRESS_GET_HISTORY_ITEMS = "get_history_items";
    private final String tag = HistoryActivity.class.getSimpleName();
    private ComicoActionBar actionBar;
    private HistoryAdapter adapter;
    private CustomProgressBar progressBar;
    /**
     * Set only by refreshPaycoAuthState. Every setup and display method reads it, so it must be
     * non-null before any of them run.
     */
    private HistoryType historyType; // EVENT_COIN, COMICO_POINT 중 하나

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the intent lacks the type, no layout is set and no views or data are set up, since
        // every later step needs historyType.
        if (refreshPaycoAuthState()) {
            setContentView(R.layout.history_activity);
            // Runs before observeViewModel because the observers use progressBar and adapter,
            // which are assigned here.
            loginWithDefaults();
            // ViewModelProviders keeps one HistoryViewModel per activity across configuration
            // changes, so requests are not sent again on rotation and new observers receive the
            // last values.
            observeViewModel(ViewModelProviders.of(this).get(HistoryViewModel.class));
        }
    }

    private boolean refreshPaycoAuthState() { // 인텐트에서 내역 타입을 읽어옴
        boolean canBeContinued = true;

        if (this.getIntent().hasExtra(HistoryType.EXTRA_PRESENT_TYPE)) { // 인텐트로부터 타입 가져오기
            historyType = (HistoryType) getIntent().getSerializableExtra(HistoryType.EXTRA_PRESENT_TYPE);
        } else { // 인텐트에 타입이 지정되어 있지 않고 넘어왔다면 계속 진행 못함
            canBeContinued = false;
            AppLog.e("HistoryActivity should be started with intent which includes extra value named EXTRA_PRESENT_TYPE");
        }

        return canBeContinued;
    }

    private void loginWithDefaults() { // 뷰 초기화
        actionBar = findViewById(R.id.history_action_bar);
        // The adapter keeps the type's color and suffix resource ids and uses them for every row.
        adapter = new HistoryAdapter(HistoryActivity.this, historyType.getColorResId(), historyType.getAmountSuffix());
        progressBar = findViewById(R.id.custom_progress_bar);

        // loginGuestDefault must come after the adapter is created above, because it attaches that
        // adapter to the list.
        loginWithStoredTokenDefault();
        retryRegisterGuest();
        loginGuestDefault();
    }

    private void observeViewModel(HistoryViewModel viewModel) {
        // The bar is shown before getHistoryItems starts the request, so it is already visible
        // however soon the data returns.
        progressBar.registerSyncKeyAndProgressShow(PROGRESS_GET_HISTORY_ITEMS); // 로딩바 키 등록 후 바 show

        // On error the ViewModel sends a null list. That still removes this progress key, but the
        // current rows stay because showHistoryItems2 ignores null.
        viewModel.getHistoryItems(historyType).observe(this, new Observer<List<HistoryItem>>() { // LiveData 옵저버 지정
            @Override
            public void onChanged(@Nullable List<HistoryItem> historyItems) {
                progressBar.deleteSyncKeyAndProgressHide(PROGRESS_GET_HISTORY_ITEMS); // 지정된 로딩바 키 삭제 후 바 hide
                showHistoryItems2(historyItems); // 들어온 데이터 리스트 출력
            }
        });

        progressBar.registerSyncKeyAndProgressShow(PROGRESS_GET_USER_STATE); // 로딩바 키 등록 후 바 show

        // A null Users value, sent on error, removes the key and leaves the amount views as they
        // were.
        viewModel.getUsers().observe(this, new Observer<Users>() { // LiveData 옵저버 지정
            @Override
            public void onChanged(@Nullable Users users) {
                progressBar.deleteSyncKeyAndProgressHide(PROGRESS_GET_USER_STATE); // 지정된 로딩바 키 삭제 후 바 hide
                showAmounts2(users);
            }
        });

        viewModel.getErrorHeader().observe(this, new Observer<ApiResponse.ResponseHeader>() { // LiveData 옵저버 지정
            @Override
            public void onChanged(@Nullable ApiResponse.ResponseHeader responseHeader) {
                if (responseHeader != null) {
                    // The error header does not say which request failed, so the bar is hidden
                    // directly rather than by key.
                    progressBar.forceHide();
                    PopupHelper.showPopupOk(HistoryActivity.this,
                            UserSession.getErrorMessageByCode(HistoryActivity.this, responseHeader.getResultCode())); // 서버 응답 메시지 처리
                }
            }
        });
    }

    private void loginWithStoredTokenDefault() { // 액션바 설정
        actionBar.useNavigation(true);
        actionBar.setTitle(getResources().getString(historyType.getTitleResId()));
    }

    private void showAmounts2(Users users) {
        // Only the first balance entry is read. A null or empty balance list leaves the amount
        // views unchanged.
        if (users != null && users.getBalanceList() != null && users.getBalanceList().getList() != null &&
            users.getBalanceList().getList().size() > 0) {
            Users.BalanceList.BalanceItem item = users.getBalanceList().getList().get(0);
            // Any type other than EVENT_COIN, which here means COMICO_POINT, reads the point
            // fields.
            long eventCoin = historyType == HistoryType.EVENT_COIN ? item.getEventCoin() : item.getPoint();
            long expireEventCoin = historyType == HistoryType.EVENT_COIN ? item.getExpireEventCoin() : item.getExpirePoint();

            // 만료 예정 이벤트 코인 혹은 포인트 갯수 (임박 텍스트 + 강조된 코인/포인트 갯수)
            Resources res = getResources();
            // %,d adds the default locale's grouping separators; for example, 1200 becomes 1,200
            // where commas are used.
            String maxDueUpAmountStr = String.format("%,d", expireEventCoin);
            // The type's due-up string resource takes the formatted amount as its format argument.
            String dueUp = res.getString(historyType.getAmountDueUp(), maxDueUpAmountStr);
            SpannableString maxDueUpAmount = new SpannableString(dueUp);
            // Finds the formatted amount inside the finished sentence to place the bold span. Bold
            // is applied whenever the amount is found in the sentence.
            int doIndex = dueUp.indexOf(maxDueUpAmountStr);
            if (doIndex >= 0) {
                // Example: if dueUp holds 1,200 starting at index 4, the span covers indexes 4 to
                // 9, with the end excluded.
                maxDueUpAmount.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), doIndex, doIndex + maxDueUpAmountStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TextView dueUpTextView = findViewById(R.id.history_expire_amount);
            dueUpTextView.setText(maxDueUpAmount);

            String eventCoinStr = String.format("%,d", eventCoin);
            TextView amountTextView = findViewById(R.id.history_amount);
            amountTextView.setText(eventCoinStr);
            // The type's icon is drawn at the start of the amount text, at the drawable's
            // intrinsic size.
            amountTextView.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(HistoryActivity.this, historyType.getDrawableResId()), null, null, null);
        }
    }

    private void retryRegisterGuest() { // 안내 문구 설정
        HistoryNoticeView noticeView = findViewById(R.id.history_notice_view);

        // The notice texts come from the type's string array resource.
        String[] noticeResIds = getResources().getStringArray(historyType.getNoticesResId());
        noticeView.setNoticeItems(noticeResIds);
    }

    private void loginGuestDefault() { // 내역 리스트와 빈 화면 설정
        ListView list = findViewById(R.id.history_list);
        list.setAdapter(adapter);

        TextView emptyHistory = findViewById(R.id.no_history);
        emptyHistory.setText(historyType.getEmptyMessageResId());
        // ListView shows this view whenever the adapter has no rows, including before the first
        // response.
        list.setEmptyView(emptyHistory);
    }

    private void showHistoryItems2(List<HistoryItem> historyItemList) {
        if (adapter != null && historyItemList != null) {
            // Clearing first stops a repeated emission, such as the one after rotation, from
            // duplicating rows.
            adapter.clear(); // 기존 데이터 청소 후 추가
            adapter.addAll(historyItemList);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected ComicoActionBar getComicoActionBar() {
        // Returns the bar found in loginWithDefaults. It stays null when the intent lacked the
        // type.
        return actionBar;
    }
}
