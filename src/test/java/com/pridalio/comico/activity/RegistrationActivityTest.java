package com.pridalio.comico.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.util.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.SignInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user sets a nickname (setRegister, "v2/users"); a nickname another user holds is refused by the stand-in;
 * the first login of a sign-in reader with no account (-1001) goes through this screen and ends logged in; a nickname the
 * stand-in's checks refuse shows a sentence saying why.
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the login from the start first: the app's session outlives a test in this JVM
public class RegistrationActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
    }

    /** As BaseActivity.startRegistration opens it: the session token in the extras. */
    private static RegistrationActivity open(Context app, String token, String nickname) {
        Intent intent = new Intent(app, RegistrationActivity.class).putExtra("token", token);
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        ((EditText) reg.findViewById(R.id.reg_input_nickname)).setText(nickname);
        reg.findViewById(R.id.reg_button).performClick();
        return reg;
    }

    @Test
    public void newNicknameIsRegisteredAndTheScreenCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final RegistrationActivity reg = open(app, AccountTestSupport.loginAsNewGuest(app), "harborfan");
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return reg.isFinishing() ? Boolean.TRUE : null; }
        });
        assertEquals(app.getString(R.string.register_alert_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstLoginOfAReaderWithNoAccountRegistersAndLogsIn() throws Exception {
        Activity home = StartApp.runToHome();
        SignInServer.signInAs("reader03@example.com");
        NewLoginActivityTest.loginFromLoginScreen();
        Intent started = StartApp.waitForStarted(home, RegistrationActivity.class);
        final RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, started).setup().get();
        ((EditText) reg.findViewById(R.id.reg_input_nickname)).setText("lighthousefan");
        assertTrue(reg.findViewById(R.id.reg_button).getGlobalVisibleRect(new android.graphics.Rect()));
        reg.findViewById(R.id.reg_button).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return reg.isFinishing() ? Boolean.TRUE : null; }
        });
        shadowOf(home).receiveResult(started, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return AppConstants.IS_LOGGED_IN && "lighthousefan".equals(UserPreferences.getNickname()) ? Boolean.TRUE : null; }
        });
    }

    /** The stand-in answers a one-letter nickname validation.length.nickname, which the screen shows as -400's sentence. */
    @Test
    public void tooShortNicknameShowsWhy() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final RegistrationActivity reg = open(app, AccountTestSupport.loginAsNewGuest(app), "Q");
        final String why = app.getString(R.string.error_400);
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && StartApp.visibleText(dialog.getWindow().getDecorView()).contains(why) ? Boolean.TRUE : null;
            }
        });
        assertEquals(false, reg.isFinishing());
    }

    @Test
    public void takenNicknameShowsTheRecommendation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountTestSupport.loginAsNewGuest(app);
        String taken = ((com.pridalio.comico.ComicoApplication) app).getModel().getUserInfo().nickname;
        final RegistrationActivity reg = open(app, AccountTestSupport.loginAsNewGuest(app), taken);
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reg.findViewById(R.id.text_input_recommend_nickname).getVisibility() == View.VISIBLE ? Boolean.TRUE : null;
            }
        });
        assertEquals(false, reg.isFinishing());
    }
}
