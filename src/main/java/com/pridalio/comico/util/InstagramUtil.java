package com.pridalio.comico.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Sharing to the Instagram app (BaseActivity.shareToInstagram).
 */
public class InstagramUtil {
	private static final String PACKAGE = "com.instagram.android";

	public static boolean isInstagramAppInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void tryToInstallInstagram(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE)));
		}
	}

	public static void shareInstagramDefault(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PACKAGE);
		if (intent != null) activity.startActivity(intent);
	}

	public static void shareInstagramImage(Activity activity, Uri imageUri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setPackage(PACKAGE);
		activity.startActivity(intent);
	}
}
