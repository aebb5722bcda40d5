/*
 * Drives the token side of authentication for the auth fragments: getUserTokenInfos shows a
 * processing dialog and sends the auth code to fetch a UserToken, then branches on the screen. For
 * SIMPLE_ACCOUNT it adds a device account directly; otherwise it saves the login data in
 * AuthManager, resolves the third-party agreement from ThirdPartyPrefs or the server, exchanges
 * the token for one under the simple client id, and adds that as the simple account. Each outcome
 * of these callbacks hides the dialog, directly or through doPostActions, and most failures after
 * login data was saved go through clearLoginAndPostActions so the stored login is deleted before
 * the activity finishes with a result.
 */
package com.pridalio.android.paycoid.auth;

import android.widget.Toast;

import com.pridalio.android.paycoid.base.BaseFragment;
import com.pridalio.android.paycoid.ErrorCode;
import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.PaycoException;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.api.AuthRequests;
import com.pridalio.android.paycoid.api.TokenRequests;
import com.pridalio.android.paycoid.callback.JsonCallback;
import com.pridalio.android.paycoid.callback.JsonResult;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.model.agreement.ThirdPartyAgreement;
import com.pridalio.android.paycoid.prefs.ThirdPartyPrefs;
import com.pridalio.android.paycoid.util.AdvertisingIdReporter;
import com.pridalio.android.paycoid.util.ErrorPrinter;
import com.pridalio.android.paycoid.util.LocaleUtils;
import com.pridalio.android.paycoid.util.ProcessingDialogHelper;
import com.pridalio.android.paycoid.util.StringUtils;
import com.pridalio.android.paycoid.widget.ToastHelper;
import com.pridalio.android.paycoid.model.auth.UserToken;
import com.pridalio.android.paycoid.model.user.TokenResponse;
import com.pridalio.android.paycoid.ResourceIds;

import org.json.JSONObject;

public class AuthBaseFragment extends BaseFragment {
    private static final String logTag = AuthBaseFragment.class.getSimpleName();

    /**
     * Fetches the user's token info; on success either registers the simple account
     * or stores the login data and continues the login.
     */
    public void getUserTokenInfos(final String authCode, final String state, final int requestCode,
                                  final int resultCode, final AuthScreen authScreen, final LangType langType) {
        // Each outcome of the callbacks below hides this dialog, directly, through doPostActions,
        // or in the catch blocks that receive a rethrown SecurityException; onDestroy hides it as
        // well.
        ProcessingDialogHelper.showProcessingDialog(getActivity(), langType);

        // The boolean argument is true only for SIMPLE_ACCOUNT, the same test that picks the
        // branch in onSuccess.
        AuthRequests.getUserTokenInfos(getActivity(), authCode, AuthScreen.SIMPLE_ACCOUNT == authScreen, new JsonCallback() {

            @Override
            public void onSuccess(JsonResult result) {
                try {
                    UserToken userToken = new UserToken(result.getJsonObject());

                    // A blank access token counts as failure even though the call itself
                    // succeeded.
                    if (StringUtils.isNotBlank(userToken.getAccessToken())) {
                        if (AuthScreen.SIMPLE_ACCOUNT == authScreen) {
                            registerSimpleAccount(userToken.getDisplayId(), userToken.getAccessToken(), langType);
                        } else {
                            // Stored before the third-party check because
                            // completeSimpleAccountRegistration later reads
                            // AuthManager.getInstance().getId(); failures after this point delete
                            // it again through clearLoginAndPostActions.
                            AuthManager.getInstance().setLoginData(userToken.getAccessToken(), userToken.getRefreshToken(), userToken.getDisplayId());
                            AuthManager.getInstance().setExtraInfo(state);
                            checkThirdPartyAndLogin(userToken.getAccessToken(), requestCode, resultCode, langType);
                        }
                    } else {
                        ProcessingDialogHelper.hideProcessingDialog();
                        ErrorPrinter.printError(logTag, result.getJsonObject(), "AuthApi.getUserTokenInfos() API call not success:");
                        if (AuthScreen.SIMPLE_ACCOUNT == authScreen) {
                            displayMsg(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_auth_simple_account_fail_msg));
                            getActivity().finish();
                        } else {
                            // This branch calls doPostActions directly, so unlike the catch branch
                            // below it does not delete any stored login preference.
                            doPostActions(requestCode);
                        }
                    }
                } catch (Exception e) {
                    // Besides parse errors, this also receives the SecurityException rethrown by
                    // registerSimpleAccount; for the non-simple case the login data is cleared
                    // since setLoginData may already have run.
                    Logger.error(logTag, e.getMessage(), e);
                    ProcessingDialogHelper.hideProcessingDialog();
                    if (AuthScreen.SIMPLE_ACCOUNT == authScreen) {
                        displayMsg(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_auth_simple_account_fail_msg));
                        getActivity().finish();
                    } else {
                        clearLoginAndPostActions(requestCode);
                    }
                }
            }

            @Override
            public void onFailure(JSONObject response, PaycoException exception) {
                ProcessingDialogHelper.hideProcessingDialog();
                // Only a network error while the device has no data connection gets the
                // connectivity message; the dialog is hidden but the activity is not finished on
                // this branch.
                if (ErrorCode.ERROR_NETWORK.getErrorCode() == exception.getErrorCode() && !isDataConnected()) {
                    showMsgNetworkAvailable(langType);
                } else {
                    ErrorPrinter.printError(logTag, response, "AuthApi.getUserTokenInfos() API call onFailure():");
                    if (AuthScreen.SIMPLE_ACCOUNT == authScreen) {
                        displayMsg(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_auth_simple_account_fail_msg));
                        getActivity().finish();
                    } else {
                        clearLoginAndPostActions(requestCode);
                    }
                }
            }

        });
    }

    /**
     * Asks whether the user agreed to share information with third parties.
     */
    protected void requestThirdPartyYn(JsonCallback callback) {
        // The provider code and client id come from AuthConfig; the callback receives the
        // agreement answer that checkThirdPartyAndLogin parses.
        TokenRequests.getThirdPartyYn(getActivity(), AuthConfig.getServiceProviderCode(), AuthConfig.getClientId(), callback);
    }


    /**
     * Determines the third-party agreement (cached or from the server), then requests
     * a new token for it.
     */
    private void checkThirdPartyAndLogin(final String token, final int requestCode, final int resultCode, final LangType langType) {
        ThirdPartyPrefs thirdPartyPrefs = ThirdPartyPrefs.get();
        // A Boolean rather than boolean: null means no agreement is cached yet, which sends the
        // flow to the server.
        Boolean thirdPartyYn = thirdPartyPrefs.isThirdParty();
        if (thirdPartyYn == null) {
            requestThirdPartyYn(new JsonCallback() {
                @Override
                public void onSuccess(JsonResult jsonResult) {
                    try {
                        ThirdPartyAgreement response = new ThirdPartyAgreement(jsonResult.getJsonObject());
                        // For example "Y" caches true and exchanges the token with the flag true,
                        // so a later login reads true from the prefs and takes the else branch
                        // below without a server call; any answer other than "Y" or "N", including
                        // null, is treated as failure.
                        if ("Y".equals(response.getThirdPartyYn())) {
                            thirdPartyPrefs.setThirdParty(true);
                            requestTokenByOtherToken(token, true, requestCode, resultCode, langType);
                        } else if ("N".equals(response.getThirdPartyYn())) {
                            thirdPartyPrefs.setThirdParty(false);
                            requestTokenByOtherToken(token, false, requestCode, resultCode, langType);
                        } else {
                            ErrorPrinter.printError(logTag, jsonResult.getJsonObject(), "MemberApi.getThirdPartyYn() API call not success:");
                            clearLoginAndPostActions(requestCode);
                        }
                    } catch (Exception e) {
                        // A parse failure is handled the same way as an unknown answer: the saved
                        // login data is deleted and the activity finishes with requestCode.
                        ErrorPrinter.printError(logTag, jsonResult.getJsonObject(), "MemberApi.getThirdPartyYn() API call not success:");
                        clearLoginAndPostActions(requestCode);
                    }
                }

                @Override
                public void onFailure(JSONObject response, PaycoException exception) {
                    // clear user login datas
                    ErrorPrinter.printError(logTag, response, "MemberApi.getThirdPartyYn() API call not success:");
                    clearLoginAndPostActions(requestCode);
                }
            });
        } else {
            requestTokenByOtherToken(token, thirdPartyYn.booleanValue(), requestCode, resultCode, langType);
        }
    }

    /**
     * Callers pass requestCode on failure paths and resultCode only after the simple account was
     * added successfully, so the activity result tells the two apart.
     */
    public void doPostActions(int requestCode) {
        ProcessingDialogHelper.hideProcessingDialog();
        getActivity().setResult(requestCode);
        getActivity().finish();
    }

    /**
     * Deletes the preference before finishing so login data saved earlier in getUserTokenInfos
     * does not outlive a failed flow.
     */
    private void clearLoginAndPostActions(int requestCode) {
        AuthManager.getInstance().deleteLoginPreference();
        doPostActions(requestCode);
    }

    /**
     * Exchanges the given token for a new one and registers it as the simple account.
     */
    private void requestTokenByOtherToken(final String token, boolean isThirdPartyYn, final int requestCode, final int resultCode, final LangType langType) {
        // Exchanges the first access token for one issued to AuthConfig.getSimpleClientId(),
        // carrying the agreement flag; the trailing false is the same for every call from this
        // class.
        TokenRequests.getTokenByOtherToken(getActivity(), AuthConfig.getServiceProviderCode(), AuthConfig.getClientId(),
                token, AuthConfig.getSimpleClientId(), isThirdPartyYn, false, new JsonCallback() {
                    @Override
                    public void onSuccess(JsonResult jsonResult) {
                        try {
                            TokenResponse response = new TokenResponse(jsonResult.getJsonObject());
                            // An unsuccessful response clears the login data saved earlier and
                            // finishes with requestCode; only a successful one reaches account
                            // registration.
                            if (response.isSuccess()) {
                                completeSimpleAccountRegistration(response.getToken().getAccessToken(),
                                        requestCode, resultCode, langType);
                            } else {
                                ErrorPrinter.printError(logTag, jsonResult.getJsonObject(),
                                        "MemberApi.getTokenByOtherToken() API call not success:");
                                clearLoginAndPostActions(requestCode);
                            }
                        } catch (Exception e) {
                            // Also receives the SecurityException rethrown by
                            // completeSimpleAccountRegistration, which then ends in clearing the
                            // login data.
                            Logger.error(logTag, e.getMessage(), e);
                            ProcessingDialogHelper.hideProcessingDialog();
                            clearLoginAndPostActions(requestCode);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject response, PaycoException exception) {
                        ProcessingDialogHelper.hideProcessingDialog();
                        // On this branch, the login data stored in getUserTokenInfos is deleted, but
                        // the activity is not finished.
                        if (ErrorCode.ERROR_NETWORK.getErrorCode() == exception.getErrorCode() && !isDataConnected()) {
                            AuthManager.getInstance().deleteLoginPreference();
                            showMsgNetworkAvailable(langType);
                        } else {
                            ErrorPrinter.printError(logTag, response, "MemberApi.getTokenByOtherToken() API call onFailure():");
                            clearLoginAndPostActions(requestCode);
                        }
                    }
                });
    }

    /**
     * Adds the simple login account on the device, then closes the screen.
     */
    private void registerSimpleAccount(String id, String accessToken, LangType langType) {
        try {
            // A false return only shows the failure message; the method still hides the dialog and
            // finishes normally below.
            if (!SimpleAccountHelper.addSimpleAccount(id, accessToken)) {
                displayMsg(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_auth_simple_account_fail_msg));
            }
        } catch (SecurityException e1) {
            Logger.error(logTag, LocaleUtils.getStringLocaleLang(getActivity(), langType,
                    ResourceIds.String.com_pridalio_android_paycoid_auth_login_fail_security_msg), e1);
            if (AuthConfig.isDebugEnable()) {
                ToastHelper.makeText(getActivity(), LocaleUtils.getStringLocaleLang(getActivity(), langType,
                        ResourceIds.String.com_pridalio_android_paycoid_auth_login_fail_security_msg), Toast.LENGTH_LONG).show();
            }
            // The rethrown exception reaches the catch in getUserTokenInfos' onSuccess, which
            // hides the dialog, shows the failure message and finishes, so the two steps below are
            // skipped.
            throw e1;
        }
        ProcessingDialogHelper.hideProcessingDialog();

        getActivity().finish();
    }

    private void completeSimpleAccountRegistration(String accessToken, final int requestCode, final int resultCode, LangType langType) {
        boolean isSuccess;
        try {
            // The account is added under the id stored by setLoginData in getUserTokenInfos,
            // paired with the newly exchanged token rather than the first one.
            isSuccess = SimpleAccountHelper.addSimpleAccount(AuthManager.getInstance().getId(), accessToken);
        } catch (SecurityException e1) {
            Logger.error(logTag, LocaleUtils.getStringLocaleLang(getActivity(), langType,
                    ResourceIds.String.com_pridalio_android_paycoid_auth_login_fail_security_msg), e1);
            if (AuthConfig.isDebugEnable()) {
                ToastHelper.makeText(getActivity(), LocaleUtils.getStringLocaleLang(getActivity(), langType,
                        ResourceIds.String.com_pridalio_android_paycoid_auth_login_fail_security_msg), Toast.LENGTH_LONG).show();
            }
            // Rethrown into the catch of requestTokenByOtherToken's onSuccess, which hides the
            // dialog and clears the stored login.
            throw e1;
        }
        if (isSuccess) {
            // On success AuthManager receives SimpleAccountHelper.getAmCreated for that id, the
            // advertising id is reported, and the activity finishes with resultCode; a false
            // result clears the login and finishes with requestCode.
            AuthManager.getInstance().setLoginDataByPostActions(SimpleAccountHelper.getAmCreated(AuthManager.getInstance().getId()));
            AdvertisingIdReporter.sendLogAid(getActivity());
            doPostActions(resultCode);
        } else {
            clearLoginAndPostActions(requestCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the dialog if the fragment is destroyed while a request is still pending, since
        // otherwise only the callbacks would hide it.
        ProcessingDialogHelper.hideProcessingDialog();
    }
}
