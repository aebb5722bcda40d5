/*
 * Stand-in for the push SDK's com.pridalio.android.pushsdk.PushSdk (a separate SDK, not in this tree): its XG
 * listener is a broadcast receiver that hands each pushed text message (extras "title", "content",
 * "custom_content") to onTextMessage.
 */
package com.pridalio.android.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushTextMessage;

public class PushSdk {

    public abstract static class XgListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
        }

        public abstract void onTextMessage(Context context, XGPushTextMessage message);
    }
}
