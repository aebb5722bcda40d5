package com.pridalio.comico.activity;

import android.content.Context;
import android.content.Intent;

import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.util.UserSession2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** Job J8: the bookshelf's favourite tab lists a title the user has just added to the favourites. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
    }

    @Test
    public void favouriteTabShowsTheAddedFavourite() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartApp.runSplash();
        String token = J8Steps.loginAsNewGuest(app);
        AtomicReference<String> added = new AtomicReference<>();
        ApiRequests.addFavorite(app, token, UserSession2.getId(), 101, J8Steps.callback(added));
        J8Steps.await(added);

        Intent intent = new Intent(app, BookShelfActivity.class)
                .putExtra(AbstractBookShelfActivity.BOOKSHELF_INDEX_ID, R.id.button_bookshelf_tab_bar_favorite);
        final BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, intent).setup().get();
        final String title = StartApp.firstTitleName();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StartApp.visibleText(shelf.getWindow().getDecorView()).contains(title) ? Boolean.TRUE : null;
            }
        });
    }
}
