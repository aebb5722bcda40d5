/*
 * Lists the saved simple-login accounts and lets the user log in with one, delete one or add
 * another. onCreateView copies the fragment arguments into fields, inflates the layout and wires
 * the listeners. onResume then either hands off to the web-view login, when no simple account
 * exists, or rebuilds one row per account. Tapping an ID asks the server for a one-time code using
 * that account's stored token and reports the outcome through doPostActions. Deleting calls the
 * token-removal API and then drops the account locally on every outcome except an offline network
 * error. The five request values held in fields are forwarded unchanged whenever control moves to
 * the login fragment.
 */
package com.pridalio.android.paycoapplogin.auth;

import android.accounts.Account;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridalio.android.paycoapplogin.model.auth.AppLoginResponse;
import com.pridalio.android.paycoid.ErrorCode;
import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.PaycoException;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.api.TokenRequests;
import com.pridalio.android.paycoid.callback.JsonCallback;
import com.pridalio.android.paycoid.callback.JsonResult;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.model.user.TokenRemoveResponse;
import com.pridalio.android.paycoid.ResourceIds;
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
 * The host activity must be an AuthAppLoginActivity, because goToLogin and goToAddAccount cast
 * getActivity() to it and would otherwise throw ClassCastException.
 */
public class AuthAppLoginSimpleFragment extends AuthAppLoginBaseFragment {
    private static final String logTag = AuthAppLoginSimpleFragment.class.getSimpleName();
    private View rootView;
    private TitleMenuView titleMenuView;
    private PaycoIdAddView addIdView;
    private TextView maxCountText;

    private LayoutInflater layoutInflater;

    /**
     * These defaults survive only where readArguments keeps them. serviceProviderCode and token
     * stay "" when the argument is blank, and mode becomes "" when blank. clientId is copied as
     * is, so it becomes null when the argument is absent.
     */
    private String serviceProviderCode = "";
    private String clientId = "";
    private String token = "";
    private LangType langType = LangType.KOREAN;
    private String mode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Arguments must be read before initViews, because the localized titles and the add view
        // use langType.
        readArguments();

        // Kept so that refreshAccountList, called later from onResume, can inflate account rows.
        this.layoutInflater = inflater;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(ResourceIds.Layout2.com_pridalio_android_paycoid_simple_login, container, false);
        initViews();

        return rootView;
    }

    private void initViews() {
        titleMenuView = rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_title_menu_view);
        addIdView = rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_add_id_view);
        maxCountText = rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_max_text);

        titleMenuView.setBackgroundColor("#ffffff");
        titleMenuView.setCenterTitle(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_login));
        addIdView.setLangType(langType);

        ((TextView) rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_simple_login_txt)).setText(LocaleUtils
                .getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_simple_login_title));
        ((TextView) rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_max_text)).setText(
                LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_simple_login_max_cnt));

        // Runs last, because the listeners are set on titleMenuView and addIdView, which must
        // already be looked up.
        setListeners();
    }

    private void readArguments() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            this.serviceProviderCode = StringUtils.isNotBlank(bundle.getString("serviceProviderCode"))
                    ? bundle.getString("serviceProviderCode") : serviceProviderCode;
            this.clientId = bundle.getString("clientId");
            this.token = StringUtils.isNotBlank(bundle.getString("token")) ? bundle.getString("token") : token;
            // getSerializable returns null when the key is missing, and the next line turns that
            // into the Korean default.
            this.langType = (LangType) bundle.getSerializable("langType");
            this.langType = this.langType == null ? LangType.KOREAN : this.langType;
            this.mode = StringUtils.isBlank(bundle.getString("mode")) ? "" : bundle.getString("mode");
        }
    }

    private void setListeners() {
        titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {

            @Override
            public void onTitleClicked(TitleMenuView.TitleArea titleArea) {
                // The left title area acts as back navigation, while the right area closes the
                // whole activity.
                if (TitleMenuView.TitleArea.LEFT.equals(titleArea)) {
                    getActivity().onBackPressed();
                } else if (TitleMenuView.TitleArea.RIGHT.equals(titleArea)) {
                    getActivity().finish();
                }
            }
        });

        addIdView.setAddClickListener(new PaycoIdAddView.AddClickListener() {

            @Override
            public void onClicked() {
                onAddIdClicked();
            }
        });
    }

    @Override public void onResume() {
        super.onResume();

        // This check runs on every resume, so coming back from the add-account flow rebuilds the
        // list with any new account. If the last account has gone, control moves to the login
        // screen instead.
        if (!SimpleAccountHelper.isExistSimpleAccounts()) {
            goToLogin();
        } else {
            refreshAccountList();
        }
    }

    private void goToLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("serviceProviderCode", serviceProviderCode);
        bundle.putString("clientId", clientId);
        bundle.putString("token", token);
        bundle.putSerializable("langType", langType);
        bundle.putString("mode", mode);

        ((AuthAppLoginActivity) (getActivity())).showWebViewLoginFragmentReplace(bundle);
    }

    private void goToAddAccount() {
        Bundle bundle = new Bundle();
        bundle.putString("serviceProviderCode", serviceProviderCode);
        bundle.putString("clientId", clientId);
        bundle.putString("token", token);
        bundle.putSerializable("langType", langType);
        bundle.putString("mode", mode);

        ((AuthAppLoginActivity) (getActivity())).showWebViewLoginFragmentByBackStack(bundle);
    }

    private void refreshAccountList() {
        // Exactly one of the add button and the maximum-count notice is shown, depending on
        // whether another account may still be added.
        if (SimpleAccountHelper.isPossibleAddSimpleAccount()) {
            addIdView.setVisibility(View.VISIBLE);
            maxCountText.setVisibility(View.GONE);
        } else {
            addIdView.setVisibility(View.GONE);
            maxCountText.setVisibility(View.VISIBLE);
        }

        LinearLayout idsWrap = rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_ids_wrap);
        // Clearing first keeps repeated onResume calls from appending duplicate rows.
        idsWrap.removeAllViews();

        Account[] idList = SimpleAccountHelper.getSimpleAccounts();
        for (int i = 0; i < idList.length; i++) {
            final Account account = idList[i];
            // Inflated with a null parent and added to idsWrap afterwards, so the item's root
            // layout_ attributes are not applied against a parent.
            final PaycoIdTextView idView = (PaycoIdTextView) layoutInflater.inflate(ResourceIds.Layout2.com_pridalio_android_paycoid_id_item, null);

            // The row id is derived from the list position, so the third account gets 102.
            // loginWithAccount carries this id into removeAccountById, which finds the row again
            // through rootView.findViewById.
            idView.setId(100 + i);
            idView.setIdText(account.name);
            idView.setIdClickListener(new PaycoIdTextView.IdClickListener() {
                @Override
                public void onClicked(PaycoIdTextView.ClickTarget clickTarget) {
                    if (PaycoIdTextView.ClickTarget.ID.equals(clickTarget)) {
                        // Two different tokens go to the server here: the token stored for this
                        // account name, and the token that came in through the fragment arguments.
                        loginWithAccount(account, idView.getId(), SimpleAccountHelper.getToken(account.name), serviceProviderCode, clientId, token,
                                langType);
                    } else if (PaycoIdTextView.ClickTarget.DELETE.equals(clickTarget)) {
                        showDeleteConfirm(account, idView);
                    }
                }
            });

            idsWrap.addView(idView);
        }
    }


    private void onAddIdClicked() {
        if (SimpleAccountHelper.isPossibleAddSimpleAccount()) {
            goToAddAccount();
        } else {
            new MessageDialogBuilder(getActivity()).setMessage(LocaleUtils.getStringLocaleLang(getActivity(), langType,
                    ResourceIds.String.com_pridalio_android_paycoid_simple_id_max_msg)).setCancelable(false).setPositiveButton(
                    LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_confirm), null).show();
        }
    }

    private void showDeleteConfirm(final Account account, final View view) {
        if (account != null) {
            new MessageDialogBuilder(getActivity()).setMessage(LocaleUtils
                    .getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_simple_login_id_delete_msg))
                    .setNegativeButton(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_cancel),
                            null)
                    .setPositiveButton(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_delete),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeToken(account, view);
                                }
                            })
                    .create().show();
        }
    }

    private void removeToken(final Account account, final View view) {
        // The removal request builds its token list from a set, so even a single account is
        // wrapped in one.
        final HashSet<Account> accoutsSet = new HashSet<Account>();
        accoutsSet.add(account);

        // The service provider code here comes from AuthConfig, not from the serviceProviderCode
        // field read from the arguments.
        TokenRequests.removeTokenByTokenList(getActivity(), AuthConfig.getServiceProviderCode(),
                JsonUtils.getDeleteTokenListByJson(accoutsSet, false), false, SimpleAccountHelper.getToken(account.name),
                new JsonCallback() {
                    @Override
                    public void onSuccess(JsonResult result) {
                        try {
                            TokenRemoveResponse removeTokenResponse = new TokenRemoveResponse(result.getJsonObject());
                            // A non-success response is only logged, and the account is still
                            // removed locally right after.
                            if (!removeTokenResponse.isSuccess()) {
                                ErrorPrinter.printError(logTag, result.getJsonObject(),
                                        "MemberApi.removeTokenByTokenList() API call not success:");
                            }

                            onAccountRemoved(account, view);
                        } catch (Exception e) {
                            Logger.error(logTag, e.getMessage(), e);
                            // A response that cannot be parsed also falls through to local
                            // removal, so the row never stays stuck after a server reply.
                            onAccountRemoved(account, view);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject errorJson, PaycoException exception) {
                        // Only a network error while no data connection exists keeps the account.
                        // The user just sees the connectivity message and can retry the delete.
                        if ((exception.getErrorCode() == ErrorCode.ERROR_NETWORK.getErrorCode()) && !isDataConnected()) {
                            showMsgNetworkAvailable(langType);
                        } else {
                            ErrorPrinter.printError(logTag, errorJson, "MemberApi.removeTokenByTokenList() API call onFailure():");
                            onAccountRemoved(account, view);
                        }
                    }
                });
    }

    /**
     * The count is read before removal. With one account, 1 - 1 == 0, so control goes to the login
     * screen. With three accounts, the row is hidden and two remain, and since 2 < 3 the add
     * button reappears.
     */
    private void onAccountRemoved(Account account, View view) {
        Account[] simpleAccounts = SimpleAccountHelper.getSimpleAccounts();

        int accountSize = simpleAccounts.length;

        removeSimpleAccount(account);
        if ((accountSize - 1) == 0) {
            goToLogin();
        } else {
            // The row is hidden rather than the list being rebuilt, so the ids of the other rows
            // do not change.
            view.setVisibility(View.GONE);

            accountSize--;
            if (accountSize < 3) {
                addIdView.setVisibility(View.VISIBLE);
                maxCountText.setVisibility(View.GONE);
            }
        }
    }

    private void removeSimpleAccount(Account account) {
        SimpleAccountHelper.removeSimpleAccount(account.name, false);
    }

    private void loginWithAccount(final Account account, final int viewId, String accountToken, String serviceProviderCode, String clientId,
            String accessToken, final LangType langType) {
        TokenRequests.setOnetimeCodeByToken(getActivity(), serviceProviderCode, AuthConfig.getSimpleClientId(), accountToken, clientId,
                accessToken, new JsonCallback() {
                    @Override
                    public void onSuccess(JsonResult result) {
                        try {
                            // An auth failure means the stored token was rejected. The processing
                            // dialog is closed, and a non-cancelable dialog leaves confirm as the
                            // only way out, which removes the account.
                            if (PhoneAuthUtils.getApiGwResponse(result.getJsonObject()).isAuthFail()) {
                                ProcessingDialogHelper.hideProcessingDialog();
                                new MessageDialogBuilder(getActivity()).setMessage(LocaleUtils.getStringLocaleLang(getActivity(), langType,
                                        ResourceIds.String.com_pridalio_android_paycoid_simple_id_auth_fail_msg)).setCancelable(false).setPositiveButton(
                                        LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                removeAccountById(account, viewId);
                                            }
                                        }).create().show();
                            } else {
                                // When authentication did not fail, the response is parsed as an
                                // AppLoginResponse, and its success flag is what doPostActions
                                // receives.
                                AppLoginResponse appLoginResponse = new AppLoginResponse(result.getJsonObject());
                                if (appLoginResponse.isSuccess()) {
                                    doPostActions(true, langType, mode);
                                } else {
                                    ErrorPrinter.printError(logTag, result.getJsonObject(),
                                            "MemberApi.setOnetimeCodeByToken() API call not success:");
                                    doPostActions(false, langType, mode);
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(logTag, e.getMessage(), e);
                            // A parse or handling exception is treated as a failed login rather
                            // than left to propagate out of the callback.
                            doPostActions(false, langType, mode);
                        }
                    }

                    @Override public void onFailure(JSONObject errorJson, PaycoException exception) {
                        // The processing dialog is closed before either branch, so it does not
                        // stay up after a failed request.
                        ProcessingDialogHelper.hideProcessingDialog();
                        // An offline network error only shows the connectivity message and skips
                        // doPostActions, so the user can tap the ID again.
                        if ((exception.getErrorCode() == ErrorCode.ERROR_NETWORK.getErrorCode()) && !isDataConnected()) {
                            showMsgNetworkAvailable(langType);
                        } else {
                            ErrorPrinter.printError(logTag, errorJson, "MemberApi.setOnetimeCodeByToken() API call onFailure():");
                            doPostActions(false, langType, mode);
                        }
                    }
                });
    }

    /**
     * This mirrors onAccountRemoved, but here the row is found by its id, and when accounts remain
     * the user is sent to add an account instead of the add button being updated. For example,
     * with two accounts, one is removed and one remains, so its row is hidden and goToAddAccount
     * runs.
     */
    private void removeAccountById(Account account, int viewId) {
        Account[] simpleAccounts = SimpleAccountHelper.getSimpleAccounts();

        int accountSize = simpleAccounts.length;

        removeSimpleAccount(account);
        if ((accountSize - 1) == 0) {
            goToLogin();
        } else {
            // This relies on the 100 + i id given to the row in refreshAccountList.
            rootView.findViewById(viewId).setVisibility(View.GONE);
            goToAddAccount();
        }
    }
}
