/*
 * Hosts AutoPaymentWebFragment and passes it the bill id, reserved order number, order sheet URL
 * and access token from the launching intent. The result stays RESULT_CANCELED unless
 * onOrderSuccess runs and the completion API call then succeeds, in which case RESULT_OK carries
 * the success URL. Back presses step back through the fragment's web history before closing the
 * activity.
 */
package com.pridalio.comico.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebView;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.fragment.AutoPaymentWebFragment;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;

public class AutoPaymentActivity extends BaseActivity {
    public static final String ORDER_COMPLETE_URL = "autopayment://orderSuccess";
    public static final String ORDER_CANCEL_URL = "autopayment://orderCancel";
    public static String TAG_AUTO_PAYMENT_FRAGMENT = "auto_payment_fragment";
    public static String TAG_BILL_ID = "bill_id";
    public static String TAG_RESERVE_ORDER_NUMBER = "reserve_order_number";
    public static String TAG_ORDER_SHEET_URL = "order_sheet_url";
    public static String TAG_PAYCO_ACCESS_TOKEN = "payco_access_token";
    private final String className = AutoPaymentActivity.class.getSimpleName();
    private ComicoActionBar actionBar;
    /**
     * -1 means no bill id was passed, and refreshPaycoAuthState finishes the activity in that
     * case.
     */
    private long billId = -1;
    private String reserveOrderNumber = null;
    private String orderSheetUrl = null;
    private String paycoAccessToken = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be read before refreshPaycoAuthState builds the fragment, because it
        // copies them into the fragment's bundle.
        readArguments(getIntent());

        setContentView(R.layout.blank_for_fragment);
        refreshPaycoAuthState();
        loginWithDefaults();
    }

    @Override
    public void onBackPressed() {
        loginWithStoredToken(false);
    }

    @Override
    protected ComicoActionBar getComicoActionBar() {
        return actionBar;
    }

    /**
     * Leaves the defaults in place when the intent has no extras.
     */
    private void readArguments(Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            billId = bundle.getLong(TAG_BILL_ID, -1);
            reserveOrderNumber = bundle.getString(TAG_RESERVE_ORDER_NUMBER, null);
            orderSheetUrl = bundle.getString(TAG_ORDER_SHEET_URL, null);
            paycoAccessToken = bundle.getString(TAG_PAYCO_ACCESS_TOKEN, null);
        }
    }

    /**
     * Sets up the title bar and presets RESULT_CANCELED so that every early finish reports a
     * cancel. It then either finishes for a missing bill id or puts the web fragment into
     * overlay_layout under TAG_AUTO_PAYMENT_FRAGMENT, which loginWithStoredToken later looks up by
     * tag.
     */
    private void refreshPaycoAuthState() {
        actionBar = (ComicoActionBar) findViewById(R.id.fragment_action_bar);
        actionBar.setTitle(getResources().getString(R.string.auto_payment));
        setResult(RESULT_CANCELED);
        if (billId < 0) {
            finish();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            Fragment fragment = new AutoPaymentWebFragment();
            Bundle bundle = new Bundle();
            bundle.putLong(TAG_BILL_ID, billId);
            bundle.putString(TAG_RESERVE_ORDER_NUMBER, reserveOrderNumber);
            bundle.putString(TAG_ORDER_SHEET_URL, orderSheetUrl);
            bundle.putString(TAG_PAYCO_ACCESS_TOKEN, paycoAccessToken);
            fragment.setArguments(bundle);
            // replace leaves at most one fragment in the container.
            transaction.replace(R.id.overlay_layout, fragment, TAG_AUTO_PAYMENT_FRAGMENT);
            transaction.commit();
        }
    }

    private void loginWithDefaults() {
    }

    /**
     * Handles back for the web fragment. It finishes when usePaycoLogout is true or the page has
     * no URL, goes back one page when the history allows, and otherwise finishes. It returns true
     * when the fragment was found and false when it is absent.
     */
    private boolean loginWithStoredToken(boolean usePaycoLogout) {
        boolean isProcessed = false;

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_AUTO_PAYMENT_FRAGMENT);
        if (fragment instanceof AutoPaymentWebFragment) {
            AutoPaymentWebFragment webFragment = (AutoPaymentWebFragment) fragment;
            isProcessed = true;

            if (usePaycoLogout) {
                finish();
            } else {
                WebView webView = webFragment.getWebView();
                if (webView != null) {
                    if (webView.getUrl() == null) {
                        finish();
                        return true;
                    }

                    if (webView.canGoBack()) {
                        webView.goBack();
                        return isProcessed;
                    }

                    finish();
                }
            }
        }

        return isProcessed;
    }

    /**
     * Takes autoPaymentCertifyKey from the success URL's query and sends it with the bill id and
     * order number to the completion API. For example, a URL ending in ?autoPaymentCertifyKey=abc
     * gives "abc", and a missing parameter is sent as null.
     */
    public void onOrderSuccess(final String url) {
        final Uri uri = Uri.parse(url);
        final String certifyKey = uri.getQueryParameter("autoPaymentCertifyKey");
        ApiRequests.purchaseFixedChargeAutoPaymentItemComplete(this, UserSession.getToken(), UserSession.getId(), billId, reserveOrderNumber, certifyKey, new ApiCallbacks.PagedObjectCallback() {
            @Override
            public void onComplete() {
                Intent intent = new Intent();
                intent.setData(uri);
                // Only a completed server call sets RESULT_OK, with the success URL as data; an
                // error finishes with the preset RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(int code_error, String message) {
                finish();
            }
        });
    }

    /**
     * Finishes with the RESULT_CANCELED set in refreshPaycoAuthState.
     */
    public void onOrderCancel(String url) {
        finish();
    }
}
