/*
 * Splash screen that initializes the Singular SDK with a deferred deep link handler, logs an open
 * event, and sets the splash logo. The refreshPaycoAuthState override picks the next step. A
 * stored session token sends message 2 to the inherited handler. Otherwise, if the account convert
 * flag is not yet set, an access token from PaycoIdManager is handed to LoginWebActivity for a
 * hidden login. In every remaining case, event 1000 is dispatched and message 1 is sent.
 */
package com.pridalio.comico.activity;

import android.content.Intent;
import android.os.Bundle;

import com.singular.sdk.DeferredDeepLinkHandler;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

public class SplashActivity extends AbstractSplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SingularConfig config = new SingularConfig(AppConfig.getSingularApiKey(), AppConfig.getSingularApiSecretKey());
		config.withLoggingEnabled();
		// Runs when the SDK resolves a deferred link; a null or empty link is only logged.
		config.withDDLHandler(new DeferredDeepLinkHandler() {
			@Override
			public void handleLink(String link) {
				AppLog.i("Singular Deeplink Event +++++++++++ " + link);

				if(link != null && link.length() > 0) {
					ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
					if (model != null) {
						// The link is stored on the model when one exists, but event 23 is
						// dispatched either way.
						model.setSingularDeepLinkData(link);
					}
					EventManager.getInstance().dispatcher(23);
				}
			}
		});

		Singular.init(this, config);
		Singular.event("open");

		int id = R.drawable.bi_wh;
		setCompanyLogo(id);
	}

	@Override
	protected void downloadAndShareInstagram(String url) {
		// 로딩화면에서는 처리 안함.
	}

	//페이코계정 전환
	@Override
	protected void refreshPaycoAuthState()
	{
		String token = UserSession.getToken();

		if(token != null && token.length() > 0)
		{
			handler.sendEmptyMessage(2);
		}
		else
		{
			// The flag is set before the token is checked, so this branch is skipped once the flag
			// reads true, whether or not a token was found.
			boolean doUserConvert = UserSession.getAccountConvertFlag();
			if(doUserConvert == false)
			{
				UserSession.setAccountConvertFlag();

				com.pridalio.android.paycoid.PaycoIdManager manager = com.pridalio.android.paycoid.PaycoIdManager.getInstance();
				token = manager.getAccessToken();

				if(token != null && token.length() > 0)
				{
					Intent intent = new Intent(this, LoginWebActivity.class);
					Bundle args = new Bundle();
					args.putString("sns_token", token);
					args.putString("sns_client_id", AppConfig.getPaycoOAuthClientId());
					args.putString("sns_code", "payco");
					args.putBoolean("hide_screen", true);

					intent.putExtras(args);
					startActivity(intent);

					// Returns without sending a handler message; the next step is left to
					// LoginWebActivity.
					return;
				}
			}

			EventManager.getInstance().dispatcher(1000);
			handler.sendEmptyMessage(1);
		}
	}
}
