package com.pridalio.comico.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.pridalio.android.paycoid.PaycoIdManagerTest;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.auth.AuthActivity;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.fragment.LoginWebFragment;
import com.pridalio.comico.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's PAYCO button, the login SDK's sign-in page and the content server's login page log the reader in. */
@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
    }

    @Test
    public void paycoLoginLogsTheReaderIn() throws Exception {
        StartApp.runToHome();
        loginFromLoginScreen();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return AppConstants.IS_LOGGED_IN && !UserSession.getToken().isEmpty() ? Boolean.TRUE : null; }
        });
        final Activity myHome = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return StartApp.visibleText(myHome.getWindow().getDecorView()).contains("reader01") ? Boolean.TRUE : null; }
        });
        final Activity myInfo = Robolectric.buildActivity(MyInfoActivity.class).setup().get(); // its PAYCO row: the sign-in's mapping
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return StartApp.visibleText(myInfo.getWindow().getDecorView()).contains("reader01@example.com") ? Boolean.TRUE : null; }
        });
    }

    /** As a reader does from the home: the login screen's PAYCO button, the SDK's sign-in page, then the app's login page. */
    static void loginFromLoginScreen() throws Exception {
        final NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.login_by_payco).performClick();
        ShadowActivity.IntentForResult started = StartApp.waitFor(new Callable<ShadowActivity.IntentForResult>() {
            @Override
            public ShadowActivity.IntentForResult call() { return shadowOf(login).getNextStartedActivityForResult(); }
        });
        final ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, started.intent).setup();
        loadPage((WebView) auth.get().findViewById(ResourceIds.Id.com_pridalio_android_paycoid_auth_webview));
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return auth.get().isFinishing() ? Boolean.TRUE : null; }
        });
        shadowOf(login).receiveResult(started.intent, shadowOf(auth.get()).getResultCode(), shadowOf(auth.get()).getResultIntent());

        LoginWebActivity web = Robolectric.buildActivity(LoginWebActivity.class, StartApp.waitForStarted(login, LoginWebActivity.class)).setup().get();
        loadPage(((LoginWebFragment) web.getSupportFragmentManager().findFragmentByTag(LoginWebActivity.TAG_LOGIN_FRAGMENT)).getWebView());
    }

    /** What the browser does with the page the WebView was given: the stand-in's redirect goes to the WebViewClient. */
    private static void loadPage(WebView webView) throws Exception {
        String redirect = PaycoIdManagerTest.redirectOf(StartApp.waitFor(() -> shadowOf(webView).getLastLoadedUrl())); // loaded once the page is set up
        assertTrue(redirect, shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
    }
}
