/*
 * Reads values from the application's manifest meta-data, and its label, through PackageManager,
 * looking up the app's own package on each call. Lookup failures are printed and turned into a
 * fallback result: null for strings and the label, false for booleans.
 */
package com.pridalio.android.analytics.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class ManifestUtil {

    static final String TAG = "MetaUtil";
    public static final String META_IGNORE_GOOGLEPLAYSERVICE_MISSION = "com.pridalio.android.analytics.ignoreGooglePlayServiceMissing";

    public static final String META_APPSTORE_NAME = "com.pridalio.android.analytics.appstore";

    private static final String DEFAULT_APP_NAME = "Analytics";

    /**
     * Returns null when the key is absent, when the app has no meta-data bundle, or when the
     * package lookup fails.
     */
    public static String getMetaValue(Context context, String key) {

        String value = null;

        try {
            Context ctx = context.getApplicationContext();
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = ai.metaData != null ? ai.metaData.getString(key) : null;
            Tracer.debug(TAG, "Manifest MetatData - Key:" + key + " / Value:" + value);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * False unless a meta-data bundle exists and holds true under the key; a missing key reads as
     * false. The result is boxed but never null.
     */
    public static Boolean getMetaBoolValue(Context context, String key) {

        Boolean value = false;

        try {
            Context ctx = context.getApplicationContext();
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = ai.metaData != null && ai.metaData.getBoolean(key);
            Tracer.debug(TAG, "Manifest MetatData - Key:" + key + " / Value:" + value);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns the label PackageManager shows for the app, or null if the package lookup fails.
     */
    public static String getDefaultAppName(Context context) {

        String appName = null;

        Context ctx = context.getApplicationContext();
        PackageManager pm = ctx.getPackageManager();
        String packageName = ctx.getPackageName();

        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            CharSequence charSequence = pm.getApplicationLabel(ai);
            appName = charSequence.toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;

    }

}
