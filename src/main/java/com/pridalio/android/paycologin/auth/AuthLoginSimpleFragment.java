/*
 * Shows the simple-login accounts stored on the device as a list and lets the user log in with
 * one, delete one, or add another through the web view login. Login arguments are read from the
 * fragment arguments in onCreateView, kept in fields, and forwarded to the web view fragment and
 * into the login intent. onResume redraws the list each time, or switches to the web view when no
 * accounts remain. Tapping an account exchanges its stored token for a one-time code and ends
 * through the base class's finish methods. A token the server rejects leads to removing that
 * account and opening the web view.
 */
package com.pridalio.android.paycologin.auth;

import android.accounts.Account;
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
import com.pridalio.android.paycoid.PaycoException;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.api.TokenRequests;
import com.pridalio.android.paycoid.callback.JsonCallback;
import com.pridalio.android.paycoid.callback.JsonResult;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.auth.AuthResultCode;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.model.user.TokenRemoveResponse;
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
import com.pridalio.android.paycologin.model.auth.UserOnetimeCode;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * 계정간편로그인 Fragment
 */
public class AuthLoginSimpleFragment extends AuthLoginBaseFragment {

    /**
     * log tag
     */
    private static final String logTag = AuthLoginSimpleFragment.class.getSimpleName();

    /**
     * Login parameters read from the arguments; they are forwarded unchanged to the web view
     * fragment and into the login intent.
     */
    private String serviceProviderCode;
    private String clientId;
    private String clientPackageName;
    private String appName;
    private String paycologinSdkVersion;
    private LangType langType;
    /**
     * Inflated root view; refreshSimpleAccounts and removeAccountAndRefresh look up item views
     * inside it, so it must be set in onCreateView before onResume runs.
     */
    private View layout;
    private TitleMenuView titleMenuView;
    private PaycoIdAddView addView;
    private TextView maxCntText;
    /**
     * Kept from onCreateView so that refreshSimpleAccounts can inflate account rows on each
     * resume.
     */
    private LayoutInflater layoutInflater;

    /**
     * AuthLoginSimpleFragment 객체 생성
     */
    public AuthLoginSimpleFragment() {
        // These blank defaults remain only when arguments are missing or those entries are blank;
        // otherwise readArguments overwrites them.
        serviceProviderCode = "";
        clientId = "";
        clientPackageName = "";
        appName = "";
        paycologinSdkVersion = "";

        langType = LangType.KOREAN;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // 파라미터 설정
        readArguments();
        // 레이아웃 설정
        layoutInflater = inflater;
        layout = inflater.inflate(ResourceIds.Layout.com_pridalio_android_paycoid_simple_login, container, false);
        // Must follow readArguments, because its localized texts depend on langType.
        initViews();

        return layout;
    }

    private void initViews() {
        titleMenuView = (TitleMenuView) layout.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_title_menu_view);
        addView = (PaycoIdAddView) layout.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_add_id_view);
        maxCntText = (TextView) layout.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_max_text);

        titleMenuView.setBackgroundColor("#ffffff");
        titleMenuView.setCenterTitle(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.Strings.com_pridalio_android_paycoid_login));
        addView.setLangType(langType);
        ((TextView) layout.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_simple_login_txt))
                .setText(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.Strings.com_pridalio_android_paycoid_simple_login_title));
        ((TextView) layout.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_max_text))
                .setText(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.Strings.com_pridalio_android_paycoid_simple_login_max_cnt));

        setListeners();
    }

    /**
     * arguments 에서 로그인 파라미터를 읽는다.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Blank values fall back: serviceProviderCode to a fixed provider code, the SDK
            // version to a fixed version string, and the other strings to their current values,
            // which are blank from the constructor.
            serviceProviderCode = StringUtils.isNotBlank(args.getString("serviceProviderCode")) ? args.getString("serviceProviderCode") : "FRIENDS";
            clientId = StringUtils.isNotBlank(args.getString("clientId")) ? args.getString("clientId") : clientId;
            clientPackageName = StringUtils.isNotBlank(args.getString("clientPackageName")) ? args.getString("clientPackageName") : clientPackageName;
            appName = StringUtils.isNotBlank(args.getString("appName")) ? args.getString("appName") : appName;
            paycologinSdkVersion = StringUtils.isNotBlank(args.getString("paycoLoginSdkVersion")) ? args.getString("paycoLoginSdkVersion") : "1.0.2";
            // A missing langType entry yields null, so Korean is used instead.
            langType = (LangType) args.getSerializable("langType");
            if (langType == null) {
                langType = LangType.KOREAN;
            }
        }
    }

    /**
     * listener 등록
     */
    private void setListeners() {

        titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {

            @Override
            public void onTitleClicked(TitleMenuView.TitleArea titleArea) {
                // The left title area acts like the back key, while the right one finishes the
                // activity directly without setting a result here.
                if (TitleMenuView.TitleArea.LEFT.equals(titleArea)) {
                    getActivity().onBackPressed();
                } else if (TitleMenuView.TitleArea.RIGHT.equals(titleArea)) {
                    getActivity().finish();
                }
            }
        });

        addView.setAddClickListener(new PaycoIdAddView.AddClickListener() {

            @Override
            public void onClicked() {
                onAddIdClicked();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, for example when returning from a back-stacked web view, so the
        // list always reflects the accounts currently on the device.
        if (!SimpleAccountHelper.isExistSimpleAccounts()) {
            // 사용자 기기에 계정간편로그인이 존재하지 않으면 web으로 로그인을 시도하도록 한다.
            openWebViewLogin();
        } else {
            refreshSimpleAccounts();
        }
    }

    /**
     * 계정간편로그인이 없는경우 웹뷰 로그인 화면으로 교체
     */
    private void openWebViewLogin() {
        Bundle bandle = new Bundle();
        bandle.putString("serviceProviderCode", serviceProviderCode);
        bandle.putString("clientId", clientId);
        bandle.putString("clientPackageName", clientPackageName);
        bandle.putString("appName", appName);
        bandle.putString("paycoLoginSdkVersion", paycologinSdkVersion);
        bandle.putSerializable("langType", langType);

        // The cast requires the host to be AuthLoginActivity; any other host would throw
        // ClassCastException.
        AuthLoginActivity activity = (AuthLoginActivity) getActivity();
        // Replaces this fragment rather than stacking on top of it, unlike openWebViewBackStack.
        activity.replaceWithWebViewFragment(bandle);
    }

    /**
     * back stack 이 쌓인채로 로그인 webview 열기
     */
    private void openWebViewBackStack() {
        final Bundle bandle = new Bundle();
        bandle.putString("serviceProviderCode", serviceProviderCode);
        bandle.putString("clientId", clientId);
        bandle.putString("clientPackageName", clientPackageName);
        bandle.putString("appName", appName);
        bandle.putString("paycoLoginSdkVersion", paycologinSdkVersion);
        bandle.putSerializable("langType", langType);

        AuthLoginActivity activity = (AuthLoginActivity) getActivity();
        // Adds the web view with this fragment kept on the back stack, so returning resumes this
        // fragment and onResume redraws the list.
        activity.showWebViewFragmentByBackStack(bandle);
    }

    /**
     * 사용자 간편로그인 계정 목록 update
     */
    private void refreshSimpleAccounts() {
        // 계정추가 노출여부
        if (SimpleAccountHelper.isPossibleAddSimpleAccount()) {
            // Shows either the add button or the max-count text, never both, depending on whether
            // another account can be added.
            addView.setVisibility(View.VISIBLE);
            maxCntText.setVisibility(View.GONE);
        } else {
            addView.setVisibility(View.GONE);
            maxCntText.setVisibility(View.VISIBLE);
        }

        // 기존 UI 비우기
        LinearLayout idsWrap = (LinearLayout) layout.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_ids_wrap);
        // Clearing first is needed because this runs on every resume; without it the rows would be
        // appended again each time.
        idsWrap.removeAllViews();

        // 새로 UI 그리기
        Account[] accounts = SimpleAccountHelper.getSimpleAccounts();
        for (int i = 0; i < accounts.length; i++) {
            final Account account = accounts[i];
            final PaycoIdTextView idTextView = (PaycoIdTextView) layoutInflater.inflate(ResourceIds.Layout.com_pridalio_android_paycoid_id_item, null);
            // Row ids are the index plus 100, so the third account gets 102; that id is later
            // passed to removeAccountAndRefresh to find and hide the row.
            idTextView.setId(i + 100);
            idTextView.setIdText(account.name);
            idTextView.setIdClickListener(new PaycoIdTextView.IdClickListener() {

                @Override
                public void onClicked(PaycoIdTextView.ClickTarget clickTarget) {
                    // The token is read when the row is tapped, not when it is drawn, and
                    // LOGIN_FAIL for the caller's SDK version is the code used if the exchange
                    // fails.
                    if (PaycoIdTextView.ClickTarget.ID.equals(clickTarget)) {
                        // id click
                        requestOnetimeCodeForAccount(
                                account.name,
                                SimpleAccountHelper.getToken(account.name),
                                clientId,
                                createLoginIntent(serviceProviderCode, clientId, clientPackageName, appName, paycologinSdkVersion),
                                account,
                                idTextView.getId(),
                                AuthResultCode.LOGIN_FAIL.toResultCode(paycologinSdkVersion),
                                -1);
                    } else if (PaycoIdTextView.ClickTarget.DELETE.equals(clickTarget)) {
                        // delete click
                        confirmDeleteAccount(account, idTextView);
                    }
                }
            });
            idsWrap.addView(idTextView);
        }
    }

    /**
     * 계정추가 버튼 click listener
     */
    private void onAddIdClicked() {
        // max check
        if (SimpleAccountHelper.isPossibleAddSimpleAccount()) {
            // Adding an account goes through the web view on the back stack; when no more accounts
            // can be added, only a dialog is shown.
            openWebViewBackStack();
        } else {
            // 더 이상 계정을 추가할 수 없다는 알림 메시지
            new MessageDialogBuilder(getActivity())
                    .setMessage(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.Strings.com_pridalio_android_paycoid_simple_id_max_msg))
                    .setCancelable(false)
                    .setPositiveButton(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.Strings.com_pridalio_android_paycoid_confirm), null)
                    .show();
        }
    }


    /**
     * 계정삭제 dialog 띄우기
     */
    private void confirmDeleteAccount(final Account account, final View IdTextView) {
        // A null account shows no dialog, and the removal only starts when the positive button is
        // pressed.
        if (account != null) {
            new MessageDialogBuilder(getActivity())
                    .setMessage(
                            LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.Strings.com_pridalio_android_paycoid_simple_login_id_delete_msg))
                    .setNegativeButton(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.Strings.com_pridalio_android_paycoid_cancel), null)
                    .setPositiveButton(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.Strings.com_pridalio_android_paycoid_delete),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeAccountToken(account, IdTextView);
                                }
                            })
                    .create().show();
        }
    }

    /**
     * 사용자 간편로그인 계정 삭제하기
     *
     * @param account 계정삭제할 account
     * @param view    계정삭제후 사용자 UI 처리를 위한 로그인 계정이 추가된 ui
     */
    private void removeAccountToken(final Account account, final View view) {
        // 계정삭제
        HashSet<Account> accountSet = new HashSet<Account>();
        // The token list contains just this account, serialized by JsonUtils, and the account's
        // own stored token is also sent with the request.
        accountSet.add(account);
        TokenRequests.removeTokenByTokenList(getActivity(), AuthConfig.getServiceProviderCode(), JsonUtils.getDeleteTokenListByJson(accountSet, false), false,
                SimpleAccountHelper.getToken(account.name), new JsonCallback() {
                    @Override
                    public void onSuccess(JsonResult jsonResult) {
                        try {
                            TokenRemoveResponse userTokenRemoveInfo = new TokenRemoveResponse(jsonResult.getJsonObject());
                            // An unsuccessful server response is only logged, and the account is
                            // still removed from the device.
                            if (!userTokenRemoveInfo.isSuccess()) {
                                ErrorPrinter.printError(logTag, jsonResult.getJsonObject(), "MemberApi.removeTokenByTokenList() API call not success:");
                            }
                            onAccountRemoved(account, view);
                        } catch (Exception e) {
                            Logger.e(logTag, e.getMessage(), e);
                            onAccountRemoved(account, view);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObject, PaycoException e) {
                        // Only a network error without a data connection skips local removal,
                        // leaving the account and its row in place; any other failure still
                        // removes it locally.
                        if (e.getErrorCode() == ErrorCode.ERROR_NETWORK.getErrorCode() && !isDataConnected()) {
                            showMsgNetworkAvailable(langType);
                        } else {
                            ErrorPrinter.printError(logTag, jsonObject, "MemberApi.removeTokenByTokenList() API call onFailure():");
                            onAccountRemoved(account, view);
                        }
                    }
                });
    }

    /**
     * 사용자 간편로그인 계정삭제 후 ui 갱신
     *
     * @param account 계정삭제할 계정
     * @param view    ui 삭제표시
     */
    private void onAccountRemoved(Account account, View view) {
        // The count is taken before removal, so accountSize minus one is the number left; with one
        // account this is 0, and the web view replaces this list.
        int accountSize = SimpleAccountHelper.getSimpleAccounts().length;
        removeSimpleAccount(account);

        if (accountSize - 1 == 0) {
            // 계정이 더이상 없을때
            openWebViewLogin();
        } else {
            view.setVisibility(View.GONE);
            // For example, three accounts before deletion leave two, which is below 3, so the add
            // button comes back and the max-count text is hidden.
            accountSize--;
            if (accountSize < 3) {
                addView.setVisibility(View.VISIBLE);
                maxCntText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 기기에 저장된 간편로그인 계정 삭제
     *
     * @param account 계정삭제할 계졍
     */
    private void removeSimpleAccount(Account account) {
        // Removes only the locally stored account; the server-side token removal is done
        // separately in removeAccountToken.
        SimpleAccountHelper.removeSimpleAccount(account.name, false);
    }

    /**
     * request onetime code
     *
     * @param id                  id
     * @param accessToken         accessToken
     * @param clientId            clientId
     * @param intent              intent
     * @param account             호출에 실패한 계정
     * @param view                계정 item view 의 id
     * @param authFailResultCode  요청 실패 했을때 전달할 result code
     * @param loginFailResultCode 로그인 실패 했을때
     */
    private void requestOnetimeCodeForAccount(final String id, final String accessToken, final String clientId, final Intent intent, final Account account,
                                              final int view, final int authFailResultCode, final int loginFailResultCode) {
        // The dialog is hidden on every path: by finishWithOnetimeCode or finishWithResultCode, or
        // explicitly before the auth-fail dialog and in onFailure.
        ProcessingDialogHelper.showProcessingDialog(getActivity(), langType);
        TokenRequests.getOnetimeCodeByToken(getActivity(), AuthConfig.getSimpleServiceProviderCode(), AuthConfig.getSimpleClientId(), accessToken, clientId,
                new JsonCallback() {
                    @Override
                    public void onSuccess(JsonResult result) {
                        try {
                            // An auth failure in the gateway response leads to a dialog that
                            // cannot be cancelled, and confirming it deletes this account.
                            if (PhoneAuthUtils.getApiGwResponse(result.getJsonObject()).isAuthFail()) {
                                ProcessingDialogHelper.hideProcessingDialog();
                                new MessageDialogBuilder(getActivity())
                                        .setMessage(
                                                LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.Strings.com_pridalio_android_paycoid_simple_id_auth_fail_msg))
                                        .setCancelable(false)
                                        .setPositiveButton(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.Strings.com_pridalio_android_paycoid_confirm),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int arg1) {
                                                        removeAccountAndRefresh(account, view);
                                                    }
                                                })
                                        .create().show();
                            } else {
                                // Otherwise the result is handled as in the base class, except
                                // that no account is stored, since this one was read from the
                                // device's simple accounts.
                                UserOnetimeCode userOnetimeCode = new UserOnetimeCode(result.getJsonObject());
                                if (userOnetimeCode.isSuccess() && StringUtils.isNotBlank(userOnetimeCode.getOnetimeCode())) {
                                    finishWithOnetimeCode(userOnetimeCode.getOnetimeCode(), id, intent);
                                } else {
                                    ErrorPrinter.printError(logTag, result.getJsonObject(), "MemberApi.getOnetimeCodeByToken() API call not success:");
                                    finishWithResultCode(authFailResultCode);
                                }
                            }
                        } catch (Exception e) {
                            // A parsing error ends the activity with authFailResultCode.
                            Logger.e(logTag, e.getMessage(), e);
                            finishWithResultCode(authFailResultCode);
                        }

                    }

                    @Override
                    public void onFailure(JSONObject jsonObject, PaycoException e) {
                        ProcessingDialogHelper.hideProcessingDialog();
                        // No data connection shows a message and keeps the list open; any other
                        // failure finishes with authFailResultCode.
                        if (e.getErrorCode() == ErrorCode.ERROR_NETWORK.getErrorCode() && !isDataConnected()) {
                            showMsgNetworkAvailable(langType);
                        } else {
                            ErrorPrinter.printError(logTag, jsonObject, "MemberApi.getOnetimeCodeByToken() API call onFailure():");
                            finishWithResultCode(authFailResultCode);
                        }
                    }
                });
    }

    /**
     * 인증에 실패한 계정을 삭제한 후 웹뷰 로그인 화면 열기
     *
     * @param account 계정삭제할 계정
     * @param view    숨길 계정 item view 의 id
     */
    private void removeAccountAndRefresh(Account account, int view) {
        // The count is taken before removal; for example, two accounts leave one, so the row is
        // found by its id and hidden, and the web view opens with this list kept on the back
        // stack.
        int accountSize = SimpleAccountHelper.getSimpleAccounts().length;
        removeSimpleAccount(account);

        if (accountSize - 1 == 0) {
            // 계정이 더이상 없을때 WebView 호출
            openWebViewLogin();
        } else {
            layout.findViewById(view).setVisibility(View.GONE);
            openWebViewBackStack();
        }
    }
}
