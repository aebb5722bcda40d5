/* Stand-in for the Kakao SDK's com.kakao.auth.KakaoSDK: init() only records the adapter. */
package com.kakao.auth;

public class KakaoSDK {
    private static KakaoAdapter adapter;

    public static synchronized void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }

    public static KakaoAdapter getAdapter() {
        return adapter;
    }
}
