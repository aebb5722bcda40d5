package com.pridalio.comico.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.dialog.RecommendDialog;
import com.pridalio.comico.dialog.ShareDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A title's share button opens the share popup (RecommendDialog), and its LINE target sends the title's share URL; the title share popup ShareDialog2 lists its targets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RecommendDialogTest {

    @Test
    public void shareButtonSendsTheTitlesShareUrlToLine() throws Exception {
        final ArticleListActivity list = openTitle();
        // LINE installed on the device: it answers line:// links.
        ComponentName line = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.SplashActivity");
        ShadowPackageManager packages = shadowOf(list.getPackageManager());
        packages.addActivityIfNotPresent(line);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("line");
        packages.addIntentFilterForActivity(line, filter);

        shadowOf(list).clearNextStartedActivities();
        Dialog popup = openSharePopup(list);
        ListView targets = (ListView) popup.findViewById(R.id.popup_body_list);
        for (int i = 0; i < targets.getCount(); i++) {
            View row = targets.getAdapter().getView(i, null, targets);
            if (list.getString(R.string.share_line).equals(((TextView) row.findViewById(R.id.popup_body_list_item_text)).getText().toString())) {
                targets.performItemClick(row, i, i);
            }
        }

        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals(line, sent.getComponent());
        assertTrue(URLDecoder.decode(sent.getDataString(), "utf-8").endsWith(" http://127.0.0.1:18080/share/titles/101?UserRec="));
    }

    /** The popup lays out its targets on its panel and closes by its close button. */
    @Test
    public void sharePopupShowsItsTargetsAndCloses() throws Exception {
        final Dialog popup = openSharePopup(openTitle());
        assertTrue(popup.findViewById(R.id.popup_body_list).getGlobalVisibleRect(new Rect()));
        TextView close = (TextView) popup.findViewById(R.id.popup_button_close);
        assertTrue(close.getGlobalVisibleRect(new Rect()));
        assertEquals(close.getContext().getString(R.string.finish), close.getText().toString());
        close.performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popup.isShowing() ? null : Boolean.TRUE;
            }
        });
    }

    /** Title 101's page, once its title is in. */
    private static ArticleListActivity openTitle() throws Exception {
        StartApp.startStandIns();
        StartApp.runSplash();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class).putExtra("title_id", 101).putExtra("title_content_type", 0);
        final ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.titleVO != null ? Boolean.TRUE : null;
            }
        });
        return list;
    }

    /** The title page's share button, until its popup shows. */
    private static Dialog openSharePopup(final ArticleListActivity list) throws Exception {
        list.findViewById(R.id.action_bar_share).performClick();
        return StartApp.waitFor(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                DialogFragment share = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(RecommendDialog.TAG_RECOMMEND_DIALOG);
                return share != null && share.getDialog() != null && share.getDialog().isShowing() ? share.getDialog() : null;
            }
        });
    }

    @Test
    public void shareDialog2ShowsTheTitleAndItsTargets() throws Exception {
        StartApp.startStandIns();
        StartApp.runSplash();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class).putExtra("title_id", 101).putExtra("title_content_type", 0);
        final ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
        final ShareDialog2 share = new ShareDialog2();
        Bundle args = new Bundle();
        args.putInt("title_id", 101);
        args.putInt("share_type", 1);
        args.putInt("title_content_type", 0);
        share.setArguments(args);
        share.show(list.getSupportFragmentManager(), ShareDialog2.TAG_DIALOG_SHARE);
        Dialog popup = StartApp.waitFor(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog dialog = share.getDialog();
                return dialog != null && dialog.isShowing() && ((ListView) dialog.findViewById(R.id.popup_body_list)).getChildCount() > 0 ? dialog : null;
            }
        });
        String shown = StartApp.visibleText(popup.getWindow().getDecorView());
        assertTrue(shown, shown.contains(list.getString(R.string.share_title_friend)) && shown.contains(list.getString(R.string.share_line)));
    }
}
