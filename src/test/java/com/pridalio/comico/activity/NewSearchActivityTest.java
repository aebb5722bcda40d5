package com.pridalio.comico.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.fragment.TitleListFragment;
import com.pridalio.comico.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A search for a word shows the content stand-in's matching titles. */
@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
        StartApp.runSplash();
    }

    @Test
    public void searchForAWordShowsTheMatchingTitles() throws Exception {
        final NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        // Before a search, the recommended words (home.json's searchWords) show, not the results.
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StartApp.visibleText(search.getWindow().getDecorView()).contains("Letters at Dusk") ? Boolean.TRUE : null;
            }
        });
        assertFalse(search.findViewById(R.id.new_search_pager).isShown());
        EditText input = (EditText) search.findViewById(R.id.search_input);
        input.setText("harbor");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        String shown = StartApp.waitFor(new Callable<String>() {
            @Override
            public String call() {
                String text = StartApp.visibleText(search.getWindow().getDecorView());
                return text.contains("Harbor Lights") ? text : null;
            }
        });
        assertFalse(shown.contains("Office Cats"));
    }

    /** The results' sort popup: each sort gives its own order of the same titles (the stand-in's likes, updates, views). */
    @Test
    public void eachSortOrdersTheSameResultsItsOwnWay() throws Exception {
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.search_input);
        input.setText("an"); // Nori Kang, Hana Lee, Yuri Han
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shows(search, "Puddle Jumpers", "The Silver Key", "Letters at Dusk"); // Relevance: the match order
        sortBy(search, "Popular", "Letters at Dusk", "The Silver Key", "Puddle Jumpers");
        sortBy(search, "Updated", "Puddle Jumpers", "Letters at Dusk", "The Silver Key");
        sortBy(search, "Views", "The Silver Key", "Puddle Jumpers", "Letters at Dusk");
    }

    /** Chooses the sort in the sort popup, then waits for the results to show the titles in that order. */
    private static void sortBy(NewSearchActivity search, String sort, String... titles) throws Exception {
        search.findViewById(R.id.new_search_option_sort_filter).performClick();
        ListView rows = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (find(row, sort) != null) rows.performItemClick(row, i, i);
        }
        shows(search, titles);
    }

    /** Waits for the shown page of results to list the titles in this order. */
    private static void shows(NewSearchActivity search, String... titles) throws Exception {
        StartApp.waitFor(() -> {
            for (Fragment page : search.getSupportFragmentManager().getFragments()) {
                if (page instanceof TitleListFragment && page.getUserVisibleHint() && page.getView() != null
                        && StartApp.visibleText(page.getView()).matches("(?s).*" + String.join(".*", titles) + ".*")) return Boolean.TRUE;
            }
            return null;
        });
    }

    @Test
    public void choosingATagShowsTheTitlesWithThatTag() throws Exception {
        final TagSearchActivity tags = Robolectric.buildActivity(TagSearchActivity.class,
                UserSession.getIntentByPageId(RuntimeEnvironment.getApplication(), ScreenCodes.MYHOME_TAG_SEARCH)).setup().get();
        TextView comedy = StartApp.waitFor(new Callable<TextView>() {
            @Override
            public TextView call() {
                return find(tags.getWindow().getDecorView(), "Comedy");
            }
        });
        comedy.performClick();
        String shown = StartApp.waitFor(new Callable<String>() {
            @Override
            public String call() {
                String text = StartApp.visibleText(tags.getWindow().getDecorView());
                return text.contains("Office Cats") ? text : null;
            }
        });
        assertFalse(shown.contains("Harbor Lights"));
    }

    /** A title's tag chip (title page, info tab) opens the tag search on that tag, and the chosen tag's chip removes it. */
    @Test
    public void titlesTagOpensTheTagSearchWhoseChipRemovesIt() throws Exception {
        final ArticleListActivity list = ArticleListActivityTest.show();
        list.onItemClick(R.id.button_article_list_tab_bar_info, null);
        TextView drama = StartApp.waitFor(new Callable<TextView>() {
            @Override
            public TextView call() {
                return find(list.findViewById(R.id.title_info_tag_box), "Drama");
            }
        });
        ((View) drama.getParent()).performClick();
        final TagSearchActivity tags = Robolectric.buildActivity(TagSearchActivity.class,
                StartApp.waitForStarted(list, TagSearchActivity.class)).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return BrowseTestSupport.listedTitles(tags).contains("Night Train") ? Boolean.TRUE : null; // listed (below the type and genre groups, off this short screen)
            }
        });
        final View chosen = tags.findViewById(R.id.tag_container);
        ((View) find(chosen, "Drama").getParent()).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chosen.getVisibility() == View.GONE ? Boolean.TRUE : null;
            }
        });
        assertTrue(StartApp.visibleText(tags.getWindow().getDecorView()).contains(tags.getString(R.string.tag_search_blank)));
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emptyWordShowsThePopupInsteadOfSearching() throws Exception {
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.search_input);
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Dialog popup = StartApp.waitForPopup();
        assertTrue(StartApp.visibleText(popup.getWindow().getDecorView()).contains(search.getString(R.string.search_new_empty_description)));
    }

    /** A hardware keyboard's Enter in the search field searches the word, as the keyboard's done key does. */
    @Test
    public void enterKeyOfAHardwareKeyboardSearchesTheWord() throws Exception {
        final NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.search_input);
        input.setText("harbor");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        StartApp.waitFor(() -> search.findViewById(R.id.new_search_pager).isShown()
                && StartApp.visibleText(search.getWindow().getDecorView()).contains("Harbor Lights") ? Boolean.TRUE : null);
    }
}
