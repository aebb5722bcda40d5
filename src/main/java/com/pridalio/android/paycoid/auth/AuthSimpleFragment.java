/*
 * Shows the saved simple-login accounts as a tappable list and handles three actions on them:
 * logging in with one, deleting one, and adding another. Each visit to onResume either hands off
 * to the web login page, when no saved account exists, or rebuilds the list. A tap runs
 * loginSimpleAccount, which first settles the third-party agreement flag and then exchanges the
 * account's stored token. That exchange ends in one of four ways: a completed login, the agreement
 * screen (whose result in onActivityResult retries the login), removal of the account, or a
 * failure result. The fields rootView, addIdView, maxText and langType are set up in onCreateView
 * and are read by every later step.
 */
package com.pridalio.android.paycoid.auth;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridalio.android.paycoid.ErrorCode;
import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.LoginOptions;
import com.pridalio.android.paycoid.PaycoException;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.api.TokenRequests;
import com.pridalio.android.paycoid.callback.JsonCallback;
import com.pridalio.android.paycoid.callback.JsonResult;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.model.agreement.ThirdPartyAgreement;
import com.pridalio.android.paycoid.model.user.LoginSessionInfo;
import com.pridalio.android.paycoid.model.user.TokenRemoveResponse;
import com.pridalio.android.paycoid.model.user.TokenResponse;
import com.pridalio.android.paycoid.prefs.ThirdPartyPrefs;
import com.pridalio.android.paycoid.util.AdvertisingIdReporter;
import com.pridalio.android.paycoid.util.ErrorPrinter;
import com.pridalio.android.paycoid.util.JsonUtils;
import com.pridalio.android.paycoid.util.LocaleUtils;
import com.pridalio.android.paycoid.util.PhoneAuthUtils;
import com.pridalio.android.paycoid.util.ProcessingDialogHelper;
import com.pridalio.android.paycoid.util.StringUtils;
import com.pridalio.android.paycoid.widget.MessageDialogBuilder;
import com.pridalio.android.paycoid.widget.PaycoIdAddView;
import com.pridalio.android.paycoid.widget.PaycoIdTextView;
import com.pridalio.android.paycoid.widget.TitleMenuView;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Simple Login page.
 */
public class AuthSimpleFragment extends AuthBaseFragment {

    /**
     * Log tag passed to Logger and ErrorPrinter for every error reported by this fragment.
     */
    private static final String TAG = AuthSimpleFragment.class.getSimpleName();

    /**
     * Login options read from the "authExtraInfo" argument; stays null without arguments and is
     * forwarded unchanged in the bundles built by moveToLoginPage and moveToAddAccount.
     */
    private LoginOptions authExtraInfo = null;
    private View rootView;
    private TitleMenuView titleMenuView;
    private PaycoIdAddView addIdView;
    /**
     * Label shown instead of addIdView when no more accounts may be added; updateSimpleAccountList
     * and onAccountRemoved switch the two views' visibility together.
     */
    private TextView maxText;
    /**
     * Picks the language of every localized string looked up here; the default is overwritten in
     * onCreateView before any view text is set.
     */
    private LangType langType = LangType.KOREAN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Must be read before initViews, because initViews and every dialog pass langType to
        // LocaleUtils.
        langType = AuthConfig.getLangType();

        // All later findViewById calls, including removeAccountAt's lookup by row id, search this
        // inflated layout, so it must exist before initViews runs.
        rootView = inflater.inflate(ResourceIds.layout.com_pridalio_android_paycoid_simple_login, container, false);

        loadArguments();
        initViews();
        return rootView;
    }

    /**
     * Reads the fragment arguments; a missing bundle or missing key leaves authExtraInfo null,
     * which is then forwarded as is.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            authExtraInfo = (LoginOptions) args.getSerializable("authExtraInfo");
        }
    }

    /**
     * Resolves the title, add row and max-count label, fills in their localized texts, and then
     * attaches listeners, so the views are non-null before any click can arrive.
     */
    private void initViews() {
        titleMenuView = rootView.findViewById(ResourceIds.id.com_pridalio_android_paycoid_title_menu_view);
        addIdView = rootView.findViewById(ResourceIds.id.com_pridalio_android_paycoid_add_id_view);
        maxText = rootView.findViewById(ResourceIds.id.com_pridalio_android_paycoid_max_text);

        titleMenuView.setCenterTitle(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.string.com_pridalio_android_paycoid_login));
        addIdView.setLangType(langType);

        TextView description = rootView.findViewById(ResourceIds.id.com_pridalio_android_paycoid_simple_login_txt);
        description.setText(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.string.com_pridalio_android_paycoid_simple_login_title));

        // Resolves the same view id as the maxText field, so the text set here appears on the
        // label whose visibility updateSimpleAccountList later toggles.
        TextView maxText = rootView.findViewById(ResourceIds.id.com_pridalio_android_paycoid_max_text);
        maxText.setText(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.string.com_pridalio_android_paycoid_simple_login_max_cnt));
        setListeners();
    }

    /**
     * Wires the title bar and the add row; the left title area acts like the back key, and the
     * right one finishes the whole hosting activity.
     */
    private void setListeners() {
        titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {
            @Override
            public void onTitleClicked(TitleMenuView.TitleArea titleArea) {
                if (TitleMenuView.TitleArea.LEFT.equals(titleArea)) {
                    //Listener to home button
                    AuthSimpleFragment.this.getActivity().onBackPressed();

                } else if (TitleMenuView.TitleArea.RIGHT.equals(titleArea)) {
                    //Listener to close button
                    AuthSimpleFragment.this.getActivity().finish();
                }
            }
        });

        //Listener to add view
        addIdView.setAddClickListener(new PaycoIdAddView.AddClickListener() {
            @Override
            public void onClicked() {
                // Delegates to onAddClicked, which re-checks the account limit at click time
                // rather than trusting the add row's current visibility.
                onAddClicked();
            }
        });
    }

    @Override
    public void onResume() {
        // Runs on every return to this fragment, including after the add-account web view is
        // popped off the back stack, so a newly added account appears without extra wiring.
        super.onResume();

        //It moves to the login page if there is no simple account.
        if (!SimpleAccountHelper.isExistSimpleAccounts()) {
            moveToLoginPage();

        } else {
            //Update screen
            updateSimpleAccountList();
        }
    }

    /**
     * Rebuilds the account rows from SimpleAccountHelper and sets the add row versus max-count
     * label according to isPossibleAddSimpleAccount.
     */
    private void updateSimpleAccountList() {
        if (SimpleAccountHelper.isPossibleAddSimpleAccount()) {
            addIdView.setVisibility(View.VISIBLE);
            maxText.setVisibility(View.GONE);

        } else {
            addIdView.setVisibility(View.GONE);
            maxText.setVisibility(View.VISIBLE);
        }

        final LinearLayout idsWrap = (LinearLayout) rootView.findViewById(ResourceIds.id.com_pridalio_android_paycoid_ids_wrap);
        // Clears previously built rows; without this, each onResume would append a second copy of
        // every account.
        idsWrap.removeAllViews();

        // Row order follows the array order, and each row's click listener captures its own
        // account and item.
        final Account[] simpleAccounts = SimpleAccountHelper.getSimpleAccounts();
        for (int i = 0; i < simpleAccounts.length; i++) {
            final Account account = simpleAccounts[i];

            final PaycoIdTextView item =
                    (PaycoIdTextView) getActivity().getLayoutInflater().inflate(ResourceIds.layout.com_pridalio_android_paycoid_id_item, null);
            // Row ids are 100 plus the array index, so the third account gets id 102;
            // removeAccountAt later finds the row by this id in rootView.
            item.setId(100 + i); //It uses this number to delete the view from the screen
            item.setIdText(account.name);
            item.setIdClickListener(new PaycoIdTextView.IdClickListener() {
                @Override
                public void onClicked(PaycoIdTextView.ClickTarget clickTarget) {
                    if (PaycoIdTextView.ClickTarget.ID.equals(clickTarget)) {
                        // A direct tap passes an empty extraInfo; a retry after the agreement
                        // screen passes the value stored in LoginSessionInfo instead.
                        loginSimpleAccount(account.name, item.getId(), "");

                    } else if (PaycoIdTextView.ClickTarget.DELETE.equals(clickTarget)) {
                        // Deletion goes through a confirmation dialog first; nothing is removed
                        // until its positive button is pressed.
                        confirmDeleteAccount(account, item);
                    }
                }
            });

            idsWrap.addView(item);
        }
    }

    /**
     * When the limit allows, opens the login web view on the back stack; otherwise shows a
     * non-cancelable message whose confirm button has no listener attached.
     */
    private void onAddClicked() {
        if (SimpleAccountHelper.isPossibleAddSimpleAccount()) {
            moveToAddAccount();

        } else {
            new MessageDialogBuilder(getActivity()).setMessage(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.string.com_pridalio_android_paycoid_simple_id_max_msg))
                    .setCancelable(false)
                    .setPositiveButton(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.string.com_pridalio_android_paycoid_confirm), null)
                    .create()
                    .show();
        }
    }

    /**
     * A null account shows no dialog at all; cancel passes no listener, and only the delete button
     * starts removeTokenAndAccount.
     */
    private void confirmDeleteAccount(final Account account, final View listItem) {
        if (account != null) {
            new MessageDialogBuilder(getActivity())
                    .setMessage(
                            LocaleUtils.getStringLocaleLang(
                                    getActivity(),
                                    langType,
                                    ResourceIds.string.com_pridalio_android_paycoid_simple_login_id_delete_msg
                            )
                    )
                    .setNegativeButton(
                            LocaleUtils.getStringLocaleLang(
                                    getActivity(),
                                    langType,
                                    ResourceIds.string.com_pridalio_android_paycoid_cancel
                            ),
                            null
                    )
                    .setPositiveButton(
                            LocaleUtils.getStringLocaleLang(
                                    getActivity(),
                                    langType,
                                    ResourceIds.string.com_pridalio_android_paycoid_delete
                            ),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeTokenAndAccount(account, listItem);
                                }
                            }
                    )
                    .create()
                    .show();
        }
    }

    /**
     * Wraps the single account in a set, because the JSON token-list builder takes a set, and
     * sends the removal request authenticated with that account's stored token.
     */
    private void removeTokenAndAccount(final Account account, final View listItem) {
        final HashSet<Account> accountList = new HashSet<Account>();
        accountList.add(account);

        // On success, on a server-side failure and on a parse exception, the local account is
        // removed anyway. Only a network error while the device has no data connection keeps it
        // and shows the network message.
        TokenRequests.removeTokenByTokenList(
                getActivity(),
                AuthConfig.getServiceProviderCode(),
                JsonUtils.getDeleteTokenListByJson(accountList, false),
                false,
                SimpleAccountHelper.getToken(account.name),
                new JsonCallback() {
                    @Override
                    public void onSuccess(JsonResult result) {
                        try {
                            final TokenRemoveResponse response = new TokenRemoveResponse(result.getJsonObject());
                            if (!response.isSuccess()) {
                                // A response the server marks as unsuccessful is only logged; the
                                // local removal on the next line still happens.
                                ErrorPrinter.printError(TAG, result.getJsonObject(), "MemberApi.removeTokenByTokenList() API call not success:");
                            }

                            onAccountRemoved(account, listItem);

                        } catch (Exception e) {
                            Logger.e(TAG, e.getMessage(), e);
                            // An exception while parsing the response still removes the account
                            // locally, matching the success path.
                            onAccountRemoved(account, listItem);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject result, PaycoException e) {
                        // Both conditions are needed to keep the account: a network error code
                        // alone, with a data connection present, falls through to local removal.
                        if (e.getErrorCode() == ErrorCode.ERROR_NETWORK.getErrorCode() && !isDataConnected()) {
                            showMsgNetworkAvailable(langType);
                        } else {
                            ErrorPrinter.printError(TAG, result, "MemberApi.removeTokenByTokenList() API call onFailure():");
                            onAccountRemoved(account, listItem);
                        }
                    }
                }
        );
    }

    private void removeSimpleAccount(Account account) {
        SimpleAccountHelper.removeSimpleAccount(account.name, false);
    }

    /**
     * Reads the count before removing, so listCnt - 1 is the number of accounts left. For example,
     * with 1 account the result is 0 and the fragment moves to the login page; with 2 accounts, 1
     * remains and only this row is hidden.
     */
    private void onAccountRemoved(Account account, final View listItem) {
        final int listCnt = SimpleAccountHelper.getSimpleAccounts().length;

        removeSimpleAccount(account);

        if (listCnt - 1 == 0) {
            //It moves to the login page if the number of list to default value is zero.
            moveToLoginPage();

        } else {
            //It deletes the selected item from the list.
            listItem.setVisibility(View.GONE);

            // With 3 accounts before deletion, 2 remain, which is below 3, so the add row
            // reappears and the max-count label is hidden.
            if ((listCnt - 1) < 3) {
                addIdView.setVisibility(View.VISIBLE);
                maxText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces this fragment with the login web view, so back does not return here; the cast
     * requires the host activity to be an AuthActivity.
     */
    private void moveToLoginPage() {
        // Move to web view
        Bundle bundle = new Bundle();
        bundle.putSerializable("authActionType", AuthScreen.LOGIN);
        bundle.putSerializable("authExtraInfo", authExtraInfo);
        ((AuthActivity) getActivity()).replaceWithWebView(bundle);
    }

    /**
     * Same bundle as moveToLoginPage, but the web view is added to the back stack, so back returns
     * here and onResume refreshes the list.
     */
    private void moveToAddAccount() {
        // Move to web view
        Bundle bundle = new Bundle();
        bundle.putSerializable("authActionType", AuthScreen.LOGIN);
        bundle.putSerializable("authExtraInfo", authExtraInfo);
        ((AuthActivity) getActivity()).addWebViewToBackStack(bundle);
    }

    /**
     * The cached third-party flag has three states: null means it was never fetched and triggers a
     * request, while true or false skips the request.
     */
    private void loginSimpleAccount(final String simpleId, final int viewResId, final String extraInfo) {
        Boolean thirdPartyYn = ThirdPartyPrefs.get().isThirdParty();
        if (thirdPartyYn == null) {
            requestThirdPartyYn(new JsonCallback() {
                @Override
                public void onSuccess(JsonResult result) {
                    try {
                        ThirdPartyAgreement thirdPartyAgreement = new ThirdPartyAgreement(result.getJsonObject());
                        // "Y" maps to true and "N" to false; any other value, or a parse
                        // exception, hides the progress dialog and ends with LOGIN_FAIL.
                        if ("Y".equals(thirdPartyAgreement.getThirdPartyYn())) {
                            // 제 3자 약관동의 예
                            requestTokenAndLogin(simpleId, viewResId, extraInfo, true);
                        } else if ("N".equals(thirdPartyAgreement.getThirdPartyYn())) {
                            // 제 3자 약관동의 아니요
                            requestTokenAndLogin(simpleId, viewResId, extraInfo, false);
                        } else {
                            // 결과코드 오류
                            ProcessingDialogHelper.hideProcessingDialog();
                            ErrorPrinter.printError(TAG, result.getJsonObject(), "MemberApi.getTokenByOtherToken() API call not success:");
                            AuthSimpleFragment.this.doPostActions(AuthResultCode.LOGIN_FAIL.toResultCode());
                        }
                    } catch (Exception ex) {
                        // JSON parsing finished with errors.
                        ProcessingDialogHelper.hideProcessingDialog();
                        ErrorPrinter.printError(TAG, result.getJsonObject(), "MemberApi.getTokenByOtherToken() API call not success:");
                        AuthSimpleFragment.this.doPostActions(AuthResultCode.LOGIN_FAIL.toResultCode());
                    }
                }

                @Override
                public void onFailure(JSONObject result, PaycoException e) {
                    // Failed to request API Gateway API callback.
                    ProcessingDialogHelper.hideProcessingDialog();
                    ErrorPrinter.printError(TAG, result, "MemberApi.getTokenByOtherToken() API call not success:");
                    // A failed agreement-flag request ends the login attempt with LOGIN_FAIL
                    // rather than falling back to a default value.
                    AuthSimpleFragment.this.doPostActions(AuthResultCode.LOGIN_FAIL.toResultCode());
                }
            });
        } else {
            // Reached only with a non-null cached value, so auto-unboxing into the boolean
            // parameter cannot meet null.
            requestTokenAndLogin(simpleId, viewResId, extraInfo, thirdPartyYn);
        }
    }

    /**
     * Exchanges the account's stored simple token for a login token. A blank stored token skips
     * the request entirely, showing a failure dialog and an error log instead. The progress dialog
     * shown before the request is hidden on every callback path.
     */
    protected void requestTokenAndLogin(final String simpleId, final int viewResId, final String extraInfo, final boolean thirdPartyYn) {
        final Account account = SimpleAccountHelper.getUserAccount(simpleId);
        final String simpleToken = SimpleAccountHelper.getToken(account.name);
        if (StringUtils.isNotBlank(simpleToken)) {

            // Show sync progress dialog.
            ProcessingDialogHelper.showProcessingDialog(getActivity(), langType);

            // Request simple login.
            TokenRequests.getTokenByOtherToken(
                    getActivity(),
                    AuthConfig.getSimpleServiceProviderCode(),
                    AuthConfig.getSimpleClientId(),
                    simpleToken,
                    AuthConfig.getClientId(),
                    thirdPartyYn, true,
                    new JsonCallback() {
                        @Override
                        public void onSuccess(JsonResult result) {
                            try {
                                // The gateway's auth-fail result is checked first. It leads to a
                                // dialog whose confirm button removes the account through
                                // removeAccountAt, using the row id carried in viewResId.
                                if (PhoneAuthUtils.getApiGwResponse(result.getJsonObject()).isAuthFail()) {
                                    ProcessingDialogHelper.hideProcessingDialog();
                                    new MessageDialogBuilder(AuthSimpleFragment.this.getActivity())
                                            .setMessage(LocaleUtils.getStringLocaleLang(AuthSimpleFragment.this.getActivity(), langType, ResourceIds.string.com_pridalio_android_paycoid_simple_id_auth_fail_msg))
                                            .setCancelable(false)
                                            .setPositiveButton(
                                                    LocaleUtils.getStringLocaleLang(AuthSimpleFragment.this.getActivity(), langType, ResourceIds.string.com_pridalio_android_paycoid_confirm),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            removeAccountAt(account, viewResId);
                                                        }
                                                    })
                                            .create()
                                            .show();
                                } else {
                                    // Success needs both isSuccess and a non-blank access token.
                                    // Return code "430" hides the dialog and opens the agreement
                                    // screen: with thirdPartyYn it passes the provision token,
                                    // otherwise the terms token. Any other outcome ends with
                                    // LOGIN_FAIL. A null return code throws into the catch below,
                                    // which also ends with LOGIN_FAIL.
                                    final TokenResponse response = new TokenResponse(result.getJsonObject());
                                    // Check if it succeeded, and get token info using the response parameter.
                                    if (response.isSuccess() && StringUtils.isNotBlank(response.getToken().getAccessToken())) {

                                        // Set token.
                                        AuthManager.getInstance().setLoginData(response.getToken().getAccessToken(), response.getToken().getRefreshToken(), simpleId);
                                        // Runs after setLoginData for the same id, and before
                                        // doPostActions(RESULT_OK) hands the result back.
                                        AuthManager.getInstance().setLoginDataByPostActions(SimpleAccountHelper.getAmCreated(simpleId));
                                        AuthManager.getInstance().setExtraInfo(extraInfo);

                                        // Send aid log.
                                        AdvertisingIdReporter.sendLogAid(getActivity());

                                        // Hide sync progress dialog.
                                        ProcessingDialogHelper.hideProcessingDialog();

                                        // 로그인 성공
                                        AuthSimpleFragment.this.doPostActions(Activity.RESULT_OK);
                                    } else if (response.getReturnCode().equals("430")) {
                                        // Hide sync progress dialog.
                                        ProcessingDialogHelper.hideProcessingDialog();

                                        // 페이코 서비스 약관동의
                                        if (thirdPartyYn) {
                                            // 3자 약관 동의
                                            AuthSimpleFragment.this.startAgreement(simpleId, simpleToken, response.getToken().getProvisionToken(), viewResId);
                                        } else {
                                            // 페이코 약관 동의
                                            AuthSimpleFragment.this.startAgreement(simpleId, simpleToken, response.getToken().getTermsToken(), viewResId);
                                        }
                                    } else {
                                        // Hide sync progress dialog.
                                        ProcessingDialogHelper.hideProcessingDialog();
                                        ErrorPrinter.printError(TAG, result.getJsonObject(), "MemberApi.getTokenByOtherToken() API call not success:");
                                        AuthSimpleFragment.this.doPostActions(AuthResultCode.LOGIN_FAIL.toResultCode());
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception while reading the response is logged, the dialog
                                // is hidden, and the attempt ends as LOGIN_FAIL.
                                Logger.e(TAG, e.getMessage(), e);
                                ProcessingDialogHelper.hideProcessingDialog();
                                AuthSimpleFragment.this.doPostActions(AuthResultCode.LOGIN_FAIL.toResultCode());
                            }
                        }

                        @Override
                        public void onFailure(JSONObject result, PaycoException e) {
                            // Without a data connection, a network error only shows the message
                            // and leaves the user on this screen; every other failure ends the
                            // attempt with LOGIN_FAIL.
                            if (e.getErrorCode() == ErrorCode.ERROR_NETWORK.getErrorCode() && !isDataConnected()) {
                                // Hide sync progress dialog.
                                ProcessingDialogHelper.hideProcessingDialog();
                                showMsgNetworkAvailable(langType);

                            } else {
                                // Hide sync progress dialog.
                                ProcessingDialogHelper.hideProcessingDialog();
                                ErrorPrinter.printError(TAG, result, "MemberApi.getTokenByOtherToken() API call onFailure():");
                                AuthSimpleFragment.this.doPostActions(AuthResultCode.LOGIN_FAIL.toResultCode());
                            }
                        }
                    }
            );

        } else {
            // Show login failure dialog.
            new MessageDialogBuilder(getActivity())
                    .setMessage(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.string.com_pridalio_android_paycoid_auth_login_fail_msg))
                    .setCancelable(false)
                    .setPositiveButton(
                            LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.string.com_pridalio_android_paycoid_confirm),
                            null)
                    .show();

            // Show error log.
            Logger.e(TAG, "Error occurred SecurityException:AccountHelper.getToken() simpleToken is blank|check keystore file");
        }
    }

    /**
     * Packs the simple id, stored token, the token chosen for the agreement, and the row id into
     * LoginSessionInfo. The agreement screen's result is expected to return this object to
     * onActivityResult for the retry.
     */
    private void startAgreement(final String simpleId, final String simpleToken, final String termsToken, final int viewResId) {
        final LoginSessionInfo loginSessionInfo = new LoginSessionInfo();
        loginSessionInfo.setSimpleId(simpleId);
        loginSessionInfo.setSimpleToken(simpleToken);
        loginSessionInfo.setTermsToken(termsToken);
        loginSessionInfo.setViewResId(viewResId);

        AuthLauncher.startServiceAgreement(getActivity(), loginSessionInfo);
    }

    /**
     * Like onAccountRemoved, counts before removing: if none remain it goes to the login page.
     * Otherwise it hides the row found by its 100-plus-index id and opens the add-account web view
     * so the user can sign in again.
     */
    private void removeAccountAt(final Account account, final int viewResId) {
        final int listCnt = SimpleAccountHelper.getSimpleAccounts().length;
        removeSimpleAccount(account);
        if (listCnt - 1 == 0) {
            moveToLoginPage();
        } else {
            View listItem = rootView.findViewById(viewResId);
            listItem.setVisibility(View.GONE);
            moveToAddAccount();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful agreement result triggers a retry; data must then carry the
        // LoginSessionInfo under the "simpleToken" key.
        if (requestCode == AuthRequestCode.AGREEMENT.toRequestCode() && resultCode == AuthResultCode.AGREEMENT_SUCCESS.toResultCode()) {
            final LoginSessionInfo loginSessionInfo = (LoginSessionInfo) data.getSerializableExtra("simpleToken");
            // Repeats the whole login path with the stored id, row id and extra info, so the
            // third-party flag is resolved again before the token exchange.
            loginSimpleAccount(loginSessionInfo.getSimpleId(), loginSessionInfo.getViewResId(), loginSessionInfo.getExtraInfo());
        }
    }
}
