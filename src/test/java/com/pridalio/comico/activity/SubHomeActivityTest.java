package com.pridalio.comico.activity;

import android.app.Activity;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J2 Browse: the home's content tab opens that type's sub home, which lists that type's titles from the content stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubHomeActivityTest {

    @Test
    public void homesVolumeTabOpensTheVolumeHomeWithItsTitles() throws Exception {
        StartApp.startStandIns();
        Activity home = StartApp.runToHome();
        NewSearchActivityTest.find(home.findViewById(R.id.tab_bar), "Volume").performClick();
        final SubHomeActivity sub = Robolectric.buildActivity(SubHomeActivity.class,
                StartApp.waitForStarted(home, SubHomeActivity.class)).setup().get();
        String shown = StartApp.waitFor(() -> {
            String text = StartApp.visibleText(sub.getWindow().getDecorView());
            return text.contains("The Silver Key") && text.contains("Blue Summer") ? text : null;
        });
        assertFalse(shown, shown.contains("Harbor Lights")); // a webtoon
    }

    /** The webtoon Genre tab's "Drama" page lists Drama's titles, also after the answer for every genre (the "All" page's too) is in. */
    @Test
    public void webtoonGenreTabListsItsOwnGenre() throws Exception {
        StartApp.startStandIns();
        Activity home = StartApp.runToHome();
        NewSearchActivityTest.find(home.findViewById(R.id.tab_bar), "Webtoon").performClick();
        final SubHomeActivity sub = Robolectric.buildActivity(SubHomeActivity.class,
                StartApp.waitForStarted(home, SubHomeActivity.class)).setup().get();
        sub.getTabBar().performItemClick(R.id.button_sub_tab_bar_genre);
        final ComicoModel model = ((ComicoApplication) sub.getApplication()).getModel();
        StartApp.waitFor(() -> {
            if (model.getRecommendGenreData(0, 0) == null) return null;
            for (ComicoModel.TitleListPage page : model.getRecommendGenreData(0, 0)) if (page.list == null) return null;
            return Boolean.TRUE;
        });
        assertEquals(Arrays.asList("Harbor Lights"), BrowseTestSupport.listedTitles(sub, 1)); // genre 1 is Drama; "Office Cats" is not
    }
}
