package com.pridalio.comico.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.api.ComicoUrls;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.widget.SlideScrollView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Browse: SimpleListActivity lists one content list; here a recommend group of the content stand-in's home, and the lists its event banners open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleListActivityTest {

    @Test
    public void recommendGroupListsItsTitles() throws Exception {
        ComicoApplication app = BrowseTestSupport.appAtHome();
        // the home's recommend groups, as the main and sub homes receive them; the second is "Watch tonight"
        try (InputStream in = new URL(ComicoUrls.getComicoApiUrl("v2/2016/main/general/recommends/v2")).openStream()) {
            JSONObject group = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONObject("data").getJSONArray("list").getJSONObject(1);
            // what the homes' "more" buttons do: the group into the model, then content_list_type 1048583
            app.getModel().setCurrentRecommendData(new RecommendGroupVO(group));
        }
        Intent intent = new Intent(app, SimpleListActivity.class).putExtra("content_list_type", 1048583);
        SimpleListActivity list = Robolectric.buildActivity(SimpleListActivity.class, intent).setup().get();
        List<String> titles = BrowseTestSupport.listedTitles(list);
        assertEquals(titles.toString(), 2, titles.size());
        assertEquals("Pocket Heroes", titles.get(0));
        assertEquals("Paper Moon Film", titles.get(1));
    }

    /**
     * The home's banners of home.json's events 4, 6 and 7: the EVENT's list shows its banner, the RECOMMEND's lists its
     * recommend group 3, and the season ticket event's (level TICKET) keeps its option bar beside its banner.
     */
    @Test
    public void homeEventBannersOpenTheirLists() throws Exception {
        Activity home = StartApp.runToHome();
        assertNotNull(banner(open(home, 3)));
        assertEquals(Arrays.asList("Office Cats", "Weekend Chefs", "Blue Summer"), BrowseTestSupport.listedTitles(open(home, 4)));
        SimpleListActivity ticket = open(home, 5);
        banner(ticket);
        assertNotNull(ticket.findViewById(R.id.content_list_option_layout));
    }

    /** The list a tap on the home's banner of the index opens. */
    private static SimpleListActivity open(Activity home, int index) throws Exception {
        SlideScrollView banners = home.findViewById(R.id.main_banner);
        banners.setCurrentIndex(index);
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS); // not a double tap with the last
        ArticleListActivityTest.tap(banners);
        return Robolectric.buildActivity(SimpleListActivity.class, StartApp.waitForStarted(home, SimpleListActivity.class)).setup().get();
    }

    /** The list's banner image, once loaded. */
    private static Drawable banner(SimpleListActivity list) throws Exception {
        return StartApp.waitFor(() -> {
            ImageView image = list.findViewById(R.id.simple_list_banner);
            return image == null ? null : image.getDrawable();
        });
    }
}
