/*
 * Keeps one process-wide registry of named SharedPreferences files, along with the file and key
 * names the app stores values under. init must receive a Context before the first pref or
 * clearPreference call, because each Preferences wrapper opens its file from that context when it
 * is built. Wrappers are created on first request by name and then cached. Every caller asking for
 * the same name therefore shares one wrapper, its pending editor and its change listener. Writes
 * queue in the wrapper's editor until save, remove or clear commits them.
 */
package com.pridalio.comico.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PreferenceManager {

	public static final String PREFERENCE_NAME_DATA_FOR_DAY = "daydata.dat";
	public static final String PREFERENCE_NAME_VIEW_INDEX = "viewindex.dat";

	public static final String PREFERENCE_NAME_MAILBOX = "mailbox.dat";
	public static final String PREFERENCE_NAME_LOGIN = "login.dat";
	public static final String PREFERENCE_NAME_DEVICE = "uuid.dat";
	public static final String PREFERENCE_NAME_SERVER = "server.dat";

	public static final String PREFERENCE_NAME_REVIEW = "review.dat";
	public static final String PREFERENCE_NAME_SETTING = "setting.dat"; // Setting
	// file

	public static final String PREFERENCE_NAME_PUSH_READ_LIST = "push_read_list";

	// Search
	public static final String PREFERENCE_NAME_SEARCH = "search.dat";
	public static final String PREFERENCE_NAME_SEARCH_LIST = "list";

	// 광고뷰
	public static final String PREFERENCE_KEY_POPUP_BANNER_ID = "popup_banner_id";

	// 기기 UUID
	public static final String PREFERENCE_KEY_DEVICE_UUID = "KEY_ANDROID_UUID";
	
	// 로그인 정보
	public static final String PREFERENCE_KEY_TOKEN = "token";
	public static final String PREFERENCE_KEY_USERNO = "userno";
	public static final String PREFERENCE_KEY_USERID = "userid";
	public static final String PREFERENCE_KEY_NICKNAME = "nickname";
	public static final String PREFERENCE_KEY_EMAIL = "email";
	public static final String PREFERENCE_KEY_PASSWORD = "password";
	public static final String PREFERENCE_KEY_GOOGLE_ADS_TRACKING = "googleadstracking";
	
	public static final String PREFERENCE_KEY_SEX = "sex";
	public static final String PREFERENCE_KEY_BIRTHDAY = "birthday";
	public static final String PREFERENCE_KEY_CASH_SLIDE = "cashslide";
	public static final String PREFERENCE_KEY_GUEST = "guest";
	public static final String PREFERENCE_KEY_IS_LOGIN = "islogin";
	public static final String PREFERENCE_KEY_RTOKEN = "rtoken";
	public static final String PREFERENCE_KEY_ACCESSTOKEN = "accessToken";
	public static final String PREFERENCE_KEY_ENCRYPTED_PAYCOID = "encpaycoid";
	public static final String PREFERENCE_KEY_SNS_TOKEN = "snsToken";
	public static final String PREFERENCE_KEY_SNS_PROVIDER = "snsProvider";
	public static final String PREFERENCE_KEY_USE_OFFERWALL = "offerwall";		
	public static final String PREFERENCE_KEY_MEMBER_ACCESS_TOKEN = "memberAccessToken";
	public static final String PREFERENCE_KEY_MEMBER_ACCESS_TOKEN_TYPE = "memberAccessTokenType";
	public static final String PREFERENCE_KEY_NEOID = "neoIdNo";
	public static final String PREFERENCE_KEY_MEMBER_CONVERT = "memberConvertCheckNew";	
	public static final String PREFERENCE_KEY_PAYCOID = "paycoid";
	
	public static final String PREFERENCE_KEY_PAYCO_AUTH_BY_USER = "paycoauth_by_user";
	public static final String PREFERENCE_KEY_NINANO_POPUP = "ninano_popup";
	public static final String PREFERENCE_KEY_BLOCK_NINANO_POPUP = "block_ninano_popup";

	public static final String PREFERENCE_KEY_ADJUST_FIRST_LAUNCH = "adjust_launch";
	public static final String PREFERENCE_KEY_ADJUST_FIRST_PURCHASE = "adjust_purchase";

	// Ver2 대응
	public static final String PREFERENCE_KEY_SETTING_CLEAR_CACHE_VER2 = "v2_clear_cache";
	public static final String PREFERENCE_KEY_APPLY_API_V2 = "v2Applied";

	public static final String PREFERENCE_KEY_SETTING_CLEAR_CACHE_V3 = "v3Clear";
	public static final String PREFERENCE_KEY_REVIEW_IS_INIT = "initReview";
	public static final String PREFERENCE_KEY_REVIEW_IS_COMPLETE = "initComplete";
	public static final String PREFERENCE_KEY_REVIEW_COUNT_VIEW = "countView";
	
	public static final String PREFERENCE_KEY_SEND_REFERRER = "sendReferrer";
	
	// 설정값
	public static final String PREFERENCE_KEY_ALLOW_PUSH = "allow_push"; // 푸시 알림 수신 설정
	public static final String PREFERENCE_KEY_SETTING_IS_VIEW_TUTORIAL = "view_tutorial"; // 튜토리얼 화면 보이기 설정
	public static final String PREFERENCE_KEY_SETTING_USE_ADULT_BY_USER = "use_adult_by_user";	//19금 성인작품 보기 설정
	public static final String PREFERENCE_KEY_SETTING_VERSION_UPDATE = "last_version"; // 마지막 알림상태 버전이름
	public static final String PREFERENCE_KEY_SETTING_IS_VIEW_PERMISSION = "view_permission"; // 권한설정 화면 보이기 설정
	public static final String PREFERENCE_KEY_SETTING_BCOOKIE = "bcookie";
	public static final String PREFERENCE_KEY_SETTING_CLEAR_COOKIE = "clear_cookie";
	public static final String PREFERENCE_KEY_SETTING_VIEWER_ROTATE = "viewer_auto_rotate";
	public static final String PREFERENCE_KEY_SETTING_ADAPTIVE_QUALITY = "adaptive_quality";
	public static final String PREFERENCE_NAME_ADAPTIVE_SETTING = "adaptive.dat";
	public static final String PREFERENCE_NAME_ADAPTIVE_SETTING_VALUE = "value";
	public static final String PREFERENCE_NAME_ADAPTIVE_SETTING_READ_TIMEOUT = "read";
	public static final String PREFERENCE_NAME_ADAPTIVE_SETTING_CONNECTION_TIMEOUT = "connection";
	
	//viewer
	public static final String PREFERENCE_NAME_VIEWER_SETTING = "viewersetting.dat"; // viewer setting file
	public static final String PREFERENCE_NAME_VIEWER_SETTING_MODE = "mode"; 
	public static final String PREFERENCE_NAME_VIEWER_SETTING_THEME = "theme"; 
	public static final String PREFERENCE_NAME_VIEWER_SETTING_BGCOLOR = "bgcolor"; 
	public static final String PREFERENCE_NAME_VIEWER_SETTING_TEXTCOLOR = "textcolor"; 
	public static final String PREFERENCE_NAME_VIEWER_SETTING_TEXTSIZE = "textsize";
	public static final String PREFERENCE_NAME_VIEWER_SETTING_LINESPACE = "linespace";
	public static final String PREFERENCE_NAME_VIEWER_SETTING_IMAGE_QUALITY = "image_quality";
	public static final String PREFERENCE_KEY_VIEWER_SETTING_KOOST_TITLE_ID = "koost_title_id";

	// Server
	public static final String PREFERENCE_NAME_SERVER_ADDRESS = "server_address_beta";
	// 언어 설정
	public static final String PREFERENCE_KEY_SETTING_LOCALE = "user_locale";
	public static final String PREFERENCE_KEY_DOWNLOAD_OPEN_STATE = "download_open_state";

	public static final String PREFERENCE_KEY_SETTING_PUSH_ID = "push_id"; // 푸시아이디
	public static final String PREFERENCE_KEY_SETTING_DEVICE_TOKEN = "device_token"; // 디바이스토큰
	
	public static final String PREFERENCE_KEY_LAST_LOGIN = "last_login"; // 마지막 로그인 사용자  

	
	/**
	 * Assigned in the static block when the class is initialised, so getInstance never returns
	 * null.
	 */
	private static PreferenceManager instance = null;
	static {
		instance = new PreferenceManager();
	}
	
	/**
	 * Cache of wrappers keyed by file name; entries are only ever added, so each name maps to one
	 * wrapper for the life of the process.
	 */
	private HashMap<String, Preferences> preferenceMap = new HashMap<>();
	/**
	 * Stays null until init; building a Preferences dereferences it, so a pref call before init
	 * throws NullPointerException.
	 */
	private Context context = null;
	
	/**
	 * The static block runs this once while instance is still null; any second construction sees a
	 * non-null instance and fails with an Error.
	 */
	private PreferenceManager() {
		if(instance != null) throw new Error("Singleton double-instantiation, should never happen!");
	}
	public static PreferenceManager getInstance() { return instance; }
	
	/**
	 * Must run before the first pref call; wrappers already cached keep the files they opened, so
	 * calling it again only affects names not yet requested.
	 */
	public void init(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
	
	/**
	 * Shorthand for the wrapper of the file named default, cached like any other name.
	 */
	public Preferences pref() {
		return pref("default");
	}
	
	/**
	 * Returns the cached wrapper for prefName, or builds, caches and returns a new one; two calls
	 * with the login file name return the same object, so a listener or unsaved value set through
	 * one is seen through the other.
	 */
	public Preferences pref(String prefName) {
		Preferences pref;

		if (preferenceMap.containsKey(prefName)) {
			pref = preferenceMap.get(prefName);
		} else {
			pref = new Preferences(prefName);

			preferenceMap.put(prefName, pref);
		}

		return pref;
	}
	
	/**
	 * Looks up or creates the wrapper exactly as pref does, then wipes every stored key in that
	 * file and commits at once.
	 */
	public void clearPreference(String prefName) {
		Preferences pref;

		if (preferenceMap.containsKey(prefName)) {
			pref = preferenceMap.get(prefName);
		} else {
			pref = new Preferences(prefName);

			preferenceMap.put(prefName, pref);
		}
		
		if(pref != null) {
			pref.clear();
		}
	}
	
	
	/**
	 * Wraps one SharedPreferences file with chainable setters that share a single editor and
	 * getters that fall back to fixed defaults.
	 */
	public class Preferences {
		private SharedPreferences sharedPreferences;
		/**
		 * Created lazily by getEditor and shared by every set call until save discards it, so
		 * several sets become one commit.
		 */
		private SharedPreferences.Editor editor = null;
		private String name = "";
		/**
		 * Only one app listener per wrapper; setListener replaces it, and null stops
		 * notifications.
		 */
		private ChangeListener listener = null;
		private SharedPreferences.OnSharedPreferenceChangeListener changeListener = null;
		public Preferences(String name) {
			this.name = name;
			
			// Opens the file in private mode; throws NullPointerException if init has not supplied
			// a context.
			sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);

			// Forwards every key change in this file, whoever made it, to the current listener
			// together with the file name; the field keeps this callback referenced as long as the
			// wrapper lives.
			changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
					if (listener != null) {
						listener.onUpdate(name, key);
					}
				}
			};
			sharedPreferences.registerOnSharedPreferenceChangeListener(changeListener);
		}

		/**
		 * Reuses the pending editor when one exists so values queued by earlier set calls are not
		 * lost.
		 */
		private SharedPreferences.Editor getEditor() {
			if (editor == null) {
				editor = sharedPreferences.edit();
			}

			return editor;
		}

		public Preferences setListener(ChangeListener listener) {
			this.listener = listener;

			return this;
		}

		/**
		 * Only queues the value; nothing reaches the file until save, remove or clear commits the
		 * editor.
		 */
		public Preferences setString(String key, String value) {
			getEditor().putString(key, value);

			return this;
		}

		/**
		 * The boxed parameter is unboxed when passed, so a null value throws NullPointerException;
		 * the same holds for setFloat, setInt and setLong.
		 */
		public Preferences setBoolean(String key, Boolean value) {
			getEditor().putBoolean(key, value);

			return this;
		}

		public Preferences setFloat(String key, Float value) {
			getEditor().putFloat(key, value);

			return this;
		}

		public Preferences setInt(String key, Integer value) {
			getEditor().putInt(key, value);

			return this;
		}

		public Preferences setLong(String key, Long value) {
			getEditor().putLong(key, value);

			return this;
		}

		/**
		 * Writes all queued values synchronously with commit, whose success flag is ignored, then
		 * drops the editor so the next set starts a fresh batch.
		 */
		public Preferences save() {
			getEditor().commit();
			editor = null;

			return this;
		}

		/**
		 * Returns an empty string, not null, for a missing key; the other one-argument getters
		 * likewise default to false or zero.
		 */
		public String getString(String key) {
			return sharedPreferences.getString(key, "");
		}

		public String getString(String key, String defValue) {
			return sharedPreferences.getString(key, defValue);
		}

		public Boolean getBoolean(String key) {
			return getBoolean(key, false);
		}

		public Boolean getBoolean(String key, boolean defaultValue) {
			return sharedPreferences.getBoolean(key, defaultValue);
		}

		public Float getFloat(String key) {
			return sharedPreferences.getFloat(key, 0f);
		}

		public Float getFloat(String key, float defValue) {
			return sharedPreferences.getFloat(key, defValue);
		}

		public Integer getInt(String key) {
			return sharedPreferences.getInt(key, 0);
		}

		public Integer getInt(String key, int defValue) {
			return sharedPreferences.getInt(key, defValue);
		}

		public Long getLong(String key) {
			return sharedPreferences.getLong(key, 0);
		}

		/**
		 * Commits immediately through the shared editor, so any values queued by earlier set calls
		 * are written too; unlike save, it keeps the editor for reuse.
		 */
		public void remove(String key) {
			getEditor().remove(key);
			getEditor().commit();
		}

		public void destroy() {
		}

		/**
		 * Empties the whole file and commits at once; values queued but not yet saved go out in
		 * the same commit.
		 */
		public void clear() {
			getEditor().clear().commit();
		}
	}

	/**
	 * Base callback with a no-op onUpdate that callers override; the Preferences wrapper ignores
	 * the returned flag.
	 */
	public static class ChangeListener {
		public boolean onUpdate(String prefName, String key) {
			return true;
		}
	}
}
