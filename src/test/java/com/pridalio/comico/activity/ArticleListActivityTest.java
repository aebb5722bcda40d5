package com.pridalio.comico.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.widget.SlideScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A title's episode list (also as the home's banners open it), unlocking a paid episode from it (with coins or an ad ticket) and its info tab's tag block, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
// A phone's height: on Robolectric's default 470dp screen the wait-free title's header alone fills the episode list.
@Config(qualifiers = "w360dp-h640dp")
public class ArticleListActivityTest {

    /** Title 101 of stubs/standin/content/titles.json: a webtoon of 4 episodes (ids 1-4), the first 2 free, 2 coins each. */
    private static final int TITLE_ID = 101;

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
    }

    @Test
    public void titleShowsTheStandInsEpisodes() throws Exception {
        final ArticleListActivity list = open();
        assertEquals(4, list.articleList.getArticleListAll().size());
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scrolled to the end as a reader does: below the title's header only the first rows fit on the screen.
                AbsListView rows = (AbsListView) list.findViewById(R.id.content_list);
                rows.setSelection(rows.getCount() - 1);
                return StartApp.visibleText(list.getWindow().getDecorView()).contains("Episode 4") ? Boolean.TRUE : null;
            }
        });
        // The rows lay their titles out on screen (a row of a few dp clips them away).
        assertTrue(list.findViewById(R.id.content_list).findViewById(R.id.content_list_item_text_title).getGlobalVisibleRect(new Rect()));
    }

    /** The ongoing title opens newest first under its marked "Newest"; "1→" lists the first episode first, "Newest" the last again. */
    @Test
    public void sortButtonsOrderTheEpisodes() throws Exception {
        ArticleListActivity list = open();
        View newest = list.findViewById(R.id.button_list_option_sort_newest);
        assertTrue(newest.isSelected());
        assertEquals(Arrays.asList(4, 3, 2, 1), episodes(list));
        list.findViewById(R.id.button_list_option_sort_first).performClick();
        assertEquals(Arrays.asList(1, 2, 3, 4), episodes(list));
        newest.performClick();
        assertEquals(Arrays.asList(4, 3, 2, 1), episodes(list));
    }

    /** The episode ids in the order the list shows them. */
    private static List<Integer> episodes(ArticleListActivity list) {
        ShadowLooper.idleMainLooper();
        Adapter rows = ((AbsListView) list.findViewById(R.id.content_list)).getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) if (rows.getItem(i) instanceof Article) ids.add(((Article) rows.getItem(i)).articleId);
        return ids;
    }

    /**
     * The info tab's "More titles with these tags" block lists the three most recently updated other webtoons sharing a tag, newest first:
     * the title's tags are Drama and Romance, and titles.json's other such webtoons (not for kids) are Tea Time Trio (Dec 3), Bus Stop Buddies (Nov 25) and Rooftop Diary (Dec 4), in that order.
     */
    @Test
    public void tagBlockListsTheMostRecentlyUpdatedTitles() throws Exception {
        final ArticleListActivity list = open();
        list.onItemClick(R.id.button_article_list_tab_bar_info, null);
        String shown = StartApp.waitFor(new Callable<String>() {
            @Override
            public String call() {
                View block = list.findViewById(R.id.title_info_relate_block);
                return block != null && block.isShown() && !StartApp.visibleText(block).isEmpty() ? StartApp.visibleText(block) : null;
            }
        });
        assertEquals("Rooftop Diary\nJiho Ko\nTea Time Trio\nEun Seo\nBus Stop Buddies\nRio Choi\n", shown);
    }

    /** Movie 501 (Paper Moon Film)'s one tag, Drama, is no other movie's (titles.json), so the info tab says so where the block would be, with no "more" link. */
    @Test
    public void tagBlockSaysWhenNoOtherTitleSharesTheTags() throws Exception {
        StartApp.runSplash();
        final ArticleListActivity list = show(501, 4);
        list.onItemClick(R.id.button_article_list_tab_bar_info, null);
        View empty = StartApp.waitFor(() -> {
            View more = list.findViewById(R.id.title_info_same_tag_more);
            return more != null && more.getVisibility() == View.GONE ? list.findViewById(R.id.title_info_tag_box_empty) : null; // the block's answer is in
        });
        assertTrue(empty.isShown());
        assertEquals("No other titles share these tags.\n", StartApp.visibleText(empty));
        assertFalse(StartApp.visibleText(list.getWindow().getDecorView()).contains("More titles with these tags"));
    }

    /**
     * The info tab's "More titles with these tags" opens the tag page on the title's tags with its content type chosen in the type group:
     * from the webtoon Harbor Lights (Drama, Romance) only the webtoons of those tags list; choosing Volume adds the volume Blue Summer (Drama),
     * leaving Webtoon lists it alone. From the novel Letters at Dusk (Romance, Fantasy) only the novels of those tags list: itself and Clockwork Garden.
     */
    @Test
    public void sameTagMoreListsTheTitlesTypeOnly() throws Exception {
        StartApp.runSplash();
        TagSearchActivity tags = sameTagMore(show(TITLE_ID, 0), "Drama");
        View types = tags.findViewById(R.id.tag_group_container);
        assertTrue(NewSearchActivityTest.find(types, "Webtoon").isSelected());
        lists(tags, "[Rooftop Diary, Harbor Lights, Tea Time Trio, Bus Stop Buddies]");
        NewSearchActivityTest.find(types, "Volume").performClick();
        lists(tags, "[Rooftop Diary, Harbor Lights, Tea Time Trio, Blue Summer, Bus Stop Buddies]");
        NewSearchActivityTest.find(types, "Webtoon").performClick();
        lists(tags, "[Blue Summer]");
        tags = sameTagMore(show(301, 2), "Romance");
        assertTrue(NewSearchActivityTest.find(tags.findViewById(R.id.tag_group_container), "Novel").isSelected());
        lists(tags, "[Letters at Dusk, Clockwork Garden]");
    }

    /** The title's info tab, once it shows its tag, taps "More titles with these tags"; the tag page it opens. */
    private static TagSearchActivity sameTagMore(final ArticleListActivity list, String tag) throws Exception {
        list.onItemClick(R.id.button_article_list_tab_bar_info, null);
        StartApp.waitFor(() -> NewSearchActivityTest.find(list.findViewById(R.id.title_info_tag_box), tag));
        list.findViewById(R.id.title_info_same_tag_more).performClick();
        return Robolectric.buildActivity(TagSearchActivity.class, StartApp.waitForStarted(list, TagSearchActivity.class)).setup().get();
    }

    /** Waits for the tag page to list these titles, in this order. */
    static void lists(TagSearchActivity tags, String titles) throws Exception {
        StartApp.waitFor(() -> titles.equals(BrowseTestSupport.listedTitles(tags).toString()) ? "" : null);
    }

    @Test
    public void paidEpisodeNeedsCoinsAndUnlocksOnceCredited() throws Exception {
        final ArticleListActivity list = open();
        String token = AccountTestSupport.loginAsNewGuest(RuntimeEnvironment.getApplication());
        final Article paid = list.articleList.getArticleById(3);
        assertTrue(paid.needPurchase());

        list.handleArticleClick(paid);
        // the purchase bar's package row names the title's package (home.json's package 2) beside its discount
        assertTrue(StartApp.visibleText(list.findViewById(R.id.article_list_button_fixed_charge_container)).contains("Webtoon starter\n25%"));
        list.findViewById(R.id.article_list_button_purchase_container).performClick();
        Dialog popup = StartApp.waitForPopup();
        assertTrue(StartApp.visibleText(popup.getWindow().getDecorView()).contains(list.getString(R.string.coin_lack_message)));
        popup.dismiss();

        ContentServer.credit(token, 10);
        CoinActivityTest.refreshBalance();
        list.handleArticleClick(paid);
        list.findViewById(R.id.article_list_button_purchase_container).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Article now = list.articleList.getArticleById(paid.articleId);
                return now != null && !now.needPurchase() ? Boolean.TRUE : null;
            }
        });
    }

    /**
     * Package deals (home.json's packages) from the episode list's banner, its Buy, then the bar's Buy or Rent: the Volume set (package 1, volumes 201 and 202, 12 coins)
     * bought from the volume The Silver Key's list, the Rooftop set (package 4, Rooftop Diary 107, 4 coins to rent) rented from that title's. Each list stays open,
     * every episode unlocked under the package's line reading the deal, and so does each list opened again: the set's other volume, Blue Summer, and Rooftop Diary.
     */
    @Test
    public void packageBoughtAndRentedFromTheEpisodeListUnlockItsEpisodes() throws Exception {
        StartApp.runSplash();
        ContentServer.credit(AccountTestSupport.loginAsNewGuest(RuntimeEnvironment.getApplication()), 16);
        CoinActivityTest.refreshBalance();
        deal(201, 1, "Volume set", "Bought", R.id.article_list_banner_package_info_purchase_button, R.id.article_list_button_purchase_container);
        deal(107, 0, "Rooftop set", "Rented", R.id.article_list_banner_package_info_purchase_button, R.id.article_list_button_rent_container);
        deal(202, 1, "Volume set", "Bought");
        deal(107, 0, "Rooftop set", "Rented");
    }

    /**
     * The title's list, opened as the app opens one (it first closes the lists open before, whose reloads would answer this one's deal),
     * where a finger opens the package's banner row, then taps each button; the list stays open with its episodes, all unlocked, and the package's line reads the word.
     */
    private static void deal(int titleId, int contentType, String pack, final String word, int... buttons) throws Exception {
        EventManager.getInstance().dispatcher(EventManager.TYPE_FINISH_ARTICLE_LIST_ACTIVITY);
        final ArticleListActivity list = show(titleId, contentType);
        SubHomeActivityTest.fingerOn(StartApp.waitFor(() -> NewSearchActivityTest.find(list.pptList, pack)));
        for (int button : buttons) {
            ShadowLooper.idleMainLooper(); // the opened row, or the bar, laid out first
            SubHomeActivityTest.fingerOn(list.findViewById(button));
        }
        StartApp.waitFor(() -> {
            for (Article episode : list.articleList.getArticleListAll()) if (episode.needPurchase()) return null;
            return StartApp.visibleText(list.pptList).contains(word) ? "" : null;
        });
        assertFalse(list.isFinishing());
        assertEquals(list.articleList.getArticleListAll().size(), episodes(list).size());
    }

    /**
     * The select bar of a locked wait-free episode offers the ad below the list; the ad button gets the ad keys and reaches the ad, which reports "no fill".
     * Its wait-free ticket then rents an episode, and the banner counts down to the next ticket with two-digit minutes and seconds.
     */
    @Test
    public void adTicketReachesTheAdWhichReportsNoFill() throws Exception {
        final ArticleListActivity list = open();
        AccountTestSupport.loginAsNewGuest(RuntimeEnvironment.getApplication());
        list.handleArticleClick(list.articleList.getArticleById(4)); // locked (the other test buys episode 3)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(list.findViewById(R.id.article_list_button_ad_watch_container).isShown());
        assertTrue(list.findViewById(R.id.article_list_scroller).getHeight() > 0); // the bar, at the foot, leaves the list its room
        list.findViewById(R.id.article_list_button_ad_watch_container).performClick(); // the episode tab's one selected episode
        final AdMovieActivity ad = Robolectric.buildActivity(AdMovieActivity.class,
                StartApp.waitForStarted(list, AdMovieActivity.class)).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ad.isFinishing() ? Boolean.TRUE : null;
            }
        });
        assertEquals(AdMovieActivity.AD_RESULT_ERROR, shadowOf(ad).getResultCode());
        assertEquals(-2, shadowOf(ad).getResultIntent().getIntExtra(AdMovieActivity.EXTRA_KEY_ERROR_CODE, 0));

        // The wait-free ticket rents the wait-free episode 3; the banner counts the title's 72 hours down to the next one.
        list.handleArticleClick(list.articleList.getArticleById(3));
        View ticket = list.findViewById(R.id.article_list_button_rental_ticket_container);
        assertTrue(ticket.isShown());
        ticket.performClick();
        String shown = StartApp.waitFor(() -> {
            String text = StartApp.visibleText(list.getWindow().getDecorView());
            return text.contains("Next ticket in") ? text : null;
        });
        assertTrue(shown, shown.matches("(?s).*Next ticket in (3 days 0:00:00|2 days 23:59:\\d\\d).*")); // a second may pass since the use
    }

    /**
     * The home's banner pager (home.json's events): a tap on its first banner (TITLE, title 101) opens the title's episode list;
     * on the second (VIEWER, title 301's episode 1) the episode list, which opens the episode in the viewer.
     */
    @Test
    public void homeBannersOpenTheTitleAndTheEpisode() throws Exception {
        Activity home = StartApp.runToHome();
        SlideScrollView banners = home.findViewById(R.id.main_banner);
        tap(banners);
        assertEquals(TITLE_ID, StartApp.waitForStarted(home, ArticleListActivity.class).getIntExtra("title_id", -1));
        banners.setCurrentIndex(1);
        tap(banners);
        ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, StartApp.waitForStarted(home, ArticleListActivity.class)).setup().get();
        assertEquals(1, StartApp.waitForStarted(list, ContentViewerActivity.class).getIntExtra("article_id", -1));
    }

    /** Title 401 (Pocket Heroes), a video title of 2 episodes, the first free: locked episode 2's row shows its preview button, whose tap opens the viewer on the preview. */
    @Test
    public void lockedVideoEpisodeOffersItsPreview() throws Exception {
        StartApp.runSplash();
        AccountTestSupport.loginAsNewGuest(RuntimeEnvironment.getApplication()); // a paid episode asks for a login first
        final ArticleListActivity list = show(401, 3);
        View preview = StartApp.waitFor(() -> {
            AbsListView rows = list.findViewById(R.id.content_list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View button = rows.getChildAt(i).findViewById(R.id.content_list_item_video_preview_container);
                if (button != null && button.isShown()) return button;
            }
            return null;
        });
        assertTrue(preview.getGlobalVisibleRect(new Rect()));
        assertTrue(StartApp.visibleText(preview).contains(list.getString(R.string.video_preview_prefix)));
        preview.performClick();
        ContentViewerActivityTest.waitForPlaying(list, "2-preview");
    }

    /**
     * home.json's package 1 (Volume set) holds the volumes 201 (3 episodes) and 202 (2 episodes): the package's row in each one's episode list, opened, counts the package's 2 titles.
     * So does package 3's (Kids shelf, the kids titles 103 and 104) in Moon Bakery's list, opened from the kids home.
     */
    @Test
    public void multiTitlePackageCountsItsTitlesInEachList() throws Exception {
        StartApp.runSplash();
        List<ArticleListActivity> lists = new ArrayList<>(Arrays.asList(show(201, 1), show(202, 1)));
        SubHomeActivity kids = SplashActivityTest.subHomeFromLink("K00001");
        ContentViewerActivityTest.fingerOnMiddle(kids.findViewById(R.id.sub_main_scroller),
                StartApp.waitFor(() -> NewSearchActivityTest.find(kids.getWindow().getDecorView(), "Moon Bakery")));
        lists.add(loaded(Robolectric.buildActivity(ArticleListActivity.class, StartApp.waitForStarted(kids, ArticleListActivity.class)).setup().get()));
        for (ArticleListActivity list : lists) {
            TextView count = StartApp.waitFor(() -> list.findViewById(R.id.article_list_banner_package_info_count));
            tap((View) count.getParent().getParent()); // the package's row, "Volume set 20%" or "Kids shelf 50%", opens its info
            ShadowLooper.idleMainLooper();
            assertTrue(count.isShown());
            assertEquals("2 titles", count.getText().toString());
        }
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** After the splash (the model is initialised there), the intent the home and list screens use for a title. */
    private static ArticleListActivity open() throws Exception {
        StartApp.runSplash();
        return show();
    }

    /** That intent's screen, once its episodes are in. */
    static ArticleListActivity show() throws Exception {
        return show(TITLE_ID, 0);
    }

    private static ArticleListActivity show(int titleId, int contentType) throws Exception {
        Bundle extra = new Bundle();
        extra.putInt("title_id", titleId);
        extra.putInt("title_content_type", contentType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class).putExtras(extra);
        return loaded(Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get());
    }

    /** That screen, once its episodes are in. */
    private static ArticleListActivity loaded(final ArticleListActivity list) throws Exception {
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.articleList != null && list.articleList.getArticleListAll() != null ? Boolean.TRUE : null;
            }
        });
        return list;
    }
}
