/*
 * Turns incoming push text messages into system notifications. The push SDK calls onTextMessage
 * once per message. That call starts a TencentReceiverHandler thread, and the thread runs
 * onNotification with the message and context it was given. onNotification picks a target intent
 * and reads tracking ids and styling values from the message's JSON custom content. It then fills
 * the shared NotificationUtil while holding that object's lock, and posts the built notification
 * through NotificationManager.
 */
package com.pridalio.android.analytics.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushTextMessage;
import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.utils.NotificationUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.ui.ResourceUtil;
import com.pridalio.android.pushsdk.PushSdk;

import org.json.JSONObject;

public class TencentBroadcastReceiver extends PushSdk.XgListener {
    static final String TAG = "TencentBroadcastReceiver";
    private XGPushTextMessage mMessage;
    private Context mContext;

    /**
     * The push SDK calls this once per text message. A null message is dropped. Otherwise the
     * notification work moves to a new thread, so this callback returns before anything is built.
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Tracer.notice(TAG, "onTextMessage()");

        if (message != null) {
            mContext = context;
            mMessage = message;
            Tracer.notice(TAG, "XGPushTextMessage : " + message.toString());

            // The new thread is handed this call's message and context directly.
            TencentReceiverHandler thread = new TencentReceiverHandler(context, message);
            thread.start();
        }
    }

    /**
     * Keeps its own final copies of the context and message. A later message that overwrites
     * mContext and mMessage therefore cannot change what this thread posts.
     */
    class TencentReceiverHandler extends Thread {
        private final Context mHandlerContext;
        private final XGPushTextMessage mHandlerMessage;

        TencentReceiverHandler(Context context, XGPushTextMessage message) {
            mHandlerContext = context;
            mHandlerMessage = message;
        }

        @Override
        public void run() {
            onNotification(mHandlerContext, mHandlerMessage);
        }
    }

    protected void onNotification(Context context, XGPushTextMessage msg) {
        Tracer.notice(TAG, "onNotification called");

        // The millisecond clock is truncated to an int to make the id, so it may be negative. Two
        // messages handled in the same millisecond get the same id, and the later one replaces the
        // earlier.
        int id = (int) System.currentTimeMillis();
        // The app's own launch intent is the default tap target. It is null when the package has
        // no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());

        // A push intent registered with GameAnalytics takes precedence over the launch intent.
        if (GameAnalytics.getPushIntent() != null) {
            intent = GameAnalytics.getPushIntent();
        }

        String title = msg.getTitle();
        String content = msg.getContent();
        String customContent = msg.getCustomContent();

        // Every value starts as an empty string. A missing key, or no custom content at all,
        // leaves the matching NotificationUtil field unset below.
        String cid = "";
        String psq = "";
        String pexe = "";
        String taTitleColor="";
        String taBodyColor="";
        String taBgColor="";
        String taIconUrl="";
        String taMiniIconLabel="";
        String taMiniIconUrl="";
        String taBigPictureUrl="";

        try {

            // Only keys that are present are read. getString also turns a number or boolean value
            // into its text form.
            if (!StringUtil.isEmpty(customContent)) {
                JSONObject extraJson = new JSONObject(customContent);
                if (extraJson.has("cid")) {
                    cid = extraJson.getString("cid");
                }
                if (extraJson.has("psq")) {
                    psq = extraJson.getString("psq");
                }
                if (extraJson.has("pexe")) {
                    pexe = extraJson.getString("pexe");
                }
                if (extraJson.has("ta_title_color")) {
                    taTitleColor = extraJson.getString("ta_title_color");
                }
                if (extraJson.has("ta_body_color")) {
                    taBodyColor = extraJson.getString("ta_body_color");
                }
                if (extraJson.has("ta_bg_color")) {
                    taBgColor = extraJson.getString("ta_bg_color");
                }
                if (extraJson.has("ta_icon_url")) {
                    taIconUrl = extraJson.getString("ta_icon_url");
                }
                if (extraJson.has("ta_mini_icon_label")) {
                    taMiniIconLabel = extraJson.getString("ta_mini_icon_label");
                }
                if (extraJson.has("ta_mini_icon_url")) {
                    taMiniIconUrl = extraJson.getString("ta_mini_icon_url");
                }
                if (extraJson.has("ta_big_picture_url")) {
                    taBigPictureUrl = extraJson.getString("ta_big_picture_url");
                }
            }
        } catch (Exception ex) {
            // A parse failure keeps the values read before the failing key and leaves the later
            // ones empty. The big picture URL is cleared in every failure case.
            Tracer.error(TAG, ex.getMessage());
            taBigPictureUrl = "";
        }
        
        // ResourceUtil is initialized from this context only when no context is stored yet.
        // initialize itself also ignores repeat calls.
        if(ResourceUtil.getContext() == null){
            ResourceUtil.initialize(context);
        }

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // With no intent, nothing is posted. The extras travel with the intent to whatever it
        // opens when the notification is tapped.
        if (intent != null) {
            intent.putExtra("cid", cid);
            intent.putExtra("content", content);
            intent.putExtra("pexe", pexe);
            intent.putExtra("psq", psq);

            NotificationUtil notificationUtil = NotificationUtil.getInstance(context);
            // The NotificationUtil instance is shared and its fields are set one at a time.
            // Locking it keeps two handler threads from mixing their values between
            // inputContentClear and build.
            synchronized (notificationUtil) {

            notificationUtil.inputContentClear();
            
            notificationUtil.setNotificationIntent(intent);
            if (!StringUtil.isEmpty(content)) {
                notificationUtil.mMessage =  content;
            }
            if (!StringUtil.isEmpty(title)) {
                notificationUtil.mTitle =  title;
            }

            if (!StringUtil.isEmpty(taTitleColor)) {
                    notificationUtil.mTitleColor =  taTitleColor;
            }
            if (!StringUtil.isEmpty(taBodyColor)) {
                notificationUtil.mMessageColor =  taBodyColor;
            }
            if (!StringUtil.isEmpty(taBgColor)) {
                notificationUtil.mBackgoundColor =  taBgColor;
            }
            if (!StringUtil.isEmpty(taIconUrl)) {
                notificationUtil.mLargeIcon_url =  taIconUrl;
            }
            if (!StringUtil.isEmpty(taMiniIconLabel)) {
                notificationUtil.mSmall_icon_label =  taMiniIconLabel;
            }
            if (!StringUtil.isEmpty(taMiniIconUrl)) {
                notificationUtil.mSmall_icon_url =  taMiniIconUrl;
            }
            if (!StringUtil.isEmpty(taBigPictureUrl)) {
                notificationUtil.mBig_picture_url =  taBigPictureUrl;
            }
            
            // Cancelling first removes any notification already shown under the same id before the
            // new one is posted.
            manager.cancel(id);
            manager.notify(id, notificationUtil.build());
            }
        }
    }
}
