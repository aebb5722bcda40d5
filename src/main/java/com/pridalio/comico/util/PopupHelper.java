package com.pridalio.comico.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.activity.BaseActivity;

public class PopupHelper {

    /**
     * invalidMsgTxt is the popup's message view for reporting invalid input. This class never sets
     * its text.
     */
    public interface PopupInputCallback {
        /**
         * called when popup button is clicked
         *
         * @param popup         popup
         * @param text          text of edittext
         * @param invalidMsgTxt invalid message textview
         */
        void onClick(DialogInterface popup, String text, TextView invalidMsgTxt);

        /**
         * called when popup edittext text is changed
         *
         * @param text          edittext text
         * @param invalidMsgTxt invalid message textview
         */
        void onTextChanged(String text, TextView invalidMsgTxt);
    }

    public final static int POPUP_STYLE_NO_BUTTON = 0;
    /**
     * Styles are bit flags. 0x1000 means one button, 0x2000 means two buttons, and 0x10000 adds
     * the title bar. POPUP_STYLE_TITLE_2_BUTTON is 0x12000, and a style with none of these bits
     * has no title and no buttons.
     */
    public final static int POPUP_STYLE_1_BUTTON = 0x00001000;
    public final static int POPUP_STYLE_2_BUTTON = 0x00002000;
    public final static int POPUP_STYLE_TITLE_NO_BUTTON = 0x00010000;
    public final static int POPUP_STYLE_TITLE_1_BUTTON = POPUP_STYLE_TITLE_NO_BUTTON | POPUP_STYLE_1_BUTTON;
    public final static int POPUP_STYLE_TITLE_2_BUTTON = POPUP_STYLE_TITLE_NO_BUTTON | POPUP_STYLE_2_BUTTON;
    private final static int POPUP_STYLE_TITLE_FLAG = 0x00010000;
    private final static int POPUP_STYLE_BUTTON_1_FLAG = 0x00001000;
    private final static int POPUP_STYLE_BUTTON_2_FLAG = 0x00002000;
    private final static int POPUP_STYLE_TITLE_ALT_FLAG = POPUP_STYLE_TITLE_FLAG;

    private final static int POPUP_STYLE_EXTRA_FLAG = 0x00020000;
    private final static String LOG_TAG = PopupHelper.class.getSimpleName();
    /**
     * Shared by every show method here, so only one popup from this class is tracked at a time.
     * Set in onShow and cleared in onDismiss.
     */
    private static boolean popupShowing = false;
    /**
     * Milliseconds of the last accepted show attempt; -1 means none yet.
     */
    private static long lastPopupTime = -1;
    /**
     * Last popup shown on an Activity through showPopup; the login and tag popups never set it.
     */
    private static Dialog currentDialog = null;

    /**
     * Checks if a popup can be shown or not
     *
     * @return true if a popup can be shown now
     */
    public static boolean canShowPopup() {
        // Reflects only popupShowing; a show call can still be dropped by the 100 ms gate or the
        // activity state checks.
        return !popupShowing;
    }

    /**
     * Resets the popup showing state so that another popup can be shown
     */
    public static final void clear() {
        // Only resets the flag. A popup already on screen stays, and the next show call can open a
        // second one over it.
        popupShowing = false;
    }

    /**
     * Closes a popup instance
     *
     * @param context context of popup instance
     */
    public final static void closeDialog(Context context) {
        // Dismisses only when the shown popup's tag matches this context; otherwise the popup
        // stays up. currentDialog is dropped either way, so a later call cannot close a popup that
        // did not match.
        if (currentDialog != null && popupShowing) {
            View view = currentDialog.findViewById(R.id.popup_content);
            if (view != null && view.getTag().equals(context.getClass().getSimpleName() + '@' + Integer.toHexString(context.hashCode()))) {
                currentDialog.dismiss();
            }
        }
        currentDialog = null;
    }

    /**
     * Shows a popup with Title, description and 2 buttons : Confirm, Watch download list
     *
     * @param context                         context to show the popup on
     * @param shouldShowWatchDownloadListButn show "Watch download list" button
     * @param callback                        button click callback
     */
    public static void showNetworkErrorPopupForDownloadView(Context context, boolean shouldShowWatchDownloadListButn,
                                                            DialogInterface.OnClickListener callback) {
        Resources res = context.getResources();
        if (shouldShowWatchDownloadListButn) {
            // With two buttons, Confirm is on the left and reports BUTTON_NEGATIVE. In the
            // one-button form below, Confirm reports BUTTON_POSITIVE.
            showPopup(context,
                    POPUP_STYLE_TITLE_2_BUTTON,
                    res.getString(R.string.popup_network_not_available),
                    res.getString(R.string.popup_network_not_available_content),
                    res.getString(R.string.confirm),
                    res.getString(R.string.watch_download_list),
                    callback);
        } else {
            showPopup(context,
                    POPUP_STYLE_TITLE_1_BUTTON,
                    res.getString(R.string.popup_network_not_available),
                    res.getString(R.string.popup_network_not_available_content),
                    null,
                    res.getString(R.string.confirm),
                    callback);
        }
    }

    /**
     * Shows a popup with description and 1 button : Confirm (Network not available)
     *
     * @param context  context to show the popup on
     * @param callback button click callback
     */
    public static void showNetworkErrorPopup(Context context,
                                             DialogInterface.OnClickListener callback) {
        Resources res = context.getResources();
        // The style has no title flag, so the title argument is ignored and only the message
        // shows.
        showPopup(context,
                POPUP_STYLE_1_BUTTON,
                res.getString(R.string.popup_network_not_available),
                res.getString(R.string.popup_network_not_available),
                null,
                res.getString(R.string.confirm),
                callback);
    }

    /**
     * Shows a popup with message and 1 button : OK (with localized text)
     *
     * @param context context to show the popup on
     * @param text    message
     */
    public static void showPopupOk(Context context, String text) {
        Resources res = context.getResources();
        showPopup(context, POPUP_STYLE_1_BUTTON, null, text, null, res.getString(R.string.ok), null);
    }

    /**
     * Shows a popup with message and 1 button : OK
     *
     * @param context       context to show the popup on
     * @param text          message
     * @param clickListener button click callback
     */
    public static void showPopupOk(Context context, String text, DialogInterface.OnClickListener clickListener) {
        Resources res = context.getResources();
        showPopup(context, POPUP_STYLE_1_BUTTON, null, text, null, res.getString(R.string.ok), clickListener);
    }

    /**
     * Shows a popup with message and 1 button with the given text
     *
     * @param context       context to show the popup on
     * @param text          message
     * @param button_string button text
     * @param clickListener button click callback
     */
    public static void showPopupOk(Context context, String text, String button_string, DialogInterface.OnClickListener clickListener) {
        showPopup(context, POPUP_STYLE_1_BUTTON, null, text, null, button_string, clickListener);
    }

    /**
     * Shows a popup with title, message and 1 button : OK (with localized text)
     *
     * @param context context to show the popup on
     * @param title   popup title
     * @param msg     message
     */
    public static void showPopupOkWithTitle(Context context, String title, String msg) {
        Resources res = context.getResources();
        showPopup(context, POPUP_STYLE_TITLE_1_BUTTON, title, msg, null, res.getString(R.string.ok), null);
    }

    /**
     * Shows a popup with title, message and 1 button : OK
     *
     * @param context       context to show the popup on
     * @param title         popup title
     * @param msg           message
     * @param clickListener button click callback
     */
    public static void showPopupOkWithTitle(Context context, String title, String msg, DialogInterface.OnClickListener clickListener) {
        Resources res = context.getResources();
        showPopup(context, POPUP_STYLE_TITLE_1_BUTTON, title, msg, null, res.getString(R.string.ok), clickListener);
    }

    /**
     * Shows a popup with title, message and 1 button with the given text
     *
     * @param context       context to show the popup on
     * @param title         popup title
     * @param msg           message
     * @param button_string button text
     * @param clickListener button click callback
     */
    public static void showPopupOkWithTitle(Context context, String title, String msg, String button_string, DialogInterface.OnClickListener clickListener) {
        showPopup(context, POPUP_STYLE_TITLE_1_BUTTON, title, msg, null, button_string, clickListener);
    }

    /**
     * Shows a popup with message and 1 button : Confirm
     *
     * @param context  context to show the popup on
     * @param text     message
     * @param callback result callback
     */
    public static void showPopupConfirm(Context context, String text, DialogInterface.OnClickListener callback) {
        Resources res = context.getResources();
        showPopup(context, POPUP_STYLE_1_BUTTON, null, text, null, res.getString(R.string.confirm), callback);
    }

    /**
     * Shows a popup with message and 1 button : Confirm
     *
     * @param context         context to show the popup on
     * @param text            message
     * @param clickListener   result callback
     * @param dismissListener dismiss result callback
     */
    public static void showPopupConfirm(Context context, String text, DialogInterface.OnClickListener clickListener,
                                        DialogInterface.OnDismissListener dismissListener) {
        Resources res = context.getResources();
        // Same as the other Confirm popup, plus a dismiss listener that runs after the shared
        // state is cleared.
        showPopup(context, POPUP_STYLE_1_BUTTON, null, text, null, res.getString(R.string.confirm), true, false, clickListener, dismissListener);
    }

    /**
     * Shows a popup
     *
     * @param context       context to show the popup on
     * @param style         popup style
     * @param title         title of popup (if POPUP_STYLE has title)
     * @param msg           message
     * @param leftText      left button text (if POPUP_STYLE has button)
     * @param rightText     right button text (if POPUP_STYLE has button)
     * @param clickListener button click callback
     */
    public static void showPopup(Context context, int style, String title, SpannableString msg,
                                 String leftText, String rightText, DialogInterface.OnClickListener clickListener) {
        // SpannableString messages keep their spans. This path always allows cancel on outside
        // touch and uses normal-height buttons.
        showPopup(context, style, title, msg, leftText, rightText, true, false, clickListener, null);
    }

    /**
     * Shows a popup whose message is a String or a SpannableString held as a CharSequence.
     */
    public static void showPopup(Context context, int style, String title, CharSequence msg,
                                 String leftText, String rightText, DialogInterface.OnClickListener clickListener) {
        showPopup(context, style, title, (Object) msg, leftText, rightText, true, false, clickListener, null);
    }

    /**
     * Shows a popup
     *
     * @param context       context to show the popup on
     * @param style         popup style
     * @param title         title of popup (if POPUP_STYLE has title)
     * @param msg           message
     * @param leftText      left button text (if POPUP_STYLE has button)
     * @param rightText     right button text (if POPUP_STYLE has button)
     * @param clickListener button click callback
     */
    public static void showPopup(Context context, int style, String title, String msg,
                                 String leftText, String rightText, DialogInterface.OnClickListener clickListener) {
        // Defaults to cancel on outside touch, normal button height and no dismiss listener.
        showPopup(context, style, title, msg, leftText, rightText, true, clickListener);
    }

    /**
     * Shows a popup
     *
     * @param context         context to show the popup on
     * @param style           popup style
     * @param title           title of popup (if POPUP_STYLE has title)
     * @param msg             message
     * @param leftText        left button text (if POPUP_STYLE has button)
     * @param rightText       right button text (if POPUP_STYLE has button)
     * @param clickListener   button click callback
     * @param dismissListener dismiss listener
     */
    public static void showPopup(Context context, int style, String title, String msg,
                                 String leftText, String rightText, DialogInterface.OnClickListener clickListener,
                                 DialogInterface.OnDismissListener dismissListener) {
        showPopup(context, style, title, msg, leftText, rightText, true, false, clickListener, dismissListener);
    }

    /**
     * Shows a popup
     *
     * @param context            context to show the popup on
     * @param style              popup style
     * @param title              title of popup (if POPUP_STYLE has title)
     * @param msg                message
     * @param leftText           left button text (if POPUP_STYLE has button)
     * @param rightText          right button text (if POPUP_STYLE has button)
     * @param isTouchOutsideCanc whether can cancel popup when touching outside or not
     * @param clickListener      button click callback
     */
    public static void showPopup(Context context, int style, String title, String msg,
                                 String leftText, String rightText, boolean isTouchOutsideCanc, DialogInterface.OnClickListener clickListener) {
        showPopup(context, style, title, msg, leftText, rightText, isTouchOutsideCanc, false, clickListener, null);
    }

    /**
     * Shows a popup
     *
     * @param context            context to show the popup on
     * @param style              popup style
     * @param title              title of popup (if POPUP_STYLE has title)
     * @param msg                message
     * @param leftText           left button text (if POPUP_STYLE has button)
     * @param rightText          right button text (if POPUP_STYLE has button)
     * @param isTouchOutsideCanc whether can cancel popup when touching outside or not
     * @param bigButton          is button big or not
     * @param clickListener      button click callback
     */
    public static void showPopup(Context context, int style, String title, String msg,
                                 String leftText, String rightText, boolean isTouchOutsideCanc, boolean bigButton,
                                 DialogInterface.OnClickListener clickListener) {
        showPopup(context, style, title, msg, leftText, rightText, isTouchOutsideCanc, bigButton, clickListener, null);
    }

    /**
     * Shows a popup
     *
     * @param context            context to show the popup on
     * @param style              popup style
     * @param title              title of popup (if POPUP_STYLE has title)
     * @param msg                message (String, SpannableString)
     * @param leftText           left button text (if POPUP_STYLE has button)
     * @param rightText          right button text (if POPUP_STYLE has button)
     * @param isTouchOutsideCanc whether can cancel popup when touching outside or not
     * @param bigButton          is button big or not
     * @param clickListener      button click callback
     * @param dismissListener    dismiss listener
     */
    public static void showPopup(Context context, int style, String title, Object msg,
                                 String leftText, String rightText, boolean isTouchOutsideCanc, boolean bigButton,
                                 final DialogInterface.OnClickListener clickListener, final DialogInterface.OnDismissListener dismissListener) {
        // Any popup still showing from any method here makes this call a no-op; nothing is queued.
        if (popupShowing) {
            return;
        }
        // Skips building a dialog for a paused or destroyed activity; isFinishing is checked only
        // right before show().
        if (context instanceof Activity) {
            if (((BaseActivity) context).isPaused() || ((BaseActivity) context).isDestroyed()) {
                return;
            }
        }
        final Resources res = context.getResources();
        final Dialog dialog = new Dialog(context);
        // requestFeature must run before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popup_body, null);
        dialog.setCanceledOnTouchOutside(isTouchOutsideCanc);
        dialog.setContentView(view);
        // popupShowing becomes true only once the window is actually shown, not when show() is
        // called.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                popupShowing = true;
            }
        });
        boolean shouldShowButton = false;
        View buttonContainer = view.findViewById(R.id.popup_button_container);
        TextView btn_left = (TextView) view.findViewById(R.id.popup_button_left);
        TextView btn_right = (TextView) view.findViewById(R.id.popup_button_right);

        // Overrides the container height from the layout.
        if (bigButton) {
            // set button height
            int btnHeight = res.getDimensionPixelSize(R.dimen.popup_button_height_big);
            if (buttonContainer != null) {
                buttonContainer.getLayoutParams().height = btnHeight;
            }
        }
        // The two-button flag is checked first, so a style with both button bits set, such as
        // 0x3000, gets two buttons.
        if ((style & POPUP_STYLE_BUTTON_2_FLAG) > 0) {
            // 2 buttons
            shouldShowButton = true;
            // A null text keeps the label defined in the layout.
            if (leftText != null) {
                btn_left.setText(leftText);
            }
            if (rightText != null) {
                btn_right.setText(rightText);
            }
            // Left reports BUTTON_NEGATIVE and right reports BUTTON_POSITIVE. The callback runs
            // before dismiss(), while popupShowing is still true, so a popup requested from inside
            // it is not shown.
            btn_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                }
            });
            btn_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                }
            });
        } else if ((style & POPUP_STYLE_BUTTON_1_FLAG) > 0) {
            // 1 button
            shouldShowButton = true;
            // One-button popups use the right button and report BUTTON_POSITIVE; the left button
            // and the separator are hidden.
            if (rightText != null) {
                btn_right.setText(rightText);
            }
            btn_left.setVisibility(View.GONE);
            view.findViewById(R.id.popup_button_separator).setVisibility(View.GONE);
            btn_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                }
            });
        } else {
            // no button
            buttonContainer.setVisibility(View.GONE);
        }

        View titleContainer = view.findViewById(R.id.popup_title_container);
        boolean shouldShowTitle = false;
        if ((style & POPUP_STYLE_TITLE_FLAG) > 0) {
            // show title
            shouldShowTitle = true;
            ImageView closeButton = (ImageView) titleContainer.findViewById(R.id.popup_button_close);
            // The close button is wired only when there are no action buttons, so a title-only
            // popup can still be closed by tap.
            if (!shouldShowButton) {
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                // do not show close button if button is shown
                closeButton.setVisibility(View.GONE);
            }

            TextView titleView = (TextView) titleContainer.findViewById(R.id.popup_title);
            // A null title keeps the layout's default title text.
            if (title != null) {
                titleView.setText(title);
            }
        } else {
            // do not show title
            titleContainer.setVisibility(View.GONE);
        }

        // the body gets a larger vertical padding when there is neither a button nor a title
        TextView bodyView = (TextView) view.findViewById(R.id.popup_body);
        // With a null msg the body keeps its layout text and padding.
        if (msg != null) {
            boolean isEmphasizeBody = shouldShowButton == false && shouldShowTitle == false;
            int paddingHeight = res.getDimensionPixelSize(isEmphasizeBody ? R.dimen.popup_body_vertical_padding_big : R.dimen.popup_body_vertical_padding_small);
            bodyView.setPadding(bodyView.getPaddingLeft(), paddingHeight, bodyView.getPaddingRight(), paddingHeight);

            // A type other than String or SpannableString leaves the layout text in place, though
            // the padding above is still applied.
            if (msg instanceof String) {
                bodyView.setText((String) msg);
            } else if (msg instanceof SpannableString) {
                bodyView.setText((SpannableString) msg);
            }
        }

        // Shared state is cleared before the caller's listener runs, so that listener may open the
        // next popup.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                popupShowing = false;
                currentDialog = null;
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        long currentTime = System.currentTimeMillis();
        // popupShowing only turns true in onShow, so this 100 ms gate is what drops a call made
        // right after another. Calls at 1000 and 1050 ms show one popup; a call at 1101 ms may
        // show again. The time is recorded even when the activity check below then skips show().
        if (lastPopupTime <= 0 || (currentTime - lastPopupTime) > 100) {
            lastPopupTime = currentTime;
            View contentView = dialog.findViewById(R.id.popup_content);
            if (contentView != null) {
                // The tag names the owning context as class name, '@' and hex hash code; class X
                // with hash 255 gives "X@ff". closeDialog compares against this.
                contentView.setTag(context.getClass().getSimpleName() + '@' + Integer.toHexString(context.hashCode()));
            }
            if (context instanceof Activity) {
                if (!(((BaseActivity) context).isPaused()) && !((BaseActivity) context).isDestroyed() && !((BaseActivity) context).isFinishing()) {
                    // Only activity-hosted popups are recorded, so closeDialog never dismisses a
                    // popup shown on another kind of context.
                    currentDialog = dialog;
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        }
    }

    /**
     * Left reports BUTTON_NEGATIVE, right reports BUTTON_POSITIVE, and both then dismiss. It
     * shares popupShowing and the 100 ms gate with showPopup but never sets currentDialog or the
     * context tag, so closeDialog cannot dismiss it.
     */
    public static void showLoginPopup(Context context, DialogInterface.OnClickListener clickListener) {
        if (popupShowing) {
            return;
        }
        if (context instanceof Activity) {
            if (((BaseActivity) context).isPaused() || ((BaseActivity) context).isDestroyed()) {
                return;
            }
        }

        final Resources res = context.getResources();
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popup_body_login, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                popupShowing = true;
            }
        });

        TextView btn_left = (TextView) view.findViewById(R.id.popup_button_left);
        TextView btn_right = (TextView) view.findViewById(R.id.popup_button_right);

        btn_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                dialog.dismiss();
            }
        });
        btn_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
            }
        });


        // No caller dismiss listener here, and currentDialog is left untouched.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                popupShowing = false;
            }
        });
        long currentTime = System.currentTimeMillis();
        if (lastPopupTime <= 0 || (currentTime - lastPopupTime) > 100) {
            lastPopupTime = currentTime;

            if (context instanceof Activity) {
                if (!(((BaseActivity) context).isPaused()) && !((BaseActivity) context).isDestroyed() && !((BaseActivity) context).isFinishing()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        }
    }

    /**
     * Typing, the IME Done action and the right button all go to callback. Only the close button,
     * the left button and an outside touch dismiss the popup, so callback must dismiss the popup
     * passed to onClick once input is accepted.
     */
    public static void showRegistTagPopup(final Context context, final PopupInputCallback callback,
                                          DialogInterface.OnDismissListener dismissListener) {
        if (popupShowing) {
            return;
        }
        if (context instanceof Activity) {
            if (((BaseActivity) context).isPaused() || ((BaseActivity) context).isDestroyed()) {
                return;
            }
        }

        final Dialog dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popup_body_regist_tag, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                popupShowing = true;
            }
        });
        final EditText input = (EditText) view.findViewById(R.id.popup_body_input);
        final TextView invalidMsg = (TextView) view.findViewById(R.id.popup_body_invalid_msg);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every edit with the full current text.
                if (callback != null) {
                    callback.onTextChanged(s.toString(), invalidMsg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (callback != null) {
                        callback.onClick(dialog, input.getText().toString(), invalidMsg);
                    }
                }
                // Returning false lets the default Done handling run after the callback.
                return false;
            }
        });

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                final Object focus = v.getTag();
                final InputMethodManager ime = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (ime != null) {
                    if (hasFocus) {
                        // the tag is set to true on dismiss so the keyboard is not shown again
                        if (focus == null || !(focus instanceof Boolean) || !(Boolean) focus) {
                            // Posted to the view's queue, so the request runs after this focus
                            // callback returns.
                            v.post(new Runnable() {
                                public void run() {
                                    ime.showSoftInput(v, 0);
                                }
                            });

                        }
                    } else {
                        // For an activity context this sets the activity window's soft input mode,
                        // not the dialog's. Other contexts hide the keyboard directly if it is
                        // attached to this view.
                        if (context instanceof Activity) {
                            Window window = ((Activity) context).getWindow();
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        } else if (ime.isActive(v)) {
                            ime.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
            }
        });

        View btn_close = view.findViewById(R.id.popup_button_close);
        TextView btn_left = (TextView) view.findViewById(R.id.popup_button_left);
        TextView btn_right = (TextView) view.findViewById(R.id.popup_button_right);

        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Does not dismiss; callback decides, and can use invalidMsgTxt to show why input was
        // rejected.
        btn_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(dialog, input.getText().toString(), invalidMsg);
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The tag is set before clearFocus so a focus change during dismissal does not
                // reopen the keyboard.
                input.setTag(new Boolean(true));
                input.clearFocus();
                popupShowing = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        long currentTime = System.currentTimeMillis();
        if (lastPopupTime <= 0 || (currentTime - lastPopupTime) > 100) {
            lastPopupTime = currentTime;

            if (context instanceof Activity) {
                if (!(((BaseActivity) context).isPaused()) && !((BaseActivity) context).isDestroyed() && !((BaseActivity) context).isFinishing()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        }
    }
}
