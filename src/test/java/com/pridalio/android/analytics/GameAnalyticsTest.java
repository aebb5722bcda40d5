package com.pridalio.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.AnalyticsCollector;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameAnalyticsTest {

    /** No app store meta-data, no start; with it the SDK starts, its logs reach the log server and the promotion page opens. */
    @Test
    public void initializesThenActivationAndEventReachTheLogServer() throws Exception {
        AnalyticsCollector.start();
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String store = meta.getString("com.pridalio.android.analytics.appstore");
        meta.remove("com.pridalio.android.analytics.appstore");
        assertEquals(GameAnalytics.E_MANIFEST_APPSTORE_MISSING, GameAnalytics.initializeSdk(app, "comico", "comico", "2.7.13", false));

        meta.putString("com.pridalio.android.analytics.appstore", store);
        assertEquals(GameAnalytics.S_SUCCESS, GameAnalytics.initializeSdk(app, "comico", "comico", "2.7.13", false));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(GameAnalytics.S_SUCCESS, GameAnalytics.traceActivation(activity));
        JsonObject activation = awaitLog("a");
        assertEquals("GOOGLE", activation.get("store").getAsString());
        boolean heartbeat = false;
        for (int i = 0; i < 100 && !heartbeat; i++, Thread.sleep(50)) {
            for (StandInServer.Request r : AnalyticsCollector.SERVER.received()) {
                heartbeat |= r.path.startsWith("/analytics/v1/presence/heartbeat/") && r.bodyText().contains("\"appKey\":\"comico\"");
            }
        }
        assertTrue("no heartbeat reached the stand-in", heartbeat);

        assertEquals(GameAnalytics.S_SUCCESS, GameAnalytics.traceEvent("AOS", "comic", "last page", "watch more", 0.0, 1));
        assertEquals("watch more", awaitLog("e").get("parameter").getAsString());

        // The promotion page: execute_promotion answers the app's campaign, whose page opens (and is served) and whose click is logged.
        for (int i = 0; i < 100 && !GameAnalytics.isPromotionAvailable(); i++) Thread.sleep(50);
        assertEquals(GameAnalytics.S_SUCCESS, GameAnalytics.launchPromotionPage(activity));
        String page = shadowOf(activity).getNextStartedActivity().getDataString();
        assertEquals(AnalyticsCollector.BASE + "/promotion/page/cp-2001", page);
        assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
        assertEquals("cp-2001", awaitLog("c").get("cpid").getAsString());
    }

    private static JsonObject awaitLog(String type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (JsonObject log : AnalyticsCollector.logs()) {
                if (type.equals(log.get("t").getAsString())) {
                    return log;
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("no log of type " + type + " reached the stand-in", false);
        return null;
    }
}
