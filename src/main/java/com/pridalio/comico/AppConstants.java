/*
 * Gathers the app's shared settings in one place: feature switches, server status and error codes,
 * intent extra keys, home and listing request keys, paging sizes, numeric type enumerations,
 * activity request codes and storage paths. Most members are compile-time constants, which are
 * copied into any class that reads them. Some switches and the version, locale, login and texture
 * fields are non-final statics that other code sets at runtime, so what a reader sees depends on
 * when it reads. A few finals come from AppConfig or Environment calls and are fixed when the
 * class is initialized.
 */
package com.pridalio.comico;

import android.os.Environment;
import com.pridalio.comico.util.AppConfig;

/**
 * Holds only static members, so every caller reads and writes the same single copy of each mutable
 * field.
 */
public class AppConstants {

    public static final boolean USE_ADAPTIVE_IMAGE_LOADER = true;
    /**
     * Computed by calling AppConfig once, at class initialization. Because the value comes from a
     * method call, it is not a compile-time constant and is not copied into callers. It always
     * equals USE_ADULT_FEATURE, since both read the same method.
     */
    public static final boolean USE_LOCAL_DOWNLOAD_APK = AppConfig.isAdultFeature();
    public static final boolean USE_ADPOPCORN_OFFERWALL = true;
    public static final boolean USE_GLOBAL_MERGE_DOMAIN = true;
    public static final boolean USE_VIDEO_PREVIEW = true;
    /**
     * Non-final and false at startup. Unlike the final switches above it, these can be flipped at
     * runtime, and any later reader sees the new value.
     */
    public static boolean USE_OFFERWALL = false;
    public static boolean USE_SERVER_RECOMMEND_BLOCK = false;
    public static boolean USE_RESPONSE_TIME_CHECK = false;

    public static final boolean USE_ADULT_FEATURE = AppConfig.isAdultFeature();
    /**
     * The starting value is the negation of AppConfig.isGlobal(), but the field is non-final, so
     * it can be reassigned after initialization.
     */
    public static boolean USE_MISSION = !AppConfig.isGlobal();

    /**
     * Starts as null and stays null until some code assigns it, so readers must allow for null.
     */
    public static String APP_NEW_VERSION = null;
    public static final int API_LEVEL = 4;
    public static final int SKT_API_LEVEL = 4;

    /**
     * Four alpha fractions that step down from fully opaque 1.0 through 0.8 and 0.5 to 0.2.
     */
    public static final float FLOATING_BUTTON_ALPHA_1 = 1.0f;
    public static final float FLOATING_BUTTON_ALPHA_2 = 0.8f;
    public static final float FLOATING_BUTTON_ALPHA_3 = 0.5f;
    public static final float FLOATING_BUTTON_ALPHA_4 = 0.2f;

    /**
     * Each row pairs a string resource id with a language code. Because the type is Object[][],
     * callers must cast element 0 to Integer and element 1 to String. The release set has a single
     * row.
     */
    public static final Object[][] LANGUAGE_SET_RELEASE = {
            {R.string.myhome_language_espanol, "es"}
    };
    /**
     * Same row layout as the release set, with a second row added for Korean.
     */
    public static final Object[][] LANGUAGE_SET_DEBUG = {
            {R.string.myhome_language_espanol, "es"},
            {R.string.myhome_language_korean, "ko"}
    };
    /**
     * Points at the release array, so the debug rows are never used unless this initializer is
     * changed. Only the reference is final: the array's contents can still be modified.
     */
    public static final Object[][] LANGUAGE_SET = LANGUAGE_SET_RELEASE;

    /**
     * Evaluates as 1,048,576 * 200L = 209,715,200 bytes. The 1024 * 1024 part is computed in int,
     * then multiplied by a long, so the result is a long.
     */
    public static final long DISK_CACHE_DEFAULT = 1024 * 1024 * 200L; // 200mb

    public static final String EPUB_CONTENT_NAME = "comico.epub";
    public static final String EPUB_DECODED_NAME = "decoded.epub";

    /**
     * Status 0 means normal operation and 601 means maintenance. Both values fall outside the
     * negative error ranges below.
     */
    public static final int SERVER_STATUS_OK = 0;
    public static final int SERVER_STATUS_MAINTENANCE = 601;

    // default API error
    public static final int ERROR_SERVER_NOT_WORKING = -1;
    /**
     * The default errors are -1 and -2, and the app-specific errors are -100 and lower. The global
     * login errors at 110–999, like 601 above, are positive. A check on sign alone therefore
     * cannot separate OK, maintenance and global failures.
     */
    public static final int ERROR_FAIL_TO_CONNECT_SERVER = -2;

    // app specific error
    public static final int ERROR_SERVER_NOT_AVAILABLE = -100;
    public static final int ERROR_SERVER_NETWORK = -200;
    public static final int ERROR_INVALID_NICKNAME = -400;
    public static final int ERROR_INVALID_WORD = -401;
    public static final int ERROR_ALREADY_REGISTER = -1002;
    public static final int ERROR_REQUEST_REGRISTRATION = -1001;        //try to facebook or twitter login
    public static final int ERROR_INVALID_TOKEN = -1004;                //SNS Access Token이 유효하지 않는 경우
    public static final int ERROR_WITHDRAW_PERIOD = -1014;
    public static final int ERROR_JOIN_PERIOD = -1012;
    public static final int ERROR_LAST_SNS_CANNOT_UNMAP = -1016;

    public static final int ERROR_UNKNOWN = -9000;

    public static final int ERROR_COMMENT_GOOD_ALREADY_DONE = -4001;
    public static final int ERROR_COMMENT_WRITE_TOO_OFTEN = -4006;
    public static final int ERROR_FAVORITE_DELETE = -4014;
    public static final int ERROR_FAVORITE_ADD = -4015;
    public static final int ERROR_DEVICE_COUNT_LIMIT = -4013;

    public static final int ERROR_GROUP_NAME_ON_USE = -4063;
    public static final int ERROR_NO_DATA = -4025;
    public static final int ERROR_INSUFFICIENT_COIN = -6002;
    public static final int ERROR_NOT_PURCHASED = -6004;
    public static final int ERROR_CONTENT_TIME_EXPIRED = -6036;
    public static final int ERROR_EXCEED_MAXCOUNT_TAGGROUP = -4062;

    // request global error;
    public static final int ERROR_GLOBAL_USER_NOT_EXIST = 110;
    public static final int ERROR_GLOBAL_RESTRICTED_USER = 120;
    public static final int ERROR_GLOBAL_PASSWORD = 210;
    public static final int ERROR_GLOBAL_PASSWORD_FAIL_OVER = 220;
    public static final int ERROR_GLOBAL_PASSWORD_EXPIRE = 230;
    public static final int ERROR_GLOBAL_IP_BLOCK = 310;
    public static final int ERROR_GLOBAL_SYSTEM = 999;

    public static final int SERVER_RECOMMEND_ITEM_MAX = 10;
    /**
     * "T" is also the value of GIFT_TYPE_TITLE. A string that equals "T" cannot, on its own, tell
     * which of the two constants was meant.
     */
    public static final String FLAG_TAG = "T";
    /**
     * Senders and receivers both use these constants as Bundle keys, so changing a value changes
     * both sides together. Anything already stored under the old string would no longer be found.
     */
    public static final String EXTRA_ARTICLE_ID = "article_id";
    public static final String EXTRA_TITLE_ID = "title_id";
    public static final String EXTRA_GENRE_ID = "genre_id";
    public static final String EXTRA_TITLE_NAME = "title_name";
    public static final String EXTRA_ARTICLE_NAME = "article_name";
    public static final String EXTRA_TITLE_MEDIA_TYPE = "title_media_type";
    public static final String EXTRA_TITLE_CONTENT_TYPE = "title_content_type";
    public static final String EXTRA_TITLE_LIVE = "title_is_live";
    public static final String EXTRA_PATH_THUMBNAIL = "path_thumbnail";
    public static final String EXTRA_PACKAGE_ID = "package_id";
    public static final String EXTRA_OPEN_SALE_EVENT_ID = "extra_open_sale_event_id";
    public static final String EXTRA_OFFSET_Y = "extra_offset_y";

    public static final String EXTRA_DEEP_LINK_TITLE_ID = "deep_link_title_id";
    public static final String EXTRA_DEEP_LINK_ARTICLE_ID = "deep_link_article_id";
    public static final String EXTRA_DEEP_LINK_PAGE_ID = "deep_link_page_id";
    public static final String EXTRA_DEEP_LINK_FIXED_CHARGE_ID = "deep_link_fixed_charge_id";

    public static final String EXTRA_ARTICLE_SCROLL_TYPE = "article_scroll_type";

    public static final String EXTRA_SORT_TYPE = "sort_type";
    public static final String EXTRA_AUTHOR_NAME = "author_name";
    public static final String EXTRA_CATEGORY_CODE = "category_code";
    public static final String EXTRA_PAGE_INDEX = "page_index";
    public static final String EXTRA_ADULT = "extra_adult";
    public static final String EXTRA_FAVORITE = "is_favorite";
    public static final String EXTRA_RECOMMEND_ID = "recommend_id";
    public static final String EXTRA_EVENT_ID = "event_id";
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_VIDEO_PREVIEW = "video_preview";
    public static final String EXTRA_PURCHASE_FOR_TITLE_ID = "purchase_for_title_id";
    public static final String EXTRA_FIXED_CHARGE_ID = "fixed_charge_id";
    public static final String EXTRA_MOVE_TO_ID = "extra_move_to_id";
    public static final String EXTRA_NO_BANNER = "no_banner";
    public static final String EXTRA_ETC = "extra_etc";
    public static final String EXTRA_LCS_HOME_TYPE = "lcs_home_type";
    /**
     * Push keys share the uppercase NOTIFICATION_ prefix, unlike the lowercase extra keys above.
     */
    public static final String PUSH_BOOKMARK = "NOTIFICATION_BOOKMARK";
    public static final String PUSH_NOTICE = "NOTIFICATION_NOTICE";
    public static final String PUSH_NOTICE_URL = "NOTIFICATION_NOTICE_URL";
    public static final String PUSH_RESPONSE = "NOTIFICATION_RESPONSE";
    public static final String PUSH_NO = "NOTIFICATION_PUSH_NO";
    public static final String MISSION_TAG = "MISSION";
    public static final String STORE_ID_GG = "GG";
    public static final String STORE_ID_BC = "COMICO_BC";

    /**
     * Data-source kinds are numbered 1 and 2, with no 0 value defined.
     */
    public static final int TITLE_DATA_SOURCE_ZIP = 1;
    public static final int TITLE_DATA_SOURCE_NEW_SEARCH = 2;

    public static final int CONTENT_TOTAL_SIZE_MULTIPLIER = 2;

    /**
     * Each media type follows the same key pattern: recommend_title_<type>_for_page,
     * recommend_title_<type>, and package_<type>. Webtoon, volume and novel also have
     * new_title_<type>. Movie and video have no new-title key.
     */
    public static final String REQUEST_MOVIE_RECOMMEND_TITLE_FOR_PAGE = "recommend_title_movie_for_page";
    public static final String REQUEST_MOVIE_RECOMMEND_TITLE = "recommend_title_movie";
    public static final String REQUEST_MOVIE_PACKAGE_LIST = "package_movie";

    public static final String REQUEST_WEBTOON_RECOMMEND_TITLE_FOR_PAGE = "recommend_title_webtoon_for_page";
    public static final String REQUEST_WEBTOON_RECOMMEND_TITLE = "recommend_title_webtoon";
    public static final String REQUEST_WEBTOON_NEW_TITLE = "new_title_webtoon";
    public static final String REQUEST_WEBTOON_PACKAGE_LIST = "package_webtoon";
    public static final String REQUEST_HOME_BANNER = "banner";

    public static final String REQUEST_VIDEO_RECOMMEND_TITLE_FOR_PAGE = "recommend_title_video_for_page";
    public static final String REQUEST_VIDEO_RECOMMEND_TITLE = "recommend_title_video";
    public static final String REQUEST_VIDEO_PACKAGE_LIST = "package_video";

    public static final String REQUEST_VOLUME_RECOMMEND_TITLE_FOR_PAGE = "recommend_title_volume_for_page";
    public static final String REQUEST_VOLUME_RECOMMEND_TITLE = "recommend_title_volume";
    public static final String REQUEST_VOLUME_NEW_TITLE = "new_title_volume";
    public static final String REQUEST_VOLUME_PACKAGE_LIST = "package_volume";

    public static final String REQUEST_NOVEL_RECOMMEND_TITLE_FOR_PAGE = "recommend_title_novel_for_page";
    public static final String REQUEST_NOVEL_RECOMMEND_TITLE = "recommend_title_novel";
    public static final String REQUEST_NOVEL_NEW_TITLE = "new_title_novel";
    public static final String REQUEST_NOVEL_PACKAGE_LIST = "package_novel";

    public static final String REQUEST_RANKING_NOVEL = "ranking_novel";
    /**
     * The webtoon ranking key is plain "ranking". Every other ranking key adds a _<type> suffix.
     */
    public static final String REQUEST_RANKING_WEBTOON = "ranking";
    public static final String REQUEST_RANKING_VOLUME = "ranking_volume";
    public static final String REQUEST_RANKING_VIDEO = "ranking_video";
    public static final String REQUEST_RANKING_MOVIE = "ranking_movie";

    public static final String REQUEST_TITLE_WEBTOON = "title_webtoon";
    public static final String REQUEST_TITLE_VIDEO = "title_video";
    public static final String REQUEST_TITLE_VOLUME = "title_volume";
    public static final String REQUEST_TITLE_NOVEL = "title_novel";
    public static final String REQUEST_TITLE_ALL = "title_all";

    /**
     * Each adult key is its general counterpart with "adult_" inserted. For example, title_webtoon
     * becomes title_adult_webtoon.
     */
    public static final String REQUEST_TITLE_ADULT_WEBTOON = "title_adult_webtoon";
    public static final String REQUEST_TITLE_ADULT_VIDEO = "title_adult_video";
    public static final String REQUEST_TITLE_ADULT_VOLUME = "title_adult_volume";
    public static final String REQUEST_TITLE_ADULT_NOVEL = "title_adult_novel";
    public static final String REQUEST_TITLE_ADULT_ALL = "title_adult_all";

    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String CURRENT_POSITION = "CURRENT_POSITION";

    public static final int HISTORY_ITEM_COUNT_MAX = 50;

    public static final String GIFT_TYPE_TITLE = "T";
    public static final String GIFT_TYPE_CONTENT = "C";

    /**
     * The mission codes shown are P0001–P0003, P0007 and P0008. The values in between are not
     * defined here.
     */
    public static final String POINT_MISSION_CODE_ATTEND = "P0001";
    public static final String POINT_MISSION_CODE_RECOMMAND = "P0002";
    public static final String POINT_MISSION_CODE_ADVERT = "P0003";
    public static final String POINT_MISSION_CODE_OFFERWALL = "P0007";
    public static final String POINT_MISSION_CODE_FRIEND_RECOMMAND = "P0008";

    // 먼슬리와 스테디 스포츠는 마이홈에 3개씩 들어감
    public static final int MAIN_HOME_ITEM_PER_PAGE = 3;

    // 페이지 당 타이틀 최대 개수
    public static final int TITLE_PER_PAGE = 50;
    /**
     * The article page size of 1000 is far larger than the 50 titles or 15 comments per page.
     */
    public static final int ARTICLE_PER_PAGE = 1000;
    public static final int COMMENT_PER_PAGE = 15;
    // 장르 별 타이틀 불러오는 페이지 수
    public static final int PAGE_RELOAD_CHUNK_SIZE = 10;

    public static final int RECOMMEND_OVERLAY_ITEM_COUNT = 3;
    public static final int RECOMMEND_OVERLAY_ITEM_COUNT_MAX = 15;
    /**
     * Caps ranking lists at 100 entries.
     */
    public static final int RANKING_ITEM_COUNT_MAX = 100;

    public static final int HOME_VISIBLE_GENRE_COUNT = 3;

    // 데이터 갱신 시간 (5분)
    public static final int DATA_REFRESH_TIME = 5 * 60 * 1000;

    /**
     * Upper bounds for the sub-home horizontal list (9) and the my-home recommended apps (4).
     */
    public static final int SUB_HOME_HORIZONTAL_ITEM_MAX = 9;
    public static final int MYHOME_RECOMMEND_APP_MAX = 4;

    public static final int LIST_DEFAULT_ANIMATION_DURATION = 400;
    public static final int LIST_DEFAULT_SCROLL_DURATION = 200;

    /**
     * A ratio of 0.2, which is one fifth of the reference size it is applied to.
     */
    public static final float TAP_ASIDE_RATIO = 0.2f;
    public static final String TYPE_FLAG_NEW = "new";
    public static final String TYPE_FLAG_END = "end";

    public static final String ACTIVATE_MODE = "ACTIVATE_MODE";
    /**
     * Single-letter status flags (O, Y, N, U, F). They are Strings, so compare them with equals,
     * not ==.
     */
    public static final String FLAG_ONLY = "O";
    public static final String FLAG_Y = "Y";
    public static final String FLAG_N = "N";
    public static final String FLAG_WAIT_AUTO_PAYMENT = "U";
    public static final String FLAG_CANCEL = "F";

    /**
     * 5 * 1000 is computed as the int 5000, then widened to long.
     */
    public static final long CYCLE_PERIOD = 5 * 1000; // 5 초
    /**
     * Has no initializer, so it reads as 0 until some code assigns it.
     */
    public static long TIMEZONE_OFFSET;

    /**
     * Share destinations are numbered 0 to 4 in this order.
     */
    public static final int SHARE_DEST_TYPE_SNS = 0;
    public static final int SHARE_DEST_TYPE_BLOG = 1;
    public static final int SHARE_DEST_TYPE_FACEBOOK = 2;
    public static final int SHARE_DEST_TYPE_TWITTER = 3;
    public static final int SHARE_DEST_TYPE_INSTAGRAM = 4;

    public static final int FIXED_CHARGE_BAND_BANNER_REVEAL_DURATION = 200;
    public static final int FIXED_CHARGE_BAND_BANNER_ALPHA_ANIMATION_DURATION = 800;
    public static final int MOVE_TO_TOP_BUTTON_REVEAL_DURATION = 300;

    public static final int FLOAT_BUTTON_REVEAL_DURATION = 600;
    public static final int FLOAT_BUTTON_ALPHA_ANIMATION_DURATION = 1400;

    /**
     * Title types run from 0 to 7. The maximum is an alias for KIDS, so an array indexed by type
     * needs TITLE_TYPE_MAX + 1 = 8 slots.
     */
    public static final int TITLE_TYPE_WEBTOON = 0;
    public static final int TITLE_TYPE_VOLUME = 1;
    public static final int TITLE_TYPE_NOVEL = 2;
    public static final int TITLE_TYPE_VIDEO = 3;
    public static final int TITLE_TYPE_MOVIE = 4;
    public static final int TITLE_TYPE_ADULT = 5;
    public static final int TITLE_TYPE_FIXED_CHARGE = 6;
    public static final int TITLE_TYPE_KIDS = 7;
    public static final int TITLE_TYPE_MAX = TITLE_TYPE_KIDS;

    /**
     * The value 5 equals the number of types from WEBTOON (0) through MOVIE (4). A loop from 0 up
     * to, but not including, this count stops before ADULT, FIXED_CHARGE and KIDS.
     */
    public static final int TITLE_TYPE_COUNT = 5;

    /**
     * Tag numbers do not follow the type indexes. VOLUME is type 1 but tag TLEV04. TLEV02 and
     * TLEV03 belong to challenge tags that have no type index. A tag therefore cannot be worked
     * out from a type by arithmetic.
     */
    public static final String TITLE_TYPE_WEBTOON_TAG = "TLEV01";
    public static final String TITLE_TYPE_VOLUME_TAG = "TLEV04";
    public static final String TITLE_TYPE_NOVEL_TAG = "TLEV05";
    public static final String TITLE_TYPE_VIDEO_TAG = "TLEV06";
    public static final String TITLE_TYPE_MOVIE_TAG = "TLEV07";
    public static final String TITLE_TYPE_CHALLENGE_TAG = "TLEV02";
    public static final String TITLE_TYPE_BEST_CHALLENGE_TAG = "TLEV03";
    public static final String TITLE_TYPE_ADULT_TAG = "ADULT";
    public static final String TITLE_TYPE_KIDS_TAG = "KIDS";
    public static final String TITLE_TYPE_TICKET_TAG = "TICKET";

    /**
     * Category tags GR0000–GR0004 name the specific categories, and GR9999 stands for all of them.
     */
    public static final String CATEGORY_TYPE_CONTENT_TAG = "GR0000";
    public static final String CATEGORY_TYPE_GENRE_TAG = "GR0001";
    public static final String CATEGORY_TYPE_COUNTRY_TAG = "GR0002";
    public static final String CATEGORY_TYPE_SERIES_TAG = "GR0003";
    public static final String CATEGORY_TYPE_BRAND_TAG = "GR0004";
    public static final String CATEGORY_TYPE_ALL_TAG = "GR9999";

    /**
     * For types 0 to 4, the tag id equals 1001 plus the type index. For example, NOVEL (2) maps to
     * 1003.
     */
    public static final int TITLE_TYPE_WEBTOON_TAG_ID = 1001;
    public static final int TITLE_TYPE_VOLUME_TAG_ID = 1002;
    public static final int TITLE_TYPE_NOVEL_TAG_ID = 1003;
    public static final int TITLE_TYPE_VIDEO_TAG_ID = 1004;
    public static final int TITLE_TYPE_MOVIE_TAG_ID = 1005;

    /**
     * Nine day-of-week groupings, two more than the seven days of the week.
     */
    public static final int WEBTOON_DAY_OF_WEEK_TYPE_COUNT = 9;

    public static final int MEDIA_TYPE_NORMAL = 0;
    public static final int MEDIA_TYPE_SIMPLE_ANIMATION = 1;

    /**
     * Auto-payment states run from 0 to 3.
     */
    public static final int AUTO_PAYMENT_STATE_NOT_USING = 0;
    public static final int AUTO_PAYMENT_STATE_USING = 1;
    public static final int AUTO_PAYMENT_STATE_WILL_BE_CANCEL = 2;
    public static final int AUTO_PAYMENT_STATE_WAIT_AUTO_PAYMENT = 3;

    public static final int UNIT_TYPE_DAY = 0;
    public static final int UNIT_TYPE_MONTH = 1;

    public static final int RANKING_TYPE_TOTAL = 0;
    public static final int RANKING_TYPE_FEMALE = 1;
    public static final int RANKING_TYPE_MALE = 2;
    /**
     * The count of 3 equals the number of ranking types 0 to 2. RANKING_AGE_COUNT (5) likewise
     * covers ages 0 to 4.
     */
    public static final int RANKING_TYPE_COUNT = 3;

    public static final int RANKING_AGE_TOTAL = 0;
    public static final int RANKING_AGE_10 = 1;
    public static final int RANKING_AGE_20 = 2;
    public static final int RANKING_AGE_30 = 3;
    public static final int RANKING_AGE_40 = 4;
    public static final int RANKING_AGE_COUNT = 5;

    /**
     * A sentinel of 10000 that lies far above RANKING_ITEM_COUNT_MAX (100).
     */
    public static final int RANKING_STATUS_NEW_INDICATOR = 10000;

    // 목록 보기 아이템 부분 로딩 개수
    public static final int LIST_ITEM_CHUNK_SIZE = 20;

    public static final float FOLDING_WIDGET_OVERLAY_TRANSPARENT_RATIO = 0.7f;
    /**
     * Holds a color resource id, not a color value. It must be resolved through Resources before
     * drawing.
     */
    public static final int FOLDING_WIDGET_OVERLAY_COLOR = R.color.color_black;
    public static final float FOLDING_WIDGET_BOTTOM_SCROLL_RATIO = 0.7f;

    /**
     * These start empty, at "1", or at 0 for the int, until some code assigns them at runtime.
     */
    public static String USER_LOCALE = "";
    public static String APP_VERSION = "";
    public static int APP_VERSION_CODE;
    public static String APP_MIN_VERSION = "1";
    public static String APP_MAX_VERSION = "1";
    public static String APP_DOWNLOAD_URL = "market://details?id=com.pridalio.comico";

    /**
     * 1000 * 60 * 60 * 24 is 86,400,000, computed in int, which fits below the int limit, and then
     * widened to long. A_WEEK multiplies that long by 7 to get 604,800,000.
     */
    public static final long A_DAY = 1000 * 60 * 60 * 24;
    public static final long A_WEEK = A_DAY * 7;

    public static final int MIN_CROP_ICON_SIZE = 256;

    /**
     * Reads 0 until some code assigns it a real value.
     */
    public static int MAX_TEXTURE_SIZE = 0;

    public static final int USE_INTERNAL_CACHE = 0;
    public static final int USE_EXTERNAL_CACHE = 1;

    /**
     * View types run from 0 to 3. The text modes reuse 0 and 1, so a stored value does not say
     * which set it belongs to.
     */
    public static final int VIEWTYPE_VERTICAL_SCROLL = 0;
    public static final int VIEWTYPE_HORIZONTAL_LEFT = 1;
    public static final int VIEWTYPE_HORIZONTAL_RIGHT = 2;
    public static final int VIEWTYPE_EPUB = 3;
    public static final int VIEWER_TEXT_MODE_SCROLL = 0;
    public static final int VIEWER_TEXT_MODE_PAGE = 1;

    /**
     * The extra key for the share type, paired with share types numbered 0 to 4.
     */
    public static final String EXTRA_SHARE_TYPE = "share_type";
    public static final int SHARE_TYPE_NONE = 0;
    public static final int SHARE_TYPE_TITLE = 1;
    public static final int SHARE_TYPE_ARTICLE = 2;
    public static final int SHARE_TYPE_COMMENT = 3;
    public static final int SHARE_TYPE_ALL = 4;

    /**
     * The 17 codes cover each number from 20000 to 20016 exactly once, though they are declared
     * out of order. 20017 is the next unused value in this range.
     */
    public static final int REQUEST_CODE_MYHOME = 20002;
    public static final int REQUEST_CODE_REGRISTRATION = 20001;
    public static final int REQUEST_CODE_AUTH = 20004;
    public static final int REQUEST_CODE_AFTER_TUTORIAL = 20016;
    public static final int REQUEST_CODE_SHARE_IMAGE = 20000;
    public static final int REQUEST_CODE_PURCHASE_COIN = 20003;
    public static final int REQUEST_CODE_CHECK_PASSWORD = 20005;
    public static final int REQUEST_CODE_AUTO_PAYMENT = 20009;
    public static final int REQUEST_CODE_ADULT_AUTH = 20006;
    public static final int REQUEST_CODE_TOAST_FRAGMENT_CHOOSE_FILE = 20007;
    public static final int REQUEST_CODE_TOAST_FRAGMENT_INPUT_FILE_REQUEST = 20008;
    public static final int REQUEST_CODE_AD_MOVIE_ONETIMETICKET = 20014;
    public static final int REQUEST_CODE_AD_MOVIE_POINT = 20015;
    public static final int REQUEST_CODE_SKT_EXTREMING = 20010;
    public static final int REQUEST_CODE_GOOGLE_AUTH = 20011;
    public static final int REQUEST_CODE_EVENT_RECEIVE_AGREE = 20012;
    public static final int REQUEST_CODE_GOOGLE_USER_AUTH = 20013;

    /**
     * Link target types are numbered 0 to 8.
     */
    public static final int TYPE_HTTP = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_BROWSER = 2;
    public static final int TYPE_RECOMMEND = 3;
    public static final int TYPE_PAGE = 4;
    public static final int TYPE_GENRE = 5;
    public static final int TYPE_EVENT = 6;
    public static final int TYPE_VIEWER = 7;
    public static final int TYPE_WEBVIEW = 8;

    public static final int PURCHASE_TYPE_NONE = 0;
    public static final int PURCHASE_TYPE_COIN_PURCHASE = 1;
    public static final int PURCHASE_TYPE_COIN_RENT = 2;
    public static final int PURCHASE_TYPE_POINT_RENT = 3;

    /**
     * The prefixes already end in "://", so a host name can be appended directly.
     */
    public static final String PROTOCOL_SECURED = "https://";
    public static final String PROTOCOL_NORMAL = "http://";
    /**
     * Request method types start at 1, not 0, and run to 7.
     */
    public static final int TYPE_POST = 1;
    public static final int TYPE_GET = 2;
    public static final int TYPE_DELETE = 3;
    public static final int TYPE_POST_WITH_BODY = 4;
    public static final int TYPE_DELETE_WITH_BODY = 5;
    public static final int TYPE_PUT = 6;
    public static final int TYPE_UPLOAD = 7;

    // 각 타이틀의 시놉시스 ems()
    public static final int SYNOPSIS_EMS_MAX_TABLET = 300;
    /**
     * The phone limit of 230 is below the tablet limit of 300.
     */
    public static final int SYNOPSIS_EMS_MAX= 230;

    /**
     * Each best-seller kind has both an int id (0 to 2) and a String code. The count of 3 covers
     * the ids.
     */
    public static final int BEST_SELLER_TYPE_WEEK_ID = 0;
    public static final String BEST_SELLER_TYPE_WEEK = "WEEK";
    public static final int BEST_SELLER_TYPE_MONTH_ID = 1;
    public static final String BEST_SELLER_TYPE_MONTH = "MONTHLY";
    public static final int BEST_SELLER_TYPE_STEADY_ID = 2;
    public static final String BEST_SELLER_TYPE_STEADY = "STEADY";
    public static final int BEST_SELLER_TYPE_COUNT = 3;

    /**
     * Sort types run from -1 (none) to 7, but SORT_TYPE_COUNT is 3. It covers only GOOD_COUNT, NEW
     * and FIRST (0 to 2).
     */
    public static final int SORT_TYPE_NONE = -1;
    public static final int SORT_TYPE_GOOD_COUNT = 0;
    public static final int SORT_TYPE_NEW = 1;
    public static final int SORT_TYPE_FIRST = 2;
    public static final int SORT_TYPE_VIEW_COUNT = 3;
    public static final int SORT_TYPE_COMMENT_COUNT = 4;
    public static final int SORT_TYPE_ACCURACY = 5;
    public static final int SORT_TYPE_NAME = 6;
    public static final int SORT_TYPE_RECENT_UPDATE = 7;
    public static final int SORT_TYPE_COUNT = 3;

    public static final int ALIGN_TOP = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_BOTTOM = 2;

    /**
     * Mutable global state that defaults to false until some code sets it.
     */
    public static boolean IS_LOGGED_IN = false;

    public static boolean APP_DATA_RECEIVED;

    /**
     * Null until assigned at runtime, unlike the fixed picture paths below it.
     */
    public static String PATH_TMP_DOWNLOAD_ROOT = null;
    /**
     * Each path is the external storage root plus "/Pictures/<folder>". It is computed once, when
     * the class is initialized. Reading only a compile-time constant from this class does not
     * trigger that initialization.
     */
    public static final String PATH_PICTURE_COMICO_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/Pictures/comico";
    public static final String PATH_ANIMATION_DOWNLOAD_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/Pictures/animation";
    public static final String PATH_SHARE_DOWNLOAD_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/Pictures/share";

    /**
     * The values 0, 1 and 2 follow the declaration order of the three path fields above.
     */
    public static final int TYPE_PICTURE_COMICO_ROOT_VALUE = 0x00;
    public static final int TYPE_ANIMATION_DOWNLOAD_ROOT_VALUE = 0x01;
    public static final int TYPE_SHARE_DOWNLOAD_ROOT_VALUE = 0x02;

    /**
     * Caps the number of random events at 10.
     */
    public static final int RANDOM_EVENT_COUNT_MAX = 10;

}
