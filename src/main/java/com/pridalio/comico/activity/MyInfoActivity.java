package com.pridalio.comico.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 내정보 변경 기능을 제공하는 Activity
 * 
 */
public class MyInfoActivity extends AbstractMyInfoActivity {
	
	/**
	 *  사용자 정보 삭제 알림
	 */
	@Override
	protected void clearUserData(long userNo) {
		// The user number is reported as a decimal string.
		com.cyvirio.android.acetm.AceTracker.deactivate(this, Long.toString(userNo));
	}

	/**
	 * 로그인 화면을 띄우며, 값이 있으면 sns_code 로 전달
	 */
	@Override
	protected void downloadAndShareInstagram(String downloadUrl) {
		Intent intent = new Intent(this, NewLoginActivity.class);
		Bundle extras = new Bundle();
		
		// A null or empty URL leaves sns_code out, so the login screen receives no code.
		if(downloadUrl != null && downloadUrl.length() > 0) {
			extras.putString("sns_code", downloadUrl);
		}
		
		intent.putExtras(extras);
		startActivity(intent);
	}
}
