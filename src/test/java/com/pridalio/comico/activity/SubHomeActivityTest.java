package com.pridalio.comico.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.fragment.ContentListFragment;
import com.pridalio.comico.fragment.TitleListFragment;
import com.pridalio.comico.widget.ComicoBlockTab;
import com.pridalio.comico.widget.ComicoBlockListTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Browse: the home's content tab opens that type's sub home, which lists that type's titles from the content stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubHomeActivityTest {

    @Test
    public void homesVolumeTabOpensTheVolumeHomeWithItsTitles() throws Exception {
        final SubHomeActivity sub = subHomeFromTheHome("Volume");
        String shown = StartApp.waitFor(() -> {
            String text = StartApp.visibleText(sub.getWindow().getDecorView());
            return text.contains("The Silver Key") && text.contains("Blue Summer") ? text : null;
        });
        assertFalse(shown, shown.contains("Harbor Lights")); // a webtoon
    }

    /**
     * The Webtoon sub home's top block opens on today's most liked webtoon, Rooftop Diary (published every day), whose picture shows
     * its package's discount; the action bar's title menu turns it into the Volume one, then the Novel one; the title names the new type at once.
     */
    @Test
    public void titleMenuSwitchesTheTypeAndTheTitle() throws Exception {
        SubHomeActivity sub = subHomeFromTheHome("Webtoon");
        View picture = sub.findViewById(R.id.sub_free_block).findViewById(R.id.comico_block_banner_image);
        TextView sale = ((View) ReflectionHelpers.getField(picture, "overLayer")).findViewById(R.id.content_status_on_sale_event_text);
        assertEquals("30% off", StartApp.waitFor(() -> sale.length() > 0 ? sale.getText().toString() : null));
        TextView title = sub.findViewById(R.id.action_bar_title);
        for (String type : new String[] {"Volume", "Novel"}) {
            title.performClick();
            ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
            int row = 0;
            while (!type.equals(menu.getListView().getAdapter().getItem(row))) row++;
            menu.performItemClick(row);
            assertEquals(type, title.getText().toString());
        }
    }

    /** The home's real-time ranking: each type's tab has room in the tab row and shows that type's ranking; the block offers no More. */
    @Test
    public void homesRankingTabShowsThatTypesRanking() throws Exception {
        StartApp.startStandIns();
        Activity home = StartApp.runToHome();
        ComicoBlockListTab block = home.findViewById(R.id.main_real_time_ranking_block);
        View novelTab = (View) StartApp.waitFor(() -> NewSearchActivityTest.find(block, "Novel")).getParent();
        assertTrue(novelTab.getWidth() > 0);
        assertFalse(block.findViewById(R.id.comico_block_more).isShown());
        novelTab.performClick();
        assertEquals(2, block.getCurrentSelectedTabId()); // the novel type
        assertTrue(StartApp.visibleText(block).contains("Letters at Dusk"));
    }

    /**
     * The webtoon Genre tab's "Drama" page lists Drama's titles, also after the answer for every genre (the "All" page's too) is in;
     * on the "Comedy" page and on Comedy's genre list each sort gives its own order.
     */
    @Test
    public void webtoonGenreTabListsItsOwnGenre() throws Exception {
        final SubHomeActivity sub = subHomeFromTheHome("Webtoon");
        sub.getTabBar().performItemClick(R.id.button_sub_tab_bar_genre);
        final ComicoModel model = ((ComicoApplication) sub.getApplication()).getModel();
        StartApp.waitFor(() -> {
            if (model.getRecommendGenreData(0, 0) == null) return null;
            for (ComicoModel.TitleListPage page : model.getRecommendGenreData(0, 0)) if (page.list == null) return null;
            return Boolean.TRUE;
        });
        assertEquals(Arrays.asList("Harbor Lights"), BrowseTestSupport.listedTitles(sub, 1)); // genre 1 is Drama; "Office Cats" is not
        StartApp.waitFor(() -> NewSearchActivityTest.find(sub.getWindow().getDecorView(), "Comedy")).performClick();
        eachSortOrdersComedy(sub, 2);
        // the genre list, as the Genre tab opens a genre that has no page of its own
        eachSortOrdersComedy(Robolectric.buildActivity(SimpleListActivity.class, new Intent(sub, SimpleListActivity.class).putExtra("title_content_type", 0)
                .putExtra("content_list_type", 1048581).putExtra("content_list_data_index", 2).putExtra("category_code", "GR0001")).setup().get(), null);
    }

    /** The "New titles" block's More opens the Daily tab on "New", listing the new webtoon (Harbor Lights); the Friday tab still lists Friday's. */
    @Test
    public void webtoonNewBlocksMoreOpensTheDailyListOnNew() throws Exception {
        SubHomeActivity sub = subHomeFromTheHome("Webtoon");
        View tabs = dailyTabsFromTheNewBlocksMore(sub);
        assertTrue(StartApp.waitFor(() -> NewSearchActivityTest.find(tabs, "New")).isSelected());
        assertEquals("[Harbor Lights]", BrowseTestSupport.listedTitles(sub, TitleListFragment.CONTENT_LIST_PAGE_INDEX, 7).toString());
        NewSearchActivityTest.find(tabs, "Fri").performClick();
        assertEquals("[Rooftop Diary, Office Cats]", BrowseTestSupport.listedTitles(sub, TitleListFragment.CONTENT_LIST_PAGE_INDEX, 4).toString());
    }

    /**
     * The Daily list opens New on a marked Newest (its one webtoon, Harbor Lights); Monday opens on Popular, and a finger on each sort reorders the day's
     * Rooftop Diary (990 likes, updated Dec 4) and Harbor Lights (920, Dec 10) its way: by likes, by update, by name.
     */
    @Test
    public void dailyListSortsReorderTheDay() throws Exception {
        SubHomeActivity sub = subHomeFromTheHome("Webtoon");
        View tabs = dailyTabsFromTheNewBlocksMore(sub);
        assertTrue(StartApp.waitFor(() -> sub.<View>findViewById(R.id.button_list_option_sort_newest)).isSelected());
        StartApp.waitFor(() -> NewSearchActivityTest.find(tabs, "Mon")).performClick();
        assertEquals("[Rooftop Diary, Harbor Lights]", BrowseTestSupport.listedTitles(sub, TitleListFragment.CONTENT_LIST_PAGE_INDEX, 0).toString());
        String[][] taps = {{"Newest", "[Harbor Lights, Rooftop Diary]"}, {"Popular", "[Rooftop Diary, Harbor Lights]"}, {"Name", "[Harbor Lights, Rooftop Diary]"}};
        for (String[] tap : taps) {
            fingerOn(NewSearchActivityTest.find(sub.findViewById(R.id.content_filter_option_layout), tap[0]));
            StartApp.waitFor(() -> tap[1].equals(BrowseTestSupport.listedTitles(sub, TitleListFragment.CONTENT_LIST_PAGE_INDEX, 0).toString()) ? "" : null);
        }
    }

    /** A finger on the Webtoon sub home's "New titles" More, once it lists Harbor Lights: the Daily list's tab bar. */
    private static View dailyTabsFromTheNewBlocksMore(SubHomeActivity sub) throws Exception {
        View block = StartApp.waitFor(() -> sub.findViewById(R.id.sub_new_block)); // the home page comes in by a fragment transaction, which may run after setup
        StartApp.waitFor(() -> StartApp.visibleText(block).contains("Harbor Lights") ? "" : null);
        ContentViewerActivityTest.fingerOnMiddle(sub.findViewById(R.id.sub_main_scroller), block.findViewById(R.id.comico_block_more));
        return StartApp.waitFor(() -> sub.findViewById(R.id.content_list_tab_bar));
    }

    /** Each sort of the bar, by its word, orders Comedy's webtoons its own way (likes, titles.json's updatedAt, name) and reads as chosen. */
    private static void eachSortOrdersComedy(FragmentActivity screen, Integer genrePage) throws Exception {
        Object[][] sorts = {{R.id.button_list_option_sort_newest, "Newest", "[Tea Time Trio, Bus Stop Buddies, Office Cats]"},
                {R.id.button_list_option_sort_name, "Name", "[Bus Stop Buddies, Office Cats, Tea Time Trio]"},
                {R.id.button_list_option_sort_good_count, "Popular", "[Office Cats, Tea Time Trio, Bus Stop Buddies]"}};
        for (Object[] sort : sorts) {
            TextView button = StartApp.waitFor(() -> screen.findViewById((int) sort[0]));
            assertEquals(sort[1], button.getText().toString());
            button.performClick();
            assertTrue(button.isSelected());
            StartApp.waitFor(() -> sort[2].equals(BrowseTestSupport.listedTitles(screen, genrePage).toString()) ? "" : null);
        }
    }

    /**
     * The season-ticket sub home: on each ticket's tab the All page and each genre page list that page's own titles, also on a
     * revisit. Ticket 1 covers the TLEV01 titles (genres 1 Drama, 2 Comedy), ticket 2 the TLEV05 ones (3 Fantasy, 4 Romance).
     * On the All page the bar has room, and each word a finger taps orders its way (likes, updatedAt, name) or keeps the finished titles.
     */
    @Test
    public void seasonTicketGenrePagesListTheirOwnTitles() throws Exception {
        SubHomeActivity sub = subHomeFromTheHome("Season ticket");
        for (int visit = 0; visit < 2; visit++) {
            openTicketPage(sub, "Webtoon pass", "Drama"); // the pager makes the All and Comedy pages beside it
            assertEquals(Arrays.asList("Rooftop Diary", "Harbor Lights", "Office Cats", "Tea Time Trio", "Bus Stop Buddies"), BrowseTestSupport.listedTitles(sub, 0));
            assertEquals(Arrays.asList("Harbor Lights"), BrowseTestSupport.listedTitles(sub, 1));
            assertEquals(Arrays.asList("Office Cats", "Tea Time Trio", "Bus Stop Buddies"), BrowseTestSupport.listedTitles(sub, 2));
            openTicketPage(sub, "Novel pass", "Fantasy");
            assertEquals(Arrays.asList("Letters at Dusk", "Clockwork Garden"), BrowseTestSupport.listedTitles(sub, 0));
            assertEquals(Arrays.asList("Letters at Dusk", "Clockwork Garden"), BrowseTestSupport.listedTitles(sub, 3));
            assertEquals(Arrays.asList("Letters at Dusk"), BrowseTestSupport.listedTitles(sub, 4));
        }
        openTicketPage(sub, "Webtoon pass", "All");
        String[][] taps = {{"Newest", "[Harbor Lights, Rooftop Diary, Tea Time Trio, Bus Stop Buddies, Office Cats]"},
                {"Name", "[Bus Stop Buddies, Harbor Lights, Office Cats, Rooftop Diary, Tea Time Trio]"},
                {"Popular", "[Rooftop Diary, Harbor Lights, Office Cats, Tea Time Trio, Bus Stop Buddies]"}, {"Completed", "[Office Cats, Tea Time Trio, Bus Stop Buddies]"}};
        for (String[] tap : taps) {
            fingerOn(StartApp.waitFor(() -> NewSearchActivityTest.find(sub.findViewById(R.id.content_filter_option_layout), tap[0])));
            StartApp.waitFor(() -> tap[1].equals(BrowseTestSupport.listedTitles(sub, 0).toString()) ? "" : null);
        }
    }

    /**
     * The More of each of the season-ticket sub home's "… picks" blocks opens its ticket's list on the genre of the block's tab a
     * finger chose, which lists that genre's titles of the ticket: Webtoon picks' Drama, Harbor Lights; Novel picks' Romance, Letters at Dusk.
     */
    @Test
    public void seasonTicketPicksMoresOpenTheirGenresList() throws Exception {
        SubHomeActivity sub = subHomeFromTheHome("Season ticket");
        moreOpensTheGenresList(sub, "Webtoon picks", "Drama", 1, "[Harbor Lights]");
        sub.onBackPressed(); // back on the sub home
        moreOpensTheGenresList(sub, "Novel picks", "Romance", 4, "[Letters at Dusk]");
    }

    /** The kids home's (page K00001) "Picks by genre" More opens its genre list on the block's Fantasy tab, Fantasy's kids title Moon Bakery. */
    @Test
    public void kidsPicksByGenreMoreOpensItsGenresList() throws Exception {
        StartApp.startStandIns();
        moreOpensTheGenresList(SplashActivityTest.subHomeFromLink("K00001"), "Picks by genre", "Fantasy", 3, "[Moon Bakery]");
    }

    /** A finger on the genre's tab of the sub home's block of that title, then on its More: the list opened is on that genre's page, which lists these titles. */
    private static void moreOpensTheGenresList(SubHomeActivity sub, String block, String genre, int genreId, String titles) throws Exception {
        View title = StartApp.waitFor(() -> NewSearchActivityTest.find(sub.getWindow().getDecorView(), block));
        while (!(title instanceof ComicoBlockTab)) title = (View) title.getParent();
        ComicoBlockTab picks = (ComicoBlockTab) title;
        View scroller = sub.findViewById(R.id.sub_main_scroller);
        ContentViewerActivityTest.fingerOnMiddle(scroller, StartApp.waitFor(() -> NewSearchActivityTest.find(picks, genre)));
        ContentViewerActivityTest.fingerOnMiddle(scroller, picks.findViewById(R.id.comico_block_more));
        ContentListFragment list = StartApp.waitFor(() -> {
            for (Fragment fragment : sub.getSupportFragmentManager().getFragments()) if (fragment instanceof ContentListFragment && fragment.isAdded()) return (ContentListFragment) fragment;
            return null;
        });
        assertTrue(StartApp.waitFor(() -> NewSearchActivityTest.find(list.getView().findViewById(R.id.content_list_tab_bar), genre)).isSelected());
        assertEquals(titles, BrowseTestSupport.listedTitles(sub, genreId).toString());
    }

    /** A finger on the view where the screen, once drawn (FoldingListView places its header then), shows it. */
    static void fingerOn(View view) {
        View screen = view.getRootView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        Rect seen = new Rect();
        assertTrue(view.getGlobalVisibleRect(seen)); // some room on the screen
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
    }

    private static void openTicketPage(SubHomeActivity sub, String ticket, String genre) throws Exception {
        ((View) NewSearchActivityTest.find(sub.getTabBar(), ticket).getParent()).performClick();
        StartApp.waitFor(() -> NewSearchActivityTest.find(sub.getWindow().getDecorView(), genre)).performClick();
    }

    /** From the start, the home's content tab of that name opens its sub home. */
    private static SubHomeActivity subHomeFromTheHome(String tab) throws Exception {
        StartApp.startStandIns();
        Activity home = StartApp.runToHome();
        NewSearchActivityTest.find(home.findViewById(R.id.tab_bar), tab).performClick();
        return Robolectric.buildActivity(SubHomeActivity.class, StartApp.waitForStarted(home, SubHomeActivity.class)).setup().get();
    }
}
