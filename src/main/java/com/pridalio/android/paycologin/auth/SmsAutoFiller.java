/*
 * Listens for incoming SMS broadcasts while registered. When a message matches the expected
 * marker, sender and code format, it pushes the code into the page through a JavaScript call on
 * the WebView it was built with. registerReceiver and unregisterReceiver must be paired on the
 * same activity; the owning fragment does this in onResume and onPause.
 */
package com.pridalio.android.paycologin.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.webkit.WebView;

import com.pridalio.android.paycoid.util.PhoneAuthUtils;
import com.pridalio.android.paycoid.util.StringUtils;

/**
 * Fills the SMS auth number from an incoming PAYCO message into the web view.
 */
public class SmsAutoFiller {

    private WebView webView = null;
    /**
     * A single receiver instance is reused across registrations, so unregisterReceiver removes the
     * same object that was registered.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleSms(intent);
        }
    };

    SmsAutoFiller(WebView webView) {
        this.webView = webView;
    }

    void registerReceiver(Activity activity) {
        if (activity != null) {
            activity.registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        }
    }

    void unregisterReceiver(Activity activity) {
        if (activity != null) {
            activity.unregisterReceiver(smsReceiver);
        }
    }

    /**
     * A multipart SMS arrives as several PDUs. The bodies are appended to one builder and parsing
     * runs after each part, so parsing sees part one alone, then parts one and two joined.
     */
    private void handleSms(Intent intent) {
        if (intent.getAction().equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
            StringBuilder smsBody = new StringBuilder();
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            if (bundle != null)
            {
                // 수신된 SMS 메시지를 읽어온다.
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdusObj.length];

                for (int i = 0; i < pdusObj.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                }
                for (SmsMessage smsMessage : msgs) {
                    smsBody.append(smsMessage.getMessageBody().trim()); //출처 및 SMS내용 읽기
                    String phoneNum = smsMessage.getDisplayOriginatingAddress().trim();

                    parseSmsAuth(smsBody.toString(), phoneNum);
                }
            }
        }
    }

    private void parseSmsAuth(String smsText, String phoneNum) {
        if (!StringUtils.isNotBlank(smsText) || smsText.contains("[PAYCO]") == false) {
            return;
        }

        // The code is the text inside the last bracket pair: for "[PAYCO] number [123456]" start
        // is 16 and end is 22, giving 123456. If the last '[' comes after the last ']', nothing is
        // filled.
        int start = smsText.lastIndexOf('[') + 1;
        int end = smsText.lastIndexOf(']');
        if (start > end) {
            return;
        }
        String smsAuthNumber = smsText.substring(start, end);
        // Both the format check in PhoneAuthUtils and an exact match of the sender against the
        // fixed number must pass.
        if (PhoneAuthUtils.checkPhoneSmsAuthNumber(smsAuthNumber) == true && phoneNum.equals("15000000")) {
            fillSmsCode(smsAuthNumber);
        }
    }

    private void fillSmsCode(String smsAuthNumber) {
        if (webView != null) {
            // A receiver registered this way runs on the main thread, where WebView calls must be
            // made.
            webView.loadUrl(String.format("javascript:fillSmsInfo(\"0\", \"%1$s\");", smsAuthNumber));
        }
    }
}
