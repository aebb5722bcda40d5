package com.pridalio.android.paycologin.auth;

import static com.pridalio.android.paycoid.PaycoIdManagerTest.redirectOf;
import static com.pridalio.android.paycoid.PaycoIdManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.webkit.WebView;

import com.pridalio.android.paycoapplogin.auth.AuthAppLoginActivity;
import com.pridalio.android.paycoapplogin.auth.AuthAppLoginSchemeActivity;
import com.pridalio.android.paycoid.PaycoIdManagerTest;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.auth.AuthResultCode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import standin.SignInServer;

/** The provider screens another app (or a PC's deep link) opens, signing in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthLoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SignInServer.start();
    }

    @After
    public void after() {
        PaycoIdManagerTest.forget();
    }

    @Test
    public void anotherAppGetsAOnetimeCodeForTheSignedInUser() throws Exception {
        Activity login = Robolectric.buildActivity(AuthLoginActivity.class, partnerApp()).setup().get();
        signIn(login);
        waitFor(login::isFinishing);

        assertEquals(AuthResultCode.ONETIME_SUCCESS.toResultCode(), shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals(SignInServer.USER_ID, result.getStringExtra("id"));
        assertEquals(SignInServer.USER_ID, SignInServer.userOfOnetimeCode(result.getStringExtra("onetimeCode")));
        assertEquals("com.example.partner", result.getStringExtra("clientPackageName"));
    }

    @Test
    public void anotherAppsJoinEndsInAJoinSuccess() throws Exception {
        Activity join = Robolectric.buildActivity(AuthJoinActivity.class, partnerApp()).setup().get();
        signIn(join);
        waitFor(join::isFinishing);

        assertEquals(AuthResultCode.JOIN_PAYCOAPP_SUCCESS.toResultCode(), shadowOf(join).getResultCode());
        assertEquals(SignInServer.USER_ID, SignInServer.userOfOnetimeCode(shadowOf(join).getResultIntent().getStringExtra("onetimeCode")));
    }

    @Test
    public void deepLinkFromAPcBindsItsCodeToTheUser() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("paycoapplogin://pay?spc=PAYCO&cid=partner_app&t=PC1234&lg=en"));
        Activity scheme = Robolectric.buildActivity(AuthAppLoginSchemeActivity.class, link).setup().get();
        Intent next = shadowOf(scheme).getNextStartedActivity();
        assertTrue(scheme.isFinishing());

        Activity appLogin = Robolectric.buildActivity(AuthAppLoginActivity.class, next).setup().get();
        signIn(appLogin);
        waitFor(() -> appLogin.getFragmentManager().findFragmentByTag("com_pridalio_android_paycoid_applogin_confirm_dialog") != null);

        assertEquals(SignInServer.USER_ID, SignInServer.userOfOnetimeCode("PC1234"));
        assertNotNull(SimpleAccountHelper.getUserAccount(SignInServer.USER_ID));
    }

    /** The caller's intent as the login SDK of another app sends it. */
    private static Intent partnerApp() {
        return new Intent().putExtra("serviceProviderCode", "FRIENDS").putExtra("clientId", "partner_app")
                .putExtra("clientPackageName", "com.example.partner").putExtra("appName", "Partner")
                .putExtra("paycoLoginSdkVersion", "1.0.2").putExtra("langCode", "en");
    }

    /** Loads the screen's sign-in page from the stand-in and hands its redirect to the screen's WebViewClient. */
    private static void signIn(Activity activity) throws Exception {
        waitFor(() -> webView(activity) != null && shadowOf(webView(activity)).getLastLoadedUrl() != null);
        WebView webView = webView(activity);
        String redirect = redirectOf(shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_auth_webview);
    }

    @Test
    public void aCodeSplitOverTwoSmsPartsIsFilledIn() throws Exception {
        Activity login = Robolectric.buildActivity(AuthLoginActivity.class, partnerApp()).setup().get();
        waitFor(() -> webView(login) != null && shadowOf(webView(login)).getLastLoadedUrl() != null);
        login.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus",
                new Object[] {smsPdu("15000000", "[PAYCO] Your code is [12"), smsPdu("15000000", "3456]")}));
        ShadowLooper.idleMainLooper();

        assertEquals("javascript:fillSmsInfo(\"0\", \"123456\");", shadowOf(webView(login)).getLastLoadedUrl());
    }

    /** One part of an incoming SMS as the radio hands it over: an SMS-DELIVER PDU with UCS-2 text. */
    private static byte[] smsPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);
        for (int i = 0; i < from.length(); i += 2) {
            int next = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(next << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol id
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[] {0x42, 0x10, 0x10, 0, 0, 0, 0}, 0, 7); // 2024-01-01 00:00:00
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
