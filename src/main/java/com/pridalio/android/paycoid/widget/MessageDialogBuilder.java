/*
 * Extends the platform AlertDialog builder with the light Holo theme and replaces the standard
 * message area with a custom TextView. That view gets a library text appearance, is centered by
 * default, and is padded on each side by a dimension resource. Both setMessage forms, resource id
 * or string, build the same kind of view and install it through setView. A second setMessage, or a
 * later setView, therefore replaces the earlier content. create and show just defer to the base
 * builder.
 */
package com.pridalio.android.paycoid.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.pridalio.android.paycoid.ResourceIds;

/**
 * 알럿 다이얼로그를 생성할 수 있는 빌더
 */
public class MessageDialogBuilder extends AlertDialog.Builder {

    /**
     * This is the same context given to the base builder; it is needed to build the TextView and
     * to read the padding dimensions.
     */
    Context context;

    public MessageDialogBuilder(Context context) {
        super(context, AlertDialog.THEME_HOLO_LIGHT);
        this.context = context;
    }

    @Override
    public MessageDialogBuilder setMessage(int resId) {
        // This overrides the platform's setMessage(int), so callers using the standard signature
        // also get the styled, centered view instead of the default message text.
        return setMessage(resId, Gravity.CENTER);
    }

    public MessageDialogBuilder setMessage(int resId, int gravity) {
        TextView message = new TextView(context);
        // This two-argument setTextAppearance overload is the one available on every API level;
        // the style supplies the font and color for the message.
        message.setTextAppearance(context, ResourceIds.Style.com_pridalio_android_paycoid_alert_dialog_text_T1);
        message.setText(resId);
        message.setGravity(gravity);
        message.setPadding(
                context.getResources().getDimensionPixelSize(ResourceIds.Dimen.com_pridalio_android_paycoid_alert_dialog_padding_left),
                context.getResources().getDimensionPixelSize(ResourceIds.Dimen.com_pridalio_android_paycoid_alert_dialog_padding_top),
                context.getResources().getDimensionPixelSize(ResourceIds.Dimen.com_pridalio_android_paycoid_alert_dialog_padding_right),
                context.getResources().getDimensionPixelSize(ResourceIds.Dimen.com_pridalio_android_paycoid_alert_dialog_padding_bottom));
        // The message goes through setView rather than the base setMessage, so the styling above
        // applies. It is shown as the dialog's custom view.
        super.setView(message);
        return this;
    }

    public MessageDialogBuilder setMessage(String message) {
        // Gravity.CENTER is the default; call the two-argument form with, for example,
        // Gravity.START to left-align long text.
        return setMessage(message, Gravity.CENTER);
    }

    public MessageDialogBuilder setMessage(String message, int gravity) {
        TextView textView = new TextView(context);
        textView.setTextAppearance(context, ResourceIds.Style.com_pridalio_android_paycoid_alert_dialog_text_T1);
        textView.setText(message);
        textView.setGravity(gravity);
        textView.setPadding(
                context.getResources().getDimensionPixelSize(ResourceIds.Dimen.com_pridalio_android_paycoid_alert_dialog_padding_left),
                context.getResources().getDimensionPixelSize(ResourceIds.Dimen.com_pridalio_android_paycoid_alert_dialog_padding_top),
                context.getResources().getDimensionPixelSize(ResourceIds.Dimen.com_pridalio_android_paycoid_alert_dialog_padding_right),
                context.getResources().getDimensionPixelSize(ResourceIds.Dimen.com_pridalio_android_paycoid_alert_dialog_padding_bottom));
        super.setView(textView);
        return this;
    }

    @Override
    public AlertDialog create() {
        return super.create();
    }

    @Override
    public AlertDialog show() {
        return super.show();
    }
}
