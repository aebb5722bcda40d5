package com.pridalio.comico.fragment;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.DownloadManager;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.widget.ContentListAdapter;
import com.pridalio.comico.widget.ContentPurchaseAdapter;
import com.pridalio.comico.widget.DownloadProgress;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.TrackingListView;
import java.util.ArrayList;

/**
 * Shows one list of titles, chosen by contentListType, and reacts to EventManager events by
 * reloading or updating rows for that list type. Most events carry the category, sort and genre
 * they were fetched for, and a reload happens only when these match this fragment's fields.
 */
public class TitleListFragment extends Fragment
implements AbsListView.OnScrollListener,
AdapterView.OnItemClickListener,
EventManager.EventListener,
TrackingListView.ScrollPositionListener
{
    private static final String TAG = TitleListFragment.class.getSimpleName();

    private String titleName;
    /**
     * Compared as a String with the first entry of 2145 and 2146 events, whereas sortType is the
     * int compared with Integer payloads.
     */
    private String mSortType;
    private int sortType;
    private int adultContentSortType;
    private boolean adultContentEnabled;
    private boolean adultFilter;
    private boolean freeOnly;
    private boolean fixedChargeFilter;

    private TrackingListView listView;
    private ContentPurchaseAdapter purchaseAdapter;
    private View emptyView;
    private ScrollListener scrollListener;
    private ContentListAdapter.VideoPreviewClickListener videoPreviewClickListener;
    private EmptyViewListener emptyViewListener;

    private int contentListType;
    private int categoryType;
    /**
     * In list type 4194306 this is compared with the title id of download progress events.
     */
    private int currentIndex;
    /**
     * Together with the wait-to-free count, its value decides which free-title events reload this
     * list.
     */
    private int bestSellerPeriod;
    private int itemCount;
    private int fixedChargeId;
    private int totalCount;
    private int blankViewId;
    /**
     * Read by posted work when it runs, so a change between an event and its run reloads the new
     * genre.
     */
    private int genreId;
    private boolean allSelected;
    private boolean adultMode;
    private boolean sortComplete;
    private final int FLING_THRESHOLD;
    private int headerOffset;
    private int bannerHeight;
    private int horizontalPadding;
    private boolean foldedHeader;
    private boolean collapsed;
    private boolean downloadMode;
    private int extraEtc;
    private int[] location;
    /**
     * Compared with the ids carried by events 2099 and 2100.
     */
    private int selectedId;
    private int[] titleCounts;
    private boolean needsReload;

    /**
     * Lets the host build and refresh the empty view. initEmptyView is called again when events 10
     * or 11 arrive for several list types.
     */
    public interface EmptyViewListener {
        void initEmptyView(int listType, View emptyView);

        void updateEmptyView(int listType, View emptyView);
    }

    @Override
    public void onEvent(int eventId, EventManager.EventData eventData) {
        // Set only by cases that need several conditions before acting. It starts false on every
        // call, and no case reads a value set by another.
        boolean matched = false;
        // Handled before the activity lookup, so it scrolls to the top for every list type, even
        // without an activity. It needs listView to be set already.
        if (eventId == 1004) {
            listView.smoothScrollToPosition(0);
            return;
        }
        // A detached fragment has no activity and ignores every other event.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The application context must be a ComicoApplication; the model supplies the wait-to-free
        // and period-free data read below.
        ComicoModel model = ((ComicoApplication) activity.getApplicationContext()).getModel();
        switch (contentListType) {
            case 1048577:
                switch (eventId) {
                    case 2039:
                    case 2040:
                    case 2041:
                    case 2210:
                    case 2310:
                        // Payload rule for these events: at least two Integer entries, with index
                        // 0 the category type and index 1 the sort type. Only an exact match on
                        // both reloads, so events fetched for other categories or sorts are
                        // ignored. A non-Integer entry throws ClassCastException.
                        if (eventData != null && eventData.optionList != null && eventData.optionList.size() > 1
                                && ((Integer) eventData.optionList.get(0)).intValue() == categoryType
                                && ((Integer) eventData.optionList.get(1)).intValue() == sortType) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    loadFinishedTitles();
                                    // Runs after the reload so the empty view's visibility follows
                                    // the newly loaded list.
                                    updateEmptyViewVisibility();
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1048578:
                switch (eventId) {
                    case 2042:
                    case 2043:
                    case 2044:
                    case 2211:
                    case 2311:
                        if (eventData != null && eventData.optionList != null && eventData.optionList.size() > 1
                                && ((Integer) eventData.optionList.get(0)).intValue() == categoryType
                                && ((Integer) eventData.optionList.get(1)).intValue() == sortType) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    loadOnPublishTitles();
                                    updateEmptyViewVisibility();
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1048579:
                switch (eventId) {
                    case 2045:
                    case 2046:
                    case 2047:
                    case 2200:
                    case 2300:
                        // In this list type the payload order is reversed from the neighbouring
                        // cases: index 0 is checked against sortType and index 1 against
                        // categoryType.
                        if (eventData != null && eventData.optionList != null && eventData.optionList.size() > 1
                                && ((Integer) eventData.optionList.get(1)).intValue() == categoryType
                                && ((Integer) eventData.optionList.get(0)).intValue() == sortType) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    loadNewTitles();
                                    updateEmptyViewVisibility();
                                }
                            });
                        }
                        break;
                    case 2059:
                    case 2401:
                        // These events match on adultContentSortType at index 0 instead of
                        // categoryType.
                        if (eventData != null && eventData.optionList != null && eventData.optionList.size() > 1
                                && ((Integer) eventData.optionList.get(0)).intValue() == adultContentSortType
                                && ((Integer) eventData.optionList.get(1)).intValue() == sortType) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    loadNewTitles();
                                    updateEmptyViewVisibility();
                                }
                            });
                        }
                        break;
                    case 2130:
                        // Called directly on the delivering thread, without the detach check the
                        // posted cases use.
                        refreshAdultNewCounts();
                        break;
                    case 2405:
                        refreshKidsNewCounts();
                        break;
                    default:
                        break;
                }
                break;
            case 1048581:
                switch (eventId) {
                    case 1009:
                    case 2056:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                refreshAdultContent();
                            }
                        });
                        break;
                    case 2084:
                        // Unlike the cases above, eventData and its list are used without checks.
                        // Entry 0 must be an Integer[] whose element 0 is a genre id.
                        if (((Integer[]) eventData.optionList.get(0))[0].intValue() == genreId) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    loadSingleGenreTitles(genreId);
                                    updateEmptyViewVisibility();
                                }
                            });
                        }
                        break;
                    case 2085:
                        // Each entry is an Integer[] with the genre id at 0 and the adult sort
                        // type at 2, so it needs at least three elements. The inner break leaves
                        // only the for loop, so at most one reload is posted per event.
                        for (Object entry : eventData.optionList) {
                            Integer[] count = (Integer[]) entry;
                            if (count[0].intValue() == genreId && count[2].intValue() == adultContentSortType) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        // genreId and sortType are read when the posted work runs,
                                        // not when the event arrived.
                                        loadAdultSingleGenreTitles(genreId, sortType);
                                        updateEmptyViewVisibility();
                                    }
                                });
                                break;
                            }
                        }
                        break;
                    case 2092:
                        loadAdultTitleCounts();
                        break;
                    case 2106:
                        if (((Integer[]) eventData.optionList.get(0))[0].intValue() == genreId) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    loadFixedChargeSingleGenre(genreId);
                                    updateEmptyViewVisibility();
                                }
                            });
                        }
                        break;
                    case 2410:
                        loadKidsGenreCounts();
                        break;
                    case 2411:
                        for (Object entry : eventData.optionList) {
                            Integer[] count = (Integer[]) entry;
                            if (count[0].intValue() == genreId && count[2].intValue() == adultContentSortType) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        loadSingleKidsGenre(genreId, sortType);
                                        updateEmptyViewVisibility();
                                    }
                                });
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1048582:
                switch (eventId) {
                    case 1009:
                    case 2056:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                refreshAdultContent();
                            }
                        });
                        break;
                    case 2085:
                        for (Object entry : eventData.optionList) {
                            Integer[] count = (Integer[]) entry;
                            if (count[0].intValue() == genreId && count[2].intValue() == adultContentSortType) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        // The match is on genreId as in list type 1048581, but
                                        // this reload always asks for genre 0.
                                        loadAdultSingleGenreTitles(0, sortType);
                                        updateEmptyViewVisibility();
                                    }
                                });
                                break;
                            }
                        }
                        break;
                    case 2092:
                        loadAdultTitleCounts();
                        break;
                    case 2106:
                        if (((Integer[]) eventData.optionList.get(0))[0].intValue() == genreId) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // Matches on genreId but always reloads genre 0.
                                    loadFixedChargeSingleGenre(0);
                                    updateEmptyViewVisibility();
                                }
                            });
                        }
                        break;
                    case 2145:
                    case 2146:
                        if (eventData != null && eventData.optionList != null && eventData.optionList.size() > 0) {
                            Object value = eventData.optionList.get(0);
                            // The first entry must be a String equal to mSortType; while mSortType
                            // is null these events never match.
                            if (value != null && value instanceof String && mSortType != null && mSortType.equals((String) value)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        applyTabAction();
                                    }
                                });
                            }
                        }
                        break;
                    case 2410:
                        loadKidsGenreCounts();
                        break;
                    case 2411:
                        for (Object entry : eventData.optionList) {
                            Integer[] count = (Integer[]) entry;
                            if (count[0].intValue() == genreId && count[2].intValue() == adultContentSortType) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        loadSingleKidsGenre(0, sortType);
                                        updateEmptyViewVisibility();
                                    }
                                });
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1048583:
                switch (eventId) {
                    case 1009:
                    case 2056:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                refreshAdultContent();
                            }
                        });
                        break;
                    case 2089:
                        // Called directly, not posted, and without the getActivity() recheck the
                        // other cases use.
                        applyTabAction();
                        break;
                    default:
                        break;
                }
                break;
            case 1048584: {
                // Number of wait-to-free titles in the current category
                int waitToFreeCount;
                // Computed for every event that reaches this list type, before the event id is
                // examined. Category 5 reads the adult count, 7 the kids count, and the rest the
                // per-category count. A missing adult or kids count counts as 0.
                if (categoryType == 5) {
                    TitleCountVO adultCountData = model.getAdultWaitToFreeTitleCountData();
                    waitToFreeCount = adultCountData != null ? adultCountData.getTitleCount() : 0;
                } else if (categoryType == 7) {
                    TitleCountVO kidsCountData = model.getKidsWaitToFreeTitleCountData();
                    waitToFreeCount = kidsCountData != null ? kidsCountData.getTitleCount() : 0;
                } else {
                    waitToFreeCount = model.getWaitToFreeTitleCountData(categoryType);
                }
                // -1 means the period-free list size is not known yet. In 2036 it is compared only
                // when the cached container has no list, and -1 <= 0 counts as empty. In 2123 it
                // stays -1 unless a list is found, so period-free titles load only when at least
                // one exists.
                int periodFreeCount = -1;
                switch (eventId) {
                    case 1009:
                    case 2056:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                refreshAdultContent();
                            }
                        });
                        break;
                    case 2009:
                        if (eventData != null && eventData.optionList != null && eventData.optionList.size() > 1
                                && ((Integer) eventData.optionList.get(0)).intValue() == categoryType
                                && ((Integer) eventData.optionList.get(1)).intValue() == sortType) {
                            // Only categories 1 to 4 reload on this event, and only while
                            // bestSellerPeriod is 0. Any other category leaves matched false.
                            switch (categoryType) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    if (bestSellerPeriod == 0) {
                                        matched = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (matched) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        loadTotalTitles();
                                        updateEmptyViewVisibility();
                                    }
                                });
                            }
                        }
                        break;
                    case 2027:
                        // Acts only when the current category has wait-to-free titles and
                        // bestSellerPeriod is 0.
                        if (eventData != null && eventData.optionList != null && eventData.optionList.size() > 1 && waitToFreeCount > 0
                                && bestSellerPeriod == 0) {
                            // The adult count update runs on the delivering thread before the sort
                            // check, so it happens even when the event's sort types don't match
                            // this list.
                            updateAdultWaitToFreeCount();
                            // Index 0 is the adult sort type and index 1 the sort type. Unboxing a
                            // null entry throws NullPointerException.
                            int eventAdultSortType = (Integer) eventData.optionList.get(0);
                            int eventSortType = (Integer) eventData.optionList.get(1);
                            if (sortType == eventSortType && adultContentSortType == eventAdultSortType) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        loadWaitToFreeAdultTitles();
                                        updateEmptyViewVisibility();
                                    }
                                });
                            }
                        }
                        break;
                    case 2036:
                        // Only a payload value of 0 is acted on, and the model's cached list for
                        // key 0 is read.
                        if (eventData != null && (int) eventData.value == 0) {
                            TitleContainerVO webtoonPeriodFreeTitleList = model.getWebtoonPeriodFreeTitleList(0);
                            if (webtoonPeriodFreeTitleList != null) {
                                ArrayList<TitleVO> listAll = webtoonPeriodFreeTitleList.getListAll();
                                // && binds tighter than ||, so this reads (size <= 0 &&
                                // bestSellerPeriod == 0) || bestSellerPeriod == 1. With period 1
                                // the free list reloads whatever its size. With period 0 it
                                // reloads only when the cached list is empty or absent, and in the
                                // absent case periodFreeCount's -1 is compared and counts as
                                // empty.
                                if ((listAll != null ? listAll.size() : periodFreeCount) <= 0 && bestSellerPeriod == 0 || bestSellerPeriod == 1) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            loadTotalFreeTitles();
                                            updateEmptyViewVisibility();
                                        }
                                    });
                                }
                            }
                        }
                        break;
                    case 2037:
                    case 2038:
                    case 2206:
                    case 2306:
                        if (eventData != null && (int) eventData.value == sortType) {
                            if (categoryType == 5) {
                                // Category 5 reloads here with bestSellerPeriod 2 when
                                // wait-to-free titles exist and 1 when none do. Every other
                                // category uses 1 and 0. The 2/1 pairing also gates 2058 and 2400,
                                // while 2066 and 2414 use the 1/0 pairing, so changing one pairing
                                // means checking all of them.
                                if (bestSellerPeriod == 2 && waitToFreeCount > 0 || bestSellerPeriod == 1 && waitToFreeCount <= 0) {
                                    matched = true;
                                }
                            } else if (bestSellerPeriod == 1 && waitToFreeCount > 0 || bestSellerPeriod == 0 && waitToFreeCount <= 0) {
                                matched = true;
                            }
                            if (matched) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        loadTotalFreeTitles();
                                        updateEmptyViewVisibility();
                                    }
                                });
                            }
                        }
                        break;
                    case 2058:
                        // Gated on the adult feature flag and category 5, with the same 2/1 period
                        // pairing category 5 uses in the case above.
                        if (eventData != null && (int) eventData.value == sortType && AppConstants.USE_ADULT_FEATURE && categoryType == 5
                                && (bestSellerPeriod == 2 && waitToFreeCount > 0 || bestSellerPeriod == 1 && waitToFreeCount <= 0)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    applyTabAction();
                                }
                            });
                        }
                        break;
                    case 2066:
                        // Category 5 only, but with the 1/0 period pairing. Index 0 must match
                        // adultContentSortType and index 1 sortType.
                        if (AppConstants.USE_ADULT_FEATURE && categoryType == 5 && eventData != null && eventData.optionList != null
                                && eventData.optionList.size() > 1
                                && ((Integer) eventData.optionList.get(0)).intValue() == adultContentSortType
                                && ((Integer) eventData.optionList.get(1)).intValue() == sortType
                                && (bestSellerPeriod == 1 && waitToFreeCount > 0 || bestSellerPeriod == 0 && waitToFreeCount <= 0)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    applyTabAction();
                                }
                            });
                        }
                        break;
                    case 2067:
                        // eventData itself is not checked here. Entry 0 must be a list whose first
                        // element is 0 and whose second is the current sort type, and only
                        // bestSellerPeriod 1 reacts.
                        if (AppConstants.USE_ADULT_FEATURE && categoryType == 5 && bestSellerPeriod == 1 && eventData.optionList != null
                                && eventData.optionList.size() > 0) {
                            ArrayList list = (ArrayList) eventData.optionList.get(0);
                            if (((Integer) list.get(0)).intValue() == 0
                                    && ((Integer) list.get(1)).intValue() == sortType) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        applyTabAction();
                                    }
                                });
                            }
                        }
                        break;
                    case 2123:
                        // Acts only for category 0 with a payload value of 0.
                        if (eventData != null && (int) eventData.value == 0 && categoryType == 0) {
                            TitleContainerVO webtoonPeriodFreeTitleList = model.getWebtoonPeriodFreeTitleList(0);
                            if (webtoonPeriodFreeTitleList != null) {
                                ArrayList<TitleVO> listAll = webtoonPeriodFreeTitleList.getListAll();
                                if (listAll != null) {
                                    periodFreeCount = listAll.size();
                                }
                            }
                            if (periodFreeCount > 0 && bestSellerPeriod == 0) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        loadPeriodFreeTitles();
                                        updateEmptyViewVisibility();
                                    }
                                });
                            }
                        }
                        break;
                    case 2400:
                        // Kids counterpart of 2058: category 7 with the 2/1 period pairing.
                        if (eventData != null && (int) eventData.value == sortType && categoryType == 7
                                && (bestSellerPeriod == 2 && waitToFreeCount > 0 || bestSellerPeriod == 1 && waitToFreeCount <= 0)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    applyTabAction();
                                }
                            });
                        }
                        break;
                    case 2414:
                        // Category 7 with the 1/0 pairing; only index 0 is compared, against
                        // sortType.
                        if (categoryType == 7 && eventData != null && eventData.optionList != null && eventData.optionList.size() > 0
                                && ((Integer) eventData.optionList.get(0)).intValue() == sortType
                                && (bestSellerPeriod == 1 && waitToFreeCount > 0 || bestSellerPeriod == 0 && waitToFreeCount <= 0)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    applyTabAction();
                                }
                            });
                        }
                        break;
                    case 2415:
                        if (eventData != null && eventData.optionList != null && eventData.optionList.size() > 1 && waitToFreeCount > 0
                                && bestSellerPeriod == 0) {
                            // As with 2027, the kids count update runs before the sort check, on
                            // the delivering thread.
                            updateKidsWaitToFreeCount();
                            int eventAdultSortType = (Integer) eventData.optionList.get(0);
                            int eventSortType = (Integer) eventData.optionList.get(1);
                            if (sortType == eventSortType && adultContentSortType == eventAdultSortType) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        loadWaitToFreeKidsTitles();
                                        updateEmptyViewVisibility();
                                    }
                                });
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 1048585:
                // Index 0 must equal bestSellerPeriod and index 1 sortType. This list type handles
                // no other event.
                if (eventId == 2053 && eventData != null && eventData.optionList != null && eventData.optionList.size() > 1
                        && ((Integer) eventData.optionList.get(0)).intValue() == bestSellerPeriod
                        && ((Integer) eventData.optionList.get(1)).intValue() == sortType) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            loadDayOfWeekTitles();
                            updateEmptyViewVisibility();
                        }
                    });
                }
                break;
            case 1048586:
                // Each category listens only to its own three event ids; categories outside 1 to 4
                // ignore all events here.
                switch (categoryType) {
                    case 1:
                        switch (eventId) {
                            case 2076:
                            case 2077:
                            case 2078:
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        applyTabAction();
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (eventId) {
                            case 2079:
                            case 2080:
                            case 2081:
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        applyTabAction();
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (eventId) {
                            case 2212:
                            case 2213:
                            case 2214:
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        applyTabAction();
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                        break;
                    case 4:
                        switch (eventId) {
                            case 2312:
                            case 2313:
                            case 2314:
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        applyTabAction();
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1048590:
                switch (eventId) {
                    case 2097:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                showEmptyMessage();
                            }
                        });
                        break;
                    case 2098:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                applyTabAction();
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            case 1052672:
                switch (eventId) {
                    case 2118:
                        // The payload value is a category; only the matching category reloads.
                        // eventData is not checked for null.
                        if ((int) eventData.value == categoryType) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    applyTabAction();
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1114123:
                switch (eventId) {
                    case 1009:
                    case 2056:
                        if (categoryType == 5) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // In this list type only category 5 refreshes on these events.
                                    refreshAdultContent();
                                }
                            });
                        }
                        break;
                    case 2010:
                    case 2011:
                    case 2012:
                    case 2065:
                    case 2204:
                    case 2304:
                    case 2412:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                applyTabAction();
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            case 1179652:
                switch (eventId) {
                    case 1009:
                    case 2056:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                refreshAdultContent();
                            }
                        });
                        break;
                    case 2020:
                    case 2021:
                    case 2022:
                    case 2205:
                    case 2305:
                        // Here index 2 is compared with sortType, whereas the other genre events
                        // compare it with adultContentSortType.
                        for (Object entry : eventData.optionList) {
                            Integer[] count = (Integer[]) entry;
                            if (count[0].intValue() == genreId && count[2].intValue() == sortType) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        reloadGenreTitles();
                                        updateEmptyViewVisibility();
                                    }
                                });
                                break;
                            }
                        }
                        break;
                    case 2070:
                        for (Object entry : eventData.optionList) {
                            // Only the genre id at index 0 is checked for this event.
                            if (((Integer[]) entry)[0].intValue() == genreId) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        reloadGenreCategoryTitles();
                                        updateEmptyViewVisibility();
                                    }
                                });
                                break;
                            }
                        }
                        break;
                    case 2092:
                        loadAdultTitleCounts();
                        break;
                    case 2145:
                    case 2146:
                        if (eventData != null && eventData.optionList != null && eventData.optionList.size() > 0) {
                            Object value = eventData.optionList.get(0);
                            if (value != null && value instanceof String && mSortType != null && mSortType.equals((String) value)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        applyTabAction();
                                    }
                                });
                            }
                        }
                        break;
                    case 2409:
                        for (Object entry : eventData.optionList) {
                            Integer[] count = (Integer[]) entry;
                            if (count[0].intValue() == genreId && count[2].intValue() == adultContentSortType) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        reloadKidsGenreTitles();
                                        updateEmptyViewVisibility();
                                    }
                                });
                                break;
                            }
                        }
                        break;
                    case 2410:
                        loadKidsGenreCounts();
                        break;
                    default:
                        break;
                }
                break;
            case 1179661:
                switch (eventId) {
                    case 1009:
                    case 2056:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                refreshAdultContent();
                            }
                        });
                        break;
                    case 2070:
                        for (Object entry : eventData.optionList) {
                            Integer[] count = (Integer[]) entry;
                            // Both the adult sort type at index 2 and the genre id at index 0 must
                            // match.
                            if (count[2].intValue() == adultContentSortType && count[0].intValue() == genreId) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        applyTabAction();
                                    }
                                });
                                break;
                            }
                        }
                        break;
                    case 2146:
                        if (eventData != null && eventData.optionList != null && eventData.optionList.size() > 0) {
                            Object value = eventData.optionList.get(0);
                            if (value != null && value instanceof String && mSortType != null && mSortType.equals((String) value)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        applyTabAction();
                                    }
                                });
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1179663:
                switch (eventId) {
                    case 2409:
                        for (Object entry : eventData.optionList) {
                            Integer[] count = (Integer[]) entry;
                            if (count[2].intValue() == adultContentSortType && count[0].intValue() == genreId) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        applyTabAction();
                                    }
                                });
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1179664:
            case 1179665:
                switch (eventId) {
                    case 2145:
                    case 2146:
                        if (eventData != null && eventData.optionList != null && eventData.optionList.size() > 0) {
                            Object value = eventData.optionList.get(0);
                            if (value != null && value instanceof String && mSortType != null && mSortType.equals((String) value)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        applyTabAction();
                                    }
                                });
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1179904:
                switch (eventId) {
                    // In this list type events 10 and 11 also refresh the adult content.
                    case 10:
                    case 11:
                    case 1009:
                    case 2056:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                refreshAdultContent();
                            }
                        });
                        break;
                    case 2096:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                applyTabAction();
                            }
                        });
                        break;
                    case 2099:
                        // eventData is used without a null check. A null or empty list leaves
                        // matched false, and each entry must be an Integer id.
                        if (eventData.optionList != null && eventData.optionList.size() > 0) {
                            for (Object entry : eventData.optionList) {
                                // Any single entry equal to selectedId is enough, and the break
                                // stops the scan at the first match.
                                if (((Integer) entry).intValue() == selectedId) {
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (matched) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    applyTabAction();
                                }
                            });
                        }
                        break;
                    case 2100:
                        if (eventData.optionList != null && eventData.optionList.size() > 0) {
                            for (Object entry : eventData.optionList) {
                                Integer[] ids = (Integer[]) entry;
                                // Entries with fewer than two elements are skipped. Index 0 is
                                // compared with selectedId and index 1 with genreId.
                                if (ids != null && ids.length > 1) {
                                    int id = ids[0];
                                    if (ids[1].intValue() == genreId && id == selectedId) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                applyTabAction();
                                            }
                                        });
                                        // Leaves only the for loop, so at most one reload is
                                        // posted.
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2097153:
            case 4194306:
                switch (eventId) {
                    case 1009:
                    case 2056:
                        // Both list types refresh adult content only for category 5.
                        if (categoryType == 5) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    refreshAdultContent();
                                }
                            });
                        }
                        break;
                    case 2018:
                    case 2054:
                    case 2091:
                    case 2105:
                    case 2133:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                applyTabAction();
                            }
                        });
                        break;
                    case 2086: {
                        // Progress and article are taken from the event now, so the posted work
                        // uses this event's values even if more progress events follow before it
                        // runs.
                        final int progress = (int) eventData.value;
                        final Article article = (Article) eventData.data;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                // Two list types share this case, so the posted work switches
                                // again on contentListType, read when it runs, to choose how rows
                                // are recognised.
                                switch (contentListType) {
                                    case 2097153: {
                                        // Only the list's current child views are scanned; rows
                                        // without a child view are not touched.
                                        int count = listView.getChildCount();
                                        for (int i = 0; i < count; i++) {
                                            View child = listView.getChildAt(i);
                                            Object tag = child.getTag();
                                            // Every non-null row tag in this list type must be an
                                            // Article. The cast is not type-checked, so any other
                                            // tag throws ClassCastException.
                                            if (tag != null
                                                    && ((Article) tag).titleId == article.titleId
                                                    && ((Article) tag).articleId == article.articleId) {
                                                DownloadProgress button = (DownloadProgress) child.findViewById(R.id.content_list_item_download_button_icon);
                                                if (button != null) {
                                                    button.setProgress(progress);
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case 4194306: {
                                        int count = listView.getChildCount();
                                        for (int i = 0; i < count; i++) {
                                            View child = listView.getChildAt(i);
                                            Object tag = child.getTag();
                                            // Here currentIndex is compared with the event's title
                                            // id, so it must hold the title id of the shown
                                            // package list for any row to update.
                                            if (tag != null && tag instanceof TitlePackageVO
                                                    && currentIndex == article.titleId) {
                                                TitlePackageVO data = (TitlePackageVO) tag;
                                                // The loops below iterate over this copy rather than
                                                // the package's own list.
                                                ArrayList<Integer> idList = new ArrayList<Integer>(data.getPackageArticleIdList());
                                                // A package with no article ids is skipped.
                                                if (idList != null && idList.size() > 0) {
                                                    boolean found = false;
                                                    for (Integer id : idList) {
                                                        if (id.intValue() == article.articleId) {
                                                            found = true;
                                                            break;
                                                        }
                                                    }
                                                    if (found) {
                                                        // Package progress is the average of its articles' progress
                                                        int total = 0;
                                                        for (Integer id : idList) {
                                                            DownloadManager.CacheEntry entry = DownloadManager.getInstance()
                                                                    .findContent(currentIndex, id);
                                                            // A missing cache entry adds nothing, and a negative
                                                            // progress is clamped to 0. Unknown or unstarted
                                                            // articles lower the average but never push it below
                                                            // zero.
                                                            total = entry != null ? Math.max(0, entry.progress) + total : total;
                                                        }
                                                        DownloadProgress button = (DownloadProgress) child.findViewById(R.id.content_list_item_download_button_icon);
                                                        if (button != null) {
                                                            // Averages the articles' progress as a percentage.
                                                            // For example, three articles at 100, 50 and 0 give
                                                            // a total of 150, and 150 / (3 * 100) * 100 = 50.
                                                            // The float division keeps the fraction until the
                                                            // final cast truncates it, so two articles at 33 and
                                                            // 0 give 16 rather than 0.
                                                            button.setProgress((int) ((float) total / (idList.size() * 100) * 100.0F));
                                                        }
                                                        // Returning stops at the first package row that
                                                        // contains the article; any later rows containing it
                                                        // keep their old progress.
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 2097156:
                switch (eventId) {
                    case 2074:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                applyTabAction();
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            case 2359360:
                switch (eventId) {
                    case 10:
                    case 11:
                        // These 10 and 11 handlers call getActivity() again instead of using the
                        // captured activity. The posted work has no detach check and touches only
                        // collapsed and the listener. collapsed is reset before the listener
                        // re-initialises the empty view.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                collapsed = false;
                                if (emptyViewListener != null) {
                                    emptyViewListener.initEmptyView(contentListType, emptyView);
                                }
                            }
                        });
                        break;
                    case 2016: {
                        // A payload value of 1 or more counts as having items and reloads the
                        // content. A value of 0 or less runs the tab action and then refreshes the
                        // action bar.
                        final boolean hasItems = (int) eventData.value >= 1;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                if (hasItems) {
                                    reloadContent(true);
                                } else {
                                    applyTabAction();
                                    requestUpdateActionBar();
                                }
                            }
                        });
                        break;
                    }
                    case 2083:
                        // Called directly on the delivering thread, not posted.
                        refreshBookmarkCounts();
                        break;
                    case 2086: {
                        final int progress = (int) eventData.value;
                        final Article article = (Article) eventData.data;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                int count = listView.getChildCount();
                                for (int i = 0; i < count; i++) {
                                    View child = listView.getChildAt(i);
                                    Object tag = child.getTag();
                                    if (tag != null
                                            && ((Article) tag).titleId == article.titleId
                                            && ((Article) tag).articleId == article.articleId) {
                                        DownloadProgress button = (DownloadProgress) child.findViewById(R.id.content_list_item_download_button_icon);
                                        if (button != null) {
                                            button.setProgress(progress);
                                        }
                                        // Stops after the first row whose title id and article id
                                        // both match.
                                        return;
                                    }
                                }
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 8650768:
                switch (eventId) {
                    case 10:
                    case 11:
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                collapsed = false;
                                if (emptyViewListener != null) {
                                    emptyViewListener.initEmptyView(contentListType, emptyView);
                                }
                            }
                        });
                        break;
                    case 2013:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                applyTabAction();
                                requestUpdateActionBar();
                            }
                        });
                        break;
                    case 2019:
                        refreshPurchasedCounts();
                        break;
                    default:
                        break;
                }
                break;
            // This label is a compile-time int constant from the platform resources;
            // contentListType must hold exactly that value to reach this branch.
            case android.R.string.config_feedbackIntentNameKey:
                switch (eventId) {
                    case 10:
                    case 11:
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                collapsed = false;
                                if (emptyViewListener != null) {
                                    emptyViewListener.initEmptyView(contentListType, emptyView);
                                }
                            }
                        });
                        break;
                    case 2014:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                applyTabAction();
                                requestUpdateActionBar();
                            }
                        });
                        break;
                    case 2111:
                        refreshHistoryCounts();
                        break;
                    default:
                        break;
                }
                break;
            case 17039456:
                switch (eventId) {
                    case 10:
                    case 11:
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                collapsed = false;
                                if (emptyViewListener != null) {
                                    emptyViewListener.initEmptyView(contentListType, emptyView);
                                }
                            }
                        });
                        break;
                    case 2095:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                // The updates are loaded before the action bar and empty view are
                                // refreshed.
                                loadUpdates();
                                requestUpdateActionBar();
                                updateEmptyViewVisibility();
                            }
                        });
                        break;
                    case 2113:
                        refreshUpdateCounts();
                        break;
                    default:
                        break;
                }
                break;
            case 33816624:
                switch (eventId) {
                    case 10:
                    case 11:
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                collapsed = false;
                                if (emptyViewListener != null) {
                                    emptyViewListener.initEmptyView(contentListType, emptyView);
                                }
                            }
                        });
                        break;
                    case 2015:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                applyTabAction();
                                requestUpdateActionBar();
                            }
                        });
                        break;
                    case 2110:
                        refreshFavoriteCounts();
                        break;
                    default:
                        break;
                }
                break;
            case 68159488:
                switch (eventId) {
                    case 10:
                    case 11:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                refreshAdultContent();
                            }
                        });
                        break;
                    case 1022:
                        // These fields are reset on the delivering thread before the UI work is
                        // posted, so anything reading them from here on sees sort type 5 with all
                        // filters off.
                        sortType = 5;
                        adultFilter = false;
                        freeOnly = false;
                        fixedChargeFilter = false;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                showLoadingView();
                                // An empty list clears the rows while the loading view is shown.
                                ArrayList data = new ArrayList<>();
                                purchaseAdapter.setData(data);
                                purchaseAdapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    case 2056:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                refreshAdultContent();
                            }
                        });
                        break;
                    case 2119:
                        if ((int) eventData.value == categoryType) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    applyTabAction();
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

}
