/*
 * Shows a borderless popup saying how many tickets were received. The title and count come from
 * the fragment arguments under TICKET_TITLE_NAME and TICKET_RECEIVE_COUNT. They are read when the
 * view is created. The left button or a touch outside closes it.
 */
package com.pridalio.comico.dialog;

import android.app.Dialog;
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

public class RentalTicketReceiveDialog extends DialogFragment
{
	private static final String TAG = RentalTicketReceiveDialog.class.getSimpleName();

	public static final String FRAGMENT_TAG = RentalTicketReceiveDialog.class.getSimpleName();

	//파라미터 Keys
	public static final String TICKET_TYPE = "ticket_type";
	public static final String TICKET_TITLE_NAME = "ticket_title_name";
	public static final String TICKET_RECEIVE_COUNT = "ticket_receive_count";

	//파라미터 값
	private String titleName;
	/**
	 * Stays 0 when no arguments were given, so the message then shows a count of zero.
	 */
	private int receiveCount;

	//다이얼로그 닫기
	private View.OnClickListener closeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			dismiss();
		}
	};

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState )
	{
		final FragmentActivity activity = getActivity();
		Dialog dialog = new Dialog( activity );
		// Lets a touch outside the popup close it, as well as the left button.
		dialog.setCanceledOnTouchOutside( true );

		//팝업 타이틀 삭제
		dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );

		return dialog;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.popup_body_rental_ticket_receive, null );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

		//파라미터 처리
		Bundle args = getArguments();
		if( args != null )
		{
			// A missing title key yields an empty string, which the check below treats as no
			// title.
			titleName = args.getString( TICKET_TITLE_NAME, "" );
			receiveCount = args.getInt( TICKET_RECEIVE_COUNT, 0 );
		}

		view.findViewById( R.id.popup_button_left ).setOnClickListener( closeClickListener );

		//텍스트뷰 - 팝업 타이틀 업데이트
		TextView titleView = (TextView)view.findViewById( R.id.popup_title );
		// Only a non-empty title replaces the text; otherwise the layout's own title stays as
		// inflated.
		if( ( titleView != null ) && ( titleName != null ) && ( titleName.length() > 0 ) )
		{
			titleView.setText( titleName );
		}

		//텍스트뷰 - 수령한 쿠폰 개수 메시지 표시
		TextView receiveCountView = (TextView)view.findViewById( R.id.popup_body_list_item_text );
		if( receiveCountView != null )
		{
			// The count is the format argument of the string resource; with 3 received, 3 is
			// substituted into that text.
			receiveCountView.setText( getString( R.string.popup_rental_ticket_received_count, receiveCount ) );
		}
	}
}
