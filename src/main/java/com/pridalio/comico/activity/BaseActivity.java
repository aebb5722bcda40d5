package com.pridalio.comico.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.singular.sdk.Singular;
import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.iap.exception.InAppPurchaseException;
import com.pridalio.android.paycoid.LoginCallback;
import com.pridalio.android.paycoid.LogoutCallback;
import com.pridalio.android.paycoid.PaycoException;
import com.pridalio.android.paycoid.LoginResult;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.pointmission.PointActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.api.ComicoUrls;
import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.ApiCallbacks.DownloadListener;
import com.pridalio.comico.ApiCallbacks.JsonArrayCallback;
import com.pridalio.comico.ApiCallbacks.JsonObjectCallback;
import com.pridalio.comico.ApiCallbacks.ObjectCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.ApiCallbacks.SimplePagedCallback;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.Banner;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.CoinProduct;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.SalePackageListVO.SalePackage;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.UserInfoVO;
import com.pridalio.comico.data.UserStateVO;
import com.pridalio.comico.dialog.AdultAuthDialog;
import com.pridalio.comico.dialog.DeviceManageDialog;
import com.pridalio.comico.dialog.DeviceManageDialog.OnDeleteDeviceResultListener;
import com.pridalio.comico.dialog.EventReceiveAgreeDialog;
import com.pridalio.comico.dialog.HangameDialog;
import com.pridalio.comico.dialog.ImageQualityDialog;
import com.pridalio.comico.dialog.RegistTagDialog;
import com.pridalio.comico.dialog.RegistTagDialog.OnTextChangeListener;
import com.pridalio.comico.fragment.WebPageFragment.PageType;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.EventManager.EventData;
import com.pridalio.comico.manager.EventManager.EventListener;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.manager.PreferenceManager;
import com.pridalio.comico.manager.PreferenceManager.Preferences;
import com.pridalio.comico.manager.VibrationManager;
import com.pridalio.comico.provider.AuthServiceProvider;
import com.pridalio.comico.provider.IapServiceProvider;
import com.pridalio.comico.provider.ProviderListener;
import com.pridalio.comico.provider.PurchaseItem;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.InstagramUtil;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.RollingTabBar;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity implements OnDismissListener, OnDeleteDeviceResultListener, ProviderListener, EventListener {
	public static final int PERMISSION_DELAY_TIME = 1000; // 1000ms

	private final String simpleClassName = this.getClass().getSimpleName();

	final protected int requestCode = 100;

	/**
	 * Own destroyed flag, raised at the start of onDestroy and returned by the isDestroyed
	 * override, so the guards across this class already see true before super.onDestroy runs.
	 */
	private boolean destroyed = false;
	/**
	 * Starts true and flips to false only in onResume. While it is true, server error callbacks
	 * park their popup in the pending fields instead of showing it, and showHangameDialog and
	 * DeviceLoginCallback defer their dialogs.
	 */
	private boolean paused = true;
	/**
	 * Set while a network error popup is up, so a repeated event 14 does not stack a second one.
	 * It is reset when the popup's button is pressed, or at once when the popup is suppressed.
	 */
	private boolean networkPopupShowing = false;
	/**
	 * Raised when event 14 reaches this activity as the top screen and no network popup is already
	 * showing; isNetworkError reports it and nothing in this class sets it back to false.
	 */
	private boolean networkError = false;
	/**
	 * Set through setSuppressNetworkPopup; with true, event 14 still raises networkError but shows
	 * no popup.
	 */
	private boolean suppressNetworkPopup = false;
	/**
	 * Set by markPendingRefresh and consumed in onResume, but only when the running class is
	 * MyHomeSubActivity.
	 */
	private boolean pendingRefresh = false;

	private boolean requestPending = false;
	private boolean deviceManagePending = false;
	/**
	 * A parked popup. onResume shows it only when this flag is set, the message is non-null and
	 * pendingDispatchId is 0 or more, then clears all four fields whether or not it showed
	 * anything.
	 */
	private boolean popupPending = false;
	private String pendingPopupMessage = null;

	/**
	 * Where to go after a successful login: a banner event or a page id. They are set by the
	 * requestLogin overloads (each clears the other) and consumed at the end of
	 * LoginSuccessCallback, and most failure paths set both back to null.
	 */
	private BannerVO pendingEventData = null;
	private String pendingPageId = null;
	/**
	 * -1 means nothing parked. pendingDispatchId is the event dispatched when the parked popup's
	 * OK is pressed, and a pendingErrorCode of -6002 makes onResume show the coin-lack popup
	 * instead of the plain message.
	 */
	private int pendingDispatchId = -1;
	private int pendingErrorCode = -1;
	/**
	 * Hangame popup type held back while paused. showHangameDialog stores it and resets it to -1
	 * when it actually shows, and onResume replays any value of 0 or more.
	 */
	private int pendingHangameType = -1;
	/**
	 * Busy guard for the purchase and rental methods, which refuse to start while it is above 0. A
	 * single batch request sets it to 1 and purchasePackages sets it to the number of packages;
	 * each success or error callback takes one off.
	 */
	private int pendingRequestCount = 0;

	/**
	 * Counts orderNComplete replies in onQueriedIncompletedItems. It is reset to 0 at the start of
	 * each pass and compared with the number of incompleted items.
	 */
	private int completedPurchaseCount = 0;

	/**
	 * Single progress dialog reference; dismissProgressDialog dismisses it and nulls it, and
	 * hasProgressDialog reports whether one is held.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Static so every screen sees it: true from requestLogout until the logout request answers,
	 * whether it succeeds or fails.
	 */
	protected static boolean loggingOut = false;

	/**
	 * Static guard shared by every activity; performLogin returns at once while it is true. It is
	 * cleared by events 10, 12 and 13, requestFinish, onDeleteFailed, the -1001 registration
	 * branch, the OK of a popup replayed in onResume, and destroying the main home screen.
	 */
	private static boolean loginInProgress = false;

	/**
	 * Object carried by the DeviceLoginCallback that hit error -4013. It is kept so
	 * onDeleteSucceed can retry device registration with the same object once the user frees a
	 * slot; onDeleteFailed drops it.
	 */
	private Object pendingDeviceObject = null;

	/**
	 * Created in initTwitterSdk. onActivityResult forwards every result to it so the library can
	 * finish its own sign-in flow.
	 */
	private TwitterAuthClient twitterAuthClient;
	private BroadcastReceiver tweetReceiver;

	/**
	 * Handles the push broadcast registered in onCreate. A screen that is paused, finishing or
	 * destroyed ignores it, so only a resumed screen toasts the message and vibrates for 500 ms;
	 * when the extras carry isbadge true, event 19 is dispatched as well.
	 */
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isPaused() == true || isFinishing() == true || isDestroyed() == true) { return; }
			String newMessage = intent.getExtras().getString("message");
			boolean showNoti = intent.getExtras().getBoolean("isbadge");
			Toast.makeText(context, newMessage, Toast.LENGTH_LONG).show();
			VibrationManager.getInstance().vibe(BaseActivity.this, 500L);
			if (showNoti == true) {
				EventManager.getInstance().dispatcher(19);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyUserLocale();
		// Paired with unregisterReceiver in onDestroy, so the receiver lives for the whole
		// activity and the paused check inside it does the filtering.
		registerReceiver(messageReceiver, new IntentFilter("com.pridalio.comico.push.DISPLAY_MESSAGE"));
		// Paired with removeEventListeners in onDestroy. That method removes event 14 as well,
		// even though download mode skips adding it here.
		addEventListeners();

		// Both SDKs are initialised in every activity's onCreate; initTwitterSdk also creates the
		// TwitterAuthClient that onActivityResult forwards results to.
		initFacebookSdk();
		initTwitterSdk();
	}

	@Override
	protected void onPause() {
		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();

		// Analytics sessions end only when the model is initialized or the app is not in download
		// mode. SplashActivity never ends an IgawCommon session, matching onResume, which never
		// starts one there.
		if (model.isInitialized() || model.isDownloadMode() == false) {
			if (this.getClass().equals(SplashActivity.class) == false) {
				IgawCommon.endSession();
			}
			AppEventsLogger.deactivateApp(this, AppConfig.getFacebookAppId());
		}

		// GameAnalytics reports failure as a non-zero result, which is only logged; pausing
		// carries on either way.
		int ret = GameAnalytics.traceDeactivation(this);
		if (ret != 0) {
			AppLog.d("Analytics traceDeactivation failed - " + GameAnalytics.getResultMessage(ret));
		}

		super.onPause();
		// Marked paused only after the platform pause. From here until the next onResume, error
		// callbacks park their popups.
		this.paused = true;
	}

	/**
	 * Re-entry point of every screen: it guards against an uninitialized model, restarts
	 * analytics, refreshes a stale daily login, then replays whatever popups and dialogs were
	 * parked while paused. The order matters: paused is cleared before the replays, so the dialogs
	 * they open are shown rather than parked again by showHangameDialog's own paused check.
	 */
	@Override
	protected void onResume() {
		System.gc();
		super.onResume();

		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();

		// In download mode the screen is just unpaused and any parked popup is discarded unshown.
		// Analytics, the login refresh and the deferred device and Hangame dialogs are all
		// skipped.
		if (model.isDownloadMode() == true) {
			this.paused = false;
			this.popupPending = false;
			this.pendingPopupMessage = null;
			this.pendingDispatchId = -1;
			this.pendingErrorCode = -1;
		} else {
			// An uninitialized model sends every screen except the listed entry screens back to
			// SplashActivity, unless the application reports a normal launch. Request times on the
			// model are cleared before the redirect.
			if (model.isInitialized() == false) {
				Class<? extends BaseActivity> cls = this.getClass();
				if (cls.equals(SplashActivity.class) == false && cls.equals(TutorialActivity.class) == false && cls.equals(RegistrationActivity.class) == false && cls.equals(LoginWebActivity.class) == false && cls.equals(EventReceiveAgreeDialog.class) == false && ((ComicoApplication) getApplicationContext()).isNormalLaunch() == false) {
					model.clearAllRequestTime();
					Intent intent = new Intent(this, SplashActivity.class);
					// CLEAR_TOP removes any screens above an existing SplashActivity instance.
					// This screen then finishes and returns early, leaving paused true.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					return;
				}
			}

			int ret = GameAnalytics.traceActivation(this);
			if (ret != 0) {
				AppLog.d("Analytics traceActivation failed - " + GameAnalytics.getResultMessage(ret));
			}

			if (this.getClass().equals(SplashActivity.class) == false) {
				IgawCommon.startSession(this);
			}
			AppEventsLogger.activateApp(this, AppConfig.getFacebookAppId());

			// Outside global builds, any screen but the splash logs in again when the stored
			// last-login date differs from the session's current date, provided no login is
			// running and a token exists. For example, a stored 5 against a current 6 triggers
			// loginWithDefaults, while a stored 0 is skipped by the greater-than-zero check.
			if (AppConfig.isGlobal() == false) {
				if (this.getClass().equals(SplashActivity.class) == false && loginInProgress == false) {
					int lastLoginDate = UserPreferences.getLastLoginDate();
					int currentDate = UserSession.getCurrentLoginDate();

					if (lastLoginDate > 0 && lastLoginDate != currentDate) {
						String token = UserSession.getToken();
						if (token != null && token.length() > 0) {
							loginWithDefaults();
						}
					}
				}
			}

			this.paused = false;

			// Replays a popup parked by a purchase or login callback. With error -6002 the
			// coin-lack popup is shown instead; otherwise the stored message appears with an OK
			// that dispatches the stored event and releases the static login guard.
			if (this.popupPending == true && this.pendingPopupMessage != null && this.pendingDispatchId >= 0) {
				if (this.pendingErrorCode == -6002) {
					showCoinLackPopup();
				} else {
					PopupHelper.showPopupOk(this, this.pendingPopupMessage, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EventManager.getInstance().dispatcher(pendingDispatchId);
							loginInProgress = false;
						}
					});
				}
			}
			// Cleared unconditionally, so a parked popup that failed the check above is dropped
			// rather than kept for a later resume.
			this.popupPending = false;
			this.pendingPopupMessage = null;
			this.pendingDispatchId = -1;
			this.pendingErrorCode = -1;

			// Device-manage dialog deferred by DeviceLoginCallback after error -4013 arrived while
			// paused.
			if (this.deviceManagePending == true) {
				showDeviceManageDialog();
			}
			this.deviceManagePending = false;
			if (this.pendingHangameType >= 0) {
				showHangamePopupOfType(this.pendingHangameType);
			}

			// A refresh requested through markPendingRefresh is acted on only by
			// MyHomeSubActivity; on other screens the flag stays set.
			if (this.getClass().equals(MyHomeSubActivity.class) == true) {
				if (this.pendingRefresh == true) {
					this.pendingRefresh = false;
					refreshPaycoAuthState();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Raised first so callbacks that land during teardown see isDestroyed() true and skip
		// their UI work.
		this.destroyed = true;
		unregisterReceiver(messageReceiver);
		removeEventListeners();
		dismissProgressDialog();
		PopupHelper.closeDialog(this);

		// Only the main home screen, or SubHomeActivity when the config uses it as main, releases
		// the static login guard when destroyed. Other screens leave that to the login callbacks
		// and events.
		if (getClass().equals(MainHomeActivity.class) == true || (AppConfig.useSubHomeAsMain() == true && getClass().equals(SubHomeActivity.class) == true)) {
			loginInProgress = false;
		}

		super.onDestroy();
	}

	/**
	 * Back first closes an open action bar popup and only otherwise takes the default. Since
	 * getComicoActionBar returns null here, screens that do not override it always take the
	 * default.
	 */
	@Override
	public void onBackPressed() {
		ComicoActionBar actionBar = getComicoActionBar();

		if (actionBar != null && actionBar.isPopupOpen() == true) {
			actionBar.closePopup();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Receives the app-wide events registered in addEventListeners. Events 10, 12 and 13 release
	 * the static login guard, 14 raises the network popup, 22 reapplies the locale, 33 starts a
	 * login, 50 finishes every listening screen and 51 finishes all but MainHomeActivity.
	 */
	@Override
	public void onEvent(int eventType, EventData data) {
		switch (eventType) {
		case 10:
		case 12:
		case 13:
			loginInProgress = false;
			break;

		case 14:
			// 최상위 화면이 자신일 때만 팝업을 띄운다.
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) returns at most the front task, whose topActivity class name is
			// compared with this class; on current platforms the call reports only the caller's
			// own tasks.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName topActivity = taskInfo.get(0).topActivity;

			if (topActivity.getClassName().equals(getClass().getName()) == true) {
				// networkPopupShowing blocks a second popup while one is up. With suppression on,
				// the flag is dropped right away, so only networkError stays set.
				if (this.networkPopupShowing == false) {
					this.networkPopupShowing = true;
					this.networkError = true;

					if (this.suppressNetworkPopup == true) {
						this.networkPopupShowing = false;
					} else {
						if (this.isPaused() == true || this.isFinishing() == true || this.isDestroyed() == true) { return; }
						// runOnUiThread runs the popup at once when already on the main thread and
						// posts it otherwise. Its button finishes this screen and clears the
						// showing flag.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PopupHelper.showNetworkErrorPopupForDownloadView(BaseActivity.this, false, new OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										BaseActivity.this.finish();
										BaseActivity.this.networkPopupShowing = false;
									}
								});
							}
						});
					}
				}
			}
			break;

		case 22:
			applyUserLocale();
			break;

		case 33:
			// The login screens return without acting on event 33.
			if (getClass().equals(LoginWebActivity.class) == true || getClass().equals(NewLoginActivity.class) == true) { return; }

			if (loginInProgress == false) {
				// Picks a single screen to run the login. The listener list for event 33 is
				// walked, login screens are skipped, and if the first remaining listener is a
				// different class this screen returns and leaves the login to that one.
				@SuppressWarnings("unchecked")
				ArrayList<EventListener> list = EventManager.getInstance().getEventListenerPopList(33);
				if (list != null) {
					Iterator<EventListener> iter = list.iterator();
					while (iter.hasNext() == true) {
						String name = iter.next().getClass().getName();
						if (name.equals(LoginWebActivity.class.getName()) == true || name.equals(NewLoginActivity.class.getName()) == true) {
							continue;
						}
						if (name.equals(this.getClass().getName()) == false) { return; }
						break;
					}
				}

				// The splash screen starts the normal flow. Any other screen needs optionList data
				// and reads it by position: the access token at 0, the new-user flag at 1 and
				// whether to close screens afterwards at 2. Entries that are absent keep null,
				// false and false.
				if (this.getClass().equals(SplashActivity.class) == true) {
					startLoginFlowFromSplash();
				} else if (data != null && data.optionList != null) {
					String token = null;
					boolean newUser = false;
					boolean finishYn = false;

					int size = data.optionList.size();
					if (size > 0) {
						token = (String) data.optionList.get(0);
					}
					if (size > 1) {
						newUser = ((Boolean) data.optionList.get(1)).booleanValue();
					}
					if (size > 2) {
						finishYn = ((Boolean) data.optionList.get(2)).booleanValue();
					}

					loginWithAccessToken(token, newUser);

					// Event 51 makes every listening screen except MainHomeActivity finish,
					// including this one when it is not the home screen.
					if (finishYn == true) {
						EventManager.getInstance().dispatcher(51);
					}
				}
			}
			break;

		case 50:
			finish();
			break;

		case 51:
			if (this.getClass().equals(MainHomeActivity.class) == false) {
				finish();
			}
			break;
		}
	}

	/**
	 * Called by DeviceManageDialog once a device was removed. Only a direct delete retries
	 * addUserDevice, reusing the object the failed DeviceLoginCallback carried so the retry
	 * continues the same login chain into LoginSuccessCallback.
	 */
	@Override
	public void onDeleteSucceed(boolean direct) {
		if (direct == true) {
			DeviceLoginCallback callback = new DeviceLoginCallback();
			if (this.pendingDeviceObject != null) {
				callback.setObject(this.pendingDeviceObject);
			}
			ApiRequests.addUserDevice(this, UserSession.getToken(), UserSession.getId(), callback);
		}
	}

	/**
	 * The user gave up freeing a device slot. The post-login target and carried object are
	 * dropped, and the static login guard is released so a new login can start.
	 */
	@Override
	public void onDeleteFailed() {
		this.pendingEventData = null;
		this.pendingPageId = null;
		loginInProgress = false;
		this.pendingDeviceObject = null;
	}

	@Override
	public void requestFinish() {
		BaseActivity.loginInProgress = false;
	}

	@Override
	public void onInAppPurchaseException(InAppPurchaseException exception) {}

	@Override
	public void updateItemStatus(int status) {}

	/**
	 * ProviderListener callback from the auth provider. It registers the user id for in-app
	 * purchases and then queries incompleted purchases with this screen as the listener.
	 */
	@Override
	public void onAuth(String userId) {
		IapServiceProvider.registerUserId(userId);
		IapServiceProvider.queryIncompletedPurchases(this);
	}

	@Override
	public void onQueriedItems(ArrayList<PurchaseItem> items) {}

	/**
	 * Settles purchases the store still reports as incompleted. The coin product list is fetched
	 * and each incompleted item is matched to the first product whose name equals the item's
	 * sequence number as text, and orderNComplete is sent for it. Once as many replies have come
	 * back as there are incompleted items, user state and profile are refreshed.
	 */
	@Override
	public void onQueriedIncompletedItems(final ArrayList<PurchaseItem> incompleted) {
		// An empty list needs no server work and leaves completedPurchaseCount untouched.
		if (incompleted.size() == 0) { return; }

		this.completedPurchaseCount = 0;

		final String token = UserSession.getToken();
		final String memberId = UserSession.getId();

		ApiRequests.getCoinProductList(BaseActivity.this, token, memberId, "GG", new JsonArrayCallback() {
			@Override
			public void onComplete(JSONArray response) {
				if (response != null) {
					ArrayList<CoinProduct> products = new ArrayList<CoinProduct>();
					for (int i = 0; i < response.length(); i++) {
						JSONObject json = response.optJSONObject(i);
						if (json != null) {
							CoinProduct vo = new CoinProduct(json);
							products.add(vo);
						}
					}
					Iterator<PurchaseItem> incompletedIter = incompleted.iterator();
					while (incompletedIter.hasNext() == true) {
						PurchaseItem pItem = incompletedIter.next();
						Iterator<CoinProduct> iter = products.iterator();
						while (iter.hasNext() == true) {
							CoinProduct item = iter.next();
							AppLog.i("itemSeq " + pItem.getItemSeq() + " productName " + item.getProductName());
							// Example: an item with itemSeq 42 matches a product named "42". The
							// break below stops after that first match, so each item is completed
							// at most once.
							if (pItem.getItemSeq().toString().equals(item.getProductName()) == true) {
								ApiRequests.orderNComplete(BaseActivity.this, token, memberId, item.getProductId(), pItem.getPaymentSeq(), pItem.getPurchaseToken(), new PagedObjectCallback() {
									@Override
									public void onComplete(JSONObject response) {
										BaseActivity.this.completedPurchaseCount++;

										// The count only goes up, so with 3 incompleted items the
										// refresh runs on the third reply.
										if(BaseActivity.this.completedPurchaseCount == incompleted.size()) {
											ApiRequests.getUserState(BaseActivity.this, UserSession.getToken(), UserSession.getId(), new ObjectCallback() {
												@Override
												public void onComplete(Object object) {
													UserStateVO vo = (UserStateVO) object;
													ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
													if (model != null) {
														model.setUserData(vo);
													}

													// Both refresh requests reserve the same dispatch
													// with the same arguments, whether they succeed or
													// fail.
													EventManager.getInstance().reserveDispatcher(3000, 2048, 2);
												}

												@Override
												public void onError(int errorType, String errorMessage) {
													EventManager.getInstance().reserveDispatcher(3000, 2048, 2);
												}
											});

											ApiRequests.getUserProfile(BaseActivity.this, UserSession.getToken(), UserSession.getId(), new ObjectCallback() {
												@Override
												public void onComplete(Object object) {
													UserInfoVO vo = (UserInfoVO) object;
													ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
													if (model != null) {
														model.setUserProfile(vo);
													}

													EventManager.getInstance().reserveDispatcher(3000, 2048, 2);
												}

												@Override
												public void onError(int errorType, String errorMessage) {
													EventManager.getInstance().reserveDispatcher(3000, 2048, 2);
												}
											});
										}
									}
								});
								break;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Results are first handed to the Payco ID manager and the Twitter auth client so their own
	 * flows finish. Then the request codes started from this class are handled: 20004 from
	 * startCertification, 20001 from startRegistration and 20006 from the adult-auth page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		com.pridalio.android.paycoid.PaycoIdManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
		if(this.twitterAuthClient != null) {
			this.twitterAuthClient.onActivityResult(requestCode, resultCode, data);
		}

		// The certification page's result refreshes the stored auth state whatever the result
		// code.
		if (requestCode == 20004) {
			refreshPaycoAuthState();
		}

		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// A completed registration logs in again. performLogin's -1001 branch released the
			// guard before registration started, so this new login is not blocked.
			case 20001:
				IgawAdbrix.retention("UserRegistration");

				loginWithDefaults();
				break;

			// The adult-auth page finished; the model rechecks the adult-auth state.
			case 20006:
				if (model != null) {
					model.checkAdultAuthState();
				}
				break;
			}
			break;

		case RESULT_CANCELED:
			switch (requestCode) {
			// A cancelled registration counts as a failed login. The post-login target is dropped,
			// event 13 releases the login guard on every listening screen, and the session is
			// logged out on the server.
			case 20001:
				Toast.makeText(this, R.string.login_cancelled, Toast.LENGTH_SHORT).show();

				this.pendingEventData = null;
				this.pendingPageId = null;
				EventManager.getInstance().dispatcher(13);

				requestLogout();
				break;
			}
			break;
		}
	}

	public void setActionBarTitle(String title) {
		ComicoActionBar actionBar = getComicoActionBar();

		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	/**
	 * Hook for subclasses; returning null disables action bar title updates and the popup handling
	 * in onBackPressed.
	 */
	protected ComicoActionBar getComicoActionBar() {
		return null;
	}

	public void showDeviceManageDialog() {
		showDeviceManageDialog(true);
	}

	/**
	 * Adds DeviceManageDialog as a fragment with this screen as its result listener, so
	 * onDeleteSucceed and onDeleteFailed come back here; direct_delete is passed through as given.
	 */
	public void showDeviceManageDialog(boolean delete) {
		if (this.isDestroyed() == true || this.isFinishing() == true) { return; }

		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				DeviceManageDialog dialog = new DeviceManageDialog();

				Bundle args = new Bundle();
				args.putBoolean("direct_delete", delete);
				dialog.setArguments(args);
				dialog.setOnDeleteDeviceResultListener(this);

				ft.add(dialog, "devices_dialog_tag");
				// commitAllowingStateLoss lets the dialog be added even after the activity state
				// was saved, at the cost of the dialog not being restored with that state.
				ft.commitAllowingStateLoss();
			}
		}
	}

	public void showImageQualityDialog() {
		if (this.isDestroyed() == true || this.isFinishing() == true) { return; }

		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				ImageQualityDialog dialog = new ImageQualityDialog();

				Bundle args = new Bundle();
				dialog.setArguments(args);

				ft.add(dialog, ImageQualityDialog.FRAGMENT_TAG);
				ft.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Scrolls to the tab only when the index is in range, but the selection loop runs regardless.
	 * With 3 tabs, selectTab(1) selects only index 1, while selectTab(5) or selectTab(-1) scrolls
	 * nowhere and leaves every tab unselected.
	 */
	protected void selectTab(int tab) {
		RollingTabBar tabBar = getTabBar();

		if (tabBar != null) {
			int nTabs = tabBar.getTabBarChildCount();
			if (tab >= 0 && tab < nTabs) {
				tabBar.scrollToIndex(tab);
			}
			for (int i = 0; i < nTabs; i++) {
				View iconLayout = tabBar.getTabBarChildAt(i);
				if (i == tab) {
					iconLayout.setSelected(true);
				} else {
					iconLayout.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * Overrides the platform's isDestroyed with this class's own flag, which is raised at the
	 * start of onDestroy.
	 */
	@Override
	public boolean isDestroyed() {
		return this.destroyed;
	}
	
	public boolean isPaused() {
		return this.paused;
	}

	public boolean isNetworkError() {
		return this.networkError;
	}

	/**
	 * Hook for subclasses; returning null makes selectTab do nothing.
	 */
	protected RollingTabBar getTabBar() {
		return null;
	}

	/**
	 * Opens NewLoginActivity directly through requestLogin; the pageId overload also records the
	 * page to open after login.
	 */
	public void showLoginPopup() {
		requestLogin();
	}

	public void showLoginPopup(String pageId) {
		requestLogin(pageId);
	}

	/**
	 * Adds RegistTagDialog with the three caller listeners attached; nothing is shown once the
	 * screen is finishing or destroyed.
	 */
	public void showRegistTagPopup(OnDismissListener dismissListener, OnClickListener clickListener, OnTextChangeListener textChangeListener) {
		if (this.isDestroyed() == true || this.isFinishing() == true) { return; }

		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				RegistTagDialog dialog = new RegistTagDialog();

				Bundle args = new Bundle();
				dialog.setArguments(args);
				dialog.setExternalDismissListener(dismissListener);
				dialog.setOnClickListener(clickListener);
				dialog.setOnTextChangeListenr(textChangeListener);

				ft.add(dialog, RegistTagDialog.FRAGMENT_TAG);
				ft.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Returns true only when the user is logged in and adult auth is already done. Otherwise it
	 * returns false after opening the login screen or showing AdultAuthDialog. That dialog's
	 * positive button opens the adult page for result 20006, or the login screen if the user is no
	 * longer logged in by then.
	 */
	public boolean requestCheckAdult() {
		boolean isFlag = false;

		if (AppConstants.IS_LOGGED_IN == false) {
			showLoginPopup();
		} else {
			ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
			if (model != null) {
				if (model.hasAdultAuthDone() == false) {
					AdultAuthDialog dialog = new AdultAuthDialog();
					dialog.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								if (AppConstants.IS_LOGGED_IN == false) {
									requestLogin();
								} else {
									Intent intent = new Intent(BaseActivity.this, ToastWebActivity.class);
									intent.putExtra("toast_url", PageType.adult);
									startActivityForResult(intent, 20006);
								}
								break;
							}
						}
					});
					FragmentManager fm = getSupportFragmentManager();
					if (fm != null) {
						FragmentTransaction ft = fm.beginTransaction();
						if (ft != null) {
							ft.add(dialog, "adult_auth_dialog");
							ft.commitAllowingStateLoss();
						}
					}
				} else {
					isFlag = true;
				}
			}
		}

		return isFlag;
	}

	/**
	 * Skips the dialog. When logged in without adult auth it opens the adult page for result 20006
	 * and returns true; a logged-out user gets the login screen and false, and an already
	 * authorised user gets false with nothing shown.
	 */
	public boolean requestCheckAdultDirectly() {
		boolean requested = false;

		if (AppConstants.IS_LOGGED_IN == false) {
			requestLogin();
		} else {
			ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
			if (model != null && model.hasAdultAuthDone() == false) {
				Intent intent = new Intent(this, ToastWebActivity.class);
				intent.putExtra("toast_url", PageType.adult);
				startActivityForResult(intent, 20006);
				requested = true;
			}
		}

		return requested;
	}

	/**
	 * Entry points into performLogin. The splash and startLoginFlow pass the stored-token flag
	 * with no access token, while loginWithAccessToken supplies a token and the new-user flag.
	 */
	protected final void startLoginFlowFromSplash() {
		startLoginFlow(false);
	}

	protected final void startLoginFlow(boolean checkStoredToken) {
		performLogin(checkStoredToken, null, false);
	}

	public final void loginWithAccessToken(String accessToken, boolean newUser) {
		performLogin(false, accessToken, newUser);
	}

	public final void requestLogin() {
		Intent intent = new Intent(this, NewLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Remembers a banner event to open after a successful login and forgets any pending page id.
	 */
	public final void requestLogin(BannerVO vo) {
		this.pendingEventData = vo;
		this.pendingPageId = null;
		requestLogin();
	}

	public final void requestLogin(String pageId) {
		this.pendingEventData = null;
		this.pendingPageId = pageId;
		requestLogin();
	}

	/**
	 * Starts Payco ID login; its outcome arrives in paycoLoginCallback.
	 */
	public final void requestLoginByPayco() {
		com.pridalio.android.paycoid.PaycoIdManager.getInstance().login(BaseActivity.this, this.paycoLoginCallback);
	}

	/**
	 * Turns Payco results into events. Success hides the soft keyboard and dispatches 30 with the
	 * refresh token; failure dispatches 31 and cancel 32, and both of those also forget the
	 * post-login target.
	 */
	private LoginCallback paycoLoginCallback = new LoginCallback() {
		@Override
		public void onLogin(LoginResult result) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			EventManager.getInstance().dispatcher(30, result.getRefreshToken());
		}

		@Override
		public void onFail(PaycoException exception) {
			BaseActivity.this.pendingEventData = null;
			BaseActivity.this.pendingPageId = null;
			EventManager.getInstance().dispatcher(31);
		}

		@Override
		public void onCancel() {
			BaseActivity.this.pendingEventData = null;
			BaseActivity.this.pendingPageId = null;
			EventManager.getInstance().dispatcher(32);
		}
	};

	/**
	 * loggingOut stays true until the server answers. On success the local session is cleared in a
	 * runnable posted to the main looper; on error only the flag is reset and the local session is
	 * kept.
	 */
	public final void requestLogout() {
		BaseActivity.loggingOut = true;
		ApiRequests.setLogout(this, new JsonObjectCallback() {
			@Override
			public void onError(int errorType, String errorMessage) {
				super.onError(errorType, errorMessage);
				BaseActivity.loggingOut = false;
			}

			@Override
			public void onComplete() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						UserSession.setLogout(getApplicationContext());
						BaseActivity.loggingOut = false;
					}
				});
			}
		});
	}

	private LogoutCallback paycoLogoutCallback = new LogoutCallback() {
		@Override
		public void onLogout() {
			UserSession.setLogout(BaseActivity.this);
		}

		@Override
		public void onFail(PaycoException exception) {}
	};
	private com.pridalio.android.paycoid.PreconditionLogoutCallback paycoPreconditionCallback = new com.pridalio.android.paycoid.PreconditionLogoutCallback() {
		@Override
		public void onPreconditionLogout() {}

		@Override
		public void onFail(PaycoException exception) {}
	};

	/**
	 * Shares paycoLoginCallback with requestLoginByPayco, so joining ends in the same events 30,
	 * 31 and 32.
	 */
	protected final void requestJoinByPayco() {
		com.pridalio.android.paycoid.PaycoIdManager.getInstance().join(BaseActivity.this, this.paycoLoginCallback);
	}

	/**
	 * The certification result comes back to onActivityResult as 20004.
	 */
	protected final void startCertification() {
		Intent intent = new Intent(this, ToastWebActivity.class);
		intent.putExtra("toast_url", PageType.certification);
		startActivityForResult(intent, 20004);
	}

	/**
	 * Routes share actions: 2 opens the Facebook share dialog, 3 downloads the banner image and
	 * shares it through TweetComposer, and 4 goes to the Instagram share. Other types do nothing.
	 */
	protected final void dispatchAction(int type, Object data) {
		switch (type) {
		case 2:
			showShareDialog(data);
			break;

		case 3:
			shareImage(data);
			break;

		case 4:
			shareToInstagram(null);
			break;
		}
	}

	protected void onUrlTypeSelected(PageType pageType) {}

	/**
	 * Runs the Hangame promotion follow-up carried in arg1. While the screen is paused or a
	 * hangame_dialog fragment is still attached, the code is re-sent every 100 ms in a fresh
	 * Message, because the one being handled is recycled after handleMessage returns. Codes 1, 6
	 * and 8 open popup types 3, 2 and 1, and any other code goes to dispatchAction(4).
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A destroyed screen drops the message, which also ends the retry loop.
			if (isDestroyed() == true) { return; }

			FragmentManager fm = getSupportFragmentManager();
			boolean dialogVisible = ((fm != null && fm.findFragmentByTag("hangame_dialog") != null) ? true : false);

			if (isPaused() == true || dialogVisible == true) {
				Message retry = Message.obtain(uiHandler);
				retry.arg1 = msg.arg1;
				uiHandler.sendMessageDelayed(retry, 100);
			} else {
				switch (msg.arg1) {
				case 1:
					showHangamePopupOfType(3);
					break;

				case 6:
					showHangamePopupOfType(2);
					break;

				case 8:
					showHangamePopupOfType(1);
					break;

				default:
					dispatchAction(4, msg.arg1);
					break;
				}
			}
		}
	};

	/**
	 * Shows the coin-lack popup. While PopupHelper reports that no popup can be shown, it retries
	 * every 100 ms through coinLackPopupRunnable until it can. Outside global builds a warning
	 * line is appended and coloured in the theme colour.
	 */
	protected void showCoinLackPopup() {
		if (PopupHelper.canShowPopup() == true) {
			CharSequence message = new String(getString(R.string.coin_lack_message));

			if (AppConfig.isGlobal() == false) {
				String warningMessage = getString(R.string.coin_lack_message_warning);
				// Example: a 10-character message and a 5-character warning give a 17-character
				// text (10, plus 2 line breaks, plus 5). indexOf finds the warning at 12, so the
				// span covers 12 to 17.
				message = message.toString().concat("\n\n" + warningMessage);

				SpannableString spanMessage = new SpannableString(message);
				int startPosition = message.toString().indexOf(warningMessage);
				spanMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_theme)), startPosition, startPosition + warningMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				message = spanMessage;
			}

			// Only BUTTON_POSITIVE acts, opening CoinActivity; any other button just closes the
			// popup.
			PopupHelper.showPopup(this, 8192, null, message, getString(R.string.cancel), getString(R.string.myhome_button_charge_coin), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						Intent intent = new Intent(BaseActivity.this, CoinActivity.class);
						startActivity(intent);
						break;
					}
				}
			});
		} else {
			uiHandler.postDelayed(coinLackPopupRunnable, 100);
		}
	}

	/**
	 * Hops back to the UI thread and tries the coin-lack popup again. It is posted as a Runnable,
	 * so uiHandler's paused check in handleMessage does not apply to it.
	 */
	private Runnable coinLackPopupRunnable = new Runnable() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showCoinLackPopup();
				}
			});
		}
	};

	/**
	 * Same pattern as the coin popup, but its positive button opens PointActivity with CLEAR_TOP,
	 * which clears screens above an existing PointActivity instance.
	 */
	protected void showPointLackPopup() {
		if (PopupHelper.canShowPopup() == true) {
			PopupHelper.showPopup(this, 73728, getString(R.string.point_lack_title), getString(R.string.point_lack_message), getString(R.string.cancel), getString(R.string.point_lack_button), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						Intent intent = new Intent(BaseActivity.this, PointActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;

					default:
						break;
					}
				}
			});
		} else {
			uiHandler.postDelayed(coinLackPopupRunnable, 100);
		}
	}

	protected boolean hasProgressDialog() {
		return (this.progressDialog != null ? true : false);
	}

	protected void showDefaultProgress() {
		showProgressDialog(false, null, null);
	}

	protected void showProgress(boolean isCanceledOnTouchOutside) {
		showProgressDialog(isCanceledOnTouchOutside, null, null);
	}

	/**
	 * Creates a new ProgressDialog on each call and keeps only the latest in progressDialog;
	 * shareImage dismisses the previous one first. A null message falls back to the default
	 * string, and a null title leaves none.
	 */
	protected void showProgressDialog(boolean isCanceledOnTouchOutside, String title, String message) {
		if (this.isDestroyed() == true || this.isFinishing() == true) { return; }

		this.progressDialog = new ProgressDialog(this);

		// With true, the window's dim-behind flag is cleared, so the screen behind stays undimmed.
		if (isCanceledOnTouchOutside == true) {
			Window window = this.progressDialog.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		// This activity is the dismiss listener, and its onDismiss does nothing.
		this.progressDialog.setOnDismissListener(this);
		if (title != null) {
			this.progressDialog.setTitle(title);
		}
		if (message != null) {
			this.progressDialog.setMessage(message);
		} else {
			this.progressDialog.setMessage(getResources().getString(R.string.progress_dialog_default_title));
		}

		this.progressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {}

	protected void setSuppressNetworkPopup(boolean flag) {
		this.suppressNetworkPopup = flag;
	}

	protected boolean isLoginInProgress() {
		return loginInProgress;
	}

	/**
	 * Buys (rent false) or rents (rent true) a list of Article items with coins in one server
	 * request. The list is pruned in place and the total is checked against the balance. On
	 * success, user data is refreshed and eventType is reserved with the items as replayData.
	 * Returns true only when the request was sent.
	 */
	protected boolean purchaseArticlesWithCoin(ArrayList<JsonModel> purchaseItems, final boolean rent, final int eventType, final int eventOption) {
		// Refuses while another purchase is in flight (pendingRequestCount above 0) or while
		// logged out; in the second case the login screen opens.
		if (purchaseItems == null) { return false; }

		if (this.pendingRequestCount > 0) { return false; }

		if (AppConstants.IS_LOGGED_IN == false) {
			showLoginPopup();
			return false;
		}

		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model == null) { return false; }

		long coin = model.getCoin();
		long eventCoin = model.getEventCoin();
		int coinPrice = 0;
		int coinRentPrice = 0;

		// Walks backwards so remove(i) does not shift the items not yet visited; null entries are
		// skipped.
		for (int i = purchaseItems.size() - 1; i >= 0; i--) {
			JsonModel item = purchaseItems.get(i);
			if (item == null) {
				continue;
			}
			Article article = (Article) item;

			if (article.needPurchase() == false) { // 구매가 필요없으면 리스트에서 뺀다
				purchaseItems.remove(i);
				continue;

			} else if ((rent == false && article.useCoin == false && (article.isPreview == false || article.useCoinPreview == false)) || (rent == true && article.useCoinRent == false && (article.isPreview == false || article.useCoinRentPreview == false))) { // 선택한 결제 방식으로 구매할 수 없으면 리스트에서 뺀다
				purchaseItems.remove(i);
				continue;

			} else { // 구매할 비용을 취합
				// purchaseType 1 adds nothing to either total, type 0 adds to both, and any other
				// type adds only to the purchase total. Example: two non-preview type-0 articles
				// with coin 5, discountCoin 4, coinRent 3 and discountCoinRent 0 give coinPrice 4
				// + 4 = 8 and coinRentPrice 3 + 3 = 6, because a positive discount replaces the
				// list price.
				int purchaseType = article.purchaseType;

				if (article.isPreview == true && (article.useCoinPreview == true || article.useCoinRentPreview == true)) { // 미리보기는 미리보기 비용으로
					if (purchaseType != 1) {
						if (purchaseType == 0) {
							coinRentPrice += article.coinRentPreview;
						}
						coinPrice += article.coinPreview;
					}

				} else if (purchaseType != 1) { // 아닌 경우 판매가
					if (purchaseType == 0) {
						coinRentPrice += (article.discountCoinRent > 0 ? article.discountCoinRent : article.coinRent);
					}
					coinPrice += (article.discountCoin > 0 ? article.discountCoin : article.coin);
				}
			}
		}

		// Continuing the example: renting needs coin plus eventCoin of at least 6, so coin 2 with
		// eventCoin 5 (7) passes. Buying checks coin alone against 8, so coin 2 shows the
		// coin-lack popup.
		if (rent == true && (coin + eventCoin) < coinRentPrice) { // 대여 시 코인행사코인까지 총 보유 코인이 가격보다 적으면 코인 부족팝업
			showCoinLackPopup();
			return false;
		} else if (rent == false && coin < coinPrice) { // 구매 시 코인이 가격보다 적으면 코인 부족팝업
			showCoinLackPopup();
			return false;
		}

		// After pruning, an empty list sends nothing and returns false without taking the guard.
		int size = purchaseItems.size();
		if (size <= 0) {
			return false;
		} else {
			this.pendingRequestCount = 1;
		}

		// The whole batch goes as one request keyed by the first item's titleId. articleId is kept
		// only for a single item and stays -1 otherwise.
		if (size > 0) {
			ArrayList<Object> replayData = new ArrayList<Object>();
			for (JsonModel item : purchaseItems) {
				replayData.add(item);
			}

			int titleId = ((Article) purchaseItems.get(0)).titleId;
			int articleId = -1;
			if (size == 1) {
				articleId = ((Article) purchaseItems.get(0)).articleId;
			}

			ArrayList<Integer> idList = new ArrayList<Integer>();
			for (JsonModel item : purchaseItems) {
				idList.add(new Integer(((Article) item).articleId));
			}

			if (rent == true) { // 대여
				final int finalArticleId = articleId;
				final int count = size;

				// Success refreshes user data and reserves eventType with eventOption. The params
				// carry the items and, for a single item, also the rent flag and its article id.
				// An error shows its message now, or parks it with dispatch 16 while paused, and
				// -6002 shows the coin-lack popup instead. Either way, the reservation is cleared
				// and 1019 is dispatched before the guard is released.
				SimplePagedCallback callback = new SimplePagedCallback() {
					@Override
					public void onComplete(JSONObject response) {
						refreshUserData();

						Object[] params;
						if (count == 1) {
							params = new Object[] { replayData, new Boolean(rent), new Integer(finalArticleId) };
						} else {
							params = new Object[] { replayData };
						}
						EventManager.getInstance().reserveDispatcher(eventType, eventOption, 1, params);
						pendingRequestCount--;
					}

					@Override
					public void onError(int errorType, String errorMessage) {
						if (paused == true) {
							popupPending = true;
							pendingDispatchId = 16;
							pendingPopupMessage = UserSession.getErrorMessageByCode(BaseActivity.this, errorType);
							pendingErrorCode = errorType;
						} else {
							if (errorType == -6002) {
								showCoinLackPopup();
							} else {
								PopupHelper.showPopupOk(BaseActivity.this, UserSession.getErrorMessageByCode(BaseActivity.this, errorType));
							}
						}
						EventManager.getInstance().clearReserveDispatcher(eventType);
						EventManager.getInstance().dispatcher(1019);
						pendingRequestCount--;
					}
				};

				ApiRequests.rentArticleList(this, UserSession.getToken(), UserSession.getId(), titleId, idList, callback);
			} else { // 글 구매
				final int finalArticleId = articleId;
				final int count = size;

				// Same as the rent callback, except that a parked error dispatches 15 and a live
				// one is shown through runOnUiThread.
				SimplePagedCallback callback = new SimplePagedCallback() {
					@Override
					public void onComplete(JSONObject response) {
						refreshUserData();

						Object[] params;

						if (count == 1) {
							params = new Object[] { replayData, new Boolean(rent), new Integer(finalArticleId) };
						} else {
							params = new Object[] { replayData };
						}
						EventManager.getInstance().reserveDispatcher(eventType, eventOption, 1, params);
						pendingRequestCount--;
					}

					@Override
					public void onError(int errorType, String errorMessage) {
						if (paused == true) {
							popupPending = true;
							pendingDispatchId = 15;
							pendingPopupMessage = UserSession.getErrorMessageByCode(BaseActivity.this, errorType);
							pendingErrorCode = errorType;
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (errorType == -6002) {
										showCoinLackPopup();
									} else {
										PopupHelper.showPopupOk(BaseActivity.this, UserSession.getErrorMessageByCode(BaseActivity.this, errorType));
									}
								}
							});
						}
						EventManager.getInstance().clearReserveDispatcher(eventType);
						EventManager.getInstance().dispatcher(1019);
						pendingRequestCount--;
					}
				};

				ApiRequests.purchaseArticleList(this, UserSession.getToken(), UserSession.getId(), titleId, idList, callback);
			}
		}

		return true;
	}

	/**
	 * Rents articles with points. Items whose needRentPoint is false are removed, and the rest
	 * have their point costs summed and compared with the balance: three articles at 10 points
	 * need 30, so a balance of 25 shows the point-lack popup. One article goes through
	 * rentPointArticle and several through rentPointArticleList.
	 */
	protected boolean rentArticlesWithPoint(ArrayList<JsonModel> rentItems, final int eventType, final int eventOption) {
		if (rentItems == null) { return false; }

		if (this.pendingRequestCount > 0) { return false; }

		if (AppConstants.IS_LOGGED_IN == false) {
			showLoginPopup();
			return false;
		}

		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model == null) { return false; }

		long point = model.getPoint();
		int pointPrice = 0;

		for (int i = rentItems.size() - 1; i >= 0; i--) {
			JsonModel item = rentItems.get(i);

			if (item == null) {
				continue;
			}
			Article vo = (Article) item;

			if (vo.needRentPoint() == false) {
				rentItems.remove(i);
				continue;

			} else {
				pointPrice += vo.point;
			}
		}

		if (point < pointPrice) {
			showPointLackPopup();
			return false;
		}

		int size = rentItems.size();
		if (size <= 0) {
			return false;
		} else {
			this.pendingRequestCount = 1;
		}

		if (size > 0) {
			ArrayList<Object> replayData = new ArrayList<Object>();
			for (JsonModel item : rentItems) {
				replayData.add(item);
			}

			int titleId = ((Article) rentItems.get(0)).titleId;
			int articleId = -1;
			if (size == 1) {
				articleId = ((Article) rentItems.get(0)).articleId;
			}

			ArrayList<Integer> idList = new ArrayList<Integer>();
			for (JsonModel item : rentItems) {
				idList.add(new Integer(((Article) item).articleId));
			}

			final int finalArticleId = articleId;
			final int count = size;

			SimplePagedCallback callback = new SimplePagedCallback() {
				@Override
				public void onComplete(JSONObject response) {
					refreshUserData();

					Object[] params;

					if (count == 1) {
						// The rent flag in the replay params is always true here.
						params = new Object[] { replayData, true, new Integer(finalArticleId) };
					} else {
						params = new Object[] { replayData };
					}
					EventManager.getInstance().reserveDispatcher(eventType, eventOption, 1, params);
					pendingRequestCount--;
				}

				@Override
				public void onError(int errorType, String errorMessage) {
					// Errors follow the coin rental's pattern (parked with dispatch 16 while
					// paused), but -6002 shows the point-lack popup.
					if (paused == true) {
						popupPending = true;
						pendingDispatchId = 16;
						pendingPopupMessage = UserSession.getErrorMessageByCode(BaseActivity.this, errorType);
						pendingErrorCode = errorType;
					} else {
						if (errorType == -6002) {
							showPointLackPopup();
						} else {
							PopupHelper.showPopupOk(BaseActivity.this, UserSession.getErrorMessageByCode(BaseActivity.this, errorType));
						}
					}
					EventManager.getInstance().clearReserveDispatcher(eventType);
					EventManager.getInstance().dispatcher(1019);
					pendingRequestCount--;
				}
			};

			if (count == 1) {
				ApiRequests.rentPointArticle(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, callback);
			} else {
				ApiRequests.rentPointArticleList(this, UserSession.getToken(), UserSession.getId(), titleId, idList, callback);
			}
		}

		return true;
	}

	/**
	 * Buys or rents TitlePackageVO and SalePackage items with coins, one server request per
	 * package. Totals follow the article rule: type 1 adds nothing, and type 0 adds to both the
	 * purchase and the rent totals. Items of any other type are neither priced nor removed, and
	 * are skipped when requests are sent.
	 */
	protected boolean purchasePackages(ArrayList<JsonModel> purchaseItems, final boolean rent, final int eventType, final int eventOption) {
		if (purchaseItems == null) { return false; }

		if (this.pendingRequestCount > 0) { return false; }

		if (AppConstants.IS_LOGGED_IN == false) {
			showLoginPopup();
			return false;
		}

		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model == null) { return false; }

		long coin = model.getCoin();
		long eventCoin = model.getEventCoin();
		int coinPrice = 0;
		int coinRentPrice = 0;

		for (int i = purchaseItems.size() - 1; i >= 0; i--) {
			JsonModel rawItem = purchaseItems.get(i);

			if (rawItem == null) {
				continue;
			}

			if (rawItem instanceof TitlePackageVO) {
				TitlePackageVO item = (TitlePackageVO) rawItem;
				if (item.needPurchase() == false) { // 구매가 필요없으면 리스트에서 뺀다
					purchaseItems.remove(i);
					continue;
				} else if ((rent == true && item.useCoinRent == false) || (rent == false && item.useCoin == false)) { // 선택한 결제 방식으로 구매할 수 없으면 리스트에서 뺀다
					purchaseItems.remove(i);
					continue;
				} else if (rent == false && item.useCoin == false) { // 코인구매
					purchaseItems.remove(i);
					continue;

				} else { // 구매할 비용을 취합
					int purchaseType = item.purchaseType;

					if (purchaseType != 1) {
						if (purchaseType == 0) {
							coinRentPrice += item.coinRentPrice;
						}
						coinPrice += item.coinPrice;
					}
				}
			} else if (rawItem instanceof SalePackage) {
				SalePackage item = (SalePackage) rawItem;
				if (item.needPurchase() == false) { // 구매가 필요없으면 리스트에서 뺀다
					purchaseItems.remove(i);
					continue;
				} else if ((rent == true && item.useCoinRent == false) || (rent == false && item.useCoin == false)) { // 선택한 결제 방식으로 구매할 수 없으면 리스트에서 뺀다
					purchaseItems.remove(i);
					continue;
				} else if (rent == false && item.useCoin == false) { // 코인구매
					purchaseItems.remove(i);
					continue;

				} else { // 구매할 비용을 취합
					int purchaseType = item.purchaseType;

					if (purchaseType != 1) {
						if (purchaseType == 0) {
							coinRentPrice += item.coinRentPrice;
						}
						coinPrice += item.coinPrice;
					}
				}
			}
		}

		if (rent == true && (coin + eventCoin) < coinRentPrice) { // 대여 시 코인행사코인까지 총 보유 코인이 가격보다 적으면 코인 부족팝업
			showCoinLackPopup();
			return false;
		} else if (rent == false && coin < coinPrice) { // 구매 시 코인이 가격보다 적으면 코인 부족팝업
			showCoinLackPopup();
			return false;
		}

		int size = purchaseItems.size();
		if (size <= 0) { return false; }
		// The guard is set to the package count, and each callback takes one off.
		this.pendingRequestCount = size;

		for (JsonModel rawItem : purchaseItems) {
			if (rawItem == null) {
				continue;
			}

			int priceCoin = -1;
			int rentCoin = -1;
			int rentPeriod = -1;
			int packageId = -1;

			if (rawItem instanceof TitlePackageVO) {
				TitlePackageVO item = (TitlePackageVO) rawItem;
				priceCoin = item.coinPrice;
				rentCoin = item.coinRentPrice;
				rentPeriod = item.coinRentHour;
				packageId = item.packageId;
			} else if (rawItem instanceof SalePackage) {
				SalePackage item = (SalePackage) rawItem;
				priceCoin = item.coinPrice;
				rentCoin = item.coinRentPrice;
				rentPeriod = item.coinRentHour;
				packageId = item.packageId;
			}

			// A package whose price, rent price, rent hours or id is negative is not sent.
			if (priceCoin < 0 || rentCoin < 0 || rentPeriod < 0 || packageId < 0) {
				continue;
			}

			if (rent == false) { // 패키지 구매
				final int count = size;
				PagedObjectCallback callback = new PagedObjectCallback() {
					@Override
					public void onComplete(JSONObject response) {
						refreshUserData();

						// count is the size of the whole list, so each package's success reserves
						// eventType with the same count.
						EventManager.getInstance().reserveDispatcher(eventType, eventOption, count);
						pendingRequestCount--;
					}

					@Override
					public void onError(int errorType, String errorMessage) {
						if (paused == true) {
							popupPending = true;
							pendingDispatchId = 17;
							pendingPopupMessage = UserSession.getErrorMessageByCode(BaseActivity.this, errorType);
							pendingErrorCode = errorType;
						} else {
							if (errorType == -6002) {
								showCoinLackPopup();
							} else {
								PopupHelper.showPopupOk(BaseActivity.this, UserSession.getErrorMessageByCode(BaseActivity.this, errorType));
							}
						}
						EventManager.getInstance().clearReserveDispatcher(eventType);
						EventManager.getInstance().dispatcher(1020);
						pendingRequestCount--;
					}
				};
				// The option carries this package's coin amount: the buy price here, and the rent
				// price in the rental branch.
				callback.setOption(priceCoin);
				ApiRequests.purchasePackage(this, UserSession.getToken(), UserSession.getId(), packageId, callback);
			} else { // 패키지 대여
				final int count = size;
				PagedObjectCallback callback = new PagedObjectCallback() {
					@Override
					public void onComplete(JSONObject response) {
						refreshUserData();

						EventManager.getInstance().reserveDispatcher(eventType, eventOption, count);
						pendingRequestCount--;
					}

					@Override
					public void onError(int errorType, String errorMessage) {
						if (paused == true) {
							popupPending = true;
							pendingDispatchId = 18;
							pendingPopupMessage = UserSession.getErrorMessageByCode(BaseActivity.this, errorType);
							pendingErrorCode = errorType;
						} else {
							if (errorType == -6002) {
								showCoinLackPopup();
							} else {
								PopupHelper.showPopupOk(BaseActivity.this, UserSession.getErrorMessageByCode(BaseActivity.this, errorType));
							}
						}
						EventManager.getInstance().clearReserveDispatcher(eventType);
						EventManager.getInstance().dispatcher(1020);
						pendingRequestCount--;
					}
				};
				callback.setOption(rentCoin);
				ApiRequests.rentPackage(this, UserSession.getToken(), UserSession.getId(), packageId, rentPeriod, callback);
			}
		}

		return true;
	}

	/**
	 * Rents articles with a ticket in one request. An article qualifies when it needs purchase or
	 * has a preview available, and titleId ends up as that of the last qualifying article. On
	 * success, eventType is dispatched at once rather than reserved. Errors are parked with
	 * dispatch 15 while paused, otherwise shown now, and 1019 is dispatched.
	 */
	protected boolean rentArticlesWithTicket(ArrayList<JsonModel> rentItems, final int eventType) {
		if (rentItems == null) { return false; }

		if (this.pendingRequestCount > 0) { return false; }

		if (AppConstants.IS_LOGGED_IN == false) {
			showLoginPopup();
			return false;
		}

		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model == null) { return false; }

		// The guard is taken before the list is built, and the else branch below gives it back
		// when nothing qualifies.
		this.pendingRequestCount = 1;

		ArrayList<Integer> idList = new ArrayList<Integer>();
		int titleId = -1;

		for (JsonModel item : rentItems) {
			if (item != null && (((Article) item).needPurchase() == true || ((Article) item).isPreviewAvailable() == true)) {
				idList.add(((Article) item).articleId);
				titleId = ((Article) item).titleId;
			}
		}

		if (idList.size() > 0 && titleId >= 0) {
			ArrayList<Object> replayData = new ArrayList<Object>();
			for (JsonModel item : rentItems) {
				replayData.add(item);
			}

			final int count = idList.size();
			// With one qualifying article its id is passed on; with several, -1.
			final int finalArticleId = (count == 1 ? idList.get(0) : -1);
			PagedObjectCallback callback = new PagedObjectCallback() {
				@Override
				public void onComplete(JSONObject response) {
					ArrayList<Object> dataList = new ArrayList<Object>();
					if (count == 1) {
						dataList.add(new Object[] { replayData, new Boolean(true), new Integer(finalArticleId) });
					} else {
						dataList.add(new Object[] { replayData });
					}
					EventManager.getInstance().dispatcher(eventType, null, dataList);
					pendingRequestCount--;
				}

				@Override
				public void onError(int errorType, String errorMessage) {
					if (paused == true) {
						popupPending = true;
						pendingDispatchId = 15;
						pendingPopupMessage = UserSession.getErrorMessageByCode(BaseActivity.this, errorType);
					} else {
						PopupHelper.showPopupOk(BaseActivity.this, UserSession.getErrorMessageByCode(BaseActivity.this, errorType));
					}
					EventManager.getInstance().dispatcher(1019);
					pendingRequestCount--;
				}
			};
			ApiRequests.rentArticleUsingTicket(this, UserSession.getToken(), UserSession.getId(), titleId, idList, callback);
		} else {
			this.pendingRequestCount = 0;
			return false;
		}

		return true;
	}

	/**
	 * Asks for a Payco auth-state refresh on the next onResume, which only MyHomeSubActivity acts
	 * on.
	 */
	protected void markPendingRefresh() {
		this.pendingRefresh = true;
	}

	/**
	 * Stores the server's certification flag, defaulting to false when absent; errors leave the
	 * stored state as it was.
	 */
	private void refreshPaycoAuthState() {
		ApiRequests.getPaycoAuthState(this, UserSession.getToken(), UserSession.getId(), new PagedObjectCallback() {
			@Override
			public void onComplete(JSONObject response) {
				UserPreferences.setPaycoAuthState(response.optBoolean("certification", false));
			}

			@Override
			public void onError(int errorType, String errorMessage) {}
		});
	}

	/**
	 * Opens RegistrationActivity for result 20001 with the token. The generated nickname is added
	 * only when it is non-empty.
	 */
	private void startRegistration(String accessToken, String nickname) {
		Intent intent = new Intent(this, RegistrationActivity.class);

		Bundle extras = new Bundle();
		extras.putString("token", accessToken);
		if (nickname != null && nickname.length() > 0) {
			extras.putString("auto_generate_nickname", nickname);
		}
		intent.putExtras(extras);
		startActivityForResult(intent, 20001);
	}

	/**
	 * Starts the non-global login chain: setLogin on the server, then the user profile, then
	 * addUserDevice through DeviceLoginCallback, which continues into LoginSuccessCallback. Global
	 * builds go to loginWithStoredToken instead, passing checkStoredToken as its newUser argument.
	 */
	private void performLogin(final boolean checkStoredToken, final String accessToken, final boolean newUser) {
		// Test-and-set on the static guard: a second call from any screen returns here until an
		// event or callback clears it.
		if (loginInProgress == false) {
			loginInProgress = true;
		} else {
			return;
		}

		if (AppConfig.isGlobal() == true) {
			loginWithStoredToken(checkStoredToken);
			return;
		}

		// With no access token, the session's token and id are used; with one, the id is sent
		// empty. For example, loginWithAccessToken("t", true) sends "t" and "", while
		// loginWithDefaults sends the stored pair.
		final String finalToken = (accessToken == null ? UserSession.getToken() : accessToken);
		final String finalId = (accessToken == null ? UserSession.getId() : "");

		ApiRequests.setLogin(this, finalToken, finalId, new JsonObjectCallback() {
			@Override
			public void onComplete(JSONObject response) {
				// Stored on any successful reply; this is the value the daily check in onResume
				// compares against.
				UserPreferences.setLastLoginDate(UserSession.getCurrentLoginDate());

				if (response != null) {
					JSONObject data = response.optJSONObject("data");

					if (data != null) {
						long userId = data.optLong("userId");
						if (userId > 0) {
							// A positive userId is saved as userno in the login preferences.
							Preferences pref = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_LOGIN);
							pref.setLong("userno", userId);
							pref.save();
						}

						// A failed profile request still continues to device registration. A
						// successful one also records the adult-auth state and dispatches 2056,
						// and for new users outside global builds it sends registration tracking
						// events.
						ApiRequests.getUserProfile(BaseActivity.this, finalToken, finalId, new ObjectCallback() {
							@Override
							public void onError(int errorType, String errorMessage) {
								ApiRequests.addUserDevice(BaseActivity.this, finalToken, finalId, new DeviceLoginCallback());
							}

							@Override
							public void onComplete(Object object) {
								if (object != null) {
									UserInfoVO vo = (UserInfoVO) object;

									ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
									if (model != null) {
										model.setAdultAuthState(!vo.needAdultAuth(), vo.getAdultAuthDate());
										EventManager.getInstance().dispatcher(2056);
									}

									if (newUser == true && AppConfig.isGlobal() == false) {
										Singular.event("registration");
										com.cyvirio.android.acetm.AceTracker.join(BaseActivity.this, Long.toString(vo.getUserId()), 1000);
									}
								}

								ApiRequests.addUserDevice(BaseActivity.this, finalToken, finalId, new DeviceLoginCallback());
							}
						});
					}
				}
			}

			@Override
			public void onError(int errorType, String errorMessage) {
				// -1001 leads to registration, -1004 forces a local logout and dispatches 12 and
				// 1000, and any other code dispatches 12. Every branch except -1001 drops the
				// post-login target; -1001 keeps it for the login that follows registration.
				switch (errorType) {
				case -1001:
					// This login ends here; registration's result (20001) logs in again.
					loginInProgress = false;
					// A generated nickname prefills registration. Error -1012 shows a popup with
					// part of its text coloured and does not register, while other errors register
					// without a nickname.
					ApiRequests.generateNickname(BaseActivity.this, finalToken, UserSession.getId(), new PagedObjectCallback() {
						@Override
						public void onComplete(String nickname) {
							startRegistration(finalToken, nickname);
						}

						@Override
						public void onError(int errorType, String errorMessage) {
							if (errorType == -1012) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										CharSequence error = getString(R.string.error_1012);
										String highlightString = getString(R.string.error_1014_highlight_1);
										int startPosition = error.toString().indexOf(highlightString);
										SpannableString spanMessage = new SpannableString(error);
										// The highlight is applied only when found past index 0.
										// indexOf returns -1 when it is absent, and a match at the
										// very start is also left uncoloured.
										if (startPosition > 0) {
											spanMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_theme)), startPosition, startPosition + highlightString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										error = spanMessage;
										PopupHelper.showPopup(BaseActivity.this, 4096, null, error, null, getString(R.string.confirm), null);
									}
								});
							} else {
								startRegistration(finalToken, null);
							}
						}
					});
					return;

				case -1004:
					BaseActivity.this.pendingEventData = null;
					BaseActivity.this.pendingPageId = null;
					UserSession.forceLogout(BaseActivity.this);
					EventManager.getInstance().dispatcher(12);
					EventManager.getInstance().dispatcher(1000);
					return;

				default:
					EventManager.getInstance().dispatcher(12);
					BaseActivity.this.pendingEventData = null;
					BaseActivity.this.pendingPageId = null;
					break;
				}
			}
		});
	}

	/**
	 * Used by the daily re-login in onResume and after a completed registration.
	 */
	private void loginWithDefaults() {
		performLogin(false, null, false);
	}

	private void loginWithStoredTokenDefault() {
		loginWithStoredToken(false);
	}

	/**
	 * Global login. When both a stored access token and a neo id exist, the token is checked and,
	 * if valid, setLogin runs. An invalid token is blanked and the user falls back to guest
	 * registration, as happens when either value is empty.
	 */
	private void loginWithStoredToken(final boolean newUser) {
		if (TextUtils.isEmpty(UserPreferences.getAccesstoken()) == false && TextUtils.isEmpty(UserPreferences.getNeoId()) == false) {
			ApiRequests.checkToken(this, new BaseCallback() {
				@Override
				public void onComplete() {
					setLogin(newUser);
				}

				@Override
				public void onError(int errorType, String errorMessage) {
					UserPreferences.setAccesstoken("");
					registerGuest(newUser);
				}
			});
		} else {
			registerGuest(newUser);
		}
	}

	private void retryRegisterGuest() {
		registerGuest(false);
	}

	/**
	 * Registers a guest, then logs in as one when the model holds user info; otherwise event 13
	 * releases the login guard. Error 10000 clears the stored UUID, creates a new one and
	 * registers again, and other errors dispatch 13 and show the server's message.
	 */
	private void registerGuest(final boolean newUser) {
		final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();

		ApiRequests.registGuest(this, new BaseCallback() {
			@Override
			public void onComplete() {
				if (model != null && model.getUserInfo() != null) {
					loginGuestDefault();
				} else {
					EventManager.getInstance().dispatcher(13);
				}
			}

			@Override
			public void onError(int errorType, String errorMessage) {
				if (errorType == 10000) {
					UserPreferences.setUUID("");
					model.createUUID();
					retryRegisterGuest();
				} else {
					EventManager.getInstance().dispatcher(13);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PopupHelper.showPopupOk(BaseActivity.this, errorMessage, null);
						}
					});
				}
			}
		});
	}

	private void loginGuestDefault() {
		loginGuest(false);
	}

	/**
	 * Guest login. On success with user info present it continues to setLogin with newUser,
	 * otherwise it dispatches 13; errors show the server's message and dispatch 13.
	 */
	private void loginGuest(final boolean newUser) {
		ApiRequests.loginGuest(this, new BaseCallback() {
			@Override
			public void onComplete() {
				ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
				if (model != null && model.getUserInfo() != null) {
					setLogin(newUser);
				} else {
					EventManager.getInstance().dispatcher(13);
				}
			}

			@Override
			public void onError(int errorType, String errorMessage) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PopupHelper.showPopupOk(BaseActivity.this, errorMessage, null);
					}
				});
				EventManager.getInstance().dispatcher(13);
			}
		});
	}

	public void setLogin() {
		setLogin(false);
	}

	/**
	 * Final step shared by both login paths. Global builds with a neo id set up the IAP and auth
	 * providers and log in to the auth provider. Then addUserDevice starts DeviceLoginCallback
	 * carrying newUser, which LoginSuccessCallback later reads as its autoLogin flag.
	 */
	public void setLogin(boolean newUser) {
		if (AppConfig.isGlobal() == true && TextUtils.isEmpty(UserPreferences.getNeoId()) == false) {
			// 유료 결재 정보 셋팅
			com.pridalio.android.iap.InAppPurchaseInfo.InAppPurchase.setDebugMode(false);
			AuthServiceProvider.initialize(this);
			IapServiceProvider.initialize(this);
			AuthServiceProvider.login(this, UserPreferences.getNeoId());
		}
		DeviceLoginCallback callback = new DeviceLoginCallback();
		callback.setObject(new Boolean(newUser));
		ApiRequests.addUserDevice(this, UserSession.getToken(), UserSession.getId(), callback);
	}

	protected void showHangamePopupOfType(int type) {
		showHangameDialog(type, -1);
	}

	/**
	 * While paused, only the type is stored for onResume; otherwise the stored type is cleared and
	 * the dialog shown. Its positive button requests the promotion, and a response code of 0 or
	 * more goes to uiHandler, which waits until the hangame_dialog fragment is gone before acting.
	 */
	private void showHangameDialog(int type, int code) {
		if (isPaused() == true) {
			this.pendingHangameType = type;
			return;
		}
		this.pendingHangameType = -1;

		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model == null) { return; }

		FragmentManager fm = getSupportFragmentManager();
		HangameDialog dialog = new HangameDialog();
		dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					ApiRequests.receiveHangamePromotion(BaseActivity.this, UserSession.getToken(), UserSession.getId(), new PagedObjectCallback() {
						@Override
						public void onComplete(JSONObject response) {
							if (response != null) {
								int errorCode = response.optInt("code", -1);
								if (errorCode >= 0) {
									Message message = Message.obtain(uiHandler);
									message.arg1 = errorCode;
									uiHandler.sendMessage(message);
								}
							}
						}
					});
					break;
				}
			}
		});
		Bundle args = new Bundle();
		args.putInt("hangame_dialog_type", type);
		// The code is added only when it is 0 or more; showHangamePopupOfType passes -1, so that
		// path never adds it.
		if (code >= 0) {
			args.putInt("hangame_error_code", code);
		}
		dialog.setArguments(args);
		dialog.show(fm, "hangame_dialog");
	}

	/**
	 * Event 14 is only registered outside download mode, so the network popup never appears there.
	 */
	private void addEventListeners() {
		EventManager em = EventManager.getInstance();
		if (em != null) {
			if (((ComicoApplication) getApplicationContext()).getModel().isDownloadMode() == false) {
				em.addEventListener(14, this);
			}
			em.addEventListener(22, this);
			em.addEventListener(50, this);
			em.addEventListener(51, this);
			em.addEventListener(10, this);
			em.addEventListener(13, this);
			em.addEventListener(12, this);
			em.addEventListener(33, this);
		}
	}

	private void removeEventListeners() {
		EventManager em = EventManager.getInstance();
		if (em != null) {
			em.removeEventListener(14, this);
			em.removeEventListener(22, this);
			em.removeEventListener(50, this);
			em.removeEventListener(51, this);
			em.removeEventListener(10, this);
			em.removeEventListener(13, this);
			em.removeEventListener(12, this);
			em.removeEventListener(33, this);
		}
	}

	private Runnable loginPopupRunnable = new Runnable() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showLoginPopup();
				}
			});
		}
	};

	/**
	 * Runs r after 100 ms on uiHandler's thread. As a posted Runnable it bypasses handleMessage,
	 * so it runs even while the screen is paused.
	 */
	protected void postDelayedUi(Runnable r) {
		uiHandler.postDelayed(r, 100);
	}

	private void initFacebookSdk() {
		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	/**
	 * A Banner shares its description, target URL and image; a null object shares the app's SNS
	 * URL under the app name.
	 */
	private void showShareDialog(Object obj) {
		ShareLinkContent content = null;

		if (obj != null) {
			Banner vo = (Banner) obj;
			content = new ShareLinkContent.Builder().setContentTitle(vo.description).setContentUrl(Uri.parse(vo.targetUrl)).setImageUrl(Uri.parse(vo.imageUrl)).build();
		} else {
			content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(ComicoUrls.getSnsShareUrl())).setContentTitle(getResources().getString(R.string.app_name)).build();
		}

		ShareDialog.show(this, content);
	}

	/**
	 * Registers TwitterCore, TweetComposer and Crashlytics with Fabric for this context and
	 * creates the auth client used in onActivityResult.
	 */
	private void initTwitterSdk() {
		getResources();
		TwitterAuthConfig authConfig = new TwitterAuthConfig(AppConfig.getTwitterOauthConsumerKey(), AppConfig.getTwitterOauthConsumerSecret());
		Fabric.with(this, new TwitterCore(authConfig), new TweetComposer(), new Crashlytics());
		this.twitterAuthClient = new TwitterAuthClient();
	}

	/**
	 * Downloads the banner image, writes it as a JPEG into the app's external share cache, and
	 * tweets it through TweetComposer using a FileProvider URI. The progress dialog covers the
	 * download, and every listener outcome dismisses it.
	 */
	private void shareImage(Object obj) {
		dismissProgressDialog();
		showProgressDialog(false, null, null);

		if (obj != null) {
			final Banner vo = (Banner) obj;
			ImageLoader2.getInstance().loadImage(vo.imageUrl, new com.pridalio.comico.manager.ImageLoader2.LoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, String fileName, View view) {}

				@Override
				public void onLoadingFailed(String imageUri, String fileName, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
					dismissProgressDialog();
				}

				@Override
				public void onLoadingComplete(String loadedImageUri, String fileName, View view, Bitmap bitmap) {
					dismissProgressDialog();
					// A screen that was paused or destroyed during the download shares nothing.
					if (isPaused() == true || isDestroyed() == true) { return; }
					if (bitmap != null) {
						String cacheBase = String.format("%s/Android/data/%s/cache/image/share/", Environment.getExternalStorageDirectory().getAbsolutePath(), getPackageName());
						// Only plain files are deleted; subdirectories of the share directory are
						// kept.
						File fileLocation = new File(cacheBase);
						// 이전에 저장된 이미지 지우기
						if (fileLocation.exists() == true) {
							File[] files = fileLocation.listFiles();
							int nLength = files.length;
							for (int i = 0; i < nLength; i++) {
								File file = files[i];
								if (file.isDirectory() == false) {
									file.delete();
								}
							}
						}
						// share 디렉토리가 없으면 만든다
						if (fileLocation.exists() == false) {
							fileLocation.mkdirs();
						}
						// The timestamp keeps file names distinct between shares.
						String saveName = "tmp_share_" + System.currentTimeMillis() + ".jpg";
						File saveFile = new File(fileLocation, saveName);
						// FileProvider turns the file into a content URI under the configured
						// authority, and the read and write grant goes to this app's own package.
						Uri imageUri = FileProvider.getUriForFile(BaseActivity.this, AppConfig.getFileProviderAuthorities(), saveFile);
						grantUriPermission(getPackageName(), imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						FileOutputStream out = null;
						try {
							out = new FileOutputStream(saveFile);
							// JPEG at quality 80.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (out != null) {
								try {
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// The banner's imageUrl is overwritten with the local content URI, so the
						// caller's object now points at the saved file rather than the web image.
						vo.imageUrl = imageUri.toString();
						shareTweet(vo);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, String fileName, View view) {
					dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * Builds a tweet with the banner description, image URI and target URL. If java.net.URL cannot
	 * parse the target URL, MalformedURLException is printed and nothing is shown.
	 */
	private void shareTweet(Object obj) {
		if (isPaused() == true || isDestroyed() == true) { return; }

		if (obj != null) {
			Banner vo = (Banner) obj;

			try {
				TweetComposer.Builder composer = new TweetComposer.Builder(this)
						.text(vo.description)
						.image(Uri.parse(vo.imageUrl))
						.url(new URL(vo.targetUrl));

				composer.show();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Registers a TweetUploadReceiver for the composer's upload success and failure broadcasts, or
	 * unregisters the one held.
	 */
	private void setTweetReceiverRegistered(boolean value) {
		if (value == true) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
			filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
			tweetReceiver = new TweetUploadReceiver();
			registerReceiver(tweetReceiver, filter);
		} else {
			if (tweetReceiver != null) {
				unregisterReceiver(tweetReceiver);
			}
		}
	}

	class TweetUploadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction()) == true) {
			} else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction()) == true) {
			}
		}
	}

	private void shareToInstagram(Object obj) {
		if (InstagramUtil.isInstagramAppInstalled(BaseActivity.this) == false) {
			InstagramUtil.tryToInstallInstagram(BaseActivity.this);
			return;
		}

		String imageUrl = null;
		if (imageUrl == null) {
			InstagramUtil.shareInstagramDefault(BaseActivity.this);
		} else {
			downloadAndShareInstagram(imageUrl);
		}
	}

	/**
	 * Downloads to a local URI under the default progress dialog and hands it to InstagramUtil; a
	 * failure only dismisses the dialog.
	 */
	private void downloadAndShareInstagram(String imageUrl) {
		showDefaultProgress();
		ApiRequests.downloadImageUrl(imageUrl, new DownloadListener() {
			@Override
			public void onComplete(Uri localUri) {
				InstagramUtil.shareInstagramImage(BaseActivity.this, localUri);
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String errorMessage) {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Compares only the language code. When it differs, the shared Resources configuration is
	 * switched to AppConstants.USER_LOCALE; this runs from onCreate and again on event 22.
	 */
	private void applyUserLocale() {
		Resources res = getResources();

		if (AppConstants.USER_LOCALE.equals(res.getConfiguration().locale.getLanguage()) == false) {
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale(AppConstants.USER_LOCALE);
			DisplayMetrics metrics = res.getDisplayMetrics();
			res.updateConfiguration(conf, metrics);
		}
	}

	/**
	 * Handles the reply to addUserDevice. Error -4013 opens or defers the device-manage dialog and
	 * keeps the object for the retry in onDeleteSucceed. Any other error clears the stored Payco
	 * id outside global builds, drops the post-login target, and shows or parks a popup whose OK
	 * dispatches 12.
	 */
	private class DeviceLoginCallback extends BaseCallback {
		public Object object = null;

		@Override
		public void onComplete() {
			// 디바이스 로그인 성공 시 로그인 성공에대한 성공콜백한다 (setUserData)
			LoginSuccessCallback callback = new LoginSuccessCallback();
			// The carried object is handed on so LoginSuccessCallback can read it back through
			// getObject.
			if (this.object != null) {
				callback.setObject(this.object);
			}
			ApiRequests.getUserState(BaseActivity.this, UserSession.getToken(), UserSession.getId(), callback);
		}

		@Override
		public void onError(final int errorType, final String errorMessage) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean isMax = (errorType == -4013);

					if (isMax == true) {
						if (DeviceLoginCallback.this.object != null) {
							BaseActivity.this.pendingDeviceObject = DeviceLoginCallback.this.object;
						}
						// While paused, the dialog is deferred through deviceManagePending and
						// shown by onResume.
						if (isPaused() == true) {
							deviceManagePending = true;
						} else {
							showDeviceManageDialog();
						}
					} else {
						if (AppConfig.isGlobal() == false) {
							Preferences pref = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_LOGIN);
							pref.setString("paycoid", "");
							pref.save();
							UserSession.clearEncryptedPaycoId();
						}
						BaseActivity.this.pendingEventData = null;
						BaseActivity.this.pendingPageId = null;

						if (paused == true) {
							popupPending = true;
							pendingDispatchId = 12;
							pendingPopupMessage = UserSession.getErrorMessageByCode(BaseActivity.this, errorType);
						} else {
							// 장치등록 실패 팝업을 띄운다.
							PopupHelper.showPopupOk(BaseActivity.this, UserSession.getErrorMessageByCode(BaseActivity.this, errorType), new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									EventManager.getInstance().dispatcher(12);
								}
							});
						}
					}
				}
			});
		}

		public void setObject(Object obj) {
			this.object = obj;
		}

		public Object getObject() {
			return this.object;
		}
	}

	/**
	 * Final stage of login. It stores the user state, fetches the profile, and with both in hand
	 * saves the session through setLoginInfoV2. It then starts the Payco auth-state and ninano
	 * checks, opens any post-login banner or page, and dispatches 2048. A failure at either
	 * request clears the stored Payco id outside global builds and shows or parks an OK popup that
	 * dispatches 12.
	 */
	private class LoginSuccessCallback extends ObjectCallback {
		@Override
		public void onComplete(Object object) {
			UserStateVO vo = (UserStateVO) object;
			final String token = UserSession.getToken();
			final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
			if (model != null) {
				model.setUserData(vo);
			}
			ApiRequests.getUserProfile(BaseActivity.this, UserSession.getToken(), UserSession.getId(), new ObjectCallback() {
				@Override
				public void onComplete(Object object) {
					if (object != null && model != null) {
						model.setUserProfile((UserInfoVO) object);
					}
					// autoLogin comes from the object handed over by DeviceLoginCallback. setLogin
					// supplies Boolean(newUser), so the value is true only when that object is
					// Boolean true; a null or non-Boolean object gives false.
					boolean autoLogin = false;
					Object flag = getObject();
					if (flag != null && flag instanceof Boolean) {
						autoLogin = (flag != null) ? ((Boolean) flag).booleanValue() : false;
					}
					// vo is the user state from the outer reply, and token was read before the
					// profile request was sent.
					UserSession.setLoginInfoV2(BaseActivity.this, token, vo, autoLogin);

					if (AppConfig.isGlobal() == false) {
						ApiRequests.getPaycoAuthState(BaseActivity.this, token, UserSession.getId(), new PagedObjectCallback() {
							@Override
							public void onComplete(JSONObject response) {
								UserPreferences.setPaycoAuthState(response.optBoolean("certification", false));
							}

							@Override
							public void onError(int errorType, String errorMessage) {}
						});
					}

					// The ninano checks are separate requests that do not wait on each other, so
					// events 2115 and 2116 can arrive in either order.
					ApiRequests.checkNinanoPopup(BaseActivity.this, token, UserSession.getId(), new PagedObjectCallback() {
						@Override
						public void onComplete(JSONObject response) {
							boolean isOpen = response.optBoolean("data", false);
							if (isOpen == true) {
								if (model != null) {
									model.setOpenNinanoPopup(true);
								}
								EventManager.getInstance().dispatcher(2115);
							}
						}

						@Override
						public void onError(int errorType, String errorMessage) {}
					});

					ApiRequests.checkNinanoProvideInfo(BaseActivity.this, token, UserSession.getId(), new PagedObjectCallback() {
						@Override
						public void onComplete(JSONObject response) {
							JSONObject data = response.optJSONObject("data");

							// ninanoPopup must be exactly "Y". Then a non-empty ticketName builds
							// a list of the name, ticketId (-1 when absent) and, when expireDt
							// parses, its time in milliseconds.
							String isOpen = data.optString("ninanoPopup");
							if (isOpen.equals("Y") == true) {
								String ninanoName = data.optString("ticketName");
								int ninanoId = data.optInt("ticketId", -1);

								if (ninanoName != null && ninanoName.length() > 0) {
									ArrayList<Object> ninanoInfo = new ArrayList<Object>();
									ninanoInfo.add(ninanoName);
									ninanoInfo.add(new Integer(ninanoId));

									String expireDt = data.optString("expireDt");
									// The pattern's Z reads an RFC 822 offset such as +0900. If
									// expireDt does not parse, the list keeps only two entries.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
									try {
										Date date = sdf.parse(expireDt);
										long milestone = date.getTime();
										ninanoInfo.add(milestone);
									} catch (ParseException e) {
										e.printStackTrace();
									}

									model.setNinanoInfo(ninanoInfo);
									EventManager.getInstance().dispatcher(2116);
								}
							}
						}

						@Override
						public void onError(int errorType, String errorMessage) {
							BaseActivity.this.pendingEventData = null;
							BaseActivity.this.pendingPageId = null;
						}
					});

					// The banner is handled and cleared on the UI thread. The page id, if any,
					// then opens through its intent and is cleared whether or not an intent was
					// found.
					if (BaseActivity.this.pendingEventData != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								UserSession.handleEventClick(BaseActivity.this, BaseActivity.this.pendingEventData);
								BaseActivity.this.pendingEventData = null;
							}
						});
					}

					if (BaseActivity.this.pendingPageId != null) {
						Intent intent = UserSession.getIntentByPageId(BaseActivity.this, BaseActivity.this.pendingPageId);
						if (intent != null) {
							startActivity(intent);
						}
						BaseActivity.this.pendingPageId = null;
					}

					EventManager.getInstance().dispatcher(2048);
				}

				@Override
				public void onError(int errorType, String errorMessage) {
					if (AppConfig.isGlobal() == false) {
						Preferences pref = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_LOGIN);
						pref.setString("paycoid", "");
						pref.save();
						UserSession.clearEncryptedPaycoId();
					}

					if (paused == true) {
						popupPending = true;
						pendingDispatchId = 12;
						pendingPopupMessage = UserSession.getErrorMessageByCode(BaseActivity.this, errorType);
					} else {
						final String errorMessageByCode = UserSession.getErrorMessageByCode(BaseActivity.this, errorType);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PopupHelper.showPopupOk(BaseActivity.this, errorMessageByCode, new OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										EventManager.getInstance().dispatcher(12);
									}
								});
							}
						});
					}
				}
			});
		}

		@Override
		public void onError(int errorType, String errorMessage) {
			if (AppConfig.isGlobal() == false) {
				Preferences pref = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_LOGIN);
				pref.setString("paycoid", "");
				pref.save();
				UserSession.clearEncryptedPaycoId();
			}

			if (paused == true) {
				popupPending = true;
				pendingDispatchId = 12;
				pendingPopupMessage = UserSession.getErrorMessageByCode(BaseActivity.this, errorType);
			} else {
				PopupHelper.showPopupOk(BaseActivity.this, UserSession.getErrorMessageByCode(BaseActivity.this, errorType), new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EventManager.getInstance().dispatcher(12);
					}
				});
			}
		}
	}

	/**
	 * Skipped when logged out. State and profile are fetched as two separate requests, and each
	 * reply, success or failure, reserves event 3001 with 2048 and a count of 2.
	 */
	private void refreshUserData() {
		if (AppConstants.IS_LOGGED_IN == false) { return; }

		ApiRequests.getUserState(BaseActivity.this, UserSession.getToken(), UserSession.getId(), new ObjectCallback() {
			@Override
			public void onComplete(Object object) {
				UserStateVO vo = (UserStateVO) object;
				ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
				if (model != null) {
					model.setUserData(vo);
				}

				EventManager.getInstance().reserveDispatcher(3001, 2048, 2);
			}

			@Override
			public void onError(int errorType, String errorMessage) {
				EventManager.getInstance().reserveDispatcher(3001, 2048, 2);
			}
		});
		ApiRequests.getUserProfile(BaseActivity.this, UserSession.getToken(), UserSession.getId(), new ObjectCallback() {
			@Override
			public void onComplete(Object object) {
				UserInfoVO vo = (UserInfoVO) object;
				ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
				if (model != null) {
					model.setUserProfile(vo);
				}

				EventManager.getInstance().reserveDispatcher(3001, 2048, 2);
			}

			@Override
			public void onError(int errorType, String errorMessage) {
				EventManager.getInstance().reserveDispatcher(3001, 2048, 2);
			}
		});
	}

	public void hideSoftInput() {
		hideSoftInput(null);
	}

	/**
	 * Hides the keyboard for the given field, or for the currently focused view when none is
	 * given; with no focus and no field it does nothing.
	 */
	public void hideSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) { return; }

		if (editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} else {
			View view = getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
}
