package com.pridalio.comico.activity;

import android.content.Intent;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.api.ComicoUrls;
import com.pridalio.comico.data.RecommendGroupVO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** J2 Browse: SimpleListActivity lists one content list; here a recommend group of the content stand-in's home. */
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
}
