/*
 * Runs one rewarded video ad and returns the outcome through the activity result. In ticket mode
 * it asks the server for a request key for a title and article, starts an ad session to get an ad
 * key, loads and shows the watch-once ad, and on close reports the watch time to the server. Point
 * mode follows the same chain with the point endpoints and returns the granted point totals. Each
 * step is an asynchronous callback that starts the next one, and the keys and start time pass
 * between steps through fields. Each failure path ends the activity with AD_RESULT_ERROR and an
 * error code extra.
 */
package com.pridalio.comico.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.pridalio.android.logncrash.ToastLog;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.CustomProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMovieActivity extends BaseActivity {
    public static final String EXTRA_KEY_AD_MODE = "admode";
    public static final String EXTRA_KEY_ERROR_CODE = "errorcode";
    public static final String EXTRA_KEY_TITLE_ID = "titleid";
    public static final String EXTRA_KEY_ARTICLE_ID = "articleid";
    /**
     * Mode values read from EXTRA_KEY_AD_MODE; a missing extra falls back to
     * AD_MODE_ONETIMETICKET.
     */
    public static final int AD_MODE_ONETIMETICKET = 0;
    public static final int AD_MODE_GET_POINT = 1;
    /**
     * Passed to setResult as the result code. AD_RESULT_ERROR is 0, the same value as
     * Activity.RESULT_CANCELED, so a finish without setResult also reads as an error to the
     * caller.
     */
    public static final int AD_RESULT_ERROR = 0;
    public static final int AD_RESULT_SUCCESS = 1;
    public static final int AD_RESULT_SKIPPED = 2;
    /**
     * Extra keys used by finishWithPoints. EXTRA_KEY_POINT is also the JSON field name read from
     * the point finish response, while the other two totals are read under camel-case names.
     */
    public static final String EXTRA_KEY_POINT = "point";
    public static final String EXTRA_KEY_CHARGE_POINT = "chargepoint";
    public static final String EXTRA_KEY_EXPIRE_POINT = "expirepoint";

    protected com.google.android.gms.ads.reward.RewardedVideoAd rewardedVideoAd;
    protected com.google.android.gms.ads.reward.RewardedVideoAdListener rewardedVideoListener;
    protected int adMode;
    protected int titleId;
    protected int articleId;

    /**
     * Set when the ad-start call succeeds. The close handler subtracts it from the current time to
     * get the whole seconds watched.
     */
    protected long adStartTime;
    /**
     * Key from the access-key request, sent on to the ad-start call.
     */
    protected String requestAccessKey;
    /**
     * Key from the ad-start response, sent to the ad-finish call; the ad is loaded only when this
     * key is non-empty.
     */
    protected String adAccessKey;

    /**
     * Set by every finishing path and by back press, so an ad that finishes loading late is not
     * shown on a closing activity.
     */
    protected boolean isExiting;
    /**
     * True from load until close; while it is true, back presses are ignored.
     */
    protected boolean isAdLoaded;

    protected com.google.android.gms.ads.AdRequest adRequest;
    /**
     * Reward granted during the current play. It is cleared when a video starts and checked on
     * close to tell a rewarded view from a skip.
     */
    protected com.google.android.gms.ads.reward.RewardItem rewardItem;

    private CustomProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.admovie_activity);

        progressBar = (CustomProgressBar) findViewById(R.id.custom_progress_bar);

        // The SDK is initialised before the rewarded instance is fetched. Without an instance
        // nothing can play, so the activity ends at once with code -9000 before the intent is
        // read.
        MobileAds.initialize(this, AppConfig.getAdmobAppId());
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        if (rewardedVideoAd == null) {
            AppLog.d("RewardedVideoAd initialize fail");
            showHangameDialog(AD_RESULT_ERROR, -9000);
            return;
        }
        // handleIntent only starts asynchronous requests, so the progress bar shown next stays up
        // until an ad callback hides it.
        handleIntent(getIntent());
        AppLog.i("mRootView11 :: " + progressBar);
        loginWithStoredToken(true);
        isExiting = false;
        isAdLoaded = false;
    }

    /**
     * Reads the mode, builds the ad request and installs the mode's listener before starting the
     * mode's key request, so both exist by the time an ad can load. A null intent or an unknown
     * mode ends the activity with error code -9000.
     */
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            adMode = intent.getIntExtra(EXTRA_KEY_AD_MODE, AD_MODE_ONETIMETICKET);

            refreshPaycoAuthState();
            loginWithDefaults();

            switch (adMode) {
                case AD_MODE_ONETIMETICKET: {
                    // Missing title or article extras default to 0 and are sent to the server as
                    // they are.
                    titleId = intent.getIntExtra(EXTRA_KEY_TITLE_ID, 0);
                    articleId = intent.getIntExtra(EXTRA_KEY_ARTICLE_ID, 0);
                    loginWithStoredTokenDefault();
                    return;
                }
                case AD_MODE_GET_POINT: {
                    retryRegisterGuest();
                    return;
                }
                default:
                    AppLog.d("Invalid Admovie mode");
                    showHangameDialog(AD_RESULT_ERROR, -9000);
                    return;
            }
        } else {
            AppLog.d("Invalid Admovie intent");
            showHangameDialog(AD_RESULT_ERROR, -9000);
        }
    }

    /**
     * Builds a default AdRequest with no targeting; both loadAd calls reuse it.
     */
    protected void refreshPaycoAuthState() {
        com.google.android.gms.ads.AdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        adRequest = adRequestBuilder.build();
    }


    /**
     * Picks one of two listeners by adMode and registers it on the rewarded ad. The two listeners
     * differ only in which finish endpoint they call on close and in how they turn its response
     * into a result.
     */
    protected void loginWithDefaults() {
        if (adMode == AD_MODE_ONETIMETICKET) {
            rewardedVideoListener = new com.google.android.gms.ads.reward.RewardedVideoAdListener() {

                @Override
                public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                    AdMovieActivity.this.rewardItem = rewardItem;
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    // An ad that loads after a finishing path or a back press is not shown.
                    if (!isExiting) {
                        isAdLoaded = true;
                        rewardedVideoAd.show();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoStarted() {
                    AppLog.d("Admovie : Reward video started");
                    // Clears any reward from an earlier play so that only a reward granted during
                    // this video counts; the progress bar is hidden now that the video is on
                    // screen.
                    rewardItem = null;
                    loginWithStoredToken(false);
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    isAdLoaded = false;
                    AppLog.d("Admovie : Reward video closed");
                    loginWithStoredToken(false);

                    // A reward with a positive amount means the user earned it. Otherwise the
                    // close is returned as AD_RESULT_SKIPPED without any server call.
                    if (rewardItem != null && rewardItem.getAmount() > 0) {

                        // Whole seconds since the ad-start response, truncated; for example,
                        // 35,400 ms gives 35.
                        int watchTime = (int) ((System.currentTimeMillis() - adStartTime) / 1000);
                        ApiRequests.adFinishForOnetimeTicket(AdMovieActivity.this, UserSession.getToken(), UserSession.getId(), adAccessKey, watchTime, new ApiCallbacks.PagedObjectCallback() {
                            @Override
                            public void onComplete(String result) {
                                super.onComplete(result);
                                finishWithResult(AD_RESULT_SUCCESS);
                            }

                            @Override
                            public void onError(int code_error, String message) {
                                super.onError(code_error, message);
                                // Server errors are passed back with the server's own code.
                                showHangameDialog(AD_RESULT_ERROR, code_error);
                            }
                        });
                    } else {
                        finishWithResult(AD_RESULT_SKIPPED);
                    }
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    AppLog.d("Admovie : Reward video left application");
                    loginWithStoredToken(false);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    ToastLog.debug("AD_MODE_ONETIMETICKET : Reward video fail to load :: " + errorCode);
                    AppLog.d("Reward video fail to load");
                    loginWithStoredToken(false);
                    // Load failures use error code -2, distinct from the -9000 used by the key and
                    // parse paths.
                    showHangameDialog(AD_RESULT_ERROR, -2);
                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            };

        } else if (adMode == AD_MODE_GET_POINT) {
            // Same flow as the ticket listener, but the close handler calls the point finish
            // endpoint and returns point totals.
            rewardedVideoListener = new com.google.android.gms.ads.reward.RewardedVideoAdListener() {

                @Override
                public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                    AdMovieActivity.this.rewardItem = rewardItem;
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    if (!isExiting) {
                        isAdLoaded = true;
                        rewardedVideoAd.show();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoStarted() {
                    AppLog.d("Admovie : Reward video started");
                    rewardItem = null;
                    loginWithStoredToken(false);
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    isAdLoaded = false;
                    AppLog.d("Admovie : Reward video closed");
                    loginWithStoredToken(false);
                    if (rewardItem != null && rewardItem.getAmount() > 0) {

                        int watchTime = (int) ((System.currentTimeMillis() - adStartTime) / 1000);
                        ApiRequests.adFinishForPoints(AdMovieActivity.this, UserSession.getToken(), UserSession.getId(), adAccessKey, watchTime, new ApiCallbacks.PagedObjectCallback() {

                            @Override
                            public void onComplete(String result) {
                                super.onComplete(result);
                                try {
                                    // Expects a data object in the response, and any total missing
                                    // from it defaults to 0. A body that is not JSON ends the
                                    // activity with error -9000.
                                    JSONObject json = new JSONObject(result);
                                    if (json.has("data")) {
                                        JSONObject dataJson = json.getJSONObject("data");

                                        // Reads the field named by EXTRA_KEY_POINT, so changing
                                        // that constant also changes which JSON field is read.
                                        int point = dataJson.optInt(EXTRA_KEY_POINT, 0);
                                        int chargePoint = dataJson.optInt("chargePoint", 0);
                                        int expirePoint = dataJson.optInt("expirePoint", 0);
                                        finishWithPoints(AD_RESULT_SUCCESS, point, chargePoint, expirePoint);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showHangameDialog(AD_RESULT_ERROR, -9000);
                                }
                            }

                            @Override
                            public void onError(int code_error, String message) {
                                super.onError(code_error, message);
                                showHangameDialog(AD_RESULT_ERROR, code_error);
                            }
                        });
                    } else {
                        finishWithResult(AD_RESULT_SKIPPED);
                    }
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    AppLog.d("Admovie : Reward video left application");
                    loginWithStoredToken(false);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    AppLog.d("Admovie : Reward video fail to load");
                    ToastLog.debug("AD_MODE_GET_POINT : Reward video fail to load) ::" + errorCode);
                    loginWithStoredToken(false);
                    showHangameDialog(AD_RESULT_ERROR, -2);
                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            };

        }

        // The listener is registered before any loadAd call, because the key requests that lead to
        // loading start only after this returns.
        rewardedVideoAd.setRewardedVideoAdListener(rewardedVideoListener);
    }

    /**
     * Starts a ticket ad session with the request key, title and article. On success it records
     * the start time, stores the returned ad key and loads the watch-once ad unit, which the
     * listener shows once it has loaded. An empty key ends the activity with error -9000.
     */
    private void addEventListeners() {
        ApiRequests.adStartForOnetimeTicket(this, UserSession.getToken(), UserSession.getId(), requestAccessKey, titleId, articleId, new ApiCallbacks.PagedObjectCallback() {
            @Override
            public void onComplete(String result) {
                super.onComplete(result);

                // Recorded before the response is parsed and before the ad loads, so the reported
                // watch time includes the ad's load time.
                adStartTime = System.currentTimeMillis();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("data")) {
                        JSONObject dataJson = json.getJSONObject("data");
                        adAccessKey = dataJson.optString("accessKey", "");
                        if (!TextUtils.isEmpty(adAccessKey)) {
                            rewardedVideoAd.loadAd(AppConfig.getAdmobWatchOnceUnitId(), adRequest);
                        } else {
                            showHangameDialog(AD_RESULT_ERROR, -9000);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showHangameDialog(AD_RESULT_ERROR, -9000);
                }
            }

            @Override
            public void onError(int code_error, String message) {
                super.onError(code_error, message);
                showHangameDialog(AD_RESULT_ERROR, code_error);
            }
        });
    }

    /**
     * Point-mode counterpart of addEventListeners: it starts a point ad session without a title or
     * article and loads the get-point ad unit.
     */
    private void removeEventListeners() {
        ApiRequests.adStartForPoints(this, UserSession.getToken(), UserSession.getId(), requestAccessKey, new ApiCallbacks.PagedObjectCallback() {
            @Override
            public void onComplete(String result) {
                super.onComplete(result);

                adStartTime = System.currentTimeMillis();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("data")) {
                        JSONObject dataJson = json.getJSONObject("data");
                        adAccessKey = dataJson.optString("accessKey", "");
                        if (!TextUtils.isEmpty(adAccessKey)) {
                            rewardedVideoAd.loadAd(AppConfig.getAdmobGetPointUnitId(), adRequest);
                        } else {
                            showHangameDialog(AD_RESULT_ERROR, -9000);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showHangameDialog(AD_RESULT_ERROR, -9000);
                }
            }

            @Override
            public void onError(int code_error, String message) {
                super.onError(code_error, message);
                showHangameDialog(AD_RESULT_ERROR, code_error);
            }
        });
    }

    /**
     * Back acts only before an ad has loaded. It marks the activity as exiting, so an ad that
     * loads later is not shown, and returns AD_RESULT_SKIPPED. While an ad is loaded, the press is
     * consumed and ignored, since super is not called.
     */
    @Override
    public void onBackPressed() {
        if (!isAdLoaded) {
            isExiting = true;
            loginWithStoredToken(false);
            finishWithResult(AD_RESULT_SKIPPED);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the SDK returned no instance in onCreate.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }

    /**
     * First step of ticket mode: it asks for a request key for the title and article. Only a
     * response whose data holds accessKey goes on to addEventListeners.
     */
    protected void loginWithStoredTokenDefault() {
        ApiRequests.adGetAccessKeyForOnetimeTicket(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, new ApiCallbacks.PagedObjectCallback() {

            @Override
            public void onComplete(String result) {
                super.onComplete(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("data")) {
                        JSONObject dataJson = json.getJSONObject("data");
                        if (dataJson.has("accessKey")) {
                            requestAccessKey = dataJson.optString("accessKey", "");
                            addEventListeners();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showHangameDialog(AD_RESULT_ERROR, -9000);
                }
            }

            @Override
            public void onError(int code_error, String message) {
                super.onError(code_error, message);
                showHangameDialog(AD_RESULT_ERROR, code_error);
            }
        });
    }

    /**
     * First step of point mode: it gets a request key for the current user and passes it on to
     * removeEventListeners.
     */
    protected void retryRegisterGuest() {
        ApiRequests.adGetAccessKeyForPoints(this, UserSession.getToken(), UserSession.getId(), new ApiCallbacks.PagedObjectCallback() {

            @Override
            public void onComplete(String result) {
                super.onComplete(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("data")) {
                        JSONObject dataJson = json.getJSONObject("data");
                        if (dataJson.has("accessKey")) {
                            requestAccessKey = dataJson.optString("accessKey", "");
                            removeEventListeners();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showHangameDialog(AD_RESULT_ERROR, -9000);
                }
            }

            @Override
            public void onError(int code_error, String message) {
                super.onError(code_error, message);
                showHangameDialog(AD_RESULT_ERROR, code_error);
            }
        });
    }

    /**
     * Shows the progress bar when isShow is true and hides it otherwise; it does nothing if the
     * bar was not found in onCreate.
     */
    protected void loginWithStoredToken(boolean isShow) {
        if (progressBar != null) {
            if (isShow) {
                progressBar.show();
            } else {
                progressBar.hide();
            }
        }
    }

    /**
     * Reports whether the progress bar is showing, or false when there is no bar.
     */
    protected boolean loginGuestDefault() {
        return progressBar != null ? progressBar.isShow() : false;

    }

    /**
     * Ends with a bare result code and no data. isExiting stops any pending ad from being shown.
     */
    protected void finishWithResult(int resultCode) {
        setResult(resultCode);
        isExiting = true;
        finish();
    }

    /**
     * Finishes at once, returning resultCode with errorCode under EXTRA_KEY_ERROR_CODE; no dialog
     * is created here.
     */
    protected void showHangameDialog(int resultCode, int errorCode) {
        Intent data = new Intent();
        data.putExtra(EXTRA_KEY_ERROR_CODE, errorCode);
        setResult(resultCode, data);
        isExiting = true;
        finish();
    }

    /**
     * Returns the three point totals from the point finish response as int extras.
     */
    protected void finishWithPoints(int resultCode, int point, int chargePoint, int expirePoint) {
        Intent data = new Intent();
        data.putExtra(EXTRA_KEY_POINT, point);
        data.putExtra(EXTRA_KEY_CHARGE_POINT, chargePoint);
        data.putExtra(EXTRA_KEY_EXPIRE_POINT, expirePoint);
        setResult(resultCode, data);
        isExiting = true;
        finish();
    }
}
