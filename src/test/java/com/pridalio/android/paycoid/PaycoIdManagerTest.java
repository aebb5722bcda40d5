package com.pridalio.android.paycoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.androidquery.callback.AjaxCallback;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.auth.AuthActivity;
import com.pridalio.android.paycoid.auth.AuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import standin.SignInServer;
import standin.StandInServer;

/** The app's use of the login SDK (init, login, join, logout) against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaycoIdManagerTest {

    private Activity caller;
    private LoginResult loginResult;
    private PaycoException failure;
    private boolean cancelled;

    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLogin(LoginResult result) {
            loginResult = result;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }

        @Override
        public void onFail(PaycoException exception) {
            failure = exception;
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        SignInServer.start();
    }

    @Before
    public void init() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void after() {
        forget();
    }

    public static void forget() {
        for (Account account : SimpleAccountHelper.getSimpleAccounts()) {
            SimpleAccountHelper.removeSimpleAccount(account.name, false);
        }
        AuthManager.getInstance().deleteLoginPreference();
    }

    @Test
    public void loginThroughAuthActivityGivesTheTokenOfTheSignedInUser() throws Exception {
        assertEquals("", PaycoIdManager.getInstance().getAccessToken());
        PaycoIdManager.getInstance().login(caller, loginCallback);
        finishSignIn(signInPage(), null);

        assertNotNull(loginResult);
        assertTrue(SignInServer.isValidToken(loginResult.getAccessToken()));
        assertEquals(loginResult.getAccessToken(), PaycoIdManager.getInstance().getAccessToken());
        assertEquals(SignInServer.USER_ID, PaycoIdManager.getInstance().getLoginId());
        // the device account of the simple login now holds a token of the simple-login client
        assertTrue(SignInServer.isValidToken(SimpleAccountHelper.getToken(SignInServer.USER_ID)));
    }

    @Test
    public void joinOpensTheJoinPageAndLogsTheNewMemberIn() throws Exception {
        PaycoIdManager.getInstance().join(caller, loginCallback);
        String page = signInPage();
        assertTrue(page, page.contains("viewType=app_join"));
        finishSignIn(page, null);

        assertNotNull(loginResult);
        assertEquals(SignInServer.USER_ID, PaycoIdManager.getInstance().getLoginId());
    }

    @Test
    public void logoutRevokesTheTokenAndClearsTheSession() throws Exception {
        PaycoIdManager.getInstance().login(caller, loginCallback);
        finishSignIn(signInPage(), null);
        String token = PaycoIdManager.getInstance().getAccessToken();
        final boolean[] loggedOut = {false};

        PaycoIdManager.getInstance().logout(new LogoutCallback() {
            @Override
            public void onLogout() {
                loggedOut[0] = true;
            }

            @Override
            public void onFail(PaycoException exception) {
            }
        });
        waitFor(() -> loggedOut[0]);

        assertFalse(SignInServer.isValidToken(token));
        assertEquals("", PaycoIdManager.getInstance().getAccessToken());
        assertEquals("", PaycoIdManager.getInstance().getLoginId());
    }

    @Test
    public void refusedCodeReportsFailure() throws Exception {
        PaycoIdManager.getInstance().login(caller, loginCallback);
        finishSignIn(signInPage(), "used elsewhere first");

        assertNull(loginResult);
        assertNotNull(failure);
        assertEquals("", PaycoIdManager.getInstance().getAccessToken());
    }

    @Test
    public void closingTheSignInPageCancels() throws Exception {
        PaycoIdManager.getInstance().login(caller, loginCallback);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        Activity auth = Robolectric.buildActivity(AuthActivity.class, started.intent).setup().get();
        auth.onBackPressed();

        PaycoIdManager.getInstance().onActivityResult(caller, started.requestCode, shadowOf(auth).getResultCode(), null);
        assertTrue(cancelled);
        assertNull(loginResult);
    }

    private ActivityController<AuthActivity> auth;
    private ShadowActivity.IntentForResult started;

    /** Opens the AuthActivity the SDK started and returns the page its WebView loads. */
    private String signInPage() throws Exception {
        started = shadowOf(caller).getNextStartedActivityForResult();
        auth = Robolectric.buildActivity(AuthActivity.class, started.intent).setup();
        waitFor(() -> webView() != null && shadowOf(webView()).getLastLoadedUrl() != null);
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /**
     * Does what the browser does: gets the page from the stand-in, hands its redirect to the SDK's WebViewClient,
     * waits for AuthActivity to finish and passes its result back as the app's onActivityResult does. With
     * redeemFirst, the code is spent on the server before the SDK can use it.
     */
    private void finishSignIn(String page, String redeemFirst) throws Exception {
        String redirect = redirectOf(page);
        if (redeemFirst != null) {
            String code = redirect.substring(redirect.indexOf("code=") + 5);
            post("/oauth2.0/token", "grant_type=authorization_code&client_id=comico_android&client_secret=comico_android_secret&code=" + code);
        }
        WebView webView = webView();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        waitFor(() -> auth.get().isFinishing());
        Intent data = shadowOf(auth.get()).getResultIntent();
        PaycoIdManager.getInstance().onActivityResult(caller, started.requestCode, shadowOf(auth.get()).getResultCode(), data);
    }

    /** The Location the stand-in's page sends the browser to. */
    public static String redirectOf(String page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        try {
            return connection.getHeaderField("Location");
        } finally {
            connection.disconnect();
        }
    }

    private WebView webView() {
        return auth.get().findViewById(ResourceIds.Id.com_pridalio_android_paycoid_auth_webview);
    }

    public static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + SignInServer.PORT + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getResponseCode();
        c.disconnect();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void loginOptionWithAPercentSignStillOpensTheSignInPage() throws Exception {
        LoginOptions options = new LoginOptions();
        options.getExtraInfo().put("discount", "10%");
        PaycoIdManager.getInstance().login(caller, options, loginCallback);
        String page = signInPage();
        assertTrue(page, page.contains("&discount=10%25"));
        finishSignIn(page, null);

        assertNotNull(loginResult);
        assertEquals(SignInServer.USER_ID, PaycoIdManager.getInstance().getLoginId());
    }

    /**
     * A reader whose phone loses its connection while the sign-in is being finished gets the network message and is
     * left logged out, not logged in without the device account.
     */
    @Test
    public void connectionLostDuringSignInLeavesNoLogin() throws Exception {
        // a first sign-in, so the SDK knows the app's third-party answer and goes from the code straight to the exchange
        PaycoIdManager.getInstance().login(caller, loginCallback);
        finishSignIn(signInPage(), null);
        forget();

        PaycoIdManager.getInstance().login(caller, loginCallback);
        String redirect = redirectOf(signInPage());
        int before = SignInServer.SERVER.received().size();
        WebView webView = webView();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        // the server answers the code; the connection goes before the SDK reads the answer (the main looper is not
        // run here, so the answer waits on it and the token exchange that follows fails at network level)
        long end = System.currentTimeMillis() + 10000;
        while (SignInServer.SERVER.received().stream().skip(before).noneMatch(r -> r.path.endsWith("/token"))
                || AjaxCallback.getActiveCount() > 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        ConnectivityManager connectivity = auth.get().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SignInServer.SERVER.stop();
        try {
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        } finally {
            SignInServer.start();
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
        // the reader confirms the network message (which also lets later tests show it again)
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("", PaycoIdManager.getInstance().getAccessToken());
        assertEquals("", PaycoIdManager.getInstance().getLoginId());
    }
}
