package com.pridalio.android.paycoid.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Build;

import java.lang.ref.WeakReference;

import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.widget.MessageDialogBuilder;

public class ConnectivityUtils {
    private static final String LOG_TAG = ConnectivityUtils.class.getSimpleName();

    /**
     * Static, so at most one network dialog is shown across all callers. It resets when the
     * confirm button is pressed, or is ignored once the activity that showed the dialog is gone.
     */
    static boolean isNetworkDialogShowing = false;

    private static WeakReference<Context> networkDialogContext;

    private static boolean isNetworkDialogContextGone() {
        if (networkDialogContext == null) {
            return false;
        }
        Context shown = networkDialogContext.get();
        if (shown == null) {
            return true;
        }
        return shown instanceof Activity
                && (((Activity) shown).isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && ((Activity) shown).isDestroyed()));
    }

    public static boolean isDataConnected(Context context) {
        boolean isDataConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager.getActiveNetworkInfo() == null) {
                isDataConnected = false;
            } else {
                isDataConnected = connectivityManager.getActiveNetworkInfo().isConnected();
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage(), e);
        }
        return isDataConnected;
    }

    /**
     * Skips the dialog when one is already up, when the context is null, or when the activity is
     * finishing. The flag is set once the dialog is shown, and the dialog cannot be cancelled,
     * so confirm clears it, unless the activity that showed it is gone.
     */
    public static void showMsgNetworkAvailable(final Context context, LangType langType) {
        if (isNetworkDialogShowing && !isNetworkDialogContextGone()) {
            return;
        }

        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        String message = LocaleUtils.getStringLocaleLang(context, langType,
                ResourceIds.String.com_pridalio_android_paycoid_network_state_not_available);
        MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(context);
        dialogBuilder.setMessage(message).setCancelable(false)
                .setPositiveButton(LocaleUtils.getStringLocaleLang(context, langType, ResourceIds.String.com_pridalio_android_paycoid_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isNetworkDialogShowing = false;
                                if (context instanceof Activity) {
                                    if (((Activity) context).isFinishing()) {
                                    }
                                }
                            }
                        }).show();
        networkDialogContext = new WeakReference<Context>(context);
        isNetworkDialogShowing = true;
    }
}
