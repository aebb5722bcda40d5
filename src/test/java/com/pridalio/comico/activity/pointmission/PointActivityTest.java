package com.pridalio.comico.activity.pointmission;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.activity.MissionActivity;
import com.pridalio.comico.activity.MyInfoActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.retrofit_network.ApiClient;
import com.pridalio.comico.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.pridalio.comico.activity.CoinActivityTest.loginAsGuest;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Points and the reading mission: the point screen shows the point status the stand-in holds for the user and its missions; the mission screen stamps today's read chapters. */
@RunWith(RobolectricTestRunner.class)
public class PointActivityTest {

    @Test
    public void pointScreenShowsThePointStatus() throws Exception {
        StartApp.startStandIns();
        loginAsGuest();
        // The daily recommend point (RecommendDialog's call) gives the guest its mission's points (home.json's P0002: 20).
        ApiClient.getComicoApiInterface(RuntimeEnvironment.getApplication())
                .postChargedPoint(UserSession.getToken(), UserSession.getId()).execute();
        final PointActivity point = Robolectric.buildActivity(PointActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PointActivity.class)).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView text = point.findViewById(R.id.point_mission_pointtext);
                return text != null && "20".equals(text.getText().toString()) ? Boolean.TRUE : null;
            }
        });
        // home.json's point missions, a row each tagged with its code; my info's (P0001) opens the my-info screen.
        final ViewGroup missions = point.findViewById(R.id.point_mission_item_container);
        View myInfo = StartApp.waitFor(new Callable<View>() {
            @Override
            public View call() {
                return missions.findViewWithTag("P0001");
            }
        });
        assertTrue(StartApp.visibleText(missions).contains("Daily recommend\nShare a title once a day"));
        myInfo.performClick();
        StartApp.waitForStarted(point, MyInfoActivity.class);
    }

    /** Title 101's first episode read (the viewer's history call) lights today's first stamp and only that (stubs' readMission: 3 chapters a day). */
    @Test
    public void missionScreenStampsTodaysReadChapter() throws Exception {
        StartApp.startStandIns();
        loginAsGuest();
        final boolean[] read = new boolean[1];
        ApiRequests.updateContentHistory(RuntimeEnvironment.getApplication(), UserSession.getToken(), UserSession.getId(), 101, 1, new ApiCallbacks.ObjectCallback() {
            @Override
            public void onComplete() { read[0] = true; }
        });
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return read[0] ? Boolean.TRUE : null; }
        });
        MissionActivity mission = Robolectric.buildActivity(MissionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MissionActivity.class)).setup().get();
        final ViewGroup today = (ViewGroup) ((ViewGroup) mission.findViewById(R.id.mission_day_item_container)).getChildAt(1);
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return today.getChildAt(1).isEnabled() ? Boolean.TRUE : null; }
        });
        assertFalse(today.getChildAt(2).isEnabled());
    }
}
