/*
 * Turns screen views and clicks into analytics event keys and sends them through
 * UserSession.nclick. The showed overloads go through logScreen and the clicked overloads go
 * through logClick. Callers pass segment codes from the constants here, or int indices and view
 * ids that the switch-based helpers translate into those codes, and each overload joins the
 * non-null parts with "/". Three static fields shared by every caller let one event suppress later
 * ones: a screen counter drops the next N screen logs, and a two-step click flag drops the click
 * after a marked one. The get* helpers only build strings and never log.
 */
package com.pridalio.comico.util;

import android.content.Context;
import android.os.Bundle;

import com.pridalio.comico.R;

/**
 * Builds "/"-joined event keys from the codes below and passes them to UserSession.nclick. It
 * holds static skip state that lets a caller keep one screen or click out of the log.
 */
public class ActionLogger {
	/**
	 * Not read anywhere in this class.
	 */
	public static final String TAG = ActionLogger.class.getSimpleName();
	
	/**
	 * SCREEN_TYPE_ADULT and SCREEN_TYPE_KIDS have the same text as list types below, so a key
	 * alone can't tell which group such a segment came from.
	 */
	public static final String SCREEN_TYPE_HOME = "Home";
	public static final String SCREEN_TYPE_WEBTOON = "webtoon";
	public static final String SCREEN_TYPE_CARTOON = "cartoon";
	public static final String SCREEN_TYPE_NOVEL = "novel";
	public static final String SCREEN_TYPE_VIEWR = "viewer";
	public static final String SCREEN_TYPE_MORE = "00more";
	public static final String SCREEN_TYPE_ANI = "Ani";
	public static final String SCREEN_TYPE_MOVIE = "Movie";
	public static final String SCREEN_TYPE_ADULT = "adult";
	public static final String SCREEN_TYPE_KIDS = "kids";
	public static final String SCREEN_TYPE_SEARCH = "00Search";
	public static final String SCREEN_TYPE_LIBRARY = "00Library";
	public static final String SCREEN_TYPE_CHAPTER_LIST = "chapterlist";
	public static final String SCREEN_TYPE_FIXED_COIN = "FixedCoin";
	
	/**
	 * List-kind suffixes that the get*ScreenTypeByContentAndListType helpers join to a home type
	 * with "_", e.g. "01webtoon_free".
	 */
	public static final String SCREEN_LIST_TYPE_FREE = "free";
	public static final String SCREEN_LIST_TYPE_DAY_OF_WEEK = "week";
	public static final String SCREEN_LIST_TYPE_BEST_SELLER = "best";
	public static final String SCREEN_LIST_TYPE_COMPLETE = "end";
	public static final String SCREEN_LIST_TYPE_ON_PUBLISH = "serial";
	public static final String SCREEN_LIST_TYPE_NEW = "new";
	public static final String SCREEN_LIST_TYPE_RANKING = "rank";
	public static final String SCREEN_LIST_TYPE_PACKAGE = "pkg";
	public static final String SCREEN_LIST_TYPE_EVENT = "event";
	public static final String SCREEN_LIST_TYPE_GENRE = "genre";
	public static final String SCREEN_LIST_TYPE_ADULT = "adult";
	public static final String SCREEN_LIST_TYPE_RECOMMEND_DETAIL = "recom";
	public static final String SCREEN_LIST_TYPE_KIDS = "kids";
	
	public static final String ACTION_REVEAL_LIST = "list";
	public static final String ACTION_REVEAL = "view";
	public static final String ACTION_CLICK = "click";
	
	/**
	 * Segments placed after a block title; many blocks have a paired "More" variant for their
	 * see-more control.
	 */
	public static final String SUB_TYPE_BUY = "buy";
	public static final String SUB_TYPE_DOWNLOAD = "download";
	public static final String SUB_TYPE_DOWNLOAD_ALL = "downloadAll";
	public static final String SUB_TYPE_TO_1ST_OR_RECENT = "to1stOrRecent";
	public static final String SUB_TYPE_TO_TOP = "toTop";
	public static final String SUB_TYPE_NUMERIC_SORT = "numericSort";
	public static final String SUB_TYPE_BOOKMARK = "bookmark";
	public static final String SUB_TYPE_FAVORITE = "favorite";
	public static final String SUB_TYPE_HISTORY = "history";
	public static final String SUB_TYPE_BUY_WINDOW = "buyWindow";
	public static final String SUB_TYPE_HELP = "help";
	public static final String SUB_TYPE_LOGOUT = "logout";
	public static final String SUB_TYPE_CHARGE_COIN = "chargeCoin";
	public static final String SUB_TYPE_CHANGE_PUSH_RECEIVE = "changePushReceive";
	/**
	 * The age values are bare digits, so in a key they look just like the numeric ids that the
	 * uniqueNum overloads append.
	 */
	public static final String SUB_TYPE_AGE_TEN = "10";
	public static final String SUB_TYPE_AGE_TWENTY = "20";
	public static final String SUB_TYPE_AGE_THIRTY = "30";
	public static final String SUB_TYPE_AGE_FOURTY = "40";
	public static final String SUB_TYPE_MALE = "Male";
	public static final String SUB_TYPE_FEMALE = "Female";
	public static final String SUB_TYPE_REGISTER_COUPON = "registerCoupon";
	public static final String SUB_TYPE_RECENT_SORT = "recentSort";
	public static final String SUB_TYPE_SINGLE_PACKAGE = "singlePkg";
	public static final String SUB_TYPE_BEST_REPLY = "bestReply";
	public static final String SUB_TYPE_REC_GENRE_NOVEL = "recGenreNovel";
	public static final String SUB_TYPE_BOOKMARK_LIST = "bookmarkList";
	public static final String SUB_TYPE_REC_COMICO = "recComico";
	public static final String SUB_TYPE_REC_USER_TITLE = "recUserTitle";
	public static final String SUB_TYPE_REC_GENRE_NOVEL_MORE = "recGenreNovelMore";
	public static final String SUB_TYPE_FIN = "Fin";
	public static final String SUB_TYPE_NEW = "New";
	public static final String SUB_TYPE_SHORTCUT = "shortcut";
	public static final String SUB_TYPE_OFFICIAL_SNS = "officialSNS";
	public static final String SUB_TYPE_SELECT_BUY = "selectBuy";
	public static final String SUB_TYPE_WEEKLY_BEST_SELLER_MORE = "weeklyBestsellerMore";
	public static final String SUB_TYPE_WEEKLY_BEST_SELLER = "weeklyBestseller";
	public static final String SUB_TYPE_OPEN = "open";
	public static final String SUB_TYPE_WEEKLY = "weekly";
	public static final String SUB_TYPE_MONTHLY = "monthly";
	public static final String SUB_TYPE_STEADY = "steady";
	public static final String SUB_TYPE_PERIODIC_FREE = "periodicFree";
	public static final String SUB_TYPE_ALL_FREE = "allFree";
	public static final String SUB_TYPE_CHANGE_FREE = "changeFree";
	public static final String SUB_TYPE_PERIODIC_FREE_MORE = "periodicFreeMore";
	public static final String SUB_TYPE_NEWS = "news";
	public static final String SUB_TYPE_NOTI = "noti";
	public static final String SUB_TYPE_MISSION = "mission";
	public static final String SUB_TYPE_EVENT = "event";
	public static final String SUB_TYPE_ALL = "All";
	public static final String SUB_TYPE_ADULT_ON_OFF = "adultOnOff";
	public static final String SUB_TYPE_PACKAGE = "pkg";
	/**
	 * The two-digit prefixes match the CONTENT_TYPE codes below, so "02", "03" and "04" mark the
	 * cartoon, novel and adult variants.
	 */
	public static final String SUB_TYPE_VOLUME_WAIT_TO_FREE = "02waitToFree";
	public static final String SUB_TYPE_NOVEL_WAIT_TO_FREE = "03waitToFree";
	public static final String SUB_TYPE_ADULT_WAIT_TO_FREE = "04waitToFree";
	public static final String SUB_TYPE_VOLUME_WAIT_TO_FREE_MORE = "02waitToFreeMore";
	public static final String SUB_TYPE_NOVEL_WAIT_TO_FREE_MORE = "03waitToFreeMore";
	public static final String SUB_TYPE_ADULT_WAIT_TO_FREE_MORE = "04waitToFreeMore";
	public static final String SUB_TYPE_TITLE_INFO = "titleInfo";
	public static final String SUB_TYPE_NORMAL_LIST = "normalList";
	public static final String SUB_TYPE_FREE_CHARGE_COIN = "freeChargeCoin";
	public static final String SUB_TYPE_BEST_SELLER_ANIMATION = "bestsellerAnimation";
	public static final String SUB_TYPE_BEST_SELLER_CARTOON = "bestsellerCartoon";
	public static final String SUB_TYPE_BEST_SELLER_ANIMATION_MORE = "bestsellerAnimationMore";
	public static final String SUB_TYPE_BEST_SELLER_CARTOON_MORE = "bestsellerCartoonMore";
	public static final String SUB_TYPE_BEST_SELLER_MOVIE = "bestsellerMovie";
	public static final String SUB_TYPE_BEST_SELLER_MOVIE_MORE = "bestsellerMovieMore";
	public static final String SUB_TYPE_MAIN_RANKING = "mainRanking";
	public static final String SUB_TYPE_MAIN_RANKING_MORE = "mainRankingMore";
	public static final String SUB_TYPE_REAL_TIME_RANKING = "realtimeRanking";
	public static final String SUB_TYPE_REAL_TIME_RANKING_MORE = "realtimeRankingMore";
	public static final String SUB_TYPE_NEW_TITLE = "newTitle";
	public static final String SUB_TYPE_NEW_TITLE_MORE = "newTitleMore";
	public static final String SUB_TYPE_TODAY_WEBTOON = "todayWebtoon";
	public static final String SUB_TYPE_TODAY_WEBTOON_MORE = "todayWebtoonMore";
	public static final String SUB_TYPE_RECOMMEND = "recommend";
	public static final String SUB_TYPE_RECOMMEND_MORE = "recommendMore";
	public static final String SUB_TYPE_REC_TITLE = "recTitle";
	public static final String SUB_TYPE_REC_TITLE_MORE = "recTitleMore";
	public static final String SUB_TYPE_MANAGE_DEVICE = "manageDevice";
	public static final String SUB_TYPE_SETTINGS = "settings";
	public static final String SUB_TYPE_SERVER_RECOMMEND = "personalRecTitle";
	public static final String SUB_TYPE_SERVER_RECOMMEND_MORE = "personalRecTitleMore";

	/**
	 * Joins segments in the showed and clicked keys; the get*ScreenType helpers use "_" instead.
	 */
	public static final String BLOCK_SEPARATOR = "/";
	private static final String SEPARATOR = BLOCK_SEPARATOR;

	/**
	 * Every HOME_TYPE value begins with one of the CONTENT_TYPE codes; HOME_TYPE_VIDEO shares "02"
	 * with HOME_TYPE_VOLUME, while HOME_TYPE_ANI uses "06".
	 */
	public static final String HOME_TYPE_MAIN = "00Home";
	public static final String HOME_TYPE_FIXED_COIN = "05FixedCoin";
	public static final String HOME_TYPE_WEBTOON = "01webtoon";
	public static final String HOME_TYPE_VOLUME = "02cartoon";
	public static final String HOME_TYPE_NOVEL = "03novel";
	public static final String HOME_TYPE_ADULT = "04adult";
	public static final String HOME_TYPE_VIDEO = "02Ani";
	public static final String HOME_TYPE_ANI = "06Ani";
	public static final String HOME_TYPE_MOVIE = "07Movie";
	public static final String HOME_TYPE_KIDS = "08kids";

	/**
	 * Monday-first order, matching the indices getWeek takes.
	 */
	public static final String WEEK_TYPE_MON = "Mon";
	public static final String WEEK_TYPE_TUE = "Tue";
	public static final String WEEK_TYPE_WED = "Wed";
	public static final String WEEK_TYPE_THU = "Thu";
	public static final String WEEK_TYPE_FRI = "Fri";
	public static final String WEEK_TYPE_SAT = "Sat";
	public static final String WEEK_TYPE_SUN = "Sun";
	
	/**
	 * Keys only; nothing in this class reads them, so callers put them into the extra Bundle
	 * passed to showed or clicked.
	 */
	public static final String SERVER_RECOMMEND_PARAM_TAG = "tag";
	public static final String SERVER_RECOMMEND_PARAM_CONTENT_TYPE = "cntType";
	public static final String SERVER_RECOMMEND_PARAM_LOCATION = "LOC";
	public static final String SERVER_RECOMMEND_PARAM_TITLE_LIST = "recTitles";

	public static final String GNB = "GNB";
	public static final String MORE = "More";
	
	public static final String CLICK_TYPE_CLOSE_ACCOUNT = "closeAccountClick";
	public static final String CLICK_TYPE_CHANGE_USER_INFORM = "changeUserInformClick";
	public static final String CLICK_TYPE_NICKNMAE = "nicknameClick";
	public static final String CLICK_TYPE_GIFT = "giftClick";
	public static final String CLICK_TYPE_SEARCH = "searchClick";
	
	/**
	 * clickedOfficialPage maps only five footer buttons, so SNS_TYPE_LINE and SNS_TYPE_ETC are
	 * never produced there.
	 */
	public static final String SNS_TYPE_FACEBOOK = "Facebook";
	public static final String SNS_TYPE_TWITTER = "Tweeter";
	public static final String SNS_TYPE_LINE = "Line";
	public static final String SNS_TYPE_KAKAOTALK = "Kakaotalk";
	public static final String SNS_TYPE_INSTAGRAM = "Instagram";
	public static final String SNS_TYPE_NAVER_BLOG = "Naverblog";
	public static final String SNS_TYPE_ETC = "Etc";
	
	public static final String VIEWER_PAGE_SELECTOR = "viewerPageSelecter"; // 뷰어 하단 페이지 선택 바
	public static final String VIEWER_TOOLBAR = "viewerToolbar";
	public static final String VIEWER_TOOLBAR_TEXT_VIEW_SETTINGS = "viewerToolbarTextviewSettings";
	public static final String VIEWER_TOOLBAR_CHAPTER_THUMB_LIST = "viewerToolbarChapterThumbList";
	public static final String VIEWER_TOOLBAR_AUTO_SCROLL = "viewerToolbarAutoScroll";
	public static final String VIEWER_TOOLBAR_BOOKMARK = "viewerToolbarBookmark";
	public static final String VIEWER_TOOLBAR_FAVORITE = "viewerToolbarFavorite";
	public static final String VIEWER_TOOLBAR_NEXT_CHAPTER = "viewerToolbarNextChapter";
	public static final String VIEWER_TOOLBAR_PREV_CHAPTER = "viewerToolbarPrevChapter";
	public static final String VIEWER_TOOLBAR_REPLY = "viewerToolbarReply";
	public static final String VIEWER_TOOLBAR_REC_TITLE = "viewerToolbarRecTitle";
	public static final String VIEWER_TOOLBAR_SCREEN_CAPTURE = "viewerToolbarScreenCapture";
	public static final String VIEWER_TOOLBAR_ROTATE = "viewerToolbarRotate";
	
	public static final String VIEWER_LIKE = "viewerLike";
	public static final String VIEWER_REPLY = "viewerReply";
	public static final String VIEWER_REC_TITLE = "viewerRecTitle";
	
	/**
	 * View and click pairs for each kind of event banner; each view key has a matching click key.
	 */
	public static final String SUB_TYPE_EVENT_VIEW = "eventView";
	public static final String SUB_TYPE_EVENT_CLICK = "eventClick";
	
	public static final String SUB_TYPE_BAND_BANNER_EVENT_VIEW = "eventBandView";
	public static final String SUB_TYPE_BAND_BANNER_EVENT_CLICK = "eventBandClick";
	
	public static final String SUB_TYPE_POPUP_EVENT_VIEW = "eventPopupView";
	public static final String SUB_TYPE_POPUP_EVENT_CLICK = "eventPopupClick";
	
	public static final String SUB_TYPE_RECOMMEND_MORE_EVENT_VIEW = "recommendMoreEventView";
	public static final String SUB_TYPE_RECOMMEND_MORE_EVENT_CLICK = "recommendMoreEventClick";
	
	public static final String VIEWER_EVENT_VIEW = "viewerEventView";
	public static final String VIEWER_EVENT_CLICK = "viewerEventClick";
	
	/**
	 * Two-digit content codes as strings. They are not the int contentType or titleType indices
	 * used by the switches below: index 0 maps to "01webtoon", index 3 to "06Ani" and index 5 to
	 * "04adult".
	 */
	public static final String CONTENT_TYPE_NONE = "00";
	public static final String CONTENT_TYPE_WEBTOON = "01";
	public static final String CONTENT_TYPE_VOLUME = "02";
	public static final String CONTENT_TYPE_NOVEL = "03";
	public static final String CONTENT_TYPE_ADULT = "04";
	public static final String CONTENT_TYPE_FIXED_COIN = "05";
	public static final String CONTENT_TYPE_ANI = "06";
	public static final String CONTENT_TYPE_MOVIE = "07";
	public static final String CONTENT_TYPE_KIDS = "08";

	/**
	 * Number of upcoming screen logs to drop; logScreen consumes one per dropped call.
	 * setIgnoreScreen(false) can push it below zero, and then that many extra ignore requests are
	 * needed before a screen is dropped again.
	 */
	private static int ignoreScreenDepth = 0;
	/**
	 * Arms a two-step skip: the next logged click still goes out, and it turns on ignoreClick for
	 * the click after it.
	 */
	private static boolean ignoreNextClick = false;
	/**
	 * When true, the next logClick call is dropped and this flag is cleared, so it covers exactly
	 * one click.
	 */
	private static boolean ignoreClick = false;

	/**
	 * Handles screen views only; clicks go through logClick and are not affected by
	 * ignoreScreenDepth.
	 */
	private static void logScreen(Context context, String screen, Bundle extra) {
		// The test is strictly positive, so a zero or negative counter always logs.
		if (0 < ignoreScreenDepth) {
			--ignoreScreenDepth;
		} else {
			UserSession.nclick(context, screen, extra);
		}
	}
	
	/**
	 * ignoreClick is checked before ignoreNextClick, so if both are set the current click is
	 * dropped, and ignoreNextClick waits for the following click.
	 */
	private static void logClick(Context context, String screen, Bundle extra) {
		if (ignoreClick) {
			ignoreClick = false;
		} else {
			if (ignoreNextClick) {
				ignoreNextClick = false;
				// Set after the check above, so it affects the next call rather than this one;
				// this click is still logged on the following line.
				setIgnoreClick(true);
			}
			UserSession.nclick(context, screen, extra);
		}
	}

	/**
	 * Same as passing a depth of 0, which counts as one screen.
	 */
	public static void setIgnoreScreen(boolean isIgnoreScreen) {
		setIgnoreScreen(isIgnoreScreen, 0);
	}

	/**
	 * A screenDepth of 0 means one; any other value is added or subtracted as given. Example:
	 * setIgnoreScreen(true, 2) from 0 gives 2, so the next two showed calls are dropped; a later
	 * setIgnoreScreen(false) would bring the counter back to 1.
	 */
	public static void setIgnoreScreen(boolean isIgnoreScreen, int screenDepth) {
		if (isIgnoreScreen) {
			ignoreScreenDepth += 0 == screenDepth ? 1 : screenDepth;
		} else {
			ignoreScreenDepth -= 0 != screenDepth ? screenDepth : 1;
		}
	}
	
	public static void setIgnoreNextClick(boolean isIgnoreNextClick) {
		ignoreNextClick = isIgnoreNextClick;
	}
	
	public static void setIgnoreClick(boolean isIgnoreClick) {
		ignoreClick = isIgnoreClick;
	}

	/**
	 * Joins without a separator, so ("GNB", HOME_TYPE_WEBTOON) logs "GNB01webtoon". Java string
	 * concatenation turns a null part into the text "null".
	 */
	public static void showHome(Context context, String subTitle, String homeType) {
		logScreen(context, subTitle + homeType, null);
	}

	/**
	 * The key is blockType as given, with no segments added.
	 */
	public static void showed(Context context, String blockType) {
		logScreen(context, blockType, null);
	}

	/**
	 * A null sub leaves blockTitle alone: ("01webtoon", null) logs "01webtoon", and ("01webtoon",
	 * "list") logs "01webtoon/list".
	 */
	public static void showed(Context context, String blockTitle, String sub) {
		logScreen(context, blockTitle + (sub != null ? SEPARATOR + sub : ""), null);
	}

	/**
	 * Each null sub is dropped together with its separator, so ("A", null, "b") gives "A/b", not
	 * "A//b".
	 */
	public static void showed(Context context, String blockTitle, String sub1, String sub2) {
		logScreen(context, blockTitle + (sub1 != null ? SEPARATOR + sub1 : "") + (sub2 != null ? SEPARATOR + sub2 : ""), null);
	}

	public static void showed(Context context, String blockTitle, String sub1, String sub2, Bundle extra) {
		logScreen(context, blockTitle + (sub1 != null ? SEPARATOR + sub1 : "") + (sub2 != null ? SEPARATOR + sub2 : ""), extra);
	}
	
	public static void showed(Context context, String blockTitle, String sub1, String sub2, String sub3) {
		logScreen(context, blockTitle + (sub1 != null ? SEPARATOR + sub1 : "") + (sub2 != null ? SEPARATOR + sub2 : "") + (sub3 != null ? SEPARATOR + sub3 : ""), null);
	}

	public static void showed(Context context, String blockTitle, String sub1, String sub2, String sub3, Bundle extra) {
		logScreen(context, blockTitle + (sub1 != null ? SEPARATOR + sub1 : "") + (sub2 != null ? SEPARATOR + sub2 : "") + (sub3 != null ? SEPARATOR + sub3 : ""), extra);
	}
	
	/**
	 * A negative uniqueNum means no id: ("X", "rank", 12) logs "X/rank/12", and ("X", "rank", -1)
	 * logs "X/rank". Zero counts as an id.
	 */
	public static void showed(Context context, String blockTitle, String sub, int uniqueNum) {
		if (0 <= uniqueNum) {
			showed(context, blockTitle, sub, String.valueOf(uniqueNum));
		} else {
			showed(context, blockTitle, sub);
		}
	}
	
	/**
	 * Maps int indices 0 to 5 to home codes; any other value logs nothing. The same switch is
	 * repeated in the overloads below and in getHomeTypeByContentType, so a mapping change must be
	 * made in each copy.
	 */
	public static void showed(Context context, int titleType) {
		String homeType = null;
		switch (titleType) {
		case 0: {
			homeType = HOME_TYPE_WEBTOON;
			break;
		}
		case 1: {
			homeType = HOME_TYPE_VOLUME;
			break;
		}
		case 2: {
			homeType = HOME_TYPE_NOVEL;
			break;
		}
		case 3: {
			homeType = HOME_TYPE_ANI;
			break;
		}
		case 4: {
			homeType = HOME_TYPE_MOVIE;
			break;
		}
		case 5: {
			homeType = HOME_TYPE_ADULT;
			break;
		}
		}
		
		if (null != homeType) {
			logScreen(context, homeType, null);
		}
	}

	/**
	 * Logs "<subtitle>/<tab>" for the five bookshelf tab buttons, e.g. the purchased button gives
	 * "subtitle/buy". A null subtitle or any other id logs nothing. A switch on R.id fields
	 * compiles only where they are constants, as in an application module.
	 */
	public static void showed(Context context, String subtitle, int tabBarButtonId) {
		String show = null;
		switch (tabBarButtonId) {
		case R.id.button_bookshelf_tab_bar_bookmark: {
			show = ActionLogger.SUB_TYPE_BOOKMARK;
			break;
		}
		case R.id.button_bookshelf_tab_bar_download: {
			show = ActionLogger.SUB_TYPE_DOWNLOAD;
			break;
		}
		case R.id.button_bookshelf_tab_bar_favorite: {
			show = ActionLogger.SUB_TYPE_FAVORITE;
			break;
		}
		case R.id.button_bookshelf_tab_bar_history: {
			show = ActionLogger.SUB_TYPE_HISTORY;
			break;
		}
		case R.id.button_bookshelf_tab_bar_purchased: {
			show = ActionLogger.SUB_TYPE_BUY;
			break;
		}
		}
		
		if (null != subtitle && null != show) {
			logScreen(context, subtitle + SEPARATOR + show, null);
		}
	}

	/**
	 * Resolves titleType as showed(Context, int) does, then follows the uniqueNum rule of
	 * showed(Context, String, String, int): (2, "list", 7) logs "03novel/list/7". An unmapped
	 * titleType logs nothing.
	 */
	public static void showed(Context context, int titleType, String subtitle, int uniqueNum) {
		String homeType = null;
		switch (titleType) {
		case 0: {
			homeType = HOME_TYPE_WEBTOON;
			break;
		}
		case 1: {
			homeType = HOME_TYPE_VOLUME;
			break;
		}
		case 2: {
			homeType = HOME_TYPE_NOVEL;
			break;
		}
		case 3: {
			homeType = HOME_TYPE_ANI;
			break;
		}
		case 4: {
			homeType = HOME_TYPE_MOVIE;
			break;
		}
		case 5: {
			homeType = HOME_TYPE_ADULT;
			break;
		}
		}
		
		if (null != homeType) {
			showed(context, homeType, subtitle, uniqueNum);
		}
	}

	/**
	 * Click counterpart of the showed overloads, with the same null-skipping joins, but routed
	 * through logClick so the click skip flags apply.
	 */
	public static void clicked(Context context, String blockTitle, String sub) {
		logClick(context, blockTitle + (sub != null ? SEPARATOR + sub : ""), null);
	}

	public static void clicked(Context context, String blockTitle, String sub1, String sub2) {
		logClick(context, blockTitle + (sub1 != null ? SEPARATOR + sub1 : "") + (sub2 != null ? SEPARATOR + sub2 : ""), null);
	}

	public static void clicked(Context context, String blockTitle, String sub1, String sub2, String sub3) {
		logClick(context, blockTitle + (sub1 != null ? SEPARATOR + sub1 : "") + (sub2 != null ? SEPARATOR + sub2 : "") + (sub3 != null ? SEPARATOR + sub3 : ""), null);
	}

	/**
	 * Null subs are skipped with their separators. extra is passed through to UserSession.nclick
	 * unchanged.
	 */
	public static void clicked(Context context, String blockTitle, String sub1, String sub2, String sub3, Bundle extra) {
		logClick(context, blockTitle + (sub1 != null ? SEPARATOR + sub1 : "") + (sub2 != null ? SEPARATOR + sub2 : "") + (sub3 != null ? SEPARATOR + sub3 : ""), extra);
	}

	/**
	 * Unlike the showed overload with uniqueNum, this one always appends the number, so -1 gives
	 * "X/sub/-1".
	 */
	public static void clicked(Context context, String blockTitle, String sub, int uniqueNum) {
		String uniqueNumStr = String.valueOf(uniqueNum);
		// The trailing null resolves to the four-String overload, which then skips it as a null
		// sub3.
		clicked(context, blockTitle, sub, uniqueNumStr, null);
	}
	
	/**
	 * Same appending rule: the id becomes sub2, and the trailing null sub3 is skipped.
	 */
	public static void clicked(Context context, String blockTitle, String sub, int uniqueNum, Bundle extra) {
		String uniqueNumStr = String.valueOf(uniqueNum);
		clicked(context, blockTitle, sub, uniqueNumStr, null, extra);
	}

	/**
	 * The id becomes the third segment: ("X", "a", "b", 5) logs "X/a/b/5".
	 */
	public static void clicked(Context context, String blockTitle, String sub1, String sub2, int uniqueNum) {
		String uniqueNumStr = String.valueOf(uniqueNum);
		clicked(context, blockTitle, sub1, sub2, uniqueNumStr);
	}
	
	public static void clicked(Context context, String blockTitle, String sub1, String sub2, int uniqueNum, Bundle extra) {
		String uniqueNumStr = String.valueOf(uniqueNum);
		clicked(context, blockTitle, sub1, sub2, uniqueNumStr, extra);
	}
	
	/**
	 * titleType and gnbIndex use the same 0 to 5 table. Example: (0, "GNB", 2) logs
	 * "01webtoon/GNB/03novel". An unmapped gnbIndex is skipped with its separator, but homeType
	 * has no null check, so an unmapped titleType starts the key with the text "null".
	 */
	public static void clicked(Context context, int titleType, String subtitle, int gnbIndex) {
		String homeType = null;
		switch (titleType) {
		case 0: {
			homeType = HOME_TYPE_WEBTOON;
			break;
		}
		case 1: {
			homeType = HOME_TYPE_VOLUME;
			break;
		}
		case 2: {
			homeType = HOME_TYPE_NOVEL;
			break;
		}
		case 3: {
			homeType = HOME_TYPE_ANI;
			break;
		}
		case 4: {
			homeType = HOME_TYPE_MOVIE;
			break;
		}
		case 5: {
			homeType = HOME_TYPE_ADULT;
			break;
		}
		}
		
		String gnbType = null;
		switch (gnbIndex) {
		case 0: {
			gnbType = HOME_TYPE_WEBTOON;
			break;
		}
		case 1: {
			gnbType = HOME_TYPE_VOLUME;
			break;
		}
		case 2: {
			gnbType = HOME_TYPE_NOVEL;
			break;
		}
		case 3: {
			gnbType = HOME_TYPE_ANI;
			break;
		}
		case 4: {
			gnbType = HOME_TYPE_MOVIE;
			break;
		}
		case 5: {
			gnbType = HOME_TYPE_ADULT;
			break;
		}
		}
		
		logClick(context, homeType + (subtitle != null ? SEPARATOR + subtitle : "") + (gnbType != null ? SEPARATOR + gnbType : ""), null);
	}

	/**
	 * A negative uniqueNum goes to the two-part clicked, so no number is added; clicked with an
	 * int would append the negative value instead. An unmapped titleType logs nothing.
	 */
	public static void clickedWithContentType(Context context, int titleType, String sub, int uniqueNum) {
		String homeType = null;
		switch (titleType) {
		case 0: {
			homeType = HOME_TYPE_WEBTOON;
			break;
		}
		case 1: {
			homeType = HOME_TYPE_VOLUME;
			break;
		}
		case 2: {
			homeType = HOME_TYPE_NOVEL;
			break;
		}
		case 3: {
			homeType = HOME_TYPE_ANI;
			break;
		}
		case 4: {
			homeType = HOME_TYPE_MOVIE;
			break;
		}
		case 5: {
			homeType = HOME_TYPE_ADULT;
			break;
		}
		}
		
		if (null != homeType) {
			if (0 <= uniqueNum) {
				clicked(context, homeType, sub, uniqueNum);
			} else {
				clicked(context, homeType, sub);
			}
		}
	}

	/**
	 * Logs "<blockTitle>/<sub>/<gnb code>" for the main home button and the five content tab
	 * buttons, e.g. ("GNB", null, webtoon tab) gives "GNB/01webtoon". Other ids log nothing and
	 * leave the skip state unchanged. The home button sets no skip flags.
	 */
	public static void clickedWithId(Context context, String blockTitle, String sub, int buttonId) {
		String gnbStr = null;
		
		switch (buttonId) {
		default: {
			break;
		}
		case R.id.button_main_home: {
			gnbStr = HOME_TYPE_MAIN;
			break;
		}
		case R.id.button_main_tab_bar_webtoon: {
			// Both flags are set before the clicked call at the end, so this tab click is still
			// logged and arms ignoreClick; the next screen log and the next click after this one
			// are then dropped.
			setIgnoreScreen(true);
			setIgnoreNextClick(true);
			gnbStr = HOME_TYPE_WEBTOON;
			break;
		}
		case R.id.button_main_tab_bar_volume: {
			setIgnoreScreen(true);
			setIgnoreNextClick(true);
			gnbStr = HOME_TYPE_VOLUME;
			break;
		}
		case R.id.button_main_tab_bar_novel: {
			setIgnoreScreen(true);
			setIgnoreNextClick(true);
			gnbStr = HOME_TYPE_NOVEL;
			break;
		}
		// The video tab gives HOME_TYPE_VIDEO ("02Ani"), not HOME_TYPE_ANI ("06Ani").
		case R.id.button_main_tab_bar_video: {
			setIgnoreScreen(true);
			setIgnoreNextClick(true);
			gnbStr = HOME_TYPE_VIDEO;
			break;
		}
		case R.id.button_main_tab_bar_adult: {
			setIgnoreScreen(true);
			setIgnoreNextClick(true);
			gnbStr = HOME_TYPE_ADULT;
			break;
		}
		}
		
		if (null != gnbStr) {
			clicked(context, blockTitle, sub, gnbStr);
		}
	}

	/**
	 * Logs "<blockTitle>/officialSNS/<network>" for five footer share buttons, e.g. the facebook
	 * button gives "blockTitle/officialSNS/Facebook"; any other id logs nothing.
	 */
	public static void clickedOfficialPage(Context context, String blockTitle, int buttonId) {
		String snsType = null;

		switch (buttonId) {
		default: {
			break;
		}
		case R.id.footer_share_facebook: {
			snsType = SNS_TYPE_FACEBOOK;
			break;
		}
		case R.id.footer_share_twitter: {
			snsType = SNS_TYPE_TWITTER;
			break;
		}
		case R.id.footer_share_kakao: {
			snsType = SNS_TYPE_KAKAOTALK;
			break;
		}
		case R.id.footer_share_blog: {
			snsType = SNS_TYPE_NAVER_BLOG;
			break;
		}
		case R.id.footer_share_instagram: {
			snsType = SNS_TYPE_INSTAGRAM;
			break;
		}
		}

		if (null != snsType) {
			clicked(context, blockTitle, SUB_TYPE_OFFICIAL_SNS, snsType);
		}
	}
	
	/**
	 * Uses the same 0 to 5 table as the logging overloads and returns null for any other value;
	 * the two screen-type helpers below turn that null into a null result.
	 */
	public static String getHomeTypeByContentType(int contentType) {
		String homeType = null;
		switch (contentType) {
		default: {
			break;
		}
		case 0: {
			homeType = HOME_TYPE_WEBTOON;
			break;
		}
		case 1: {
			homeType = HOME_TYPE_VOLUME;
			break;
		}
		case 2: {
			homeType = HOME_TYPE_NOVEL;
			break;
		}
		case 3: {
			homeType = HOME_TYPE_ANI;
			break;
		}
		case 4: {
			homeType = HOME_TYPE_MOVIE;
			break;
		}
		case 5: {
			homeType = HOME_TYPE_ADULT;
			break;
		}
		}
		
		return homeType;
	}
	
	/**
	 * Joins the home code and the list suffix with "_", not "/". Example: (0, 1048584) gives
	 * "01webtoon_free". An unmapped contentType or listType gives null.
	 */
	public static String getContentScreenTypeByContentAndListType(int contentType, int listType) {
		String screenType = null;
		String homeType = getHomeTypeByContentType(contentType);
		if (null != homeType) {
			String screenStr = null;
			switch (listType) {
			default: {
				break;
			}
			case 1048584: {
				screenStr = SCREEN_LIST_TYPE_FREE;
				break;
			}
			case 1048585: {
				screenStr = SCREEN_LIST_TYPE_DAY_OF_WEEK;
				break;
			}
			case 1048586: {
				screenStr = SCREEN_LIST_TYPE_BEST_SELLER;
				break;
			}
			case 1048577: {
				screenStr = SCREEN_LIST_TYPE_COMPLETE;
				break;
			}
			case 1048578: {
				screenStr = SCREEN_LIST_TYPE_ON_PUBLISH;
				break;
			}
			case 1048579: {
				screenStr = SCREEN_LIST_TYPE_NEW;
				break;
			}
			case 1048583: {
				screenStr = SCREEN_LIST_TYPE_RECOMMEND_DETAIL;
				break;
			}
			case 1179661: {
				screenStr = SCREEN_LIST_TYPE_ADULT;
				break;
			}
			case 1179663: {
				screenStr = SCREEN_LIST_TYPE_KIDS;
				break;
			}
			case 1114123: {
				screenStr = SCREEN_LIST_TYPE_RANKING;
				break;
			}
			case 1114124: {
				screenStr = SCREEN_LIST_TYPE_PACKAGE;
				break;
			}
			case 1179652: {
				screenStr = SCREEN_LIST_TYPE_GENRE;
				break;
			}
			}
			
			if (null != screenStr) {
				screenType = homeType + "_" + screenStr;
			}
		}
		return screenType;
	}
	
	/**
	 * Recognizes only listType 65537, e.g. (1, 65537) gives "02cartoon_event"; everything else
	 * gives null.
	 */
	public static String getBlockScreenTypeByContentAndListType(int contentType, int listType) {
		String screenType = null;
		String homeType = getHomeTypeByContentType(contentType);
		if (null != homeType) {
			String screenStr = null;
			switch (listType) {
			default: {
				break;
			}
			case 65537: {
				screenStr = SCREEN_LIST_TYPE_EVENT;
				break;
			}
			}
			
			if (null != screenStr) {
				screenType = homeType + "_" + screenStr;
			}
		}
		return screenType;
	}
	
	/**
	 * 0 is Monday and 6 is Sunday. This differs from java.util.Calendar, where SUNDAY is 1, so
	 * Calendar values must be shifted before they are passed in. Out-of-range values give null.
	 */
	public static String getWeek(int dayOfWeek) {
		String week = null;
		switch (dayOfWeek) {
		default: {
			break;
		}
		case 0: {
			week = ActionLogger.WEEK_TYPE_MON;
			break;
		}
		case 1: {
			week = ActionLogger.WEEK_TYPE_TUE;
			break;
		}
		case 2: {
			week = ActionLogger.WEEK_TYPE_WED;
			break;
		}
		case 3: {
			week = ActionLogger.WEEK_TYPE_THU;
			break;
		}
		case 4: {
			week = ActionLogger.WEEK_TYPE_FRI;
			break;
		}
		case 5: {
			week = ActionLogger.WEEK_TYPE_SAT;
			break;
		}
		case 6: {
			week = ActionLogger.WEEK_TYPE_SUN;
			break;
		}
		}

		return week;
	}
	
	/**
	 * Picks a sub segment from listType, using weekOfType as a selector whose meaning depends on
	 * the list; an unrecognized listType gives null. contentType matters only in the first case.
	 */
	public static String getSub(int contentType, int listType, int weekOfType) {
		String sub = null;

		switch (listType) {
		default: {
			break;
		}
		// Only content index 0 splits on weekOfType: (0, 1048584, 0) gives "allFree", (0, 1048584,
		// 3) gives "changeFree", and any other contentType gives "periodicFree" whatever the week.
		case 1048584: {
			if (0 == contentType) {
				if (0 == weekOfType) {
					sub = SUB_TYPE_ALL_FREE;
				} else {
					sub = SUB_TYPE_CHANGE_FREE;
				}
			} else {
				sub = SUB_TYPE_PERIODIC_FREE;
			}
			break;
		}
		case 1048585: {
			// 0 to 6 are weekdays resolved through getWeek, 7 is "New" and 8 is "Fin". A negative
			// value reaches getWeek and yields null, and values above 8 also leave null. Example:
			// (1, 1048585, 3) gives "Thu".
			if (weekOfType < 7) {
				sub = getWeek(weekOfType);
			} else if (weekOfType == 7) {
				sub = ActionLogger.SUB_TYPE_NEW;
			} else if (weekOfType == 8) {
				sub = ActionLogger.SUB_TYPE_FIN;
			}
			break;
		}
		case 1048586: {
			// 0, 1 and 2 select weekly, monthly and steady; other values leave sub null.
			switch (weekOfType) {
			default: {
				break;
			}
			case 0: {
				sub = SUB_TYPE_WEEKLY;
				break;
			}
			case 1: {
				sub = SUB_TYPE_MONTHLY;
				break;
			}
			case 2: {
				sub = SUB_TYPE_STEADY;
				break;
			}
			}
			
			break;
		}
		}

		return sub;
	}
}
