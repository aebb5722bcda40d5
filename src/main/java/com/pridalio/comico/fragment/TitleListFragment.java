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
import com.pridalio.comico.widget.ContentAdapter;
import com.pridalio.comico.widget.ContentListAdapter;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.TrackingListView;
import java.util.ArrayList;

/**
 * Fragment that shows one content list. Which list it shows is chosen by one of the LIST_TYPE_
 * values. The fragment is also its own scroll, item-click, event and scroll-position listener.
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
     */
    public interface EmptyViewListener {
        void initEmptyView(int listType, View emptyView);
        public void updateEmptyView(int listType, View emptyView);
    }

    private String pageId;
    private String sortType;
    private int pageIndex;
    private int pageSubIndex;
    private boolean fixedChargeOption;
    private boolean downloadOption;
    private boolean adultOption;
    private boolean kidsOption;

    private TrackingListView listView;
    private ContentAdapter contentAdapter;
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
    private RefreshHandler handler;

    private int listType;
    private int dataIndex;
    private int genreId;
    private int sortComplete;
    private int blankViewLayout;
    private int blankViewId;
    private int adultContentType;
    private int extraOffsetY;
    private int currentPage;
    private int totalCount;
    private int[] blankClickableIds;
    private int selectedPosition;
    private boolean removeOptionLayout;
    private boolean autoLoad;
    private boolean needsReload;
    private boolean scrollPending;

    private final int headerHeight;
    private final int footerHeight;
    private final int filterHeight;

    private int headerViewCount;
    private int viewHeight;
    private int scrollOffset;
    private int firstVisibleIndex;
    private int lastVisibleIndex;
    private boolean headerCollapsed;
    private boolean scrollable;
    private boolean firstLayoutPending;
    private boolean isScrollMessageShow;
    private boolean loading;

    private int updatedCount;
    private int[] updatedIndexes;
    private int downloadedCount;
    private int[] downloadedIndexes;
    private Rect listBounds;
    private boolean layoutRequested;
    private boolean dataRequested;
    private int scrollTop;
    private int scrollState;
    private ArrayList<Integer> pendingPages;
    private View.OnClickListener moreClickListener;
    private View.OnClickListener blankViewClickListener;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private View.OnClickListener emptyClickListener;
}
