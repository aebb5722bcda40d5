/*
 * Shows a full-screen dialog with no title that confirms the app login. Its text is in the
 * requested language, and the message depends on mode. onCreateView reads the langType and mode
 * arguments before bindViews fills in the title, message and button. A button click, a cancel or a
 * pause each finish the hosting activity, so the login flow ends however the dialog goes away.
 */
package com.pridalio.android.paycoapplogin.auth;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.util.LocaleUtils;
import com.pridalio.android.paycoid.util.StringUtils;

public class AuthAppLoginConfirmDialogFragment extends DialogFragment {

  private static final String TAG = AuthAppLoginConfirmDialogFragment.class.getSimpleName();

  /**
   * Used only when no arguments are set; if arguments exist but lack langType, getSerializable
   * returns null, which replaces this default.
   */
  private LangType langType = LangType.KOREAN; // default
  private String mode = "";

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final Dialog dialog = getDialog();
    // requestFeature has to run before the window content is set, which is why it is called here
    // rather than in onStart.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    final Bundle args = getArguments();
    if (args != null) {
      langType = (LangType) args.getSerializable("langType");
      // A blank or missing mode falls back to "", so the equals check in bindViews never receives
      // null.
      mode = StringUtils.isBlank(args.getString("mode"))? "" : args.getString("mode");
    }
    final View view = inflater.inflate(ResourceIds.Layout2.com_pridalio_android_paycoid_applogin_confirm_dialog, container, false);
    bindViews(view);

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();

    final Dialog dialog = getDialog();
    if (dialog != null) {
      final Window window = dialog.getWindow();

      // Stretches the window to fill the screen and clears its background, so only the inflated
      // layout shows.
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      final WindowManager.LayoutParams layoutParams = window.getAttributes();
      layoutParams.horizontalMargin = 0.0f;
    }
  }

  private void bindViews(final View view) {
    final TextView appLoginConfirmTitle = (TextView) view.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_applogin_confirm_dialog_title);
    appLoginConfirmTitle.setText(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_applogin_confirm_dialog_title));

    final TextView appLoginConfirmBtn = (TextView) view.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_applogin_confirm_dialog_btn);
    appLoginConfirmBtn.setText(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_confirm));

    // "pc" selects the PC variant of the message; any other value, including "", uses the default
    // message.
    if (mode.equals("pc")) {
      final TextView appLoginConfirmMsg = (TextView) view.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_applogin_confirm_dialog_msg);
      // Html.fromHtml lets the string resource carry markup such as emphasis or line breaks.
      appLoginConfirmMsg.setText(Html.fromHtml(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_applogin_pc_confirm_dialog_msg)));
    } else {
      final TextView appLoginConfirmMsg = (TextView) view.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_applogin_confirm_dialog_msg);
      appLoginConfirmMsg.setText(Html.fromHtml(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_applogin_confirm_dialog_msg)));
    }

    // Looks up the same button labelled above. The click casts the activity to
    // AuthAppLoginActivity, so this dialog must be shown from that activity, or the cast throws
    // ClassCastException.
    view.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_applogin_confirm_dialog_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // 확인 dialog 종료
        dismiss();
        // activity 종료
        ((AuthAppLoginActivity) getActivity()).finish();
      }
    });
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    // 확인 dialog 종료
    dismiss();
    // activity 종료
    ((AuthAppLoginActivity) getActivity()).finish();
  }

  /**
   * Any pause, such as the user switching apps, finishes the activity, so the flow is not resumed
   * later.
   */
  @Override
  public void onPause() {
    super.onPause();
    getActivity().finish();
  }
}
