package com.pridalio.android.paycoid.auth;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.paycoid.LoginOptions;
import com.pridalio.android.paycoid.model.user.LoginSessionInfo;

/**
 * Starts the auth screens for a result. The screen type goes under "authActionType". These key
 * names are shared with the receiving activities, so they must change together.
 */
public class AuthLauncher {
    private static final String logTag = AuthLauncher.class.getSimpleName();

    /**
     * 계정 선택 화면 실행 메서드입니다.
     *
     * @param context   {@link Activity}
     * @param extraInfo PAYCO id로 로그인 요청 시 전달받은 추가 정보
     */
    protected static void startSimpleLogin(Activity context, LoginOptions extraInfo) {
        Intent intent = new Intent(context, AuthActivity.class);
        // If an AuthActivity is already in the task, it is brought forward instead of creating a
        // second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("authActionType", AuthScreen.SIMPLE_LOGIN);
        intent.putExtra("authExtraInfo", extraInfo);
        // Results come back through SessionManager.onActivityResult, which branches on these
        // request codes.
        context.startActivityForResult(intent, AuthRequestCode.LOGIN.toRequestCode());
    }

    /**
     * 로그인 화면 실행 메서드입니다.
     *
     * @param context   {@link Activity}
     * @param extraInfo PAYCO id로 로그인 요청 시 전달받은 추가 정보
     */
    protected static void startLogin(Activity context, LoginOptions extraInfo) {
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("authActionType", AuthScreen.LOGIN);
        intent.putExtra("authExtraInfo", extraInfo);
        context.startActivityForResult(intent, AuthRequestCode.LOGIN.toRequestCode());
    }

    /**
     * 회원 가입 화면 실행 메서드입니다.
     *
     * @param context   {@link Activity}
     * @param extraInfo PAYCO id로 로그인 요청 시 전달받은 추가 정보
     */
    protected static void startJoin(Activity context, LoginOptions extraInfo) {
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("authActionType", AuthScreen.JOIN);
        intent.putExtra("authExtraInfo", extraInfo);
        context.startActivityForResult(intent, AuthRequestCode.JOIN.toRequestCode());
    }

    /**
     * ID 찾기 화면 실행 메서드입니다.
     *
     * @param context   {@link Activity}
     * @param extraInfo PAYCO id로 로그인 요청 시 전달받은 추가 정보
     */
    protected static void startFindId(Activity context, LoginOptions extraInfo) {
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("authActionType", AuthScreen.FIND_ID);
        intent.putExtra("authExtraInfo", extraInfo);
        // ID and password recovery reuse the LOGIN request code, so their results take the login
        // path. RESULT_OK delivers onLogin and RESULT_CANCELED delivers onCancel.
        context.startActivityForResult(intent, AuthRequestCode.LOGIN.toRequestCode());
    }

    /**
     * 비밀번호 찾기 화면 실행 메서드입니다.
     *
     * @param context   {@link Activity}
     * @param extraInfo PAYCO id로 로그인 요청 시 전달받은 추가 정보
     */
    protected static void startFindPassword(Activity context, LoginOptions extraInfo) {
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("authActionType", AuthScreen.FIND_PASSWORD);
        intent.putExtra("authExtraInfo", extraInfo);
        context.startActivityForResult(intent, AuthRequestCode.LOGIN.toRequestCode());
    }

    /**
     * 서비스 약관 동의 화면 실행 메서드입니다.
     *
     * @param context   {@link Activity}
     * @param serviceToken 약관 동의 화면에 전달할 토큰 정보
     */
    protected static void startServiceAgreement(Activity context, LoginSessionInfo serviceToken) {
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("authActionType", AuthScreen.SERVICE_AGREEMENT);
        intent.putExtra("simpleToken", serviceToken);
        // The token goes under "simpleToken" rather than "authExtraInfo", with its own AGREEMENT
        // request code.
        context.startActivityForResult(intent, AuthRequestCode.AGREEMENT.toRequestCode());
    }

    /**
     * LogOut 화면 실행 메서드입니다.
     *
     * @param context   {@link Activity}
     */
    protected static void startViewLogout(Activity context) {
        Intent intent = new Intent(context, LogoutActivity.class);
        // Same reorder rule as the simple login screen, applied to LogoutActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("authActionType", AuthScreen.VIEW_LOGOUT);
        context.startActivityForResult(intent, AuthRequestCode.VIEW_LOGOUT.toRequestCode());
    }

}
