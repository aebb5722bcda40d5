/*
 * String constants shared by the analytics code: endpoint addresses for log upload, the promotion
 * list, info, execute and referrer calls and the heartbeat; the Y, N and unknown flag values;
 * short action-type codes; and the protocol version.
 */
package com.pridalio.android.analytics.common.constants;

public class AFlatValueConstants {

	public static final String ANALYTICS_HOST = "https://api-log-analytics.cloud.pridalio.com/am";

	public static final String VALUE_YES = "Y";
	public static final String VALUE_NO = "N";
	public static final String VALUE_UNKNOWN = "unknown";

	/**
	 * Each action type has its own code, and no two codes in this list share a value; the install
	 * variants build on "i", so "ia" and "iar" are the anonymous forms of "i" and "ir".
	 */
	public static final String ACTION_TYPE_INSTALL = "i";
	public static final String ACTION_TYPE_INSTALL_REFERRER = "ir";
	public static final String ACTION_TYPE_INSTALL_ANONYMOUS = "ia";
	public static final String ACTION_TYPE_INSTALL_REFERRER_ANONYMOUS = "iar";
	public static final String ACTION_TYPE_ACHIEVE = "h";
	public static final String ACTION_TYPE_SPEED = "v";
	public static final String ACTION_TYPE_FRIEND_COUNT = "n";
	public static final String ACTION_TYPE_PURCHASE = "p";
	public static final String ACTION_TYPE_LEVEL = "l";
	public static final String ACTION_TYPE_START = "s";
	public static final String ACTION_TYPE_PUSH_USER_ID = "k";
	public static final String ACTION_TYPE_EXPOSE = "x";
	public static final String ACTION_TYPE_CLICK = "c";
	public static final String ACTION_TYPE_ACTIVATE = "a";
	public static final String ACTION_TYPE_DEACTIVATE = "d";
	public static final String ACTION_TYPE_GOODS = "g";
	public static final String ACTION_TYPE_EVENT = "e";
	public static final String ACTION_TYPE_REWARD = "w";
	public static final String ACTION_TYPE_REWARD_CLICK = "wc";

	public static final String PROTOCOL_VERSION = "1.0";

	// promotion hosts
	public static final String PROMOTION_HOST = "https://api-campaign-analytics.cloud.pridalio.com"
			+ "/promotion/v2/client/get_promotion_list";
	public static final String PROMOTION_INFO_HOST = "https://api-campaign-analytics.cloud.pridalio.com"
			+ "/promotion/v1/client/get_basic_promo_list";
	public static final String PROMOTION_EXEC_HOST = "https://api-campaign-analytics.cloud.pridalio.com"
			+ "/promotion/v3/client/execute_promotion";
	public static final String PROMOTION_REFERRER_HOST = "https://api-campaign-analytics.cloud.pridalio.com"
			+ "/promotion/v1/referrer/notify_app_execution";

	/**
	 * The heartbeat endpoint sits on its own host, apart from the log and promotion hosts.
	 */
	public static final String HEART_BEAT_REAL_SERVER = "https://api-webrp-analytics.cloud.pridalio.com"
			+ "/analytics/v1/presence/heartbeat";

}
