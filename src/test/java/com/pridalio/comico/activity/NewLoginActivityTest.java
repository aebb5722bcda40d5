package com.pridalio.comico.activity;

import android.content.Intent;

import com.pridalio.android.paycoid.auth.AuthActivity;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Job J9: the login chooser's PAYCO button hands over to the login SDK (its AuthActivity). */
@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
    }

    @Test
    public void paycoButtonStartsTheLoginSdk() throws Exception {
        final NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.login_by_payco).performClick();
        StartApp.waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent intent;
                while ((intent = shadowOf(login).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && AuthActivity.class.getName().equals(intent.getComponent().getClassName())) {
                        return intent;
                    }
                }
                return null;
            }
        });
    }
}
