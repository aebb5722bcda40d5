package com.pridalio.comico.fragment;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.widget.ContentListAdapter;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.TrackingListView;
import java.util.ArrayList;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.activity.BookShelfActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.manager.DownloadManager;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ContentPurchaseAdapter;
import org.json.JSONObject;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.widget.DownloadProgress;
import java.util.Collections;
import com.pridalio.comico.ComicoModel.TitleListPage;
import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.TitleChangeSortVO;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.BookmarkListVO;
import com.pridalio.comico.data.FavoriteListVO;
import com.pridalio.comico.data.FavoriteVO;
import com.pridalio.comico.data.HistoryListVO;
import com.pridalio.comico.data.HistoryVO;
import com.pridalio.comico.data.PurchasedTitleListVO;
import com.pridalio.comico.data.PurchasedTitleVO;
import com.pridalio.comico.data.RecommendGroupVO;
import android.content.Context;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.pridalio.comico.activity.NewSearchActivity;
import com.pridalio.comico.data.RecommendTitleContainerVO;
import com.pridalio.comico.widget.FilterAdapter;
import java.util.Iterator;
import android.os.Message;
import android.os.Handler;

/**
 * Fragment that shows one content list. Which list it shows is chosen by one of the LIST_TYPE_
 * values. The fragment is also its own scroll, item-click, event and scroll-position listener.
 * <p>
 * Fragment showing one list of titles or articles; what a click or reload does depends on the
 * numeric contentListType and categoryType. The listeners below are built in the constructor and
 * read the fields only when they fire, so those fields must hold their current values before any
 * click arrives.
 * <p>
 * Shows one list of titles, chosen by contentListType, and reacts to EventManager events by
 * reloading or updating rows for that list type. Most events carry the category, sort and genre
 * they were fetched for, and a reload happens only when these match this fragment's fields.
 * <p>
 * Content list shown inside a host activity: pages on scroll, sizes top and bottom filler rows,
 * and keeps single and multi selection in the adapter.
 * <p>
 * Shows one title or article list, chosen by contentListType and categoryType. Each load reads
 * ComicoModel's cache; when the cache has nothing, it asks the model for the data and leaves the
 * adapter unchanged.
 * <p>
 * Fragment that shows one list of titles from the application's ComicoModel. Each load method
 * reads cached data from the model and, when nothing is cached, asks the model to fetch it and
 * leaves the list empty. Paging assumes 50 titles per page throughout.
 * <p>
 * Fragment that shows a paged title list. It requests further pages from the model as the list is
 * scrolled and lets the user re-sort through a filter popup.
 * <p>
 * Title list screen driven by contentListType and categoryType. These two values decide which
 * events it listens to and, for genre lists, which titles it requests.
 */
public class TitleListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, EventManager.EventListener, TrackingListView.ScrollPositionListener {
    private static final String TAG = TitleListFragment.class.getSimpleName();

    /**
     * Each list type packs data flags (the LIST_TYPE_USE_*_MASK bits, 16 to 26) into its upper
     * half and a code into its lower 16 bits. Test a flag with (listType & mask) != 0. Lower
     * halves repeat across types (COMPLETE, BOOKSHELF_TAG and ARTICLE_LIST all end in 0x0001), so
     * always compare whole values.
     */
    public static final int LIST_TYPE_COMPLETE = 0x0010_0001;
    public static final int LIST_TYPE_ON_PUBLISH = 0x0010_0002;
    public static final int LIST_TYPE_NEW = 0x0010_0003;
    public static final int LIST_TYPE_FREE = 0x0010_0008;
    public static final int LIST_TYPE_GENRE_DETAIL = 0x0010_0005;
    public static final int LIST_TYPE_RECOMMEND_DETAIL = 0x0010_0007;
    public static final int LIST_TYPE_DAY_OF_WEEK = 0x0010_0009;
    public static final int LIST_TYPE_GENRE_ALL = 0x0010_0006;
    public static final int LIST_TYPE_EVENT_DETAIL = 0x0010_000E;
    /**
     * 0x0012_0010 is title data 0x0010_0000 plus tab item 0x0002_0000 plus code 0x0010. The other
     * 0x0012_xxxx types carry the same two flags.
     */
    public static final int LIST_TYPE_TAG = 0x0012_0010;
    public static final int LIST_TYPE_TAG_SEARCH = 0x0012_0011;
    public static final int LIST_TYPE_GENRE = 0x0012_0004;
    public static final int LIST_TYPE_BEST_SELLER = 0x0010_000A;

    /**
     * Ranking and package carry the sub-index flag as well: 0x0011_000B is 0x0010_0000 +
     * 0x0001_0000 + 0x000B.
     */
    public static final int LIST_TYPE_RANKING = 0x0011_000B;
    public static final int LIST_TYPE_PACKAGE = 0x0011_000C;

    public static final int LIST_TYPE_FIXED_CHARGE = 0x0012_0100;
    public static final int LIST_TYPE_FIXED_CHARGE_GENRE_DETAIL = 0x0010_0200;

    /**
     * Bookshelf types carry the bookshelf flag 0x0004_0000 plus one data flag. For example, update
     * 0x0104_0060 also sets the history flag 0x0100_0000, and favorite 0x0084_0010 sets
     * 0x0080_0000.
     */
    public static final int LIST_TYPE_BOOKSHELF_BOOKMARK = 0x0024_0040;
    public static final int LIST_TYPE_BOOKSHELF_UPDATE = 0x0104_0060;
    public static final int LIST_TYPE_BOOKSHELF_DOWNLOAD = 0x0024_0050;
    public static final int LIST_TYPE_BOOKSHELF_FAVORITE = 0x0084_0010;
    /**
     * Only the bookshelf flag and code 0x0001 are set, so no data-flag test matches this type.
     */
    public static final int LIST_TYPE_BOOKSHELF_TAG = 0x0004_0001;
    public static final int LIST_TYPE_KIDS = 0x0012_000F;
    public static final int LIST_TYPE_ADULT = 0x0012_000D;

    //ARTICLE LIST
    public static final int LIST_TYPE_ARTICLE_LIST = 0x0020_0001;
    public static final int LIST_TYPE_ARTICLE_PACKAGE = 0x0040_0002;
    /**
     * Carries no flag bits, so every mask test is false for this type.
     */
    public static final int LIST_TYPE_ARTICLE_TITLE_INFO = 8;
    public static final int LIST_TYPE_BOOKSHELF_PURCHASED = 0x0204_0030;
    public static final int LIST_TYPE_BOOKSHELF_HISTORY = android.R.string.config_feedbackIntentNameKey;
    public static final int LIST_TYPE_ARTICLE_ADULT_SIMPLE = 0x0020_0004;

    public static final int LIST_TYPE_SERVER_RECOMMEND = 0x0010_1000;

    /**
     * 0x0410_0800 sets the adult-separate flag 0x0400_0000 together with title data 0x0010_0000.
     */
    public static final int LIST_TYPE_NEW_SEARCH_RESULT_LIST = 0x0410_0800;

    // Flag bits combined into the list type values above
    public static final int LIST_TYPE_USE_SUB_INDEX_MASK = 0x0001_0000;
    public static final int LIST_TYPE_USE_BOOKSHELF_ITEM_MASK = 0x0004_0000;
    public static final int LIST_TYPE_USE_TAB_ITEM_MASK = 0x0002_0000;

    public static final int LIST_TYPE_USE_TITLE_DATA_MASK = 0x0010_0000;
    public static final int LIST_TYPE_USE_ARTICLE_DATA_MASK = 0x0020_0000;
    public static final int LIST_TYPE_USE_PACKAGE_DATA_MASK = 0x0040_0000;
    public static final int LIST_TYPE_USE_PURCHASED_DATA_MASK = 0x0200_0000;
    public static final int LIST_TYPE_USE_FAVORITE_DATA_MASK = 0x0080_0000;
    public static final int LIST_TYPE_USE_HISTORY_DATA_MASK = 0x0100_0000;

    public static final int LIST_TYPE_USE_ADULT_SEPARATE_DATA_MASK = 0x0400_0000;

    public static final String CONTENT_LIST_PAGE_ID = "content_list_page_id";
    public static final String CONTENT_LIST_PAGE_INDEX = "content_list_page_index";
    public static final String CONTENT_LIST_PAGE_SUB_INDEX = "content_list_page_sub_index";
    public static final String CONTENT_LIST_TYPE = "content_list_type";
    public static final String CONTENT_LIST_DATA_INDEX = "content_list_data_index";

    public static final String CONTENT_LIST_OPTION_TYPE_FIXED_CHARGE = "content_list_option_type_fixed_charge";
    public static final String CONTENT_LIST_OPTION_TYPE_DOWNLOAD = "content_list_option_type_download";
    public static final String CONTENT_LIST_OPTION_TYPE_ADULT = "content_list_option_type_adult";
    public static final String CONTENT_LIST_OPTION_TYPE_KIDS = "content_list_option_type_kids";

    public static final String CONTENT_LIST_EXTRA_TOP_HEIGHT = "content_list_extra_top_height";
    public static final String CONTENT_LIST_EXTRA_BOTTOM_HEIGHT = "content_list_extra_bottom_height";
    public static final String CONTENT_LIST_EXTRA_OPTION_LAYOUT_HEIGHT = "content_list_extra_option_layout_height";
    public static final String CONTENT_LIST_EXTRA_REMOVE_OPTION_LAYOUT = "content_list_extra_remove_option_layout";
    public static final String CONTENT_LIST_EXTRA_OFFSET_Y = "content_list_extra_offset_y";

    public static final String CONTENT_LIST_SORT_COMPLETE = "content_list_sort_complete";
    public static final String CONTENT_LIST_SORT_TYPE = "content_list_sort_type";
    public static final String CONTENT_LIST_BLANK_LAYOUT = "content_list_blank_layout";
    public static final String CONTENT_LIST_BLANK_ID = "content_list_blank_id";
    public static final String CONTENT_LIST_BLANK_CLICKABLE_ID = "content_list_blank_clickable_id";
    public static final String CONTENT_LIST_ADULT_CONTENT_TYPE = "content_list_adult_content_type";

    /**
     * Both callbacks receive the list type, so one listener can tailor the empty view for several
     * lists.
     *
     * initEmptyView is called when a list has no cached data and a request is sent, and again
     * when events 10 or 11 arrive for several list types. updateEmptyView is called once data is
     * shown or the user is logged out.
     */
    public interface EmptyViewListener {
        void initEmptyView(int listType, View emptyView);
        public void updateEmptyView(int listType, View emptyView);
    }

    private String pageId;
    private int sortType;
    private int pageIndex;
    private int pageSubIndex;
    private boolean fixedChargeOption;
    private boolean downloadOption;
    private boolean adultOption;
    private boolean kidsOption;

    private TrackingListView listView;
    private View emptyView;
    private TextView emptyText;
    private View contentListBackground;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener clickListener;
    private View.OnClickListener headerClickListener;
    private View.OnClickListener footerClickListener;
    private ContentListCallback contentListCallback;
    private ContentListAdapter.DataChangeListener dataChangeListener;
    private ScrollListener scrollListener;
    private ContentListAdapter.VideoPreviewClickListener videoPreviewClickListener;
    private EmptyViewListener emptyViewListener;
    private ViewGroup containerView;
    private TextView filterButton;
    private ListPopupWindow filterPopup;
    private Drawable dropdownBackground;
    private ArrayList<String> contentTypeTitles;
    private ArrayList<Integer> contentTypeTitleIds;
    private ArrayList<String> genreNames;
    private ArrayList<Integer> genreIds;
    private int extraTopHeight;
    private int extraBottomHeight;
    private int optionLayoutHeight;
    /**
     * Created on the first rejected genre request. clearViews removes its queued messages before
     * dropping it.
     *
     * RefreshHandler posts its retries through this field, so it must point to the handler that
     * processes them.
     */
    private RefreshHandler handler;

    private int listType;
    private int dataIndex;
    /**
     * Read by posted work when it runs, so a change between an event and its run reloads the new
     * genre.
     */
    private int genreId;
    private boolean sortComplete;
    private int blankViewLayout;
    private int blankViewId;
    private int adultContentType;
    private int extraOffsetY;
    private int currentPage = -1;
    private int totalCount = 0;
    private int[] blankClickableIds;
    private int selectedPosition;
    private boolean removeOptionLayout;
    private boolean autoLoad = false;
    private boolean needsReload = false;
    private boolean scrollPending;

    private int headerHeight = 0;
    private int footerHeight;
    private int filterHeight;

    private int headerViewCount;
    private int viewHeight;
    private int scrollOffset;
    private int firstVisibleIndex;
    private int lastVisibleIndex;
    private boolean headerCollapsed;
    private boolean scrollable;
    /**
     * Set while the first layout is pending; cleared after the first scroll callback that reaches
     * a listener.
     */
    private boolean firstLayoutPending = true;
    private boolean isScrollMessageShow;
    private boolean loading;

    private int updatedCount;
    private int[] updatedIndexes;
    private int downloadedCount;
    private int[] downloadedIndexes;
    private Rect listBounds = new Rect();
    private boolean layoutRequested;
    private boolean dataRequested;
    private int scrollTop;
    private int scrollState;
    /**
     * Page numbers asked for but not yet shown. Each successful load removes the page it
     * displayed.
     *
     * Pages requested and not yet answered, kept as boxed page numbers. It is never null:
     * clearViews clears it without a check.
     */
    private ArrayList<Integer> pendingPages = new ArrayList<Integer>();
    private View.OnClickListener moreClickListener;
    private View.OnClickListener blankViewClickListener;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private View.OnClickListener emptyClickListener;

    private final int MAX_ITEM_COUNT = 8192;
    private final int FLING_THRESHOLD = 200;
    private final int defaultPosition = 0;

    private ContentPurchaseAdapter adapter;
    private ContentListCallback contentListListener;
    private View.OnClickListener downloadClickListener;
    /**
     * Last top total and bottom filler given to the adapter; the height updates compare against
     * them to skip needless refreshes.
     */
    private int headerOffset = 0;
    private int emptyTopOffset = 0;
    private int bannerHeight = 0;
    private int horizontalPadding = 0;
    
    private int contentListType;
    private int categoryType;
    /**
     * In list type 4194306 this is compared with the title id of download progress events.
     */
    private int currentIndex;
    /**
     * Together with the wait-to-free count, its value decides which free-title events reload this
     * list.
     *
     * Picks among period-specific ids for list types 1048586 and 1179904.
     */
    private int bestSellerPeriod;
    private int extraMoveToId;
    private int savedMoveToId;
    /**
     * Compared as a String with the first entry of 2145 and 2146 events, whereas sortType is the
     * int compared with Integer payloads.
     */
    private String mSortType;
    private boolean adultFilter;
    private boolean freeOnly;
    private boolean fixedChargeFilter;
    private boolean allSelected;
    /**
     * Read only by list types 1048581 and 1048582, categories 0 to 4, to choose between ids 2085
     * and 2084.
     */
    private boolean adultMode;
    private boolean foldEnabled = false;
    private boolean singleTitleOption = true;
    /**
     * True once a cached list page has been shown, and false while waiting for data or when logged
     * out.
     */
    private boolean collapsed = false;
    private boolean downloadMode = false;
    /**
     * Holds one count for each of five slots.
     *
     * Per-contentType title counts, indexed 0 to 4. Some loaders replace the array with a new
     * int[5]. Others zero it or copy into it in place, which needs an array of length 5 or more to
     * be present already.
     *
     * Reset to five zeros whenever the adult sort changes.
     */
    private int[] titleCounts = new int[5];
    
    private int fixedChargeId = -1;

    /**
     * getLocationOnScreen writes x and y into this array, so it must hold at least two ints before
     * getLcsString runs.
     */
    private int[] location = new int[2];
    private int pageCount = -1;
    
    public TitleListFragment()
    {
        super();
        
        headerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an adapter the click is dropped completely, including the forward to
                // footerClickListener at the end.
                if(adapter == null) {
                    return;
                }
                
                Object tag = null;
                if(v != null) {
                    tag = v.getTag();
                }
                
                switch (v.getId()) {
                case R.id.button_list_option_sort_complete:
                    sortComplete = !sortComplete;
                    switch(contentListType) {
                    case 1048581:
                        // When the header is taller than its collapsed height, the scroll is
                        // clamped so the list shows no more than the header's collapse distance.
                        // For example, headerOffset 300 and headerHeight 120 give a delta of 180,
                        // and a list scrolled to 500 is forced back to 180. A list scrolled to 100
                        // is left as is.
                        if(contentListListener != null && headerOffset > headerHeight) {
                            int delta = headerOffset - headerHeight;
                            if(delta < listView.getScrollPositionY()) {
                                listView.forceSetScrollPositionY(delta);
                            }
                        }
                        if(categoryType == 5) {
                            // Clear the list first and reload it on the next message loop
                            adapter.setData(new ArrayList<JsonModel>());
                            adapter.notifyDataSetChanged();

                            // The handler is created lazily and shared by every deferred reload in
                            // this listener.
                            if(handler == null) {
                                handler = new RefreshHandler();
                            }
                            // The handler is created on first use and reused afterwards. The
                            // reload still reads genreId and sortType when the runnable runs, not
                            // when it is posted, and the listener is told about the change only
                            // after that reload.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadAdultSingleGenreTitles(genreId, sortType);
                                    adapter.notifyDataSetChanged();
                                    if (contentListListener != null) {
                                        contentListListener.onChangeContentSortCompleteType(contentListType, bestSellerPeriod, sortComplete);
                                    }
                                }
                            }, 0);
                            
                        } else if (categoryType == 6) {
                            adapter.setData(new ArrayList<JsonModel>());
                            adapter.notifyDataSetChanged();

                            if(handler == null) {
                                handler = new RefreshHandler();
                            }
                            // The kids list reloads the current genre. Listeners are notified
                            // inside the runnable, after the data has been replaced.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadSingleKidsGenre(genreId, 0);
                                    adapter.notifyDataSetChanged();
                                    if (contentListListener != null) {
                                        contentListListener.onChangeContentSortCompleteType(contentListType, bestSellerPeriod, sortComplete);
                                    }
                                }
                            }, 0);
                        }
                        break;
                            
                    case 1048582:
                        if(contentListListener != null && headerOffset > headerHeight) {
                            int delta = headerOffset - headerHeight;
                            if(delta < listView.getScrollPositionY()) {
                                listView.forceSetScrollPositionY(delta);
                            }
                        }
                        
                        if (categoryType == 6) {
                            adapter.setData(new ArrayList<JsonModel>());
                            adapter.notifyDataSetChanged();

                            if(handler == null) {
                                handler = new RefreshHandler();
                            }
                            // Type 1048582 reloads genre 0, not genreId, matching the other
                            // 1048582 branches.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadSingleKidsGenre(0, 0);
                                    adapter.notifyDataSetChanged();
                                    if (contentListListener != null) {
                                        contentListListener.onChangeContentSortCompleteType(contentListType, bestSellerPeriod, sortComplete);
                                    }
                                }
                            }, 0);

                        }
                        
                        break;
                            
                    case 1179664:
                    case 1179665:
                    case 1179904:
                        if(contentListListener != null && headerOffset > headerHeight) {
                            int delta = headerOffset - headerHeight;
                            if(delta < listView.getScrollPositionY()) {
                                // For these types the position is forced only when the list has
                                // moved past its first two rows. needsReload is set whenever the
                                // scroll went beyond delta, even if the position was not forced.
                                if (listView.getFirstVisiblePosition() > 1) {
                                    listView.forceSetScrollPositionY(delta);
                                }
                                needsReload = true;
                            }
                        }
                    
                        if (contentListListener != null) {
                            contentListListener.onChangeContentSortCompleteType(contentListType, bestSellerPeriod, sortComplete);
                        }
                        applyTabAction();
                        // Here the listener is notified before the tab action reloads, unlike the
                        // deferred branches above.
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    break;
                    
                case R.id.button_list_option_sort_first:
                    switch(contentListType) {
                    // There is no break here. Type 2097153 first stops any running scroll and
                    // clears the tracked scroll, then falls through to the same sort as 4194306.
                    case 2097153:
                        if(listView != null) {
                            listView.smoothScrollBy(0, 0);
                            listView.clearTrackingScroll();
                        }
                        
                    case 4194306:
                        // The sort-first button always reloads, even if sortType is already 2.
                        // Unlike the other sort buttons, it has no change check.
                        sortType = 2;
                        loadSortedArticles(contentListType, false, false);
                        adapter.notifyDataSetChanged();

                        if (contentListListener != null) {
                            contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                        }
                        break;
                    }
                    break;
                    
                // Each sort button reloads and notifies only when the chosen sortType differs from
                // the current one. A repeated tap changes nothing here but is still forwarded to
                // footerClickListener at the end.
                case R.id.button_list_option_sort_newest:
                    switch(contentListType) {
                    case 1048581:
                        if (categoryType == 6) {
                            if (sortType != 1) {
                                sortType = 1;
                                loadSingleKidsGenre(genreId, 0);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                                
                        } else if (categoryType == 7) {
                            if (sortType != 1) {
                                sortType = 1;
                                loadFixedChargeSingleGenre(genreId);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                            
                        } else {
                            if (sortType != 1) {
                                sortType = 1;

                                // adultMode or category 5 selects the adult loader, which takes
                                // the sort type explicitly. The plain genre loader takes only the
                                // genre.
                                if (adultMode || categoryType == 5) {
                                    loadAdultSingleGenreTitles(genreId, sortType);

                                } else {
                                    loadSingleGenreTitles(genreId);
                                }
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                        }
                        break;
                        
                    // Type 1048582 always loads genre 0. Its general branch loads by the mSortType
                    // tag instead of by genre.
                    case 1048582:
                        if (categoryType == 6) {
                            if (sortType != 1) {
                                sortType = 1;
                                loadSingleKidsGenre(0, 0);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                                
                        } else if (categoryType == 7) {
                            if (sortType != 1) {
                                sortType = 1;
                                loadFixedChargeSingleGenre(0);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                            
                        } else {
                            if (sortType != 1) {
                                sortType = 1;

                                if (adultMode || categoryType == 5) {
                                    loadAdultSingleGenreTitles(0, sortType);

                                } else {
                                    loadTitlesByTag(mSortType);
                                }
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                        }
                        break;
                        
                    case 1048583:
                    case 1048590:
                        if (sortType != 1) {
                            sortType = 1;
                            applyTabAction();
                            adapter.notifyDataSetChanged();

                            if (contentListListener != null) {
                                contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                        
                    // Type 1179661 reloads through the adult tag loader and notifies the listener,
                    // without calling notifyDataSetChanged here.
                    case 1179661:
                        if (sortType != 1) {
                            sortType = 1;
                            loadAdultTitlesByTag(mSortType);

                            if (contentListListener != null) {
                                contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                        
                    case 1179663:
                        if (sortType != 1) {
                            sortType = 1;
                            loadKidsRecommendTitles();
                            adapter.notifyDataSetChanged();

                            if (contentListListener != null) {
                                contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                        
                    // Type 1179904 reports through the fixed-charge sort callback, not
                    // onChangeSortType.
                    case 1179904:
                        if (sortType != 1) {
                            sortType = 1;
                            applyTabAction();
                            adapter.notifyDataSetChanged();

                            if (contentListListener != null) {
                                contentListListener.onChangeFixedChargeContentSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                            
                    default:
                        if (sortType != 1) {
                            sortType = 1;
                            
                            // Type 2097153 also reaches this default branch, so the scroll is
                            // stopped here as well before the reload.
                            if(contentListType == 2097153 && listView != null) {
                                listView.smoothScrollBy(0, 0);
                                listView.clearTrackingScroll();
                            }

                            applyTabAction();
                            adapter.notifyDataSetChanged();
                            
                            if (contentListListener != null) {
                                contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                    }
                    break;
                    
                // The sort-by-name button follows the same per-type dispatch as sort-newest, with
                // sortType 6.
                case R.id.button_list_option_sort_name:
                    switch(contentListType) {
                    case 1048581:
                        if (categoryType == 6) {
                            if (sortType != 6) {
                                sortType = 6;
                                loadSingleKidsGenre(genreId, 0);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                                
                        } else if (categoryType == 7) {
                            if (sortType != 6) {
                                sortType = 6;
                                loadFixedChargeSingleGenre(genreId);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                            
                        } else {
                            if (sortType != 6) {
                                sortType = 6;
                                
                                if (adultMode || categoryType == 5) {
                                    loadAdultSingleGenreTitles(genreId, sortType);

                                } else {
                                    loadSingleGenreTitles(genreId);
                                }
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                        }
                        break;
                        
                    case 1048582:
                        if (categoryType == 6) {
                            if (sortType != 6) {
                                sortType = 6;
                                loadSingleKidsGenre(0, 0);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                                
                        } else if (categoryType == 7) {
                            if (sortType != 6) {
                                sortType = 6;
                                loadFixedChargeSingleGenre(0);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                            
                        } else {
                            if (sortType != 6) {
                                sortType = 6;
                                
                                if (adultMode || categoryType == 5) {
                                    loadAdultSingleGenreTitles(0, sortType);

                                } else {
                                    loadTitlesByTag(mSortType);
                                }
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                        }
                        break;
                        
                    case 1048583:
                    case 1048590:
                        if (sortType != 6) {
                            sortType = 6;
                            applyTabAction();
                            adapter.notifyDataSetChanged();

                            if (contentListListener != null) {
                                contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                        
                    case 1179661:
                        if (sortType != 6) {
                            sortType = 6;
                            loadAdultTitlesByTag(mSortType);
                            
                            if (contentListListener != null) {
                                contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                        
                    case 1179663:
                        if (sortType != 6) {
                            sortType = 6;
                            loadKidsRecommendTitles();
                            adapter.notifyDataSetChanged();

                            if (contentListListener != null) {
                                contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                        
                    case 1179904:
                        if (sortType != 6) {
                            sortType = 6;
                            applyTabAction();
                            adapter.notifyDataSetChanged();

                            if (contentListListener != null) {
                                contentListListener.onChangeFixedChargeContentSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                        
                    default:
                        if (sortType != 6) {
                            sortType = 6;
                            applyTabAction();
                            
                            adapter.notifyDataSetChanged();
                            
                            if (contentListListener != null) {
                                contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                    }
                    break;
                    
                // The sort-by-good-count button follows the same per-type dispatch, with sortType
                // 0.
                case R.id.button_list_option_sort_good_count:
                    switch(contentListType) {
                    case 1048581:
                        if (categoryType == 6) {
                            if (sortType != 0) {
                                sortType = 0;
                                loadSingleKidsGenre(genreId, 0);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                            
                        } else if (categoryType == 7) {
                            if (sortType != 0) {
                                sortType = 0;
                                loadFixedChargeSingleGenre(genreId);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                            
                        } else {
                            if (sortType != 0) {
                                sortType = 0;

                                if (adultMode || categoryType == 5) {
                                    loadAdultSingleGenreTitles(genreId, sortType);

                                } else {
                                    loadSingleGenreTitles(genreId);
                                }
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                        }
                        
                        break;
                        
                    case 1048582:
                        if (categoryType == 6) {
                            if (sortType != 0) {
                                sortType = 0;
                                loadSingleKidsGenre(0, 0);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                            
                        } else if (categoryType == 7) {
                            if (sortType != 0) {
                                sortType = 0;
                                loadFixedChargeSingleGenre(0);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                            
                        } else {
                            if (sortType != 0) {
                                sortType = 0;

                                if (adultMode || categoryType == 5) {
                                    loadAdultSingleGenreTitles(0, sortType);

                                } else {
                                    loadTitlesByTag(mSortType);
                                }
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                        }
                        
                        break;
                            
                    case 1048583:
                    case 1048590:
                        if (sortType != 0) {
                            sortType = 0;

                            applyTabAction();
                            adapter.notifyDataSetChanged();

                            if (contentListListener != null) {
                                contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                        
                    case 1179661:
                        if (sortType != 0) {
                            sortType = 0;
                            loadAdultTitlesByTag(mSortType);

                            if (contentListListener != null) {
                                contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                        
                    case 1179663:
                        if (sortType != 0) {
                            sortType = 0;
                            loadKidsRecommendTitles();
                            adapter.notifyDataSetChanged();

                            if (contentListListener != null) {
                                contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                        
                    case 1179904:
                        if (sortType != 0) {
                            sortType = 0;
                            applyTabAction();
                            adapter.notifyDataSetChanged();

                            if (contentListListener != null) {
                                contentListListener.onChangeFixedChargeContentSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        break;
                            
                    default:
                        if (sortType != 0) {
                            sortType = 0;
                            applyTabAction();
                            
                            adapter.notifyDataSetChanged();

                            if (contentListListener != null) {
                                contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                            }
                        }
                        
                        break;
                    }
                    
                    break;

                case R.id.button_list_option_enable_select:
                    if (contentListListener != null) {
                        contentListListener.onChangeSelectMode(true);
                    }
                    
                    adapter.setSelectMode(true);
                    adapter.notifyDataSetChanged();
                    break;
                    
                case R.id.button_list_option_select_all:
                    // Select-all is ignored when every item is free. Otherwise it toggles against
                    // the adapter's current all-selected state, not against the stored allSelected
                    // flag.
                    if (!adapter.isAllItemFree()) {
                        allSelected = !adapter.isAllSelectedState();
                        
                        // A folded list has to be unfolded and reloaded before everything can be selected
                        if(allSelected && foldEnabled) {
                            setFold(false);
                            // Folding is turned off before the reload, and the second flag asks
                            // the loader to select everything. The first flag tells the loader
                            // whether sortType is 1.
                            loadSortedArticles(contentListType, (sortType == 1), true);
                        
                        } else {
                            adapter.setSelectAll(allSelected);
                            adapter.notifyDataSetChanged();
                        }
                            
                        // These list types assume the host activity is a BookShelfActivity. Under
                        // any other activity the cast throws ClassCastException.
                        switch (contentListType) {
                        case 2359360:
                        case 2359376:
                        case 8650768:
                        case android.R.string.config_feedbackIntentNameKey:
                            ((BookShelfActivity) TitleListFragment.this.getActivity()).requestUpdateSelectCount(adapter.getSelectedDataList().size(), adapter.isAllSelectedState());
                            break;
                        }
                    }

                    break;
                    
                case R.id.button_list_option_download:
                    // downloadMode flips for every list type, but only type 33816624 applies it to
                    // the adapter.
                    downloadMode = !downloadMode;
                    
                    switch(contentListType) {
                    case 33816624:
                        // An active select-all is cleared before download mode changes, and the
                        // shelf's selection count is refreshed to match.
                        if (allSelected) {
                            allSelected = false;
                            adapter.setSelectAll(allSelected);
                            
                            ((BookShelfActivity) TitleListFragment.this.getActivity()).requestUpdateSelectCount(adapter.getSelectedDataList().size(), adapter.isAllSelectedState());
                        }

                        applyTabAction();
                        
                        adapter.setSelectDownload(downloadMode);
                        adapter.notifyDataSetChanged();
                        break;
                    }
    
                    break;
                    
                case R.id.button_list_option_content_filter:
                    // A second tap drops the reference to the filter popup. A tap while no popup
                    // is tracked remembers the button, if it is a TextView, and shows the popup.
                    if(filterPopup != null) {
                        filterPopup = null;
                        
                    } else {
                        if (v instanceof TextView) {
                            filterButton = (TextView) v;
                        }
                        showFilterPopup();
                    }

                    break;
                    
                case R.id.button_list_option_adult:
                    // The adult filter and the kids filter exclude each other. Turning one on
                    // clears the other, while turning one off leaves the other as it is.
                    adultFilter = !adultFilter;
                    if(adultFilter && freeOnly) {
                        freeOnly = false;
                    }

                    switch (contentListType) {
                    case 2359360:
                    case 8650768:
                    case android.R.string.config_feedbackIntentNameKey:
                    case 17039456:
                    case 33816624:
                        // On the shelf list types, changing a filter drops any selection and
                        // direct-purchase mode before the list is rebuilt. Both filter flags are
                        // then pushed to the adapter, so it also sees a flag cleared by the
                        // exclusion above.
                        allSelected = false;
                        adapter.setSelectAll(false);
                        
                        ((BookShelfActivity) TitleListFragment.this.getActivity()).requestUpdateSelectCount(0, false);
                        ((BookShelfActivity) TitleListFragment.this.getActivity()).clearDirectPurchaseMode();

                        applyTabAction();

                        adapter.setSelectAdult(adultFilter);
                        adapter.setSelectKids(freeOnly);
                        adapter.notifyDataSetChanged();

                        requestUpdateActionBar();
                        
                        if(contentListListener != null) {
                            contentListListener.onChangeContentSortKidsType(contentListType, bestSellerPeriod, adultFilter, freeOnly);
                        }
                        break;
                    }
                    
                    break;
                    
                case R.id.button_list_option_kids:
                    // This mirrors the adult toggle: turning on freeOnly turns off adultFilter.
                    freeOnly = !freeOnly;
                    if(freeOnly && adultFilter) {
                        adultFilter = false;
                    }

                    switch (contentListType) {
                    case 2359360:
                    case 8650768:
                    case android.R.string.config_feedbackIntentNameKey:
                    case 17039456:
                    case 33816624:
                        allSelected = false;
                        adapter.setSelectAll(false);
                        
                        ((BookShelfActivity) TitleListFragment.this.getActivity()).requestUpdateSelectCount(0, false);
                        ((BookShelfActivity) TitleListFragment.this.getActivity()).clearDirectPurchaseMode();

                        applyTabAction();

                        adapter.setSelectAdult(adultFilter);
                        adapter.setSelectKids(freeOnly);
                        adapter.notifyDataSetChanged();

                        requestUpdateActionBar();
                        
                        if(contentListListener != null) {
                            contentListListener.onChangeContentSortKidsType(contentListType, bestSellerPeriod, adultFilter, freeOnly);
                        }
                        break;
                    }
                    
                    break;
                    
                case R.id.button_list_option_fixed_charge:
                    // fixedChargeFilter flips for every type, but only this one list type reloads.
                    // It reports the new value through the sort-complete callback.
                    fixedChargeFilter = !fixedChargeFilter;

                    switch (contentListType) {
                    case android.R.string.config_feedbackIntentNameKey:
                        allSelected = false;
                        adapter.setSelectAll(false);
                        
                        ((BookShelfActivity) TitleListFragment.this.getActivity()).requestUpdateSelectCount(0, false);
                        ((BookShelfActivity) TitleListFragment.this.getActivity()).clearDirectPurchaseMode();

                        applyTabAction();

                        adapter.notifyDataSetChanged();

                        requestUpdateActionBar();
                        
                        if(contentListListener != null) {
                            contentListListener.onChangeContentSortCompleteType(contentListType, bestSellerPeriod, fixedChargeFilter);
                        }
                        break;
                    }
                    
                    break;
                    
                case R.id.new_search_option_adult: {
                    // The new-search options only store the value carried in the view's tag. A tag
                    // that is missing or of the wrong type leaves the field unchanged, and nothing
                    // reloads in this branch.
                    if(tag != null && tag instanceof Boolean) {
                        adultFilter = (Boolean)tag;
                        // The same adult and kids exclusion applies when the value comes from a
                        // tag.
                        if(adultFilter && freeOnly) {
                            freeOnly = false;
                        }
                    }
                    break;
                }
                    
                case R.id.new_search_option_fixed_charge: {
                    if(tag != null && tag instanceof Boolean) {
                        fixedChargeFilter = (Boolean)tag;
                    }
                    break;
                }
                    
                case R.id.new_search_option_kids: {
                    if(tag != null && tag instanceof Boolean) {
                        freeOnly = (Boolean)tag;
                        if(freeOnly && adultFilter) {
                            adultFilter = false;
                        }
                    }
                    break;
                }
                    
                case R.id.new_search_option_sort_filter: {
                    // The sort type is taken unchecked from an Integer tag, so any value the tag
                    // holds becomes sortType.
                    if(tag != null && tag instanceof Integer) {
                        sortType = (Integer)tag;
                    }
                    break;
                }
                }

                // Every click that gets past the adapter check is forwarded, whichever branch ran
                // and whether or not it changed anything.
                if(footerClickListener != null) {
                    footerClickListener.onClick(v);
                }
            }
        };
        
        // This forwards to clickListener when one is set. While clickListener is null, taps on the
        // blank view do nothing.
        blankViewClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        };
        
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                // The explicit target in extraMoveToId wins over savedMoveToId. The saved id is
                // tried only when the explicit one is negative. Each id is reset to -1 only once
                // moveListToIdPosition reports success, so a move that fails is tried again on the
                // next layout pass.
                switch(contentListType) {
                // Only list type 2097153 restores a position by id. Every type still gets the
                // Y-offset step below.
                case 2097153:
                    if(extraMoveToId >= 0) {
                        if(moveListToIdPosition(extraMoveToId)) {
                            extraMoveToId = -1;
                        }
                        break;
                    }
                    if(savedMoveToId >= 0 && moveListToIdPosition(savedMoveToId)) {
                        savedMoveToId = -1;
                    }
                    break;
                }
                
                // The extra Y offset is applied at most once: it is cleared even when delta is
                // already zero. The target is absolute, so the scroll is by the difference. For
                // example, a target of 400 with the list at 150 scrolls by 250.
                if(extraOffsetY != 0) {
                    int delta = extraOffsetY - listView.getScrollPositionY();
                    if(delta != 0) {
                        // scrollListBy exists only from API 19. Older devices use the
                        // motion-tracking helper, which takes the negated delta for both of its
                        // arguments.
                        if(Build.VERSION.SDK_INT >= 19) {
                            listView.scrollListBy(delta);
                        } else {
                            UserSession.trackMotionScroll(listView, -delta, -delta);
                        }
                    }
                    extraOffsetY = 0;
                }
            }
        };
        
        downloadClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                case R.id.content_list_item_download_button_icon: {
                    final Object tag = v.getTag();
                    if(tag != null) {
                        // Downloading needs a logged-in user. Otherwise the login popup is shown,
                        // when an activity exists, and the click goes no further.
                        if(!AppConstants.IS_LOGGED_IN) {
                            BaseActivity activity = (BaseActivity) getActivity();
                            if(activity != null) {
                                activity.showLoginPopup();
                            }
                            return;
                        }
                        
                        // The list is filled in the response callback, after the title details
                        // have arrived.
                        final ArrayList<Article> downloadList = new ArrayList<Article>();
                        FragmentActivity activity = getActivity();
                        if(activity != null) {
                            // Only Article and TitlePackageVO tags carry a title id. Any other tag
                            // leaves it at -1, and no request is made.
                            int titleId = -1;
                            if(tag instanceof Article) {
                                titleId = ((Article) tag).titleId;
                            } else if(tag instanceof TitlePackageVO) {
                                titleId = ((TitlePackageVO) tag).titleId;
                            }
                            
                            if(titleId >= 0) {
                                ApiRequests.getSingleTitle(activity, UserSession.getToken(), UserSession.getId(), titleId, singleTitleOption, new ApiCallbacks.PagedObjectCallback() {
                                    
                                    @Override
                                    public void onComplete(JSONObject object) {
                                        // The title is built from the "data" object of the
                                        // response, and both download paths pass it to the
                                        // download manager.
                                        TitleVO title = new TitleVO(object.optJSONObject("data"));
                                        if(tag instanceof Article) {
                                            downloadList.add((Article) tag);
                                            DownloadManager.getInstance().downloadContents(title, downloadList);
                                            
                                        } else if(tag instanceof TitlePackageVO && contentListListener != null && currentIndex >= 0) {
                                            TitlePackageVO titlePackage = (TitlePackageVO) tag;
                                            // Package articles are looked up in the list held for
                                            // type 2097153. Every item in that list must be an
                                            // Article for the cast below.
                                            ArrayList<JsonModel> listData = contentListListener.getListDataForType(2097153);
                                            ArrayList<Integer> packageArticleIdList = titlePackage.getPackageArticleIdList();
                                            // A package with no article ids, or a missing list,
                                            // starts no download.
                                            if(listData != null && packageArticleIdList.size() > 0) {
                                                // Collect the articles of the list that belong to the package
                                                for(JsonModel item : listData) {
                                                    Article article = (Article) item;
                                                    for(Integer articleId : packageArticleIdList) {
                                                        if(article.articleId == articleId.intValue()) {
                                                            downloadList.add(article);
                                                        }
                                                    }
                                                }
                                                DownloadManager.getInstance().downloadContents(title, downloadList);
                                            }
                                        }
                                    }
                                    
                                    @Override
                                    public void onError(int errorCode, String message) {
                                        // The activity is fetched again here because the fragment
                                        // may have been detached while the request was running.
                                        Activity currentActivity = getActivity();
                                        if(currentActivity != null) {
                                            Toast.makeText(currentActivity, currentActivity.getString(R.string.toast_download_error, 0, downloadList.size()), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                // A request that starts leaves the switch here, so
                                // moreClickListener still runs. The return below skips it when
                                // there is no activity or no usable title id. A null tag goes
                                // through the break further down and also reaches
                                // moreClickListener.
                                break;
                            }
                        }
                        return;
                    }
                    break;
                }
                }
                
                if(moreClickListener != null) {
                    moreClickListener.onClick(v);
                }
            }
        };
    }
    private int itemCount;
    /**
     * Passed as the sort argument to both the adult and the kids genre request.
     */
    private int adultContentSortType;
    private int extraEtc;
    private boolean adultContentEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        // Arguments must be restored first because the adapter setup below reads the fields they
        // fill.
        restoreArguments(getArguments());
        addEventListeners();
        updateAdultContentFlag();

        final Resources resources = getActivity().getResources();

        // Width first, then height, in pixels.
        final int[] thumbnailSize =
        {
            resources.getDimensionPixelSize(R.dimen.square_thumbnail_width),
            resources.getDimensionPixelSize(R.dimen.square_thumbnail_height),
        };

        // Removing empty title string.
        contentTypeTitles = new ArrayList<String>();
        contentTypeTitleIds = new ArrayList<Integer>();
        final String[] tempTitles = resources.getStringArray(R.array.content_type_title_array);
        final TypedArray tempTitleIds = resources.obtainTypedArray(R.array.content_type_title_id_array);

        if (tempTitles != null)
        {
            for (int i = 0; i < tempTitles.length; i++)
            {
                if (tempTitles[i] != null && tempTitles[i].length() > 0)
                {
                    contentTypeTitles.add(tempTitles[i]);
                }
            }
        }

        if (tempTitleIds != null)
        {
            for (int i = 0; i < tempTitleIds.length(); i ++)
            {
                // Ids that are missing or not integers read as -1 and are dropped with any other
                // negative id; titles and ids are filtered separately.
                final int titleId = tempTitleIds.getInt(i, -1);
                if (titleId >= 0)
                {
                    contentTypeTitleIds.add(new Integer(titleId));
                }
            }
            tempTitleIds.recycle();
        }

        // The adapter is built only once and kept across view recreation, so these settings apply
        // only at first creation and later views reuse the same adapter and its data.
        if (adapter == null)
        {
            // The header offset is reduced by the horizontal padding before being passed on.
            adapter = new ContentPurchaseAdapter(getActivity(), contentListType, headerOffset - horizontalPadding, bannerHeight, bestSellerPeriod, itemCount, currentIndex);
            adapter.setContentType(categoryType);
            adapter.setThumbnailSize(thumbnailSize);
            adapter.setLastReadArticleId(extraEtc);
            adapter.setExtraClickListener(downloadClickListener);
            adapter.setOnVideoPreviewClickListener(videoPreviewClickListener);
            adapter.useAdultContent(adultContentEnabled);
            adapter.setFold(foldEnabled);

            // The adult sort type is applied only when the feature flag is on and the category is
            // 5.
            if (AppConstants.USE_ADULT_FEATURE && categoryType == 5)
            {
                adapter.setAdultContentSortType(adultContentSortType);
            }

            if (dataChangeListener != null)
            {
                adapter.setOnDataChangeListener(dataChangeListener);
            }
        }

        final View v = inflater.inflate(R.layout.content_list_fragment, container, false);
        emptyText = (TextView) v.findViewById(R.id.blank_no_data);
        contentListBackground = v.findViewById(R.id.content_list_bg);

        // Runs before listView is taken from the new layout.
        applyTabAction();

        listView = (TrackingListView) v.findViewById(R.id.content_list);
        listView.setOnScrollDelegate(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // The tag carries the best-seller period as an Integer for whoever reads the list view's
        // tag.
        listView.setTag(new Integer(bestSellerPeriod));
        listView.setOnScrollPositionUpdateListener(this);

        requestUpdateActionBar();
        changeScrollBarVisibility();
        inflateEmptyView((ViewGroup) v);
        containerView = (ViewGroup) v;
        return v;
    }

    @Override
    public void onDestroyView()
    {
        // Listeners are dropped before the views are cleared so no event reaches a view that is
        // being released.
        removeEventListeners();
        clearViews();
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        switch (contentListType)
        {
            // Only this list type forces a refresh on resume; the adapter is already set because
            // onCreateView runs before onResume.
            case 2097153:
                // UI 갱신을 위해 강제로 변경처리작업을 진행한다.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private String titleName;
    private boolean foldedHeader;
    /**
     * Compared with the ids carried by events 2099 and 2100.
     */
    private int selectedId;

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
                                        loadWaitToFreeTitles();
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
                            loadAdultWaitToFreeCounts();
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
                            loadKidsWaitToFreeCounts();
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
                                        loadRecommendGenreTitles();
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
                                        loadAdultRecommendTitles();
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
                                        loadKidsRecommendTitles();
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
                                    loadBookmarks(true);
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
                        refreshFavoriteCounts();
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
                        refreshPurchasedCounts();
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
                                adapter.setData(data);
                                adapter.notifyDataSetChanged();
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

    private com.pridalio.comico.widget.ScrollListener listAdapter;

    private boolean hasHeader;

    private String genreName;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (null != contentListListener) {
            contentListListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != contentListListener) {
            // The pending flag goes to the listener once and is then cleared. It is only cleared
            // when a listener exists, so a listener set later still sees the first pass.
            contentListListener.updateScrollOffsetManually(listView.getScrollPositionY(), listView, bestSellerPeriod, firstLayoutPending);
            firstLayoutPending = false;
        }

        positionEmptyView(listView.getScrollPositionY());
        positionFloatingView(listView.getScrollPositionY());

        // 본문 Pull 로 다음 페이징 리스트를 더 불러와야 할지 여부
        final boolean lastItemVisible = (totalItemCount > 2) && (totalItemCount - (firstVisibleItem + visibleItemCount) <= 10);

        // Paging starts when 10 or fewer rows remain below the visible window, and only with more
        // than 2 rows. Example: total 50, first 35, visible 6 leaves 9, so the next page loads.
        // Nothing loads while pageCount is 1 or less.
        if (lastItemVisible && pageCount > 1) {
            loadNextPage();
        }

        if (null != listAdapter) {
            listAdapter.onScroll(bestSellerPeriod, listView.getScrollPositionY());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // multi-select mode 에 있는가?
        if (adapter.isSelectMode()) 
        {
            adapter.toggleSelectState(position);
            // view refresh
            adapter.notifyDataSetChanged();
        } 

        // The selection was toggled above, so the count sent to the activity already includes this
        // click.
        switch (contentListType) {
            case 2359360:
            case 2359376:
            case 8650768:
            case android.R.string.config_feedbackIntentNameKey:
            case 17039456:
            case 33816624:
                // 선택 갯수 변경을 알린다.
                BookShelfActivity activity = (BookShelfActivity) getActivity();
                activity.requestUpdateSelectCount(getSelectDataList().size(), isAllItemSelected());
                break;
            default:
                break;
        }

        // The outside listener runs after the selection state has changed.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onScrollPositionUpdate(final int scrollY) {
        // Forced offset updates happen only for type 2097153.
        if (contentListType == 2097153) {
            if (null != contentListListener) {
                contentListListener.forceUpdateScrollOffset(scrollY, bestSellerPeriod);
            }
        }
    }

    public void setOnListItemClickListener(final AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnOptionItemClickListener(final View.OnClickListener handler) {
        footerClickListener = handler;
    }

    public void setOnExtraClickListener(final View.OnClickListener moreHandler) {
        moreClickListener = moreHandler;
    }

    public void setOnBlankViewClickListener(View.OnClickListener handler) {
        blankViewClickListener = handler;
    }

    public void setOnContentListListener(final com.pridalio.comico.widget.ContentListCallback contentListener) {
        contentListListener = contentListener;
    }

    public void setOnDataChangeListener(final com.pridalio.comico.widget.ContentListAdapter.DataChangeListener listener) {
        dataChangeListener = listener;

        // With no adapter yet the listener is only stored in the field.
        if (adapter != null && dataChangeListener != null)
            adapter.setOnDataChangeListener(dataChangeListener);
    }

    public void setOnScrollListener(final com.pridalio.comico.widget.ScrollListener scrollListener) {
        listAdapter = scrollListener;
    }

    public void setOnVideoPreviewClickListener(final com.pridalio.comico.widget.ContentListAdapter.VideoPreviewClickListener listener) {
        videoPreviewClickListener = listener;

        // Same rule as the data listener: applied now only if the adapter exists.
        if (adapter != null) {
            adapter.setOnVideoPreviewClickListener(videoPreviewClickListener);
        }
    }

    public void setEmptyViewObserver(final EmptyViewListener listener) {
        emptyViewListener = listener;
    }

    /**
     * @param topSpaceHeight 0~
     * @param bottomSpaceHeight 0~
     * @param offsystemUiVisibilityHeight 0~
     */
    public void updateListExtraHeight(int topSpaceHeight, int bottomSpaceHeight, int offsystemUiVisibilityHeight) {
        // Nothing is measured or stored until both list and adapter exist.
        if (listView == null || adapter == null) {
            return;
        }

        int dist = 0;

        // The offset only counts while the header is folded; it is taken off the top space and,
        // for some types, added to the bottom filler.
        if (foldedHeader) {
            horizontalPadding = offsystemUiVisibilityHeight;
        } else {
            horizontalPadding = 0;
        }

        Resources res = getResources();
        int totalTopHeight = topSpaceHeight + bottomSpaceHeight;

        switch (contentListType) {
            case 1048577:
            case 1048578:
            case 1048579:
            case 1048584:
            case 1048585:
            case 1048586:
            case 1179652:
                // getHeight() is 0 until the list has been laid out, so the measured height stands
                // in for it on the first pass.
                int viewHeight = listView.getHeight();
                if (0 == viewHeight) {
                    viewHeight = listView.getMeasuredHeight();
                }

                // Bottom filler that lets the last rows scroll up under the top space; it is 0
                // once the rows fill the list. Example: height 1000, top 200, bottom 100, item
                // 150, 3 rows: (1000 + 100) - (300 + 450) = 350.
                dist = Math.max(0, (viewHeight + bottomSpaceHeight) - (totalTopHeight + (res.getDimensionPixelSize(R.dimen.content_list_item_height) * adapter.getRawCount())));
                break;
            case 2097153:
                int dimenId = R.dimen.content_list_item_height;

                // Novel lists use a different row height.
                if (categoryType == 2) {
                    dimenId = R.dimen.content_list_novel_item_height;
                }
                dist = Math.max(0, (listView.getMeasuredHeight() + bottomSpaceHeight) - (totalTopHeight + (res.getDimensionPixelSize(dimenId) * adapter.getRawCount())));
                break;
            case 4194306:
                dist = Math.max(0, (listView.getMeasuredHeight() + bottomSpaceHeight) - (totalTopHeight + (res.getDimensionPixelSize(R.dimen.content_list_package_item_height) * adapter.getRawCount())));
                break;
            case 1179661:
            case 1179663:
            case 1179904:
                // The padding is added after clamping, so for these types the filler is never
                // smaller than horizontalPadding.
                dist = Math.max(0, (listView.getMeasuredHeight() + bottomSpaceHeight) - (totalTopHeight + (res.getDimensionPixelSize(R.dimen.content_list_item_height) * adapter.getRawCount())) + horizontalPadding);
                break;
            default:
                break;
        }

        // 상단 공백이 변경될 수 있음
        if ((headerOffset != totalTopHeight) || (bannerBottomHeight != dist)) {
            if (null != adapter) {
                adapter.setTopSpaceHeight(totalTopHeight - horizontalPadding);
                adapter.setBottomSpaceHeight(dist);
                adapter.notifyDataSetChanged();
            }

            // headerOffset follows the new total only when hasHeader is false; bannerBottomHeight
            // always takes the new filler.
            if (!hasHeader) {
                headerOffset = totalTopHeight;
            }
            bannerBottomHeight = dist;
        }

        // Used as the top offset when jumping to an item, so the item lands below this height.
        headerHeight = topSpaceHeight;
    }

    public void updateListExtraHeight(int topSpaceHeight, int bottomSpaceHeight, int optionHeight, int offsystemUiVisibilityHeight) {
        if (listView == null || adapter == null) {
            return;
        }

        int dist = 0;

        if (foldedHeader) {
            horizontalPadding = offsystemUiVisibilityHeight;
        } else {
            horizontalPadding = 0;
        }

        Resources res = getResources();
        int totalTopHeight = topSpaceHeight + bottomSpaceHeight;

        switch (contentListType) {
            case 1179665:
                // This type ignores the top and bottom space and the padding: the filler is only
                // the list height minus the rows and the option row.
                dist = Math.max(0, listView.getMeasuredHeight() - ((res.getDimensionPixelSize(R.dimen.content_list_item_height) * adapter.getRawCount()) + optionHeight));
                break;
            case 1179664:
                // Padding and option height are added after clamping, so the filler is at least
                // their sum.
                dist = Math.max(0, (listView.getMeasuredHeight() + bottomSpaceHeight) - (totalTopHeight + (res.getDimensionPixelSize(R.dimen.content_list_item_height) * adapter.getRawCount())) + (horizontalPadding + optionHeight));
                break;
            default:
                break;
        }

        if ((headerOffset != totalTopHeight) || (bannerBottomHeight != dist)) {
            if (null != adapter) {
                adapter.setTopSpaceHeight(totalTopHeight - horizontalPadding);
                adapter.setBottomSpaceHeight(dist);
                adapter.notifyDataSetChanged();
            }

            if (!hasHeader) {
                headerOffset = totalTopHeight;
            }
            bannerBottomHeight = dist;
        }

        headerHeight = topSpaceHeight;
    }

    @SuppressLint("NewApi")
    public boolean moveListToIdPosition(int contentId) {
        // Needs a non-empty adapter and a non-negative id; returns false when the id is not in the
        // list.
        if (adapter.getRawCount() > 0 && contentId >= 0) 
        {
            int idPosition = adapter.findArticlePositionById(contentId);
            if (idPosition >= 0) {
                listView.setSelectionFromTop(idPosition, headerHeight);
                return true;
            }
        }
        return false;
    }

    public Object smoothScrollListToIdPosition(int contentId) {
        if (adapter.getRawCount() > 0 && contentId >= 0) {
            int idPosition = adapter.findArticlePositionById(contentId);
            if (idPosition >= 0) {
                listView.smoothScrollToPosition(idPosition);
                // Returns the item scrolled to, or null when nothing matched.
                return adapter.getItem(idPosition);
            }
        }
        return null;
    }

    public void smoothScrollListToTop() {
        if (null != listView) {
            listView.smoothScrollToPositionFromTop(0, 0);
        }
    }

    public boolean smoothScrollListToContentTop() {
        boolean isSmooth = false;

        // Only jumps when the first visible child is not the blank top row, i.e. the list is
        // scrolled into content; returns true in that case.
        if ((null != listView) && listView.getChildCount() > 0 && null == listView.getChildAt(0).findViewById(R.id.content_list_item_blank_top)) {
            isSmooth = true;

            // fling(0) on Lollipop and later stops a running fling so the jump to the top is not
            // undone.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                listView.fling(0);
            }

            listView.setSelectionFromTop(0, 0);
        }

        return isSmooth;
    }

    @SuppressLint("NewApi")
    public void selectListAtArticlePosition(Article article) {
        if (listView == null)
            return;

        int findList = adapter.findArticlePositionById(article.articleId);

        if (findList >= 0) {
            listView.setSelectionFromTop(findList, headerHeight);
        }
    }

    public void updateListSubIndex(int subIndex) {
        // Only list types with bit 0x10000 set keep a sub index; restoreArguments forces it to 0
        // for the rest.
        if ((contentListType & 0x10000) > 0) {
            itemCount = subIndex;

            if (adapter != null) {
                adapter.setSubIndex(itemCount);
            }
        }
    }

    public void requestUpdateActionBar() {
        switch (contentListType) {
            case 2359360:
            case 2359376:
            case 8650768:
            case android.R.string.config_feedbackIntentNameKey:
            case 17039456:
            case 33816624:
                if (adapter != null) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof BookShelfActivity) {
                        // getCount() is sent rather than getRawCount().
                        int count = adapter.getCount();
                        ((BookShelfActivity) activity).requestUpdateActionBar(contentListType, count);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void changeScrollBarVisibility() {
        // The scrollbar shows only for these types; listView must not be null here.
        switch (contentListType) {
            case 1114123:
            case 2359360:
            case 2359376:
            case 8650768:
            case android.R.string.config_feedbackIntentNameKey:
            case 17039456:
            case 33816624:
            case 68159488:
                listView.setVerticalScrollBarEnabled(true);
                break;
            default:
                listView.setVerticalScrollBarEnabled(false);
                break;
        }
    }

    public void setSelectMode(boolean selectMode) {
        if (adapter != null) {
            adapter.setSelectMode(selectMode);
            adapter.notifyDataSetChanged();
        }
    }

    public void setSingleSelectArticle(JsonModel jsonModel) {
        if (adapter != null) {
            int position = -1;
            if (jsonModel instanceof Article) {
                position = adapter.findArticlePositionById(((Article) jsonModel).titleId, ((Article) jsonModel).articleId);
            } else if (jsonModel instanceof TitlePackageVO) {
                position = adapter.findPackagePositionById(((TitlePackageVO) jsonModel).packageId);
            }
            // Position stays -1 for other model types or an unknown id, and nothing changes.
            if (position >= 0) {
                if (adapter != null) {
                    adapter.setSingleSelectPosition(position);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void clearSingleSelectArticle() {
        if (adapter != null) {
            adapter.setSingleSelectPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Carries a single selection over into multi-select, using the position when set and the
     * backup id otherwise. Returns true when either existed.
     */
    public boolean changeSingleSelectToMultiSelectMode() {
        boolean isSingleSelect = false;
        if (adapter != null) {
            int singleSelectPosition = adapter.getSingleSelectPosition();
            int singleSelectContentId = adapter.getSingleSelectBackupId();

            // Select mode is switched on before the selection is carried over.
            adapter.setSelectMode(true);

            if (singleSelectPosition >= 0) {
                adapter.setMultiSelectPosition(singleSelectPosition);
            } else if (singleSelectContentId >= 0) {
                adapter.setMultiSelectPositionById(singleSelectContentId);
            }

            // The single selection is dropped only after it has been copied.
            adapter.clearSingleSelectPosition();

            // With only one item, carrying it over can select everything, so select-all is set to
            // match.
            if (adapter.isAllSelectedState()) {
                adapter.setSelectAll(true);
            }

            // view refresh
            adapter.notifyDataSetChanged();

            if (singleSelectPosition >= 0 || singleSelectContentId >= 0) {
                isSingleSelect = true;
            }
        }
        return isSingleSelect;
    }

    public void clearSingleSelectMode() {
        if (adapter != null) {
            adapter.clearSingleSelectPosition();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Never null: an empty list is returned when there is no adapter.
     */
    public ArrayList<JsonModel> getSelectDataList() {
        if (adapter == null) {
            return new ArrayList<JsonModel>();
        }
        return adapter.getSelectedDataList();
    }

    public ArrayList<Integer> getFoldedPreviewItemSelectIds() {
        if (adapter == null) {
            return new ArrayList<Integer>();
        }
        return adapter.getFoldedPreviewItemSelectIds();
    }

    public boolean isAllItemSelected() {
        if (adapter == null) {
            return false;
        }
        return adapter.isAllSelectedState();
    }

    /**
     * With no adapter the list counts as all free.
     */
    public boolean isAllItemFree() {
        if (adapter == null) {
            return true;
        }

        return adapter.isAllItemFree();
    }

    public boolean hasData() {
        if (adapter == null) {
            return false;
        } else {
            // Package lists count package entries plus raw items.
            if (contentListType == 4194306) {
                if (adapter.getPackageDataCount() + adapter.getRawCount() <= 0) {
                    return false;
                }
            } else {
                if (adapter.getRawCount() <= 0) {
                    return false;
                }
            }
            return true;
        }
    }

    public int getDataCount() {
        if (adapter == null) {
            return 0;
        } else {
            if (contentListType == 4194306) {
                return adapter.getPackageDataCount() + adapter.getRawCount();
            }
            return adapter.getRawCount();
        }
    }

    public View.OnClickListener getOptionItemClickHandleIdListener() {
        return headerClickListener;
    }

    public com.pridalio.comico.widget.ContentPurchaseAdapter getAdapter() {
        return adapter;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sort) {
        // applyTabAction runs only when the sort really changes.
        boolean isExecuteTabLogAction = sortType != sort;
        sortType = sort;

        if (isExecuteTabLogAction == true) {
            applyTabAction();
        }
    }

    public int getAdultContentSortType() {
        return adultContentSortType;
    }

    /**
     * Order is adult, fixed charge, free; callers read by index.
     */
    public boolean[] getFixedChargeSortType() {
        return new boolean[] {
                adultFilter, fixedChargeFilter, freeOnly
        };
    }

    /**
     * Returns the value restored from "content_list_page_index".
     */
    public int getPageIndex() {
        return bestSellerPeriod;
    }

    /**
     * 화면에 완전히 보이면서 아직 표시되지 않았던 타이틀 ID 목록을 로그용으로 반환한다.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<String>[] getLcsString() {
        ArrayList<String> exposeList = null;
        ArrayList<String> clickList = null;

        // Returns null when there is no list, no adapter or no data.
        if (listView != null && adapter != null && !adapter.isEmpty()) {
            View rawChild;
            int itemPosition;
            Object tag;

            exposeList = new ArrayList<String>();

            switch (contentListType) {
                case 1052672:
                    for (int index = 0; index < listView.getChildCount(); ++index) {
                        rawChild = listView.getChildAt(index);

                        // 리스트 표시 영역 안에 완전히 보이는 것만 처리할 것
                        rawChild.getLocationOnScreen(location);
                        // Rows cut off at either edge are skipped and may be reported on a later
                        // call.
                        if (location[1] < 0 || location[1] + rawChild.getHeight() > listView.getHeight())
                            continue;

                        // Child index plus first visible position gives the adapter position of
                        // the row.
                        itemPosition = (listView.getFirstVisiblePosition() + index);

                        // setItemShown marks each position, so a title is reported once per
                        // adapter state even when it scrolls back into view.
                        if (!adapter.isItemShown(itemPosition)) {
                            // 전송된 항목임을 표시한다.
                            adapter.setItemShown(itemPosition);
                            tag = rawChild.getTag();

                            if (tag != null && tag instanceof TitleVO) {
                                exposeList.add(new String(Integer.toString(((TitleVO) tag).titleId)));
                            }
                        }
                    }
                    break;

                default:
                    break;
            }

            // Returns [exposed, clicks]; clicks stays null here. Null is returned when nothing new
            // became visible.
            if (exposeList.size() > 0) {
                return new ArrayList[] {
                        exposeList, clickList
                };
            }
        }
        return null;
    }

    public ArrayList<String> getLcsListString() {
        ArrayList<String> recommendList = null;

        if (listView != null && adapter != null && !adapter.isEmpty()) {
            recommendList = new ArrayList<String>();

            switch (contentListType) {
                case 1052672:
                    for (int index = 0; index < adapter.getRawCount(); ++index) {
                        // Every raw item of this type is cast to TitleVO.
                        recommendList.add(new String(Integer.toString(((TitleVO) adapter.getRawItem(index)).titleId)));
                    }
                    break;
                default:
                    break;
            }

            if (recommendList.size() > 0) {
                return recommendList;
            }
        }
        return null;
    }

    public String getLcsRecommendTag(int titleId) {
        if (listView != null && adapter != null && !adapter.isEmpty()) {
            return adapter.getRecommendTag(titleId);
        }
        return null;
    }

    public void setFold(boolean fold) {
        // No-op when the fold state is unchanged.
        if (foldEnabled != fold) {
            foldEnabled = fold;

            if (null != adapter) {
                adapter.setFold(fold);
            }

            // List fold 상태가 변경될 때는 강제로 이전 위치에 대한 스크롤 값을 무시해야 한다
            if (null != listView) {
                listView.clearTrackingScroll();
            }
        }
    }

    public boolean isFold() {
        return foldEnabled;
    }

    public void updateTagTitleList(ArrayList<Integer> tagList) {
        // Cleared first so that a null or empty list sends no tags.
        mSortType = "";

        if (null != tagList) {
            // Sorts the caller's list in place. Example: [12, 3, 7] becomes "3,7,12".
            Collections.sort(tagList);

            final int listSize = tagList.size();
            if (listSize > 0) {
                int tagId;
                final StringBuilder sb = new StringBuilder();

                for (int i = 0; i < listSize; ++i) {
                    tagId = tagList.get(i);
                    // Negative ids are skipped.
                    if (tagId >= 0) {
                        sb.append(Integer.toString(tagId));

                        // 요청값을 위한 , 표시
                        if (i < listSize - 1) {
                            sb.append(",");
                        }
                    }
                }

                mSortType = sb.toString();
            }
        }

        // Runs even when the list is null or empty, with an empty tag string.
        applyTabAction();
    }

    protected ViewGroup getContainerView() {
        return containerView;
    }

    private void restoreArguments(final Bundle bundle) {
        // A null bundle leaves every field as it was.
        if (null != bundle) {
            categoryType = bundle.getInt("title_content_type", -1);
            extraEtc = bundle.getInt("extra_etc", -1);
            extraMoveToId = bundle.getInt("extra_move_to_id", -1);
            contentListType = bundle.getInt("content_list_type");
            headerOffset = bundle.getInt("content_list_extra_top_height");
            bannerBottomHeight = bundle.getInt("content_list_extra_bottom_height");
            horizontalPadding = bundle.getInt("content_list_extra_option_layout_height", 0);
            foldedHeader = bundle.getBoolean("content_list_extra_remove_option_layout", false);
            bestSellerPeriod = bundle.getInt("content_list_page_index");
            itemCount = bundle.getInt("content_list_page_sub_index");
            blankViewId = bundle.getInt("content_list_blank_id");
            blankViewLayout = bundle.getInt("content_list_blank_layout");
            blankClickableIds = bundle.getIntArray("content_list_blank_clickable_id");
            dataIndex = bundle.getInt("content_list_data_index", -1);
            genreId = dataIndex;
            currentIndex = bundle.getInt("title_id", -1);
            autoLoad = bundle.getBoolean("title_is_live", true);
            adultFilter = bundle.getBoolean("content_list_option_type_adult");
            freeOnly = bundle.getBoolean("content_list_option_type_kids");
            hasHeader = bundle.getBoolean("no_banner", false);
            adultMode = bundle.getBoolean("extra_adult", false);
            genreName = bundle.getString("category_code", "GR0001");
            sortType = bundle.getInt("content_list_sort_type", 0);

            // The offset is read once and removed, so restoring from the same bundle again yields
            // 0.
            extraOffsetY = bundle.getInt("content_list_extra_offset_y", 0);
            bundle.remove("content_list_extra_offset_y");

            // The stored padding is kept only while the header is folded.
            if (!foldedHeader) {
                horizontalPadding = 0;
            }

            // 서브 인덱스 속성이 없는 페이지는 서브 인덱스를 0으로 설정
            if ((contentListType & 0x10000) == 0) {
                itemCount = 0;
            }

            StringBuilder sb = new StringBuilder();

            switch (contentListType) {
                case 1048579:
                    if (categoryType != 5 && categoryType != 7) {
                        break;
                    }
                    // The adult sort is read only for categories 5 and 7; it defaults to 5.
                    adultContentSortType = bundle.getInt("content_list_adult_content_type", 5);
                    break;

                case 1048581:
                case 1048583:
                    if (categoryType == 5) {
                        sortType = 0;
                        adultContentSortType = 5;
                    } else if (categoryType == 6) {
                        sortComplete = false;
                        sortType = 0;
                        fixedChargeId = bundle.getInt("fixed_charge_id", -1);
                    } else if (categoryType == 7) {
                        sortType = 0;
                        adultContentSortType = 5;
                    } else {
                        adultContentSortType = bundle.getInt("content_list_adult_content_type", 5);
                        sortType = 0;
                    }
                    // Genre "GR0003" forces sort 6 whatever the category chose.
                    if (genreName.equals("GR0003")) {
                        sortType = 6;
                    }
                    break;

                case 1048582:
                    genreName = "";
                    if (categoryType == 5) {
                        sortType = bundle.getInt("content_list_sort_type", 0);
                        adultContentSortType = 5;
                    } else if (categoryType == 6) {
                        sortComplete = false;
                        sortType = 0;
                        fixedChargeId = bundle.getInt("fixed_charge_id", -1);
                    } else if (categoryType == 5) {
                        sortType = bundle.getInt("content_list_sort_type", 0);
                        adultContentSortType = 5;
                    } else {
                        adultContentSortType = bundle.getInt("content_list_adult_content_type", 5);
                        sortType = 0;
                    }
                    if (genreName.equals("GR0003")) {
                        sortType = 6;
                    }
                    break;

                case 1048584:
                    if (categoryType != 5 && categoryType != 7) {
                        break;
                    }
                    adultContentSortType = bundle.getInt("content_list_adult_content_type", 5);
                    break;

                case 1114123:
                    if (categoryType != 5 && categoryType != 7) {
                        break;
                    }
                    adultContentSortType = 5;
                    break;

                case 1179652:
                    if (categoryType == 5 || categoryType == 7) {
                        sortType = bundle.getInt("content_list_sort_type", 0);
                        adultContentSortType = bundle.getInt("content_list_adult_content_type", 5);
                    }
                    // Request tags are the category's tag id plus ",dataIndex" when dataIndex is
                    // positive. Example: tag 10, index 4 gives "10,4".
                    sb.append(Integer.toString(UserSession.getTagIdByTitleType(categoryType)));

                    if (dataIndex > 0) {
                        sb.append(",");
                        sb.append(Integer.toString(dataIndex));
                    }
                    mSortType = sb.toString();
                    break;

                case 1179661:
                    sb.append(Integer.toString(UserSession.getTagIdByTitleType(categoryType)));

                    if (dataIndex > 0) {
                        sb.append(",");
                        sb.append(Integer.toString(dataIndex));
                    }
                    mSortType = sb.toString();
                    // fall through: 정렬 값도 함께 읽는다

                case 1179663:
                    adultContentSortType = bundle.getInt("content_list_adult_content_type", 5);
                    sortType = bundle.getInt("content_list_sort_type", 0);
                    break;

                case 1179664:
                case 1179665:
                    sortComplete = bundle.getBoolean("content_list_sort_complete", false);
                    fixedChargeId = bundle.getInt("fixed_charge_id", -1);
                    break;

                case 1179904:
                    if (categoryType == 6) {
                        sortType = bundle.getInt("content_list_sort_type", 0);
                        sortComplete = bundle.getBoolean("content_list_sort_complete", false);
                        fixedChargeId = bundle.getInt("fixed_charge_id", -1);
                        selectedId = fixedChargeId;
                    }
                    break;

                case 2097153:
                case 4194306:
                    // Category 0 sorts by 1; every other category sorts by 2.
                    if (categoryType == 0) {
                        sortType = 1;
                    } else {
                        sortType = 2;
                    }
                    break;

                case 2359360:
                case 8650768:
                case android.R.string.config_feedbackIntentNameKey:
                case 17039456:
                case 33816624:
                    // These bookshelf types default to sort 5 and re-read the filters with an
                    // explicit false default.
                    sortType = bundle.getInt("content_list_sort_type", 5);
                    adultFilter = bundle.getBoolean("content_list_option_type_adult", false);
                    freeOnly = bundle.getBoolean("content_list_option_type_kids", false);
                    fixedChargeFilter = bundle.getBoolean("content_list_option_type_fixed_charge", false);
                    break;

                case 68159488:
                    sortType = bundle.getInt("content_list_sort_type", 5);
                    break;

                default:
                    break;
            }

            // 정렬변화를 위한 값 처리
            final int newSortSelector = bundle.getInt("sort_type", -1);

            // A "sort_type" of 0 or more overrides every sort chosen above; the default -1 means
            // the key is absent.
            if (newSortSelector >= 0) {
                sortType = newSortSelector;
            }
        }
    }
    private int bannerBottomHeight;
    private int articleIndex;
    private int itemDownloadMode;
    private int renderState;

    private int flingThreshold;
    private View.OnClickListener viewClickListener;

    private void updateAdultContentFlag() {
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();
        if (comicoModel != null && AppConstants.USE_ADULT_FEATURE) {
            // When bit 0x4000000 is set in contentListType, adult content also needs a logged-in
            // user. Otherwise only the model's setting and auth state count. When the model is
            // null or the feature is off, the flag keeps its previous value.
            if ((contentListType & 0x4000000) > 0) {
                if (AppConstants.IS_LOGGED_IN) {
                    adultContentEnabled = comicoModel.useAdultContent()
                            && comicoModel.hasAdultAuthDone();
                } else {
                    adultContentEnabled = false;
                }
            } else {
                adultContentEnabled = comicoModel.useAdultContent()
                        && comicoModel.hasAdultAuthDone();
            }
        }
    }

    private void refreshAdultContent() {
        if (AppConstants.USE_ADULT_FEATURE) {
            updateAdultContentFlag();
            // Pushes the recomputed flag to the adapter and redraws, so adult rows appear or hide
            // at once.
            if (adapter != null) {
                adapter.useAdultContent(adultContentEnabled);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updateEmptyViewVisibility() {
        // The empty text depends on the adapter's raw count, not on the filtered rows.
        if (adapter != null && emptyText != null) {
            if (adapter.getRawCount() > 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void positionEmptyView(int offsetY) {
        // Moves the text only while it is shown. Lists 1179664 and 1179665 subtract
        // horizontalPadding from the header offset.
        if (emptyText.getVisibility() == View.VISIBLE) {
            float offset = headerOffset;
            if (contentListType == 1179664
                    || contentListType == 1179665) {
                offset -= (float) horizontalPadding;
            }

            // Centres the text in the list area below the header. For example, offset 200, list
            // height 1000, offsetY 0 and text height 40 give 200 + 400 - 20 = 580. The text height
            // is halved with integer division.
            float y = offset + (listView.getHeight() - offset - offsetY) / 2.0F - emptyText.getHeight() / 2;
            emptyText.setTranslationY(y);
        }
    }

    private void positionFloatingView(int offsetY) {
        // The background follows the header up while scrolling but stops at the top. For example,
        // headerOffset 300, padding 20 and offsetY 500 give -220, which is clamped to 0.
        int offset = headerOffset - horizontalPadding - offsetY;
        if (offset < 0) {
            offset = 0;
        }
        contentListBackground.setTranslationY(offset);
    }

    private void applyTabAction() {
        Activity activity = getActivity();
        if (activity != null) {
            ComicoApplication delegate = (ComicoApplication) activity.getApplicationContext();
            ComicoModel comicoModel = delegate.getModel();
            if (comicoModel != null) {
                switch (contentListType) {
                    case 1048577: {
                        loadFinishedTitles();
                        break;
                    }
                    case 1048578: {
                        loadOnPublishTitles();
                        break;
                    }
                    case 1048579: {
                        // needsReload picks the restart variant, which clears the list before
                        // loading, instead of the plain cached load.
                        if(needsReload) {
                            reloadList();
                        } else {
                            loadNewTitles();
                        }
                        break;
                    }
                    case 1048581:
                        if (categoryType == 5) {
                            loadAdultTitleCounts();
                            if (needsReload) {
                                scheduleSingleGenreReload(this.genreId, this.currentPage);
                            } else {
                                loadAdultSingleGenreTitles(this.genreId, this.currentPage);
                            }
                        } else if (categoryType == 6) {
                            loadFixedChargeSingleGenre(this.genreId);
                        } else if (categoryType == 7) {
                            loadKidsGenreCounts();
                            if(needsReload) {
                                restartSingleKidsGenre(this.genreId, currentPage);
                            } else {
                                loadSingleKidsGenre(this.genreId, this.currentPage);
                            }
                        } else {
                            loadSingleGenreTitles(this.genreId);
                        }
                        break;
                    case 1048582:
                        if (categoryType == 5) {
                            loadAdultTitleCounts();
                            if (needsReload) {
                                scheduleSingleGenreReload(0, this.currentPage);
                            } else {
                                loadAdultSingleGenreTitles(0, this.currentPage);
                            }
                        } else if (categoryType == 6) {
                            loadFixedChargeSingleGenre(0);
                        } else if (categoryType == 7) {
                            loadKidsGenreCounts();
                            if(needsReload) {
                                restartSingleKidsGenre(0, this.currentPage);
                            } else {
                                loadSingleKidsGenre(0, this.currentPage);
                            }
                        } else {
                            loadTitlesByTag(mSortType);
                        }
                        break;
                    case 1048583:
                        loadRecommendations();
                        break;
                    case 1048584: {
                        int periodFreeSize = 0;
                        if (categoryType == 5) {
                            TitleCountVO titleCountData = comicoModel.getAdultWaitToFreeTitleCountData();
                            if (titleCountData != null) {
                                periodFreeSize = titleCountData.getTitleCount();
                            }
                        } else if(categoryType == 7) {
                            TitleCountVO titleCountData = comicoModel.getKidsWaitToFreeTitleCountData();
                            if (titleCountData != null) {
                                periodFreeSize = titleCountData.getTitleCount();
                            }

                        } else {
                            periodFreeSize = comicoModel.getWaitToFreeTitleCountData(categoryType);
                        }
                        
                        // For categories 5 and 7, period 0 prefers wait-to-free, then period free.
                        // Period 1 prefers period free, then total free. Period 2 loads total free
                        // only when the count is above zero; otherwise it starts no load.
                        if (categoryType == 5 || categoryType == 7) {
                            if (bestSellerPeriod == 0) {
                                if (periodFreeSize > 0) {
                                    if (categoryType == 5) {
                                        if(needsReload) {
                                            restartWaitToFreeAdultLoad();
                                        } else {
                                            loadWaitToFreeAdultTitles();
                                        }
                                    } else {
                                        if(needsReload) {
                                            restartWaitToFreeKidsLoad();
                                        } else {
                                            loadWaitToFreeKidsTitles();
                                        }
                                    }
                                } else {
                                    if(needsReload) {
                                        restartPeriodFreeLoad();
                                    } else {
                                        loadPeriodFreeTitles();
                                    }
                                }
                            } else if (bestSellerPeriod == 1) {
                                if (periodFreeSize > 0) {
                                    if(needsReload) {
                                        restartPeriodFreeLoad();
                                    } else {
                                        loadPeriodFreeTitles();
                                    }
                                } else {
                                    if(needsReload) {
                                        restartTotalFreeLoad();
                                    } else {
                                        loadTotalFreeTitles();
                                    }
                                }
                            } else if (bestSellerPeriod == 2) {
                                if (periodFreeSize > 0) {
                                    if(needsReload) {
                                        restartTotalFreeLoad();
                                    } else {
                                        loadTotalFreeTitles();
                                    }
                                }
                            }
                        } else {
                            TitleContainerVO containerVO = comicoModel.getWebtoonPeriodFreeTitleList(0);
                            ArrayList<TitleVO> list = null;
                            // -1 means no cached webtoon period-free list. Category 0 then falls
                            // back to total free, as it does for an empty list. A bestSellerPeriod
                            // other than 0 or 1 starts no load in this branch.
                            int webtoonPeriodFreeSize = -1;
                            if (containerVO != null && (list = containerVO.getListAll()) != null) {
                                webtoonPeriodFreeSize = list.size();
                            }

                            if (bestSellerPeriod == 0) {
                                switch (categoryType) {
                                    case 0:
                                        if (webtoonPeriodFreeSize > 0) {
                                            loadWebtoonPeriodFreeTitles();
                                        } else {
                                            loadTotalFreeTitles();
                                        }
                                        break;
                                    default:
                                        if (periodFreeSize > 0) {
                                            loadWaitToFreeTitles();
                                        } else {
                                            loadTotalFreeTitles();
                                        }
                                        break;
                                }
                            } else if (bestSellerPeriod == 1) {
                                switch (categoryType) {
                                    case 0:
                                        loadTotalFreeTitles();
                                        break;
                                    default:
                                        if (periodFreeSize > 0) {
                                            loadTotalFreeTitles();
                                        }
                                        break;
                                }
                            }
                        }
                        break;
                    }
                    case 1048585:
                        loadDayOfWeekTitles();
                        break;
                    case 1048586:
                        loadBestSellerTitles();
                        break;
                    case 1048590:
                        loadCurrentEventRecommend();
                        break;
                    case 1052672:
                        loadServerRecommendTitles();
                        break;
                    case 1114123:
                        loadRankingTitles();
                        break;
                    case 1179652: {
                        if (categoryType == 5) {
                            loadAdultTitleCounts();
                            if (needsReload) {
                                loadAdultRecommendTitles_Restart();
                            } else {
                                loadAdultRecommendTitles();
                            }
                        } else if (categoryType == 7) {
                            loadKidsGenreCounts();
                            if(needsReload) {
                                restartPageLoad();
                            } else {
                                loadKidsRecommendTitles();
                            }
                        } else if (!loadTitlesByTag(mSortType)) {
                            // Until the tag answer comes (a page made while another page's tag
                            // batch is out gets none), the page shows its genre's answer, which
                            // may have come before the page was made.
                            loadRecommendGenreTitles();
                        }
                        break;
                    }
                    case 1179661: {
                        loadAdultTitleCounts();
                        loadAdultTitlesByTag(mSortType);
                        break;
                    }
                    case 1179663:
                        loadKidsGenreCounts();
                        if(needsReload) {
                            restartPageLoad();
                        } else {
                            loadKidsRecommendTitles();
                        }
                        break;
                    case 1179664:
                    case 1179665:
                        loadTitlesByTag(mSortType);
                        break;
                    case 1179904: {
                        // Period 0 shows the fixed-charge ranking. Any other period shows the
                        // genre list, restarted when needsReload is set.
                        if (bestSellerPeriod == 0) {
                            loadRankings();
                        } else {
                            if(needsReload) {
                                refreshFixedChargeList();
                            } else {
                                loadFixedChargeGenreData();
                            }
                        }
                        break;
                    }
                    case 2097153:
                    case 4194306: {
                        // sortType 1 sorts newest first, and any other sorts oldest first. The
                        // list is reloaded without changing the selection.
                        loadSortedArticles(contentListType, sortType == 1, false);
                        break;
                    }
                    case 2097156:
                        loadCurrentArticles();
                        break;
                    case 2359360:
                        refreshBookmarkCounts();
                        loadBookmarks(false);
                        break;
                    case 8650768:
                        refreshFavoriteCounts();
                        loadFavorites();
                        break;
                    case android.R.string.config_feedbackIntentNameKey:
                        refreshHistoryCounts();
                        loadHistory();
                        break;
                    case 17039456: {
                        refreshUpdateCounts();
                        loadUpdates();
                        break;
                    }
                    case 33816624: {
                        refreshPurchasedCounts();
                        loadPurchased();
                        break;
                    }
                    case 68159488:
                        loadNewSearchResults();
                        break;
                    default:
                        break;
                }
                // Runs after every branch, including ones that only sent a request, so the empty
                // text matches whatever the adapter holds now.
                updateEmptyViewVisibility();
            }
        }
    }

    private void loadDayOfWeekTitles() {
        if (adapter != null) {
            ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
            ComicoModel comicoModel = delegate.getModel();
            if (comicoModel != null) {
                ArrayList<TitleVO> list = new ArrayList<TitleVO>();
                TitleContainerVO containerVO = comicoModel.getWebtoonDayOfWeekTitleList(bestSellerPeriod, sortType);
                // With no cached page, this requests page 0 for the current period and leaves the
                // adapter as it is.
                if (containerVO == null) {
                    comicoModel.requestWebtoonDayOfWeekTitleListAllSortType(bestSellerPeriod, 0);
                } else {
                    list.addAll(containerVO.getListAll());
                    int startIndex = containerVO.getDataStartIndex();
                    int totalCount = containerVO.getDataTotalCount();
                    // Pages hold 50 rows. The page index is the start row divided by 50, and the
                    // page count rounds the total up. For example, startIndex 100 gives page 2,
                    // and totalCount 120 gives 2 full pages plus 20 rows, so 3 pages.
                    currentPage = startIndex / 50;
                    pageCount = totalCount / 50;
                    if (totalCount % 50 > 0) {
                        pageCount++;
                    }
                    showEmptyMessage();
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    // Integer is boxed on purpose so that remove(Object) drops the page number
                    // from pendingPages; remove(int) would delete whatever sits at that position
                    // instead. The same holds wherever pendingPages.remove is called.
                    pendingPages.remove(new Integer(currentPage));
                }
            }
        }
    }

    private void loadRankingTitles() {
        if (adapter != null) {
            ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
            ComicoModel comicoModel = delegate.getModel();
            if (comicoModel != null) {
                ArrayList<TitleChangeSortVO>[][] cateList = null;
                if (categoryType != 5 && categoryType != 7) {
                    // no ranking list is set for category 6
                    if (categoryType != 6) {
                        if (comicoModel.getRankingList(categoryType) != null) {
                            showEmptyMessage();
                            cateList = comicoModel.getRankingList(categoryType).getListAll();
                        } else {
                            // With no cached ranking, the adapter still gets a 3 by 5 grid of
                            // empty lists, so every slot it reads is non-null. Category 6 leaves
                            // cateList null, and then the adapter is not touched.
                            cateList = new ArrayList[3][5];
                            for (int i = 0; i < 3; i++) {
                                for (int j = 0; j < 5; j++) {
                                    cateList[i][j] = new ArrayList<TitleChangeSortVO>();
                                }
                            }
                        }
                    }

                } else {
                    ArrayList<TitleChangeSortVO> allList = new ArrayList<TitleChangeSortVO>();
                    cateList = new ArrayList[1][1];
                    // Six ranking lists are read. Each one adds to totalCount, but only the first
                    // five fill titleCounts. The rows shown come from the single list picked by
                    // adultContentSortType, wrapped in a 1 by 1 grid.
                    for (int i = 0; i < 6; i++) {
                        RankingListVO listVO = null;
                        if (categoryType == 5) {
                            listVO = comicoModel.getAdultRankingList(i);
                        } else {
                            listVO = comicoModel.getKidsRankingList(i);
                        }
                        if (listVO != null) {
                            ArrayList<TitleChangeSortVO> list = listVO.getList(0, 0);
                            totalCount += list.size();

                            if (i < 5) {
                                titleCounts[i] = list.size();
                            }
                        }
                    }
                    RankingListVO listVO = null;
                    if (categoryType == 5) {
                        listVO = comicoModel.getAdultRankingList(adultContentSortType);
                    } else {
                        listVO = comicoModel.getKidsRankingList(adultContentSortType);
                    }

                    if (listVO != null) {
                        showEmptyMessage();
                        ArrayList<TitleChangeSortVO> list = listVO.getList(0, 0);
                        if (list != null) {
                            allList.addAll(list);
                        }
                    }
                    cateList[0][0] = allList;
                }

                if (cateList != null) {
                    adapter.setRankingData(cateList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns false only when the listener, the adapter or the list is missing. Any other list
     * type returns true, even types the switch ignores.
     */
    private boolean loadSortedArticles(int listType, boolean reverse, boolean toggleSelection) {
        if (contentListListener == null || adapter == null) {
            return false;
        }
        final ArrayList<JsonModel> list = contentListListener.getListDataForType(listType);
        if (list == null) {
            return false;
        }

        switch (listType) {
            case 4194306:
                final ArrayList<JsonModel> eventList = contentListListener.getSaleEventForType(listType);
                ArrayList<JsonModel> all = new ArrayList<JsonModel>();
                // Sale events come first in the order given, then packages sorted newest first
                // when reverse is set. Every entry in list must be a TitlePackageVO, or the cast
                // throws ClassCastException.
                all.addAll(eventList);
                ArrayList<TitlePackageVO> packageList = new ArrayList<TitlePackageVO>();
                for (JsonModel model : list) {
                    packageList.add((TitlePackageVO) model);
                }
                if (reverse) {
                    Collections.sort(packageList, UserSession.sLastUpdatePackageComparator);
                } else {
                    Collections.sort(packageList, UserSession.sOldUpdatePackageComparator);
                }

                for (TitlePackageVO model : packageList) {
                    all.add(model);
                }
                showEmptyMessage();
                adapter.setData(all);
                adapter.notifyDataSetChanged();
                break;
            case 2097153:
                // A non-negative articleIndex assumes the host activity is an ArticleListActivity.
                // A last-read id is applied only when it is positive.
                if (articleIndex >= 0) {
                    TitleVO titleVO = ((ArticleListActivity) getActivity()).getTitleForArticle();
                    if (titleVO != null && titleVO.lastReadChapterId > 0) {
                        adapter.setLastReadArticleId(titleVO.lastReadChapterId);
                    }
                }
                ArrayList<Article> articles = new ArrayList<Article>();
                for (JsonModel model : list) {
                    articles.add((Article) model);
                }
                if (reverse) {
                    Collections.sort(articles, UserSession.sLastUpdateArticleComparator);
                } else {
                    Collections.sort(articles, UserSession.sOldUpdateArticleComparator);
                }
                showEmptyMessage();
                adapter.setData(articles);
                // Select-all is applied after setData, so it covers the new rows. The event then
                // reports 1 when every article is free and 0 otherwise.
                if (toggleSelection) {
                    adapter.setSelectAll(allSelected);
                }
                adapter.notifyDataSetChanged();
                EventManager.getInstance().dispatcher(2134,
                                                      adapter.isAllItemFree() ? 1f : 0f);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean loadRecommendGenreTitles() {
        if (adapter == null) {
            return false;
        }
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();
        if (comicoModel != null) {
            // Looks for the page of this fragment's genre. A hit with rows returns true. A missing
            // list, or a genre without rows, falls through to a request for this single genre,
            // with the name and id in matching positions of their lists. False means a request was
            // sent.
            ArrayList<TitleListPage> genreTitleList = comicoModel.getRecommendGenreData(categoryType,
                                                                                        currentPage);
            if (genreTitleList == null) {
                // list does not exist - trigger load from server
            } else {
                for (TitleListPage page : genreTitleList) {
                    if (page.id == this.genreId) {
                        if (page.list != null) {
                            showEmptyMessage();
                            ArrayList<TitleVO> list = new ArrayList<TitleVO>();
                            list.addAll(page.list);
                            currentIndex = page.startIndex / 50;
                            pageCount = page.totalCount / 50;
                            if (page.totalCount % 50 > 0) {
                                pageCount++;
                            }

                            showEmptyMessage();
                            adapter.setData(list);
                            adapter.notifyDataSetChanged();
                            pendingPages.remove(new Integer(currentIndex));
                            return true;
                        } else {
                            // genre found without list data - trigger reload
                            break;
                        }
                    }
                }
            }

            ArrayList<Integer> genreList = new ArrayList<Integer>();
            genreList.add(new Integer(this.genreId));
            ArrayList<String> nameList = new ArrayList<String>();
            nameList.add(this.genreName);
            comicoModel.requestTitleForGenreAllSortType(categoryType, 0, false, nameList, genreList);
        }
        return false;
    }

    private boolean loadSingleGenreTitles(int genreId) {
        if (adapter == null) {
            return false;
        }
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();
        if (comicoModel != null) {
            TitleListPage genreTitleList = comicoModel.getSingleGenreData(sortType);
            // Cached data is used only when it belongs to the requested genre and has rows. The
            // request is keyed by the fragment's own genreName, genreId and sortType fields.
            if (genreTitleList != null && genreTitleList.id == genreId && genreTitleList.list != null) {
                showEmptyMessage();
                ArrayList<TitleVO> list = new ArrayList<TitleVO>();
                list.addAll(genreTitleList.list);
                currentPage = genreTitleList.startIndex / 50;
                pageCount = genreTitleList.totalCount / 50;
                if (genreTitleList.totalCount % 50 > 0) {
                    pageCount++;
                }
                showEmptyMessage();
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                pendingPages.remove(new Integer(currentPage));
                return true;
            } else {
                comicoModel.requestSingleTitleForGenre(categoryType, 0, this.genreName, this.genreId,
                                                       sortType, false);
            }
        }
        return false;
    }

    private boolean loadAdultRecommendTitles() {
        if (adapter == null) {
            return false;
        }
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();

        ArrayList<TitleVO> fullList = new ArrayList<TitleVO>();
        if (comicoModel != null) {
            ArrayList<TitleListPage> genreTitleList = comicoModel
                    .getAdultRecommendGenreData(adultContentSortType, currentPage);
            if (genreTitleList != null) {
                for (TitleListPage page : genreTitleList) {
                    if (page.id == this.genreId) {
                        if (page.list != null) {
                            // An empty page shows the empty message and is skipped, so
                            // currentIndex and pageCount keep their earlier values.
                            if (page.list.size() == 0) {
                                showEmptyMessage();
                                continue;
                            }
                            currentIndex = page.startIndex / 50;
                            pageCount = page.totalCount / 50;
                            if (page.totalCount % 50 > 0) {
                                pageCount++;
                            }
                            fullList.addAll(page.list);
                        }
                    }
                }
                // Only adult titles are kept. Sort type 5 keeps every adult title, and any other
                // value keeps only titles whose contentType equals it. This returns true whenever
                // the genre list exists, even when no page matched and the adapter ends up empty.
                ArrayList<TitleVO> sortedList = new ArrayList<TitleVO>();
                for (TitleVO vo : fullList) {
                    if (vo.isAdult) {
                        if (adultContentSortType == 5) {
                            sortedList.add(vo);
                        } else if (vo.contentType == adultContentSortType) {
                            sortedList.add(vo);
                        }
                    }
                }
                adapter.setData(sortedList);
                adapter.notifyDataSetChanged();
                pendingPages.remove(new Integer(currentIndex));
                return true;
            }
        }

        return false;
    }

    private void loadAdultRecommendTitles_Restart() {
        // The flag is cleared before anything else, so the next applyTabAction takes the plain
        // load path and does not restart again.
        needsReload = false;
        if (adapter != null) {
            // The adapter is emptied first so no rows from the earlier sort stay on screen. The
            // load is then posted with no delay, so it runs after the current message finishes.
            // The handler is created only once and reused.
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if (handler == null) {
                handler = new RefreshHandler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAdultRecommendTitles();
                    updateEmptyViewVisibility();
                }
            }, 0L);
        }
    }

    private void loadAdultTitleCounts() {
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();
        if (comicoModel != null) {
            TitleCountVO titleCountVO = comicoModel.getAdultGenreTitleCountData(this.genreId,
                    this.genreName);
            if (titleCountVO == null) {
                totalCount = 0;
                for (int i = 0; i < 5; i++) {
                    titleCounts[i] = 0;
                }
            } else {
                // titleCounts must hold at least five entries. Counts are added onto totalCount as
                // it stands; only the branch without data sets totalCount back to zero.
                for (int i = 0; i < 5; i++) {
                    titleCounts[i] = titleCountVO.getTitleCount(i);
                    totalCount += titleCounts[i];
                }
            }
        }
    }

    private boolean loadAdultSingleGenreTitles(int genreId, int currentPage) {
        if (adapter == null) {
            return false;
        }
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();
        if (comicoModel != null) {
            ArrayList<TitleListPage> genreTitleList = new ArrayList<TitleListPage>();

            // The list holds at most the one cached page for the sort type and page. A matching
            // page without rows stops the scan and falls through to the request, which uses the
            // field this.genreName and the genreId parameter.
            TitleListPage singlePage = comicoModel.getSingleAdultGenreData(adultContentSortType, currentPage);
            if (singlePage != null) {
                genreTitleList.add(singlePage);
            }
            if (genreTitleList != null) {
                ArrayList<TitleVO> fullList = new ArrayList<TitleVO>();
                for (TitleListPage page : genreTitleList) {
                    if (page.id == genreId) {
                        if (page.list != null) {
                            showEmptyMessage();
                            currentIndex = page.startIndex / 50;
                            pageCount = page.totalCount / 50;
                            if (page.totalCount % 50 > 0) {
                                pageCount++;
                            }
                            fullList.addAll(page.list);

                            ArrayList<TitleVO> sortedList = new ArrayList<TitleVO>();
                            for (TitleVO vo : fullList) {
                                if (vo.isAdult) {
                                    if (adultContentSortType == 5) {
                                        sortedList.add(vo);
                                    } else if (vo.contentType == adultContentSortType) {
                                        sortedList.add(vo);
                                    }
                                }
                            }
                            adapter.setData(sortedList);
                            adapter.notifyDataSetChanged();
                            pendingPages.remove(new Integer(currentIndex));
                            return true;
                        }

                        break;
                    }
                }
                comicoModel
                        .requestAdultTitleForSingleGenre(adultContentSortType, 0, this.genreName, genreId, false);
            }
        }
        return false;
    }

    private void scheduleSingleGenreReload(final int genreId, final int currentPage) {
        // Same restart order as loadAdultRecommendTitles_Restart: clear the flag, empty the
        // adapter, then post the load. genreId and currentPage are captured as finals for the
        // posted runnable.
        needsReload = false;
        if (adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if (handler == null) {
                handler = new RefreshHandler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAdultSingleGenreTitles(genreId, currentPage);
                    updateEmptyViewVisibility();
                }
            }, 0L);
        }
    }

    private boolean loadKidsRecommendTitles() {
        if (adapter == null) {
            return false;
        }
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();

        ArrayList<TitleVO> fullList = new ArrayList<TitleVO>();
        if (comicoModel != null) {
            ArrayList<TitleListPage> genreTitleList = comicoModel.getKidsRecommendGenreData(adultContentSortType, currentPage);
            if (genreTitleList != null) {
                for (TitleListPage page : genreTitleList) {
                    if (page.id == this.genreId) {
                        if (page.list != null) {
                            if (page.list.size() == 0) {
                                showEmptyMessage();
                                continue;
                            }
                            currentIndex = page.startIndex / 50;
                            pageCount = page.totalCount / 50;
                            if (page.totalCount % 50 > 0) {
                                pageCount++;
                            }
                            fullList.addAll(page.list);
                        }
                    }
                }
                // The kids list drops every adult title, whatever adultContentSortType is. Empty
                // pages are skipped the same way as in the adult list.
                ArrayList<TitleVO> sortedList = new ArrayList<TitleVO>();
                for (TitleVO vo : fullList) {
                    if (!vo.isAdult) {
                        sortedList.add(vo);
                    }
                }
                adapter.setData(sortedList);
                adapter.notifyDataSetChanged();
                pendingPages.remove(new Integer(currentIndex));
                return true;
            }
        }

        return false;
    }
    private int kidsRecommendMaxPage;

    /**
     * Every restart method follows the same pattern. It clears needsReload, empties the adapter at
     * once so stale rows disappear, then posts the real load with a zero delay. The load then runs
     * on a later turn of the handler's looper, after the current call has returned. If there is no
     * adapter, nothing is loaded, but needsReload is still cleared.
     */
    private void restartPageLoad() {
        needsReload = false;
        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            // The handler is created on first use and reused by every restart method.
            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadKidsRecommendTitles();

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    @SuppressWarnings("unused")
    private void loadKidsGenreCounts() {
        // The fragment must be attached when this runs, because the model is reached through the
        // activity's application context.
        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleCountVO titleCountVO = model.getKidsGenreTitleCountData(genreId, genreName);
            if(titleCountVO == null) {
                totalCount = 0;
                // With no count data, all five counts and the total read as zero.
                for(int i = 0; i < 5; ++i) {
                    titleCounts[i] = 0;
                }
            }
            else {
                // Counts for indices 0 to 4 are copied and summed into totalCount.
                for(int i = 0; i < 5; ++i) {
                    titleCounts[i] = titleCountVO.getTitleCount(i);
                    totalCount += titleCounts[i];
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private boolean loadSingleKidsGenre(final int id, int page) {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            ArrayList<ComicoModel.TitleListPage> pages = new ArrayList<>();

            ComicoModel.TitleListPage titleListPage = model.getSingleKidsGenreData(adultContentSortType, page);
            if(titleListPage != null) {
                pages.add(titleListPage);
            }

            if(pages != null) {
                boolean added = false;
                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                for(ComicoModel.TitleListPage p : pages) {
                    // Pages for other ids are skipped. A matching page with a null list stops the
                    // search without adding anything, so the request below is sent.
                    if(p.id != id) {
                        continue;
                    }
                    else {
                        if(p.list != null) {
                            showEmptyMessage();

                            // Example: startIndex 100 gives page 2. totalCount 120 gives 120 / 50
                            // = 2, and the remainder 20 adds one more page, so there are 3 pages.
                            currentPage = p.startIndex / 50;
                            pageCount = p.totalCount / 50;
                            if(p.totalCount % 50 > 0) {
                                pageCount++;
                            }

                            titlesList.addAll(p.list);
                            added = true;
                        }
                        break;
                    }
                }

                if(added) {
                    ArrayList<TitleVO> finalList = new ArrayList<TitleVO>();

                    for(TitleVO titleVO : titlesList) {
                        // Adult titles are never shown in this kids list.
                        if(!titleVO.isAdult) {
                            finalList.add(titleVO);
                        }
                    }

                    adapter.setData(finalList);
                    adapter.notifyDataSetChanged();

                    // The value is boxed so that List.remove(Object) removes the page number
                    // itself. remove(int) would remove the element at that position instead.
                    pendingPages.remove(new Integer(currentPage));

                    return true;
                }

                // no matching page loaded yet, so ask for it
                model.requestKidsTitleForSingleGenre(adultContentSortType, 0, genreName, id);
            }
        }

        return false;
    }

    private void restartSingleKidsGenre(final int id, final int page) {
        needsReload = false;

        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadSingleKidsGenre(id, page);

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    /**
     * Only category types 5 and 7 are handled. Type 5 reads the adult getters and type 7 reads the
     * kids getters. Any other type returns false without touching the adapter. Returns true only
     * after the adapter has been filled.
     */
    private boolean loadPeriodFreeTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            if (categoryType == 5 || categoryType == 7) {
                TitleCountVO titleCountVO = null;

                if(categoryType == 5) {
                    titleCountVO = model.getAdultPeriodFreeTitleCountData();
                } else {
                    titleCountVO = model.getKidsPeriodFreeTitleCountData();
                }

                if (titleCountVO == null) {
                    totalCount = 0;
                    for (int i = 0; i < 5; ++i) {
                        titleCounts[i] = 0;
                    }
                } else {
                    // totalCount is only added to here and is not reset first, so it grows with
                    // each non-null call.
                    for (int i = 0; i < 5; ++i) {
                        titleCounts[i] = titleCountVO.getTitleCount(i);
                        totalCount += titleCounts[i];
                    }
                }

                TitleContainerVO titleContainerVO = null;

                if(categoryType == 5) {
                    titleContainerVO = model.getAdultFreeServiceTitleList(adultContentSortType, sortType);
                } else {
                    titleContainerVO = model.getKidsFreeServiceTitleList(sortType);
                }

                if (titleContainerVO == null) {
                    // When the list is missing, the model is asked for all sort types starting at
                    // index 0, and the cleared adapter stays empty until a later call finds data.
                    // In this branch categoryType is 5, so the last argument is always false.
                    if(categoryType == 5) {
                        model.requestAdultFreeServiceTitleListAllSortType(adultContentSortType, 0, (categoryType == 7));
                    } else {
                        model.requestKidsFreeServiceTitleListAllSortType(0);
                    }
                    return false;
                } else {
                    showEmptyMessage();

                    ArrayList<TitleVO> list = titleContainerVO.getListAll();

                    if (list != null) {
                        int startIndex = titleContainerVO.getDataStartIndex();
                        // This local totalCount hides the field. The page count uses the
                        // container's total, not the per-type sum above.
                        int totalCount = titleContainerVO.getDataTotalCount();

                        currentPage = startIndex / 50;
                        pageCount = totalCount / 50;
                        if(totalCount % 50 > 0) {
                            pageCount++;
                        }
                    }

                    ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                    if(list != null) {
                        for (TitleVO titleVO : list) {
                            if(categoryType == 5) {
                                // The adultContentSortType value 5 keeps every title. Any other
                                // value keeps only titles whose contentType equals it.
                                if (adultContentSortType == 5) {
                                    titlesList.add(titleVO);
                                } else {
                                    if (titleVO.contentType == adultContentSortType) {
                                        titlesList.add(titleVO);
                                    }
                                }
                            }
                            else {
                                // The kids branch (type 7) drops titles marked adult.
                                if (titleVO.isAdult) {
                                    continue;
                                }

                                titlesList.add(titleVO);
                            }
                        }
                    }

                    adapter.setData(titlesList);
                    adapter.notifyDataSetChanged();

                    pendingPages.remove(new Integer(currentPage));

                    return true;
                }
            }
        }

        return false;
    }

    private void restartPeriodFreeLoad() {
        needsReload = false;

        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPeriodFreeTitles();

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    /**
     * For type 5 it counts the change-to-free titles and then shows the list for the current
     * sortType. Every other type takes the webtoon path. The method returns false on all paths,
     * and the restart method ignores the result.
     */
    private boolean loadChangeToFreeTitles(final boolean startUpdate) {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            if(categoryType == 5) {
                TitleContainerVO titleContainerVO = null;

                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                // Only titleCounts[0] is filled in this branch. It holds the size of the list
                // fetched with sort type 0, whichever sortType is being shown.
                totalCount = 0;
                for (int i = 0; i < 5; ++i) {
                    titleCounts[i] = 0;
                }

                titleContainerVO = model.getAdultChangeToFreeTitleList(0, 0);
                if(titleContainerVO != null) {
                    ArrayList<TitleVO> list = titleContainerVO.getListAll();
                    if(list != null) {
                        int count = list.size();
                        totalCount += count;
                        titleCounts[0] += count;
                    }
                }

                titleContainerVO = model.getAdultChangeToFreeTitleList(0, sortType);

                // If the sortType list is not cached, it is requested and the counts above are
                // kept.
                if (titleContainerVO == null) {
                    model.requestAdultChangeToFreeTitleListAllSortType(0, false);

                    return false;
                }
                else {
                    showEmptyMessage();

                    ArrayList<TitleVO> list = titleContainerVO.getListAll();

                    if(list != null) {
                        int startIndex = titleContainerVO.getDataStartIndex();
                        int totalCount = titleContainerVO.getDataTotalCount();

                        currentPage = startIndex / 50;
                        pageCount = totalCount / 50;
                        if(totalCount % 50 > 0) {
                            pageCount++;
                        }
                    }

                    // A null or empty list still reaches setData, with an empty list, so the
                    // cleared state is confirmed.
                    if(list != null && list.size() > 0) {
                        titlesList.addAll(list);
                    }

                    adapter.setData(titlesList);
                    adapter.notifyDataSetChanged();

                    pendingPages.remove(new Integer(currentPage));

                    return false;
                }
            }
            else { // webtoon
                TitleContainerVO titleContainerVO = model.getChangeToFreeWebtoonList(startUpdate, sortType);
                if(titleContainerVO == null) {
                    model.requestChangeToFreeWebtoonList(0, startUpdate, sortType);

                    return false;
                }
                else {
                    showEmptyMessage();

                    ArrayList<TitleVO> list = titleContainerVO.getListAll();

                    // When the container has a null list, the adapter is not updated and keeps
                    // whatever restart left in it, which is an empty list.
                    if(list != null) {
                        int startIndex = titleContainerVO.getDataStartIndex();
                        int totalCount = titleContainerVO.getDataTotalCount();

                        currentPage = startIndex / 50;
                        pageCount = totalCount / 50;
                        if(totalCount % 50 > 0) {
                            pageCount++;
                        }

                        ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();
                        titlesList.addAll(list);

                        adapter.setData(titlesList);
                        adapter.notifyDataSetChanged();

                        pendingPages.remove(new Integer(currentPage));
                    }
                }
            }
        }

        return false;
    }

    private void restartChangeToFreeLoad(final boolean startUpdate) {
        needsReload = false;
        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadChangeToFreeTitles(startUpdate);

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    /**
     * Type 5 uses the adult list, type 7 the kids list, and every other type the general list
     * keyed by categoryType. Counts and total are reset before reading, so a missing container
     * leaves them zero.
     */
    private boolean loadTotalFreeTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleContainerVO titleContainerVO = null;

            if (categoryType == 5) {
                titleContainerVO = model.getAdultTotalFreeTitleList(sortType);
            } else if (categoryType == 7) {
                titleContainerVO = model.getKidsTotalFreeTitleList(sortType);
            } else {
                titleContainerVO = model.getTotalFreeTitleList(categoryType, sortType);
            }

            totalCount = 0;
            titleCounts = new int[5];

            if (titleContainerVO == null) {
                // The adult request is made only when AppConstants.USE_ADULT_FEATURE is set.
                // Otherwise type 5 falls through to the general request with categoryType 5.
                if (AppConstants.USE_ADULT_FEATURE && (categoryType == 5)) {
                    model.requestAdultTotalFreeTitleListAllSortType(0, false);
                } else if (categoryType == 7) {
                    model.requestKidsTotalFreeTitleListAllSortType(0);
                } else {
                    model.requestTotalFreeTitleListAllSortType(categoryType, 0, false);
                }

                return false;
            } else {
                ArrayList<TitleVO> list = titleContainerVO.getListAll();

                ArrayList<TitleVO> filteredList = new ArrayList<TitleVO>();
                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                if (list != null) {
                    int startIndex = titleContainerVO.getDataStartIndex();
                    int totalCount = titleContainerVO.getDataTotalCount();

                    currentPage = startIndex / 50;
                    pageCount = totalCount / 50;

                    if (totalCount % 50 > 0) {
                        pageCount++;
                    }

                    // On the first page the field total becomes that page's size.
                    if (currentPage == 0) {
                        this.totalCount = list.size();
                    } else {
                        this.totalCount += list.size();
                    }

                    for (TitleVO titleVO : list) {
                        if(categoryType == 5) {
                            if (adultContentSortType == 5) {
                                filteredList.add(titleVO);
                            } else {
                                if (titleVO.contentType == adultContentSortType) {
                                     filteredList.add(titleVO);
                                }
                            }
                        }
                        else if (categoryType == 7) {
                            if (!titleVO.isAdult) {
                                filteredList.add(titleVO);
                            }
                        }
                        else {
                            filteredList.add(titleVO);
                        }

                        // Counting happens before filtering applies, so titleCounts includes
                        // titles dropped by the filter. contentType must be 0 to 4, or the index
                        // is out of bounds for the int[5] above.
                        titleCounts[titleVO.contentType]++;
                    }
                }

                if(filteredList.size() > 0) {
                    titlesList.addAll(filteredList);
                }

                // showEmptyMessage runs even when the filtered list is empty. The empty view is
                // then updated by the restart runnable.
                showEmptyMessage();

                adapter.setData(titlesList);
                adapter.notifyDataSetChanged();

                pendingPages.remove(new Integer(currentPage));

                return false;
            }
        }

        return false;
    }

    private void restartTotalFreeLoad() {
        needsReload = false;
        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTotalFreeTitles();

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    /**
     * Only categoryType 0 reads or requests data. For any other type the container stays null, no
     * request is sent, and the method returns false.
     */
    private boolean loadWebtoonPeriodFreeTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleContainerVO titleContainerVO = null;
            if(categoryType == 0) {
                titleContainerVO = model.getWebtoonPeriodFreeTitleList(sortType);
            }

            totalCount = 0;
            titleCounts = new int[5];

            if(titleContainerVO == null) {
                if(categoryType == 0) {
                    model.requestWebtoonPeriodFreeTitleListAllSortType(0, false);
                }
                return false;
            }
            else {
                ArrayList<TitleVO> list = titleContainerVO.getListAll();

                ArrayList<TitleVO> filteredList = new ArrayList<TitleVO>();
                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                if(list != null) {
                    int startIndex = titleContainerVO.getDataStartIndex();
                    int totalCount = titleContainerVO.getDataTotalCount();

                    currentPage = startIndex / 50;
                    pageCount = totalCount / 50;

                    if (totalCount % 50 > 0) {
                        pageCount++;
                    }

                    if(currentPage == 0) {
                        this.totalCount = list.size();
                    }
                    else {
                        this.totalCount += list.size();
                    }

                    for (TitleVO titleVO : list) {
                        if(categoryType == 5) {
                            if (adultContentSortType == 5) {
                                filteredList.add(titleVO);
                            } else {
                                if (titleVO.contentType == adultContentSortType) {
                                    filteredList.add(titleVO);
                                }
                            }
                        }
                        else {
                            filteredList.add(titleVO);
                        }

                        // contentType must lie in 0 to 4 here as well. Counts include every title
                        // in the page, before filtering.
                        titleCounts[titleVO.contentType]++;
                    }
                }

                if(filteredList.size() > 0) {
                    titlesList.addAll(filteredList);
                }

                showEmptyMessage();

                adapter.setData(titlesList);
                adapter.notifyDataSetChanged();

                pendingPages.remove(new Integer(currentPage));

                return false;
            }
        }

        return false;
    }

    private void restartWebtoonPeriodFreeLoad() {
        needsReload = false;
        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWebtoonPeriodFreeTitles();

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    /**
     * The list and request are keyed by categoryType and sortType. The type 5 branch filters by
     * adultContentSortType in the same way as the other free lists.
     */
    private boolean loadWaitToFreeTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleContainerVO titleContainerVO = null;

            titleContainerVO = model.getWaitToFreeTitleList(categoryType, sortType);

            totalCount = 0;
            titleCounts = new int[5];

            if (titleContainerVO == null) {
                model.requestWaitToFreeTitleListAllSortType(categoryType, 0, false);

                return false;
            } else {
                ArrayList<TitleVO> list = titleContainerVO.getListAll();

                ArrayList<TitleVO> filteredList = new ArrayList<TitleVO>();
                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                if (list != null) {
                    int startIndex = titleContainerVO.getDataStartIndex();
                    int totalCount = titleContainerVO.getDataTotalCount();

                    currentPage = startIndex / 50;
                    pageCount = totalCount / 50;

                    if (totalCount % 50 > 0) {
                        pageCount++;
                    }

                    if (currentPage == 0) {
                        this.totalCount = list.size();
                    } else {
                        this.totalCount += list.size();
                    }

                    for (TitleVO titleVO : list) {
                        if(categoryType == 5) {
                            if (adultContentSortType == 5) {
                                filteredList.add(titleVO);
                            } else {
                                if (titleVO.contentType == adultContentSortType) {
                                    filteredList.add(titleVO);
                                }
                            }
                        }
                        else {
                            filteredList.add(titleVO);
                        }

                        // contentType must lie in 0 to 4. The count is taken before the filter
                        // applies.
                        titleCounts[titleVO.contentType]++;
                    }
                }

                if(filteredList.size() > 0) {
                    titlesList.addAll(filteredList);
                }

                showEmptyMessage();

                adapter.setData(titlesList);
                adapter.notifyDataSetChanged();

                pendingPages.remove(new Integer(currentPage));

                return false;
            }
        }

        return false;
    }

    @SuppressWarnings("unused")
    private void loadAdultWaitToFreeCounts() {
        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            totalCount = 0;
            for(int i = 0; i < 5; ++i) {
                titleCounts[i] = 0;
            }

            TitleCountVO titleCountVO = model.getAdultWaitToFreeTitleCountData();
            if(titleCountVO != null) {
                for(int i = 0; i < 5; ++i) {
                    titleCounts[i] = titleCountVO.getTitleCount(i);
                    totalCount += titleCounts[i];
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private boolean loadWaitToFreeAdultTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleContainerVO titleContainerVO = null;

            titleContainerVO = model.getWaitToFreeAdultTitleList(adultContentSortType, sortType);

            if (titleContainerVO == null) {
                model.requestWaitToFreeAdultTitleListAllSortType(adultContentSortType, 0, false);

                return false;
            } else {
                // The counts are refreshed only once the list is present, so a pending request
                // leaves the previous counts as they were.
                loadAdultWaitToFreeCounts();

                ArrayList<TitleVO> list = titleContainerVO.getListAll();
                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                if (list != null) {
                    int startIndex = titleContainerVO.getDataStartIndex();
                    int totalCount = titleContainerVO.getDataTotalCount();

                    currentPage = startIndex / 50;
                    pageCount = totalCount / 50;

                    if (totalCount % 50 > 0) {
                        pageCount++;
                    }

                    // Every title in the page is shown, with no contentType filter.
                    titlesList.addAll(list);
                }

                showEmptyMessage();

                adapter.setData(titlesList);
                adapter.notifyDataSetChanged();

                pendingPages.remove(new Integer(currentPage));

                return false;
            }
        }

        return false;
    }

    private void restartWaitToFreeAdultLoad() {
        needsReload = false;
        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWaitToFreeAdultTitles();

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    @SuppressWarnings("unused")
    private void loadKidsWaitToFreeCounts() {
        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            totalCount = 0;
            for(int i = 0; i < 5; ++i) {
                titleCounts[i] = 0;
            }

            TitleCountVO titleCountVO = model.getKidsWaitToFreeTitleCountData();
            if(titleCountVO != null) {
                for(int i = 0; i < 5; ++i) {
                    titleCounts[i] = titleCountVO.getTitleCount(i);
                    totalCount += titleCounts[i];
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private boolean loadWaitToFreeKidsTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleContainerVO titleContainerVO = null;

            titleContainerVO = model.getWaitToFreeKidsTitleList(adultContentSortType, sortType);

            if (titleContainerVO == null) {
                model.requestWaitToFreeKidsTitleListAllSortType(adultContentSortType, 0);

                return false;
            } else {
                // This overwrites titleCounts and totalCount with the kids count data before the
                // list is applied.
                loadKidsWaitToFreeCounts();

                ArrayList<TitleVO> list = titleContainerVO.getListAll();
                ArrayList<TitleVO> filteredList = new ArrayList<TitleVO>();
                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                if (list != null) {
                    int startIndex = titleContainerVO.getDataStartIndex();
                    int totalCount = titleContainerVO.getDataTotalCount();

                    currentPage = startIndex / 50;
                    pageCount = totalCount / 50;

                    if (totalCount % 50 > 0) {
                        pageCount++;
                    }

                    // The list is shown as delivered, with no isAdult filter in this method.
                    titlesList.addAll(list);
                }

                if(filteredList.size() > 0) {
                    titlesList.addAll(filteredList);
                }

                showEmptyMessage();

                adapter.setData(titlesList);
                adapter.notifyDataSetChanged();

                pendingPages.remove(new Integer(currentPage));

                return false;
            }
        }

        return false;
    }

    private void restartWaitToFreeKidsLoad() {
        needsReload = false;
        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWaitToFreeKidsTitles();

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    /**
     * Best-seller lists are keyed by categoryType and bestSellerPeriod and are not paged.
     * currentPage, pageCount and pendingPages are left as they were. Returns true only when a
     * non-null list was applied.
     */
    private boolean loadBestSellerTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleContainerVO titleContainerVO = model.getBestSellerList(categoryType, bestSellerPeriod);

            if(titleContainerVO == null) {
                model.requestBestSeller(categoryType, bestSellerPeriod);
            }
            else {
                ArrayList<TitleVO> list = titleContainerVO.getListAll();

                if(list != null) {
                    ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                    for(TitleVO titleVO : list) {
                        titlesList.add(titleVO);
                    }

                    showEmptyMessage();

                    adapter.setData(titlesList);
                    adapter.notifyDataSetChanged();

                    return true;
                }
                else {
                    // A cached container with a null list is treated like a missing one and
                    // requested again.
                    model.requestBestSeller(categoryType, bestSellerPeriod);
                }
            }
        }

        return false;
    }

	/**
	 * Fills the adapter from cached history. Returns true only when rows were set, including the
	 * empty logged-out list.
	 */
	private boolean loadHistory()
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<Object> list = new ArrayList<Object>();
				if (AppConstants.IS_LOGGED_IN) {
					HistoryListVO vo = model.getHistoryList(sortType, adultFilter, fixedChargeFilter, freeOnly);
					// With nothing cached yet, page 0 is requested and false is returned. The
					// caller is expected to load again once the response arrives.
					if (vo == null) {
						collapsed = false;
						if (emptyViewListener != null) {
							emptyViewListener.initEmptyView(contentListType, emptyView);
						}
						model.requestHistory(sortType, 0, adultFilter, fixedChargeFilter, freeOnly, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
					} else {
						int count = vo.getTotalCount();
						currentPage = vo.getDataPage();
						// Rounds up to whole pages of 50, so 120 items give 2 full pages plus a
						// remainder of 20, hence 3 pages. A total of 0 gives 0 pages.
						pageCount = count / 50;
						if (count % 50 > 0) {
							pageCount++;
						}
						collapsed = true;
						if (emptyViewListener != null) {
							emptyViewListener.updateEmptyView(contentListType, emptyView);
						}
						ArrayList<HistoryVO> historyList = vo.getListAll();
						if (historyList != null) {
							adapter.setFixedChargeContentSortType(sortType);
							list.addAll(historyList);
							adapter.setData(list);
							adapter.notifyDataSetChanged();
							
							// The page is boxed so that remove(Object) runs. A bare int would pick
							// remove(int index), dropping whatever sits at that position or
							// throwing when the page number exceeds the list size.
							pendingPages.remove(new Integer(currentPage));
							bRet = true;
						}
					}
				} else {
					// Logged-out users get an empty list and true, so the view still settles into
					// its empty state without a request.
					collapsed = false;
					if (emptyViewListener != null) {
						emptyViewListener.updateEmptyView(contentListType, emptyView);
					}
					adapter.setFixedChargeContentSortType(sortType);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					pendingPages.remove(new Integer(currentPage));
					bRet = true;
				}
			}
		}

		return bRet;
	}
	
	private void refreshHistoryCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			totalCount = 0;
			TitleCountVO vo = model.getHistoryListCountData(adultFilter, sortComplete, freeOnly);
			boolean adultEnter = model.useAdultContent();
			// Once the adult feature is on and adult content has not been entered, an
			// adult-filtered count is hidden. Every slot reads 0 and totalCount stays 0.
			if (AppConstants.USE_ADULT_FEATURE && !adultEnter
					&& adultFilter) {
				vo = null;
			}

			if (vo == null) {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				// titleCounts needs at least 5 slots. totalCount was zeroed above, so it ends as
				// the sum of the five slots.
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	private boolean loadFavorites()
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<Object> list = new ArrayList<Object>();
				if (AppConstants.IS_LOGGED_IN) {
					FavoriteListVO vo = model.getFavoriteList(sortType, adultFilter, freeOnly);
					if (vo == null) {
						collapsed = false;
						if (emptyViewListener != null) {
							emptyViewListener.initEmptyView(contentListType, emptyView);
						}
						model.requestFavorite(sortType, 0, adultFilter, freeOnly, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
					} else {
						int count = vo.getTotalCount();
						currentPage = vo.getDataPage();
						pageCount = count / 50;
						if (count % 50 > 0) {
							pageCount++;
						}
						collapsed = true;
						if (emptyViewListener != null) {
							emptyViewListener.updateEmptyView(contentListType, emptyView);
						}
						ArrayList<FavoriteVO> favList = vo.getListAll();
						if (favList != null) {
							adapter.setFixedChargeContentSortType(sortType);
							list.addAll(favList);
							adapter.setData(list);
							adapter.notifyDataSetChanged();
							
							pendingPages.remove(new Integer(currentPage));
							bRet = true;
						}
					}
				} else {
					collapsed = false;
					if (emptyViewListener != null) {
						emptyViewListener.updateEmptyView(contentListType, emptyView);
					}
					adapter.setFixedChargeContentSortType(sortType);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					pendingPages.remove(new Integer(currentPage));
					bRet = true;
				}
			}
		}

		return bRet;
	}
	
	private void refreshFavoriteCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			totalCount = 0;
			TitleCountVO vo = model.getFavoriteCountData(adultFilter, freeOnly);
			boolean adultEnter = model.useAdultContent();
			if (AppConstants.USE_ADULT_FEATURE && !adultEnter
					&& adultFilter) {
				vo = null;
			}

			if (vo == null) {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	private boolean loadPurchased()
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<Object> list = new ArrayList<Object>();
				if (AppConstants.IS_LOGGED_IN) {
					PurchasedTitleListVO vo = model.getPurchasedList(sortType, adultFilter, freeOnly);
					if (vo == null) {
						collapsed = false;
						if (emptyViewListener != null) {
							emptyViewListener.initEmptyView(contentListType, emptyView);
						}
						// When the adult feature is off this passes true, unlike the other lists,
						// which pass false in that case.
						model.requestPurchasedList(sortType, 0, adultFilter, freeOnly, AppConstants.USE_ADULT_FEATURE ? model.useAdultContent() : true);
					} else {
						// In download mode cached purchase data is not shown at all and the method
						// returns false, leaving the adapter untouched.
						if (!downloadMode)
						{
							int count = vo.getTotalCount();
							currentPage = vo.getDataPage();
							pageCount = count / 50;
							if (count % 50 > 0) {
								pageCount++;
							}
							collapsed = true;
							if (emptyViewListener != null) {
								emptyViewListener.updateEmptyView(contentListType, emptyView);
							}
							ArrayList<PurchasedTitleVO> purchasedList = vo.getListAll();
							if (purchasedList != null) {
								adapter.setFixedChargeContentSortType(sortType);
								list.addAll(purchasedList);
								adapter.setData(list);
								adapter.notifyDataSetChanged();

								pendingPages.remove(new Integer(currentPage));
								bRet = true;
							}
						}
					}
				} else {
					collapsed = false;
					if (emptyViewListener != null) {
						emptyViewListener.updateEmptyView(contentListType, emptyView);
					}
					adapter.setFixedChargeContentSortType(sortType);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					pendingPages.remove(new Integer(currentPage));
					bRet = true;
				}
			}
		}

		return bRet;
	}

	private void refreshPurchasedCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			totalCount = 0;
			TitleCountVO vo = model.getPurchasedCount(adultFilter, freeOnly);
			boolean adultEnter = model.useAdultContent();
			if (AppConstants.USE_ADULT_FEATURE && !adultEnter
					&& adultFilter) {
				vo = null;
			}

			if (vo == null) {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	/**
	 * Fills the adapter from cached bookmarks. useReset keeps the current paging state and only
	 * swaps the rows.
	 */
	private boolean loadBookmarks(boolean useReset)
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<Object> list = new ArrayList<Object>();
				if (AppConstants.IS_LOGGED_IN) {
					BookmarkListVO vo = model.getUserBookmarkList(sortType, adultFilter, freeOnly);
					if (vo == null) {
						collapsed = false;
						if (emptyViewListener != null) {
							emptyViewListener.initEmptyView(contentListType, emptyView);
						}
						model.requestBookmarkList(sortType, 0, adultFilter, freeOnly, AppConstants.USE_ADULT_FEATURE && model.useAdultContent(), false);
					} else {
						// With useReset the paging state and empty view stay as they were, and
						// only the rows are replaced from the cached list.
						if (!useReset)
						{
							int count = vo.getTotalCount();
							currentPage = vo.getDataPage();
							pageCount = count / 50;
							if (count % 50 > 0) {
								pageCount++;
							}
							collapsed = true;
							if (emptyViewListener != null) {
								emptyViewListener.updateEmptyView(contentListType, emptyView);
							}
						}
						ArrayList<Article> articleList = vo.getListAll();
						if (articleList != null) {
							adapter.setFixedChargeContentSortType(sortType);
							list.addAll(articleList);
							adapter.setData(list);
							adapter.notifyDataSetChanged();
							Activity activity = (Activity) getContext();
							if (activity instanceof BookShelfActivity)
							{
								BookShelfActivity bookShelfActivity = (BookShelfActivity)activity;
								if (bookShelfActivity.needMoveListToTop())
								{
									bookShelfActivity.clearMoveListToTop();
									// Posted so the jump to the top runs after the list has taken
									// the new data. The flag is cleared first so the jump happens
									// only once per request from the shelf.
									final TrackingListView shownList = listView;
									if (shownList != null) {
										shownList.post(new Runnable(){
											@Override
											public void run() {
										        shownList.setSelection(0);
											}
										});
									}
								}
							}
							
							pendingPages.remove(new Integer(currentPage));
							bRet = true;
						}
					}
				} else {
					collapsed = false;
					if (emptyViewListener != null) {
						emptyViewListener.updateEmptyView(contentListType, emptyView);
					}
					adapter.setFixedChargeContentSortType(sortType);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					pendingPages.remove(new Integer(currentPage));
					bRet = true;
				}
			}
		}

		return bRet;
	}
	
	private void refreshBookmarkCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			totalCount = 0;
			TitleCountVO vo = model.getUserBookmarkCountData(adultFilter, freeOnly);
			boolean adultEnter = model.useAdultContent();
			if (AppConstants.USE_ADULT_FEATURE && !adultEnter
					&& adultFilter) {
				vo = null;
			}
			
			if (vo == null) {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	private boolean loadUpdates()
	{
		boolean bRet = false;
		
		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<Object> list = new ArrayList<Object>();
				if (AppConstants.IS_LOGGED_IN) {
					HistoryListVO vo = model.getUpdateList(sortType, adultFilter, freeOnly);
					if (vo == null) {
						collapsed = false;
						if (emptyViewListener != null) {
							emptyViewListener.initEmptyView(contentListType, emptyView);
						}
						model.requestUpdateList(sortType, 0, adultFilter, freeOnly, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
					} else {
						if (!downloadMode)
						{
							int count = vo.getTotalCount();
							currentPage = vo.getDataPage();
							pageCount = count / 50;
							if (count % 50 > 0) {
								pageCount++;
							}
							collapsed = true;
							if (emptyViewListener != null) {
								emptyViewListener.updateEmptyView(contentListType, emptyView);
							}
							ArrayList<HistoryVO> updateList = vo.getListAll();
							if (updateList != null) {
								adapter.setFixedChargeContentSortType(sortType);
								list.addAll(updateList);
								adapter.setData(list);
								adapter.notifyDataSetChanged();
								
								pendingPages.remove(new Integer(currentPage));
								bRet = true;
							}
						}
					}
				} else {
					collapsed = false;
					if (emptyViewListener != null) {
						emptyViewListener.updateEmptyView(contentListType, emptyView);
					}
					adapter.setFixedChargeContentSortType(sortType);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					pendingPages.remove(new Integer(currentPage));
					bRet = true;
				}
			}
		}
		
		return bRet;
	}
	
	private void refreshUpdateCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			totalCount = 0;
			TitleCountVO vo = model.getUpdateListCountData(adultFilter, freeOnly);
			boolean adultEnter = model.useAdultContent();
			if (AppConstants.USE_ADULT_FEATURE && !adultEnter
					&& adultFilter) {
				vo = null;
			}
			
			if (vo == null) {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	/**
	 * Finished and on-publish lists page by the data start index rather than a page number from
	 * the server.
	 */
	private boolean loadFinishedTitles()
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				TitleContainerVO vo = model.getFinishTitleList(categoryType, sortType);
				if (vo == null) {
					model.requestStatusTitleListAllSortType(categoryType, 0, true);
				} else {
					// The empty message is set as soon as any container is cached, even if it then
					// yields no rows.
					showEmptyMessage();
					ArrayList<TitleVO> titleList = vo.getListAll();
					if (titleList != null) {
						ArrayList<Object> list = new ArrayList<Object>();
						if (titleList.size() > 0) {
							list.addAll(titleList);
							int startIndex = vo.getDataStartIndex();
							int totalCount = vo.getDataTotalCount();
							// The page index comes from the start offset, so a start index of 100
							// is page 2. An empty title list returns false and leaves the adapter
							// as it was.
							currentPage = startIndex / 50;
							pageCount = totalCount / 50;
							if (totalCount % 50 > 0) {
								pageCount++;
							}
							adapter.setData(list);
							adapter.notifyDataSetChanged();
							
							pendingPages.remove(new Integer(currentPage));
							bRet = true;
						}
					}
				}
			}
		}

		return bRet;
	}
	
	private boolean loadOnPublishTitles()
	{
		boolean bRet = false;
		
		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				TitleContainerVO vo = model.getOnPublishTitleList(categoryType, sortType);
				if (vo == null) {
					model.requestStatusTitleListAllSortType(categoryType, 0, false);
				} else {
					showEmptyMessage();
					ArrayList<TitleVO> titleList = vo.getListAll();
					if (titleList != null) {
						ArrayList<Object> list = new ArrayList<Object>();
						if (titleList.size() > 0) {
							list.addAll(titleList);
							
							int startIndex = vo.getDataStartIndex();
							int totalCount = vo.getDataTotalCount();
							currentPage = startIndex / 50;
							pageCount = totalCount / 50;
							if (totalCount % 50 > 0) {
								pageCount++;
							}
							adapter.setData(list);
							adapter.notifyDataSetChanged();
							
							pendingPages.remove(new Integer(currentPage));
							bRet = true;
						}
					}
				}
			}
		}
		
		return bRet;
	}
	
	/**
	 * New-title lists read the adult or kids cache for categories 5 and 7, and the general cache
	 * otherwise. A cache miss sends the matching request.
	 */
	private boolean loadNewTitles()
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				TitleContainerVO vo = null;
				// Counts are refreshed before the list is read, so the counts match the same
				// cached data.
				if (categoryType == 5) {
					refreshAdultNewCounts();
					vo = model.getAdultNewTitleList(adultContentSortType, sortType);
				} else if (categoryType == 7) {
					refreshKidsNewCounts();
					vo = model.getKidsNewTitleList(adultContentSortType, sortType);
				} else {
					vo = model.getNewTitleList(categoryType, sortType);
				}
				if (vo != null) {
					showEmptyMessage();
					ArrayList<TitleVO> titleList = vo.getListAll();
					if (titleList != null && titleList.size() > 0) {
						ArrayList<Object> list = new ArrayList<Object>();
						list.addAll(titleList);
						
						int startIndex = vo.getDataStartIndex();
						int totalCount = vo.getDataTotalCount();
						currentPage = startIndex / 50;
						pageCount = totalCount / 50;
						if (totalCount % 50 > 0) {
							pageCount++;
						}
						adapter.setData(list);
						adapter.notifyDataSetChanged();
						
						pendingPages.remove(new Integer(currentPage));
						bRet = true;
					}
				} else {
					// The adult request path is taken only when the adult feature is on. Otherwise
					// category 5 goes through the general new-title request.
					if (AppConstants.USE_ADULT_FEATURE && categoryType == 5) {
						model.requestAdultNewTitleListAllSortType(adultContentSortType, 0, false);
					} else if (categoryType == 7) {
						model.requestKidsNewTitleListAllSortType(adultContentSortType, 0);
					} else {
						model.requestNewTitleListAllSortType(categoryType, 0, false);
					}
				}
			}
		}

		return bRet;
	}
	
	private void reloadList()
	{
		// Cleared before the adapter check, so the reload flag drops even when there is no adapter
		// to fill.
		needsReload = false;
		if (adapter != null) {
			adapter.setData(new ArrayList<Object>());
			adapter.notifyDataSetChanged();
			if (handler == null) {
				handler = new RefreshHandler();
			}
			// A zero delay still defers the load until after the current message. The cleared list
			// is drawn first, then refilled from cached data or by a new request.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadNewTitles();
					updateEmptyViewVisibility();
				}
			}, 0);
		}
	}
	
	private void refreshAdultNewCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			TitleCountVO vo = model.getAdultNewTitleCountData(categoryType);
			if (vo == null) {
				totalCount = 0;
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				// totalCount is not zeroed on this path, so the five slots are added onto whatever
				// totalCount already held.
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	private void refreshKidsNewCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			TitleCountVO vo = model.getKidsNewTitleCountData();
			if (vo == null) {
				totalCount = 0;
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	private boolean loadCurrentArticles()
	{
		boolean bRet = false;
		
		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<Object> list = new ArrayList<Object>();
				
				ArticleListVO vo = model.getCurrentArticleList();
				if (vo != null) {
					ArrayList<Article> articleList = vo.getArticleListAll();
					// Only articles with a nonzero purchaseType are kept. With no cached article
					// list the adapter still gets an empty list and true is returned.
					for (Article article : articleList) {
						if (article.purchaseType != 0) {
							list.add(article);
						}
					}
				}
				
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				bRet = true;
			}
		}
		
		return bRet;
	}

	private boolean loadRecommendations()
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				RecommendGroupVO vo = model.getCurrentRecommendData();
				if (vo != null) {
					ArrayList<TitleVO> titleList = vo.getTitleList();
					if (titleList != null) {
						ArrayList<TitleVO> list = new ArrayList<TitleVO>();
						ArrayList<Object> objectList = new ArrayList<Object>();
						for (TitleVO title : titleList) {
							// An adultContentSortType of 5 keeps every title. Any other value
							// keeps only titles whose contentType equals it. Only kept titles are
							// counted.
							if (AppConstants.USE_ADULT_FEATURE && categoryType == 5) {
								if (adultContentSortType == 5) {
									list.add(title);
									totalCount++;
									// contentType is used as an index, so it must lie within the
									// bounds of titleCounts. Counts here are added onto existing
									// values and are not reset.
									titleCounts[title.contentType]++;
								} else if (title.contentType == adultContentSortType) {
									list.add(title);
									totalCount++;
									titleCounts[title.contentType]++;
								}
							} else {
								// Outside the adult category every title is kept and the counts
								// are left unchanged.
								list.add(title);
							}
						}
						if (list.size() > 0) {
							objectList.addAll(list);
						}
						showEmptyMessage();
						adapter.setData(objectList);
						adapter.notifyDataSetChanged();
						bRet = true;
					} else {
						showEmptyMessage();
					}
				}
			}
		}

		return bRet;
	}

	private void loadRankings()
	{
		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<TitleChangeSortVO>[][] rankArray = new ArrayList[1][1];
				ArrayList<TitleChangeSortVO> rankingList = model.getFixedChargeRankingList(fixedChargeId);
				// A null list means rankings are not cached yet, so they are requested and the
				// adapter is left unchanged.
				if (rankingList == null) {
					model.requestFixedChargeRanking(fixedChargeId, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
				} else {
					int rankSize = rankingList.size();
					if (rankSize > 0) {
						rankArray[0][0] = rankingList;
					} else {
						// An empty ranking still gets its own list, so the adapter always receives
						// a non-null 1x1 array.
						rankArray[0][0] = new ArrayList<TitleChangeSortVO>();
					}

					if (rankArray != null) {
						showEmptyMessage();
						adapter.setRankingData(rankArray);
						adapter.notifyDataSetChanged();

					}
				}
			}
		}
	}
	private ContentListCallback listAdapterListener;
	private int mScrollOffset;
	private int mLastVisibleIndex;
	private int mTotalCount;

	/**
	 * Shows the cached fixed-charge page for genreId and returns true. Otherwise it requests page
	 * 0 for that genre and returns false; the result arrives later.
	 */
	private boolean loadFixedChargeGenreData() {
		if (adapter != null) {
			ComicoApplication app = (ComicoApplication) getActivity()
					.getApplicationContext();
			ComicoModel model = app.getModel();
			if (model != null) {
				ArrayList<ComicoModel.TitleListPage> dataList = model
						.getFixedChargeGenreData(
								fixedChargeId,
								genreName,
								sortComplete,
								sortType);
				if (dataList != null) {
					Iterator<ComicoModel.TitleListPage> iter = dataList.iterator();
					while (iter.hasNext()) {
						ComicoModel.TitleListPage page = iter.next();
						if (page.id == genreId) {
							if (page.list != null) {
								showEmptyMessage();
								ArrayList<TitleVO> list = new ArrayList<TitleVO>();
								list.addAll(page.list);
								// pages hold 50 titles each
								currentPage = page.startIndex / 50;
								pageCount = page.totalCount / 50;
								if (page.totalCount % 50 > 0) {
									pageCount++;
								}

								adapter.setData(list);
								adapter.notifyDataSetChanged();

								// Boxing the page number makes this remove the value rather than
								// the element at that position. A plain int would call remove(int
								// index).
								pendingPages.remove(new Integer(currentPage));

								return true;
							}
							// A matching page with a null list is not shown. The loop is left and
							// page 0 is requested again.
							break;
						}
					}
					ArrayList<Integer> idList = new ArrayList<Integer>();
					idList.add(new Integer(genreId));
					ArrayList<String> nameList = new ArrayList<String>();
					nameList.add(genreName);
					model.requestFixedChargeTitleForGenre(fixedChargeId, 0,
							sortComplete, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()),
							nameList, idList);
					return false;
				} else {
					ArrayList<Integer> idList = new ArrayList<Integer>();
					idList.add(new Integer(genreId));
					ArrayList<String> nameList = new ArrayList<String>();
					nameList.add(genreName);
					model.requestFixedChargeTitleForGenre(fixedChargeId, 0,
							sortComplete, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()),
							nameList, idList);
				}
			}
		}
		return false;
	}

	/**
	 * Clears the list first, then loads on the handler. The zero delay still defers the load until
	 * after the current message.
	 */
	private void refreshFixedChargeList() {
		needsReload = false;
		if (adapter != null) {
			adapter.setData(new ArrayList<TitleVO>());
			adapter.notifyDataSetChanged();

			if (handler == null) {
				handler = new RefreshHandler();
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadFixedChargeGenreData();
					updateEmptyViewVisibility();
				}
			}, 0);
		}
	}

	/**
	 * Returns true only when a cached, non-empty page matches genreType. An empty cached page
	 * returns false without a new request.
	 */
	private boolean loadFixedChargeSingleGenre(int genreType) {
		if (adapter != null) {
			ComicoApplication app = (ComicoApplication) getActivity()
					.getApplicationContext();
			ComicoModel model = app.getModel();
			if (model != null) {
				if (!model.initFixedChargeSingleGenreData(sortComplete,
						genreType, genreName)) {
					model.requestFixedChargeSingleTitleForGenre(
							fixedChargeId,
							0,
							genreType == 0 ? "" : genreName,
							genreType, sortComplete,
							(AppConstants.USE_ADULT_FEATURE && model.useAdultContent()));
				} else {
					ComicoModel.TitleListPage page = model
							.getFixedChargeSingleGenreData(sortComplete,
									sortType);
					if (page != null && page.id == genreType) {
						if (page.list != null && page.list.size() > 0) {
							ArrayList<TitleVO> list = new ArrayList<TitleVO>();
							list.addAll(page.list);
							currentPage = page.startIndex / 50;
							pageCount = page.totalCount / 50;
							if (page.totalCount % 50 > 0) {
								pageCount++;
							}

							showEmptyMessage();

							adapter.setData(list);
							adapter.notifyDataSetChanged();

							pendingPages.remove(new Integer(currentPage));

							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Shows the loading view and requests the data when nothing is cached. Otherwise it fills the
	 * list, skipping adult titles unless the adult feature and setting both allow them.
	 */
	private void loadServerRecommendTitles() {
		if (adapter != null) {
			ComicoApplication app = (ComicoApplication) getActivity()
					.getApplicationContext();
			ComicoModel model = app.getModel();
			if (model != null) {
				ArrayList<TitleVO> list = new ArrayList<TitleVO>();
				ArrayList<String> recommendTag = new ArrayList<>();

				RecommendTitleContainerVO data = model.getServerRecommendTitleMoreList(categoryType);
				if (data == null) {
					showLoadingView();
					model.requestServerRecommendTitleMoreList(categoryType);
				} else {
					ArrayList<TitleVO> serverRecommendTitleList = new ArrayList<>(data.getListAll());
					if (serverRecommendTitleList != null) {
						boolean useAdultContent = model.useAdultContent();
						for (TitleVO titleVO : serverRecommendTitleList) {
							if (AppConstants.USE_ADULT_FEATURE) {
								if (!useAdultContent && titleVO.isAdult) {
									continue;
								}
							} else {
								if (titleVO.isAdult) {
									continue;
								}
							}

							list.add(titleVO);
							// One tag is added per kept title, so the tag list stays the same
							// length as the title list.
							recommendTag.add(data.getTag());
						}
						showEmptyMessage();

						adapter.setRecommendTag(recommendTag);
						adapter.setData(list);
						adapter.notifyDataSetChanged();
						adapter.useLcsLog(true);
					}
				}
			}
		}
	}

	private boolean loadNewSearchResults() {
		if (adapter != null) {
			ComicoApplication app = (ComicoApplication) getActivity().getApplicationContext();
			ComicoModel model = app.getModel();

			if (model != null) {
				// Ask the activity to update its data count before loading.
				((NewSearchActivity)getContext()).requestUpdateDataCount(bestSellerPeriod);

				// Returns true whenever cached data exists, including when its list is empty.
				// Returns false only when nothing is cached.
				TitleContainerVO data = model.getNewSearchResultList(categoryType);
				if (data != null) {
					ArrayList<TitleVO> list = data.getListAll();
					ArrayList<TitleVO> listPagenated = new ArrayList<>();

					int pageStartIndex = 0;
					int pageTotalCount = 0;

					if (list != null && list.size() > 0) {
						listPagenated.addAll(list);
						pageStartIndex = data.getDataStartIndex();
						pageTotalCount = data.getDataTotalCount();

						currentPage = pageStartIndex / 50;
						pageCount = pageTotalCount / 50;

						if (pageTotalCount % 50 > 0) {
							pageCount++;
						}

						adapter.setData(listPagenated);
						adapter.notifyDataSetChanged();

						pendingPages.remove(new Integer(currentPage));

						if (listView != null) {
							// The empty message is shown 100 ms after the data is set, not at
							// once.
							listView.getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									showEmptyMessage();
								}
							}, 100);
						}
						return true;
					} else {
						// With an empty list the start index and total stay 0, so this branch sets
						// page 0 and a page count of 0.
						currentPage = pageStartIndex / 50;
						pageCount = pageTotalCount / 50;

						if (pageTotalCount % 50 > 0) {
							pageCount++;
						}

						adapter.setData(listPagenated);
						adapter.notifyDataSetChanged();

						pendingPages.remove(new Integer(currentPage));
						showEmptyMessage();

						return true;
					}
				}

			}
		}
		return false;
	}

	private boolean loadCurrentEventRecommend() {
		if (adapter != null) {
			ComicoApplication app = (ComicoApplication) getActivity().getApplicationContext();
			ComicoModel model = app.getModel();

			if (model != null) {
				RecommendGroupVO data = model.getCurrentEventRecommendData();
				if (data != null) {
					ArrayList<TitleVO> list = data.getTitleList();
					if (list != null) {
						ArrayList<TitleVO> listPagenated = new ArrayList<>();
						ArrayList<TitleVO> listAll = new ArrayList<>();
						for (TitleVO titleVO : list) {
							// In category 5 with the adult feature, titles are filtered by
							// adultContentSortType, where 5 keeps every type. The kept titles are
							// counted into totalCount and titleCounts, which showFilterPopup uses.
							// Each contentType must be a valid titleCounts index. These counters
							// are not reset here, so they grow with every call.
							if (AppConstants.USE_ADULT_FEATURE && categoryType == 5) {
								if (adultContentSortType == 5) {
									listAll.add(titleVO);
									totalCount++;
									titleCounts[titleVO.contentType]++;
								} else {
									if (titleVO.contentType == adultContentSortType) {
										listAll.add(titleVO);
										totalCount++;
										titleCounts[titleVO.contentType]++;
									}
								}
							} else {
								listAll.add(titleVO);
							}
						}
						if (listAll.size() > 0) {
							listPagenated.addAll(listAll);
						}
						showEmptyMessage();
						adapter.setData(listPagenated);

						adapter.notifyDataSetChanged();

						return true;
					} else {
						showEmptyMessage();
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true only when cached data was shown. On a cache miss it requests page 0 and returns
	 * false. An empty or null tag clears the list.
	 */
	private boolean loadTitlesByTag(String tag) {
		boolean result = false;
		if (adapter != null) {
			if (tag != null && tag.length() > 0) {
				ComicoApplication app = (ComicoApplication) getActivity().getApplicationContext();
				ComicoModel model = app.getModel();

				if (model != null) {
					TitleContainerVO data = null;
					if (adultMode) {
						data = model.getAdultTitleWithTagList(categoryType, sortType, tag);
					} else {
						data = model.getTitleWithTagList(categoryType, sortType, sortComplete, tag);
					}
					if (data != null) {
						showEmptyMessage();

						ArrayList<TitleVO> list = new ArrayList<>();
						ArrayList<TitleVO> listAll = data.getListAll();
						if (listAll != null) {
							list.addAll(listAll);
						}

						currentPage = data.getDataStartIndex() / 50;
						pageCount = data.getDataTotalCount() / 50;

						if (data.getDataTotalCount() % 50 > 0) {
							pageCount++;
						}

						showEmptyMessage();

						adapter.setData(list);
						adapter.notifyDataSetChanged();

						pendingPages.remove(new Integer(currentPage));

						result = true;
					} else {
						if (adultMode) {
							model.requestAdultTitleWithTagList(categoryType,
															   0, tag, fixedChargeId);
						} else {
							// adultSetting is "N" without adult content. With adult content it is
							// "Y" when kids is set and "" when it is not.
							int adult = (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()) ? 1 : 0;
							int kids = (categoryType == 5 && contentListType != 1179665) || (contentListType == 1179661) ? 1 : 0;
							String adultSetting = adult == 1 ? (kids == 1 ? "Y" : "") : "N";
							model.requestTitleWithTagList(categoryType, 0, tag,
														  adultSetting, categoryType == 7, sortComplete ? "Y" : "", fixedChargeId);
						}
					}
				}
			} else {
				showEmptyMessage();

				ArrayList<TitleVO> listPagenated = new ArrayList<>();
				currentPage = 0;
				pageCount = 0;

				showEmptyMessage();

				adapter.setData(listPagenated);
				adapter.notifyDataSetChanged();

				pendingPages.remove(new Integer(currentPage));
			}
		}
		return result;
	}
	/**
	 * Same as loadTitlesByTag, but always uses the adult tag list.
	 */
	private boolean loadAdultTitlesByTag(String tag) {
		if (adapter != null) {
			if (tag != null && tag.length() > 0) {
				ComicoApplication app = (ComicoApplication) getActivity()
						.getApplicationContext();
				ComicoModel model = app.getModel();

				if (model != null) {
					TitleContainerVO data = model.getAdultTitleWithTagList(
							categoryType, sortType, tag);
					if (data != null) {

						showEmptyMessage();

						ArrayList<TitleVO> list = new ArrayList<TitleVO>();
						ArrayList<TitleVO> listAll = data.getListAll();
						if (listAll != null) {
							list.addAll(listAll);
						}

						currentPage = data.getDataStartIndex()
								/ 50;
						pageCount = data.getDataTotalCount()
								/ 50;
						if (data.getDataTotalCount() % 50 > 0) {
							pageCount++;
						}

						showEmptyMessage();

						adapter.setData(list);
						adapter.notifyDataSetChanged();

						pendingPages.remove(new Integer(currentPage));
						return true;
					} else {
						model.requestAdultTitleWithTagList(categoryType, 0,
								tag, fixedChargeId);
						return false;
					}
				}
			} else {
				showEmptyMessage();

				ArrayList<TitleVO> listPagenated = new ArrayList<TitleVO>();
				currentPage = 0;
				pageCount = 0;

				showEmptyMessage();

				adapter.setData(listPagenated);
				adapter.notifyDataSetChanged();

				pendingPages.remove(new Integer(currentPage));
			}
		}
		return false;
	}

	/**
	 * Does nothing unless both the view id and the layout are positive. The view is inflated
	 * without attaching and is added to listContainer below.
	 */
	private void inflateEmptyView(ViewGroup listContainer) {
		if (blankViewId > 0 && blankViewLayout > 0) {
			Activity activity = getActivity();
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			emptyView = inflater.inflate(blankViewLayout, listContainer, false);

			if (blankViewLayout == R.layout.blank_for_bookshelf){
				ImageView bookshelfToocan = (ImageView) emptyView.findViewById(R.id.bookshelf_blank_image);

				if (null != bookshelfToocan) {
					Resources r = getResources();
					// scale the image height to the screen width, keeping its aspect ratio
					bookshelfToocan.getLayoutParams().height = (int) ((float) (r.getDimensionPixelSize(R.dimen.service_image_height)
							* r.getDisplayMetrics().widthPixels)
							/ r.getDimensionPixelSize(R.dimen.service_image_width));
				}
			}
			
			// The id is set before the view is added to the container.
			emptyView.setId(blankViewId);

			if (blankClickableIds != null) {
				for (int i = 0; i < blankClickableIds.length; i++) {
					View v = emptyView.findViewById(blankClickableIds[i]);
					if (v != null) {
						v.setOnClickListener(blankViewClickListener);
					}
				}
			}

			listContainer.addView(emptyView);
			listView.setEmptyView(emptyView);
			if (emptyViewListener != null) {
				// A collapsed list gets updateEmptyView; otherwise initEmptyView is called.
				if (collapsed) {
					emptyViewListener.updateEmptyView(contentListType, emptyView);
				} else {
					emptyViewListener.initEmptyView(contentListType, emptyView);
				}
			}
		}
	}

	/**
	 * Shows the content-type filter only when totalCount is above 0. The resources are read once,
	 * the first time the background is null.
	 */
	private void showFilterPopup() {
		if (totalCount > 0) {
			if (dropdownBackground == null) {
				Resources r = getResources();
				dropdownBackground = r.getDrawable(R.drawable.bt_dropdown_box);
				// These fields hold popup pixel offsets here: mLastVisibleIndex is the vertical
				// offset, and mTotalCount is the horizontal offset before padding.
				mScrollOffset = r.getDimensionPixelSize(R.dimen.action_bar_title_popup_width);
				mLastVisibleIndex = r.getDimensionPixelSize(R.dimen.action_bar_popup_vertical_padding);
				mTotalCount =  r.getDimensionPixelSize(R.dimen.content_list_item_option_item_rank_age_horizontal_padding_long)
							- r.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding);
			}
			// Copies are filtered, so contentTypeTitles and contentTypeTitleIds stay whole for the
			// next call.
			genreNames = new ArrayList<>(contentTypeTitles);
			genreIds = new ArrayList<>(contentTypeTitleIds);
			// drop the content types that have no titles; entry 0 of the lists is kept
			for(int i = 2; i >= 0; --i) {
				if(titleCounts[i] <= 0) {
					genreNames.remove(i + 1);
					genreIds.remove(i + 1);
				}
			}
			if (dropdownBackground != null) {
				// listBounds receives the drawable's padding. Its left padding is subtracted from
				// the horizontal offset below.
				dropdownBackground.getPadding(listBounds);
			}
			filterPopup = new ListPopupWindow(getActivity());
			filterPopup.setBackgroundDrawable(dropdownBackground);
			if (filterButton != null) {
				filterPopup.setAnchorView(filterButton);
			}
			filterPopup.setModal(true);

			filterPopup.setWidth(getResources()
					.getDimensionPixelSize(R.dimen.action_bar_popup_item_width));

			filterPopup.setVerticalOffset(mLastVisibleIndex);
			filterPopup.setHorizontalOffset(mTotalCount
					- listBounds.left);

			filterPopup.setAdapter(new FilterAdapter(getActivity(), genreNames,
					genreIds));

			filterPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked row's Integer tag is taken as the selected genre. Rows without
					// one only dismiss the popup.
					Object tag = view.getTag();
					if (tag != null && tag instanceof Integer) {
						int selectGenre = ((Integer) tag).intValue();

						// These list types change the fixed-charge sort; every other type changes
						// the genre.
						switch (contentListType) {
						case 2359360:
						case 8650768:
						case android.R.string.config_feedbackIntentNameKey:
						case 17039456:
						case 33816624:
							changeFixedChargeSort(selectGenre);
							break;
						default:
							changeGenre(selectGenre);
							break;
						}
					}
					if (filterPopup != null) {
						filterPopup.dismiss();
					}
				}
			});
			filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clearing the field here lets a later dismiss check see that the popup is
					// already gone.
					filterPopup = null;
				}
			});
			filterPopup.show();
		}
	}

    /** Delay before a genre request is retried. */
    private static final long REFRESH_DURATION = 200;

    /**
     * what code for the delayed genre retry posted in changeGenre and removed in clearViews.
     */
    private static final int MSG_LOAD_GENRE = 8192;
 	private int presetValue;
 	
 	/**
 	 * Requests the next page of the current list unless it is the last one or already pending.
 	 */
 	private void loadNextPage() {
 		int nextPage = currentPage + 1;
		// Pages are zero-based. With pageCount 3, pages 0 to 2 exist: currentPage 2 gives nextPage
		// 3, and 3 - 1 < 3 stops here. With pageCount 0 nothing ever loads.
		if (pageCount - 1 < nextPage) {
			return;
		}
		// Boxed on purpose: pendingPages.remove(pageNumber) must call remove(Object) to drop this
		// value; passing the int would call remove(int) and delete whatever entry sits at that
		// index.
		Integer pageNumber = new Integer(nextPage);
		// A page already requested and not yet answered is not asked for again, so repeated scroll
		// callbacks near the list end send one request per page.
		if (pendingPages.contains(pageNumber)) {
			return;
		}
        // A detached fragment has no activity. Returning before the page is marked pending lets a
        // later call request it again.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ComicoApplication application = (ComicoApplication) activity.getApplicationContext();
        ComicoModel model = application.getModel();
        switch (contentListType) {
	        case 1048577:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    model.requestStatusTitleListAllSortType(categoryType, nextPage, true);
                }
                break;
	        case 1048578:
	            if (model != null) {
                    pendingPages.add(pageNumber);
                    model.requestStatusTitleListAllSortType(categoryType, nextPage, false);
	            }
	            break;
	        case 1048579:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    if (AppConstants.USE_ADULT_FEATURE && categoryType == 5)
                        model.requestAdultNewTitleListAllSortType(adultContentSortType, nextPage, false);
                    else if (categoryType == 7)
                        model.requestKidsNewTitleListAllSortType(adultContentSortType, nextPage);
                    else model.requestNewTitleListAllSortType(categoryType, nextPage, false);
                }
	            break;
	        case 1048581:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    // In these branches a rejected request (false) unmarks the page so a later
                    // scroll can retry it. Branches that ignore the result leave the page marked
                    // pending.
                    boolean requestResult = false;
                    switch (categoryType) {
                        case 5:
                            requestResult = model.requestAdultTitleForSingleGenre(adultContentSortType, nextPage, genreName, genreId, false);
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                        case 6:
                            requestResult = model.requestFixedChargeSingleTitleForGenre(fixedChargeId, nextPage, genreName, genreId, sortComplete, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()));
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                        case 7:
                            requestResult = model.requestKidsTitleForSingleGenre(adultContentSortType, nextPage, genreName, genreId);
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                        default:
                            requestResult = model.requestSingleTitleForGenre(categoryType, nextPage, genreName, genreId, sortType, false);
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                    }
                }
	            break;
	        case 1048582:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    boolean requestResult = false;
                    switch (categoryType) {
                        case 5:
                            requestResult = model.requestAdultTitleForSingleGenre(adultContentSortType, nextPage, "", 0, false);
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                        case 6:
                            requestResult = model.requestFixedChargeSingleTitleForGenre(fixedChargeId, nextPage, "", 0, sortComplete, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()));
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                        case 7:
                            requestResult = model.requestKidsTitleForSingleGenre(adultContentSortType, nextPage, "", 0);
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                        default:
                            requestResult = model.requestTitleWithTagList(categoryType, nextPage, mSortType, "N", (categoryType == 7), sortComplete ? "Y" : "", fixedChargeId);
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                    }
                }
	            break;
	        case 1048584:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    // Stays 0 when count data is missing, which selects the fallback requests
                    // below.
                    int titleCount = 0;
                    if (categoryType == 5) {
                        TitleCountVO countData = model.getAdultWaitToFreeTitleCountData();
                        if (countData != null) {
                            titleCount = countData.getTitleCount();
                        }
                    } else if (categoryType == 7) {
                        TitleCountVO countData = model.getKidsWaitToFreeTitleCountData();
                        if (countData != null) {
                            titleCount = countData.getTitleCount();
                        }
                    } else {
                        titleCount = model.getWaitToFreeTitleCountData(categoryType);
                    }
                    // bestSellerPeriod picks the list kind. When titleCount is 0, each period
                    // falls back to the next kind: period 0 to the free-service list, period 1 to
                    // the total-free list. Period 2 with no titles sends no request.
                    if (categoryType == 5) {
                        if (bestSellerPeriod == 0) {
                            if (titleCount > 0) {
                                model.requestWaitToFreeAdultTitleListAllSortType(adultContentSortType, nextPage, false);
                            } else {
                                model.requestAdultFreeServiceTitleListAllSortType(adultContentSortType, nextPage, false);
                            }
                        } else if (bestSellerPeriod == 1) {
                            if (titleCount > 0) {
                                model.requestAdultFreeServiceTitleListAllSortType(adultContentSortType, nextPage, false);
                            } else {
                                model.requestAdultTotalFreeTitleListAllSortType(nextPage, false);
                            }
                        } else if (bestSellerPeriod == 2) {
                            if (titleCount > 0) {
                                model.requestAdultTotalFreeTitleListAllSortType(nextPage, false);
                            }
                        }
                    } else if (categoryType == 7) {
                        if (bestSellerPeriod == 0) {
                            if (titleCount > 0) {
                                model.requestWaitToFreeKidsTitleListAllSortType(adultContentSortType, nextPage);
                            } else {
                                model.requestKidsFreeServiceTitleListAllSortType(nextPage);
                            }
                        } else if (bestSellerPeriod == 1) {
                            if (titleCount > 0) {
                                model.requestKidsFreeServiceTitleListAllSortType(nextPage);
                            } else {
                                model.requestKidsTotalFreeTitleListAllSortType(nextPage);
                            }
                        } else if (bestSellerPeriod == 2) {
                            if (titleCount > 0) {
                                model.requestKidsTotalFreeTitleListAllSortType(nextPage);
                            }
                        }
                    } else {
                        // Stays -1 when no period-free list is cached, so category 0 uses the
                        // total-free list unless that cached list holds at least one title.
                        int wfCount = -1;
                        TitleContainerVO vo = model.getWebtoonPeriodFreeTitleList(0);
                        if (vo != null) {
	                        	ArrayList<TitleVO> list = vo.getListAll();
	                        	if (list != null) {
	                        		wfCount = list.size();
	                        	}
                        }
                        if (bestSellerPeriod == 0) {
                            switch (categoryType) {
                                case 0:
                                    if (wfCount > 0) {
                                        model.requestWebtoonPeriodFreeTitleListAllSortType(nextPage, false);
                                    } else {
                                        model.requestTotalFreeTitleListAllSortType(categoryType, nextPage, false);
                                    }
                                    break;
                                default:
                                    if (titleCount > 0) {
                                        // categoryType == 7 is always false here, because category
                                        // 7 takes the branch above.
                                        model.requestWaitToFreeTitleListAllSortType(categoryType, nextPage, (categoryType == 7));
                                    } else {
                                        model.requestTotalFreeTitleListAllSortType(categoryType, nextPage, (categoryType == 7));
                                    }
                                    break;
                            }
                        } else if (bestSellerPeriod == 1) {
                            switch (categoryType) {
                                case 0:
                                    model.requestTotalFreeTitleListAllSortType(categoryType, nextPage, false);
                                    break;
                                default:
                                    if (titleCount > 0) {
                                        model.requestTotalFreeTitleListAllSortType(categoryType, nextPage, (categoryType == 7));
                                    }
                                    break;
                            }
                        }
                    }
                }
	            break;
            case 1048585:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    model.requestWebtoonDayOfWeekTitleListAllSortType(bestSellerPeriod, nextPage);
                }
                break;
	        case 1179652:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    // The genre requests take parallel lists of names and ids, so the single
                    // current genre is wrapped in one-element lists with matching indexes.
                    ArrayList<Integer> genreIdList = new ArrayList<Integer>();
                    genreIdList.add(new Integer(genreId));
                    ArrayList<String> genreNameList = new ArrayList<String>();
                    genreNameList.add(genreName);
                    boolean hasListCache = false;
                    if (categoryType == 5) {
                        hasListCache = model.requestAdultTitleForGenre(adultContentSortType, nextPage, false, genreNameList, genreIdList);
                    } else if (categoryType == 7) {
                        hasListCache = model.requestKidsTitleForGenre(adultContentSortType, nextPage, genreNameList, genreIdList);
                    } else {
                        hasListCache = model.requestTitleWithTagList(categoryType, nextPage, mSortType, "N", (categoryType == 7), sortComplete ? "Y" : "", fixedChargeId);
                    }
                    // A false result unmarks the page so it can be requested again.
                    if (!hasListCache) {
                        pendingPages.remove(pageNumber);
                    }
                }
		        break;
            case 1179661:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    if (model.requestAdultTitleWithTagList(categoryType, pageNumber, mSortType, fixedChargeId) == false) {
                        pendingPages.remove(pageNumber);
                    }
                }
                break;
            case 1179663:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    ArrayList<Integer> genreIdList = new ArrayList<Integer>();
                    genreIdList.add(new Integer(genreId));
                    ArrayList<String> genreNameList = new ArrayList<String>();
                    genreNameList.add(genreName);
                    if (model.requestKidsTitleForGenre(adultContentSortType, nextPage, genreNameList, genreIdList) == false) {
                        pendingPages.remove(pageNumber);
                    }
                }
                break;
	        case 1179664:
	        case 1179665:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    // In adult mode the adult tag list is used whatever the category.
                    if (adultMode) {
                        model.requestAdultTitleWithTagList(categoryType, nextPage, mSortType, fixedChargeId);
                    } else {
                        final boolean useAdultContent = AppConstants.USE_ADULT_FEATURE && model.useAdultContent();
                        // && binds tighter than ||, so this reads (categoryType == 5 &&
                        // contentListType != 1179665) || contentListType == 1179661. Inside this
                        // case contentListType is 1179664 or 1179665, so the second operand never
                        // holds and only category 5 on 1179664 gets the adult tag.
                        boolean useAdultTag = categoryType == 5 && contentListType != 1179665 || contentListType == 1179661;
                        // "N" excludes adult titles, "Y" requests them, "" leaves the filter open
                        String tagFilter = useAdultContent ? (useAdultTag ? "Y" : "") : "N";
                        // Example: with the adult feature off, or adult content not in use,
                        // tagFilter is "N" whatever the category.
                        model.requestTitleWithTagList(categoryType, pageNumber, mSortType, tagFilter, (categoryType == 7), sortComplete ? "Y" : "", fixedChargeId);
                    }
                }
		        break;
            case 1179904:
                // A negative genreId sends nothing and leaves the page unmarked.
                if (model != null && genreId >= 0) {
                    pendingPages.add(pageNumber);
                    ArrayList<Integer> genreIdList = new ArrayList<Integer>();
                    genreIdList.add(new Integer(genreId));
                    ArrayList<String> genreNameList = new ArrayList<String>();
                    genreNameList.add(genreName);
                    model.requestFixedChargeTitleForGenre(fixedChargeId, pageNumber, sortComplete, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()), genreNameList, genreIdList);
                }
                break;
            case 2359360:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    model.requestBookmarkList(sortType, nextPage, adultFilter, freeOnly, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()), false);
                }
                break;
	        case 8650768:
	            if (model != null) {
                    pendingPages.add(pageNumber);
	                model.requestFavorite(sortType, nextPage, adultFilter, freeOnly, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()));
	            }
	            break;
            case android.R.string.config_feedbackIntentNameKey:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    model.requestHistory(sortType, nextPage, adultFilter, fixedChargeFilter, freeOnly, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()));
                }
                break;
            case 17039456:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    model.requestUpdateList(sortType, nextPage, adultFilter, freeOnly, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()));
                }
                break;
            case 33816624:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    // Unlike the other lists, the purchased list passes true here when the adult
                    // feature is off.
                    model.requestPurchasedList(sortType, nextPage, adultFilter, freeOnly, (AppConstants.USE_ADULT_FEATURE) ? model.useAdultContent() : true);
                }
                break;
	        case 68159488:
	            if (model != null) {
	                // Search paging continues only from a cached result with a non-empty query.
	                // Otherwise the page is never marked pending.
	                TitleContainerVO vo = model.getNewSearchResultList(categoryType);
	                if (vo != null) {
	                    String query = vo.getQuery();
	                    if (query != null && query.length() > 0) {
		                    pendingPages.add(pageNumber);
		                    boolean allowAdult = AppConstants.USE_ADULT_FEATURE && model.useAdultContent();
                            model.requestNewSearchResultList(categoryType, sortType, nextPage, allowAdult, adultFilter, fixedChargeFilter, freeOnly, query);
	                    }
	                }
	            }
	            break;
	        // Unknown list types never page.
	        default:
	            break;
	    }
 	}
 	
 	/**
 	 * Change genre.
 	 *
 	 * @param genre the genre
 	 */
 	private void changeGenre(final int genre) {
        // The value is stored as adultContentSortType. Passing the current value does nothing, so
        // no counts are reset and no reload happens.
        if (adultContentSortType != genre) {
            this.adultContentSortType = genre;
            totalCount = 0;
            // Counts are cleared before the reload so totals from the old sort are not shown.
            titleCounts = new int[] { 0, 0, 0, 0, 0 };
            Activity activity = getActivity();
            if (activity != null) {
                ComicoApplication application = (ComicoApplication) activity.getApplicationContext();
                ComicoModel model = application.getModel();
                if (model != null) {
                    switch(contentListType) {
                        case 1048581: {
                            ComicoModel.TitleListPage singleGenreBestData = null;
                            if(categoryType == 5){
                                singleGenreBestData = model.getSingleAdultGenreData(adultContentSortType, sortType);
                            } else if(categoryType == 7){
                                singleGenreBestData = model.getSingleKidsGenreData(adultContentSortType, sortType);
                            } else{
                                singleGenreBestData = null;
                            }
                            boolean isPageEmpty;
                            // A cached page is reused only if it belongs to the current genreId
                            // and has at least one title. Otherwise page 0 is requested with the
                            // loading text shown, and that happens only for categories 5 and 7.
                            if ((singleGenreBestData != null)
                                    && (singleGenreBestData.id == genreId)
                                    && (singleGenreBestData.list != null)
                                    && (singleGenreBestData.list.size() > 0)) {
                                isPageEmpty =   false;
                            } else {
                                isPageEmpty =   true;
                            }
                            if (isPageEmpty) {
                                if (categoryType == 5) {
                                    showLoadingView();
                                    model.requestAdultTitleForSingleGenre(adultContentSortType, 0, genreName, genreId, false);
                                } else if (categoryType == 7) {
                                    showLoadingView();
                                    model.requestKidsTitleForSingleGenre(adultContentSortType, 0, genreName, genreId);
                                }
                            }
                            break;
                        }
                        case 1048582: {
                            ComicoModel.TitleListPage singleGenreData = null;
                            if(categoryType == 5){
                                singleGenreData = model.getSingleAdultGenreData(0, sortType);
                            } else if(categoryType == 7){
                                singleGenreData = model.getSingleKidsGenreData(0, sortType);
                            }
                            boolean isPageEmpty;
                            if ((singleGenreData != null)
                                    && (singleGenreData.id == genreId)
                                    && (singleGenreData.list != null)
                                    && (singleGenreData.list.size() > 0)) {
                                isPageEmpty =   false;
                            } else {
                                isPageEmpty =   true;
                            }
                            if (isPageEmpty) {
                                if (categoryType == 5) {
                                    showLoadingView();
                                    model.requestAdultTitleForSingleGenre(adultContentSortType, 0, "", 0, false);
                                } else if (categoryType == 7) {
                                    showLoadingView();
                                    model.requestKidsTitleForSingleGenre(adultContentSortType, 0, "", 0);
                                }
                            }
                            break;
                        }
                        case 1179652: {
                            ArrayList<ComicoModel.TitleListPage> arrayList;
                            if(categoryType == 5){
                                arrayList = model.getAdultRecommendGenreData(adultContentSortType, sortType);
                            } else if(categoryType == 7){
                                arrayList = model.getKidsRecommendGenreData(adultContentSortType, sortType);
                            } else{
                                arrayList = null;
                            }
                            boolean isPageEmpty = true;
                            if (arrayList != null) {
                                for ( ComicoModel.TitleListPage page : arrayList) {
                                    if ((page.id == genreId) && (page.list != null) && (page.list.size() > 0)) {
                                        isPageEmpty = false;
                                        break;
                                    }
                                }
                            }
                            if (isPageEmpty) {
                                ArrayList<Integer> genreIds = new ArrayList<Integer>();
                                genreIds.add(new Integer(genreId));
                                ArrayList<String> genreNames = new ArrayList<String>();
                                genreNames.add(genreName);
                                if (categoryType == 5) {
                                    // The loading text is shown only when the request is accepted.
                                    // A rejected request is retried after REFRESH_DURATION (200
                                    // ms) through the handler, with the id and name lists in obj,
                                    // page 0 in arg1 and the category in arg2.
                                    boolean requestResult = model.requestAdultTitleForGenre(adultContentSortType, 0, false, genreNames, genreIds);
                                    if (requestResult == true) {
                                        showLoadingView();
                                    } else {
                                        // retry later through the handler
                                        if (handler == null) {
                                            handler = new RefreshHandler();
                                        }
                                        // The retry is tagged MSG_LOAD_GENRE so clearViews can
                                        // drop any retry still queued.
                                        Message message = handler.obtainMessage(MSG_LOAD_GENRE);
                                        message.obj = new ArrayList[] { genreIds, genreNames } ;
                                        message.arg1 = 0;
                                        message.arg2 = categoryType;
                                        handler.sendMessageDelayed(message, REFRESH_DURATION);
                                    }
                                } else if (categoryType == 7) {
                                    boolean requestResult = model.requestKidsTitleForGenre(adultContentSortType, 0, genreNames, genreIds);
                                    if (requestResult == true) {
                                        showLoadingView();
                                    } else {
                                        if (handler == null) {
                                            handler = new RefreshHandler();
                                        }
                                        Message message = handler.obtainMessage(MSG_LOAD_GENRE);
                                        message.obj = new ArrayList[] { genreIds, genreNames } ;
                                        message.arg1 = 0;
                                        message.arg2 = categoryType;
                                        handler.sendMessageDelayed(message, REFRESH_DURATION);
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            // The view update goes through runOnUiThread, which runs at once on the UI thread and
            // posts to it otherwise. It follows the requests above.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (adapter != null) {
                        // Applies only when headerOffset exceeds headerHeight. Example:
                        // headerOffset 300 and headerHeight 100 give offset 200. A list scrolled
                        // to y 450 whose first visible row is past 1 is forced back to 200; nearer
                        // the top, the listener adjusts the offset. Either way needsReload is set.
                        if ((contentListListener != null) && (headerOffset > headerHeight)) {
                            int offset = headerOffset - headerHeight;
                            if (offset < listView.getScrollPositionY()) {
                                if (listView.getFirstVisiblePosition() > 1) {
                                    listView.forceSetScrollPositionY(offset);
                                } else if (contentListListener != null) {
                                    contentListListener.updateScrollOffsetManually(
                                            listView.getScrollPositionY(), listView,
                                            bestSellerPeriod, new Boolean(firstLayoutPending));
                                }
                                needsReload = true;
                            }
                        }
                        // An id with no entry leaves the filter label unchanged.
                        int pos = contentTypeTitleIds.indexOf(new Integer(genre));
                        if (pos >= 0) {
                            filterButton.setText(contentTypeTitles.get(pos));
                        }
                        // The adapter gets the new sort only for category 5 with the adult feature
                        // on, or for category 7.
                        if ((AppConstants.USE_ADULT_FEATURE && (categoryType == 5))
                                || (categoryType == 7)) {
                            adapter.setAdultContentSortType(adultContentSortType);
                        }
                        applyTabAction();
                        // Notified after the sort values are set, so rows redraw with the new
                        // sort.
                        adapter.notifyDataSetChanged();
                        if (contentListListener != null) {
                            contentListListener.onChangeAdultContentSortType(contentListType,
                                    bestSellerPeriod, adultContentSortType);
                        }
                    }
                }
            });
        }
    }
 	
 	/**
 	 * Change fixed charge sort.
 	 *
 	 * @param sortType the sort type
 	 */
 	private void changeFixedChargeSort(final int sortType) {
        // Same-value calls do nothing. Inside run(), sortType is the final parameter and
        // TitleListFragment.this.sortType is the field. Both hold the same value once it is
        // assigned here.
        if (this.sortType != sortType) {
            this.sortType = sortType;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (adapter != null) {
                        int pos = contentTypeTitleIds.indexOf(new Integer(sortType));
                        if (pos >= 0) {
                            filterButton.setText(contentTypeTitles.get(pos));
                        }
                        adapter.setFixedChargeContentSortType(TitleListFragment.this.sortType);
                        applyTabAction();
                        adapter.notifyDataSetChanged();
                        if (contentListListener != null) {
                            contentListListener.onChangeFixedChargeContentSortType(contentListType, bestSellerPeriod, TitleListFragment.this.sortType);
                        }
                    }
                }
            });
        }
    }
 	
 	/**
 	 * Shows the loading message in the empty view.
 	 */
 	private void showLoadingView() {
 		// Does nothing once the views are cleared.
 		if (emptyText != null) {
 			emptyText.setText(getString(R.string.loading_data));
		}
	}
 	
 	/**
 	 * Shows the empty message.
 	 */
 	private void showEmptyMessage() {
        if (emptyText != null) {
            switch (contentListType) {
                case 1179664:
                case 1179665:
                    // A tag list with no sort string gets the plain search message; otherwise the
                    // tag variant is shown.
                    if (mSortType == null || mSortType.length() == 0) {
                        emptyText.setText(getString(R.string.search_empty_message));
                    } else {
                        emptyText.setText(getString(R.string.search_empty_message_with_tag));
                    }
                    break;
                case 4194306:
                    emptyText.setText(getString(R.string.no_package));
                    break;
                case 68159488:
                    emptyText.setText(getString(R.string.search_empty_message));
                    break;
                default:
                    emptyText.setText(getString(R.string.no_data));
                    break;
            }
        }
    }
 	
 	/**
	 * Clear views.
	 */
	private void clearViews() {
        // Releases views and listeners so nothing holds the old view tree after teardown.
        // Listeners are detached from the adapter and list before those references are nulled.
        if (this.contentTypeTitles != null) {
            this.contentTypeTitles.clear();
        }
        if (this.contentTypeTitleIds != null) {
            this.contentTypeTitleIds.clear();
        }
        if (this.adapter != null) {
            this.adapter.setExtraClickListener(null);

            this.adapter.setOnVideoPreviewClickListener(null);
            this.adapter.setOnDataChangeListener(null);
        }
        this.adapter = null;
        
        this.emptyText = null;
        this.contentListBackground = null;
        if (this.listView != null) {
            this.listView.setAdapter(null);
            this.listView.setOnScrollDelegate(null);
            this.listView.setOnItemClickListener(null);
            // removeOnGlobalLayoutListener exists from API 16. Older releases only have the
            // deprecated removeGlobalOnLayoutListener.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                this.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
            } else {
                this.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this.globalLayoutListener);
            }
        }

        this.listView = null;
        // The click listeners on the blank view must be removed while emptyView is still
        // referenced, before it is nulled below.
        if (this.blankClickableIds != null && this.emptyView != null) {
            for (int j = 0; j < this.blankClickableIds.length; ++j) {
                View view = this.emptyView.findViewById(this.blankClickableIds[j]);
                if (view != null) {
                    view.setOnClickListener(null);
                }
            }
            this.blankClickableIds = null;
        }
        this.emptyView = null;
        this.emptyViewListener = null;
        this.location = new int[2];

        this.itemClickListener = null;

        this.clickListener = null;
        this.footerClickListener = null;
        this.moreClickListener = null;
        this.contentListListener = null;
        this.dataChangeListener = null;

        this.scrollListener = null;

        this.videoPreviewClickListener = null;
        this.filterButton = null;
        this.filterPopup = null;
        this.dropdownBackground = null;
        if (this.genreNames != null) {
            this.genreNames.clear();
        }
        if (this.genreIds != null) {
            this.genreIds.clear();
        }
        // Cleared so pages can be requested again once the list is rebuilt.
        this.pendingPages.clear();
        // Queued genre retries are removed before the handler reference is dropped, so none runs
        // after teardown.
        if (this.handler != null) {
            this.handler.removeMessages(MSG_LOAD_GENRE);
        }
        this.handler = null;
        if (containerView != null) {
            containerView.removeAllViews();
        }
        containerView = null;
    }

	/**
	 * Handles delayed refresh requests. Only what 8192 is acted on; every other message is
	 * ignored.
	 */
	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 8192: {
				// This can run after a delay, so the fragment must still be attached.
				// getActivity() is the route to the application's model.
				final ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
				// A missing model or payload drops the message with no retry.
				if (model == null || msg.obj == null) {
					break;
				}

				// Only genre lists (1179652) act on this message, and only for arg2 5 or 7. Other
				// list types and arg2 values drop it. arg1 is passed to the model unchanged.
				switch (contentListType) {
				case 1179652: {
					final ArrayList<Integer> genreIdArray;
					final ArrayList<String> genreNameArray;

					{
						// msg.obj must be an ArrayList array with ids at index 0 and names at
						// index 1. The element casts are unchecked, so a list of the wrong type
						// fails only when the model reads it. A shorter array throws here.
						final ArrayList<?>[] objs = (ArrayList<?>[]) msg.obj;
						genreIdArray = (ArrayList<Integer>) objs[0];
						genreNameArray = (ArrayList<String>) objs[1];
					}

					// An empty id list requests nothing and shows no loading view. Only the id
					// list's size is checked; the name list is passed as it is.
					if (genreIdArray.size() > 0) {
						switch (msg.arg2) {
						case 5: {
							// Both genre requests repeat every 200 ms for as long as the model
							// returns false. The loading view is shown only when a request returns
							// true.
							if (model.requestAdultTitleForGenre(adultContentSortType, msg.arg1, false, genreNameArray, genreIdArray)) {
								showLoadingView();
							} else {
								// model busy: retry shortly
								handler.sendMessageDelayed(Message.obtain(msg), 200L);
							}
						}
							break;

						case 7: {
							if (model.requestKidsTitleForGenre(adultContentSortType, msg.arg1, genreNameArray, genreIdArray)) {
								showLoadingView();
							} else {
								// Message.obtain(msg) posts a copy because the looper recycles msg
								// once handleMessage returns, so msg itself cannot be reposted.
								// The copy keeps what, arg1, arg2 and obj, so the retry takes the
								// same path. The case 5 retry above works the same way.
								handler.sendMessageDelayed(Message.obtain(msg), 200L);
							}
						}
							break;

						default: {
						}
						}
					}
				}
					break;

				default: {
				}
				}
			}
				break;

			default: {
			}
			}
		}
	}

	/**
	 * Subscribes this fragment to the EventManager ids chosen by the current contentListType,
	 * categoryType, bestSellerPeriod and adultMode. Ids such as 1009, 2056, 2145 and 2146 appear
	 * in several branches, but each branch registers an id at most once.
	 */
	private void addEventListeners() {
		final EventManager eventManager = EventManager.getInstance();
		// register for the data events that match the list type and category
		if (eventManager != null)
		switch (contentListType) {
		case 1048577: {
			switch (categoryType) {
			case 0: {
				eventManager.addEventListener(2039, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.addEventListener(2040, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.addEventListener(2041, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.addEventListener(2210, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.addEventListener(2310, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048578: {
			switch (categoryType) {
			case 0: {
				eventManager.addEventListener(2042, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.addEventListener(2043, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.addEventListener(2044, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.addEventListener(2211, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.addEventListener(2311, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048579: {
			switch (categoryType) {
			case 0: {
				eventManager.addEventListener(2045, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.addEventListener(2046, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.addEventListener(2047, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.addEventListener(2200, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.addEventListener(2300, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.addEventListener(2059, TitleListFragment.this);
				eventManager.addEventListener(2130, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.addEventListener(2401, TitleListFragment.this);
				eventManager.addEventListener(2405, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048581:
		case 1048582: {
			switch (categoryType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4: {
				// Categories 0 to 4 pick 2085 in adult mode and 2084 otherwise. Category 5 below
				// takes 2085 whatever adultMode is. If adultMode flips while registered,
				// removeEventListeners removes the other id.
				if (adultMode) {
					eventManager.addEventListener(2085, TitleListFragment.this);
				} else {
					eventManager.addEventListener(2084, TitleListFragment.this);
				}
				eventManager.addEventListener(2145, TitleListFragment.this);
				eventManager.addEventListener(2146, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.addEventListener(2085, TitleListFragment.this);
				eventManager.addEventListener(1009, TitleListFragment.this);
				eventManager.addEventListener(2056, TitleListFragment.this);
				eventManager.addEventListener(2092, TitleListFragment.this);
				eventManager.addEventListener(2145, TitleListFragment.this);
				eventManager.addEventListener(2146, TitleListFragment.this);
			}
				break;

			case 6: {
				eventManager.addEventListener(2106, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.addEventListener(2410, TitleListFragment.this);
				eventManager.addEventListener(2411, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048583: {
			if (categoryType == 5) {
				eventManager.addEventListener(1009, TitleListFragment.this);
				eventManager.addEventListener(2056, TitleListFragment.this);
			}
			eventManager.addEventListener(2089, TitleListFragment.this);
		}
			break;

		case 1048584: {
			switch (categoryType) {
			case 0: {
				eventManager.addEventListener(2123, TitleListFragment.this);
				eventManager.addEventListener(2036, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.addEventListener(2037, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.addEventListener(2038, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.addEventListener(2206, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.addEventListener(2306, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.addEventListener(1009, TitleListFragment.this);
				eventManager.addEventListener(2056, TitleListFragment.this);
				eventManager.addEventListener(2066, TitleListFragment.this);
				eventManager.addEventListener(2067, TitleListFragment.this);
				eventManager.addEventListener(2058, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.addEventListener(2400, TitleListFragment.this);
				eventManager.addEventListener(2414, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
			// Runs after the category switch for every 1048584 category, including ones the switch
			// ignores. Category 5 adds 2027, 7 adds 2415, and any other value, such as 6, adds
			// 2009.
			if (categoryType == 5) {
				eventManager.addEventListener(2027, TitleListFragment.this);
			} else if (categoryType == 7) {
				eventManager.addEventListener(2415, TitleListFragment.this);
			} else {
				eventManager.addEventListener(2009, TitleListFragment.this);
			}
		}
			break;

		case 1048585: {
			eventManager.addEventListener(2053, TitleListFragment.this);
		}
			break;

		case 1048586: {
			switch (categoryType) {
			case 1: {
				// Each of categories 1 to 4 has one id per bestSellerPeriod 0, 1 or 2. Any other
				// period, or a category outside 1 to 4, registers nothing in this branch and
				// leaves only 1004.
				switch (bestSellerPeriod) {
				case 0:
					eventManager.addEventListener(2076, TitleListFragment.this);
					break;
				case 1:
					eventManager.addEventListener(2077, TitleListFragment.this);
					break;
				case 2:
					eventManager.addEventListener(2078, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			case 2: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.addEventListener(2079, TitleListFragment.this);
					break;
				case 1:
					eventManager.addEventListener(2080, TitleListFragment.this);
					break;
				case 2:
					eventManager.addEventListener(2081, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			case 3: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.addEventListener(2212, TitleListFragment.this);
					break;
				case 1:
					eventManager.addEventListener(2213, TitleListFragment.this);
					break;
				case 2:
					eventManager.addEventListener(2214, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			case 4: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.addEventListener(2312, TitleListFragment.this);
					break;
				case 1:
					eventManager.addEventListener(2313, TitleListFragment.this);
					break;
				case 2:
					eventManager.addEventListener(2314, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048590: {
			eventManager.addEventListener(2097, TitleListFragment.this);
			eventManager.addEventListener(2098, TitleListFragment.this);
		}
			break;

		case 1052672: {
			eventManager.addEventListener(2118, TitleListFragment.this);
		}
			break;

		case 1114123: {
			switch (categoryType) {
			case 0: {
				eventManager.addEventListener(2010, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.addEventListener(2011, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.addEventListener(2012, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.addEventListener(2204, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.addEventListener(2304, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.addEventListener(1009, TitleListFragment.this);
				eventManager.addEventListener(2056, TitleListFragment.this);
				eventManager.addEventListener(2065, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.addEventListener(2412, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1179652: {
			switch (categoryType) {
			case 0: {
				eventManager.addEventListener(2020, TitleListFragment.this);
				eventManager.addEventListener(2145, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.addEventListener(2021, TitleListFragment.this);
				eventManager.addEventListener(2145, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.addEventListener(2022, TitleListFragment.this);
				eventManager.addEventListener(2145, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.addEventListener(2205, TitleListFragment.this);
				eventManager.addEventListener(2145, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.addEventListener(2305, TitleListFragment.this);
				eventManager.addEventListener(2145, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.addEventListener(2070, TitleListFragment.this);
				eventManager.addEventListener(1009, TitleListFragment.this);
				eventManager.addEventListener(2056, TitleListFragment.this);
				eventManager.addEventListener(2092, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.addEventListener(2410, TitleListFragment.this);
				eventManager.addEventListener(2409, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1179661: {
			eventManager.addEventListener(2056, TitleListFragment.this);
			eventManager.addEventListener(1009, TitleListFragment.this);
			eventManager.addEventListener(2070, TitleListFragment.this);
			eventManager.addEventListener(2146, TitleListFragment.this);
		}
			break;

		case 1179663: {
			eventManager.addEventListener(2409, TitleListFragment.this);
		}
			break;

		case 1179664:
		case 1179665: {
			eventManager.addEventListener(2145, TitleListFragment.this);
			eventManager.addEventListener(2146, TitleListFragment.this);
		}
			break;

		case 1179904: {
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
			eventManager.addEventListener(1009, TitleListFragment.this);
			eventManager.addEventListener(2056, TitleListFragment.this);
			eventManager.addEventListener(2099, TitleListFragment.this);
			// bestSellerPeriod 0 selects 2096. Every other value, not just 1 or 2, selects 2100.
			if (bestSellerPeriod == 0) {
				eventManager.addEventListener(2096, TitleListFragment.this);
			} else {
				eventManager.addEventListener(2100, TitleListFragment.this);
			}
		}
			break;

		case 2097153: {
			// Fall-through: contentListType 2097153 registers 2105 and 2091 and then everything
			// 4194306 registers. The removal path must fall through the same way.
			eventManager.addEventListener(2105, TitleListFragment.this);
			eventManager.addEventListener(2091, TitleListFragment.this);
		}
			// falls through

		case 4194306: {
			eventManager.addEventListener(2086, TitleListFragment.this);
			eventManager.addEventListener(2018, TitleListFragment.this);
			eventManager.addEventListener(2054, TitleListFragment.this);
			eventManager.addEventListener(2133, TitleListFragment.this);
			if (categoryType == 5) {
				eventManager.addEventListener(1009, TitleListFragment.this);
				eventManager.addEventListener(2056, TitleListFragment.this);
			}
		}
			break;

		case 2097156: {
			eventManager.addEventListener(2074, TitleListFragment.this);
		}
			break;

		case 2359360: {
			eventManager.addEventListener(2016, TitleListFragment.this);
			eventManager.addEventListener(2083, TitleListFragment.this);
			eventManager.addEventListener(2086, TitleListFragment.this);
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
		}
			break;

		case 8650768: {
			eventManager.addEventListener(2013, TitleListFragment.this);
			eventManager.addEventListener(2019, TitleListFragment.this);
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
		}
			break;

		// This label matches when contentListType equals the int value of this platform resource
		// constant. It is a compile-time constant, so it serves as a case label like the literal
		// numbers.
		case android.R.string.config_feedbackIntentNameKey: {
			eventManager.addEventListener(2014, TitleListFragment.this);
			eventManager.addEventListener(2111, TitleListFragment.this);
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
		}
			break;

		case 17039456: {
			eventManager.addEventListener(2095, TitleListFragment.this);
			eventManager.addEventListener(2113, TitleListFragment.this);
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
		}
			break;

		case 33816624: {
			eventManager.addEventListener(2015, TitleListFragment.this);
			eventManager.addEventListener(2110, TitleListFragment.this);
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
		}
			break;

		case 68159488: {
			eventManager.addEventListener(10, TitleListFragment.this);
			eventManager.addEventListener(11, TitleListFragment.this);
			eventManager.addEventListener(2119, TitleListFragment.this);
			eventManager.addEventListener(1022, TitleListFragment.this);
			eventManager.addEventListener(2056, TitleListFragment.this);
		}
			break;

		default: {
		}
		}
		// 1004 is registered for every content list type, including types with no case above.
		eventManager.addEventListener(1004, TitleListFragment.this);
	}

	/**
	 * Must mirror addEventListeners case for case. It works the ids out again from
	 * contentListType, categoryType, bestSellerPeriod and adultMode at call time. If any of these
	 * changed after registration, different ids are removed and the old registrations stay in
	 * place.
	 */
	private void removeEventListeners() {
		final EventManager eventManager = EventManager.getInstance();
		if (eventManager != null)
		switch (contentListType) {
		case 1048577: {
			switch (categoryType) {
			case 0: {
				eventManager.removeEventListener(2039, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.removeEventListener(2040, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.removeEventListener(2041, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.removeEventListener(2210, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.removeEventListener(2310, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048578: {
			switch (categoryType) {
			case 0: {
				eventManager.removeEventListener(2042, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.removeEventListener(2043, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.removeEventListener(2044, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.removeEventListener(2211, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.removeEventListener(2311, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048579: {
			switch (categoryType) {
			case 0: {
				eventManager.removeEventListener(2045, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.removeEventListener(2046, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.removeEventListener(2047, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.removeEventListener(2200, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.removeEventListener(2300, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.removeEventListener(2059, TitleListFragment.this);
				eventManager.removeEventListener(2130, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.removeEventListener(2401, TitleListFragment.this);
				eventManager.removeEventListener(2405, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048581:
		case 1048582: {
			switch (categoryType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4: {
				if (adultMode) {
					eventManager.removeEventListener(2085, TitleListFragment.this);
				} else {
					eventManager.removeEventListener(2084, TitleListFragment.this);
				}
				eventManager.removeEventListener(2145, TitleListFragment.this);
				eventManager.removeEventListener(2146, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.removeEventListener(2085, TitleListFragment.this);
				eventManager.removeEventListener(1009, TitleListFragment.this);
				eventManager.removeEventListener(2056, TitleListFragment.this);
				eventManager.removeEventListener(2092, TitleListFragment.this);
				eventManager.removeEventListener(2145, TitleListFragment.this);
				eventManager.removeEventListener(2146, TitleListFragment.this);
			}
				break;

			case 6: {
				eventManager.removeEventListener(2106, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.removeEventListener(2410, TitleListFragment.this);
				eventManager.removeEventListener(2411, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048583: {
			if (categoryType == 5) {
				eventManager.removeEventListener(1009, TitleListFragment.this);
				eventManager.removeEventListener(2056, TitleListFragment.this);
			}
			eventManager.removeEventListener(2089, TitleListFragment.this);
		}
			break;

		case 1048584: {
			switch (categoryType) {
			case 0: {
				eventManager.removeEventListener(2123, TitleListFragment.this);
				eventManager.removeEventListener(2036, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.removeEventListener(2037, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.removeEventListener(2038, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.removeEventListener(2206, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.removeEventListener(2306, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.removeEventListener(1009, TitleListFragment.this);
				eventManager.removeEventListener(2056, TitleListFragment.this);
				eventManager.removeEventListener(2066, TitleListFragment.this);
				eventManager.removeEventListener(2067, TitleListFragment.this);
				eventManager.removeEventListener(2058, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.removeEventListener(2400, TitleListFragment.this);
				eventManager.removeEventListener(2414, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
			// Mirrors the registration after the category switch: every 1048584 category removes
			// exactly one of 2027, 2415 or 2009.
			if (categoryType == 5) {
				eventManager.removeEventListener(2027, TitleListFragment.this);
			} else if (categoryType == 7) {
				eventManager.removeEventListener(2415, TitleListFragment.this);
			} else {
				eventManager.removeEventListener(2009, TitleListFragment.this);
			}
		}
			break;

		case 1048585: {
			eventManager.removeEventListener(2053, TitleListFragment.this);
		}
			break;

		case 1048586: {
			switch (categoryType) {
			case 1: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.removeEventListener(2076, TitleListFragment.this);
					break;
				case 1:
					eventManager.removeEventListener(2077, TitleListFragment.this);
					break;
				case 2:
					eventManager.removeEventListener(2078, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			case 2: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.removeEventListener(2079, TitleListFragment.this);
					break;
				case 1:
					eventManager.removeEventListener(2080, TitleListFragment.this);
					break;
				case 2:
					eventManager.removeEventListener(2081, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			case 3: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.removeEventListener(2212, TitleListFragment.this);
					break;
				case 1:
					eventManager.removeEventListener(2213, TitleListFragment.this);
					break;
				case 2:
					eventManager.removeEventListener(2214, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			case 4: {
				switch (bestSellerPeriod) {
				case 0:
					eventManager.removeEventListener(2312, TitleListFragment.this);
					break;
				case 1:
					eventManager.removeEventListener(2313, TitleListFragment.this);
					break;
				case 2:
					eventManager.removeEventListener(2314, TitleListFragment.this);
					break;
				default: {
				}
				}
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1048590: {
			eventManager.removeEventListener(2097, TitleListFragment.this);
			eventManager.removeEventListener(2098, TitleListFragment.this);
		}
			break;

		case 1052672: {
			eventManager.removeEventListener(2118, TitleListFragment.this);
		}
			break;

		case 1114123: {
			switch (categoryType) {
			case 0: {
				eventManager.removeEventListener(2010, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.removeEventListener(2011, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.removeEventListener(2012, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.removeEventListener(2204, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.removeEventListener(2304, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.removeEventListener(1009, TitleListFragment.this);
				eventManager.removeEventListener(2056, TitleListFragment.this);
				eventManager.removeEventListener(2065, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.removeEventListener(2412, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1179652: {
			switch (categoryType) {
			case 0: {
				eventManager.removeEventListener(2020, TitleListFragment.this);
				eventManager.removeEventListener(2145, TitleListFragment.this);
			}
				break;

			case 1: {
				eventManager.removeEventListener(2021, TitleListFragment.this);
				eventManager.removeEventListener(2145, TitleListFragment.this);
			}
				break;

			case 2: {
				eventManager.removeEventListener(2022, TitleListFragment.this);
				eventManager.removeEventListener(2145, TitleListFragment.this);
			}
				break;

			case 3: {
				eventManager.removeEventListener(2205, TitleListFragment.this);
				eventManager.removeEventListener(2145, TitleListFragment.this);
			}
				break;

			case 4: {
				eventManager.removeEventListener(2305, TitleListFragment.this);
				eventManager.removeEventListener(2145, TitleListFragment.this);
			}
				break;

			case 5: {
				eventManager.removeEventListener(2070, TitleListFragment.this);
				eventManager.removeEventListener(1009, TitleListFragment.this);
				eventManager.removeEventListener(2056, TitleListFragment.this);
				eventManager.removeEventListener(2092, TitleListFragment.this);
			}
				break;

			case 7: {
				eventManager.removeEventListener(2410, TitleListFragment.this);
				eventManager.removeEventListener(2409, TitleListFragment.this);
			}
				break;

			default: {
			}
			}
		}
			break;

		case 1179661: {
			eventManager.removeEventListener(2056, TitleListFragment.this);
			eventManager.removeEventListener(1009, TitleListFragment.this);
			eventManager.removeEventListener(2070, TitleListFragment.this);
			eventManager.removeEventListener(2146, TitleListFragment.this);
		}
			break;

		case 1179663: {
			eventManager.removeEventListener(2409, TitleListFragment.this);
		}
			break;

		case 1179664:
		case 1179665: {
			eventManager.removeEventListener(2145, TitleListFragment.this);
			eventManager.removeEventListener(2146, TitleListFragment.this);
		}
			break;

		case 1179904: {
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
			eventManager.removeEventListener(1009, TitleListFragment.this);
			eventManager.removeEventListener(2056, TitleListFragment.this);
			eventManager.removeEventListener(2099, TitleListFragment.this);
			// Must match the add branch: period 0 removes 2096, and any other period removes 2100.
			if (bestSellerPeriod == 0) {
				eventManager.removeEventListener(2096, TitleListFragment.this);
			} else {
				eventManager.removeEventListener(2100, TitleListFragment.this);
			}
		}
			break;

		case 2097153: {
			// Falls through into 4194306 like the add path, so both sets of ids are removed for
			// 2097153.
			eventManager.removeEventListener(2105, TitleListFragment.this);
			eventManager.removeEventListener(2091, TitleListFragment.this);
		}
			// falls through

		case 4194306: {
			eventManager.removeEventListener(2086, TitleListFragment.this);
			eventManager.removeEventListener(2018, TitleListFragment.this);
			eventManager.removeEventListener(2054, TitleListFragment.this);
			eventManager.removeEventListener(2133, TitleListFragment.this);
			if (categoryType == 5) {
				eventManager.removeEventListener(1009, TitleListFragment.this);
				eventManager.removeEventListener(2056, TitleListFragment.this);
			}
		}
			break;

		case 2097156: {
			eventManager.removeEventListener(2074, TitleListFragment.this);
		}
			break;

		case 2359360: {
			eventManager.removeEventListener(2016, TitleListFragment.this);
			eventManager.removeEventListener(2083, TitleListFragment.this);
			eventManager.removeEventListener(2086, TitleListFragment.this);
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
		}
			break;

		case 8650768: {
			eventManager.removeEventListener(2013, TitleListFragment.this);
			eventManager.removeEventListener(2019, TitleListFragment.this);
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
		}
			break;

		case android.R.string.config_feedbackIntentNameKey: {
			eventManager.removeEventListener(2014, TitleListFragment.this);
			eventManager.removeEventListener(2111, TitleListFragment.this);
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
		}
			break;

		case 17039456: {
			eventManager.removeEventListener(2095, TitleListFragment.this);
			eventManager.removeEventListener(2113, TitleListFragment.this);
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
		}
			break;

		case 33816624: {
			eventManager.removeEventListener(2015, TitleListFragment.this);
			eventManager.removeEventListener(2110, TitleListFragment.this);
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
		}
			break;

		case 68159488: {
			eventManager.removeEventListener(10, TitleListFragment.this);
			eventManager.removeEventListener(11, TitleListFragment.this);
			eventManager.removeEventListener(2119, TitleListFragment.this);
			eventManager.removeEventListener(1022, TitleListFragment.this);
			eventManager.removeEventListener(2056, TitleListFragment.this);
		}
			break;

		default: {
		}
		}
		// Removes the 1004 registration that addEventListeners makes for every list type.
		eventManager.removeEventListener(1004, TitleListFragment.this);
	}
}
