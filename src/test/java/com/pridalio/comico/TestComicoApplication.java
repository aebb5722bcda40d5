package com.pridalio.comico;

import android.content.pm.Signature;

import com.pridalio.android.paycoid.auth.AuthManager;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs this in place of ComicoApplication (its "Test" prefix rule). The stand-in servers are up before the
 * application is created, as on a device (the tracker fetches its policy once in onCreate). Every test makes a new
 * application in the same process, while the login SDK keeps the AccountManager of the first one in a static
 * field and registers its accounts listener on it again; the kept manager is dropped first, as a new process
 * would start without it.
 * As on a device the installed app is signed (the login SDK keys its stored session on the certificate) and holds
 * the manifest's install-time permissions. Retrofit 2.9 posts its callbacks to the main thread only on a Dalvik VM
 * (the view models' LiveData needs that); the JVM under Robolectric is not one, so Retrofit's platform is picked
 * while it sees the device's name.
 */
public class TestComicoApplication extends ComicoApplication {

    @Override
    public void onCreate() {
        String vm = System.getProperty("java.vm.name");
        try {
            StartApp.startStandIns();
            Field accountManager = AuthManager.class.getDeclaredField("accountManager");
            accountManager.setAccessible(true);
            accountManager.set(null, null);
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform", true, TestComicoApplication.class.getClassLoader());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02})};
        shadowOf(this).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE", "com.android.vending.BILLING");
        super.onCreate();
    }
}
