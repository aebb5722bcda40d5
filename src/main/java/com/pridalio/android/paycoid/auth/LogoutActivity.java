package com.pridalio.android.paycoid.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridalio.android.paycoid.LogoutCallback;
import com.pridalio.android.paycoid.PaycoException;
import com.pridalio.android.paycoid.PaycoIdManager;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.base.BaseActivity;
import com.pridalio.android.paycoid.util.LocaleUtils;
import com.pridalio.android.paycoid.widget.PaycoIdTextLogoutView;
import com.pridalio.android.paycoid.widget.TitleMenuView;

/**
 * The logout screen (PaycoIdManager.viewLogout): shows the logged-in id; its button runs the precondition callback,
 * if any, then logs out through the API and finishes with VIEW_LOGOUT_SUCCESS or VIEW_LOGOUT_FAIL. Closing it
 * cancels.
 */
public class LogoutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.com_pridalio_android_paycoid_logout);

        ((TextView) findViewById(ResourceIds.Id.com_pridalio_android_paycoid_logout_main_txt)).setText(
                LocaleUtils.getStringLocaleLang(this, AuthConfig.getLangType(), ResourceIds.String.com_pridalio_android_paycoid_logout_main_msg));
        ((TextView) findViewById(ResourceIds.Id.com_pridalio_android_paycoid_logout_sub_txt)).setText(
                LocaleUtils.getStringLocaleLang(this, AuthConfig.getLangType(), ResourceIds.String.com_pridalio_android_paycoid_logout_sub_msg));
        ((PaycoIdTextLogoutView) findViewById(ResourceIds.Id.com_pridalio_android_paycoid_logout_id_view)).setIdText(AuthManager.getInstance().getId());
        ((TitleMenuView) findViewById(ResourceIds.Id.com_pridalio_android_paycoid_title_menu_view)).setTitleClickListener(
                new TitleMenuView.TitleClickListener() {
                    @Override
                    public void onTitleClicked(TitleMenuView.TitleArea titleArea) {
                        if (!TitleMenuView.TitleArea.CENTER.equals(titleArea)) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                });
        findViewById(ResourceIds.Id.com_pridalio_android_paycoid_logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    private void logout() {
        SessionManager.SessionStatusCallback status = PaycoIdManager.getInstance().getSessionManager().sessionStatusCallback;
        if (status.preLogoutListener != null) {
            status.preLogoutListener.onPreconditionLogout();
        }
        AuthManager.getInstance().doLogoutByApi(new LogoutCallback() {
            @Override
            public void onLogout() {
                setResult(AuthResultCode.VIEW_LOGOUT_SUCCESS.toResultCode());
                finish();
            }

            @Override
            public void onFail(PaycoException exception) {
                setResult(AuthResultCode.VIEW_LOGOUT_FAIL.toResultCode());
                finish();
            }
        });
    }
}
