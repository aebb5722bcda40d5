package com.pridalio.comico;

import android.content.Context;

/**
 * The app's settings handed to KakaoSDK.init: the application context the SDK works with.
 */
public class KakaoAdapter extends com.kakao.auth.KakaoAdapter {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}
}
