/*
 * Starts the app-login flow. It reads the login parameters from the launching intent and closes at
 * once when the service provider code, token or language is missing; otherwise it hands the
 * parameters to one of two fragments in a shared frame layout. When simple accounts already exist,
 * it shows the simple-login fragment; otherwise it shows the web-view login fragment. The
 * protected Replace and ByBackStack methods let those fragments swap the screen later through
 * FragmentHelper.
 */
package com.pridalio.android.paycoapplogin.auth;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.base.BaseActivity;
import com.pridalio.android.paycoid.base.FragmentHelper;
import com.pridalio.android.paycoid.util.StringUtils;

public class AuthAppLoginActivity extends BaseActivity {

  private static final String TAG = AuthAppLoginActivity.class.getSimpleName();

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(ResourceIds.Layout2.com_pridalio_android_paycoid_base_frame);

    handleIntent();
  }

  private void handleIntent() {
    final Intent intent = getIntent();

    if (intent == null) {
      finish();
      return;
    }

    final String serviceProviderCode = intent.getStringExtra("serviceProviderCode");
    final String clientId = intent.getStringExtra("clientId");
    final String token = intent.getStringExtra("token");
    final String langTypeStr = intent.getStringExtra("langTypeStr");
    // A blank or missing mode becomes "", so later code such as the confirm dialog's equals check
    // never sees null.
    final String mode = StringUtils.isBlank(intent.getStringExtra("mode")) ? "" : intent.getStringExtra("mode");

    // clientId is not checked, so it may reach the fragment arguments as null.
    if (StringUtils.isBlank(serviceProviderCode) || StringUtils.isBlank(token) || StringUtils.isBlank(langTypeStr)) {
      finish();
      return;
    }

    final LangType langType = LangType.getLangType(langTypeStr);

    // The arguments repeat the intent values under the same keys, except langType, which is stored
    // as the parsed LangType object through putSerializable instead of the raw string.
    Bundle args = new Bundle();
    args.putString("serviceProviderCode", serviceProviderCode);
    args.putString("clientId", clientId);
    args.putString("token", token);
    args.putSerializable("langType", langType);
    args.putString("mode", mode);

    // Existing simple accounts decide the first screen; the web-view fragment is used only when
    // there are none.
    if (SimpleAccountHelper.isExistSimpleAccounts()) {
      showSimpleLoginFragment(args);
    } else {
      showWebViewLoginFragment(args);
    }
  }

  private void showSimpleLoginFragment(final Bundle args) {
    final AuthAppLoginSimpleFragment fragment = new AuthAppLoginSimpleFragment();
    FragmentHelper.initFragment(this, fragment, args);
  }

  protected void showSimpleLoginFragmentReplace(final Bundle args) {
    final AuthAppLoginSimpleFragment fragment = new AuthAppLoginSimpleFragment();
    FragmentHelper.initFragmentReplace(this, fragment, args);
  }

  private void showWebViewLoginFragment(final Bundle args) {
    final AuthAppLoginWebViewFragment fragment = new AuthAppLoginWebViewFragment();
    FragmentHelper.initFragment(this, fragment, args);
  }

  protected void showWebViewLoginFragmentByBackStack(final Bundle args) {
    final AuthAppLoginWebViewFragment fragment = new AuthAppLoginWebViewFragment();
    FragmentHelper.initFragmentByBackStack(this, fragment, args);
  }

  protected void showWebViewLoginFragmentReplace(final Bundle args) {
    final AuthAppLoginWebViewFragment fragment = new AuthAppLoginWebViewFragment();
    FragmentHelper.initFragmentReplace(this, fragment, args);
  }
}
