package com.pridalio.comico.activity.pointmission;

import android.content.Intent;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.retrofit_network.ApiClient;
import com.pridalio.comico.util.UserSession2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.pridalio.comico.activity.CoinActivityTest.loginAsGuest;

/** Job J10 (points): the point screen shows the point status the stand-in holds for the user. */
@RunWith(RobolectricTestRunner.class)
public class PointActivityTest {

    @Test
    public void pointScreenShowsThePointStatus() throws Exception {
        StartApp.startStandIns();
        dalvikCallbacks();
        loginAsGuest();
        // The daily recommend point (RecommendDialog's call) gives the guest 10 points.
        ApiClient.getComicoApiInterface(RuntimeEnvironment.getApplication())
                .postChargedPoint(UserSession2.getToken(), UserSession2.getId()).execute();
        final PointActivity point = Robolectric.buildActivity(PointActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PointActivity.class)).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView text = point.findViewById(R.id.point_mission_pointtext);
                return text != null && "10".equals(text.getText().toString()) ? Boolean.TRUE : null;
            }
        });
    }

    /**
     * Retrofit 2.9 posts its callbacks to the main thread only on a Dalvik VM (the view model's LiveData needs
     * that); the JVM under Robolectric is not one, so Retrofit's platform is picked while it sees the device's name.
     */
    private static void dalvikCallbacks() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, PointActivityTest.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
