/*
 * Turns Firebase data messages into system notifications. handlePushData filters each message,
 * reports receipt to the server and, when the data has a "shorturl", asks the shared image loader
 * for that picture. dispatchPushMessage then runs either at once or from the loader's callback,
 * and maps "openoption" to the intent that a tap starts. showNotification posts the notification
 * and then refreshes the launcher badge through updateBadgeCount. When this app's task is in
 * front, the message text is also sent as a local broadcast. The image loader is set up in
 * onCreate, which runs before any message reaches the service.
 */
package com.pridalio.comico;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.comico.activity.PushHandleActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.manager.PreferenceManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ComicoFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Action of the broadcast built by sendDisplayBroadcast. A receiver must register for this
     * exact string to get the EXTRA_MESSAGE and IS_BADGE extras.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "com.pridalio.comico.push.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    public static final String IS_BADGE = "isbadge";
    private static final String TAG = ComicoFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, so the loader is configured before handlePushData first
        // asks it for a picture.
        initImageLoader();
    }

    @Override
    public void onNewToken(String deviceToken) {
        // Firebase calls this on first registration and again whenever it issues a new token. The
        // stored value is simply overwritten each time.
        UserPreferences.setDeviceToken(deviceToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Only the data payload is read. A message that carries only a notification payload
        // produces an empty map, which returns early at the "openoption" check.
        if (null != message && null != message.getData()) {
            handlePushData(message.getData());
        }
    }

    /**
     * Sets up the shared image loader used to fetch push pictures. 5242880 bytes is 5 * 1024 *
     * 1024, so 5 MiB for both disc and memory. LimitedAgeDiskCache takes its age in seconds, so
     * 3600 is one hour. One thread with FIFO order downloads pictures one at a time, in arrival
     * order.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = null;
        // ARGB_8888 uses 4 bytes per pixel. A 1000x500 picture therefore decodes to 2,000,000
        // bytes, so only two of them fit in the 5,242,880-byte memory cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig( Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(false)
                .cacheOnDisc(true)
                .delayBeforeLoading(0)
                .build();

        File cacheDir = StorageUtils.getCacheDirectory(this);
        config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .discCacheSize(5242880)
                .discCacheFileCount(10)
                .memoryCacheSize(5242880)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .discCache(new LimitedAgeDiskCache(cacheDir, 3600L))
                .threadPoolSize(1)
                .defaultDisplayImageOptions(options)
                .build();

        // The loader is a process-wide singleton. Only the first init takes effect, so if it was
        // already set up, this config is built and then dropped.
        if (!ImageLoaderManager.getInstance().isInited())
            ImageLoaderManager.getInstance().init(config);

        ImageLoaderManager manager = ImageLoaderManager.getInstance();
        // Both caches are emptied on each service creation, so pictures cached by an earlier
        // instance are fetched again. Within one instance, a repeated URL can still come from the
        // cache.
        manager.clearDiskCache();
        manager.clearMemoryCache();

    }

    /**
     * Messages are dropped in this order: a null map, any map with a "cid" key, and any map
     * without "openoption". Next, adult messages are dropped when the feature flag or the user's
     * setting is off. The remaining messages are reported as received ("R") before any picture is
     * loaded or any notification is built.
     */
    protected void handlePushData(Map<String, String> data) {
        if (data == null) {
            return;
        }
        if (data.containsKey("cid")) {
            return;
        }
        if (!data.containsKey("openoption")) {
            return;
        }
        String isAdult = data.get("adult");

        // Only the exact value "Y" marks a message as adult. "y", "N" or a missing key are all
        // treated as non-adult.
        if ((isAdult != null && isAdult.equals("Y"))) {
            if (!AppConstants.USE_ADULT_FEATURE) {
                return;
            } else if (!useAdultSetting()) {
                return;
            }
        }
        // A missing or empty "pushno" is sent as 0. A non-numeric value makes parseInt throw, and
        // nothing in this method catches it, so processing of that message stops here. Both
        // callbacks ignore the result.
        ApiRequests.postPushResponse(getApplicationContext(), Integer.parseInt(StringUtil.isEmpty(data.get("pushno")) ? "0" : data.get("pushno")), "R", new ApiCallbacks.BaseCallback() {
            @Override public void onComplete() {}
            @Override public void onError(final int errorCode, final String errorMsg) {}
        });
        final String url = data.get("shorturl");
        AppLog.i(TAG, "url : " + url);
        Context context = this.getBaseContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list is ordered most recent first, so index 0 is the task the user sees. Only the
        // first 100 tasks are checked.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        boolean foreground = false;
        boolean top = false;

        // Find whether this app has a running task and whether it is the front one
        for (int i = 0; i < taskList.size(); i++) {
            ActivityManager.RunningTaskInfo info = taskList.get(i);
            AppLog.v("GCMIntentService info.topActivity" + info.topActivity);
            // The loop stops at the first task whose top activity belongs to this package.
            // Example: tasks [another app, this app] give foreground true and top false, so no
            // broadcast is sent below.
            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                foreground = true;
                if (i == 0) top = true;
                break;
            }
        }

        boolean forej = foreground;
        boolean topj = top;
        // Without a picture URL, the notification is built right away. With one, each end state of
        // the load (failed, complete or cancelled) dispatches once, so a failed download still
        // gives a text-only notification.
        if (url == null) {
            dispatchPushMessage(context, data, null);
        } else {
            ImageLoaderManager.getInstance().loadImage(
                    url,
                    new com.pridalio.comico.manager.ImageLoader2.LoadingListener() {
                        @Override public void onLoadingStarted(String url, String viewType, View view) {

                        }

                        @Override public void onLoadingFailed(String url, String viewType, View view, FailReason failReason) {
                            dispatchPushMessage(context, data, null);
                        }

                        @Override public void onLoadingComplete(String url, String viewType, View view, Bitmap imgBitmap) {
                            dispatchPushMessage(context, data, imgBitmap);
                        }

                        @Override public void onLoadingCancelled(String url, String viewType, View view) {

                            dispatchPushMessage(context, data, null);
                        }
                    });
        }
        // This runs just after the load is started, not after it finishes. Listeners of the
        // broadcast may therefore hear about the message before its notification is posted.
        if (forej && topj) {
            String content = StringUtil.isEmpty(data.get("content")) ? null:data.get("content");
            if (content != null && content.length() > 0)
                sendDisplayBroadcast(context, content, false);
        }
    }

    /**
     * Every branch except 2 opens PushHandleActivity with a "<scheme>://execute?..." URI taken
     * from AppConfig.getScheme(). The whole body is inside the try, so a non-numeric openoption,
     * pushno or id is logged and no notification is shown.
     */
    private void dispatchPushMessage(final Context context, final Map<String, String> data, final Bitmap imgBitmap) {
        try {
            AppLog.v("GCMIntentService onMessageForeGroundStatus data=" + data);
            String title = data.get("title");
            // The key is known to exist, since handlePushData checked it. An empty value becomes
            // "0", which falls to the default branch.
            String openoption = StringUtil.isEmpty(data.get("openoption")) ? "0":data.get("openoption");
            String content = data.get("content");
            String sm_pushno = StringUtil.isEmpty(data.get("pushno")) ? "0":data.get("pushno");
            int pageType;
            Intent notificationIntent = new Intent(context, PushHandleActivity.class);
            switch (Integer.valueOf(openoption)) {
                // These five options share the pageid route. With no "pageid", no notification is
                // shown at all. Example: pageId "abc" gives "<scheme>://execute?pageId=abc".
                case 1:
                case 4:
                case 9:
                case 10:
                case 11:
                    String pageId = data.get("pageid");
                    if (pageId != null && pageId.length() > 0) {
                        notificationIntent.setAction(Intent.ACTION_VIEW);
                        notificationIntent.setData(Uri.parse(AppConfig.getScheme() + "://execute?pageId=" + pageId));
                        notificationIntent.putExtra(PushConstants.NNI_PUSH_NOTICE, true);
                        notificationIntent.putExtra("NOTIFICATION_RESPONSE", true);
                        notificationIntent.putExtra(PushConstants.NNI_PUSH_NO, Integer.parseInt(sm_pushno));
                        // startUp is always true for option 1, and true for option 4 only when the
                        // page is the favourites bookshelf. It becomes showNotification's
                        // forFavImg, which gives the notification its own id.
                        boolean startUp = false;
                        if (Integer.valueOf(openoption) == 1) {
                            startUp = true;
                        } else if (Integer.valueOf(openoption) == 4) {
                            if (pageId.equals(ScreenCodes.BOOKSHELF_FAVORITE)) startUp = true;
                        }
                        showNotification(context, content, title, notificationIntent, imgBitmap, startUp);
                    }
                    break;
                case 2:
                    // This branch reports a click ("C") when the notification is built, before any
                    // tap. The report is sent even when "openurl" is missing and no notification
                    // follows.
                    ApiRequests.postPushResponse(getApplicationContext(), Integer.parseInt(sm_pushno), "C", new ApiCallbacks.BaseCallback() {
                        @Override public void onComplete() {}
                        @Override public void onError(final int errorCode, final String errorMsg) {}
                    });
                    String url = data.get("openurl");
                    if (url != null && url.length() > 0) {
                        // The PushHandleActivity intent is replaced by a plain VIEW intent on the
                        // URL. A tap therefore opens whichever app handles that URL, with the URL
                        // also kept in an extra.
                        notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        notificationIntent.putExtra(PushConstants.NNI_PUSH_NOTICE, true);
                        notificationIntent.putExtra("NOTIFICATION_RESPONSE", true);
                        notificationIntent.putExtra(PushConstants.NNI_PUSH_NOTICE_URL, url);
                        notificationIntent.putExtra(PushConstants.NNI_PUSH_NO, Integer.parseInt(sm_pushno));
                        showNotification(context, content, title, notificationIntent, imgBitmap, false);
                    }
                    break;
                case 3:
                    String titleNo = data.get("titleno");
                    // The pageType variable holds the parsed id in each branch. A "titleno" of "0"
                    // passes the >= 0 test, while a missing key gives -1 and no notification.
                    pageType = (titleNo != null) ? Integer.parseInt(titleNo) : -1;
                    if (pageType >= 0) {
                        notificationIntent.setAction(Intent.ACTION_VIEW);
                        notificationIntent.setData(Uri.parse(AppConfig.getScheme() + "://execute?titleId=" + pageType));
                        notificationIntent.putExtra(PushConstants.NNI_PUSH_NOTICE, true);
                        notificationIntent.putExtra("NOTIFICATION_RESPONSE", true);
                        notificationIntent.putExtra(PushConstants.NNI_PUSH_NO, Integer.parseInt(sm_pushno));
                        showNotification(context, content, title, notificationIntent, imgBitmap, false);
                    }
                    break;
                case 5:
                    String recSelTabItemType = data.get("level");
                    String recIsAdult = data.get("targetadult");
                    String recIsKids = data.get("targetKids");
                    String recommendId = data.get("recommendid");
                    pageType = (recommendId != null) ? Integer.parseInt(recommendId) : -1;
                    // Unlike options 1 to 4, a missing or non-positive id still posts the
                    // notification, but with no action or data. A tap then starts
                    // PushHandleActivity with only the extras. Example: recommendid "12", level
                    // "2", targetadult "Y" give
                    // "<scheme>://execute?recommendId=12&level=2&isAdult=Y".
                    if (pageType > 0) {
                        notificationIntent.setAction(Intent.ACTION_VIEW);
                        String recPushUriStr = new String(AppConfig.getScheme() + "://execute?recommendId=" + pageType);
                        if (recSelTabItemType != null && recSelTabItemType.length() > 0) recPushUriStr += "&level=" + recSelTabItemType;
                        if (recIsAdult != null && recIsAdult.length() > 0) recPushUriStr += "&isAdult=" + recIsAdult;
                        if (recIsKids != null && recIsKids.length() > 0) recPushUriStr += "&isKids=" + recIsKids;
                        notificationIntent.setData(Uri.parse(recPushUriStr));
                    }
                    notificationIntent.putExtra(PushConstants.NNI_PUSH_NOTICE, true);
                    notificationIntent.putExtra("NOTIFICATION_RESPONSE", true);
                    notificationIntent.putExtra(PushConstants.NNI_PUSH_NO, Integer.parseInt(sm_pushno));
                    showNotification(context, content, title, notificationIntent, imgBitmap, false);
                    break;
                case 6:
                    String selTabItemType = data.get("level");
                    String isAdult = data.get("targetadult");
                    String isKids = data.get("targetKids");
                    String genreNo = data.get("genreno");
                    pageType = (genreNo != null) ? Integer.parseInt(genreNo) : -1;
                    // This works like option 5, but builds a genreId link from "genreno". Optional
                    // parameters are added in the order level, isAdult, isKids, and each is added
                    // only when not empty.
                    if (pageType > 0) {
                        notificationIntent.setAction(Intent.ACTION_VIEW);
                        String pushUriStr = new String(AppConfig.getScheme() + "://execute?genreId=" + pageType);
                        if (selTabItemType != null && selTabItemType.length() > 0) pushUriStr += "&level=" + selTabItemType;
                        if (isAdult != null && isAdult.length() > 0) pushUriStr += "&isAdult=" + isAdult;
                        if (isKids != null && isKids.length() > 0) pushUriStr += "&isKids=" + isKids;
                        notificationIntent.setData(Uri.parse(pushUriStr));
                    }
                    notificationIntent.putExtra(PushConstants.NNI_PUSH_NOTICE, true);
                    notificationIntent.putExtra("NOTIFICATION_RESPONSE", true);
                    notificationIntent.putExtra(PushConstants.NNI_PUSH_NO, Integer.parseInt(sm_pushno));
                    showNotification(context, content, title, notificationIntent, imgBitmap, false);
                    break;
                case 7:
                    String ticketId = data.get("ticketid");
                    pageType = (ticketId != null) ? Integer.parseInt(ticketId) : -1;
                    // Zero is accepted as a ticket id. The notification is posted even when
                    // "ticketid" is missing, and it carries the extra "Notification" set to true.
                    if (pageType >= 0) {
                        notificationIntent.setAction(Intent.ACTION_VIEW);
                        notificationIntent.setData(Uri.parse(AppConfig.getScheme() + "://execute?fixedChargeId=" + pageType));
                    }
                    notificationIntent.putExtra(PushConstants.NNI_PUSH_NOTICE, true);
                    notificationIntent.putExtra("NOTIFICATION_RESPONSE", true);
                    notificationIntent.putExtra(PushConstants.NNI_PUSH_NO, Integer.parseInt(sm_pushno));
                    notificationIntent.putExtra("Notification", true);
                    showNotification(context, content, title, notificationIntent, imgBitmap, false);
                    break;
                case 8:
                    String eventSelTabItemType = data.get("level");
                    String eventIsAdult = data.get("targetadult");
                    String eventIsKids = data.get("targetKids");
                    String eventId = data.get("recommendid");

                    // The id is read from the "recommendid" key, as in option 5, but is written
                    // into an eventId link.
                    pageType = (eventId != null) ? Integer.parseInt(eventId) : -1;
                    if (pageType > 0) {
                        notificationIntent.setAction(Intent.ACTION_VIEW);
                        String evnetPushUriStr = new String(AppConfig.getScheme() + "://execute?eventId=" + pageType);
                        if (eventSelTabItemType != null && eventSelTabItemType.length() > 0) evnetPushUriStr += "&level=" + eventSelTabItemType;
                        if (eventIsAdult != null && eventIsAdult.length() > 0) evnetPushUriStr += "&isAdult=" + eventIsAdult;
                        if (eventIsKids != null && eventIsKids.length() > 0) evnetPushUriStr += "&isKids=" + eventIsKids;
                        notificationIntent.setData(Uri.parse(evnetPushUriStr));
                    }
                    notificationIntent.putExtra(PushConstants.NNI_PUSH_NOTICE, true);
                    notificationIntent.putExtra("NOTIFICATION_RESPONSE", true);
                    notificationIntent.putExtra(PushConstants.NNI_PUSH_NO, Integer.parseInt(sm_pushno));
                    showNotification(context, content, title, notificationIntent, imgBitmap, false);
                    break;
                case 12:
                    // article
                    String articleTitleNo = data.get("titleno");
                    pageType = (articleTitleNo != null) ? Integer.parseInt(articleTitleNo) : -1;
                    if (pageType >= 0) {
                        String articleNoStr = data.get("articleno");
                        // "articleno" is optional: it must be present and above 0 to be added.
                        // Example: titleno "7", articleno "0", level "1" give
                        // "<scheme>://execute?titleId=7&level=1".
                        int articleNo = (articleNoStr != null) ? Integer.parseInt(articleNoStr) : -1;
                        String articleIsAdult = data.get("targetadult");
                        String articleSelTabItemType = data.get("level");
                        notificationIntent.setAction(Intent.ACTION_VIEW);
                        String articlePushUriStr = new String(AppConfig.getScheme() + "://execute?titleId=" + pageType);
                        if (articleNo > 0) articlePushUriStr += "&articleId=" + Integer.toString(articleNo);
                        if (articleIsAdult != null && articleIsAdult.length() > 0) articlePushUriStr += "&isAdult=" + articleIsAdult;
                        if (articleSelTabItemType != null && articleSelTabItemType.length() > 0) articlePushUriStr += "&level=" + articleSelTabItemType;;
                        notificationIntent.setData(Uri.parse(articlePushUriStr));
                    }
                    notificationIntent.putExtra(PushConstants.NNI_PUSH_NOTICE, true);
                    notificationIntent.putExtra("NOTIFICATION_RESPONSE", true);
                    notificationIntent.putExtra(PushConstants.NNI_PUSH_NO, Integer.parseInt(sm_pushno));
                    notificationIntent.putExtra("Notification", true);
                    showNotification(context, content, title, notificationIntent, imgBitmap, false);
                    break;
                // This covers option 0 and any number not listed above. The intent has no action
                // or data and no NNI_PUSH_NOTICE extra, so a tap only starts PushHandleActivity.
                default:
                    notificationIntent.putExtra("NOTIFICATION_RESPONSE", true);
                    notificationIntent.putExtra(PushConstants.NNI_PUSH_NO, Integer.parseInt(sm_pushno));
                    showNotification(context, content, title, notificationIntent, imgBitmap, false);
                    break;
            }
        } catch (Exception e) {
            AppLog.v(e);
        }
    }

    /**
     * An empty or null title falls back to the app name. NEW_TASK is needed because the activity
     * is started from a service context. With request code 0 and FLAG_UPDATE_CURRENT, intents that
     * match by action, data and component share one PendingIntent, and the newest extras replace
     * the older ones.
     */
    private void showNotification( Context context, String msg, String title, Intent intent, Bitmap imgBitmap, boolean forFavImg) {
        AppLog.i(TAG, "notification w/ " + ( imgBitmap == null ? "(null)" : imgBitmap.getWidth() + ", " + imgBitmap.getHeight() ) + ", needUniqueId : " + forFavImg);
        if (title == null || "".equals(title)) title = context.getString(R.string.app_name);
        long when = System.currentTimeMillis();
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_comico);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The channel id is "default". On Android 8 and later the notification appears only if a
        // channel with that id has been registered.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default")
                .setTicker(msg)
                .setWhen(when)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.status_bar_icon)
                .setLargeIcon(bm)
                .setPriority(Notification.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX);
        if (imgBitmap != null) {
            // The big-text style set above is replaced, and the message moves into the summary
            // line under the picture.
            builder.setStyle((new NotificationCompat.BigPictureStyle()).setSummaryText(msg).bigPicture(imgBitmap));
        }

        // Notifications without forFavImg all use id 0, so each one replaces the one before it.
        int notificationId = 0;

        if ( forFavImg ) { // a new id per notification so earlier ones are not replaced
            PreferenceManager.Preferences pref = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_SETTING);
            if (null != pref) {
                notificationId = pref.getInt("push_id", 0);
                // The stored counter cannot go past MAX_VALUE, so it wraps back to 1 there.
                // Because of this, favourite notifications never take the shared id 0. Example:
                // stored 41 becomes 42 and is saved. If the preferences are null, the id stays 0.
                if (notificationId >= Integer.MAX_VALUE) notificationId = 1; else notificationId += 1;
                pref.setInt("push_id", notificationId).save();
            }
        }

        AppLog.i(TAG, "notification w/ notificationId " + notificationId );

        Notification notification = builder.build();

        // Get an instance of the Notification manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Build notification and issues it
        notificationManager.notify(notificationId, notification);
        // The badge is refreshed after every posted notification, whatever its option.
        updateBadgeCount(context);
    }

    /**
     * The build-time adult flag is the default, and the model's setting overrides it when the
     * application object has a model. This flag controls which pushes the server counts.
     */
    private void updateBadgeCount(final Context context) {
        boolean isAdult = AppConstants.USE_ADULT_FEATURE;
        ComicoApplication app = (ComicoApplication)context.getApplicationContext();
        if ( app != null ) {
            ComicoModel model = app.getModel();
            if ( model != null ) {
                isAdult = model.useAdultContent();
            }
        }

        ApiRequests.getNewPushCount(context, UserSession.getToken(), UserSession.getId(), isAdult, new ApiCallbacks.PagedObjectCallback() {
            @Override public void onError(final int errorCode, final String errorMsg) {}

            @Override public void onComplete(final JSONObject jsonObj) {
                // A missing "data" field counts as 0. On error nothing is done, so the badge keeps
                // its previous value.
                int count = jsonObj != null ? jsonObj.optInt("data", 0) : 0;
                UserSession.updateAppBadge(context, count, true);
            }
        });
    }

    /**
     * isBadge is always false from the one caller shown, so receivers get only the message text.
     */
    private void sendDisplayBroadcast(Context context, String message, boolean isBadge) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(IS_BADGE, isBadge);
        context.sendBroadcast(intent);
    }

    /**
     * When the model is not yet available, this returns false, so adult pushes are dropped until
     * it exists.
     */
    public boolean useAdultSetting() {
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if ( model != null ) {
            return model.useAdultContent();
        }
        return false;
    }
}
