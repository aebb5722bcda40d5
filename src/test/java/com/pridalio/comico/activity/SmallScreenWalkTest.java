package com.pridalio.comico.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * On a phone of 360 by 740 dp, a reader goes from the home by touch into the search, a content tab's sub home, a title's episode list
 * and its first episode, and from the home's "more" into the account screen, its sign-in and, logged in, its settings' image quality dialog.
 * On each screen every control that shows has room, lies on the screen and takes the touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class SmallScreenWalkTest {

    @Test
    public void controlsOnTheWayInFromTheHomeHaveRoomAndTakeTouches() throws Exception {
        StartApp.startStandIns();
        Activity home = StartApp.runToHome();
        usable(home);
        SubHomeActivityTest.fingerOn(home.findViewById(R.id.action_bar_search));
        usable(started(home, NewSearchActivity.class));
        SubHomeActivityTest.fingerOn(NewSearchActivityTest.find(home.findViewById(R.id.tab_bar), "Webtoon"));
        SubHomeActivity sub = started(home, SubHomeActivity.class);
        StartApp.waitFor(() -> NewSearchActivityTest.find(sub.getWindow().getDecorView(), "Rooftop Diary"));
        usable(sub);
        ContentViewerActivityTest.fingerOnMiddle(home.findViewById(R.id.main_scroller), NewSearchActivityTest.find(home.getWindow().getDecorView(), "Blue Summer"));
        ArticleListActivity list = started(home, ArticleListActivity.class);
        StartApp.waitFor(() -> list.articleList != null && list.articleList.getArticleById(1) != null ? Boolean.TRUE : null);
        usable(list);
        SubHomeActivityTest.fingerOn(list.findViewById(R.id.article_list_info_watch_first_button));
        usable(started(list, ContentViewerActivity.class));
        SubHomeActivityTest.fingerOn(home.findViewById(R.id.action_bar_more));
        MyHomeActivity my = started(home, MyHomeActivity.class);
        usable(my);
        SubHomeActivityTest.fingerOn(my.findViewById(R.id.myhome_coin_login_button));
        usable(started(my, NewLoginActivity.class));
        AccountTestSupport.loginAsNewGuest(my.getApplicationContext());
        SubHomeActivityTest.fingerOn(my.findViewById(R.id.myhome_coin_function_setting));
        MyHomeSubActivity settings = started(my, MyHomeSubActivity.class);
        usable(settings);
        SubHomeActivityTest.fingerOn(settings.findViewById(R.id.myhome_image_quality_button));
        usable("the image quality dialog", StartApp.waitForPopup().getWindow().getDecorView());
    }

    /** The screen that a touch on the other one starts, set up. */
    private static <T extends Activity> T started(Activity from, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, StartApp.waitForStarted(from, screen)).setup().get();
    }

    /** Every shown control has room; out of scrolling lists and unless code slid it away, it lies whole on the screen, and an enabled one takes a touch at its centre. */
    private static void usable(Activity activity) throws Exception {
        usable(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private static void usable(String name, View screen) throws Exception {
        ShadowLooper.idleMainLooper();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        StringBuilder faults = new StringBuilder();
        check(screen, screen, faults);
        assertEquals(name, "", faults.toString());
    }

    private static void check(View screen, View view, StringBuilder faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable() && !(view instanceof AdapterView)) { // a list passes touches to its rows
            String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
            Rect seen = new Rect();
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.append(name).append(": 0 px\n");
            } else if (!scrolls(view) && view.getTranslationX() == 0 && view.getTranslationY() == 0) { // code slides some out of sight
                int[] at = new int[2];
                view.getLocationInWindow(at);
                if (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > screen.getWidth() || at[1] + view.getHeight() > screen.getHeight()) {
                    faults.append(name).append(": off the screen\n");
                } else if (view.isEnabled() && (!view.getGlobalVisibleRect(seen) || !takesTouch(screen, view, seen))) {
                    faults.append(name).append(": covered\n");
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(screen, ((ViewGroup) view).getChildAt(i), faults);
            }
        }
    }

    private static boolean scrolls(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof AbsListView
                    || parent instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** A finger put down at the centre of what shows of the view presses it; it is lifted off again by a cancel. */
    private static boolean takesTouch(View screen, View view, Rect seen) {
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout(), TimeUnit.MILLISECONDS); // a parent may hold the press back that long
        boolean pressed = view.isPressed();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, seen.exactCenterX(), seen.exactCenterY(), 0));
        return pressed;
    }
}
