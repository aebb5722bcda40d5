/*
 * Base Activity that gives subclasses network checks, delegated to ConnectivityUtils, and a check
 * that an environment type passed as an Intent extra matches the one configured in AuthConfig.
 */
package com.pridalio.android.paycoid.base;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.paycoid.EnvType;
import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.util.ConnectivityUtils;
import com.pridalio.android.paycoid.util.StringUtils;

public class BaseActivity extends Activity {
    private static final String tag = BaseActivity.class.getSimpleName();

    /* Field key */
    protected static final String PAYCO_LOGIN_ENV_TYPE_KEY = "paycoLoginEnvType";
    protected static final String PAYCO_ID_ENV_TYPE_KEY = "paycoIdEnvType";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean isDataConnected() {
        return ConnectivityUtils.isDataConnected(this);
    }

    /**
     * Shows the connectivity message in the given language through ConnectivityUtils, using this
     * activity as context.
     */
    public void showMsgNetworkAvailable(LangType langType) {
        ConnectivityUtils.showMsgNetworkAvailable(this, langType);
    }

    /**
     * Returns true when the extra is missing or blank, so only an explicit, differing value fails.
     * EnvType.valueOf throws IllegalArgumentException if the extra names no EnvType constant.
     */
    public boolean isMatchedEnvType(Intent intent) {
        String envType = intent.getStringExtra(PAYCO_LOGIN_ENV_TYPE_KEY);
        if (StringUtils.isNotBlank(envType)) {
            EnvType loginEnvType = AuthConfig.getEnvType();
            EnvType paycoIdEnvType = EnvType.valueOf(envType);
            if (loginEnvType != paycoIdEnvType) {
                Logger.debug(tag, "EnvType does not match (PaycoId: " + loginEnvType +
                        ", PaycoLogin: " + paycoIdEnvType + ").");
                return false;
            }
        }
        return true;
    }
}
