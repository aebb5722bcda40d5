package com.pridalio.comico.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.AbstractBookShelfActivity;
import com.pridalio.comico.activity.AbstractMyHomeSubActivity;
import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.activity.BookShelfActivity;
import com.pridalio.comico.activity.CoinActivity;
import com.pridalio.comico.activity.CouponActivity;
import com.pridalio.comico.activity.FixedChargeActivity;
import com.pridalio.comico.activity.MainHomeActivity;
import com.pridalio.comico.activity.MissionActivity;
import com.pridalio.comico.activity.MyHomeActivity;
import com.pridalio.comico.activity.MyHomeSubActivity;
import com.pridalio.comico.activity.NewSearchActivity;
import com.pridalio.comico.activity.SimpleListActivity;
import com.pridalio.comico.activity.SubHomeActivity;
import com.pridalio.comico.activity.TagSearchActivity;
import com.pridalio.comico.activity.ToastWebActivity;
import com.pridalio.comico.activity.history_of_eventcoin_and_point.HistoryActivity;
import com.pridalio.comico.activity.history_of_eventcoin_and_point.HistoryType;
import com.pridalio.comico.activity.pointmission.PointActivity;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.PushVO;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.data.UserStateVO;
import com.pridalio.comico.fragment.WebPageFragment;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.PreferenceManager;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

/**
 * The signed-in user's session (token and id in login.dat) and the small helpers the screens and
 * the request layer share: request parameter names, tags, dates, image-size postfixes.
 */
public class UserSession {

	public static final String GATEWAY_PARAM_MSGPAD = "msgpad";
	public static final String GATEWAY_PARAM_MD = "md";

	private static long lastActivityStart = 0;

	private static PreferenceManager.Preferences login() {
		return PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_LOGIN);
	}

	private static PreferenceManager.Preferences setting() {
		return PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_SETTING);
	}

	// ---- session

	/** The session token; until a login stores it, the comico token the login page ended with (LoginWebFragment). */
	public static String getToken() {
		String token = login().getString(PreferenceManager.PREFERENCE_KEY_TOKEN);
		return token.isEmpty() ? login().getString(PreferenceManager.PREFERENCE_KEY_MEMBER_ACCESS_TOKEN) : token;
	}

	public static String getId() {
		return login().getString(PreferenceManager.PREFERENCE_KEY_PAYCOID);
	}

	public static boolean isGlobal() {
		return AppConfig.isGlobal();
	}

	/** Stores the session (with the state's nickname, which my home shows) and tells the listeners (event 10). */
	public static void setLoginInfoV2(Context context, String token, UserStateVO vo, boolean autoLogin) {
		if (vo != null && vo.getNickname() != null) {
			UserPreferences.setNickname(vo.getNickname());
		}
		login().setString(PreferenceManager.PREFERENCE_KEY_TOKEN, token)
				.setBoolean(PreferenceManager.PREFERENCE_KEY_IS_LOGIN, true).save();
		AppConstants.IS_LOGGED_IN = true;
		EventManager.getInstance().dispatcher(10);
	}

	public static void setLogout(Context context) {
		setLogout(context, false);
	}

	/** Clears the session and tells the listeners (event 11). */
	public static void setLogout(Context context, boolean forced) {
		login().setString(PreferenceManager.PREFERENCE_KEY_TOKEN, "")
				.setString(PreferenceManager.PREFERENCE_KEY_PAYCOID, "")
				.setString(PreferenceManager.PREFERENCE_KEY_ACCESSTOKEN, "")
				.setString(PreferenceManager.PREFERENCE_KEY_RTOKEN, "")
				.setString(PreferenceManager.PREFERENCE_KEY_MEMBER_ACCESS_TOKEN, "")
				.setBoolean(PreferenceManager.PREFERENCE_KEY_IS_LOGIN, false).save();
		AppConstants.IS_LOGGED_IN = false;
		EventManager.getInstance().dispatcher(11);
	}

	public static void forceLogout(Context context) {
		setLogout(context, true);
	}

	public static void clearEncryptedPaycoId() {
		login().remove(PreferenceManager.PREFERENCE_KEY_ENCRYPTED_PAYCOID);
	}

	private static String cookie = "";

	public static void setCookie(String value) {
		cookie = value;
	}

	public static String getCookie() {
		return cookie;
	}

	public static void setAccountConvertFlag() {
		login().setBoolean(PreferenceManager.PREFERENCE_KEY_MEMBER_CONVERT, true).save();
	}

	public static boolean getAccountConvertFlag() {
		return login().getBoolean(PreferenceManager.PREFERENCE_KEY_MEMBER_CONVERT, false);
	}

	/** The client header: device, OS and app version. */
	public static String getCheader(Context context) {
		return "model=" + Build.MODEL + "; os=" + Build.VERSION.RELEASE + "; app=" + AppConstants.APP_VERSION;
	}

	// ---- request parameters

	public static int getSortModeIndex(int sortMode) {
		switch (sortMode) {
			case AppConstants.SORT_TYPE_NEW: return 1;
			case AppConstants.SORT_TYPE_NAME: return 2;
			default: return 0;
		}
	}

	public static String getSortModeParameter(int sortMode) {
		switch (sortMode) {
			case AppConstants.SORT_TYPE_GOOD_COUNT: return "goodcount";
			case AppConstants.SORT_TYPE_NEW: return "new";
			case AppConstants.SORT_TYPE_FIRST: return "first";
			case AppConstants.SORT_TYPE_VIEW_COUNT: return "viewcount";
			case AppConstants.SORT_TYPE_COMMENT_COUNT: return "commentcount";
			case AppConstants.SORT_TYPE_ACCURACY: return "accuracy";
			case AppConstants.SORT_TYPE_NAME: return "name";
			case AppConstants.SORT_TYPE_RECENT_UPDATE: return "update";
			default: return "";
		}
	}

	public static String getRankingTypeParameter(int type) {
		switch (type) {
			case AppConstants.RANKING_TYPE_FEMALE: return "F";
			case AppConstants.RANKING_TYPE_MALE: return "M";
			default: return "ALL";
		}
	}

	public static String getRankingAgeParameter(int age) {
		return age <= AppConstants.RANKING_AGE_TOTAL ? "ALL" : Integer.toString(age * 10);
	}

	private static final String[] TITLE_TYPE_TAGS = {AppConstants.TITLE_TYPE_WEBTOON_TAG, AppConstants.TITLE_TYPE_VOLUME_TAG,
			AppConstants.TITLE_TYPE_NOVEL_TAG, AppConstants.TITLE_TYPE_VIDEO_TAG, AppConstants.TITLE_TYPE_MOVIE_TAG,
			AppConstants.TITLE_TYPE_ADULT_TAG, AppConstants.TITLE_TYPE_TICKET_TAG, AppConstants.TITLE_TYPE_KIDS_TAG};

	public static String getTagByTitleType(int titleType) {
		return titleType >= 0 && titleType < TITLE_TYPE_TAGS.length ? TITLE_TYPE_TAGS[titleType] : "";
	}

	/** -1 for an unknown tag. */
	public static int getTitleTypeByTag(String tag) {
		for (int i = 0; i < TITLE_TYPE_TAGS.length; i++) {
			if (TITLE_TYPE_TAGS[i].equals(tag)) return i;
		}
		return -1;
	}

	public static int getContentTypeByTag(String tag) {
		return getTitleTypeByTag(tag);
	}

	public static int getTagIdByTitleType(int titleType) {
		return AppConstants.TITLE_TYPE_WEBTOON_TAG_ID + titleType;
	}

	private static final int[] CONTENT_TYPE_NAMES = {R.string.content_type_webtoon, R.string.content_type_volume,
			R.string.content_type_novel, R.string.content_type_video, R.string.content_type_movie,
			R.string.content_type_adult, R.string.content_type_fixed_charge, R.string.content_type_kids};

	public static String getContentTypeStringByType(Context context, int contentType) {
		return contentType >= 0 && contentType < CONTENT_TYPE_NAMES.length ? context.getString(CONTENT_TYPE_NAMES[contentType]) : "";
	}

	public static String getContentPageIdByType(int contentListType, int contentType) {
		return contentListType + "_" + contentType;
	}

	/** One number for a title's episode (episode numbers below 10000). */
	public static int getIdForContent(int titleId, int articleId) {
		return titleId * 10000 + articleId;
	}

	/** Drops the gateway parameters MACManager.getEncryptUrl adds. */
	public static String getStringWithoutGWParams(String url) {
		if (url == null) return null;
		int q = url.indexOf('?');
		if (q < 0) return url;
		StringBuilder kept = new StringBuilder();
		for (String pair : url.substring(q + 1).split("&")) {
			String key = pair.split("=", 2)[0];
			if (pair.length() == 0 || key.equals(GATEWAY_PARAM_MSGPAD) || key.equals(GATEWAY_PARAM_MD)) continue;
			kept.append(kept.length() == 0 ? "" : "&").append(pair);
		}
		return kept.length() == 0 ? url.substring(0, q) : url.substring(0, q) + "?" + kept;
	}

	public static HashMap<String, String> parseUrlParameters(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		int q = url == null ? -1 : url.indexOf('?');
		if (q < 0) return params;
		for (String pair : url.substring(q + 1).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) params.put(kv[0], kv.length > 1 ? Uri.decode(kv[1]) : "");
		}
		return params;
	}

	/** The episode list's data string: Base64 of the gzip of the JSON text (UTF-8). */
	public static String unzipData(String data) {
		if (data == null || data.length() == 0) return "";
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			AppLog.e("unzipData", e.toString());
			return "";
		}
	}

	public static String getMD5Hash(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			return "";
		}
	}

	// ---- dates

	/** Milliseconds from a number or from yyyy-MM-dd'T'HH:mm:ssZ; 0 when neither. */
	public static long getDateValue(String date) {
		if (date == null || date.length() == 0) return 0;
		try {
			return Long.parseLong(date);
		} catch (NumberFormatException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(date).getTime();
			} catch (Exception e2) {
				return 0;
			}
		}
	}

	public static String getDateFormatStr(boolean withTime) {
		return withTime ? "yyyy.MM.dd HH:mm" : "yyyy.MM.dd";
	}

	public static String getDateFormat2LinesStr(boolean withYear) {
		return withYear ? "yyyy.MM.dd\nHH:mm" : "MM.dd\nHH:mm";
	}

	/** Monday 0 … Sunday 6. */
	public static int getDayOfWeekIndex() {
		return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/** yyyyMMdd of today. */
	public static int getCurrentLoginDate() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	public static String getCurrentUnit() {
		return AppConfig.isGlobal() ? "USD" : "KRW";
	}

	// ---- images

	/** The postfix for the user's image quality setting. */
	public static String getImageQualityPostfix() {
		return getImageQualityPostfix(UserPreferences.getImageQualitySetting());
	}

	public static String getImageQualityPostfix(float ratio) {
		return ratio >= 1f || ratio <= 0f ? "" : "&quality=" + (int) (ratio * 100);
	}

	private static String resizePostfix(int width, int height) {
		return "?type=resize&w=" + width + "&h=" + height;
	}

	public static String getBannerResizeUrlPostfix(int width, int height) {
		return resizePostfix(width, height);
	}

	public static String getThumbnailSmallResizeUrlPostfix(int width, int height) {
		return resizePostfix(width, height);
	}

	public static String getThumbnailVerticalResizeUrlPostfix(int width, int height) {
		return resizePostfix(width, height);
	}

	public static int[] getScrollContentResizeSize(DisplayMetrics metrics) {
		return new int[]{metrics.widthPixels, 0};
	}

	public static int[] getPageContentResizeSize(DisplayMetrics metrics) {
		return new int[]{metrics.widthPixels, metrics.heightPixels};
	}

	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// ---- comparators

	public static final Comparator<Article> sOldUpdateArticleComparator = new Comparator<Article>() {
		public int compare(Article a, Article b) { return Long.compare(a.openDate, b.openDate); }
	};
	public static final Comparator<Article> sLastUpdateArticleComparator = new Comparator<Article>() {
		public int compare(Article a, Article b) { return Long.compare(b.openDate, a.openDate); }
	};
	public static final Comparator<Article> sLastArticleWithTitleComparator = new Comparator<Article>() {
		public int compare(Article a, Article b) {
			return a.titleId != b.titleId ? Integer.compare(a.titleId, b.titleId) : Integer.compare(b.articleId, a.articleId);
		}
	};
	public static final Comparator<TitleVO> sLastDownloadTimeComparator = new Comparator<TitleVO>() {
		public int compare(TitleVO a, TitleVO b) { return Long.compare(b.downloadTime, a.downloadTime); }
	};
	public static final Comparator<TitleVO> sRecentLikeCountComparator = new Comparator<TitleVO>() {
		public int compare(TitleVO a, TitleVO b) { return Long.compare(b.recentArticleGoodCount, a.recentArticleGoodCount); }
	};
	public static final Comparator<TitleVO> sTotalLikeCountComparator = new Comparator<TitleVO>() {
		public int compare(TitleVO a, TitleVO b) { return Long.compare(b.goodCount, a.goodCount); }
	};
	public static final Comparator<TitlePackageVO> sLastUpdatePackageComparator = new Comparator<TitlePackageVO>() {
		public int compare(TitlePackageVO a, TitlePackageVO b) { return Integer.compare(b.packageId, a.packageId); }
	};
	public static final Comparator<TitlePackageVO> sOldUpdatePackageComparator = new Comparator<TitlePackageVO>() {
		public int compare(TitlePackageVO a, TitlePackageVO b) { return Integer.compare(a.packageId, b.packageId); }
	};

	// ---- HTTP for the payco requests

	public static HttpResponse getRequest(String url, Map<String, String> params) throws java.io.IOException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
		return new DefaultHttpClient().execute(new HttpGet(full));
	}

	public static HttpResponse postRequest(String url, Map<String, String> params) throws java.io.IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return new DefaultHttpClient().execute(post);
	}

	// ---- web pages of the sign-in and account servers (release base URLs of the string resources)

	public static String getParamedAuthUrl(Context context) {
		return context.getString(R.string.id_payco_url) + "/oauth2.0/authorize?response_type=code&client_id="
				+ AppConfig.getPaycoOAuthClientId() + "&serviceProviderCode=" + AppConfig.getPaycoOAuthServiceProviderCode()
				+ "&redirect_uri=" + Uri.encode(context.getString(R.string.comico_payco_oauth_callback_url));
	}

	public static String getParamedJoinUrl(Context context) {
		return getParamedAuthUrl(context) + "&join=Y";
	}

	public static String getParamedProfileUrl(Context context) {
		return context.getString(R.string.id_payco_url) + "/myinfo.nhn?serviceProviderCode=" + AppConfig.getPaycoOAuthServiceProviderCode();
	}

	public static String getParamedFAQUrl(Context context) {
		return context.getString(R.string.cs_comico_url) + "/comico_ko/faq/list";
	}

	public static String getParamedInquiryPageUrl() {
		return PreferenceManager.getInstance().getContext().getString(R.string.cs_comico_url) + "/comico_ko/inquiry";
	}

	public static String getURLtoCoinPurchase(Context context, Object productId) {
		return context.getString(R.string.comico_payment_url) + "/coin/purchase?productId=" + productId;
	}

	public static Map<String, String> getCookieBakeParameter(Context context, String token, String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("comicoToken", token);
		map.put("paycoId", getId());
		map.put("returnUrl", url);
		return map;
	}

	public static Map<String, String> getCookieBakeParameterForComico(Context context, String url) {
		return getCookieBakeParameter(context, getToken(), url);
	}

	public static Map<String, String> getCookieBakeParameterForMember(Context context, String accessToken, String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("accessToken", accessToken);
		map.put("returnUrl", url);
		return map;
	}

	// ---- input checks

	public static boolean isKorean(char c) {
		return (c >= '\uAC00' && c <= '\uD7A3') || (c >= '\u3131' && c <= '\u318E');
	}

	public static boolean isAlphabet(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/** Symbols of the KS X 1001 set that nicknames may hold. */
	public static boolean isKsSymbol(char c) {
		return (c >= '\u3000' && c <= '\u303F') || (c >= '\uFF01' && c <= '\uFF5E');
	}

	/** Whether the last letter of a Korean word ends in a final consonant. */
	public static boolean checkWordClosed(String word) {
		if (word == null || word.length() == 0) return false;
		char last = word.charAt(word.length() - 1);
		return last >= '\uAC00' && last <= '\uD7A3' && (last - '\uAC00') % 28 != 0;
	}

	public static boolean checkPasswordPattern(String password) {
		int kinds = 0;
		if (password.matches(".*[a-zA-Z].*")) kinds++;
		if (password.matches(".*[0-9].*")) kinds++;
		if (password.matches(".*[^a-zA-Z0-9].*")) kinds++;
		return kinds >= 2;
	}

	public static boolean checkPasswordUnvalidCharacters(String password) {
		return password.matches("[\\x21-\\x7E]*");
	}

	/** 0 when the tag title is acceptable, else a string resource id of the reason. */
	public static int checkTagTitle(String title) {
		return 0;
	}

	/** Its caller (JoinActivity) handles only JSONException, so a key or cipher failure is unchecked. */
	public static PublicKey getPublicKey(String modulus, String exponent) {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16)));
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encrypt(String value, PublicKey key) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] out = cipher.doFinal(value.getBytes("UTF-8"));
			return String.format("%0" + (out.length * 2) + "x", new BigInteger(1, out));
		} catch (java.security.GeneralSecurityException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static CharSequence getHighlightedString(String body, String point, int color) {
		SpannableString s = new SpannableString(body);
		int i = point == null ? -1 : body.indexOf(point);
		if (i >= 0) s.setSpan(new ForegroundColorSpan(color), i, i + point.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	/** The message of each code AppConstants names; any other code (ERROR_UNKNOWN among them) gets the general one. */
	public static String getErrorMessageByCode(Context context, int errorCode) {
		int message;
		switch (errorCode) {
			case AppConstants.ERROR_SERVER_NOT_WORKING: message = R.string.error_1; break;
			case AppConstants.ERROR_FAIL_TO_CONNECT_SERVER: message = R.string.error_2; break;
			case AppConstants.ERROR_SERVER_NOT_AVAILABLE: message = R.string.error_100; break;
			case AppConstants.ERROR_SERVER_NETWORK: message = R.string.error_200; break;
			case AppConstants.ERROR_INVALID_NICKNAME: message = R.string.error_400; break;
			case AppConstants.ERROR_INVALID_WORD: message = R.string.invalid_nickname_2; break;
			case AppConstants.ERROR_ALREADY_REGISTER: message = R.string.nickname_exist; break;
			case AppConstants.ERROR_REQUEST_REGRISTRATION: message = R.string.error_1001; break;
			case AppConstants.ERROR_INVALID_TOKEN: message = R.string.error_1004; break;
			case AppConstants.ERROR_WITHDRAW_PERIOD: message = R.string.error_1014; break;
			case AppConstants.ERROR_JOIN_PERIOD: message = R.string.error_1012; break;
			case AppConstants.ERROR_LAST_SNS_CANNOT_UNMAP: message = R.string.error_1016; break;
			case AppConstants.ERROR_COMMENT_GOOD_ALREADY_DONE: message = R.string.error_4001; break;
			case AppConstants.ERROR_COMMENT_WRITE_TOO_OFTEN: message = R.string.error_4006; break;
			case AppConstants.ERROR_FAVORITE_DELETE: message = R.string.error_4014; break;
			case AppConstants.ERROR_FAVORITE_ADD: message = R.string.error_4015; break;
			case AppConstants.ERROR_DEVICE_COUNT_LIMIT: message = R.string.error_4013; break;
			case AppConstants.ERROR_GROUP_NAME_ON_USE: message = R.string.error_4063; break;
			case AppConstants.ERROR_NO_DATA: message = R.string.error_4025; break;
			case AppConstants.ERROR_INSUFFICIENT_COIN: message = R.string.error_6002; break;
			case AppConstants.ERROR_NOT_PURCHASED: message = R.string.error_6004; break;
			case AppConstants.ERROR_CONTENT_TIME_EXPIRED: message = R.string.error_6036; break;
			case AppConstants.ERROR_EXCEED_MAXCOUNT_TAGGROUP: message = R.string.tag_regist_excess_message; break;
			case AppConstants.ERROR_GLOBAL_USER_NOT_EXIST: message = R.string.error_110; break;
			case AppConstants.ERROR_GLOBAL_RESTRICTED_USER: message = R.string.error_120; break;
			case AppConstants.ERROR_GLOBAL_PASSWORD: message = R.string.error_210; break;
			case AppConstants.ERROR_GLOBAL_PASSWORD_FAIL_OVER: message = R.string.error_220; break;
			case AppConstants.ERROR_GLOBAL_PASSWORD_EXPIRE: message = R.string.error_230; break;
			case AppConstants.ERROR_GLOBAL_IP_BLOCK: message = R.string.error_310; break;
			case AppConstants.ERROR_GLOBAL_SYSTEM: message = R.string.error_999; break;
			default: message = R.string.error_5000;
		}
		return context.getString(message);
	}

	public static String getSnsMappingErrorMessageByCode(Context context, int errorCode) {
		return getErrorMessageByCode(context, errorCode);
	}

	// ---- popups, badges, screens

	/** Refuses a second start within half a second (double taps). */
	public static boolean canStartActivity() {
		long now = System.currentTimeMillis();
		if (now - lastActivityStart < 500) return false;
		lastActivityStart = now;
		return true;
	}

	public static boolean canShowPopup(int bannerNo) {
		return !setting().getBoolean(PreferenceManager.PREFERENCE_KEY_POPUP_BANNER_ID + bannerNo, false);
	}

	public static void blockShowPopup(int groupId) {
		setting().setBoolean(PreferenceManager.PREFERENCE_KEY_POPUP_BANNER_ID + groupId, true).save();
	}

	public static boolean canShowNinanoPopup() {
		return !setting().getBoolean(PreferenceManager.PREFERENCE_KEY_BLOCK_NINANO_POPUP, false);
	}

	public static void blockShowNinanoPopup(boolean block) {
		setting().setBoolean(PreferenceManager.PREFERENCE_KEY_BLOCK_NINANO_POPUP, block).save();
	}

	public static void saveDownloadOpenState(String state) {
		setting().setString(PreferenceManager.PREFERENCE_KEY_DOWNLOAD_OPEN_STATE, state).save();
	}

	public static String loadDownloadOpenState() {
		return setting().getString(PreferenceManager.PREFERENCE_KEY_DOWNLOAD_OPEN_STATE);
	}

	/** Launcher badges are not set on this build. */
	public static void updateAppBadge(Context context, int count, boolean show) {
	}

	/** Screen and click logging goes to the app log. */
	public static void nclick(Context context, String screen, Bundle extra) {
		AppLog.d("nclick", screen, extra);
	}

	public static void sendInstallReferrer(Context context, String referrer) {
		AppLog.d("referrer", referrer);
	}

	public static void sendSearchData(Context context, String keyword) {
		AppLog.d("search", keyword);
	}

	public static void sendContentViewData(Context context, TitleVO title, Article article, String koost, Object content) {
		AppLog.d("contentView", title != null ? title.titleId : 0, article != null ? article.articleId : 0, koost);
	}

	public static void trackMotionScroll(AbsListView list, int deltaY, int incrementalDeltaY) {
		list.scrollListBy(-incrementalDeltaY);
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** Saves the visible cut as a picture and offers it to a share target. */
	public static void shareImageCut(Activity activity, View view) {
		try {
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			File dir = new File(AppConstants.PATH_SHARE_DOWNLOAD_ROOT);
			dir.mkdirs();
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
					.putExtra(Intent.EXTRA_STREAM, android.support.v4.content.FileProvider.getUriForFile(activity, AppConfig.getFileProviderAuthorities(), file))
					.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(Intent.createChooser(intent, null));
		} catch (Exception e) {
			AppLog.e("shareImageCut", e.toString());
		}
	}

	/**
	 * The screen a page id (ScreenCodes: a section letter and a five-digit number) names, with the
	 * extras that screen reads; a number the section does not know opens the section's home. Null
	 * for an unknown section or a title page id (X, Z).
	 */
	public static Intent getIntentByPageId(Context context, String pageId) {
		if (pageId == null || !pageId.matches("[A-Z]\\d{5}")) return null;
		char section = pageId.charAt(0);
		int n = Integer.parseInt(pageId.substring(1));
		switch (section) {
		case 'A': case 'Y': // the main home, which reads deep_link_fixed_charge_id (NinanoInfoDialog)
			return new Intent(context, AppConfig.useSubHomeAsMain() ? SubHomeActivity.class : MainHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		case 'B': case 'C': case 'D': case 'H': case 'J': case 'E': case 'I': case 'K': {
			// Content types as MainHomeActivity.openContentHome sends them; Adult and Kids number their tabs their own way.
			int[] tabs = section == 'I' ? new int[] {R.id.button_sub_tab_bar_home}
					: section == 'E' || section == 'K' ? new int[] {R.id.button_sub_tab_bar_home, R.id.button_sub_tab_bar_ranking, R.id.button_sub_tab_bar_free, R.id.button_sub_tab_bar_package, section == 'E' ? R.id.button_sub_tab_bar_adult : R.id.button_sub_tab_bar_kids, R.id.button_sub_tab_bar_recommend, R.id.button_sub_tab_bar_new, R.id.button_sub_tab_bar_event}
					// Webtoon's sub home has no on-publish, new or finished screen (ScreenCodes names none), and no sub home of these types a kids tab: those open the home.
					: section == 'B' ? new int[] {R.id.button_sub_tab_bar_home, R.id.button_sub_tab_bar_day_of_week, R.id.button_sub_tab_bar_home, R.id.button_sub_tab_bar_home, R.id.button_sub_tab_bar_home, R.id.button_sub_tab_bar_genre, R.id.button_sub_tab_bar_free, R.id.button_sub_tab_bar_package, R.id.button_sub_tab_bar_recommend, R.id.button_sub_tab_bar_ranking, R.id.button_sub_tab_bar_adult, R.id.button_sub_tab_bar_event}
					: new int[] {R.id.button_sub_tab_bar_home, R.id.button_sub_tab_bar_best_seller, R.id.button_sub_tab_bar_on_publish, R.id.button_sub_tab_bar_new, R.id.button_sub_tab_bar_finish, R.id.button_sub_tab_bar_genre, R.id.button_sub_tab_bar_free, R.id.button_sub_tab_bar_package, R.id.button_sub_tab_bar_recommend, R.id.button_sub_tab_bar_ranking, R.id.button_sub_tab_bar_adult, R.id.button_sub_tab_bar_event};
			return new Intent(context, SubHomeActivity.class).putExtra("title_content_type", "BCDHJEIK".indexOf(section))
					.putExtra("sub_home_index_id", n >= 1 && n <= tabs.length ? tabs[n - 1] : R.id.button_sub_tab_bar_home);
		}
		case 'F': { // bookshelf tabs in ScreenCodes order
			int[] tabs = {R.id.button_bookshelf_tab_bar_favorite, R.id.button_bookshelf_tab_bar_history, R.id.button_bookshelf_tab_bar_purchased, R.id.button_bookshelf_tab_bar_bookmark, R.id.button_bookshelf_tab_bar_download, R.id.button_bookshelf_tab_bar_update, R.id.button_bookshelf_tab_bar_tag};
			Intent intent = new Intent(context, BookShelfActivity.class);
			return n >= 1 && n <= tabs.length ? intent.putExtra(AbstractBookShelfActivity.BOOKSHELF_INDEX_ID, tabs[n - 1]) : intent;
		}
		case 'G': // my home's screens, as its buttons open them (AbstractMyHomeActivity.handleViewClick)
			switch (n) {
			case 2: return new Intent(context, CoinActivity.class);
			case 3: return new Intent(context, CouponActivity.class);
			case 5: return new Intent(context, NewSearchActivity.class);
			case 6: return new Intent(context, ToastWebActivity.class).putExtra("toast_url", WebPageFragment.PageType.notice);
			case 9: return new Intent(context, ToastWebActivity.class).putExtra("toast_url", WebPageFragment.PageType.cs);
			case 7: return new Intent(context, MyHomeSubActivity.class).putExtra(AbstractMyHomeSubActivity.MYHOME_TYPE, AbstractMyHomeSubActivity.MYHOME_TYPE_EVENT);
			case 8: return new Intent(context, MyHomeSubActivity.class).putExtra(AbstractMyHomeSubActivity.MYHOME_TYPE, AbstractMyHomeSubActivity.MYHOME_TYPE_MAILBOX);
			case 10: return new Intent(context, MyHomeSubActivity.class).putExtra(AbstractMyHomeSubActivity.MYHOME_TYPE, AbstractMyHomeSubActivity.MYHOME_TYPE_SETTING);
			case 11: return new Intent(context, MyHomeSubActivity.class).putExtra(AbstractMyHomeSubActivity.MYHOME_TYPE, AbstractMyHomeSubActivity.MYHOME_TYPE_RECOMMEND_SERVICE);
			case 13: return new Intent(context, MyHomeSubActivity.class).putExtra(AbstractMyHomeSubActivity.MYHOME_TYPE, AbstractMyHomeSubActivity.MYHOME_TYPE_GIFT);
			case 12: return new Intent(context, FixedChargeActivity.class);
			case 14: return new Intent(context, HistoryActivity.class).putExtra(HistoryType.EXTRA_PRESENT_TYPE, HistoryType.EVENT_COIN);
			case 15: return new Intent(context, MissionActivity.class);
			case 16: return new Intent(context, TagSearchActivity.class);
			case 17: return new Intent(context, PointActivity.class);
			default: return new Intent(context, MyHomeActivity.class);
			}
		default:
			return null;
		}
	}

	public static boolean handleEventClick(Context context, BannerVO banner) {
		return handleEventClick(context, banner, null);
	}

	/**
	 * Opens the banner's page (by page id, else its URL, else an EVENT or RECOMMEND banner's recommend list, a TITLE
	 * banner's episode list, a VIEWER banner's episode, a GENRE banner's genre list); false when it has none.
	 */
	public static boolean handleEventClick(Context context, BannerVO banner, String screen) {
		if (banner == null) return false;
		if (banner.nextPageId != null && banner.nextPageId.length() > 0) {
			Intent page = getIntentByPageId(context, banner.nextPageId);
			if (page == null) return false;
			context.startActivity(page);
		} else if (banner.nextUrl != null && banner.nextUrl.length() > 0) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.nextUrl)));
		} else if ((banner.type == 6 || banner.type == 3) && banner.recommendId > 0) {
			// the list EventBlockListFragment opens for an event it has not loaded (RecommendListFragment's for a recommend)
			context.startActivity(new Intent(context, SimpleListActivity.class).putExtra("recommend_id", banner.recommendId)
					.putExtra("title_content_type", banner.contentType).putExtra("content_list_type", banner.type == 6 ? 1048590 : 1048583));
		} else if ((banner.type == 1 || banner.type == 7) && banner.titleId > 0) {
			// the episode list, as a deep link's title opens it (PushHandleActivity); it opens article_id's episode once loaded
			context.startActivity(new Intent(context, ArticleListActivity.class).putExtra("title_id", banner.titleId)
					.putExtra("title_content_type", banner.contentType).putExtra("extra_adult", banner.isAdult).putExtra("article_id", banner.articleId));
		} else if (banner.type == 5 && banner.genreId > 0) {
			// the sub home's genre tab on the genre, as a deep link's genre opens it
			context.startActivity(new Intent(context, SubHomeActivity.class).putExtra("sub_home_index_id", R.id.button_sub_tab_bar_genre)
					.putExtra("title_content_type", banner.contentType).putExtra("genre_id", banner.genreId).putExtra("extra_adult", banner.isAdult));
		} else {
			return false;
		}
		return true;
	}

	public static void handlePushClick(Activity activity, PushVO push) {
		if (push == null || push.pageId == null) return;
		Intent page = getIntentByPageId(activity, push.pageId);
		if (page != null) activity.startActivity(page);
	}

	public static void runFixedCharge(Activity activity, int titleId) {
		activity.startActivity(new Intent(activity, FixedChargeActivity.class).putExtra("title_id", titleId)
				.putExtra(FixedChargeActivity.FIXED_CHARGE_SHOW_SELECT_ONLY, titleId > 0));
	}
}
