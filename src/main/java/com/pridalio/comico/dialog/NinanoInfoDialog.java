/*
 * Shows an info popup for a named Ninano subscription with its optional expiry time and a button
 * that opens the fixed-charge item screen. onCreateView reads infoName, expireDate and
 * fixedChargeId from the arguments, and onViewCreated formats them into the body, the expiry line
 * and the button label. The left button launches the screen and passes fixedChargeId as a
 * deep-link extra when one was given. Both buttons dismiss the dialog, and onDismiss forwards to
 * an optional external listener.
 */
package com.pridalio.comico.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ninano information popup
 */
public class NinanoInfoDialog extends DialogFragment implements View.OnClickListener {
	/** debugging **/
	@SuppressWarnings("unused")
	private static final String TAG = NinanoInfoDialog.class.getSimpleName();
	/** the fragment tag name **/
	public static final String FRAGMENT_TAG = NinanoInfoDialog.class.getSimpleName();

	/** for bundle key string */
	public static final String NINANO_INFO_NAME = "ninano_info_name";
	/** for bundle key string */
	public static final String NINANO_INFO_EXPIRE_DATE = "ninano_info_expire_date";

	private DialogInterface.OnDismissListener dismissListener;

	/**
	 * Subscription name shown in both the body text and the left button label; it stays null when
	 * there are no arguments.
	 */
	private String infoName;
	/**
	 * Expiry time in epoch milliseconds, as passed to Date; -1 when absent, which hides the expiry
	 * line.
	 */
	private long expireDate;
	/**
	 * -1 when absent, which leaves the deep-link extra out of the launch intent.
	 */
	private int fixedChargeId;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		Dialog dialog = new Dialog(activity);
		dialog.setCanceledOnTouchOutside(true);
		// Routes the dialog's dismissal to this fragment's onDismiss, which then runs the external
		// listener.
		dialog.setOnDismissListener(this);
		// set theme
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// read the info from the arguments
		Bundle bundle = getArguments();
		if (bundle != null) {
			infoName = bundle.getString(NINANO_INFO_NAME, null);
			// onViewCreated also treats zero or negative values as no expiry.
			expireDate = bundle.getLong(NINANO_INFO_EXPIRE_DATE, -1);
			fixedChargeId = bundle.getInt("fixed_charge_id", -1);
		}
		View view = inflater.inflate(R.layout.popup_body_ninano_info, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		TextView body = (TextView) view.findViewById(R.id.popup_body);
		if (body != null)
			body.setText(getResources().getString(R.string.ninano_popup_info_1, infoName));

		TextView content = (TextView) view.findViewById(R.id.popup_content);
		if (content != null) {
			// Hides the line rather than formatting a missing time.
			if (expireDate <= 0) {
				content.setVisibility(View.GONE);
			} else {
				SimpleDateFormat formatExpire;
				// Global builds put the day first and others put the year first; both formats
				// begin with a tilde and use a two-digit year and 24-hour time.
				if (AppConfig.isGlobal())
					formatExpire = new SimpleDateFormat("~dd.MM.yy HH:mm");
				else
					formatExpire = new SimpleDateFormat("~yy.MM.dd HH:mm");
				content.setText(getResources().getString(R.string.ninano_popup_info_2, formatExpire.format(new Date(expireDate))));
			}
		}

		// subscription information on the button name
		TextView button = (TextView) view.findViewById(R.id.popup_button_left);
		if (button != null)
			button.setText(getResources().getString(R.string.fixed_charge_menu_type, infoName));

		view.findViewById(R.id.popup_button_left).setOnClickListener(this);
		view.findViewById(R.id.popup_button_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.popup_button_close:
				dismiss();
				break;

			case R.id.popup_button_left:
				// The intent comes from UserSession for the fixed-charge item page code.
				Intent intent = UserSession.getIntentByPageId(getContext(), ScreenCodes.FIXED_CHARGE_ITEM);
				Bundle bundle = new Bundle();
				// Sent as a string, so an id of 42 becomes the extra "42"; a negative id means
				// none was given, and the bundle stays empty.
				if (fixedChargeId >= 0)
					bundle.putString("deep_link_fixed_charge_id", Integer.toString(fixedChargeId));
				intent.putExtras(bundle);
				// Started from the fragment's context before the dialog is dismissed.
				getContext().startActivity(intent);

				dismiss();
				break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dismissListener != null)
			dismissListener.onDismiss(dialog);
	}

	public void setExternalDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
}
