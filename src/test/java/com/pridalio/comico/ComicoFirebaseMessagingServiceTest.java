package com.pridalio.comico;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.activity.BrowseTestSupport;
import com.pridalio.comico.activity.PushHandleActivity;
import com.pridalio.comico.activity.SimpleListActivity;
import com.pridalio.comico.activity.SubHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push becomes a notification whose tap opens PushHandleActivity, which routes to the title. */
@RunWith(RobolectricTestRunner.class)
public class ComicoFirebaseMessagingServiceTest {

    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void appInFront() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), PushHandleActivity.class);
        task.numRunning = 2;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    private void receive(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        // Delivered as the host does: the manifest's MESSAGING_EVENT intent starts the app's messaging service.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtras(data);
        assertEquals(ComicoFirebaseMessagingService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveService(push, 0).serviceInfo.name);
        Robolectric.buildService(ComicoFirebaseMessagingService.class, push).create().startCommand(0, 1);
    }

    @Test
    public void titlePushOpensTheTitleThroughPushHandleActivity() throws Exception {
        receive("openoption", "3", "titleno", "101", "pushno", "7", "title", "New episode", "content", "Harbor Lights 2");
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(PushHandleActivity.class.getName(), tap.getComponent().getClassName());

        // The app's task is in front, so the push handler opens the title itself.
        appInFront();
        final PushHandleActivity handler = Robolectric.buildActivity(PushHandleActivity.class, tap).create().get();
        Intent opened = StartApp.waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null && ArticleListActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
        });
        assertEquals(101, opened.getIntExtra("title_id", -1));
        assertTrue(handler.isFinishing());
    }

    /** Event 4 of stubs/standin/content/home.json (recommendId 11): its push opens the event tab, which opens the event's list. */
    @Test
    public void eventPushShowsTheEventsTitles() throws Exception {
        ((ComicoApplication) RuntimeEnvironment.getApplication()).getModel().setInitialize();
        receive("openoption", "8", "recommendid", "11", "level", "TLEV01", "pushno", "9", "title", "Winter webtoon festival", "content", "Two webtoons");
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        appInFront();
        PushHandleActivity handler = Robolectric.buildActivity(PushHandleActivity.class, tap).create().get();
        SubHomeActivity events = Robolectric.buildActivity(SubHomeActivity.class, StartApp.waitForStarted(handler, SubHomeActivity.class)).setup().get();
        SimpleListActivity list = Robolectric.buildActivity(SimpleListActivity.class, StartApp.waitForStarted(events, SimpleListActivity.class)).setup().get();
        assertEquals(Arrays.asList("Harbor Lights", "Office Cats"), BrowseTestSupport.listedTitles(list));
    }

    @Test
    public void adultPushIsDroppedWhileAdultContentIsOff() throws Exception {
        receive("openoption", "3", "titleno", "101", "pushno", "8", "adult", "Y");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
