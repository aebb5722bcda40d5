package com.pridalio.comico.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ContentServer;
import standin.StandInServer;

/** Job J8: a favourite added on the episode list is on the shelf the home's bookshelf button opens, and leaves it there. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
    }

    @Test
    public void favouriteAddedOnTheEpisodeListIsRemovedOnTheShelf() throws Exception {
        Activity home = StartApp.runToHome();
        J8Steps.loginAsNewGuest(RuntimeEnvironment.getApplication());
        final ArticleListActivity list = ArticleListActivityTest.show();
        list.findViewById(R.id.action_bar_favorite).performClick();
        StartApp.waitFor(() -> list.titleVO.isFavorite ? Boolean.TRUE : null);

        home.findViewById(R.id.action_bar_bookshelf).performClick();
        final BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class,
                StartApp.waitForStarted(home, BookShelfActivity.class)).setup().get();
        shelf.getTabBar().performItemClick(R.id.button_bookshelf_tab_bar_favorite);
        final String title = StartApp.firstTitleName();
        final ListView rows = StartApp.waitFor(() -> {
            View page = shelf.pagerAdapter.getCurrentPrimaryItem().getView();
            return page != null && StartApp.visibleText(page).contains(title) ? (ListView) page.findViewById(R.id.content_list) : null;
        });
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
}
