/*
 * Shows a borderless popup with a left and a right button and reports which one was pressed to an
 * optional caller-supplied click listener, then closes itself. The caller sets the click listener
 * and a separate dismiss listener through the setters before the popup is shown. Dismissal is
 * routed through this fragment's own onDismiss, which passes it on to the external listener.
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

import com.pridalio.comico.R;

public class RentalTicketArriveDialog extends DialogFragment
{
	private static final String TAG = RentalTicketArriveDialog.class.getSimpleName();

	public static final String FRAGMENT_TAG = RentalTicketArriveDialog.class.getSimpleName();

	private DialogInterface.OnDismissListener externalDismissListener;

	private DialogInterface.OnClickListener clickListener;

	/**
	 * The right button maps to BUTTON_POSITIVE; every other view with this handler, here the left
	 * button, maps to BUTTON_NEGATIVE.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			if( clickListener != null )
			{
				if( v.getId() == R.id.popup_button_right )
				{
					// The DialogInterface argument is null, so the listener must rely only on the
					// button constant.
					clickListener.onClick( null, DialogInterface.BUTTON_POSITIVE );
				}
				else
				{
					clickListener.onClick( null, DialogInterface.BUTTON_NEGATIVE );
				}
			}

			// Runs even with no listener set, so either button always closes the popup; the
			// state-loss variant lets this work after the host's state was saved.
			dismissAllowingStateLoss();
		}
	};

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState )
	{
		final FragmentActivity activity = getActivity();
		Dialog dialog = new Dialog( activity );
		dialog.setCanceledOnTouchOutside( true );
		// Routes every dismissal, including a touch outside, into onDismiss below, so the external
		// listener hears about it.
		dialog.setOnDismissListener( this );

		//팝업 타이틀 삭제
		dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );

		return dialog;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.popup_body_rental_ticket_arrive, null );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

		//하단 좌우 버튼
		view.findViewById( R.id.popup_button_left ).setOnClickListener( buttonClickListener );
		view.findViewById( R.id.popup_button_right ).setOnClickListener( buttonClickListener );
	}

	@Override
	public void onDismiss( DialogInterface dialog )
	{
		super.onDismiss( dialog );

		if( externalDismissListener != null )
			externalDismissListener.onDismiss( dialog );
	}

	/**
	 * Held only in a field, so it must be set again if the fragment is recreated.
	 */
	public void setExternalDismissListener( DialogInterface.OnDismissListener externalDismissListener )
	{
		this.externalDismissListener = externalDismissListener;
	}

	public void setOnClickListener( DialogInterface.OnClickListener listener )
	{
		clickListener = listener;
	}
}
