package com.pridalio.comico;

import android.content.BroadcastReceiver;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.ContentDataVO;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.UserSession2;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds title-list state and sends the list requests. Results are stored through the set...
 * methods and announced through EventManager events. Each request family has its own in-flight
 * guard, so repeated calls are dropped while a batch is still out.
 */
public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {
    private final String logTag = ComicoModel.class.getSimpleName();
    private ContentListVO[] contentLists;
    private ArrayList<TitleListPage>[][] titleListPages;
    private ContentDataVO contentData;
    private int pageIndex;
    private int offsetX;
    private int offsetY;
    // request-in-progress flags, indexed by sort mode index
    private boolean[] periodFreeRequesting;
    /**
     * Indexed [sort mode index][free flag: 1 true, 0 false].
     */
    private boolean[][] changeToFreeRequesting;
    private HashMap<Integer, ArrayList<Integer>>[] fixedChargeGenreIds;
    private ArrayList<Integer> fixedChargeRecommendIds;
    private HashMap<Integer, Long> requestTimes;
    private final ComicoApplication application;

    /**
     * The constructor stores its category argument in code.
     */
    public class GenreInfo {
        public int id = -1;
        public String name = null, code = null, iconUrl = null;

        public GenreInfo(int id, String name, String category, String url) {
            this.id = id;
            this.name = name;
            this.code = category;
            this.iconUrl = url;
        }
    }

    public class NameCodePair {
        public String name = null, code = null;

        public NameCodePair(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    /**
     * One fetched slice of a title list. startIndex and totalCount come straight from the
     * response.
     */
    public class TitleListPage {
        public int id = -1, startIndex = -1, totalCount = -1;
        public String category = null;
        public ArrayList<TitleVO> list = null;

        public TitleListPage(int id, String category, int startIndex, int totalCount, ArrayList<TitleVO> list) {
            this.id = id;
            this.startIndex = startIndex;
            this.totalCount = totalCount;
            this.list = list;
            this.category = category;
        }
    }

    ////////////////////////////////////////////////////////////////
    //  Api Request

    public void requestFixedChargeRecommendGenreTitle(int type, boolean homeListByRequest, int sortmode, ArrayList<String> category, ArrayList<Integer> groupId) {
        // Both lists must be non-empty; they are read as parallel lists, index by index.
        if ((groupId != null && groupId.size() > 0) && (category != null && category.size() > 0)) {
            // 固定制画面(おススメ作品)ｼﾞｬﾝﾙ別タイトルリスト
            if (fixedChargeRecommendIds.contains(new Integer(type)) == false) {
                fixedChargeRecommendIds.add(new Integer(type));
                initFixedChargeRecommendGenreData(type, sortmode, groupId, category);

                final int option = sortmode;
                final int requestCount = groupId.size();

                for (int i = 0; i < groupId.size(); i++) {
                    ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                        @Override
                        public void onComplete(JSONObject jo) {
                            int startIndex, totalItemCount;
                            String category = (String) ((Object[]) getObject())[1];
                            int gId = ((Integer) ((Object[]) getObject())[0]).intValue();
                            int contentType = getContentType();

                            if (jo.has("list")) {
                                // optInt gives 0 when the key is missing.
                                startIndex = jo.optInt("startIndex");
                                totalItemCount = jo.optInt("totalItemCount");

                                JSONArray list = jo.optJSONArray("list");
                                JSONObject json;
                                ArrayList<TitleVO> alist = new ArrayList<TitleVO>();

                                if (null != list) {
                                    for (int i = 0; i < list.length(); i++) {
                                        if (null != (json = list.optJSONObject(i))) {
                                            TitleVO vo = new TitleVO(json);
                                            if (null != vo) {
                                                alist.add(vo);
                                            }
                                        }
                                    }
                                }

                                // Here getOption is the sort mode passed in, not the group id.
                                setFixedChargeRecommendGenreData(contentType, gId, category, getOption(), startIndex, totalItemCount, alist);
                            }
                            // Every completion reserves event 2107, passing requestCount, the
                            // number of groups in the batch.
                            EventManager.getInstance().reserveDispatcher(2000 + getContentType(), 2107, requestCount, getContentType());

                            fixedChargeRecommendIds.remove(new Integer(getContentType()));
                        }

                        @Override
                        public void onError(int code, String message) {
                            // An error cancels the reserved dispatch for this type instead of
                            // counting toward it.
                            EventManager.getInstance().clearReserveDispatcher(2000 + getContentType());
                            // A -4025 keeps the 1036 entry in requestTimes; any other error drops
                            // it.
                            if (code != -4025) {
                                requestTimes.remove(new Integer(1036));
                            }
                            fixedChargeRecommendIds.remove(new Integer(getContentType()));
                        }
                    };

                    callback.setOption(option);
                    callback.setContentType(type);

                    // Read back in the callback as [0] group id and [1] category. category needs
                    // an entry at every group index.
                    callback.setObject(new Object[]{groupId.get(i), category.get(i)});
                    ApiRequests.getFixedChargeRecommendGenreTitleList(application, type, category.get(i), groupId.get(i), homeListByRequest, sortmode, callback);
                }
            }
        }
    }

    /**
     * Returns false for a null or empty groupId, or when a group is already in flight for this
     * type. category is read as a list parallel to groupId.
     */
    public boolean requestFixedChargeTitleForGenre(int type, int page, boolean isFirst, boolean isFreeFixedChange, ArrayList<String> category, ArrayList<Integer> groupId) {
        if ((groupId != null && groupId.size() > 0)) {
            // isFirst picks map 0, otherwise map 1. Each map ties a content type to the group ids
            // currently being requested.
            int index = isFirst ? 0 : 1;
            Integer id = new Integer(type);

            if (fixedChargeGenreIds[index] == null) {
                fixedChargeGenreIds[index] = new HashMap<Integer, ArrayList<Integer>>();
            }
            ArrayList<Integer> l = fixedChargeGenreIds[index].get(id);
            if (l == null) {
                l = new ArrayList<Integer>();
            }
            fixedChargeGenreIds[index].put(id, l);

            initFixedChargeGenreData(type, isFirst, category, groupId);

            // One request per group per sort mode (0, 1 and 6), so two groups give 6. This total
            // goes with every reserveDispatcher call for the batch.
            final int requestCount = groupId.size() * 3;

            for (int i = 0; i < groupId.size(); i++) {
                final ArrayList < Integer > alTemp = l;
                final String strCategory = category.get(i);
                final Integer currentGId = groupId.get(i);

                // A group already in flight ends the call with false. Groups earlier in the list
                // have already been requested by then.
                if (l.contains(currentGId) == true) {
                    return false;
                }
                l.add(currentGId);

                for (int k = 0; k < 3; k++) {
                    int sortmode;
                    if (k == 0) {
                        sortmode = 0;
                    } else if (k == 1) {
                        sortmode = 1;
                    } else {
                        sortmode = 6;
                    }

                    final int tmpSortmode = sortmode;
                    ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                        @Override
                        public void onComplete(JSONObject jo) {
                            int startIndex, totalItemCount;
                            int contentType = getContentType();

                            if (jo.has("list")) {
                                startIndex = jo.optInt("startIndex");
                                totalItemCount = jo.optInt("totalItemCount");

                                JSONArray list = jo.optJSONArray("list");

                                JSONObject json;
                                ArrayList<TitleVO> alist = new ArrayList<TitleVO>();

                                if (null != list) {
                                    for (int i = 0; i < list.length(); i++) {
                                        if (null != (json = list.optJSONObject(i))) {
                                            TitleVO vo = new TitleVO(json);
                                            if (null != vo) {
                                                alist.add(vo);
                                            }
                                        }
                                    }
                                }

                                setFixedChargeGenreData(contentType, (String) getObject(), getOption(), startIndex, totalItemCount, isFirst, tmpSortmode, alist);
                            }

                            // Every completion reserves event 2100 with the full group-times-three
                            // count.
                            EventManager.getInstance().reserveDispatcher(1000 + getContentType(),
                                    2100, requestCount, new Integer[]{getContentType(), getOption()});

                            // The callback option holds the group id. Wrapping it in an Integer
                            // picks remove(Object), which removes by value rather than by index.
                            alTemp.remove(new Integer(getOption()));
                        }

                        @Override
                        public void onError(int code, String message) {
                            // On -4025 an empty page is stored for this group and sort mode before
                            // the reserve is cleared.
                            if (code == -4025) {
                                setFixedChargeGenreData(getContentType(), (String) getObject(), getOption(), 1, 0, isFirst, tmpSortmode, new ArrayList<TitleVO>());
                            }

                            EventManager.getInstance().clearReserveDispatcher(1000 + getContentType());

                            // A -4025 keeps the 2000 entry in requestTimes; any other error drops
                            // it.
                            if (code != -4025) {
                                requestTimes.remove(new Integer(2000));
                            }
                            alTemp.remove(new Integer(getOption()));
                        }
                    };
                    callback.setOption(currentGId);
                    callback.setObject(strCategory);
                    callback.setPage(page);
                    callback.setContentType(type);
                    ApiRequests.getFixedChargeGenreTitleList(application, type, category.get(i), groupId.get(i), page, isFirst, sortmode, isFreeFixedChange, callback);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Requests one adult title list per sort mode (0, 1 and 6) for a single genre. Returns false
     * for a negative groupId, a null category, or while an earlier batch is still out.
     */
    public boolean requestAdultTitleForSingleGenre(int type, int page, String category, int groupId, boolean isFirst) {
        if (groupId < 0 || category == null) {
            return false;
        }
        // タイトルリスト年齢制限(成人)
        final int TOTAL_LIST_SIZE = 3;
        // offsetX counts adult-list requests still out. A new call is refused until all three have
        // completed or failed.
        if (offsetX > 0) {
            return false;
        }
        offsetX = TOTAL_LIST_SIZE;

        final int contentType = type;
        final int option = groupId;
        String sessionId = UserSession2.getToken();
        for (int i = 0; i < TOTAL_LIST_SIZE; i++) {
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onComplete(JSONObject jo) {
                    int startIndex, totalItemCount;
                    String category = (String) ((Object[]) getObject())[1];

                    if (jo.has("list")) {
                        startIndex = jo.optInt("startIndex");
                        totalItemCount = jo.optInt("totalItemCount");

                        JSONArray list = jo.optJSONArray("list");

                        JSONObject json;
                        ArrayList<TitleVO> alist = new ArrayList<TitleVO>();

                        if (null != list) {
                            for (int i = 0; i < list.length(); i++) {
                                if (null != (json = list.optJSONObject(i))) {
                                    TitleVO vo = new TitleVO(json);
                                    if (null != vo) {
                                        alist.add(vo);
                                    }
                                }
                            }
                        }

                        setSingleAdultGenreData(getContentType(), getOption(), category, startIndex, totalItemCount, ((Integer) ((Object[]) getObject())[0]).intValue(), alist);
                    }

                    EventManager.getInstance().reserveDispatcher(26, 2085, TOTAL_LIST_SIZE, new Integer[]{getOption(), getPage(), getContentType()});

                    // Decremented on success and on error alike, so the guard reopens once all
                    // three callbacks have run.
                    offsetX--;
                }

                @Override
                public void onError(int code, String message) {
                    // On -4025 an empty page (startIndex 1, total 0) is stored for this sort mode.
                    if (code == -4025) {
                        setSingleAdultGenreData(getContentType(), getOption(), (String) ((Object[]) getObject())[1], 1, 0, ((Integer) ((Object[]) getObject())[0]).intValue(), new ArrayList<TitleVO>());
                    }

                    // Reserved on error too, so the three-request count is still reached when one
                    // list fails.
                    EventManager.getInstance().reserveDispatcher(26, 2085, TOTAL_LIST_SIZE, new Integer[]{getOption(), getPage(), getContentType()});

                    offsetX--;
                }
            };
            callback.setOption(option);
            callback.setPage(page);
            callback.setContentType(contentType);

            if (i == 0) {
                // The object is {sort mode, category}; the callbacks pass [0] on as the sort mode
                // when storing.
                callback.setObject(new Object[]{new Integer(0), category});
                ApiRequests.getAdultGenreTitleList(application, sessionId, UserSession2.getId(), contentType, category, groupId, 0, page, isFirst, callback);
            } else if (i == 1) {
                callback.setObject(new Object[]{new Integer(1), category});
                ApiRequests.getAdultGenreTitleList(application, sessionId, UserSession2.getId(), contentType, category, groupId, 1, page, isFirst, callback);
            } else {
                callback.setObject(new Object[]{new Integer(6), category});
                ApiRequests.getAdultGenreTitleList(application, sessionId, UserSession2.getId(), contentType, category, groupId, 6, page, isFirst, callback);
            }
        }

        return true;
    }

    /**
     * Same shape as the adult version, but it is guarded by offsetY and reports event 2411.
     */
    public boolean requestKidsTitleForSingleGenre(int type, int page, String category, int groupId){
        if (groupId < 0 || category == null) {
            return false;
        }

        // タイトルリストキッズ
        final int TOTAL_LIST_SIZE = 3;
        // offsetY counts kids single-genre requests still out. A new call is refused until it is
        // back to 0.
        if(offsetY > 0) {
            return false;
        }
        offsetY = TOTAL_LIST_SIZE;

        final int contentType = type;
        final int option = groupId;
        String sessionId = UserSession2.getToken();
        for( int i = 0; i < TOTAL_LIST_SIZE; i++ ) {
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onComplete(JSONObject jo) {
                    int startIndex, totalItemCount;
                    String category = (String) ((Object[])getObject())[1];

                    if(jo.has("list")) {
                        startIndex = jo.optInt("startIndex");
                        totalItemCount = jo.optInt("totalItemCount");

                        JSONArray list = jo.optJSONArray("list");

                        JSONObject json;
                        ArrayList<TitleVO> alist = new ArrayList<TitleVO>();

                        if (null != list) {
                            for (int i = 0; i < list.length(); i++) {
                                if (null != (json = list.optJSONObject(i))) {
                                    TitleVO vo = new TitleVO(json);
                                    if (null != vo) {
                                        alist.add(vo);
                                    }
                                }
                            }
                        }

                        setSingleKidsGenreData(getContentType(), getOption(), category, startIndex, totalItemCount, ((Integer)((Object[])getObject())[0]).intValue(), alist);
                    }

                    EventManager.getInstance().reserveDispatcher(52, 2411,
                            TOTAL_LIST_SIZE, new Integer[]{ getOption(), getPage(), getContentType() });

                    offsetY--;
                }

                @Override
                public void onError(int code, String message) {
                    // On -4025 an empty page is stored for this sort mode, so it still gets an
                    // entry.
                    if(code == -4025) {
                        setSingleKidsGenreData(getContentType(), getOption(), (String) ((Object[])getObject())[1], 1, 0, ((Integer)((Object[])getObject())[0]).intValue(), new ArrayList<TitleVO>());
                    }

                    EventManager.getInstance().reserveDispatcher(52, 2411,
                            TOTAL_LIST_SIZE, new Integer[]{ getOption(), getPage(), getContentType() });

                    // Decremented on error too, so a failed list still reopens the guard.
                    offsetY--;
                }
            };
            callback.setOption(option);
            callback.setPage(page);
            callback.setContentType(contentType);

            if( i == 0 ) {
                callback.setObject(new Object[]{ new Integer(0), category });
                ApiRequests.getKidsGenreTitleList(application, sessionId, UserSession2.getId(), contentType, category, groupId, 0, page, callback);
            } else if( i == 1 ) {
                callback.setObject(new Object[]{ new Integer(1), category });
                ApiRequests.getKidsGenreTitleList(application, sessionId, UserSession2.getId(), contentType, category, groupId, 1, page, callback);
            } else {
                callback.setObject(new Object[]{ new Integer(6), category });
                ApiRequests.getKidsGenreTitleList(application, sessionId, UserSession2.getId(), contentType, category, groupId, 6, page, callback);
            }
        }

        return true;
    }

    /**
     * Requests every group in all three sort modes. category is not checked and must have an entry
     * for each group index.
     */
    public boolean requestKidsTitleForGenre(int type, int page, ArrayList<String> category, ArrayList<Integer> groupId) {
        if (groupId == null || groupId.size() <= 0) {
            return false;
        }
        // タイトルリストお勧めジャンル(キッズ)
        if (pageIndex > 0) {
            return false;
        }
        // pageIndex counts kids recommend requests still out, three per group. Four groups give
        // 12, and a new call is refused until this falls back to 0.
        pageIndex = groupId.size() * 3;

        // Data for each sort mode is set up before any request goes out.
        initKidsRecommendGenreData(groupId, category, 0);
        initKidsRecommendGenreData(groupId, category, 1);
        initKidsRecommendGenreData(groupId, category, 6);

        final int contentType = type;
        // Kept apart from pageIndex because each callback decrements pageIndex, while the
        // dispatcher needs the fixed batch total.
        final int requestCount = pageIndex;
        String sessionId = UserSession2.getToken();
        for (int i = 0; i < groupId.size(); i++) {
            Integer gId = groupId.get(i);
            for (int k = 0; k < 3; k++) {
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onComplete(JSONObject jo) {
                        if (jo.has("list")) {
                            JSONArray jArray = jo.optJSONArray("list");

                            if (null != jArray) {
                                int startIndex = jo.optInt("startIndex");
                                int totalItemCount = jo.optInt("totalItemCount");
                                ArrayList<TitleVO> alList = new ArrayList<TitleVO>();
                                JSONObject jTitle;

                                for (int j = 0; j < jArray.length(); j++) {
                                    jTitle = jArray.optJSONObject(j);
                                    if (null != jTitle) {
                                        TitleVO vo = new TitleVO(jTitle);
                                        if (null != vo) {
                                            alList.add(vo);
                                        }
                                    }
                                }

                                setKidsRecommendGenreData(getContentType(), (getOption()), (String) ((Object[])getObject())[1], startIndex, totalItemCount,
                                        ((Integer) ((Object[]) getObject())[0]).intValue(), alList);
                            }
                        }

                        EventManager.getInstance().reserveDispatcher(350, 2409,
                                requestCount, new Integer[]{getOption(), getPage(), getContentType()});

                        pageIndex--;
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On -4025 an empty page (startIndex 1, total 0) is stored, so this group
                        // and sort mode still get an entry.
                        if (code == -4025) {
                            setKidsRecommendGenreData(getContentType(), (getOption()), (String) ((Object[])getObject())[1], 1, 0, ((Integer) ((Object[]) getObject())[0]).intValue(), new ArrayList<TitleVO>());
                        }

                        EventManager.getInstance().reserveDispatcher(350, 2409,
                                requestCount, new Integer[]{getOption(), getPage(), getContentType()});

                        pageIndex--;
                        // A -4025 keeps the 1051 entry in requestTimes; any other error drops it.
                        if (code != -4025) {
                            requestTimes.remove(new Integer(1051));
                        }
                    }
                };

                // The option is the group id; the sort mode travels in the object array.
                callback.setOption(gId);
                callback.setPage(page);
                callback.setContentType(contentType);

                if (k == 0) {
                    callback.setObject(new Object[]{new Integer(0), category.get(i)});
                    ApiRequests.getKidsGenreTitleList(application, sessionId, UserSession2.getId(), contentType, category.get(i), gId, 0, page, callback);
                } else if (k == 1) {
                    callback.setObject(new Object[]{new Integer(1), category.get(i)});
                    ApiRequests.getKidsGenreTitleList(application, sessionId, UserSession2.getId(), contentType, category.get(i), gId, 1, page, callback);
                } else {
                    callback.setObject(new Object[]{new Integer(6), category.get(i)});
                    ApiRequests.getKidsGenreTitleList(application, sessionId, UserSession2.getId(), contentType, category.get(i), gId, 6, page, callback);
                }
            }
        }
        return true;
    }

    public void requestChangeToFreeWebtoonList(int page, boolean freeFlag, int sortmode) {
        final int flagIndex = freeFlag ? 1 : 0;
        final int sortIndex = UserSession2.getSortModeIndex(sortmode);
        // One flag per sort mode index and free flag, so the free and non-free lists for one mode
        // can be in flight together.
        if (changeToFreeRequesting[sortIndex][flagIndex] == false) {
            changeToFreeRequesting[sortIndex][flagIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onComplete() {
                    // Event 2035 goes out on success and on error alike.
                    EventManager.getInstance().dispatcher(2035);
                    changeToFreeRequesting[sortIndex][flagIndex] = false;
                }

                @Override
                public void onError(int code, String message) {
                    changeToFreeRequesting[sortIndex][flagIndex] = false;
                    if (code == -4025) {
                        // On -4025 an empty container is stored for page 0 with this request's
                        // free flag and sort mode.
                        setChangeToFreeWebtoonList(0, (Boolean) getObject(), getOption(), new TitleContainerVO());
                    }
                    EventManager.getInstance().dispatcher(2035);
                }
            };
            callback.setOption(sortmode);
            callback.setPage(page);
            callback.setObject(new Boolean(freeFlag));
            ApiRequests.getWebtoonChangeToFreeList(application, page, freeFlag, sortmode, callback);
        }
    }

    public void requestWebtoonPeriodFreeTitleList(int page, int sortmode, boolean listFlag) {
        final int sortIndex = UserSession2.getSortModeIndex(sortmode);
        // The guard is keyed by UserSession2.getSortModeIndex, not by the raw sort mode.
        if (periodFreeRequesting[sortIndex] == false) {
            periodFreeRequesting[sortIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onComplete() {
                    // Cleared before the events go out, so a handler that requests again is not
                    // refused by a stale flag.
                    periodFreeRequesting[sortIndex] = false;
                    EventManager.getInstance().dispatcher(2123, getOption());
                    EventManager.getInstance().dispatcher(2036, getOption());
                    ArrayList<Object> list = new ArrayList<Object>();
                    list.add(Integer.valueOf(0));
                    list.add(getObject());
                    // Event 300 carries a list of 0 followed by the callback object.
                    EventManager.getInstance().dispatcher(300, null, list);
                }

                @Override
                public void onError(int code, String message) {
                    periodFreeRequesting[sortIndex] = false;
                    if (code == -4025) {
                        // On -4025 an empty container is stored for the requested page and sort
                        // mode. The same events as on success follow.
                        setWebtoonPeriodFreeTitleList(getPage(), getOption(), new TitleContainerVO());
                    }
                    EventManager.getInstance().dispatcher(2123, getOption());
                    EventManager.getInstance().dispatcher(2036, getOption());
                    ArrayList<Object> list = new ArrayList<Object>();
                    list.add(Integer.valueOf(0));
                    list.add(getObject());
                    EventManager.getInstance().dispatcher(300, null, list);
                }
            };
            callback.setOption(sortmode);
            callback.setPage(page);
            callback.setObject(new Integer(1048584));
            ApiRequests.getWebtoonPeriodFreeTitleList(application, page, sortmode, listFlag, callback);
        }
    }

    /**
     * Sends the period-free list for sort modes 0, 1 and 6. A mode already in flight is skipped,
     * while the others still go out.
     */
    public void requestWebtoonPeriodFreeTitleListAllSortType(int page, boolean listFlag) {
        for (int k = 0; k < 3; k++) {
            int sortmode;
            if (k == 0) {
                sortmode = 0;
            } else if (k == 1) {
                sortmode = 1;
            } else {
                sortmode = 6;
            }

            final int sortIndex = UserSession2.getSortModeIndex(sortmode);
            // Each mode has its own flag, shared with requestWebtoonPeriodFreeTitleList, so the
            // two methods never run the same mode twice at once.
            if (periodFreeRequesting[sortIndex] == false) {
                periodFreeRequesting[sortIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onComplete() {
                        periodFreeRequesting[sortIndex] = false;
                        EventManager.getInstance().dispatcher(2123, getOption());
                        EventManager.getInstance().dispatcher(2036, getOption());
                        ArrayList<Object> list = new ArrayList<Object>();
                        list.add(Integer.valueOf(0));
                        list.add(getObject());
                        EventManager.getInstance().dispatcher(300, null, list);
                    }

                    @Override
                    public void onError(int code, String message) {
                        periodFreeRequesting[sortIndex] = false;
                        if (code == -4025) {
                            setWebtoonPeriodFreeTitleList(getPage(), getOption(), new TitleContainerVO());
                        }
                        EventManager.getInstance().dispatcher(2123, getOption());
                        EventManager.getInstance().dispatcher(2036, getOption());
                        ArrayList<Object> list = new ArrayList<Object>();
                        list.add(Integer.valueOf(0));
                        list.add(getObject());
                        EventManager.getInstance().dispatcher(300, null, list);
                    }
                };
                callback.setOption(sortmode);
                callback.setPage(page);
                callback.setObject(new Integer(1048584));
                ApiRequests.getWebtoonPeriodFreeTitleList(application, page, sortmode, listFlag, callback);
            }
        }
    }
}
