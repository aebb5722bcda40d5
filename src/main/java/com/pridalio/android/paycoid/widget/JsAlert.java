package com.pridalio.android.paycoid.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.util.LocaleUtils;

/**
 * Javascript alert.
 *
 */
public abstract class JsAlert {
    /** Context. */
    private final Context context;
    /** Message. */
    private final String message;
    /** Language type. */
    private final LangType langType;
    /** Result. */
    private JsResult result;
    /** Alert dialog. */
    private AlertDialog dialog;

    /**
     * A null view leaves the context null. show() then cancels the page's dialog, and
     * getLocalizedString() returns an empty string.
     */
    JsAlert(WebView view, String message, LangType langType, JsResult result) {
        this.context = view != null ? view.getContext() : null;
        this.message = message;
        this.langType = langType;
        this.result = result;
    }

    /**
     * Show javascript alert.
     *
     * @return Javascript alert.
     */
    public JsAlert show() {
        // Stays null when there is no context, so callers must null-check the returned alert
        // before calling dismiss().
        JsAlert alert = null;
        if (context == null) {
            cancel();
        } else {
            alert = showDialog();
        }

        return alert;
    }

    /**
     * Dismiss alert.
     */
    public void dismiss() {
        // Cancel runs first so a dialog closed without a button tap still answers the page. After
        // confirm() the result is already null, so this does nothing.
        cancel();
        dismissDialog();
    }

    /**
     * Confirm alert.
     */
    void confirm() {
        // Clearing the result makes confirm and cancel one-shot. The JsResult is answered at most
        // once, by whichever call comes first.
        if (result != null) {
            result.confirm();
            result = null;
        }
    }

    /**
     * Cancel alert.
     */
    void cancel() {
        if (result != null) {
            result.cancel();
            result = null;
        }
    }

    /**
     * Show alert dialog.
     *
     * @return Javascript alert.
     */
    private JsAlert showDialog() {
        // createAlertDialog is the subclass hook. It may call getLocalizedString, which relies on
        // fields set in the constructor.
        dialog = createAlertDialog(context, message, langType);
        dialog.show();
        return this;
    }

    /**
     * Dismiss alert dialog.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Get localized string.
     *
     * @param resId Resource id.
     *
     * @return Localized string.
     */
    String getLocalizedString(int resId) {
        return context == null ? "" : LocaleUtils.getStringLocaleLang(context, langType, resId);
    }

    /**
     * Create alert dialog.
     *
     * @param context Context.
     * @param message Message.
     * @param langType Language type.
     *
     * @return Alert dialog.
     */
    protected abstract AlertDialog createAlertDialog(Context context, String message,
            LangType langType);

    /**
     * Show confirmation alert.
     *
     * @param view WebView.
     * @param message Message.
     * @param langType Language type.
     * @param result Result.
     *
     * @return JS alert.
     */
    public static JsAlert showCheckAlert(WebView view, String message, LangType langType,
            JsResult result) {
        return new JsCheckAlert(view, message, langType, result).show();
    }

    /**
     * Show confirm alert.
     *
     * @param view WebView.
     * @param message Message.
     * @param langType Language type.
     * @param result Result.
     *
     * @return JS alert.
     */
    public static JsAlert showConfirmAlert(WebView view, String message, LangType langType,
            JsResult result) {
        return new JsConfirmAlert(view, message, langType, result).show();
    }
}
