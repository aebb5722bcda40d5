package com.pridalio.comico.api;

/**
 * Request type identifiers, kept as plain ints. Every field is a compile-time constant, so the
 * values can be used as switch case labels. Constants are grouped by feature rather than sorted by
 * value, and the groups mix decimal and hex. No two constants here share a value, so compare a new
 * one by converted value first. A duplicate would be a compile error in any switch that lists
 * both.
 */
public class ApiRequestTypes {

    /**
     * Zero is taken by TYPE_COMMON; the next lowest value is TYPE_SERVER_STATE at 0x09.
     */
    public static final int TYPE_COMMON = 0x0;

    public static final int TYPE_APPLICATION_INFO = 0x0A;
    /**
     * Listed after 0x0A although it is smaller; 0x09 through 0x0E (9 to 14) form one unbroken run.
     */
    public static final int TYPE_SERVER_STATE = 0x09;    // 서버 상태 조회
    public static final int TYPE_REGISTER = 0x0B;
    public static final int TYPE_WITHDRAW = 0x0C;
    public static final int TYPE_LOGIN = 0x0D;
    public static final int TYPE_LOGOUT = 0x0E;

    // 회원정보관련
    public static final int TYPE_EMAIL_VALIDATION = 0xBB8;       // 이메일 유효성 체크
    /**
     * This block, from 0xBB8 (3000) on the line above to 0xBD4 (3028), starts one past
     * BYPASS_GATEWAY_END_INDEX (2999). The lines are not in hex order. TYPE_AUTH_MAIL (3018 =
     * 0xBCA) and TYPE_POINT_MISSION_LIST (3027 = 0xBD3), written in decimal further down, fill its
     * two open slots, so 3000 to 3028 is fully used.
     */
    public static final int TYPE_REGIST_GUEST = 0xBB9;           // 게스트 회원가입
    public static final int TYPE_LOGIN_GUEST = 0xBBA;            // 게스트 로그인
    public static final int TYPE_REGIST_BY_EMAIL = 0xBBB;        // 이메일로 가입
    public static final int TYPE_LOGIN_BY_EMAIL = 0xBBE;         // 이메일로 로그인
    public static final int TYPE_REGIST_BY_SNS = 0xBC0;          // SNS계정으로 가입
    public static final int TYPE_CHECK_SNS = 0xBC1;    // SNS존재유뮤체크
    public static final int TYPE_MAPPING_SNS = 0xBC2;    // SNS매핑
    public static final int TYPE_REMOVE_SNS = 0xBC3;                   // SNS삭제
    public static final int TYPE_REGIST_PROFILE = 0xBC4;               // 프로필 등록
    public static final int TYPE_UPDATE_PROFILE = 0xBC5;               // 프로필 수정
    public static final int TYPE_CHANGE_MAILSEND = 0xBC6;    // 메일주소변경
    public static final int TYPE_CHANGE_PASSWORD = 0xBC7;    // 패스워드변경
    public static final int TYPE_SIMPLE_LOGIN_BY_SNS = 0xBC8; // sns계정으로 간편 로그인
    public static final int TYPE_CHANGE_MAIL = 0xBCC;                // 메일주소변경
    public static final int TYPE_GENERATE_NICKNAME_BY_NEOID = 0xBCD;   // 닉네임생성
    public static final int TYPE_REGIST_MAIL = 0xBCB;    // 메일주소등록
    public static final int TYPE_RESET_PASSWORD = 0xBC9;            // 비밀번호 재설정
    public static final int TYPE_CHECK_TOKEN = 0xBCF;              // 토큰 유효성 검사
    public static final int TYPE_RSA_KEY = 0xBCE;              // RSA 인증을 위한 key 요청
    public static final int TYPE_SNS_ID_MAPPING_LIST = 0xBD0;        // SNS로 로그인된 neoId 리스트를 획득
    public static final int TYPE_DELETE_SNS_ID_MAPPING_LIST = 0xBD1;     // SNS로 로그인된 neoId 리스트를 삭제
    public static final int TYPE_CHECK_SNS_MAPPING = 0xBD2;          // SNS 매핑 여부 체크
    public static final int TYPE_INTERGRATION_SERVICE = 0xbd4;              // 서비스 통합을 위한 api.
    public static final int TYPE_NICKNAME_VALIDATION = 0xBBD;       // 닉네임 유효성 체크
    public static final int TYPE_PASSWORD_VALIDATION = 0xBBC;       // 비밀번호 유효성 체크
    public static final int TYPE_PROFILE = 0xBBF;                    // 프로필 관련

    /**
     * Decimal 47 is 0x2F; no other constant uses that value.
     */
    public static final int TYPE_CHECK_NICKNAME_AVAILABLE = 47;      // 닉네임 사용 가능 여부 체크
    /**
     * 350 and 351 are 0x15E and 0x15F, well apart from the hex runs around them.
     */
    public static final int TYPE_CHECK_NINANO = 350;
    public static final int TYPE_NINANO_PROVIDE_INFO = 351;

    // EVENT
    public static final int TYPE_EVENT_MAIN_HOME = 53;
    /**
     * 53 and 54 are 0x35 and 0x36. They sit in an unbroken run from 0x33 to 0x44 (51 to 68) that
     * is spread over the event, coin, quest, my-menu, coupon and recommend groups.
     */
    public static final int TYPE_EVENT_PAGE = 54;
    public static final int TYPE_EVENT_RECEIVE_AGREE = 0xb2;
    public static final int TYPE_EVENT_SUB_HOME = 0x63;
    public static final int TYPE_EVENT_FOR_TITLE = 0x62;

    // COIN
    public static final int TYPE_COIN_PRODUCT_LIST = 56;             // 코인 상품 리스트
    /**
     * 0x37 is 55, which places it between TYPE_EVENT_PAGE (54) and TYPE_COIN_PRODUCT_LIST (56)
     * despite the change of base.
     */
    public static final int TYPE_PACKAGE_CONTENT = 0x37;
    /**
     * Decimal 56 to 59 are 0x38 to 0x3B, filling the gap up to TYPE_POINT_INFO at 0x3C.
     */
    public static final int TYPE_COIN_HISTORY = 57;                  // 코인 구매/사용 내역 리스트
    public static final int TYPE_COIN_BUY_CONTENT = 58;              // 코인 구매
    public static final int TYPE_COIN_RENT_CONTENT = 59;             // 코인 소비
    public static final int TYPE_POINT_INFO = 0x3C;                  // 포인트 조회
    public static final int TYPE_RENTAL_TICKET_BUY_CONTENT = 0x3D;   // 대여권 구매
    public static final int TYPE_POINT_RENT_CONTENT = 0x3E;
    public static final int TYPE_COIN_BUY_CONTENT_LIST = 0xAB;       // 코인 구매가능 작품 리스트
    public static final int TYPE_COIN_RENT_CONTENT_LIST = 0xAA;      // 코인 사용가능 작품 리스트
    public static final int TYPE_ARTICLE_PURCHASE_COUNT = 0xAE;      // 아티클 구매 개수

    // 퀘스트
    public static final int TYPE_QUEST_LIST = 0x3F;
    public static final int TYPE_QUEST_STATUS = 0x40;

    // 포인트 레벤트
    public static final int TYPE_PARTNERSHIP_INFO = 0x64;            // 업체 제휴 조회
    public static final int TYPE_EVENT_COIN_EARNING_HISTORY = 0xA9;  // 이벤트 코인 적립/소비 내역조회
    public static final int TYPE_RECEIVE_HANGAME_PROMOTION = 0xA8;
    public static final int TYPE_HANGAME_POPUP = 0xA7;

    //애니메이션 관련
    public static final int TYPE_ANIMATION_CONTENT = 0x48;           // 애니메이션 파일 요청
    public static final int TYPE_ANIMATION_METADATA = 0x49;          // 애니메이션 메타 데이터 요청

    public static final int TYPE_ADULT_FREE_SERVICE_COUNT = 0x9E;    // 성인 모드에서 무료 서비스 받을 수 있는 회차 수
    public static final int TYPE_ADULT_FREE_SERVICE_RANDOM_TITLE = 0x9F; // 성인 모드에서 무료 서비스 받을 수 있는 컨팬츠 리스트


    // 기다리면 무료
    public static final int TYPE_FIXED_CHARGE_CATEGORY_LIST = 0xAD;
    public static final int TYPE_FIXED_CHARGE_GENRE_LIST = 0xA0;                   // 장르 리스트
    /**
     * The fixed-charge types from 0x2BC to 0x2C8 (700 to 712) use every slot in that span. 0xA0
     * above belongs to the separate 0xA0 to 0xB6 run.
     */
    public static final int TYPE_FIXED_CHARGE_GENRE_TITLE_LIST = 0x2BC;            // 기다리면 무료 시즌 성인 작품 장르리스트
    public static final int TYPE_FIXED_CHARGE_PRODUCT_LIST = 0x2BD;                // 무료형 상품리스트 뿌려줄때 필요함.
    public static final int TYPE_FIXED_CHARGE_HISTORY = 0x2BE;                     // 결제 히스토리.
    public static final int TYPE_FIXED_CHARGE_RANKING_LIST = 0x2BF;                // 무료형 랭킹 리스트.
    public static final int TYPE_FIXED_CHARGE_MENU_LIST = 0x2C0;                   // 무료형 메뉴리스트.
    public static final int TYPE_FIXED_CHARGE_PRICE_LIST = 0x2C1;                  // 무료형 가격리스트.
    public static final int TYPE_FIXED_CHARGE_PURCHASE_ITEM = 0x2C2;               // 자동 결제 신청 화면에서 필요함.
    public static final int TYPE_FIXED_CHARGE_GENRE_RECOMMEND_TITLE_LIST = 0x2C3;  // 장르별 추천 작품 리스트.
    public static final int TYPE_FIXED_CHARGE_RANKING_FOR_PAGE = 0x2C4;            // 페이지용 무료형 랭킹 리스트.
    public static final int TYPE_FIXED_CHARGE_PURCHASE_AUTO_PAYMENT_ITEM = 0x2C5;  // 구매한 상품설정.
    public static final int TYPE_FIXED_CHARGE_PURCHASE_AUTO_PAYMENT_ITEM_COMPLETE = 0x2C7; // 구매 상품이 소진되었을때 auto Payment 상태변경.
    public static final int TYPE_FIXED_CHARGE_PRICE_LIST_FOR_TITLE = 0x2C8;        // 무료형 가격리스트.
    public static final int TYPE_FIXED_CHARGE_CANCEL_AUTO_PAYMENT_ITEM = 0x2C6;    // 자동 결제 신청 취소.


    public static final int TYPE_POINT_RENT_ARTICLE = 0xB3;          // 포인트로 글 상세 정보 요청
    public static final int TYPE_POINT_RENT_ARTICLE_LIST = 0xB4;     // 포인트로 글 리스트 요청

    // 성인인증 관련
    public static final int TYPE_ADULT_AUTH_STATE = 0x1FD;           // 성인인증상태 조회
    public static final int TYPE_UPDATE_ADULT_USE = 0xB6;            // 성인 이용 설정 변경
    /**
     * The adult types from 0x258 to 0x268 (600 to 616) use every slot in that span. The other
     * adult values here fall in the lower hex runs shared with non-adult types.
     */
    public static final int TYPE_ADULT_BEST_COMMENT_LIST = 0x25B; // 성인 베스트 댓글 리스트
    public static final int TYPE_ADULT_CATEGORY_LIST_BY_CONTENT = 0xA5;     // 성인 카테고리 리스트
    public static final int TYPE_ADULT_FREE_SERVICE = 0x97;
    public static final int TYPE_ADULT_GENRE_TITLE_LIST = 0x267;            // 장르별 작품 리스트
    public static final int TYPE_ADULT_MOVIE_CHANGE_TO_FREE = 0xf7;         // 최신 동영상 30%할인 -> 무료로 전환
    public static final int TYPE_ADULT_MOVIE_GENRE_TITLE_LIST = 0xe9;       // 장르별 작품 리스트
    public static final int TYPE_ADULT_NEW_TITLE = 0xff;                    // 성인 새로운 작품 리스트
    public static final int TYPE_ADULT_NEW_TITLE_COUNT = 0x100;
    public static final int TYPE_ADULT_NEW_TITLE_FOR_PAGE = 0xfd;
    public static final int TYPE_ADULT_NOVEL_CHANGE_TO_FREE = 0x9b;         // 최신편 30%할인 -> 무료로 전환
    public static final int TYPE_ADULT_NOVEL_GENRE_TITLE_LIST = 0x264;      // 장르별 작품 리스트
    public static final int TYPE_ADULT_NOVEL_TOTAL_FREE = 0x9D;             // 소설을 포함한 전체 무료 작품 리스트
    public static final int TYPE_ADULT_PACKAGE_LIST = 0x261;                // 성인 웹툰/소설 패키지 리스트
    public static final int TYPE_ADULT_RANDOM_PACKAGE = 0x25D;              // 성인 모드 랜덤 무료 패키지 리스트
    public static final int TYPE_ADULT_REALTIME_RANKING_LIST = 0x25C;           // 작품 리얼타임 랭킹 리스트
    public static final int TYPE_ADULT_RECOMMEND_GENRE_LIST_BY_CONTENT = 0x44; // 성인 추천 장르 리스트
    public static final int TYPE_ADULT_RECOMMEND_TITLE = 0x265;             // 성인 서버 개인화 추천 작품 리스트
    public static final int TYPE_ADULT_RECOMMEND_TITLE_FOR_PAGE = 0x266;    // 성인 서버 개인화 추천 작품 리스트 파라메터로 타입받는거
    public static final int TYPE_ADULT_TITLE_ALL_RANKING = 0x268;           // 성인 전체 작품 실시간 랭킹
    public static final int TYPE_ADULT_TITLE_MOVIE_RANKING = 0xEB;          // 성인 실시간 동영상 랭킹 리스트
    public static final int TYPE_ADULT_TITLE_NOVEL = 0x25A;                 // 성인 소설 작품 상세 정보
    public static final int TYPE_ADULT_TITLE_NOVEL_RANKING = 0x260;         // 성인 실시간 소설 랭킹 리스트
    public static final int TYPE_ADULT_TITLE_VIDEO_RANKING = 0x107;         // 성인 실시간 비디오 랭킹 리스트
    public static final int TYPE_ADULT_TITLE_VOLUME = 0x259;                // 성인 웹소설 작품 상세 정보
    public static final int TYPE_ADULT_TITLE_VOLUME_RANKING = 0x25F;        // 성인 실시간 웹소설 랭킹 리스트
    public static final int TYPE_ADULT_TITLE_WEBTOON = 0x258;               // 성인 웹툰 작품 상세 정보
    public static final int TYPE_ADULT_TITLE_WEBTOON_RANKING = 0x25E;       // 성인 실시간 웹툰 랭킹 리스트
    public static final int TYPE_ADULT_TITLE_WITH_TAG = 0x215;              // 성인 태그검색용 타이틀 리스트
    public static final int TYPE_ADULT_VIDEO_CHANGE_TO_FREE = 0x113;        // 최신편 30%할인 -> 무료로 전환
    public static final int TYPE_ADULT_VIDEO_GENRE_TITLE_LIST = 0x110;      // 성인 비디오 장르 타이틀 리스트
    public static final int TYPE_ADULT_VOLUME_CHANGE_TO_FREE = 0x9A;        // 최신편 50%할인 -> 무료로 전환
    public static final int TYPE_ADULT_VOLUME_GENRE_TITLE_LIST = 0x263;     // 장르별 작품 리스트
    public static final int TYPE_ADULT_VOLUME_TOTAL_FREE = 0x9C;            // 볼륨을 포함한 전체 무료 작품 리스트
    public static final int TYPE_ADULT_WAIT_TO_FREE_TITLE_COUNT = 0x121;
    public static final int TYPE_ADULT_WEBTOON_CHANGE_TO_FREE = 0x99;       // 최신편 30%할인 -> 무료로 전환
    public static final int TYPE_ADULT_WEBTOON_GENRE_TITLE_LIST = 0x262;    // 장르별 작품 리스트
    public static final int TYPE_ADULT_WEBTOON_TOTAL_FREE = 0x98;           // 웹툰을 포함한 전체 무료 작품 리스트
    public static final int TYPE_AD_MOVIE = 0xb5;                           // 광고  MOVIE 관련

    // KIDS 관련
    public static final int TYPE_KIDS_PACKAGE_LIST = 0x276;
    /**
     * The KIDS block covers 0x276 (630) to 0x28C (652) with every slot used, so a new KIDS type
     * needs a value outside it.
     */
    public static final int TYPE_KIDS_RANDOM_PACKAGE = 0x281;
    public static final int TYPE_KIDS_REALTIME_RANKING_LIST = 0x279;
    public static final int TYPE_KIDS_NEW_TITLE_COUNT = 0x27C;
    public static final int TYPE_KIDS_TITLE_RANKING = 0x27D;
    public static final int TYPE_KIDS_WAIT_TO_FREE_TITLE_COUNT = 0x27E;
    public static final int TYPE_KIDS_NEW_TITLE = 0x27F;
    public static final int TYPE_KIDS_TOTAL_FREE = 0x280;
    public static final int TYPE_KIDS_RECOMMEND_TITLE = 0x282;
    public static final int TYPE_KIDS_RECOMMEND_TITLE_FOR_PAGE = 0x283;
    public static final int TYPE_KIDS_GENRE_TITLE_LIST = 0x284;
    /**
     * 0x284 + 1 is folded at compile time to 0x285 (645), the slot between
     * TYPE_KIDS_GENRE_TITLE_LIST and TYPE_KIDS_RECOMMEND_GENRE_LIST (0x286). The literal 0x284 is
     * repeated rather than naming TYPE_KIDS_GENRE_TITLE_LIST, so changing that constant leaves
     * this one at 0x285.
     */
    public static final int TYPE_KIDS_GENRE_TITLE_COUNT = 0x284+1;
    public static final int TYPE_KIDS_RECOMMEND_GENRE_LIST = 0x286;
    public static final int TYPE_KIDS_FREE_SERVICE = 0x278;
    public static final int TYPE_KIDS_CATEGORY_LIST_BY_CONTENT = 0x277;
    public static final int TYPE_KIDS_BEST_COMMENT_LIST = 0x27A;
    public static final int TYPE_KIDS_FREE_SERVICE_COUNT = 0x27B;
    public static final int TYPE_KIDS_FREE_SERVICE_RANDOM_TITLE = 0x287;
    public static final int TYPE_KIDS_NEW_TITLE_FOR_PAGE = 0x288;
    public static final int TYPE_KIDS_RECOMMEND_GENRE_LIST_BY_CONTENT = 0x289;
    public static final int TYPE_KIDS_WEBTOON_TOTAL_FREE = 0x28A;
    public static final int TYPE_WAIT_TO_FREE_KIDS_TITLE_LIST = 0x28B;
    public static final int TYPE_KIDS_TOTAL_FREE_TITLE_COUNT = 0x28C;

    public static final int TYPE_WEBTOON_PERIOD_FREE = 0xA6;          // 기한부 무료작품 리스트

    // 베스트 셀러 작품 리스트
    public static final int TYPE_BEST_SELLER_VIDEO = 0x117;           // 인기 비디오 리스트
    public static final int TYPE_BEST_SELLER_VIDEO_PARTIAL = 0x116;   // 최신이 아닌 인기 비디오 리스트

    // 기다리면 무료 작품 리스트
    public static final int TYPE_WAIT_TO_FREE_TITLE_LIST = 0x118;           // 기다리면 무료 작품리스트
    public static final int TYPE_WAIT_TO_FREE_ADULT_TITLE_LIST = 0x119;     // 기다리면 무료 성인 작품리스트
    /**
     * 0x120 is hex (288), directly after TYPE_RANDOM_EVENT_LIST at 0x11F, not decimal 120.
     */
    public static final int TYPE_WAIT_TO_FREE_TITLE_COUNT = 0x120;          // 기다리면 무료 작품 수

    // 런칭 미션
    public static final int TYPE_MISSION_STATUS = 0x129;                // 무료이벤트 상태 값
    public static final int TYPE_MISSION_RENTAL_TICKET_STATUS = 0x12A;  // 대여권 이벤트 상태 값

    // 마이 메뉴
    public static final int TYPE_ARTICLE = 0x41;
    public static final int TYPE_ACTICLE_BOOKMARK = 0x4F;               // 해당 아티클이 북마크 되었는지 확인
    public static final int TYPE_ACTICLE_PACKAGE = 0x50;
    public static final int TYPE_ACTICLE_SALE_EVENT = 0x51;

    // 포스팅 글 타입
    public static final int TYPE_TEXT_CONTENT = 0x47;                          // 포스팅 글 요청
    public static final int TYPE_TEXT_CONTENT_ENCODED = 0x4E;

    public static final int TYPE_VOTEGOOD = 0x4C;                            // 투표하기
    public static final int TYPE_REWARD_CHECK = 0x4D;                        // 빵빵이 상태 체크

    public static final int TYPE_WEBTOON_GENRE_TITLE_LIST = 0x52;   // 웹툰 장르별 작품 리스트
    public static final int TYPE_VOLUME_GENRE_TITLE_LIST = 0x53;    // 볼륨 장르별 작품 리스트
    public static final int TYPE_NOVEL_GENRE_TITLE_LIST = 0x54;     // 소설 장르별 작품 리스트

    public static final int TYPE_WEBTOON_REALTIME_RANKING_LIST = 0x55;  // 웹툰 리얼타임 랭킹 리스트
    public static final int TYPE_VOLUME_REALTIME_RANKING_LIST = 0x56;   // 작품 리얼타임 랭킹 리스트
    public static final int TYPE_NOVEL_REALTIME_RANKING_LIST = 0x57;    // 소설 리얼타임 랭킹 리스트

    public static final int TYPE_CONTENT_DETAIL = 0x4A;              // 글 상세 정보
    public static final int TYPE_CONTENT = 0x46;                     // 웹툰/소설 글 상세 정보
    public static final int TYPE_CONTENT_PURCHASE_INFO = 0x4B;       // 컨텐츠 구매 내역 정보 요청

    public static final int TYPE_BEST_COMMENT_LIST = 0x58;           // 베스트 댓글

    public static final int TYPE_COMMENT = 0x65;                     // 댓글 요청
    public static final int TYPE_COMMENT_ADD = 0x66;                 // 댓글 작성
    public static final int TYPE_COMMENT_DELETE = 0x67;              // 댓글 삭제
    /**
     * 0x1AE and 0x1AF are 430 and 431, well away from the comment requests at 0x65 to 0x67.
     */
    public static final int TYPE_GOOD_COMMENT = 0x1AE;               // 댓글 좋아요
    public static final int TYPE_BAD_COMMENT = 0x1AF;                // 댓글 싫어요

    public static final int TYPE_FAVORITE = 0x68;                    // 찜 요청
    public static final int TYPE_FAVORITE_ADD = 0x69;                // 찜 추가
    public static final int TYPE_FAVORITE_DELETE = 0x6A;             // 찜 삭제
    public static final int TYPE_FAVORITE_COUNT = 0x6b;              // 찜 개수 요청
    public static final int TYPE_FAVORITE_CHECK = 0x86;              // 찜 상태 체크

    public static final int TYPE_PURCHASED = 0xCE;                   // 내 서재 구매작 리스트 요청
    public static final int TYPE_PURCHASED_COUNT = 0x6c;             // 내 서재 구매작 리스트 갯수

    public static final int TYPE_USER_BOOKMARK_LIST = 0x61;              // 사용자 북마크 리스트
    public static final int TYPE_BOOKMARK_GET = 0x78;                    // 북마크 얻어오기
    public static final int TYPE_BOOKMARK_SET = 0x79;                    // 북마크 설정
    public static final int TYPE_BOOKMARK_DELETE = 0x7A;                 // 북마크 삭제
    public static final int TYPE_BOOKMARK_COUNT = 0x6D;                  // 북마크 개수

    public static final int TYPE_LAST_LIKE_CONTENT_TYPE = 0x8a;      // 마지막으로 보던 아티클 타입 요청

    public static final int TYPE_RANKING_TITLE_COUNT = 0x8B;         // 리얼타임 작품 리스트 갯수
    public static final int TYPE_WEBTOON_CHANGE_TO_FREE = 0x8C;      // 최신편 30%할인 -> 무료로 전환
    public static final int TYPE_WEBTOON_FINISH_TITLE_LIST = 0x8D;   // 만화 완결 작품 리스트
    public static final int TYPE_VOLUME_FINISH_TITLE_LIST = 0x8E;    // 만화 완결 작품 리스트
    public static final int TYPE_WEBTOON_ON_PUBLISH_TITLE_LIST = 0x90; // 연재 만화 리스트
    public static final int TYPE_VOLUME_ON_PUBLISH_TITLE_LIST = 0x91; // 연재 만화 리스트
    public static final int TYPE_NOVEL_FINISH_TITLE_LIST = 0x8F;     // 소설 완결 작품 리스트
    public static final int TYPE_WEBTOON_DAY_OF_WEEK_TITLE_LIST = 0x93; // 연재 만화 리스트
    public static final int TYPE_WEBTOON_TOTAL_FREE = 0x94;         // 소설을 포함한 전체 무료 작품 리스트

    public static final int TYPE_UPDATE_HISTORY = 0x87;             // 보던 컨텐츠 업데이트
    public static final int TYPE_HISTORY_COUNT = 0x88;              // 보던 컨텐츠 카운트
    public static final int TYPE_UPDATE_COUNT = 0x89;               // 보던 컨텐츠 카운트 업데이트
    public static final int TYPE_NOVEL_ON_PUBLISH_TITLE_LIST = 0x92; // 연재 소설 리스트
    public static final int TYPE_VOLUME_TOTAL_FREE = 0x95;          // 볼륨을 포함한 전체 무료 작품 리스트
    public static final int TYPE_NOVEL_TOTAL_FREE = 0x96;           // 소설을 포함한 전체 무료 작품 리스트

    // 신규 분류 API
    public static final int TYPE_MOVIE_ON_PUBLISH_TITLE_LIST = 0xF0; // 연재 동영상 리스트
    public static final int TYPE_VIDEO_ON_PUBLISH_TITLE_LIST = 0x10e; // 연재 동영상 리스트
    public static final int TYPE_MOVIE_FINISH_TITLE_LIST = 0xEF;     // 동영상 완결 작품 리스트
    public static final int TYPE_VIDEO_FINISH_TITLE_LIST = 0x10d;    // 동영상 완결 작품 리스트

    public static final int TYPE_MOVIE_NEW_TITLE = 0xe6; // 동영상 새로운 작품
    public static final int TYPE_VIDEO_NEW_TITLE = 0x104; // 동영상 새로운 작품

    public static final int TYPE_MOVIE_PACKAGE_LIST = 0xe7; // 동영상 패키지 리스트
    public static final int TYPE_VIDEO_PACKAGE_LIST = 0x105; // 비디오 패키지 리스트
    public static final int TYPE_MOVIE_REALTIME_RANKING_LIST = 0xEC;  // 작품 리얼타임 랭킹 리스트
    public static final int TYPE_VIDEO_REALTIME_RANKING_LIST = 0x10A;  // 비디오 작품 리얼타임 랭킹 리스트
    public static final int TYPE_TITLE_MOVIE_RANKING = 0xEA;           // 동영상 실시간 랭킹 리스트
    public static final int TYPE_TITLE_VIDEO_RANKING = 0x106;          // 비디오 실시간 랭킹 리스트
    public static final int TYPE_MOVIE_RANDOM_PACKAGE = 0xED;               //성인 모드 랜덤 무료 패키지 리스트
    public static final int TYPE_VIDEO_RANDOM_PACKAGE = 0x10c;               //성인 모드 랜덤 무료 패키지 리스트
    public static final int TYPE_MOVIE_TOTAL_FREE = 0xEE;               //소설을 포함한 전체 무료 작품 리스트
    public static final int TYPE_VIDEO_TOTAL_FREE = 0x109;               //소설을 포함한 전체 무료 작품 리스트
    public static final int TYPE_MOVIE_GENRE_TITLE_LIST = 0xe8;         // 장르별 작품 리스트
    public static final int TYPE_VIDEO_GENRE_TITLE_LIST = 0x108;              // 비디오 장르별 작품 리스트
    public static final int TYPE_MOVIE_RECOMMEND_TITLE = 0xF2;                // 동영상 추천 작품
    public static final int TYPE_MOVIE_RECOMMEND_TITLE_FOR_PAGE = 0xF3;       // 동영상 전용
    public static final int TYPE_VIDEO_RECOMMEND_TITLE = 0x111;               // 비디오 추천 작품
    public static final int TYPE_VIDEO_RECOMMEND_TITLE_FOR_PAGE = 0x112;      // 비디오 전용




    public static final int TYPE_VIDEO_CONTENT = 0x114;               // 비디오뷰에 넣을거 가져오기
    public static final int TYPE_VIDEO_PREVIEW_CONTENT = 0x115;       // 미리보기 가져오기

    public static final int TYPE_VOLUME_NEW_TITLE = 0xfb;   // 볼륨 새로운 작품 리스트
    public static final int TYPE_NOVEL_NEW_TITLE = 0xfc;    // 소설 새로운 작품 리스트

    public static final int TYPE_WEBTOON_NEW_TITLE = 0xfa;   // 웹툰 새로운 작품 리스트
    public static final int TYPE_SINGLE_TITLE = 0xfe;        // 단행본 새로운 작품 리스트

    public static final int TYPE_RECEIVE_GIFT_ON_TITLE = 0x11b; // 타이틀 화면에서 선물 받기
    public static final int TYPE_FOOTER_LINK_LIST = 0x126;

    public static final int TYPE_MANAGER_COMMENT = 0x123;            // 매니저 댓글 가져오기

    //회차 무료화 재판매 관련 이벤트 API
    public static final int TYPE_WEBTOON_RANDOM_PACKAGE = 0x5B;               //성인 모드 랜덤 무료 패키지 리스트
    public static final int TYPE_VOLUME_RANDOM_PACKAGE = 0x5C;               //성인 모드 랜덤 무료 패키지 리스트
    public static final int TYPE_NOVEL_RANDOM_PACKAGE = 0x5D;                // 소설 랜덤 패키지 리스트
    public static final int TYPE_WEBTOON_PACKAGE_LIST = 0x5E;         // 웹툰/소설 패키지 리스트
    public static final int TYPE_VOLUME_PACKAGE_LIST = 0x5F;         // 웹툰/소설 패키지 리스트
    public static final int TYPE_NOVEL_PACKAGE_LIST = 0x60;          // 소설 패키지 리스트


    // 알림 설정 서버 주소
    public static final int TYPE_PUSH_RESPONSE = 0x128;
    public static final int TYPE_MENU_LIST = 0x125;
    public static final int TYPE_RECOMMEND_APP_LIST = 0x124;
    public static final int TYPE_SHARE_SNS_LINK_LIST = 0x127;


    ////////////////////////////////////////////////////////////////////////////////
    // 이벤트 쿠폰관련
    public static final int TYPE_EVENT_LIST_BY_CONTENT_TYPE = 0x11C;
    public static final int TYPE_EVENT_LIST_ALL = 0x11D;
    public static final int TYPE_EVENT_RECOMMEND_LIST = 0x11E;
    public static final int TYPE_RANDOM_EVENT_LIST = 0x11f;


    // 스마트 라우팅
    public static final int TYPE_SERVER_RECOMMEND_TITLE_LIST = 0xa1;
    public static final int TYPE_SERVER_RECOMMEND_TITLE_MORE_LIST = 0xa2;
    public static final int TYPE_SERVER_RECOMMEND_CONTENT_TYPE_ORDER = 0xa3;
    public static final int TYPE_CATEGORY_LIST = 0xa4;


    /**
     * 0xC8 through 0xE0 (200 to 224) form one unbroken run, including TYPE_PURCHASED (0xCE) and
     * the recommend types further down.
     */
    public static final int TYPE_HOME_REC = 0xCC;                   // 홈 추천작품 리스트 요청
    public static final int TYPE_HISTORY = 0xCD;                    // 보던 작품 리스트 요청
    public static final int TYPE_BANNER = 0xC8;                     // 메인 페이지 배너 요청
    public static final int TYPE_NOTICE = 0xC9;                     // 공지사항 요청
    public static final int TYPE_HELP = 0xCA;                       // 도움말 요청
    public static final int TYPE_HOME_BANNER = 0xCB;                // 메인 페이지 배너 요청
    public static final int TYPE_RENTAL_TICKET_INFO = 0x11A;        // 대여권 요청
    public static final int TYPE_BEST_SELLER_VOLUME = 0x82;         // 인기 웹소설 리스트
    public static final int TYPE_BEST_SELLER_VOLUME_PARTIAL = 0x84; // 최신이 아닌 인기 웹소설 리스트
    public static final int TYPE_BEST_SELLER_MOVIE = 0xf5;         // 인기 동영상 리스트
    public static final int TYPE_BEST_SELLER_MOVIE_PARTIAL = 0xf4; // 최신이 아닌 인기 동영상 리스트
    public static final int TYPE_BEST_SELLER_NOVEL = 0x83;          // 인기 소설 리스트
    public static final int TYPE_BEST_SELLER_NOVEL_PARTIAL = 0x85;  // 최신이 아닌  인기 소설 리스트
    /**
     * 0x212 falls in the tag run 0x20C to 0x216, next to TYPE_SET_USER_TAG_LIST and
     * TYPE_DELETE_USER_TAG further down.
     */
    public static final int TYPE_CHANGE_TAG_GROUP_NAME = 0x212;    // 사용자 태그 그룹명 변경

    public static final int TYPE_MAIN_HOME_REALTIME_RANKING_LIST = 0x59;   // 작품 리얼타임 랭킹 리스트

    public static final int TYPE_MAIN_HOME_RECOMMEND_TITLE = 0xD5;  // 메인 홈 추천 작품 가지고 오기
    public static final int TYPE_NOVEL_RECOMMEND_TITLE = 0xD3;      // 소설 추천 작품 가지고 오기
    public static final int TYPE_VOLUME_RECOMMEND_TITLE = 0xD2;     // 볼륨 추천 작품 가지고 오기
    public static final int TYPE_WEBTOON_RECOMMEND_TITLE = 0xD1;    // 웹툰 추천 작품 가지고 오기
    public static final int TYPE_TITLE_RECOMMEND = 0x34;            // 추천 작품 가지고 오기
    public static final int TYPE_TITLE_WEBTOON_RANKING = 0x33;      // 웹툰 랭킹 가지고 오기

    public static final int TYPE_RECOMMEND_TITLE_FOR_USER = 0xD4;   // 추천 작품
    public static final int TYPE_CHANGE_USER_TITLE = 0xCf;   // 사용자 추천 작품 리스트 변경 요청

    public static final int TYPE_COUPON_BANNER = 0xD0;
    public static final int TYPE_COUPON_REGISTER = 0x42;


    public static final int TYPE_RECOMMEND_GENRE_LIST = 0x43;       // 추천 장르리스트
    public static final int TYPE_WEBTOON_RECOMMEND_TITLE_FOR_PAGE = 0xD6;   // 웹툰 전용
    public static final int TYPE_VOLUME_RECOMMEND_TITLE_FOR_PAGE = 0xD7;    // 볼륨 전용
    public static final int TYPE_NOVEL_RECOMMEND_TITLE_FOR_PAGE = 0xD8;     // 소설 전용

    public static final int TYPE_RECOMMEND_TITLE_FOR_TITLE = 0xD9;
    public static final int TYPE_SYNOPSIS_DATA = 0xDD;
    public static final int TYPE_SEARCH_TITLE = 0xDC;                // 제목/작가로 작품 가지고 오기
    public static final int TYPE_SEARCH_RECOMMEND = 0xDB;
    public static final int TYPE_UPDATE = 0xDF;
    public static final int TYPE_RECOMMEND_TITLE_LIST = 0xE0;
    public static final int TYPE_GENRE_TITLE_COUNT = 0xDE;            // 추천 장르별 가져오는수
    public static final int TYPE_DELETE_HISTORY = 0xDA;
    public static final int TYPE_HOME_WAIT_TO_FREE_TITLE_LIST = 0x122;// 홈 기다리면 무료 작품 리스트 요청

    /**
     * 0x7D0 to 0x7D4 are 2000 to 2004. The first equals BYPASS_GATEWAY_START_INDEX, so this group
     * lies inside the bypass range defined at the bottom of the class.
     */
    public static final int TYPE_NEW_SEARCH_AUTO_COMPLETE = 0x7D0;
    public static final int TYPE_NEW_SEARCH_RESULT = 0x7D1;
    public static final int TYPE_SEND_CONTENT_VIEW_LOG = 0x7D2;
    public static final int TYPE_SEND_CONTENT_SEARCH_LOG = 0x7D3;
    public static final int TYPE_SEND_IDENTIFICATION = 0x7D4;

    /**
     * 0x1F4 (500) through 0x216 (534) use every slot, spread over the payco, mail, gift, nickname,
     * push and tag groups.
     */
    public static final int TYPE_PAYCO_AUTH_STATE = 0x1F5;           // 페이코 연동상태 조회
    public static final int TYPE_ENCRYPTED_USERNO = 0x1F4;           // 페이코 인증용 암호화된 wsfuserno 리턴
    public static final int TYPE_PAYCO_ORDER = 0x12C;                // 페이코 서버를 통한 결제 요쳥
    public static final int TYPE_ORDER_COMPLETE = 0x12D;             // 결제 완료
    public static final int TYPE_ORDER_N_COMPLETE = 0x12E;           // 결제 미완료
    public static final int TYPE_PUSH_REGISTER = 0x1F6;              // push_key 등록
    public static final int TYPE_MAILBOX_LIST = 0x1F8;              // 메일함 리스트를 가져온다.
    public static final int TYPE_MAILBOX_DETAIL = 0x1F9;            // 메일 상세 내용을 가져온다.
    public static final int TYPE_CHECK_NEW_MAILBOX = 0x1F7;              // 새 메일 존재 유무 체크
    public static final int TYPE_CHECK_NEW_NOTICE = 0x1FA;              // 공지사항 읽었는지 체크

    public static final int TYPE_NOTICE_LIST = 0x1FB;                // 전체 공지사항 가져오기
    public static final int TYPE_CHECK_NEW_EVENT = 0x1FC;            // 신규이벤트 존재 유무  반환

    // 기프트
    public static final int TYPE_CHECK_NEW_GIFT = 0x1FE;             // 신규 선물 존재 유무
    public static final int TYPE_GIFT_LIST = 0x1ff;                  // 보관함 리스트
    public static final int TYPE_RECEIVE_GIFT = 0x200;               // 메일함에서 선물 받기
    public static final int TYPE_GIFT_POPUP = 0x201;                 // 전체 팝업 있는지
    public static final int TYPE_GENERATE_NICKNAME = 0x202;          // 닉네임 자동생성 서비스
    public static final int TYPE_CHANGE_NICKNAME = 0x203;            // 닉네임 변경
    public static final int TYPE_NEW_PUSH_COUNT = 0x208;            // 알림함 오지 않읇 메세지 카운트

    public static final int TYPE_TITLE_CATEGORY_INFO = 0x20C;        // 카테고리 뿌리기 리스트
    public static final int TYPE_TITLE_WITH_TAG = 0x20D;             // 태그검색용 타이틀 리스트
    public static final int TYPE_RELATIVE_TITLE_WITH_TAG = 0x20E;    // 밑에 태그 메인주제로 작품리스트를 보여주기위해서
    public static final int TYPE_GET_USER_TAG_LIST = 0x20F;          // 유저의 태그리스트 그룹 + 태그 가져오기

    // 기타 TYPE
    public static final int TYPE_CHECK_GIFT_COUNT = 0x207;           // 기프트 확인 갯수
    public static final int TYPE_PUSH_LIST = 0x205;                  // push 리스트
    public static final int TYPE_EVENT_COIN_POPUP = 0x204;           // 팝업이 있는지 확인 for 히스토리
    public static final int TYPE_PURCHASE_LIMIT_EXCEED_POPUP = 0x206;    // 구매제한 초과시 팝업띄우기
    public static final int TYPE_RENTAL_TICKET_COUNT = 0x20b;            // 대여권 갯수
    public static final int TYPE_TITLE_VOLUME_RANKING = 0x209;            // 볼륨 30% 할인 추가된 실시간 랭킹 리스트
    public static final int TYPE_TITLE_NOVEL_RANKING = 0x20A;            // 소설 30% 할인 추가된 실시간 랭킹 리스트

    // TAG 키워드 변경
    public static final int TYPE_SET_USER_TAG_LIST = 0x210; // 사용자 태그리스트 설정하기(그룹 다 포함해서 전송)
    /**
     * Despite the name, this is a request type in the tag run 0x210 to 0x216, not a count or
     * limit.
     */
    public static final int TYPE_MAX_GROUP_NUMBER  = 0x211; // 최대 그룹 갯수
    public static final int TYPE_DELETE_USER_TAG = 0x213;  // 사용자 태그 삭제 (1개 단위)
    public static final int TYPE_DELETE_TAG_GROUP = 0x214; // 사용자 태그 그룹 삭제


    public static final int TYPE_TAG_GROUP_COUNT = 0x216; // 사용자 태그 그룹수


    /**
     * 99998 and 99999 are far above every other type and outside the bypass range.
     */
    public static final int TYPE_USER_GET_PROFILE = 99998;

    public static final int TYPE_USER_GET_STATE = 99999;      // 유저 정보 조회


    /**
     * 900 to 904 are 0x384 to 0x388; no hex constant falls in that span.
     */
    public static final int TYPE_USER_DEVICE_ADD = 900;        // 유저 디바이스 등록
    public static final int TYPE_USER_GET_DEVICES = 901;       // 유저 디바이스 리스트
    public static final int TYPE_USER_DEVICE_DEL = 902;        // 유저 디바이스 삭제
    public static final int TYPE_USER_DEVICE_CHECK = 903;      // 유저 디바이스 확인 : 인증약식 디바이스 리스트
    public static final int TYPE_USER_DEVICE_UPDATE = 904;     // 유저 디바이스 업데이트 : 인증, 비인증 업데이트

    /**
     * 3018 is 0xBCA, the slot between TYPE_RESET_PASSWORD (0xBC9) and TYPE_REGIST_MAIL (0xBCB).
     */
    public static final int TYPE_AUTH_MAIL = 3018; // 이메일주소인증

    /**
     * 2901 lies between BYPASS_GATEWAY_START_INDEX and BYPASS_GATEWAY_END_INDEX, so unlike the
     * nearby 3018 and 3027 it sits in the bypass range.
     */
    public static final int TYPE_KOOST_RECOMMAND = 2901;

    /**
     * 3027 is 0xBD3, the slot between TYPE_CHECK_SNS_MAPPING (0xBD2) and TYPE_INTERGRATION_SERVICE
     * (0xbd4).
     */
    public static final int TYPE_POINT_MISSION_LIST = 3027;

    public static final int TYPE_SIMPLE_TAG_LIST = 0xAC;               // tag 목록 리스트

    public static final int TYPE_MEMBER_CERTIFICATION = 0xB0;          // 회원 인증 상태 정보 반환

    // 회차 무료화
    public static final int TYPE_PARTNERSHIP_AVAILABLE = 0xAf;         // 회차무료를 위한 api.

    ////////////////////////////////////////////////////////////////////////
    // BypassGateway 로 동작하는 Type 범위
    ////////////////////////////////////////////////////////////////////////

    public static final int BYPASS_GATEWAY_START_INDEX = 2000; // 시작
    /**
     * Together with BYPASS_GATEWAY_START_INDEX this bounds 2000 to 2999. The only types in that
     * span are TYPE_NEW_SEARCH_AUTO_COMPLETE through TYPE_SEND_IDENTIFICATION (2000 to 2004) and
     * TYPE_KOOST_RECOMMAND (2901). The member block starts at 0xBB8 (3000), one above this end, so
     * raising it would take in TYPE_EMAIL_VALIDATION.
     */
    public static final int BYPASS_GATEWAY_END_INDEX = 2999;   // 끝



}
