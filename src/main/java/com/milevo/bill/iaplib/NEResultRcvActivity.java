package com.milevo.bill.iaplib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class NEResultRcvActivity extends Activity {
	
	private static final String TAG = NEResultRcvActivity.class.getSimpleName();

	public static final String INTENT_RESULT_RCV_ACTIVITY = NEResultRcvActivity.class.getName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[ResultRcvActivity] called__onCreate");
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri launch_uri = intent.getData();
		Log.d(TAG, "[ResultRcvActivity] launch_uri=[" + launch_uri.toString() + "]");

		// ResultRcvActivity는 별도의 layout을 가지지 않고 곧바로 종료되도록 한다
		// 앱 스키마를 통해 ResultRcvActivity가 launch될때 전달된 url/query_param의 정보는 getIntent().getData()에
		// 온다
		// 따라서 내가호출한 앱스키마라면 attachment된 data를 읽어서 결과를 처리하도록 한다		
		String scheme = NEIapWebView.orderCompleteUrl;
		if (!TextUtils.isEmpty(scheme)) {
				if (scheme.contains(":")) {
					scheme = scheme.substring(0, scheme.indexOf(":"));
				}			
				if (scheme.equalsIgnoreCase(intent.getData().getScheme())){
					// 내가 호출된 앱스키마라면 b_type을 true로 한다
					NEIapWebView.b_type = true;
					NEIapWebView.m_uriResult = intent.getData();
					// 원하는 action 을 broadcast 메시지로 보낸다
					Intent newIntent = new Intent(NEIapWebView.INTENT_FILTER);
					sendBroadcast(newIntent);
				}else{
					NEIapWebView.m_uriResult = null;
				}
		}

		finish(); // ResultRcvActivity를 바로 종료한다
	}
	
}
