/*
 * Fills in the my-info sub screen: it supplies its layout, routes the account, withdraw and logout
 * buttons to one onClick handler, and hides the language section. A withdraw request is refused
 * with a confirm-only popup when the account was registered less than 24 hours ago. Otherwise a
 * two-button popup asks for confirmation and, on the positive button, calls loginGuestDefault on
 * the UI thread. Logout requests it, dispatches event 37 and closes the screen.
 */
package com.pridalio.comico.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.fragment.WebPageFragment;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.PopupHelper;

/**
 * 내정보 기능을 제공하는 Activity
 *
 */
public class MyHomeSubActivity extends AbstractMyHomeSubActivity {

	@Override
	protected int refreshPaycoAuthState() {
		// Returns the layout id for the base class to use rather than inflating it here.
		return R.layout.myhome_sub_activity_myinfo;
	}
	
	@Override
	protected void onWithdrawn(long withdrawnId) {
		// The id is passed to the tracker as its decimal string.
		com.cyvirio.android.acetm.AceTracker.deactivate(this, Long.toString(withdrawnId));
	}
	
	/**
	 * Button Click 처리
	 * 
	 * @param view 상호 작용이 발생한 View
	 */
	@Override
	public void onClick(View view) {
		// The base handler runs first for every click, and the ids below add this screen's own
		// behavior.
		super.onClick(view);
		
		switch(view.getId()) {
			case R.id.withdraw_button_withdraw : {
				// 탈퇴 팝업 호출
				ComicoApplication app = (ComicoApplication)getApplicationContext();
				ComicoModel model = app.getModel();
				
				// -1 marks an unknown date and is kept when the model is null; since the age check
				// needs a positive value, an unknown date leads to the confirmation popup.
				long registerDate = -1;

				final String errorTitle;
				final String errorMessage;
				
				// The title is null for both popups, so only the message body is shown.
				errorTitle = null;
				
				if(model != null) {
					registerDate = model.getRegisterDate();
				}
				
				// 24*60*60*1000 is 86,400,000 ms; e.g. an account registered three hours ago gives
				// 10,800,000, which is below the limit, so withdrawal is refused.
				if(registerDate > 0 && System.currentTimeMillis() - registerDate < 24*60*60*1000) {
					String strTitle = getString(R.string.error_1014);
					String strHighlight1 = getString(R.string.error_1014_highlight_1);
					String strHighlight2 = getString(R.string.error_1014_highlight_2);
					
					// Each highlight is located in the message text and colored with the main
					// theme color when found.
					int startIndex1 = strTitle.indexOf(strHighlight1);
					int startIndex2 = strTitle.indexOf(strHighlight2);
					
					SpannableString spannable = new SpannableString(strTitle);
					
					if(startIndex1 > 0) {
						spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_theme)), startIndex1, startIndex1 + strHighlight1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
					if(startIndex2 > 0) {
						spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_theme)), startIndex2, startIndex2 + strHighlight2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
					// A blocking popup with only the confirm button and no listener, so nothing
					// follows when it is dismissed.
					PopupHelper.showPopup(
						this
						, 4096
						, errorTitle
						, spannable
						, null
						, getString(R.string.confirm)
						, null
					);
				} else {
					errorMessage = getString(R.string.myhome_withdraw_popup);
					
					String strHighlight = getString(R.string.myhome_withdraw_popup_highlight);
					
					int startIndex = errorMessage.indexOf(strHighlight);
					
					SpannableString spannable = new SpannableString(errorMessage);
					
					if(startIndex > 0) {
						spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_theme)), startIndex, startIndex + strHighlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch(which) {
							case DialogInterface.BUTTON_POSITIVE: {
								// 탈퇴하기
								MyHomeSubActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loginGuestDefault();
									}
								});
								break;
							}
							case DialogInterface.BUTTON_NEGATIVE: {
								// 취소 버튼
								
								break;
							}
							}
						}
					};

					// Confirmation popup: cancel is the negative button and withdraw the positive
					// one, which clickListener maps to loginGuestDefault.
					PopupHelper.showPopup(
						this
						, 8192
						, errorTitle
						, spannable
						, getString(R.string.cancel)
						, getString(R.string.withdraw_comico)
						, clickListener
					);
				}
				
				break;
			}
			case R.id.withdraw_button_cancel : {
				finish();
				break;
			}
			case R.id.myhome_nickname_change : {
				break;
			}
			case R.id.myhome_personal_info_usage_button : {
				Intent intent = new Intent(this, ToastWebActivity.class);
				intent.putExtra("toast_url", WebPageFragment.PageType.personal_info_usage);
				startActivity(intent);
				break;
			}
			case R.id.myhome_change_my_info_button : {
				markPendingRefresh();
				ActionLogger.clicked(getApplicationContext(), "00more", "changeUserInformClick");
				
				Intent intent = new Intent(this, MyInfoActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.myhome_withdraw_comico_button : {
				ActionLogger.clicked(getApplicationContext(), "00more", "closeAccountClick");
				// Opens a new instance of this same activity with myhome_sub_type 3 in its extras.
				Intent intent = new Intent(this, MyHomeSubActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("myhome_sub_type", 3);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
			case R.id.myhome_logout_button : {
				ActionLogger.clicked(getApplicationContext(), "00more", "logout");
				// Logout is requested, event 37 is dispatched to listeners, and then the screen
				// closes, in that order.
				requestLogout();
				EventManager manager = EventManager.getInstance();
				manager.dispatcher(37);
				finish();
				break;
			}
		}
	}
	
	@Override
	protected void loginWithDefaults() {
		// These four views are bound here, and this activity becomes the click listener for them
		// and the two buttons below, so every one of them reaches onClick.
		nicknameText = (TextView)findViewById(R.id.myhome_nickname_text);
		accountView = findViewById(R.id.myhome_change_my_info_button);
		settingsView = findViewById(R.id.myhome_withdraw_comico_button);
		bottomView = findViewById(R.id.myhome_logout_button);
		
		accountView.setOnClickListener(this);
		settingsView.setOnClickListener(this);
		bottomView.setOnClickListener(this);
		
		findViewById(R.id.myhome_nickname_change).setOnClickListener(this);
		findViewById(R.id.myhome_personal_info_usage_button).setOnClickListener(this);
	}
	
	@Override
	protected void initViews() {
		// 언어 선택 영역 숨김
		final View languageContainer = findViewById(R.id.myhome_language_container);
		
		// The view is null when the layout has no language container, and then the hide is
		// skipped.
		if(languageContainer != null) {
			languageContainer.setVisibility(View.GONE);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	protected void retryRegisterGuest() {
	}
}
