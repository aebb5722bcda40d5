/*
 * Shows a title-less popup on a transparent window, with body text that the caller can replace
 * before it appears. Only the right button notifies the listener, which receives BUTTON_POSITIVE.
 * The left button, the cancel button and any other id close the popup silently. onViewCreated
 * reads bodyText once, so setBodyText must be called before the view is created. The listener is
 * read only when a click happens.
 */
package com.pridalio.comico.dialog;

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
import android.widget.TextView;

import com.pridalio.comico.R;

/**
 * 자동결제 해지 안내 팝업
 */
public class AutoPaymentCancelDialog extends DialogFragment implements View.OnClickListener
{
	/**
	 * Tag string that callers can use when adding or finding this fragment.
	 */
	public final static String	FRAGMENT_TAG = "auto_payment_cancel_dialog";

	private DialogInterface.OnClickListener	clickListener;

	/**
	 * Starts empty, so the layout's own body text stays unless a non-empty string is supplied.
	 */
	private String	bodyText = "";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// 팝업 생성
		FragmentActivity activity = getActivity();
		Dialog popup = new Dialog(activity);
		popup.setCanceledOnTouchOutside(true);
		// requestFeature must run before any content is set on the dialog, which is why it happens
		// while the dialog is being created.
		popup.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the inflated layout draw the whole visible popup.
		popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return popup;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.popup_body_auto_payment_cancel, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.popup_button_left).setOnClickListener(this);
		view.findViewById(R.id.popup_button_right).setOnClickListener(this);
		view.findViewById(R.id.popup_cancel).setOnClickListener(this);

		// 팝업 내용 설정
		if (bodyText.length() > 0)
		{
			final TextView body = (TextView) view.findViewById(R.id.popup_auto_payment_cancel_body);
			body.setText(bodyText);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.popup_button_right :
			{
				if (clickListener != null)
				{
					// Passes the fragment's Dialog so the listener receives a DialogInterface, as
					// it would from a standard dialog callback.
					clickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
				}
				break;
			}
			// Left, cancel and any unexpected id all fall through to dismissal without notifying
			// the listener.
			default :
			case R.id.popup_button_left :
			case R.id.popup_cancel :
			{
				break;
			}
		}

		// Runs after every branch, so the popup closes only after the listener has returned.
		dismiss();
	}

	public void setOnClickListener(DialogInterface.OnClickListener listener)
	{
		clickListener = listener;
	}

	public void setBodyText(String text)
	{
		bodyText = text;
	}
}
