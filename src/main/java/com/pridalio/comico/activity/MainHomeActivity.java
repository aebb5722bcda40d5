/*
 * Fills in the main home screen's hooks from AbstractMainHomeActivity. It puts a logo on the
 * action bar, turns parts of the company info text into clickable email and web links, hides
 * footer rows according to the adult-feature constant, shows a recommend dialog, and launches the
 * tutorial or permission guide once each. After the base initTwitterSdk, it also fetches the
 * user's profile from the server. When the adult-content settings differ from the local model, it
 * stores the profile and refreshes the screen on the UI thread.
 */
package com.pridalio.comico.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singular.sdk.Singular;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.UserInfoVO;
import com.pridalio.comico.dialog.RecommendDialog;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.PreferenceManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession;

public class MainHomeActivity extends AbstractMainHomeActivity {
	@Override
	protected void loginWithDefaults() {
		if (actionBar != null) {
			// Any exception while configuring the action bar is ignored, leaving the bar as far as
			// it got set up.
			try {
				actionBar.useLogo(true);
				actionBar.setDisplayOption(11);
				actionBar.setOnActionBarItemClickListener(this);
				actionBar.setLogoResource(R.drawable.gnb_bt_comico_jt);
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	protected void bindCompanyInfo(TextView view) {
		final Resources resource = getResources();
		final String companyEmail = resource.getString(R.string.main_company_email);
		// The email is formatted into the info string so that indexOf can locate it; if the
		// resource has no placeholder for it, the index is -1 and no email link is added.
		final String companyInfo = resource.getString(R.string.main_company_info, companyEmail);
		final int emailStart = companyInfo.indexOf(companyEmail);

		final String businessInfo = resource.getString(R.string.main_business_info);
		// businessInfo must appear verbatim inside companyInfo for its link to be applied.
		final int businessInfoStart = companyInfo.indexOf(businessInfo);

		final SpannableString spannableText = new SpannableString(companyInfo);

		if (emailStart >= 0) {
			// The span covers exactly the email text; for example, a 15-character email found at
			// index 20 spans 20 to 35, end exclusive.
			spannableText.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent();
					intent.setData(Uri.parse("mailto:"));
					// The address goes in as a one-element EXTRA_EMAIL array, and the chooser
					// titled with do_inquiry lets the user pick the app.
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { companyEmail });

					startActivity(Intent.createChooser(intent, getString(R.string.do_inquiry)));
				}

				// The empty override keeps ClickableSpan from applying its default link color and
				// underline, so the link looks like the surrounding text.
				@Override
				public void updateDrawState(TextPaint ds) {
					// NOP
				}
			}, emailStart, emailStart + companyEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (businessInfoStart >= 0) {
			final String businessUrl = resource.getString(R.string.main_business_url);

			spannableText.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(businessUrl));
					startActivity(intent);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// NOP
				}
			}, businessInfoStart, businessInfoStart + businessInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// LinkMovementMethod is needed for taps to reach the ClickableSpans; without it the text
		// shows but the links do not respond.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setText(spannableText, TextView.BufferType.SPANNABLE);
	}

	@Override
	protected void addBlockContainer(ViewGroup container) {
		// The separator is hidden in both cases; the flag decides only which of go_to_web and
		// juvenile_policy stays visible.
		if(AppConstants.USE_ADULT_FEATURE) {
			container.findViewById(R.id.go_to_web).setVisibility(View.GONE);
			container.findViewById(R.id.juvenile_policy_separator).setVisibility(View.GONE);
			
		} else {
			container.findViewById(R.id.juvenile_policy).setVisibility(View.GONE);
			container.findViewById(R.id.juvenile_policy_separator).setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void loginWithStoredTokenDefault() {
		final RecommendDialog popup = new RecommendDialog();
		final Bundle args = new Bundle();

		// The dialog reads share_type from its arguments, and this screen always passes 4.
		args.putInt("share_type", 4);
		popup.setArguments(args);

		popup.show(getSupportFragmentManager(), "recommend_dialog_tag");
	}
	
	@Override
	protected void retryRegisterGuest() {
		final PreferenceManager pm2 = PreferenceManager.getInstance();
		final PreferenceManager.Preferences pref = pm2.pref(PreferenceManager.PREFERENCE_NAME_SETTING);
		// Both preference flags default to true, so a fresh install shows the tutorial first.
		final boolean shouldShowTutorial = pref.getBoolean("view_tutorial", true);

		// 튜토리얼 최초 표시
		if (shouldShowTutorial) {
			// The flag is saved as false before the tutorial starts, so the tutorial appears only
			// once even if it is left early; its result returns with request code 20016.
			pref.setBoolean("view_tutorial", false).save();
			startActivityForResult(new Intent(this, TutorialActivity.class), 20016);
			// The slide-up transition is applied only when SDK_INT is above 10.
			if (Build.VERSION.SDK_INT > 10) {
				overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.hold);
			}

		} else {
			// The permission guide is checked only when the tutorial is not shown, so one call
			// shows at most one of the two, and the guide appears on a later call.
			final boolean shouldShowPermissionGuide = pref.getBoolean("view_permission", true);

			// 권한 설정 가이드
			if (shouldShowPermissionGuide) {
				pref.setBoolean("view_permission", false).save();
				startActivity(new Intent(this, PermissionGuideActivity.class));
				if (Build.VERSION.SDK_INT > 10) {
					overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.hold);
				}
			}
		}
	}
	
	@Override
	protected void onAppVersionUpdated() {
		Singular.event("update");
	}
	
	@Override
	protected void onRegisterListeners(EventManager eventManager) {
		// Nothing to do.
	}

	@Override
	protected void onUnregisterListeners(EventManager eventManager) {
		// Nothing to do.
	}
	
	@Override
	protected void initTwitterSdk() {
		super.initTwitterSdk();
		
	    // Runs after the base initialisation, so the profile check happens each time this hook is
	    // called.
	    applyUserLocale();
	}
	
	/**
	 *  서버의 사용자 프로필을 받아 성인 콘텐츠 설정이 달라졌으면 반영
	 */
	protected void applyUserLocale() {
		// The profile is requested only with the adult feature on, and only for a logged-in user
		// who is not logging out.
		if(!AppConfig.isAdultFeature()) {
			return;
		}

		if (AppConstants.IS_LOGGED_IN && !loggingOut) {
			ApiRequests.getUserProfile(MainHomeActivity.this, UserSession.getToken(), UserSession.getId(), 
					new ApiCallbacks.ObjectCallback() {
						// Request errors are ignored, leaving the local model unchanged.
						@Override
						public void onError(int errorCode, String message) {
							// Nothing to do.
						}
						
						@Override
						public void onComplete(Object object) {
							UserInfoVO vo = (UserInfoVO)object;
							
							ComicoApplication app = (ComicoApplication)MainHomeActivity.this.getApplicationContext();
							ComicoModel model = app.getModel();
							
							if(model != null) {
								// The profile is stored when the server's adult-content use
								// differs from the model's, or when needAdultAuth equals
								// hasAdultAuthDone; otherwise nothing changes.
								if(vo.adultContentsUse() != model.useAdultContent()
										|| vo.needAdultAuth() == model.hasAdultAuthDone()) {
									
									model.setUserProfile(vo);

									// The refresh calls touch the screen, so they are posted to
									// the UI thread, whichever thread delivers the callback.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											addEventListeners();
											removeEventListeners();
											loginGuestDefault();
											loginWithStoredToken(false);
										}
									});
								}
							}
						}
			});
		}
	}
}
