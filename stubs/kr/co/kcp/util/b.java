/*
 * Stand-in for the KCP payment library's package-check utility (kr.co.kcp.util.b, its obfuscated
 * name), as NEIapWebView calls it: whether a card or payment app is installed on the device.
 */
package kr.co.kcp.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class b {
    private final Context context;

    public b(Context context) {
        this.context = context;
    }

    /** True when the package is installed. */
    public boolean getPackageDownloadInstallState(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the package is installed (any of its versions). */
    public boolean getPackageAllInstallState(String packageName) {
        return getPackageDownloadInstallState(packageName);
    }
}
