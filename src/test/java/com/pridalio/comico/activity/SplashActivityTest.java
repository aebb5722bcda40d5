package com.pridalio.comico.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.pridalio.comico.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ContentServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J1: the start, from the launcher screen to the main home, and its maintenance gate. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
    }

    @After
    public void tearDown() {
        ContentServer.setMaintenance(false);
    }

    @Test
    public void splashOpensTheMainHomeWithTheStandInsTitles() throws Exception {
        Activity home = StartApp.runToHome();
        assertTrue(StartApp.visibleText(home.getWindow().getDecorView()).contains(StartApp.firstTitleName()));
    }

    @Test
    public void maintenanceAnswerShowsThePopupInsteadOfTheHome() throws Exception {
        ContentServer.setMaintenance(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog popup = StartApp.waitForPopup();
        assertTrue(StartApp.visibleText(popup.getWindow().getDecorView()).contains("maintenance"));
        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertTrue(next == null || !MainHomeActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
