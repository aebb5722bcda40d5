package com.pridalio.comico.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pridalio.comico.R;

/**
 * Asks the user to verify their age before adult content. The right button reports
 * BUTTON_POSITIVE (go to the verification), any other BUTTON_NEGATIVE, through setOnClickListener.
 */
public class AdultAuthDialog extends DialogFragment
{
	private DialogInterface.OnClickListener clickListener;

	private View.OnClickListener buttonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (clickListener != null)
			{
				clickListener.onClick(getDialog(), v.getId() == R.id.popup_button_right
						? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
			}
			dismissAllowingStateLoss();
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(getActivity());
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.popup_body_adult_auth, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.popup_button_left).setOnClickListener(buttonClickListener);
		view.findViewById(R.id.popup_button_right).setOnClickListener(buttonClickListener);
	}

	public void setOnClickListener(DialogInterface.OnClickListener listener)
	{
		clickListener = listener;
	}
}
