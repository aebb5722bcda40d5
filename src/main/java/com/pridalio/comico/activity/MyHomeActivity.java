/*
 * Fills in the my-home screen hooks. It binds the point views and switches the nickname and coin
 * sections by login state. When user state arrives, it shows the point balance and an
 * expiring-points notice, and it can open the customer-service page or the point history.
 */
package com.pridalio.comico.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.history_of_eventcoin_and_point.HistoryActivity;
import com.pridalio.comico.activity.history_of_eventcoin_and_point.HistoryType;
import com.pridalio.comico.data.UserStateVO;
import com.pridalio.comico.fragment.WebPageFragment;

/**
 * 내정보 기능을 제공하는 Activity
 *
 */
public class MyHomeActivity extends AbstractMyHomeActivity {
	
	// 포인트
	protected View pointContainer;
	protected TextView pointText;
	protected TextView pointDue;
	protected TextView pointAdd;

	// 포인트
	private long point = 0;
	/**
	 * Both hold the last values from onUserStateLoaded and stay 0 until then.
	 */
	private long dueUpPoint = 0;
	
	@Override
	protected void refreshPaycoAuthState() {
		// The guest layout and point container are set the same way whatever the login state; only
		// the three containers below depend on IS_LOGGED_IN.
		guestLayout.setVisibility(View.GONE);

		pointContainer.setVisibility(View.VISIBLE);
		
		if(AppConstants.IS_LOGGED_IN) {
			nicknameContainer.setVisibility(View.VISIBLE);
			coinLoginContainer.setVisibility(View.GONE);
			coinInfoContainer.setVisibility(View.VISIBLE);
			
		} else {
			nicknameContainer.setVisibility(View.GONE);
			coinLoginContainer.setVisibility(View.VISIBLE);
			coinInfoContainer.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void retryRegisterGuest() {
		// These views must be bound here before onUserStateLoaded runs, because that method
		// dereferences pointDue and pointText.
		pointContainer = findViewById(R.id.myhome_point_container);
		pointText = (TextView)findViewById(R.id.myhome_point_text);
		pointDue = (TextView)findViewById(R.id.myhome_point_due);
		pointAdd = (TextView)findViewById(R.id.myhome_point_add);
		pointAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleViewClick(v.getId());
			}
		});		
	}
	
	@Override
	protected void onUserStateLoaded(UserStateVO stateVO) {
		
		point = stateVO.getPoint();
		dueUpPoint = stateVO.getDueUpPoint();
		
		// 포인트 만료 예정 안내
		if(dueUpPoint == 0) { 
			// A zero amount hides the notice entirely.
			pointDue.setVisibility(View.GONE);
		} else {
			pointDue.setVisibility(View.VISIBLE);
			
			// Formatted with grouping separators in the default locale, e.g. 1234567 becomes
			// 1,234,567 in an English locale; that same string is then searched for in the message
			// so it can be bolded.
			String strDueUp = String.format("%,d", dueUpPoint);
			String strPopupMsg = getString(R.string.myhome_point_due_up, strDueUp);
			
			SpannableString spannable = new SpannableString(strPopupMsg);
			
			int startPoint = strPopupMsg.indexOf(strDueUp);
			
			// The check is >= 0, so an amount at the very start of the message is bolded too.
			if(startPoint >= 0) {
				spannable.setSpan(new StyleSpan(Typeface.BOLD), startPoint, startPoint + strDueUp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			pointDue.setText(spannable);
		}
		
		pointText.setText(String.format("%,d", point));
	}
	
	@Override
	protected void loginWithDefaults() {
		Intent intent = new Intent(this, ToastWebActivity.class);
		intent.putExtra("toast_url", WebPageFragment.PageType.cs);
		startActivity(intent);
	}
	
	@Override
	protected void loginWithStoredTokenDefault() {
		final Intent intent = new Intent(this, HistoryActivity.class);
		// REORDER_TO_FRONT brings an existing HistoryActivity forward instead of stacking a new
		// one.
		intent.putExtra("extra_present_type", HistoryType.COMICO_POINT);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
}
