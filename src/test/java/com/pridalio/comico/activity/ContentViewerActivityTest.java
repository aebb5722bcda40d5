package com.pridalio.comico.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.ComicSummaryVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ContentViewerImageContainer;
import com.pridalio.comico.widget.ContentViewerLastPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.ContentServer;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading an episode: the viewer shows a free episode's images from the content stand-in; a like and a bookmark reach it, and the episode opened again shows at the bookmark; a novel episode shows its text, which the text settings resize, in pages a finger's taps turn; a video episode, free or rented, goes to its player, whose controls a tap hides and brings back; a comment written from its comment button is listed; a webtoon's last page shows the author's words and its buttons take a finger. */
@RunWith(RobolectricTestRunner.class)
public class ContentViewerActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
    }

    @Test
    public void freeEpisodeShowsItsImagesTakesLikeAndBookmarkAndReopensAtTheBookmark() throws Exception {
        StartApp.runSplash();
        AccountTestSupport.loginAsNewGuest(RuntimeEnvironment.getApplication());
        handOverArticleList(101, 0);
        ActivityController<ContentViewerActivity> first = open(101, 0);
        ContentViewerActivity viewer = first.get();
        waitForImages(viewer);
        // scrolled (pageDirection 0), a tap in the middle hides the menu and another shows it, as ever
        View screen = viewer.getWindow().getDecorView(), title = viewer.findViewById(R.id.content_viewer_menu_title_container);
        finger(screen, screen.getWidth() / 2, screen.getWidth() / 2, screen.getHeight() / 2);
        assertFalse(title.getGlobalVisibleRect(new Rect()));
        finger(screen, screen.getWidth() / 2, screen.getWidth() / 2, screen.getHeight() / 2);
        assertTrue(title.getGlobalVisibleRect(new Rect()));
        // the menu's page/scroll option, off on a comic, is drawn grey: its label and its icon
        assertFalse(viewer.findViewById(R.id.content_viewer_menu_option_scroll_mode).isEnabled());
        assertEquals(0xff616161, ((TextView) viewer.findViewById(R.id.content_viewer_menu_option_scroll_mode_text)).getCurrentTextColor());
        Drawable modeIcon = ((ImageView) viewer.findViewById(R.id.content_viewer_menu_option_scroll_mode_icon)).getDrawable().getCurrent();
        assertEquals(0xff616161, ((GradientDrawable) modeIcon).getColor().getDefaultColor());

        viewer.onLikeClick(false);
        // the reader scrolls to the second image and bookmarks it
        ViewGroup images = (ViewGroup) viewer.findViewById(R.id.viewer_image_container);
        viewer.findViewById(R.id.viewer_scroller).scrollTo(0, images.getChildAt(1).getTop());
        viewer.onBookmarkClick(true);
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean like = false, bookmark = false;
                for (StandInServer.Request r : ContentServer.INSTANCE.server.received()) {
                    like |= r.method.equals("POST") && r.path.endsWith("v2/titles/101/chapters/1/like");
                    bookmark |= r.method.equals("POST") && r.path.endsWith("v2/titles/101/chapters/1/bookmark/1");
                }
                return like && bookmark ? Boolean.TRUE : null;
            }
        });

        // left and opened again: it shows at the bookmarked image
        first.pause().stop().destroy();
        final ContentViewerActivity again = open(101, 0).get();
        waitForImages(again);
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup shown = (ViewGroup) again.findViewById(R.id.viewer_image_container);
                int top = shown.getChildAt(1).getTop();
                return top > 0 && again.findViewById(R.id.viewer_scroller).getScrollY() == top ? Boolean.TRUE : null;
            }
        });
    }

    /**
     * Office Cats' (102) episode 1 scrolled to its end, which likes it: its last page shows the author's words and the swipe hint; a finger
     * on like takes the like back and gives it again, on comment opens the comments, on share the share dialog, on "More titles with these
     * tags" the tag page with Webtoon chosen, and on a same-tag tile that title.
     */
    @Test
    public void webtoonLastPageTakesFingerTaps() throws Exception {
        StartApp.runSplash();
        AccountTestSupport.loginAsNewGuest(RuntimeEnvironment.getApplication());
        handOverArticleList(102, 0);
        ContentViewerActivity viewer = open(102, 0).get();
        waitForImages(viewer);
        View scroller = viewer.findViewById(R.id.viewer_scroller), like = viewer.findViewById(R.id.content_viewer_last_page_button_like);
        TextView likes = viewer.findViewById(R.id.content_viewer_last_page_button_like_count);
        scroller.scrollTo(0, 100000); // the reader scrolls to the end, which likes the episode once the screen is drawn
        StartApp.waitFor(() -> {
            View screen = scroller.getRootView();
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            return like.isSelected() ? "" : null;
        });
        String liked = likes.getText().toString();
        assertEquals("Thanks for reading! The office cats nap again next week.", StartApp.visibleText(viewer.findViewById(R.id.content_viewer_last_page_author_comment)).trim());
        assertTrue(StartApp.visibleText(viewer.findViewById(R.id.content_viewer_last_page_swipe_move_next)).contains(viewer.getString(R.string.viewer_swipe_next_episode)));
        fingerOnMiddle(scroller, like);
        StartApp.waitFor(() -> !like.isSelected() && Integer.parseInt(likes.getText().toString()) == Integer.parseInt(liked) - 1 ? "" : null);
        fingerOnMiddle(scroller, like);
        StartApp.waitFor(() -> like.isSelected() && likes.getText().toString().equals(liked) ? "" : null);
        fingerOnMiddle(scroller, viewer.findViewById(R.id.content_viewer_last_page_button_comment));
        assertEquals(102, StartApp.waitForStarted(viewer, CommentListActivity.class).getIntExtra("title_id", 0));
        fingerOnMiddle(scroller, viewer.findViewById(R.id.content_viewer_last_page_button_share_text));
        StartApp.waitFor(() -> viewer.getSupportFragmentManager().findFragmentByTag("recommend_dialog_tag"));
        fingerOnMiddle(scroller, viewer.findViewById(R.id.content_viewer_last_page_same_tag_more));
        TagSearchActivity tags = Robolectric.buildActivity(TagSearchActivity.class, StartApp.waitForStarted(viewer, TagSearchActivity.class)).setup().get();
        ArticleListActivityTest.lists(tags, "[Office Cats, Tea Time Trio, Bus Stop Buddies]");
        assertTrue(NewSearchActivityTest.find(tags.findViewById(R.id.tag_group_container), "Webtoon").isSelected());
        fingerOnMiddle(scroller, NewSearchActivityTest.find(viewer.findViewById(R.id.content_viewer_last_page_same_tag_block), "Tea Time Trio"));
        assertEquals(105, StartApp.waitForStarted(viewer, ArticleListActivity.class).getIntExtra("title_id", 0));
    }

    /** The reader scrolls the view to the middle of the screen, clear of the menu's bars, and puts a finger on it. */
    static void fingerOnMiddle(View scroller, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        scroller.scrollBy(0, at[1] - scroller.getHeight() / 2);
        SubHomeActivityTest.fingerOn(view);
    }

    /** A video title's (Pocket Heroes, 401) free episode 1 and, rented from its episode list, episode 2 open: the viewer hands its player the episode's video and leaves its loading state. */
    @Test
    public void freeAndRentedVideoEpisodesPlay() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getScheme() + "://execute?titleId=401"));
        Intent home = StartApp.runSplash(link);
        ContentServer.credit(AccountTestSupport.loginAsNewGuest(RuntimeEnvironment.getApplication()), 1);
        CoinActivityTest.refreshBalance();
        final ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class,
                StartApp.waitForStarted(Robolectric.buildActivity(MainHomeActivity.class, home).setup().get(), ArticleListActivity.class)).setup().get();
        StartApp.waitFor(() -> list.articleList != null && list.articleList.getArticleById(2) != null ? Boolean.TRUE : null);
        list.handleArticleClick(list.articleList.getArticleById(1));
        ContentViewerActivity viewer = waitForPlaying(list, "1");
        // a finger above the controls hides the menu and them; another brings them back
        View screen = viewer.getWindow().getDecorView();
        finger(screen, screen.getWidth() / 2, screen.getWidth() / 2, screen.getHeight() / 3);
        assertFalse(viewer.findViewById(R.id.content_viewer_menu_video_rewind).isShown());
        finger(screen, screen.getWidth() / 2, screen.getWidth() / 2, screen.getHeight() / 3);
        controlsShown(viewer);
        list.handleArticleClick(list.articleList.getArticleById(2));
        list.findViewById(R.id.article_list_button_rent_container).performClick();
        waitForPlaying(list, "2");
    }

    /** A video title sharing no tag with another video (Pocket Heroes, 401: Comedy, Fantasy; Night Train has Drama): its episode's last page shows neither the same-tag block nor "More titles with these tags". */
    @Test
    public void lastPageOfATitleSharingNoTagShowsNoSameTagBlock() throws Exception {
        StartApp.runSplash();
        handOverArticleList(401, 3);
        ContentViewerActivity viewer = open(401, 3).get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewer_pager);
        StartApp.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1 ? Boolean.TRUE : null);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        StartApp.waitFor(() -> StartApp.visibleText(pager).contains(viewer.getString(R.string.viewer_swipe_next_episode)) ? "" : null);
        StartApp.waitFor(() -> StartApp.visibleText(pager).contains(viewer.getString(R.string.title_info_same_tag_more)) ? null : ""); // hidden once the empty answer is in
        assertFalse(viewer.findViewById(R.id.content_viewer_last_page_same_tag_block).isShown());
    }

    /** The stock "R" volume (The Silver Key, 201), its free episode 1 opened from its episode list, shows page by page: a swipe and a right-edge tap turn a page, a left-edge tap turns back. */
    @Test
    public void pageByPageVolumeTurnsBySwipeAndEdgeTaps() throws Exception {
        Intent home = StartApp.runSplash(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getScheme() + "://execute?titleId=201")));
        final ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class,
                StartApp.waitForStarted(Robolectric.buildActivity(MainHomeActivity.class, home).setup().get(), ArticleListActivity.class)).setup().get();
        StartApp.waitFor(() -> list.articleList != null && list.articleList.getArticleById(1) != null ? Boolean.TRUE : null);
        list.handleArticleClick(list.articleList.getArticleById(1));
        ContentViewerActivity viewer = Robolectric.buildActivity(ContentViewerActivity.class, StartApp.waitForStarted(list, ContentViewerActivity.class)).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewer_pager);
        StartApp.waitFor(() -> pager.isShown() && pager.getAdapter() != null && pager.getAdapter().getCount() > 2 ? Boolean.TRUE : null);
        assertNull(viewer.findViewById(R.id.viewer_scroller)); // no scroll view, as a webtoon has
        View screen = viewer.getWindow().getDecorView();
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        int y = at[1] + pager.getHeight() / 2, left = at[0] + 10, right = at[0] + pager.getWidth() - 10;
        finger(screen, right, left, y); // a swipe
        StartApp.waitFor(() -> pager.getScrollX() == pager.getWidth() ? Boolean.TRUE : null); // page 2 shows
        finger(screen, right, right, y);
        StartApp.waitFor(() -> pager.getScrollX() == 2 * pager.getWidth() ? Boolean.TRUE : null);
        finger(screen, left, left, y);
        StartApp.waitFor(() -> pager.getScrollX() == pager.getWidth() ? Boolean.TRUE : null);
    }

    /** The viewer the list opens, once out of its loading state, with no error shown; its player holds that video of title 401. */
    static ContentViewerActivity waitForPlaying(ArticleListActivity list, String video) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog(); // the splash's, if it asked
        final ContentViewerActivity viewer = Robolectric.buildActivity(ContentViewerActivity.class, StartApp.waitForStarted(list, ContentViewerActivity.class)).setup().get();
        StartApp.waitFor(() -> viewer.findViewById(R.id.content_viewer_progress_container).isShown() ? null : Boolean.TRUE);
        assertNotNull(ReflectionHelpers.getField(viewer, "player")); // built from the path
        assertEquals("http://127.0.0.1:" + ContentServer.PORT + "/videos/401/" + video + ".mp4", ReflectionHelpers.getField(viewer, "bookPath"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        controlsShown(viewer);
        return viewer;
    }

    /** Rewind, play and forward show, each with art of its own; the video plays, and play offers to pause it. */
    private static void controlsShown(ContentViewerActivity viewer) {
        for (int button : new int[] {R.id.content_viewer_menu_video_rewind, R.id.content_viewer_menu_video_button, R.id.content_viewer_menu_video_forward}) {
            ImageView shown = (ImageView) viewer.findViewById(button);
            assertTrue(shown.isShown() && shown.getDrawable() != null);
        }
        assertTrue(viewer.isVideoPlaying());
        ImageView play = (ImageView) viewer.findViewById(R.id.content_viewer_menu_video_button);
        assertEquals(R.drawable.icon_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** A novel episode in its default page mode: swiped to page 2 (the menu closes), a tap in the middle opens the menu and another closes it; a tap at the left edge turns back to page 1, one at the right edge on to page 2. */
    @Test
    public void novelPagesTurnAndShowTheMenuOnTaps() throws Exception {
        StartApp.runSplash();
        handOverArticleList(302, 2);
        final ContentViewerActivity viewer = open(302, 2).get();
        StartApp.waitFor(() -> viewer.viewPager.getAdapter().getCount() > 2 ? Boolean.TRUE : null); // 2 pages of text and the end page
        View screen = viewer.getWindow().getDecorView(), title = viewer.findViewById(R.id.content_viewer_menu_title_container);
        int width = screen.getWidth(), y = screen.getHeight() / 2;
        finger(screen, width * 4 / 5, width / 10, y);
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertFalse(title.getGlobalVisibleRect(new Rect()));
        finger(screen, width / 2, width / 2, y);
        assertTrue(title.getGlobalVisibleRect(new Rect()));
        // the menu's page/scroll option, usable on a novel, is drawn in its colours: a light label and its own icon
        assertTrue(viewer.findViewById(R.id.content_viewer_menu_option_scroll_mode).isEnabled());
        assertEquals(0xffbebebe, ((TextView) viewer.findViewById(R.id.content_viewer_menu_option_scroll_mode_text)).getCurrentTextColor());
        assertTrue(((ImageView) viewer.findViewById(R.id.content_viewer_menu_option_scroll_mode_icon)).getDrawable().getCurrent() instanceof BitmapDrawable);
        finger(screen, width / 2, width / 2, y);
        assertFalse(title.getGlobalVisibleRect(new Rect()));
        finger(screen, 5, 5, y);
        assertEquals(0, viewer.viewPager.getCurrentItem());
        finger(screen, width - 5, width - 5, y);
        assertEquals(1, viewer.viewPager.getCurrentItem());
    }

    /** A finger down on the screen at (x, y), moved to (toX, y) and lifted; then frames drawn past the wait that tells a tap from a double tap. */
    private static void finger(View screen, int x, int toX, int y) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    x + (toX - x) * Math.min(i, 10) / 10, y, 0));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int t = 0; t < ViewConfiguration.getDoubleTapTimeout() + 700; t += 16) { // a pager settles as it is drawn
            screen.draw(frame);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private static void waitForImages(final ContentViewerActivity viewer) throws Exception {
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup images = (ViewGroup) viewer.findViewById(R.id.viewer_image_container);
                for (int i = 0; images != null && i < images.getChildCount(); i++) {
                    View child = images.getChildAt(i);
                    if (child instanceof ContentViewerImageContainer) child = ((ContentViewerImageContainer) child).getImageView();
                    Drawable shown = child instanceof ImageView ? ((ImageView) child).getDrawable() : null;
                    if (shown != null && shown.getIntrinsicWidth() > 0) return Boolean.TRUE;
                }
                return null;
            }
        });
    }

    @Test
    public void novelEpisodeShowsItsTextInTheChosenSize() throws Exception {
        StartApp.runSplash();
        handOverArticleList(302, 2);
        final ContentViewerActivity viewer = open(302, 2).get();
        final TextView text = StartApp.waitFor(new Callable<TextView>() {
            @Override
            public TextView call() {
                TextView shown = (TextView) viewer.findViewById(R.id.text_container);
                return shown != null && shown.getText().toString().contains("put the kettle on.") ? shown : null;
            }
        });
        float size = text.getTextSize();
        // the reader scrolls the menu's text size spinner to the 7th size (cells of the item width, two blank ones first)
        viewer.findViewById(R.id.content_viewer_menu_text_size_spinner)
                .setScrollX(6 * (viewer.getResources().getDimensionPixelSize(R.dimen.content_viewer_menu_setting_spinner_item_width) + 2));
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView shown = (TextView) viewer.findViewById(R.id.text_container);
                return shown.getTextSize() > size && shown.getText().toString().contains("kettle") ? Boolean.TRUE : null;
            }
        });
        ViewPager pager = viewer.findViewById(R.id.viewer_pager); // its end page tells how to reach episode 2 and offers the other Fantasy novel
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertTrue(StartApp.visibleText(pager).contains(viewer.getString(R.string.viewer_swipe_next_episode)));
        StartApp.waitFor(() -> StartApp.visibleText(viewer.findViewById(R.id.content_viewer_last_page_same_tag_block)).contains("Letters at Dusk") ? "" : null);
    }

    @Test
    public void commentWrittenFromTheCommentButtonIsListed() throws Exception {
        StartApp.runSplash();
        AccountTestSupport.loginAsNewGuest(RuntimeEnvironment.getApplication());
        ContentViewerActivity viewer = open(301, 2).get();
        viewer.onCommentClick();
        Intent next = shadowOf(viewer).getNextStartedActivity();
        final CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, next).setup().get();
        waitForListed(comments, "What a first line.");
        ((TextView) comments.findViewById(R.id.comment_input)).setText("Calm waters tonight.");
        comments.findViewById(R.id.comment_input_send).performClick();
        waitForListed(comments, "Calm waters tonight.");
    }

    private static void waitForListed(final CommentListActivity comments, final String text) throws Exception {
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StartApp.visibleText(comments.findViewById(R.id.comment_list)).contains(text) ? Boolean.TRUE : null;
            }
        });
    }

    /** On a webtoon's (Harbor Lights, 101: Drama, Romance) last page both recommend blocks show six titles, the first one's of those sharing a genre, answered most liked first; a tap on one opens its title page. */
    @Test
    public void lastPageRecommendsTitlesAndATapOpensOne() throws Exception {
        StartApp.runSplash();
        ContentViewerActivity viewer = open(101, 0).get();
        ContentViewerLastPage last = ReflectionHelpers.getField(viewer, "lastPage");
        List<String> similar = Arrays.asList("Rooftop Diary", "Letters at Dusk", "Tea Time Trio", "Blue Summer", "Night Train", "Paper Moon Film", "Bus Stop Buddies");
        List<View> products = new ArrayList<>(), users = new ArrayList<>();
        StartApp.waitFor(() -> {
            products.clear();
            users.clear();
            tiles(last.findViewById(R.id.content_viewer_last_page_recommand_product_block), products);
            tiles(last.findViewById(R.id.content_viewer_last_page_recommand_user_block), users);
            return products.size() == 6 && users.size() == 6 ? Boolean.TRUE : null;
        });
        List<String> answered = new ArrayList<>();
        for (ComicSummaryVO vo : ReflectionHelpers.<List<ComicSummaryVO>>getField(last, "productList")) answered.add(vo.getTitle());
        assertEquals(similar, answered);
        for (View tile : products) assertTrue(similar.contains(((TitleVO) tile.getTag()).title));
        // the reader scrolls down to a tile and taps it
        TitleVO tapped = (TitleVO) products.get(0).getTag();
        fingerOnMiddle(viewer.findViewById(R.id.viewer_scroller), products.get(0));
        Intent intent = StartApp.waitForStarted(viewer, ArticleListActivity.class);
        assertEquals(tapped.titleId, intent.getIntExtra("title_id", 0));
        ArticleListActivity page = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
        StartApp.waitFor(() -> StartApp.visibleText(page.getWindow().getDecorView()).contains(tapped.title) ? Boolean.TRUE : null);
    }

    /** The shown tiles (thumbnails tagged with their title) under the view. */
    private static void tiles(View view, List<View> out) {
        if (view.getTag() instanceof TitleVO && view.isShown()) out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) tiles(((ViewGroup) view).getChildAt(i), out);
    }

    /** The extras AbstractArticleListActivity.openArticleViewer gives episode 1 (free) of the title, of the content type. */
    private static ActivityController<ContentViewerActivity> open(int titleId, int contentType) {
        Bundle params = new Bundle();
        params.putInt("title_id", titleId);
        params.putInt("article_id", 1);
        params.putInt("article_scroll_type", 0);
        params.putInt("title_content_type", contentType);
        params.putInt("title_media_type", 0);
        params.putBoolean("extra_adult", false);
        params.putBoolean("is_favorite", false);
        params.putBoolean("title_is_live", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentViewerActivity.class).putExtras(params);
        return Robolectric.buildActivity(ContentViewerActivity.class, intent).setup();
    }

    /** The list screen's article list of the title, handed to the viewer through the model as openArticleViewer does. */
    private static void handOverArticleList(int titleId, int contentType) throws Exception {
        final ArticleListVO[] list = new ArticleListVO[1];
        ApiCallbacks.DataCallback callback = new ApiCallbacks.DataCallback() {
            @Override
            public void onComplete(ArticleListVO result) {
                list[0] = result;
            }
        };
        callback.setContentType(contentType);
        ApiRequests.getArticleList(RuntimeEnvironment.getApplication(), UserSession.getToken(), UserSession.getId(), titleId, 0, false, true, callback);
        StartApp.waitFor(new Callable<ArticleListVO>() {
            @Override
            public ArticleListVO call() {
                return list[0];
            }
        });
        ((ComicoApplication) RuntimeEnvironment.getApplication()).getModel().setCurrentArticleList(list[0]);
    }
}
