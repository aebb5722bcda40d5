/*
 * Builds the two-button dialog shown for a page's JavaScript confirm. The positive button confirms
 * the pending JsResult through the base class, so the script sees true. The negative button
 * cancels it, so the script sees false. Whichever answer comes first clears the base class's
 * reference, so any later answer or dismiss has no effect.
 */
package com.pridalio.android.paycoid.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.ResourceIds;

/**
 * Confirm alert.
 *
 */
public class JsConfirmAlert extends JsAlert {
    JsConfirmAlert(WebView view, String message, LangType langType, JsResult result) {
        super(view, message, langType, result);
    }

    /**
     * Create alert dialog.
     *
     * @param context Context.
     * @param message Message.
     * @param langType Language type.
     *
     * @return Confirmation alert.
     */
    @Override
    public AlertDialog createAlertDialog(Context context, String message, LangType langType) {
        String confirm = getLocalizedString(ResourceIds.String.com_pridalio_android_paycoid_confirm);
        // Both labels are resolved in the alert's language type; if the alert has no context, both
        // come back as empty strings.
        String cancel = getLocalizedString(ResourceIds.String.com_pridalio_android_paycoid_cancel);

        // The dialog is not cancelable, so Back or an outside touch cannot close it unanswered.
        // Only one of the two buttons answers the JsResult, or the owner's dismiss(), which
        // cancels it.
        return new MessageDialogBuilder(context)
                .setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirm();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                })
                .setCancelable(false)
                .create();
    }
}
