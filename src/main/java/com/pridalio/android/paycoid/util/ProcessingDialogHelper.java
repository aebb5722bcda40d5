/*
 * Shows and hides one shared, non-cancellable loading dialog through static state. A show call is
 * ignored while the flag is set, until hideProcessingDialog clears it.
 */
package com.pridalio.android.paycoid.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.logging.Logger;

public class ProcessingDialogHelper {
    private static final String LOG_TAG = ProcessingDialogHelper.class.getSimpleName();
    private static ProgressDialog progressDialog;
    /**
     * Set after a dialog is shown and cleared by hide or by a failed show; while true, further
     * show calls do nothing.
     */
    private static boolean isDialogShowing = false;

    public static void showProcessingDialog(Activity activity, LangType langType) {
        try {
            if (activity != null && activity.getWindow() != null) {
                if (!isDialogShowing) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(LocaleUtils.getStringLocaleLang(activity, langType, ResourceIds.String.com_pridalio_android_paycoid_loading_msg));
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    isDialogShowing = true;
                    return;
                }
            } else {
                return;
            }
        } catch (Exception e) {
            // Clearing the flag lets the next call try again after a failure.
            isDialogShowing = false;
            Logger.e(LOG_TAG, e.getMessage(), e);
        }
    }

    public static void hideProcessingDialog() {
        // The flag is cleared first, even when no dialog is showing or dismiss throws, so the next
        // show is not blocked.
        isDialogShowing = false;
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage(), e);
        }
    }
}
