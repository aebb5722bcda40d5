/*
 * Shared base screen for the "my home" area. It binds the coin, badge, guest, adult-content and
 * recommended-app views, then keeps them current from events delivered by EventManager and from
 * API replies stored in the application's ComicoModel. onCreate first routes any MYHOME_INDEX_ID
 * extra to handleViewClick, then sets the layout, binds views, titles the action bar, registers
 * event ids and calls a subclass hook. Server callbacks write into the model and reserve event
 * 2048, whose handler redraws the coin area on the UI thread. The adultContentChanged flag makes
 * leaving the screen clear adult-dependent model data and relaunch the home activity; subclasses
 * supply the login and auth-state hooks.
 */
package com.pridalio.comico.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.history_of_eventcoin_and_point.HistoryActivity;
import com.pridalio.comico.activity.history_of_eventcoin_and_point.HistoryType;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.api.ComicoUrls;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.RecommendAppListVO;
import com.pridalio.comico.data.RecommendAppListVO.RecommendAppVO;
import com.pridalio.comico.data.UserInfoVO;
import com.pridalio.comico.data.UserStateVO;
import com.pridalio.comico.dialog.EventReceiveAgreeDialog;
import com.pridalio.comico.dialog.EventReceiveConfirmDialog;
import com.pridalio.comico.fragment.WebPageFragment;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.manager.PreferenceManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.RollingTabBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives EventManager events through onEvent, and answers the action bar and rolling tab bar
 * through onActionBarItemClick, onNavigationClick and onItemClick. Subclasses must implement the
 * three abstract login and auth hooks; the other protected hooks are empty here and may be
 * overridden.
 */
public abstract class AbstractMyHomeActivity extends BaseActivity implements EventManager.EventListener,
        ComicoActionBar.ItemClickListener, RollingTabBar.ItemClickListener {

    /**
     * Intent extra key read by handleIntentExtras. A positive view id stored under it is handled
     * in onCreate as if that view had been tapped; a missing key (read as -1), zero or a negative
     * value is ignored.
     */
    public static final String MYHOME_INDEX_ID = "myhome_index_id";
    private final String tagName = MyHomeActivity.class.getSimpleName();
    private ComicoActionBar actionBar;
    /** 닉네임 */
    private TextView nicknameText;
    private EditText ipSettingInput;

    /** 보유 코인 */
    private TextView myCoinText;
    private TextView myEventCoinText;
    private TextView eventCoinDueText;
    private TextView fixedChargeStatusText;

    /** 닉네임 제한, 새 메시지 아이콘 */
    private ImageView restrictIcon;
    private ImageView noticeNewIcon;
    private ImageView eventNewIcon;
    private ImageView mailboxNewIcon;
    private ImageView giftNewIcon;

    /** 추천 응용 프로그램 */
    private ViewGroup recommendAppContainer;

    /** adult contents */
    private View adultContainer;
    private ImageView adultButton;
    /**
     * Set when adult-content usage may differ from what other screens loaded. It is never reset in
     * this class, so once true, onBackPressed, event 52, onItemClick and onNavigationClick all
     * clear the model's adult-dependent data before leaving.
     */
    private boolean adultContentChanged;
    /**
     * Set when event 10 arrives while the activity is paused; the next ordinary onResume shows the
     * push agreement dialog and clears it. A resume that handles pendingDispatch leaves it set for
     * a later resume.
     */
    private boolean pushDialogPending = false;
    /**
     * Set when event 37 arrives while paused. The next onResume dispatches event 51, clears this
     * flag and skips its usual refresh for that one resume.
     */
    private boolean pendingDispatch = false;

    /** 쿠폰 등록 */
    private View couponRegisterView;
    private View spareView;
    private ArrayList<Integer> integerList;

    /** 게스트 모드 */
    protected View nicknameContainer;
    /**
     * These guest-mode views are bound in initFacebookSdk and kept protected so a subclass can
     * switch between the nickname and guest layouts; this class only writes the stored nickname
     * into guestNicknameText.
     */
    protected View nicknameLayout;
    protected View guestLayout;
    protected TextView guestNicknameText;
    private View loginButton;
    private View joinButton;
    protected View coinLoginContainer;
    protected View coinInfoContainer;

    /** 코인 정보를 갱신할 때 호출됩니다. */
    protected void addEventListeners() {
    }

    /** 로그인 버튼을 클릭할 때 호출됩니다. */
    protected void removeEventListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A positive MYHOME_INDEX_ID extra goes through handleViewClick here, before
        // setContentView and before any view field is bound, so the routed action runs against an
        // unbound screen.
        handleIntentExtras(getIntent());
        setContentView(R.layout.myhome_activity);

        // initFacebookSdk binds every view and draws the first state. It must run before
        // initTwitterSdk, which uses the actionBar field it assigns, and before
        // registerEventListeners so event handlers find their views bound.
        initFacebookSdk();
        initTwitterSdk();
        registerEventListeners();
        // Subclass hook, empty here, called last once views and event listeners are in place.
        loginGuestDefault();
    }

    /* 구현 인터페이스 View.OnClickListener */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every shared click is routed by view id into handleViewClick, so taps, intent-extra
            // routing and the action bar settings item all take one path.
            final int id = view.getId();

            handleViewClick(id);
        }
    };

    @Override
    protected void onDestroy() {
        /** 이벤트 수신기를 제거합니다. */
        unregisterEventListeners();
        // The ids registered in registerEventListeners are removed before the base teardown, so
        // EventManager stops calling onEvent on this instance.
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A deferred event-37 dispatch takes priority: that resume only sends event 51 and skips
        // the push dialog, the server reloads and the badge requests.
        if (pendingDispatch) {
            pendingDispatch = false;
            EventManager.getInstance().dispatcher(51);
        } else {
            if (pushDialogPending) {
                showPushAgreeDialog();
            }
            pushDialogPending = false;
            // Each ordinary resume reloads the recommended-app list and the user state and
            // profile, then asks the model for fresh badge flags; the user replies reserve event
            // 2048, which redraws the coin area.
            applyUserLocale();
            requestNewBadges();
        }
    }

    @Override
    public void onBackPressed() {
        // When adult usage may have changed, back does not just pop. It clears adult-dependent
        // model data and starts the configured home, SubHomeActivity with title_content_type 0 or
        // MainHomeActivity, with FLAG_ACTIVITY_CLEAR_TOP so activities above that home in the task
        // are removed, then finishes this screen and returns before the default back handling.
        if (adultContentChanged) {
            final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            if (model != null) {
                model.clearAdultUsageDependentData();
            }

            final Intent intent;
            if (AppConfig.useSubHomeAsMain()) {
                intent = new Intent(this, SubHomeActivity.class);
                final Bundle extras = new Bundle();
                extras.putInt("title_content_type", 0);
                intent.putExtras(extras);
            } else {
                intent = new Intent(this, MainHomeActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        } // if (adultContentChanged)

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // Request code 20006 with RESULT_OK switches adult content on in the model; any other code
        // or result is ignored.
        case 20006:
            if (resultCode == Activity.RESULT_OK) {
                final ComicoModel model =
                    ((ComicoApplication) getApplicationContext()).getModel();
                if (model != null) {
                    model.setUseAdultContent(true);
                }
            }
            break;
        }
    }

    @Override
    public void onEvent(int id, final EventManager.EventData data) {
        // The base class sees each event first. Cases that return handle their id completely; only
        // 10 and 13 break out of the switch and reach the shared refresh at the end, and the
        // default returns so an unhandled id causes no work.
        super.onEvent(id, data);

        switch (id) {
            case 10:
                // While paused the push dialog is only remembered and onResume shows it, so no
                // dialog transaction starts in the background. After this case, event 10 also
                // falls through to the shared refresh below.
                if (isPaused()) {
                    pushDialogPending = true;
                } else {
                    showPushAgreeDialog();
                }
                break;
            case 11:
                // The comparison must run before the UI refresh, because
                // updateAdultContentVisibility resets adultButton's selected state to the model
                // value and would erase the difference this check looks for.
                checkAdultContentChanged();
                // View changes are posted with runOnUiThread so an event delivered on a background
                // thread still touches views on the main thread; called on the main thread it runs
                // at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateNewIcons();
                        updateAdultContentVisibility();
                    }
                });
                return;
            case 13:
                break;
            case 21:
            // Ids 21, 24 and 2048 all redraw the coin area. Ids 24 and 13 have cases here but are
            // not among the ids registerEventListeners subscribes to.
            case 24:
            case 2048:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateCoinInfo();
                    }
                });
                return;
            case 37:
                // Same deferral pattern as event 10: event 51 is sent now, or by the next onResume
                // when paused.
                if (isPaused()) {
                    pendingDispatch = true;
                } else {
                    EventManager.getInstance().dispatcher(51);
                }
                return;
            case 52:
                // Event 52 closes this screen: adult-dependent data is cleared if usage changed,
                // listeners are removed right away rather than at onDestroy, and the activity
                // finishes.
                if (adultContentChanged) {
                    final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                    if (model != null) {
                        model.clearAdultUsageDependentData();
                    }
                }
                unregisterEventListeners();
                finish();
                return;
            case 1012:
                // Rebuilds the recommended-app row from the list already cached in the model,
                // without a new request.
                populateRecommendApps();
                return;
            case 2050:
            case 2052:
            case 2055:
            // These four ids refresh only the nickname-restriction icon and the four new-badge
            // icons, then the subclass auth-state hook.
            case 2125:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateNewIcons();
                    }
                });
                return;
            case 2056:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAdultContentVisibility();
                    }
                });
                return;
            case 2102:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateFixedChargeStatus();
                    }
                });
                return;
            default:
                return;
        }

        // 10, 13: 사용자 정보를 다시 불러오고 화면을 갱신
        applyUserLocale();
        checkAdultContentChanged();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateNewIcons();
                updateAdultContentVisibility();
            }
        });
    }

    /**
     * 활동 도면의 구성 요소를 선언합니다.
     */
    private void initFacebookSdk() {
        // Binds every view field, wires clicks, sizes the tablet login image, shows the beta-only
        // server controls and finally draws coin, badge and adult state from the model; it relies
        // on setContentView having run.
        final Resources resources = getResources();
        // 액션바 초기화
        actionBar = (ComicoActionBar) findViewById(R.id.myhome_action_bar);
        actionBar.setOnActionBarItemClickListener(this);

        // 새 메시지 아이콘
        noticeNewIcon = (ImageView) findViewById(R.id.myhome_coin_function_notice_new_icon);
        eventNewIcon = (ImageView) findViewById(R.id.myhome_coin_function_event_new_icon);
        mailboxNewIcon = (ImageView) findViewById(R.id.myhome_coin_function_mailbox_new_icon);
        giftNewIcon = (ImageView) findViewById(R.id.myhome_coin_function_gift_new_icon);
        restrictIcon = (ImageView) findViewById(R.id.myhome_ko_nickname_restrict_icon);

        // Initializes TextView 개체 변수
        nicknameText = (TextView) findViewById(R.id.myhome_nickname_text);
        myCoinText = (TextView) findViewById(R.id.myhome_coin_info_my_coin_text);
        myEventCoinText = (TextView) findViewById(R.id.myhome_coin_info_my_event_coin_text);
        eventCoinDueText = (TextView) findViewById(R.id.myhome_coin_info_my_event_coin_due);
        fixedChargeStatusText = (TextView) findViewById(R.id.myhome_fixed_charge_status_text);

        // Initializes default textString
        eventCoinDueText.setText(resources.getString(R.string.myhome_event_coin_due_up, new Integer(0).toString()));

        // 클릭 이벤트 등록
        nicknameText.setOnClickListener(buttonClickListener);
        restrictIcon.setOnClickListener(buttonClickListener);

        // 성인 컨텐츠 컨테이너
        adultContainer = findViewById(R.id.myhome_coin_adult_container);

        // 추천 응용 프로그램 컨테이너
        recommendAppContainer = (ViewGroup) findViewById(R.id.myhome_coin_recommend_service_item_container);

        // 게스트 레이아웃
        nicknameContainer = findViewById(R.id.myhome_nickname_container);
        nicknameLayout = findViewById(R.id.myhome_nickname_layout);
        guestLayout = findViewById(R.id.myhome_guest_layout);
        guestNicknameText = (TextView) findViewById(R.id.myhome_guest_nickname_text);
        loginButton = findViewById(R.id.myhome_login_button);
        joinButton = findViewById(R.id.myhome_join_button);
        coinLoginContainer = findViewById(R.id.myhome_coin_login_container);
        coinInfoContainer = findViewById(R.id.myhome_coin_info_container);

        // The adult button is looked up inside adultContainer, so in the layout that container
        // must enclose the button's id.
        adultButton = (ImageView) adultContainer.findViewById(R.id.myhome_coin_adult_button);
        adultButton.setOnClickListener(buttonClickListener);
        couponRegisterView = findViewById(R.id.myhome_coin_info_coupon_register);
        couponRegisterView.setOnClickListener(buttonClickListener);

        // 비 로그인 상태 레이아웃 클릭
        coinLoginContainer.findViewById(R.id.myhome_coin_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLogin();
            }
        });

        // 태블릿 크기 이미지 조정
        if (UserSession.isTablet(this)) {
            final ImageView loginImage = (ImageView) coinLoginContainer.findViewById(R.id.myhome_coin_login_image);
            if (loginImage != null) {
                final Drawable loginImageDrawable = loginImage.getDrawable();
                if (loginImageDrawable != null) {
                    final ViewGroup.LayoutParams loginImageLayoutParams = loginImage.getLayoutParams();
                    loginImageLayoutParams.height = (int) ((float) (resources.getDisplayMetrics().widthPixels
                                                               * loginImageDrawable.getIntrinsicHeight())
                                                               / loginImageDrawable.getIntrinsicWidth());
                    loginImage.setLayoutParams(loginImageLayoutParams);
                }
            }
        }

        // 코인 충전, 이벤트 코인, 새 메시지 클릭 이벤트 등록
        findViewById(R.id.myhome_coin_info_charge_coin).setOnClickListener(buttonClickListener);
        /** 고정요금 */
        findViewById(R.id.myhome_fixed_charge_purchase).setOnClickListener(buttonClickListener);
        findViewById(R.id.myhome_coin_info_event_coin).setOnClickListener(buttonClickListener);
        findViewById(R.id.myhome_coin_function_notice).setOnClickListener(buttonClickListener);
        findViewById(R.id.myhome_coin_function_gift).setOnClickListener(buttonClickListener);
        findViewById(R.id.myhome_coin_function_event).setOnClickListener(buttonClickListener);
        findViewById(R.id.myhome_coin_function_inquiry).setOnClickListener(buttonClickListener);
        findViewById(R.id.myhome_coin_function_mailbox).setOnClickListener(buttonClickListener);
        findViewById(R.id.myhome_coin_function_setting).setOnClickListener(buttonClickListener);

        // 더 많은 추천 응용 프로그램
        findViewById(R.id.myhome_coin_recommend_service_more_button).setOnClickListener(buttonClickListener);

        // The fixed-charge status is drawn here and again at the end of updateCoinInfo below.
        updateFixedChargeStatus();
        nicknameText.setText(UserPreferences.getNickname());
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        // Both the member and guest nickname views start with the same stored nickname.
        guestNicknameText.setText(UserPreferences.getNickname());
        findViewById(R.id.myhome_login_button).setOnClickListener(buttonClickListener);
        findViewById(R.id.myhome_join_button).setOnClickListener(buttonClickListener);

        MenuListVO menuData = null;
        if (model != null) {
            if (AppConstants.USE_ADULT_FEATURE) {
                model.useAdultContent();
            }
            menuData = model.getMenuList();
        }

        if (menuData == null) {
            menuData = new MenuListVO();
        }

        /* 베타 버전에는 대상 IP를 직접 변경하는 기능이 포함되어 있습니다. */
        if (AppConfig.isBeta()) {
            final ViewGroup ipView = (ViewGroup) findViewById(R.id.myhome_ip_setting);
            ipView.setVisibility(View.VISIBLE);
            ipSettingInput = (EditText) ipView.findViewById(R.id.myhome_ip_setting_input);
            final String betaIp = ComicoUrls.getComicoApiUrl();
            ipSettingInput.setText((betaIp.split("/").length >= 3?ComicoUrls.getComicoApiUrl("").split("/")[2]:""));
            final Button domainSettingButton = (Button) ipView.findViewById(R.id.myhome_ip_setting_domain_button);
            domainSettingButton.setText(ComicoUrls.betaSetting.getUrlSuffixDescription());
            domainSettingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap replaces the static ComicoUrls.betaSetting with its toggled value,
                    // which every user of ComicoUrls sees, and relabels the button with the new
                    // suffix description.
                    ComicoUrls.betaSetting = ComicoUrls.betaSetting.toggleSetting();
                    ((TextView) view).setText(ComicoUrls.betaSetting.getUrlSuffixDescription());
                }
            });
            final Button ipSettingButton = (Button) ipView.findViewById(R.id.myhome_ip_setting_button);
            ipSettingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Focus is cleared first so the typed host is final. The host is saved under
                    // server_address_beta in the server preferences, then SplashActivity is
                    // started with FLAG_ACTIVITY_CLEAR_TOP and this screen finishes, so the app
                    // starts over from the splash screen.
                    ipSettingInput.clearFocus();

                    // Save Beta server address
                    PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_SERVER)
                            .setString("server_address_beta", ipSettingInput.getText().toString()).save();

                    // Restart apps
                    final Intent intent = new Intent(AbstractMyHomeActivity.this, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        } // Beta special options

        // Subclass hook, empty here, called after every view is bound and before the first draw.
        retryRegisterGuest();

        // Initial draw from the model; updateCoinInfo itself draws fixed-charge and adult state
        // once more.
        updateNewIcons();
        updateCoinInfo();
        updateAdultContentVisibility();
    }

    /**
     * refreshPaycoAuthState runs at the end of every updateNewIcons call. loginWithDefaults serves
     * the inquiry tap for logged-in users, and loginWithStoredTokenDefault serves the
     * myhome_point_add id with no login check.
     */
    protected abstract void refreshPaycoAuthState();
    protected abstract void loginWithDefaults();
    protected abstract void loginWithStoredTokenDefault();

    /** 뷰 초기화가 끝난 뒤 호출됩니다. */
    protected void retryRegisterGuest() {
    }

    /** onCreate 마지막에 호출됩니다. */
    protected void loginGuestDefault() {

    }

    /** 추가 이벤트 리스너 등록, 해제 */
    protected void onRegisterListeners(final EventManager eventManager) { }
    /**
     * Called at the end of registration and of removal with the same EventManager, so a subclass
     * can add its own ids and remove them symmetrically.
     */
    protected void onUnregisterListeners(final EventManager eventManager) { }

    /**
     * Sets the action bar title and turns on its navigation button; actionBar must already be
     * bound by initFacebookSdk.
     */
    private void initTwitterSdk() {
        // 액션바 타이틀 텍스트 변경
        actionBar.setTitle(getResources().getString(R.string.watch_more));
        // 액션바 네비게이션 사용
        actionBar.useNavigation(true);
    }

    /**
     * Subscribes to twelve ids, plus 2056 when the adult feature is on. This list must stay in
     * step with unregisterEventListeners and with the cases in onEvent; a null EventManager skips
     * registration, including the subclass hook.
     */
    private void registerEventListeners() {
        // 이벤트 리스너를 추가합니다.
        final EventManager eventManager = EventManager.getInstance();
        if (eventManager != null) {
            eventManager.addEventListener(2048, this);
            eventManager.addEventListener(10, this);
            eventManager.addEventListener(11, this);
            eventManager.addEventListener(2052, this);
            eventManager.addEventListener(2050, this);
            eventManager.addEventListener(2055, this);
            eventManager.addEventListener(2125, this);
            eventManager.addEventListener(1012, this);
            if (AppConstants.USE_ADULT_FEATURE) {
                eventManager.addEventListener(2056, this);
            }
            eventManager.addEventListener(2102, this);
            eventManager.addEventListener(52, this);
            eventManager.addEventListener(21, this);
            eventManager.addEventListener(37, this);

            onRegisterListeners(eventManager);
        }
    }

    /**
     * Mirrors registerEventListeners id for id, with the same adult-feature condition on 2056, so
     * each registration made there is undone.
     */
    private void unregisterEventListeners() {
        final EventManager eventManager = EventManager.getInstance();
        if (eventManager != null) {
            eventManager.removeEventListener(2048, this);
            eventManager.removeEventListener(10, this);
            eventManager.removeEventListener(11, this);
            eventManager.removeEventListener(2052, this);
            eventManager.removeEventListener(2050, this);
            eventManager.removeEventListener(2055, this);
            eventManager.removeEventListener(2125, this);
            eventManager.removeEventListener(1012, this);
            if (AppConstants.USE_ADULT_FEATURE) {
                eventManager.removeEventListener(2056, this);
            }
            eventManager.removeEventListener(2102, this);
            eventManager.removeEventListener(52, this);
            eventManager.removeEventListener(21, this);
            eventManager.removeEventListener(37, this);
            onUnregisterListeners(eventManager);
        }
    }

    /**
     * Starts two independent server loads, the recommended-app list and the user state and
     * profile; neither waits for the other.
     */
    private void applyUserLocale() {
        loadRecommendAppList();
        loadUserInfo();
    }

    /** 추천 어플 목록 */
    private void loadRecommendAppList() {
        // Only a successful reply rebuilds the app row, on the UI thread; an error leaves the
        // previous row as it was.
        ApiRequests.getRecommendAppList(this, new ApiCallbacks.BaseCallback() {
            @Override
            public void onComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateRecommendApps();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    private void loadUserInfo() {
        // 사용자 상태 정보를 로드
        ApiRequests.getUserState(this, UserSession.getToken(), UserSession.getId(), new ApiCallbacks.ObjectCallback() {
            @Override
            public void onComplete(Object obj) {
                final UserStateVO usState = (UserStateVO) obj;
                ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                if (model != null) {
                    model.setUserData(usState);
                }

                EventManager.getInstance().reserveDispatcher(3007, 2048, 2);
                // The subclass hook gets the state only on success, after the model already holds
                // it.
                AbstractMyHomeActivity.this.onUserStateLoaded(usState);
            }

            @Override
            public void onError(int code, String message) {
                EventManager.getInstance().reserveDispatcher(3007, 2048, 2);
            }
        });

        // 사용자 정보를 로드
        ApiRequests.getUserProfile(this, UserSession.getToken(), UserSession.getId(), new ApiCallbacks.ObjectCallback() {
            @Override
            public void onComplete(Object obj) {
                final UserInfoVO uiData = (UserInfoVO) obj;
                final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                if (model != null) {
                    model.setUserProfile(uiData);
                }
                EventManager.getInstance().reserveDispatcher(3007, 2048, 2);
            }

            @Override
            public void onError(int code, String message) {
                EventManager.getInstance().reserveDispatcher(3007, 2048, 2);
            }
        });
    }

    /**
     * Asks the model for fresh mailbox, notice, event and gift flags; with no model nothing is
     * requested.
     */
    private void requestNewBadges() {
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            model.requestNewMailbox();
            model.requestNewNotice();
            model.requestNewEvent();
            model.requestNewGift();
        }
    }

    /**
     * Subclass hook, empty here, called with each successfully loaded user state.
     */
    protected void onUserStateLoaded(final UserStateVO userState) {
    }


    /**
     * 내 코인, 이벤트 코인, 마감 이벤트 코인 표시를 갱신합니다.
     */
    private void updateCoinInfo() {
        // Amounts are grouped with the default locale's separator, so 12345 coins show as "12,345"
        // in an English locale.
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            final Resources resources = getResources();
            final String myCoinStr = String.format("%,d", model.getCoin());

            myCoinText.setText(myCoinStr);
            nicknameText.setText(UserPreferences.getNickname());
            // The addEventListeners hook, empty here, runs on every coin redraw that finds a
            // model.
            addEventListeners();

            // 마감 이벤트 코인
            final String dueUpString = String.format("%,d", model.getDueUpEventCoin());
            // The due-up count is formatted once and inserted into the localized template; the
            // same string is then searched for in the result so only the number is bolded.
            final String translatedString = resources.getString(R.string.myhome_event_coin_due_up, dueUpString);

            // A zero count hides the line, so the placeholder with 0 set in initFacebookSdk is
            // never visible once a model exists.
            if (model.getDueUpEventCoin() == 0) {
                eventCoinDueText.setVisibility(View.GONE);
            } else {
                eventCoinDueText.setVisibility(View.VISIBLE);
                final SpannableString ss = new SpannableString(translatedString);
                // With a count of 1500 and a template that renders as "Expiring: 1,500", indexOf
                // finds "1,500" at 10 and the span bolds characters 10 to 15. indexOf takes the
                // first match, so identical digits earlier in the template would be bolded
                // instead.
                final int startIndex = translatedString.indexOf(dueUpString);
                ss.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + dueUpString.length(),
                           Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                eventCoinDueText.setText(ss);
            }

            // 이벤트 코인
            final String eventCoinStr = String.format("%,d", model.getEventCoin());
            myEventCoinText.setText(eventCoinStr);
        }
        // Fixed-charge and adult state are refreshed even without a model; each of those methods
        // handles a null model itself.
        updateFixedChargeStatus();

        updateAdultContentVisibility();
    }

    /**
     * 성인 콘텐츠 레이아웃 표시와 선택 상태를 갱신합니다.
     */
    private void updateAdultContentVisibility() {
        // With the adult feature on, the container is shown and enabled and the button's selected
        // state mirrors model.useAdultContent(); with it off the container is hidden. No model
        // leaves the views unchanged.
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            if (AppConstants.USE_ADULT_FEATURE) {
                adultContainer.setVisibility(View.VISIBLE);
                adultContainer.setEnabled(true);
                adultButton.setSelected(model.useAdultContent());
            } else {
                adultContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 정액 요금 이용 상태 표시
     */
    private void updateFixedChargeStatus() {
        // The model's menu list is fetched but not used in the display. A positive using count
        // fills the count template, so 2 becomes the count string with 2; a count of 0 or less, or
        // a missing model, shows the no-use string. A layout without the status text hides the
        // fixed-charge container and its separator instead.
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        MenuListVO menuList = model != null ? model.getMenuList() : null;
        if (menuList == null) {
            menuList = new MenuListVO();
        }

        if (fixedChargeStatusText != null) {
            final Resources resources = getResources();
            final int usingCount = model != null ? model.getFixedChargeItemUsingCount() : 0;

            if (usingCount <= 0) {
                fixedChargeStatusText.setText(resources.getString(R.string.myhome_fixed_charge_no_use));
            } else {
                // Display Usage Message
                fixedChargeStatusText.setText(resources.getString(R.string.myhome_fixed_charge_use_count, usingCount));
            }
        } else {
            findViewById(R.id.myhome_fixed_charge_container).setVisibility(View.GONE);
            findViewById(R.id.myhome_fixed_charge_separator).setVisibility(View.GONE);
        }
    }

    /**
     * Detects a change made elsewhere by comparing the button's last drawn selection with the
     * model. It only ever sets adultContentChanged, never clears it, and needs adultButton to be
     * bound.
     */
    private void checkAdultContentChanged() {
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            if (adultButton.isSelected() != model.useAdultContent()) {
                adultContentChanged = true;
            }
        }
    }

    /**
     * 닉네임 제한, 새 메시지 아이콘 표시를 갱신합니다.
     */
    private void updateNewIcons() {
        // The restriction icon stays visible while the current time in milliseconds is at or
        // before model.getRestrictionEndTime(); an end time one minute ahead keeps it shown for
        // that minute. INVISIBLE rather than GONE keeps each icon's space so the row does not
        // shift.
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            final long currentTime = System.currentTimeMillis();

            if (currentTime > model.getRestrictionEndTime()) {
                restrictIcon.setVisibility(View.INVISIBLE);
            } else {
                restrictIcon.setVisibility(View.VISIBLE);
            }

            if (model.hasNewEvent()) {
                eventNewIcon.setVisibility(View.VISIBLE);
            } else {
                eventNewIcon.setVisibility(View.INVISIBLE);
            }
            if (model.hasNewNotice()) {
                noticeNewIcon.setVisibility(View.VISIBLE);
            } else {
                noticeNewIcon.setVisibility(View.INVISIBLE);
            }
            if (model.hasNewMail()) {
                mailboxNewIcon.setVisibility(View.VISIBLE);
            } else {
                mailboxNewIcon.setVisibility(View.INVISIBLE);
            }
            if (model.hasNewGift()) {
                giftNewIcon.setVisibility(View.VISIBLE);
            } else {
                giftNewIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            // Without a model only the restriction icon is hidden; the badge icons keep their last
            // state.
            restrictIcon.setVisibility(View.INVISIBLE);
        }
        // The subclass auth-state hook runs after every badge refresh, with or without a model.
        refreshPaycoAuthState();
    }

    /**
     * View에 추천 어플을 추가합니다.
     */
    private void populateRecommendApps() {
        // View에 존재 하는 컨테이너에 앱 목록을 추가합니다. (최대 4개)
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            // At most four apps are shown: a list of 6 yields 4 items, a list of 2 yields 2.
            final RecommendAppListVO recommendData = model.getRecommendAppList(this);
            if (recommendData != null) {
                final ArrayList<RecommendAppVO> recommendList = recommendData.getListAll();
                if (recommendList != null) {
                    final LayoutInflater inflater =
                        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final int recommendAppCount = Math.min(recommendList.size(), 4);
                    // Old items are removed only when there is something to show, so an empty
                    // list, a missing list or a missing model leaves the previous row on screen.
                    if (recommendAppCount > 0) {
                        recommendAppContainer.removeAllViews();
                    }
                    for (int i = 0; i < recommendAppCount; ++i) {
                        final RecommendAppVO app = recommendList.get(i);
                        final ViewGroup appItemView
                            = (ViewGroup) inflater.inflate(R.layout.myhome_recommend_app_item, recommendAppContainer, false);
                        // The app object is stored as the view tag so recommendAppClickListener
                        // can recover it on tap.
                        appItemView.setTag(app);
                        appItemView.setOnClickListener(recommendAppClickListener);

                        ((TextView) appItemView.findViewById(R.id.myhome_recommend_app_item_name)).setText(app.appName);
                        final View downloadView = appItemView.findViewById(R.id.myhome_recommend_app_item_download_icon);
                        // The download icon is hidden for installed apps and stays as inflated
                        // otherwise.
                        if (app.isInstalled) {
                            // 설치된 앱 다운로드 아이콘을 표시하지 않습니다.
                            downloadView.setVisibility(View.GONE);
                        }
                        // Thumbnails load only for a non-empty URL; otherwise the item keeps the
                        // layout's default image.
                        if (app.appThumbnail != null && app.appThumbnail.length() > 0) {
                            final ImageView thumbnailImage
                                = (ImageView) appItemView.findViewById(R.id.myhome_recommend_app_item_thumbnail);
                            ImageLoader2.getInstance().displayImage(app.appThumbnail, thumbnailImage);
                        }

                        recommendAppContainer.addView(appItemView);
                    }
                }
            }
        }
    }

    /** 추천 어플 클릭 처리: 설치된 앱은 실행, 아니면 마켓 URL을 엽니다. */
    private View.OnClickListener recommendAppClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each tap on an item tagged with an app is logged with its app number. An installed
            // app is started with its stored intent, an uninstalled one opens its market URL with
            // ACTION_VIEW, and an app with neither does nothing beyond the log.
            Object tag = view.getTag();
            if (tag != null && tag instanceof RecommendAppVO) {
                final RecommendAppVO app = (RecommendAppVO) tag;

                ActionLogger.clicked(getApplicationContext(), "00more", "recommend", app.appNo);

                if (app.isInstalled) {
                    final Intent intent = app.intent;
                    startActivity(intent);
                } else if (app.marketUrl != null && app.marketUrl.length() > 0) {
                    // 마켓 URL을 다른 애플리케이션으로 엽니다.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.marketUrl));
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 푸시 수신 동의가 필요하면 동의 대화 상자를 표시합니다.
     */
    private void showPushAgreeDialog() {
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        // The model's need flag is cleared before the dialog is built, so repeated triggers show
        // it only while the model still reports a need.
        if (model != null && model.needPushAgree()) {
            model.clearPushAgree();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The agreement dialog is added through a transaction committed with
                    // commitAllowingStateLoss, so the commit does not throw if the activity state
                    // has already been saved.
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    if (fragmentManager != null) {
                        final FragmentTransaction transaction = fragmentManager.beginTransaction();
                        if (transaction != null) {
                            final EventReceiveAgreeDialog dialog =  new EventReceiveAgreeDialog();
                            final Bundle arguments = new Bundle();
                            dialog.setArguments(arguments);
                            // 대화 상자를 닫는 클릭 이벤트의 처리자를 설정
                            dialog.setExternalDismissListener(new EventReceiveAgreeDialog.OnDismissListener() {
                                @Override
                                public void onDismiss(final DialogInterface dialogInterface, final boolean success,
                                                      final boolean newAgreeStatus, final boolean nightAgreeStatus) {
                                    // Only a successful dismissal goes on; the old on/off values
                                    // come from the model before the new ones are compared.
                                    if (success) {
                                        final ComicoModel model =
                                            ((ComicoApplication) getApplicationContext()).getModel();
                                        final boolean oldAgreeStatus = model.pushReceivedAgree();
                                        final boolean oldNightAgreeStatus = model.pushNightReceivedAgree();
                                        // New - Old, 변경이 없으면 기존 상태 (+1 On, -1 Off)
                                        int agreeStatus = (newAgreeStatus ? 1 : 0) - (oldAgreeStatus ? 1 : 0);
                                        // Each status becomes new minus old, +1 for turned on and
                                        // -1 for turned off; an unchanged 0 is replaced by the
                                        // current state, +1 if on and -1 if off. Old off and new
                                        // on gives 1 - 0 = +1; old on and new on gives 0, replaced
                                        // by +1.
                                        int nightAgreeStatus2 = (nightAgreeStatus ? 1 : 0) - (oldNightAgreeStatus ? 1 : 0);
                                        if (agreeStatus == 0) {
                                            agreeStatus = oldAgreeStatus ? 1 : -1;
                                        }
                                        if (nightAgreeStatus2 == 0) {
                                            nightAgreeStatus2 = oldNightAgreeStatus ? 1 : -1;
                                        }

                                        // After that replacement neither value can be 0, so this
                                        // test always passes and every successful dismissal
                                        // schedules the confirmation dialog.
                                        if (agreeStatus != 0 || nightAgreeStatus2 != 0) {
                                            // Final copies let the runnable passed to
                                            // postDelayedUi capture both values.
                                            final int statusChange = agreeStatus;
                                            final int nightStatusChange = nightAgreeStatus2;

                                            postDelayedUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final EventReceiveConfirmDialog confirmDialog = new EventReceiveConfirmDialog();
                                                    final Bundle confirmArguments = new Bundle();
                                                    // The confirmation dialog receives both signed
                                                    // values under event_change_status and
                                                    // night_event_change_status.
                                                    confirmArguments.putInt("event_change_status",
                                                                     statusChange);
                                                    confirmArguments.putInt("night_event_change_status",
                                                                     nightStatusChange);
                                                    confirmDialog.setArguments(confirmArguments);
                                                    // 대화 상자를 닫은 뒤 사용자 정보를 다시 불러옵니다.
                                                    confirmDialog.setExternalDismissListener(
                                                        new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface confirmDialogInterface) {
                                                                // Once the confirmation closes, only the profile is
                                                                // reloaded into the model; errors are ignored and,
                                                                // unlike loadUserInfo, no redraw event is reserved.
                                                                ApiRequests.getUserProfile(
                                                                    AbstractMyHomeActivity.this,
                                                                    UserSession.getToken(),
                                                                    UserSession.getId(), new ApiCallbacks.ObjectCallback() {
                                                                        @Override
                                                                        public void onComplete(Object obj) {
                                                                            final UserInfoVO uiData = (UserInfoVO) obj;
                                                                            final ComicoModel model =
                                                                                ((ComicoApplication) getApplicationContext())
                                                                                    .getModel();
                                                                            if (model != null) {
                                                                                model.setUserProfile(uiData);
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onError(int code, String message) {
                                                                        }
                                                                    });
                                                            }
                                                        });
                                                    confirmDialog.show(getSupportFragmentManager(),
                                                                EventReceiveConfirmDialog.FRAGMENT_TAG);
                                                }
                                            });
                                        } // final alarm status
                                    }
                                }
                            });
                            // The agreement dialog is added under its FRAGMENT_TAG, the same tag
                            // pattern used when the confirmation dialog is shown.
                            transaction.add(dialog, EventReceiveAgreeDialog.FRAGMENT_TAG);
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            });
        }
    }

    /**
     * 버튼 이벤트 처리
     *
     * @param id : 클릭된 뷰의 ID
     */
    protected void handleViewClick(int id) {
        // Routes a view id to its action and is also reached from handleIntentExtras and the
        // action bar, so an id need not come from a real tap. Sub screens open as
        // MyHomeSubActivity with a myhome_sub_type number, and each case runs at most one
        // navigation.
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        final Bundle bundle = new Bundle();
        switch (id) {
            // Any adult tap marks adultContentChanged. Logged in, turning off is sent to the
            // server at once; turning on is sent only when requestCheckAdult returns true,
            // otherwise nothing is sent but the flag stays set. Logged out, the model value is
            // just flipped locally.
            case R.id.myhome_coin_adult_button: {
                if (AppConstants.USE_ADULT_FEATURE) {
                    ActionLogger.clicked(getApplicationContext(), "00more", "adultOnOff");
                    adultContentChanged = true;
                    if (AppConstants.IS_LOGGED_IN) {
                        if (model.useAdultContent()) {
                            loginWithStoredToken(false);
                            updateAdultContentVisibility();
                        } else {
                            final boolean waitAdultCheck = requestCheckAdult();
                            if (waitAdultCheck) {
                                loginWithStoredToken(true);
                                updateAdultContentVisibility();
                            }
                        }

                    } else {
                        model.setUseAdultContent(!model.useAdultContent());
                        updateAdultContentVisibility();
                    }
                }
                break;
            }

            // Event, notice, coupon, recommend-more, join and nickname open without a login check;
            // gift, mailbox, settings, coin charge, event-coin history and inquiry call
            // requestLogin for a logged-out user.
            case R.id.myhome_coin_function_event: {
                ActionLogger.clicked(getApplicationContext(), "00more", "event");
                final Intent intent = new Intent(this, MyHomeSubActivity.class);
                bundle.putInt("myhome_sub_type", 2);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }

            case R.id.myhome_coin_function_gift: {
                if (AppConstants.IS_LOGGED_IN) {
                    ActionLogger.clicked(getApplicationContext(), "00more", "giftClick");
                    final Intent intent = new Intent(this, MyHomeSubActivity.class);
                    bundle.putInt("myhome_sub_type", 6);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    requestLogin();
                }
                break;
            }

            case R.id.myhome_coin_function_inquiry: {
                ActionLogger.clicked(getApplicationContext(), "00more", "help");
                if (AppConstants.IS_LOGGED_IN) {
                    loginWithDefaults();
                } else {
                    requestLogin();
                }
                break;
            }

            case R.id.myhome_coin_function_mailbox: {
                ActionLogger.clicked(getApplicationContext(), "00more", "noti");
                if (AppConstants.IS_LOGGED_IN) {
                    final Intent intent = new Intent(this, MyHomeSubActivity.class);
                    bundle.putInt("myhome_sub_type", 5);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    requestLogin();
                }
                break;
            }

            case R.id.myhome_coin_function_notice: {
                ActionLogger.clicked(getApplicationContext(), "00more", "news");
                final Intent intent = new Intent(this, ToastWebActivity.class);
                intent.putExtra("toast_url", WebPageFragment.PageType.notice);
                startActivity(intent);
                break;
            }

            case R.id.myhome_coin_function_setting: {
                ActionLogger.clicked(getApplicationContext(), "00more", "settings");
                if (AppConstants.IS_LOGGED_IN) {
                    final Intent intent = new Intent(this, MyHomeSubActivity.class);
                    bundle.putInt("myhome_sub_type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    requestLogin();
                }
                break;
            }

            case R.id.myhome_coin_info_charge_coin: {
                if (!AppConstants.IS_LOGGED_IN) {
                    requestLogin();
                } else {
                    final Intent intent = new Intent(this, CoinActivity.class);
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing CoinActivity in the task
                    // to the front instead of starting another one; the coupon and history cases
                    // below use the same flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
                break;
            }

            case R.id.myhome_coin_info_coupon_register: {
                final Intent intent = new Intent(this, CouponActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            }

            case R.id.myhome_coin_info_event_coin: {
                if (!AppConstants.IS_LOGGED_IN) {
                    requestLogin();
                } else {
                    final Intent intent = new Intent(this, HistoryActivity.class);
                    intent.putExtra("extra_present_type", HistoryType.EVENT_COIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
                break;
            }

            case R.id.myhome_coin_recommend_service_more_button: {
                ActionLogger.clicked(getApplicationContext(), "00more", "recommendMore");
                final Intent intent = new Intent(this, MyHomeSubActivity.class);
                bundle.putInt("myhome_sub_type", 4);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }

            case R.id.myhome_fixed_charge_purchase: {
                if (!AppConstants.IS_LOGGED_IN) {
                    // Unlike the other gated taps, a logged-out user gets showLoginPopup here; a
                    // logged-in user starts the fixed-charge flow through
                    // UserSession.runFixedCharge with 0.
                    showLoginPopup();
                } else {
                    UserSession.runFixedCharge(this, 0);
                }
                break;
            }

            case R.id.myhome_join_button: {
                startActivity(new Intent(this, JoinActivity.class));
                break;
            }

            case R.id.myhome_ko_nickname_restrict_icon: {
                if (model != null) {
                    // The restriction icon shows the model's restriction comment in an OK popup;
                    // without a model the tap does nothing.
                    PopupHelper.showPopupOk(this, model.getRestrictionComment());
                }
                break;
            }

            case R.id.myhome_login_button: {
                // The guest login button only runs the removeEventListeners hook, which is empty
                // in this class.
                removeEventListeners();
                break;
            }

            case R.id.myhome_nickname_text: {
                ActionLogger.clicked(getApplicationContext(), "00more", "nicknameClick");
                final Intent intent = new Intent(this, MyHomeSubActivity.class);
                bundle.putInt("myhome_sub_type", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }

            case R.id.myhome_point_add: {
                // No click listener for myhome_point_add is set in this class, so this case is
                // reached through handleIntentExtras or a subclass call.
                loginWithStoredTokenDefault();
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public void onItemClick(final int launchId, String title) {
        // Acts only when MainHomeActivity is the home: adult data is cleared if changed, the
        // shortcut is logged with its launch id, and MainHomeActivity opens with
        // main_home_launch_id and FLAG_ACTIVITY_CLEAR_TOP. With sub-home as main the click is
        // ignored, and this screen is not finished here.
        if (AppConfig.useSubHomeAsMain() == false) {
            if (adultContentChanged) {
                final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
                if (model != null) {
                    model.clearAdultUsageDependentData();
                }
            }

            // 선택한 항목으로 메인 홈을 엽니다.
            ActionLogger.clickedWithId(this, "00more", "shortcut", launchId);

            final Intent intent = new Intent();
            intent.setClass(this, MainHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            final Bundle bundle = new Bundle();
            bundle.putInt("main_home_launch_id", launchId);

            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    @Override
    public void onActionBarItemClick(int id) {
        // Only the settings item is handled, by reusing the settings click path with its login
        // check.
        switch (id) {
            case R.id.action_bar_setting: { // 설정
                handleViewClick(R.id.myhome_coin_function_setting);
                break;
            }
        }
    }

    /**
     * 액션바에서 내비게이션 버튼을 누릅니다.
     */
    @Override
    public boolean onNavigationClick() {
        // Returns true only when adult usage changed and onBackPressed has already relaunched the
        // home; otherwise it returns false and does nothing, reporting the click as unused.
        boolean used = false;
        if (adultContentChanged) {
            onBackPressed();
            used = true;
        }
        return used;
    }

    @Override
    protected ComicoActionBar getComicoActionBar() {
        // Returns null until initFacebookSdk has bound the action bar.
        return actionBar;
    }

    private void handleIntentExtras(final Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // -1 is the default, and only a positive id is passed on: a settings view id opens
            // settings at once, while 0 or a missing key does nothing.
            final int myhomeIndexId = extras.getInt(AbstractMyHomeActivity.MYHOME_INDEX_ID, -1);
            if (myhomeIndexId > 0) {
                handleViewClick(myhomeIndexId);
            }
        }
    }

    /**
     * 성인 콘텐츠 사용 여부를 저장하고 서버에 반영합니다.
     */
    protected void loginWithStoredToken(boolean useAdultContent) {
        final ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            // The model flag is set locally before the server call, so the screen reflects the new
            // value at once.
            model.setUseAdultContent(useAdultContent);
        }
        ApiRequests.updateAdultContentsUse(this, UserSession.getToken(), UserSession.getId(), useAdultContent,
                new ApiCallbacks.PagedObjectCallback() {
            @Override
            public void onComplete(String result) {
                boolean succeeded = false;
                super.onComplete(result);
                try {
                    final JSONObject object = new JSONObject(result);
                    // The reply counts as success only when its JSON has a "data" field that is
                    // boolean true, such as {"data":true}; {"data":false}, a missing field or
                    // unparseable text shows the error_5000 popup.
                    if (object != null && object.has("data") && object.optBoolean("data", false)) {
                        succeeded = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!succeeded) {
                    AbstractMyHomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PopupHelper.showPopupOk(AbstractMyHomeActivity.this,
                                    AbstractMyHomeActivity.this.getResources().getString(R.string.error_5000));
                        }
                    });
                }
                // Success and failure both end in loadUserInfo, so the model and coin area are
                // reloaded from the server either way.
                AbstractMyHomeActivity.this.loadUserInfo();
            }

            @Override
            public void onError(final int errorCode, String message) {
                super.onError(errorCode, message);
                AbstractMyHomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Transport errors show the message that UserSession maps from the error
                        // code, then the user data is reloaded the same way as after a reply.
                        PopupHelper.showPopupOk(AbstractMyHomeActivity.this,
                                UserSession.getErrorMessageByCode(AbstractMyHomeActivity.this, errorCode));
                    }
                });
                AbstractMyHomeActivity.this.loadUserInfo();
            }
        });
    }

}
