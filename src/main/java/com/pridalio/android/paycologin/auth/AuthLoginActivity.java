package com.pridalio.android.paycologin.auth;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.auth.AuthResultCode;
import com.pridalio.android.paycoid.base.BaseActivity;
import com.pridalio.android.paycoid.base.FragmentHelper;
import com.pridalio.android.paycoid.util.StringUtils;

/**
 * 로그인 화면 입니다.
 */
public class AuthLoginActivity extends BaseActivity {

    /**
     * simple name of this class
     */
    private static final String simpleClassName = AuthLoginActivity.class.getSimpleName();

    /**
     * intent 로 전달된 로그인 파라미터를 확인하고 간편로그인 화면 또는 웹뷰 로그인 화면을 띄운다.
     * 환경이 맞지 않거나 필수 값이 없으면 종료한다.
     *
     * @param savedInstanceState savedInstanceState bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.com_pridalio_android_paycoid_base_frame);

        final Intent intent = getIntent();
        if(intent != null){
            boolean matchedEnvType = isMatchedEnvType(intent);
            if(!matchedEnvType){
                Intent envMatchFailIntent = new Intent();
                envMatchFailIntent.putExtra("paycoIdEnvType", AuthConfig.getEnvType().name());
                setResult(AuthResultCode.ENV_MATCH_FAIL.toResultCode(), envMatchFailIntent);
                finish();
                return;
            }
            String serviceProviderCode =
                    StringUtils.isBlank(intent.getStringExtra("serviceProviderCode")) ? "FRIENDS" : intent.getStringExtra("serviceProviderCode");
            String clientId = intent.getStringExtra("clientId");
            String clientPackageName = intent.getStringExtra("clientPackageName");
            String appName = intent.getStringExtra("appName");
            String paycoLoginSdkVersion = StringUtils.isBlank(intent.getStringExtra("paycoLoginSdkVersion")) ? "1.0.2" : intent.getStringExtra("paycoLoginSdkVersion");

            LangType langType =
                    LangType.getLangType(StringUtils.isBlank(intent.getStringExtra("langCode")) ? LangType.KOREAN.getCode() : intent.getStringExtra("langCode"));

            if (StringUtils.isBlank(serviceProviderCode) || StringUtils.isBlank(clientId) || StringUtils.isBlank(clientPackageName) || StringUtils
                    .isBlank(appName)) {
                // if there is empty param, then finish
                finish();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("serviceProviderCode", serviceProviderCode);
            bundle.putString("clientId", clientId);
            bundle.putString("clientPackageName", clientPackageName);
            bundle.putString("appName", appName);
            bundle.putString("paycoLoginSdkVersion", paycoLoginSdkVersion);
            bundle.putSerializable("langType", langType);

            if (SimpleAccountHelper.isExistSimpleAccounts()) {
                // 계정간편로그인이 생성되어있는 경우 AuthLoginSimpleFragment 로 시작 한다.
                showSimpleLoginFragment(bundle);
            } else {
                // 계정간편로그인이 생성되지 않은 경우 AuthLoginWebViewFragment 로 시작 한다.
                showWebViewLoginFragment(bundle);
            }
        }else{
            finish();
        }

    }

    /**
     * 계정간편로그인 view 열기
     *
     * @param bandle 계정간편로그인 화면 호출시 필요한 값을 담은 bundle
     */
    private void showSimpleLoginFragment(Bundle bandle) {
        FragmentHelper.initFragment(this, new AuthLoginSimpleFragment(), bandle);
    }

    /**
     * 웹뷰 로그인 페이지 열기
     *
     * @param bandle 웹뷰 로그인 화면 호출시 필요한 값을 담은 bundle
     */
    private void showWebViewLoginFragment(Bundle bandle) {
        FragmentHelper.initFragment(this, new AuthLoginWebViewFragment(), bandle);
    }

    /**
     * 이전 Fragment 를 back stack 에 남긴 채로 웹뷰 로그인 페이지 열기
     *
     * @param bandle 웹뷰 로그인 화면 호출시 필요한 값을 담은 bundle
     */
    protected void showWebViewFragmentByBackStack(Bundle bandle) {
        FragmentHelper.initFragmentByBackStack(this, new AuthLoginWebViewFragment(), bandle);
    }

    /**
     * 웹뷰 로그인 페이지로 이전 Fragment 를 교체한다.
     *
     * @param bandle 웹뷰 로그인 화면 호출시 필요한 값을 담은 bundle
     */
    protected void replaceWithWebViewFragment(Bundle bandle) {
        FragmentHelper.initFragmentReplace(this, new AuthLoginWebViewFragment(), bandle);
    }
}
