/*
 * Builds the one-button dialog shown for a page's JavaScript alert. The button label comes from
 * the inherited localized-string lookup. Pressing the button confirms the pending JsResult through
 * the base class, which then drops its reference, so a later dismiss or cancel does nothing.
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
 * Confirmation alert.
 *
 */
public class JsCheckAlert extends JsAlert {
    JsCheckAlert(WebView view, String message, LangType langType, JsResult result) {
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
        // The confirm label is looked up in the alert's own language type, not the device locale.
        String confirm = getLocalizedString(ResourceIds.String.com_pridalio_android_paycoid_confirm);
        return new MessageDialogBuilder(context)
                .setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This calls the enclosing alert's inherited confirm(), which answers the
                        // page's JsResult; the button's default behaviour closes the dialog.
                        confirm();
                    }
                })
                .setCancelable(false)
                .create();
    }
}
