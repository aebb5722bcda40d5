/*
 * Shows a full-screen introduction to Ninano with a link button and two buttons that record
 * whether the popup should keep appearing. onCreateDialog builds a plain transparent dialog,
 * onStart stretches its window, and onViewCreated wires the four buttons and colors three content
 * lines so each line's keyword stands out. onClick either updates the block flag in UserSession or
 * opens an external page, then dismisses. onDismiss clears the model's open-popup flag and
 * notifies an optional external listener.
 */
package com.pridalio.comico.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.util.UserSession;

/**
 * Ninano Introductory Dialog
 */
public class NinanoPopupDialog extends DialogFragment implements View.OnClickListener {
	/** debugging **/
	@SuppressWarnings("unused")
	private static final String TAG = NinanoPopupDialog.class.getSimpleName();
	/** the fragment tag name **/
	public static final String FRAGMENT_TAG = NinanoPopupDialog.class.getSimpleName();

	/**
	 * Optional callback set through setExternalDismissListener and called last in onDismiss.
	 */
	private DialogInterface.OnDismissListener dismissListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		Dialog dialog = new Dialog(activity);
		dialog.setCanceledOnTouchOutside(true);
		// Routes the dialog's dismissal to this fragment's onDismiss.
		dialog.setOnDismissListener(this);
		// set theme
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Set after super.onStart has shown the dialog, so the popup fills the screen instead of
		// wrapping its content.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_body_ninano, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.popup_button_confirm).setOnClickListener(this);
		view.findViewById(R.id.popup_button_left).setOnClickListener(this);
		view.findViewById(R.id.popup_button_right).setOnClickListener(this);
		view.findViewById(R.id.popup_button_close).setOnClickListener(this);

		// highlight the text
		TextView textView = (TextView) view.findViewById(R.id.popup_body_list_item_2);
		// Each highlighted line pairs a full text resource with a keyword resource that is
		// expected to appear inside it.
		if (textView != null) {
			String originString = getString(R.string.ninano_content_2);
			String keywordString = getString(R.string.ninano_content_2_keyword);
			setHighlightedText(textView, originString, keywordString);
		}

		// highlight the text
		textView = (TextView) view.findViewById(R.id.popup_body_list_item_4);
		if (textView != null) {
			String originString = getString(R.string.ninano_content_4);
			String keywordString = getString(R.string.ninano_content_4_keyword);
			setHighlightedText(textView, originString, keywordString);
		}

		// highlight the text
		textView = (TextView) view.findViewById(R.id.popup_body_list_item_6);
		if (textView != null) {
			String originString = getString(R.string.ninano_content_6);
			String keywordString = getString(R.string.ninano_content_6_keyword);
			setHighlightedText(textView, originString, keywordString);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.popup_button_close:
				dismiss();
				break;

			case R.id.popup_button_left:
				// The left button clears the block flag and the right button sets it; both then
				// close the popup.
				UserSession.blockShowNinanoPopup(false);
				dismiss();
				break;

			case R.id.popup_button_right:
				// block the popup from showing
				UserSession.blockShowNinanoPopup(true);
				dismiss();
				break;

			case R.id.popup_button_confirm:
				// Opens an external web page; the new-task flag lets it start in its own task.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ninanoclub.bugs.co.kr/comico"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				dismiss();
				break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Everything here, including the superclass call and the external listener, runs only
		// while the fragment still has an activity.
		Activity activity = getActivity();
		if (activity != null) {
			// The application context is cast to ComicoApplication to reach the shared model,
			// whose open-popup flag is then cleared.
			ComicoModel model = ((ComicoApplication) activity.getApplicationContext()).getModel();
			if (model != null)
				model.setOpenNinanoPopup(false);

			super.onDismiss(dialog);
			if (dismissListener != null)
				dismissListener.onDismiss(dialog);
		}
	}

	public void setExternalDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/**
	 * highlight a phrase
	 *
	 * @param view view of text
	 * @param originStr source
	 * @param newStr keyword to highlight
	 */
	private void setHighlightedText(TextView view, String originStr, String newStr) {
		Resources res = getResources();

		// find the position of the keyword
		int position = originStr.indexOf(newStr);

		SpannableString spannableString = new SpannableString(originStr);
		// Example: the text "read the guide" with the keyword "guide" gives position 9, so 0..9 is
		// gray, 9..14 takes the theme color, and the trailing gray span 14..14 is empty.
		if (position >= 0) {
			// show the string as gray
			spannableString.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_gray_dark_2)), 0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// show the keyword in the theme color
			spannableString.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_main_theme)), position, position + newStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// show the rest as gray
			spannableString.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_gray_dark_2)), position + newStr.length(), originStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// When the keyword is missing, the whole text is gray with no highlight.
			spannableString.setSpan(new ForegroundColorSpan(res.getColor(R.color.color_gray_dark_2)), 0, originStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		view.setText(spannableString);
	}
}
