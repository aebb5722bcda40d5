package com.pridalio.comico.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.ContentServer;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * A favourite added on the episode list is on the shelf the home's bookshelf button opens, and leaves it there;
 * each tab's type filter offers the types of its own titles (a volume among the favourites, webtoons only bought).
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
    }

    @Test
    public void favouriteAddedOnTheEpisodeListIsRemovedOnTheShelf() throws Exception {
        Activity home = StartApp.runToHome();
        String token = AccountTestSupport.loginAsNewGuest(RuntimeEnvironment.getApplication());
        final ArticleListActivity list = ArticleListActivityTest.show();
        list.findViewById(R.id.action_bar_favorite).performClick();
        StartApp.waitFor(() -> list.titleVO.isFavorite ? Boolean.TRUE : null);
        AtomicReference<String> done = new AtomicReference<>();
        ApiRequests.addFavorite(list, token, UserSession.getId(), 201, AccountTestSupport.callback(done)); // a volume
        AccountTestSupport.await(done);
        ContentServer.credit(token, 10);
        CoinActivityTest.refreshBalance();
        list.handleArticleClick(list.articleList.getArticleById(3)); // the webtoon's first paid episode
        list.findViewById(R.id.article_list_button_purchase_container).performClick();
        StartApp.waitFor(() -> list.articleList.getArticleById(3).needPurchase() ? null : Boolean.TRUE);

        home.findViewById(R.id.action_bar_bookshelf).performClick();
        final BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class,
                StartApp.waitForStarted(home, BookShelfActivity.class)).setup().get();
        final String title = StartApp.firstTitleName();
        shelf.getTabBar().performItemClick(R.id.button_bookshelf_tab_bar_purchased);
        rows(shelf, title);
        assertEquals("[All, Webtoon]", filter(shelf));
        shelf.getTabBar().performItemClick(R.id.button_bookshelf_tab_bar_favorite);
        final ListView rows = rows(shelf, title);
        assertEquals("[All, Webtoon, Volume]", filter(shelf));
        shelf.findViewById(R.id.action_bar_edit).performClick();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (StartApp.visibleText(rows.getChildAt(i)).contains(title)) {
                int position = rows.getFirstVisiblePosition() + i;
                rows.performItemClick(rows.getChildAt(i), position, rows.getItemIdAtPosition(position));
            }
        }
        shelf.findViewById(R.id.bookshelf_left_button).performClick();
        StartApp.waitForPopup().findViewById(R.id.popup_button_right).performClick();
        StartApp.waitFor(() -> {
            for (StandInServer.Request r : ContentServer.INSTANCE.server.received()) {
                if ("DELETE".equals(r.method) && r.path.endsWith("v2/favorites")) {
                    return StartApp.visibleText(rows).contains(title) ? null : Boolean.TRUE;
                }
            }
            return null;
        });
    }

    /** The current tab's rows once they show the title. */
    private static ListView rows(BookShelfActivity shelf, String title) throws Exception {
        return StartApp.waitFor(() -> {
            View page = shelf.pagerAdapter.getCurrentPrimaryItem().getView();
            return page != null && StartApp.visibleText(page).contains(title) ? (ListView) page.findViewById(R.id.content_list) : null;
        });
    }

    /**
     * What the current tab's type filter offers once both counts answers are in, their arrivals (2019 favourites,
     * 2110 purchased) announced after the lists, the order the swap showed in 3 runs of 4.
     */
    private static String filter(BookShelfActivity shelf) throws Exception {
        ComicoModel model = ((ComicoApplication) shelf.getApplication()).getModel();
        StartApp.waitFor(() -> model.getFavoriteCountData(false, false) != null && model.getPurchasedCount(false, false) != null ? Boolean.TRUE : null);
        EventManager.getInstance().dispatcher(2019);
        EventManager.getInstance().dispatcher(2110);
        shelf.findViewById(R.id.button_list_option_content_filter).performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        ListAdapter rows = popup.getListView().getAdapter();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) names.add(rows.getItem(i));
        popup.dismiss();
        return names.toString();
    }
}
