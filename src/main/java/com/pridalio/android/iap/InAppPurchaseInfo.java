/*
 * Exposes one shared InAppPurchaseImpl, created when the class loads, through the interface-typed
 * InAppPurchase field, and reads the app id and release flag from InAppConfigurationManager's
 * instance.
 */
package com.pridalio.android.iap;

import com.milevo.mobill.api.core.InAppConfigurationManager;

public class InAppPurchaseInfo {

    public static final String SDK_VERSION = "1.3.3";

    public static final InAppPurchaseApi InAppPurchase = new InAppPurchaseImpl();

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static long getAppId() {
        return InAppConfigurationManager.getInstance().getAppId();
    }

    public static boolean isRelease() {
        return InAppConfigurationManager.getInstance().isRelease();
    }
}
