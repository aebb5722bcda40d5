package com.pridalio.comico.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {
	public static String getCurrentVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
