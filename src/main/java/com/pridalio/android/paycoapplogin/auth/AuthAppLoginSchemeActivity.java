/*
 * Receives a deep link and turns it into a launch of AuthAppLoginActivity. handleDeepLink checks
 * that the URI has the expected scheme and host and that spc, t and lg are present; otherwise this
 * activity closes itself. launchLoginActivity then copies the values into intent extras and
 * finishes, so this activity never stays on screen. Any exception along the way is logged and also
 * ends the activity.
 */
package com.pridalio.android.paycoapplogin.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pridalio.android.paycoid.base.BaseActivity;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.util.StringUtils;

/**
 * 본 코드는 딥링크를 통해 AuthAppLoginActivity를 호출하기 위한 용도의 클레스이다.
 * Sample Code(딥링크)
 * <p/>
 * paycoapplogin://pay?spc={SPC}&cid={CID}&t={TOKEN}&lg={LANGUAGE}&m={MODE}
 */

public class AuthAppLoginSchemeActivity extends BaseActivity {

  private static final String TAG = AuthAppLoginSchemeActivity.class.getSimpleName();

  /**
   * Compared with equals, so the scheme and host checks are case-sensitive.
   */
  private static final String SCHEME = "paycoapplogin";
  private static final String HOST = "pay";

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    handleDeepLink();
  }

  private void handleDeepLink() {
    try {
      if (getIntent() == null) {
        finish();
        return;
      }

      final Uri uri = getIntent().getData();

      if (uri == null) {
        finish();
        return;
      }

      final String scheme = uri.getScheme();
      final String host = uri.getHost();

      // The query is cleared before logging, so the token and the other parameters stay out of
      // this debug line.
      Logger.debug(TAG, "uri:" + uri.buildUpon().clearQuery().build() + "|scheme:" + scheme + "|host:" + host);

      // A URI without a scheme or host yields null here, which throws NullPointerException; the
      // outer catch logs it and finishes.
      if (!scheme.equals(SCHEME)) {
        finish();
        return;
      }

      if (!host.equals(HOST)) {
        finish();
        return;
      }

      // {SPC}
      final String serviceProviderCode = uri.getQueryParameter("spc");
      // {CID}
      final String clientId = uri.getQueryParameter("cid");
      // {TOKEN}
      final String token = uri.getQueryParameter("t");
      // {LANGUAGE}
      final String langTypeStr = uri.getQueryParameter("lg");

      // getQueryParameter returns null when m is absent, so _mode can be null; it is turned into
      // "" further down.
      String _mode = "";
      // {MODE}
      try {
        _mode = uri.getQueryParameter("m");
      } catch (Exception e) {
        Logger.error(TAG, e.getMessage(), e);
      }

      final String mode = _mode;

      if (StringUtils.isBlank(serviceProviderCode) || StringUtils.isBlank(token) || StringUtils.isBlank(langTypeStr)) {
        finish();
        return;
      }

      // A blank clientId or mode becomes "", so those extras never carry null; the token and
      // language pass through as given.
      final String safeClientId = StringUtils.isBlank(clientId) ? "" : clientId;
      final String safeMode = StringUtils.isBlank(mode) ? "" : mode;

      // The token is left out of this log line.
      Logger.debug(TAG, "serviceProviderCode=" + serviceProviderCode + "|clientId=" + safeClientId + "|langTypeStr=" + langTypeStr + "|mode=" + safeMode);

      launchLoginActivity(serviceProviderCode, safeClientId, token, langTypeStr, safeMode);
    } catch (final Exception e) {
      Logger.error(TAG, e.getMessage(), e);
      finish();
    }
  }

  private void launchLoginActivity(String serviceProviderCode, String clientId, String token, String langTypeStr, String mode) {

    final Intent intent = new Intent(this, AuthAppLoginActivity.class);
    // REORDER_TO_FRONT brings an existing AuthAppLoginActivity instance forward instead of
    // stacking a second one.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    intent.putExtra("serviceProviderCode", serviceProviderCode);
    intent.putExtra("clientId", clientId);
    intent.putExtra("token", token);
    intent.putExtra("langTypeStr", langTypeStr);
    intent.putExtra("mode", mode);
    startActivity(intent);

    // Finishing right after startActivity keeps this activity out of the back stack.
    finish();
  }
}
