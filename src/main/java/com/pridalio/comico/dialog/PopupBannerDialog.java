/*
 * Shows a full-screen event banner image with a button that stops its popup group from showing and
 * a close button. onViewCreated reads the image address, group id and title id from the arguments,
 * loads the image and logs a view. onClick either blocks the group, closes the popup, or hands the
 * model's current event banner to UserSession before logging the click. Every click path closes
 * with dismissAllowingStateLoss, and onDismiss forwards to a listener set through
 * setOnDismissListener.
 */
package com.pridalio.comico.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession;

/**
 * Popup banner dialog
 */
public class PopupBannerDialog extends DialogFragment implements View.OnClickListener {
	/** debugging **/
	@SuppressWarnings("unused")
	private static final String TAG = PopupBannerDialog.class.getSimpleName();
	/** the fragment tag name **/
	public static final String TAG_POPUP_BANNER = "popup_banner_dialog";

	/**
	 * Stored by setOnDismissListener, which here keeps a callback instead of changing the dialog's
	 * own listener.
	 */
	private DialogInterface.OnDismissListener dismissListener;

	private ImageView imageView;

	/**
	 * -1 when absent; the left button then closes without blocking anything.
	 */
	private int groupId;
	/**
	 * -1 when absent, which skips the view log.
	 */
	private int titleId;
	/**
	 * Read from the "extra_etc" argument; when it is null or empty, the image view gets no image.
	 */
	private String imageUrl;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		Dialog dialog = new Dialog(activity);
		dialog.setCanceledOnTouchOutside(true);
		// set theme
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_body_popup_banner, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// read the banner info from the arguments
		Bundle bundle = getArguments();
		if (bundle != null) {
			imageUrl = bundle.getString("extra_etc", null);
			groupId = bundle.getInt("group_id", -1);
			titleId = bundle.getInt("title_id", -1);
		}

		imageView = (ImageView) view.findViewById(R.id.popup_image);
		if (imageUrl != null && imageUrl.length() > 0) {
			// Loading goes through the shared ImageLoader2 instance.
			ImageLoader2.getInstance().displayImage(imageUrl, imageView);
		}
		// Clicks on the image are handled even when no image was loaded.
		imageView.setOnClickListener(this);

		view.findViewById(R.id.popup_button_left).setOnClickListener(this);
		view.findViewById(R.id.popup_button_right).setOnClickListener(this);

		// log the banner view
		if (titleId >= 0)
			ActionLogger.showed(getContext(), "00Home", "eventPopupView", titleId);
	}

	@Override
	public void onStart() {
		super.onStart();

		// fill the whole window
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.popup_button_left: // block this popup group
				if (groupId >= 0)
					UserSession.blockShowPopup(groupId);
				// Allowing state loss lets the popup close even after the activity has saved its
				// state.
				dismissAllowingStateLoss();
				break;

			case R.id.popup_button_right: // close
				dismissAllowingStateLoss();
				break;

			case R.id.popup_image: // handle the event banner click
				Activity activity = getActivity();
				if (activity != null) {
					ComicoModel comicoModel = ((ComicoApplication) activity.getApplicationContext()).getModel();
					if (comicoModel != null) {
						// The click uses the model's current event banner, not the arguments; if
						// there is no activity, model or banner, it just closes.
						BannerVO data = comicoModel.getCurrentEventData();
						if (data != null) {
							// The target screen code depends on whether the sub-home is configured
							// as the main screen.
							UserSession.handleEventClick(activity, data, AppConfig.useSubHomeAsMain() ? ScreenCodes.WEBTOON_HOME : ScreenCodes.MAIN_HOME);
							ActionLogger.clicked(getContext(), "00Home", "eventPopupClick", data.id);
						}
					}
				}
				dismissAllowingStateLoss();
				break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dismissListener != null)
			dismissListener.onDismiss(dialog);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

}
