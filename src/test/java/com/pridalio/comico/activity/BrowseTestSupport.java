package com.pridalio.comico.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.fragment.TitleListFragment;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the browse tests. */
public final class BrowseTestSupport {
    private BrowseTestSupport() {}

    /** Stand-ins up and the model initialised, as the main home leaves it once its data is in (AbstractMainHomeActivity.initTwitterSdk). */
    static ComicoApplication appAtHome() throws Exception {
        StartApp.startStandIns();
        ComicoApplication app = (ComicoApplication) RuntimeEnvironment.getApplication();
        app.getModel().setInitialize();
        return app;
    }

    /** Runs the main looper until some title list of the screen holds titles; their names. */
    public static List<String> listedTitles(final FragmentActivity activity) throws Exception {
        return listedTitles(activity, null);
    }

    /** The same for the list of one data index (a genre tab's genre id); null for every list. */
    static List<String> listedTitles(final FragmentActivity activity, final Integer dataIndex) throws Exception {
        return listedTitles(activity, TitleListFragment.CONTENT_LIST_DATA_INDEX, dataIndex);
    }

    /** The same for the list whose argument of that key (data index, page index) has that value; null for every list. */
    static List<String> listedTitles(final FragmentActivity activity, final String key, final Integer value) throws Exception {
        return StartApp.waitFor(() -> {
            List<String> names = new ArrayList<>();
            collect(activity.getSupportFragmentManager(), names, key, value);
            return names.isEmpty() ? null : names;
        });
    }

    private static void collect(FragmentManager manager, List<String> names, String key, Integer value) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof TitleListFragment && ((TitleListFragment) fragment).getAdapter() != null
                    && (value == null || value == fragment.getArguments().getInt(key, -1))) {
                TitleListFragment list = (TitleListFragment) fragment;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item instanceof TitleVO) {
                        names.add(((TitleVO) item).title);
                    }
                }
            }
            if (fragment != null) {
                collect(fragment.getChildFragmentManager(), names, key, value);
            }
        }
    }
}
