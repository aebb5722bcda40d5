package com.pridalio.android.logncrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.LogCollector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastLogTest {

    /** Initialized with the collector address and app key, a debug log and a crash report reach the collector. */
    @Test
    public void debugLogAndCrashReachTheCollector() throws Exception {
        LogCollector.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ToastLog.initialize(app, "http://127.0.0.1:" + LogCollector.PORT, 0, "comico", "2.7.13"));
        assertEquals("http://127.0.0.1:18085/v2/log", ToastLog.getCollectorAddr());

        ToastLog.debug("Reward video fail to load :: 3");
        ToastLog.crash("viewer crashed", new IllegalStateException("no page"));

        JsonObject debug = awaitEvent("body", "Reward video fail to load :: 3");
        assertEquals("DEBUG", debug.get("logLevel").getAsString());
        assertEquals("NORMAL", debug.get("logType").getAsString());
        JsonObject crash = awaitEvent("logType", "CRASH");
        assertEquals("viewer crashed", crash.get("body").getAsString());
        assertTrue(crash.get("stackTrace").getAsString().contains("IllegalStateException: no page"));
    }

    /**
     * The sender loops for the life of the process, pacing itself with SystemClock.sleep, which Robolectric does not
     * sleep but turns into a jump of its shared fake clock: left running, it would spin and move the clock under the
     * tests that follow in this JVM.
     */
    @AfterClass
    @SuppressWarnings("deprecation")
    public static void stopSender() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("com.nhncorp.nelo2.android.LogSendThread")) {
                thread.stop();
            }
        }
    }

    private static JsonObject awaitEvent(String key, String value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (JsonObject event : LogCollector.events()) {
                if (event.has(key) && value.equals(event.get(key).getAsString())) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        assertTrue("no event with " + key + "=" + value, false);
        return null;
    }

    /** A log repeated at once is sent once: the batch the repeat was dropped from still reaches the collector. */
    @Test
    public void repeatedLogStillReachesTheCollector() throws Exception {
        LogCollector.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ToastLog.initialize(app, "http://127.0.0.1:" + LogCollector.PORT, 0, "comico", "2.7.13"));

        ToastLog.debug("Episode list fail to load :: 5");
        ToastLog.debug("Episode list fail to load :: 5");

        assertEquals("DEBUG", awaitEvent("body", "Episode list fail to load :: 5").get("logLevel").getAsString());
    }
}
