/*
 * Base activity for one title's chapter screen: a pager holding a chapter list page and info pages
 * below a folding header, with an action bar, a tab bar and a select bar for buying or renting
 * chapters and packages. parseIntent starts the title request during onCreate, and its answer
 * triggers loadAllData, which fetches sale packages, rental tickets, articles and event banners
 * and reports back through EventManager reservations. The onEvent switch then rebuilds package
 * items and hands the fresh data to the subclass hooks. Three selection modes, multi, single and
 * package, share the select bar and its purchase and rent buttons. A shared scrollOffsetY keeps
 * every page's list in line with the header.
 */
package com.pridalio.comico.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.imbryk.viewPager.LoopViewPager;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.ApiCallbacks.DataCallback;
import com.pridalio.comico.ApiCallbacks.ObjectCallback;
import com.pridalio.comico.ApiCallbacks.PageIdCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.FixedChargePriceListVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.SalePackageListVO;
import com.pridalio.comico.data.RentalVO;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.dialog.RentalTicketHelpDialog;
import com.pridalio.comico.dialog.RentalTicketReceiveDialog;
import com.pridalio.comico.fragment.ContentInfoFragment;
import com.pridalio.comico.fragment.TitleListFragment;
import com.pridalio.comico.manager.DownloadManager;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.ContentListAdapter;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.DoubleFoldingListView;
import com.pridalio.comico.widget.DownloadProgress;
import com.pridalio.comico.widget.FlicklessViewPager;
import com.pridalio.comico.widget.MeasureListener;
import com.pridalio.comico.widget.RollingTabBar;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.SlideScrollView;
import com.pridalio.comico.widget.TrackingListView;
import com.pridalio.comico.widget.VerticalScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements every listener the pager, fragments, tab bar, action bar and EventManager call back
 * on, so all of them report to this one object. Subclasses build and refresh the actual views
 * through the abstract methods at the end. Most handlers look up the active page with
 * pagerAdapter.getCurrentPrimaryItem and act only when it is a TitleListFragment.
 */
public abstract class AbstractArticleListActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
                                                                                  View.OnClickListener,
                                                                                  AdapterView.OnItemClickListener,
                                                                                  EventManager.EventListener,
                                                                                  ComicoActionBar.ItemClickListener,
                                                                                  RollingTabBar.ItemClickListener,
                                                                                  ContentListAdapter.DataChangeListener,
                                                                                  ContentListAdapter.VideoPreviewClickListener,
                                                                                  ContentListCallback,
                                                                                  MeasureListener,
                                                                                  ShareListener {

    protected final String tag = ArticleListActivity.class.getSimpleName();
    protected final int defaultTabCount = 5;
    /**
     * Stays null until the first getSingleTitle answer arrives, and each later refresh replaces it
     * with a new object. That is why so many methods check it for null before reading the title's
     * flags.
     */
    protected TitleVO titleVO;
    /**
     * Replaced by every article list callback, and only while the application model exists. The
     * result itself may be null, so readers check it again before use.
     */
    protected ArticleListVO articleList;
    protected SalePackageListVO saleEventList;
    protected EventPageListVO eventPageData;
    /**
     * Filled by loadAllData, loadRentalTicket and receiveGift. The help button in
     * bannerClickListener does nothing until it is set.
     */
    protected RentalVO rentalTicketInfo;
    /**
     * The one article or package that the single-select bar acts on. toggleSingleSelectMode
     * refuses to run while it is null, and closing single select sets it back to null.
     */
    protected JsonModel singleSelectItem;
    /**
     * Set by packagePurchaseClickListener before package select mode opens, because
     * togglePackageSelectMode does nothing while it is null. Closing the mode leaves it set.
     */
    protected SalePackageListVO.SalePackage singleSelectPackage;
    /**
     * Only filled for live titles. getUsableFixedCharges filters it down to the entries whose
     * onUse is true.
     */
    protected ArrayList<FixedChargePriceVO> fixedChargeList;

    protected ComicoActionBar actionBar;
    protected DoubleFoldingListView foldingHeader;
    protected SlideScrollView slideHeader;
    protected ViewGroup listContent;
    protected RollingTabBar tabBar;
    /**
     * Maps each pager index to its tab button id, so tabId.get(currentTab) tells which kind of
     * page is showing and indexOf turns a tab id back into a pager index.
     */
    protected ArrayList<Integer> tabId;
    protected FlicklessViewPager pager;
    protected ArticlePagerAdapter pagerAdapter;

    protected ViewGroup titleInfo;
    protected ViewGroup pptList;
    /**
     * Read by updateIntroduceIcon to find the author icon and the text views next to it.
     */
    protected View createdBannerView;
    /**
     * Pixel size read from resources in parseIntent. It is used as both width and height of the
     * requested author thumbnail.
     */
    protected int introduceIconSize;
    /**
     * Rebuilt by buildPackageItems from the sale event list, and only for live titles that have
     * package ids.
     */
    protected ArrayList<SalePackageListVO.SalePackage> pptItem;
    protected View select;
    protected View listOption;
    protected View listEmpty;
    protected ViewGroup listFooter;
    protected View selectButtonBar;
    protected View selectShadow;
    protected View selectDivider;

    protected TextView listInfoTitle;
    protected TextView listInfoAuthor;
    protected TextView listInfoPostName;
    protected TextView listInfoContentsNum;
    protected TextView listInfoProgressDate;
    protected TextView listInfoSummary;
    protected TextView listInfoContentsType;
    protected TextView listInfoUpDate;
    protected TextView listInfoAdult;
    protected TextView listInfoSpecial;
    protected TextView subTitle;
    protected ViewGroup downloadAll;
    protected DownloadProgress downloadAllProgress;
    protected View optionLayout;
    protected TextView optionItemSelectAll;
    protected TextView optionItemEnableSelect;
    protected View sortFirst;
    protected View sortNewest;

    /**
     * Index into tabId, kept up to date by onPageSelected. Scroll callbacks from other pages are
     * ignored unless their page index matches it.
     */
    protected int currentTab;
    /**
     * Vertical offset of the folding header that all page lists are aligned to. scrollListToOffset
     * and scrollVerticalViewToOffset read it, and isHeaderCollapsed compares it with the header's
     * bottom height.
     */
    protected int scrollOffsetY;
    /**
     * The three header heights reported by onMeasureFinish. Their sum bottomHeight plus
     * middleHeight is the limit the scroll sync uses.
     */
    protected int topHeight;
    protected int middleHeight;
    protected int bottomHeight;
    protected int optionHeight;
    /**
     * When true, getTitleForArticle returns null and the last-read chapter path is skipped, both
     * in scrollToFirstOrRecent and in the watch-first label.
     */
    protected boolean useTitleInfo;
    protected boolean useAdult;
    protected boolean isAdult;
    protected int titleId;

    /**
     * Multi-select mode. It is flipped only by toggleSelectMode, apart from the purchase flows,
     * which set it true just before toggling so the bar always closes.
     */
    protected boolean useSelect = false;
    protected boolean useSingleSelect = false;
    /**
     * Package purchase mode, opened from a package banner's purchase button. Neither of the other
     * two modes can be on when it opens.
     */
    protected boolean usePackageSelect = false;
    protected boolean selectAll = false;
    /**
     * Whether the chapter list is folded. It is set true when a live title loads, flipped by
     * toggleFold, and read when list data is handed out and when list fragments are created.
     */
    protected boolean useFold = false;
    /**
     * pendingWatchFirst and pendingDownloadAll hold a button press made on the info tab.
     * onPageSelected finishes it once the list tab is showing.
     */
    protected boolean pendingWatchFirst = false;
    protected boolean pendingDownloadAll = false;
    /**
     * Set when the title arrives while the activity is paused. onResume then runs the load that
     * was put off.
     */
    protected boolean onResumeLoad = false;
    /**
     * Set when download-all had to open select mode first. downloadSelectWithSelect consumes it
     * after the next list reload or when the bar closes, and paths that close the bar for other
     * reasons clear it beforehand.
     */
    protected boolean downloadAllWithSelect = false;
    protected boolean downloadAllWithSort = false;
    /**
     * Set by onResume when no title is loaded yet, so that the title callback starts the full load
     * instead.
     */
    protected boolean pendingReload = false;
    /**
     * Set when scrolling to the last read chapter first needs the list unfolded. It is consumed
     * when event 2134 arrives.
     */
    protected boolean pendingScrollAfterFold = false;
    protected boolean ageLimit = false;
    /**
     * Defaults to true. parseIntent overrides it from the intent extra, and again from each title
     * response.
     */
    protected boolean isLive = true;

    protected int contentType;
    /**
     * Article to open once the list is loaded, taken from the intent or from a purchase result.
     * The 2018 handler sets it back to -1 after its one try.
     */
    protected int articleID;
    /**
     * Article the list should jump to after a package click. onPageSelected clears it only after
     * the list fragment actually moved.
     */
    protected int moveToArticleId;
    /**
     * Package banner to open after the list scrolls back to the top. -1 means none is waiting.
     */
    protected int expandPackageId = -1;
    /**
     * Passed only to the first list fragment getItem creates, then reset to -1.
     */
    protected int moveToId;
    protected int openSaleEventId;
    /**
     * Sort type from the intent. -1 means none was given, in which case getItem adds no sort
     * argument.
     */
    protected int sortType;

    /**
     * Created on the thread that builds the activity, so the delayed runnables posted to it run on
     * that thread's looper.
     */
    protected Handler handler = new Handler();

    // Buttons of the title info page: download all, favorite, watch first.
    protected View.OnClickListener titleInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing on the info page reacts while a multi or single selection bar is open.
            if (!useSelect && !useSingleSelect) {
                switch (view.getId()) {
                    case R.id.article_list_info_download_button:
                        // Download-all is only offered for content types other than 3 and 4, and a
                        // guest only gets the login popup.
                        if (!useSelect && !useSingleSelect && contentType != 3 && contentType != 4) {
                            if (!AppConstants.IS_LOGGED_IN) {
                                showLoginPopup();
                                break;
                            }
                            if (!useSelect) {
                                ActionLogger.clicked(getApplicationContext(), "chapterlist" + String.valueOf(titleId),
                                        "downloadAll");
                                // True when the title can be read under one of the currently
                                // usable fixed charges. In that case articles are queued for
                                // download directly, without opening select mode.
                                boolean fixed = titleVO != null
                                        && titleVO.canUseByFixedCharge(getUsableFixedCharges()) != null;
                                switch (tabId.get(currentTab).intValue()) {
                                    case R.id.button_article_list_tab_bar_info: {
                                        // On the info tab the list tab is shown without animation,
                                        // and pendingDownloadAll makes onPageSelected click
                                        // downloadAll again once the list is current. Nothing
                                        // happens when no list tab exists.
                                        int listTab = tabId.indexOf(R.id.button_article_list_tab_bar_list);
                                        if (pager != null && pagerAdapter != null && listTab >= 0) {
                                            pendingDownloadAll = true;
                                            pager.setCurrentItem(listTab, false);
                                        }
                                        break;
                                    }
                                    case R.id.button_article_list_tab_bar_list: {
                                        // Under a fixed charge, every article that is not
                                        // preview-available is queued, in the order
                                        // getArticleListAll gives.
                                        if (fixed) {
                                            if (articleList != null) {
                                                ArrayList<Article> articleListAll = articleList.getArticleListAll();
                                                ArrayList<Article> downloadList = new ArrayList<Article>();
                                                for (Article article : articleListAll) {
                                                    if (!article.isPreviewAvailable()) {
                                                        downloadList.add(article);
                                                    }
                                                }
                                                DownloadManager.getInstance().downloadContents(titleVO, downloadList);
                                            }
                                            break;
                                        }
                                        // Without a fixed charge, an all-selected list downloads
                                        // at once. Otherwise select mode opens, select-all is
                                        // clicked, and downloadAllWithSelect lets
                                        // downloadSelectWithSelect queue the download after the
                                        // next list reload or when the bar closes.
                                        Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                                        if (fragment instanceof TitleListFragment) {
                                            if (((TitleListFragment) fragment).isAllItemSelected()) {
                                                if (articleList != null) {
                                                    DownloadManager.getInstance().downloadContents(titleVO,
                                                            articleList.getDownloadableArticleList());
                                                }
                                                break;
                                            }
                                            downloadAllWithSelect = true;
                                            toggleSelectMode();
                                            optionItemSelectAll.performClick();
                                        }
                                        break;
                                    }
                                    // The package tab follows the same steps, but it queues the
                                    // whole article list sorted by sOldUpdateArticleComparator,
                                    // and its deferred flag is downloadAllWithSort, consumed by
                                    // downloadSelectWithSort.
                                    case R.id.button_article_list_tab_bar_sale_package: {
                                        if (fixed) {
                                            if (articleList != null) {
                                                // Sorting a new ArrayList leaves the order of the
                                                // list returned by getArticleListAll untouched.
                                                ArrayList<Article> articleAll = new ArrayList<Article>(articleList.getArticleListAll());
                                                Collections.sort(articleAll, UserSession.sOldUpdateArticleComparator);
                                                DownloadManager.getInstance().downloadContents(titleVO, articleAll);
                                            }
                                            break;
                                        }
                                        Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                                        if (fragment instanceof TitleListFragment) {
                                            if (((TitleListFragment) fragment).isAllItemSelected()) {
                                                if (articleList != null) {
                                                    ArrayList<Article> articleAll = new ArrayList<Article>(articleList.getArticleListAll());
                                                    Collections.sort(articleAll, UserSession.sOldUpdateArticleComparator);
                                                    DownloadManager.getInstance().downloadContents(titleVO, articleAll);
                                                }
                                                break;
                                            }
                                            downloadAllWithSort = true;
                                            toggleSelectMode();
                                            optionItemSelectAll.performClick();
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }
                        break;
                    case R.id.article_list_info_favorite_button:
                        toggleFavorite();
                        break;
                    case R.id.article_list_info_watch_first_button:
                        if (!useSelect && !useSingleSelect) {
                            ActionLogger.clicked(getApplicationContext(), "chapterlist" + String.valueOf(titleId),
                                    "to1stOrRecent");
                            // On the list tab the scroll happens right away. From any other tab,
                            // pendingWatchFirst is set and the tab change through onItemClick lets
                            // onPageSelected do the scroll.
                            if (tabId.get(currentTab).intValue() == R.id.button_article_list_tab_bar_list) {
                                scrollToFirstOrRecent();
                                break;
                            }
                            pendingWatchFirst = true;
                            onItemClick(R.id.button_article_list_tab_bar_list, null);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Acts on the tag of the clicked view. A SalePackage opens the package tab of SubHomeActivity,
     * a fixed-charge price starts the fixed-charge flow for this title, and views with no tag or
     * any other tag are ignored.
     */
    protected View.OnClickListener clickListenerSalePackage = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null) {
                if (tag instanceof SalePackageListVO.SalePackage) {
                    SalePackageListVO.SalePackage salePackage = (SalePackageListVO.SalePackage) tag;
                    ActionLogger.clicked(getApplicationContext(), "chapterlist" + String.valueOf(titleId), "pkg",
                            salePackage.packageId);
                    Intent intent = new Intent(AbstractArticleListActivity.this, SubHomeActivity.class);
                    Bundle bundle = new Bundle();
                    // Adult titles are sent with content type 5 instead of their own type.
                    bundle.putInt("title_content_type", isAdult ? 5 : contentType);
                    bundle.putInt("sub_home_index_id", R.id.button_sub_tab_bar_package);
                    bundle.putInt("package_id", salePackage.packageId);
                    bundle.putBoolean("extra_adult", isAdult);
                    // With CLEAR_TOP, an existing SubHomeActivity in the task is brought forward
                    // and the activities above it are finished.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (tag instanceof FixedChargePriceListVO || tag instanceof FixedChargePriceVO) {
                    if (!AppConstants.IS_LOGGED_IN) {
                        showLoginPopup();
                    } else {
                        // downloadAllWithSelect is cleared before closeOverlays. Otherwise closing
                        // a multi-select bar would run downloadSelectWithSelect and start a
                        // pending download-all.
                        downloadAllWithSelect = false;
                        closeOverlays();
                        UserSession.runFixedCharge(AbstractArticleListActivity.this, titleId);
                    }
                }
            }
        }
    };

    // Expands or folds the info area of a package banner.
    protected View.OnClickListener packageBannerToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageView moreIcon = (ImageView) view.findViewById(R.id.article_list_banner_package_item_more);
            View infoContainer = view.findViewById(R.id.article_list_banner_package_info_container);
            // Only GONE and VISIBLE are flipped, so an INVISIBLE container stays as it is.
            int visibility = infoContainer.getVisibility();
            if (visibility == View.GONE) {
                infoContainer.setVisibility(View.VISIBLE);
                moreIcon.setImageResource(R.drawable.bt_sale_fold);
            } else if (visibility == View.VISIBLE) {
                infoContainer.setVisibility(View.GONE);
                moreIcon.setImageResource(R.drawable.bt_sale_open);
            }
            if (pptList != null) {
                // The height goes back to WRAP_CONTENT so that the layout pass requested by the
                // visibility change sizes the banner list around the opened or closed banner.
                pptList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    };

    protected View.OnClickListener packagePurchaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            Object tag = view.getTag();
            if (tag != null && tag instanceof SalePackageListVO.SalePackage) {
                // The package is stored before the login check, so it stays set even when a guest
                // only sees the login popup.
                singleSelectPackage = (SalePackageListVO.SalePackage) tag;
                if (!AppConstants.IS_LOGGED_IN) {
                    showLoginPopup();
                } else {
                    switch (id) {
                        case R.id.article_list_banner_package_info_purchase_button:
                            // Only the purchase button opens package select, and only while no
                            // selection mode is open.
                            if (!useSelect && !useSingleSelect && !usePackageSelect) {
                                togglePackageSelectMode();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    // Opens the matching package banner, scrolling the list to the top first when needed.
    protected View.OnClickListener packageInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof SalePackageListVO.SalePackage) {
                // Clears downloadAllWithSelect before closing overlays, for the same reason as in
                // clickListenerSalePackage.
                downloadAllWithSelect = false;
                closeOverlays();
                int packageId = ((SalePackageListVO.SalePackage) tag).packageId;
                // At the top, the banner with the same packageId is clicked open only if it is
                // closed, and the method returns after the first match. When pptList is null
                // nothing happens. Away from the top, the id is kept in expandPackageId and the
                // list scrolls up; onScrollStateChanged opens the banner once scrolling stops at
                // offset 0.
                if (scrollOffsetY == 0) {
                    if (pptList != null) {
                        int childCount = pptList.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View bannerSubItem = pptList.getChildAt(i);
                            Object childTag = bannerSubItem.getTag();
                            if (childTag != null && childTag instanceof SalePackageListVO.SalePackage
                                    && ((SalePackageListVO.SalePackage) childTag).packageId == packageId) {
                                if (bannerSubItem.findViewById(R.id.article_list_banner_package_info_container)
                                        .getVisibility() == View.GONE) {
                                    bannerSubItem.performClick();
                                }
                                return;
                            }
                        }
                        return;
                    }
                } else {
                    expandPackageId = packageId;
                    Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                    if (fragment != null && fragment instanceof TitleListFragment) {
                        ((TitleListFragment) fragment).smoothScrollListToTop();
                    }
                }
            }
        }
    };

    /**
     * Passes option-bar clicks on to the current list fragment's own handler, but only when that
     * fragment is a TitleListFragment with data. For the two sort buttons the list first scrolls
     * to the top of its content. The click is handed on 200 ms later when that scroll started, and
     * at once when it did not.
     */
    protected View.OnClickListener optionItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int delay = 200;
            final Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
            if (fragment instanceof TitleListFragment && ((TitleListFragment) fragment).hasData()) {
                boolean allFree = fragment instanceof TitleListFragment
                        ? ((TitleListFragment) fragment).isAllItemFree() : false;
                int id = v.getId();
                // Selecting all while select-all is not yet selected clears useFold first. That
                // way getListDataForType hands out the unfolded list from then on.
                if (id == R.id.button_list_option_select_all && !optionItemSelectAll.isSelected()) {
                    useFold = false;
                }
                switch (id) {
                    case R.id.button_list_option_select_all:
                        ((TitleListFragment) fragment).getOptionItemClickHandleIdListener().onClick(v);
                        // The select bar is only refreshed when at least one item is not free.
                        if (!allFree) {
                            refreshSelectBar();
                        }
                        break;
                    case R.id.button_list_option_sort_first: {
                        ActionLogger.clicked(getApplicationContext(), "chapterlist" + String.valueOf(titleId),
                                "numericSort");
                        // The delay is 200 when smoothScrollListToContentTop reports that it
                        // started a scroll, and 0 otherwise, the same rule the newest-first branch
                        // applies to delay.
                        int firstDelay = fragment instanceof TitleListFragment
                                ? ((TitleListFragment) fragment).smoothScrollListToContentTop() ? 200 : 0 : 0;
                        // The sort buttons show their new state at once, before the delayed
                        // handler runs.
                        sortFirst.setSelected(true);
                        sortNewest.setSelected(false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((TitleListFragment) fragment).getOptionItemClickHandleIdListener().onClick(v);
                            }
                        }, firstDelay);
                        break;
                    }
                    case R.id.button_list_option_sort_newest: {
                        ActionLogger.clicked(getApplicationContext(), "chapterlist" + String.valueOf(titleId),
                                "recentSort");
                        if (fragment instanceof TitleListFragment) {
                            if (!((TitleListFragment) fragment).smoothScrollListToContentTop()) {
                                delay = 0;
                            }
                        } else {
                            delay = 0;
                        }
                        sortFirst.setSelected(false);
                        sortNewest.setSelected(true);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((TitleListFragment) fragment).getOptionItemClickHandleIdListener().onClick(v);
                            }
                        }, delay);
                        break;
                    }
                    default:
                        ((TitleListFragment) fragment).getOptionItemClickHandleIdListener().onClick(v);
                        break;
                }
            }
        }
    };

    protected View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.article_list_banner_gift_button:
                    // The gift button passes true, so a dialog with the number of tickets received
                    // follows a successful claim.
                    receiveGift(true);
                    break;
                case R.id.article_list_banner_login_button:
                    requestLogin();
                    break;
                case R.id.article_list_banner_rental_ticket_count_help:
                    // The help dialog needs the ticket term, so the button does nothing until
                    // rental info has loaded. Called from a click on the UI thread, runOnUiThread
                    // runs the transaction right away.
                    if (rentalTicketInfo != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                RentalTicketHelpDialog helpDialog = new RentalTicketHelpDialog();
                                Bundle bundle = new Bundle();
                                bundle.putInt("ticket_regen_term", rentalTicketInfo.term);
                                helpDialog.setArguments(bundle);
                                helpDialog.show(transaction, RentalTicketHelpDialog.FRAGMENT_TAG);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Logs the event banner shown in the slide header.
    protected ScrollListener slideScrollListener = new ScrollListener() {
        @Override
        public void onScrollStateChange(int oldState, int newState) {
            // A scroll state change to 4, or a spring-back while the header's window has focus,
            // logs the event currently shown. Negative event ids are not logged.
            if (newState == 4) {
                int currentEventId = slideHeader.getCurrentEventId();
                if (currentEventId >= 0) {
                    ActionLogger.showed(getApplicationContext(), "chapterlist" + String.valueOf(titleId), "eventView",
                            currentEventId);
                }
            }
        }

        @Override
        public void onSpringBack(int oldState, int newState) {
            int currentEventId = slideHeader.getCurrentEventId();
            if (currentEventId >= 0 && slideHeader.hasWindowFocus()) {
                ActionLogger.showed(getApplicationContext(), "chapterlist" + String.valueOf(titleId), "eventView",
                        currentEventId);
            }
        }

        @Override
        public void onScroll(int x, int y) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseIntent has to come first: it sets titleId, contentType and isAdult, which
        // initViews, updateActionBar and registerEvents read. It also starts the title request,
        // whose callback checks its views for null because layout may not be set yet.
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());
        updateAdultSetting();
        setContentView(R.layout.article_list_activity);
        initViews();
        updateActionBar();
        registerEvents();
        // Hook for subclasses. It runs after views exist and listeners are registered.
        onCreateComplete();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the superclass teardown. unregisterEvents depends on
        // isAdult having the same value it had at registration, so that the adult pair is removed
        // too.
        unregisterEvents();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the load put off because the title arrived while paused. If the title is still
        // missing, pendingReload hands the load to the title callback instead. The flag is cleared
        // so later resumes do not reload.
        if (onResumeLoad) {
            updateActionBar();
            if (titleVO != null) {
                loadAllData(getPackageVisibleForceCheck());
            } else {
                pendingReload = true;
            }
            ActionLogger.showed(this, "chapterlist", null, titleId);
            onResumeLoad = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes any open selection bar. The activity handles back only when no bar was
        // open.
        if (!closeOverlays()) {
            super.onBackPressed();
        }
    }

    /**
     * Handles every event id added in registerEvents. Some cases fall through to share the reload
     * steps, and the cases that post view work use runOnUiThread.
     */
    @Override
    public void onEvent(int type, EventManager.EventData data) {
        super.onEvent(type, data);
        // Carries the single option of a 1014 event into reloadAfterPurchase. Any other option
        // count leaves it null, and a 1006 event always passes null.
        Object option = null;
        switch (type) {
            case 10:
            case 11:
                refreshTitleAndCounts();
                break;
            case 54:
                unregisterEvents();
                finish();
                break;
            case 1014:
                // After a purchase, the purchase request time is cleared and the buy window is
                // logged. The rental and article reload of 1006 then runs through the
                // fall-through.
                clearPurchaseRequestTime();
                ActionLogger.showed(this, "chapterlist" + String.valueOf(titleId), "buyWindow", "buy");
                if (data.optionList != null && data.optionList.size() == 1) {
                    option = data.optionList.get(0);
                }
                // falls through
            case 1006:
                loadRentalTicket();
                reloadAfterPurchase(option);
                break;
            case 1015:
                // Falls into 1008, which reloads sale packages and articles with reserve id 32 and
                // follow-up event 2054.
                clearPurchaseRequestTime();
                ActionLogger.showed(this, "chapterlist" + String.valueOf(titleId), "buyWindow", "buy");
                // falls through
            case 1008:
                reloadListData(32, 2054);
                break;
            case 1009:
            case 2056:
                // Only adult titles register 1009 and 2056. The adult feature flag is still
                // checked before the header is refreshed.
                if (AppConstants.USE_ADULT_FEATURE && isAdult) {
                    updateAdultSetting();
                    slideHeader.useAdultContent(useAdult);
                    slideHeader.updateImage();
                }
                break;
            case 1017:
                // The options are a title id and a favorite value, where a value above 0 means
                // favorite. A null id becomes -1 and never matches. The button is re-synced from
                // titleVO either way, but the flag only changes for the current title.
                if (data.optionList != null && data.optionList.size() >= 2) {
                    Object first = data.optionList.get(0);
                    final int changedTitleId = first != null ? ((Integer) first).intValue() : -1;
                    final boolean favorite = ((Integer) data.optionList.get(1)).intValue() > 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (titleVO != null) {
                                if (changedTitleId >= 0 && changedTitleId == titleVO.titleId) {
                                    titleVO.isFavorite = favorite;
                                }
                                if (titleInfo != null) {
                                    titleInfo.findViewById(R.id.article_list_info_favorite_button)
                                            .setSelected(titleVO.isFavorite);
                                }
                            }
                        }
                    });
                }
                break;
            case 1018:
                refreshTitleAndList();
                break;
            case 1019:
                downloadSelectWithSelect();
                break;
            case 1020:
                downloadSelectWithSort();
                break;
            case 1024:
                clearPurchaseRequestTime();
                ActionLogger.showed(this, "chapterlist" + String.valueOf(titleId), "buyWindow", "buy");
                reloadListData(49, 2133);
                break;
            case 2054:
                // Runs the pending sorted download first, then falls into the 2018 handling.
                downloadSelectWithSort();
                // falls through
            case 2018:
                // The article from the intent or from a purchase is opened once the list contains
                // it. articleID is reset to -1 even when the article was not found, so later 2018
                // events do not try again.
                if (articleID > 0 && articleList != null) {
                    Article article = articleList.getArticleById(articleID);
                    if (article != null) {
                        openArticle(article);
                    }
                    articleID = -1;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Open banner ids are collected before buildPackageItems and handed to the
                        // subclass together with the rebuilt data.
                        ArrayList<Integer> showPackageID = getPackageVisibleForceCheck();
                        buildPackageItems();
                        updateArticlesAndPackages(showPackageID);
                    }
                });
                break;
            case 2087:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDownloadAllButton();
                    }
                });
                break;
            case 2104:
                refreshTitleOnly();
                break;
            case 2105:
            // 2105 follows refreshTitleOnly and 2109 follows rental ticket loads. Both rebuild
            // packages and, while a multi or single bar is open, send the current selection to
            // updateSelectItems again.
            case 2109:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Integer> showPackageID = getPackageVisibleForceCheck();
                        buildPackageItems();
                        updateArticlesAndPackages(showPackageID);
                        if (useSelect || useSingleSelect) {
                            submitSelectedItems();
                        }
                    }
                });
                break;
            case 2133:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buildPackageItems();
                        updatePackageBanner();
                    }
                });
                break;
            case 2134:
                if (data != null) {
                    // A value above 0 means previews exist. The select options are hidden when
                    // previews exist but none needs purchase, which includes the case of no
                    // article list, where the count is -1.
                    final boolean hasPreview = (int) data.value > 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (optionLayout != null && optionItemSelectAll != null && optionItemEnableSelect != null) {
                                int preview = articleList != null ? articleList.getNeedPurchasePreviewItemCount() : -1;
                                if (hasPreview && preview <= 0) {
                                    optionItemSelectAll.setVisibility(View.GONE);
                                    optionItemEnableSelect.setVisibility(View.GONE);
                                } else {
                                    updateSelectButtons();
                                }
                            }
                            // The scroll requested before unfolding runs now, and the flag is
                            // cleared whether or not it was set.
                            if (pendingScrollAfterFold) {
                                scrollToFirstOrRecent();
                            }
                            pendingScrollAfterFold = false;
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes single select first, then package select, and only otherwise toggles
            // multi-select. That last path also runs both pending download-all steps.
            case R.id.article_list_button_cancel_container:
                if (useSingleSelect) {
                    toggleSingleSelectMode(false);
                    break;
                }
                if (usePackageSelect) {
                    togglePackageSelectMode();
                    break;
                }
                toggleSelectMode();
                downloadSelectWithSelect();
                downloadSelectWithSort();
                break;
            case R.id.article_list_button_purchase_container:
                switch (tabId.get(currentTab).intValue()) {
                    case R.id.button_article_list_tab_bar_bookmark:
                    case R.id.button_article_list_tab_bar_list: {
                        // On list and bookmark tabs, a single selected item or package is bought
                        // directly. Otherwise the fragment's selection is used, with folded
                        // preview ids turned into articles through articleList and unknown ids
                        // dropped.
                        if (useSingleSelect) {
                            ArrayList<JsonModel> selectItem = new ArrayList<JsonModel>();
                            selectItem.add(singleSelectItem);
                            startPurchaseFlow(selectItem, false);
                            break;
                        }
                        if (usePackageSelect) {
                            ArrayList<JsonModel> selectItem = new ArrayList<JsonModel>();
                            selectItem.add(singleSelectPackage);
                            // Package purchases use event 1024. Its handler reloads the lists with
                            // reserve id 49 and follow-up event 2133.
                            startOrderRequest(selectItem, false, 1024);
                            break;
                        }
                        Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                        ArrayList<JsonModel> selectData = null;
                        if (fragment != null && fragment instanceof TitleListFragment) {
                            TitleListFragment contentListView = (TitleListFragment) fragment;
                            selectData = contentListView.getSelectDataList();
                            ArrayList<Integer> selectPreview = contentListView.getFoldedPreviewItemSelectIds();
                            if (selectPreview.size() > 0 && articleList != null) {
                                if (selectData == null) {
                                    selectData = new ArrayList<JsonModel>();
                                }
                                for (Integer id : selectPreview) {
                                    Article article = articleList.getArticleById(id);
                                    if (article != null) {
                                        selectData.add(article);
                                    }
                                }
                            }
                        }

                        boolean fixed = titleVO != null && titleVO.canUseByFixedCharge(getUsableFixedCharges()) != null;
                        // Under a fixed charge, only preview-available articles stay in the
                        // purchase list. The loop runs backwards so a removal does not shift
                        // entries it has not yet visited; for example [A preview, B not, C
                        // preview] loses index 1 and becomes [A, C].
                        if (fixed && selectData != null) {
                            for (int index = selectData.size() - 1; index >= 0; --index) {
                                Article article = (Article) selectData.get(index);
                                if (!article.isPreviewAvailable()) {
                                    selectData.remove(index);
                                }
                            }
                        }
                        startPurchaseFlow(selectData, false);
                        break;
                    }
                    case R.id.button_article_list_tab_bar_sale_package: {
                        if (useSingleSelect) {
                            ArrayList<JsonModel> selectItem = new ArrayList<JsonModel>();
                            selectItem.add(singleSelectItem);
                            // On the package tab, both single and multi selections go through
                            // startSalePackageFlow, which reports with event 1015.
                            startSalePackageFlow(selectItem, false);
                            break;
                        }
                        Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                        if (fragment instanceof TitleListFragment) {
                            startSalePackageFlow(((TitleListFragment) fragment).getSelectDataList(), false);
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case R.id.article_list_button_rent_container:
                switch (tabId.get(currentTab).intValue()) {
                    case R.id.button_article_list_tab_bar_bookmark:
                    case R.id.button_article_list_tab_bar_list: {
                        // The rent button takes the same steps as purchase, with isRent true.
                        if (useSingleSelect) {
                            ArrayList<JsonModel> selectItem = new ArrayList<JsonModel>();
                            selectItem.add(singleSelectItem);
                            startPurchaseFlow(selectItem, true);
                            break;
                        }
                        if (usePackageSelect) {
                            ArrayList<JsonModel> selectItem = new ArrayList<JsonModel>();
                            selectItem.add(singleSelectPackage);
                            startOrderRequest(selectItem, true, 1024);
                            break;
                        }
                        Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                        ArrayList<JsonModel> selectData = null;
                        if (fragment != null && fragment instanceof TitleListFragment) {
                            TitleListFragment contentListView = (TitleListFragment) fragment;
                            selectData = contentListView.getSelectDataList();
                            ArrayList<Integer> selectPreview = contentListView.getFoldedPreviewItemSelectIds();
                            if (selectPreview.size() > 0 && articleList != null) {
                                if (selectData == null) {
                                    selectData = new ArrayList<JsonModel>();
                                }
                                for (Integer id : selectPreview) {
                                    Article article = articleList.getArticleById(id);
                                    if (article != null) {
                                        selectData.add(article);
                                    }
                                }
                            }
                        }

                        boolean fixed = titleVO != null && titleVO.canUseByFixedCharge(getUsableFixedCharges()) != null;
                        if (fixed && selectData != null) {
                            for (int index = selectData.size() - 1; index >= 0; --index) {
                                Article article = (Article) selectData.get(index);
                                if (!article.isPreviewAvailable()) {
                                    selectData.remove(index);
                                }
                            }
                        }
                        startPurchaseFlow(selectData, true);
                        break;
                    }
                    case R.id.button_article_list_tab_bar_sale_package: {
                        if (useSingleSelect) {
                            ArrayList<JsonModel> selectItem = new ArrayList<JsonModel>();
                            selectItem.add(singleSelectItem);
                            startSalePackageFlow(selectItem, true);
                            break;
                        }
                        Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                        if (fragment instanceof TitleListFragment) {
                            startSalePackageFlow(((TitleListFragment) fragment).getSelectDataList(), true);
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case R.id.button_list_option_enable_select:
                ActionLogger.clicked(getApplicationContext(), "chapterlist" + String.valueOf(titleId), "selectBuy");
                toggleSelectMode();
                break;
            case R.id.button_list_option_select_all:
                // Select-all only sends the selection again. The fragment's option handler does
                // the actual selecting.
                submitSelectedItems();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int itemId, String arg1) {
        if (!useSelect && !useSingleSelect) {
            // The tab id is turned into a pager index. The page changes only when it differs from
            // the current one, so onPageSelected only runs for a real change.
            int targetTab = tabId.indexOf(new Integer(itemId));
            if (pager != null && pager.getCurrentItem() != targetTab) {
                pager.setCurrentItem(targetTab);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row's tag decides what happens, and rows with no tag are ignored.
        Object object = view.getTag();
        if (object != null) {
            switch (tabId.get(currentTab).intValue()) {
                case R.id.button_article_list_tab_bar_bookmark:
                case R.id.button_article_list_tab_bar_list: {
                    // In multi-select, a normal row only sends the selection again and refreshes
                    // the bar. A folding row still reaches handleArticleClick, which toggles the
                    // fold.
                    boolean isFolded = (object != null && (object instanceof Article)) ? ((Article) object).isFoldingItem : false;
                    if (useSelect && !isFolded) {
                        submitSelectedItems();
                        refreshSelectBar();
                        break;
                    }
                    if (object != null && (object instanceof Article)) {
                        handleArticleClick((Article) object);
                    }
                    break;
                }
                case R.id.button_article_list_tab_bar_sale_package:
                    // On the package tab, multi-select sends the selection again. Otherwise a
                    // title package goes through handlePackageClick and a sale package through the
                    // same path as clickListenerSalePackage.
                    if (useSelect) {
                        submitSelectedItems();
                        refreshSelectBar();
                        break;
                    }
                    if (object instanceof TitlePackageVO) {
                        handlePackageClick((TitlePackageVO) object);
                        break;
                    }
                    if (object instanceof SalePackageListVO.SalePackage) {
                        clickListenerSalePackage.onClick(view);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActionBarItemClick(int itemId) {
        switch (itemId) {
            case R.id.action_bar_favorite:
                toggleFavorite();
                break;
            case R.id.action_bar_more:
                // Opens MyHomeActivity and expects a result under request code 20002.
                startActivityForResult(new Intent(this, MyHomeActivity.class), 20002);
                break;
            case R.id.action_bar_share:
                shareTitle();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onNavigationClick() {
        // Navigation closes an open selection bar and reports whether one was open.
        return closeOverlays();
    }

    @Override
    public void onMeasureFinish(int width, int height) {
    }

    @Override
    public void onMeasureFinish(int topHeight, int middleHeight, int bottomHeight) {
        this.topHeight = topHeight;
        this.middleHeight = middleHeight;
        this.bottomHeight = bottomHeight;
        // The option bar height is 0 while the bar is missing. List fragments get bottom plus
        // middle as their bottom extra, and the option height is passed on separately.
        optionHeight = optionLayout == null ? 0 : optionLayout.getMeasuredHeight();
        updateListExtraHeights(topHeight, bottomHeight + middleHeight, optionHeight);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        currentTab = page;
        selectTab(currentTab);
        // When the adapter's primary item already belongs to this page, the option bar is
        // refreshed now. Otherwise pageUpdate makes setPrimaryItem refresh it once the new primary
        // fragment arrives.
        if (pagerAdapter.getCurrentPagePosition() == page) {
            refreshOptionBar();
        } else {
            pagerAdapter.needUpdatePage();
        }
        // On the list tab, at most one waiting action runs, in this order: the package jump,
        // watch-first, then download-all. moveToArticleId is cleared only when the fragment could
        // move, so a failed jump is tried again on the next selection.
        if (tabId.get(currentTab).intValue() == R.id.button_article_list_tab_bar_list) {
            if (moveToArticleId > 0) {
                Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                if (fragment instanceof TitleListFragment
                        && ((TitleListFragment) fragment).moveListToIdPosition(moveToArticleId)) {
                    moveToArticleId = -1;
                }
            } else if (pendingWatchFirst) {
                pendingWatchFirst = false;
                scrollToFirstOrRecent();
            } else if (pendingDownloadAll) {
                pendingDownloadAll = false;
                downloadAll.performClick();
            }
        }
        // Page index 0 is logged as the normal list and every other index as title info.
        String name = currentTab == 0 ? "normalList" : "titleInfo";
        ActionLogger.showed(this, "chapterlist" + String.valueOf(titleId), name);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void updateScrollOffsetManually(int offsetY, TrackingListView view, int pageIndex, boolean isScrollUp) {
        // Only the current page's list moves the header. It moves when scrolling down while not
        // just moved to the top, when the offset is non-zero, or when the list is at or below the
        // stored offset.
        if (currentTab == pageIndex) {
            if (!isScrollUp && !view.isMovedToTop() || offsetY != 0 || view == null
                    || view.getScrollPositionY() >= scrollOffsetY) {
                if (foldingHeader != null) {
                    foldingHeader.setManualScrollOffsetY(offsetY);
                    foldingHeader.invalidate();
                }
                scrollOffsetY = offsetY;
            } else {
                // Otherwise the gesture is upward or comes right after a move to the top, at
                // offset 0 and above the stored offset. In that case the list is pulled back to
                // the stored offset and the moved-to-top mark is cleared.
                scrollListToOffset(view);
                if (view.isMovedToTop()) {
                    view.setMovedToTop(false);
                }
            }
        }
        // Any page's list, current or not, that reports offset 0 while above the stored offset is
        // scrolled back to it.
        if (view != null && offsetY == 0 && view.getScrollPositionY() < scrollOffsetY) {
            scrollListToOffset(view);
        }
    }

    @Override
    public void updateScrollOffsetManually(int offsetY, VerticalScrollView view, int pageIndex, boolean isScrollUp) {
        // The info page's scroll view moves the header only while scrolling down. Scrolling up
        // above the stored offset restores the extra heights and snaps the view back to the
        // offset.
        if (currentTab == pageIndex) {
            if (!isScrollUp) {
                if (foldingHeader != null) {
                    foldingHeader.setManualScrollOffsetY(offsetY);
                    foldingHeader.invalidate();
                }
                scrollOffsetY = offsetY;
            } else if (isScrollUp && view.getVerticalScrollPosition() < scrollOffsetY) {
                restoreListExtraHeights(topHeight, bottomHeight, optionHeight);
                scrollVerticalViewToOffset(view);
            }
        }
        if (offsetY == 0 && view.getVerticalScrollPosition() < scrollOffsetY) {
            scrollVerticalViewToOffset(view);
        }
    }

    @Override
    public void forceUpdateScrollOffset(int offsetY, int pageIndex) {
        // Stores the offset for the current page without moving the header or any list.
        if (currentTab == pageIndex) {
            scrollOffsetY = offsetY;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once a list stops, every other list and info scroll view is aligned to the shared offset
        // before any waiting banner is opened.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            syncOtherListScroll((View) view);
            syncVerticalScrollViews();
            // Opens the package requested before the list was scrolled back to the top.
            if (pptList != null && expandPackageId >= 0 && scrollOffsetY == 0) {
                int childCount = pptList.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View bannerSubItem = pptList.getChildAt(i);
                    Object tag = bannerSubItem.getTag();
                    if (tag != null && tag instanceof SalePackageListVO.SalePackage
                            && ((SalePackageListVO.SalePackage) tag).packageId == expandPackageId) {
                        // expandPackageId is cleared on the first match even when that banner is
                        // already open. Without a match it stays set and is tried again at the
                        // next idle.
                        expandPackageId = -1;
                        if (bannerSubItem.findViewById(R.id.article_list_banner_package_info_container)
                                .getVisibility() == View.GONE) {
                            bannerSubItem.performClick();
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onVideoPreviewClick(int pageIndex, Object obj) {
        // Video previews open only while no multi or single selection is active.
        if (obj instanceof Article && !useSelect && !useSingleSelect) {
            openArticleViewer(true, (Article) obj);
        }
    }

    @Override
    public ArrayList<JsonModel> getListDataForType(int listType) {
        ArrayList<JsonModel> list;
        switch (listType) {
            case 2097153:
                // Type 2097153 is what getListTypeForPage gives page 0. Live titles get the folded
                // or unfolded list according to useFold, other titles the whole list, each as a
                // new ArrayList. Missing data falls through to null.
                if (articleList != null && titleVO != null) {
                    list = titleVO.isLive ? new ArrayList<JsonModel>(articleList.getFoldedArticleList(useFold))
                            : new ArrayList<JsonModel>(articleList.getArticleListAll());
                    break;
                }
            default:
                list = null;
                break;
        }
        return list;
    }

    @Override
    public ArrayList<JsonModel> getSaleEventForType(int listType) {
        ArrayList<JsonModel> list;
        switch (listType) {
            // Always returns a list: a copy of the sale events for type 4194306 once they are
            // loaded, and an empty list for every other case.
            case 4194306:
                if (saleEventList != null) {
                    list = new ArrayList<JsonModel>(saleEventList.getListAll());
                    break;
                }
            default:
                list = new ArrayList<JsonModel>();
                break;
        }
        return list;
    }

    @Override
    public void onChangeSelectMode(boolean isSelectMode) {
        // Only entering select mode turns flicking off here. The toggle methods turn it back on
        // when the bar closes.
        if (isSelectMode) {
            pager.setFlickEnable(!isSelectMode);
        }
    }

    @Override
    public void onChangeSortType(int prevType, int currentType, int selectCount) {
    }

    @Override
    public void onChangeAdultContentSortType(int prevType, int currentType, int selectCount) {
    }

    @Override
    public void onChangeFixedChargeContentSortType(int prevType, int currentType, int selectCount) {
    }

    @Override
    public void onChangeContentSortCompleteType(int selectMode, int selectCount, boolean adultSelected) {
    }

    @Override
    public void onChangeContentSortKidsType(int selectMode, int selectCount, boolean adultSelected, boolean fixedSelected) {
    }

    @Override
    public void onDataChanged(int selectCount, int totalCount, int columns, int optionsSize) {
        int listType = getListTypeForPage(currentTab);
        // The header is sized from the current page's list type, the selection count and columns
        // times options; 2 columns with 3 options pass 6.
        foldingHeader.setListHeightByType(listType, selectCount, columns * optionsSize);
    }

    @Override
    public void onShare(int contentType, Object obj) {
        dispatchAction(contentType, obj);
    }

    @Override
    protected ComicoActionBar getComicoActionBar() {
        return actionBar;
    }

    @Override
    protected RollingTabBar getTabBar() {
        return tabBar;
    }

    public TitleVO getTitleForArticle() {
        // Returns null while useTitleInfo is set, so callers then get no title.
        return useTitleInfo ? null : titleVO;
    }

    public ArrayList<JsonModel> getFoldableListDataForType(int listType) {
        ArrayList<JsonModel> list;
        switch (listType) {
            case 2097153:
                // Only live titles of content type 0 or 2 get a foldable list. Every other case
                // returns null.
                if (articleList != null && titleVO.isLive && (contentType == 0 || contentType == 2)) {
                    list = new ArrayList<JsonModel>(articleList.getFoldableArticleList());
                    break;
                }
            default:
                list = null;
                break;
        }
        return list;
    }

    protected void parseIntent(Intent intent) {
        // The icon size is read before the extras are checked, so it is set even when the intent
        // has no extras.
        introduceIconSize = getResources().getDimensionPixelSize(R.dimen.article_list_banner_introduce_icon_size);
        Bundle extra = intent.getExtras();
        if (extra != null) {
            isLive = extra.getBoolean("title_is_live", true);
            sortType = extra.getInt("sort_type", -1);
            if (AppConstants.USE_ADULT_FEATURE) {
                isAdult = extra.getBoolean("extra_adult", false);
            } else {
                isAdult = false;
            }
            int titleId = extra.getInt("title_id", -1);
            // The title request only starts for a positive title_id. Without one the ids and
            // extras stay at their defaults and no data is loaded.
            if (titleId > 0) {
                int titleContentType = extra.getInt("title_content_type");
                buildPackageItems();
                this.titleId = titleId;
                this.contentType = titleContentType;
                articleID = extra.getInt("article_id", -1);
                moveToId = extra.getInt("extra_move_to_id", -1);
                openSaleEventId = extra.getInt("extra_open_sale_event_id", -1);
                // These one-shot extras are removed, so parsing the same Intent again does not
                // jump or open anything a second time.
                intent.removeExtra("article_id");
                intent.removeExtra("extra_move_to_id");
                intent.removeExtra("extra_open_sale_event_id");
                ApiRequests.getSingleTitle(this, UserSession.getToken(), UserSession.getId(), this.titleId, isLive, new PagedObjectCallback() {
                    @Override
                    public void onComplete(JSONObject response) {
                        // The response replaces titleVO, and isLive is taken from it, so a stale
                        // intent flag is corrected before any list is loaded.
                        titleVO = new TitleVO(response.optJSONObject("data"));
                        if (titleVO != null) {
                            isLive = titleVO.isLive;
                            if (isLive) {
                                fixedChargeList = titleVO.getFixedChargeList();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (titleInfo != null) {
                                        titleInfo.findViewById(R.id.article_list_info_favorite_button).setSelected(titleVO.isFavorite);
                                    }
                                    // A complete-icon title of content type 0 sets sort type 2 on
                                    // the current page. The header is then refreshed as loaded,
                                    // and event 2142 reports this title's id.
                                    if (contentType == 0 && titleVO.isIconComplete) {
                                        setSortTypeForPage(currentTab, 2);
                                    }
                                    updateHeaderViews(true);
                                    EventManager.getInstance().dispatcher(2142, titleVO.titleId);
                                }
                            });
                        }
                        // Live titles start folded. When the current list fragment disagrees, it
                        // gets the new fold state and 2018 rebuilds the data it shows.
                        if (isLive) {
                            useFold = true;
                        }
                        if (pagerAdapter != null) {
                            Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                            if (fragment != null && fragment instanceof TitleListFragment) {
                                TitleListFragment list = (TitleListFragment) fragment;
                                if (list.isFold() != useFold) {
                                    list.setFold(useFold);
                                    EventManager.getInstance().dispatcher(2018);
                                }
                            }
                        }
                        // While paused, only onResumeLoad is set and onResume does the load.
                        // Otherwise the action bar, the full load and the screen log are posted to
                        // the UI thread.
                        if (isPaused()) {
                            onResumeLoad = true;
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateActionBar();
                                    loadAllData(getPackageVisibleForceCheck());
                                    ActionLogger.showed(AbstractArticleListActivity.this, "chapterlist", null,
                                            AbstractArticleListActivity.this.titleId);
                                }
                            });
                        }
                        if (pendingReload) {
                            pendingReload = false;
                            loadAllData(getPackageVisibleForceCheck());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // An error only produces a popup when a non-empty message exists for its
                        // code.
                        final String message = UserSession.getErrorMessageByCode(AbstractArticleListActivity.this, errorCode);
                        if (message != null && message.length() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PopupHelper.showPopupConfirm(AbstractArticleListActivity.this, message, null);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    protected void updateActionBar() {
        actionBar.useNavigation(true);
        // The display option is reset to 8 on every call, so 16 is added again only while the
        // title is not adult, not of content type 5, and live.
        actionBar.setDisplayOption(8);
        if (!isAdult && contentType != 5 && isLive) {
            actionBar.addDisplayOption(16);
        }
        if (titleVO != null) {
            actionBar.setTitle(titleVO.title);
            if (titleInfo != null) {
                titleInfo.findViewById(R.id.article_list_info_favorite_button).setSelected(titleVO.isFavorite);
            }
        }
    }

    protected void updateAdultSetting() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        // useAdult keeps its previous value, false by default, when there is no model or the adult
        // feature is off.
        if (model != null && AppConstants.USE_ADULT_FEATURE) {
            useAdult = model.useAdultContent();
        }
    }

    protected void buildPackageItems() {
        // The list is rebuilt only when the title has package ids. Otherwise pptItem keeps
        // whatever it held before. Once rebuilt, it holds the sale packages of live titles and is
        // empty for others.
        if (titleVO != null && titleVO.packageIdList != null && titleVO.packageIdList.length > 0) {
            if (pptItem == null) {
                pptItem = new ArrayList<SalePackageListVO.SalePackage>();
            }
            pptItem.clear();
            if (isLive && saleEventList != null) {
                ArrayList<SalePackageListVO.SalePackage> saleAllList = saleEventList.getListAll();
                if (saleAllList != null) {
                    for (SalePackageListVO.SalePackage salePackage : saleAllList) {
                        pptItem.add(salePackage);
                    }
                }
            }
        }
    }

    protected void onCreateComplete() {
    }

    protected void updateWatchFirstButton() {
        // The label is chosen as follows: a logged-in reader with a last read chapter gets
        // continue, with a free variant. Otherwise a list of more than one article gets
        // watch-first and a single or missing list gets watch-direct, each with a free variant.
        // Non-live titles hide the button and its separator.
        if (slideHeader != null && titleVO != null) {
            Resources rs = getResources();
            View clickView = titleInfo.findViewById(R.id.article_list_info_watch_first_button_container);
            View breaker = titleInfo.findViewById(R.id.article_list_info_watch_first_button_separator);
            if (isLive && titleVO != null) {
                clickView.setVisibility(View.VISIBLE);
                breaker.setVisibility(View.VISIBLE);
                TextView tv = (TextView) titleInfo.findViewById(R.id.article_list_info_watch_first_button);
                if (AppConstants.IS_LOGGED_IN && !useTitleInfo && titleVO.lastReadChapterId > 0) {
                    clickView.setVisibility(View.VISIBLE);
                    breaker.setVisibility(View.VISIBLE);
                    if (titleVO.isLastReadChapterFree) {
                        tv.setText(rs.getString(R.string.continue_watch_article_free));
                    } else {
                        tv.setText(rs.getString(R.string.continue_watch_article));
                    }
                } else {
                    clickView.setVisibility(View.VISIBLE);
                    breaker.setVisibility(View.VISIBLE);
                    if (articleList != null) {
                        ArrayList<Article> articleListAll = articleList.getArticleListAll();
                        if (articleListAll != null && articleListAll.size() > 1) {
                            if (titleVO.isFirstChapterFree) {
                                tv.setText(rs.getString(R.string.watch_first_article_free));
                                return;
                            }
                            tv.setText(rs.getString(R.string.watch_first_article));
                            return;
                        }
                    }
                    if (titleVO.isFirstChapterFree) {
                        tv.setText(rs.getString(R.string.watch_direct_free));
                    } else {
                        tv.setText(rs.getString(R.string.watch_direct));
                    }
                }
            } else {
                clickView.setVisibility(View.GONE);
                breaker.setVisibility(View.GONE);
            }
        }
    }

    protected int getListTypeForPage(int pageIndex) {
        int listType;
        switch (pageIndex) {
            // Page 1 gets list type 8 and every other page 2097153, which is the type
            // getListDataForType and getFoldableListDataForType serve.
            case 1:
                listType = 8;
                break;
            default:
                listType = 2097153;
                break;
        }
        return listType;
    }

    protected void updateListExtraHeights(int top, int bottom, int option) {
        // The heights go to every attached list and info fragment, not only the current one, so
        // pages created earlier keep the same header space.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof TitleListFragment) {
                    ((TitleListFragment) fragment).updateListExtraHeight(top, bottom, option);
                    continue;
                }
                if (fragment instanceof ContentInfoFragment) {
                    ((ContentInfoFragment) fragment).updateListExtraHeight(top, bottom, option);
                }
            }
        }
    }

    protected void restoreListExtraHeights(int top, int bottom, int option) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof TitleListFragment) {
                    ((TitleListFragment) fragment).updateListExtraHeight(top, bottom, option);
                    continue;
                }
                if (fragment instanceof ContentInfoFragment) {
                    ((ContentInfoFragment) fragment).updateListExtraHeight(top, bottom, option);
                }
            }
        }
    }

    protected void loadArticleList() {
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        // The article list is replaced only while the model exists. After that the option bar and
        // any pending download run, and 2018 is dispatched so listeners rebuild.
        DataCallback callback = new DataCallback() {
            @Override
            public void onComplete(ArticleListVO result) {
                if (model != null) {
                    articleList = result;
                    if (articleList != null) {
                        updateDownloadAllButton();
                    }
                    refreshOptionBar();
                    downloadSelectWithSelect();
                }
                updateIntroduceIcon();
                EventManager.getInstance().dispatcher(2018);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                downloadSelectWithSelect();
                EventManager.getInstance().dispatcher(2018);
            }
        };
        callback.setContentType(contentType);
        ApiRequests.getArticleList(this, UserSession.getToken(), UserSession.getId(), titleId, 0, false, isLive, callback);
    }

    protected void reloadAfterPurchase(final Object option) {
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        DataCallback callback = new DataCallback() {
            @Override
            public void onComplete(ArticleListVO result) {
                if (model != null) {
                    articleList = result;
                    if (articleList != null) {
                        updateDownloadAllButton();
                    }
                    refreshOptionBar();
                    downloadSelectWithSelect();
                }
                updateIntroduceIcon();
                if (option != null) {
                    // The option is an array whose third element is the purchased article id. A
                    // positive id makes the next 2018 open that article, and an array of one
                    // element or fewer resets articleID to -1.
                    Object[] values = (Object[]) option;
                    if (values.length > 1) {
                        ((Boolean) values[1]).booleanValue();
                        int purchasedArticleId = (Integer) values[2];
                        if (purchasedArticleId > 0) {
                            articleID = purchasedArticleId;
                        }
                    } else {
                        articleID = -1;
                    }
                }
                // Every path makes two reserveDispatcher calls with id 50: one from the article
                // callback and one from the sale callback or the non-live branch. This matches the
                // count 2 passed with them.
                EventManager.getInstance().reserveDispatcher(50, 2018, 2);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                downloadSelectWithSelect();
                EventManager.getInstance().reserveDispatcher(50, 2018, 2);
            }
        };
        callback.setContentType(contentType);
        ApiRequests.getArticleList(this, UserSession.getToken(), UserSession.getId(), titleId, 0, false, isLive, callback);
        if (isLive) {
            ObjectCallback saleCallback = new ObjectCallback() {
                @Override
                public void onComplete(Object result) {
                    saleEventList = (SalePackageListVO) result;
                    EventManager.getInstance().reserveDispatcher(50, 2018, 2);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    EventManager.getInstance().reserveDispatcher(50, 2018, 2);
                }
            };
            ApiRequests.getArticleSaleEventList(this, UserSession.getToken(), UserSession.getId(), contentType, titleId, saleCallback);
        } else {
            EventManager.getInstance().reserveDispatcher(50, 2018, 2);
        }
    }

    protected void reloadListData(final int reserveId, final int eventId) {
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        String token = UserSession.getToken();
        String id = UserSession.getId();
        // The caller picks the reserve id and follow-up event, for example 32 and 2054 after event
        // 1008. Each path makes two calls with them, as in reloadAfterPurchase.
        if (isLive) {
            ObjectCallback saleCallback = new ObjectCallback() {
                @Override
                public void onComplete(Object result) {
                    saleEventList = (SalePackageListVO) result;
                    EventManager.getInstance().reserveDispatcher(reserveId, eventId, 2);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    EventManager.getInstance().reserveDispatcher(reserveId, eventId, 2);
                }
            };
            ApiRequests.getArticleSaleEventList(this, token, id, contentType, titleId, saleCallback);
        } else {
            EventManager.getInstance().reserveDispatcher(reserveId, eventId, 2);
        }
        DataCallback callback = new DataCallback() {
            @Override
            public void onComplete(ArticleListVO result) {
                if (model != null) {
                    articleList = result;
                    if (articleList != null) {
                        updateDownloadAllButton();
                    }
                    refreshOptionBar();
                    downloadSelectWithSelect();
                }
                updateIntroduceIcon();
                EventManager.getInstance().reserveDispatcher(reserveId, eventId, 2);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                downloadSelectWithSelect();
                EventManager.getInstance().reserveDispatcher(reserveId, eventId, 2);
            }
        };
        callback.setContentType(contentType);
        ApiRequests.getArticleList(this, token, id, titleId, 0, false, isLive, callback);
    }

    // Loads the title's sale events, rental tickets, articles and event banners.
    protected void loadAllData(ArrayList<Integer> showPackageID) {
        // The open banner ids are copied, so later changes to the caller's list do not reach the
        // reservation.
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        final ArrayList<Integer> openedIds;
        if (showPackageID == null) {
            openedIds = null;
        } else {
            openedIds = new ArrayList<Integer>(showPackageID);
        }
        ObjectCallback saleCallback = new ObjectCallback() {
            @Override
            public void onComplete(Object result) {
                saleEventList = (SalePackageListVO) result;
                // Only the sale callback and the first reservation carry the open ids. The
                // article, banner and rental callbacks reserve without them.
                EventManager.getInstance().reserveDispatcher(7, 2018, 5, openedIds);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                EventManager.getInstance().reserveDispatcher(7, 2018, 5, openedIds);
            }
        };
        DataCallback articleCallback = new DataCallback() {
            @Override
            public void onComplete(ArticleListVO result) {
                if (model != null) {
                    articleList = result;
                    if (articleList != null) {
                        updateDownloadAllButton();
                    }
                }
                refreshOptionBar();
                updateIntroduceIcon();
                EventManager.getInstance().reserveDispatcher(7, 2018, 5);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                EventManager.getInstance().reserveDispatcher(7, 2018, 5);
            }
        };
        articleCallback.setContentType(contentType);
        // This screen code plus title id is the key getEventPageDataForPage uses to find this
        // title's banners in the model.
        final String pageId = new String(ScreenCodes.TYPE_TITLE + ":" + titleId);
        PageIdCallback eventCallback = new PageIdCallback() {
            @Override
            public void onComplete() {
                if (model != null) {
                    eventPageData = model.getEventPageDataForPage(pageId);
                    boolean useAdultContent = model.useAdultContent();
                    // Adult banners are removed unless the adult feature is on and adult content
                    // is enabled. The loop runs backwards so removals do not skip entries.
                    if ((!AppConstants.USE_ADULT_FEATURE || !useAdultContent) && eventPageData != null) {
                        eventPageData.restoreList();
                        ArrayList<BannerVO> banners = eventPageData.getListAll();
                        for (int i = banners.size() - 1; i >= 0; i--) {
                            BannerVO banner = banners.get(i);
                            if (banner.isAdult) {
                                banners.remove(banner);
                            }
                        }
                    }
                }
                EventManager.getInstance().reserveDispatcher(7, 2018, 5);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                EventManager.getInstance().reserveDispatcher(7, 2018, 5);
            }
        };
        eventCallback.setPageId(pageId);
        PagedObjectCallback rentalCallback = new PagedObjectCallback() {
            @Override
            public void onComplete(JSONObject response) {
                if (response != null) {
                    rentalTicketInfo = new RentalVO(response.optJSONObject("data"));
                }
                EventManager.getInstance().reserveDispatcher(7, 2018, 5);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                EventManager.getInstance().reserveDispatcher(7, 2018, 5);
            }
        };
        String token = UserSession.getToken();
        String id = UserSession.getId();
        // Counting this call, each path makes five reserveDispatcher calls with id 7, matching the
        // count 5 passed. Live titles add the sale and rental callbacks, while other titles make
        // two immediate calls in their place.
        EventManager.getInstance().reserveDispatcher(7, 2018, 5, openedIds);
        if (isLive) {
            ApiRequests.getArticleSaleEventList(this, token, id, contentType, titleId, saleCallback);
            ApiRequests.getRentalTicketInfo(this, token, id, titleId, rentalCallback);
        } else {
            EventManager.getInstance().reserveDispatcher(7, 2018, 5, openedIds);
            EventManager.getInstance().reserveDispatcher(7, 2018, 5);
        }
        ApiRequests.getArticleList(this, token, id, titleId, 0, false, isLive, articleCallback);
        if (AppConstants.USE_ADULT_FEATURE) {
            ApiRequests.getAdultEventList(this, token, id, ScreenCodes.TYPE_TITLE, titleId, eventCallback);
        } else {
            ApiRequests.getEventList(this, token, id, ScreenCodes.TYPE_TITLE, titleId, eventCallback);
        }
    }

    protected void updateIntroduceIcon() {
        if (createdBannerView != null && articleList != null) {
            ArrayList<Article> articles = articleList.getArticleListAll();
            // The icon uses the first article's author thumbnail, and only when its URL ends in
            // .png, .jpg or .jpeg.
            if (articles != null && articles.size() > 0) {
                ImageView authorThumb = (ImageView) createdBannerView.findViewById(R.id.article_list_banner_introduce_icon);
                if (authorThumb != null) {
                    String url = articles.get(0).authorThumbnailUrl;
                    if (url != null && url.length() > 0 && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg"))) {
                        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                        // Without a model the quality ratio falls back to 1.0 before the resize
                        // and quality postfixes are added to the URL.
                        float adaptiveRatio = model != null ? model.getAdaptiveDownloadRatio() : 1.0F;
                        ImageLoader2.getInstance().displayImage(
                                url
                                        + UserSession.getThumbnailSmallResizeUrlPostfix(introduceIconSize, introduceIconSize)
                                        + UserSession.getImageQualityPostfix(adaptiveRatio), authorThumb);
                    } else {
                        // Without a usable thumbnail the icon is collapsed and the texts move left.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) authorThumb.getLayoutParams();
                        lp.width = 0;
                        authorThumb.setLayoutParams(lp);
                        TextView issue = (TextView) createdBannerView.findViewById(R.id.article_list_banner_introduce_title);
                        if (issue != null) {
                            RelativeLayout.LayoutParams issueParams = (RelativeLayout.LayoutParams) issue.getLayoutParams();
                            issueParams.leftMargin = 0;
                            issue.setLayoutParams(issueParams);
                        }
                        TextView author = (TextView) createdBannerView.findViewById(R.id.article_list_banner_introduce_author);
                        if (author != null) {
                            RelativeLayout.LayoutParams authorParams = (RelativeLayout.LayoutParams) author.getLayoutParams();
                            authorParams.leftMargin = 0;
                            author.setLayoutParams(authorParams);
                        }
                    }
                }
            }
        }
    }

    protected ArrayList<BannerVO> getEventPageList() {
        // Returns a new list, or null before banners have loaded.
        return eventPageData != null ? new ArrayList<BannerVO>(eventPageData.getListAll()) : null;
    }

    protected void toggleSelectMode() {
        // Does nothing while package select is open.
        if (!usePackageSelect) {
            useSelect = !useSelect;
            if (useSelect) {
                // The buy window is logged only when the bar was actually hidden before.
                if (select.getVisibility() != View.VISIBLE) {
                    ActionLogger.showed(this, "chapterlist" + String.valueOf(titleId), "buyWindow", "open");
                }
                select.setVisibility(View.VISIBLE);
                selectButtonBar.setVisibility(View.VISIBLE);
                showSelectBar();
                pager.setFlickEnable(false);
                // When single select was open, the fragment is asked to turn it into multi-select
                // and the method returns early, skipping applySelectModeToFragment. The selection
                // and buttons are updated only when that conversion succeeded.
                if (useSingleSelect) {
                    useSingleSelect = false;
                    Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                    if (fragment != null && fragment instanceof TitleListFragment
                            && ((TitleListFragment) fragment).changeSingleSelectToMultiSelectMode()) {
                        submitSelectedItems();
                        updateSelectButtons();
                    }
                    return;
                }
            } else {
                select.setVisibility(View.GONE);
                selectButtonBar.setVisibility(View.GONE);
                pager.setFlickEnable(true);
                // Closing also ends single select in the fragment, so no single-selected row stays
                // marked.
                if (useSingleSelect) {
                    useSingleSelect = false;
                    Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                    if (fragment != null && fragment instanceof TitleListFragment) {
                        ((TitleListFragment) fragment).clearSingleSelectMode();
                    }
                }
            }
            applySelectModeToFragment();
            updateSelectButtons();
        }
    }

    protected void toggleSingleSelectMode(boolean forceOn) {
        if (singleSelectItem != null && !usePackageSelect) {
            // forceOn keeps the mode on instead of flipping it, which lets another article replace
            // the current one while the bar stays open.
            if (forceOn) {
                useSingleSelect = true;
            } else {
                useSingleSelect = !useSingleSelect;
            }
            if (useSingleSelect) {
                showSelectBar();
                pager.setFlickEnable(false);
                ActionLogger.showed(this, "chapterlist" + String.valueOf(titleId), "buyWindow", "open");
                select.setVisibility(View.VISIBLE);
                selectButtonBar.setVisibility(View.VISIBLE);
                ArrayList<JsonModel> list = new ArrayList<JsonModel>();
                list.add(singleSelectItem);
                updateSelectItems(list);
                Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                if (fragment != null && fragment instanceof TitleListFragment) {
                    ((TitleListFragment) fragment).setSingleSelectArticle(singleSelectItem);
                }
            } else {
                pager.setFlickEnable(true);
                select.setVisibility(View.GONE);
                selectButtonBar.setVisibility(View.GONE);
                // Clearing the item means the next handleArticleClick has to set it again before
                // single select can reopen.
                singleSelectItem = null;
                Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                if (fragment != null && fragment instanceof TitleListFragment) {
                    ((TitleListFragment) fragment).clearSingleSelectArticle();
                }
            }
        }
    }

    protected void togglePackageSelectMode() {
        // Only opens or closes while no multi or single selection is active. The one selected
        // package is sent to updateSelectItems when it opens.
        if (singleSelectPackage != null && !useSelect && !useSingleSelect) {
            usePackageSelect = !usePackageSelect;
            if (usePackageSelect) {
                showSelectBar();
                pager.setFlickEnable(false);
                select.setVisibility(View.VISIBLE);
                selectButtonBar.setVisibility(View.VISIBLE);
                ArrayList<JsonModel> list = new ArrayList<JsonModel>();
                list.add(singleSelectPackage);
                updateSelectItems(list);
            } else {
                pager.setFlickEnable(true);
                select.setVisibility(View.GONE);
                selectButtonBar.setVisibility(View.GONE);
            }
        }
    }

    protected void applySelectModeToFragment() {
        Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
        if (fragment != null && fragment instanceof TitleListFragment) {
            ((TitleListFragment) fragment).setSelectMode(useSelect);
        }
    }

    protected void syncOtherListScroll(View view) {
        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            if (frag != null) {
                View fragView = frag.getView();
                if (fragView != null) {
                    TrackingListView listView = (TrackingListView) fragView.findViewById(R.id.content_list);
                    if (listView != null && !listView.equals(view)) {
                        // Every other page's list is handled the same way. When the shared offset
                        // is under the header's bottom height and the list is scrolled further
                        // than that height, it jumps to just after its header and is marked as
                        // moved to top before being aligned.
                        if (isHeaderCollapsed() && listView.getScrollPositionY() > foldingHeader.getBottomHeight()) {
                            listView.setSelectionAfterHeaderView();
                            listView.setMovedToTop(true);
                        }
                        scrollListToOffset(listView);
                    }
                }
            }
        }
    }

    protected void scrollListToOffset(TrackingListView list) {
        // With bottomHeight 300 and middleHeight 200 the limit is 500. A stored offset of 650 with
        // the list at 420 scrolls by 80, a list already past 500 stays put, and a stored offset of
        // 300 with the list at 420 scrolls by -120.
        int offset = 0;
        if (scrollOffsetY > bottomHeight + middleHeight) {
            if (list.getScrollPositionY() < bottomHeight + middleHeight) {
                offset = bottomHeight + middleHeight - list.getScrollPositionY();
            }
        } else {
            offset = scrollOffsetY - list.getScrollPositionY();
        }
        if (offset != 0) {
            // scrollListBy exists from API 19. Older systems move the list through
            // trackMotionScroll with the negated offset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                list.scrollListBy(offset);
            } else {
                UserSession.trackMotionScroll(list, -offset, -offset);
            }
        }
    }

    protected void syncVerticalScrollViews() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment frag : fragments) {
                if (frag != null && frag instanceof ContentInfoFragment) {
                    View infoView = ((ContentInfoFragment) frag).getScrollView();
                    if (infoView != null && infoView instanceof VerticalScrollView) {
                        VerticalScrollView scrollView = (VerticalScrollView) infoView;
                        // Info scroll views scrolled past the header's bottom height go back to 0
                        // when the shared offset is under that height, then get the same
                        // alignment.
                        if (isHeaderCollapsed() && scrollView.getVerticalScrollPosition() > foldingHeader.getBottomHeight()) {
                            scrollView.setScrollY(0);
                        }
                        scrollVerticalViewToOffset(scrollView);
                    }
                }
            }
        }
    }

    protected void scrollVerticalViewToOffset(VerticalScrollView scrollView) {
        // Same rule as scrollListToOffset, applied to scrollY. With a limit of 500, a stored
        // offset of 650 and scrollY 100 scroll by 400, while a stored offset of 200 and scrollY
        // 350 scroll by -150.
        int scrollY = scrollView.getScrollY();
        int limit = bottomHeight + middleHeight;
        int offsetY;
        if (scrollOffsetY > limit) {
            if (scrollY < limit) {
                offsetY = limit - scrollY;
            } else {
                offsetY = 0;
            }
        } else {
            offsetY = scrollOffsetY - scrollY;
        }
        if (offsetY != 0) {
            scrollView.scrollBy(0, offsetY);
        }
    }

    protected boolean isHeaderCollapsed() {
        // True when the shared offset is under the header's bottom height.
        return scrollOffsetY < foldingHeader.getBottomHeight();
    }

    protected void updateSelectButtons() {
        // Multi-select shows select-all and hides the enable button, then refreshes the bar. Every
        // other state shows the enable button instead.
        if (useSelect) {
            optionItemSelectAll.setVisibility(View.VISIBLE);
            optionItemEnableSelect.setVisibility(View.GONE);
            refreshSelectBar();
        } else {
            optionItemSelectAll.setVisibility(View.GONE);
            optionItemEnableSelect.setVisibility(View.VISIBLE);
        }
    }

    protected boolean refreshOptionBar() {
        // The option bar shows only on the list tab and only when there is more than one article.
        if (optionLayout != null && tabId.get(currentTab).intValue() == R.id.button_article_list_tab_bar_list
                && articleList != null && articleList.getArticleListAll() != null
                && articleList.getArticleListAll().size() > 1) {
            optionLayout.setVisibility(View.VISIBLE);
        } else {
            optionLayout.setVisibility(View.GONE);
        }
        listContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        updateHeaderViews(false);
        // Always returns true, which lets setPrimaryItem clear its pageUpdate flag after one
        // refresh.
        return true;
    }

    protected int getSortTypeForPage(int pageIndex) {
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment frag : frags) {
                if (frag != null && frag instanceof TitleListFragment
                        && pageIndex == ((TitleListFragment) frag).getPageIndex()) {
                    return ((TitleListFragment) frag).getSortType();
                }
            }
            // 6 is returned whenever no list fragment for the page exists yet.
            return 6;
        }
        return 6;
    }

    protected void setSortTypeForPage(int pageIndex, int sortType) {
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment frag : frags) {
                if (frag != null && frag instanceof TitleListFragment
                        && pageIndex == ((TitleListFragment) frag).getPageIndex()) {
                    ((TitleListFragment) frag).setSortType(sortType);
                    return;
                }
            }
        }
    }

    protected void startPurchaseFlow(ArrayList<JsonModel> purchaseList, boolean isRent) {
        // Below API 16, video titles of content type 3 or 4 only get a toast. A failed coin
        // purchase clears downloadAllWithSelect so the pending download does not run.
        boolean unAuthorize = Build.VERSION.SDK_INT < 16 && titleVO != null && (titleVO.contentType == 3 || titleVO.contentType == 4);
        if (unAuthorize) {
            Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
        } else if (!purchaseArticlesWithCoin(purchaseList, isRent, 14, 1014)) {
            downloadAllWithSelect = false;
        }
        // useSelect is forced true so toggleSelectMode takes its closing branch, which hides the
        // bar and also ends single select. This does not apply while package select is open,
        // because the toggle then does nothing.
        useSelect = true;
        toggleSelectMode();
    }

    protected void startSalePackageFlow(ArrayList<JsonModel> selectItem, boolean isRent) {
        // Sale packages report through event 1015, whose handler clears the request time and
        // reloads with reserve id 32.
        startOrderRequest(selectItem, isRent, 1015);
    }

    protected void startOrderRequest(ArrayList<JsonModel> selectItem, boolean isRent, int eventType) {
        boolean unAuthorize = Build.VERSION.SDK_INT < 16 && titleVO != null && (titleVO.contentType == 3 || titleVO.contentType == 4);
        if (unAuthorize) {
            Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
        } else {
            purchasePackages(selectItem, isRent, 15, eventType);
        }
        // A package selection closes its own mode. Any other selection is closed with the same
        // forced toggle as startPurchaseFlow.
        if (usePackageSelect) {
            togglePackageSelectMode();
        } else {
            useSelect = true;
            toggleSelectMode();
        }
    }

    protected void startPurchaseRequest(ArrayList<JsonModel> selectItem) {
        boolean unAuthorize = Build.VERSION.SDK_INT < 16 && titleVO != null && (titleVO.contentType == 3 || titleVO.contentType == 4);
        if (unAuthorize) {
            Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
        } else if (!rentArticlesWithTicket(selectItem, 1014)) {
            downloadAllWithSelect = false;
        }
        useSelect = true;
        toggleSelectMode();
    }

    // Scrolls to the last read chapter, or the first one, and opens it.
    protected void scrollToFirstOrRecent() {
        ArrayList<Article> articles = null;
        Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
        if (fragment != null && fragment instanceof TitleListFragment) {
            TitleListFragment list = (TitleListFragment) fragment;
            Object target;
            // The last read chapter is the target for a logged-in reader outside title-info mode.
            if (AppConstants.IS_LOGGED_IN && !useTitleInfo && titleVO != null && titleVO.lastReadChapterId > 0) {
                target = list.smoothScrollListToIdPosition(titleVO.lastReadChapterId);
                // When the folded list of page 0 does not show it, the full list is searched for
                // it among the non-folding articles. A chapter that needs purchase unfolds the
                // list and leaves the scroll to the 2134 event; any other is handled on the next
                // handler turn.
                if (target == null && currentTab == 0 && useFold) {
                    if (articleList != null) {
                        articles = articleList.getArticleListAll();
                    }
                    if (articles != null) {
                        for (Article article : articles) {
                            if (!article.isFoldingItem && article.articleId == titleVO.lastReadChapterId) {
                                if (article.needPurchase()) {
                                    pendingScrollAfterFold = true;
                                    toggleFold();
                                    return;
                                }
                                handler.postDelayed(new ArticleSelectRunnable(article), 0L);
                                return;
                            }
                        }
                    }
                }
            } else if (articleList != null) {
                // Otherwise the smallest article id counts as the first chapter, so ids 12, 5 and
                // 30 pick 5. An empty list passes Integer.MAX_VALUE.
                int articleId = Integer.MAX_VALUE;
                for (Article article : articleList.getArticleListAll()) {
                    articleId = Math.min(articleId, article.articleId);
                }
                target = list.smoothScrollListToIdPosition(articleId);
            } else {
                target = null;
            }
            if (target != null && target instanceof Article) {
                Article trueArticle = (Article) target;
                boolean hasFixed = titleVO != null && titleVO.canUseByFixedCharge(getUsableFixedCharges()) != null;
                boolean needPurchase = trueArticle.needPurchase();
                // The chapter opens when it needs neither purchase nor login, or whenever the
                // reader is logged in. Otherwise only a login request follows.
                if (!needPurchase && !trueArticle.needLogin || AppConstants.IS_LOGGED_IN) {
                    // A paid chapter with no fixed charge, on a title whose last read chapter is
                    // not free, is checked with the server's purchase count first.
                    if (titleVO != null && !titleVO.isLastReadChapterFree && needPurchase && !hasFixed) {
                        // Asks before opening a chapter that was already purchased once.
                        PagedObjectCallback callback = new PagedObjectCallback() {
                            @Override
                            public void onComplete(JSONObject obj) {
                                if (obj != null) {
                                    // A count above 0 asks for confirmation and opens only on the
                                    // positive button. A count of 0 opens after the same 200 ms
                                    // delay.
                                    if (obj.optInt("data") > 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Resources resources = getResources();
                                                PopupHelper.showPopup(AbstractArticleListActivity.this, 8192, null,
                                                        resources.getString(R.string.article_list_watch_purchased_chapter_again),
                                                        resources.getString(R.string.cancel),
                                                        resources.getString(R.string.purchase),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                                    handler.postDelayed(new ArticleSelectRunnable((Article) getObject()), 200L);
                                                                }
                                                            }
                                                        });
                                            }
                                        });
                                    } else {
                                        handler.postDelayed(new ArticleSelectRunnable((Article) getObject()), 200L);
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                String message = UserSession.getErrorMessageByCode(AbstractArticleListActivity.this, errorCode);
                                if (message != null && message.length() > 0) {
                                    PopupHelper.showPopupConfirm(AbstractArticleListActivity.this, message, null);
                                }
                            }
                        };
                        // The article travels with the callback, and getObject gives it back when
                        // the count arrives.
                        callback.setObject(trueArticle);
                        ApiRequests.getArticlePurchaseCount(this, UserSession.getToken(), UserSession.getId(),
                                trueArticle.titleId, trueArticle.articleId, callback);
                    } else {
                        handler.postDelayed(new ArticleSelectRunnable(trueArticle), 200L);
                    }
                } else {
                    requestLogin();
                }
            }
        }
    }

    protected void submitSelectedItems() {
        // Multi-select sends the fragment's selection plus the folded preview ids resolved through
        // articleList. The selection may be null when nothing is chosen. Single and package modes
        // send a one-element list.
        if (useSelect) {
            Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
            if (fragment != null && fragment instanceof TitleListFragment) {
                TitleListFragment contentListView = (TitleListFragment) fragment;
                ArrayList<JsonModel> selectData = contentListView.getSelectDataList();
                ArrayList<Integer> selectPreview = contentListView.getFoldedPreviewItemSelectIds();
                if (selectPreview.size() > 0 && articleList != null) {
                    if (selectData == null) {
                        selectData = new ArrayList<JsonModel>();
                    }
                    for (Integer id : selectPreview) {
                        Article article = articleList.getArticleById(id);
                        if (article != null) {
                            selectData.add(article);
                        }
                    }
                }
                updateSelectItems(selectData);
            }
        } else if (useSingleSelect) {
            ArrayList<JsonModel> list = new ArrayList<JsonModel>();
            list.add(singleSelectItem);
            updateSelectItems(list);
        } else if (usePackageSelect) {
            ArrayList<JsonModel> list = new ArrayList<JsonModel>();
            list.add(singleSelectPackage);
            updateSelectItems(list);
        }
    }

    protected boolean handleArticleClick(Article article) {
        boolean opened = false;
        // Ignored while package select is open, and the return value is true only when the viewer
        // was opened.
        if (!usePackageSelect) {
            if (article.isFoldingItem) {
                toggleFold();
            } else {
                boolean hasFixed = titleVO != null && titleVO.canUseByFixedCharge(getUsableFixedCharges()) != null;
                // A paid chapter without a fixed charge, or any preview-available chapter, opens
                // single select for a logged-in reader and the login popup for a guest. Other
                // chapters open directly unless single select is already showing.
                if (article.needPurchase() && !hasFixed || article.isPreviewAvailable()) {
                    if (AppConstants.IS_LOGGED_IN) {
                        singleSelectItem = article;
                        toggleSingleSelectMode(true);
                    } else {
                        showLoginPopup();
                    }
                } else if (!useSingleSelect) {
                    openArticle(article);
                    opened = true;
                }
            }
        }
        return opened;
    }

    protected void handlePackageClick(TitlePackageVO title) {
        boolean hasFixed = titleVO != null && titleVO.canUseByFixedCharge(getUsableFixedCharges()) != null;
        // A paid package without a fixed charge opens single select, the same way a paid chapter
        // does.
        if (title.needPurchase() && !hasFixed) {
            if (AppConstants.IS_LOGGED_IN) {
                singleSelectItem = title;
                toggleSingleSelectMode(true);
            } else {
                showLoginPopup();
            }
        } else if (!useSingleSelect) {
            ArrayList<Integer> packageIdList = title.getPackageArticleIdList();
            if (packageIdList != null && packageIdList.size() > 0) {
                // Otherwise the list tab is shown and moveToArticleId holds the package's first
                // article for onPageSelected. When the list tab is already current, no page change
                // happens and the jump waits for the next selection of that tab.
                moveToArticleId = packageIdList.get(0).intValue();
            }
            onItemClick(R.id.button_article_list_tab_bar_list, null);
        }
    }

    protected boolean closeOverlays() {
        boolean closed = false;
        if (useSelect || useSingleSelect || usePackageSelect) {
            // Modes close in the order package, single, multi. Closing multi-select also runs a
            // pending download-all.
            if (usePackageSelect) {
                togglePackageSelectMode();
            }
            if (useSingleSelect) {
                toggleSingleSelectMode(false);
            }
            if (useSelect) {
                toggleSelectMode();
                downloadSelectWithSelect();
            }
            closed = true;
        }
        return closed;
    }

    protected void refreshTitleAndList() {
        // The title and article requests run side by side. Each ends with reserve id 40 and
        // follow-up event 2091, two calls in all, matching the count 2.
        ApiRequests.getSingleTitle(this, UserSession.getToken(), UserSession.getId(), titleId, isLive, new PagedObjectCallback() {
            @Override
            public void onComplete(JSONObject response) {
                titleVO = new TitleVO(response.optJSONObject("data"));
                if (titleVO != null) {
                    if (isLive) {
                        fixedChargeList = titleVO.getFixedChargeList();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (titleInfo != null) {
                                titleInfo.findViewById(R.id.article_list_info_favorite_button).setSelected(titleVO.isFavorite);
                            }
                            // The watch-first label is recomputed because it depends on both the
                            // new title and the article list.
                            updateWatchFirstButton();
                            EventManager.getInstance().dispatcher(2142, titleVO.titleId);
                        }
                    });
                }
                EventManager.getInstance().reserveDispatcher(40, 2091, 2);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                EventManager.getInstance().reserveDispatcher(40, 2091, 2);
            }
        });
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        DataCallback callback = new DataCallback() {
            @Override
            public void onComplete(ArticleListVO result) {
                if (model != null) {
                    articleList = result;
                    if (articleList != null) {
                        updateDownloadAllButton();
                    }
                }
                refreshOptionBar();
                EventManager.getInstance().reserveDispatcher(40, 2091, 2);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                EventManager.getInstance().reserveDispatcher(40, 2091, 2);
            }
        };
        callback.setContentType(contentType);
        ApiRequests.getArticleList(this, UserSession.getToken(), UserSession.getId(), titleId, 0, false, isLive, callback);
    }

    protected void refreshTitleAndCounts() {
        ApiRequests.getSingleTitle(this, UserSession.getToken(), UserSession.getId(), titleId, isLive, new PagedObjectCallback() {
            @Override
            public void onComplete(JSONObject response) {
                titleVO = new TitleVO(response.optJSONObject("data"));
                if (titleVO != null) {
                    if (isLive) {
                        fixedChargeList = titleVO.getFixedChargeList();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (titleInfo != null) {
                                titleInfo.findViewById(R.id.article_list_info_favorite_button).setSelected(titleVO.isFavorite);
                            }
                            EventManager.getInstance().dispatcher(2142, titleVO.titleId);
                        }
                    });
                }
                // After the title arrives, everything else is reloaded with the currently open
                // banners. Errors are ignored, so nothing reloads then.
                loadAllData(getPackageVisibleForceCheck());
                updateWatchFirstButton();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    protected void refreshTitleOnly() {
        ApiRequests.getSingleTitle(this, UserSession.getToken(), UserSession.getId(), titleId, isLive, new PagedObjectCallback() {
            @Override
            public void onComplete(JSONObject response) {
                titleVO = new TitleVO(response.optJSONObject("data"));
                if (titleVO != null) {
                    if (isLive) {
                        fixedChargeList = titleVO.getFixedChargeList();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (titleInfo != null) {
                                titleInfo.findViewById(R.id.article_list_info_favorite_button).setSelected(titleVO.isFavorite);
                            }
                            EventManager.getInstance().dispatcher(2142, titleVO.titleId);
                        }
                    });
                }
                // 2105 makes onEvent rebuild the packages and send any open selection again. A
                // failed request sends nothing.
                EventManager.getInstance().dispatcher(2105);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    protected void loadRentalTicket() {
        // Only live titles have rental tickets. 2109 is dispatched on success and on error, so the
        // packages rebuild either way.
        if (isLive) {
            PagedObjectCallback callback = new PagedObjectCallback() {
                @Override
                public void onComplete(JSONObject response) {
                    if (response != null) {
                        rentalTicketInfo = new RentalVO(response.optJSONObject("data"));
                    }
                    EventManager.getInstance().dispatcher(2109);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    EventManager.getInstance().dispatcher(2109);
                }
            };
            ApiRequests.getRentalTicketInfo(this, UserSession.getToken(), UserSession.getId(), titleId, callback);
        }
    }

    protected void downloadSelectWithSelect() {
        // The flag is one-shot: it is cleared even when no article list exists, and the download
        // is then dropped.
        if (downloadAllWithSelect) {
            downloadAllWithSelect = false;
            if (articleList != null) {
                DownloadManager.getInstance().downloadContents(titleVO, articleList.getDownloadableArticleList());
            }
        }
    }

    protected void downloadSelectWithSort() {
        if (downloadAllWithSort) {
            downloadAllWithSort = false;
            if (articleList != null) {
                // Queues the whole list sorted by sOldUpdateArticleComparator, the same list the
                // package tab's download-all builds.
                ArrayList<Article> articleAll = new ArrayList<Article>(articleList.getArticleListAll());
                Collections.sort(articleAll, UserSession.sOldUpdateArticleComparator);
                DownloadManager.getInstance().downloadContents(titleVO, articleAll);
            }
        }
    }

    protected void openArticle(Article article) {
        openArticleViewer(false, article);
    }

    protected void openArticleViewer(boolean preview, Article article) {
        if (titleVO != null) {
            // A login popup follows when the article needs login, or when the title is adult, the
            // adult feature is off and the reader is a guest.
            if (article.needLogin && !AppConstants.IS_LOGGED_IN
                    || !AppConstants.USE_ADULT_FEATURE && titleVO.isAdult && !AppConstants.IS_LOGGED_IN) {
                showLoginPopup();
            } else {
                ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                boolean useAdultContent;
                if (model != null) {
                    // The model gets the event banners before the adult check, and the article
                    // list just before the viewer starts.
                    model.setCurrentEventPageList(eventPageData);
                    useAdultContent = model.useAdultContent();
                } else {
                    useAdultContent = false;
                }
                // With the adult feature on, adult titles open only when adult content is enabled.
                // Otherwise nothing happens.
                if (!AppConstants.USE_ADULT_FEATURE || !titleVO.isAdult || useAdultContent) {
                    if (Build.VERSION.SDK_INT < 16 && (titleVO.contentType == 3 || titleVO.contentType == 4)) {
                        Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
                    } else {
                        if (model != null) {
                            model.setCurrentArticleList(articleList);
                        }
                        // Marked read on the local object, so the list shows it as read without a
                        // reload.
                        article.isRead = true;
                        Intent intent = new Intent(this, ContentViewerActivity.class);
                        Bundle params = new Bundle();
                        params.putInt("title_id", article.titleId);
                        params.putInt("article_id", article.articleId);
                        params.putInt("article_scroll_type", article.scrollType);
                        params.putInt("title_content_type", contentType);
                        params.putInt("title_media_type", article.mediaType);
                        // The video preview flag is sent only when opening as a preview.
                        if (preview) {
                            params.putBoolean("video_preview", article.isVideoPreview);
                        }
                        params.putBoolean("extra_adult", titleVO.isAdult);
                        params.putBoolean("is_favorite", titleVO.isFavorite);
                        params.putBoolean("title_is_live", isLive);
                        intent.putExtras(params);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    // Shows how many articles of the title are already downloaded.
    protected void updateDownloadAllButton() {
        ArrayList<Article> allArticles;
        int downloadCount;
        int totalCount;
        if (articleList != null && (allArticles = articleList.getArticleListAll()) != null) {
            DownloadManager manager = DownloadManager.getInstance();
            downloadCount = 0;
            totalCount = 0;
            for (Article article : allArticles) {
                totalCount++;
                // An article counts as downloaded when the download manager finds content for this
                // title and article id.
                downloadCount = manager.findContent(titleId, article.articleId) != null ? downloadCount + 1 : downloadCount;
            }
        } else {
            downloadCount = 0;
            totalCount = 0;
        }
        // The button is selected only when every article is downloaded. A partial download shows
        // its share, so 3 of 12 gives 3/12 × 100 = 25. No downloads and an empty list both show
        // the default state at 100.
        if (totalCount > 0) {
            if (downloadCount == 0) {
                downloadAll.setSelected(false);
                downloadAllProgress.setBackgroundResource(R.drawable.bt_dl_nor);
                downloadAllProgress.setImageResource(R.drawable.download_all);
                downloadAllProgress.setProgress(100);
            } else if (totalCount == downloadCount) {
                downloadAll.setSelected(true);
                downloadAllProgress.setBackgroundResource(R.drawable.bt_dl_nor);
                downloadAllProgress.setImageResource(R.drawable.download_all);
                downloadAllProgress.setProgress(100);
            } else {
                downloadAll.setSelected(false);
                downloadAllProgress.setBackgroundResource(R.drawable.bt_dl_nor);
                downloadAllProgress.setImageResource(R.drawable.bt_dl_sel);
                downloadAllProgress.setProgress((int) ((float) downloadCount / totalCount * 100.0F));
            }
        } else {
            downloadAll.setSelected(false);
            downloadAllProgress.setBackgroundResource(R.drawable.bt_dl_nor);
            downloadAllProgress.setImageResource(R.drawable.download_all);
            downloadAllProgress.setProgress(100);
        }
    }

    protected ArrayList<FixedChargePriceVO> getUsableFixedCharges() {
        ArrayList<FixedChargePriceVO> usable;
        // Null until a fixed-charge list has loaded, and an empty list when none is in use.
        // canUseByFixedCharge receives either.
        if (fixedChargeList == null) {
            usable = null;
        } else {
            usable = new ArrayList<FixedChargePriceVO>();
            for (FixedChargePriceVO price : fixedChargeList) {
                if (price.onUse()) {
                    usable.add(price);
                }
            }
        }
        return usable;
    }

    protected void receiveGift(boolean showDialog) {
        // Only live titles can receive gifts, and a guest gets the login request instead.
        if (isLive) {
            if (!AppConstants.IS_LOGGED_IN) {
                requestLogin();
            } else {
                PagedObjectCallback callback = new PagedObjectCallback() {
                    @Override
                    public void onComplete(JSONObject response) {
                        // The ticket total before the claim, with negative gift counts read as 0.
                        // Gift 2, gift wait 1 and wait-to-free 0 give 3; after the claim, gift 4
                        // gives 5, so the dialog reports 5 − 3 = 2.
                        int preRental = rentalTicketInfo == null ? 0
                                : Math.max(0, rentalTicketInfo.giftCount)
                                + Math.max(0, rentalTicketInfo.giftWaitToFreeCount)
                                + rentalTicketInfo.waitToFreeCount;
                        if (response != null) {
                            rentalTicketInfo = new RentalVO(response.optJSONObject("data"));
                        }
                        EventManager.getInstance().dispatcher(2109);
                        // The dialog appears only when showDialog was true and the activity is
                        // still visible.
                        if ((Boolean) getObject()) {
                            final int rental = Math.max(0, rentalTicketInfo.giftCount)
                                    + Math.max(0, rentalTicketInfo.giftWaitToFreeCount)
                                    + rentalTicketInfo.waitToFreeCount - preRental;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isPaused() && !isDestroyed() && !isFinishing()) {
                                        FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
                                        RentalTicketReceiveDialog newFragment = new RentalTicketReceiveDialog();
                                        Bundle args = new Bundle();
                                        args.putString("ticket_title_name", titleVO.title);
                                        args.putInt("ticket_receive_count", rental);
                                        newFragment.setArguments(args);
                                        newFragment.show(ftransaction, RentalTicketReceiveDialog.FRAGMENT_TAG);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        String message = UserSession.getErrorMessageByCode(AbstractArticleListActivity.this, errorCode);
                        if (message != null && message.length() > 0) {
                            PopupHelper.showPopupConfirm(AbstractArticleListActivity.this, message, null);
                        }
                    }
                };
                callback.setObject(showDialog);
                ApiRequests.receiveGiftOnTitle(this, UserSession.getToken(), UserSession.getId(), titleId, callback);
            }
        }
    }

    protected void clearPurchaseRequestTime() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            int requestType = -1;
            // Each content type maps to its own purchase request type. Types without a mapping
            // clear nothing and dispatch nothing.
            switch (contentType) {
                case 0:
                    requestType = 1014;
                    break;
                case 1:
                    requestType = 1015;
                    break;
                case 2:
                    requestType = 1016;
                    break;
                case 3:
                    requestType = 1030;
                    break;
                case 4:
                    requestType = 1037;
                    break;
                case 5:
                    requestType = 1017;
                    break;
                case 7:
                    requestType = 1049;
                    break;
                default:
                    break;
            }
            if (requestType > 0) {
                model.clearRequestTime(requestType);
                EventManager.getInstance().dispatcher(1007);
            }
        }
    }

    protected void shareTitle() {
        // Sharing needs a visible activity, a loaded title and a non-adult title of a content type
        // other than 5.
        if (!isPaused() && !isFinishing() && !isDestroyed() && titleVO != null && !isAdult && contentType != 5) {
            openShareDialog();
        }
    }

    protected void toggleFold() {
        // The new fold state goes to the current list fragment, and 2018 rebuilds the data it
        // shows.
        useFold = !useFold;
        Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
        if (fragment != null && fragment instanceof TitleListFragment) {
            ((TitleListFragment) fragment).setFold(useFold);
        }
        EventManager.getInstance().dispatcher(2018);
    }

    // Ids of the package banners whose info area is currently open.
    protected ArrayList<Integer> getPackageVisibleForceCheck() {
        ArrayList<Integer> showPackageID;
        if (pptList != null) {
            // Returns null rather than an empty list when pptList is missing or no banner is open,
            // and loadAllData keeps that null.
            showPackageID = null;
            for (int i = 0; i < pptList.getChildCount(); i++) {
                View bannerSubItem = pptList.getChildAt(i);
                Object tag = bannerSubItem != null ? bannerSubItem.getTag() : null;
                if (tag != null && tag instanceof SalePackageListVO.SalePackage
                        && bannerSubItem.findViewById(R.id.article_list_banner_package_info_container)
                        .getVisibility() != View.GONE) {
                    if (showPackageID == null) {
                        showPackageID = new ArrayList<Integer>();
                    }
                    showPackageID.add(new Integer(((SalePackageListVO.SalePackage) tag).packageId));
                }
            }
        } else {
            showPackageID = null;
        }
        return showPackageID;
    }

    protected void registerEvents() {
        // The ids here must match unregisterEvents one for one. isAdult decides both times whether
        // the adult pair is added or removed.
        EventManager em = EventManager.getInstance();
        if (em != null) {
            em.addEventListener(2018, this);
            em.addEventListener(1006, this);
            em.addEventListener(1008, this);
            em.addEventListener(10, this);
            em.addEventListener(11, this);
            em.addEventListener(1014, this);
            em.addEventListener(1015, this);
            em.addEventListener(1017, this);
            em.addEventListener(1018, this);
            em.addEventListener(1019, this);
            em.addEventListener(1020, this);
            em.addEventListener(1024, this);
            em.addEventListener(2087, this);
            em.addEventListener(2054, this);
            em.addEventListener(2104, this);
            em.addEventListener(2105, this);
            em.addEventListener(2109, this);
            em.addEventListener(2133, this);
            em.addEventListener(2134, this);
            em.addEventListener(54, this);
            if (isAdult) {
                em.addEventListener(1009, this);
                em.addEventListener(2056, this);
            }
        }
    }

    protected void unregisterEvents() {
        EventManager em = EventManager.getInstance();
        if (em != null) {
            em.removeEventListener(2018, this);
            em.removeEventListener(1006, this);
            em.removeEventListener(1008, this);
            em.removeEventListener(10, this);
            em.removeEventListener(11, this);
            em.removeEventListener(1014, this);
            em.removeEventListener(1015, this);
            em.removeEventListener(1017, this);
            em.removeEventListener(1018, this);
            em.removeEventListener(1019, this);
            em.removeEventListener(1020, this);
            em.removeEventListener(1024, this);
            em.removeEventListener(2087, this);
            em.removeEventListener(2054, this);
            em.removeEventListener(2104, this);
            em.removeEventListener(2105, this);
            em.removeEventListener(2109, this);
            em.removeEventListener(2133, this);
            em.removeEventListener(2134, this);
            em.removeEventListener(54, this);
            if (isAdult) {
                em.removeEventListener(1009, this);
                em.removeEventListener(2056, this);
            }
        }
    }

    protected abstract View createInfoView();

    protected abstract View createBannerView(ViewGroup parent);

    /**
     * Receives the ids of the banners that were open before the rebuild, or null when none was
     * open.
     */
    protected abstract void updateArticlesAndPackages(ArrayList<Integer> showPackageID);

    protected abstract void updateBannerViews(boolean first, boolean second);

    protected abstract void initTabBar();

    /**
     * Called with true after a title load and with false from refreshOptionBar.
     */
    protected abstract void updateHeaderViews(boolean titleLoaded);

    protected abstract void openShareDialog();

    /**
     * Receives the current selection, which can be null in multi-select when nothing is chosen.
     */
    protected abstract void updateSelectItems(ArrayList<JsonModel> selectItems);

    protected abstract void initViews();

    protected abstract void updatePackageBanner();

    protected abstract void toggleFavorite();

    protected abstract void showSelectBar();

    protected abstract void refreshSelectBar();

    /**
     * Builds the pages and remembers the current primary fragment and its real position, which the
     * activity's handlers read through getCurrentPrimaryItem.
     */
    protected class ArticlePagerAdapter extends FragmentPagerAdapter {
        protected boolean pageUpdate = false;
        protected int pagePosition = 0;
        protected Fragment primaryItem = null;

        public ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The fragment is removed outright, not just detached, so the page is built fresh by
            // getItem when it comes back. commitAllowingStateLoss lets this run after state has
            // been saved.
            if (object != null) {
                FragmentManager manager = ((Fragment) object).getFragmentManager();
                if (manager != null) {
                    FragmentTransaction ftransaction = manager.beginTransaction();
                    if (ftransaction != null) {
                        ftransaction.remove((Fragment) object);
                        ftransaction.commitAllowingStateLoss();
                    }
                }
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // LoopViewPager.toRealPosition maps a looping position back to a tab index, and real
            // position 0 is always the chapter list.
            int realPosition = LoopViewPager.toRealPosition(position, getCount());
            Fragment fragment;
            if (realPosition == 0) {
                TitleListFragment content = new TitleListFragment();
                fragment = content;
                content.setFold(useFold);
                content.setOnListItemClickListener(AbstractArticleListActivity.this);
                content.setOnContentListListener(AbstractArticleListActivity.this);
                content.setOnOptionItemClickListener(AbstractArticleListActivity.this);
                content.setOnDataChangeListener(AbstractArticleListActivity.this);
                content.setOnVideoPreviewClickListener(AbstractArticleListActivity.this);
                args.putInt("title_id", titleId);
                args.putInt("content_list_type", getListTypeForPage(realPosition));
                args.putInt("content_list_extra_top_height", topHeight);
                args.putInt("content_list_extra_bottom_height", bottomHeight + middleHeight);
                args.putInt("content_list_page_index", realPosition);
                args.putInt("title_content_type", contentType);
                args.putBoolean("extra_adult", isAdult);
                args.putBoolean("title_is_live", isLive);
                if (sortType >= 0) {
                    args.putInt("sort_type", sortType);
                }
                // Only the first list fragment built receives the move target, because moveToId is
                // reset right after.
                if (moveToId >= 0) {
                    args.putInt("extra_move_to_id", moveToId);
                    moveToId = -1;
                }
            } else {
                ContentInfoFragment info = new ContentInfoFragment();
                fragment = info;
                info.setOnContentListListener(AbstractArticleListActivity.this);
                info.setOnDataChangeListener(AbstractArticleListActivity.this);
                args.putInt("title_id", titleId);
                args.putInt("content_list_type", getListTypeForPage(realPosition));
                args.putInt("content_list_extra_top_height", topHeight);
                // Info pages get the bottom height alone plus the option bar height, while the
                // list page gets bottom plus middle.
                args.putInt("content_list_extra_bottom_height", bottomHeight);
                args.putInt("content_list_extra_option_layout_height", optionHeight);
                args.putInt("content_list_page_index", realPosition);
                args.putInt("title_content_type", contentType);
                args.putBoolean("extra_adult", isAdult);
                args.putBoolean("title_is_live", isLive);
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // There is one page for each child of the tab bar.
            return tabBar.getTabBarChildCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter reports a data
            // change.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            Fragment fragment = (Fragment) object;
            // Runs only when the primary fragment changes. A refresh requested by onPageSelected
            // happens then, and the flag is cleared because refreshOptionBar always returns true.
            if (fragment != primaryItem) {
                pagePosition = LoopViewPager.toRealPosition(position, getCount());
                primaryItem = fragment;
                if (pageUpdate && refreshOptionBar()) {
                    pageUpdate = false;
                }
            }
        }

        public Fragment getCurrentPrimaryItem() {
            return primaryItem;
        }

        public int getCurrentPagePosition() {
            return pagePosition;
        }

        public void needUpdatePage() {
            pageUpdate = true;
        }
    }

    /**
     * Handles an article as if its row had been clicked, then selects that row in the current
     * list. Clearing article makes a second run do nothing.
     */
    protected class ArticleSelectRunnable implements Runnable {
        protected Article article;

        public ArticleSelectRunnable(Article a) {
            article = a;
        }

        @Override
        public void run() {
            if (article != null) {
                handleArticleClick(article);
                Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
                if (fragment != null && fragment instanceof TitleListFragment) {
                    ((TitleListFragment) fragment).selectListAtArticlePosition(article);
                }
                article = null;
            }
        }
    }
}
