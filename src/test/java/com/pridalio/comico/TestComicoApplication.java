package com.pridalio.comico;

import com.pridalio.android.paycoid.auth.AuthManager;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of ComicoApplication (its "Test" prefix rule). The stand-in servers are up before the
 * application is created, as on a device (the tracker fetches its policy once in onCreate). Every test makes a new
 * application in the same process, while the login SDK keeps the AccountManager of the first one in a static
 * field and registers its accounts listener on it again; the kept manager is dropped first, as a new process
 * would start without it.
 */
public class TestComicoApplication extends ComicoApplication {

    @Override
    public void onCreate() {
        try {
            StartApp.startStandIns();
            Field accountManager = AuthManager.class.getDeclaredField("accountManager");
            accountManager.setAccessible(true);
            accountManager.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
