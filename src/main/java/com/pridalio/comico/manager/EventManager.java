package com.pridalio.comico.manager;

import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.util.AppLog;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class EventManager
{
	private static EventManager instance = null;

	public static EventManager getInstance()
	{
		return instance;
	}

	/**
	 * The explicit "= null" initializer above runs before this block because static initializers
	 * run in textual order. If this block were moved above that field declaration, instance would
	 * end up null. Class initialization runs once under the JVM's lock, so getInstance returns the
	 * same object on every thread.
	 */
	static
	{
		instance = new EventManager();
	}
	
	private final String tag = EventManager.class.getSimpleName();
	
	// ////////////////////////////////////
    // 예약 이벤트 ID
	public static final int RESERVE_SENDER_ID_REQEUST_TITLE 					= 1;		/* 타이틀 리스트 */
	public static final int RESERVE_SENDER_ID_REQEUST_TITLE_AND_PURCHASE_LIST 	= 2;		/* 코믹 타이틀 리스트 + 코인보유리스트 */
	public static final int RESERVE_SENDER_ID_REQEUST_WEBTOON_RANKING 			= 3;		/* 웹툰 랭킹 리스트 */
	public static final int RESERVE_SENDER_ID_REQEUST_VOLUME_RANKING 			= 4;		/* 단행본 랭킹 리스트 */
	public static final int RESERVE_SENDER_ID_REQEUST_NOVEL_RANKING 			= 5;		/* 노벨 랭킹 리스트 */
	public static final int RESERVE_SENDER_ID_REQEUST_ARTICLE_LIST				= 7;		/* 아티클 리스트 */
	public static final int RESERVE_SENDER_ID_REQEUST_BEST_SELLER_LIST 			= 8;

	public static final int RESERVE_SENDER_ID_REQEUST_WEBTOON_DAY_OF_WEEK_TITLE_LIST	= 12;		/* 웹툰 요일별 리스트 */
	public static final int RESERVE_SENDER_ID_REQEUST_DELETE_BOOKMARK 			= 13;		/* 북마크 제거 */
	public static final int RESERVE_SENDER_ID_REQEUST_ARTICLE_PURCHASE 			= 14;
	public static final int RESERVE_SENDER_ID_REQEUST_PACKAGE_PURCHASE 			= 15;
	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_TITLE_LIST 			= 16;
	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_RANKING 			= 17;
	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_GENRE_TITLE_LIST	= 18;
	public static final int RESERVE_SENDER_ID_REQEUST_REFRESH_TITLE_DATA 		= 19;
	public static final int RESERVE_SENDER_ID_REQEUST_ARTICLE_DIRECT_PURCHASE 	= 20;
	public static final int RESERVE_SENDER_ID_REQEUST_COIN_PURCHASE 			= 21;
	public static final int RESERVE_SENDER_ID_REQEUST_DELETE_HISTORY 			= 22;
	public static final int RESERVE_SENDER_ID_REQEUST_TITLE_REFRESH 			= 23;
	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_TOTAL_FREE_TITLE 	= 24;
	public static final int RESERVE_SENDER_ID_REQEUST_SINGLE_GENRE_TITLE_LIST	= 25;
	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_SINGLE_GENRE_TITLE_LIST	= 26;
	public static final int RESERVE_SENDER_ID_REQEUST_DOWNLOAD_LIST 			= 27;	//다운로드 리스트
	public static final int RESERVE_SENDER_ID_REQEUST_SERACH_RECOMMEND_LIST 	= 28;
	public static final int RESERVE_SENDER_ID_REQEUST_VIDEO_RANKING 			= 29;
	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_GENRE_TITLE_COUNT 	= 31;
	public static final int RESERVE_SENDER_ID_REQEUST_MOVIE_RANKING 			= 43;
	public static final int RESERVE_SENDER_ID_REQEUST_SERVER_RECOMMEND_TITLE_LIST	= 42;

	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_NEW_TITLE_LIST 			= 44;
	public static final int RESERVE_SENDER_ID_REQEUST_PURCHASE_FIXED_CHARGE_AUTO_ITEM = 45;
	public static final int RESERVE_SENDER_ID_REQEUST_BOOKMARK_TITLE_DATA = 46;
	public static final int RESERVE_SENDER_ID_REQEUST_VIEWER_TITLE_DATA = 47;
	public static final int RESERVE_SENDER_ID_REQEUST_MAIN_HOME_REALTIME_RANKING_LIST = 48;
	public static final int RESERVE_SENDER_ID_REQEUST_SALE_EVENT_PURCHASE = 49;
	public static final int RESERVE_SENDER_ID_REQEUST_ARTICLE_PURCHASE_LOAD_DATA = 50;
	public static final int RESERVE_SENDER_ID_REQEUST_MAIN_HOME_WAIT_TO_FREE_TITLE_LIST = 54;
	public static final int RESERVE_SENDER_ID_REQEUST_LINK_LIST = 55;
	public static final int RESERVE_SENDER_ID_REQEUST_MISSION_STATUS = 56;
	public static final int RESERVE_SENDER_ID_REQEUST_TITLE_WITH_TAG_LIST = 57;
	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_TITLE_WITH_TAG_LIST = 58;

	//Bookshelf Sync
	public static final int RESERVE_SENDER_ID_REQEUST_FAVORITE_COUNT = 35;
	public static final int RESERVE_SENDER_ID_REQEUST_BOOKMARK_COUNT = 36;
	public static final int RESERVE_SENDER_ID_REQEUST_HISTORY_COUNT = 37;
	public static final int RESERVE_SENDER_ID_REQEUST_PURCHASE_COUNT = 38;
	public static final int RESERVE_SENDER_ID_REQEUST_UPDATE_COUNT = 39;
	public static final int RESERVE_SENDER_ID_REQEUST_UPDATE_LAST_READ_CHAPTER = 40;
	public static final int RESERVE_SENDER_ID_REQEUST_UPDATE_VIEWER_ARTICLE_LIST = 41;

    public static final int RESERVE_SENDER_ID_REQEUST_FIXED_CHARGE_SINGLE_GENRE_TITLE		= 34;
    public static final int RESERVE_SENDER_ID_REQEUST_PURCHASE_FIXED_CHARGE_ITEM 			= 33;
    public static final int RESERVE_SENDER_ID_REQEUST_ARTICLE_PACKAGE_LIST 				= 32;

    //아동도서
	public static final int RESERVE_SENDER_ID_REQEUST_KIDS_GENRE_TITLE_COUNT				= 51;
	public static final int RESERVE_SENDER_ID_REQEUST_KIDS_SINGLE_GENRE_TITLE_LIST			= 52;
	public static final int RESERVE_SENDER_ID_REQEUST_KIDS_RANKING							= 53;
	//카테고리 조회
	public static final int RESERVE_SENDER_ID_REQEUST_FIXED_CHARGE_GENRE_LIST_BASE  = 1000;
	public static final int RESERVE_SENDER_ID_REQEUST_FIXED_CHARGE_RECOMMEND_GENRE_DATA  = 2000;
	public static final int RESERVE_SENDER_ID_REQEUST_RECOMMEND_GENRE_LIST_WEBTOON = 100;
	public static final int RESERVE_SENDER_ID_REQEUST_RECOMMEND_GENRE_LIST_VOLUME = 101;
	public static final int RESERVE_SENDER_ID_REQEUST_RECOMMEND_GENRE_LIST_NOVEL = 102;
	public static final int RESERVE_SENDER_ID_REQEUST_RECOMMEND_GENRE_LIST_VIDEO = 103;
	public static final int RESERVE_SENDER_ID_REQEUST_RECOMMEND_GENRE_LIST_MOVIE = 104;
	public static final int RESERVE_SENDER_ID_REQEUST_RECOMMEND_GENRE_LIST_ADULT = 105;
	public static final int RESERVE_SENDER_ID_REQEUST_RECOMMEND_GENRE_LIST_FIXED_CHARGE = 106;
	//아동도서
	public static final int RESERVE_SENDER_ID_REQEUST_KIDS_RECOMMEND_GENRE_LIST_WEBTOON = 210;
	public static final int RESERVE_SENDER_ID_REQEUST_KIDS_RECOMMEND_GENRE_LIST_VOLUME = 211;
	public static final int RESERVE_SENDER_ID_REQEUST_KIDS_RECOMMEND_GENRE_LIST_NOVEL = 212;
	public static final int RESERVE_SENDER_ID_REQEUST_KIDS_RECOMMEND_GENRE_LIST_VIDEO = 213;
	public static final int RESERVE_SENDER_ID_REQEUST_KIDS_RECOMMEND_GENRE_LIST_MOVIE = 214;
	public static final int RESERVE_SENDER_ID_REQEUST_KIDS_RECOMMEND_GENRE_LIST_ADULT = 215;

	//성인 웹툰
	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_RECOMMEND_GENRE_LIST_WEBTOON = 200;
	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_RECOMMEND_GENRE_LIST_VOLUME = 201;
	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_RECOMMEND_GENRE_LIST_NOVEL = 202;
	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_RECOMMEND_GENRE_LIST_VIDEO = 203;
	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_RECOMMEND_GENRE_LIST_MOVIE = 204;
	public static final int RESERVE_SENDER_ID_REQEUST_ADULT_RECOMMEND_GENRE_LIST_ADULT = 205;


	//웹툰 장르별 타이틀 리스트
	public static final int RESERVE_SENDER_ID_REQEUST_WEBTOON_GENRE_TITLE_LIST 				= 300;
	//단행본 장르별 타이틀 리스트
	public static final int RESERVE_SENDER_ID_REQEUST_VOLUME_GENRE_TITLE_LIST 				= 310;
	//노벨 장르별 타이틀 리스트
	public static final int RESERVE_SENDER_ID_REQEUST_NOVEL_GENRE_TITLE_LIST 				= 320;
	//비디오 장르별 타이틀 리스트
	public static final int RESERVE_SENDER_ID_REQEUST_VIDEO_GENRE_TITLE_LIST 				= 330;
    //무비 장르별 타이틀 리스트
    public static final int RESERVE_SENDER_ID_REQEUST_MOVIE_GENRE_TITLE_LIST 				= 340;
	//아동도서 장르별 타이틀 리스트
	public static final int RESERVE_SENDER_ID_REQEUST_KIDS_GENRE_TITLE_LIST 				= 350;

	//유저 데이터
	public static final int RESERVE_SENDER_ID_REQEUST_USER_DATA_0 = 3000;
	public static final int RESERVE_SENDER_ID_REQEUST_USER_DATA_1 = 3001;
	public static final int RESERVE_SENDER_ID_REQEUST_USER_DATA_2 = 3002;
	public static final int RESERVE_SENDER_ID_REQEUST_USER_DATA_3 = 3003;
	public static final int RESERVE_SENDER_ID_REQEUST_USER_DATA_4 = 3004;
	public static final int RESERVE_SENDER_ID_REQEUST_USER_DATA_5 = 3005;
	public static final int RESERVE_SENDER_ID_REQEUST_USER_DATA_6 = 3006;
	public static final int RESERVE_SENDER_ID_REQEUST_USER_DATA_7 = 3007;

	// ///////////////////////////////////////
	// 이벤트 타입
	public static final int TYPE_LOGIN 					= 10;	//로그인
	public static final int TYPE_LOGOUT 				= 11;	//로그아웃
	public static final int TYPE_LOGIN_ERROR 			= 12;
	public static final int TYPE_LOGIN_CANCEL 			= 13;
	public static final int TYPE_NETWORK_ERROR 			= 14;
	public static final int TYPE_PURCHASE_ARTICLE_ERROR = 15;
	public static final int TYPE_RENT_ARTICLE_ERROR 	= 16;
	public static final int TYPE_PURCHASE_PACKAGE_ERROR = 17;
	public static final int TYPE_RENT_PACKAGE_ERROR 	= 18;
	public static final int TYPE_BADGE_PUSH 			= 19;
    //전체 이용가 설정값 변경
    public static final int TYPE_ADULT_CONTENT_USAGE_SETTING_CHANGE = 20;
    public static final int TYPE_NICKNAME_CHANGED = 21;
	//로케일 변경
	public static final int TYPE_LOCALE_CHANGED = 22;
    //싱귤러 딥링크 수신
    public static final int TYPE_REQUEST_SINGULAR_DEEPLINK = 23;
    //프로필 변경
    public static final int TYPE_PROFILE_UPDATED = 24;
    public static final int TYPE_SETUP_LOGIN = 28;
    public static final int TYPE_REQUEST_ADJUST_DEEPLINK = 29;    //Adjust 딥링크
	public static final int TYPE_PAYCO_LOGIN_DONE 		= 30;
	public static final int TYPE_PAYCO_LOGIN_FAIL 		= 31;
	public static final int TYPE_PAYCO_LOGIN_CANCEL 	= 32;
	public static final int TYPE_REQUEST_LOGIN_WITH_TOKEN 	= 33;
	public static final int TYPE_REQUEST_MAP_SNS_TOKEN 	= 34;
	public static final int TYPE_REQUEST_MAP_SNS_TOKEN_ERROR 	= 35;
	public static final int TYPE_REQUEST_UNMAP_SNS_TOKEN 	= 36;
	public static final int TYPE_REQUEST_MOVE_TO_MAIN_HOME 	= 37;


	// 요청 타입 값 정의
	public final static int TYPE_REQUEST_HOME 				= 1000;
	public final static int TYPE_REQUEST_DATE 				= 1001;
	public final static int TYPE_REQUEST_RANKING 			= 1002;
	public final static int TYPE_REQUEST_FAVORITE 			= 1003;
	public final static int TYPE_REQUEST_MOVE_TO_TOP 		= 1004;
	public final static int TYPE_REQUEST_BOOKMARK 			= 1005;
	public final static int TYPE_REQUEST_ARTICLE_LIST 		= 1006;
	public final static int TYPE_REQUEST_PACKAGE_LIST 		= 1007;
	public final static int TYPE_REQUEST_ARTICLE_PACKAGE_LIST = 1008;
	public final static int TYPE_REQUEST_UPDATE_ADULT_IMAGE 	= 1009; /**< 성인버젼 로컬 이미지 세팅 */
	public final static int TYPE_REQUEST_CONTENT_VIEWER_ARTICLE_LIST 		= 1011;     /** 다음 웹툰 리스트 업데이트 */
	public final static int TYPE_REQUEST_UPDATE_RECOMMEND_APP 	= 1012; /**< 추천앱 업데이트 */
	public final static int TYPE_REQUEST_HISTORY 			= 1013;
	public final static int TYPE_REQUEST_ARTICLE_LIST_BUY 	= 1014; /**< 개별 구매를 위한 아티클 선택 화면 열기*/
	public final static int TYPE_REQUEST_ARTICLE_PACKAGE_LIST_BUY 	= 1015; /**< 패키지 구매를 위한 아티클 선택 화면 열기 */
	public final static int TYPE_REQUEST_UPDATE_BOOKMARK 			= 1016; /**< 북마크 목록을 업데이트 한다. */
	public final static int TYPE_REQUEST_UPDATE_FAVORITE 			= 1017; /**< 애정 목록을 업데이트 한다. */
	public final static int TYPE_REQUEST_UPDATE_LAST_READ_CHAPTER 	= 1018; /**< 마지막으로 읽은 화 아티클을 업데이트 한다. */
	public final static int TYPE_REQUEST_ARTICLE_LIST_BUY_ERROR 	= 1019; /**< 개별 구매 오류 */
	public final static int TYPE_REQUEST_ARTICLE_PACKAGE_LIST_BUY_ERROR 	= 1020; /**< 패키지 구매 오류 */
	public final static int TYPE_REQUEST_CLEAR_NEW_SEARCH_RESULT_LIST 	= 1022;    /**< 새로운 검색 결과를 요청하기 위해서 이전 리스트를 초기화 */
	public final static int TYPE_REQUEST_CONTENT_VIEWER_RENT_USING_TICKET 			= 1023;     /** 뷰어에서 대여권으로 대여 요청 */
	public final static int TYPE_REQUEST_SALE_EVENT_ITEM_PURCHASE	= 1024;
	public static final int TYPE_REQUEST_USER_TAG_LIST 				= 1025;	/** <c> 유저의 태그 정보를 서버 요청 한다. </c> */



	public static final int TYPE_FINISH_ACTIVITY 				= 50;
	public static final int TYPE_FINISH_ACTIVITY_EXCEPT_MAIN_HOME = 51;
	public static final int TYPE_FINISH_MYHOME_ACTIVITY 		= 52;
	public static final int TYPE_FINISH_MYHOME_SUB_ACTIVITY 	= 53;
	public static final int TYPE_FINISH_ARTICLE_LIST_ACTIVITY 	= 54;
	public static final int TYPE_FINISH_SUB_HOME_ACTIVITY 		= 55;
	public static final int TYPE_FINISH_SIMPLE_LIST_ACTIVITY 	= 56;
	public static final int TYPE_FINISH_CONTENT_VIEWER_ACTIVITY 	= 57;
	public static final int TYPE_FINISH_COIN_ACTIVITY 				= 58;
	public static final int TYPE_FINISH_COIN_HISTORY_ACTIVITY		= 59;
	public static final int TYPE_FINISH_FIXED_CHARGE_ACTIVITY		= 60;

	public static final int TYPE_UPDATE_BANNER_CONTAINER 		= 300;


	public static final int TYPE_CONTENT_LIST_REFRESH 			= 200;
	public static final int TYPE_COUPON_REGISTER 				= 100;
	public static final int TYPE_PARNETSHIP_INFO 				= 400;
	
	// ////////////////////////////////////////
	// Response Type
	public static final int TYPE_RESPONSE_EVENT_LIST 			= 2000;
	public static final int TYPE_RESPONSE_HOME_RECOMMEND_TITLE 	= 2001;
	public static final int TYPE_RESPONSE_WEBTOON_RECOMMEND_TITLE 	= 2002;
	public static final int TYPE_RESPONSE_VOLUME_RECOMMEND_TITLE 	= 2003;
	public static final int TYPE_RESPONSE_NOVEL_RECOMMEND_TITLE 	= 2004;
	public static final int TYPE_RESPONSE_WEBTOON_RECOMMEND_TITLE_FOR_PAGE 	= 2005;
	public static final int TYPE_RESPONSE_VOLUME_RECOMMEND_TITLE_FOR_PAGE  	= 2006;
	public static final int TYPE_RESPONSE_NOVEL_RECOMMEND_TITLE_FOR_PAGE 	= 2007;
	//추천작
	public static final int TYPE_RESPONSE_TITLE_LIST 			= 2008;
	public static final int TYPE_RESPONSE_WAIT_TO_FREE_TITLE_LIST 				= 2009;
	// 랭킹
	public static final int TYPE_RESPONSE_WEBTOON_RANKING 		= 2010;
	public static final int TYPE_RESPONSE_VOLUME_RANKING 		= 2011;
	public static final int TYPE_RESPONSE_NOVEL_RANKING 		= 2012;
	// 내 정보
	public static final int TYPE_RESPONSE_FAVORITE 				= 2013;	//즐겨찾기
	public static final int TYPE_RESPONSE_HISTORY 				= 2014;	//열람정보
	public static final int TYPE_RESPONSE_PURCHASED 			= 2015;	//구매정보
	public static final int TYPE_RESPONSE_USER_BOOKMARK 		= 2016; //유저 북마크
	public static final int TYPE_RESPONSE_ADD_USER_DEVICE 		= 2017;
	public static final int TYPE_RESPONSE_ARTICLE_LIST 			= 2018;
	public static final int TYPE_RESPONSE_FAVORITE_COUNT 			= 2019;
	//장르
	public static final int TYPE_RESPONSE_WEBTOON_GENRE_TITLE_LIST 	= 2020;
	public static final int TYPE_RESPONSE_VOLUME_GENRE_TITLE_LIST 	= 2021;
	public static final int TYPE_RESPONSE_NOVEL_GENRE_TITLE_LIST 	= 2022;
	//실시간 랭킹
	public static final int TYPE_RESPONSE_WEBTOON_REALTIME_RANKING_LIST 	= 2023;
	public static final int TYPE_RESPONSE_VOLUME_REALTIME_RANKING_LIST 	= 2024;
	public static final int TYPE_RESPONSE_NOVEL_REALTIME_RANKING_LIST 	= 2025;
	public static final int TYPE_RESPONSE_BEST_COMMENT_LIST 		= 2026;
	/**
	 * These three values sit in the low range next to 20 to 37, so new low event types must skip
	 * 25, 26 and 27.
	 */
	public static final int TYPE_RESPONSE_MENU_LIST 				= 25;
	public static final int TYPE_RESPONSE_FOOTER_LIST 			= 26;
	public static final int TYPE_RESPONSE_SNS_LIST 				= 27;

    public static final int TYPE_RESPONSE_WAIT_TO_FREE_ADULT_TITLE_LIST = 2027;
    //서브홈 이벤트 리스트 호출
    public static final int TYPE_RESPONSE_SUBHOME_EVENT_LIST = 2028;

    //웹툰 패키지 리스트 호출
    public static final int TYPE_RESPONSE_WEBTOON_PACKAGE = 2029;
    //단행본 패키지 리스트 호출
    public static final int TYPE_RESPONSE_VOLUME_PACKAGE = 2030;
    //노벨 패키지 리스트 호출
    public static final int TYPE_RESPONSE_NOVEL_PACKAGE = 2031;

    //웹툰 랜덤패키지 리스트 호출
    public static final int TYPE_RESPONSE_WEBTOON_RANDOM_PACKAGE = 2032;
    //단행본 랜덤패키지 리스트 호출
    public static final int TYPE_RESPONSE_VOLUME_RANDOM_PACKAGE= 2033;
    //노벨 랜덤패키지 리스트 호출
    public static final int TYPE_RESPONSE_NOVEL_RANDOM_PACKAGE= 2034;

    //웹툰 변경예정 무료화 리스트 호출
    public static final int TYPE_RESPONSE_WEBTOON_CHANGE_TO_FREE_LIST= 2035;
    //웹툰 전체무료 리스트 호출
    public static final int TYPE_RESPONSE_WEBTOON_TOTAL_FREE_LIST= 2036;
    //단행본 전체무료 리스트 호출
    public static final int TYPE_RESPONSE_VOLUME_TOTAL_FREE_LIST= 2037;
    //노벨 전체무료 리스트 호출
    public static final int TYPE_RESPONSE_NOVEL_TOTAL_FREE_LIST= 2038;

    //웹툰 완결작품 조회
    public static final int TYPE_RESPONSE_WEBTOON_FINISH_TITLE_LIST = 2039;
    //단행본 완결작품 조회
    public static final int TYPE_RESPONSE_VOLUME_FINISH_TITLE_LIST = 2040;
    //노벨 완결작품 조회
    public static final int TYPE_RESPONSE_NOVEL_FINISH_TITLE_LIST = 2041;

    //웹툰 연재중 조회
    public static final int TYPE_RESPONSE_WEBTOON_ON_PUBLISH_TITLE_LIST = 2042;
    //단행본 연재중 조회
    public static final int TYPE_RESPONSE_VOLUME_ON_PUBLISH_TITLE_LIST = 2043;
    //노벨 연재중 조회
    public static final int TYPE_RESPONSE_NOVEL_ON_PUBLISH_TITLE_LIST = 2044;

    //웹툰 신규작 조회
    public static final int TYPE_RESPONSE_WEBTOON_NEW_TITLE_LIST = 2045;
    //단행본 신규작 조회
    public static final int TYPE_RESPONSE_VOLUME_NEW_TITLE_LIST = 2046;
    //노벨 신규작 조회
    public static final int TYPE_RESPONSE_NOVEL_NEW_TITLE_LIST = 2047;

    //유저 상태
    public static final int TYPE_RESPONSE_USER_STATE = 2048;
    //유저가 최근 받은 추천 서비스를 확인하는 API
    public static final int TYPE_RESPONSE_USER_RECOMMEND_SERVICE = 2049;

    //공지사항 읽음여부 확인 API
    public static final int TYPE_RESPONSE_CHECK_NEW_NOTICE = 2050;
    //공지사항 리스트 요청 API
    public static final int TYPE_RESPONSE_NOTICE_LIST = 2051;
	// 새로운 1:1메시지가 왔는지 여부 확인 API
	public static final int TYPE_RESPONSE_CHECK_NEW_MAILBOX = 2052;

	//요일 리스트 조회 API
	public static final int TYPE_RESPONSE_WEBTOON_DAY_OF_WEEK_TITLE_LIST = 2053;
	//아티클 패키지 리스트 API
	public static final int TYPE_RESPONSE_ARTICLE_PACKAGE_LIST = 2054;

	//새로운 이벤트 체크
	public static final int TYPE_RESPONSE_CHECK_NEW_EVENT = 2055;

	//비성인 유저 성인인증 확인
	public static final int TYPE_RESPONSE_CHECK_ADULT_AUTH_STATE = 2056;

	//성인추천작
	public static final int TYPE_RESPONSE_ADULT_TITLE_LIST 			= 2057;
    //전체무료 회차 조회
    public static final int TYPE_RESPONSE_ADULT_TOTAL_FREE_LIST 			= 2058;
    //신작
    public static final int TYPE_RESPONSE_ADULT_NEW_TITLE_LIST 			= 2059;
	//성인코멘트
	public static final int TYPE_RESPONSE_ADULT_BEST_COMMENT_LIST 			= 2060;
	//실시간 인기 작품
	public static final int TYPE_RESPONSE_ADULT_REALTIME_RANKING_LIST 			= 2061;
	//성인 랜덤 패키지
	public static final int TYPE_RESPONSE_ADULT_RANDOM_PACKAGE 			= 2062;
	//성인 추천
	public static final int TYPE_RESPONSE_ADULT_RECOMMEND_TITLE 			= 2063;
	//성인 추천 더보기
	public static final int TYPE_RESPONSE_ADULT_RECOMMEND_TITLE_FOR_PAGE 			= 2064;
    //성인 랭킹
	public static final int TYPE_RESPONSE_ADULT_RANKING 			= 2065;
	//성인 무료작품
	public static final int TYPE_RESPONSE_ADULT_FREE_SERVICE_LIST 			= 2066;
	//성인 단편전환
	public static final int TYPE_RESPONSE_ADULT_CHANGE_TO_FREE_LIST 			= 2067;
	//성인 패키지
	public static final int TYPE_RESPONSE_ADULT_PACKAGE 			= 2068;
	//성인 장르 백그라운드
	public static final int TYPE_RESPONSE_ADULT_GENRE 			= 2069;
	//성인 장르 타이틀 리스트
	public static final int TYPE_RESPONSE_ADULT_GENRE_TITLE_LIST 			= 2070;
	//타이틀 갱신 데이터
	public static final int TYPE_RESPONSE_TITLE_REFRESH 			= 2071;
	//코인 충전
	public static final int TYPE_RESPONSE_COIN_PURCHASE_DATA 			= 2072;
	//아티클 구매
	public static final int TYPE_RESPONSE_ARTICLE_PURCHASE 			= 2073;
	//성인 리스트
	public static final int TYPE_RESPONSE_ADULT_SIMPLE_ARTICLE_LIST 			= 2074;
	//부분유료 베스트셀러
	public static final int TYPE_RESPONSE_PARTIAL_BEST_SELLER 			= 2075;
	//베스트셀러
	public static final int TYPE_RESPONSE_VOLUME_BEST_SELLER_WEEK 			= 2076;
	public static final int TYPE_RESPONSE_VOLUME_BEST_SELLER_MONTH 			= 2077;
	public static final int TYPE_RESPONSE_VOLUME_BEST_SELLER_STEADY 			= 2078;
	public static final int TYPE_RESPONSE_NOVEL_BEST_SELLER_WEEK 			= 2079;
	public static final int TYPE_RESPONSE_NOVEL_BEST_SELLER_MONTH 			= 2080;
	public static final int TYPE_RESPONSE_NOVEL_BEST_SELLER_STEADY 			= 2081;
	public static final int TYPE_RESPONSE_MAIN_HOME_EVENT_LIST 			= 2082;
	public static final int TYPE_RESPONSE_BOOKMARK_COUNT 			= 2083;
	public static final int TYPE_RESPONSE_SINGLE_GENRE_TITLE_LIST 			= 2084;
	public static final int TYPE_RESPONSE_ADULT_SINGLE_GENRE_TITLE_LIST 			= 2085;

	//결제 구매 콘텐츠 다운로드
	public static final int TYPE_RESPONSE_CONTENT_DOWNLOAD_DATA 			= 2086;
	public static final int TYPE_RESPONSE_CONTENT_DOWNLOAD_LIST 			= 2087;
	//추천 태그 리스트
	public static final int TYPE_RESPONSE_SEARCH_RECOMMEND_LIST 			= 2088;
	//콘텐츠 추천
	public static final int TYPE_RESPONSE_UPDATE_RECOMMEND_DETAIL 			= 2089;
	//이벤트 추천 리스트
	public static final int TYPE_RESPONSE_EVENT_RECOMMEND_LIST 			= 2097;
	//콘텐츠 추천 이벤트
	public static final int TYPE_RESPONSE_UPDATE_EVENT_RECOMMEND_DETAIL 			= 2098;
    //북마크 업데이트
    public static final int TYPE_RESPONSE_UPDATE_BOOKMARK 			= 2090;
    //마지막으로 읽은 아티클 업데이트
    public static final int TYPE_RESPONSE_UPDATE_LAST_READ_CHAPTER 			= 2091;
    //성인 장르 현재 보기 단품 수
    public static final int TYPE_RESPONSE_ADULT_GENRE_TITLE_COUNT			= 2092;
    //성인 현재 보기 단품 수
    public static final int TYPE_RESPONSE_ADULT_FREE_SERVICE_COUNT			= 2093;
	//성인 무료작품
	public static final int TYPE_RESPONSE_ADULT_FREE_SERVICE_RANDOM_LIST			= 2094;
	//데이터 업데이트
	public static final int TYPE_RESPONSE_UPDATE			= 2095;
	//이벤트 랭킹 리스트
	public static final int TYPE_RESPONSE_FIXED_CHARGE_RANKING_LIST			= 2096;

    //무비
    public static final int TYPE_RESPONSE_MOVIE_NEW_TITLE_LIST			= 2300;
    public static final int TYPE_RESPONSE_MOVIE_PACKAGE			= 2301;
    public static final int TYPE_RESPONSE_MOVIE_RECOMMEND_TITLE_FOR_PAGE			= 2302;
    public static final int TYPE_RESPONSE_MOVIE_RECOMMEND_TITLE			= 2303;
    public static final int TYPE_RESPONSE_MOVIE_RANKING			= 2304;
    //장르
    public static final int TYPE_RESPONSE_MOVIE_GENRE_TITLE_LIST			= 2305;
    //실시간 랭킹
    public static final int TYPE_RESPONSE_MOVIE_REALTIME_RANKING_LIST			= 2307;
    //전체무료 회차 조회
    public static final int TYPE_RESPONSE_MOVIE_TOTAL_FREE_LIST			= 2306;
    //완결작품 조회
    public static final int TYPE_RESPONSE_MOVIE_FINISH_TITLE_LIST			= 2310;
    //연재중 조회
    public static final int TYPE_RESPONSE_MOVIE_ON_PUBLISH_TITLE_LIST			= 2311;
    //베스트셀러 조회
    public static final int TYPE_RESPONSE_MOVIE_BEST_SELLER_WEEK			= 2312;
    public static final int TYPE_RESPONSE_MOVIE_BEST_SELLER_MONTH			= 2313;
    public static final int TYPE_RESPONSE_MOVIE_BEST_SELLER_STEADY			= 2314;
    //랜덤 패키지
    public static final int TYPE_RESPONSE_MOVIE_RANDOM_PACKAGE			= 2309;

    //비디오
    public static final int TYPE_RESPONSE_VIDEO_NEW_TITLE_LIST			= 2200;
    public static final int TYPE_RESPONSE_VIDEO_PACKAGE			= 2201;
    public static final int TYPE_RESPONSE_VIDEO_RECOMMEND_TITLE_FOR_PAGE			= 2202;
    public static final int TYPE_RESPONSE_VIDEO_RECOMMEND_TITLE			= 2203;
    public static final int TYPE_RESPONSE_VIDEO_RANKING			= 2204;
    //장르
    public static final int TYPE_RESPONSE_VIDEO_GENRE_TITLE_LIST			= 2205;
    //실시간 랭킹
    public static final int TYPE_RESPONSE_VIDEO_REALTIME_RANKING_LIST			= 2207;
    //전체무료 회차 조회
    public static final int TYPE_RESPONSE_VIDEO_TOTAL_FREE_LIST			= 2206;
    //완결작품 조회
    public static final int TYPE_RESPONSE_VIDEO_FINISH_TITLE_LIST			= 2210;
    //연재중 조회
    public static final int TYPE_RESPONSE_VIDEO_ON_PUBLISH_TITLE_LIST			= 2211;
    //베스트셀러 조회
    public static final int TYPE_RESPONSE_VIDEO_BEST_SELLER_WEEK			= 2212;
    public static final int TYPE_RESPONSE_VIDEO_BEST_SELLER_MONTH			= 2213;
    public static final int TYPE_RESPONSE_VIDEO_BEST_SELLER_STEADY			= 2214;
    //랜덤 패키지
    public static final int TYPE_RESPONSE_VIDEO_RANDOM_PACKAGE			= 2209;



    //이벤트 정기 결제 아이템 리스트
    public static final int TYPE_RESPONSE_FIXED_CHARGE_EVENT_LIST			= 2147;
	//이벤트 정기 결제 카테고리 리스트
    public static final int TYPE_RESPONSE_FIXED_CHARGE_GENRE			= 2099;
	//이벤트 정기 결제 카테고리 타이틀 리스트
    public static final int TYPE_RESPONSE_FIXED_CHARGE_GENRE_TITLE_LIST			= 2100;
	//이벤트 정기 결제 상품 리스트
    public static final int TYPE_RESPONSE_FIXED_CHARGE_PRODUCT_LIST			= 2101;
	//이벤트 정기 결제 가격 목록 조회
    public static final int TYPE_RESPONSE_FIXED_CHARGE_PRICE_LIST			= 2102;
	//이벤트 정기 결제 메뉴 조회
    public static final int TYPE_RESPONSE_FIXED_CHARGE_MENU_DATA			= 2103;
	//이벤트 정기 결제 아이템 구매
    public static final int TYPE_RESPONSE_FIXED_CHARGE_ITEM_PURCHASE			= 2104;
	//이벤트 정기 결제 구매 데이터 업데이트
    public static final int TYPE_RESPONSE_FIXED_CHARGE_ITEM_UPDATE			= 2105;
	//이벤트 정기 결제 장르 정보
    public static final int TYPE_RESPONSE_FIXED_CHARGE_SINGLE_GENRE_TITLE_LIST			= 2106;
	//이벤트 정기 결제 추천 작품
    public static final int TYPE_RESPONSE_FIXED_CHARGE_RECOMMEND_GENRE_TITLE_LIST			= 2107;
	//대여권 결과 업데이트
	public static final int TYPE_RESPONSE_RENTAL_TICKET_UPDATE			= 2109;
	//구매 작품 개수 받아오기
	public static final int TYPE_RESPONSE_PURCHASED_COUNT			= 2110;
	//최근 열람 작품 개수 받아오기
	public static final int TYPE_RESPONSE_HISTORY_COUNT			= 2111;
	//이벤트 실시간 인기 작품
	public static final int TYPE_RESPONSE_FIXED_CHARGE_RANKING_FOR_PAGE			= 2112;
    //업데이트 개수
    public static final int TYPE_RESPONSE_UPDATE_COUNT			= 2113;
	//뷰어 아티클 리스트 업데이트
	public static final int TYPE_RESPONSE_UPDATE_VIEWER_ARTICLE_LIST			= 2114;
	//니나노 팝업
	public static final int TYPE_RESPONSE_NINANO_POPUP			= 2115;
	//니나노 제공 정보
	public static final int TYPE_RESPONSE_NINANO_PROVIDE_INFO			= 2116;
    //추천 연관서버
    public static final int TYPE_RESPONSE_SERVER_RECOMMEND_TITLE_LIST			= 2117;
	//더보기 펼치기
	public static final int TYPE_RESPONSE_SERVER_RECOMMEND_TITLE_MORE_LIST		= 2118;
	//새로운 검색어 리스트
	public static final int TYPE_RESPONSE_NEW_SEARCH_RESULT_LIST		= 2119;
	//새로운 검색어 리스트 카테고리
	public static final int TYPE_RESPONSE_CATEGORY_LIST		= 2121;
	//검색어 교정 문자열
	public static final int TYPE_RESPONSE_NEW_SEARCH_CORRECTION_STRING		= 2120;
	//성인 신작 페이지 요청
	public static final int TYPE_RESPONSE_ADULT_NEW_TITLE_FOR_PAGE		= 2122;
	//연재주기 변경예정 무료화 리스트 호출
	public static final int TYPE_RESPONSE_WEBTOON_PERIOD_FREE_LIST= 2123;
	//이벤트 정기 결제 자동 결제 아이템 구매
	public static final int TYPE_RESPONSE_FIXED_CHARGE_AUTO_PAYMENT_ITEM_PURCHASE=	2124;
	//선물함 새로운 선물 확인
	public static final int TYPE_RESPONSE_CHECK_NEW_GIFT=	2125;
	//선물 목록 받기.
	public static final int TYPE_RESPONSE_GIFT_LIST=	2126;
	//북마크 정보 갱신용 타이틀 데이터
	public static final int TYPE_RESPONSE_BOOKMARK_TITLE_DATA=	2127;
	//열람 정보 갱신용 타이틀 데이터
	public static final int TYPE_RESPONSE_VIEWER_TITLE_DATA=	2128;
	//성인 추천작 카테고리
	public static final int TYPE_RESPONSE_ADULT_RECOMMEND_CATEGORY_LIST_BY_CONTENT=	2129;
	//성인 신작 전체 리스트 카운트
	public static final int TYPE_RESPONSE_ADULT_NEW_COUNT=	2130;
	//추천작 현재 페이지 다음 대기 카운트
	public static final int TYPE_RESPONSE_WAIT_TO_FREE_COUNT=	2131;




	//메인홈 만화 실시간 차트 리스트
	public static final int TYPE_RESPONSE_MAIN_HOME_REALTIME_RANKING_LIST=	2132;
	//세일 이벤트 구매
	public static final int TYPE_RESPONSE_SALE_EVENT_PURCHASE=	2133;
	//데이터 세팅
	public static final int TYPE_RESPONSE_ARTICLE_LIST_DATA_SET =	2134;
	//메인홈 추천작품
	public static final int TYPE_RESPONSE_HOME_WAIT_TO_FREE_TITLE_LIST =	2135;
	//전체 회차 카운트
	public static final int TYPE_RESPONSE_TOTAL_FREE_COUNT =	2136;
	//추천 상세 타이틀 리스트
	public static final int TYPE_RESPONSE_RECOMMEND_DETAIL_TITLE_LIST =	2137;
	//푸시 알림 리스트 및 카운트
	public static final int TYPE_RESPONSE_PUSH_LIST =	2138;
	//충전 구매 제한
	public static final int TYPE_RESPONSE_PURCHASE_LIMIT_POPUP =	2139;
	//코인 충전 팝업 멘트
	public static final int TYPE_RESPONSE_EVENT_COIN_POPUP =	2140;
	//미션 상태
	public static final int TYPE_RESPONSE_MISSION_STATUS =	2141;
	//단일 타이틀
	public static final int TYPE_RESPONSE_SINGLE_TITLE =	2142;
	//태그정보 리스트
	public static final int TYPE_RESPONSE_SIMPLE_TAG_LIST =	2143;
	//유저 태그 리스트
	public static final int TYPE_RESPONSE_USER_TAG_LIST =	2144;
	//태그
	public static final int TYPE_RESPONSE_TITLE_WITH_TAG_LIST =	2145;
	//성인 태그
	public static final int TYPE_RESPONSE_ADULT_TITLE_WITH_TAG_LIST =	2146;
	//유저의 인증 상태 요청
	public static final int TYPE_RESPONSE_CHECK_AUTH_STATE =	2148;




    ///////////////////////////////////////////////////
	//아동도서 관련 API
	///////////////////////////////////////////////////

	//전체무료 회차 조회
	public static final int TYPE_RESPONSE_KIDS_TOTAL_FREE_LIST 			= 2400;
	//신작
	public static final int TYPE_RESPONSE_KIDS_NEW_TITLE_LIST 			= 2401;
	//실시간 인기 작품
	public static final int TYPE_RESPONSE_KIDS_REALTIME_RANKING_LIST 			= 2402;
	public static final int TYPE_RESPONSE_KIDS_BEST_COMMENT_LIST 			= 2403;
	//랜덤 패키지
	public static final int TYPE_RESPONSE_KIDS_RANDOM_PACKAGE 			= 2404;
	//신작 전체 리스트 카운트
	public static final int TYPE_RESPONSE_KIDS_NEW_COUNT=	2405;
	//추천
	public static final int TYPE_RESPONSE_KIDS_RECOMMEND_TITLE 			= 2406;
	//추천 더보기
	public static final int TYPE_RESPONSE_KIDS_RECOMMEND_TITLE_FOR_PAGE 			= 2407;
	//패키지
	public static final int TYPE_RESPONSE_KIDS_PACKAGE 			= 2408;
	//장르 타이틀 리스트
	public static final int TYPE_RESPONSE_KIDS_GENRE_TITLE_LIST 			= 2409;
	//장르 현재 보기 단품 수
	public static final int TYPE_RESPONSE_KIDS_GENRE_TITLE_COUNT= 2410;
	//단일 장르 타이틀 리스트
	public static final int TYPE_RESPONSE_KIDS_SINGLE_GENRE_TITLE_LIST 			= 2411;
	//랭킹
	public static final int TYPE_RESPONSE_KIDS_RANKING 			= 2412;
	//현재 보기 단품 수
	public static final int TYPE_RESPONSE_KIDS_FREE_SERVICE_COUNT= 2413;
	//무료작품
	public static final int TYPE_RESPONSE_KIDS_FREE_SERVICE_LIST 			= 2414;
    public static final int TYPE_RESPONSE_WAIT_TO_FREE_KIDS_TITLE_LIST = 2415;
	//무료작품 랜덤
	public static final int TYPE_RESPONSE_KIDS_FREE_SERVICE_RANDOM_LIST 			= 2416;
	//신작 페이지 요청
	public static final int TYPE_RESPONSE_KIDS_NEW_TITLE_FOR_PAGE 			= 2417;
	//추천작 카테고리
	public static final int TYPE_RESPONSE_KIDS_RECOMMEND_CATEGORY_LIST_BY_CONTENT =			2418;

	/**
	 * Keyed by reserve ID. An ID has a pending sequence only while it is present in reserveCounts.
	 */
	private HashMap<Integer, Integer> reserveCounts = new HashMap<>();
	private HashMap<Integer, ArrayList<Object>> reservedData = new HashMap<>();

	/**
	 * A mutable event payload. Constructors leave the fields they don't take at their defaults:
	 * type 0, and dataList or optionList or data set to null. As an inner class, it needs an
	 * EventManager instance to construct.
	 */
	public class EventData {
		public float value = 0;
		public int type = 0;
		public String msg = "";
		public JsonModel data = null;
		public ArrayList<JsonModel> dataList = null;
		public ArrayList<Object> optionList = null;

		public EventData(float value, String msg) {
			this.value = value;
			this.msg = msg;
			this.data = null;
		}

		public EventData(float value, String msg, JsonModel data) {
			this.value = value;
			this.msg = msg;
			this.data = data;
		}

		public EventData(float value, String msg, ArrayList<JsonModel> dataList) {
			this.value = value;
			this.msg = msg;
			this.dataList = dataList;
		}

		public EventData(float value, String msg, ArrayList<JsonModel> dataList, ArrayList<Object> optionList) {
			this.value = value;
			this.msg = msg;
			this.dataList = dataList;
			this.optionList = optionList;
		}
	}

	/**
	 * sederId is the value the event was dispatched under, the same key the listener registered
	 * with.
	 */
	public interface EventListener {
		public void onEvent(int sederId, EventData data);
	}

	/**
	 * Keyed by event type, with each list in registration order. A type's list stays in the map
	 * after its last listener is removed, so lookups return an empty list rather than null.
	 */
	private HashMap<Integer, LinkedList<EventListener>> listenersByType = new HashMap<Integer, LinkedList<EventListener>>();

	public synchronized void addEventListener(int eventType, EventListener eventListener) {
		// Keys are compared with equals, so a freshly boxed Integer finds the entry stored under
		// an earlier boxed value.
		Integer key = new Integer(eventType);
		LinkedList<EventListener> listeners = listenersByType.get(key);
		if (listeners == null) {
			listeners = new LinkedList<EventListener>();
			listenersByType.put(key, listeners);
		}

		// Removing first keeps at most one entry per listener instance. Adding a listener that is
		// already registered moves it to the end, so it is called last.
		removeEventListener(eventType, eventListener);
		listeners.offer(eventListener); // 중복 입력을 제거한다.
	}

	public synchronized void removeEventListener(int eventType, EventListener eventListener) {
		LinkedList<EventListener> listeners = listenersByType.get(new Integer(eventType));
		if(listeners != null) {
			for(int i = 0; i < listeners.size(); ++i) {
				// Matching is by reference. Two distinct listener objects that are equal by
				// equals() are both kept and both called.
				if (listeners.get(i) == eventListener) {
					listeners.remove(i);

					// Stopping at the first match is enough because addEventListener never stores
					// the same instance twice.
					break;
				}
			}			
		}
	}
	
	/**
	 * Returns a snapshot with the most recently added listener first. It returns null when the
	 * type was never registered and an empty list when its listeners were all removed. Changes to
	 * the returned list do not affect registration.
	 */
	public synchronized ArrayList<EventListener> getEventListenerPopList(int eventType){
		LinkedList<EventListener> listeners = listenersByType.get(new Integer(eventType));
		
		if(listeners == null) {
			return null;
		}

		ArrayList<EventListener> popList = new ArrayList<EventListener>();
		
		for(int i = listeners.size() - 1; i >= 0 ; --i) {
			popList.add(listeners.get(i));
		}
		
		return popList;
		
	}

	/**
	 * Each convenience overload sets type to the sender ID and then hands off to the synchronized
	 * dispatcher below, which does the locking.
	 */
	public void dispatcher(int sederId) {
		EventData data = new EventData(0, "");
		data.type = sederId;
		dispatcher(sederId, data);
	}

	public void dispatcher(int sederId, float value) {
		EventData data = new EventData(value, "");
		data.type = sederId;
		dispatcher(sederId, data);
	}

	public void dispatcher(int sederId, String msg) {
		EventData data = new EventData(0, msg);
		data.type = sederId;
		dispatcher(sederId, data);
	}

	public void dispatcher(int sederId, JsonModel data) {
		EventData sdata = new EventData(0, "", data);
		sdata.type = sederId;
		dispatcher(sederId, sdata);
	}

	public void dispatcher(int sederId, JsonModel data, float value) {
		EventData sdata = new EventData(value, "", data);
		sdata.type = sederId;
		dispatcher(sederId, sdata);
	}

	public void dispatcher(int sederId, ArrayList<JsonModel> dataList) {
		EventData data = new EventData(0, "", dataList);
		data.type = sederId;
		dispatcher(sederId, data);
	}

	public void dispatcher(int sederId, ArrayList<JsonModel> dataList, ArrayList<Object> optionList) {
		EventData data = new EventData(0, "", dataList, optionList);
		data.type = sederId;
		dispatcher(sederId, data);
	}

	/**
	 * The int value is widened to float, which is exact only up to 2^24. For example, 16777217
	 * arrives as 16777216.0.
	 */
	public void dispatcher(int sederId, int value, JsonModel data) {
		EventData sdata = new EventData(value, "", data);
		sdata.type = sederId;
		dispatcher(sederId, sdata);
	}

	//이벤트 예약 발송
	public void reserveDispatcher(int reserveId, int sederId, int maxCount) {
		reserveDispatcher(reserveId, sederId, maxCount, null);
	}

	// reserveId 별로 호출 횟수와 obj 를 모았다가 maxCount 에 도달하면 sederId 이벤트를 한 번 발송한다.
	public void reserveDispatcher(int reserveId, int sederId, int maxCount, Object obj) {
		// Zero and negative reserve IDs are ignored silently, even when maxCount would have sent
		// the event at once.
		if(reserveId <= 0){
			return;
		}

		//카운트가 1일경우 예약없이 발송
		if(maxCount <= 1){
			ArrayList<Object> reserves = new ArrayList<Object>();
			if(obj != null) {
				reserves.add(obj);
			}
			// Reserved events always carry a non-null optionList, which may be empty, and a null
			// dataList, so listeners must read the collected objects from optionList.
			EventData data = new EventData(0, "", null, reserves);
			data.type = sederId;
			dispatcher(sederId, data);

			// Also clears any sequence left pending by earlier calls made with a larger maxCount.
			clearReserveDispatcher(reserveId);

		} else if(reserveCounts.containsKey(reserveId)){

			// Unboxes the stored count. The key is present here, so the value is not null.
			int count = reserveCounts.get(reserveId) + 1;

			ArrayList<Object> reserves = reservedData.get(reserveId);

			if(reserves != null && obj != null) {
				reserves.add(obj);
			}

			// The maxCount of the current call is compared, not the one from the first call. If a
			// later call passes a smaller maxCount, the event fires as soon as the running count
			// reaches it, for example count 2 with maxCount 2 after a sequence started with 5.
			if(count >= maxCount){

				// The list holds the objects from every call in this sequence, including this one.
				// The same list object also stays in reservedData until the next sequence replaces
				// it.
				EventData data = new EventData(0, "", null, reserves);
				data.type = sederId;

				dispatcher(sederId, data);

				clearReserveDispatcher(reserveId);

			} else {
				reserveCounts.put(reserveId, new Integer(count));

				reserves = reservedData.get(reserveId);
				reservedData.put(reserveId, reserves);
			}

		} else {

			// The first call of a sequence with maxCount of 2 or more never dispatches; it only
			// starts the count at 1 and the list with obj, if obj is not null.
			reserveCounts.put(reserveId, new Integer(1));

			ArrayList<Object> reserves = new ArrayList<Object>();

			if(obj != null) {
				reserves.add(obj);
			}

			reservedData.put(reserveId, reserves);
		}
	}

	//예약 초기화
	public void clearReserveDispatcher(int reserveId) {
		if(reserveCounts.containsKey(reserveId)){
			// Only the counter is removed; the reservedData entry stays. The next call with this
			// reserveId takes the first-call branch and replaces it with a new list, so a list
			// already handed to listeners is not appended to afterwards.
			reserveCounts.remove(reserveId);
		}
	}

	public synchronized void dispatcher(int sederId, EventData data) {
		
		AppLog.v("dispatch: " + (new Date()).toString());
		
		// A type with no registered listeners returns here. The dispatch timestamp above has
		// already been logged, and the event is dropped rather than queued.
		LinkedList<EventListener> listeners = listenersByType.get(new Integer(sederId));
		
		if(listeners == null) {
			return;			
		}
		
		// The loop walks a copy because the lock is reentrant: a listener that adds or removes
		// listeners from inside onEvent on the same thread would otherwise change the LinkedList
		// being iterated and cause a ConcurrentModificationException. Listeners added during this
		// dispatch are not called until the next one.
		LinkedList<EventListener> clonedList = new LinkedList<EventListener>(listeners); // 리스너 리스트 복제본으로 순환한다.

		for (EventListener listener : clonedList) {
			AppLog.d("eventListener:" + sederId + "," + data.value);
			// Listeners run in registration order on the calling thread, while the manager lock is
			// held, so other threads calling dispatcher, addEventListener or removeEventListener
			// wait until every onEvent returns. An exception thrown by onEvent propagates to the
			// caller, and the listeners after it in the copy are not called.
			listener.onEvent(sederId, data);
		}
	}
}
