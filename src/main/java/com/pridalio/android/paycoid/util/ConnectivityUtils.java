package com.pridalio.android.paycoid.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.logging.Logger2;
import com.pridalio.android.paycoid.widget.MessageDialogBuilder;

public class ConnectivityUtils {
    private static final String LOG_TAG = ConnectivityUtils.class.getSimpleName();

    /**
     * Static, so at most one network dialog is shown across all callers. It resets only when the
     * confirm button is pressed.
     */
    static boolean isNetworkDialogShowing = false;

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
            Logger2.e(LOG_TAG, e.getMessage(), e);
        }
        return isDataConnected;
    }

    /**
     * Skips the dialog when one is already up, when the context is null, or when the activity is
     * finishing. The flag is set before the dialog is built, and the dialog cannot be cancelled,
     * so confirm is the only way to clear it.
     */
    public static void showMsgNetworkAvailable(final Context context, LangType langType) {
        if (isNetworkDialogShowing) {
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
        isNetworkDialogShowing = true;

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
    }
}
