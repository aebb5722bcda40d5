package com.pridalio.comico;

import android.content.BroadcastReceiver;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.TagContainerVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleListVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.UserSession2;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Model that starts title-list requests and reports each outcome through EventManager events. Each
 * request kind has a loading flag, so only one request per list and sort mode is in flight at a
 * time. A flag is set before the request starts and is cleared in both onError and onComplete.
 */
public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {
    private final String logTag = ComicoModel.class.getSimpleName();

    public class NameCodePair {
        public String name;
        public String code;

        public NameCodePair(String Name, String Code) {
            this.name = Name;
            this.code = Code;
        }

    }

    /**
     * One page of a category list. A value of -1 or null in a field means it was not set. The
     * constructor sets every field.
     */
    public class TitleListPage {
        public int id = -1;
        public int startIndex = -1;
        public int totalCount = -1;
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

    public class GenreInfo {
        public int id;
        public String name;
        public String code;
        public String iconUrl;

        public GenreInfo(int id, String name, String code, String iconUrl) {
            this.id = id;
            this.name = name;
            this.code = code;
            this.iconUrl = iconUrl;
        }


    }

    private final ComicoApplication application;
    private RankingListVO[] rankingLists;

    /**
     * Lists of pages, indexed in two dimensions.
     */
    private ArrayList<TitleListPage>[][] categoryLists;

    private LinkListVO linkList;
    private PackageListVO[] packageLists;

    /**
     * Maps a request key, such as 1001 to 1008, to a time. The error handlers remove entries so
     * the matching lists are fetched again.
     */
    private HashMap<Integer, Long> requestTimes;

    private TitleListVO titleListData;

    private TitleContainerVO[][] titleContainerLists;

    /**
     * Indexed [sort mode index][content type]. The row count must cover every mode index that
     * UserSession2.getSortModeIndex returns for sort types 0, 1 and 6. The column count must cover
     * every typeIndex passed in.
     */
    private boolean[][] totalFreeLoading;
    private boolean adultFreeServiceCountLoading;
    private boolean kidsFreeServiceCountLoading;
    /**
     * Indexed by sort mode index only.
     */
    private boolean[] adultFreeRandomLoading;
    private boolean[] kidsFreeRandomLoading;
    /**
     * Indexed [sort mode index][content type], with the same bounds rule as totalFreeLoading.
     */
    private boolean[][] adultFreeServiceLoading;
    private boolean[] kidsFreeServiceLoading;
    private boolean[] adultChangeToFreeLoading;
    private boolean[] adultTotalFreeLoading;
    private boolean[] kidsTotalFreeLoading;

    private boolean userTagLoading;


    /**
     * The option argument is sent as the page, and sortType is stored as the callback's option.
     * The events dispatched here therefore carry the sort type, not the page. typeIndex must be a
     * valid column of totalFreeLoading, and the mode index of sortType must be a valid row.
     */
    public void requestTotalFreeTitleList(final int typeIndex, final int option, int sortType, boolean sort) {
        final int modeIndex = UserSession2.getSortModeIndex(sortType);
        // If a request for this sort mode and content type is still in flight, the call is
        // dropped. The caller gets no event for the dropped call.
        if (!totalFreeLoading[modeIndex][typeIndex]) {
            totalFreeLoading[modeIndex][typeIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    // The flag is cleared before the event is dispatched. A listener can therefore
                    // start the same request again from inside the error event.
                    totalFreeLoading[modeIndex][getContentType()] = false;
                    // Only on result -4025 is an empty container stored, so listeners read an
                    // empty list instead of stale data. The request-time entries are kept in that
                    // case.
                    if (result == -4025)
                        setTotalFreeTitleList(getContentType(), getOption(), new TitleContainerVO());
                    // Content types 0 to 4 and 7 each map to their own event. Any other type, such
                    // as 5 or 6, clears the flag and dispatches nothing.
                    switch (getContentType()) {
                        case 0:
                            EventManager.getInstance().dispatcher(2036, getOption());
                            break;
                        case 1:
                            EventManager.getInstance().dispatcher(2037, getOption());
                            break;
                        case 2:
                            EventManager.getInstance().dispatcher(2038, getOption());
                            break;
                        case 3:
                            EventManager.getInstance().dispatcher(2206, getOption());
                            break;
                        case 4:
                            EventManager.getInstance().dispatcher(2306, getOption());
                            break;
                        case 7:
                            EventManager.getInstance().dispatcher(2400, getOption());
                            break;
                        default:
                            break;
                    }
                    // drop the cached request times so the lists are fetched again
                    if (result != -4025) {
                        // Only keys 1001 to 1005 and 1008 are cleared. Key 1006 is cleared only by
                        // the adult total-free requests.
                        requestTimes.remove(1001);
                        requestTimes.remove(1002);
                        requestTimes.remove(1003);
                        requestTimes.remove(1004);
                        requestTimes.remove(1005);
                        requestTimes.remove(1008);
                    }

                }

                @Override
                public void onComplete() {
                    switch (getContentType()) {
                        case 0:
                            EventManager.getInstance().dispatcher(2036, getOption());
                            break;
                        case 1:
                            EventManager.getInstance().dispatcher(2037, getOption());
                            break;
                        case 2:
                            EventManager.getInstance().dispatcher(2038, getOption());
                            break;
                        case 3:
                            EventManager.getInstance().dispatcher(2206, getOption());
                            break;
                        case 4:
                            EventManager.getInstance().dispatcher(2306, getOption());
                            break;
                        case 7:
                            EventManager.getInstance().dispatcher(2400, getOption());
                            break;
                        default:
                            break;
                    }

                    // Unlike onError, the flag is cleared after the dispatch. A listener that
                    // re-requests this list while handling the completion event is ignored.
                    totalFreeLoading[modeIndex][getContentType()] = false;
                }
            };
            callback.setOption(sortType);
            callback.setPage(option);
            callback.setContentType(typeIndex);
            ApiRequests.getFreeTitleList(application, typeIndex, option, sortType, sort, callback);
        }
    }

    /**
     * Sends one request for each of the sort types 0, 1 and 6. Each has its own guard, so a sort
     * type already loading is skipped and the others still go out. The option argument is sent as
     * the page.
     */
    public void requestTotalFreeTitleListAllSortType(final int typeIndex, final int option, boolean sort) {

        // request each of the three sort options
        for (int i = 0; i < 3; i++) {
            final int sortType;
            if (i == 0)
                sortType = 0;
            else if (i == 1)
                sortType = 1;
            else
                sortType = 6;
            final int modeIndex = UserSession2.getSortModeIndex(sortType);
            if (!totalFreeLoading[modeIndex][typeIndex]) {
                totalFreeLoading[modeIndex][typeIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onError(int result, String msg) {
                        totalFreeLoading[modeIndex][getContentType()] = false;
                        if (result == -4025)
                            setTotalFreeTitleList(getContentType(), getOption(), new TitleContainerVO());
                        switch (getContentType()) {
                            case 0:
                                // sortType is captured from the loop and equals getOption(),
                                // because setOption(sortType) is called below. Each of the three
                                // requests reports its own sort type.
                                EventManager.getInstance().dispatcher(2036, sortType);
                                break;
                            case 1:
                                EventManager.getInstance().dispatcher(2037, sortType);
                                break;
                            case 2:
                                EventManager.getInstance().dispatcher(2038, sortType);
                                break;
                            case 3:
                                EventManager.getInstance().dispatcher(2206, sortType);
                                break;
                            case 4:
                                EventManager.getInstance().dispatcher(2306, sortType);
                                break;
                            case 7:
                                EventManager.getInstance().dispatcher(2400, sortType);
                                break;
                            default:
                                break;
                        }
                        // Same rule as the single request: result -4025 keeps the request times,
                        // and any other error removes them.
                        if (result != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1008);
                        }
                    }

                    @Override
                    public void onComplete() {
                        switch (getContentType()) {
                            case 0:
                                EventManager.getInstance().dispatcher(2036, sortType);
                                break;
                            case 1:
                                EventManager.getInstance().dispatcher(2037, sortType);
                                break;
                            case 2:
                                EventManager.getInstance().dispatcher(2038, sortType);
                                break;
                            case 3:
                                EventManager.getInstance().dispatcher(2206, sortType);
                                break;
                            case 4:
                                EventManager.getInstance().dispatcher(2306, sortType);
                                break;
                            case 7:
                                EventManager.getInstance().dispatcher(2400, sortType);
                                break;
                            default:
                                break;
                        }
                        totalFreeLoading[modeIndex][getContentType()] = false;
                    }
                };
                callback.setOption(sortType);
                callback.setPage(option);
                callback.setContentType(typeIndex);
                ApiRequests.getFreeTitleList(application, typeIndex, option, sortType, sort, callback);
            }
        }
    }

    /**
     * Listeners get event 2093 on both success and failure. They have to read the stored count
     * themselves to tell the two apart.
     */
    public void requestAdultFreeServiceTitleCount() {

        if (!adultFreeServiceCountLoading) {
            adultFreeServiceCountLoading = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    adultFreeServiceCountLoading = false;
                    EventManager.getInstance().dispatcher(2093);
                }

                @Override
                public void onComplete() {
                    adultFreeServiceCountLoading = false;
                    EventManager.getInstance().dispatcher(2093);
                }
            };
            ApiRequests.getAdultPeriodFreeTitleCount(application, callback);
        }

    }

    /**
     * Listeners get event 2413 on both success and failure, with no payload to tell them apart.
     */
    public void requestKidsFreeServiceTitleCount() {

        if (!kidsFreeServiceCountLoading) {
            kidsFreeServiceCountLoading = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    kidsFreeServiceCountLoading = false;
                    EventManager.getInstance().dispatcher(2413);
                }

                @Override
                public void onComplete() {
                    kidsFreeServiceCountLoading = false;
                    EventManager.getInstance().dispatcher(2413);
                }
            };
            ApiRequests.getKidsPeriodFreeTitleCount(application, callback);
        }
    }

    /**
     * option is a sort type. Its mode index selects the guard flag. On error nothing is stored, so
     * listeners of event 2094 see whatever data was there before.
     */
    public void requestAdultFreeServiceRandomTitleList(final int option) {
        final int modeIndex = UserSession2.getSortModeIndex(option);
        if (!adultFreeRandomLoading[modeIndex]) {
            adultFreeRandomLoading[modeIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    adultFreeRandomLoading[modeIndex] = false;
                    EventManager.getInstance().dispatcher(2094);
                }

                @Override
                public void onComplete() {
                    adultFreeRandomLoading[modeIndex] = false;
                    EventManager.getInstance().dispatcher(2094);
                }
            };
            callback.setOption(option);
            ApiRequests.getAdultPeriodFreeRandomTitleList(application, UserSession2.getToken(), UserSession2.getId(), option, callback);
        }
    }

    /**
     * option is a sort type. Its mode index selects the guard flag. Event 2416 is dispatched on
     * both outcomes.
     */
    public void requestKidsFreeServiceRandomTitleList(final int option) {
        final int modeIndex = UserSession2.getSortModeIndex(option);
        if (!kidsFreeRandomLoading[modeIndex]) {
            kidsFreeRandomLoading[modeIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    kidsFreeRandomLoading[modeIndex] = false;
                    EventManager.getInstance().dispatcher(2416);
                }

                @Override
                public void onComplete() {
                    kidsFreeRandomLoading[modeIndex] = false;
                    EventManager.getInstance().dispatcher(2416);
                }
            };
            callback.setOption(option);
            ApiRequests.getKidsPeriodFreeRandomTitleList(application, UserSession2.getToken(), UserSession2.getId(), option, callback);
        }
    }

    /**
     * The guard is per sort mode and content type, not per page. A second page request for the
     * same type and sort is dropped while the first is in flight. The event payload is
     * [contentType, sortType].
     */
    public void requestAdultFreeServiceTitleList(final int typeIndex, final int pageIndex, final int option, boolean sort) {
        final int modeIndex = UserSession2.getSortModeIndex(option);
        if (!adultFreeServiceLoading[modeIndex][typeIndex]) {
            adultFreeServiceLoading[modeIndex][typeIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    int contentType = getContentType();
                    adultFreeServiceLoading[modeIndex][contentType] = false;
                    // On -4025 the empty container is always stored at page 0, whatever pageIndex
                    // was requested.
                    if (result == -4025)
                        setAdultFreeServiceTitleList(contentType, 0, getOption(), new TitleContainerVO());
                    ArrayList<Object> objs = new ArrayList<Object>();
                    objs.add(contentType);
                    objs.add(getOption());
                    EventManager.getInstance().dispatcher(2066, null, objs);
                }

                @Override
                public void onComplete() {
                    int contentType = getContentType();
                    adultFreeServiceLoading[modeIndex][contentType] = false;
                    ArrayList<Object> objs = new ArrayList<Object>();
                    objs.add(contentType);
                    objs.add(getOption());
                    EventManager.getInstance().dispatcher(2066, null, objs);
                }
            };
            callback.setOption(option);
            callback.setPage(pageIndex);
            callback.setContentType(typeIndex);
            ApiRequests.getAdultFreeServiceTitleList(application, UserSession2.getToken(), UserSession2.getId(), typeIndex, pageIndex, option, sort, callback);
        }
    }

    /**
     * Requests sort types 0, 1 and 6 for one content type and page. Each request is skipped if its
     * mode and type are already loading.
     */
    public void requestAdultFreeServiceTitleListAllSortType(final int typeIndex, final int pageIndex, boolean sort) {
        for (int i = 0; i < 3; i++) {
            final int sortType;
            if (i == 0)
                sortType = 0;
            else if (i == 1)
                sortType = 1;
            else
                sortType = 6;
            final int modeIndex = UserSession2.getSortModeIndex(sortType);
            if (!adultFreeServiceLoading[modeIndex][typeIndex]) {
                adultFreeServiceLoading[modeIndex][typeIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onError(int result, String msg) {
                        int contentType = getContentType();
                        adultFreeServiceLoading[modeIndex][contentType] = false;
                        if (result == -4025)
                            setAdultFreeServiceTitleList(contentType, 0, getOption(), new TitleContainerVO());
                        ArrayList<Object> objs = new ArrayList<Object>();
                        objs.add(contentType);
                        objs.add(getOption());
                        EventManager.getInstance().dispatcher(2066, null, objs);
                    }

                    @Override
                    public void onComplete() {
                        int contentType = getContentType();
                        adultFreeServiceLoading[modeIndex][contentType] = false;
                        ArrayList<Object> objs = new ArrayList<Object>();
                        objs.add(contentType);
                        objs.add(getOption());
                        EventManager.getInstance().dispatcher(2066, null, objs);
                    }
                };
                callback.setOption(sortType);
                callback.setPage(pageIndex);
                callback.setContentType(typeIndex);
                ApiRequests.getAdultFreeServiceTitleList(application, UserSession2.getToken(), UserSession2.getId(), typeIndex, pageIndex, sortType, sort, callback);
            }
        }
    }

    /**
     * Kids flags are per sort mode only. A request for any page blocks every other page with the
     * same sort type until it finishes. The payload of event 2414 is [sortType].
     */
    public void requestKidsFreeServiceTitleListAllSortType(int page) {
        for (int i = 0; i < 3; i++) {
            final int sortType;
            if (i == 0)
                sortType = 0;
            else if (i == 1)
                sortType = 1;
            else
                sortType = 6;
            final int modeIndex = UserSession2.getSortModeIndex(sortType);
            if (!kidsFreeServiceLoading[modeIndex]) {
                kidsFreeServiceLoading[modeIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onError(int result, String msg) {
                        kidsFreeServiceLoading[modeIndex] = false;
                        if (result == -4025)
                            setKidsFreeServiceTitleList(0, getOption(), new TitleContainerVO());
                        ArrayList<Object> objs = new ArrayList<Object>();
                        objs.add(getOption());
                        EventManager.getInstance().dispatcher(2414, null, objs);
                    }

                    @Override
                    public void onComplete() {
                        kidsFreeServiceLoading[modeIndex] = false;
                        ArrayList<Object> objs = new ArrayList<Object>();
                        objs.add(getOption());
                        EventManager.getInstance().dispatcher(2414, null, objs);
                    }
                };
                callback.setOption(sortType);
                callback.setPage(page);
                ApiRequests.getKidsFreeServiceTitleList(application, UserSession2.getToken(), UserSession2.getId(), page, sortType, callback);
            }
        }
    }

    /**
     * The content type is fixed at 0, both in the callback and in the request. The payload is
     * therefore always [0, sortType]. Both outcomes go through reserveDispatcher with event 2067
     * rather than through dispatcher.
     */
    public void requestAdultChangeToFreeTitleList(int pageIndex, final int option, boolean sort) {
        final int modeIndex = UserSession2.getSortModeIndex(option);
        if (!adultChangeToFreeLoading[modeIndex]) {
            adultChangeToFreeLoading[modeIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    adultChangeToFreeLoading[modeIndex] = false;
                    if (result == -4025)
                        setAdultChangeToFreeTitleList(getContentType(), getOption(), new TitleContainerVO());
                    ArrayList<Object> objs = new ArrayList<Object>();
                    objs.add(getContentType());
                    objs.add(getOption());
                    EventManager.getInstance().reserveDispatcher(24, 2067, 5, objs);
                }

                @Override
                public void onComplete() {
                    adultChangeToFreeLoading[modeIndex] = false;
                    ArrayList<Object> objs = new ArrayList<Object>();
                    objs.add(getContentType());
                    objs.add(getOption());
                    EventManager.getInstance().reserveDispatcher(24, 2067, 5, objs);
                }
            };
            callback.setOption(option);
            // getContentType() in the callbacks reads this value, so it must match the content
            // type sent in the request.
            callback.setContentType(0);
            callback.setPage(pageIndex);
            ApiRequests.getAdultChangeToFreeTitleList(application, UserSession2.getToken(), UserSession2.getId(), 0, pageIndex, option, sort, callback);
        }
    }

    /**
     * Requests sort types 0, 1 and 6 for the same page, each guarded separately by
     * adultChangeToFreeLoading.
     */
    public void requestAdultChangeToFreeTitleListAllSortType(final int pageIndex, boolean sort) {
        for (int i = 0; i < 3; i++) {
            final int sortType;
            if (i == 0)
                sortType = 0;
            else if (i == 1)
                sortType = 1;
            else
                sortType = 6;
            final int modeIndex = UserSession2.getSortModeIndex(sortType);
            if (!adultChangeToFreeLoading[modeIndex]) {
                adultChangeToFreeLoading[modeIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onError(int result, String msg) {
                        adultChangeToFreeLoading[modeIndex] = false;
                        if (result == -4025)
                            setAdultChangeToFreeTitleList(getContentType(), getOption(), new TitleContainerVO());
                        ArrayList<Object> objs = new ArrayList<Object>();
                        objs.add(getContentType());
                        objs.add(getOption());
                        EventManager.getInstance().reserveDispatcher(24, 2067, 5, objs);
                    }

                    @Override
                    public void onComplete() {
                        adultChangeToFreeLoading[modeIndex] = false;
                        ArrayList<Object> objs = new ArrayList<Object>();
                        objs.add(getContentType());
                        objs.add(getOption());
                        EventManager.getInstance().reserveDispatcher(24, 2067, 5, objs);
                    }
                };
                callback.setOption(sortType);
                callback.setContentType(0);
                callback.setPage(pageIndex);
                ApiRequests.getAdultChangeToFreeTitleList(application, UserSession2.getToken(), UserSession2.getId(), 0, pageIndex, sortType, sort, callback);
            }
        }


    }

    /**
     * option is the sort type, and pageIndex is the page. On a non -4025 error, only request-time
     * key 1006 is removed.
     */
    public void requestAdultTotalFreeTitleList(final int pageIndex, final int option, boolean sort) {
        final int modeIndex = UserSession2.getSortModeIndex(option);
        if (!adultTotalFreeLoading[modeIndex]) {
            adultTotalFreeLoading[modeIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    adultTotalFreeLoading[modeIndex] = false;
                    if (result == -4025)
                        setAdultTotalFreeTitleList(getOption(), new TitleContainerVO());
                    EventManager.getInstance().dispatcher(2058, getOption());

                    // Any error other than -4025 drops key 1006, so that list is no longer treated
                    // as recently fetched.
                    if (result != -4025)
                        requestTimes.remove(1006);
                }

                @Override
                public void onComplete() {
                    adultTotalFreeLoading[modeIndex] = false;
                    EventManager.getInstance().dispatcher(2058, getOption());
                }
            };
            callback.setOption(option);
            callback.setPage(pageIndex);
            ApiRequests.getAdultTotalFreeWebtoonTitleList(application, UserSession2.getToken(), UserSession2.getId(), pageIndex, option, sort, callback);
        }
    }

    // option is sort type !!!!!!!!!!!!!!!!!!!!!
    public void requestAdultTotalFreeTitleListAllSortType(int page, boolean sort) {
        for (int i = 0; i < 3; i++) {
            final int sortType;
            if (i == 0)
                sortType = 0;
            else if (i == 1)
                sortType = 1;
            else
                sortType = 6;
            final int modeIndex = UserSession2.getSortModeIndex(sortType);
            if (!adultTotalFreeLoading[modeIndex]) {
                adultTotalFreeLoading[modeIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onError(int result, String msg) {
                        adultTotalFreeLoading[modeIndex] = false;
                        if (result == -4025)
                            setAdultTotalFreeTitleList(getOption(), new TitleContainerVO());
                        EventManager.getInstance().dispatcher(2058, getOption());

                        if (result != -4025)
                            requestTimes.remove(1006);
                    }

                    @Override
                    public void onComplete() {
                        adultTotalFreeLoading[modeIndex] = false;
                        EventManager.getInstance().dispatcher(2058, getOption());
                    }
                };
                callback.setOption(sortType);
                callback.setPage(page);
                ApiRequests.getAdultTotalFreeWebtoonTitleList(application, UserSession2.getToken(), UserSession2.getId(), page, sortType, sort, callback);
            }
        }
    }

    // option is Sort!!!!!!!!!
    public void requestKidsTotalFreeTitleListAllSortType(int page) {
        for (int i = 0; i < 3; i++) {
            final int sortType;
            if (i == 0)
                sortType = 0;
            else if (i == 1)
                sortType = 1;
            else
                sortType = 6;
            final int modeIndex = UserSession2.getSortModeIndex(sortType);
            if (!kidsTotalFreeLoading[modeIndex]) {
                kidsTotalFreeLoading[modeIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onError(int result, String msg) {
                        kidsTotalFreeLoading[modeIndex] = false;
                        if (result == -4025)
                            setKidsTotalFreeTitleList(getOption(), new TitleContainerVO());
                        EventManager.getInstance().dispatcher(2400, getOption());

                        // Only key 1008 is removed here, while total-free errors also remove keys
                        // 1001 to 1005.
                        if (result != -4025)
                            requestTimes.remove(1008);
                    }

                    @Override
                    public void onComplete() {
                        kidsTotalFreeLoading[modeIndex] = false;
                        EventManager.getInstance().dispatcher(2400, getOption());
                    }
                };
                callback.setOption(sortType);
                callback.setPage(page);
                ApiRequests.getKidsTotalFreeWebtoonTitleList(application, UserSession2.getToken(), UserSession2.getId(), page, sortType, callback);
            }
        }
    }

    /**
     * When logged out, an empty container is stored and event 2144 fires right away. No request is
     * made and userTagLoading is not touched.
     */
    public void requestUserTagList() {

        if (!AppGlobals.IS_LOGGED_IN) {

            setUserTagList(new TagContainerVO());
            EventManager.getInstance().dispatcher(2144);
            return;
        }

        // Both outcomes dispatch before clearing the flag. A listener that calls this method again
        // while handling 2144 is ignored.
        if (!userTagLoading) {
            userTagLoading = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    // Only -4025 replaces the stored tags with an empty container. Other errors
                    // leave the previous tags in place.
                    if (result == -4025)
                        setUserTagList(new TagContainerVO());
                    EventManager.getInstance().dispatcher(2144);
                    userTagLoading = false;
                }

                @Override
                public void onComplete() {
                    EventManager.getInstance().dispatcher(2144);
                    userTagLoading = false;
                }
            };
            ApiRequests.getUserTagList(application, UserSession2.getToken(), UserSession2.getId(), callback);
        }
    }


}
