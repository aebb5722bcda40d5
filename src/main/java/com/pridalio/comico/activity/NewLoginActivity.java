/*
 * Lets the user sign in with one of six social providers and passes the resulting token to
 * LoginWebActivity. A click on a login_by_* view stores the provider in loginType and starts that
 * provider's SDK flow. The answer comes back through an SDK callback, an EventManager event
 * (Payco) or onActivityResult. Each success path fills a Bundle with sns_token, an optional
 * refresh token or secret, sns_client_id and the sns_code from initFacebookSdk, then calls
 * startLoginWebActivity. When the Intent carries sns_code, the chooser is hidden and the matching
 * button is clicked automatically, and failure or cancel paths then finish the activity.
 */
package com.pridalio.comico.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.usermgmt.LoginButton;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.pridalio.android.paycoid.PaycoIdManager;
import com.pridalio.comico.KakaoAdapter;
import com.pridalio.comico.R;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.widget.ComicoActionBar;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.io.IOException;
import java.util.Arrays;

public class NewLoginActivity extends BaseActivity implements View.OnClickListener, ComicoActionBar.ItemClickListener {

	private final String logTag = NewLoginActivity.class.getSimpleName();
	
	private View loginContainer;
	private ComicoActionBar actionBar;

	/**
	 * Provider code from the launching Intent, or null for a normal chooser launch. A non-null
	 * value switches on automatic mode: failure paths finish the activity, and
	 * startLoginWebActivity adds map_sns.
	 */
	private String snsCode;

	/**
	 * Provider ids stored in loginType. The last click decides which branch onActivityResult
	 * dispatches to and which sns_code initFacebookSdk returns; typeNone yields a null sns_code.
	 */
	private final int typeNone = -1, typePayco = 0, typeNaver = 1, typeKakao = 2, typeFacebook = 3, typeTwitter = 4, typeGoogle = 5;
	private int loginType = typeNone;
	/**
	 * Set in refreshPaycoAuthState when sns_code is kakao, and consumed and cleared by the next
	 * onResume.
	 */
	private boolean pendingKakaoClick = false;

	private OAuthLogin naverLogin = null;
	/**
	 * Called by the Naver SDK when its login screen ends. On success it reads the access and
	 * refresh tokens from the same OAuthLogin instance that loginWithStoredTokenDefault
	 * initialised.
	 */
	private OAuthLoginHandler naverLoginHandler = new OAuthLoginHandler() {

		@Override
		public void run(boolean isSuccess) {
			if (isSuccess) {
				String token = naverLogin.getAccessToken(NewLoginActivity.this);
				String refreshToken = naverLogin.getRefreshToken(NewLoginActivity.this);
				Bundle data = new Bundle();
				data.putString("sns_token", token);
				data.putString("sns_refresh_token", refreshToken);
				data.putString("sns_client_id", AppConfig.getNaverOAuthClientId());
				data.putString("sns_code", initFacebookSdk());
				startLoginWebActivity(data);
			}
			else {
				if (snsCode != null) {
					finish();
				}
			}
		}
	};

	private LoginButton kakaoLoginButton;
	private KakaoSessionCallback kakaoCallback = null;

	private com.facebook.login.widget.LoginButton facebookLoginButton;
	private CallbackManager facebookCallbackManager = null;
	/**
	 * Reached through facebookCallbackManager, which onActivityResult feeds only while loginType
	 * is typeFacebook.
	 */
	private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {

		@Override
		public void onSuccess(LoginResult loginResult) {
			Bundle data = new Bundle();
			data.putString("sns_token", loginResult.getAccessToken().getToken());
			data.putString("sns_client_id", AppConfig.getFacebookAppId());
			data.putString("sns_code", initFacebookSdk());
			startLoginWebActivity(data);
		}

		@Override
		public void onCancel() {
			if (snsCode != null) {
				finish();
			}
		}

		@Override
		public void onError(FacebookException exception) {
			exception.printStackTrace();

			if (snsCode != null) {
				finish();
			}
		}
	};

	private TwitterLoginButton twitterLoginButton;

	private View naverSeparator;
	private View naverButton;

	private GoogleSignInClient googleSignInClient = null;

	private boolean isLoginPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before refreshPaycoAuthState, which reads snsCode to decide whether to hide the
		// chooser and auto-click a provider.
		readSnsCode(getIntent());

		setContentView(R.layout.new_login_activity);

		refreshPaycoAuthState();
		// Uses actionBar, which refreshPaycoAuthState assigns, so the two calls must stay in this
		// order.
		loginWithDefaults();
		// Registers for event codes 30 to 32; applyUserLocale removes the same three in onDestroy.
		initTwitterSdk();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The Kakao auto-click is deferred to here instead of onCreate. Posting with zero delay
		// puts the click on the message queue, so it runs after the resume pass finishes.
		if (pendingKakaoClick) {
			final View loginView = findViewById(R.id.login_by_kakao);			
			if (null != loginView) {
				loginView.postDelayed(new Runnable() {
					@Override
					public void run() {
						loginView.performClick();
					}
				}, 0);
			}
		}
		// Cleared on every resume, so the auto-click fires only once even if the activity resumes
		// again.
		pendingKakaoClick = false;
	}

	@Override
	protected void onDestroy() {

		// Unregisters the EventManager listeners that onCreate added, before the activity is torn
		// down.
		applyUserLocale();

		// Detaches the callback so the shared Kakao Session no longer calls into this destroyed
		// activity.
		if (null != kakaoCallback) {
			Session.getCurrentSession().removeCallback(kakaoCallback);
		}
		super.onDestroy();
	}

	@Override
	public void onActionBarItemClick(int resId) {
		switch (resId) {

		case R.id.action_bar_close:
			finish();
			break;
		}
	}

	@Override
	public boolean onNavigationClick() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Each case records the provider before starting its flow, because the callbacks and
		// onActivityResult read loginType to choose a handler and an sns_code. The helper names do
		// not match the providers: loginWithStoredTokenDefault is Naver, retryRegisterGuest is
		// Kakao, loginGuestDefault is Facebook, addEventListeners is Twitter and
		// removeEventListeners is Google.
		switch (v.getId()) {

		case R.id.login_by_payco:
			loginType = typePayco;
			requestLoginByPayco();
			break;

		case R.id.login_by_naver:
			loginType = typeNaver;
			loginWithStoredTokenDefault();
			break;

		case R.id.login_by_kakao:
			loginType = typeKakao;
			retryRegisterGuest();
			break;

		case R.id.login_by_facebook:
			loginType = typeFacebook;
			loginGuestDefault();
			break;

		case R.id.login_by_twitter:
			loginType = typeTwitter;
			addEventListeners();
			break;

		case R.id.login_by_google:
			loginType = typeGoogle;
			removeEventListeners();
			break;

		default:
			break;
		}
	}

	@Override
	public void onEvent(int eventCode, EventManager.EventData eventData) {
		super.onEvent(eventCode, eventData);
		switch (eventCode) {

		// Payco success: the access token comes from PaycoIdManager, and the event message is sent
		// as the refresh token only when it is non-empty.
		case 30: {
			Bundle data = new Bundle();
			data.putString("sns_token", PaycoIdManager.getInstance().getAccessToken());
			if (eventData.msg != null) {
				if (eventData.msg.length() > 0) {
					data.putString("sns_refresh_token",	eventData.msg);
				}
			}
			data.putString("sns_client_id", AppConfig.getPaycoOAuthClientId());
			data.putString("sns_code", initFacebookSdk());
			startLoginWebActivity(data);
			break;
		}

		// Codes 31 and 32 carry no data used here; they only end the activity in automatic mode.
		case 31:
		case 32: {
			if (snsCode != null) {
				finish();
			}
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Kakao gets the first look at any result while it is the active provider. If the Kakao
		// session consumes the result, nothing else runs.
		if (loginType == typeKakao && Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
			// A cancelled result is dropped here, before any Facebook, Twitter or Google handler
			// sees it.
			if (resultCode == RESULT_CANCELED) {
				return;
			}

			switch (loginType) {
			case typeFacebook: {
				facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
				break;
			}

			case typeTwitter: {
				twitterLoginButton.onActivityResult(requestCode, resultCode, data);
				break;
			}

			case typeGoogle: {
				// The signed-in account is exchanged for an OAuth token on a background thread,
				// because GoogleAuthUtil.getToken blocks and must not run on the main thread. The
				// token then goes to downloadAndShareInstagram.
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				try {
					final GoogleSignInAccount account = task.getResult(ApiException.class);
					AsyncTask.execute(new Runnable() {

						@Override
						public void run() {
							String token = null;
							try {
								token = GoogleAuthUtil.getToken(NewLoginActivity.this.getApplicationContext(), account.getAccount(), "oauth2:email profile", new Bundle());
								downloadAndShareInstagram(token);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (GoogleAuthException e) {
								e.printStackTrace();
							}
						}
					});

				} catch (ApiException e) {
					// A failed Google sign-in is only logged here.
					e.printStackTrace();
				}
				break;
			}
			}
		}
	}

	/**
	 * Leaves snsCode null when the Intent has no extras or no sns_code key.
	 */
	private void readSnsCode(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			snsCode = bundle.getString("sns_code", null);
		}
	}

	/**
	 * Binds every view, wires the Facebook and Twitter SDK buttons, attaches this activity as the
	 * click listener, and shows or hides Naver according to AppConfig. In automatic mode it also
	 * hides the chooser and triggers the button that matches snsCode.
	 */
	private void refreshPaycoAuthState() {
		loginContainer = findViewById(R.id.new_login_container);
		actionBar = (ComicoActionBar) findViewById(R.id.login_action_bar);

		kakaoLoginButton = (LoginButton) findViewById(R.id.kakao_login_button);
		facebookLoginButton = (com.facebook.login.widget.LoginButton) findViewById(R.id.facebook_login_button);
		facebookLoginButton.setReadPermissions( Arrays.asList("public_profile, email"));
		facebookCallbackManager = CallbackManager.Factory.create();
		facebookLoginButton.registerCallback(facebookCallbackManager, facebookCallback);
		twitterLoginButton = (TwitterLoginButton) findViewById(R.id.twitter_login_button);
		twitterLoginButton.setCallback(new TwitterLoginCallback()); 

		findViewById(R.id.login_by_payco).setOnClickListener(this);
		findViewById(R.id.login_by_naver).setOnClickListener(this);
		findViewById(R.id.login_by_kakao).setOnClickListener(this);
		findViewById(R.id.login_by_facebook).setOnClickListener(this);
		findViewById(R.id.login_by_twitter).setOnClickListener(this);
		findViewById(R.id.login_by_google).setOnClickListener(this);

		naverSeparator = findViewById(R.id.login_by_naver_separator);
		naverButton = findViewById(R.id.login_by_naver);
		if (AppConfig.useNaverSNS()) {
			if (naverSeparator != null) {
				naverSeparator.setVisibility(View.VISIBLE);
			}
			if (naverButton != null) {
				naverButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (naverSeparator != null) {
				naverSeparator.setVisibility(View.GONE);
			}
			if (naverButton != null) {
				naverButton.setVisibility(View.GONE);
			}
		}

		// An unmatched code, or naver while Naver is disabled, clicks nothing and leaves the
		// chooser hidden.
		if (snsCode != null) {
			loginContainer.setVisibility(View.GONE);

			// sns_code 문자열에 따라 해당 로그인 버튼 클릭 (kakao는 onResume에서 클릭)
			if (snsCode.equals("payco") || snsCode.equals("neid")) {
				// Both payco and neid lead into the Payco flow.
				findViewById(R.id.login_by_payco).performClick();
			} else if (snsCode.equals("naver") && AppConfig.useNaverSNS()) {
				findViewById(R.id.login_by_naver).performClick();
			} else if (snsCode.equals("kakao")) {
				pendingKakaoClick = true;
			} else if (snsCode.startsWith("facebook")) {
				// Matches any code that starts with facebook, which covers the facebook@ plus app
				// id form that initFacebookSdk sends out.
				findViewById(R.id.login_by_facebook).performClick();
			} else if (snsCode.equals("twitter")) {
				findViewById(R.id.login_by_twitter).performClick();
			} else if (snsCode.equals("google")) {
				findViewById(R.id.login_by_google).performClick();
			}
		}
	}

	/**
	 * Sets the action bar title, navigation and item listener; onActionBarItemClick finishes the
	 * activity on the close item.
	 */
	private void loginWithDefaults() {
		actionBar.setTitle(getResources().getString(R.string.login_and_register));
		actionBar.useNavigation(true);
		actionBar.addDisplayOption(32);
		actionBar.setOnActionBarItemClickListener(this);
	}

	/**
	 * Starts Naver login, creating and initialising the OAuthLogin instance only on first use. The
	 * result arrives in naverLoginHandler.
	 */
	private void loginWithStoredTokenDefault() {

		Resources res = getResources();

		if (null == naverLogin) {
			naverLogin = OAuthLogin.getInstance();
			naverLogin.init(this, AppConfig.getNaverOAuthClientId(), AppConfig.getNaverOauthClientSecret(), res.getString(R.string.login_by_naver));
		}
		naverLogin.startOauthLoginActivity(this, naverLoginHandler);
	}

	/**
	 * Starts Kakao login. It initialises KakaoSDK with a KakaoAdapter if no adapter exists yet,
	 * and replaces any earlier session callback so only one is registered. It first tries to open
	 * the session implicitly; if that fails, it clicks the Kakao SDK button to show its login UI.
	 */
	private void retryRegisterGuest() {
		if (null == kakaoCallback) {
			if (null == KakaoSDK.getAdapter()) {
				KakaoAdapter kakaoAdapter = new KakaoAdapter();
				kakaoAdapter.setContext(getApplicationContext());
				KakaoSDK.init(kakaoAdapter);
			}
		} else {
			Session.getCurrentSession().removeCallback(kakaoCallback);

		}
		kakaoCallback = new KakaoSessionCallback();
		Session.getCurrentSession().addCallback(kakaoCallback);
		if (!Session.getCurrentSession().checkAndImplicitOpen()) {
			kakaoLoginButton.performClick();
		}
	}

	/**
	 * When a current Facebook access token exists, it is used directly and the SDK button is
	 * skipped. Only without one does the SDK login start, with its result coming back through
	 * facebookCallback.
	 */
	private void loginGuestDefault() {
		if (AccessToken.getCurrentAccessToken() == null) {
			facebookLoginButton.performClick();
		} else {
			Bundle data = new Bundle();
			data.putString("sns_token", AccessToken.getCurrentAccessToken().getToken());
			data.putString("sns_client_id", AppConfig.getFacebookAppId());
			data.putString("sns_code", initFacebookSdk());
			startLoginWebActivity(data);
		}
	}

	/**
	 * Clicking the Twitter SDK button starts its flow, and the result returns through
	 * onActivityResult to TwitterLoginCallback.
	 */
	private void addEventListeners() {
		twitterLoginButton.performClick();
	}

	/**
	 * Builds the Google sign-in client once, requesting a server auth code and the email, then
	 * starts its sign-in screen. onActivityResult handles the reply under typeGoogle.
	 */
	private void removeEventListeners() {
		if (googleSignInClient == null) {
			GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestServerAuthCode(AppConfig.getGoogleOauthClientId())
					.requestEmail()
					.build();
			googleSignInClient = GoogleSignIn.getClient(this, options);
		}

		startActivityForResult(googleSignInClient.getSignInIntent(), 20011);
	}

	/**
	 * Maps loginType to the sns_code sent to LoginWebActivity. For example, typeFacebook gives
	 * facebook@ followed by the Facebook app id, and typeNone gives null, so loginType must be set
	 * before this is called.
	 */
	private String initFacebookSdk() {
		String sns_code = null;
		switch (loginType) {
		case typePayco: {
			sns_code = "payco";
			break;
		}

		case typeNaver: {
			sns_code = "naver";
			break;
		}

		case typeKakao: {
			sns_code = "kakao";
			break;
		}

		case typeFacebook: {
			sns_code = "facebook@" + AppConfig.getFacebookAppId();
			break;
		}

		case typeTwitter: {
			sns_code = "twitter";
			break;
		}

		case typeGoogle: {
			sns_code = "google";
			break;
		}
		}
		return sns_code;
	}

	/**
	 * Adds map_sns set to true only when snsCode is non-empty, then opens LoginWebActivity with
	 * the bundle and finishes this activity. A null bundle does nothing.
	 */
	private void startLoginWebActivity(Bundle data) {
		if (data != null) {
			if (snsCode != null) {
				if (snsCode.length() > 0) {
					data.putBoolean("map_sns", true);
				}
			}
			Intent intent = new Intent(this, LoginWebActivity.class);
			intent.putExtras(data);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Sends on the Google token. A null or empty token counts as failure and ends the activity in
	 * automatic mode.
	 */
	private void downloadAndShareInstagram(String authKey) {

		if (null != authKey && authKey.length() > 0) {

			Bundle data = new Bundle();
			data.putString("sns_token", authKey);
			data.putString("sns_client_id", AppConfig.getGoogleOauthClientId());
			data.putString("sns_code", initFacebookSdk());
			startLoginWebActivity(data);
		}
		else {
			if (snsCode != null) {
				finish();
			}
		}
	}

	/**
	 * Subscribes this activity to event codes 30, 31 and 32, which onEvent handles. Registration
	 * is skipped when no EventManager instance exists.
	 */
	private void initTwitterSdk() {
		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null) {
			eventManager.addEventListener(30, this);
			eventManager.addEventListener(31, this);
			eventManager.addEventListener(32, this);
		}
	}

	private void applyUserLocale() {
		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null) {
			eventManager.removeEventListener(30, this);
			eventManager.removeEventListener(31, this);
			eventManager.removeEventListener(32, this);
		}
	}

	/**
	 * Registered on the shared Kakao Session by retryRegisterGuest. A session that opens without
	 * token info counts as a failure.
	 */
	private class KakaoSessionCallback implements ISessionCallback {

		@Override
		public void onSessionOpened() {
			com.kakao.auth.authorization.accesstoken.AccessToken accessToken = Session.getCurrentSession().getTokenInfo();
			if (accessToken == null) {
				if (snsCode != null) {
					finish();
				}
			} else {
				Bundle data = new Bundle();
				data.putString("sns_token", accessToken.getAccessToken());
				data.putString("sns_refresh_token", accessToken.getRefreshToken());
				data.putString("sns_client_id", AppConfig.getKakaoOauthClientId());
				data.putString("sns_code", initFacebookSdk());
				startLoginWebActivity(data);
			}
		}

		@Override
		public void onSessionOpenFailed(KakaoException exception) {
			if (exception != null) {
				Logger.e(exception);
			}

			if (snsCode != null) {
				finish();
			}
		}
	}

	private class TwitterLoginCallback extends Callback<TwitterSession> {

		@Override
		public void success(Result<TwitterSession> result) {
			// A missing Twitter token or secret becomes an empty string, so the bundle always
			// carries both keys.
			String authToken = result.data.getAuthToken().token == null ? "" : result.data.getAuthToken().token;
			String authTokenSecret = result.data.getAuthToken().secret == null ? "" : result.data.getAuthToken().secret;

			Bundle data = new Bundle();
			data.putString("sns_token", authToken);
			data.putString("sns_token_secret", authTokenSecret);
			data.putString("sns_client_id", AppConfig.getTwitterOauthConsumerKey());
			data.putString("sns_code", initFacebookSdk());
			startLoginWebActivity(data);
		}

		@Override
		public void failure(TwitterException exception) {
			if (snsCode != null) {
				finish();
			}
		}
	}
}
