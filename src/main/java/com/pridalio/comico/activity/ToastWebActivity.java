/*
 * Shows one web page in a WebPageFragment, chosen by the WebPageFragment.PageType passed as the
 * toast_url extra. onCreate reads the page type, sets the action bar title for it, and adds the
 * fragment under TAG_TOAST_FRAGMENT. That tag is how onActivityResult forwards request 20007 and
 * how back presses reach the fragment's WebView. A back press either closes the screen, returns
 * RESULT_OK after a completed certification page, or steps back in the WebView history.
 */
package com.pridalio.comico.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebView;

import com.pridalio.comico.R;
import com.pridalio.comico.api.ServiceUrls;
import com.pridalio.comico.fragment.WebPageFragment;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;

import java.util.HashMap;

public class ToastWebActivity extends BaseActivity
{
	private final String TAG = ToastWebActivity.class.getSimpleName();
	
	/**
	 * Tag under which the web fragment is added and later looked up.
	 */
	public static final String TAG_TOAST_FRAGMENT = "profile_fragment";
	
	private WebPageFragment.PageType pageType;
	private ComicoActionBar actionBar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		readPageType(getIntent());

		setContentView(R.layout.blank_for_fragment);
		refreshPaycoAuthState();
		
		loginWithDefaults();
	}
	
	@Override
	protected ComicoActionBar getComicoActionBar()
	{
		return actionBar;
	}
	
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is not called, so the screen closes or navigates only through the
		// branches of loginWithStoredTokenDefault.
		loginWithStoredTokenDefault();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch( requestCode )
		{
		// Only this request code is passed on to the web fragment found by its tag; other results
		// stop here.
		case 20007:
			{
				Fragment fragment = getSupportFragmentManager().findFragmentByTag( TAG_TOAST_FRAGMENT );
				
				if( fragment != null )
				{
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
			break;
		}
		
	}
	
	private void readPageType(Intent intent)
	{
		Bundle args = intent.getExtras();
		
		if(args != null)
		{
			// Read from the Intent rather than from args. pageType stays null when the Intent has
			// no extras.
			pageType = (WebPageFragment.PageType)intent.getSerializableExtra("toast_url");
		}
	}
	
	// 페이지 종류별 액션바 제목 설정 및 웹 프래그먼트 추가
	private void refreshPaycoAuthState()
	{
		actionBar = (ComicoActionBar)findViewById(R.id.fragment_action_bar);
		
		actionBar.useNavigation(true);

		Resources resources = getResources();
		
		// Switching on a null pageType throws NullPointerException, so the toast_url extra is
		// required. A type with no case keeps the bar's default title.
		switch( pageType )
		{
		case profile :
			actionBar.setTitle(resources.getString(R.string.action_bar_menu_payco));
			break;
		case cs:
			actionBar.setTitle(resources.getString(R.string.action_bar_menu_help));
			break;
		case notice:
			actionBar.setTitle(resources.getString(R.string.notice));
			break;
		case password:
			actionBar.setTitle(resources.getString(R.string.myhome_title_withdraw_comico));
			break;
		case certification:
			actionBar.setTitle(resources.getString(R.string.auth_self));
			break;
			
		case adult:
			actionBar.setTitle(resources.getString(R.string.adult_auth));
			break;
			
		case terms_of_usage:
			actionBar.setTitle(resources.getString(R.string.terms_of_use));
			break;
			
		case privacy_policy:
			actionBar.setTitle(resources.getString(R.string.privacy_policy));
			break;
			
		case juvenile_policy:
			actionBar.setTitle(resources.getString(R.string.juvenile_policy));
			break;
			
		case personal_info_usage:
			actionBar.setTitle(resources.getString(R.string.myhome_title_personal_info_usage));
			break;
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment profileFragment = new WebPageFragment();
		Bundle args = new Bundle();
		// The fragment receives the same page type under the same key.
		args.putSerializable("toast_url", pageType);
		profileFragment.setArguments(args);
		
		ft.replace(R.id.overlay_layout, profileFragment, TAG_TOAST_FRAGMENT);
		ft.commit();
	}
	
	private void loginWithDefaults()
	{
	
	}
	
	// 뒤로가기 처리. 웹 프래그먼트가 있으면 true 반환
	private boolean loginWithStoredTokenDefault()
	{
		boolean ret = false;

		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_TOAST_FRAGMENT);
		
		// ret becomes true as soon as the web fragment exists, even when its WebView is null and
		// nothing else happens.
		if(fragment instanceof WebPageFragment)
		{
			ret = true;
			WebPageFragment webFragment = (WebPageFragment)fragment;
			WebView webView = webFragment.getWebView();
			
			if(webView != null)
			{
				String currentUrl = webView.getUrl();

				// No URL has loaded, so there is no history to go back through.
				if(currentUrl == null)
				{
					finish();
					return true;
				}
				else if(currentUrl.startsWith(ServiceUrls.PaycoUrl.MY_INFO.getUrl()))
				{
					finish();
					return true;
				}
				else if(currentUrl.startsWith(ServiceUrls.PaycoUrl.CERTIFY.getUrl()))
				{
					// On a CERTIFY page, success is recognized only when m equals authViewComplete
					// and auth_treat_url equals the callback URL string resource. In that case
					// RESULT_OK is sent back to the caller.
					HashMap<String,String> params = UserSession.parseUrlParameters(currentUrl);
					if(params.containsKey("m") && params.containsKey("auth_treat_url"))
					{
						String adultAuthId = params.get("m");
						String nextPageUrl = params.get("auth_treat_url");
						if(adultAuthId.equals("authViewComplete") && nextPageUrl.equals(getString(R.string.comico_payco_adult_callback_url)))
						{
							setResult(RESULT_OK);
							finish();
							return true;
						}
					}
				}

				// Fallback order: the first page closes the screen, otherwise the WebView goes
				// back if it can, and otherwise the screen closes.
				if(webFragment.isInFirstPage())
				{
					finish();
				}
				else if(webView.canGoBack())
				{
					webView.goBack();
				}
				else
				{
					finish();
				}
			}
		}
		
		return ret;
	}
}
