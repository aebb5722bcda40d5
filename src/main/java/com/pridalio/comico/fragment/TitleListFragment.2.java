package com.pridalio.comico.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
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
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.UserSession2;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.ContentPurchaseAdapter;
import com.pridalio.comico.widget.TrackingListView;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fragment showing one list of titles or articles; what a click or reload does depends on the
 * numeric contentListType and categoryType. The listeners below are built in the constructor and
 * read the fields only when they fire, so those fields must hold their current values before any
 * click arrives.
 */
public class TitleListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, EventManager.EventListener, TrackingListView.ScrollPositionListener
{
    private static final String TAG = TitleListFragment.class.getSimpleName();

    private final int MAX_ITEM_COUNT = 8192;
    private final int FLING_THRESHOLD = 200;
    private final int defaultPosition = 0;
    
    public static interface EmptyViewListener
    {
        public abstract void initEmptyView(int contentListType, View layout);
        public abstract void updateEmptyView(int contentListType, View layout);
    }
    
    private TrackingListView listView;

    private ContentPurchaseAdapter adapter;
    private ContentListCallback contentListListener;
    
    private View.OnClickListener headerClickListener;
    private View.OnClickListener footerClickListener;
    private View.OnClickListener moreClickListener;
    private View.OnClickListener clickListener;
    private View.OnClickListener blankViewClickListener;
    private View.OnClickListener downloadClickListener;
    
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private ListPopupWindow filterPopup;
    private TextView filterButton;
    private int headerHeight = 0;
    private int headerOffset = 0;
    private int emptyTopOffset = 0;
    private int bannerHeight = 0;
    private int horizontalPadding = 0;
    
    private int contentListType;
    private int categoryType;
    private int currentIndex;
    private int bestSellerPeriod;
    private int blankViewId;
    private int extraMoveToId;
    private int savedMoveToId;
    private int extraOffsetY;
    private int genreId;
    private String mSortType;
    
    private int sortType;
    private boolean sortComplete;
    private boolean adultFilter;
    private boolean freeOnly;
    private boolean fixedChargeFilter;
    private boolean allSelected;
    private boolean adultMode;
    
    private boolean autoLoad = false;
    private boolean foldEnabled = false;
    private boolean singleTitleOption = true;
    private boolean collapsed = false;
    private boolean downloadMode = false;
    private int totalCount = 0;
    /**
     * Holds one count for each of five slots.
     */
    private int[] titleCounts = new int[5];
    
    private int fixedChargeId = -1;

    private int[] location = new int[2];
    private Rect listBounds = new Rect();
    private boolean firstLayoutPending = true;

    private boolean needsReload = false;
    private int currentPage = -1;
    private int pageCount = -1;
    private ArrayList<Integer> pendingPages = new ArrayList<Integer>();
    
    private RefreshHandler handler;
    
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
                                    loadSingleKidsGenre(genreId);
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
                                    loadSingleKidsGenre(0);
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
                                loadSingleKidsGenre(genreId);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                                
                        } else if (categoryType == 7) {
                            if (sortType != 1) {
                                sortType = 1;
                                loadFixedChargeSingleGenre(genreId, sortType);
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
                                loadSingleKidsGenre(0);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                                
                        } else if (categoryType == 7) {
                            if (sortType != 1) {
                                sortType = 1;
                                loadFixedChargeSingleGenre(0, sortType);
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
                                loadSingleKidsGenre(genreId);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                                
                        } else if (categoryType == 7) {
                            if (sortType != 6) {
                                sortType = 6;
                                loadFixedChargeSingleGenre(genreId, sortType);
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
                                loadSingleKidsGenre(0);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                                
                        } else if (categoryType == 7) {
                            if (sortType != 6) {
                                sortType = 6;
                                loadFixedChargeSingleGenre(0, sortType);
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
                                loadSingleKidsGenre(genreId);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                            
                        } else if (categoryType == 7) {
                            if (sortType != 0) {
                                sortType = 0;
                                loadFixedChargeSingleGenre(genreId, sortType);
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
                                loadSingleKidsGenre(0);
                                adapter.notifyDataSetChanged();

                                if (contentListListener != null) {
                                    contentListListener.onChangeSortType(contentListType, bestSellerPeriod, sortType);
                                }
                            }
                            
                        } else if (categoryType == 7) {
                            if (sortType != 0) {
                                sortType = 0;
                                loadFixedChargeSingleGenre(0, sortType);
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
                            UserSession2.trackMotionScroll(listView, -delta, -delta);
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
                                ApiRequests.getSingleTitle(activity, UserSession2.getToken(), UserSession2.getId(), titleId, singleTitleOption, new ApiCallbacks() {
                                    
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
}
