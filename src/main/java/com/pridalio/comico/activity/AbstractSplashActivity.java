/*
 * Runs the app's splash screen. It reads deep-link parameters from the launching intent and from a
 * deferred Facebook app link, polls a server-state check, then checks the app version and either
 * offers an update (possibly downloading and signature-checking an APK) or hands off to the
 * subclass through refreshPaycoAuthState. SplashHandler messages drive these steps, and
 * EventManager callbacks and handler messages both end in navigateToHome. navigateToHome starts
 * the home activity once, with the deep-link extras, after the model's home data is loaded, no
 * update or push-consent popup is open and no download-mode choice was made. Popups raised while
 * the activity is paused are kept in pending fields and shown from onResume.
 */
package com.pridalio.comico.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.igaworks.IgawCommon;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.singular.sdk.Singular;
import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.dialog.EventReceiveAgreeDialog;
import com.pridalio.comico.dialog.EventReceiveConfirmDialog;
import com.pridalio.comico.dialog.UpdateDownloadDialog;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.manager.DownloadManager;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.PreferenceManager;
import com.pridalio.comico.database.ComicLocalStorage;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.SslSocketFactory;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.apache.http.Header;
import org.apache.http.conn.scheme.Scheme;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventManager.EventListener so that onEvent receives the ids added in
 * registerEventListeners. Subclasses supply refreshPaycoAuthState and downloadAndShareInstagram,
 * and MSG_OPEN_P calls startLoginFlowFromSplash.
 */
public abstract class AbstractSplashActivity extends BaseActivity implements EventManager.EventListener {

	private static final String TAG = SplashActivity.class.getSimpleName();

	/* Handler Message */
	protected static final int MSG_CHECK_SERVER			= 0;
	protected static final int MSG_LAUNCH_HOME			= 1;
	protected static final int MSG_OPEN_P				= 2;
	protected static final int MSG_SHOW_UPDATE			= 3;
	protected static final int MSG_SHOW_FORCE_UPDATE	= 4;
	/**
	 * MSG_TIMEOUT is armed for timeoutMs before each server-state and app-info request. When it
	 * fires, a finish-only popup with the message for error code -200 is shown.
	 */
	protected static final int MSG_TIMEOUT				= 5;

	/* Mode */
	private final int stepInit = 0;
	private final int stepLoad = 1;
	private final int stepDone = 2;

	/* File separator character */
	private String fileSeparator = Character.toString(File.separatorChar);

	/* Handler */
	protected SplashHandler handler = new SplashHandler();

	/* Server check interval */
	private static final long retryDelayMs = 86;

	/* Timeout */
	private static final int timeoutMs = 15000;

	/* Server response */
	private int serverResultCode = -1;

	/**
	 * Filled from the server-state response's data.msg, startAt and endAt, with the dates
	 * reformatted for display; they are the three format arguments of maintenance_message.
	 */
	private String maintenanceReason;
	private String maintenanceStart;
	private String maintenanceEnd;

	private boolean splashStarted = false;
	/**
	 * Guards onResume so the cookie load, server check and Firebase token registration run only on
	 * the first resume of this instance.
	 */
	private boolean initialized = false;
	/**
	 * Set just before the home activity starts; navigateToHome returns at once afterwards, so
	 * repeated events cannot launch home twice.
	 */
	private boolean launched = false;

	/**
	 * Set when a finish-only or network-error popup is shown; the push-consent, event and
	 * activity-result paths check it before calling navigateToHome.
	 */
	private boolean blockingPopupShown = false;
	/**
	 * While this or pushAgreePopupShown is true, navigateToHome returns without launching; each is
	 * cleared when its dialog chain ends.
	 */
	private boolean updatePopupShown = false;
	private boolean pushAgreePopupShown = false;
	/**
	 * Set when the user picks the download view from the network-error popup; navigateToHome then
	 * never launches home.
	 */
	private boolean downloadModeSelected = false;
	/**
	 * These fields record popups that were due while paused. onResume shows at most one,
	 * preferring pendingErrorMessage, then maintenance, then network error.
	 */
	private boolean pendingMaintenancePopup = false;
	private boolean pendingNetworkError = false;
	private String pendingErrorMessage = null;
	/**
	 * While false, a negative serverResultCode keeps the MSG_CHECK_SERVER poll running.
	 */
	private boolean serverChecked = false;

	/* Latches */
	private boolean needHomeBanner = true;
	/**
	 * Each need flag is cleared when its event arrives (2082 banner, 25 menu, 26 footer, 27 share
	 * SNS, 400 partnership). While a flag is true and the model's matching data is null,
	 * navigateToHome requests that data and waits.
	 */
	private boolean needMenuList = true;
	private boolean needFooterList = true;
	private boolean needShareSnsList = true;
	private boolean needPartnershipInfo = true;
	/**
	 * Cleared in onCreate and again in the deferred app-link callback; navigateToHome returns
	 * while it is true.
	 */
	private boolean appDataLoading = true;

	/* App link data (deep link) */
	private String deepLinkPageId = null;
	/**
	 * Deep-link targets default to null or -1, which means absent. navigateToHome forwards only
	 * the first one present, in the order title, page, recommend, event, genre, fixed charge.
	 */
	private String deepLinkFixedChargeId = null;
	private int deepLinkTitleId = -1;
	private int deepLinkArticleId = -1;
	private int deepLinkRecommendId = -1;
	private int deepLinkEventId = -1;
	private int deepLinkGenreId = -1;
	/**
	 * Set from the level tag through UserSession.getTitleTypeByTag, then overridden to 5 when
	 * isAdult is Y or to 7 when isKids is Y; adult wins when both are Y.
	 */
	private int titleContentType = -1;
	private boolean deepLinkAdult = false;

	/* Update dialog */
	private UpdateDownloadDialog updateDialog;

	/* Progress of the running download */
	private ProgressHolder downloadTask;

	/**
	 * Counts the outstanding files of one download. remaining starts at total, and
	 * notifyDownloadComplete decrements it, reporting completion at zero and progress otherwise.
	 */
	private class ProgressHolder {
		ApiCallbacks.DownloadListener listener;
		int remaining;
		int total;

		ProgressHolder(ApiCallbacks.DownloadListener listener, int total) {
			this.listener = listener;
			this.remaining = total;
			this.total = total;
		}
	}

	/**
	 * Downloads one APK with AsyncHttpClient. The body is written to fileName.tmp, renamed to
	 * fileName.apk, and kept only when hasSameSigner accepts it. Results reach the listener
	 * through notifyDownloadProgress, notifyDownloadComplete or a posted onFailure. cancel sets a
	 * flag that suppresses later callbacks.
	 */
	private class DownloadTask implements Runnable {
		private String downloadDir;
		private String downloadUrl;
		private String fileName;

		private AsyncHttpClient httpClient;
		private boolean cancelled = false;

		/**
		 * Constructor
		 */
		public DownloadTask(String downloadDir, String downloadUrl, ApiCallbacks.DownloadListener listener, String fileName) {
			this.downloadDir = downloadDir;
			this.downloadUrl = downloadUrl;
			this.fileName = fileName;

			// Replaces the activity-wide holder with a total of 1, so the first completed file
			// finishes the download and only one listener is tracked at a time.
			downloadTask = new ProgressHolder(listener, 1);
		}

		@Override
		public void run() {
			try {
				// Any existing .apk and .tmp files with this name are deleted first, so a stale
				// file cannot pass as this download's result.
				File destination = new File(downloadDir, fileName + ".apk");
				if (destination.exists()) {
					destination.delete();
				}

				if (destination.getParentFile().exists()) {
					destination.getParentFile().mkdirs();
				}

				File tempFile = new File(downloadDir, fileName + ".tmp");
				if (tempFile.exists()) {
					tempFile.delete();
				}
				tempFile.getParentFile().mkdirs();
				tempFile.createNewFile();

				// The ".*" pattern lets BinaryHttpResponseHandler accept any content type for the
				// body.
				String[] allowedContentTypes = new String[] { ".*" };
				String url = downloadUrl;

				// Arguments: fixNoHttpResponseException off, HTTP port 80, HTTPS port 443.
				httpClient = new AsyncHttpClient(false, 80, 443);

				// Release builds register SslSocketFactory for the https scheme on port 443,
				// replacing the registry's default factory.
				if (AppConfig.isRelease()) {
					httpClient.getHttpClient().getConnectionManager().getSchemeRegistry().register(new Scheme("https", new SslSocketFactory(), 443));
				}
				httpClient.addHeader("comico", ApiRequestManager.getInstance().getCertificationV2(AbstractSplashActivity.this));
				// Up to two retries with 1000 ms between them; connections give up after 5000 ms.
				httpClient.setMaxRetriesAndTimeout(2, 1000);
				httpClient.setConnectTimeout(5000);
				httpClient.setThreadPool(Executors.newCachedThreadPool());
				httpClient.setUserAgent(System.getProperty("http.agent"));
				// URL encoding is off, so downloadUrl is sent exactly as given.
				httpClient.setURLEncodingEnabled(false);
				httpClient.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// Progress is forwarded only while a holder exists and the task is not
						// cancelled.
						if (downloadTask != null && !cancelled && downloadTask.listener != null) {
							notifyDownloadProgress(bytesWritten, totalSize, downloadTask.listener);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// A cancelled task discards the body and writes nothing.
						if (!cancelled) {
							FileChannel outputStream = null;
							try {
								// The whole body is held in memory and written in one call. After
								// the rename, a file whose package name or signer set differs from
								// the installed app is deleted.
								outputStream = new FileOutputStream(tempFile).getChannel();
								outputStream.write(ByteBuffer.wrap(responseBody));
								tempFile.renameTo(destination);
								if (destination.exists() && !AbstractSplashActivity.this.hasSameSigner(destination)) {
									destination.delete();
								}
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								try {
									outputStream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}

								// A missing destination means the write, the rename or the
								// signature check failed; onFailure then removes leftovers and
								// reports failure.
								if (!destination.exists()) {
									this.onFailure(0, headers, responseBody, null);
								}
							}

							if (downloadTask != null && downloadTask.listener != null) {
								if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
									notifyDownloadComplete(downloadTask.listener, destination.toString());
								} else {
									Uri uri = FileProvider.getUriForFile(AbstractSplashActivity.this, AppConfig.getFileProviderAuthorities(), destination);
									notifyDownloadComplete(downloadTask.listener, uri.toString());
								}
							}
						}

						// Break circular reference
						httpClient = null;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Deletes both files, posts onFailure with an empty message to the
						// handler's thread, and drops the holder so later progress is ignored.
						if (error != null) {
							error.printStackTrace();
						}

						if (tempFile.exists()) {
							tempFile.delete();
						}

						if (destination.exists()) {
							destination.delete();
						}

						if (downloadTask != null && !cancelled && downloadTask.listener != null) {
							final ApiCallbacks.DownloadListener callback = downloadTask.listener;
							AbstractSplashActivity.this.handler.post(new Runnable() {
								@Override
								public void run() {
									callback.onFailure("");
								}
							});
						}

						// Break circular reference
						downloadTask = null;
						httpClient = null;
					}
				});
			} catch(IOException e1) {
				// Creating the temp file can throw; the same empty-message failure is posted, and
				// the holder is dropped.
				e1.printStackTrace();
				if (downloadTask != null && downloadTask.listener != null) {
					final ApiCallbacks.DownloadListener callback = downloadTask.listener;
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure("");
						}
					});
				}

				// Break circular reference
				downloadTask = null;
				httpClient = null;
			}
		}

		/**
		 * Called from the update dialog's cancel listener. The flag blocks progress, completion
		 * and failure callbacks, and cancelAllRequests(true) may interrupt the running request.
		 */
		public void cancel() {
			cancelled = true;
			if (httpClient != null) {
				httpClient.cancelAllRequests(true);
			}
		}
	}

	/**
	 * Stores the new intent so that getIntent in navigateToHome returns its extras; its deep-link
	 * data is not parsed again here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
	}

	/**
	 * Parses intent deep links, registers listeners, turns off download mode and starts the
	 * asynchronous deferred app-link fetch. The server check waits for the first onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Handle notification response/deep link from Intent
		handleIntentData(getIntent());

		// Prepare event callbacks
		registerEventListeners();

		// Notify IGAWorks of app start
		IgawCommon.startApplication(this);

		setContentView(R.layout.splash_activity);

		// Refresh mode and model info
		ComicoApplication app = (ComicoApplication) getApplicationContext();
		// Download mode is turned off and DownloadManager is initialized only when a model exists.
		ComicoModel model = app.getModel();
		if (model != null) {
			model.setDownloadMode(false);
			DownloadManager.init(getApplicationContext());
		}

		// The completion handler fills deep-link fields, clears appDataLoading and, if app info
		// has already arrived, asks the handler to try launching home.
		AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
			@Override
			public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
				if (appLinkData != null) {
					Uri appLinkUri = appLinkData.getTargetUri();
					if (appLinkUri != null) {
						// Store original app link Uri for future use
						String facebookUri = appLinkUri.toString();
						// Record install flow from Facebook app link
						GameAnalytics.traceFacebookInstall(AbstractSplashActivity.this, facebookUri);
						// Pass the deferred app link to the subclass
						downloadAndShareInstagram(facebookUri);

						// Get event Id from app link
						String eventIdStr = appLinkUri.getQueryParameter("eventId");
						// An eventId makes this an event link: level, isAdult and isKids set the
						// content type. Otherwise titleId and articleId are read. Example:
						// eventId=42&isAdult=Y sets deepLinkEventId 42, titleContentType 5 and
						// deepLinkAdult true.
						if (eventIdStr != null && eventIdStr.length() > 0) {
							eventIdStr = eventIdStr.trim();

							// Get title tag from app link
							String titleTag = appLinkUri.getQueryParameter("level");
							if (titleTag != null && titleTag.length() > 0) {
								titleTag = titleTag.trim();
							}

							// Get isAdult flag from app link
							String isAdult = appLinkUri.getQueryParameter("isAdult");
							if (isAdult != null && isAdult.length() > 0) {
								isAdult = isAdult.trim();
							}

							// Get isKids flag from app link
							String isKids = appLinkUri.getQueryParameter("isKids");
							if (isKids != null && isKids.length() > 0) {
								isKids = isKids.trim();
							}

							// Set event Id and content info for future use
							deepLinkEventId = parseIdOrDefault(eventIdStr, deepLinkEventId);
							if (titleTag != null) {
								titleContentType = UserSession.getTitleTypeByTag(titleTag);
							}

							boolean adult = isAdult != null ? isAdult.equals("Y") : false;
							boolean kids = isKids != null ? isKids.equals("Y") : false;
							if (adult) {
								titleContentType = 5;
								deepLinkAdult = true;
							} else if (kids) {
								titleContentType = 7;
							}
						} else {
							// Title and article Ids from app link
							String titleIdStr = appLinkUri.getQueryParameter("titleId");
							if (titleIdStr != null && titleIdStr.length() > 0) {
								titleIdStr = titleIdStr.trim();
							}
							String articleIdStr = appLinkUri.getQueryParameter("articleId");
							if (articleIdStr != null && articleIdStr.length() > 0) {
								articleIdStr = articleIdStr.trim();
							}

							// A malformed titleId stops parsing, so neither id changes. A
							// malformed articleId keeps the title id that was already set.
							try {
								if (titleIdStr != null && titleIdStr.length() > 0) {
									deepLinkTitleId = Integer.parseInt(titleIdStr);
								}
								if (articleIdStr != null && articleIdStr.length() > 0) {
									deepLinkArticleId = Integer.parseInt(articleIdStr);
								}
							} catch(NumberFormatException e) {
							}
						}
					}
				}

				// Refresh latch
				appDataLoading = false;

				if (AppConstants.APP_DATA_RECEIVED) {
					handler.sendEmptyMessage(MSG_LAUNCH_HOME);
				}
			}
		});

		// appDataLoading is also cleared here, so launching does not depend on the deferred fetch
		// finishing.
		appDataLoading = false;
		// APP_DATA_RECEIVED is the static flag that checkAppVersion sets; if it is already true,
		// home is tried at once.
		if (AppConstants.APP_DATA_RECEIVED) {
			handler.sendEmptyMessage(MSG_LAUNCH_HOME);
		}
	}

	/**
	 * Removes every id added in registerEventListeners so EventManager stops calling this
	 * instance, then clears PopupHelper.
	 */
	@Override
	protected void onDestroy() {
		unregisterEventListeners();
		PopupHelper.clear();

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!initialized) {
			initialized = true;
			initSessionCookie();
			registerFirebaseToken();
		}

		// Show popups postponed while paused
		if (pendingErrorMessage != null) {
			showBlockingPopup();
		} else if (pendingMaintenancePopup) {
			showMaintenancePopup();
		} else if (pendingNetworkError) {
			blockingPopupShown = true;
			PopupHelper.showNetworkErrorPopupForDownloadView(AbstractSplashActivity.this, true, dialogClickListener);
		}

		// Only these two flags are reset here; showBlockingPopup clears pendingErrorMessage itself
		// once it shows it.
		pendingMaintenancePopup = false;
		pendingNetworkError = false;
	}

	/**
	 * Latch events clear their flag and retry navigateToHome. Event 10 may first show the
	 * push-consent dialog. Event 13 dispatches 1000 and then acts like 11. Event 12 shows a login
	 * error, forces a logout and still tries to launch home.
	 */
	@Override
	public void onEvent(int id, EventManager.EventData eventData) {
		super.onEvent(id, eventData);

		switch(id) {
			case 2082: {
				needHomeBanner = false;
				navigateToHome();
			} break;

			case 25: {
				needMenuList = false;
				navigateToHome();
			} break;

			case 26: {
				needFooterList = false;
				navigateToHome();
			} break;

			case 27: {
				needShareSnsList = false;
				navigateToHome();
			} break;

			case 400: {
				needPartnershipInfo = false;
				navigateToHome();
			} break;

			case 10: {
				// When the model reports that push consent is needed, EventReceiveAgreeDialog is
				// added. pushAgreePopupShown then holds back navigateToHome until the dialog chain
				// ends.
				ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();

				boolean needPushAgreeHttp = false;
				if (model != null) {
					needPushAgreeHttp = model.needPushAgree();
				}

				if (needPushAgreeHttp) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					if (fragmentManager != null) {
						FragmentTransaction ft = fragmentManager.beginTransaction();

						if (ft != null) {
							pushAgreePopupShown = true;
							EventReceiveAgreeDialog fragment = new EventReceiveAgreeDialog();
							fragment.setArguments(new Bundle());

							final ComicoModel finalModel = model;
							fragment.setExternalDismissListener(new EventReceiveAgreeDialog.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog, boolean confirm, boolean isDayNormal, boolean isDayNight) {
									if (confirm) {
										if (finalModel != null) {
											finalModel.setPushReceivedAgree(isDayNormal);
											finalModel.setPushNightReceivedAgree(isDayNight);
										}
										// Each choice maps to 1 when agreed and -1 when declined.
										// Both values are passed to the confirmation dialog's
										// arguments.
										final int eventChangeStatus = (isDayNormal == true) ? 1 : -1;
										final int nightEventChangeStatus = (isDayNight == true) ? 1 : -1;
										if (eventChangeStatus == 0 && nightEventChangeStatus == 0) {
											pushAgreePopupShown = false;
										} else {
											// The confirmation dialog is shown 100 ms later from
											// the handler. Its dismissal clears the flag and
											// retries navigateToHome unless a blocking popup is
											// up.
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													EventReceiveConfirmDialog fragment = new EventReceiveConfirmDialog();
													Bundle bundle = new Bundle();
													bundle.putInt("event_change_status", eventChangeStatus);
													bundle.putInt("night_event_change_status", nightEventChangeStatus);
													fragment.setArguments(bundle);

													fragment.setExternalDismissListener(new DialogInterface.OnDismissListener() {
														@Override
														public void onDismiss(DialogInterface dialog) {
															pushAgreePopupShown = false;
															if (!blockingPopupShown) {
																navigateToHome();
															}
														}
													});
													fragment.show(getSupportFragmentManager(), EventReceiveConfirmDialog.FRAGMENT_TAG);

												}
											}, 100);
										}
									} else {
										pushAgreePopupShown = false;
										if (!blockingPopupShown) {
											navigateToHome();
										}
									}
								}
							});

							ft.add(fragment, EventReceiveAgreeDialog.FRAGMENT_TAG);
							// commitAllowingStateLoss lets the dialog be added even after the
							// activity state has been saved.
							ft.commitAllowingStateLoss();
						}
					}
				} else {
					if (!blockingPopupShown) {
						navigateToHome();
					}
				}
			} break;

			case 13:
				// Event 13 dispatches event 1000, then falls through to the same launch attempt as
				// event 11.
				EventManager.getInstance().dispatcher(1000);
				// Falls through

			case 11:
				if (!blockingPopupShown) {
					navigateToHome();
				}
			break;

			case 12: {
				Toast.makeText(this,
						this.getString(R.string.error_login),
						Toast.LENGTH_LONG).show();
				// After the toast the session is logged out, and launching continues as a
				// logged-out user.
				UserSession.forceLogout(this);
				navigateToHome();
			} break;
			default: {
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
			// Request 20012 retries navigateToHome unless a blocking popup is up. The installer
			// started with request code 100 has no case here.
			case 20012: {
				if (!blockingPopupShown) {
					navigateToHome();
				}
			} break;
			default: {
				break;
			}
		}
	}

	/**
	 * Handle notification response & deep link parameters.
	 *
	 * @param intent
	 */
	private void handleIntentData(Intent intent) {
		Bundle bundle = intent.getExtras();
		// A notification tap reports its push number with response type C; the result of the
		// request is ignored.
		if (bundle != null && bundle.getBoolean("NOTIFICATION_RESPONSE", false)) {
			ApiRequests.postPushResponse(
				getApplicationContext(),
				bundle.getInt("NOTIFICATION_PUSH_NO", 0),
				"C",
				new ApiCallbacks.BaseCallback() {
					@Override
					public void onComplete() {
						;
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						;
					}
				});
		}

		// Every query value is trimmed. Numeric ids go through parseIdOrDefault, so a non-numeric
		// value keeps the earlier value (-1 when unset).
		Uri uri = intent.getData();
		if (uri != null) {
			String titleIdStr = uri.getQueryParameter("titleId");
			String articleIdStr = uri.getQueryParameter("articleId");
			String pageIdStr = uri.getQueryParameter("pageId");
			String recommendIdStr = uri.getQueryParameter("recommendId");
			String eventIdStr = uri.getQueryParameter("eventId");
			String genreIdStr = uri.getQueryParameter("genreId");
			String titleTag = uri.getQueryParameter("level");
			String isAdult = uri.getQueryParameter("isAdult");
			String isKids = uri.getQueryParameter("isKids");
			String fixedChargeIdStr = uri.getQueryParameter("fixedChargeId");

			if (titleIdStr != null) {
				titleIdStr = titleIdStr.trim();
			}
			if (articleIdStr != null) {
				articleIdStr = articleIdStr.trim();
			}
			if (pageIdStr != null) {
				pageIdStr = pageIdStr.trim();
			}
			if (recommendIdStr != null) {
				recommendIdStr = recommendIdStr.trim();
			}
			if (eventIdStr != null) {
				eventIdStr = eventIdStr.trim();
			}
			if (genreIdStr != null) {
				genreIdStr = genreIdStr.trim();
			}
			if (titleTag != null) {
				titleTag = titleTag.trim();
			}
			if (isAdult != null) {
				isAdult = isAdult.trim();
			}
			if (isKids != null) {
				isKids = isKids.trim();
			}
			if (fixedChargeIdStr != null) {
				fixedChargeIdStr = fixedChargeIdStr.trim();
			}

			if (titleIdStr != null) {
				deepLinkTitleId = parseIdOrDefault(titleIdStr, deepLinkTitleId);
			}
			if (articleIdStr != null) {
				deepLinkArticleId = parseIdOrDefault(articleIdStr, deepLinkArticleId);
			}
			if (pageIdStr != null) {
				deepLinkPageId = pageIdStr;
			}

			// recommendId, eventId and genreId each apply level, isAdult and isKids the same way;
			// when several are present, the last one processed sets titleContentType. Example:
			// recommendId=3&isKids=Y gives deepLinkRecommendId 3 and type 7.
			if (recommendIdStr != null) {
				deepLinkRecommendId = parseIdOrDefault(recommendIdStr, deepLinkRecommendId);
				if (titleTag != null) {
					titleContentType = UserSession.getTitleTypeByTag(titleTag);
				}

				boolean adult = false;
				boolean kids = false;
				if (isAdult != null) {
					adult = isAdult.equals("Y");
				}
				if (isKids != null) {
					kids = isKids.equals("Y");
				}

				if (adult) {
					titleContentType = 5;
					deepLinkAdult = true;
				} else if (kids) {
					titleContentType = 7;
				}
			}

			if (eventIdStr != null) {
				deepLinkEventId = parseIdOrDefault(eventIdStr, deepLinkEventId);
				if (titleTag != null) {
					titleContentType = UserSession.getTitleTypeByTag(titleTag);
				}

				boolean adult = false;
				boolean kids = false;
				if (isAdult != null) {
					adult = isAdult.equals("Y");
				}
				if (isKids != null) {
					kids = isKids.equals("Y");
				}

				if (adult) {
					titleContentType = 5;
					deepLinkAdult = true;
				} else if (kids) {
					titleContentType = 7;
				}
			}

			if (genreIdStr != null) {
				deepLinkGenreId = parseIdOrDefault(genreIdStr, deepLinkGenreId);
				if (titleTag != null) {
					titleContentType = UserSession.getTitleTypeByTag(titleTag);
				}

				boolean adult = false;
				boolean kids = false;
				if (isAdult != null) {
					adult = isAdult.equals("Y");
				}
				if (isKids != null) {
					kids = isKids.equals("Y");
				}

				if (adult) {
					titleContentType = 5;
					deepLinkAdult = true;
				} else if (kids) {
					titleContentType = 7;
				}
			}

			if (fixedChargeIdStr != null) {
				deepLinkFixedChargeId = fixedChargeIdStr;
			}
		}
	}

	/**
	 * Parse an id, keeping the given value when the text is not a number.
	 */
	private static int parseIdOrDefault(String value, int fallback) {
		// Example: "12" returns 12, while "12a" or "99999999999" (beyond int range) throws
		// NumberFormatException and returns fallback.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/**
	 * Show blocking popup with the pending error message.
	 *
	 */
	private void showBlockingPopup() {
		// The popup's only button finishes the activity. The message is cleared after showing, so
		// a later onResume does not show it again.
		blockingPopupShown = true;

		PopupHelper.showPopupOk(AbstractSplashActivity.this, pendingErrorMessage, this.getResources().getString(R.string.finish),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						AbstractSplashActivity.this.finish();
					}
				});

		pendingErrorMessage = null;
	}

	/**
	 * Show blocking popup with maintenance notice.
	 */
	private void showMaintenancePopup() {
		// Shown when the server reports a nonzero result code. The popup's only button finishes
		// the activity, and no other API is requested.
		blockingPopupShown = true;

		PopupHelper.showPopupOk(AbstractSplashActivity.this, getString(R.string.maintenance_message, maintenanceReason, maintenanceStart, maintenanceEnd),
			this.getResources().getString(R.string.finish), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
									int which) {
					AbstractSplashActivity.this.finish();
				}
			});
	}

	/**
	 * Register the Firebase device token.
	 */
	private void registerFirebaseToken() {
		// The token from Firebase Instance ID is saved in UserPreferences and passed to Singular
		// for push attribution.
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(@NonNull Task<InstanceIdResult> task) {
						String deviceToken = task.getResult().getToken();
						UserPreferences.setDeviceToken(deviceToken);
						Singular.setFCMDeviceToken(deviceToken);
					}
				});
	}

	/**
	 * Load saved session cookie and start server check.
	 */
	private void initSessionCookie() {
		PreferenceManager pm = PreferenceManager.getInstance();

		// Uses the bcookie setting; if UserSession ends up with a null or empty cookie, the
		// locally stored one under _key is used instead.
		String strBCookie = pm.pref(PreferenceManager.PREFERENCE_NAME_SETTING).getString("bcookie");
		UserSession.setCookie(strBCookie);
		String strTemp = UserSession.getCookie();

		// Fall back to the locally stored cookie
		if (strTemp == null || strTemp.equals("")) {
			strTemp = ComicLocalStorage.getBcookei(getApplicationContext(), "_key");
			UserSession.setCookie(strTemp);
		}

		// The texture limit is measured first. checkServerState then arms the timeout and sends
		// the request, and the MSG_CHECK_SERVER poll begins after retryDelayMs (86 ms).
		queryMaxTextureSize();
		checkServerState();
		handler.sendEmptyMessageDelayed(MSG_CHECK_SERVER, retryDelayMs);
	}

	/**
	 * Creates a temporary 64x64 pbuffer and an OpenGL ES 1 context only to read
	 * GL_MAX_TEXTURE_SIZE into AppConstants.MAX_TEXTURE_SIZE, then releases them. When no config
	 * matches, 2048 is used.
	 */
	private void queryMaxTextureSize() {
		EGL10 egl = (EGL10)EGLContext.getEGL();
		EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		egl.eglInitialize(dpy,  version);

		// Asks for an RGB color buffer at level 0 that supports pbuffer surfaces, ending the list
		// with EGL_NONE.
		int[] configSpec = new int[] {
				EGL10.EGL_COLOR_BUFFER_TYPE,
				EGL10.EGL_RGB_BUFFER,
				EGL10.EGL_LEVEL,
				0,
				EGL10.EGL_SURFACE_TYPE,
				EGL10.EGL_PBUFFER_BIT,
				EGL10.EGL_NONE
		};

		EGLConfig[] configs = new EGLConfig[1];
		int[] num_config = new int[1];
		egl.eglChooseConfig(dpy, configSpec, configs, 1, num_config);

		if (num_config[0] == 0) {
			// Something went wrong. Let's set it as default.
			AppConstants.MAX_TEXTURE_SIZE = 2048;
		} else {
			EGLConfig config = configs[0];

			int[] attrib_list = new int[] { EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE };

			EGLSurface surface = egl.eglCreatePbufferSurface(dpy, config, attrib_list);

			int[] contextAttrs = new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE };
			EGLContext context = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, contextAttrs );

			// A context must be current for glGetIntegerv to return a value.
			egl.eglMakeCurrent(dpy,  surface, surface, context);

			int[] maxSize = new int[1];
			GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

			// Unbinds before destroying the surface and context, then terminates the display.
			egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(dpy,  surface);
			egl.eglDestroyContext(dpy, context);
			egl.eglTerminate(dpy);

			AppConstants.MAX_TEXTURE_SIZE = maxSize[0];
		}
	}

	/**
	 * Check Server availability and receive maintenance notice if available.
	 *
	 */
	private void checkServerState() {
		// The timeout is armed before the request. It is removed once a successful response sets
		// the result code, and on error codes -1 and 0. Other outcomes leave it armed, so the
		// timeout popup appears after timeoutMs (15 s).
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMs);

		ApiRequests.getServerState(AbstractSplashActivity.this, new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete(String apiJson) {
				AppLog.v("serverStateCheck successful ", apiJson);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(apiJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jsonObject != null) {
					try {
						JSONObject headerObject = jsonObject.getJSONObject("header");
						if (headerObject.optBoolean("isSuccessful", true)) {
							// When the header has no resultCode, 601 is used; being nonzero, it
							// leads to the maintenance popup. When isSuccessful is false, the code
							// stays -1 and the handler keeps polling until the timeout.
							serverResultCode = headerObject.optInt("resultCode", 601);
							handler.removeMessages(MSG_TIMEOUT);
							// Maintenance details come only from a non-null data object. startAt
							// and endAt are parsed with a numeric zone offset and reformatted with
							// UserSession's date format.
							if (jsonObject.has("data") && !jsonObject.isNull("data")) {
								JSONObject dataObject = jsonObject.getJSONObject("data");

								// Get maintenance Message
								maintenanceReason = dataObject.optString("msg");

								// A parse failure on startAt skips endAt too, leaving both unset
								// for this response; a failure on endAt leaves only maintenanceEnd
								// unset.
								try {
									SimpleDateFormat inFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
									SimpleDateFormat outFormatter = new SimpleDateFormat(UserSession.getDateFormatStr(true));

									String dateString = dataObject.optString("startAt");
									Date date;
									if(dateString != null && dateString.length() > 0) {
										date = new Date(inFormatter.parse(dateString).getTime());
										maintenanceStart = outFormatter.format(date);
									}

									dateString = dataObject.optString("endAt");
									if(dateString != null && dateString.length() > 0) {
										date = new Date(inFormatter.parse(dateString).getTime());
										maintenanceEnd = outFormatter.format(date);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				AppLog.v("serverStateCheck Error!!! ", errorCode, ", " + errorMessage);
				// Only codes -1 and 0 cancel the timeout and raise the network-error popup, which
				// is deferred while paused and otherwise posted with runOnUiThread.
				if (errorCode == -1 || errorCode == 0) {
					handler.removeMessages(MSG_TIMEOUT);
					if (isPaused()) {
						pendingNetworkError = true;
					} else {
						blockingPopupShown = true;

						AbstractSplashActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PopupHelper.showNetworkErrorPopupForDownloadView(AbstractSplashActivity.this, true, dialogClickListener);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Positive turns on download mode and opens BookShelfActivity on its download tab, marking
	 * downloadModeSelected so navigateToHome does nothing. Negative finishes, and neutral keeps
	 * the splash open.
	 */
	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE: {
					ComicoApplication app = (ComicoApplication) getApplicationContext();
					ComicoModel model = app.getModel();
					if (model != null) {
						model.setDownloadMode(true);
					}
					AbstractSplashActivity.this.downloadModeSelected = true;

					Intent intent = new Intent(AbstractSplashActivity.this, BookShelfActivity.class);
					intent.putExtra("bookshelf_index_id", R.id.button_bookshelf_tab_bar_download);
					AbstractSplashActivity.this.startActivity(intent);
					AbstractSplashActivity.this.finish();
				} break;
				case DialogInterface.BUTTON_NEGATIVE:
					AbstractSplashActivity.this.finish();
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					break;
			}
		}
	};

	/**
	 * Check app version and download min version if necessary.
	 *
	 * Note : If a request fails, login state refresh will be requested.
	 */
	private void checkAppVersion() {
		// A new MSG_TIMEOUT is armed. It is removed on success and on error codes -1 and 0, so
		// other errors end in the timeout popup.
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMs);

		ApiRequests.getApplicationInfo(AbstractSplashActivity.this, new ApiCallbacks.BaseCallback() {
			@Override
			public void onComplete() {
				handler.removeMessages(MSG_TIMEOUT);
				// Compares the installed version code with the parsed minimum and maximum.
				// Example: code 5 with min 6 forces an update. Code 5 with min 3 and max 7 offers
				// one. Code 7 with max 7 deletes temp APKs and continues the flow.
				if (AppConstants.APP_VERSION_CODE < Integer.parseInt(AppConstants.APP_MIN_VERSION)) {
					// Force update
					handler.sendEmptyMessage(MSG_SHOW_FORCE_UPDATE);
				} else if(AppConstants.APP_VERSION_CODE < Integer.parseInt(AppConstants.APP_MAX_VERSION)) {
					// Optional update
					handler.sendEmptyMessage(MSG_SHOW_UPDATE);
				} else {
					if (AppConstants.USE_LOCAL_DOWNLOAD_APK) {
						deleteTempApkFiles();
					}
					refreshPaycoAuthState();
				}

				// Refresh latch
				AppConstants.APP_DATA_RECEIVED = true;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				AppLog.v("getApplicationInfo Error!!! ", errorCode, ", ", errorMessage);
				// On -1 or 0 the flow continues without version data and still marks app data as
				// received.
				if (errorCode == -1 || errorCode == 0) {
					handler.removeMessages(MSG_TIMEOUT);
					refreshPaycoAuthState();

					// Refresh latch
					AppConstants.APP_DATA_RECEIVED = true;
				}
			}
		});
	}

	/**
	 * Show update popup
	 * @param isNeedUpdate - set true for a required update
	 */
	private void showUpdatePopup(final boolean isNeedUpdate) {

		// Skipped while finishing. updatePopupShown keeps navigateToHome from launching until a
		// button is pressed.
		if(isFinishing()) {
			return;
		}

		updatePopupShown = true;

		final Resources resources = this.getResources();
		PopupHelper.showPopup(this,
				73728,
				getString(R.string.popup_updates_title),
				isNeedUpdate == true
						? getString(R.string.popup_update_required)
						: getString(R.string.popup_updates_available),
				resources.getString(R.string.cancel),
				resources.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updatePopupShown = false;
						switch(which) {
							case DialogInterface.BUTTON_POSITIVE:
								// The download happens in-app only when both flags are on and the
								// URL ends in .apk; otherwise the URL is opened in another app.
								if (AppConstants.USE_LOCAL_DOWNLOAD_APK && AppConstants.USE_ADULT_FEATURE) {
									String appInstallUrl = AppConstants.APP_DOWNLOAD_URL;
									if (appInstallUrl.endsWith(".apk")) {
										downloadUpdateApk(isNeedUpdate);
										break;
									}
								}

								// Open download URL
								openDownloadUrl();
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								// Declining a required update cleans up the model and finishes;
								// declining an optional one continues the flow.
								if (isNeedUpdate) {
									ComicoApplication application = (ComicoApplication)getApplicationContext();
									application.getModel().cleanUp();
									finish();
								} else {
									// Do not update now
									refreshPaycoAuthState();
								}
								break;
						}

					}
				}
		);

	}

	/**
	 * Open update URL
	 */
	private void openDownloadUrl() {
		// Opens APP_DOWNLOAD_URL in a new task and finishes the splash.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setData(Uri.parse(AppConstants.APP_DOWNLOAD_URL));
		startActivity(intent);
		finish();
	}

	/**
	 * Download update apk file
	 */
	private void downloadUpdateApk(final boolean forceUpdate) {

		final Resources resources = this.getResources();
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView text = (TextView)inflater.inflate(R.layout.dialog_download, null);
		text.setText(resources.getString(R.string.popup_updates_progress, 0));

		// The dialog is added first. The download starts only if the dialog was created and the
		// activity is not finishing.
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();

			if (ft != null) {
				this.updateDialog = new UpdateDownloadDialog();
				ft.add(updateDialog, "update_download_dialog");
				ft.commitAllowingStateLoss();
			}
		}
		if (updateDialog != null && !isFinishing()) {
			// The file goes under Android/data/<package>/cache/temp/ on external storage, named
			// APP_NEW_VERSION plus .apk.
			final String targetDir = String.format("%s/Android/data/%s/cache/temp/", Environment.getExternalStorageDirectory().getAbsolutePath(), getPackageName());
			final DownloadTask task = new DownloadTask(targetDir, AppConstants.APP_DOWNLOAD_URL, new ApiCallbacks.DownloadListener() {
				@Override
				public void onComplete(final String filePath) {
					updateDialog.dismissAllowingStateLoss();

					Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						intent.setData(Uri.parse("file://" + filePath));
					} else {
						intent.setData(Uri.parse(filePath));
					}
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

					startActivityForResult(intent, 100);
				}

				@Override
				public void onProgress(int bookId, int episodeInfoId, int bytesRead, int bytesTotal) {
					// The percent is bytesRead / bytesTotal * 100, truncated and floored at 0;
					// 3000 of 12000 bytes shows 25. When bytesTotal is 0, the float result is NaN
					// or infinite, and the cast gives 0 or Integer.MAX_VALUE.
					updateDialog.updateText(resources.getString(R.string.popup_updates_progress, Math.max(0, (int)(((float) bytesRead / bytesTotal)*100))));
				}

				@Override
				public void onFailure(String errorMessage) {
					// Failure and cancel both finish the splash for a required update and continue
					// the flow for an optional one.
					updateDialog.dismissAllowingStateLoss();
					if (forceUpdate) {
						AbstractSplashActivity.this.finish();
					} else {
						AbstractSplashActivity.this.refreshPaycoAuthState();
					}
				}

			}, AppConstants.APP_NEW_VERSION);

			updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					task.cancel();
					if (forceUpdate) {
						AbstractSplashActivity.this.finish();
					} else {
						AbstractSplashActivity.this.refreshPaycoAuthState();
					}
				}
			});

			// run is posted to the handler, so the setup runs on the main thread while
			// AsyncHttpClient carries out the transfer asynchronously.
			handler.post(task);
		}
	}

	/**
	 * Navigate Main page
	 */
	private void navigateToHome() {
		// Safe to call repeatedly: it returns early on network error, download mode or a finished
		// launch. Only the call that finds every wait cleared starts home.
		if (isNetworkError() || downloadModeSelected) {
			return;
		}

		if (launched) {
			return;
		}

		boolean mustWait = false;
		ComicoModel model = null;
		model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model != null) {
			// Each missing model list is requested and makes this call return. The matching event
			// clears its latch and calls back here, so home starts after the last list arrives.
			if (needHomeBanner && model.getMainHomeEventPageList() == null) {
				model.requestMainHomeBannerData();
				mustWait = true;
			}

			if (needMenuList && model.getMenuList() == null) {
				model.requestMenuList();
				mustWait = true;
			}

			if (needFooterList && model.getFooterList() == null) {
				model.requestFooterList();
				mustWait = true;
			}

			if (needShareSnsList && model.getShareSnsList() == null) {
				model.requestShareSnsList();
				mustWait = true;
			}

			if (needPartnershipInfo && model.getPartnershipInfo() == null) {
				model.requestPartnershipInfo();
				mustWait = true;
			}

			if (mustWait) {
				return;
			}
		}

		// Check valid request state
		if (appDataLoading) {
			return;
		}

		// If update popup is shown now, do nothing.
		if (updatePopupShown || pushAgreePopupShown) {
			return;
		}

		// Ignore if login task is in progress.
		if (isLoginInProgress()) {
			return;
		}

		((ComicoApplication) getApplicationContext()).launch();

		// Starts SubHomeActivity or MainHomeActivity, as AppConfig selects. The launching intent's
		// extras are carried over, and title_content_type 0 is set first for the sub-home.
		Intent intent = new Intent(this, AppConfig.useSubHomeAsMain() ? SubHomeActivity.class : MainHomeActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		if (AppConfig.useSubHomeAsMain()) {
			bundle.putInt("title_content_type", 0);
		}

		// Only one target is forwarded, and an article id travels only with a title id. Example:
		// with titleId=10 and eventId=4, only deep_link_title_id 10 is sent.
		if (deepLinkTitleId >= 0) {
			bundle.putInt("deep_link_title_id", deepLinkTitleId);
			if (deepLinkArticleId >= 0) {
				bundle.putInt("deep_link_article_id", deepLinkArticleId);
			}
		} else if (deepLinkPageId != null) {
			bundle.putString("deep_link_page_id", deepLinkPageId);
		} else if (deepLinkRecommendId >= 0) {
			bundle.putInt("recommend_id", deepLinkRecommendId);
			bundle.putInt("title_content_type", titleContentType);
			bundle.putBoolean("extra_adult", deepLinkAdult);
		} else if (deepLinkEventId >= 0) {
			bundle.putInt("event_id", deepLinkEventId);
			bundle.putInt("title_content_type", titleContentType);
			bundle.putBoolean("extra_adult", deepLinkAdult);
		} else if (deepLinkGenreId >= 0) {
			bundle.putInt("genre_id", deepLinkGenreId);
			bundle.putInt("title_content_type", titleContentType);
			bundle.putBoolean("extra_adult", deepLinkAdult);
		} else if (deepLinkFixedChargeId != null) {
			bundle.putString("deep_link_fixed_charge_id", deepLinkFixedChargeId);
		}

		// launched is set before startActivity so that any later call returns early.
		launched = true;

		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Continue the splash flow after the app version check.
	 */
	protected abstract void refreshPaycoAuthState();

	/**
	 * Register event callbacks for this activity
	 */
	private void registerEventListeners() {
		// Events 10, 11 and 13 continue the flow after login or consent; the remaining five ids
		// clear the home-data latches.
		EventManager.getInstance().addEventListener(10, this);
		EventManager.getInstance().addEventListener(11, this);
		EventManager.getInstance().addEventListener(13, this);

		// Add event listeners for latch
		EventManager.getInstance().addEventListener(2082, this);
		EventManager.getInstance().addEventListener(25, this);
		EventManager.getInstance().addEventListener(26, this);
		EventManager.getInstance().addEventListener(27, this);
		EventManager.getInstance().addEventListener(400, this);
	}

	/**
	 * Unregister event callbacks for this
	 */
	private void unregisterEventListeners() {
		EventManager.getInstance().removeEventListener(10, this);
		EventManager.getInstance().removeEventListener(11, this);
		EventManager.getInstance().removeEventListener(13, this);

		// Remove event listeners for latch
		EventManager.getInstance().removeEventListener(2082, this);
		EventManager.getInstance().removeEventListener(25, this);
		EventManager.getInstance().removeEventListener(26, this);
		EventManager.getInstance().removeEventListener(27, this);
		EventManager.getInstance().removeEventListener(400, this);
	}

	/**
	 * Handle the target URI of a deferred app link.
	 */
	protected abstract void downloadAndShareInstagram(String targetUri);

	/**
	 * Notify the listener of a finished download, or of the overall progress.
	 */
	private void notifyDownloadComplete(final ApiCallbacks.DownloadListener listener, final String targetPath) {
		// With no holder, the listener is told at once. Otherwise remaining is decremented: at
		// zero, completion is posted and the holder dropped; otherwise progress is posted as files
		// done over total.
		if (downloadTask == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(targetPath);
				}
			});
		} else if (downloadTask != null) {
			downloadTask.remaining--;

			if (downloadTask.remaining == 0) {
				// Notify completion
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onComplete(targetPath);
					}
				});
				downloadTask = null;
			} else {
				// Update progress
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onProgress(0, 0, downloadTask.total - downloadTask.remaining, downloadTask.total);
					}
				});
			}
		}
	}

	/**
	 * Byte progress is posted to the listener only while a holder exists.
	 */
	private void notifyDownloadProgress(final int bytesWritten, final int totalSize, final ApiCallbacks.DownloadListener listener) {
		if (downloadTask != null) {
			// Update progress
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onProgress(0, 0, bytesWritten, totalSize);
				}
			});
		}
	}

	/**
	 * Created with the activity, so it uses the main thread's looper. Messages that arrive once
	 * the activity is destroyed or finishing are dropped.
	 */
	public class SplashHandler extends Handler {
		
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);

			if (isDestroyed() || isFinishing()) {
				return;
			}

			switch(message.what) {
				case MSG_CHECK_SERVER: {
					// Result code 0 moves on to the version check. A negative code means no
					// response yet and re-polls after retryDelayMs. Any other code, such as the
					// 601 default, shows the maintenance notice.
					if (serverResultCode == 0) {
						checkAppVersion();
					} else if (serverResultCode < 0 && !serverChecked) {
						sendEmptyMessageDelayed(MSG_CHECK_SERVER, retryDelayMs);
					} else {
						// We will not requests other APIs if maintenance state found
						// So just show maintenance notice popup as a last step
						if (isPaused()) {
							pendingMaintenancePopup = true;
						} else {
							showMaintenancePopup();
						}
					}
				} break;

				case MSG_LAUNCH_HOME: {
					navigateToHome();
				} break;

				case MSG_OPEN_P: {
					startLoginFlowFromSplash();
				} break;

				case MSG_SHOW_UPDATE: {
					// Show popup with cancel button for optional update
					showUpdatePopup(false);
				} break;

				case MSG_SHOW_FORCE_UPDATE: {
					// Show popup with finish button for essential update
					showUpdatePopup(true);
				} break;

				case MSG_TIMEOUT: {
					// Request timeout. Let's show general network error confirm dialog.
					pendingErrorMessage = UserSession.getErrorMessageByCode(AbstractSplashActivity.this, -200);
					if (!isPaused()) {
						showBlockingPopup();
					}
				} break;
			}
		}

	}

	/**
	 * Remove files in the temp folder of the external cache.
	 */
	private void deleteTempApkFiles() {
		// Deletes each entry in the external cache's temp folder. File.delete fails on non-empty
		// subfolders, so they remain.
		if (AppConstants.USE_ADULT_FEATURE) {
			final File tempFile = new File(getExternalCacheDir().toString() + fileSeparator + "temp");
			if (tempFile != null && tempFile.exists()) {
				final String[] tmpList = tempFile.list();
				if (tmpList != null) {
					for (String tmpName : tmpList) {
						final File tmpFile = new File(tempFile, tmpName);
						tmpFile.delete();
					}
				}
			}
		}
	}

	/**
	 * Check that the apk file is this app, signed with the same certificates.
	 */
	private boolean hasSameSigner(File apkFile) {
		// Accepts the archive only if it parses, has at least one signature, has this app's
		// package name, and its signature set equals the installed app's. Sets ignore order and
		// duplicates; any other case returns false.
		PackageManager packageManager = getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Set company logo image on splash screen.
	 */
	public void setCompanyLogo(int resourceId) {
		// Looks up company_logo in the splash layout, so it works only after onCreate has called
		// setContentView.
		ImageView companyLogo = (ImageView)findViewById(R.id.company_logo);
		companyLogo.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), resourceId));
	}
}
