/*
 * Drives the "my home" sub-screens: one activity shows account info, settings, the event list,
 * withdrawal, recommended apps, the mailbox or gifts, chosen by an integer read from the launch
 * extras. onCreate reads that subtype, picks a layout, builds the views for that subtype,
 * subscribes to the matching event codes and loads content. Most data arrives asynchronously: some
 * loads use API callbacks, others ask the shared ComicoModel to fetch data, and the model later
 * reports through EventManager events handled in onEvent. Subclasses supply the account-specific
 * parts through the abstract hooks. The SNS helpers share the snsType, snsToken and snsSecret
 * fields with the Facebook and Twitter callbacks.
 */
package com.pridalio.comico.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.EventContainerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.GiftVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.MailboxVO;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.PushVO;
import com.pridalio.comico.data.RecommendAppListVO;
import com.pridalio.comico.data.GiftListVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.ComicoBlockEvent;
import com.pridalio.comico.widget.NewComicoImageView;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.SlideScrollView;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.ArrayList;

/**
 * Nearly every branch switches on subType, which readIntent sets once before anything else runs.
 * Register and unregister code depend on it staying the same for the whole life of the activity.
 */
public abstract class AbstractMyHomeSubActivity extends BaseActivity
        implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        EventManager.EventListener {
    /**
     * Extra key whose int value picks the sub-screen. A missing key reads as 0, which is the
     * account info screen.
     */
    public static final String MYHOME_TYPE = "myhome_sub_type";

    /**
     * Set by the Twitter and Facebook login callbacks and read by linkSnsAccount and
     * addEventListeners when talking to the SNS endpoints.
     */
    protected String snsType;
    /**
     * addEventListeners only calls removeSns when this equals 2. Any other value shows a popup
     * instead. Nothing in this class assigns it.
     */
    protected int snsStatus;

    /**
     * Values of subType. Each one selects a layout in applyUserLocale, a view setup in
     * initActionBar, a title, a page id and a set of subscribed events.
     */
    public static final int MYHOME_TYPE_MY_INFO = 0;
    public static final int MYHOME_TYPE_SETTING = 1;
    public static final int MYHOME_TYPE_EVENT = 2;
    public static final int MYHOME_TYPE_WITHDRAW = 3;
    public static final int MYHOME_TYPE_RECOMMEND_SERVICE = 4;
    public static final int MYHOME_TYPE_MAILBOX = 5;
    public static final int MYHOME_TYPE_GIFT = 6;

    private final String className = MyHomeSubActivity.class.getSimpleName();

    protected View contentView;

    protected View accountView;
    protected View settingsView;
    protected View bottomView;
    protected TextView nicknameText;
    protected TextView titleText;
    protected TextView subtitleText;
    protected TextView infoText;
    protected TextView sideText;
    protected TextView countText;
    protected TextView dateText;
    protected TextView descriptionText;
    protected TextView statusText;
    protected TextView nameText;
    protected View divider;
    protected TextView emailText;
    protected TextView phoneText;
    protected View rowView;
    protected View sectionView;
    protected View footerView;
    protected View headerView;
    /**
     * Never assigned in this class. A subclass must set it before removeEventListeners reads its
     * checked state.
     */
    protected CheckBox mailSendCheckBox;
    protected View snsLayout;
    protected LoginButton facebookLoginButton;
    /**
     * Created in onCreate. onActivityResult forwards every result to it so the Facebook login flow
     * can finish.
     */
    protected CallbackManager callbackManager;
    /**
     * If a subclass sets this, onActivityResult forwards results to it so the Twitter login flow
     * can finish.
     */
    protected TwitterLoginButton twitterLoginButton;
    private LinearLayout scrollContainer;
    private View blankView;
    private TextView deviceManageButton;
    private TextView versionText;
    private TextView languageButton;
    private ImageView pushToggleButton;
    private TextView imageQualityButton;
    private ImageView withdrawServerImage;
    private TextView withdrawCancelButton;
    private TextView withdrawButton;
    private SlideScrollView bannerView;
    private GridView recommendServiceGrid;
    private RecommendAppAdapter recommendAppAdapter;
    private ComicoActionBar actionBar;
    private int subType;
    /**
     * Read once in readIntent. It decides whether adult title-gift thumbnails are replaced by a
     * placeholder, so an authentication done later is not reflected until the screen is recreated.
     */
    private boolean adultAuthDone = false;
    private GiftAdapter giftAdapter;
    private MailboxAdapter mailboxAdapter;
    private ListView mailboxList;
    private ListView giftList;
    /**
     * Shared across gift rows. It is created lazily on the first adult title and given bounds,
     * because setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private Drawable adultIcon;
    /**
     * Zero-based index of the last gift page the model delivered. Both this and giftPageCount
     * start at -1, so onScroll does not request more pages until the first response has arrived.
     */
    private int giftPageIndex = -1;
    private int giftPageCount = -1;
    /**
     * Gift page numbers that have been requested but not yet delivered. loadNextGiftPage checks it
     * so fast scrolling does not ask for the same page twice, and the event handler removes a page
     * once its data is in.
     */
    private ArrayList<Integer> requestedPages = new ArrayList<Integer>();
    /**
     * Cached from the model by refreshUserData. These two flags decide whether adult events,
     * banners and mail thumbnails are hidden or replaced.
     */
    private boolean useAdultContent = false;
    private boolean showAdultImage = false;
    /**
     * Mirror of the model's push setting, refreshed for the settings screen. onClick uses it to
     * choose between a confirmation popup and turning push on directly.
     */
    private boolean pushAllowed;
    /**
     * Set when event 22 arrives. After that, back and the navigation button restart the home
     * screen with CLEAR_TOP instead of simply closing.
     */
    private boolean backToHome = false;
    private DisplayImageOptions imageOptions;
    /**
     * Pixel width and height of mailbox thumbnails, filled in initMailboxViews. MailboxAdapter
     * uses them to build the resize URL, and ThumbnailProcessor uses them as its output size.
     */
    private int[] thumbnailSize;
    private Paint paint;
    private TextView emptyText;
    protected String snsToken = "";
    protected String snsSecret = "";

    /**
     * Shared by the receive/read button in every gift row and by row taps on title gifts. It reads
     * the GiftVO that GiftAdapter stored as the view's tag.
     */
    private View.OnClickListener giftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if ((tag == null) || !(tag instanceof GiftVO)) {
                return;
            }

            GiftVO gift = (GiftVO) tag;
            // Title gifts ("T") open one title. Every other gift type opens the sub home for its
            // content type.
            boolean isTitleGift = gift.giftType.equals("T");
            // Already-received gifts are opened for reading. Otherwise the tap asks the server to
            // hand the gift over.
            if (gift.isReceived) { // 읽기 버튼
                // Adult title gifts need requestCheckAdult() to return true first. When it returns
                // false, nothing else happens, neither here nor in the receive branch below.
                if (isTitleGift && gift.isAdult) {
                    if (!requestCheckAdult()) {
                        return;
                    }
                }
                EventManager.getInstance().dispatcher(54);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (isTitleGift) {
                    // Both guards return before startActivity, so a blocked or paused screen
                    // leaves this activity open and sends no further events.
                    if (!UserSession.canStartActivity()) {
                        return;
                    }

                    if (!isPaused()) {
                        intent.setClass(AbstractMyHomeSubActivity.this, ArticleListActivity.class);
                        bundle.putInt("title_id", gift.titleId);
                        bundle.putBoolean("extra_adult", gift.isAdult);
                        bundle.putInt("title_content_type", gift.contentType);
                    } else {
                        return;
                    }
                } else {
                    intent.setClass(AbstractMyHomeSubActivity.this, SubHomeActivity.class);
                    bundle.putInt("title_content_type", gift.giftContentType);

                    // Gifts limited to wait-to-free with a nonzero content type also preselect the
                    // free tab and its wait-to-free inner tab in the sub home.
                    if (gift.giftOnlyForWaitToFree && gift.giftContentType != 0) {
                        bundle.putInt("sub_home_index_id", R.id.button_sub_tab_bar_free);
                        bundle.putInt("sub_home_inner_id", R.id.button_local_tab_bar_wait_to_free);
                    }
                }

                intent.putExtras(bundle);
                startActivity(intent);

                // The screen it opens is started before these events go out and before this
                // activity finishes itself.
                EventManager.getInstance().dispatcher(52);
                EventManager.getInstance().dispatcher(54);
                EventManager.getInstance().dispatcher(55);
                EventManager.getInstance().dispatcher(20);

                // 자기 자신을 종료 시킨다.
                finish();
            } else { // 받기 버튼
                if (isTitleGift && gift.isAdult) {
                    if (!requestCheckAdult()) {
                        return;
                    }
                }

                // The gift travels with the callback through setObject, so onComplete marks the
                // same instance GiftVO the adapter holds. The notify that follows redraws its
                // button from bt_get to bt_watch.
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onComplete() {
                        GiftVO gift = (GiftVO) getObject();
                        gift.isReceived = true;
                        // The adapter refresh is posted to the UI thread, so the callback may run
                        // on any thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (giftAdapter != null) {
                                    giftAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int error_code, String error_message) {
                        String errorMessage = UserSession.getErrorMessageByCode(AbstractMyHomeSubActivity.this, error_code);
                        // An error code with no mapped message, null or empty, is dropped without
                        // any popup.
                        if ((errorMessage != null) && (errorMessage.length() > 0)) {
                            PopupHelper.showPopupConfirm(AbstractMyHomeSubActivity.this, errorMessage, null);
                        }
                    }
                };
                callback.setObject(gift);
                ApiRequests.receiveGift(AbstractMyHomeSubActivity.this, UserSession.getToken(), UserSession.getId(), gift.id, gift.indexNo, callback);
            }
        }
    };

    /**
     * Handles taps on the event blocks built by showEventBanners. Each block carries its BannerVO
     * as the tag.
     */
    private View.OnClickListener eventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if ((tag == null) || !(tag instanceof BannerVO)) {
                return;
            }

            BannerVO event = (BannerVO) tag;
            // The click is always passed to UserSession first. What follows only decides whether
            // this screen should also close.
            UserSession.handleEventClick(AbstractMyHomeSubActivity.this, event, AbstractMyHomeSubActivity.this.getCurrentPageId());
            // For type 4 banners with a next page id, the target intent is resolved only to read
            // its class. If it points at SubHomeActivity or BookShelfActivity, this screen
            // finishes and event 52 goes out. This listener never starts that intent.
            if (event.type == 4 && event.nextPageId != null && event.nextPageId.length() > 0) {
                Intent intent = UserSession.getIntentByPageId(AbstractMyHomeSubActivity.this, event.nextPageId);
                if (intent != null) {
                    String intentClass = (intent.getComponent() == null) ? null : intent.getComponent().getClassName();
                    if (SubHomeActivity.class.getName().equals(intentClass) || BookShelfActivity.class.getName().equals(intentClass)) {
                        AbstractMyHomeSubActivity.this.finish();
                        EventManager.getInstance().dispatcher(52);
                    }
                }
            }
        }
    };

    /**
     * Order matters here. subType must be read before the layout is chosen. The views must exist
     * before the listeners are registered and content is loaded, because event handlers and load
     * callbacks write into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntent(getIntent());
        int resourceId = applyUserLocale();
        // applyUserLocale returns 0 for an unknown subtype, and the info subtype returns whatever
        // the subclass's refreshPaycoAuthState gives. Either way, a non-positive id closes the
        // screen before any view is touched.
        if (resourceId <= 0) {
            finish();
            return;
        }

        // Created before the views are set up, so it already exists when initActionBar runs the
        // subtype setup and when onActivityResult forwards to it.
        callbackManager = CallbackManager.Factory.create();

        setContentView(resourceId);
        // Beyond the action bar, this also refreshes the adult flags and builds the subtype's own
        // views and adapters.
        initActionBar();
        setActionBarTitle();

        registerEventListeners();

        refreshContent();
    }

    @Override
    protected void onDestroy() {
        // Must undo exactly what registerEventListeners added. Both switch on the unchanged
        // subType, so they stay in step.
        unregisterEventListeners();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the recommend screen reloads on every resume, which also picks up apps installed
        // while the user was away. Other screens rely on events to refresh.
        switch (subType) {
            case MYHOME_TYPE_RECOMMEND_SERVICE:
                refreshContent();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to both SNS SDKs regardless of the request code, so each can claim its own
        // login result.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterLoginButton != null) {
            twitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            // When this request returns RESULT_OK, loginGuestDefault runs and withdraws the
            // current account.
            case 20005:
                if (resultCode == Activity.RESULT_OK) {
                    loginGuestDefault();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After event 22, going back starts a fresh home screen: SubHomeActivity for content type
        // 0 or MainHomeActivity, depending on AppConfig. CLEAR_TOP removes the activities above
        // it. super then finishes this screen.
        if (backToHome) {
            Intent intent;
            if (AppConfig.useSubHomeAsMain()) {
                intent = new Intent(getApplicationContext(), SubHomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("title_content_type", 0);
                intent.putExtras(bundle);
            } else {
                intent = new Intent(getApplicationContext(), MainHomeActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onEvent(int eventType, EventManager.EventData eventData) {
        super.onEvent(eventType, eventData);
        // Event 53 closes the screen. The listeners are removed first, and the early return keeps
        // the code below from touching views of a finishing activity.
        if (eventType == 53) {
            unregisterEventListeners();
            finish();
            return;
        }

        switch (subType) {
            case MYHOME_TYPE_MY_INFO:
                switch (eventType) {
                    // Account info changes (21 or 24) redraw the nickname and rerun the guest
                    // hook, on the UI thread.
                    case 21:
                    case 24: {
                        AppLog.i("USERINFO updated", eventType);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshContent();
                            }
                        });
                        break;
                    }
                }
                break;
            case MYHOME_TYPE_EVENT:
                if (eventType == 2000) {
                    refreshContent();
                }
                break;
            case MYHOME_TYPE_RECOMMEND_SERVICE:
                switch (eventType) {
                    // 1012 only refills the app grid from the model. 2049 reloads both the apps
                    // and the banners.
                    case 1012: {
                        loadRecommendApps();
                        break;
                    }
                    case 2049: {
                        refreshContent();
                        break;
                    }
                }
                break;
            case MYHOME_TYPE_MAILBOX: {
                // The pushed list replaces the adapter data. Each entry in dataList is cast to
                // PushVO, so any other model type in that list throws. A null list gives an empty
                // mailbox.
                if (eventType == 2138) {
                    ArrayList<PushVO> pushList = new ArrayList<PushVO>();
                    ArrayList<Integer> pushNoList = new ArrayList<Integer>();
                    if (eventData.dataList != null) {
                        for (JsonModel model : eventData.dataList) {
                            PushVO push = (PushVO) model;
                            pushList.add(push);
                            pushNoList.add(push.pushNo);
                        }
                    }

                    mailboxAdapter.setData(pushList);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The "no mail" text is set only once a response arrives, so the empty
                            // view stays blank until the first list is delivered.
                            emptyText.setText(AbstractMyHomeSubActivity.this.getResources().
                                    getString(R.string.myhome_no_available_mail));
                            mailboxAdapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
            }
            case MYHOME_TYPE_GIFT: {
                // The model keeps the gift list. This handler derives paging state from it, drops
                // expired gifts, adds a notice row and republishes. If the model's list is null or
                // empty, the adapter keeps its previous data and the paging fields stay unchanged.
                if (eventType == 2126) {
                    ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                    if (model != null) {
                        GiftListVO gifts = model.getGiftList();
                        if (gifts != null) {
                            ArrayList<GiftVO> originList = gifts.getListAll();
                            if ((originList != null) && (originList.size() > 0)) {
                                int start = gifts.getDataStartIndex();
                                int total = gifts.getDataTotalCount();
                                // Pages hold 50 entries. Example: start 50 and total 120 give page
                                // index 1, and 120 / 50 = 2 plus 1 for the remainder of 20 gives 3
                                // pages.
                                giftPageIndex = start / 50;
                                giftPageCount = total / 50;
                                if (total % 50 > 0) {
                                    giftPageCount++;
                                }

                                ArrayList<GiftVO> filteredList = new ArrayList<GiftVO>();
                                long currentTime = System.currentTimeMillis();
                                for (GiftVO gift : originList) {
                                    // expireDate is compared with System.currentTimeMillis(), so
                                    // it is read as epoch milliseconds. A gift expiring exactly
                                    // now is dropped.
                                    if (gift.expireDate > currentTime) { // 시간이 지난 건 제외 시킨다.
                                        filteredList.add(gift);
                                    }
                                }

                                // A synthetic GiftVO with isNew set goes at position 0 only when
                                // at least one gift survives the filter. GiftAdapter draws it as
                                // the notice row, and when every gift has expired the list's empty
                                // view shows instead.
                                if (filteredList.size() > 0) {
                                    GiftVO newBox = new GiftVO();
                                    newBox.isNew = true;
                                    filteredList.add(0, newBox);
                                }

                                giftAdapter.setData(filteredList);

                                // Passing an Integer selects remove(Object), so this removes the
                                // page number itself, not the entry at that position. That page
                                // can then be requested again later.
                                requestedPages.remove(new Integer(giftPageIndex));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        giftAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            }
        } // Switch End

        // Checked after the subtype switch, so one event can trigger both a subtype action and
        // this shared handling.
        switch (eventType) {
            case 10:
            case 11:
            case 1009:
            // These four events re-read the adult flags. Then every subtype except settings,
            // withdraw and gift reloads its content.
            case 2056: {
                refreshUserData();
                switch (subType) {
                    case MYHOME_TYPE_MY_INFO:
                    case MYHOME_TYPE_EVENT:
                    case MYHOME_TYPE_RECOMMEND_SERVICE:
                    case MYHOME_TYPE_MAILBOX:
                        refreshContent();
                        break;
                }
                break;
            }
            // Event 22 clears the model and rebuilds the whole screen on the UI thread. backToHome
            // is set before setActionBarTitle runs, so the rebuilt action bar gets the navigation
            // listener that routes back to home.
            case 22: {
                backToHome = true;
                ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                if (model != null) {
                    model.cleanUp();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // applyUserLocale is called again here without the positive check onCreate
                        // makes.
                        setContentView(applyUserLocale());
                        initActionBar();
                        setActionBarTitle();
                        refreshContent();
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myhome_device_manage_button: {
                // The click is logged before the dialog opens. showDeviceManageDialog gets false.
                ActionLogger.clicked(getApplicationContext(), "00more", "settings", "manageDevice");
                showDeviceManageDialog(false);
                break;
            }
            case R.id.myhome_image_quality_button: {
                showImageQualityDialog();
                break;
            }
            case R.id.myhome_push_toggle_button: {
                // Turning push off asks for confirmation first, and only the positive button sends
                // the change. Turning it on is sent at once. Either way the toggle redraws only
                // after the server confirms.
                if (pushAllowed) {
                    Resources resources = getResources();
                    PopupHelper.showPopup(this, 73728,
                            resources.getString(R.string.popup_user_notification),
                            resources.getString(R.string.popup_user_notification_description),
                            resources.getString(R.string.cancel), resources.getString(R.string.popup_user_push_uncheck),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE: {
                                            loginWithStoredToken(false);
                                            break;
                                        }
                                    }
                                }
                            });
                } else {
                    loginWithStoredToken(true);
                }
                break;
            }
            case R.id.myhome_nickname_change: {
                // Opens the registration screen in nickname-edit mode with the current session
                // token.
                Intent intent = new Intent(this, RegistrationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("modify_nickname", true);
                bundle.putString("token", UserSession.getToken());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the gift list pages. The other lists load in one request.
        switch (subType) {
            case MYHOME_TYPE_GIFT: {
                if (totalItemCount > 2) {
                    // Fires when 10 or fewer rows remain below the visible ones. Example: 51 rows
                    // (50 gifts plus the notice), first visible 38 and 5 visible gives 51 - 43 =
                    // 8, so the next page is requested. Lists of 2 rows or fewer never trigger
                    // paging.
                    boolean needToCheck = totalItemCount - (firstVisibleItem + visibleItemCount) <= 10;
                    if (needToCheck && giftPageCount > 1) {
                        loadNextGiftPage();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowid) {
        // Row tags are set by the adapters' getView. A null tag, such as an empty gift row,
        // ignores the tap.
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }

        if (tag instanceof RecommendAppListVO.RecommendAppVO) {
            RecommendAppListVO.RecommendAppVO app = (RecommendAppListVO.RecommendAppVO) tag;
            // Installed apps launch through their stored intent. Otherwise the market URL opens
            // with ACTION_VIEW, and an app with neither does nothing.
            if (app.isInstalled) {
                startActivity(app.intent);
            } else if ((app.marketUrl != null) && (app.marketUrl.length() > 0)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.marketUrl)));
            }
        } else if (tag instanceof MailboxVO) {
            // 메일박스
        } else if (tag instanceof GiftVO) {
            GiftVO gift = (GiftVO) tag;
            // Row taps act only for title gifts, and then behave exactly like their button.
            // Content gifts respond only to the button.
            if (gift.giftType.equals("T")) {
                giftClickListener.onClick(view);
            }
        } else if (tag instanceof PushVO) {
            UserSession.handlePushClick(this, (PushVO) tag);
        }
    }

    @Override
    protected ComicoActionBar getComicoActionBar() {
        return actionBar;
    }

    /**
     * Returns the layout for the account info subtype. A non-positive value makes onCreate finish
     * the activity.
     */
    protected abstract int refreshPaycoAuthState();

    /**
     * Called after logout once a withdrawal succeeds, with the user number read before the
     * withdrawal request was sent.
     */
    protected abstract void onWithdrawn(long originNo);

    /**
     * Runs during view setup for the account info subtype, after the action bar has been found.
     */
    protected abstract void loginWithDefaults();

    /**
     * Runs during settings setup, after the shared setting views are found and before their click
     * listeners are attached.
     */
    protected abstract void initViews();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected abstract void retryRegisterGuest();

    private void readIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing, so extras without a type open the
            // account info screen.
            subType = bundle.getInt(MYHOME_TYPE);
        }

        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            // Adult authentication state is read once here. GiftAdapter relies on this cached
            // value.
            adultAuthDone = model.hasAdultAuthDone();
        }
    }

    private void initActionBar() {
        refreshUserData();

        actionBar = (ComicoActionBar) findViewById(R.id.myhome_sub_action_bar);

        // Each subtype finds only its own views. Fields for the other subtypes stay null, so code
        // reached from a different subtype must not use them.
        switch (subType) {
            case MYHOME_TYPE_MY_INFO:
                loginWithDefaults();
                break;
            case MYHOME_TYPE_SETTING:
                initSettingViews();
                break;
            case MYHOME_TYPE_EVENT:
                initEventViews();
                break;
            case MYHOME_TYPE_WITHDRAW:
                initWithdrawViews();
                break;
            case MYHOME_TYPE_RECOMMEND_SERVICE:
                initRecommendViews();
                break;
            case MYHOME_TYPE_MAILBOX:
                initMailboxViews();
                break;
            case MYHOME_TYPE_GIFT:
                initGiftViews();
                break;
        }
    }

    private void setActionBarTitle() {
        Resources resources = getResources();
        // The title depends on subtype. The navigation listener is installed only when backToHome
        // is already set, which during onCreate it never is, so it appears only after the rebuild
        // triggered by event 22.
        actionBar.useNavigation(true);
        switch (subType) {
            case MYHOME_TYPE_MY_INFO: {
                actionBar.setTitle(resources.getString(R.string.my_info));
                break;
            }
            case MYHOME_TYPE_SETTING: {
                actionBar.setTitle(resources.getString(R.string.setting));
                break;
            }
            case MYHOME_TYPE_EVENT: {
                actionBar.setTitle(resources.getString(R.string.show_all_event));
                break;
            }
            case MYHOME_TYPE_WITHDRAW: {
                actionBar.setTitle(resources.getString(R.string.myhome_title_withdraw_comico));
                break;
            }
            case MYHOME_TYPE_RECOMMEND_SERVICE: {
                actionBar.setTitle(resources.getString(R.string.myhome_recommend_service_title));
                break;
            }
            case MYHOME_TYPE_MAILBOX: {
                actionBar.setTitle(resources.getString(R.string.mailbox));
                break;
            }
            case MYHOME_TYPE_GIFT: {
                actionBar.setTitle(resources.getString(R.string.gift));
                break;
            }
        }

        if (backToHome) {
            actionBar.setOnActionBarItemClickListener(new ComicoActionBar.ItemClickListener() {
                @Override
                public boolean onNavigationClick() {
                    boolean isConsumed = false;
                    // Returns true to tell the action bar the tap was handled, so it does not also
                    // apply its own navigation.
                    if (backToHome) {
                        onBackPressed();
                        isConsumed = true;
                    }
                    return isConsumed;
                }

                @Override
                public void onActionBarItemClick(int itemId) {
                }
            });
        }
    }

    /**
     * Despite its use in onCreate, this only maps subType to a layout resource. For account info
     * it asks the subclass. Unknown subtypes return 0.
     */
    private int applyUserLocale() {
        int resourceId = 0;
        switch (subType) {
            case MYHOME_TYPE_MY_INFO:
                resourceId = refreshPaycoAuthState();
                break;
            case MYHOME_TYPE_SETTING:
                resourceId = R.layout.myhome_sub_activity_setting;
                break;
            case MYHOME_TYPE_EVENT:
                resourceId = R.layout.myhome_sub_activity_event;
                break;
            case MYHOME_TYPE_WITHDRAW:
                resourceId = R.layout.myhome_sub_activity_withdraw;
                break;
            case MYHOME_TYPE_RECOMMEND_SERVICE:
                resourceId = R.layout.myhome_sub_activity_recommend_service;
                break;
            case MYHOME_TYPE_MAILBOX:
                resourceId = R.layout.myhome_sub_activity_mailbox;
                break;
            case MYHOME_TYPE_GIFT:
                resourceId = R.layout.myhome_sub_activity_gift;
                break;
        }
        return resourceId;
    }

    /**
     * If the model is null, both flags keep their previous values, which start as false.
     */
    private void refreshUserData() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            useAdultContent = model.useAdultContent();
            showAdultImage = model.showAdultImage();
        }
    }

    private void initSettingViews() {
        deviceManageButton = (TextView) findViewById(R.id.myhome_device_manage_button);
        versionText = (TextView) findViewById(R.id.myhome_version);
        pushToggleButton = (ImageView) findViewById(R.id.myhome_push_toggle_button);
        imageQualityButton = (TextView) findViewById(R.id.myhome_image_quality_button);
        languageButton = (TextView) findViewById(R.id.myhome_language_button);

        // The subclass hook runs between the findViewById calls and the listener setup, so it can
        // use these fields.
        initViews();

        deviceManageButton.setOnClickListener(this);
        pushToggleButton.setOnClickListener(this);
        imageQualityButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);
    }

    private void initEventViews() {
        // showEventBanners switches between these two: the blank view for an empty list, the
        // scroll container otherwise.
        scrollContainer = (LinearLayout) findViewById(R.id.myhome_sub_scroll);
        blankView = findViewById(R.id.myhome_sub_blank);
    }

    private void initWithdrawViews() {
        withdrawServerImage = (ImageView) findViewById(R.id.withdraw_server_image);
        withdrawCancelButton = (TextView) findViewById(R.id.withdraw_button_cancel);
        withdrawButton = (TextView) findViewById(R.id.withdraw_button_withdraw);

        // Both withdraw buttons route to this activity's onClick.
        withdrawCancelButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
    }

    private void initRecommendViews() {
        bannerView = (SlideScrollView) findViewById(R.id.myhome_banner);
        // Banner taps are logged with the banner id, then passed to the same UserSession handler
        // the event screen uses.
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if ((tag == null) || !(tag instanceof BannerVO)) {
                    return;
                }

                ActionLogger.clicked(getApplicationContext(), "00more", "recommendMoreEventClick", ((BannerVO) view.getTag()).id);
                UserSession.handleEventClick(AbstractMyHomeSubActivity.this, (BannerVO) view.getTag(), AbstractMyHomeSubActivity.this.getCurrentPageId());
            }
        });
        // Impressions are logged when a page settles, either on spring-back or when the scroll
        // state becomes 4, and only when the current event id is 0 or more.
        bannerView.setOnScrollListener(new ScrollListener() {
            @Override
            public void onSpringBack(int scrollState, int page) {
                int id = bannerView.getCurrentEventId();
                if (id >= 0) {
                    ActionLogger.showed(getApplicationContext(), "00more", "recommendMoreEventView", id);
                }
            }

            @Override
            public void onScrollStateChange(int oldState, int newState) {
                if (newState == 4) {
                    int id = bannerView.getCurrentEventId();
                    if (id >= 0) {
                        ActionLogger.showed(getApplicationContext(), "00more", "recommendMoreEventView", id);
                    }
                }
            }

            @Override
            public void onScroll(int counter, int page) {
            }
        });
        recommendServiceGrid = (GridView) findViewById(R.id.withdraw_recommend_service_item_container);
        recommendServiceGrid.setOnItemClickListener(this);
        // Four columns of app icons. The adapter starts empty and is filled by loadRecommendApps.
        recommendServiceGrid.setNumColumns(4);
        recommendAppAdapter = new RecommendAppAdapter();
        recommendServiceGrid.setAdapter(recommendAppAdapter);
    }

    private void initMailboxViews() {
        Resources resources = getResources();
        // thumbnailSize must be filled before imageOptions and the adapter are created, because
        // both the resize URL and ThumbnailProcessor read it.
        thumbnailSize = new int[2];
        thumbnailSize[0] = resources.getDimensionPixelSize(R.dimen.myhome_mailbox_thumbnail_width);
        thumbnailSize[1] = resources.getDimensionPixelSize(R.dimen.myhome_mailbox_thumbnail_height);

        // Each downloaded mail thumbnail goes through ThumbnailProcessor before it is shown, so
        // every thumbnail ends at exactly thumbnailSize.
        imageOptions = new DisplayImageOptions.Builder().preProcessor(new ThumbnailProcessor()).build();

        emptyText = (TextView) findViewById(R.id.myhome_sub_blank);
        mailboxList = (ListView) findViewById(R.id.myhome_sub_list);
        mailboxList.setOnItemClickListener(this);
        mailboxList.setEmptyView(emptyText);
        mailboxAdapter = new MailboxAdapter();
        mailboxList.setAdapter(mailboxAdapter);
    }

    private void initGiftViews() {
        giftList = (ListView) findViewById(R.id.myhome_sub_list);
        giftList.setOnItemClickListener(this);
        // Scroll callbacks drive gift paging through onScroll.
        giftList.setOnScrollListener(this);
        giftList.setEmptyView(findViewById(R.id.myhome_sub_blank));
        giftAdapter = new GiftAdapter();
        giftList.setAdapter(giftAdapter);
    }

    /**
     * Loads or redraws the current subtype. Event callbacks also call this, so the info branch
     * posts its view work to the UI thread. Gift and mailbox loads only start requests: the data
     * returns through events 2126 and 2138.
     */
    private void refreshContent() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        switch (subType) {
            case MYHOME_TYPE_MY_INFO: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nicknameText.setText(UserPreferences.getNickname());
                        retryRegisterGuest();
                    }
                });
                break;
            }
            case MYHOME_TYPE_SETTING: {
                if (model != null) {
                    pushAllowed = model.isPushAllowed();
                    // The toggle's selected state mirrors the model's push flag. If the model is
                    // null, both the flag and the toggle keep their old values.
                    if (pushAllowed) {
                        pushToggleButton.setSelected(true);
                    } else {
                        pushToggleButton.setSelected(false);
                    }
                }
                versionText.setText(AppConstants.APP_VERSION);
                break;
            }
            case MYHOME_TYPE_EVENT: {
                loadEventList();
                break;
            }
            case MYHOME_TYPE_RECOMMEND_SERVICE: {
                loadRecommendApps();
                loadRecommendBanners();
                break;
            }
            case MYHOME_TYPE_MAILBOX: {
                loadPushList();
                break;
            }
            case MYHOME_TYPE_GIFT: {
                // Always asks for page 0. Later pages come from loadNextGiftPage as the list
                // scrolls.
                model.requestGiftList(0);
                break;
            }
        }
    }

    private void loadEventList() {
        // On success the result is read from the model, not from the callback. Errors are ignored
        // and the screen stays as it was.
        ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
            @Override
            public void onComplete() {
                ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                if (model == null) {
                    return;
                }

                EventContainerVO page = model.getAllEventList();
                if (page == null) {
                    return;
                }

                // The list is copied first, so the adult filter below removes entries from this
                // local copy.
                final ArrayList<BannerVO> events = new ArrayList<BannerVO>();
                if (page.getListAll() != null) {
                    events.addAll(page.getListAll());
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adult events are dropped unless the adult feature is on and the user
                        // opted in. Iterating backwards keeps indices valid after each removal.
                        if (!AppConstants.USE_ADULT_FEATURE || !useAdultContent) {
                            for (int i = events.size() - 1; i >= 0; i--) {
                                BannerVO event = events.get(i);
                                if (event.isAdult) {
                                    events.remove(event);
                                }
                            }
                        }
                        showEventBanners(events);
                    }
                });
            }

            @Override
            public void onError(int code, String description) {
            }
        };

        ApiRequests.getAllEventList(this, UserSession.getToken(), UserSession.getId(), 0, useAdultContent, callback);
    }

    private void loadRecommendBanners() {
        // The callback carries the page id so the response is stored under the recommend screen's
        // page in the model.
        ApiCallbacks.PageIdCallback callback = new ApiCallbacks.PageIdCallback() {
            @Override
            public void onComplete() {
                ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                if (model != null) {
                    final EventPageListVO page = model.getEventPageDataForPage(ScreenCodes.MYHOME_RECOMMEND_SERVICE);
                    if (bannerView != null) {
                        if (page != null) {
                            // restoreList runs before the banner list is read, and the list it
                            // returns is then filtered in place.
                            page.restoreList();
                            ArrayList<BannerVO> banners = page.getBannerList();
                            // Adult banners stay only when the adult feature is on, the user is
                            // logged in and adult images are enabled. Any one false removes them.
                            if (!AppConstants.USE_ADULT_FEATURE || !AppConstants.IS_LOGGED_IN || !showAdultImage) {
                                for (int i = banners.size() - 1; i >= 0; i--) {
                                    BannerVO banner = banners.get(i);
                                    if (banner.isAdult) {
                                        banners.remove(banner);
                                    }
                                }
                            }
                            bannerView.setEventData(banners);
                        } else {
                            // With no page data, a single default image stands in for the banner
                            // strip. The error path uses the same placeholder.
                            bannerView.setEventData(createPlaceholderBanner());
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String description) {
                bannerView.setEventData(createPlaceholderBanner());
            }
        };
        callback.setPageId(ScreenCodes.MYHOME_RECOMMEND_SERVICE);

        // The adult feature switches to a different endpoint for the same page and offset 0.
        if (AppConstants.USE_ADULT_FEATURE) {
            ApiRequests.getAdultEventList(this, UserSession.getToken(), UserSession.getId(), ScreenCodes.MYHOME_RECOMMEND_SERVICE, 0, callback);
        } else {
            ApiRequests.getEventList(this, UserSession.getToken(), UserSession.getId(), ScreenCodes.MYHOME_RECOMMEND_SERVICE, 0, callback);
        }
    }

    private void loadPushList() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            // The list arrives later as event 2138, which fills the mailbox adapter.
            model.requestPushList(false);
        }
    }

    private void showEventBanners(ArrayList<BannerVO> events) {
        // A null or empty list shows the blank view and hides the container. Otherwise the
        // container is cleared and rebuilt from scratch.
        if ((events == null) || (events.size() <= 0)) {
            blankView.setVisibility(View.VISIBLE);
            scrollContainer.setVisibility(View.GONE);
        } else {
            blankView.setVisibility(View.GONE);
            scrollContainer.setVisibility(View.VISIBLE);
            scrollContainer.removeAllViews();
            int padding = getResources().getDimensionPixelSize(R.dimen.comico_block_vertical_padding);
            for (BannerVO event : events) {
                // With the adult feature off, adult events are skipped here too, whatever the
                // caller already filtered.
                if (!AppConstants.USE_ADULT_FEATURE && event.isAdult) {
                    continue;
                }
                ComicoBlockEvent ui = new ComicoBlockEvent(this);
                ui.setAdultStatus(useAdultContent, showAdultImage);
                ui.setData(event);
                ui.showBannerOnly(true);
                ui.setOnClickListener(eventClickListener);
                scrollContainer.addView(ui);

                // Each block is followed by a full-width Space of the vertical padding height, so
                // the last block also has space below it.
                Space space = new Space(this);
                space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding));
                scrollContainer.addView(space);
            }
        }
    }

    private void loadRecommendApps() {
        // Uses the cached list when the model has one. Without a model nothing happens at all.
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            RecommendAppListVO container = model.getRecommendAppList(this);
            if (container != null) {
                ArrayList<RecommendAppListVO.RecommendAppVO> apps = container.getListAll();
                if (apps != null) {
                    recommendAppAdapter.setData(apps);
                    recommendAppAdapter.notifyDataSetChanged();
                }
            } else {
                // Opened by itself (page link G00011), the screen asks for the list my home loads.
                ApiRequests.getRecommendAppList(this, new ApiCallbacks.DataCallback() {
                    @Override
                    public void onComplete() {
                        loadRecommendApps();
                    }
                });
            }
        }
    }

    /**
     * Despite the name, this sends the push-on/off choice to the server. isChecked is the
     * requested new state.
     */
    private void loginWithStoredToken(boolean isChecked) {
        ActionLogger.clicked(getApplicationContext(), "00more", "settings", "changePushReceive");

        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        final boolean flag = isChecked;
        ApiRequests.togglePush(this, UserSession.getToken(), UserSession.getId(), flag, new ApiCallbacks.PagedObjectCallback() {
            @Override
            public void onComplete(String result) {
                // The server result is parsed as an int. A positive value means the change was
                // applied, so the model is updated and the settings view redrawn. A null result
                // counts as 0 and leaves everything unchanged.
                int changeValue = 0;
                if (result != null) {
                    changeValue = Integer.parseInt(result);
                }
                if (changeValue > 0) {
                    if (model != null) {
                        model.setPushAllowed(flag);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshContent();
                        }
                    });
                }
            }

            @Override
            public void onError(int error_code, String error_message) {
            }
        });
    }

    /**
     * Default banner image used when no banner data or an error comes back. It is center-cropped
     * to fill the strip.
     */
    private View createPlaceholderBanner() {
        ImageView banner = new ImageView(this);
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        banner.setImageResource(R.drawable.default_banner_myhome_recommend_service);
        return banner;
    }

    /**
     * Requests the page after the last delivered one, if it exists and is not already pending.
     * Example: 3 pages with index 1 requests page 2. At index 2, nextPage 3 is past the last page
     * 2, so nothing is sent.
     */
    private void loadNextGiftPage() {
        int nextPage = giftPageIndex + 1;
        if ((giftPageCount - 1) >= nextPage) {
            Integer index = new Integer(nextPage);
            if (!requestedPages.contains(index)) {
                ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                if (model != null) {
                    switch (subType) {
                        case MYHOME_TYPE_GIFT: {
                            // The page is marked pending before the request, so scroll callbacks
                            // that arrive before the response skip it.
                            requestedPages.add(index);
                            model.requestGiftList(nextPage);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Page code for the current subtype, used when logging event clicks. The withdraw subtype has
     * none and returns null.
     */
    private String getCurrentPageId() {
        String pageId = null;
        switch (subType) {
            case MYHOME_TYPE_MY_INFO: {
                pageId = ScreenCodes.MYHOME_HOME;
                break;
            }
            case MYHOME_TYPE_SETTING: {
                pageId = ScreenCodes.MYHOME_SETTING;
                break;
            }
            case MYHOME_TYPE_EVENT: {
                pageId = ScreenCodes.MYHOME_EVENT;
                break;
            }
            case MYHOME_TYPE_RECOMMEND_SERVICE: {
                pageId = ScreenCodes.MYHOME_RECOMMEND_SERVICE;
                break;
            }
            case MYHOME_TYPE_MAILBOX: {
                pageId = ScreenCodes.MYHOME_MAILBOX;
                break;
            }
            case MYHOME_TYPE_GIFT: {
                pageId = ScreenCodes.MYHOME_GIFT;
                break;
            }
        }
        return pageId;
    }

    /**
     * Withdraws the current account and, once the confirmation popup is dismissed, logs out and
     * returns to a home screen.
     */
    protected void loginGuestDefault() {
        // Read before the request so onWithdrawn gets the number the account had before logout.
        final long originNo = UserPreferences.getUserNo();
        ApiRequests.withdraw(AbstractMyHomeSubActivity.this, UserSession.getToken(), UserSession.getId(), new ApiCallbacks.BaseCallback() {
            @Override
            public void onComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The logout, the subclass hook and the navigation all wait until the user
                        // dismisses the confirmation.
                        PopupHelper.showPopupConfirm(AbstractMyHomeSubActivity.this, AbstractMyHomeSubActivity.this.getString(R.string.myhome_withdraw_done), null, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                AbstractMyHomeSubActivity.this.requestLogout();
                                AbstractMyHomeSubActivity.this.onWithdrawn(originNo);

                                Intent intent;
                                if (AppConfig.useSubHomeAsMain()) {
                                    intent = new Intent(AbstractMyHomeSubActivity.this, SubHomeActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("title_content_type", 0);
                                    intent.putExtras(bundle);
                                } else {
                                    intent = new Intent(AbstractMyHomeSubActivity.this, MainHomeActivity.class);
                                }
                                // setFlags replaces any existing flags with CLEAR_TOP alone, so
                                // the home screen comes back with the sub-screens above it
                                // removed.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                AbstractMyHomeSubActivity.this.startActivity(intent);
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // Only error -1014 gets a message. Other errors produce no popup.
                if (code == -1014) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String text = getString(R.string.error_1014);
                            String highlight1 = getString(R.string.error_1014_highlight_1);
                            String highlight2 = getString(R.string.error_1014_highlight_2);

                            int index1 = text.indexOf(highlight1);
                            int index2 = text.indexOf(highlight2);

                            SpannableString description = new SpannableString(text);
                            // A highlight is colored only if found after the first character: a
                            // match at index 0, or no match (-1), stays uncolored.
                            if (index1 > 0) {
                                description.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_theme)), index1, (index1 + highlight1.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            if (index2 > 0) {
                                description.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_theme)), index2, (index2 + highlight2.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            PopupHelper.showPopup(AbstractMyHomeSubActivity.this, 4096,
                                    null, description, null,
                                    getString(R.string.confirm),
                                    null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Subscribes to the subtype's own events plus five shared ones: 53, 10, 11, 2056 and 1009.
     * onEvent handles each, and unregisterEventListeners must list the same codes.
     */
    private void registerEventListeners() {
        EventManager manager = EventManager.getInstance();
        if (manager != null) {
            switch (subType) {
                case MYHOME_TYPE_MY_INFO:
                    manager.addEventListener(21, this);
                    manager.addEventListener(24, this);
                    break;
                case MYHOME_TYPE_EVENT:
                    manager.addEventListener(2000, this);
                    break;
                case MYHOME_TYPE_RECOMMEND_SERVICE:
                    manager.addEventListener(2049, this);
                    manager.addEventListener(1012, this);
                    break;
                case MYHOME_TYPE_MAILBOX:
                    manager.addEventListener(2138, this);
                    break;
                case MYHOME_TYPE_GIFT:
                    manager.addEventListener(2126, this);
                    break;
            }

            manager.addEventListener(53, this);
            manager.addEventListener(10, this);
            manager.addEventListener(11, this);
            manager.addEventListener(2056, this);
            manager.addEventListener(1009, this);
        }
    }

    private void unregisterEventListeners() {
        EventManager manager = EventManager.getInstance();
        if (manager != null) {
            switch (subType) {
                case MYHOME_TYPE_MY_INFO:
                    manager.removeEventListener(21, this);
                    manager.removeEventListener(24, this);
                    break;
                case MYHOME_TYPE_EVENT:
                    manager.removeEventListener(2000, this);
                    break;
                case MYHOME_TYPE_RECOMMEND_SERVICE:
                    manager.removeEventListener(2049, this);
                    manager.removeEventListener(1012, this);
                    break;
                case MYHOME_TYPE_MAILBOX:
                    manager.removeEventListener(2138, this);
                    break;
                case MYHOME_TYPE_GIFT:
                    manager.removeEventListener(2126, this);
                    break;
            }

            manager.removeEventListener(53, this);
            manager.removeEventListener(10, this);
            manager.removeEventListener(11, this);
            manager.removeEventListener(2056, this);
            manager.removeEventListener(1009, this);
        }
    }

    /**
     * Despite the name, this unlinks the current SNS account when snsStatus is 2. Any other status
     * only shows a notice popup with a no-op button.
     */
    protected void addEventListeners() {
        if (snsStatus != 2) {
            PopupHelper.showPopupOk(AbstractMyHomeSubActivity.this, getResources().getString(R.string.sns_auth_popup), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else {
            showDefaultProgress();
            // The progress dialog shown just before is closed on both success and error. The error
            // path also shows the server's message.
            ApiRequests.removeSns(AbstractMyHomeSubActivity.this, snsType, new ApiCallbacks.BaseCallback() {
                @Override
                public void onComplete() {
                    dismissProgressDialog();
                }

                @Override
                public void onError(int error_code, String error_message) {
                    PopupHelper.showPopupOk(AbstractMyHomeSubActivity.this, error_message, null);
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Despite the name, this sends the mail-receive setting: "Y" when mailSendCheckBox is checked,
     * "N" otherwise, with a progress dialog until the reply.
     */
    protected void removeEventListeners() {
        showDefaultProgress();
        String receive = mailSendCheckBox.isChecked() ? "Y" : "N";
        ApiRequests.changeMailSend(this, receive, new ApiCallbacks.BaseCallback() {
            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onError(int error_code, String error_message) {
                PopupHelper.showPopupOk(AbstractMyHomeSubActivity.this, error_message, null);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Reads snsType, snsToken and snsSecret as the login callbacks left them. A successful check
     * means the account is already linked and only a popup shows. A check error triggers the
     * mapping request that links it.
     */
    private void linkSnsAccount() {
        ApiRequests.checkSns(this, snsType, snsToken, snsSecret, new ApiCallbacks.BaseCallback() {

            @Override
            public void onComplete() {
                PopupHelper.showPopupOk(AbstractMyHomeSubActivity.this, getString(R.string.registered_sns), null);
            }

            @Override
            public void onError(int errorCode, String message) {
                ApiRequests.mappingSns(AbstractMyHomeSubActivity.this, snsType, snsToken, snsSecret, new ApiCallbacks.BaseCallback() {

                    @Override
                    public void onError(int code, String errorMessage) {
                        // Only a mapping failure is reported. A successful mapping gives no
                        // feedback here.
                        PopupHelper.showPopupOk(AbstractMyHomeSubActivity.this, errorMessage, null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        });
    }

    /**
     * Stores the Twitter token and secret, with null turned into an empty string, tags the type as
     * twitter and starts linking. Failures are ignored.
     */
    protected class TwitterLoginCallback extends Callback<TwitterSession> {
        @Override
        public void success(Result<TwitterSession> result) {
            String twitterId = result.data.getUserName();
            snsToken = (result.data.getAuthToken().token == null) ? "" : result.data.getAuthToken().token;
            snsSecret = (result.data.getAuthToken().secret == null) ? "" : result.data.getAuthToken().secret;
            snsType = "twitter";
            AppLog.i("twitter", "twitterId " + twitterId);
            linkSnsAccount();
        }

        @Override
        public void failure(TwitterException exception) {

        }
    }

    /**
     * Stores the Facebook token and type, then links. No secret is set, so snsSecret keeps
     * whatever value it had, initially empty. Cancel does nothing; errors are only printed.
     */
    FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            String facebookId = loginResult.getAccessToken().getUserId();
            snsToken = loginResult.getAccessToken().getToken();
            snsType = "facebook";
            loginResult.getAccessToken();
            AppLog.i("facebook", "mFacebookId " + facebookId);
            linkSnsAccount();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException exception) {
            exception.printStackTrace();
        }
    };

    /**
     * Renders three row kinds from one GiftVO list: the synthetic notice row, content (ticket)
     * gifts and title gifts. Each row's button and the row itself carry the gift as their tag for
     * the click handlers.
     */
    private class GiftAdapter extends BaseAdapter {
        final int viewTypeTitle = 0;
        final int viewTypeContent = 1;
        final int viewTypeNotice = 2;

        private ArrayList<GiftVO> gifts;
        private Drawable rentalIcon;
        private Drawable missionIcon;
        private MenuListVO menuList;

        public GiftAdapter() {
            // If the model has no menu list, an empty MenuListVO stands in so getMenuCount can be
            // called safely in getView.
            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            if (model != null) {
                menuList = model.getMenuList();
            }

            if (menuList == null) {
                menuList = new MenuListVO();
            }
        }

        @Override
        public int getViewTypeCount() {
            // Three types let ListView recycle each row layout only into rows of the same kind.
            return 3;
        }

        @Override
        public int getCount() {
            return (gifts == null) ? 0 : gifts.size();
        }

        @Override
        public int getItemViewType(int position) {
            int type = 0;
            GiftVO gift = (GiftVO) getItem(position);
            if (gift != null) {
                // Notice wins over type. "C" marks content gifts, and any other giftType,
                // including "T", is drawn as a title gift. A missing item reports type 0.
                if (gift.isNew) {
                    type = viewTypeNotice;
                } else if (gift.giftType.equals("C")) {
                    type = viewTypeContent;
                } else {
                    type = viewTypeTitle;
                }
            }
            return type;
        }

        @Override
        public Object getItem(int position) {
            return (gifts != null) && (gifts.size() > position) ? gifts.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // A recycled view already matches this type because of getItemViewType, so layouts are
            // inflated only for fresh rows.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                switch (type) {
                    case viewTypeTitle:
                        convertView = inflater.inflate(R.layout.myhome_gift_title_item, parent, false);
                        break;
                    case viewTypeContent:
                        convertView = inflater.inflate(R.layout.myhome_gift_content_item, parent, false);
                        break;
                    case viewTypeNotice:
                        convertView = inflater.inflate(R.layout.myhome_gift_notice_item, parent, false);
                        break;
                }
            }

            GiftVO gift = (GiftVO) getItem(position);
            // An out-of-range position returns the bare inflated view, untagged and unfilled.
            if (gift == null) {
                return convertView;
            }

            switch (type) {
                case viewTypeTitle: {
                    final NewComicoImageView thumbnail = (NewComicoImageView) convertView.findViewById(R.id.content_list_item_thumbnail);
                    if (thumbnail != null) {
                        thumbnail.useStatusContentType(true);
                        thumbnail.updateOverlay(gift.contentType, 0);

                        // Adult thumbnails are replaced by a placeholder only when the feature is
                        // on and authentication had not been done when the screen opened.
                        // Otherwise a non-empty medium thumbnail path is loaded with the user's
                        // image-quality postfix.
                        if (AppConstants.USE_ADULT_FEATURE && !adultAuthDone && gift.isAdult) { // 성인 인증이 안된 유저는 이미지를 출력하지 않는다.
                            thumbnail.setImageResource(R.drawable.adult_312);
                        } else {
                            if ((gift.pathThumbnailMedium != null) && (gift.pathThumbnailMedium.length() > 0)) {
                                ImageLoader2.getInstance().displayImage(gift.pathThumbnailMedium + UserSession.getImageQualityPostfix(), thumbnail);
                            }
                        }
                    }
                    break;
                }
                case viewTypeContent: {
                    TextView description = (TextView) convertView.findViewById(R.id.myhome_gift_item_description);
                    if (description != null) {
                        // The wait-to-free note shows only for gifts limited to wait-to-free.
                        if (gift.giftOnlyForWaitToFree) {
                            description.setVisibility(View.VISIBLE);
                        } else {
                            description.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }

            TextView title = (TextView) convertView.findViewById(R.id.myhome_gift_item_title);
            if (title != null) {
                if (type == viewTypeTitle) {
                    title.setText(gift.title);
                    if (gift.isAdult) {
                        if (adultIcon == null) {
                            adultIcon = getResources().getDrawable(R.drawable.icon_adult);
                            adultIcon.setBounds(0, 0, adultIcon.getIntrinsicWidth(), adultIcon.getIntrinsicHeight());
                        }
                        title.setCompoundDrawables(adultIcon, null, null, null);
                    } else {
                        title.setCompoundDrawables(null, null, null, null);
                    }
                } else {
                    String contentType = "";
                    // With at most one menu the rental-ticket label gets an empty content type.
                    // With more, the gift's content type name is inserted.
                    if (menuList.getMenuCount() <= 1) {
                        contentType = AbstractMyHomeSubActivity.this.getString(R.string.myhome_gift_content_item_rental_ticket, "");
                    } else {
                        contentType = AbstractMyHomeSubActivity.this.getString(R.string.myhome_gift_content_item_rental_ticket, UserSession.getContentTypeStringByType(AbstractMyHomeSubActivity.this, gift.giftContentType));
                    }
                    title.setText(contentType);
                    title.setCompoundDrawables(null, null, null, null);
                }
            }

            TextView author = (TextView) convertView.findViewById(R.id.myhome_gift_item_author);
            if (author != null) {
                author.setText(gift.author);
            }

            TextView expireDate = (TextView) convertView.findViewById(R.id.myhome_gift_item_date);
            if (expireDate != null) {
                if ((gift.expireDateString != null) && gift.expireDateString.length() > 0) {
                    expireDate.setText(AbstractMyHomeSubActivity.this.getString(R.string.myhome_gift_expire_date, gift.expireDateLongString));
                }
            }

            TextView receiveCount = (TextView) convertView.findViewById(R.id.myhome_gift_item_ticket_count);
            if (receiveCount != null) {
                // Builds "<rental ticket label> <count text>" and colors the first occurrence of
                // the count text with the theme color.
                String countString = AbstractMyHomeSubActivity.this.getString(R.string.count_number, gift.count);
                String messageString = AbstractMyHomeSubActivity.this.getString(R.string.rental_ticket) + " " + countString;
                SpannableString ss = new SpannableString(messageString);
                int start = messageString.indexOf(countString);
                if (start >= 0) {
                    ss.setSpan(new ForegroundColorSpan(AbstractMyHomeSubActivity.this.getResources().getColor(R.color.color_main_theme)), start, (start + countString.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                receiveCount.setText(ss);
            }

            TextView freeCount = (TextView) convertView.findViewById(R.id.myhome_gift_item_free_ticket_count);
            if (freeCount != null) {
                freeCount.setText(AbstractMyHomeSubActivity.this.getString(R.string.count_by, gift.count));

                Drawable icon = null;
                // Gifts with a negative id get the mission icon, all others the rental icon. Both
                // are created once per adapter and given bounds so setCompoundDrawables can draw
                // them.
                if (gift.id < 0) {
                    if (missionIcon == null) {
                        missionIcon = AbstractMyHomeSubActivity.this.getResources().getDrawable(R.drawable.rental_mission);
                        missionIcon.setBounds(0, 0, missionIcon.getIntrinsicWidth(), missionIcon.getIntrinsicHeight());
                    }
                    icon = missionIcon;
                } else {
                    if (rentalIcon == null) {
                        rentalIcon = AbstractMyHomeSubActivity.this.getResources().getDrawable(R.drawable.rental);
                        rentalIcon.setBounds(0, 0, rentalIcon.getIntrinsicWidth(), rentalIcon.getIntrinsicHeight());
                    }
                    icon = rentalIcon;
                }

                if (icon != null) {
                    freeCount.setCompoundDrawables(icon, null, null, null);
                }
            }

            ImageView receiveButton = (ImageView) convertView.findViewById(R.id.myhome_gift_item_button);
            if (receiveButton != null) {
                // The button gets the gift as its tag and the shared giftClickListener. Its image
                // shows whether the gift is received yet.
                receiveButton.setTag(gift);
                receiveButton.setOnClickListener(giftClickListener);
                if (gift.isReceived) {
                    receiveButton.setImageResource(R.drawable.bt_watch);
                } else {
                    receiveButton.setImageResource(R.drawable.bt_get);
                }
            }

            ImageView waitToFree = (ImageView) convertView.findViewById(R.id.content_list_item_thumbnail_clock);
            if (waitToFree != null) {
                if (gift.isWaitToFreeTitle) {
                    waitToFree.setVisibility(View.VISIBLE);
                } else {
                    waitToFree.setVisibility(View.GONE);
                }
            }

            // The row tag is what onItemClick reads to route taps.
            convertView.setTag(gift);
            return convertView;
        }

        public void setData(ArrayList<GiftVO> gifts) {
            this.gifts = gifts;
        }
    }

    private class RecommendAppAdapter extends BaseAdapter {
        private ArrayList<RecommendAppListVO.RecommendAppVO> apps;

        public RecommendAppAdapter() {
        }

        @Override
        public int getCount() {
            return (apps == null) ? 0 : apps.size();
        }

        @Override
        public Object getItem(int position) {
            return (apps != null) && (apps.size() > position) ? apps.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.myhome_recommend_app_item, parent, false);
                // New cells are forced to MATCH_PARENT width so each one fills its grid column.
                convertView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            View topSpace = convertView.findViewById(R.id.myhome_recommend_app_item_top_space);
            topSpace.setVisibility(View.VISIBLE);

            RecommendAppListVO.RecommendAppVO app = (RecommendAppListVO.RecommendAppVO) getItem(position);
            if (app != null) {
                TextView appName = (TextView) convertView.findViewById(R.id.myhome_recommend_app_item_name);
                appName.setText(app.appName);

                View downloadIcon = convertView.findViewById(R.id.myhome_recommend_app_item_download_icon);
                // The download icon is hidden for installed apps.
                if (app.isInstalled) {
                    downloadIcon.setVisibility(View.GONE);
                }

                ImageView thumbnail = (ImageView) convertView.findViewById(R.id.myhome_recommend_app_item_thumbnail);
                ImageLoader2.getInstance().displayImage(app.appThumbnail, thumbnail);
            }

            // Tagged with the app, or with null when the position is out of range, in which case
            // onItemClick ignores the tap.
            convertView.setTag(app);
            return convertView;
        }

        public void setData(ArrayList<RecommendAppListVO.RecommendAppVO> apps) {
            this.apps = apps;
        }
    }

    /**
     * One row per PushVO. Each row shows a thumbnail when the push has a vertical image path,
     * otherwise an icon picked from the push's open option and page id.
     */
    private class MailboxAdapter extends BaseAdapter {
        private ArrayList<PushVO> pushItems;

        public MailboxAdapter() {
        }

        @Override
        public int getCount() {
            return (pushItems == null) ? 0 : pushItems.size();
        }

        @Override
        public Object getItem(int position) {
            return (pushItems != null) && (pushItems.size() > position) ? pushItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.myhome_mailbox_item, parent, false);
            }

            PushVO push = (PushVO) getItem(position);
            if (push != null) {
                TextView title = (TextView) convertView.findViewById(R.id.myhome_mailbox_item_title);
                if ((title != null) && (push.title != null)) {
                    title.setText(push.title);
                }

                TextView description = (TextView) convertView.findViewById(R.id.myhome_mailbox_item_description);
                if ((description != null) && (push.description != null)) {
                    description.setText(push.description);
                }

                TextView date = (TextView) convertView.findViewById(R.id.myhome_mailbox_item_date);
                if ((date != null) && (push.pushAtString != null) && (push.pushAtString.length() > 0)) {
                    date.setText(push.pushAtString);
                }

                ImageView thumbnail = (ImageView) convertView.findViewById(R.id.myhome_mailbox_item_thumbnail);
                ImageView icon = (ImageView) convertView.findViewById(R.id.myhome_mailbox_item_icon);
                if ((thumbnail != null) && (icon != null)) {
                    if ((push.pathThumbnailVertical != null) && (push.pathThumbnailVertical.length() > 0)) {
                        thumbnail.setVisibility(View.VISIBLE);
                        icon.setVisibility(View.GONE);

                        // With the adult feature on and adult images off, adult pushes show a
                        // placeholder. Otherwise the image URL gets the thumbnailSize resize
                        // postfix and a quality postfix scaled by the model's download ratio,
                        // which defaults to 1.0 without a model.
                        if (AppConstants.USE_ADULT_FEATURE && !showAdultImage && push.isAdult) {
                            thumbnail.setImageResource(R.drawable.adult_332);
                        } else {
                            float ratio = 1.0f;
                            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                            if (model != null) {
                                ratio = model.getAdaptiveDownloadRatio();
                            }
                            ImageLoader2.getInstance().displayImage(push.pathThumbnailVertical + UserSession.getThumbnailVerticalResizeUrlPostfix(thumbnailSize[0], thumbnailSize[1]) + UserSession.getImageQualityPostfix(ratio), thumbnail, imageOptions);
                        }
                    } else {
                        thumbnail.setVisibility(View.GONE);
                        icon.setVisibility(View.VISIBLE);

                        // The generic app icon is the default. Only open options 10 and 11 with a
                        // known page id switch it to the gift, event-coin or fixed-charge icon.
                        int resourceId = R.drawable.alarm_appicon;
                        switch (push.openOption) {
                            case 10: // fall through
                            case 11: {
                                if ((push.pageId != null) && (push.pageId.length() > 0)) {
                                    if (push.pageId.equals(ScreenCodes.MYHOME_GIFT)) { // myhome gift
                                        resourceId = R.drawable.alarm_rental;
                                    } else if (push.pageId.equals(ScreenCodes.MYHOME_EVENT_COIN)) { // myhome event coin
                                        resourceId = R.drawable.alarm_eventcoin;
                                    } else if (push.pageId.equals(ScreenCodes.MYHOME_FIXED_CHARGE)) { // myhome fixed charge
                                        resourceId = R.drawable.alarm_free;
                                    }
                                }
                                break;
                            }
                        }

                        icon.setImageResource(resourceId);
                    }
                }
            }

            convertView.setTag(push);
            return convertView;
        }

        public void setData(ArrayList<PushVO> pushItems) {
            this.pushItems = pushItems;
        }
    }

    /**
     * Brings each mail thumbnail to exactly thumbnailSize by scaling it to cover both sides, then
     * centering and cropping the overflow. Bitmaps already at that size are returned unchanged.
     */
    private class ThumbnailProcessor implements BitmapProcessor {
        @Override
        public Bitmap process(Bitmap bitmap) {
            Bitmap processed = bitmap;

            int beforeWidth = bitmap.getWidth();
            int beforeHeight = bitmap.getHeight();
            if (!((thumbnailSize[0] == beforeWidth) && (thumbnailSize[1] == beforeHeight))) {
                // scale to cover the thumbnail size, then center the overflowing side
                int hMode = 0;
                // Scale first to fit the width, which suits images whose height then overflows
                // (vertical mode). If the scaled height falls short, scale to the height instead,
                // so the width overflows (horizontal mode).
                int vMode = 1;
                float scale = 1.0f / ((float) beforeWidth / thumbnailSize[0]);
                int mode = vMode;
                if ((int) (beforeHeight * scale) < thumbnailSize[1]) {
                    scale = 1.0f / ((float) beforeHeight / thumbnailSize[1]);
                    mode = hMode;
                }

                // Example: a 100x150 target and a 200x200 bitmap. Width fit gives 0.5, and 100 is
                // less than 150, so height fit gives 0.75. The result is 150x150 in horizontal
                // mode.
                int afterWidth = (int) (beforeWidth * scale);
                int afterHeight = (int) (beforeHeight * scale);
                bitmap = Bitmap.createScaledBitmap(bitmap, afterWidth, afterHeight, false);

                // One Paint is kept on the activity and reused by every call.
                if (paint == null) {
                    paint = new Paint();
                }

                processed = Bitmap.createBitmap(thumbnailSize[0], thumbnailSize[1], Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(processed);
                if (mode == hMode) {
                    // The offset is zero or negative, so the overflow is cut equally on both
                    // sides. In the example, x is (100 - 150) / 2 = -25.
                    canvas.drawBitmap(bitmap, (thumbnailSize[0] - afterWidth) / 2, 0, paint);
                } else {
                    canvas.drawBitmap(bitmap, 0, (thumbnailSize[1] - afterHeight) / 2, paint);
                }
            }
            return processed;
        }
    }
}
