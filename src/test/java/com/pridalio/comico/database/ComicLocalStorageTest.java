package com.pridalio.comico.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.pridalio.comico.CoreTestApplication.class)
public class ComicLocalStorageTest {

    @Test
    public void keepsReadHistoryAndBookmarks() {
        Context context = RuntimeEnvironment.getApplication();
        ComicLocalStorage.insertItem(context, "101_2");
        assertEquals(1, ComicLocalStorage.checkItem(context, "101_2"));
        assertEquals(0, ComicLocalStorage.checkItem(context, "101_3"));
        HashMap<String, Long> history = new HashMap<>();
        assertEquals(1, ComicLocalStorage.getItemList(context, history));

        ComicLocalStorage.saveBookmark(context, 101, 2, 340, 0, 1);
        ComicLocalStorage.saveBookmark(context, 101, 2, 780, 0, 1);
        assertEquals(780.0, ComicLocalStorage.loadBookmark(context, 101, 2), 0);
        ComicLocalStorage.deleteBookmark(context, 101, 2);
        assertEquals(-1.0, ComicLocalStorage.loadBookmark(context, 101, 2), 0);
    }

    @Test
    public void keepsBookmarksWhenSyncFails() {
        Context context = RuntimeEnvironment.getApplication();
        ComicLocalStorage.saveBookmark(context, 101, 2, 340, 0, 1);
        ComicLocalStorage.syncBookmark(context);
        assertEquals(340.0, ComicLocalStorage.loadBookmark(context, 101, 2), 0);
    }
}
