package com.pridalio.comico.activity;

import android.content.Intent;

import com.pridalio.comico.ComicoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J2 Browse: SimpleListActivity lists one content list; here the finished volumes of the content stand-in (webtoons, type 0, send no finished request). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleListActivityTest {

    @Test
    public void finishedListListsOnlyFinishedTitles() throws Exception {
        ComicoApplication app = BrowseTestSupport.appAtHome();
        // content_list_type as the main home's "more" buttons pass it
        Intent intent = new Intent(app, SimpleListActivity.class).putExtra("content_list_type", 1048583)
                .putExtra("title_content_type", 1);
        SimpleListActivity list = Robolectric.buildActivity(SimpleListActivity.class, intent).setup().get();
        List<String> titles = BrowseTestSupport.listedTitles(list);
        assertTrue(titles.toString(), titles.contains("The Silver Key"));
        assertFalse(titles.toString(), titles.contains("Blue Summer")); // a volume still running
    }
}
