package com.pridalio.comico;

import android.content.BroadcastReceiver;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.UserSession2;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps ranking and best-seller state and fills it from API callbacks. Listeners learn of new data
 * through EventManager events.
 */
public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {

    private final ComicoApplication application;
    private final String logTag = ComicoModel.class.getSimpleName();

    private ArrayList<TitleListPage>[][] categoryLists;

    // 성인용 랭킹 데이터
    private RankingListVO[] adultRankingLists;
    /**
     * requestAdultRanking sets this to 6, one for each slot in adultRankingLists. It starts a new
     * round only when this is zero or below.
     */
    private int adultRankingCount;

    // 키즈 랭킹 데이터
    private RankingListVO[] bannerArrayC;
    /**
     * requestKidsRanking sets this to 6, one for each slot in bannerArrayC. It starts a new round
     * only when this is zero or below.
     */
    private int kidsRankingCount;

    private PackageListVO[] packageLists;

    private LinkListVO adultSettings;
    private HashMap<String, Long> timesByKey;

    // 베스트셀러 요청 중 여부 [컨텐츠 타입][옵션]
    private boolean[][] bestSellerLoading;
    /**
     * Best-seller errors other than -4025 remove the entries under keys 1000 to 1006. A -4025
     * error leaves them in place.
     */
    private HashMap<Integer, Long> requestTimes;

    /**
     * This is an inner class, not a static one, so each instance holds a reference to its
     * ComicoModel.
     */
    public class NameCodePair {
        public String name = null;
        public String code = null;

        public NameCodePair(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    /**
     * This is an inner class, not a static one, so it needs an enclosing ComicoModel. The
     * constructor sets every field, so the -1 and null defaults are always overwritten.
     */
    public class TitleListPage {
        public int id = -1;
        public int startIndex = -1;
        public int totalCount = -1;
        public String category = null;
        public ArrayList<TitleVO> list = null;
        public TitleListPage(int id, String category, int startIndex, int totalCount, ArrayList<TitleVO> list) {
            super();
            this.id = id;
            this.startIndex = startIndex;
            this.totalCount = totalCount;
            this.list = list;
            this.category = category;
        }
    };

    /**
     * Sends 15 requests for content type 0. The middle value goes 0, then 2, then 1, and each is
     * paired with the last value 0 to 4. Responses may arrive in any order.
     */
    public void requestWebtoonRanking(boolean force) {

        String token = UserSession2.getToken();
        String userId = UserSession2.getId();

        // The request arguments are (content type, a, b). The callback takes (a, b, content type),
        // so the content type moves to the end.
        ApiRequests.getRankingList(application, token, userId, 0, 0, 0, force, createRankingCallback(0, 0, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 0, 1, force, createRankingCallback(0, 1, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 0, 2, force, createRankingCallback(0, 2, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 0, 3, force, createRankingCallback(0, 3, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 0, 4, force, createRankingCallback(0, 4, 0));

        ApiRequests.getRankingList(application, token, userId, 0, 2, 0, force, createRankingCallback(2, 0, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 2, 1, force, createRankingCallback(2, 1, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 2, 2, force, createRankingCallback(2, 2, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 2, 3, force, createRankingCallback(2, 3, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 2, 4, force, createRankingCallback(2, 4, 0));

        ApiRequests.getRankingList(application, token, userId, 0, 1, 0, force, createRankingCallback(1, 0, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 1, 1, force, createRankingCallback(1, 1, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 1, 2, force, createRankingCallback(1, 2, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 1, 3, force, createRankingCallback(1, 3, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 1, 4, force, createRankingCallback(1, 4, 0));
    }

    /**
     * Sends the same 15-request grid as the webtoon ranking, for content type 1.
     */
    public void requestVolumeRanking(boolean force) {

        String token = UserSession2.getToken();
        String userId = UserSession2.getId();

        ApiRequests.getRankingList(application, token, userId, 1, 0, 0, force, createRankingCallback(0, 0, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 0, 1, force, createRankingCallback(0, 1, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 0, 2, force, createRankingCallback(0, 2, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 0, 3, force, createRankingCallback(0, 3, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 0, 4, force, createRankingCallback(0, 4, 1));

        ApiRequests.getRankingList(application, token, userId, 1, 2, 0, force, createRankingCallback(2, 0, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 2, 1, force, createRankingCallback(2, 1, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 2, 2, force, createRankingCallback(2, 2, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 2, 3, force, createRankingCallback(2, 3, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 2, 4, force, createRankingCallback(2, 4, 1));

        ApiRequests.getRankingList(application, token, userId, 1, 1, 0, force, createRankingCallback(1, 0, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 1, 1, force, createRankingCallback(1, 1, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 1, 2, force, createRankingCallback(1, 2, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 1, 3, force, createRankingCallback(1, 3, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 1, 4, force, createRankingCallback(1, 4, 1));
    }

    /**
     * Sends the same 15-request grid, for content type 2.
     */
    public void requestNovelRanking(boolean force) {

        String token = UserSession2.getToken();
        String userId = UserSession2.getId();

        ApiRequests.getRankingList(application, token, userId, 2, 0, 0, force, createRankingCallback(0, 0, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 0, 1, force, createRankingCallback(0, 1, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 0, 2, force, createRankingCallback(0, 2, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 0, 3, force, createRankingCallback(0, 3, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 0, 4, force, createRankingCallback(0, 4, 2));

        ApiRequests.getRankingList(application, token, userId, 2, 2, 0, force, createRankingCallback(2, 0, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 2, 1, force, createRankingCallback(2, 1, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 2, 2, force, createRankingCallback(2, 2, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 2, 3, force, createRankingCallback(2, 3, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 2, 4, force, createRankingCallback(2, 4, 2));

        ApiRequests.getRankingList(application, token, userId, 2, 1, 0, force, createRankingCallback(1, 0, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 1, 1, force, createRankingCallback(1, 1, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 1, 2, force, createRankingCallback(1, 2, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 1, 3, force, createRankingCallback(1, 3, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 1, 4, force, createRankingCallback(1, 4, 2));
    }

    /**
     * Sends the same 15-request grid, for content type 3.
     */
    public void requestVideoRanking(boolean force) {

        String token = UserSession2.getToken();
        String userId = UserSession2.getId();

        ApiRequests.getRankingList(application, token, userId, 3, 0, 0, force, createRankingCallback(0, 0, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 0, 1, force, createRankingCallback(0, 1, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 0, 2, force, createRankingCallback(0, 2, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 0, 3, force, createRankingCallback(0, 3, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 0, 4, force, createRankingCallback(0, 4, 3));

        ApiRequests.getRankingList(application, token, userId, 3, 2, 0, force, createRankingCallback(2, 0, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 2, 1, force, createRankingCallback(2, 1, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 2, 2, force, createRankingCallback(2, 2, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 2, 3, force, createRankingCallback(2, 3, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 2, 4, force, createRankingCallback(2, 4, 3));

        ApiRequests.getRankingList(application, token, userId, 3, 1, 0, force, createRankingCallback(1, 0, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 1, 1, force, createRankingCallback(1, 1, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 1, 2, force, createRankingCallback(1, 2, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 1, 3, force, createRankingCallback(1, 3, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 1, 4, force, createRankingCallback(1, 4, 3));
    }

    /**
     * Sends the same 15-request grid, for content type 4.
     */
    public void requestMovieRanking(boolean force) {

        String token = UserSession2.getToken();
        String userId = UserSession2.getId();

        ApiRequests.getRankingList(application, token, userId, 4, 0, 0, force, createRankingCallback(0, 0, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 0, 1, force, createRankingCallback(0, 1, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 0, 2, force, createRankingCallback(0, 2, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 0, 3, force, createRankingCallback(0, 3, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 0, 4, force, createRankingCallback(0, 4, 4));

        ApiRequests.getRankingList(application, token, userId, 4, 2, 0, force, createRankingCallback(2, 0, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 2, 1, force, createRankingCallback(2, 1, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 2, 2, force, createRankingCallback(2, 2, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 2, 3, force, createRankingCallback(2, 3, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 2, 4, force, createRankingCallback(2, 4, 4));

        ApiRequests.getRankingList(application, token, userId, 4, 1, 0, force, createRankingCallback(1, 0, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 1, 1, force, createRankingCallback(1, 1, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 1, 2, force, createRankingCallback(1, 2, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 1, 3, force, createRankingCallback(1, 3, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 1, 4, force, createRankingCallback(1, 4, 4));
    }

    // 18금 랭킹
    public void requestAdultRanking(boolean force) {

        // A new round starts only when the count is zero or below. Until then, every call returns
        // at once, even with force set.
        if (adultRankingCount <= 0) {

            // The count is set before any request goes out. A second call made before the
            // responses arrive therefore does nothing.
            adultRankingCount = 6;
            // A new array replaces the old one, so results from the previous round are dropped.
            // Its six slots match the indices 0 to 5 requested below.
            adultRankingLists = new RankingListVO[6];

            String token = UserSession2.getToken();
            String userId = UserSession2.getId();

            // Slot 5 is requested first. Each callback is bound to the slot index of its own
            // request.
            ApiRequests.getAdultRankingList(application, token, userId, 5, force, createAdultRankingCallback(5));
            ApiRequests.getAdultRankingList(application, token, userId, 0, force, createAdultRankingCallback(0));
            ApiRequests.getAdultRankingList(application, token, userId, 1, force, createAdultRankingCallback(1));
            ApiRequests.getAdultRankingList(application, token, userId, 2, force, createAdultRankingCallback(2));
            ApiRequests.getAdultRankingList(application, token, userId, 3, force, createAdultRankingCallback(3));
            ApiRequests.getAdultRankingList(application, token, userId, 4, force, createAdultRankingCallback(4));
        }
    }

    // 키즈 랭킹
    public void requestKidsRanking() {

        // This uses the same guard as the adult ranking. While kidsRankingCount is positive, calls
        // return at once.
        if (kidsRankingCount <= 0) {

            kidsRankingCount = 6;
            // A fresh six-slot array drops the previous round. It matches the indices 0 to 5
            // requested below.
            bannerArrayC = new RankingListVO[6];

            String token = UserSession2.getToken();
            String userId = UserSession2.getId();

            ApiRequests.getKidsRankingList(application, token, userId, 5, createKidsRankingCallback(5));
            ApiRequests.getKidsRankingList(application, token, userId, 0, createKidsRankingCallback(0));
            ApiRequests.getKidsRankingList(application, token, userId, 1, createKidsRankingCallback(1));
            ApiRequests.getKidsRankingList(application, token, userId, 2, createKidsRankingCallback(2));
            ApiRequests.getKidsRankingList(application, token, userId, 3, createKidsRankingCallback(3));
            ApiRequests.getKidsRankingList(application, token, userId, 4, createKidsRankingCallback(4));
        }
    }

    public void requestBestSeller(int contentType, int option) {

        // Indices must lie within bestSellerLoading, or this lookup throws. A slot already marked
        // as loading is skipped, so at most one request per content type and option is in flight.
        if (!bestSellerLoading[contentType][option]) {

            // Content types other than 1 to 4 fall through the switch. No flag is set and no
            // request is made.
            switch (contentType) {

                case 1:
                    // The flag is set before the request goes out. For types 1 and 2 it is cleared
                    // only in the callbacks built for options 0 to 2. Any other option sends
                    // nothing, so the flag stays set.
                    bestSellerLoading[contentType][option] = true;
                    requestVolumeBestSeller(option);
                    break;

                case 2:
                    bestSellerLoading[contentType][option] = true;
                    requestNovelBestSeller(option);
                    break;

                case 3:
                    bestSellerLoading[contentType][option] = true;
                    requestVideoBestSeller(option);
                    break;

                case 4:
                    bestSellerLoading[contentType][option] = true;
                    requestMovieBestSeller(option);
                    break;
            }
        }
    }

    // 부분 베스트셀러 요청
    public void requestPartialBestSeller(final int contentType) {

        // No loading flag guards this method, so each call sends a new request. Event 2075 carries
        // the content type so listeners can tell the calls apart.
        String token = UserSession2.getToken();
        String userId = UserSession2.getId();

        ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {

            @Override
            public void onComplete() {
                EventManager.getInstance().dispatcher(2075, contentType);
            }

            @Override
            public void onError(int code, String message) {
                // The event fires on error as well as on success, so a waiting listener is never
                // left without a reply.
                EventManager.getInstance().dispatcher(2075, contentType);

                // Only -4025 keeps the entry under key 1000. Every other error removes it.
                if (code != -4025) {

                    requestTimes.remove(1000);
                }
            }
        };
        callback.setContentType(contentType);
        callback.setOption(0);

        // The value 9 and "WEEK" are passed through as they stand. The callback is tagged with
        // option 0.
        ApiRequests.getBestSellerPartialList(application, token, userId, contentType, 9, "WEEK", callback);
    }

    // 소장 베스트셀러 요청
    public void requestVolumeBestSeller(int type) {

        String token = UserSession2.getToken();
        String userId = UserSession2.getId();

        // Option 0 asks for WEEK and fires 2076. Option 1 asks for MONTHLY and fires 2077. Option
        // 2 asks for STEADY and fires 2078. Any other option sends no request.
        switch (type) {

            case 0: {

                ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {

                    @Override
                    public void onComplete() {
                        EventManager.getInstance().dispatcher(2076);
                        bestSellerLoading[1][0] = false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        // An empty container is stored before the event fires. Listeners then see
                        // an empty list for this slot instead of whatever was there before.
                        if (code == -4025) {

                            setBestSellerList(1, 0, new TitleContainerVO());
                        }

                        // The event fires and the flag clears on both the error path and the
                        // success path. This lets the slot be requested again.
                        EventManager.getInstance().dispatcher(2076);
                        bestSellerLoading[1][0] = false;
                        // Every error except -4025 removes all six keys from 1001 to 1006,
                        // whichever option failed.
                        if (code != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1006);
                        }
                    }
                };
                callback.setContentType(1);
                callback.setOption(0);

                ApiRequests.getBestSellerList(application, token, userId, 1, "WEEK", callback);
                break;
            }
            case 1: {

                ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {

                    @Override
                    public void onComplete() {
                        EventManager.getInstance().dispatcher(2077);
                        bestSellerLoading[1][1] = false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (code == -4025) {

                            setBestSellerList(1, 1, new TitleContainerVO());
                        }

                        EventManager.getInstance().dispatcher(2077);
                        bestSellerLoading[1][1] = false;
                        if (code != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1006);
                        }
                    }
                };
                callback.setContentType(1);
                callback.setOption(1);

                ApiRequests.getBestSellerList(application, token, userId, 1, "MONTHLY", callback);
                break;
            }
            case 2: {
                ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {
                    @Override
                    public void onComplete() {
                        EventManager.getInstance().dispatcher(2078);
                        bestSellerLoading[1][2] = false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (code == -4025) {

                            setBestSellerList(1, 2, new TitleContainerVO());
                        }

                        EventManager.getInstance().dispatcher(2078);
                        bestSellerLoading[1][2] = false;
                        if (code != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1006);
                        }
                    }
                };
                callback.setContentType(1);
                callback.setOption(2);

                ApiRequests.getBestSellerList(application, token, userId, 1, "STEADY", callback);
                break;
            }
        }
    }

    // 노블 베스트셀러 요청
    public void requestNovelBestSeller(int type) {

        String token = UserSession2.getToken();
        String userId = UserSession2.getId();

        // Option 0 asks for WEEK and fires 2079. Option 1 asks for MONTHLY and fires 2080. Option
        // 2 asks for STEADY and fires 2081. Any other option sends no request.
        switch (type) {

            case 0: {

                ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {

                    @Override
                    public void onComplete() {
                        EventManager.getInstance().dispatcher(2079);
                        bestSellerLoading[2][0] = false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        // This follows the same rule as the volume requests: on -4025 the slot
                        // gets an empty container before the event fires.
                        if (code == -4025) {

                            setBestSellerList(2, 0, new TitleContainerVO());
                        }

                        EventManager.getInstance().dispatcher(2079);
                        bestSellerLoading[2][0] = false;
                        // Every error except -4025 removes all six keys from 1001 to 1006,
                        // whichever option failed.
                        if (code != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1006);
                        }
                    }
                };
                callback.setContentType(2);
                callback.setOption(0);

                ApiRequests.getBestSellerList(application, token, userId, 2, "WEEK", callback);
                break;
            }
            case 1: {
                ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {
                    @Override
                    public void onComplete() {
                        EventManager.getInstance().dispatcher(2080);
                        bestSellerLoading[2][1] = false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (code == -4025) {

                            setBestSellerList(2, 1, new TitleContainerVO());
                        }

                        EventManager.getInstance().dispatcher(2080);
                        bestSellerLoading[2][1] = false;
                        if (code != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1006);
                        }
                    }
                };
                callback.setContentType(2);
                callback.setOption(1);

                ApiRequests.getBestSellerList(application, token, userId, 2, "MONTHLY", callback);
                break;
            }
            case 2: {
                ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {
                    @Override
                    public void onComplete() {
                        EventManager.getInstance().dispatcher(2081);
                        bestSellerLoading[2][2] = false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (code == -4025) {

                            setBestSellerList(2, 2, new TitleContainerVO());
                        }

                        EventManager.getInstance().dispatcher(2081);
                        bestSellerLoading[2][2] = false;
                        if (code != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1006);
                        }
                    }
                };
                callback.setContentType(2);
                callback.setOption(2);

                ApiRequests.getBestSellerList(application, token, userId, 2, "STEADY", callback);
                break;
            }
        }
    }
}
