package com.pridalio.comico;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridalio.comico.activity.MainHomeActivity;
import com.pridalio.comico.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.AceCollector;
import standin.AnalyticsCollector;
import standin.BillingServer;
import standin.ContentServer;
import standin.LogCollector;
import standin.SignInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part. The stand-in servers are up before Robolectric creates ComicoApplication
 * from the manifest (TestComicoApplication starts them; starts are once per JVM), runs SplashActivity until it starts MainHomeActivity, runs that until the content stand-in's home
 * is on screen with its notice strip, prints the screen's visible text and writes target/start-home.png.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        startStandIns();
        Activity home = runToHome();
        final View root = home.getWindow().getDecorView();
        waitFor(new Callable<Boolean>() { // the notice strip: the data set's newest notice (home.json)
            @Override
            public Boolean call() {
                return visibleText(root).contains("Coin shop maintenance on December 20") ? Boolean.TRUE : null;
            }
        });
        System.out.println(visibleText(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    public static void startStandIns() throws Exception {
        ContentServer.start();
        SignInServer.start();
        BillingServer.start();
        AnalyticsCollector.start();
        AceCollector.start();
        LogCollector.start();
    }

    /** SplashActivity until it starts MainHomeActivity, then MainHomeActivity until the stand-in's home shows. */
    public static Activity runToHome() throws Exception {
        final MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, runSplash()).setup().get();
        final String title = firstTitleName();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleText(home.getWindow().getDecorView()).contains(title) ? Boolean.TRUE : null;
            }
        });
        return home;
    }

    /** SplashActivity until it has logged in and starts MainHomeActivity; answers that intent. */
    public static Intent runSplash() throws Exception {
        return runSplash(null);
    }

    /** The same, with the launching intent (a deep link); null is the launcher's. */
    public static Intent runSplash(Intent launch) throws Exception {
        return waitForStarted(Robolectric.buildActivity(SplashActivity.class, launch).setup().get(), MainHomeActivity.class);
    }

    /** The intent with which the activity starts a screen of the class (others it starts are passed over). */
    public static Intent waitForStarted(final Activity from, final Class<? extends Activity> screen) throws Exception {
        return waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent intent;
                while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                        return intent;
                    }
                }
                return null;
            }
        });
    }

    /** The popup the splash shows instead of the home (PopupHelper's dialog), or a timeout. */
    public static Dialog waitForPopup() throws Exception {
        return waitFor(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() ? dialog : null;
            }
        });
    }

    /** The first title of the content stand-in's data set (stubs/standin/content/titles.json). */
    public static String firstTitleName() throws Exception {
        String json = new String(java.nio.file.Files.readAllBytes(new File("stubs/standin/content/titles.json").toPath()), "UTF-8");
        return new org.json.JSONObject(json).getJSONArray("titles").getJSONObject(0).getString("name");
    }

    /**
     * Runs the paused main looper until the check answers non-null (work on other threads lands there), 60 s at most;
     * its clock moves on as real time does, so delayed messages (the splash's polls) come due.
     */
    public static <T> T waitFor(Callable<T> check) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            T result = check.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
