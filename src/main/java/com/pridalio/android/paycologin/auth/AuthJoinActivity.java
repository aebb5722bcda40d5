/*
 * Entry activity for the sign-up flow started by a client app. It first checks that the caller's
 * environment type matches this library's configured one. It then reads the caller's extras, fills
 * in defaults, and hands them to the join web-view fragment as arguments. On a mismatch it returns
 * ENV_MATCH_FAIL with the local environment name; on a null intent or missing required extras it
 * just finishes.
 */
package com.pridalio.android.paycologin.auth;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.auth.AuthResultCode;
import com.pridalio.android.paycoid.base.BaseActivity;
import com.pridalio.android.paycoid.base.FragmentHelper;
import com.pridalio.android.paycoid.util.StringUtils;

public class AuthJoinActivity extends BaseActivity {
    private static final String TAG = AuthJoinActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.com_pridalio_android_paycoid_base_frame);

        // 인텐트에서 호출자의 정보 검증
        Intent intent = getIntent();
        if (intent != null) {
            // isMatchedEnvType is inherited. On a mismatch, this side's environment name is
            // returned under "paycoIdEnvType" together with the ENV_MATCH_FAIL code.
            if (!isMatchedEnvType(intent)) {
                Intent reIntent = new Intent();
                reIntent.putExtra("paycoIdEnvType", AuthConfig.getEnvType().name());
                setResult(AuthResultCode.ENV_MATCH_FAIL.toResultCode(), reIntent);
                finish();
            } else {
                String serviceProviderCode, clientId, clientPackageName, appName, sdkVersion;
                LangType langType;

                // Blank extras fall back to defaults: provider code "FRIENDS", SDK version
                // "1.0.2", and the Korean language code. clientId, clientPackageName and appName
                // have no default.
                serviceProviderCode = StringUtils.isBlank(intent.getStringExtra("serviceProviderCode")) ? "FRIENDS" : intent.getStringExtra("serviceProviderCode");
                clientId = intent.getStringExtra("clientId");
                clientPackageName = intent.getStringExtra("clientPackageName");
                appName = intent.getStringExtra("appName");
                sdkVersion = StringUtils.isBlank(intent.getStringExtra("paycoLoginSdkVersion")) ? "1.0.2" : intent.getStringExtra("paycoLoginSdkVersion");
                langType = LangType.getLangType(StringUtils.isBlank(intent.getStringExtra("langCode")) ? LangType.KOREAN.getCode() : intent.getStringExtra("langCode"));
                // Because of the default above, serviceProviderCode cannot be blank here, so only
                // a blank clientId, package name or app name ends the flow. No result is set
                // before finish(), so the caller receives RESULT_CANCELED.
                if (StringUtils.isBlank(serviceProviderCode) || StringUtils.isBlank(clientId) || StringUtils.isBlank(clientPackageName) || StringUtils.isBlank(appName)) {
                    finish();
                } else {
                    Bundle args = new Bundle();
                    args.putString("serviceProviderCode", serviceProviderCode);
                    args.putString("clientId", clientId);
                    args.putString("clientPackageName", clientPackageName);
                    args.putString("appName", appName);
                    args.putString("paycoLoginSdkVersion", sdkVersion);
                    // LangType travels as a Serializable; the fragment falls back to Korean if it
                    // reads null.
                    args.putSerializable("langType", langType);
                    startJoinFragment(args);
                }
            }
        } else {
            finish();
        }
    }

    private void startJoinFragment(Bundle args) {
        FragmentHelper.initFragment(this, new AuthJoinWebViewFragment(), args);
    }
}
