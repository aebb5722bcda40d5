package com.pridalio.comico.api;

import com.security.mac.url.MACManager;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.R;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;

/**
 * Web server URL Class
 */
public class ServiceUrls {

    /**
     * Each path is a String.format template placed after the API base. Arguments fill the %d and
     * %s placeholders in order, and extra arguments are ignored. For example,
     * ContentList.getUrl(12, 3) gives ".../v2/2016/titles/12/chapters/3/images". %d accepts only
     * integral values such as Integer or Long. A new path containing a literal percent sign must
     * write it as %%.
     */
    public static enum ApiEndpoint {
    	/**
    	 * Webtoon URL
    	 */
        ZipArticleList("v2/2016/titles/%d/chapters/zip"), // series volume list url
        ZipPurchasedArticleList("v2/2016/purchased/titles/%d/chapters/zip"), // purchased list of a series
        UserBookmarkList("v2/2016/chapters/bookmark"), // bookmark list

        ArticlePurchaseCount("v2/titles/%d/chapters/%d/purchased"), // checks purchased volume list
        ContentList("v2/2016/titles/%d/chapters/%d/images"), // series volume page list url
        PurchasedContentList("v2/2016/purchased/titles/%d/chapters/%d/images"), // volume with combined purchased page list

        ResizedContentList("v2/2016/titles/%d/chapters/%d/images/resize"), // resize attached series volume page list url
        ResizedPurchasedContentList("v2/2016/purchased/titles/%d/chapters/%d/images/resize"), // download purchased series with combined volume page list

        VideoContentList("v2/2016/titles/%d/chapters/%d/animation"), // series video video page list url
        PurchasedVideoContentList("v2/2016/purchased/titles/%d/chapters/%d/animation"), // series video purchased video page list url
        VideoPreviewContentList("v2/2016/titles/%d/chapters/%d/animation/preview"), // series video preview video page list url

        TextContentList("v2/2016/titles/%d/chapters/%d/novel/url"), // series volume text page list url
        PurchasedTextContentList("v2/2016/purchased/titles/%d/chapters/%d/novel/url"), // volume with purchased text page list url
        /**
         * The template is a lone placeholder, so the caller's single argument supplies the whole
         * path after the base.
         */
        TextContent("%s"), // content with text
        ContentAnimationMetaData("v2/2016/titles/%d/chapters/%d/effect/json"), // page animation metadata url
        PurchasedContentAnimationMetaData("v2/2016/purchased/titles/%d/chapters/%d/effect/json"), // purchased page animation metadata url
        VoteGood("v2/titles/%d/chapters/%d/like"), // volume good vote url

        MainHomeRecommendList("v2/2016/main/general/recommends/v2"), // Main home recommend list url
        MainHomeAdultRecommendList("v2/2016/main/recommends/v2"), // Main home adult recommend list url

        RecommendList("v2/2016/recommends/v2"), // recommend list url
        /**
         * Takes %s, unlike EventRecommendData under the same "v2/2016/recommend/" prefix, which
         * takes %d. Passing a non-integer to that one throws.
         */
        RecommendTitleList("v2/2016/recommend/%s"), // recommend detail view url
        RecommendListForUser("v2/2016/recommends/user"), // user recommend list url

        /**
         * Same path as CouponRegister, so both constants build the identical URL.
         */
        CouponBanner("v2/coupons"), // coupon banner url

        EventPageList("v2/2016/events/all/v2"), // event series list url

        /**
         * The three placeholders are filled in path order: title, chapter, then comment. For
         * example, (5, 2, 900) gives ".../titles/5/chapters/2/comments/900/block".
         */
        CommentBlock("v2/titles/%d/chapters/%d/comments/%d/block"), // series volume specific reply block url
        RemoveComment("v2/titles/%d/chapters/%d/comments/%d"), // remove series volume specific reply url
        /**
         * Same path as AddComment, so both constants build the identical URL.
         */
        CommentList("v2/titles/%d/chapters/%d/comments"), // series volume reply list url
        GoodComment("v2/titles/%d/chapters/%d/comments/%d/like"), // series volume specific good url
        AddComment("v2/titles/%d/chapters/%d/comments"), // add series volume reply url
        ReportComment("v2/titles/%d/chapters/%d/comments/%d/notify"), // report series volume specific reply url

        RecommendTitle("v2/2016/titles/%d/recommendTop/all/v2"), // top recommended series for a series url

        Favorite("v2/favorites"), // Favorite work check and register/delete url
        FavoriteList("v2/2016/bookshelf/favorites/all/case2/v2"), // Favorite work list url
        FavoriteCount("v2/2016/bookshelf/favorites/contents/count"), // number of favorite works url

        FavoritePush("v2/favorites/alarm"), // favorite push alarm url

        HistoryList("v2/2016/bookshelf/read/all/case2/v2"), // history list url
        HistoryListCount("v2/2016/bookshelf/read/all/contents/count"), // view history quantity url
        DeleteHistory("v2/2016/bookshelf/read"), // deletes view history url

        RankingList("v2/2016/titles/ranking"), // ranking list url
        AdultAllRankingList("v2/2016/titles/adult/allranking"), // all total adult rankings url
        KidsAllRankingList("v2/2016/titles/kids/allranking"), // all kids total rankings url
        SingleTitle("v2/titles/%d"), // specific series information view url
        SinglePurchasedTitle("v2/purchased/titles/%d"), // specific purchased series information url

        ApplicationInfo("v2/application"), // application information url

        /**
         * These four constants share one path and build the identical URL.
         */
        AddUserDevice("v2/devices"), // adds login user's client hardware information url
        GetAllUserDeviceList("v2/devices"), // retrieves all user devices url
        DeleteUserDevice("v2/devices"), // deletes user device url
        UpdateDevicePushToken("v2/devices"), // updates the user's device token value url

        PackageList("v2/2016/packages"), // webtoon package list url
        AdultPackageList("v2/2016/adult/packages"), // webtoon adult package list url
        KidsPackageList("v2/2017/kids/packages"), // webtoon kids package list url
        ArticlePackageList("v2/packages"), // volume package list url
        RandomPakcage("v2/2016/package/random"), // random package url
        AdultRandomPakcage("v2/2016/adult/package/random"), // random adult package url
        KidsRandomPakcage("v2/2016/kids/package/random"), // random kids package url
        Login("v2/loginWithAttendance"),

        PurchasedList("v2/2016/bookshelf/purchased/title/all/case2/v2"), // purchase list url
        PurchasedCount("v2/2016/bookshelf/purchased/contents/count"), // the number of purchases url

        CoinProductList("v2/2017/products"), // coin product list url

        /**
         * Same path as GetUserState, so both constants build the identical URL.
         */
        Register("v2/users"), // user registration url
        Withdraw("v2/users/remove"), // user membership withdrawal url
        CheckNicknameAvailable("v2/nickname"), // checks nickname availability url
        CouponRegister("v2/coupons"), // coupon usage url

        GetUserState("v2/users"), // gets user information url
        GetUserProfile("v2/users/profile"), // get user profile url

        PushRegister("v2/users/config/push"), // push setting update url   
        Nickname("v2/users/nickname"),

        NicknameGeneration("v2/users/nickname/auto"),

        PurchaseContent("v2/coin/purchase"), // series volume purchase url
        PurchaseContentList("v2/2016/coin/purchase/list"), // series volume and purchase url
        CoinPurchaseInfo("v2/coin/history/charge"), // coin purchase history, recharge history url

        RentContentCoin("v2/coin/rent"), // volume rental url
        RentContentListCoin("v2/2016/coin/rent/list"), // series volume and rental url

        RecommendGenreList("v2/2016/genres"), // recommend genre list url
        PurchaseContentUsingRentalTicket("v2/2016/waitfree/rent"), // series volume purchases using a rental ticket url
        AdultRecommendGenreList("v2/2016/adult/genres"), // adult recommend genre list url
        KidsRecommendGenreList("v2/2016/kids/genres"), // kids recommend genre list url
        GenreTitleList("v2/2016/genre/%d/titles/paging"), // specific genre series list url

        EncryptedUserNumber("v2/user/encPaycoId"),

        UserPaycoAuthInfo("v2/user/certification"), // user certification status url
        UserAdultAuthInfo("v2/user/adult/certification"), // user adult certification status url

        SetBookmark("v2/titles/%d/chapters/%d/bookmark/%d"), // adds a bookmark url
        GetBookmark("v2/titles/%d/chapters/%d/bookmark"), // retrieves bookmark information url
        GetBookmarkCount("v2/2016/chapters/bookmark/contents/count"), // the number of bookmark url

        BestSellerList("v2/2016/titles/bestseller"), // week best seller series list url
        RealTimeRankingList("v2/2016/titles/realtime/ranking"), // real-time ranking series list url
        AdultRealTimeRankingList("v2/2016/titles/realtime/adult/totalranking"), // adult real-time ranking url
        KidsRealTimeRankingList("v2/2016/titles/realtime/kids/totalranking"), // kids real-time ranking url
        BestCommentList("v2/2016/bestcomment/titles"), // comment series list url for web toons
        AdultBestCommentList("v2/2016/adult/bestcomment/titles"), // adult comment series list url
        KidsBestCommentList("v2/2016/kids/bestcomment/titles"), // kids comment series list url
        WebtoonChangeToFreeList("v2/2016/freechange/titles/paging"), // list of free series url
        WebtoonTotalFreeList("v2/2016/free/titles/paging"), // free series list url
        WebtoonTotalFreeCount("v2/2016/free/titles/count"), // free total series number url
        PeriodFreeList("v2/2016/freeopen/titles/paging"), // list of website period series url
        AdultPeriodFreeList("v2/2016/freeopen/adult/titles/paging"), // adult period series of url
        KidsPeriodFreeList("v2/2017/freeopen/kids/titles/paging"), // kids period series of url
        WebtoonDayOfWeekTitleList("v2/2016/week/%d/titles/paging"), // daily series of url
        StatusTitleList("v2/2016/finished/titles/paging"), // finished series list url
        NewTitleList("v2/2016/new/titles/paging"), // new series list url
        AdultNewTitleList("v2/2016/adult/new/titles/paging"), // adult new series list url
        KidsNewTitleList("v2/2016/kids/home/new/titles/paging"), // kids new series list url
        AdultNewTitleCount("v2/2016/adult/new/contents/count"), // the number of adult recently added work url
        KidsNewTitleCount("v2/2016/kids/new/contents/count"), // the number of kids recently added work url

    	/**
    	 * more see urls
    	 */
        ManagerComment("v2/moresee/operator/words"), // managers talk url
        RecommendAppList("v2/moresee/recommend/apps"), // recommend application list url
        GiftList("v2/moresee/gift/list"), // gift list url
        ReceiveGift("v2/moresee/gift/%d"), // gift receiving url 
        GiftPopup("v2/moresee/gift/confirm"), // gift pop-up url
        NewNotice("v2/moresee/toast/notice/count"), // the number of new notices url
        NoticeList("v2/moresee/toast/notices/rolling"), // rolling notice list url
        NewEvent("v2/2016/event/isnew/v2"), // whether a new event exists url
        NewGift("v2/moresee/gift/new"), // whether a new gift exists url

        OrderProduct("v2/2017/bill/order"), // order for in-app billing url
        OrderNComplete("v2/bill/iap/orderNcomplete"), // tells the server of a complete purchase url

        SearchRecommend("v2/recommend/searchword"), // search recommendation word url
        UpdateContentHistory("v2/titles/%d/chapters/%d/history"), // recording the read episode url
        SearchTitle("v2/2016/search/titles/v2"), // title search url
        Synopsis("v2/2016/titles/%d/chapters/%d/synopsis"), // synopsis url
        GenreTitleCount("v2/2016/genre/%d/contents/count"), // the number of works for genre url
        AdultPeriodFreeCount("v2/2016/freeopen/adult/contents/count"), // the number of adult period works
        KidsPeriodFreeCount("v2/2016/freeopen/kids/contents/count"), // kids period free works url
        UpdateList("v2/2016/bookshelf/update"), // updated work url
        UpdateListCount("v2/2016/bookshelf/update/contents/count"), // updated work count url

        FixedChargePurchaseInfo("v2/2016/seasonticket/history/purchase/paging"), // fixed charge purchase history url
        FixedChargeRankingList("v2/2016/seasonticket/%d/ranking"), // ranking works for fixed charge package url
        FixedChargeMenuList("v2/2016/seasontickets"), // fixed rate menu url
        FixedChargePriceList("v2/seasonticket/price"), // price list url for fixed charge item purchase using a coin
        FixedChargeItemPurchase("v2/2016/coin/seasonticket/purchase"), // fixed charge item purchase url
        FixedChargeAutoPaymentItemPurchase("v2/auto/bill/order"), // fixed charge item purchase url for auto payment
        FixedChargeAutoPaymentItemCancel("v2/auto/bill/order/cancel"), // fixed charge item cancellation url for auto payment
        FixedChargeAutoPaymentItemPurchaseComplete("v2/auto/bill/order/complete"), // fixed charge item purchase completion url for auto payment
        /**
         * The first argument fills the seasonticket segment and the second the genre segment,
         * matching path order.
         */
        FixedChargeGenreTitleList("v2/2016/seasonticket/%d/genre/%d/titles/paging"), // genre work url for fixed charge package
        FixedChargeRankingForPage("v2/2016/seasonticket/home/ranking"), // package ranking list under the fixed charge page url
        FixedChargeRecommendGenreList("v2/2016/seasonticket/%d/genres"), // recommended genre url for fixed charge
        LastLikeContentType("v2/2016/like/lastcontents"), // user recent good type works url
        CheckNinanoPopup("v2/user/ninano/certification"), // determines whether to display NINANO pop-up url
        CheckProvideInfo("v2/user/ninanopopup"), // check your personal information provisioning history url
        ServerRecommendTitleList("v2/recommends/private"), // user recommended series list url
        ServerRecommendContentTypeOrder("v2/2016/contents/read/order"), // genre preference order url
        WaitToFreeTitleList("v2/2016/waitfree/titles/paging"), // wait for free works url 
        HomeWaitToFreeTitleList("v2/2016/home/waitfree/titles/paging"), // list of free works during the wait families home url
        WaitToFreeTitleCount("v2/2016/waitfree/titles/count"), // the number of free works to wait for families url
        RentalTicketInfo("v2/2016/titles/%d/chapters/waitfree"), // rental ticket information url
        ReceiveGiftOnTitle("v2/2016/titles/%d/gift"), // receiving gift url
        EventByContentType("v2/2016/submenu/events"), // list of events by type contents url
        EventRecommendData("v2/2016/recommend/%d"), // event recommended series information url
        RandomEventData("v2/2016/events/random"), // random event information url
        AdultWaitToFreeCount("v2/2016/adult/waitfree/contents/count"), // number of works to wait for families url
        KidsWaitToFreeCount("v2/2016/kids/waitfree/contents/count"), // kids waiting for families the number of works url

    	/**
    	 * Partnership /
    	 */
        CheckPartnershipAvailable("v2/partnership/products/%s/valid"), // checks whether the partnership product is valid url
        PartnershipInfo("v2/partnership/products/%s"), // get partnership information url

    	/**
    	 * Promotion /
    	 */
        HangamePopupCheck("v2/promotion/hangame/poker/check"), // promotion check url
        HangamePromotion("v2/promotion/hangame/poker"), // promotion application url

        EventCoinEarningHistory("v2/eventcoin/history"), // event coin acquisition history url
        EventCoinPopup("v2/eventcoin/expire/popup"), // event coin pop-up display url
        PointEarningHistory("v2/point/history/charge"), // check points

    	/**
    	 * Fixed purchase
    	 */
        PurchaseLimitExceedPopup("v2/user/auto/bill/autocancel/popup"),

    	/**
    	 * Announcements (push)
    	 */
        PushList("v2/moresee/push/list"), // notice (push) list url
        NewPushCount("v2/moresee/push/new/count"), // the number of new notices (push) url
        NewPushList("v2/moresee/push/new"), // new notice (push) list url

        RentalTicketCount("v2/user/rentalticket/count"),

        // Rpc
        EmailValidation("v2/rpc/validation/email"), // check email url
        NicknameValidation("v2/rpc/validation/nickname"), // check nickname is taken
        TitleCategoryInfo("v2/2017/titles/%d/categories"), // check title categories
        RegistGuest("v2/rpc/guest/regist"), // guest user registration url
        LoginGuest("v2/rpc/guest/recover"), // recovers guest url
        RegistByEmail("v2/rpc/guest/convert"), // converts the guest account url
        LoginByEmail("v2/rpc/login"), // login url
        RSAKey("v2/rpc/getRSAKey"), // get RSA key url
        RegistBySns("v2/rpc/loginAppToApp"), // register or login by sns url
        RegistProfile("v2/rpc/registerprofile"), // register profile url
        RequestProfile("v2/rpc/snslist"), // profile request url
        CheckToken("v2/rpc/checkToken"), // verify token url
        MappingSns("v2/rpc/mappingAppToApp"), // mapping sns url
        RemoveSns("v2/rpc/removesns"), // remove sns url
        ChangePassword("v2/rpc/modifycredential"), // change Password url
        UpdateProfile("v2/rpc/modifyprofile"), // modify profile url
        ChangeMailSend("v2/rpc/changeMailsend"), // change mail send url
        SimpleLoginBySns("v2/rpc/loginOnlyAppToApp"), // simple login by sns url
        ResetPassword("v2/rpc/passwordreminder"), // reset Password url
        AuthMail("v2/rpc/sendAuthMail"), // authorize mail url
        RegistMail("v2/rpc/sendRegiEmail"), // register mail url
        ChangeMail("v2/rpc/sendMailChange"), // change mail url
        GenerateNickname("v2/rpc/nickname/auto"), // generate nickname url

        Menu("v2/menu"),
        /**
         * Two arguments fill the two segments in order; any object is accepted, since %s uses its
         * string form.
         */
        LinkList("v2/link/%s/%s"),

        /**
         * server driven
         */
        PushResponse("v2/push/check"), // Push message response api

        MissionStatus("v2/user/read/mission"),
        MissionRentalTicketStatus("v2/user/read/rentalticket"),


        TitleWithTag("v2/2016/tag/titles/paging"),
        GetUserTagList("v2/tag/taglist"),
        SetUserTagList("v2/tag/regist"),
        ChangeTagGroupName("v2/tag/groupname"),
        /**
         * The first argument fills the taggroup segment and the second the tag segment.
         */
        DeleteTag("v2/taggroup/%d/tag/%d"),
        DeleteTagGroup("v2/taggroup"),
        TagList("v2/2017/tags"),
        SimpleTagList("v2/2017/simple/tags"),


        MemberCertification("v2/user/certification/all"),
        EventReceiveAgree("v2/user/adAgreement"),
        SnsIdMappingList("v2/user/snsIdMappings"),
        CheckSnsMapping("v2/user/checkMappings"),

        /* point */
        RentContentPoint("v2/point/rent"),
        RentContentListPoint("v2/point/rent/list"),

        /* ad rewards */
        AdGetAccessKeyForOnetimeTicket("v2/ad/nhnace/getAccessKeyForOnetimeTicket"),
        AdStartForOnetimeTicket("v2/ad/nhnace/startForOnetimeTicket"),
        AdFinishForOnetimeTicket("v2/ad/nhnace/finishForOnetimeTicket"),

        AdGetAccessKeyForPoints("v2/ad/nhnace/getAccessKeyForPoints"),
        AdStartForPoints("v2/ad/nhnace/startForPoints"),
        AdFinishForPoints("v2/ad/nhnace/finishForPoints"),

        /* adult checking api */
        AdultContentsUse("v2/user/adultContentsUseYn"),

        PointMissonList("v2/point/mission/status"),

        IntergrationService("v2/integration/service")
        ;


        /**
         * Base plus template with its placeholders still unfilled; it is set only in the
         * constructor.
         */
        private String url;

        /**
         * This runs once per constant, when the enum class is first initialized. The API base URL
         * is read at that moment and stays fixed, so a later change in what ComicoUrls returns is
         * not picked up. The "" + concatenation always yields a String; a null result would become
         * the text "null".
         */
        ApiEndpoint(String path) {
            url = "" + ComicoUrls.getComicoApiUrl(path);
        }

        /**
         * Formats the template with the caller's arguments and, in the release branch, passes the
         * result to MACManager.getEncryptUrl. If that call throws, the error is logged and the
         * plain formatted URL is returned instead, so callers always get a URL back. A formatting
         * error, such as too few arguments or a non-integer for %d, is also caught and logged
         * inside the try. It is then thrown again by the second String.format below, so it still
         * reaches the caller.
         */
        public String getUrl(Object... args) {
            if (AppConfig.BuildType.valueOf("release") == AppConfig.BuildType.release) {
                try {
                    return MACManager.getEncryptUrl(String.format(url, args));
                } catch (Exception e) {
                    AppLog.e("MACManager.getEncryptUrl() : " + e.toString());
                }
            }
            // Reached outside the release branch, or after the release branch threw.
            return String.format(url, args);
        }
    }
    /**
     * Unlike ApiEndpoint, this enum and the ones below join the path to their base once, at class
     * initialization, and return that string unchanged. There is no String.format, so a percent
     * sign is taken literally, and no MACManager step.
     */
    public static enum RecommendUrl {
        RECOMMAND("/data/recommend/products/");

        private String url;

        RecommendUrl(String path) {
            StringBuilder builder = new StringBuilder();
            builder.append(ComicoUrls.getKoostRecommandUrl()).append(path);

            url = builder.toString();

        }

        public String getUrl() {
            return url;
        }

    }

    public static enum FaqUrl {
        FAQ("/comico_ko/faq/list");

        private String url;

        FaqUrl(String path) {
            StringBuilder builder = new StringBuilder();
            builder.append(ComicoUrls.getCsComicoUrl()).append(path);

            url = builder.toString();

        }

        public String getUrl() {
            return url;
        }

    }

    public static enum IdComicoUrl {
        OAUTH_TOKEN_MAPPING("/oauth/token/mapping"),
        OAUTH_TOKEN_LOGIN("/oauth/token/login"),
        ADULT_CERTIFY("/certification/adult/certify"), // user adult authentication url
        CERTIFY("/certification/certify"),

        LOGOUT("/oauth/logout");

        private String url;

        IdComicoUrl(String path) {
            StringBuilder builder = new StringBuilder();
            builder.append(ComicoUrls.getIdComicoUrl()).append(path);

            url = builder.toString();

        }

        public String getUrl() {
            return url;
        }

    }

    public static enum PaycoUrl {
        OAUTH("/oauth2.0/authorize"),
        LOGIN("/login.nhn"),
        MY_INFO("/myinfo.nhn"),
        CERTIFY("/certify.nhn"),
        /**
         * This query string is assembled while PaycoUrl is being initialized. It reads the
         * provider code and a string resource through ComicoApplication.sApplication. If
         * sApplication is still null then, initialization fails with ExceptionInInitializerError.
         * After that, every use of any PaycoUrl constant throws NoClassDefFoundError. The values
         * are inserted as they are, with no URL encoding here, and the locale is fixed to ko_KR.
         */
        CONFIRM_PWD("/auth/confirmPwd.nhn?serviceProviderCode=" + AppConfig.getPaycoOAuthServiceProviderCode() + "&reason=CONFIRM_PWD&treatmentUrl=" + ComicoApplication.sApplication.getString(R.string.comico_payco_password_callback_url) + "&userLocale=ko_KR");

        private String url;

        PaycoUrl(String path) {
            StringBuilder builder = new StringBuilder();
            builder.append(ComicoUrls.getIdPaycoUrl()).append(path);

            url = builder.toString();

        }

        public String getUrl() {
            return url;
        }

    }

    public static enum MilevoUrl {
        /**
         * The query string is part of the fixed path and is returned exactly as written.
         */
        PERSONAL_INFO_USAGE("/personalInfoUsageDetail?titleYN=N&provisionTitleYN=N"),
        BRDIGE("/bridge");

        private String url;

        MilevoUrl(String path) {
            StringBuilder builder = new StringBuilder();
            builder.append(ComicoUrls.getMemberMilevoUrl()).append(path);

            url = builder.toString();

        }

        public String getUrl() {
            return url;
        }

    }

    public static enum ComicoNetUrl {
        SERVICE_TERMS("/m/service?app=y"),
        USER_PRIVACY("/m/privacy?app=y");

        private String url;

        ComicoNetUrl(String path) {
            StringBuilder builder = new StringBuilder();
            builder.append(ComicoUrls.getComicoNetUrl()).append(path);

            url = builder.toString();

        }

        public String getUrl() {
            return url;
        }

    }

    public static enum ComicoKrUrl {
        SERVICE_TERMS("/userAgreement"),
        USER_PRIVACY("/userPrivacy"),
        TEENAGE("/teenage"),
        SKT_PROMOTION("/promotion/skt"),
        PROXY_WEB_LOGIN("/proxy/webLogin");

        private String url;

        ComicoKrUrl(String path) {
            StringBuilder builder = new StringBuilder();
            builder.append(ComicoUrls.getComicoKrUrl()).append(path);

            url = builder.toString();

        }

        public String getUrl() {
            return url;
        }

    }
}
