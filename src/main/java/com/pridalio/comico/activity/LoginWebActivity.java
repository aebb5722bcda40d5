/*
 * Hosts a web login fragment: onCreate copies SNS token values and two flags from the launching
 * Intent into fields, builds the action bar, and adds a LoginWebFragment that carries those values
 * as arguments. Back presses are routed to the fragment's WebView, which steps back through its
 * history. The activity finishes instead on the first or last page, on a page with no URL, or when
 * no history remains. While alive, the activity listens for event codes 10 and 12 and closes on
 * them only when the map_sns flag was set; the listeners are added in onCreate and removed in
 * onDestroy.
 */
package com.pridalio.comico.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;

import com.pridalio.comico.R;
import com.pridalio.comico.fragment.LoginWebFragment;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.widget.ComicoActionBar;

/**
 * 웹 로그인 화면을 띄우는 Activity
 * 
 */
public class LoginWebActivity extends BaseActivity implements ComicoActionBar.ItemClickListener {
    
    /**
     * Tag under which the login fragment is added, and the same tag loginWithDefaults uses to find
     * it again.
     */
    public static final String TAG_LOGIN_FRAGMENT = "login_web_fragment";
    /**
     * Extra keys read from the launching Intent; the SNS keys and REQUEST_MAP_SNS are reused as
     * the fragment's argument keys, while HIDE_SCREEN only affects this activity.
     */
    public static final String SNS_TOKEN = "sns_token";
    public static final String SNS_TOKEN_SECRET = "sns_token_secret";
    public static final String SNS_REFRESH_TOKEN = "sns_refresh_token";
    public static final String SNS_CLIENT_ID = "sns_client_id";
    public static final String SNS_CODE = "sns_code";
    public static final String REQUEST_MAP_SNS = "map_sns";
    public static final String HIDE_SCREEN = "hide_screen";
    
    private final String tag = LoginWebActivity.class.getSimpleName();
    
    // display bar
    private ComicoActionBar actionBar;
    
    // 계정
    private String snsToken;
    private String snsTokenSecret;
    
    private String snsRefreshToken;
    private String snsClientId;
    
    private String snsCode;
    
    // 속성
    private boolean hideScreen;
    /**
     * Set from REQUEST_MAP_SNS; besides being passed to the fragment, it decides whether events 10
     * and 12 close this screen.
     */
    private boolean mapSns;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Extras must be read first, because refreshPaycoAuthState copies these fields into the
        // fragment arguments and checks hideScreen.
        readExtras(getIntent());
        // The layout has to be set before refreshPaycoAuthState, whose findViewById calls would
        // otherwise return null.
        setContentView(R.layout.blank_for_fragment);
        refreshPaycoAuthState();
        loginWithStoredTokenDefault();
    }
    
    @Override
    protected void onDestroy() {
        // Listeners are removed here, matching their registration in onCreate, so the event
        // manager stops calling a destroyed activity.
        retryRegisterGuest();
        super.onDestroy();
    }
    
    @Override
    public void onActionBarItemClick(int itemId) {
        switch(itemId) {
            case R.id.action_bar_close : {
                finish();
                break;
            }
        }
    }
    
    @Override
    public boolean onNavigationClick() {
        return false;
    }
    
    @Override
    public void onEvent(final int eventCode, final EventManager.EventData eventData) {
        super.onEvent(eventCode, eventData);
        
        switch(eventCode) {
            case 10 :
            case 12 : {
                // Both event codes end the screen only in map mode; otherwise they get only the
                // base class handling above.
                if(mapSns) {
                    finish();
                }
                break;
            }
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back closes the screen only through
        // loginWithDefaults; when the fragment or its WebView is not found, the press has no
        // effect.
        loginWithDefaults();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
    
    /* (non-Javadoc)
     * @see com.pridalio.comico.activity.BaseActivity#getComicoActionBar()
     */
    @Override
    protected ComicoActionBar getComicoActionBar() {
        // Null until refreshPaycoAuthState has run in onCreate.
        return actionBar;
    }
    
    @Override
    public void setActionBarTitle(String title) {
        // Requires onCreate to have set actionBar; called earlier, this throws
        // NullPointerException.
        actionBar.setTitle(title);
    }
    
    /**
     * Intent 에서 넘어온 파라미터 확인
     * 
     * @param intent
     */
    private void readExtras(Intent intent) {
        final Bundle extras = intent.getExtras();
        
        // With no extras, all token fields stay null and both flags stay false, and the fragment
        // receives those defaults.
        if(extras != null) {
            snsToken = extras.getString(SNS_TOKEN,  null);
            snsTokenSecret = extras.getString(SNS_TOKEN_SECRET,  null);
            snsRefreshToken = extras.getString(SNS_REFRESH_TOKEN,  null);
            snsClientId = extras.getString(SNS_CLIENT_ID,  null);
            snsCode = extras.getString(SNS_CODE,  null);
            
            hideScreen = extras.getBoolean(HIDE_SCREEN, false);
            mapSns = extras.getBoolean(REQUEST_MAP_SNS, false);
        }
    }
    
    /**
     * Action bar 설정 및 로그인 Fragment 표시
     */
    private void refreshPaycoAuthState() {
        // display bar
        actionBar = (ComicoActionBar)findViewById(R.id.fragment_action_bar);
        actionBar.useNavigation(true);
        actionBar.addDisplayOption(32);
        actionBar.setTitle(getString(R.string.login_and_register));
        actionBar.setOnActionBarItemClickListener(this);
        
        // 화면 보임/숨김 설정
        if(hideScreen) {
            // 화면 숨김
            findViewById(R.id.blank_container).setVisibility(View.GONE);
        }
        
        // 웹 뷰를 호출하기 위해서 Main Fragment 표시
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        
        // Hiding the container does not stop the fragment, which is still created and placed in
        // overlay_layout below.
        Fragment fragment = new LoginWebFragment();
        
        // Fragment 에 전달하는 매개 변수
        Bundle arguments = new Bundle();
        
        arguments.putString(LoginWebActivity.SNS_TOKEN, snsToken);
        arguments.putString(LoginWebActivity.SNS_TOKEN_SECRET, snsTokenSecret);
        arguments.putString(LoginWebActivity.SNS_REFRESH_TOKEN, snsRefreshToken);
        arguments.putString(LoginWebActivity.SNS_CLIENT_ID, snsClientId);
        arguments.putString(LoginWebActivity.SNS_CODE, snsCode);
        arguments.putBoolean(LoginWebActivity.REQUEST_MAP_SNS, mapSns);
        
        fragment.setArguments(arguments);
        
        // replace removes any fragment already in overlay_layout; commit is asynchronous, so the
        // tagged fragment can be found only once the transaction has executed.
        transaction.replace(R.id.overlay_layout, fragment, LoginWebActivity.TAG_LOGIN_FRAGMENT);
        
        // 작업 커밋
        transaction.commit();
    }
    
    /**
     * 뒤로가기 처리
     * 
     * @return 로그인 Fragment 존재 여부
     */
    private boolean loginWithDefaults() {
        boolean isLoginRequested = false;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(LoginWebActivity.TAG_LOGIN_FRAGMENT);
        
        if(fragment instanceof LoginWebFragment) {
            final LoginWebFragment loginFragment = (LoginWebFragment)fragment;
            final WebView webView = loginFragment.getWebView();
            
            // Set as soon as the fragment is found, so the result is true even when its WebView is
            // still null and nothing else happens.
            isLoginRequested = true;
            
            if(webView != null) {
                // A WebView that has loaded nothing has no URL, so there is no page to go back
                // from.
                if (webView.getUrl() == null) {
                    finish();
                    return true;
                }
                
                // On the first or last page, back closes the activity instead of moving through
                // history; elsewhere it goes back one page, e.g. from page three to page two, and
                // it closes only once history is empty.
                if(loginFragment.isInFirstPage() || loginFragment.isInLastPage()) {
                    finish();
                    
                } else {
                    if(webView.canGoBack()) {
                        // 자체적인 이전 페이지 처리
                        webView.goBack();
                        
                    } else {
                        // 없으면, 화면 처리
                        finish();
                    }
                }
            }
        }
        
        return isLoginRequested;
    }
    
    /**
     * 이벤트 리스너 등록
     */
    private void loginWithStoredTokenDefault() {
        final EventManager eventManager = EventManager.getInstance();
        
        // Listeners are added only if the manager instance exists; retryRegisterGuest applies the
        // same check when removing them.
        if(eventManager != null) {
            eventManager.addEventListener(10, this);
            eventManager.addEventListener(12, this);
        }
    }
    
    /**
     * 이벤트 리스너 삭제 
     */
    private void retryRegisterGuest() {
        final EventManager eventManager = EventManager.getInstance();
        
        if(eventManager != null) {
            eventManager.removeEventListener(10, this);
            eventManager.removeEventListener(12, this);
        }
    }
}
