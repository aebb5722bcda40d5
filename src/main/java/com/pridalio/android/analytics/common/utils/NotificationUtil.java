package com.pridalio.android.analytics.common.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

/**
 * Builds the system notification of a push message from the fields the receiver fills in.
 */
public class NotificationUtil {
    private static NotificationUtil sInstance;
    private final Context mContext;
    private Intent mIntent;

    public String mTitle;
    public String mMessage;
    public String mTitleColor;
    public String mMessageColor;
    public String mBackgoundColor;
    public String mLargeIcon_url;
    public String mSmall_icon_label;
    public String mSmall_icon_url;
    public String mBig_picture_url;

    private NotificationUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized NotificationUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationUtil(context);
        }
        return sInstance;
    }

    /** Clears the fields of the last message; the title falls back to the app's label. */
    public void inputContentClear() {
        mTitle = String.valueOf(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));
        mMessage = mTitleColor = mMessageColor = mBackgoundColor = null;
        mLargeIcon_url = mSmall_icon_label = mSmall_icon_url = mBig_picture_url = null;
        mIntent = null;
    }

    public void setNotificationIntent(Intent intent) {
        mIntent = intent;
    }

    /** The notification: title, text, the background colour as accent, the icon label as sub text, the intent on tap. */
    public Notification build() {
        Notification.Builder builder = new Notification.Builder(mContext)
                .setSmallIcon(mContext.getApplicationInfo().icon)
                .setContentTitle(mTitle)
                .setContentText(mMessage)
                .setSubText(mSmall_icon_label)
                .setAutoCancel(true);
        if (mBackgoundColor != null) {
            try {
                builder.setColor(Color.parseColor(mBackgoundColor));
            } catch (IllegalArgumentException e) {
                // colour not understood: keep the default accent
            }
        }
        if (mIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
