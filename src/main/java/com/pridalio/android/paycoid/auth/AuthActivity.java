/*
 * Hosts the authentication screens: onCreate reads the "authActionType" extra from the launching
 * intent and, depending on which AuthScreen it names, hands a bundle to FragmentHelper with either
 * an AuthWebViewFragment or, for SIMPLE_LOGIN, an AuthSimpleFragment registered under a fixed tag.
 * Each launch method copies the screen type plus the extras that screen needs ("authExtraInfo"
 * LoginOptions or "simpleToken" session info) from the intent into that bundle. The protected
 * replace and back-stack helpers let fragments swap the displayed screen later, and
 * onActivityResult forwards results only to the fragment found under the simple-fragment tag.
 */
package com.pridalio.android.paycoid.auth;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.paycoid.base.BaseActivity;
import com.pridalio.android.paycoid.base.FragmentHelper;
import com.pridalio.android.paycoid.LoginOptions;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.model.user.LoginSessionInfo;

public class AuthActivity extends BaseActivity {
    private static final String logTag = AuthActivity.class.getSimpleName();

    /**
     * Shared by launchSimpleLogin, replaceWithSimpleFragment and onActivityResult; the lookup in
     * onActivityResult finds the simple fragment only because it was installed with this same
     * string.
     */
    private static final String simpleFragmentTag = "paycoid_auth_simple_fragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.com_pridalio_android_paycoid_base_frame);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null and closes the activity at once; a value of another type
            // would fail in the cast instead.
            AuthScreen pageType = (AuthScreen) intent.getSerializableExtra("authActionType");
            if (pageType == null) {
                finish();
                return;
            }
            // Every case except VIEW_LOGOUT starts exactly one fragment; VIEW_LOGOUT starts none
            // and, unlike the default branch, leaves the activity open with no fragment installed
            // by this method.
            switch (pageType) {
                case LOGIN:
                    launchLogin(intent);
                    break;
                case SIMPLE_LOGIN:
                    launchSimpleLogin(intent);
                    break;
                case SIMPLE_ACCOUNT:
                    launchSimpleAccount(intent);
                    break;
                case JOIN:
                    launchJoin(intent);
                    break;
                case FIND_ID:
                    launchFindId(intent);
                    break;
                case FIND_PASSWORD:
                    launchFindPassword(intent);
                    break;
                case VIEW_LOGOUT:
                    break;
                case SERVICE_AGREEMENT:
                    launchServiceAgreement(intent);
                    break;
                default:
                    finish();
                    return;
            }
        } else {
            finish();
        }
    }

    /**
     * Passes only the screen type; unlike the login-style launchers, no LoginOptions are copied,
     * so the web view fragment gets no "authExtraInfo" for this screen.
     */
    private void launchSimpleAccount(Intent intent) {
        Bundle bundle = new Bundle();
        AuthScreen pageType = (AuthScreen) intent.getSerializableExtra("authActionType");
        bundle.putSerializable("authActionType", pageType);
        FragmentHelper.initFragment(this, new AuthWebViewFragment(), bundle);
    }

    /**
     * Copies the screen type and the LoginOptions extra, which is null when the caller did not set
     * it, into the fragment's arguments; launchJoin, launchFindId and launchFindPassword build the
     * same bundle and differ only in which case calls them.
     */
    private void launchLogin(Intent intent) {
        Bundle bundle = new Bundle();
        AuthScreen pageType = (AuthScreen) intent.getSerializableExtra("authActionType");
        LoginOptions loginOptions = (LoginOptions) intent.getSerializableExtra("authExtraInfo");

        bundle.putSerializable("authActionType", pageType);
        bundle.putSerializable("authExtraInfo", loginOptions);
        FragmentHelper.initFragment(this, new AuthWebViewFragment(), bundle);
    }

    private void launchJoin(Intent intent) {
        Bundle bundle = new Bundle();
        AuthScreen pageType = (AuthScreen) intent.getSerializableExtra("authActionType");
        LoginOptions loginOptions = (LoginOptions) intent.getSerializableExtra("authExtraInfo");

        bundle.putSerializable("authActionType", pageType);
        bundle.putSerializable("authExtraInfo", loginOptions);
        FragmentHelper.initFragment(this, new AuthWebViewFragment(), bundle);
    }

    private void launchFindId(Intent intent) {
        Bundle bundle = new Bundle();
        AuthScreen pageType = (AuthScreen) intent.getSerializableExtra("authActionType");
        LoginOptions loginOptions = (LoginOptions) intent.getSerializableExtra("authExtraInfo");
        bundle.putSerializable("authActionType", pageType);
        bundle.putSerializable("authExtraInfo", loginOptions);

        FragmentHelper.initFragment(this, new AuthWebViewFragment(), bundle);
    }

    private void launchFindPassword(Intent intent) {
        Bundle bundle = new Bundle();
        AuthScreen pageType = (AuthScreen) intent.getSerializableExtra("authActionType");
        LoginOptions loginOptions = (LoginOptions) intent.getSerializableExtra("authExtraInfo");

        bundle.putSerializable("authActionType", pageType);
        bundle.putSerializable("authExtraInfo", loginOptions);
        FragmentHelper.initFragment(this, new AuthWebViewFragment(), bundle);
    }

    private void launchSimpleLogin(Intent intent) {
        Bundle bundle = new Bundle();
        AuthScreen pageType = (AuthScreen) intent.getSerializableExtra("authActionType");
        LoginOptions loginOptions = (LoginOptions) intent.getSerializableExtra("authExtraInfo");

        bundle.putSerializable("authActionType", pageType);
        bundle.putSerializable("authExtraInfo", loginOptions);
        // Unlike the other launchers this one installs the fragment under simpleFragmentTag, which
        // is what lets onActivityResult route results to it.
        FragmentHelper.initFragmentTag(this, new AuthSimpleFragment(), bundle, simpleFragmentTag);
    }

    private void launchServiceAgreement(Intent intent) {
        Bundle bundle = new Bundle();
        AuthScreen pageType = (AuthScreen) intent.getSerializableExtra("authActionType");
        // The service-agreement screen carries session info under "simpleToken" instead of
        // LoginOptions.
        LoginSessionInfo token = (LoginSessionInfo) intent.getSerializableExtra("simpleToken");

        bundle.putSerializable("authActionType", pageType);
        bundle.putSerializable("simpleToken", token);
        FragmentHelper.initFragment(this, new AuthWebViewFragment(), bundle);
    }

    /**
     * Replaces the current fragment with the simple fragment under its tag.
     */
    protected void replaceWithSimpleFragment(Bundle bundle) {
        // Reuses simpleFragmentTag so the replacement stays reachable from onActivityResult.
        FragmentHelper.initFragmentReplaceTag(this, new AuthSimpleFragment(), bundle, simpleFragmentTag);
    }

    /**
     * Replaces the current fragment with the WebView fragment.
     */
    protected void replaceWithWebView(Bundle bundle) {
        FragmentHelper.initFragmentReplace(this, new AuthWebViewFragment(), bundle);
    }

    /**
     * Add WebView fragment to back stack
     */
    protected void addWebViewToBackStack(Bundle bundle) {
        FragmentHelper.initFragmentByBackStack(this, new AuthWebViewFragment(), bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results are forwarded only to the tagged simple fragment; web view fragments installed
        // without a tag never receive them from here.
        Fragment fragment = getFragmentManager().findFragmentByTag(simpleFragmentTag);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
