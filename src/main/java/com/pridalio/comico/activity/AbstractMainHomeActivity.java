package com.pridalio.comico.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.activity.history_of_eventcoin_and_point.HistoryActivity;
import com.pridalio.comico.activity.history_of_eventcoin_and_point.HistoryType;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.api.ComicoUrls;
import com.pridalio.comico.data.ContentTypeOrderVO;
import com.pridalio.comico.data.EventContainerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.LinkVO;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.NoticeListVO;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.data.RecommendListVO;
import com.pridalio.comico.data.RecommendTitleContainerVO;
import com.pridalio.comico.data.TitleChangeSortVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.data.UserRecommendListVO;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.dialog.NinanoInfoDialog;
import com.pridalio.comico.dialog.NinanoPopupDialog;
import com.pridalio.comico.dialog.PopupBannerDialog;
import com.pridalio.comico.dialog.RentalTicketArriveDialog;
import com.pridalio.comico.fragment.WebPageFragment;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.manager.ImageLoaderManager2;
import com.pridalio.comico.manager.ImageManager;
import com.pridalio.comico.manager.PreferenceManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.BackgroundWorker;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.BandBannerView;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.ComicoBlockBanner;
import com.pridalio.comico.widget.ComicoBlockContent;
import com.pridalio.comico.widget.ComicoBlockListTab;
import com.pridalio.comico.widget.ComicoBlockSimple;
import com.pridalio.comico.widget.ComicoBlockUser;
import com.pridalio.comico.widget.ComicoFooterImageView;
import com.pridalio.comico.widget.FoldingScrollView;
import com.pridalio.comico.widget.LcsProvider;
import com.pridalio.comico.widget.PageSelectListener;
import com.pridalio.comico.widget.RollingTabBar;
import com.pridalio.comico.widget.RollingText;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.SlideScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main home activity
 */
public abstract class AbstractMainHomeActivity extends BaseActivity
        implements View.OnClickListener, EventManager.EventListener, ComicoActionBar.ItemClickListener,
        RollingTabBar.ItemClickListener, PageSelectListener, ScrollListener, ShareListener {

    /**
     * Intent extra key read by handleLaunchIntent: a value of 0 or more opens the bookshelf, my
     * home or a content home for that id right at launch; an absent key reads as -1 and picks
     * nothing.
     */
    public static final String MAIN_HOME_LAUNCH_ID = "main_home_launch_id";
    /**
     * Companion key whose value is handed on as bookshelf_index_id, myhome_index_id or the content
     * home's sub index, depending on which screen MAIN_HOME_LAUNCH_ID selected.
     */
    public static final String MAIN_HOME_LAUNCH_SUB_ID = "main_home_launch_sub_id";

    private final String logTag = MainHomeActivity.class.getSimpleName();
    /**
     * Width in milliseconds of the double-press exit window; backPressRunnable is posted with this
     * delay and closes the window when it runs.
     */
    private final int backPressDelay = 2000;
    /**
     * Holds the same value as the message code that uiHandler2 switches on and that onEvent sends
     * for event 25.
     */
    private final int MSG_RETRY_POPUP = 1 << 12;    // 4096

    private RollingTabBar tabBar;
    protected ComicoActionBar actionBar;
    private SlideScrollView bannerScroll;
    private FoldingScrollView mainScroller;
    private ViewGroup rentalTicketView;
    /**
     * volumeWaitBlock shows content type 1 and novelWaitBlock content type 2; both are filled from
     * the model's home wait-to-free lists and start hidden until a load finds at least one title.
     */
    private ComicoBlockContent volumeWaitBlock, novelWaitBlock;
    /**
     * Tabbed ranking block with one tab per enabled menu among content types 0 to 4, filled by
     * loadRealTimeRanking.
     */
    private ComicoBlockListTab rankingBlock;
    /**
     * Server recommend block whose title and per-type pages are built by loginWithStoredToken, in
     * the order held by serverRecommendOrder.
     */
    private ComicoBlockContent serverRecommendBlock;
    /**
     * Holds one child block per recommend group; loadRecommendBlocks clears and rebuilds its
     * children each time new recommend data arrives.
     */
    private LinearLayout recommendContainer;
    private LinearLayout footerContainer;
    private ComicoBlockContent eventBlock;
    private ComicoBlockUser userBlock;
    private View noticeBlock;
    private BandBannerView bandBanner;
    /**
     * Hidden while the main scroll moves and faded back in by bandBannerRunnable once scrolling
     * pauses away from the top.
     */
    private View moveToTopButton;
    private Space ticketSpacer;
    private View separatorView;

    /**
     * Full-page web view used by the integration check and by SchemeWebViewClient; onBackPressed
     * walks its history first while it is visible.
     */
    private WebView noticeWebView;

    /**
     * Passed to every getLcsString call to judge which items are on screen; visibleHeight is the
     * screen height minus the action bar, e.g. 1920 px and a 168 px bar give 1752.
     */
    private int screenWidth, visibleHeight;
    /**
     * True when the last main scroll offset was 0 or less; only a change of this flag starts a
     * band banner animation.
     */
    private boolean isAtTop;
    /**
     * Last main scroll offset, kept so onPageSelected and setBandBannerEvents can judge
     * impressions without a fresh scroll event.
     */
    private int scrollY;

    /**
     * Title and article ids from the launch extras, -1 when absent; both are reset once the title
     * fetch in handleLaunchIntent completes.
     */
    private int launchTitleId, launchArticleId;
    /**
     * Pending deep link target, written from the launch extras or by the deep link parsers and
     * consumed by handleDeepLinkEvent, which puts every field back to -1 (false for the adult
     * flag) after each call.
     */
    private int deepLinkTitleId, deepLinkArticleId, deepLinkEventId = -1, deepLinkContentType;
    private boolean deepLinkAdult;

    /**
     * Content type of the user's last liked title as mapped from the server tag; -1 until known,
     * and setUserRecommendData opens the user block on that tab when it is a valid index.
     */
    private int lastLikedType = -1;
    /**
     * Recommend data held back for registerGuest, which hands it to loadRecommendBlocks once the
     * model is initialized and then clears it.
     */
    private RecommendListVO pendingRecommendData;
    /**
     * Content type order for the server recommend block; null, after an error or a null array,
     * makes loginWithStoredToken fall back to 0 through 4.
     */
    private ContentTypeOrderVO serverRecommendOrder;

    /**
     * popupShowing is true while a popup banner dialog is up; lastPopupTime is when the last one
     * was shown and keeps banner popups at least 60000 ms apart.
     */
    private boolean popupShowing;
    private long lastPopupTime;

    /**
     * Number of dismissProgressDialog calls still needed before the progress box closes;
     * showDefaultProgress sets it to 4 and onDismiss zeroes it.
     */
    private int loadingCounter;
    /**
     * Set by addEventListeners when called while paused; initTwitterSdk replays the refresh on the
     * next resume and clears it.
     */
    protected boolean pendingBlockRefresh;

    /**
     * True when launch handling already opened a deep link target; initTwitterSdk then skips the
     * popup chain once, and initFacebookSdk moves retryRegisterGuest to the resume step.
     */
    private boolean deepLinkHandled = false;
    /**
     * Asks initTwitterSdk to call retryRegisterGuest once, set when the build happened while a
     * deep link was being handled.
     */
    private boolean pendingContentReload = false;
    /**
     * True between the menu list request in onCreate and the next onResume; while set,
     * initFacebookSdk only registers listeners and initTwitterSdk does nothing.
     */
    private boolean menuLoading = false;

    /**
     * backPressed marks the open exit window; fromDeepLink makes the next initTwitterSdk skip
     * loginGuest once; giftPopupShowing keeps a second rental ticket dialog from stacking.
     */
    private boolean backPressed, fromDeepLink, giftPopupShowing;
    /**
     * popupLocked holds the result of showNextPopup, so popup events do not open a second popup
     * while one is showing; rentalTicketClosed keeps the rental ticket row hidden after the user
     * closes it, until event 11 clears it.
     */
    private boolean popupLocked, rentalTicketClosed;
    private Interpolator bannerInterpolator = new AccelerateInterpolator();
    /**
     * Becomes true once the integration service answer has been acted on, so loginGuest asks again
     * only while it is still false.
     */
    private boolean intergrationChecked;

    /**
     * Blocks asked for their visible items on every main scroll; the six fixed blocks are added
     * once in applyUserLocale, and recommend group blocks are added and removed as
     * loadRecommendBlocks rebuilds them.
     */
    private ArrayList<LcsProvider> lcsBlocks = new ArrayList<LcsProvider>();

    /**
     * Created without a Looper argument on the thread that builds the activity, so its messages
     * and posted runnables run on that thread's looper; it also carries the dismiss delay and the
     * back-press reset.
     */
    private Handler uiHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Sent when event 25 arrives. While the menu list is still loading the message
            // re-sends itself every 200 ms, so the build runs only after menuLoading clears.
            case 4096:
                if (menuLoading) {
                    sendEmptyMessageDelayed(4096, 200);
                } else {
                    // initFacebookSdk must run first: it builds the views and blocks that
                    // initTwitterSdk then fills and refreshes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initFacebookSdk();
                            initTwitterSdk();
                        }
                    });
                }
                break;
            }
        }
    };

    /**
     * Toast shown on the first back press; kept so the second press can cancel it before the
     * activity finishes.
     */
    private Toast exitToast = null;

    /**
     * Opens the article list for a ranking item. The tag may be a TitleVO or a TitleChangeSortVO,
     * and getClass().equals accepts only those exact classes. The click is logged first. An adult
     * title opens only when the adult feature is off or requestCheckAdult() returns true, and
     * nothing opens while paused or when UserSession.canStartActivity() refuses.
     */
    private View.OnClickListener rankingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                TitleVO titleData = null;
                if (tag.getClass().equals(TitleVO.class)) {
                    titleData = (TitleVO) tag;
                } else if (tag.getClass().equals(TitleChangeSortVO.class)) {
                    titleData = ((TitleChangeSortVO)tag).titleData;
                }

                if (titleData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cntType", UserSession.getTagByTitleType(titleData.contentType));

                    // The LOC value joins the block number from getLcsLocation with the item's own
                    // location tag, e.g. an item of the ranking block tagged "2" gives "3/2"; it
                    // is added only when both tags are set and the block id is known.
                    String lcsLocation = (String) v.getTag(R.id.tag_lcs_item_location);
                    Integer lcsItemId = (Integer) v.getTag(R.id.tag_lcs_item_id);
                    if (lcsLocation != null && lcsItemId != null) {
                        String location = getLcsLocation(lcsItemId);
                        if (location != null) {
                            bundle.putString("LOC", location + "/" + lcsLocation);
                        }
                    }
                    // An optional tag string set on the item view is passed along unchanged as
                    // "tag".
                    String lcsTag = (String) v.getTag(R.id.tag_lcs_item_tag);
                    if (lcsTag != null) {
                        bundle.putString("tag", lcsTag);
                    }

                    ActionLogger.clicked(getApplicationContext(), "00Home", "mainRanking", "click", titleData.titleId, bundle);

                    if (!AppConstants.USE_ADULT_FEATURE || !titleData.isAdult || requestCheckAdult()) {
                        Bundle extra = new Bundle();
                        extra.putInt("title_id", titleData.titleId);
                        extra.putInt("title_content_type", titleData.contentType);
                        extra.putBoolean("extra_adult", titleData.isAdult);

                        if (UserSession.canStartActivity() && !isPaused()) {
                            Intent intent = new Intent(AbstractMainHomeActivity.this, ArticleListActivity.class);
                            intent.putExtras(extra);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    };

    /**
     * Shared by both wait-to-free blocks. Tag and opening rules match the ranking listener; only
     * the logged section differs by content type.
     */
    private View.OnClickListener volumeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                TitleVO titleData = null;
                if (tag.getClass().equals(TitleVO.class)) {
                    titleData = (TitleVO) tag;
                } else if (tag.getClass().equals(TitleChangeSortVO.class)) {
                    titleData = ((TitleChangeSortVO)tag).titleData;
                }

                if (titleData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cntType", UserSession.getTagByTitleType(titleData.contentType));

                    String lcsLocation = (String) v.getTag(R.id.tag_lcs_item_location);
                    Integer lcsItemId = (Integer) v.getTag(R.id.tag_lcs_item_id);
                    if (lcsLocation != null && lcsItemId != null) {
                        String location = getLcsLocation(lcsItemId);
                        if (location != null) {
                            bundle.putString("LOC", location + "/" + lcsLocation);
                        }
                    }
                    String lcsTag = (String) v.getTag(R.id.tag_lcs_item_tag);
                    if (lcsTag != null) {
                        bundle.putString("tag", lcsTag);
                    }

                    // Content type 1 logs under 02waitToFree and type 2 under 03waitToFree; any
                    // other type still opens the title but leaves no click log.
                    String section = null;
                    switch (titleData.contentType) {
                    case 1: section = "02waitToFree"; break;
                    case 2: section = "03waitToFree"; break;
                    default: break;
                    }
                    if (section != null) {
                        ActionLogger.clicked(getApplicationContext(), "00Home", section, "click", titleData.titleId, bundle);
                    }

                    if (!AppConstants.USE_ADULT_FEATURE || !titleData.isAdult || requestCheckAdult()) {
                        Bundle extra = new Bundle();
                        extra.putInt("title_id", titleData.titleId);
                        extra.putInt("title_content_type", titleData.contentType);
                        extra.putBoolean("extra_adult", titleData.isAdult);

                        if (UserSession.canStartActivity() && !isPaused()) {
                            Intent intent = new Intent(AbstractMainHomeActivity.this, ArticleListActivity.class);
                            intent.putExtras(extra);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    };

    /**
     * Item clicks in the server recommend block. Unlike the ranking listener it accepts only an
     * exact TitleVO tag and logs under personalRecTitle before the same adult and start checks.
     */
    private View.OnClickListener personalRecClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag.getClass().equals(TitleVO.class)) {
                TitleVO titleData = (TitleVO) tag;
                Bundle bundle = new Bundle();
                bundle.putString("cntType", UserSession.getTagByTitleType(titleData.contentType));

                String lcsLocation = (String) v.getTag(R.id.tag_lcs_item_location);
                Integer lcsItemId = (Integer) v.getTag(R.id.tag_lcs_item_id);
                if (lcsLocation != null && lcsItemId != null) {
                    String location = getLcsLocation(lcsItemId);
                    if (location != null) {
                        bundle.putString("LOC", location + "/" + lcsLocation);
                    }
                }
                String lcsTag = (String) v.getTag(R.id.tag_lcs_item_tag);
                if (lcsTag != null) {
                    bundle.putString("tag", lcsTag);
                }

                ActionLogger.clicked(getApplicationContext(), "00Home", "personalRecTitle", "click", titleData.titleId, bundle);

                if (!AppConstants.USE_ADULT_FEATURE || !titleData.isAdult || requestCheckAdult()) {
                    Bundle extra = new Bundle();
                    extra.putInt("title_id", titleData.titleId);
                    extra.putInt("title_content_type", titleData.contentType);
                    extra.putBoolean("extra_adult", titleData.isAdult);

                    if (UserSession.canStartActivity() && !isPaused()) {
                        Intent intent = new Intent(AbstractMainHomeActivity.this, ArticleListActivity.class);
                        intent.putExtras(extra);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Only an exact BannerVO tag is accepted; UserSession.handleEventClick decides where the
     * banner leads.
     */
    private View.OnClickListener eventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag.getClass().equals(BannerVO.class)) {
                ActionLogger.clicked(getApplicationContext(), "00Home", "eventClick", ((BannerVO) tag).id);
                UserSession.handleEventClick(AbstractMainHomeActivity.this, (BannerVO) tag, ScreenCodes.MAIN_HOME);
            }
        }
    };

    /**
     * Item clicks in the user block: exact TitleVO tags only, logged under recUserTitle, then
     * opened under the same adult and start checks.
     */
    private View.OnClickListener recUserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag.getClass().equals(TitleVO.class)) {
                TitleVO titleData = (TitleVO) tag;
                Bundle bundle = new Bundle();
                bundle.putString("cntType", UserSession.getTagByTitleType(titleData.contentType));

                String lcsLocation = (String) v.getTag(R.id.tag_lcs_item_location);
                Integer lcsItemId = (Integer) v.getTag(R.id.tag_lcs_item_id);
                if (lcsLocation != null && lcsItemId != null) {
                    String location = getLcsLocation(lcsItemId);
                    if (location != null) {
                        bundle.putString("LOC", location + "/" + lcsLocation);
                    }
                }
                String lcsTag = (String) v.getTag(R.id.tag_lcs_item_tag);
                if (lcsTag != null) {
                    bundle.putString("tag", lcsTag);
                }

                ActionLogger.clicked(getApplicationContext(), "00Home", "recUserTitle", "click", titleData.titleId, bundle);

                if (!AppConstants.USE_ADULT_FEATURE || !titleData.isAdult || requestCheckAdult()) {
                    Bundle extra = new Bundle();
                    extra.putInt("title_id", titleData.titleId);
                    extra.putInt("title_content_type", titleData.contentType);
                    extra.putBoolean("extra_adult", titleData.isAdult);

                    if (UserSession.canStartActivity() && !isPaused()) {
                        Intent intent = new Intent(AbstractMainHomeActivity.this, ArticleListActivity.class);
                        intent.putExtras(extra);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Item clicks in a simple recommend block. The item's parent view carries the RecommendGroupVO
     * set through setTagToItemParent, and its group id is appended to the logged section, e.g.
     * group 12 logs recTitle12.
     */
    private View.OnClickListener recItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag.getClass().equals(TitleVO.class)) {
                TitleVO titleData = (TitleVO) tag;

                // Without a group-tagged parent no click is logged, yet the title still opens
                // below.
                ViewParent parent = v.getParent();
                if (parent != null && ((View) parent).getTag() != null) {
                    Object parentTag = ((View) parent).getTag();
                    if (parentTag.getClass().equals(RecommendGroupVO.class)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("cntType", UserSession.getTagByTitleType(titleData.contentType));

                        String lcsLocation = (String) v.getTag(R.id.tag_lcs_item_location);
                        Integer lcsItemId = (Integer) v.getTag(R.id.tag_lcs_item_id);
                        if (lcsLocation != null && lcsItemId != null) {
                            String location = getLcsLocation(lcsItemId);
                            if (location != null) {
                                bundle.putString("LOC", location + "/" + lcsLocation);
                            }
                        }
                        String lcsTag = (String) v.getTag(R.id.tag_lcs_item_tag);
                        if (lcsTag != null) {
                            bundle.putString("tag", lcsTag);
                        }

                        RecommendGroupVO gp = (RecommendGroupVO) parentTag;
                        ActionLogger.clicked(getApplicationContext(), "00Home", "recTitle" + gp.getGroupId(), "click", titleData.titleId, bundle);
                    }
                }

                if (!AppConstants.USE_ADULT_FEATURE || !titleData.isAdult || requestCheckAdult()) {
                    Bundle extra = new Bundle();
                    extra.putInt("title_id", titleData.titleId);
                    extra.putInt("title_content_type", titleData.contentType);
                    extra.putBoolean("extra_adult", titleData.isAdult);

                    if (UserSession.canStartActivity() && !isPaused()) {
                        Intent intent = new Intent(AbstractMainHomeActivity.this, ArticleListActivity.class);
                        intent.putExtras(extra);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * User block launch buttons carry a tab button id as their tag; each maps to a tab position
     * for openContentHome, e.g. the fixed charge button to 6 and the adult button to 5, while the
     * recommend button opens the sub home's recommend tab for content type 0.
     */
    private View.OnClickListener launchButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                Object tag = v.getTag();
                if (tag != null) {
                    Bundle extra = new Bundle();

                    // The tag must be an Integer; a non-null tag of another type makes this cast
                    // throw ClassCastException.
                    final int id = (Integer) tag;
                    switch (id) {
                    case R.id.button_main_tab_bar_webtoon: onItemClick(0, null); break;
                    case R.id.button_main_tab_bar_volume: onItemClick(1, null); break;
                    case R.id.button_main_tab_bar_novel: onItemClick(2, null); break;
                    case R.id.button_main_tab_bar_video: onItemClick(3, null); break;
                    case R.id.button_main_tab_bar_fixed_charge: onItemClick(6, null); break;
                    case R.id.button_main_tab_bar_adult: onItemClick(5, null); break;
                    case R.id.button_main_scroll_recommend:
                        extra.putInt("title_content_type", 0);
                        extra.putInt("sub_home_index_id", R.id.button_sub_tab_bar_recommend);
                        startSubHome(extra);
                        break;
                    default: break;
                    }
                }
            }
        }
    };

    /**
     * Opens the full list of a recommend group. The group travels to SimpleListActivity through
     * the model's current recommend data, not through the extras, so nothing opens when the model
     * is null.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                Bundle bundle = new Bundle();

                // Cast without a type check: any non-null tag here must be a RecommendGroupVO.
                RecommendGroupVO gp = (RecommendGroupVO) tag;
                ActionLogger.clicked(getApplicationContext(), "00Home", "recTitleMore", gp.getGroupId());

                ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                if (model != null) {
                    model.setCurrentRecommendData(gp);

                    Intent intent = new Intent(AbstractMainHomeActivity.this, SimpleListActivity.class);
                    bundle.putInt("content_list_type", 1048583);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * The Integer tag is the server recommend block's current position; ServerRecommendActivity
     * opens at that index.
     */
    private View.OnClickListener serverRecMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                Object tag = v.getTag();
                if (tag != null) {
                    ActionLogger.clicked(getApplicationContext(), "00Home", "personalRecTitleMore");

                    final int curPos = (Integer) tag;
                    Bundle extra = new Bundle();
                    extra.putInt("bookshelf_index_id", curPos);

                    Intent intent = new Intent(AbstractMainHomeActivity.this, ServerRecommendActivity.class);
                    intent.putExtras(extra);
                    startActivity(intent);
                }
            }
        }
    };

    private View.OnClickListener waitToFreeMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                Object tag = v.getTag();
                if (tag != null) {
                    // The tag is the block's content type; 1 and 2 get their own log sections, any
                    // other type logs with an empty section.
                    int contentType = (Integer) tag;
                    String section = "";
                    switch (contentType) {
                    case 1: section = "02waitToFreeMore"; break;
                    case 2: section = "03waitToFreeMore"; break;
                    default: break;
                    }
                    ActionLogger.clicked(getApplicationContext(), "00Home", section);

                    Bundle extra = new Bundle();
                    extra.putInt("title_content_type", (Integer) tag);
                    // The sub home opens on its free tab with the wait-to-free inner tab selected,
                    // for the same content type as the block.
                    extra.putInt("sub_home_index_id", R.id.button_sub_tab_bar_free);
                    extra.putInt("sub_home_inner_id", R.id.button_local_tab_bar_wait_to_free);

                    startSubHome(extra);
                }
            }
        }
    };

    /**
     * Opens MyHomeSubActivity with sub type 2; it logs under 00more rather than the home screen
     * section.
     */
    private View.OnClickListener eventMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActionLogger.clicked(getApplicationContext(), "00more", "event");

            Intent intent = new Intent(AbstractMainHomeActivity.this, MyHomeSubActivity.class);
            Bundle extra = new Bundle();
            extra.putInt("myhome_sub_type", 2);
            intent.putExtras(extra);
            startActivity(intent);
        }
    };

    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Unlike eventClickListener, instanceof also accepts subclasses of BannerVO.
            if (tag != null && tag instanceof BannerVO) {
                ActionLogger.clicked(getApplicationContext(), "00Home", "eventClick", ((BannerVO)tag).id);

                UserSession.handleEventClick(AbstractMainHomeActivity.this, (BannerVO) tag, ScreenCodes.MAIN_HOME);
            }
        }
    };

    private View.OnClickListener bandBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Same routing as the slider banner, logged as eventBandClick so band banner clicks
            // stay apart in the logs.
            if (tag != null && tag instanceof BannerVO) {
                ActionLogger.clicked(getApplicationContext(), "00Home", "eventBandClick", ((BannerVO)tag).id);

                UserSession.handleEventClick(AbstractMainHomeActivity.this, (BannerVO) tag, ScreenCodes.MAIN_HOME);
            }
        }
    };

    /**
     * Logs the banner now on screen when the slider reports state 4 or springs back; a negative
     * current event id means no banner and is not logged.
     */
    private ScrollListener bannerScrollListener = new ScrollListener() {
        @Override
        public void onScrollStateChange(int whichMeasure, int state) {
            if (state == 4) {
                int currentEventId = bannerScroll.getCurrentEventId();
                if (currentEventId >= 0) {
                    ActionLogger.showed(getApplicationContext(), "00Home", "eventView", currentEventId);
                }
            }
        }

        @Override
        public void onSpringBack(int whichMeasure, int state) {
            int currentEventId = bannerScroll.getCurrentEventId();
            if (currentEventId >= 0) {
                ActionLogger.showed(getApplicationContext(), "00Home", "eventView", currentEventId);
            }
        }

        @Override
        public void onScroll(int whichMeasure, int scrollXY) {}
    };

    /**
     * This and the next two listeners log impressions for a single block from that block's own
     * scroll offset, not the main scroller's.
     */
    private ScrollListener serverRecScrollListener = new ScrollListener() {
        @Override
        public void onScrollStateChange(int whichMeasure, int state) {}

        @Override
        public void onSpringBack(int whichMeasure, int state) {}

        @Override
        public void onScroll(int whichMeasure, int scrollXY) {
            ArrayList<String>[] list = serverRecommendBlock.getLcsString(scrollXY, screenWidth, visibleHeight);
            if (list != null) {
                sendLcsShowLog(serverRecommendBlock.getLcsId(), serverRecommendBlock.getLcsObject(), list);
            }
        }
    };

    private ScrollListener volumeScrollListener = new ScrollListener() {
        @Override
        public void onScrollStateChange(int whichMeasure, int state) {}

        @Override
        public void onSpringBack(int whichMeasure, int state) {}

        @Override
        public void onScroll(int whichMeasure, int scrollXY) {
            ArrayList<String>[] list = volumeWaitBlock.getLcsString(scrollXY, screenWidth, visibleHeight);
            if (list != null) {
                sendLcsShowLog(volumeWaitBlock.getLcsId(), volumeWaitBlock.getLcsObject(), list);
            }
        }
    };

    private ScrollListener novelScrollListener = new ScrollListener() {
        @Override
        public void onScrollStateChange(int whichMeasure, int state) {}

        @Override
        public void onSpringBack(int whichMeasure, int state) {}

        @Override
        public void onScroll(int whichMeasure, int scrollXY) {
            ArrayList<String>[] list = novelWaitBlock.getLcsString(scrollXY, screenWidth, visibleHeight);
            if (list != null) {
                sendLcsShowLog(novelWaitBlock.getLcsId(), novelWaitBlock.getLcsObject(), list);
            }
        }
    };

    /**
     * Same target as moreClickListener for banner-style recommend groups, but it checks the tag
     * type and logs with a click action.
     */
    private View.OnClickListener recommendBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof RecommendGroupVO) {
                ActionLogger.clicked(getApplicationContext(), "00Home", "recTitleMore", "click", ((RecommendGroupVO)tag).getGroupId());

                ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                if (model != null) {
                    model.setCurrentRecommendData((RecommendGroupVO) tag);

                    Intent intent = new Intent(AbstractMainHomeActivity.this, SimpleListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("content_list_type", 1048583);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Scrolls to the top, shows the progress box with its count of 4 and dispatches 2071; onEvent
     * answers 2071 by spending one count and calling loginGuest(true), which re-requests every
     * block's data regardless of the 300000 ms throttle.
     */
    private View.OnClickListener logoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mainScroller.smoothScrollTo(0, 0);
            showDefaultProgress();
            EventManager.getInstance().dispatcher(2071);
        }
    };

    /**
     * Ends one popup of the chain: the lock is released at once, and 100 ms later showNextPopup is
     * asked for the next popup; a paused activity skips that step, leaving the lock off for later
     * popup events.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            popupLocked = false;

            uiHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isPaused()) {
                        popupLocked = showNextPopup();
                    }
                }
            }, 100);
        }
    };

    /**
     * Posted 300 ms after each main scroll event and removed by every new one, so the move-to-top
     * button fades in over 1400 ms only once scrolling has paused.
     */
    private Runnable bandBannerRunnable = new Runnable() {
        @Override
        public void run() {
            moveToTopButton.setVisibility(View.VISIBLE);
            moveToTopButton.setAlpha(0f);
            moveToTopButton.animate().alpha(1f).setDuration(1400).start();
        }
    };

    /**
     * Runs backPressDelay ms after the first back press and closes the exit window, so a later
     * press starts over with a new toast.
     */
    private Runnable backPressRunnable = new Runnable() {
        @Override
        public void run() {
            backPressed = false;
            exitToast = null;
        }
    };


    /**********************************************************************************************
     * Methods
     **********************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets the app badge to 0 on every start; updateBadge sets it again on exit for a
        // logged-in user.
        clearBadge();

        // handleLaunchIntent touches no views, so it can run before the layout is set; screens
        // opened from the extras start before the home is built.
        handleLaunchIntent(getIntent());

        setContentView(R.layout.main_home_activity);

        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        // A missing menu list is requested and menuLoading set, so the initFacebookSdk call below
        // only registers listeners; the build then waits for the event 25 message.
        if (model != null && model.getMenuList() == null) {
            menuLoading = true;
            model.requestMenuList();
        }

        initFacebookSdk();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed first, so no EventManager event reaches this activity while it
        // tears down.
        unregisterListeners();

        ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
        if (model != null) {
            model.cleanUp();
        }

        // Stops the background worker and image loaders through their shared instances and clears
        // the ImageManager disk cache before the base class finishes destroying.
        BackgroundWorker.stopWorker();
        ImageLoader2.getInstance().stop();
        ImageManager.getInstance().stop();
        ImageManager.getInstance().clearDiskCache();
        ImageLoaderManager2.getInstance().stop();


        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the menu was requested in onCreate, this first call does nothing because
        // menuLoading is still set; the flag is cleared right after, so later resumes run the
        // refresh.
        initTwitterSdk();
        menuLoading = false;
    }

    @Override
    public void onBackPressed() {
        // A visible notice page with back history steps back one page instead of starting the exit
        // sequence.
        if (noticeWebView != null && noticeWebView.getVisibility() == View.VISIBLE && noticeWebView.canGoBack()) {
            noticeWebView.goBack();
        } else if (!backPressed) {
            backPressed = true;
            exitToast = Toast.makeText(this, getResources().getString(R.string.toast_finish_app), Toast.LENGTH_SHORT);
            if (exitToast != null) {
                exitToast.show();
            }
            uiHandler2.postDelayed(backPressRunnable, backPressDelay);
        } else {
            // Second press inside the window: the toast and the pending reset are cancelled, the
            // badge is refreshed and the base class handles the back press.
            if (exitToast != null) {
                exitToast.cancel();
                exitToast = null;
            }
            uiHandler2.removeCallbacks(backPressRunnable);
            if (backPressed) {
                updateBadge();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onEvent(int type, final EventManager.EventData data) {
        // Data requests answer through these events. Most cases post their work with runOnUiThread
        // because the delivering thread is not known here; the model is read once up front for
        // case 2135.
        super.onEvent(type, data);

        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();

        switch (type) {
        // Event 10: shows or clears the user block, pushes adult settings into the blocks, resets
        // the server recommend title, re-requests banners and recommendations, hides the rental
        // ticket row until a fresh count arrives, and rebuilds the tab bar.
        case 10: {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTweetReceiverRegistered(true);
                    addEventListeners();
                    loginWithStoredToken(true);
                    requestBanners(true);
                    loadPersonalRecommend();
                    requestServerRecommend();
                    updateRentalTicket(0);
                    requestRentalTicketCount();
                    removeEventListeners();
                }
            });
        } break;
        case 11: {
            // Event 11 forgets that the user closed the rental ticket row, so the next positive
            // count shows it again.
            rentalTicketClosed = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestBanners(true);
                    setTweetReceiverRegistered(true);
                    addEventListeners();
                    loginWithStoredToken(true);
                    setRentalTicketVisible(false);
                    removeEventListeners();
                }
            });
        } break;
        // Event 20 matters only with the adult feature: it rebuilds the tab bar, the wait-to-free
        // blocks and the server recommend block contents.
        case 20: {
            if (AppConstants.USE_ADULT_FEATURE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeEventListeners();
                        loginGuestDefault();
                        loginWithStoredToken(false);
                    }
                });
            }
        } break;
        case 21: {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTweetReceiverRegistered(false);
                }
            });
        } break;
        case 23: {
            // A singular deep link is opened only while the activity is visible and alive;
            // otherwise it stays in the model for initTwitterSdk to pick up.
            if (!isPaused() && !isDestroyed() && !isFinishing()) {
                handleSingularDeepLink();
            }
        } break;
        case 25: {
            if (!isDestroyed() && !isFinishing()) {
                // Hands the deferred build to uiHandler2, which waits for the menu load before
                // running initFacebookSdk and initTwitterSdk.
                uiHandler2.sendEmptyMessage(4096);
            }
        } break;
        case 26: {
            if (!isDestroyed() && !isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadFooter();
                    }
                });
            }
        } break;
        case 29: {
            if (!isPaused() && !isDestroyed() && !isFinishing()) {
                handleAdjustDeepLink();
            }
        } break;
        case 1009:
        case 2056: {
            // Events 1009 and 2056 only refresh the blocks' adult state and images, and only when
            // the adult feature is in use.
            if (AppConstants.USE_ADULT_FEATURE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addEventListeners();
                    }
                });
            }
        } break;
        case 2001: {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    // The recommend list arrives in the event data; a missing payload makes
                    // loadRecommendBlocks hide the container.
                    RecommendListVO recListData = (data == null) ? null : (RecommendListVO) data.data;
                    loadRecommendBlocks(recListData);
                }
            });
        } break;
        case 2008: {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Event 2008 reloads banners, recommendations, the user block and notices,
                    // provided the model is initialized.
                    registerGuest(true);
                }
            });
        } break;
        case 2051: {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    loadNotice();
                }
            });
        } break;
        case 2071: {
            // Unlike the other cases this runs without runOnUiThread: it spends one progress count
            // and re-requests all home data.
            dismissProgressDialog();
            loginGuest(true);
        } break;
        case 2075: {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Event 2075 only spends one of the progress box's counts.
                    dismissProgressDialog();
                }
            });
        } break;
        case 2082: {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    loadBannerEvents();
                }
            });
        } break;
        case 2115:
        case 2116:
        case 2139:
        case 2140: {
            // Each popup-related event tries the next popup only while visible and while no popup
            // from the chain is showing.
            if (!isPaused() && !popupLocked) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        popupLocked = showNextPopup();
                    }
                });
            }
        } break;
        case 2117: {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Event 2117 rebuilds the server recommend block contents once the order and
                    // per-type lists have been reserved for dispatch.
                    loginWithStoredToken(false);
                }
            });
        } break;
        case 2132: {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadRealTimeRanking();
                }
            });
        } break;
        case 2135: {
            // Builds the wait-to-free blocks only when every content type in optionList has its
            // list loaded; a type whose container exists but whose list is still null holds the
            // build back, e.g. options [1, 2] with type 2's list still null give no build, while a
            // null container does not block.
            if (data != null && data.optionList != null && data.optionList.size() > 0 && model != null) {
                boolean pass = true;
                for (int i = 0; i < data.optionList.size(); i++) {
                    TitleContainerVO titleData = model.getHomeWaitToFreeTitleList((Integer) data.optionList.get(i));
                    if (titleData != null && titleData.getListAll() == null) {
                        pass = false;
                    }
                }

                if (pass) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginGuestDefault();
                        }
                    });
                }
            }
        } break;
        default: break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the move-to-top button, the notice more link, the footer share button and the
        // footer policy and web links.
        switch (v.getId()) {
        case R.id.main_move_to_top: {
            ActionLogger.clicked(getApplicationContext(), "00Home", "toTop");
            mainScroller.smoothScrollTo(0, 0);
        } break;
        case R.id.main_notice_more: openWebPage(WebPageFragment.PageType.notice); break;
        case R.id.share_sns:
            loginWithStoredTokenDefault();
            break;
        case R.id.terms_of_use: openWebPage(WebPageFragment.PageType.terms_of_usage); break;
        case R.id.privacy_policy: openWebPage(WebPageFragment.PageType.privacy_policy); break;
        case R.id.juvenile_policy: openWebPage(WebPageFragment.PageType.juvenile_policy); break;
        case R.id.go_to_web: {
            // The SNS share URL opens in an outside app as a new task.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ComicoUrls.getSnsShareUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } break;
        default: break;
        }
    }

    @Override
    public void onItemClick(int position, String tabName) {
        // The tab position goes straight to openContentHome as a position; the tab name is not
        // used and no sub index is passed.
        openContentHome(position, -1);
    }

    @Override
    public void onActionBarItemClick(int resId) {
        switch (resId) {
        case R.id.action_bar_more: {
            // Request code 20002 is also used for every my home start in this class, so results
            // from those starts share one code.
            startActivityForResult(new Intent(this, MyHomeActivity.class), 20002);
        } break;
        case R.id.action_bar_bookshelf: {
            startActivity(new Intent(this, BookShelfActivity.class));
        } break;
        default: break;
        }
    }

    @Override
    public boolean onNavigationClick() {
        // Returns false so the navigation click is not consumed here.
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissed dialog zeroes the counter, so the next dismissProgressDialog closes the
        // progress box at once.
        loadingCounter = 0;
    }

    @Override
    protected RollingTabBar getTabBar() {
        return tabBar;
    }

    @Override
    protected ComicoActionBar getComicoActionBar() {
        return actionBar;
    }

    @Override
    protected void showDefaultProgress() {
        loadingCounter = 4;     // <-- 4 COUNTS REQUIRED FOR PROGRESS BOX
        super.showDefaultProgress();
    }

    @Override
    protected void dismissProgressDialog() {
        // Counts down and closes the box only at 0. After showDefaultProgress the counter is 4:
        // three calls leave 1 and the box stays, the fourth reaches 0 and closes it; a call with
        // the counter already at 0 closes it straight away.
        if (loadingCounter > 0) {
            loadingCounter--;
        }
        if (loadingCounter <= 0) {
            super.dismissProgressDialog();
        }
    }

    // ScrollListener
    @Override
    public void onScrollStateChange(int whichMeasure, int state) {}

    // ScrollListener
    @Override
    public void onSpringBack(int whichMeasure, int state) {}

    // ScrollListener
    @Override
    public void onScroll(int whichMeasure, int scrollXY) {
        // At or above the top the move-to-top button stays hidden and the band banner slides in;
        // scrolled down, the button is hidden and re-armed for 300 ms and the banner slides out.
        // Only a change of isAtTop animates, so repeated offsets on one side do nothing more.
        if (scrollXY <= 0) {
            moveToTopButton.removeCallbacks(bandBannerRunnable);
            moveToTopButton.setVisibility(View.INVISIBLE);
            if (!isAtTop) {
                isAtTop = true;
                animateBandBanner();
            }
        } else {
            moveToTopButton.removeCallbacks(bandBannerRunnable);
            moveToTopButton.setVisibility(View.INVISIBLE);
            moveToTopButton.postDelayed(bandBannerRunnable, 300);
            if (isAtTop) {
                isAtTop = false;
                animateBandBanner();
            }
        }

        scrollY = scrollXY;
        // Each registered block reports which items the current offset makes visible; non-null
        // results are logged as impressions.
        for (LcsProvider lcsProvider : lcsBlocks) {
            ArrayList<String>[] list = lcsProvider.getLcsString(scrollY, screenWidth, visibleHeight);
            if (list != null) {
                sendLcsShowLog(lcsProvider.getLcsId(), lcsProvider.getLcsObject(), list);
            }
        }
    }

    // PageSelectListener
    @Override
    public void onPageSelected(LcsProvider lcsProvider) {
        // Logs the items shown after a block switches pages, using the last main scroll offset
        // rather than a new one.
        ArrayList<String>[] list = lcsProvider.getLcsString(scrollY, screenWidth, visibleHeight);
        if (list != null) {
            sendLcsShowLog(lcsProvider.getLcsId(), lcsProvider.getLcsObject(), list);
        }
    }

    // ShareListener
    @Override
    public void onShare(int snsTypeCode, Object userData) {
        // Passes the share request to dispatchAction of the base class.
        dispatchAction(snsTypeCode, userData);
    }

    /**
     * Reads the launch extras and acts on one target, checked in this order: a deep link title id,
     * a page id, a fixed charge id, a launch id, a genre, a recommend id, an event id, a launch
     * title id, and finally any stored singular or adjust deep link.
     */
    private void handleLaunchIntent(Intent intent) {
        Bundle extra = intent.getExtras();
        if (extra != null) {
            launchTitleId = extra.getInt("title_id", -1);
            launchArticleId = extra.getInt("article_id", -1);
            deepLinkTitleId = extra.getInt("deep_link_title_id", -1);
            deepLinkArticleId = extra.getInt("deep_link_article_id", -1);
            int etcData = extra.getInt("extra_etc", -1);
            int moveToData = extra.getInt("extra_move_to_id", -1);
            int contentType = extra.getInt("title_content_type", -1);

            int launchId = extra.getInt(MAIN_HOME_LAUNCH_ID, -1);
            int launchSubId = extra.getInt(MAIN_HOME_LAUNCH_SUB_ID, -1);
            int genreId = extra.getInt("genre_id", -1);
            int recommendId = extra.getInt("recommend_id", -1);
            int eventId = extra.getInt("event_id", -1);
            boolean adult = extra.getBoolean("extra_adult", false);
            String pageId = extra.getString("deep_link_page_id", null);
            String fixedChargeId = extra.getString("deep_link_fixed_charge_id", null);

            // Consumed keys are removed and written back with replaceExtras, so a later
            // getIntent() does not carry them; the launch id, sub id, event id and adult flag are
            // not among the removed keys.
            extra.remove("title_id");
            extra.remove("article_id");
            extra.remove("title_content_type");
            extra.remove("extra_etc");
            extra.remove("extra_move_to_id");
            extra.remove("deep_link_title_id");
            extra.remove("deep_link_article_id");
            extra.remove("genre_id");
            extra.remove("recommend_id");
            extra.remove("deep_link_page_id");
            extra.remove("deep_link_fixed_charge_id");
            intent.replaceExtras(extra);

            if (deepLinkTitleId >= 0) {
                // deepLinkEventId still holds its -1 start value here, so handleDeepLinkEvent
                // takes its title branch and fetches the title.
                deepLinkHandled = handleDeepLinkEvent();
            } else if (pageId != null) {
                Intent pageIntent = UserSession.getIntentByPageId(this, pageId);
                if (pageIntent != null) {
                    startActivity(pageIntent);
                }
            } else if (fixedChargeId != null) {
                Bundle bundle = new Bundle();
                // The fixed charge home code opens the content home for type 6; any other value is
                // parsed as a fixed charge id, and a non-numeric value makes Integer.parseInt
                // throw NumberFormatException.
                if (fixedChargeId.equals(ScreenCodes.FIXED_CHARGE_HOME)) {
                    bundle.putInt("title_content_type", 6);
                } else {
                    bundle.putInt("sub_home_index_id", R.id.button_sub_tab_bar_fixed_charge_menu);
                    bundle.putInt("title_content_type", 6);
                    bundle.putInt("fixed_charge_id", Integer.parseInt(fixedChargeId));
                }
                startSubHome(bundle);
            } else {
                if (launchId >= 0) {
                    fromDeepLink = true;
                    // Bookshelf and my home are separate activities; any other launch id opens a
                    // content home with the sub id as its index.
                    if (launchId == R.id.button_main_tab_bar_bookshelf) {
                        Intent intentBookshelf = new Intent(this, BookShelfActivity.class);
                        Bundle bundleBookshelf = new Bundle();
                        bundleBookshelf.putInt("bookshelf_index_id", launchSubId);
                        intentBookshelf.putExtras(bundleBookshelf);

                        startActivity(intentBookshelf);
                    } else if (launchId == R.id.button_main_tab_bar_myhome) {
                        Intent intentMyHome = new Intent(this, MyHomeActivity.class);
                        Bundle bundleMyHome = new Bundle();
                        bundleMyHome.putInt("myhome_index_id", launchSubId);
                        intentMyHome.putExtras(bundleMyHome);

                        startActivityForResult(intentMyHome, 20002);
                    } else {
                        openContentHome(launchId, launchSubId);
                    }
                } else if (genreId > 0) {
                    // Genre, recommend and event targets all open the sub home on the matching tab
                    // and pass the content type from the extras, -1 when absent.
                    fromDeepLink = true;

                    Bundle bundle = new Bundle();
                    bundle.putInt("sub_home_index_id", R.id.button_sub_tab_bar_genre);
                    bundle.putInt("title_content_type", contentType);
                    bundle.putInt("genre_id", genreId);
                    bundle.putBoolean("extra_adult", adult);
                    startSubHome(bundle);
                } else if (recommendId > 0) {
                    fromDeepLink = true;

                    Bundle bundle = new Bundle();
                    bundle.putInt("sub_home_index_id", R.id.button_sub_tab_bar_recommend);
                    bundle.putInt("title_content_type", contentType);
                    bundle.putInt("extra_etc", recommendId);
                    bundle.putBoolean("extra_adult", adult);
                    startSubHome(bundle);
                } else if (eventId > 0) {
                    fromDeepLink = true;

                    Bundle bundle = new Bundle();
                    bundle.putInt("sub_home_index_id", R.id.button_sub_tab_bar_event);
                    bundle.putInt("title_content_type", contentType);
                    bundle.putInt("extra_etc", eventId);
                    bundle.putBoolean("extra_adult", adult);
                    startSubHome(bundle);
                } else if (launchTitleId > 0) {
                    // Fetches the title first, because the sub home needs its content type when
                    // the extras carry none.
                    ApiRequests.getSingleTitle(this, UserSession.getToken(), UserSession.getId(), launchTitleId,
                            true, new ApiCallbacks.PagedObjectCallback() {
                        @Override
                        public void onComplete(JSONObject data) {
                            TitleVO launchData = new TitleVO(data.optJSONObject("data"));
                            if (launchData != null) {
                                fromDeepLink = true;

                                Bundle bundle = new Bundle();
                                bundle.putInt("content_list_type", 2097153);
                                bundle.putInt("title_id", launchData.titleId);
                                // A content type from the extras wins, e.g. an extra of -1 and a
                                // fetched type of 2 gives 2.
                                bundle.putInt("title_content_type", contentType >= 0 ? contentType : launchData.contentType);

                                if (launchArticleId > 0) {
                                    bundle.putInt("article_id", launchArticleId);
                                }
                                // Move-to and etc values are forwarded only when the extras
                                // supplied them.
                                if (moveToData >= 0) {
                                    bundle.putInt("extra_move_to_id", moveToData);
                                }
                                if (etcData >= 0) {
                                    bundle.putInt("extra_etc", etcData);
                                }

                                startSubHome(bundle);

                                // Clears the launch ids so the same launch is not repeated; on
                                // error only the title id is cleared.
                                launchArticleId = -1;
                                launchTitleId = -1;
                            }
                        }
                        @Override
                        public void onError(int status, String message) {
                            launchTitleId = -1;
                        }
                    });
                } else {
                    // Reached only when no extra matched: a stored singular deep link is tried
                    // first and an adjust deep link only if that returned false.
                    deepLinkHandled = handleSingularDeepLink();
                    if (!deepLinkHandled) {
                        deepLinkHandled = handleAdjustDeepLink();
                    }
                }
            }
        }
    }

    /**
     * Builds the views of the main home.
     */
    private void applyUserLocale() {
        Resources res = getResources();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null && AppConstants.USE_ADULT_FEATURE) {
            model.useAdultContent();
        }

        // Measured once here; the LCS checks reuse these values for every later scroll.
        screenWidth = res.getDisplayMetrics().widthPixels;
        visibleHeight = res.getDisplayMetrics().heightPixels - res.getDimensionPixelSize(R.dimen.action_bar_height);

        moveToTopButton = findViewById(R.id.main_move_to_top);
        moveToTopButton.setOnClickListener(this);

        int orgWidth = getResources().getDimensionPixelSize(R.dimen.band_banner_width);
        int orgHeight = getResources().getDimensionPixelSize(R.dimen.band_banner_height);
        bandBanner = (BandBannerView) findViewById(R.id.band_banner);
        ViewGroup.LayoutParams lpBandBanner = bandBanner.getLayoutParams();
        // Keeps the band banner's aspect ratio at full screen width, e.g. 360 by 60 dimensions on
        // a 1080 px screen give 1080 * 60 / 360 = 180 px.
        lpBandBanner.height = (int) (1f * orgHeight * screenWidth / orgWidth);
        // Starts pushed down by its own height, out of view, until the first scroll handling
        // slides it in.
        bandBanner.setTranslationY(lpBandBanner.height);
        bandBanner.setOnClickListener(bandBannerClickListener);

        actionBar = (ComicoActionBar) findViewById(R.id.main_action_bar);
        actionBar.setOnLogoClickListener(logoClickListener);

        mainScroller = (FoldingScrollView) findViewById(R.id.main_scroller);
        mainScroller.setFoldingMode(1);

        ViewGroup bannerScrollContainer = (ViewGroup) inflater.inflate(R.layout.main_banner, mainScroller, false);
        bannerScroll = (SlideScrollView) bannerScrollContainer.findViewById(R.id.main_banner);
        bannerScroll.setOnClickListener(bannerClickListener);
        bannerScroll.setOnScrollListener(bannerScrollListener);

        ViewGroup tabBarContainer = (ViewGroup) inflater.inflate(R.layout.tab_bar_big, mainScroller, false);
        tabBar = (RollingTabBar) tabBarContainer.findViewById(R.id.tab_bar);
        tabBar.useBackground(false);
        tabBar.setMode(3);
        tabBar.setStyle(R.style.comico_TextAppearance_Main_TabBar);
        tabBar.useItemSeparator(false);
        tabBar.setItemClickListener(this);

        View tabBarSeparator = tabBarContainer.findViewById(R.id.tab_bar_separator);
        tabBarSeparator.setVisibility(View.GONE);

        // Fills the tab bar now that tabBar is assigned.
        removeEventListeners();

        ViewGroup blockContainer = (ViewGroup) inflater.inflate(R.layout.main_scroll_container, mainScroller, false);
        rentalTicketView = (ViewGroup) blockContainer.findViewById(R.id.main_rental_ticket);
        volumeWaitBlock = (ComicoBlockContent) blockContainer.findViewById(R.id.main_volume_wait_to_free_block);
        novelWaitBlock = (ComicoBlockContent) blockContainer.findViewById(R.id.main_novel_wait_to_free_block);
        rankingBlock = (ComicoBlockListTab) blockContainer.findViewById(R.id.main_real_time_ranking_block);
        serverRecommendBlock = (ComicoBlockContent) blockContainer.findViewById(R.id.main_server_recommend_block);
        recommendContainer = (LinearLayout) blockContainer.findViewById(R.id.main_recommend_block);
        eventBlock = (ComicoBlockContent) blockContainer.findViewById(R.id.main_scroll_event_block);
        userBlock = (ComicoBlockUser) blockContainer.findViewById(R.id.main_user_block);
        noticeBlock = blockContainer.findViewById(R.id.main_notice_block);
        footerContainer = (LinearLayout) blockContainer.findViewById(R.id.footer_block);
        TextView companyInfo = (TextView) blockContainer.findViewById(R.id.company_info);
        if (companyInfo != null) {
            bindCompanyInfo(companyInfo);
        }

        // These blocks stay hidden until their load methods find data to show.
        volumeWaitBlock.setVisibility(View.GONE);
        novelWaitBlock.setVisibility(View.GONE);
        rankingBlock.setVisibility(View.GONE);
        serverRecommendBlock.setVisibility(View.GONE);
        eventBlock.setVisibility(View.GONE);

        volumeWaitBlock.showAllOverlay();
        volumeWaitBlock.showTitleIcon(true);
        novelWaitBlock.showAllOverlay();
        novelWaitBlock.showTitleIcon(true);
        rankingBlock.showOverlayGift(true);
        rankingBlock.showTitleIcon(true);
        serverRecommendBlock.showAllOverlay();
        serverRecommendBlock.showTitleIcon(true);
        userBlock.showAllOverlay();
        userBlock.showTitleIcon(true);

        if (model != null) {
            boolean useAdult = model.useAdultContent();
            boolean showAdult = model.showAdultImage();

            userBlock.setAdultStatus(useAdult, showAdult);
            volumeWaitBlock.setAdultStatus(useAdult, showAdult);
            novelWaitBlock.setAdultStatus(useAdult, showAdult);
            rankingBlock.setAdultStatus(useAdult, showAdult);
            serverRecommendBlock.setAdultStatus(useAdult, showAdult);
            // The event block gets showAdult for both arguments, unlike the other blocks, which
            // get useAdult first.
            eventBlock.setAdultStatus(showAdult, showAdult);
        }

        volumeWaitBlock.setItemClickListener(volumeClickListener);
        novelWaitBlock.setItemClickListener(volumeClickListener);
        rankingBlock.setItemClickListener(rankingClickListener);
        serverRecommendBlock.setItemClickListener(personalRecClickListener);
        eventBlock.setItemClickListener(eventClickListener);
        userBlock.setItemClickListener(recUserClickListener);
        userBlock.setLaunchButtonClickListener(launchButtonClickListener);

        // All six fixed blocks take part in scroll impression logging; each gets its own view id
        // as LCS id so getLcsLocation and sendLcsShowLog can tell them apart.
        lcsBlocks.add(volumeWaitBlock);
        lcsBlocks.add(novelWaitBlock);
        lcsBlocks.add(rankingBlock);
        lcsBlocks.add(serverRecommendBlock);
        lcsBlocks.add(eventBlock);
        lcsBlocks.add(userBlock);
        volumeWaitBlock.setLcsId(R.id.main_volume_wait_to_free_block);
        novelWaitBlock.setLcsId(R.id.main_novel_wait_to_free_block);
        rankingBlock.setLcsId(R.id.main_real_time_ranking_block);
        serverRecommendBlock.setLcsId(R.id.main_server_recommend_block);
        eventBlock.setLcsId(R.id.main_scroll_event_block);
        userBlock.setLcsId(R.id.main_user_block);

        // Only the user block reports page selections to onPageSelected.
        userBlock.setLcsListener(this);

        View terms = blockContainer.findViewById(R.id.terms_of_use);
        terms.setOnClickListener(this);
        View privacy = blockContainer.findViewById(R.id.privacy_policy);
        privacy.setOnClickListener(this);
        View juvenile = blockContainer.findViewById(R.id.juvenile_policy);
        juvenile.setOnClickListener(this);
        View goToWeb = blockContainer.findViewById(R.id.go_to_web);
        goToWeb.setOnClickListener(this);

        addBlockContainer(blockContainer);

        separatorView = inflater.inflate(R.layout.separator, mainScroller, false);

        if (rentalTicketView != null) {
            View closeButton = rentalTicketView.findViewById(R.id.main_rental_ticket_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button hides the row and marks it closed, so a later ticket count
                    // does not bring it back until event 11.
                    setRentalTicketVisible(false);
                    rentalTicketClosed = true;
                }
            });

            View rentalTicketCount = rentalTicketView.findViewById(R.id.main_rental_ticket_count);
            rentalTicketCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user gets the login popup for the gift page; a logged-in user
                    // goes straight to that page.
                    if (!AppConstants.IS_LOGGED_IN) {
                        showLoginPopup(ScreenCodes.MYHOME_GIFT);
                    } else {
                        Intent intent = UserSession.getIntentByPageId(AbstractMainHomeActivity.this, ScreenCodes.MYHOME_GIFT);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                }
            });

            // The rental ticket row starts hidden; a count above 0 from requestRentalTicketCount
            // shows it.
            setRentalTicketVisible(false);
        }

        // The banner, tab bar, separator and block container are handed to the folding scroller in
        // this order.
        mainScroller.setExtraViews(bannerScrollContainer, tabBarContainer, separatorView, blockContainer);
        mainScroller.setOnScrollListener(this);

        noticeWebView = (WebView) findViewById(R.id.full_page_notice);
        if (noticeWebView != null) {
            // The notice view renders in software, runs JavaScript and sends app-scheme links to
            // SchemeWebViewClient.
            noticeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            noticeWebView.setWebViewClient(new SchemeWebViewClient());
            noticeWebView.getSettings().setJavaScriptEnabled(true);
        }

        // Shows the user block, with its data cleared, for a logged-in user when the server
        // recommend block is off; hides it otherwise.
        setTweetReceiverRegistered(true);
    }

    private void loadFooter() {
        if (footerContainer != null) {
            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            LinkListVO link = null;
            if (model != null) {
                link = model.getFooterList();
            }
            // A missing footer list is treated as an empty one, which hides the footer.
            if (link == null) {
                link = new LinkListVO();
            }

            ArrayList<LinkVO> linkList = link.getLinkList();
            if (linkList.size() == 0) {
                footerContainer.setVisibility(View.GONE);
            } else {
                // Old footer items are removed before the list is added again, so repeated loads
                // do not duplicate them.
                footerContainer.removeAllViews();

                for (LinkVO item : linkList) {
                    ComicoFooterImageView footerView = new ComicoFooterImageView(this);
                    footerView.setData(item);

                    // A share item gets the share_sns id, so its click reaches onClick and the
                    // loginWithStoredTokenDefault hook.
                    if (item.isShareButton) {
                        footerView.setId(R.id.share_sns);
                        footerView.setExternalClickListener(this);
                    }

                    footerContainer.addView(footerView);
                }

                footerContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After request code 20016 returns, retryRegisterGuest runs after a 1000 ms delay through
        // a new Handler.
        if (requestCode == 20016) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    retryRegisterGuest();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads cached model data into the banners, recommend groups, user block and notice. Nothing
     * happens until the model reports itself initialized; a missing model does not block.
     */
    private void registerGuest(boolean reload){
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        boolean pass = true;
        if (model != null) {
            if (!model.isInitialized()) {
                pass = false;
            }
        }
        if (pass) {
            if (reload) {
                loadBannerEvents();
            }
            if (pendingRecommendData != null) {
                loadRecommendBlocks(pendingRecommendData);
                pendingRecommendData = null;
            }
            loadUserRecommend();
            loadNotice();
        }
    }

    /**
     * Requests fresh home data at most once per 300000 ms unless reload is set, e.g. with the
     * request time at t, a call without reload before t + 300000 skips the block requests but
     * still runs the last liked type, rental ticket, footer and share requests.
     */
    private void loginGuest(boolean reload) {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            long currTime = System.currentTimeMillis();
            long reqTime = model.getRequestTime(1000);
            if (reload || currTime - reqTime >= 300000) {
                // The request time is stored before the requests start, and
                // loadPersonalRecommend's error path clears it so the next call is not held back.
                model.setRequestTime(1000, currTime);
                requestBanners(false);
                requestWaitToFreeTitles();
                requestRealTimeRanking();
                requestServerRecommend();
                loadPersonalRecommend();
                requestRecommendTitles();
                requestNotice();
                requestRandomEvent();
            }
        }

        requestLastLikedType();
        requestRentalTicketCount();
        requestFooterList();
        requestShareSnsList();

        // Runs until one answer has been acted on: an empty type or URL ends the check, WEBVIEW
        // shows the URL in the notice page when that view exists, and any other type opens the URL
        // in an outside app.
        if (!intergrationChecked) {
            ApiRequests.checkIntergrationService(getApplicationContext(), new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onComplete(JSONObject data) {
                    if (data != null) {
                        String type = data.optString("type");
                        String url = data.optString("url");
                        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
                            intergrationChecked = true;
                        } else if (type.equals("WEBVIEW")) {
                            if (noticeWebView != null) {
                                intergrationChecked = true;
                                noticeWebView.setVisibility(View.VISIBLE);
                                noticeWebView.loadUrl(url);
                            }
                        } else {
                            intergrationChecked = true;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    } else {
                        intergrationChecked = true;
                    }
                }
            });
        }
    }

    private void setBannerEvents(ArrayList<BannerVO> list) {
        // A null list or a missing slider leaves the current banners in place.
        if (bannerScroll != null && list != null) {
            bannerScroll.setEventData(list);
        }
    }

    private void loadBannerEvents() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            EventPageListVO eventData = model.getMainHomeEventPageList();
            if (eventData != null) {
                ArrayList<BannerVO> orgBanner = eventData.getBannerList();
                ArrayList<BannerVO> orgBand = eventData.getBandBannerList();

                // Adult banners stay only for a logged-in user who shows adult images. Otherwise
                // the lists are copied before filtering, so the model's lists are untouched, and
                // removal walks from the end so indexes stay valid.
                if (AppConstants.IS_LOGGED_IN && model.showAdultImage()) {
                } else {
                    if (orgBanner != null) {
                        orgBanner = new ArrayList<BannerVO>(orgBanner);
                        for (int i = orgBanner.size() - 1; i >= 0; i--) {
                            BannerVO item = orgBanner.get(i);
                            if (item.isAdult) {
                                orgBanner.remove(i);
                            }
                        }
                    }

                    if (orgBand != null) {
                        orgBand = new ArrayList<BannerVO>(orgBand);
                        for (int i = orgBand.size() - 1; i >= 0; i--) {
                            BannerVO item = orgBand.get(i);
                            if (item.isAdult) {
                                orgBand.remove(i);
                            }
                        }
                    }
                }

                setBannerEvents(orgBanner);
                setBandBannerEvents(orgBand);
            }
        }
    }

    private void loadUserRecommend() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            UserRecommendListVO data = model.getUserRecommendList();
            if (data != null) {
                // The model's lists are copied into a new outer list before setUserRecommendData
                // removes disabled tabs from it.
                ArrayList<ArrayList<TitleVO>> recommendList = new ArrayList<ArrayList<TitleVO>>();
                recommendList.addAll(data.getListAll());

                if (recommendList != null) {
                    setUserRecommendData(recommendList);
                }
            }
        }
    }

    /**
     * Builds both wait-to-free blocks from the model's cached lists.
     */
    protected void loginGuestDefault() {
        loadVolumeWaitToFree();
        loadNovelWaitToFree();
    }

    private void loadVolumeWaitToFree() {
        if (volumeWaitBlock != null) {
            boolean exist = false;
            volumeWaitBlock.setBlockPrefixId(R.string.content_type_for_wait_to_free);
            volumeWaitBlock.setTitle((String) null);
            volumeWaitBlock.setOnScrollListener(volumeScrollListener);
            volumeWaitBlock.setMoreClickListener(waitToFreeMoreListener);

            // The block takes five slots indexed by content type with an order of 0 to 4; this
            // block fills only slot 1.
            ArrayList<TitleVO>[] datas = new ArrayList[5];
            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            ArrayList<Integer> orderList = new ArrayList<Integer>();
            for (int i = 0; i < 5; i++) {
                orderList.add(new Integer(i));
            }

            if (model != null && orderList != null) {
                boolean useAdult = model.useAdultContent();

                TitleContainerVO titleData = model.getHomeWaitToFreeTitleList(1);
                if (titleData != null) {
                    ArrayList<TitleVO> originList = titleData.getListAll();
                    if (originList != null) {
                        ArrayList<TitleVO> list = new ArrayList<TitleVO>();
                        for (TitleVO item : originList) {
                            // With the adult feature on, adult titles are skipped unless the user
                            // uses adult content; with it off, every adult title is skipped.
                            if (AppConstants.USE_ADULT_FEATURE) {
                                if (!useAdult && item.isAdult) {
                                    continue;
                                }
                            } else {
                                if (item.isAdult) {
                                    continue;
                                }
                            }
                            list.add(item);
                            exist = true;
                            // At most 10 titles are kept, e.g. 14 eligible titles give the first
                            // 10.
                            if (list.size() >= 10) {
                                break;
                            }
                        }
                        datas[1] = list;
                    }
                }
            }
            volumeWaitBlock.setData(datas, orderList);

            // exist becomes true only when at least one title was kept, so an all-adult or empty
            // list hides the block.
            if (exist) {
                volumeWaitBlock.setVisibility(View.VISIBLE);
            } else {
                volumeWaitBlock.setVisibility(View.GONE);
            }
        }
    }

    private void loadNovelWaitToFree() {
        if (novelWaitBlock != null) {
            boolean exist = false;
            novelWaitBlock.setBlockPrefixId(R.string.content_type_for_wait_to_free);
            novelWaitBlock.setTitle((String) null);
            novelWaitBlock.setOnScrollListener(novelScrollListener);
            novelWaitBlock.setMoreClickListener(waitToFreeMoreListener);

            // Same steps as the volume block, for content type 2 in slot 2.
            ArrayList<TitleVO>[] datas = new ArrayList[5];
            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            ArrayList<Integer> orderList = new ArrayList<Integer>();
            for (int i = 0; i < 5; i++) {
                orderList.add(new Integer(i));
            }

            if (model != null && orderList != null) {
                boolean useAdult = model.useAdultContent();

                TitleContainerVO titleData = model.getHomeWaitToFreeTitleList(2);
                if (titleData != null) {
                    ArrayList<TitleVO> originList = titleData.getListAll();
                    if (originList != null) {
                        ArrayList<TitleVO> list = new ArrayList<TitleVO>();
                        for (TitleVO item : originList) {
                            if (AppConstants.USE_ADULT_FEATURE) {
                                if (!useAdult && item.isAdult) {
                                    continue;
                                }
                            } else {
                                if (item.isAdult) {
                                    continue;
                                }
                            }
                            list.add(item);
                            exist = true;
                            if (list.size() >= 10) {
                                break;
                            }
                        }
                        datas[2] = list;
                    }
                }
            }

            novelWaitBlock.setData(datas, orderList);

            if (exist) {
                novelWaitBlock.setVisibility(View.VISIBLE);
            } else {
                novelWaitBlock.setVisibility(View.GONE);
            }
        }
    }

    private void loadRealTimeRanking() {
        if (rankingBlock != null) {
            boolean exist = false;
            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            Resources resources = getResources();
            rankingBlock.setTitle(resources.getString(R.string.main_scroll_ranking_title));

            if (model != null) {
                ArrayList<String> tabNames = new ArrayList<String>();
                ArrayList<Object> tabTags = new ArrayList<Object>();
                ArrayList<ArrayList<TitleChangeSortVO>> titleData = new ArrayList<ArrayList<TitleChangeSortVO>>();

                MenuListVO menuData = model.getMenuList();
                if (menuData == null) {
                    menuData = new MenuListVO();
                }

                // Each enabled content type from 0 to 4 adds a tab, even when its list is null or
                // empty, so tab names and data stay aligned; the block shows when any enabled list
                // has items.
                for (int i = 0; i < 5; i++) {
                    if (menuData.useMenu(i)) {
                        ArrayList<TitleChangeSortVO> list = model.getMainHomeRealTimeRankingList(i);
                        if (list != null && list.size() > 0) {
                            exist = true;
                        }
                        titleData.add(list);
                        tabNames.add(UserSession.getContentTypeStringByType(this, i));
                        tabTags.add(new Integer(i));
                    }
                }

                rankingBlock.setTabText(tabNames, tabTags);
                rankingBlock.setRankingDataList(titleData);
            }

            if (exist) {
                rankingBlock.setVisibility(View.VISIBLE);
            } else {
                rankingBlock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the server recommend block. The title is always set; with reload it stops there, and
     * without it the per-type pages are rebuilt from the model in the order from
     * serverRecommendOrder.
     */
    protected void loginWithStoredToken(boolean reload) {
        if (serverRecommendBlock != null) {
            Resources res = getResources();

            String title;
            String name = null;
            serverRecommendBlock.setBlockPrefixId(R.string.content_type_for_recommend);
            if (AppConstants.IS_LOGGED_IN) {
                name = UserPreferences.getNickname();
                String userTxt = res.getString(R.string.user_self, name);
                title = res.getString(R.string.main_scroll_server_recommend_title, userTxt);
            } else {
                String yourself = res.getString(R.string.yourself);
                title = res.getString(R.string.main_scroll_server_recommend_title, yourself);
            }
            // The color span covers the first name.length() characters of the title, e.g. a
            // four-letter nickname colors characters 0 to 3.
            if (name != null && name.length() > 0) {
                int start = 0;
                int end = name.length();
                SpannableString ss = new SpannableString(title);
                ss.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_main_theme)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                serverRecommendBlock.setTitle(ss);
            } else {
                serverRecommendBlock.setTitle(title);
            }

            if (reload) {
            } else {
                serverRecommendBlock.setOnScrollListener(serverRecScrollListener);
                serverRecommendBlock.setMoreClickListener(serverRecMoreListener);
                boolean exist = false;
                ArrayList<TitleVO>[] datas = new ArrayList[5];
                String[] tags = new String[5];
                ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                // A missing server order falls back to 0 to 4; the data and tag arrays have five
                // slots, so the order list is expected to hold at most five entries.
                ArrayList<Integer> orderList = (serverRecommendOrder == null) ? null : serverRecommendOrder.getOrderList();
                if (orderList == null) {
                    orderList = new ArrayList<Integer>();
                    for (int i = 0; i < 5; i++) {
                        orderList.add(new Integer(i));
                    }
                }

                if (model != null && orderList != null) {
                    boolean useAdult = model.useAdultContent();

                    for (int i = 0; i < orderList.size(); i++) {
                        // Pages are indexed by position in the order, not by content type, e.g.
                        // order [2, 0, 1, 3, 4] puts type 2's titles in slot 0.
                        RecommendTitleContainerVO titleData = model.getServerRecommendTitleList(orderList.get(i));
                        if (titleData != null) {
                            ArrayList<TitleVO> originList = titleData.getListAll();
                            if (originList != null) {
                                ArrayList<TitleVO> list = new ArrayList<TitleVO>();
                                for (TitleVO item : originList) {
                                    if (AppConstants.USE_ADULT_FEATURE) {
                                        if (!useAdult && item.isAdult) {
                                            continue;
                                        }
                                    } else {
                                        if (item.isAdult) {
                                            continue;
                                        }
                                    }
                                    list.add(item);
                                    exist = true;
                                    // Each page keeps at most 10 titles after adult filtering.
                                    if (list.size() >= 10) {
                                        break;
                                    }
                                }
                                datas[i] = list;
                            }

                            // The page tag is kept even when the title list is null.
                            tags[i] = titleData.getTag();
                        }
                    }
                }
                serverRecommendBlock.setRecommendTag(tags);
                serverRecommendBlock.setData(datas, orderList);

                if (exist) {
                    serverRecommendBlock.setVisibility(View.VISIBLE);
                } else {
                    serverRecommendBlock.setVisibility(View.GONE);
                }
            }
        }
    }

    private void loadRecommendBlocks(RecommendListVO data) {
        if (recommendContainer != null) {
            if (data == null) {
                recommendContainer.setVisibility(View.GONE);
            } else {
                ArrayList<RecommendGroupVO> list = data.getRecommendList();
                if (list == null) {
                    recommendContainer.setVisibility(View.GONE);
                } else {
                    recommendContainer.setVisibility(View.VISIBLE);

                    // Old group blocks leave the impression list and drop their listener before
                    // removal, so a rebuild does not log impressions for blocks no longer shown.
                    for (int i = 0; i < recommendContainer.getChildCount(); i++) {
                        View recommendChild = recommendContainer.getChildAt(i);
                        lcsBlocks.remove(recommendChild);
                        ((ComicoBlockSimple)recommendChild).setLcsListener(null);
                    }
                    recommendContainer.removeAllViews();

                    ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                    boolean useAdult = false;
                    boolean showAdult = false;
                    if (model != null) {
                        useAdult = model.useAdultContent();
                        showAdult = model.showAdultImage();
                    }

                    for (int i = 0; i < list.size(); i++) {
                        RecommendGroupVO data1 = list.get(i);

                        data1.restoreTitleList();
                        ArrayList<TitleVO> titleList = data1.getTitleList();

                        // Groups with no titles get no block.
                        if (titleList == null || titleList.size() == 0) {
                            continue;
                        }

                        /**********************************************************************************************
                         * ADULT FILTERING PROCEDURE
                         **********************************************************************************************/
                        if (!AppConstants.USE_ADULT_FEATURE || !useAdult) {
                            // Adult groups are dropped whole; other groups lose their adult
                            // titles, removed from the end so indexes stay valid, in the list
                            // getTitleList returned.
                            if (data1.isAdult) {
                                continue;
                            } else {
                                for (int j = titleList.size() - 1; j >= 0; j--) {
                                    TitleVO title = titleList.get(j);
                                    if (title.isAdult) {
                                        titleList.remove(j);
                                    }
                                }
                            }
                        }

                        String bannerUrl = data1.getBannerUrl();
                        if (bannerUrl != null && bannerUrl.length() > 0) {  // IN CASE OF HAVING A BANNER URL
                            // The banner block is tagged with its group, which
                            // recommendBannerClickListener reads to open the full list.
                            ComicoBlockBanner bannerBlock = new ComicoBlockBanner(this);
                            bannerBlock.showAllOverlay();
                            bannerBlock.showTitleIcon(true);
                            bannerBlock.setAdultStatus(useAdult, showAdult);
                            bannerBlock.setTitle(data1.getGroupName());
                            bannerBlock.setBannerData(data1.getGroupId(), data1.getBannerUrl());
                            bannerBlock.setItemClickListener(recommendBannerClickListener);
                            bannerBlock.setTag(data1);

                            // The extra block count uses the index in the server list, including
                            // skipped groups, e.g. the third group gets 3 even when the first was
                            // skipped.
                            bannerBlock.setLcsExtraBlockCount(i + 1);
                            lcsBlocks.add(bannerBlock);
                            bannerBlock.setLcsId(R.id.main_recommend_block);
                            bannerBlock.setLcsObject(data1);
                            bannerBlock.setLcsListener(this);

                            recommendContainer.addView(bannerBlock);
                        } else {    // SIMPLE TITLE BLOCK
                            ComicoBlockSimple simpleBlock = new ComicoBlockSimple(this);
                            simpleBlock.showAllOverlay();
                            simpleBlock.showTitleIcon(true);
                            simpleBlock.setAdultStatus(useAdult, showAdult);
                            // The simple block's more button carries the group for
                            // moreClickListener, and setTagToItemParent lets recItemClickListener
                            // read the group id.
                            simpleBlock.setMoreClickListener(moreClickListener, data1);
                            simpleBlock.setItemClickListener(recItemClickListener);
                            simpleBlock.setTitle(data1.getGroupName());
                            simpleBlock.setTagToItemParent(data1);

                            simpleBlock.setLcsExtraBlockCount(i + 1);
                            lcsBlocks.add(simpleBlock);
                            simpleBlock.setLcsId(R.id.main_recommend_block);
                            simpleBlock.setLcsObject(data1);
                            simpleBlock.setLcsListener(this);

                            ArrayList<TitleVO> dataList = new ArrayList<TitleVO>();
                            ArrayList<TitleVO> orgDataList = data1.getTitleList();

                            // A simple block shows at most the first three titles, e.g. five
                            // titles give three.
                            for (int j = 0; j < Math.min(3, orgDataList.size()); j++) {
                                dataList.add(orgDataList.get(j));
                            }

                            simpleBlock.setData(dataList);

                            recommendContainer.addView(simpleBlock);

                            // A block with no visible items after its own adult handling is hidden
                            // but stays in the container and the impression list.
                            if (simpleBlock.getVisibleDataCount() > 0) {
                                simpleBlock.setVisibility(View.VISIBLE);
                            } else {
                                simpleBlock.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
        // Each load spends one progress count, also when the container was hidden.
        dismissProgressDialog();
    }

    private void loadRandomEvent() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        EventContainerVO container = (model == null) ? null : model.getRandomEventData();
        if (container == null) {
            if (eventBlock != null) {
                eventBlock.setVisibility(View.GONE);
            }
        } else {
            if (eventBlock != null) {
                Resources resources = getResources();
                eventBlock.setBlockMoreClickListener(eventMoreListener);

                // Event items take 720/1080 of the screen width at a 720 by 338 shape, e.g. a 1440
                // px screen gives 960 by 450.
                int contentWidth = (int) (resources.getDisplayMetrics().widthPixels * 720f / 1080f);
                int contentHeight = (int) (338f * contentWidth / 720f);
                eventBlock.setContentSize(contentWidth, contentHeight);

                boolean exist = false;
                ArrayList<BannerVO>[] datas = new ArrayList[1];
                String title = resources.getString(R.string.recommend_event);
                ArrayList<BannerVO> originList = (model == null || container == null) ? null : container.getListAll();
                if (originList != null) {
                    ArrayList<BannerVO> list = new ArrayList<BannerVO>();
                    for (BannerVO item : originList) {
                        list.add(item);
                        exist = true;
                        // At most 10 events are shown; the block is hidden when none arrive.
                        if (list.size() >= 10) {
                            break;
                        }
                    }
                    datas[0] = list;
                }

                eventBlock.setData(datas, title);

                if (exist) {
                    eventBlock.setVisibility(View.VISIBLE);
                } else {
                    eventBlock.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fills the user block with five tabs of at most three titles each, drops tabs whose menus are
     * disabled, and selects the last liked tab when it is valid. A null list leaves every tab
     * empty and clears the block's data.
     */
    private void setUserRecommendData(ArrayList<ArrayList<TitleVO>> list) {
        Resources resources = getResources();
        ArrayList<String> tabNames = new ArrayList<String>();
        String[] tabStrings = resources.getStringArray(R.array.content_type_array);
        for (int i = 0; i < tabStrings.length; i++) {
            // Empty entries in the content type string array are skipped, so names and ids stay
            // aligned only when the two arrays skip the same entries.
            if (tabStrings[i] == null || tabStrings[i].length() <= 0) {
            } else {
                tabNames.add(tabStrings[i]);
            }
        }
        ArrayList<Integer> tabTags = new ArrayList<Integer>();
        TypedArray tagArray = resources.obtainTypedArray(R.array.main_home_tab_bar_id_array);
        for (int i = 0; i < tagArray.length(); i++) {
            int id = tagArray.getResourceId(i, -1);
            if (id > 0) {
                tabTags.add(new Integer(id));
            }
        }
        tagArray.recycle();

        ArrayList<ArrayList<TitleVO>> titleData = new ArrayList<ArrayList<TitleVO>>();
        if (list != null) {
            for (int i = 0; i < 5; i++) {
                // Reads indexes 0 to 4, so a non-null list must hold at least five inner lists.
                ArrayList<TitleVO> originList = list.get(i);
                ArrayList<TitleVO> tabData = new ArrayList<TitleVO>();
                if (originList != null) {
                    for (TitleVO item : originList) {
                        // With the adult feature on every title passes; with it off only non-adult
                        // titles do.
                        if(AppConstants.USE_ADULT_FEATURE || !AppConstants.USE_ADULT_FEATURE && !item.isAdult) {
                            tabData.add(item);
                            if (tabData.size() >= 3) {
                                break;
                            }
                        }
                    }
                }
                titleData.add(tabData);
            }
        } else {
            for (int i = 0; i < 5; i++) {
                titleData.add(new ArrayList<TitleVO>());
            }
        }

        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            MenuListVO menuData = model.getMenuList();
            if (menuData == null) {
                menuData = new MenuListVO();
            }

            // Walks from the end so removals leave lower indexes in place, e.g. with menus 1 and 3
            // disabled, index 3 goes first and index 1 still points at the same tab.
            for (int i = tabNames.size() - 1; i >= 0; i--) {
                if (!menuData.useMenu(i)) {
                    tabNames.remove(i);
                    tabTags.remove(i);

                    if (list != null && list.size() > i) {
                        list.remove(i);
                    }
                    if (titleData.size() > i) {
                        titleData.remove(i);
                    }
                }
            }
        }

        if (userBlock != null) {
            userBlock.setTabText(tabNames, tabTags);
            // The last liked type is used as a tab index after disabled tabs were removed, and
            // only when it is inside the remaining list.
            if (list != null && lastLikedType >= 0 && lastLikedType < titleData.size()) {
                userBlock.setDataList(lastLikedType, titleData);
            } else {
                userBlock.setDataList(list == null ? null : titleData);
            }
        }

        // Re-applies the user block's visibility without clearing the data just set.
        setTweetReceiverRegistered(false);
    }

    private void setBandBannerEvents(ArrayList<BannerVO> list) {
        if (bandBanner != null && list != null) {
            // A non-empty list shows the band banner and re-runs the scroll handling at the
            // current offset; an empty list hides it; a null list changes nothing.
            if (list.size() > 0) {
                bandBanner.setVisibility(View.VISIBLE);
                bandBanner.setEventData(list);

                onScroll(0, scrollY);
            } else {
                bandBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Filters the given list in place. Adult banners are removed when the adult feature is off, or
     * when it is on and the user is logged out or adult images are hidden. Banners that
     * UserSession.canShowPopup rejects are removed too. One survivor is then picked at random. A
     * popup appears only if that pick has a popup image URL, none is showing, the activity is
     * alive and at least 60000 ms have passed since the last one. For example, with the last popup
     * at time t nothing appears before t + 60000. Returns true only when the dialog transaction
     * was committed.
     */
    private boolean showPopupBanner(ArrayList<BannerVO> data) {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();

        boolean shown = false;

        if (data != null) {
            boolean showAdult = true;
            if (model != null) {
                showAdult = model.showAdultImage();
            }

            // Walks from the end so removals keep the remaining indexes valid.
            for (int i = data.size() - 1; i >= 0; i--) {
                BannerVO item = data.get(i);
                if (AppConstants.USE_ADULT_FEATURE && (!AppConstants.IS_LOGGED_IN || !showAdult) && item.isAdult) {
                    data.remove(i);
                } else if (!AppConstants.USE_ADULT_FEATURE && item.isAdult) {
                    data.remove(i);
                } else {
                    if (UserSession.canShowPopup(item.bannerNo)) {
                    } else {
                        data.remove(i);
                    }
                }
            }

            if (data.size() > 0 && model != null) {
                long currTime = System.currentTimeMillis();
                // One of the remaining banners is picked uniformly, e.g. three survivors give each
                // a one-in-three chance.
                Random rnd = new Random();
                int pos = rnd.nextInt(data.size());
                BannerVO item = data.get(pos);

                // The checks run in order, and any match leaves the popup unshown with shown still
                // false.
                if (popupShowing) {
                } else if (item.popupBannerUrl == null || item.popupBannerUrl.length() <= 0) {
                } else if (currTime <= lastPopupTime + 60000) {
                } else if (isPaused() || isFinishing() || isDestroyed()) {
                } else {
                    lastPopupTime = currTime;
                    model.setCurrentEventData(item);

                    popupShowing = true;
                    PopupBannerDialog dialog = new PopupBannerDialog();
                    Bundle extra = new Bundle();
                    extra.putString("extra_etc", item.popupBannerUrl);
                    extra.putInt("group_id", item.bannerNo);
                    extra.putInt("title_id", item.id);
                    dialog.setArguments(extra);
                    // The dismiss wrapper clears popupShowing before handing on to
                    // dismissListener, which releases popupLocked and tries the next popup.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface di) {
                            popupShowing = false;
                            dismissListener.onDismiss(di);
                        }
                    });

                    FragmentManager manager = getSupportFragmentManager();
                    if (manager != null) {
                        FragmentTransaction ft = manager.beginTransaction();
                        if (ft != null) {
                            ft.add(dialog, "popup_banner_dialog");
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity state has been saved.
                            ft.commitAllowingStateLoss();
                            shown = true;
                        }
                    }
                }
            }
        }

        return shown;
    }

    private void loadNotice() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        NoticeListVO data = (model == null) ? null : model.getNoticeList();

        if (noticeBlock != null) {
            // A missing notice list or one with no entries hides the block.
            if (data == null) {
                noticeBlock.setVisibility(View.GONE);
            } else {
                noticeBlock.setVisibility(View.VISIBLE);
                ArrayList<NoticeListVO.Notice> noticeList = data.getListAll();

                if (noticeList != null) {
                    int size = noticeList.size();
                    if (size <= 0) {
                        noticeBlock.setVisibility(View.GONE);
                    } else {
                        ArrayList<String> rollingTexts = new ArrayList<String>();
                        for (int i = 0; i < size; i++) {
                            NoticeListVO.Notice item = noticeList.get(i);
                            // Only non-empty notice texts go into the rolling text; the block
                            // still shows when all texts are empty.
                            if (item != null && item.content != null && item.content.length() > 0) {
                                rollingTexts.add(item.content);
                            }
                        }

                        RollingText rollingTextView = (RollingText) noticeBlock.findViewById(R.id.main_notice_rolling_text);
                        rollingTextView.removeAllViews();
                        rollingTextView.setRollingText(rollingTexts);
                        rollingTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openWebPage(WebPageFragment.PageType.notice);
                            }
                        });

                        View notiMoreView = noticeBlock.findViewById(R.id.main_notice_more);
                        notiMoreView.setOnClickListener(this);
                    }
                }
            }
        }
        // Each notice load spends one progress count, also when the block was hidden.
        dismissProgressDialog();
    }

    private void setTweetReceiverRegistered(boolean reload) {
        if (userBlock != null) {
            Resources res = getResources();

            // The user block shows only for a logged-in user while the server recommend block is
            // off; reload clears its data until setUserRecommendData fills it.
            if (AppConstants.IS_LOGGED_IN && !AppConstants.USE_SERVER_RECOMMEND_BLOCK) {
                userBlock.setVisibility(View.VISIBLE);
                userBlock.setTitle(res.getString(R.string.text_input_with_bracket, UserPreferences.getNickname()), null,  res.getString(R.string.main_scroll_user_title_text));
                if (reload) userBlock.setDataList(null);
            } else {
                userBlock.setVisibility(View.GONE);
            }
        }
    }

    protected void addEventListeners() {
        // While paused, the refresh is only flagged; initTwitterSdk replays it on resume.
        if (isPaused()) {
            pendingBlockRefresh = true;
        } else {
            ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
            if (model != null) {
                boolean useAdult = model.useAdultContent();
                boolean showAdult = model.showAdultImage();
                if (userBlock != null) {
                    userBlock.setAdultStatus(useAdult, showAdult);
                    userBlock.updateImage();
                }
                if (volumeWaitBlock != null) {
                    volumeWaitBlock.setAdultStatus(useAdult, showAdult);
                    volumeWaitBlock.updateImage();
                }
                if (novelWaitBlock != null) {
                    novelWaitBlock.setAdultStatus(useAdult, showAdult);
                    novelWaitBlock.updateImage();
                }
                if (rankingBlock != null) {
                    rankingBlock.setAdultStatus(useAdult, showAdult);
                    rankingBlock.updateImage();
                }
                if (serverRecommendBlock != null) {
                    serverRecommendBlock.setAdultStatus(useAdult, showAdult);
                    serverRecommendBlock.updateImage();
                }
                if (eventBlock != null) {
                    // The event block again gets showAdult for both arguments.
                    eventBlock.setAdultStatus(showAdult, showAdult);
                    eventBlock.updateImage();
                }
                if (recommendContainer != null) {
                    for (int i = 0; i < recommendContainer.getChildCount(); i++) {
                        View recommendChild = recommendContainer.getChildAt(i);
                        if (recommendChild instanceof ComicoBlockBanner) {
                            ComicoBlockBanner recommendChildBanner = (ComicoBlockBanner) recommendChild;
                            recommendChildBanner.setAdultStatus(useAdult, showAdult);
                            recommendChildBanner.updateImage();
                        } else if (recommendChild instanceof ComicoBlockSimple) {
                            ComicoBlockSimple recommendChildSimple = (ComicoBlockSimple) recommendChild;
                            recommendChildSimple.setAdultStatus(useAdult, showAdult);
                            recommendChildSimple.updateImage();

                            // The visible item count can change with the adult state, so each
                            // simple block's visibility is worked out again.
                            if (recommendChildSimple.getVisibleDataCount() > 0) {
                                recommendChildSimple.setVisibility(View.VISIBLE);
                            } else {
                                recommendChildSimple.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            // Banners are reloaded last so adult banner filtering follows the new settings.
            loadBannerEvents();
        }
    }

    private void requestBanners(boolean reload) {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            // Without reload, banner data is requested only when none is cached.
            if (reload || model.getMainHomeEventPageList() == null) {
                model.requestMainHomeBannerData();
            }
        }
    }

    private void requestRecommendTitles() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            model.requestMainHomeRecommendTitleList();
        }
    }

    private void requestNotice() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            model.requestNoticeList();
        }
    }

    private void loadPersonalRecommend(){
        // A logged-out user gets no personal data, but the progress count is still spent so the
        // box can close.
        if (!AppConstants.IS_LOGGED_IN) {
            dismissProgressDialog();
        } else if (AppConstants.USE_SERVER_RECOMMEND_BLOCK) {
            setUserRecommendData(null);
        } else {
            // Asks for the user's recommend lists with a count argument of 9; on success the user
            // block is rebuilt from the model, event 2049 is dispatched and one progress count is
            // spent.
            ApiRequests.getRecommendListForUser(AbstractMainHomeActivity.this, UserSession.getToken(), UserSession.getId(), 9, new ApiCallbacks.BaseCallback() {
                @Override
                public void onComplete() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadUserRecommend();
                        }
                    });

                    EventManager.getInstance().dispatcher(2049);
                    dismissProgressDialog();
                }
                @Override
                public void onError(int status, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setUserRecommendData(null);
                        }
                    });
                    dismissProgressDialog();
                    ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                    if (model != null) {
                        // Clearing request time 1000 lets the next loginGuest(false) request again
                        // without waiting 300000 ms.
                        model.clearRequestTime(1000);
                    }
                }
            });
        }
    }

    private void requestWaitToFreeTitles() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            boolean useAdult = false;
            if (AppConstants.USE_ADULT_FEATURE) {
                useAdult = model.useAdultContent();
            }
            // Content types 1, 2 and 5 are requested together; useAdult stays false when the adult
            // feature is off.
            model.requestHomeWaitToFreeTitleList(new int[] {1, 2, 5}, useAdult);
        }
    }

    private void requestRealTimeRanking() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            model.requestMainHomePartialRealTimeRanking();
        }
    }

    /**
     * Errors are ignored and leave lastLikedType as it was.
     */
    private void requestLastLikedType() {
        ApiRequests.getLastLikeContentType(this, UserSession.getToken(),
                UserSession.getId(), new ApiCallbacks.PagedObjectCallback() {
            @Override
            public void onComplete(JSONObject data) {
                // The server answers with a content-type tag, which is mapped through
                // UserSession.getTitleTypeByTag. A negative result leaves the user block's tab as
                // it is; the value is also kept for setUserRecommendData.
                if (data == null || data.isNull("data")) {
                } else {
                    String lastType = data.optString("data");
                    if (lastType == null) {
                    } else {
                        lastLikedType = UserSession.getTitleTypeByTag(lastType);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (userBlock != null && lastLikedType >= 0) {
                                    userBlock.updateSelectContent(lastLikedType);
                                }
                            }
                        });
                    }
                }
            }
            @Override
            public void onError(int status, String message) {}
        });
    }

    /**
     * With the server recommend block on, requests the type order and one title list per enabled
     * content type from 0 to 4; each answer, success or error, reserves event 2117, which rebuilds
     * the block.
     */
    private void requestServerRecommend() {
        if (AppConstants.USE_SERVER_RECOMMEND_BLOCK) {
            final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            if (model != null) {
                // update order first and dispatch event
                String name = UserSession.getToken();
                String id = UserSession.getId();
                ApiRequests.getServerRecommendContentTypeOrder(this, name, id, new ApiCallbacks.JsonArrayCallback() {
                    @Override
                    public void onComplete(JSONArray array) {
                        if (array != null) {
                            // A null array clears the order, so the block falls back to 0 to 4.
                            serverRecommendOrder = new ContentTypeOrderVO(array);
                        } else {
                            serverRecommendOrder = null;
                        }
                        EventManager.getInstance().reserveDispatcher(42, 2117, 6);
                    }
                    @Override
                    public void onError(int status, String message) {
                        serverRecommendOrder = null;
                        EventManager.getInstance().reserveDispatcher(42, 2117, 6);
                    }
                });

                // then request for each type of data
                MenuListVO menuData = model.getMenuList();
                if (menuData == null) {
                    menuData = new MenuListVO();
                }
                // The enabled menu count is captured once and passed with each per-type
                // reservation of event 2117.
                final int menuCount = menuData.getMenuCount();
                for (int i = 0; i < 5; i++) {
                    if (menuData.useMenu(i)) {
                        ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                            @Override
                            public void onComplete() {
                                EventManager.getInstance().reserveDispatcher(42, 2117, menuCount);
                            }
                            @Override
                            public void onError(int status, String message) {
                                if (model != null) {
                                    // On error an empty container is stored for that type, so the
                                    // rebuild sees an empty page for it instead of an older list.
                                    model.setServerRecommendTitleList(getContentType(), new RecommendTitleContainerVO());
                                }
                                EventManager.getInstance().reserveDispatcher(42, 2117, menuCount);
                            }
                        };
                        callback.setContentType(i);
                        // Each type asks for 10 titles, or 30 with the adult feature, before the
                        // block filters adult titles and keeps at most 10.
                        int amount = 10;
                        if (AppConstants.USE_ADULT_FEATURE) {
                            amount = 30;
                        }
                        ApiRequests.getServerRecommendTitleList(this, name, id, model.getDeviceAFID(), i, amount, callback);
                    }
                }
            }
        }
    }

    private void requestRandomEvent() {
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        boolean adult = false;
        if (model != null && AppConstants.USE_ADULT_FEATURE) {
            adult = model.useAdultContent();
        }
        ApiRequests.getRandomEventData(this, UserSession.getToken(), UserSession.getId(), adult, new ApiCallbacks.PagedObjectCallback() {
            @Override
            public void onComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadRandomEvent();
                    }
                });
            }
            @Override
            public void onError(int status, String message) {
                switch (status) {
                // Status -4025 stores an empty container, which hides the event block on reload;
                // other errors keep the model's earlier data.
                case -4025: {
                    if (model != null) {
                        model.setRandomEventData(new EventContainerVO());
                    }
                } break;
                default: break;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadRandomEvent();
                    }
                });
            }
        });
    }

    private void requestRentalTicketCount() {
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            boolean adult = model.useAdultContent();
            ApiRequests.getRentalTicketCount(this, UserSession.getToken(), UserSession.getId(), adult, new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onComplete(JSONObject data) {
                    if (data != null) {
                        // A missing count reads as 0, which hides the rental ticket row.
                        final int count = data.optInt("data", 0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateRentalTicket(count);
                            }
                        });
                    }
                }
                @Override
                public void onError(int status, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setRentalTicketVisible(false);
                        }
                    });
                }
            });
        }
    }

    private void requestFooterList() {
        // Skipped while the activity is finishing; otherwise requested only when no footer list is
        // cached.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null && model.getFooterList() == null) {
            model.requestFooterList();
        }
    }

    private void requestShareSnsList() {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        // Likewise, the share SNS list is requested only when not cached.
        if (model != null && model.getShareSnsList() == null) {
            model.requestShareSnsList();
        }
    }

    /**
     * Every sub home target goes through here with its bundle as the intent extras.
     */
    private void startSubHome(Bundle bundle) {
        Intent intent = new Intent(this, SubHomeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openWebPage(WebPageFragment.PageType pageType) {
        Intent intent = new Intent(this, ToastWebActivity.class);
        intent.putExtra("toast_url", pageType);
        startActivity(intent);
    }

    /**
     * Maps a tab position to a content type from 0 to 7 with its GNB log, adds the sub index when
     * 0 or more, and opens the sub home.
     */
    private void openContentHome(int position, int subIndexId) {
        Bundle bundle = new Bundle();

        switch (position) {
        case 0:
            ActionLogger.clicked(getApplicationContext(), "00Home", "GNB", "01webtoon");
            bundle.putInt("title_content_type", 0);
            break;
        case 1:
            ActionLogger.clicked(getApplicationContext(), "00Home", "GNB", "02cartoon");
            bundle.putInt("title_content_type", 1);
            break;
        case 2:
            ActionLogger.clicked(getApplicationContext(), "00Home", "GNB", "03novel");
            bundle.putInt("title_content_type", 2);
            break;
        case 3:
            ActionLogger.clicked(getApplicationContext(), "00Home", "GNB", "06Ani");
            bundle.putInt("title_content_type", 3);
            break;
        case 4:
            ActionLogger.clicked(getApplicationContext(), "00Home", "GNB", "07Movie");
            bundle.putInt("title_content_type", 4);
            break;
        case 5:
            // Position 5 opens only with the adult feature; without it the method returns and
            // nothing opens.
            if (AppConstants.USE_ADULT_FEATURE) {
                ActionLogger.clicked(getApplicationContext(), "00Home", "GNB", "04adult");
                bundle.putInt("title_content_type", 5);
            } else {
                return;
            }
            break;
        case 6:
            ActionLogger.clicked(getApplicationContext(), "00Home", "GNB", "05FixedCoin");
            bundle.putInt("title_content_type", 6);
            break;
        case 7:
            ActionLogger.clicked(getApplicationContext(), "00Home", "GNB", "08kids");
            bundle.putInt("title_content_type", 7);
            break;
        // An unknown position puts no content type but still opens the sub home.
        default: break;
        }
        if (subIndexId >= 0) {
            bundle.putInt("sub_home_index_id", subIndexId);
        }

        startSubHome(bundle);
    }

    /**
     * Consumes the pending deep link: an event id above 0 opens the event tab, a title id of 0 or
     * more fetches the title and opens its article list; any other case only resets the fields and
     * returns false. The true result means a start or a fetch began, not that a screen opened.
     */
    private boolean handleDeepLinkEvent() {
        if (deepLinkEventId > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("sub_home_index_id", R.id.button_sub_tab_bar_event);
            bundle.putInt("title_content_type", deepLinkContentType);
            bundle.putInt("extra_etc", deepLinkEventId);
            bundle.putBoolean("extra_adult", deepLinkAdult);
            startSubHome(bundle);
        } else if (deepLinkTitleId >= 0) {
            // The ids are copied into finals because the fields are reset below, before the fetch
            // answers.
            final int titleId = deepLinkTitleId;
            final int articleId = deepLinkArticleId;
            ApiRequests.getSingleTitle(this, UserSession.getToken(), UserSession.getId(), titleId,
                    true, new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onComplete(JSONObject data) {
                    TitleVO launchData = new TitleVO(data.optJSONObject("data"));
                    if (launchData != null) {
                        Intent intent = new Intent(AbstractMainHomeActivity.this, ArticleListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("title_id", titleId);
                        bundle.putInt("title_content_type", launchData.contentType);
                        // The article list is opened as adult when the title is adult or has
                        // content type 5.
                        bundle.putBoolean("extra_adult", launchData.isAdult || launchData.contentType == 5);
                        // An article id of 0 or more opens that article; -1 opens the title
                        // without one.
                        if (articleId >= 0) {
                            bundle.putInt("article_id", articleId);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                @Override
                public void onError(int status, String message) {}
            });
        } else {
            deepLinkTitleId = -1;
            deepLinkArticleId = -1;
            deepLinkEventId = -1;
            deepLinkContentType = -1;
            deepLinkAdult = false;
            return false;
        }

        deepLinkTitleId = -1;
        deepLinkArticleId = -1;
        deepLinkEventId = -1;
        deepLinkContentType = -1;
        deepLinkAdult = false;
        return true;
    }

    private void animateBandBanner() {
        if (bandBanner != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(bandBanner, "translationY",
                    new float[] {isAtTop? 0f : bandBanner.getMeasuredHeight()});
            animator.setInterpolator(bannerInterpolator);
            animator.setDuration(400);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}
                @Override
                public void onAnimationCancel(Animator animation) {}
                @Override
                public void onAnimationRepeat(Animator animation) {}
                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the top the shown banner is logged once the slide ends; when hidden,
                    // changeBanner is called while it is out of view.
                    if (isAtTop) {
                        Object tag = bandBanner.getTag();
                        if (tag != null && tag instanceof BannerVO) {
                            BannerVO banner = (BannerVO) tag;
                            if (banner.id >= 0) {
                                ActionLogger.showed(getApplicationContext(), "00Home", "eventBandView", banner.id);
                            }
                        }
                    } else {
                        bandBanner.changeBanner();
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Returns without a dialog when the model is missing or UserSession.canShowNinanoPopup()
     * refuses. The dialog reports its dismiss through dismissListener so the popup chain goes on
     * after it.
     */
    private void showNinanoPopup() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model == null) {
            return;
        }
        if (!UserSession.canShowNinanoPopup()) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        NinanoPopupDialog dialog = new NinanoPopupDialog();
        // The dialog reports its dismiss through dismissListener; an empty arguments bundle is
        // still attached.
        dialog.setExternalDismissListener(dismissListener);
        Bundle extra = new Bundle();
        dialog.setArguments(extra);
        dialog.show(fm, NinanoPopupDialog.FRAGMENT_TAG);
    }

    /**
     * Shows the fixed charge info dialog from the model's ninano info and clears that info after
     * any attempt with a model, so it is shown at most once.
     */
    private boolean showNinanoInfoPopup() {
        boolean shown = false;
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model == null || model.getNinanoInfo() == null) {
            shown = false;
        } else {
            ArrayList<Object> list = model.getNinanoInfo();
            if (list == null || list.size() <= 0) {
                shown = false;
            } else {
                NinanoInfoDialog dialog = new NinanoInfoDialog();
                dialog.setExternalDismissListener(dismissListener);
                Bundle extra = new Bundle();
                // The list is read by position: 0 holds the name, 1 the fixed charge id and 2 the
                // expiry time, so it needs at least three entries of these types.
                extra.putInt("fixed_charge_id", (Integer) list.get(1));
                extra.putString("ninano_info_name", (String) list.get(0));
                extra.putLong("ninano_info_expire_date", (Long) list.get(2));
                dialog.setArguments(extra);
                dialog.show(getSupportFragmentManager(), NinanoInfoDialog.FRAGMENT_TAG);
                shown = true;
            }
            model.setNinanoInfo(null);
        }

        return shown;
    }

    /**
     * Fills the content tab bar from the server content type array: type 5 is left out unless
     * adult content is in use, and other types appear only when their menu is enabled.
     */
    protected void removeEventListeners() {
        if (tabBar != null) {

            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            // useAdult stays false with the adult feature off, so type 5 never gets a tab in that
            // case.
            boolean useAdult = false;
            MenuListVO menuData = null;
            if (model != null) {
                if (AppConstants.USE_ADULT_FEATURE) {
                    useAdult = model.useAdultContent();
                }
                menuData = model.getMenuList();
            }

            if (menuData == null) {
                menuData = new MenuListVO();
            }

            Resources resources = getResources();
            int[] numbers = resources.getIntArray(R.array.content_type_array_from_server);
            ArrayList<Integer> tabTags = new ArrayList<Integer>();
            ArrayList<String> tabNames = new ArrayList<String>();
            for (int i = 0; i < numbers.length; i++) {
                if (numbers[i] == 5 && !useAdult) {
                } else if (menuData == null || menuData.useMenu(numbers[i])) {
                    Integer tag = new Integer(numbers[i]);

                    tabTags.add(tag);
                    tabNames.add(UserSession.getContentTypeStringByType(getApplicationContext(), tag));
                }
            }

            int tabPadding = resources.getDimensionPixelSize(R.dimen.tab_item_padding);
            tabBar.setItemWithStaticPadding(tabNames, tabTags, tabPadding);
        }
    }

    /**
     * Logs one impression per visible item of a block. lcsString[0] holds the item ids and
     * lcsString[1] their locations; an optional lcsString[2] holds tags, one shared tag when it
     * has a single entry or one tag per item otherwise.
     */
    private void sendLcsShowLog(int lcsId, Object lcsObject, ArrayList<String>[] lcsString) {
        // An LCS id of 0 or less or a null result logs nothing.
        if (lcsId <= 0 || lcsString == null) {
            return;
        }

        for (int i = 0; i < lcsString[0].size(); i++) {
            Bundle bundle = new Bundle();

            String lcsLocation = getLcsLocation(lcsId);
            if (lcsLocation != null) {
                // LOC joins the block number with the item location, e.g. the novel block and item
                // location "4" give "2/4".
                bundle.putString("LOC", lcsLocation + "/" + lcsString[1].get(i));
            }

            if (lcsString.length >= 3 && lcsString[2] != null) {
                String tag = null;
                if (lcsString[2].size() == 1) {
                    tag = lcsString[2].get(0);
                } else {
                    tag = lcsString[2].get(i);
                }

                if (tag != null) {
                    bundle.putString("tag", tag);
                }
            }

            // The LCS id picks the log section; recommend group blocks log under recTitle plus the
            // group id and only when the block's LCS object is a RecommendGroupVO.
            switch (lcsId) {
            case R.id.main_volume_wait_to_free_block: ActionLogger.showed(this, "00Home", "02waitToFree", "view", lcsString[0].get(i), bundle); break;
            case R.id.main_novel_wait_to_free_block: ActionLogger.showed(this, "00Home", "03waitToFree", "view", lcsString[0].get(i), bundle); break;
            case R.id.main_real_time_ranking_block: ActionLogger.showed(this, "00Home", "mainRanking", "view", lcsString[0].get(i), bundle); break;
            case R.id.main_server_recommend_block: ActionLogger.showed(this, "00Home", "personalRecTitle", "view", lcsString[0].get(i), bundle); break;
            case R.id.main_user_block: ActionLogger.showed(this, "00Home", "recUserTitle", "view", lcsString[0].get(i), bundle); break;
            case R.id.main_recommend_block: {
                if (lcsObject != null && lcsObject instanceof RecommendGroupVO) {
                    RecommendGroupVO gp = (RecommendGroupVO) lcsObject;
                    ActionLogger.showed(this, "00Home", "recTitle" + gp.getGroupId(), "view", lcsString[0].get(i), bundle);
                }
            }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Maps an LCS block id to the block number used in LOC values: volume 1, novel 2, ranking 3,
     * recommend groups 4, server recommend 5, user 6; unknown ids give null, and callers then
     * leave LOC out.
     */
    private String getLcsLocation(int lcsId) {
        String loc = null;
        switch (lcsId) {
        case R.id.main_volume_wait_to_free_block: loc = "1"; break;
        case R.id.main_novel_wait_to_free_block: loc = "2"; break;
        case R.id.main_real_time_ranking_block: loc = "3"; break;
        case R.id.main_recommend_block: loc = "4"; break;
        case R.id.main_server_recommend_block: loc = "5"; break;
        case R.id.main_user_block: loc = "6"; break;
        default: break;
        }

        return loc;
    }

    /**
     * Shows the first due popup, tried in this order: the ninano popup, the ninano info dialog, a
     * popup banner, the event coin dialog, the rental ticket dialog and the purchase limit dialog.
     * Returns true when one is up, and callers store that in popupLocked.
     */
    private boolean showNextPopup() {
        boolean shown = false;

        // Nothing is shown while hidden, finishing or already locked.
        if (isPaused() || isDestroyed() || isFinishing() || popupLocked) {
        } else {
            final ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
            // Needs the model to ask for the popup and the session to allow it.
            if (model != null && model.needToOpenNinanoPopup() && UserSession.canShowNinanoPopup()) {
                showNinanoPopup();
                shown = true;
            } else if (showNinanoInfoPopup()) {
                shown = true;
            } else {
                if (model != null) {
                    EventPageListVO eventData = model.getMainHomeEventPageList();
                    if (eventData != null) {
                        ArrayList<BannerVO> popupData = eventData.getPopupBannerList();
                        // For a logged-out user or hidden adult images the list is copied and
                        // adult banners removed; otherwise showPopupBanner's removals apply to the
                        // list that getPopupBannerList returned.
                        if ((!AppConstants.IS_LOGGED_IN || !model.showAdultImage()) && popupData != null) {
                            popupData = new ArrayList<BannerVO>(popupData);
                            for (int i = popupData.size() - 1; i >= 0; i--) {
                                BannerVO item = popupData.get(i);
                                if (item.isAdult) {
                                    popupData.remove(i);
                                }
                            }
                        }

                        if (showPopupBanner(popupData)) {
                            return true;
                        }
                    }
                }

                // The flag is cleared before the dialog shows, so the event coin popup comes once
                // per request.
                if (model.needToOpenEventCoinPopup()) {
                    model.clearEventCoinPopup();

                    Resources res = getResources();
                    String title = res.getString(R.string.popup_event_coin_title);
                    String message = res.getString(R.string.popup_event_coin_message);
                    String negative = res.getString(R.string.cancel);
                    String positive = res.getString(R.string.confirm);
                    DialogInterface.OnClickListener buttonOnClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button (-1) releases the lock and opens the event coin
                            // history; other buttons hand on to dismissListener, which goes on to
                            // the next popup.
                            if (which == -1) {
                                popupLocked = false;
                                if (isPaused() || isDestroyed()) {
                                } else {
                                    Intent intentAddCoin = new Intent();
                                    intentAddCoin.setClass(AbstractMainHomeActivity.this, HistoryActivity.class);
                                    intentAddCoin.putExtra("extra_present_type", HistoryType.EVENT_COIN);
                                    intentAddCoin.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intentAddCoin);
                                }
                            } else {
                                dismissListener.onDismiss(null);
                            }
                        }
                    };
                    PopupHelper.showPopup(this, 73728, title, message, negative, positive, buttonOnClickListener);
                    shown = true;
                } else {
                    // giftPopupShowing keeps a second rental ticket dialog from being added while
                    // one is up.
                    if (model.needToOpenGiftPopup() && !giftPopupShowing) {
                        FragmentManager fm = getSupportFragmentManager();
                        if (fm != null) {
                            FragmentTransaction ft = fm.beginTransaction();
                            if (ft != null) {
                                giftPopupShowing = true;

                                RentalTicketArriveDialog dialog = new RentalTicketArriveDialog();
                                dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        // Any button clears the model's gift flag and releases
                                        // both locks; the positive button also opens the gift page
                                        // of my home.
                                        model.clearGiftPopup();
                                        giftPopupShowing = false;
                                        popupLocked = false;

                                        if (which == -1 && !isPaused() && !isDestroyed()) {
                                            Intent intentGift = new Intent(AbstractMainHomeActivity.this, MyHomeActivity.class);
                                            Bundle bundleGift = new Bundle();
                                            bundleGift.putInt("myhome_index_id", R.id.myhome_coin_function_gift);
                                            intentGift.putExtras(bundleGift);
                                            startActivityForResult(intentGift, 20002);
                                        }
                                    }
                                });
                                dialog.setExternalDismissListener(dismissListener);
                                Bundle extra = new Bundle();
                                dialog.setArguments(extra);
                                ft.add(dialog, RentalTicketArriveDialog.FRAGMENT_TAG);
                                ft.commitAllowingStateLoss();
                                return true;
                            }
                        }
                    }

                    // Shown only when the earlier dialogs were not due; its buttons follow the
                    // event coin pattern, opening the fixed charge purchase page on positive.
                    if (model.needToOpenPurchaseLimitExceedPopup()) {
                        model.clearPurchaseLimitExceedPopup();

                        Resources res = getResources();
                        String title = res.getString(R.string.popup_purchase_limit_exceed_title);
                        String message = res.getString(R.string.popup_purchase_limit_exceed_message);
                        String negative = res.getString(R.string.cancel);
                        String positive = res.getString(R.string.confirm);
                        DialogInterface.OnClickListener buttonOnClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == -1) {
                                    popupLocked = false;
                                    if (!isPaused() && !isDestroyed()) {
                                        Intent intentPurchaseCoin = new Intent();
                                        intentPurchaseCoin.setClass(AbstractMainHomeActivity.this, MyHomeActivity.class);
                                        Bundle extra = new Bundle();
                                        extra.putInt("myhome_index_id", R.id.myhome_fixed_charge_purchase);
                                        intentPurchaseCoin.putExtras(extra);
                                        startActivity(intentPurchaseCoin);
                                    }
                                } else {
                                    dismissListener.onDismiss(null);
                                }
                            }
                        };
                        PopupHelper.showPopup(this, 73728, title, message, negative, positive, buttonOnClickListener);
                        shown = true;
                    } else {
                        shown = false;
                    }
                }
            }
        }

        return shown;
    }

    /**
     * A logged-in user's badge is set to the server's new push count, 0 when the answer is
     * missing; a logged-out user's badge is cleared.
     */
    private void updateBadge() {
        if (AppConstants.IS_LOGGED_IN == true) {
            String token = UserSession.getToken();
            String userId = UserSession.getId();
            boolean showAdult = false;
            if (AppConstants.USE_ADULT_FEATURE) {
                ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                if (model != null) {
                    showAdult = model.useAdultContent();
                }
            }
            ApiRequests.getNewPushCount(this, token, userId, showAdult, new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onComplete(JSONObject data) {
                    int pushNo = data != null ? data.optInt("data", 0) : 0;
                    UserSession.updateAppBadge(AbstractMainHomeActivity.this, pushNo, false);
                }
                @Override
                public void onError(int status, String message) {}
            });
        } else {
            clearBadge();
        }
    }

    private void clearBadge() {
        UserSession.updateAppBadge(this, 0, false);
    }

    /**
     * A count of 0 or less hides the row; a positive count shows it unless the user closed it, and
     * always refreshes the text.
     */
    private void updateRentalTicket(int count) {
        if (rentalTicketView != null) {
            if (count <= 0) {
                setRentalTicketVisible(false);
            } else {
                setRentalTicketVisible(!rentalTicketClosed);
                Resources res = getResources();
                TextView rentalTicketCount = (TextView) rentalTicketView.findViewById(R.id.main_rental_ticket_count);
                if (rentalTicketCount != null) {
                    String rentalTicketCountString = res.getString(R.string.main_rental_ticket_count, count);
                    SpannableString ss = new SpannableString(rentalTicketCountString);
                    // The theme color covers the text from the first "(" to the end, e.g. "3
                    // tickets (open)" colors "(open)".
                    ss.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_main_theme)),
                            rentalTicketCountString.indexOf("("), rentalTicketCountString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rentalTicketCount.setText(ss);
                }
            }
        }
    }

    /**
     * Every visibility change also updates the separator below the row.
     */
    private void setRentalTicketVisible(boolean visible) {
        if (rentalTicketView != null) {
            if (visible) {
                rentalTicketView.setVisibility(View.VISIBLE);
            } else {
                rentalTicketView.setVisibility(View.GONE);
            }
        }
        updateSeparator();
    }

    /**
     * With the rental ticket row visible the separator collapses to 0 and the spacer is hidden;
     * otherwise the separator takes its dimension height and the spacer shows.
     */
    private void updateSeparator() {
        int sizePx = getResources().getDimensionPixelSize(R.dimen.main_separator_height);

        if (rentalTicketView == null) {
            if (separatorView != null) {
                separatorView.getLayoutParams().height = sizePx;
            }
        } else {
            boolean flag = rentalTicketView != null && rentalTicketView.getVisibility() == View.VISIBLE;

            if (ticketSpacer != null) {
                if (flag) {
                    ticketSpacer.setVisibility(View.GONE);
                } else {
                    ticketSpacer.setVisibility(View.VISIBLE);
                }
            }
            if (separatorView != null) {
                if (flag) {
                    separatorView.getLayoutParams().height = 0;
                } else {
                    separatorView.getLayoutParams().height = sizePx;
                }
            }
        }
    }

    /**
     * Reads the stored singular deep link, parses its query into the deep link fields and hands
     * them to handleDeepLinkEvent; a missing model or link returns false.
     */
    private boolean handleSingularDeepLink() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model == null) {
            return false;
        } else {
            String uriString = model.getSingularDeepLinkData();
            if (uriString == null || uriString.length() <= 0) {
                return false;
            } else {

                // The stored link is cleared before parsing, so each link is processed at most
                // once.
                model.setSingularDeepLinkData(null);
                Uri uriData = Uri.parse(uriString);

                if (uriData != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(uriData);

                    // The link's parameters are used only when SplashActivity is among the
                    // activities that resolve it as a browsable view intent.
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                    boolean pass = false;

                    if (list != null) {
                        String clsName = SplashActivity.class.getName();
                        for (ResolveInfo info : list) {
                            if (info == null || info.activityInfo == null || info.activityInfo.name == null || info.activityInfo.name.length() <= 0) {
                            } else {
                                if (clsName.equals(info.activityInfo.name)) {
                                    pass = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!pass) {
                    } else {
                        // An eventId takes precedence over titleId. level picks the content type
                        // through UserSession.getTitleTypeByTag. isAdult=Y then forces type 5 and
                        // the adult flag, and isKids=Y forces type 7 only when isAdult is not Y.
                        // For example eventId=12&isAdult=Y&isKids=Y gives event 12, type 5, adult.
                        String eventId = uriData.getQueryParameter("eventId");
                        if (eventId != null && eventId.length() > 0) {
                            eventId = eventId.trim();

                            String level = uriData.getQueryParameter("level");
                            if (level != null && level.length() > 0) {
                                level = level.trim();
                            }
                            String adult = uriData.getQueryParameter("isAdult");
                            if (adult != null && adult.length() > 0) {
                                adult = adult.trim();
                            }
                            String kids = uriData.getQueryParameter("isKids");
                            if (kids != null && kids.length() > 0) {
                                kids = kids.trim();
                            }

                            // An unparsable event id leaves deepLinkEventId unchanged.
                            try {
                                deepLinkEventId = Integer.parseInt(eventId);
                            } catch (NumberFormatException e) {}
                            if (level != null) {
                                deepLinkContentType = UserSession.getTitleTypeByTag(level);
                            }

                            boolean isAdult = adult == null ? false : adult.equals("Y");
                            boolean isKids = kids == null ? false : kids.equals("Y");

                            if (isAdult) {
                                deepLinkContentType = 5;
                                deepLinkAdult = true;
                            } else if (isKids) {
                                deepLinkContentType = 7;
                            }
                        } else {
                            String titleId = uriData.getQueryParameter("titleId");
                            if (titleId != null && titleId.length() > 0) {
                                titleId = titleId.trim();
                            }
                            String articleId = uriData.getQueryParameter("articleId");
                            if (articleId != null && articleId.length() > 0) {
                                articleId = articleId.trim();
                            }

                            // One parse failure skips the rest of this block, e.g. a bad titleId
                            // also leaves the article id unset.
                            try {
                                if (titleId != null && titleId.length() > 0) {
                                    deepLinkTitleId = Integer.parseInt(titleId);
                                }
                                if (articleId != null && articleId.length() > 0) {
                                    deepLinkArticleId = Integer.parseInt(articleId);
                                }
                            } catch (NumberFormatException e) {}
                        }
                    }
                }

                // handleDeepLinkEvent runs also when the link was rejected, acting on whatever the
                // fields already held.
                return handleDeepLinkEvent();
            }
        }
    }

    /**
     * Same parsing rules as handleSingularDeepLink, for a link stored by the Adjust SDK.
     */
    private boolean handleAdjustDeepLink() {
        Uri uriData = null;
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model == null) {
            return false;
        } else {
            uriData = model.getAdjustDeepLinkData();
            if (uriData == null) {
                return false;
            }

            model.setAdjustDeepLinkData(null);
            if (uriData != null) {
                // The link is first reported to the Adjust SDK through appWillOpenUrl.
                Adjust.appWillOpenUrl(uriData);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uriData);

                List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                boolean pass = false;

                if (list != null) {
                    String clsName = SplashActivity.class.getName();
                    for (ResolveInfo info : list) {
                        if (info == null || info.activityInfo == null || info.activityInfo.name == null || info.activityInfo.name.length() <= 0) {
                        } else {
                            if (clsName.equals(info.activityInfo.name)) {
                                pass = true;
                                break;
                            }
                        }
                    }
                }

                // Only a link resolved by SplashActivity fills the deep link fields; eventId again
                // takes precedence over titleId.
                if (!pass) {
                } else {
                    String eventId = uriData.getQueryParameter("eventId");
                    if (eventId != null && eventId.length() > 0) {
                        eventId = eventId.trim();

                        String level = uriData.getQueryParameter("level");
                        if (level != null && level.length() > 0) {
                            level = level.trim();
                        }
                        String adult = uriData.getQueryParameter("isAdult");
                        if (adult != null && adult.length() > 0) {
                            adult = adult.trim();
                        }
                        String kids = uriData.getQueryParameter("isKids");
                        if (kids != null && kids.length() > 0) {
                            kids = kids.trim();
                        }

                        try {
                            deepLinkEventId = Integer.parseInt(eventId);
                        } catch (NumberFormatException e) {}
                        if (level != null) {
                            deepLinkContentType = UserSession.getTitleTypeByTag(level);
                        }

                        boolean isAdult = adult == null ? false : adult.equals("Y");
                        boolean isKids = kids == null ? false : kids.equals("Y");

                        if (isAdult) {
                            deepLinkContentType = 5;
                            deepLinkAdult = true;
                        } else if (isKids) {
                            deepLinkContentType = 7;
                        }
                    } else {
                        String titleId = uriData.getQueryParameter("titleId");
                        if (titleId != null && titleId.length() > 0) {
                            titleId = titleId.trim();
                        }
                        String articleId = uriData.getQueryParameter("articleId");
                        if (articleId != null && articleId.length() > 0) {
                            articleId = articleId.trim();
                        }

                        try {
                            if (titleId != null && titleId.length() > 0) {
                                deepLinkTitleId = Integer.parseInt(titleId);
                            }
                            if (articleId != null && articleId.length() > 0) {
                                deepLinkArticleId = Integer.parseInt(articleId);
                            }
                        } catch (NumberFormatException e) {}
                    }
                }
            }

            return handleDeepLinkEvent();
        }
    }

    protected void initFacebookSdk() {
        // Listeners are registered on every call, also while the menu loads, so events such as 25
        // can reach this activity.
        registerListeners();
        if (!menuLoading) {
            // Builds the views, lets the subclass continue and loads the footer;
            // retryRegisterGuest waits for the resume step when a deep link was handled.
            applyUserLocale();
            loginWithDefaults();
            loadFooter();
            if (deepLinkHandled) {
                pendingContentReload = true;
            } else {
                retryRegisterGuest();
            }

            // compares the last launched version with the running one and stores the running one
            PreferenceManager.Preferences prefs = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_SETTING);
            if (prefs != null) {
                String lastVersion = prefs.getString("last_version", null);
                if (lastVersion != null) {
                    // The stored value is "code,name" and only the code is compared, e.g. stored
                    // "41,name" with running code 42 calls onAppVersionUpdated; the running code
                    // and name are then stored.
                    int lastVersionCode = Integer.parseInt(lastVersion.split(",")[0]);
                    if (AppConstants.APP_VERSION_CODE > lastVersionCode) {
                        onAppVersionUpdated();
                    }
                }
                prefs.setString("last_version", Integer.toString(AppConstants.APP_VERSION_CODE) + "," + AppConstants.APP_VERSION).save();
            }
        }
    }

    /**
     * The resume step, run only after the menu loaded: it starts the popup chain, refreshes data,
     * replays a pending block refresh, marks the model initialized and handles stored deep links.
     */
    protected void initTwitterSdk() {
        if (!menuLoading) {
            // The popup chain is skipped once after a handled deep link, so popups do not cover
            // the screen that link opened.
            if (!deepLinkHandled) {
                popupLocked = showNextPopup();
            }
            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            if (model != null) {
                model.requestPartnershipInfo();
            }
            loadBannerEvents();
            // Skipped once after a deep link launch; the flag is cleared right after.
            if (!fromDeepLink) {
                loginGuest(false);
            }
            fromDeepLink = false;
            ActionLogger.showed(this, "00Home");
            if (pendingBlockRefresh) {
                pendingBlockRefresh = false;
                addEventListeners();
            }
            if (model != null) {
                // Must come before registerGuest, which loads cached data only once the model is
                // initialized.
                model.setInitialize();
            }
            registerGuest(false);
            // The handled mark lasts one resume; the next resume runs the popup chain again.
            deepLinkHandled = false;
            if (pendingContentReload) {
                retryRegisterGuest();
            }
            pendingContentReload = false;
            // Any link stored meanwhile is opened now; the adjust link is tried even when the
            // singular one was handled.
            handleSingularDeepLink();
            handleAdjustDeepLink();
        }
    }

    /**
     * Registers this activity for every event that onEvent handles; the adult events 1009, 2056
     * and 20 only with the adult feature. Subclasses add theirs through onRegisterListeners.
     */
    private void registerListeners() {
        EventManager em = EventManager.getInstance();
        if (em != null) {
            em.addEventListener(2008, this);
            em.addEventListener(2075, this);
            em.addEventListener(2001, this);
            em.addEventListener(2051, this);
            em.addEventListener(2071, this);
            em.addEventListener(2082, this);
            em.addEventListener(2135, this);
            em.addEventListener(2132, this);
            em.addEventListener(10, this);
            em.addEventListener(11, this);
            if (AppConstants.USE_ADULT_FEATURE) {
                em.addEventListener(1009, this);
                em.addEventListener(2056, this);
                em.addEventListener(20, this);
            }
            em.addEventListener(2115, this);
            em.addEventListener(2116, this);
            em.addEventListener(2139, this);
            em.addEventListener(2140, this);
            em.addEventListener(2117, this);
            em.addEventListener(21, this);
            em.addEventListener(23, this);
            em.addEventListener(26, this);
            em.addEventListener(25, this);
            onRegisterListeners(em);
        }
    }

    /**
     * Removes the same event set as registerListeners, including the subclass hook, so a change to
     * one list must be mirrored in the other.
     */
    private void unregisterListeners() {
        EventManager em = EventManager.getInstance();
        if (em != null) {
            em.removeEventListener(2008, this);
            em.removeEventListener(2075, this);
            em.removeEventListener(2001, this);
            em.removeEventListener(2051, this);
            em.removeEventListener(2071, this);
            em.removeEventListener(2082, this);
            em.removeEventListener(2135, this);
            em.removeEventListener(2132, this);
            em.removeEventListener(10, this);
            em.removeEventListener(11, this);
            if (AppConstants.USE_ADULT_FEATURE) {
                em.removeEventListener(1009, this);
                em.removeEventListener(2056, this);
                em.removeEventListener(20, this);
            }
            em.removeEventListener(2115, this);
            em.removeEventListener(2116, this);
            em.removeEventListener(2139, this);
            em.removeEventListener(2140, this);
            em.removeEventListener(2117, this);
            em.removeEventListener(21, this);
            em.removeEventListener(23, this);
            em.removeEventListener(26, this);
            em.removeEventListener(25, this);
            onUnregisterListeners(em);
        }
    }


    /**********************************************************************************************
     * Hooks implemented by subclasses
     **********************************************************************************************/

    /** Adds the block container to the page */
    protected abstract void addBlockContainer(ViewGroup blockContainer);

    /**
     * Called only when the block container has a company_info view.
     */
    protected abstract void bindCompanyInfo(TextView view);

    /** Adds other listeners */
    protected abstract void onRegisterListeners(EventManager em);

    /** Handles a click on the footer share button */
    protected abstract void loginWithStoredTokenDefault();

    /** Called once the views of the page are built */
    protected abstract void loginWithDefaults();

    /**
     * Called after the build unless a deep link was handled, on the resume step when a reload is
     * pending, and 1000 ms after request code 20016 returns.
     */
    protected abstract void retryRegisterGuest();

    /** Called when the running version is newer than the last launched one */
    protected abstract void onAppVersionUpdated();

    /** Removes other listeners */
    protected abstract void onUnregisterListeners(EventManager em);

    private class SchemeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean retValue = true;
            if (isAppScheme(url)) {
                Uri uri = Uri.parse(url);
                String path = uri.getPath();

                // The "/close" path hides the notice view; any other app-scheme path opens its
                // targetUrl query parameter in an outside app.
                if (!path.equals("/close")) {
                    String targetUrl = uri.getQueryParameter("targetUrl");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    startActivity(intent);
                } else {
                    if (noticeWebView != null) {
                        noticeWebView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Non-app URLs use the default WebViewClient handling, so the web view loads them
                // itself.
                retValue = super.shouldOverrideUrlLoading(view, url);
            }
            return retValue;
        }

        private boolean isAppScheme(String url) {
            // A null URL counts as not an app link.
            return (url == null || !url.startsWith("comico://")) ? false : true;
        }
    }

}
