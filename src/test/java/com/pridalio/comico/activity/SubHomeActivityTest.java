package com.pridalio.comico.activity;

import android.content.Intent;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J2 Browse: a content type's sub home lists that type's titles from the content stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubHomeActivityTest {

    @Test
    public void volumeHomeNewTabListsTheStandInsNewVolumes() throws Exception {
        ComicoApplication app = BrowseTestSupport.appAtHome();
        // the extras openContentHome and the push / article-list callers pass: content type 1 (volume), its "new" tab
        Intent intent = new Intent(app, SubHomeActivity.class).putExtra("title_content_type", 1)
                .putExtra("sub_home_index_id", R.id.button_sub_tab_bar_new);
        SubHomeActivity sub = Robolectric.buildActivity(SubHomeActivity.class, intent).setup().get();
        List<String> titles = BrowseTestSupport.listedTitles(sub);
        assertTrue(titles.toString(), titles.contains("Blue Summer"));
        assertFalse(titles.toString(), titles.contains("Harbor Lights")); // new too, but a webtoon
    }
}
