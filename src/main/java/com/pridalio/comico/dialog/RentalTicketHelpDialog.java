package com.pridalio.comico.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pridalio.comico.R;

import java.util.ArrayList;

/**
 * Help popup that highlights fixed keywords and, when positive, the ticket regeneration term read
 * from the arguments.
 */
public class RentalTicketHelpDialog extends DialogFragment
{
	private static final String TAG = RentalTicketHelpDialog.class.getSimpleName();

	public static final String FRAGMENT_TAG = RentalTicketHelpDialog.class.getSimpleName();

	//파라미터 Keys
	public static final String TICKET_REGENERATION_TERM = "ticket_regen_term";

	//파라미터 값
	private int ticketRegenTerm;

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
		dialog.setCanceledOnTouchOutside( true );

		//팝업 타이틀 삭제
		dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );

		return dialog;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.popup_body_rental_ticket_help, null );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

		//파라미터 처리
		Bundle args = getArguments();
		if( args != null )
		{
			// Without arguments the term stays 0, which selects the unavailable text below.
			ticketRegenTerm = args.getInt( TICKET_REGENERATION_TERM );
		}

		//일(day) 단위로 표시하도록 분기
		String strRegenTerm;
		// Shows whole days when the term divides by 24. For example, 48 becomes 2 with color_3,
		// while 36 stays 36 with color_4. Zero and negative multiples of 24 also take this branch,
		// but their keyword is removed below.
		if( ( (ticketRegenTerm % 24) == 0 ) )
		{
			strRegenTerm = getString( R.string.popup_rental_ticket_help_color_3, (ticketRegenTerm / 24) );
		}
		else
		{
			//기본 시간(hour) 단위로 표시함
			strRegenTerm = getString( R.string.popup_rental_ticket_help_color_4, ticketRegenTerm );
		}

		//키워드
		ArrayList<String> keywords = new ArrayList<String>();
		keywords.add( getString( R.string.popup_rental_ticket_help_color_1 ) );
		keywords.add( getString( R.string.popup_rental_ticket_help_color_2 ) );
		// The term must stay the last keyword, because the disabled branch removes the last entry.
		keywords.add( strRegenTerm );

		//텍스트 처리
		TextView tx = (TextView)view.findViewById( R.id.popup_body_list_item_2 );
		if( tx != null )
		{
			String ws;

			//wait_to_free_ticket 기능이 비활성화 되어 있는 경우
			if( ticketRegenTerm <= 0 )
			{
				//기본 쿠폰 무료 생성 대기 텍스트 표시
				keywords.remove( keywords.size() - 1 );
				ws = getString( R.string.popup_rental_ticket_help_wait_to_free_unavailable_description );
			}
			//wait_to_free_ticket 기능이 활성화 된 경우
			else
			{
				//기본 쿠폰 무료 생성 대기 참조 값을 갱신하여 표시함
				ws = getString( R.string.popup_rental_ticket_help_wait_to_free_description, strRegenTerm );
			}

			//필요한 키워드 색 입히기
			highlightKeywords( tx, ws, keywords );
		}

		// Reuses the same keyword list, so the term is highlighted here only when it was kept
		// above.
		tx = (TextView)view.findViewById( R.id.popup_body_list_item_4 );
		if( tx != null )
		{
			//필요한 키워드 색 입히기
			highlightKeywords( tx, getString( R.string.popup_rental_ticket_help_present_description ), keywords );
		}

		view.findViewById( R.id.popup_button_close ).setOnClickListener( closeClickListener );
		view.findViewById( R.id.popup_button_left ).setOnClickListener( closeClickListener );
	}

	/**
	 * 키워드 색 입히기
	 *
	 * @param tx   텍스트 뷰
	 * @param ws   텍스트
	 * @param keys 키워드 ArrayList로 전달 받음
	 */
	private void highlightKeywords( TextView tx, String ws, ArrayList<String> keys )
	{
		//키워드 인덱스 리스트 생성
		ArrayList<ArrayList<Integer>> highlightIndexes = new ArrayList<ArrayList<Integer>>();

		//전달 받은 키워드의 텍스트 내 위치를 찾아냄
		for( String key : keys )
		{
			ArrayList<Integer> idxs = new ArrayList<Integer>();
			// indexOf treats -1 as 0, so the search starts at the beginning. Each match resumes
			// the search past its end, so occurrences do not overlap; "ab" in "abxab" gives 0 and
			// 3.
			int offset = -1;
			int id;

			do
			{
				id = ws.indexOf( key, offset );

				//찾기 성공시
				if( ( id >= 0 ) && ( id >= offset ) )
				{
					offset = id + key.length();

					//위치 정보 추가
					idxs.add( Integer.valueOf( id ) );
				}
			}
			while( id >= 0 );

			//전체 인덱스 리스트에 추가
			highlightIndexes.add( idxs );
		}

		//리소스 객체 생성
		Resources res = getResources();

		//스팬 변수 생성
		SpannableString spanTx = new SpannableString( ws );

		//인덱스 위치 기반으로 색칠 작업 반복
		for( int i = 0; i < highlightIndexes.size(); i++ )
		{
			// highlightIndexes runs parallel to keys, so index i gives the keyword whose length
			// ends the span.
			ArrayList<Integer> keyIdxs = highlightIndexes.get( i );
			for( Integer keyId : keyIdxs )
			{
				if( keyId >= 0 )
				{
					// A new span is created per occurrence, since setting an already attached span
					// object only moves it.
					ForegroundColorSpan spanColor = new ForegroundColorSpan( res.getColor( R.color.color_main_theme ) );
					spanTx.setSpan( spanColor, keyId, keyId + keys.get( i ).length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
				}
			}
		}

		//텍스트뷰에 메시지 표시함
		tx.setText( spanTx );
	}
}
