/*
 * Classifies the active connection as "WIFI", "2G", "3G" or "LTE" through a singleton holding
 * system services, and separately finds a usable local IP address. initialize must run before
 * getInstance or getNetworkType, each of which throws an Error otherwise. getNetworkType caches
 * its first non-empty answer for the life of the instance. getLocalIpAddress is static and needs
 * no initialization.
 */
package com.pridalio.android.analytics.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtil {

    /**
     * Set only by initialize; gates both getInstance and getNetworkType.
     */
    static boolean sInitialized = false;

    static NetworkUtil sInstance = null;

    ConnectivityManager mConnManager = null;
    WifiManager mWifiManager = null;
    WifiInfo mWifiInfo = null;
    TelephonyManager mTelephonyManager = null;

    String mNetworkType;

    /**
     * The Wi-Fi connection info is captured once here, so it reflects the state at initialization.
     */
    private NetworkUtil(Context context) {
        mConnManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = mWifiManager.getConnectionInfo();
        mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Each call replaces the instance, discarding any cached network type.
     */
    public static void initialize(Context context) {
        sInstance = new NetworkUtil(context);
        sInitialized = true;
    }

    public static NetworkUtil getInstance() {
        if (!sInitialized)
            throw new Error("initialize first before calling getInstance() method");

        return sInstance;
    }

    /**
     * A non-empty type is returned from cache, so a later switch, say from Wi-Fi to mobile, is not
     * reflected until initialize runs again; empty results are recomputed on the next call.
     */
    public String getNetworkType() {
        if (!sInitialized)
            throw new Error("initialize first before calling getNetworkType() method");

        // If mNetworkType is not empty, it is already set
        if (!StringUtil.isEmpty(mNetworkType)) {
            return mNetworkType;
        }

        NetworkInfo activeNetwork = mConnManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            mNetworkType = "";

            return mNetworkType;
        }

        // For connection types other than Wi-Fi and mobile the field is left as it was, so the
        // result is null on a first call or "" after an earlier empty one.
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            // If connected by WIFI, don't use getNetworkType()
            mNetworkType = "WIFI";
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            /*
             * If connected by mobile, should use TelephonyManager.getNetworkType() to find the
             * network type.
             */
            int networkType = mTelephonyManager.getNetworkType();

            // Mobile subtypes map to generations; e.g. HSPA gives "3G", LTE gives "LTE", and any
            // unlisted subtype gives "".
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    mNetworkType = "2G";
                    break;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    mNetworkType = "3G";
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    mNetworkType = "LTE";
                    break;

                default:
                    mNetworkType = "";
            }
        }

        return mNetworkType;
    }

    /**
     * Returns the first address, in interface and address order, that is neither loopback nor
     * link-local; it may be IPv4 or IPv6.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        String ip = inetAddress.getHostAddress().toString();
                        // Drops a scope suffix, so "2001:db8::1%wlan0" becomes "2001:db8::1".
                        int percentPos = ip.indexOf('%');
                        if (percentPos == -1) {
                            return ip;
                        } else {
                            return ip.substring(0, percentPos);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while enumerating is logged and the method falls through to "", which is
            // also returned when no interface has a qualifying address.
            Log.e("IP Address", ex.toString());
        }
        return "";
    }

}
