package com.pridalio.comico.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.util.UserSession2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Job J9: a user withdraws on the my-info screen ("v2/users/remove"); the app logs out, clears the session and goes home. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
        StartApp.runSplash();
    }

    @Test
    public void withdrawLogsOutAndReturnsHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        J8Steps.loginAsNewGuest(app);
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // The password check (request 20005) answers OK, which starts the withdraw request.
        info.onActivityResult(20005, Activity.RESULT_OK, null);
        Dialog done = StartApp.waitForPopup();
        done.dismiss();
        StartApp.waitForStarted(info, MainHomeActivity.class);
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return AppConstants.IS_LOGGED_IN ? null : Boolean.TRUE; }
        });
        assertEquals("", UserSession2.getToken());
    }
}
