package com.cyvirio.android.acetm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.cyvirio.android.acetm.data.Product;
import com.cyvirio.android.acetm.policy.AcePolicy;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import standin.AceCollector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the collector outage first: the tracker outlives a test in this JVM and the kill switch ends it
public class AceTrackerTest {

    /** A hit made while the collector is unreachable is kept and reaches it once it is back. */
    @Test
    public void hitMadeWhileTheCollectorIsDownArrivesOnceItIsBack() throws Exception {
        AceCollector.start();
        Application app = RuntimeEnvironment.getApplication();
        AceTracker.init(app);
        AceTracker.join(app, "user-8", 1000);
        awaitHit("mid", "user-8");

        AceCollector.SERVER.stop();
        AceTracker.join(app, "user-9", 1000);
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("AceTM").stream().noneMatch(l -> l.msg.startsWith("###Send Error")); i++) {
            Thread.sleep(50);
        }
        AceCollector.start();
        AceTracker.pv(app);
        assertEquals("1000", awaitHit("mid", "user-9").get("mv"));
    }

    /** With the policy of its site id the tracker sends join and purchase; the kill switch stops it. */
    @Test
    public void joinAndBuyReachTheCollectorUntilForceStopped() throws Exception {
        AceCollector.start();
        Application app = RuntimeEnvironment.getApplication();
        AceTracker.init(app);
        AceTracker.join(app, "user-7", 1000);
        Product product = new Product("10 coins", "coin_10", 0.99, 1);
        product.addOption(new Product.ProductOption("coin_10", "coin", 1));
        AceTracker.buyList(app, "", "", 0.99, product);

        Map<String, String> join = awaitHit("mid", "user-7");
        assertEquals("2", join.get("mt"));
        assertEquals("1000", join.get("mv"));
        assertEquals("comico", awaitHit("aem", "BUY").get("cpy"));

        AceCollector.forceStop("1001");
        AceTracker.pv(app);
        for (int i = 0; i < 100 && AcePolicy.getInstance(app).isSendAllow(); i++) {
            Thread.sleep(50);
        }
        assertFalse(AcePolicy.getInstance(app).isSendAllow());
        int hits = AceCollector.hits().size();
        AceTracker.pv(app);
        Thread.sleep(1000);
        assertEquals(hits, AceCollector.hits().size());
    }

    /** A site id the policy server does not know gets no policy, so nothing would be sent. */
    @Test(expected = AcePolicy.PolicyNotFoundException.class)
    public void unknownSiteIdGetsNoPolicy() throws Exception {
        AceCollector.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putInt("CYVIRIO_SID", 4242);
        AcePolicy policy = AcePolicy.getInstance(app);
        policy.deleteAllPolicy(app);
        policy.init(app);
    }

    private static Map<String, String> awaitHit(String key, String value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Map<String, String> hit : AceCollector.hits()) {
                if (value.equals(hit.get(key))) {
                    return hit;
                }
            }
            Thread.sleep(50);
        }
        assertTrue("no hit with " + key + "=" + value, false);
        return null;
    }
}
