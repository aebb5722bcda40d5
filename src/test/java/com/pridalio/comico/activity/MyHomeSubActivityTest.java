package com.pridalio.comico.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Job J10, my home: the hub opens the settings, where turning push off (after the popup) is sent and shown. */
@RunWith(RobolectricTestRunner.class)
public class MyHomeSubActivityTest {

    @Test
    public void settingsTurnPushOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartApp.startStandIns();
        StartApp.runSplash();
        J8Steps.loginAsNewGuest(app);
        Activity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        home.findViewById(R.id.myhome_coin_function_setting).performClick();

        MyHomeSubActivity settings = Robolectric.buildActivity(MyHomeSubActivity.class,
                StartApp.waitForStarted(home, MyHomeSubActivity.class)).setup().get();
        final View push = settings.findViewById(R.id.myhome_push_toggle_button);
        push.performClick();
        Dialog popup = StartApp.waitForPopup();
        popup.findViewById(R.id.popup_button_right).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return push.isSelected() ? null : Boolean.TRUE;
            }
        });
    }
}
