package com.pridalio.android.paycoid.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.pridalio.android.paycoid.auth.AuthConstants;
import com.pridalio.android.paycoid.auth.AuthManager;
import com.pridalio.android.paycoid.logging.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

@SuppressWarnings("deprecation")
public class NetworkUtils {
    private static final String LOG_TAG = NetworkUtils.class.getSimpleName();

    public static String getIpAddress() {
        return getIpAddress(true);
    }

    public static String getIpAddress(boolean isIpV4) {
        String ipAddress = "127.0.0.1";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addredsList = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addredsList) {
                    if (!addr.isLoopbackAddress()) {
                        String adress = addr.getHostAddress().toUpperCase(Locale.getDefault());
                        boolean isIPV4 = InetAddressUtils.isIPv4Address(adress); // check
                        // IPv4
                        // format
                        if (isIpV4) {
                            if (isIPV4) {
                                return adress;
                            }
                        } else {
                            if (!isIPV4) {
                                int delim = adress.indexOf('%'); // drop suffix
                                return delim < 0 ? adress : adress.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ipAddress = "127.0.0.1";
        }
        return ipAddress;
    }

    public static String getDefaultUserAgentByURLConnection() {
        String defaultUserAgent = "";
        try {
            defaultUserAgent = System.getProperty("http.agent");
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage(), e);
        }
        return defaultUserAgent;
    }

    /**
     * The SDK marker is appended after a semicolon, e.g. an http.agent of UA gives UA;PAYCOIDSDK.
     */
    public static String getDefaultApiUserAgent() {
        return getDefaultUserAgentByURLConnection() + ";PAYCOIDSDK";
    }

    /**
     * 3rd용 userAgent.
     * @return   userAgent
     */
    public static String getDefaultApiUserAgentBy3rd() {
        return getDefaultUserAgentByURLConnection() + ";PAYCOLOGINSDK";
    }

    /**
     * Produces the WebView's own user agent followed by ;callBackUrl|params|Android|OS
     * version|device model, with the last two values taken from AuthConstants.
     */
    public static String getUserAgentString(WebView webview, String callBackUrl, String params) {
        return String.format("%1$s;%2$s|%3$s|%4$s|%5$s|%6$s", webview.getSettings().getUserAgentString(),
                callBackUrl, params, "Android", AuthConstants.OS_VERSION, AuthConstants.DEVICE_MODEL);
    }

    /**
     * Returns the line number only when both the network operator name and the number are
     * non-empty; otherwise it returns an empty string. For example, a device with no operator name
     * gives an empty result even if a number is stored.
     */
    public static String getValidMobileNumber() {
        return StringUtils.isNotBlank(getNetworkOperatorName2())
                && StringUtils.isNotBlank(getMobileNumber()) ? getMobileNumber() : "";
    }

    private static String getMobileNumber() {
        String mobileNumber = "";
        try {
            TelephonyManager tMgr = (TelephonyManager) AuthManager.getInstance().getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            mobileNumber = tMgr.getLine1Number();
            if (StringUtils.isNotBlank(mobileNumber)) {
                // Keeps only the last ten characters, e.g. +15550001234 becomes 5550001234.
                mobileNumber = mobileNumber.substring(mobileNumber.length() - 10, mobileNumber.length());
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage(), e);
        }
        return mobileNumber;
    }

    private static String getNetworkOperatorName2() {
        String networkOperator = "";
        try {
            TelephonyManager tMgr = (TelephonyManager) AuthManager.getInstance().getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = tMgr.getNetworkOperatorName();
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage(), e);
            networkOperator = "";
        }
        return networkOperator;
    }
}
