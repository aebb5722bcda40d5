/*
 * Runs the coin purchase screen. It fetches the coin product list, shows each product as a
 * selectable row with a benefit badge and a formatted price, and starts the billing activity for
 * the chosen product. The flow is onClick, then orderProduct, then NEIapActivity with request code
 * 20003, then onActivityResult, which parses the returned URI and on success refreshes user state,
 * profile and popup status. updateItemStatus runs a similar refresh and calls loginGuestDefault to
 * report the purchase to analytics. The two share selectedProduct and productsJson, products and
 * selectedIndex with the superclass.
 */
package com.pridalio.comico.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.milevo.bill.iaplib.NEIapActivity;
import com.singular.sdk.Singular;
import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.api.ServiceUrls;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.CoinProduct;
import com.pridalio.comico.data.UserInfoVO;
import com.pridalio.comico.data.UserStateVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.FoldingScrollView;
import com.pridalio.comico.widget.SlideScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinActivity extends AbstractCoinActivity {
    /**
     * Set to 0 when an order starts and again when the order request fails.
     */
    private long pendingOrderId;

    /**
     * Handles the coin history fetched after a purchase. When data.list holds more than one entry
     * it sends the repeat-purchase event. With zero or one entry it sends the first-purchase
     * event. A missing or null list sends no event. Example: a list of 3 entries sends "puchase".
     */
    private ApiCallbacks.PagedObjectCallback purchaseCallback = new ApiCallbacks.PagedObjectCallback() {
        @Override
        public void onComplete(JSONObject response) {
            try {
                // getJSONObject throws when "data" is absent; the catch below only prints the
                // trace, so no event is sent.
                JSONObject json = response.getJSONObject("data");
                if (json.has("list") && !json.isNull("list")) {
                    if (json.optJSONArray("list").length() > 1) {
                        Singular.event("puchase");
                    } else {
                        Singular.event("1st purchase");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Left empty, so nothing is refreshed on this screen.
     */
    @Override
    protected void refreshPaycoAuthState() {
    }

    /**
     * Stretches spacer when the scroller is shorter than the container, so the content fills
     * the scroller plus one popup-button height. Example: scroller 1200 px, content 900 px, button
     * 144 px gives a bottom space of 300 + 144 = 444 px.
     */
    @Override
    public void onMeasureFinish(int measuredWidth, int measuredHeight) {
        if (spacer != null) {
            View contentContainer = findViewById(R.id.coin_container);
            int viewContainer = contentContainer.getMeasuredHeight();
            if (viewContainer > 0) {
                int fh = foldingScrollView.getMeasuredHeight();
                // A zero height means the view has not been measured yet. The spacer grows only
                // when the scroller is shorter than the outer container.
                if (fh > 0 && fh < viewContainer) {
                    int space = fh - contentLayout.getMeasuredHeight();
                    if (space > 0) {
                        ViewGroup.LayoutParams lp = spacer.getLayoutParams();
                        int h = getResources().getDimensionPixelSize(R.dimen.popup_button_height);
                        int height = space + h;
                        // The existing params object is changed in place; no setLayoutParams call
                        // follows here.
                        lp.height = height;
                    }
                }
            }
        }
    }

    /**
     * The step-wise measure callback does nothing on this screen.
     */
    @Override
    public void onMeasureFinish(int step, int measuredWidth, int measuredHeight) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Resources r = getResources();
        switch (requestCode) {
            // 20003 is the request code onClick passes to startActivityForResult when it opens the
            // billing activity.
            case 20003:
                // Runs for every result, including cancel and failure, so the product list is
                // fetched again and the selection is reset to the first product.
                onDataReady();

                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            String result = data.getStringExtra("iapResult");
                            if (result != null) {
                                Uri uri = Uri.parse(result);
                                String code = uri.getQueryParameter("code");
                                // A missing, empty or non-numeric code counts as 0, and the
                                // success branch below requires 0.
                                int paycoCode = 0;
                                if (code != null && code.length() > 0) {
                                    try {
                                        paycoCode = Integer.parseInt(code);
                                    } catch (NumberFormatException e) {
                                        paycoCode = 0;
                                    }
                                }
                                if (result.startsWith("nebilres://orderCancel")) {
                                    Toast.makeText(CoinActivity.this, r.getString(R.string.billing_cancel), Toast.LENGTH_SHORT).show();
                                } else if (paycoCode == 0 && result.startsWith("nebilres://orderSuccess")) {
                                    Toast.makeText(CoinActivity.this, r.getString(R.string.billing_success), Toast.LENGTH_SHORT).show();
                                    reloadPending = true;

                                    final String token = UserSession.getToken();
                                    final String userId = UserSession.getId();

                                    // Update user state (including coins)
                                    ApiRequests.getUserState(CoinActivity.this, token, userId, new ApiCallbacks.ObjectCallback() {
                                        @Override
                                        public void onComplete(final Object response) {
                                            UserStateVO stateVO = (UserStateVO) response;
                                            final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                                            if (null != model) {
                                                model.setUserData(stateVO);
                                            }
                                            // The event is reserved on both success and error, so
                                            // it fires even when the refresh fails. The profile
                                            // callbacks reserve it with the same three arguments.
                                            EventManager.getInstance().reserveDispatcher(3002, 2048, 2);
                                            // The coin counter is updated through runOnUiThread
                                            // because the callback is not assumed to run on the UI
                                            // thread.
                                            CoinActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (null != model) {
                                                        TextView view = findViewById(R.id.coin_current);
                                                        if (view != null) {
                                                            long coinCount = model.getCoin();
                                                            // "%,d" groups digits with the default locale's
                                                            // separator, e.g. 12345 becomes "12,345".
                                                            view.setText(String.format("%,d", coinCount));
                                                        }
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMsg) {
                                            EventManager.getInstance().reserveDispatcher(3002, 2048, 2);
                                        }
                                    });

                                    // Update user profile (including grade)
                                    ApiRequests.getUserProfile(CoinActivity.this, token, userId, new ApiCallbacks.ObjectCallback() {
                                        @Override
                                        public void onComplete(Object response) {
                                            UserInfoVO userInfo = (UserInfoVO) response;
                                            ComicoApplication app = (ComicoApplication) getApplicationContext();
                                            ComicoModel model = app.getModel();
                                            if (null != model) {
                                                model.setUserProfile(userInfo);
                                            }
                                            EventManager.getInstance().reserveDispatcher(3002, 2048, 2);
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMessage) {
                                            EventManager.getInstance().reserveDispatcher(3002, 2048, 2);
                                        }
                                    });

                                    // Only onComplete is supplied. A null response is ignored, and
                                    // the popup of type 0 shows only when "data" is true.
                                    ApiRequests.checkHangamePopup(this, token, userId, new ApiCallbacks.PagedObjectCallback() {
                                        @Override
                                        public void onComplete(JSONObject response) {
                                            if (null == response) {
                                                return;
                                            }

                                            boolean isPopup = response.optBoolean("data", false);
                                            if (isPopup) {
                                                showHangamePopupOfType(0);
                                            }
                                        }
                                    });
                                } else {
                                    // The server's message query parameter, when non-empty, is
                                    // appended in parentheses to the failure toast.
                                    String errMsg = uri.getQueryParameter("message");
                                    if (errMsg != null && errMsg.length() > 0) {
                                        Toast.makeText(CoinActivity.this, r.getString(R.string.billing_fail) + " (" + errMsg + ")", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(CoinActivity.this, r.getString(R.string.billing_fail), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        break;

                    // The billing activity closed without returning RESULT_OK, for example when
                    // the user backs out.
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(CoinActivity.this, r.getString(R.string.billing_cancel), Toast.LENGTH_SHORT).show();
                        break;

                    // Any other result code shows nothing, but onDataReady above has already run.
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.charge_coin_button:
            // A negative selectedIndex means no product is chosen, and the charge button then does
            // nothing.
            if (selectedIndex >= 0) {
                if (!AppConstants.IS_LOGGED_IN) {
                    showLoginPopup();
                } else {
                    // Guards against a selection past the end of a product list that was rebuilt
                    // with fewer entries.
                    if (selectedIndex < products.size()) {
                        final CoinProduct product = products.get(selectedIndex);
                        if (null != product) {
                            // Clears the previous order state and records the chosen product
                            // before the request. loginGuestDefault later reports selectedProduct
                            // as the purchased item.
                            pendingOrderId = 0;
                            targetItemSeq = null;
                            selectedProduct = product;
                            preselectedProductId = product.getProductId();
                            ApiRequests.orderProduct(CoinActivity.this, UserSession.getToken(), UserSession.getId(), preselectedProductId, product.getProductTypeString(), new ApiCallbacks.PagedObjectCallback() {
                                @Override
                                public void onComplete(JSONObject response) {
                                    String url = null;
                                    if (null != response) {
                                        JSONObject data = response.optJSONObject("data");
                                        if (null != data) {
                                            url = data.optString("orderSheetUrl");
                                            if (null != url && url.length() > 0) {
                                                // Uses paycoAccessToken from the response when
                                                // paycoLinkedUser is true, and the session token
                                                // otherwise. That token feeds the cookie parameters.
                                                String token = data.optBoolean("paycoLinkedUser", false) ? data.optString("paycoAccessToken") : UserSession.getToken();
                                                Map<String, String> cookieMap = UserSession.getCookieBakeParameter(CoinActivity.this, token, url);
                                                StringBuilder strBuilder = new StringBuilder();

                                                // Joins the cookie map as key=value pairs separated
                                                // by "&", in keySet order; e.g. {a=1, b=2} gives
                                                // "a=1&b=2".
                                                boolean first = true;
                                                for (String key : cookieMap.keySet()) {
                                                    if (first) {
                                                        first = false;
                                                    } else {
                                                        strBuilder.append("&");
                                                    }
                                                    strBuilder.append(key).append("=").append(cookieMap.get(key));
                                                }

                                                // The success URI goes in param_return_url and the
                                                // login URL plus the joined query goes in param_url.
                                                // The result comes back to onActivityResult under
                                                // 20003.
                                                Intent intent = new Intent(CoinActivity.this, NEIapActivity.class);
                                                String successUrl = "nebilres://orderSuccess";
                                                String paycoUrl = ServiceUrls.PaycoUrl.LOGIN.getUrl();
                                                intent.putExtra("param_return_url", successUrl);
                                                intent.putExtra("param_url", paycoUrl + "?" + strBuilder.toString());
                                                startActivityForResult(intent, 20003);
                                                // Returning here skips the failure toast below.
                                                return;
                                            }
                                        }
                                    }

                                    // Reached when the response, its data object or orderSheetUrl
                                    // is null or empty.
                                    Toast.makeText(CoinActivity.this, getResources().getString(R.string.billing_fail), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    // Unlike the success path, the preselected id is reset to -1
                                    // here, so no product stays preselected after a failed order.
                                    preselectedProductId = -1;
                                    targetItemSeq = null;
                                    pendingOrderId = 0;
                                    Toast.makeText(CoinActivity.this, getResources().getString(R.string.billing_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }
            break;
        case R.id.coin_history_button:
            if (!AppConstants.IS_LOGGED_IN) {
                showLoginPopup();
            } else {
                Intent intent = new Intent(this, CoinHistoryActivity.class);
                // REORDER_TO_FRONT brings an existing history screen forward instead of stacking a
                // second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onBackPressed() {
        // No extra handling; back navigation is left to the superclass.
        super.onBackPressed();
    }

    @Override
    public void updateItemStatus(int t) {
        // While paused, the analytics report is deferred by setting reloadPending. Otherwise
        // loginGuestDefault reports the selected product at once and clears it.
        Toast.makeText(this, getString(R.string.billing_success), Toast.LENGTH_SHORT).show();
        if (isPaused()) {
            reloadPending = true;
        } else {
            loginGuestDefault();
        }

        final String token = UserSession.getToken();
        final String userId = UserSession.getId();

        // Update user state (including coins)
        ApiRequests.getUserState(CoinActivity.this, token, userId, new ApiCallbacks.ObjectCallback() {
            @Override
            public void onComplete(final Object response) {
                UserStateVO stateVO = (UserStateVO) response;
                final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                if (null != model) {
                    model.setUserData(stateVO);
                }
                // Same refresh as the success branch of onActivityResult, but this path reserves
                // 3004 where that one reserves 3002.
                EventManager.getInstance().reserveDispatcher(3004, 2048, 2);
                CoinActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != model) {
                            TextView view = findViewById(R.id.coin_current);
                            if (view != null) {
                                long coinCount = model.getCoin();
                                view.setText(String.format("%,d", coinCount));
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                EventManager.getInstance().reserveDispatcher(3004, 2048, 2);
            }
        });

        // Update user profile (including grade)
        ApiRequests.getUserProfile(CoinActivity.this, token, userId, new ApiCallbacks.ObjectCallback() {
            @Override
            public void onComplete(final Object response) {
                UserInfoVO userInfo = (UserInfoVO) response;
                ComicoApplication app = (ComicoApplication) getApplicationContext();
                ComicoModel model = app.getModel();
                if (null != model) {
                    model.setUserProfile(userInfo);
                }
                EventManager.getInstance().reserveDispatcher(3004, 2048, 2);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                EventManager.getInstance().reserveDispatcher(3004, 2048, 2);
            }
        });

        ApiRequests.checkHangamePopup(this, token, userId, new ApiCallbacks.PagedObjectCallback() {
            @Override
            public void onComplete(JSONObject response) {
                if (null == response) {
                    return;
                }

                boolean isPopup = response.optBoolean("data", false);
                if (isPopup) {
                    showHangamePopupOfType(0);
                }
            }
        });

        // Cleared as soon as the three requests are sent, not when they complete.
        purchaseInProgress = false;
    }

    @Override
    protected void loginWithDefaults() {
        // The action bar is set up first, then reloadOnEvent starts the product and event fetches.
        actionBar = (ComicoActionBar) findViewById(R.id.coin_action_bar);
        actionBar.useNavigation(true);
        actionBar.setTitle(getString(R.string.coin));

        reloadOnEvent();
    }

    /**
     * Builds the scroller content. retryRegisterGuest must run before the product loop, because it
     * rebuilds products from the last fetched JSON.
     */
    @Override
    protected void loginWithStoredTokenDefault() {
        Resources r = getResources();
        // The charge button sits outside the scroller content, so its listener is set on the
        // activity view directly.
        findViewById(R.id.charge_coin_button).setOnClickListener(this);

        foldingScrollView = (FoldingScrollView) findViewById(R.id.myhome_coin_scroller);
        foldingScrollView.setOnMeasureFinishListener(this);

        ComicoApplication app = (ComicoApplication) getApplicationContext();
        ComicoModel model = app.getModel();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fill-viewport is off, so the content keeps its own height; onMeasureFinish pads it with
        // the spacer instead.
        foldingScrollView.setFillViewport(false);
        findViewById(R.id.charge_coin_button_container).setVisibility(View.VISIBLE);

        // Inflated with the scroller as parent for layout params but not attached; setExtraViews
        // at the end attaches it.
        contentLayout = (LinearLayout) inflater.inflate(R.layout.coin_scroller, foldingScrollView, false);
        spacer = (Space) contentLayout.findViewById(R.id.space_bottom);
        contentLayout.findViewById(R.id.coin_history_button).setOnClickListener(this);

        // Setup coin status info
        if (null != model) {

            long coins = model.getCoin();
            String coinsStr = String.format("%,d", coins);
            TextView counter = (TextView) contentLayout.findViewById(R.id.coin_current);
            counter.setText(coinsStr);
        }

        retryRegisterGuest();

        // One row per product. The index is passed so createProductView can mark the row at
        // selectedIndex as selected.
        itemContainer = (LinearLayout) contentLayout.findViewById(R.id.coin_product_list);
        for (int i = 0; i < products.size(); ++i) {
            View view = createProductView(i, itemContainer);
            view.setOnClickListener(productClickListener);
            itemContainer.addView(view);
        }

        ViewGroup bannerHolder = null;
        if (null != eventPageData) {
            // The banner list is restored before filtering, so banners removed on an earlier build
            // are back before the adult check runs.
            eventPageData.restoreList();
            ArrayList<BannerVO> bannerList = eventPageData.getBannerList();
            boolean showAdult = false;
            if (AppConstants.IS_LOGGED_IN && model.showAdultImage()) {
                showAdult = true;
            }
            // Adult banners stay only when the adult feature is on and a logged-in user's model
            // allows adult images; in every other case they are removed.
            if (!AppConstants.USE_ADULT_FEATURE || !showAdult) {
                // Hide adult banners
                if (eventPageData != null && bannerList != null) {
                    // Walks from the end so a removal never shifts an element that has not been
                    // visited yet.
                    int m = bannerList.size() - 1;
                    while (m >= 0) {
                        BannerVO vo = bannerList.get(m);
                        if (vo.isAdult) {
                            bannerList.remove(vo);
                        }
                        --m;
                    }
                }
            }
            int m = 0;
            // The banner header is built only when at least one banner is left; otherwise
            // bannerHolder stays null.
            if (m < bannerList.size()) {
                ViewGroup bannerContainer = (ViewGroup) inflater.inflate(R.layout.banner_separator_top, foldingScrollView, false);
                bannerHolder = bannerContainer;
                slideScrollView = (SlideScrollView) bannerContainer.findViewById(R.id.myhome_banner);
                slideScrollView.setEventData(bannerList);
                slideScrollView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click acts only when the clicked view's tag is a BannerVO.
                        Object tag = view.getTag();
                        if ((tag != null) && (tag instanceof BannerVO)) {
                            UserSession.handleEventClick(CoinActivity.this, (BannerVO) tag, ScreenCodes.MYHOME_COIN_CHARGE);
                        }
                    }
                });
            }
        }

        // One span instance serves all four descriptions.
        HyphenSpan hyphenSpan = new HyphenSpan(r.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding_half), r.getColor(R.color.color_gray_dark_2));

        TextView desc = (TextView) contentLayout.findViewById(R.id.coin_description_1);
        if (null != desc) {
            SpannableStringBuilder pdesc = new SpannableStringBuilder(r.getString(R.string.coin_description_1));
            // The span covers just the first character, so each description string must be at
            // least one character long, or setSpan throws.
            pdesc.setSpan(hyphenSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setText(pdesc);
        }

        desc = (TextView) contentLayout.findViewById(R.id.coin_description_2);
        if (null != desc) {
            SpannableStringBuilder pdesc = new SpannableStringBuilder(r.getString(R.string.coin_description_2));
            pdesc.setSpan(hyphenSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setText(pdesc);
        }

        desc = (TextView) contentLayout.findViewById(R.id.coin_description_3);
        if (null != desc) {
            SpannableStringBuilder pdesc = new SpannableStringBuilder(r.getString(R.string.coin_description_3));
            pdesc.setSpan(hyphenSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setText(pdesc);
        }

        desc = (TextView) contentLayout.findViewById(R.id.coin_description_4);
        if (null != desc) {
            SpannableStringBuilder pdesc = new SpannableStringBuilder(r.getString(R.string.coin_description_4));
            pdesc.setSpan(hyphenSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setText(pdesc);
        }

        // bannerHolder is null when there are no event data or no banners are left after
        // filtering.
        foldingScrollView.setExtraViews(bannerHolder, null, contentLayout);
    }

    @Override
    protected void reloadOnEvent() {
        // Listeners are removed before the fetches; onDataReady adds them back once the product
        // list arrives.
        removeEventListeners();

        // Type 2 is passed through unchanged as the third argument of the dispatch reserved when
        // the product request finishes.
        handleBillingState(2);
        loadCoinEvents(2);
    }

    @Override
    protected void handleBillingState(final int type) {
        String code = null;
        // billingState 1 and 2 map to a product-list code. Any other state leaves the code null
        // and sends no filter.
        if (billingState == 1) {
            code = "GG";
        } else if (billingState == 2) {
            code = "COMICO_BC";
        }

        String token = UserSession.getToken();
        String userId = UserSession.getId();
        ApiRequests.getCoinProductList(CoinActivity.this, token, userId, code, new ApiCallbacks.JsonArrayCallback() {
            @Override
            public void onComplete(JSONArray response) {
                productsJson = response;
                // The dispatch is reserved on error too. In that case productsJson keeps its
                // previous value.
                EventManager.getInstance().reserveDispatcher(21, 2072, type);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                EventManager.getInstance().reserveDispatcher(21, 2072, type);
            }
        });
    }

    @Override
    protected void onDataReady() {
        // Pre-select first option
        selectedIndex = 0;

        // Retrieve updated information from server
        String token = UserSession.getToken();
        String userId = UserSession.getId();
        // Unlike handleBillingState, this fetch passes no product-list code.
        ApiRequests.getCoinProductList(CoinActivity.this, token, userId, null, new ApiCallbacks.JsonArrayCallback() {
            @Override
            public void onComplete(JSONArray response) {
                productsJson = response;

                // While paused, rendering is deferred through renderPending, unless the activity
                // is finishing or destroyed. While visible, listeners are added on the UI thread.
                if (isPaused()) {
                    if (!(isDestroyed() || isFinishing())) {
                        renderPending = true;
                    }

                } else {
                    CoinActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addEventListeners();
                        }
                    });
                }
            }

            // On error productsJson and the listeners stay as they were.
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Error loading product list!
            }
        });
    }

    @Override
    protected void retryRegisterGuest() {
        // A null list leaves products unchanged. A non-null list replaces products entirely, and
        // an empty array therefore clears them.
        JSONArray list = productsJson;

        if (null != list) {
            products.clear();

            for (int i = 0; i < list.length(); ++i) {
                JSONObject obj = list.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so product positions can differ
                // from array positions.
                if (null != obj) {
                    products.add(new CoinProduct(obj));
                }
            }
        }
    }

    @Override
    protected View createProductView(int position, ViewGroup pg) {
        Resources r = getResources();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.coin_product_item_2, pg, false);
        // Every row gets the red selection background; the selected state set at the end decides
        // how it shows.
        view.setBackgroundDrawable(r.getDrawable(R.drawable.select_bg_red));

        CoinProduct product = products.get(position);
        ((TextView) view.findViewById(R.id.product_content)).setText(product.getProductDescription());

        TextView tv = (TextView) view.findViewById(R.id.coin_product_benefit);
        if (null != tv) {
            switch (product.getProductType()) {
                case 1: // Time-Limit items
                {
                    tv.setVisibility(View.VISIBLE);
                    // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
                    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int endMonth = month;
                    if (product.isTimeLimitEndNextMonth()) {
                        // The event term ends on next month
                        endMonth++;
                    }
                    // Wraps a December start into next year, e.g. month 12 with an end next month
                    // gives 13, which becomes 1.
                    if (endMonth > 12) {
                        endMonth -= 12;
                    }
                    tv.setText(r.getString(R.string.coin_benefit_time_limit, month, product.getTimeLimitStartDay(), endMonth, product
                            .getTimeLimitEndDay()));
                    tv.setBackgroundDrawable(r.getDrawable(R.drawable.round_rect_dard_blue_2));
                }
                break;

                case 2: // 1st purchase Items
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(r.getString(R.string.coin_benefit_first_purchase));
                    tv.setBackgroundDrawable(r.getDrawable(R.drawable.round_rect_orange_2));
                    break;

                default: // Normal items
                    tv.setVisibility(View.GONE);
                    break;
            }
        }

        tv = (TextView) view.findViewById(R.id.coin_product_price);
        if (null != tv) {
            tv.setTypeface(null, Typeface.NORMAL);
            SpannableString ss = null;

            // The cast truncates, and the comparison below tells whole prices from fractional
            // ones; e.g. 1200.0 is whole and 4.99 is not.
            int price = (int) product.getPrice();
            String unit = product.getCurrenyUnit();
            if ((float) price == product.getPrice()) {
                if (unit.equals("KRW")) {
                    String krw = getString(R.string.krw);
                    String str = String.format("%,d %s", price, krw);
                    int idx = str.indexOf(krw);

                    ss = new SpannableString(str);
                    // KRW puts the unit after the number, so only the text before the unit is
                    // bolded, e.g. "1,200 " followed by the krw string.
                    if (idx > 0)
                        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, idx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // For other units the unit comes first. Bolding starts one character past the
                    // unit to skip the space, e.g. "USD 5" bolds "5".
                    String str = String.format("%s %,d", unit, price);
                    int idx = str.indexOf(unit);

                    ss = new SpannableString(str);
                    if (idx >= 0)
                        ss.setSpan(new StyleSpan(Typeface.BOLD), idx + unit.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Fractional prices always show two decimals, e.g. 4.99 in USD gives "USD 4.99"
                // with "4.99" in bold.
                String str = String.format("%s %.2f", unit, product.getPrice());
                int idx = str.indexOf(unit);

                ss = new SpannableString(str);
                if (idx >= 0)
                    ss.setSpan(new StyleSpan(Typeface.BOLD), idx + unit.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (null != ss && ss.length() > 0) {
                tv.setText(ss);
            }
        }

        // Marks the row at selectedIndex, which onDataReady sets to 0.
        view.setSelected(position == selectedIndex);
        view.setTag(product);
        return view;
    }

    @Override
    protected void loginGuestDefault() {
        // With no selected product nothing is reported, and only the clearing below runs.
        if (null != selectedProduct) {
            CoinProduct product = selectedProduct;
            String productName = product.getProductName();
            float price = product.getPrice();
            String unit = product.getCurrenyUnit();

            // Game analytics
            int ret = GameAnalytics.tracePurchase(productName, price, price, unit, 0);
            // A non-zero result is only logged and does not stop the other reports.
            if (ret != 0) {
                AppLog.d("Analytics purchase coin error - " + GameAnalytics.getResultMessage(ret));
            }

            // Facebook Analytics
            AppEventsLogger logger = AppEventsLogger.newLogger(CoinActivity.this);
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, productName);
            // Currency.getInstance throws IllegalArgumentException when the unit is not an ISO
            // 4217 code.
            logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(unit), parameters);

            // The history result decides in purchaseCallback whether a first or a repeat purchase
            // event is sent.
            ApiRequests.getCoinHistory(CoinActivity.this, UserSession.getToken(), UserSession.getId(), purchaseCallback);

            // Singular Analytics
            Singular.revenue("USD", (double) price);

            // Ace Analytics
            com.cyvirio.android.acetm.data.Product product2 = new com.cyvirio.android.acetm.data.Product(product.getProductDescription(), productName, new Double(price), 1);
            product2.addOption(new com.cyvirio.android.acetm.data.Product.ProductOption(productName, product.getProductTypeString(), 1));
            com.cyvirio.android.acetm.AceTracker.buyList(CoinActivity.this, "", "", (double) price, product2);
        }

        // Cleared so the same purchase is not reported a second time.
        selectedProduct = null;
    }
}
