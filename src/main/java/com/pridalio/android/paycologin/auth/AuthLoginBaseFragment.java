/*
 * Provides the shared login steps that the login fragments extend: fetching a user token,
 * exchanging it for a one-time code, optionally storing the account for simple login, and ending
 * the hosting activity with a result. The chain runs fetchUserTokenAndLogin, then
 * requestOnetimeCodeByToken, then either addSimpleAccountAndFinish or finishWithOnetimeCode, each
 * step started from the previous step's success callback. A processing dialog is shown at the
 * start and hidden on every ending path, and also in onDestroy. Every ending path sets a result
 * and finishes the activity, except a network error with no data connection, which only shows a
 * message and leaves the screen open.
 */
package com.pridalio.android.paycologin.auth;

import android.content.Intent;
import android.widget.Toast;

import com.pridalio.android.paycoid.ErrorCode;
import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.PaycoException;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.api.AuthRequests;
import com.pridalio.android.paycoid.api.TokenRequests;
import com.pridalio.android.paycoid.callback.JsonCallback;
import com.pridalio.android.paycoid.callback.JsonResult;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.auth.AuthResultCode;
import com.pridalio.android.paycoid.base.BaseFragment;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.model.auth.UserToken;
import com.pridalio.android.paycoid.util.ErrorPrinter;
import com.pridalio.android.paycoid.util.LocaleUtils;
import com.pridalio.android.paycoid.util.ProcessingDialogHelper;
import com.pridalio.android.paycoid.util.StringUtils;
import com.pridalio.android.paycoid.widget.ToastHelper;
import com.pridalio.android.paycologin.model.auth.UserOnetimeCode;

import org.json.JSONObject;

/**
 * 로그인 처리 base Fragment
 */
public class AuthLoginBaseFragment extends BaseFragment {

    /**
     * log tag
     */
    private static final String logTag = AuthLoginBaseFragment.class.getSimpleName();

    /**
     * userToken 을 가져오고
     * userToken 으로 호출측에 전달할 onetimeCode 값을 가져온다.
     *
     * @param simpleServiceProviderCode simpleServiceProviderCode
     * @param clientId                  clientId
     * @param intent                    done 후 전달할 intent
     * @param failureResultCode         failure result code
     * @param loginFailResultCode       login fail result code
     * @param langType                  language
     * @see UserToken
     */
    protected void fetchUserTokenAndLogin(String simpleServiceProviderCode, String clientId, Intent intent,
                                          int failureResultCode, int loginFailResultCode, LangType langType) {
        // The dialog stays visible across both network calls and is hidden by
        // finishWithResultCode, finishWithOnetimeCode, or the onFailure branches.
        ProcessingDialogHelper.showProcessingDialog(getActivity(), langType);
        // The token lookup uses the service provider code given by the caller, while the later
        // one-time code request uses the simple-login provider code and client id from AuthConfig.
        AuthRequests.getUserTokenInfos(getActivity(), simpleServiceProviderCode, true, new JsonCallback() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                try {
                    UserToken userToken = new UserToken(jsonResult.getJsonObject());
                    // Both the access token and the display id must be non-blank: the display id
                    // becomes the id returned to the caller, and the access token is exchanged for
                    // the one-time code.
                    if (StringUtils.isNotBlank(userToken.getAccessToken()) && StringUtils.isNotBlank(userToken.getDisplayId())) {
                        requestOnetimeCodeByToken(userToken.getDisplayId(), userToken.getAccessToken(), clientId, intent, failureResultCode,
                                loginFailResultCode, langType);
                    } else {
                        ErrorPrinter.printError(logTag, jsonResult.getJsonObject(), "AuthApi.getUserTokenInfos() API call not success:");
                        finishWithResultCode(failureResultCode);
                    }
                } catch (Exception e) {
                    // Any exception while parsing the response, or thrown synchronously while
                    // starting the next request, ends the activity with failureResultCode.
                    Logger.e(logTag, e.getMessage(), e);
                    finishWithResultCode(failureResultCode);
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject, PaycoException e) {

                // Hidden here because the network branch below does not go through
                // finishWithResultCode, which would otherwise hide it.
                ProcessingDialogHelper.hideProcessingDialog();
                // Only a network error while the device has no data connection keeps the screen
                // open with a connectivity message; a network error while connected still finishes
                // with failureResultCode.
                if (e.getErrorCode() == ErrorCode.ERROR_NETWORK.getErrorCode() && !isDataConnected()) {
                    showMsgNetworkAvailable(langType);
                } else {
                    ErrorPrinter.printError(logTag, jsonObject, "AuthApi.getUserTokenInfos() API call onFailure():");
                    finishWithResultCode(failureResultCode);
                }
            }
        });
    }

    /**
     * result code 를 설정하고 종료
     *
     * @param resultCode result code
     */
    protected void finishWithResultCode(int resultCode) {
        // Hiding here makes this a complete ending path, so callers need not hide the dialog
        // themselves.
        ProcessingDialogHelper.hideProcessingDialog();
        // Only a result code is set, with no data intent, so the caller receives no extras on
        // failure.
        getActivity().setResult(resultCode);
        getActivity().finish();
    }

    /**
     * onetimeCode 와 호출측 intent 의 필수 값을 결과로 전달하고 종료한다.
     *
     * @param onetimeCode 1회용 코드
     * @param displayId   displayId
     * @param intent      호출측에서 전달한 intent 정보
     */
    protected void finishWithOnetimeCode(String onetimeCode, String displayId,
                                         Intent intent) {

        ProcessingDialogHelper.hideProcessingDialog();
        // The result carries the one-time code and display id plus the five values copied from the
        // request intent, such as one built by createLoginIntent.
        Intent loginInfoIntent = new Intent();
        loginInfoIntent.putExtra("onetimeCode", onetimeCode);
        loginInfoIntent.putExtra("id", displayId);
        loginInfoIntent.putExtra("serviceProviderCode",
                intent.getStringExtra("serviceProviderCode"));
        loginInfoIntent.putExtra("clientId", intent.getStringExtra("clientId"));
        loginInfoIntent.putExtra("clientPackageName",
                intent.getStringExtra("clientPackageName"));
        loginInfoIntent
                .putExtra("appName", intent.getStringExtra("appName"));
        loginInfoIntent.putExtra("paycoLoginSdkVersion",
                intent.getStringExtra("paycoLoginSdkVersion"));
        // The success code is derived from the SDK version string in the request intent, so the
        // version copied into the result also selects the result code.
        getActivity().setResult(
                AuthResultCode.ONETIME_SUCCESS
                        .toResultCode(intent
                                .getStringExtra("paycoLoginSdkVersion")),
                loginInfoIntent);
        getActivity().finish();
    }

    /**
     * accessToken 으로 onetimeCode 를 요청한다.
     *
     * @param id                id
     * @param accessToken       access token
     * @param clientId          clientId
     * @param intent            intent
     * @param failureResultCode failureResultCode
     * @param loginFailResultCode login fail result code
     * @param langType          langType
     */
    private void requestOnetimeCodeByToken(final String id, final String accessToken, final String clientId, final Intent intent, final int failureResultCode,
                                           final int loginFailResultCode, final LangType langType) {
        // Authenticates with the simple-login provider code and client id from AuthConfig, and
        // passes the caller's clientId alongside the access token.
        TokenRequests.getOnetimeCodeByToken(getActivity(), AuthConfig.getSimpleServiceProviderCode(), AuthConfig.getSimpleClientId(), accessToken, clientId,
                new JsonCallback() {
                    @Override
                    public void onSuccess(JsonResult jsonResult) {
                        try {
                            UserOnetimeCode userOnetimeCode = new UserOnetimeCode(jsonResult.getJsonObject());
                            // Success needs both the response's success flag and a non-blank
                            // one-time code; if either fails, the activity ends with
                            // failureResultCode.
                            if (userOnetimeCode.isSuccess() && StringUtils.isNotBlank(userOnetimeCode.getOnetimeCode())) {
                                // When another simple account can still be added, the account is
                                // stored before finishing; otherwise the code is returned without
                                // storing it.
                                if (SimpleAccountHelper.isPossibleAddSimpleAccount()) {
                                    addSimpleAccountAndFinish(id, accessToken, userOnetimeCode, intent, failureResultCode, loginFailResultCode, langType);
                                } else {
                                    finishWithOnetimeCode(userOnetimeCode.getOnetimeCode(), id, intent);
                                }
                            } else {
                                ErrorPrinter.printError(logTag, jsonResult.getJsonObject(), "MemberApi.getOnetimeCodeByToken() API call not success:");
                                finishWithResultCode(failureResultCode);
                            }
                        } catch (Exception e) {
                            Logger.e(logTag, e.getMessage(), e);
                            finishWithResultCode(failureResultCode);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObject, PaycoException e) {
                        ProcessingDialogHelper.hideProcessingDialog();
                        if (e.getErrorCode() == ErrorCode.ERROR_NETWORK.getErrorCode() && !isDataConnected()) {
                            showMsgNetworkAvailable(langType);
                        } else {
                            ErrorPrinter.printError(logTag, jsonObject, "MemberApi.getOnetimeCodeByToken() API call onFailure():");
                            finishWithResultCode(failureResultCode);
                        }
                    }
                });
    }

    /**
     * 간편로그인 계정을 추가한 뒤 결과를 전달하고 종료한다.
     */
    private void addSimpleAccountAndFinish(String id, String accessToken, UserOnetimeCode userOnetimeCode, Intent intent, int failureResultCode,
                                           int loginFailResultCode, LangType langType) {
        boolean added;
        try {
            // A SecurityException while storing the account counts as a login failure and uses
            // loginFailResultCode, which is distinct from the generic failureResultCode.
            added = SimpleAccountHelper.addSimpleAccount(id, accessToken);
        } catch (SecurityException e) {
            Logger.e(logTag, LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.Strings.com_pridalio_android_paycoid_auth_login_fail_security_msg), e);
            // The message is always logged, but the toast only appears when debug mode is enabled
            // in AuthConfig.
            if (AuthConfig.isDebugEnable()) {
                ToastHelper.makeText(getActivity(), LocaleUtils.getStringLocaleLang(getActivity(), langType,
                        ResourceIds.Strings.com_pridalio_android_paycoid_auth_login_fail_security_msg), Toast.LENGTH_LONG).show();
            }
            finishWithResultCode(loginFailResultCode);
            return;
        }
        // If addSimpleAccount returns false, the one-time code already obtained is discarded and
        // the activity ends with failureResultCode.
        if (added) {
            finishWithOnetimeCode(userOnetimeCode.getOnetimeCode(), id, intent);
        } else {
            finishWithResultCode(failureResultCode);
        }
    }

    /**
     * Builds the request intent whose extras finishWithOnetimeCode later copies into the result,
     * so the key names here must match the ones read there.
     */
    protected Intent createLoginIntent(String simpleServiceProviderCode, String clientId, String clientPackageName, String appName, String paycologinSdkVersion) {
        final Intent intent = new Intent();
        intent.putExtra("serviceProviderCode", simpleServiceProviderCode);
        intent.putExtra("clientId", clientId);
        intent.putExtra("clientPackageName", clientPackageName);
        intent.putExtra("appName", appName);
        intent.putExtra("paycoLoginSdkVersion", paycologinSdkVersion);
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the dialog when the fragment is destroyed, so a request still pending when the
        // screen closes does not leave it showing.
        ProcessingDialogHelper.hideProcessingDialog();
    }
}
