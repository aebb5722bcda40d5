package com.pridalio.comico.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, from the launcher screen to the main home, and its maintenance gate. */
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

    @Test
    public void deepLinkOpensThatTitlesEpisodeList() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getScheme() + "://execute?titleId=102"));
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        Intent opened = StartApp.waitForStarted(Robolectric.buildActivity(MainHomeActivity.class, StartApp.runSplash(link)).setup().get(), ArticleListActivity.class);
        assertEquals(102, opened.getIntExtra("title_id", -1));
    }

    @Test
    public void pageIdDeepLinksOpenTheBookshelfTabAndTheRecommendedApps() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getScheme() + "://execute?pageId=" + ScreenCodes.BOOKSHELF_HISTORY));
        Intent opened = StartApp.waitForStarted(Robolectric.buildActivity(MainHomeActivity.class, StartApp.runSplash(link)).setup().get(), BookShelfActivity.class);
        assertEquals(R.id.button_bookshelf_tab_bar_history, opened.getIntExtra(AbstractBookShelfActivity.BOOKSHELF_INDEX_ID, -1));
        link = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getScheme() + "://execute?pageId=" + ScreenCodes.MYHOME_RECOMMEND_SERVICE));
        opened = StartApp.waitForStarted(Robolectric.buildActivity(MainHomeActivity.class, StartApp.runSplash(link)).setup().get(), MyHomeSubActivity.class);
        final MyHomeSubActivity sub = Robolectric.buildActivity(MyHomeSubActivity.class, opened).setup().get();
        StartApp.waitFor(() -> StartApp.visibleText(sub.findViewById(R.id.withdraw_recommend_service_item_container)).contains("Night Sky Notes") ? "" : null);
    }

    /** Each webtoon page id, B00001 to B00013, opens the webtoon sub home on a screen it offers, and that screen shows its data; so do the kids home and genre pages; the kids ranking and package pages' filter buttons read "All" before any use. */
    @Test
    public void webtoonPageIdDeepLinksOpenTheirScreens() throws Exception {
        for (int n = 1; n <= 15; n++) {
            final SubHomeActivity sub = subHomeFromLink(n <= 13 ? String.format("B%05d", n) : n == 14 ? "K00001" : "K00005");
            StartApp.waitFor(() -> {
                String shown = StartApp.visibleText(sub.findViewById(R.id.sub_scroller));
                return shown.contains("Harbor Lights") || shown.contains("Office Cats") || shown.contains("Puddle Jumpers") || showsEvent(sub.findViewById(R.id.sub_scroller), "Winter webtoon festival") ? shown : null;
            });
        }
        for (String page : new String[] {ScreenCodes.KIDS_RANKING, ScreenCodes.KIDS_PACKAGE}) {
            final SubHomeActivity sub = subHomeFromLink(page);
            assertEquals(page, "All", StartApp.waitFor(() -> {
                TextView filter = sub.findViewById(R.id.button_list_option_content_filter);
                return filter != null && filter.isShown() ? filter.getText().toString() : null;
            }));
        }
    }

    /** Whether a shown row under the view holds the event of that name (the event page shows its banners alone). */
    private static boolean showsEvent(View view, String name) {
        if (view.isShown() && view.getTag() instanceof BannerVO && name.equals(((BannerVO) view.getTag()).name)) return true;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (showsEvent(((ViewGroup) view).getChildAt(i), name)) return true;
        return false;
    }

    /** The sub home that a deep link to that page id opens, through the splash and the main home. */
    static SubHomeActivity subHomeFromLink(String pageId) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getScheme() + "://execute?pageId=" + pageId));
        return Robolectric.buildActivity(SubHomeActivity.class, StartApp.waitForStarted(
                Robolectric.buildActivity(MainHomeActivity.class, StartApp.runSplash(link)).setup().get(), SubHomeActivity.class)).setup().get();
    }
}
