/*
 * Shows the sign-up screen for a social account. onCreate reads the account type from the
 * launching Intent, inflates the layout, binds each view and click listener while choosing an icon
 * and description for that type, configures the action bar, and then subscribes to EventManager
 * code 10. A click on the nickname delete icon resets the nickname field and its error line, and
 * the done button returns to a home screen chosen by AppConfig. When event 53 arrives, the
 * listener is removed and the screen closes; onDestroy also removes the listener.
 */
package com.pridalio.comico.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.R;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.widget.ComicoActionBar;

/**
 * SNS 회원가입 화면.
 * */
public class SnsRegistrationActivity extends BaseActivity implements View.OnClickListener, EventManager.EventListener, ComicoActionBar.ItemClickListener
{
	private final String TAG = SnsRegistrationActivity.class.getSimpleName();
	
	/** 어떤 SNS로 등록하려는지 지정하는 값. */
	public final static String SNS_TYPE = "sns_register_type";
	
	/**
	 * Values for the SNS_TYPE extra. refreshPaycoAuthState maps 0 through 4 to an icon and a
	 * display name; any other value leaves the layout's default icon and description untouched.
	 */
	public final static int SNS_TYPE_NAVER = 0;
	public final static int SNS_TYPE_KAKAO = 1;
	public final static int SNS_TYPE_FACEBOOK = 2;
	public final static int SNS_TYPE_TWITTER = 3;
	public final static int SNS_TYPE_GOOGLE = 4;
	public final static int SNS_TYPE_LINE = 5;
	
	/**
	 * View references are filled in by refreshPaycoAuthState after setContentView and are null
	 * before that call; onClick null-checks each one before use.
	 */
	private ComicoActionBar actionBar;
	private ImageView snsIcon;
	private TextView descriptionText;
	private TextView nicknameTitle;
	private EditText nicknameInput;
	private ImageView nicknameDelete;
	private TextView nicknameError;
	private View nicknameSeparator;
	
	/**
	 * Agreement boxes, each of whose clicks is routed to onClick.
	 */
	private CheckBox agreeAllCheckBox;
	private CheckBox agreeTermsCheckBox;
	private CheckBox privateInfoCheckBox;
	private CheckBox provideInfoCheckBox;
	
	/**
	 * Account type from the SNS_TYPE extra. It stays at the field default 0 when the Intent
	 * carries no extras, because readIntent reads it only when a bundle is present.
	 */
	private int snsType;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Must run before the views are set up, because refreshPaycoAuthState switches on snsType.
		readIntent(getIntent());
		
		setContentView(R.layout.sns_registration_activity);
		
		// Binds views and listeners. loginWithDefaults below dereferences actionBar, which is
		// assigned only here, so these two calls cannot swap places.
		refreshPaycoAuthState();
		
		loginWithDefaults();
		
		// Registers for event code 10. The same listener is removed in onDestroy, or earlier when
		// event 53 arrives.
		retryRegisterGuest();
		
		loginWithStoredTokenDefault();
	}
	
	@Override
	protected void onDestroy()
	{
		//이벤트 해제
		loginGuestDefault();
		
		super.onDestroy();
	}
	
	@Override
	protected ComicoActionBar getComicoActionBar()
	{
		// Returns the bar looked up in refreshPaycoAuthState, which is null until onCreate has
		// reached that step.
		return actionBar;
	}

	@Override
	public void onActionBarItemClick(int itemId)
	{
		switch(itemId)
		{
			case R.id.action_bar_close : 
				finish();
				break;
		}
	}

	@Override
	public boolean onNavigationClick()
	{
		return false;
	}
	
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			// Empties the nickname, deselects the title and separator, and hides the error line,
			// so the field looks untouched again.
			case R.id.sns_register_nickname_delete : 
				if(nicknameInput != null)
				{
					nicknameInput.setText("");
				}
				
				if(nicknameTitle != null)
				{
					nicknameTitle.setSelected(false);
				}
				
				if(nicknameSeparator != null)
				{
					nicknameSeparator.setSelected(false);
				}
				
				if(nicknameError != null)
				{
					nicknameError.setText("");
					nicknameError.setVisibility(View.GONE);
				}
				break;
			
			// A CheckBox has already toggled itself before its click listener runs, so the
			// cases below keep the state it now has.
			case R.id.sns_register_agree_all_button :
				if(agreeAllCheckBox != null)
				{
					agreeAllCheckBox.setChecked(agreeAllCheckBox.isChecked());
				}
				break;
				
			case R.id.sns_register_agree_comico_terms_button :
				if(agreeTermsCheckBox != null)
				{
					agreeTermsCheckBox.setChecked(agreeTermsCheckBox.isChecked());
				}
				break;
				
			case R.id.sns_register_private_info_button :
				if(privateInfoCheckBox != null)
				{
					privateInfoCheckBox.setChecked(privateInfoCheckBox.isChecked());
				}
				break;
				
			case R.id.sns_register_provide_private_info_button :
				if(provideInfoCheckBox != null)
				{
					provideInfoCheckBox.setChecked(provideInfoCheckBox.isChecked());
				}
				break;
				
			// AppConfig decides which home screen the done button opens; the sub-home variant also
			// receives title_content_type 0.
			case R.id.sns_register_done_button :
				Intent intent = null;
			
				if(AppConfig.useSubHomeAsMain())
				{
					intent = new Intent(this, SubHomeActivity.class);
					Bundle args = new Bundle();
					args.putInt("title_content_type", 0);
					intent.putExtras(args);
				}
				else
				{
					intent = new Intent(this, MainHomeActivity.class);
				}
				
				// With FLAG_ACTIVITY_CLEAR_TOP, if the target already runs in this task, the
				// activities above it are closed instead of stacking a new copy; finish() then
				// removes this screen as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
		}
	}
	
	@Override
	public void onEvent(int action, EventManager.EventData data)
	{
		// The base class sees every event first; only code 53 is acted on here.
		super.onEvent(action, data);
		
		if(action == 53)
		{
			// Unsubscribes before finishing so no further events reach the closing activity.
			loginGuestDefault();
			
			//창닫기
			finish();
		}
	}
	
	private void readIntent(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		
		if(bundle != null)
		{
			// A missing key yields -1, which the check below treats as invalid.
			snsType= bundle.getInt(SNS_TYPE, -1);
		}
		
		// A negative type ends the screen, but finish() does not return from onCreate, which still
		// runs the rest of its setup.
		if(snsType < 0)
		{
			// failed to get required argument, just finish this activity
			finish();
		}
	}
	
	// 뷰 초기화 및 SNS 종류별 아이콘, 문구 설정
	private void refreshPaycoAuthState()
	{
		Resources resource = getResources();
		
		// Every lookup below assumes sns_registration_activity is already the content view; the
		// listener calls use the results without null checks.
		actionBar = (ComicoActionBar)findViewById(R.id.sns_register_action_bar);
		
		snsIcon = (ImageView)findViewById(R.id.sns_register_sns_icon);
		descriptionText = (TextView)findViewById(R.id.sns_register_description);
		nicknameTitle = (TextView)findViewById(R.id.sns_register_nickname_title);
		nicknameInput = (EditText)findViewById(R.id.sns_register_nickname_input);
		nicknameDelete = (ImageView)findViewById(R.id.sns_register_nickname_delete);
		nicknameError = (TextView)findViewById(R.id.sns_register_nickname_error);
		nicknameSeparator = findViewById(R.id.sns_register_nickname_separator);
		
		agreeAllCheckBox = (CheckBox)findViewById(R.id.sns_register_agree_all_button);
		agreeTermsCheckBox = (CheckBox)findViewById(R.id.sns_register_agree_comico_terms_button);
		privateInfoCheckBox = (CheckBox)findViewById(R.id.sns_register_private_info_button);
		provideInfoCheckBox = (CheckBox)findViewById(R.id.sns_register_provide_private_info_button);
		
		nicknameDelete.setOnClickListener(this);
		agreeAllCheckBox.setOnClickListener(this);
		agreeTermsCheckBox.setOnClickListener(this);
		privateInfoCheckBox.setOnClickListener(this);
		provideInfoCheckBox.setOnClickListener(this);
		
		findViewById(R.id.sns_register_agree_comico_terms_watch_button).setOnClickListener(this);
		findViewById(R.id.sns_register_private_info_watch_button).setOnClickListener(this);
		findViewById(R.id.sns_register_provide_private_info_watch_button).setOnClickListener(this);
		findViewById(R.id.sns_register_button).setOnClickListener(this);
		findViewById(R.id.sns_register_done_button).setOnClickListener(this);
		
		String snsTypeName = null;
		
		// Sets the icon and display name for the type. A type with no case leaves snsTypeName
		// null, and all the description text below is skipped.
		switch(snsType)
		{
			case SNS_TYPE_NAVER : 
				snsIcon.setImageResource(R.drawable.icon_naver);
				snsTypeName = resource.getString(R.string.myhome_my_info_external_info_naver);
				break;
				
			case SNS_TYPE_KAKAO : 
				snsIcon.setImageResource(R.drawable.icon_kakao);
				snsTypeName = resource.getString(R.string.myhome_my_info_external_info_kakao);
				break;
				
			case SNS_TYPE_FACEBOOK : 
				snsIcon.setImageResource(R.drawable.icon_fb);
				snsTypeName = resource.getString(R.string.myhome_my_info_external_info_facebook);
				break;
				
			case SNS_TYPE_TWITTER : 
				snsIcon.setImageResource(R.drawable.icon_tw);
				snsTypeName = resource.getString(R.string.myhome_my_info_external_info_twitter);
				break;
				
			case SNS_TYPE_GOOGLE : 
				snsIcon.setImageResource(R.drawable.icon_google);
				snsTypeName = resource.getString(R.string.myhome_my_info_external_info_google);
				break;
		}
		
		if(snsTypeName != null)
		{
			// join_by_sns_description takes the display name as its single format argument.
			String desc = resource.getString(R.string.join_by_sns_description, snsTypeName);
			descriptionText.setText(desc);
			
			TextView doneDescText = (TextView)findViewById(R.id.sns_register_done_description);
			
			if(doneDescText != null)
			{
				// Builds the phrase to highlight, inserts it into join_message_sns, then finds its
				// position to color it. For example, name "X" and account word "account" give "X
				// account"; if the message formats to "Sign up with X account", startPos is 13 and
				// the span covers 13 to 22.
				String enrollmentTarget = String.format("%1$s %2$s", snsTypeName, resource.getString(R.string.account));
				String enrollmentDesc = resource.getString(R.string.join_message_sns, enrollmentTarget);
				SpannableString stringBuilder = new SpannableString(enrollmentDesc);
				// The formatted message must contain the phrase verbatim; otherwise indexOf
				// returns -1, which setSpan rejects as a start position.
				int startPos = enrollmentDesc.indexOf(enrollmentTarget);
				
				stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_theme)), startPos, 
						startPos+enrollmentTarget.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				doneDescText.setText(stringBuilder);
			}
		}
	}
	
	// 액션바 설정
	private void loginWithDefaults()
	{
		// Registers this activity for item clicks, which onActionBarItemClick handles; display
		// option 32 is passed as a raw flag value.
		actionBar.useNavigation(true);
		actionBar.setTitle(getResources().getString(R.string.join_by_sns_external));
		actionBar.addDisplayOption(32);
		actionBar.setOnActionBarItemClickListener(this);
	}
	
	private void loginWithStoredTokenDefault()
	{
		((ComicoApplication)getApplicationContext()).getModel();
	}
	
	// 이벤트 등록
	private void retryRegisterGuest()
	{
		// getInstance may return null, so both the registration here and the removal in
		// loginGuestDefault are guarded.
		EventManager eventManager = EventManager.getInstance();
		
		if(eventManager != null)
		{
			// Code 10 and this listener are the pair that loginGuestDefault removes.
			eventManager.addEventListener(10, this);
		}
	}
	
	private void loginGuestDefault()
	{
		EventManager eventManager = EventManager.getInstance();
		
		if(eventManager != null)
		{
			eventManager.removeEventListener(10, this);
		}
	}
}
