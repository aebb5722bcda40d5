/*
 * Runs the login chain for the app-login fragments: it exchanges an incoming token for a user
 * token, asks for a one-time code, then saves a simple account, with a processing dialog shown
 * during the chain. getUserTokenInfos starts the chain; its success calls requestOnetimeCode, and
 * that success calls addSimpleAccount. A failure at any step goes to doPostActions(false), which
 * shows a failure message and finishes the activity. Only a saved account reaches
 * doPostActions(true), which opens the confirm dialog. A network error while the device has no
 * data connection shows the network message instead and leaves the activity open.
 */
package com.pridalio.android.paycoapplogin.auth;

import android.os.Bundle;
import android.widget.Toast;

import com.pridalio.android.paycoapplogin.model.auth.AppLoginResponse;
import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.ErrorCode;
import com.pridalio.android.paycoid.PaycoException;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.api.AuthRequests;
import com.pridalio.android.paycoid.api.TokenRequests;
import com.pridalio.android.paycoid.callback.JsonCallback;
import com.pridalio.android.paycoid.callback.JsonResult;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.base.BaseFragment;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.model.auth.UserToken;
import com.pridalio.android.paycoid.util.ErrorPrinter;
import com.pridalio.android.paycoid.util.LocaleUtils;
import com.pridalio.android.paycoid.util.ProcessingDialogHelper;
import com.pridalio.android.paycoid.util.StringUtils;
import com.pridalio.android.paycoid.widget.ToastHelper;

import org.json.JSONObject;

public class AuthAppLoginBaseFragment extends BaseFragment {

  private static final String TAG = AuthAppLoginBaseFragment.class.getSimpleName();

  /**
   * The processing dialog opened here is hidden by doPostActions, by either onFailure handler, or
   * by onDestroy. reserved is passed unchanged to the one-time-code request.
   */
  public void getUserTokenInfos(final String token, final String serviceProviderCode, final String clientId, final String reserved, final LangType langType, final String mode) {
    ProcessingDialogHelper.showProcessingDialog(getActivity(), langType);

    final boolean ssl = true;

    AuthRequests.getUserTokenInfos(getActivity(), token, ssl, new JsonCallback() {

      @Override
      public void onSuccess(final JsonResult result) {
        try {
          // A parse error or any other exception on this success path is caught below and reported
          // as a login failure.
          final UserToken userToken = new UserToken(result.getJsonObject());
          final String accessToken = userToken.getAccessToken();
          final String accountId = userToken.getDisplayId();

          // A blank access token counts as a failure even though the call itself succeeded.
          if (StringUtils.isNotBlank(accessToken)) {
            requestOnetimeCode(accessToken, accountId, serviceProviderCode, clientId, reserved, langType, mode);
          } else {
            ErrorPrinter.printError(TAG, result.getJsonObject(), "AuthApi.getUserTokenInfos() API call not success:");
            doPostActions(false, langType, mode);
          }
        } catch (final Exception e) {
          Logger.error(TAG, e.getMessage(), e);
          doPostActions(false, langType, mode);
        }
      }

      @Override
      public void onFailure(final JSONObject errorJson, final PaycoException exception) {
        // Hidden here because the network-message branch never reaches doPostActions.
        ProcessingDialogHelper.hideProcessingDialog();

        // Error codes are compared as ints; any code other than the network one goes straight to
        // the generic failure path.
        final boolean networkError = exception.getErrorCode() == ErrorCode.ERROR_NETWORK.getErrorCode() ? true : false;
        // network Error 재정의 (isDataConnected)
        if (networkError && !isDataConnected()) {
          showMsgNetworkAvailable(langType);
        } else {
          ErrorPrinter.printError(TAG, errorJson, "AuthApi.getUserTokenInfos() API call onFailure():");
          doPostActions(false, langType, mode);
        }
      }
    });
  }

  /**
   * Both branches hide the processing dialog first. Success opens the confirm dialog, which closes
   * the activity when dismissed; failure shows the localized failure text and finishes the
   * activity immediately.
   */
  public void doPostActions(final boolean success, final LangType langType, final String mode) {
    ProcessingDialogHelper.hideProcessingDialog();

    if (success) {
      showConfirmDialog(langType, mode);
    } else {
      displayMsg(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_auth_login_fail_msg));
      getActivity().finish();
    }
  }

  private void requestOnetimeCode(final String accessToken, final String accountId, final String serviceProviderCode, final String clientId, final String reserved,
                                  final LangType langType, final String mode) {
    // AuthConfig.getSimpleClientId() is sent alongside the caller's clientId, so the request
    // carries both.
    TokenRequests.setOnetimeCodeByToken(getActivity(), serviceProviderCode, AuthConfig.getSimpleClientId(), accessToken, clientId, reserved,
        new JsonCallback() {
          @Override
          public void onSuccess(final JsonResult jsonResult) {
            try {
              final AppLoginResponse appLoginResponse = new AppLoginResponse(jsonResult.getJsonObject());
              final boolean success = appLoginResponse.isSuccess();

              if (success) {
                // The account is stored only after the one-time code has been set successfully.
                addSimpleAccount(accountId, accessToken, langType, mode);
              } else {
                ErrorPrinter.printError(TAG, jsonResult.getJsonObject(), "MemberApi.setOnetimeCodeByToken() API call not success:");
                doPostActions(false, langType, mode);
              }
            } catch (final Exception e) {
              Logger.error(TAG, e.getMessage(), e);
              doPostActions(false, langType, mode);
            }
          }

          @Override
          public void onFailure(final JSONObject errorJson, final PaycoException exception) {
            ProcessingDialogHelper.hideProcessingDialog();

            final boolean networkError = exception.getErrorCode() == ErrorCode.ERROR_NETWORK.getErrorCode() ? true : false;
            // network Error 재정의 (isDataConnected)
            if (networkError && !isDataConnected()) {
              showMsgNetworkAvailable(langType);
            } else {
              ErrorPrinter.printError(TAG, errorJson, "MemberApi.setOnetimeCodeByToken() API call onFailure():");
              doPostActions(false, langType, mode);
            }
          }
        });
  }

  /**
   * Both true and false results from the helper go through doPostActions; only a SecurityException
   * leaves this method.
   */
  private void addSimpleAccount(final String accountId, final String accessToken, final LangType langType, final String mode) {
    boolean success = false;

    try {
      success = SimpleAccountHelper.addSimpleAccount(accountId, accessToken);
    } catch (final SecurityException e) {
      Logger.error(TAG, LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_auth_login_fail_security_msg), e);

      final boolean isDebug = AuthConfig.isDebugEnable();

      if (isDebug) {
        ToastHelper.makeText(getActivity(),
            LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_auth_login_fail_security_msg),
            Toast.LENGTH_LONG).show();
      }
      // Rethrown after logging and the debug-only toast, so doPostActions is skipped and the
      // processing dialog stays until onDestroy hides it.
      throw e;
    }

    if (success) {
      doPostActions(true, langType, mode);
    } else {
      doPostActions(false, langType, mode);
    }
  }

  private void showConfirmDialog(final LangType langType, final String mode) {
    final AuthAppLoginConfirmDialogFragment appLoginConfirmDialogFragment = new AuthAppLoginConfirmDialogFragment();
    Bundle args = new Bundle();
    args.putSerializable("langType", langType);
    args.putString("mode", mode);

    appLoginConfirmDialogFragment.setArguments(args);
    // Uses the activity's platform FragmentManager because the dialog extends
    // android.app.DialogFragment.
    appLoginConfirmDialogFragment.show(getActivity().getFragmentManager(), "com_pridalio_android_paycoid_applogin_confirm_dialog");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Hides the dialog if the fragment is destroyed while a request is still running, so the
    // dialog does not outlive the screen.
    ProcessingDialogHelper.hideProcessingDialog();
  }
}
