package com.pridalio.comico.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/** The device's connection state, for the request layer's offline branch. */
public class NetworkChecker {
	private static NetworkChecker instance;
	private final Context context;

	private NetworkChecker(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized NetworkChecker getInstance(Context context) {
		if (instance == null) instance = new NetworkChecker(context);
		return instance;
	}

	private NetworkInfo info(int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getNetworkInfo(type);
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
		return active != null && active.isConnected();
	}

	public boolean isMobileConnected() {
		NetworkInfo i = info(ConnectivityManager.TYPE_MOBILE);
		return i != null && i.isConnected();
	}

	public boolean isWifiConnected() {
		NetworkInfo i = info(ConnectivityManager.TYPE_WIFI);
		return i != null && i.isConnected();
	}

	public boolean isWifiEnabled() {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}
}
