/*
 * Turns raw text responses from ApiRequestManager into typed results for the app's callback
 * objects. A caller picks an HTTP verb by requestType, and the shared ResponseCallback2 built in
 * bridgeRequestV2 parses the reply as JSON, checks the "header" envelope, and then switches on
 * callback.index to choose how "data" is unpacked. Many branches first store the parsed value in
 * the application's ComicoModel and then signal plain completion; others hand a value straight to
 * the callback. Almost every result is posted through the shared main-thread Handler, so callbacks
 * run on the UI thread in the order they were posted. bridgeRequestWithoutHeaderV2 follows the
 * same path but skips the envelope check.
 */
package com.pridalio.comico.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.ApiCallbacks.DataCallback;
import com.pridalio.comico.ApiCallbacks.PageIdCallback;
import com.pridalio.comico.ApiCallbacks.JsonArrayCallback;
import com.pridalio.comico.ApiCallbacks.JsonObjectCallback;
import com.pridalio.comico.ApiCallbacks.ObjectCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.ApiCallbacks.RankingCallback;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.data.UserStateVO;
import com.pridalio.comico.data.GiftListVO;
import com.pridalio.comico.data.HistoryListVO;
import com.pridalio.comico.data.ItemContainerVO;
import com.pridalio.comico.data.ManagerCommentListVO;
import com.pridalio.comico.data.MissionVO;
import com.pridalio.comico.data.NoticeListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.PurchasedTitleListVO;
import com.pridalio.comico.data.TitleChangeSortVO;
import com.pridalio.comico.data.RecommendAppListVO;
import com.pridalio.comico.data.RecommendListVO;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.data.SalePackageListVO;
import com.pridalio.comico.data.SearchWordListVO;
import com.pridalio.comico.data.RecommendTitleContainerVO;
import com.pridalio.comico.data.TagContainerVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.BookmarkListVO;
import com.pridalio.comico.data.UserVO;
import com.pridalio.comico.data.DeviceListVO;
import com.pridalio.comico.data.UserInfoVO;
import com.pridalio.comico.data.UserRecommendListVO;
import com.pridalio.comico.data.BestCommentVO;
import com.pridalio.comico.data.CategoryItemContainerVO;
import com.pridalio.comico.data.CategoryVO;
import com.pridalio.comico.data.CommentListVO;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.EventContainerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.FavoriteListVO;
import com.pridalio.comico.data.FixedChargeItemListVO;
import com.pridalio.comico.data.FixedChargePriceContainerVO;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.AnimationContentListVO;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.manager.ApiRequestManager.ResponseCallback2;
import com.pridalio.comico.manager.PreferenceManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every entry point is static, and the only shared member is mainHandler,
 * so concurrent requests do not interfere here beyond posting to the same main-thread queue.
 */
public class RequestBridge {
	
	/**
	 * Created when the class loads and bound to the main looper, so every Runnable posted here
	 * runs on the UI thread, one at a time, in posting order. Model updates in the dispatch below
	 * happen before the matching post, so UI code reading ComicoModel in onComplete sees the new
	 * values.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Shortcut for requests with no body: it forwards callback.index as the call index and a null
	 * bodyParam, so it fits only request types that take no body (1, 2, 3 and 6 below).
	 */
	public static void bridgeRequestV2(final Context context, final int requestType, String path, HashMap<String, String> params, String callPath, final BaseCallback callback) {
		bridgeRequestV2(context, requestType, callback.index, path, params, callPath, null, callback);
	}

	/**
	 * Same as the previous overload but keeps the body string, which only request types 4 and 5
	 * pass on to ApiRequestManager; other types ignore it.
	 */
	public static void bridgeRequestV2(final Context context, final int requestType, String path, HashMap<String, String> params, String callPath, String bodyParam, final BaseCallback callback) {
		bridgeRequestV2(context, requestType, callback.index, path, params, callPath, bodyParam, callback);
	}

	/**
	 * callIndex goes only to ApiRequestManager with the request, while the response switch below
	 * always reads callback.index. The two overloads above keep them equal; a caller passing a
	 * different callIndex still gets its result unpacked according to callback.index.
	 */
	public static void bridgeRequestV2(final Context context, final int requestType, final int callIndex, final String path, HashMap<String, String> params, String callPath, String bodyParam, final BaseCallback callback) {
		// Built before the request is sent and handed to ApiRequestManager, which later invokes
		// onComplete for a response body or onError for a transport failure.
		ResponseCallback2 cb = new ResponseCallback2() {

			// Handles one response body. Order matters: empty check, the index 14 bypass, JSON
			// parsing, the header-less indexes, then the header check and the per-index dispatch.
			// Apart from the empty-body case, each exit returns whatever the base
			// ResponseCallback2.onComplete returns for the same arguments.
			@Override
			public boolean onComplete(int responseCode, final String msg) {
				final JSONObject jobj;
				try {
					// An empty body counts as an error with code -1 and an empty message. This
					// onError call is made directly on the thread running onComplete, not through
					// mainHandler, and the method returns true without calling the base
					// onComplete.
					if (msg.length() == 0) {
						callback.onError(-1, "");
						return true;
					}

					// this response is not parsed as JSON
					if (callback.index == 14) {
						// Only logs the path and the raw text; nothing is checked for success for
						// this index.
						AppLog.d(" V2 path = " + path);
						AppLog.d(" V2 msg = " + msg);
						// Completion is signalled synchronously here, without mainHandler, so
						// callback code for index 14 runs on whatever thread delivered the
						// response.
						callback.onComplete();
						return super.onComplete(responseCode, msg);
					}

					// Throws JSONException when the text is not a JSON object, for example when
					// the server returns a bare array or an HTML page; that lands in the catch
					// below.
					jobj = new JSONObject(msg);
				} catch (JSONException e) {
					// A parse failure reports code -1 with the exception message. As with the
					// empty-body case, onError runs directly, not through mainHandler.
					AppLog.d(" V2 JSONException error path = " + path);
					AppLog.d(" V2 JSONException error msg = " + msg);
					callback.onError(-1, e.getMessage());
					e.printStackTrace();
					return super.onComplete(responseCode, msg);
				} catch (NumberFormatException e) {
					// Handled exactly like a JSON parse failure: log, report -1 with the exception
					// text, then fall through to the base onComplete.
					AppLog.d(" V2 JSONException error path = " + path);
					AppLog.d(" V2 NumberFormatException error msg = " + msg);
					callback.onError(-1, e.getMessage());
					e.printStackTrace();
					return super.onComplete(responseCode, msg);
				}

				// Verbose trace of request type, this callback instance and path, followed by the
				// full body; useful when matching a response to the request that produced it.
				AppLog.v("[[[ V2 (" + requestType + ")\t", this, " ||| ", path, "\t]]]");
				AppLog.v(msg);

				// Every index first looks for a "header" object, except 2000, 2001 and 2901, which
				// bypass it.
				if (jobj != null) {
					switch (callback.index) {
					// These three indexes get the raw response text without any header or success
					// check, so the callback must inspect the body itself, including error
					// replies.
					case 2000:
					case 2001:
					case 2901:
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								((PagedObjectCallback) callback).onComplete(msg);
							}
						});
						// Returns here so the header check below never runs for these indexes.
						return super.onComplete(responseCode, msg);

					default: {
						// The shared app model that many branches update. Every use is guarded by
						// a null check, and in those branches the callback is still signalled even
						// when the model is missing.
						ComicoModel cm = ((ComicoApplication) context.getApplicationContext()).getModel();

						// A body without a "header" object produces no callback at all: the code
						// drops to the break below and only the base onComplete is called.
						if (jobj.has("header")) {
							try {
								final JSONObject headerObj = jobj.getJSONObject("header");
								// A missing "isSuccessful" reads as false and sends the response
								// to the failure branch, but a missing or non-integer "resultCode"
								// throws JSONException, which the catch at the end swallows, so
								// the callback hears nothing.
								boolean success = headerObj.optBoolean("isSuccessful");
								final int resultCode = headerObj.getInt("resultCode");

								// Success path: each case decides how "data" is unpacked and which
								// callback method receives it. Cases that cast the callback
								// require the caller to have passed that subtype for the index; a
								// mismatch throws ClassCastException, which the JSONException
								// catch does not handle.
								if (success) {
									switch (callback.index) {
									// Index 9 gets the whole raw response text, like the
									// header-less indexes, but only after the header reported
									// success.
									case 9:
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((PagedObjectCallback) callback).onComplete(msg);
											}
										});
										break;

									case 10: {
										// App configuration response. The three getString calls
										// run in order and each throws when its key is missing, so
										// a missing "minimumVersion" leaves APP_MAX_VERSION
										// already overwritten while the rest of this block,
										// including the callback, is skipped.
										JSONObject configObj = jobj.getJSONObject("data");
										AppConstants.APP_MAX_VERSION = configObj.getString("maximumVersion");
										AppConstants.APP_MIN_VERSION = configObj.getString("minimumVersion");
										AppConstants.APP_DOWNLOAD_URL = configObj.getString("downloadUrl");

										// optString yields an empty string when "exposedVersion"
										// is absent, so APP_NEW_VERSION is reset rather than kept.
										AppConstants.APP_NEW_VERSION = configObj.optString("exposedVersion");

										// The offer-wall build range arrives as strings; an empty
										// or absent value leaves its bound at 0.
										String minBuildNo = configObj.optString("offerWallMinVersion");
										String maxBuildNo = configObj.optString("offerWallMaxVersion");
										int min = 0;
										int max = 0;

										if (minBuildNo.length() > 0) min = Integer.parseInt(minBuildNo);
										if (maxBuildNo.length() > 0) max = Integer.parseInt(maxBuildNo);

										// Inclusive range check. With min "100", max "200" and a
										// version code of 150, offer wall is on; with both bounds
										// empty the range is 0..0, so any positive version code
										// turns it off.
										if (AppConstants.APP_VERSION_CODE >= min && AppConstants.APP_VERSION_CODE <= max) {
											AppConstants.USE_OFFERWALL = true;
										} else {
											AppConstants.USE_OFFERWALL = false;
										}

										// Tracks whether the server supplied a usable download QoS
										// list; if not, the model's current download speed is
										// reset below.
										boolean qosSet = false;
										if (configObj.has("downloadQosList")) {
											JSONArray list = configObj.getJSONArray("downloadQosList");

											// An empty or absent list, or a missing model, leaves
											// qosSet false, so the reset below applies.
											if (list != null && list.length() > 0 && cm != null) {
												cm.updateAdaptiveDownloadSetting(list);
												qosSet = true;
											}
										}

										// Without server QoS data the download speed setting goes
										// back to 0.0f instead of keeping a value from an earlier
										// config response.
										if (cm != null && !qosSet) { cm.setCurrentDownloadSpeed(0.0f); }

										// Persists the computed offer-wall flag in the login
										// preferences, so the value is stored even when the pref
										// object is available but the model is not.
										final PreferenceManager.Preferences pref = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_LOGIN);
										if (pref != null) {
											pref.setBoolean("offerwall", AppConstants.USE_OFFERWALL).save();
										}

										// The personal recommend block flag changes only when both
										// keys are present; otherwise USE_SERVER_RECOMMEND_BLOCK
										// keeps whatever it held before.
										if (configObj.has("personalMinVersion") && configObj.has("personalMaxVersion")) {
											String minVersion = configObj.optString("personalMinVersion");
											String maxVersion = configObj.optString("personalMaxVersion");
											// These sentinels make an empty bound disable the
											// feature: with "personalMinVersion" empty, pMin stays
											// Integer.MAX_VALUE and the check below fails for any
											// smaller version code; with max empty, pMax stays
											// Integer.MIN_VALUE and fails likewise.
											int pMin = Integer.MAX_VALUE;
											int pMax = Integer.MIN_VALUE;

											if (minVersion != null && minVersion.length() > 0) pMin = Integer.parseInt(minVersion);
											if (maxVersion != null && maxVersion.length() > 0) pMax = Integer.parseInt(maxVersion);

											if (AppConstants.APP_VERSION_CODE >= pMin && AppConstants.APP_VERSION_CODE <= pMax) {
												AppConstants.USE_SERVER_RECOMMEND_BLOCK = true;
											} else {
												AppConstants.USE_SERVER_RECOMMEND_BLOCK = false;
											}
										}

										// Posted after every static flag and preference above is
										// written, so UI code reacting to completion reads the new
										// configuration.
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;
									}

									// Index 13 receives the whole parsed envelope, header
									// included, not just "data".
									case 13:
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((JsonObjectCallback) callback).onComplete(jobj);
											}
										});
										break;

									// These indexes receive only the "data" object. If "data" is
									// missing nothing is posted; if it is present but not an
									// object, getJSONObject throws and the catch at the end
									// swallows it, again with no callback.
									case 47:
									case 67:
									case 68:
									case 82:
									case 83:
									case 84:
									case 220:
									case 232:
									case 233:
									case 264:
									case 272:
									case 505:
									case 506:
									case 610:
									case 611:
									case 612:
									case 615:
									case 644:
									case 646:
									case 649:
									case 700:
									case 707:
									case 709:
										if (jobj.has("data")) {
											final JSONObject listData = jobj.getJSONObject("data");
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													((PagedObjectCallback) callback).onComplete(listData);
												}
											});
										}
										break;

									// Ranking responses are stored in the model as the raw
									// response text, keyed by content type plus the age and type
									// read from the RankingCallback, so the callback for these
									// indexes must be a RankingCallback.
									case 51:
									case 234:
									case 262:
									case 521:
									case 522:
										if (cm != null) {
											cm.setRankingList(callback.getContentType(), msg, ((RankingCallback) callback).getRankingAge(), ((RankingCallback) callback).getRankingType());
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									// These indexes receive the whole envelope rather than "data",
									// but only when a "data" key exists; otherwise the callback is
									// never called.
									case 52:
									case 57:
									case 59:
									case 60:
									case 61:
									case 62:
									case 74:
									case 75:
									case 77:
									case 100:
									case 120:
									case 121:
									case 138:
									case 167:
									case 169:
									case 170:
									case 174:
									case 175:
									case 179:
									case 180:
									case 254:
									case 282:
									case 283:
									case 298:
									case 300:
									case 301:
									case 302:
									case 350:
									case 351:
									case 500:
									case 516:
									case 518:
									case 519:
									case 520:
									case 523:
									case 529:
									case 534:
									case 903:
									case 904:
									case 3027:
										if (jobj.has("data")) {
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													((PagedObjectCallback) callback).onComplete(jobj);
												}
											});
										}
										break;

									case 53:
										if (cm != null) {
											// Parses the raw text into the main-home event pages;
											// completion is posted whether or not a model exists.
											cm.setMainHomeEventPageList(new EventPageListVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 54:
										if (cm != null) {
											// Stores event pages under the page id the
											// PageIdCallback carries, so the callback for 54 must
											// be a PageIdCallback.
											cm.setEventPageDataForPage(((PageIdCallback) callback).getPageId(), new EventPageListVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 55:
									case 56:
									case 701:
										// Both "data" and its "list" array must exist; if either
										// is missing no callback runs. A "list" that is not an
										// array throws and is swallowed below.
										if (jobj.has("data")) {
											JSONObject data = jobj.getJSONObject("data");
											if (data.has("list")) {
												final JSONArray listInfo = data.getJSONArray("list");
												mainHandler.post(new Runnable() {
													@Override
													public void run() {
														((JsonArrayCallback) callback).onComplete(listInfo);
													}
												});
											}
										}
										break;

									case 58:
									case 171:
										if (jobj.has("data")) {
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													((PagedObjectCallback) callback).onComplete(new JSONObject());
												}
											});
										}
										break;

									case 63:
									case 163:
										if (jobj.has("data")) {
											// optJSONArray returns null when "list" is missing or
											// not an array, and that null is passed on to the
											// callback, unlike the branch for 55 and 56, which
											// posts nothing in that case.
											final JSONArray listInfo = jobj.getJSONObject("data").optJSONArray("list");
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													((JsonArrayCallback) callback).onComplete(listInfo);
												}
											});
										}
										break;

									case 64:
									case 66:
									case 71:
									case 73:
									case 168:
									case 208:
									case 501:
									case 509:
										if (jobj.has("data")) {
											// optJSONObject returns null when "data" holds JSON
											// null or a non-object, and the callback then receives
											// null.
											final JSONObject listObj = jobj.optJSONObject("data");
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													((PagedObjectCallback) callback).onComplete(listObj);
												}
											});
										}
										break;

									case 65: {
										// Here "data" is a string passed through
										// UserSession.unzipData before parsing. An empty or
										// missing value delivers nothing to the callback.
										String dts = jobj.optString("data");
										if (dts != null && dts.length() > 0) {
											final ArticleListVO vo = new ArticleListVO(UserSession.unzipData(dts), callback.getContentType(), 1);
											// getObject carries a Boolean that decides whether the
											// list also becomes the model's current article list;
											// null or false delivers the list without storing it.
											// The third constructor argument 1 differs from the
											// two-argument form used for index 79.
											Object setCurrent = ((DataCallback) callback).getObject();
											if (setCurrent != null && (Boolean) setCurrent && cm != null) {
												cm.setCurrentArticleList(vo);
											}

											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													((DataCallback) callback).onComplete(vo);
												}
											});
										}
										break;
									}

									case 70:
									case 78: {
										// The second argument is 0 for index 70 and 1 for index
										// 78; indexes 276 and 277 use the same class with 2.
										final ContentListVO vo = new ContentListVO(msg, callback.index != 78 ? 0 : 1);
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(vo);
											}
										});
										break;
									}

									case 79: {
										// Re-serializes the "data" object into text for
										// ArticleListVO, so this constructor is fed the inner
										// object rather than the whole envelope.
										final ArticleListVO vo = new ArticleListVO(jobj.optJSONObject("data").toString(), callback.getContentType());
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((DataCallback) callback).onComplete(vo);
											}
										});
										break;
									}

									case 80: {
										// Parses the whole response text into a package list and
										// passes it straight to the callback without touching the
										// model.
										final PackageListVO vo = new PackageListVO(msg);
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(vo);
											}
										});
										break;
									}

									case 81: {
										// Same pattern as index 80, with a sale package list.
										final SalePackageListVO vo = new SalePackageListVO(msg);
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(vo);
											}
										});
										break;
									}

									case 85:
									case 86:
									case 87:
									case 236:
									case 266:
										if (jobj.has("data")) {
											// Real-time ranking: each list entry becomes a
											// TitleChangeSortVO stored in the model by content
											// type. Completion is posted whenever "data" exists,
											// even when "list" is absent and the model was not
											// updated.
											JSONArray list = jobj.getJSONObject("data").optJSONArray("list");
											if (list != null) {
												ArrayList<TitleChangeSortVO> alist = new ArrayList<TitleChangeSortVO>();
												for (int i = 0; i < list.length(); i++) {
													alist.add(new TitleChangeSortVO(list.getJSONObject(i)));
												}
												if (cm != null) {
													cm.setRealTimeRankingList(callback.getContentType(), alist);
												}
											}
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													callback.onComplete();
												}
											});
										}
										break;

									case 88:
									case 603:
										if (jobj.has("data")) {
											// Unlike the real-time ranking branch, completion here
											// is posted only when "list" is a non-null array; a
											// reply with "data" but no list leaves the callback
											// waiting. Null entries are skipped rather than
											// stored.
											JSONArray list = jobj.optJSONObject("data").optJSONArray("list");
											if (list != null) {
												ArrayList<BestCommentVO> alist = new ArrayList<BestCommentVO>();
												for (int i = 0; i < list.length(); i++) {
													JSONObject jsub = list.getJSONObject(i);
													if (jsub != null) { alist.add(new BestCommentVO(jsub)); }
												}

												if (cm != null) {
													cm.setBestCommentList(callback.getContentType(), alist);
												}

												mainHandler.post(new Runnable() {
													@Override
													public void run() {
														callback.onComplete();
													}
												});
											}
										}
										break;

									case 89:
										if (jobj.has("data")) {
											// Same parsing as the real-time ranking branch for 85,
											// but the result goes to the main-home ranking slot
											// instead.
											JSONArray list = jobj.getJSONObject("data").optJSONArray("list");
											if (list != null) {
												ArrayList<TitleChangeSortVO> alist = new ArrayList<TitleChangeSortVO>();
												for (int i = 0; i < list.length(); i++) {
													alist.add(new TitleChangeSortVO(list.getJSONObject(i)));
												}
												if (cm != null) {
													cm.setMainHomeRealTimeRankingList(callback.getContentType(), alist);
												}
											}
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													callback.onComplete();
												}
											});
										}
										break;

									case 91:
									case 92:
									case 93:
									case 237:
									case 268:
									case 605:
									case 641:
										if (cm != null) {
											// getJSONObject throws when "data" is missing or not
											// an object, and the swallowed exception means neither
											// the model update nor the completion happens. With no
											// model, the data is never read and completion still
											// fires.
											cm.setRandomPackageData(callback.getContentType(), new TitlePackageVO(jobj.getJSONObject("data")));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 94:
									case 95:
									case 96:
									case 231:
									case 261:
										if (cm != null) {
											// The model receives both the parsed list and the raw
											// response text.
											cm.setPackageList(callback.getContentType(), new PackageListVO(msg), msg);
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 97:
										if (cm != null) {
											// For 97 the PagedObjectCallback's object must be a
											// Boolean array of at least two elements; both flags
											// go to the model along with a bookmark list built for
											// the callback's page.
											cm.setUserBookmarkList(callback.getContentType(),
													((Boolean[]) ((PagedObjectCallback) callback).getObject())[0],
													((Boolean[]) ((PagedObjectCallback) callback).getObject())[1],
													new BookmarkListVO(((PagedObjectCallback) callback).getPage(), msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 98:
										// Index 98 ends here: nothing is posted, so its callback
										// is never told the request finished.
										break;

									case 101: {
										// The same CommentListVO instance becomes the model's
										// current list and is delivered to the callback.
										final CommentListVO commentList = new CommentListVO(msg);
										if (cm != null) {
											cm.setCurrentCommentList(commentList);
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(commentList);
											}
										});
										break;
									}

									case 104: {
										PagedObjectCallback pagedCallback = (PagedObjectCallback) callback;
										// The page number is used twice: inside the parsed
										// favorite list and as a separate argument to the model.
										// The first two Boolean flags from getObject follow it.
										FavoriteListVO favoriteList = new FavoriteListVO(pagedCallback.getPage(), msg);
										if (cm != null) {
											cm.setFavoriteList(pagedCallback.getContentType(), pagedCallback.getPage(),
													((Boolean[]) pagedCallback.getObject())[0],
													((Boolean[]) pagedCallback.getObject())[1], favoriteList);
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;
									}

									case 107:
										if (cm != null) {
											// Count responses for 107, 108 and 109 share one
											// shape: two Boolean flags from getObject plus a
											// TitleCountVO parsed from the whole text, each stored
											// in its own model slot.
											cm.setFavoriteCountData(((Boolean[]) ((PagedObjectCallback) callback).getObject())[0],
													((Boolean[]) ((PagedObjectCallback) callback).getObject())[1],
													new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 108:
										if (cm != null) {
											cm.setPurchasedCount(((Boolean[]) ((PagedObjectCallback) callback).getObject())[0],
													((Boolean[]) ((PagedObjectCallback) callback).getObject())[1],
													new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 109:
										if (cm != null) {
											cm.setUserBookmarkCountData(((Boolean[]) ((PagedObjectCallback) callback).getObject())[0],
													((Boolean[]) ((PagedObjectCallback) callback).getObject())[1],
													new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 122:
										// Signals completion only when "data" exists; no value is
										// passed on.
										if (jobj.has("data")) {
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													callback.onComplete();
												}
											});
										}
										break;

									case 130:
									case 131:
									case 245:
									case 279:
										if (cm != null) {
											// For these best-seller indexes the callback must be a
											// JsonArrayCallback, whose getOption selects the model
											// slot together with the content type.
											cm.setBestSellerList(callback.getContentType(), ((JsonArrayCallback) callback).getOption(), new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 132:
									case 133:
									case 244:
									case 278:
										if (cm != null) {
											// Same shape as the full best-seller branch, stored
											// through the partial-list setter.
											cm.setBestSellerPartialList(callback.getContentType(), ((JsonArrayCallback) callback).getOption(), new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 135:
									case 204:
									case 430:
									case 706:
									case 710:
									case 900:
									case 902:
										// These indexes need nothing from the body beyond the
										// header's success flag.
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 136:
										if (cm != null) {
											// Unlike the other count branches, index 136 reads
											// three flags, so its Boolean array needs at least
											// three elements.
											Boolean[] flags = (Boolean[]) ((PagedObjectCallback) callback).getObject();
											cm.setHistoryListCountData(flags[0], flags[1], flags[2], new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 137:
										if (cm != null) {
											cm.setUpdateListCountData(((Boolean[]) ((PagedObjectCallback) callback).getObject())[0],
													((Boolean[]) ((PagedObjectCallback) callback).getObject())[1],
													new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 140:
										if (cm != null) {
											// Here getObject holds a single Boolean, not an array,
											// alongside the page and option.
											cm.setChangeToFreeWebtoonList(((PagedObjectCallback) callback).getPage(),
													(Boolean) ((PagedObjectCallback) callback).getObject(),
													((PagedObjectCallback) callback).getOption(), new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 141:
									case 142:
									case 143:
									case 239:
									case 269:
										if (cm != null) {
											// Title list branches such as this one pass content
											// type, page and option from the PagedObjectCallback
											// with a TitleContainerVO parsed from the full
											// response.
											cm.setFinishTitleList(callback.getContentType(),
													((PagedObjectCallback) callback).getPage(), ((PagedObjectCallback) callback).getOption(),
													new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 144:
									case 145:
									case 146:
									case 240:
									case 270:
										if (cm != null) {
											cm.setOnPublishTitleList(callback.getContentType(),
													((PagedObjectCallback) callback).getPage(), ((PagedObjectCallback) callback).getOption(),
													new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 147:
										if (cm != null) {
											// For 147 getObject must be an Integer; it is the
											// first argument, placed before page and option.
											cm.setWebtoonDayOfWeekTitleList((Integer) ((PagedObjectCallback) callback).getObject(),
													((PagedObjectCallback) callback).getPage(),
													((PagedObjectCallback) callback).getOption(), new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 148:
									case 149:
									case 150:
									case 238:
									case 265:
										if (cm != null) {
											cm.setTotalFreeTitleList(callback.getContentType(),
													((PagedObjectCallback) callback).getPage(), ((PagedObjectCallback) callback).getOption(),
													new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 151:
										if (cm != null) {
											// Same shape as the other paged title lists, stored in
											// the adult free-service slot.
											cm.setAdultFreeServiceTitleList(callback.getContentType(),
													((PagedObjectCallback) callback).getPage(), ((PagedObjectCallback) callback).getOption(),
													new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 152:
										if (cm != null) {
											// No content type is passed for this adult total-free
											// list; only page and option select the slot.
											cm.setAdultTotalFreeTitleList(((PagedObjectCallback) callback).getPage(),
													((PagedObjectCallback) callback).getOption(), new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 153:
									case 154:
									case 155:
									case 247:
									case 275:
										if (cm != null) {
											// Paged adult change-to-free list, keyed by content
											// type, page and option.
											cm.setAdultChangeToFreeTitleList(callback.getContentType(),
													((PagedObjectCallback) callback).getPage(), ((PagedObjectCallback) callback).getOption(),
													new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 158:
										if (cm != null) {
											// Stores a count parsed from the whole text; no
											// callback data is needed.
											cm.setAdultPeriodFreeTitleCountData(new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 159:
										if (cm != null) {
											// Keyed only by the callback's option.
											cm.setAdultPeriodFreeRandomTitleList(((PagedObjectCallback) callback).getOption(), new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 160:
										if (cm != null) {
											// Indexes 160 and 173 run identical code, both storing
											// into the fixed-charge category list by option.
											cm.setFixedChargeCategoryList(((PagedObjectCallback) callback).getOption(), new CategoryItemContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 161:
										if (cm != null) {
											// Server-side recommended titles for the content type;
											// 162 below stores the "more" variant.
											cm.setServerRecommendTitleList(callback.getContentType(), new RecommendTitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 162:
										if (cm != null) {
											cm.setServerRecommendTitleMoreList(callback.getContentType(), new RecommendTitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 164:
										if (cm != null) {
											// Category containers are parsed from the full text
											// and stored by content type; 165 uses the adult
											// setter.
											cm.setCategoryList(callback.getContentType(), new CategoryItemContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 165:
										if (cm != null) {
											cm.setAdultCategoryListByContent(callback.getContentType(), new CategoryItemContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 166:
										if (cm != null) {
											// Paged period-free webtoon list without a content
											// type.
											cm.setWebtoonPeriodFreeTitleList(((PagedObjectCallback) callback).getPage(),
													((PagedObjectCallback) callback).getOption(), new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 172:
										if (cm != null) {
											ArrayList<CategoryVO> tagList = new ArrayList<CategoryVO>();
											// getJSONObject throws when "data" is absent, which
											// skips both the model update and completion. Entries
											// that are not objects come back as null from
											// optJSONObject and are still wrapped in CategoryVO.
											JSONObject data = jobj.getJSONObject("data");
											if (data != null) {
												JSONArray list = data.optJSONArray("list");
												if (list != null) {
													for (int i = 0; i < list.length(); i++) {
														tagList.add(new CategoryVO(list.optJSONObject(i)));
													}
												}
											}
											cm.setSimpleTagList(callback.getContentType(), tagList);
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 173:
										if (cm != null) {
											cm.setFixedChargeCategoryList(((PagedObjectCallback) callback).getOption(), new CategoryItemContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 176:
										// Authentication state. Both times start at -1, which
										// stays in place when a date is absent, JSON null or
										// empty.
										if (cm != null && jobj.has("data")) {
											JSONObject authObj = jobj.optJSONObject("data");
											if (authObj != null) {
												long certificationTime = -1L;
												long adultTime = -1L;
												try {
													boolean certified = authObj.optBoolean("certification", false);
													// Only the exact string "Y" means adult
													// certification is still needed; any other value, or
													// a missing key, reads as not needed.
													boolean adultCertificationNeeded = authObj.optString("adultCertificationNeedYn", "").equals("Y");
													// The Z pattern letter expects a numeric offset such
													// as +0900; a trailing literal Z or an offset with a
													// colon makes parse throw ParseException.
													SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
													if (authObj.has("adultDt") && !authObj.isNull("adultDt")) {
														String adultDt = authObj.optString("adultDt", null);
														if (adultDt != null && adultDt.length() > 0) {
															// The adult date is parsed first, so a bad adult
															// date also skips the certification date and both
															// model setters.
															Date date = format.parse(adultDt);
															if (date != null) {
																adultTime = date.getTime();
															}
														}
													}
													if (authObj.has("certificationDt") && !authObj.isNull("certificationDt")) {
														String certificationDt = authObj.optString("certificationDt", null);
														if (certificationDt != null && certificationDt.length() > 0) {
															Date date = format.parse(certificationDt);
															if (date != null) {
																certificationTime = date.getTime();
															}
														}
													}
													// These setters run only when both dates parsed or
													// were skipped. Completion below is posted even
													// after a ParseException, so the callback cannot
													// tell whether the model changed.
													cm.setAuthState(certified, certificationTime);
													// The adult state passed is the inverse of the need
													// flag: "N" or an absent flag records the user as
													// adult-certified.
													cm.setAdultAuthState(!adultCertificationNeeded, adultTime);
												} catch (ParseException e) {
													e.printStackTrace();
												}
											}
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 181:
									case 182:
										// Like index 9, these indexes get the whole raw text after
										// a successful header.
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((PagedObjectCallback) callback).onComplete(msg);
											}
										});
										break;

									case 205: {
										PagedObjectCallback pagedCallback = (PagedObjectCallback) callback;
										// Index 205 reads three Boolean flags, like the history
										// count for 136, and builds the list with the callback's
										// page.
										HistoryListVO historyList = new HistoryListVO(pagedCallback.getPage(), msg);
										if (cm != null) {
											Boolean[] flags = (Boolean[]) pagedCallback.getObject();
											cm.setHistoryList(pagedCallback.getContentType(), flags[0], flags[1], flags[2], historyList);
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;
									}

									case 206: {
										PagedObjectCallback pagedCallback = (PagedObjectCallback) callback;
										// Two flags plus the page go to the model with the
										// purchased list, the same layout as the favorite list
										// branch.
										PurchasedTitleListVO purchasedList = new PurchasedTitleListVO(pagedCallback.getPage(), msg);
										if (cm != null) {
											cm.setPurchasedList(pagedCallback.getContentType(), pagedCallback.getPage(),
													((Boolean[]) pagedCallback.getObject())[0],
													((Boolean[]) pagedCallback.getObject())[1], purchasedList);
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;
									}

									case 209:
									case 210:
									case 211:
									case 242:
									case 273:
										if (cm != null) {
											// The model keeps both the parsed recommend list and
											// the raw text, and the ObjectCallback is completed
											// with null, so callers read the result from the
											// model.
											cm.setRecommendList(callback.getContentType(), new RecommendListVO(msg), msg);
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(null);
											}
										});
										break;

									case 212:
										if (cm != null) {
											// Stores user recommendations in the model and signals
											// plain completion.
											cm.setUserRecommendList(new UserRecommendListVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 213:
										mainHandler.post(new Runnable() {
											// Index 213 skips the model and delivers a freshly
											// parsed RecommendListVO; it is built inside the
											// Runnable, so parsing runs on the main thread.
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(new RecommendListVO(msg));
											}
										});
										break;

									case 214:
									case 215:
									case 216:
									case 243:
									case 274:
										if (cm != null) {
											// Same as the recommend list branch above, stored
											// through the per-page setter; the callback again gets
											// null.
											cm.setRecommendListForPage(callback.getContentType(), new RecommendListVO(msg), msg);
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(null);
											}
										});
										break;

									case 217:
										if (cm != null) {
											// Requires an ObjectCallback; its no-argument
											// onComplete is used after storing the list by content
											// type.
											cm.setTitleRecommendList(((ObjectCallback) callback).getContentType(), new UserRecommendListVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete();
											}
										});
										break;

									case 219:
										if (jobj.has("data")) {
											// Posts only when "data" exists; the search word list
											// is parsed from the whole text on the main thread.
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													((ObjectCallback) callback).onComplete(new SearchWordListVO(msg));
												}
											});
										}
										break;

									case 221:
									case 502:
									case 503:
									case 508:
									case 510:
									case 513:
									case 514:
									case 3021:
										if (jobj.has("data")) {
											// getString returns "data" as text, so a nested object
											// or array arrives as its JSON serialization and a
											// number as its decimal form.
											final String dataString = jobj.getString("data");
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													((PagedObjectCallback) callback).onComplete(dataString);
												}
											});
										}
										break;

									case 222:
										if (cm != null) {
											// For 222 getObject must be an array of ArrayLists
											// whose element at index 2 starts with a String; that
											// string, with the option, picks the count slot.
											cm.setAdultGenreTitleCountData(((PagedObjectCallback) callback).getOption(),
													(String) ((ArrayList[]) ((PagedObjectCallback) callback).getObject())[2].get(0),
													new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 223: {
										PagedObjectCallback pagedCallback = (PagedObjectCallback) callback;
										// The update list reuses HistoryListVO for parsing, then
										// goes to the model with two flags.
										HistoryListVO updateList = new HistoryListVO(pagedCallback.getPage(), msg);
										if (cm != null) {
											cm.setUpdateList(pagedCallback.getContentType(),
													((Boolean[]) pagedCallback.getObject())[0],
													((Boolean[]) pagedCallback.getObject())[1], updateList);
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;
									}

									case 224: {
										// Wraps "data" directly; when it is missing or not an
										// object, optJSONObject passes null to the constructor.
										final RecommendGroupVO recommendEventVO = new RecommendGroupVO(jobj.optJSONObject("data"));
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(recommendEventVO);
											}
										});
										break;
									}

									case 230:
									case 250:
									case 251:
									case 252:
									case 260:
										if (cm != null) {
											// New-title lists by content type, page and option.
											cm.setNewTitleList(callback.getContentType(),
													((PagedObjectCallback) callback).getPage(), ((PagedObjectCallback) callback).getOption(),
													new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 235:
									case 263:
									case 606:
									case 607:
									case 608:
									case 616:
										if (cm != null) {
											// Adult rankings are stored as raw text by content
											// type, without the age or type used for 51 and
											// related indexes.
											cm.setAdultRankingList(callback.getContentType(), msg);
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 253:
										if (cm != null) {
											// Stores the adult new-title page; 255 and 256 below
											// cover the paged list and its count.
											cm.setAdultNewTitleForPage(new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 255:
										if (cm != null) {
											cm.setAdultNewTitleList(callback.getContentType(),
													((PagedObjectCallback) callback).getPage(), ((PagedObjectCallback) callback).getOption(),
													new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 256:
										if (cm != null) {
											cm.setAdultNewTitleCountData(callback.getContentType(), new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 276:
									case 277: {
										// Same class as 70 and 78, with variant 2.
										final ContentListVO vo = new ContentListVO(msg, 2);
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(vo);
											}
										});
										break;
									}

									case 280:
										if (cm != null) {
											// Wait-to-free lists by content type, page and option;
											// 281 stores the adult list in the same way.
											cm.setWaitToFreeTitleList(callback.getContentType(),
													((PagedObjectCallback) callback).getPage(), ((PagedObjectCallback) callback).getOption(),
													new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 281:
										if (cm != null) {
											cm.setWaitToFreeAdultTitleList(callback.getContentType(),
													((PagedObjectCallback) callback).getPage(), ((PagedObjectCallback) callback).getOption(),
													new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 284:
										if (cm != null) {
											// Sub-home events use content type and page; 285 below
											// stores all events by page only.
											cm.setSubHomeEventList(callback.getContentType(),
													((PagedObjectCallback) callback).getPage(), new EventContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 285:
										if (cm != null) {
											cm.setAllEventList(((PagedObjectCallback) callback).getPage(), new EventContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 286:
										if (cm != null) {
											// A missing or null "data" stores an empty
											// RecommendGroupVO, so the model never keeps an
											// earlier event recommendation after this response.
											if (jobj.has("data") && !jobj.isNull("data")) {
												cm.setCurrentEventRecommendData(new RecommendGroupVO(jobj.optJSONObject("data")));
											} else {
												cm.setCurrentEventRecommendData(new RecommendGroupVO());
											}
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 287:
										if (cm != null) {
											// Stores a random event container parsed from the full
											// text.
											cm.setRandomEventData(new EventContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 288:
										if (cm != null) {
											// "data" is read as a plain number; if missing or null
											// the count becomes 0, and a non-numeric value also
											// reads as 0 through optInt.
											int count = jobj.has("data") && !jobj.isNull("data") ? jobj.optInt("data") : 0;
											cm.setWaitToFreeTitleCountData(callback.getContentType(), count);
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 289:
										if (cm != null) {
											// Adult wait-to-free count parsed from the whole text.
											cm.setAdultWaitToFreeTitleCountData(new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 290:
										if (cm != null) {
											// Home wait-to-free titles by content type.
											cm.setHomeWaitToFreeTitleList(callback.getContentType(), new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 291:
										mainHandler.post(new Runnable() {
											// Manager comments are parsed on the main thread
											// inside the Runnable and handed to the
											// ObjectCallback.
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(new ManagerCommentListVO(msg));
											}
										});
										break;

									case 292:
										if (cm != null) {
											// Stores recommended apps parsed from the whole text.
											cm.setRecommendAppList(new RecommendAppListVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 293:
									case 294:
									case 295:
										// Same rule as 55 and 56: both "data" and its "list" must
										// exist before anything is posted.
										if (jobj.has("data")) {
											JSONObject data = jobj.getJSONObject("data");
											if (data.has("list")) {
												final JSONArray listInfo = data.getJSONArray("list");
												mainHandler.post(new Runnable() {
													@Override
													public void run() {
														((JsonArrayCallback) callback).onComplete(listInfo);
													}
												});
											}
										}
										break;

									case 297:
										// The mission object is built on the main thread from
										// "data"; no "data" means no callback.
										if (jobj.has("data")) {
											final JSONObject data = jobj.getJSONObject("data");
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													((ObjectCallback) callback).onComplete(new MissionVO(data));
												}
											});
										}
										break;

									case 431: {
										// Index 431 succeeds with the header's resultMessage, an
										// empty string when absent, rather than any body data.
										final String resultMessage = headerObj.optString("resultMessage");
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((PagedObjectCallback) callback).onComplete(resultMessage);
											}
										});
										break;
									}

									case 504:
									case 517:
									case 702:
										// Same list-only delivery as 55 and 56.
										if (jobj.has("data")) {
											JSONObject data = jobj.getJSONObject("data");
											if (data.has("list")) {
												final JSONArray listInfo = data.getJSONArray("list");
												mainHandler.post(new Runnable() {
													@Override
													public void run() {
														((JsonArrayCallback) callback).onComplete(listInfo);
													}
												});
											}
										}
										break;

									case 507:
										// Notice list parsed from the whole text inside the
										// Runnable.
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(new NoticeListVO(msg));
											}
										});
										break;

									case 511:
										// Gift list stored by page; completion fires even with no
										// model.
										if (cm != null)
											cm.setGiftList(((PagedObjectCallback) callback).getPage(), new GiftListVO(msg));

										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 524:
										mainHandler.post(new Runnable() {
											// Category container parsed and delivered without
											// touching the model.
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(new CategoryItemContainerVO(msg));
											}
										});
										break;

									case 525:
									case 533:
										// Raw response text, same as 9 and 181.
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((PagedObjectCallback) callback).onComplete(msg);
											}
										});
										break;

									case 526:
										if (cm != null) {
											// Same-tag titles stored by content type; the
											// ObjectCallback gets a no-argument completion.
											cm.setTitleSameTagData(((ObjectCallback) callback).getContentType(), new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete();
											}
										});
										break;

									case 527:
										if (cm != null) {
											// Stores the user's tag container.
											cm.setUserTagList(new TagContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 604:
										if (jobj.has("data")) {
											// Adult real-time ranking uses the same parsing as 85
											// but no content type; completion fires whenever
											// "data" exists.
											JSONArray list = jobj.getJSONObject("data").optJSONArray("list");
											if (list != null) {
												ArrayList<TitleChangeSortVO> alist = new ArrayList<TitleChangeSortVO>();
												for (int i = 0; i < list.length(); i++) {
													alist.add(new TitleChangeSortVO(list.getJSONObject(i)));
												}
												if (cm != null) {
													cm.setAdultRealTimeRankingList(alist);
												}
											}
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													callback.onComplete();
												}
											});
										}
										break;

									case 609:
										if (cm != null) {
											// The adult, kids and fixed-charge branches below
											// follow the shapes described above, each writing its
											// own model slot.
											cm.setAdultPackageList(new PackageListVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 613:
										if (cm != null) {
											cm.setAdultRecommendList(new RecommendListVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(null);
											}
										});
										break;

									case 614:
										if (cm != null) {
											cm.setAdultRecommendListForPage(new RecommendListVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(null);
											}
										});
										break;

									case 630:
										if (cm != null) {
											cm.setKidsPackageList(new PackageListVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 631:
										if (cm != null) {
											cm.setKidsCategoryListByContent(callback.getContentType(), new CategoryItemContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 632:
										if (cm != null) {
											cm.setKidsFreeServiceTitleList(((PagedObjectCallback) callback).getPage(),
													((PagedObjectCallback) callback).getOption(), new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 633:
										if (jobj.has("data")) {
											// Kids real-time ranking; completion still fires when
											// "list" is missing.
											JSONArray list = jobj.getJSONObject("data").optJSONArray("list");
											if (list != null) {
												ArrayList<TitleChangeSortVO> alist = new ArrayList<TitleChangeSortVO>();
												for (int i = 0; i < list.length(); i++) {
													alist.add(new TitleChangeSortVO(list.getJSONObject(i)));
												}
												if (cm != null) {
													cm.setKidsRealTimeRankingList(alist);
												}
											}
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													callback.onComplete();
												}
											});
										}
										break;

									case 634:
										if (jobj.has("data")) {
											// Kids best comments: as with 88, completion is posted
											// only when "list" is a non-null array.
											JSONArray list = jobj.optJSONObject("data").optJSONArray("list");
											if (list != null) {
												ArrayList<BestCommentVO> alist = new ArrayList<BestCommentVO>();
												for (int i = 0; i < list.length(); i++) {
													JSONObject jsub = list.getJSONObject(i);
													if (jsub != null) { alist.add(new BestCommentVO(jsub)); }
												}

												if (cm != null) {
													cm.setKidsBestCommentList(alist);
												}

												mainHandler.post(new Runnable() {
													@Override
													public void run() {
														callback.onComplete();
													}
												});
											}
										}
										break;

									case 635:
										if (cm != null) {
											cm.setKidsPeriodFreeTitleCountData(new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 636:
										if (cm != null) {
											cm.setKidsNewTitleCountData(new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 637:
										if (cm != null) {
											// Kids rankings are stored as raw text by content
											// type.
											cm.setKidsRankingList(callback.getContentType(), msg);
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 638:
										if (cm != null) {
											cm.setKidsWaitToFreeTitleCountData(new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 639:
										if (cm != null) {
											cm.setKidsNewTitleList(callback.getContentType(),
													((PagedObjectCallback) callback).getPage(), ((PagedObjectCallback) callback).getOption(),
													new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 640:
										if (cm != null) {
											cm.setKidsTotalFreeTitleList(((PagedObjectCallback) callback).getPage(),
													((PagedObjectCallback) callback).getOption(), new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 642:
										if (cm != null) {
											cm.setKidsRecommendList(new RecommendListVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(null);
											}
										});
										break;

									case 643:
										if (cm != null) {
											cm.setKidsRecommendListForPage(new RecommendListVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(null);
											}
										});
										break;

									case 645:
										if (cm != null) {
											// Same callback object layout as 222: element 2 of an
											// ArrayList array supplies the String key.
											cm.setKidsGenreTitleCountData(((PagedObjectCallback) callback).getOption(),
													(String) ((ArrayList[]) ((PagedObjectCallback) callback).getObject())[2].get(0),
													new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 647:
										if (cm != null) {
											cm.setKidsPeriodFreeRandomTitleList(((PagedObjectCallback) callback).getOption(), new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 648:
										if (cm != null) {
											cm.setKidsNewTitleForPage(new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 650:
										if (cm != null) {
											// Index 650 calls the same kids total-free setter as
											// 640 with the same arguments.
											cm.setKidsTotalFreeTitleList(((PagedObjectCallback) callback).getPage(),
													((PagedObjectCallback) callback).getOption(), new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 651:
										if (cm != null) {
											cm.setWaitToFreeKidsTitleList(callback.getContentType(),
													((PagedObjectCallback) callback).getPage(), ((PagedObjectCallback) callback).getOption(),
													new TitleContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 652:
										if (cm != null) {
											cm.setKidsTotalFreeTitleCountData(new TitleCountVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 703:
										if (jobj.has("data")) {
											// Fixed-charge ranking entries are stored by the
											// callback's option; completion fires whenever "data"
											// exists.
											JSONArray list = jobj.getJSONObject("data").optJSONArray("list");
											if (list != null) {
												ArrayList<TitleChangeSortVO> alist = new ArrayList<TitleChangeSortVO>();
												for (int i = 0; i < list.length(); i++) {
													alist.add(new TitleChangeSortVO(list.getJSONObject(i)));
												}
												if (cm != null) {
													cm.setFixedChargeRankingList(((PagedObjectCallback) callback).getOption(), alist);
												}
											}
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													callback.onComplete();
												}
											});
										}
										break;

									case 704:
										if (cm != null) {
											// Fixed-charge menu items parsed from the whole text.
											cm.setFixedChargeMenuList(new ItemContainerVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 705:
										if (cm != null) {
											// Price container stored with the raw text as well.
											cm.setFixedChargePriceList(new FixedChargePriceContainerVO(msg), msg);
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 708:
										if (cm != null) {
											// Ranking page stored by content type.
											cm.setFixedChargeRankingForPage(callback.getContentType(), new FixedChargeItemListVO(msg));
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 712:
										mainHandler.post(new Runnable() {
											// Index 712 gets a new price container directly,
											// skipping the model.
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(new FixedChargePriceContainerVO(msg));
											}
										});
										break;

									case 901: {
										// Device list parsed before posting and delivered to the
										// ObjectCallback.
										final DeviceListVO deviceList = new DeviceListVO(msg);
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(deviceList);
											}
										});
										break;
									}

									case 3000:
									case 3005:
										if (jobj.has("data")) {
											// Delivers the "data" object when present; 3022 below
											// does the same.
											final JSONObject dataObj = jobj.getJSONObject("data");
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													((PagedObjectCallback) callback).onComplete(dataObj);
												}
											});
										}
										break;

									case 3001:
									case 3002:
									case 3003:
									case 3006:
									case 3007:
									case 3008:
									case 3010:
									case 3011:
									case 3012:
									case 3013:
									case 3014:
									case 3015:
									case 3016:
									case 3023:
										// The parsed user replaces the model's user info only when
										// its neoIdNo is non-empty, so a reply without an id
										// leaves the stored user unchanged. Completion is posted
										// whether or not the user was stored.
										if (jobj.has("data") && cm != null) {
											UserVO userCheck = new UserVO(jobj.getJSONObject("data"));
											if (!TextUtils.isEmpty(userCheck.neoIdNo)) {
												cm.setUserInfo(userCheck);
											}
										}
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;

									case 3022:
										if (jobj.has("data")) {
											final JSONObject dataObj = jobj.getJSONObject("data");
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													((PagedObjectCallback) callback).onComplete(dataObj);
												}
											});
										}
										break;

									case 3024:
										((PagedObjectCallback) callback).onComplete(jobj);
										break;

									case 3028: {
										// The callback receives "integration" from inside "data";
										// when that key is missing it receives null. If "data"
										// itself is missing or not an object, nothing is posted.
										JSONObject statusObj = jobj.optJSONObject("data");
										if (statusObj != null) {
											final JSONObject integration = statusObj.optJSONObject("integration");
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													((PagedObjectCallback) callback).onComplete(integration);
												}
											});
										}
										break;
									}

									case 99998:
										if (jobj.has("data")) {
											// Posts only when "data" exists; the user info is
											// built from optJSONObject, which may be null for a
											// JSON null value.
											final UserInfoVO userInfo = new UserInfoVO(jobj.optJSONObject("data"));
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													((ObjectCallback) callback).onComplete(userInfo);
												}
											});
										}
										break;

									case 99999: {
										// Parses the whole response text, envelope included, into
										// the user state.
										final UserStateVO state = new UserStateVO(msg);
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												((ObjectCallback) callback).onComplete(state);
											}
										});
										break;
									}

									default:
										// Any index not listed above still completes, but without
										// data or model changes.
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onComplete();
											}
										});
										break;
									}
								} else {
									// Result code -1004 logs the user out before the error is
									// reported, except in the global configuration; the logout
									// passes false as its second argument.
									if (resultCode == -1004 && !AppConfig.isGlobal()) {
										UserSession.setLogout(context, false);
									}

									switch (callback.index) {
									// A failure on 65 prefers the "message" inside a non-null
									// "data". If data is absent, null or has no message, it falls
									// back to the header's resultMessage.
									case 65: {
										// The "data" value must be an object for getJSONObject;
										// any other type throws, which the catch below swallows,
										// so no error reaches the callback.
										if (jobj.has("data") && !jobj.isNull("data")) {
											JSONObject data = jobj.getJSONObject("data");
											if (data.has("message")) {
												final String message = data.getString("message");
												mainHandler.post(new Runnable() {
													@Override
													public void run() {
														callback.onError(resultCode, message);
													}
												});
												// Returning here keeps the header's fallback message
												// from being posted as a second error.
												return super.onComplete(responseCode, msg);
											}
										}
										final String resultMessage = headerObj.optString("resultMessage");
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onError(resultCode, resultMessage);
											}
										});
										break;
									}

									case 3024: {
										// For index 3024 failures go through mainHandler, so on
										// failure its callback runs on the UI thread even though
										// the success path calls it directly.
										final String resultMessage = headerObj.optString("resultMessage");
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onError(resultCode, resultMessage);
											}
										});
										break;
									}

									default: {
										// All other failures report the header's resultCode and
										// resultMessage; a missing message arrives as an empty
										// string.
										final String resultMessage = headerObj.optString("resultMessage");
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												callback.onError(resultCode, resultMessage);
											}
										});
										break;
									}
									}
								}
							} catch (JSONException e) {
								// Any JSONException raised while dispatching ends here: it is
								// printed and the callback gets neither completion nor error.
								// Model and AppConstants changes made before the throw stay in
								// place.
								e.printStackTrace();
							}
						}

						break;
					}
					}
				}
				// Reached after every header-based branch, whether or not the callback was
				// signalled.
				return super.onComplete(responseCode, msg);
			}

			// Transport-level failures, as opposed to a reply whose header says failure. The
			// response code and message go to the callback on the UI thread; the type is passed
			// only to the base method.
			@Override
			public boolean onError(int type, final int responseCode, final String msg) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(responseCode, msg);
					}
				});
				return super.onError(type, responseCode, msg);
			}
		};
		
		// requestType: 1 POST, 2 GET, 3 DELETE, 4 POST with body, 5 DELETE with body, 6 PUT
		switch (requestType) {
			// Types 1, 2, 3 and 6 send params without a body; only 4 and 5 forward bodyParam.
			case 1:
				ApiRequestManager.getInstance().postV2(context, callIndex, path, params, callPath, cb);
				break;
				
			case 2:
				ApiRequestManager.getInstance().getV2(context, callIndex, path, params, callPath, cb);
				break;
				
			case 3:
				ApiRequestManager.getInstance().deleteV2(context, callIndex, path, params, callPath, cb);
				break;

			case 4:
				ApiRequestManager.getInstance().postWithBodyV2(context, callIndex, path, params, callPath, bodyParam, cb);
				break;

			case 5:
				ApiRequestManager.getInstance().deleteWithBodyV2(context, callIndex, path, params, callPath, bodyParam, cb);
				break;

			case 6:
				ApiRequestManager.getInstance().putV2(context, callIndex, path, params, callPath, cb);
				break;

			// Any other type sends no request, so the callback is never invoked.
			default:
				break;
		}
	}

	/**
	 * Variant for endpoints whose replies have no "header" envelope: any body that parses as a
	 * JSON object counts as success. Unlike bridgeRequestV2 it has no separate call index;
	 * callback.index is used for both the request and the dispatch.
	 */
	public static void bridgeRequestWithoutHeaderV2(final Context context, final int requestType, final String path, HashMap<String, String> params, String callPath, String bodyParam,  final BaseCallback callback) {
		ResponseCallback2 cb = new ResponseCallback2() {
			
			@Override
			public boolean onComplete(int responseCode, final String msg) {
				JSONObject jobj;
				try {
					// Same empty-body rule as bridgeRequestV2: code -1 and an empty message,
					// reported directly, and true returned without the base call.
					if (msg.length() == 0) {
                        callback.onError(-1, "");
                        return true;
					}

					// A body that is not a JSON object is reported with code -1 and the parser's
					// message, directly rather than through mainHandler.
					jobj = new JSONObject(msg);
				} catch (JSONException e) {
					AppLog.d(" V2 JSONException error msg = " + msg);
                    callback.onError(-1, e.getMessage());
					e.printStackTrace();
					return super.onComplete(responseCode, msg);
				} catch (NumberFormatException e) {
					AppLog.d(" V2 NumberFormatException error msg = " + msg);
					callback.onError(-1, e.getMessage());
					e.printStackTrace();
					return super.onComplete(responseCode, msg);
				}

				AppLog.v("[[[ V2 (" + requestType + ")\t", this, " ||| ", path, "\t]]]");
				AppLog.v(msg);

				if (jobj != null) {
					switch (callback.index) {
					// Index 72 parses the whole text into an animation content list and delivers
					// it to the ObjectCallback.
					case 72: {
						final AnimationContentListVO vo = new AnimationContentListVO(msg);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								((ObjectCallback) callback).onComplete(vo);
							}
						});
						
						break;
					}

					// Every other index only learns the request completed; the parsed body is not
					// passed on.
					default:
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onComplete();
							}
						});
						break;
					}
				}
				return super.onComplete(responseCode, msg);
			}
			
			// Same transport-error relay as in bridgeRequestV2.
			@Override
			public boolean onError(int type, final int responseCode, final String msg) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(responseCode, msg);
					}
				});
				return super.onError(type, responseCode, msg);
			}
		};
		
		// requestType: 1 POST, 2 GET, 3 DELETE, 4 POST with body, 5 DELETE with body, 6 PUT
		switch (requestType) {
		// Same verb mapping as bridgeRequestV2; an unknown type again sends nothing and leaves the
		// callback uncalled.
		case 1:
			ApiRequestManager.getInstance().postV2(context, callback.index, path, params, callPath, cb);
			break;
			
		case 2:
			ApiRequestManager.getInstance().getV2(context, callback.index, path, params, callPath, cb);
			break;
			
		case 3:
			ApiRequestManager.getInstance().deleteV2(context, callback.index, path, params, callPath, cb);
			break;

		case 4:
			ApiRequestManager.getInstance().postWithBodyV2(context, callback.index, path, params, callPath, bodyParam, cb);
			break;

		case 5:
			ApiRequestManager.getInstance().deleteWithBodyV2(context, callback.index, path, params, callPath, bodyParam, cb);
			break;

		case 6:
			ApiRequestManager.getInstance().putV2(context, callback.index, path, params, callPath, cb);
			break;

		default:
			break;
		}
	}
}
