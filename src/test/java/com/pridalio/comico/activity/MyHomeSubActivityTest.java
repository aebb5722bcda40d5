package com.pridalio.comico.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pridalio.android.paycoid.PaycoIdManagerTest;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.api.ServiceUrls;
import com.pridalio.comico.fragment.WebPageFragment;
import com.pridalio.comico.data.GiftVO;
import com.pridalio.comico.data.ValidateVO;
import com.pridalio.comico.dialog.EventReceiveAgreeDialog;
import com.pridalio.comico.dialog.EventReceiveConfirmDialog;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My home: the hub opens the settings, where turning push off (after the popup) is sent and shown.
 * Gifts: a reader just logged in sees the home's rental-ticket bar, which opens the gift page, receives a gift and its ticket shows on the title;
 * another gift's ticket rents an episode of a title that isn't wait-free.
 * Join: my home's join button opens the join form, which refuses an email a member holds and converts the
 * guest with a new one (RSA-encrypted email and password); my home then asks for the event-news agreement. Withdraw: the withdraw screen's button, after its popup, sends v2/users/remove; the app logs out and goes home.
 * Personal data: my info's "Use of personal data" opens the member bridge, which goes on to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyHomeSubActivityTest {

    @Test
    public void settingsTurnPushOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity home = myHomeOfANewGuest(app);
        home.findViewById(R.id.myhome_coin_function_setting).performClick();

        MyHomeSubActivity settings = Robolectric.buildActivity(MyHomeSubActivity.class,
                StartApp.waitForStarted(home, MyHomeSubActivity.class)).setup().get();
        final View push = settings.findViewById(R.id.myhome_push_toggle_button);
        assertTrue(push.getGlobalVisibleRect(new Rect()));
        push.performClick();
        Dialog popup = StartApp.waitForPopup();
        popup.findViewById(R.id.popup_button_right).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return push.isSelected() ? null : Boolean.TRUE;
            }
        });
    }

    @Test
    public void joinFormRefusesATakenEmailAndJoinsANewOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity home = myHomeOfANewGuest(app);
        home.findViewById(R.id.myhome_join_button).performClick();
        final JoinActivity join = Robolectric.buildActivity(JoinActivity.class, StartApp.waitForStarted(home, JoinActivity.class)).setup().get();
        ((EditText) join.findViewById(R.id.input_email)).setText("reader01@example.com");
        ((EditText) join.findViewById(R.id.input_password)).setText("Lighthouse7!");
        ((EditText) join.findViewById(R.id.input_nickname)).setText("harborwalker");
        ((CheckBox) join.findViewById(R.id.terms_agree_checkbox)).setChecked(true);
        join.findViewById(R.id.btn_join).performClick();
        final String registered = app.getString(R.string.registered_email);
        StartApp.waitFor(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && StartApp.visibleText(dialog.getWindow().getDecorView()).contains(registered) ? dialog : null;
            }
        }).dismiss();

        ((EditText) join.findViewById(R.id.input_email)).setText("newreader@example.com");
        join.findViewById(R.id.btn_join).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return join.findViewById(R.id.join_complete_layout).getVisibility() == View.VISIBLE && AppConstants.IS_LOGGED_IN ? Boolean.TRUE : null;
            }
        });
        assertEquals("harborwalker", UserPreferences.getNickname());

        // Then my home asks for the event-news agreement; ticked and confirmed, it is sent, and the next profile has it.
        final FragmentManager fragments = ((FragmentActivity) home).getSupportFragmentManager();
        Dialog agree = shownDialog(fragments, EventReceiveAgreeDialog.FRAGMENT_TAG);
        View confirm = agree.findViewById(R.id.event_receive_agree_confirm_button);
        assertTrue(confirm.getGlobalVisibleRect(new Rect()) && agree.findViewById(R.id.event_receive_agree_item).getHeight() > 0);
        agree.findViewById(R.id.event_receive_agree_button).performClick();
        confirm.performClick();
        shownDialog(fragments, EventReceiveConfirmDialog.FRAGMENT_TAG).findViewById(R.id.popup_button_right).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ComicoApplication) app.getApplicationContext()).getModel().pushReceivedAgree() ? Boolean.TRUE : null;
            }
        });
    }

    /** The join form's email and nickname checks count an answer that is valid and names no validateError as valid. */
    @Test
    public void validationAnswerWithoutAnErrorIsValid() throws Exception {
        ValidateVO vo = new ValidateVO(new JSONObject("{\"result\":{\"valid\":true}}"));
        assertTrue(vo.toDataString(), vo.result.valid);
    }

    /** The dialog of the fragment with that tag, once it shows. */
    private static Dialog shownDialog(final FragmentManager fragments, final String tag) throws Exception {
        return StartApp.waitFor(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                DialogFragment f = (DialogFragment) fragments.findFragmentByTag(tag);
                return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f.getDialog() : null;
            }
        });
    }

    @Test
    public void withdrawLogsOutAndReturnsHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartApp.startStandIns();
        StartApp.runSplash();
        AccountTestSupport.loginAsNewGuest(app);
        // As the my-info screen's withdraw button opens it: sub type 3.
        Intent intent = new Intent(app, MyHomeSubActivity.class)
                .putExtra(AbstractMyHomeSubActivity.MYHOME_TYPE, AbstractMyHomeSubActivity.MYHOME_TYPE_WITHDRAW);
        MyHomeSubActivity withdraw = Robolectric.buildActivity(MyHomeSubActivity.class, intent).setup().get();
        withdraw.findViewById(R.id.withdraw_button_withdraw).performClick();
        final Dialog confirm = StartApp.waitForPopup();
        confirm.findViewById(R.id.popup_button_right).performClick();
        Dialog done = StartApp.waitFor(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return dialog != confirm && dialog.isShowing() ? dialog : null;
            }
        });
        done.dismiss();
        StartApp.waitForStarted(withdraw, MainHomeActivity.class);
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppConstants.IS_LOGGED_IN ? null : Boolean.TRUE;
            }
        });
        assertEquals("", UserSession.getToken());
    }

    @Test
    public void personalDataPageIsReachedThroughTheMemberBridge() throws Exception {
        Activity home = myHomeOfANewGuest(RuntimeEnvironment.getApplication());
        home.findViewById(R.id.myhome_nickname_text).performClick();
        MyHomeSubActivity myInfo = Robolectric.buildActivity(MyHomeSubActivity.class, StartApp.waitForStarted(home, MyHomeSubActivity.class)).setup().get();
        myInfo.findViewById(R.id.myhome_personal_info_usage_button).performClick();
        ToastWebActivity web = Robolectric.buildActivity(ToastWebActivity.class, StartApp.waitForStarted(myInfo, ToastWebActivity.class)).setup().get();
        WebView view = ((WebPageFragment) web.getSupportFragmentManager().findFragmentByTag(ToastWebActivity.TAG_TOAST_FRAGMENT)).getWebView();
        String bridge = shadowOf(view).getLastLoadedUrl();
        assertTrue(bridge, bridge.startsWith(ServiceUrls.MilevoUrl.BRDIGE.getUrl() + "?"));
        // The bridge goes on to the page asked for, which answers its title.
        String page = PaycoIdManagerTest.redirectOf(bridge);
        assertTrue(page, page.startsWith(ServiceUrls.MilevoUrl.PERSONAL_INFO_USAGE.getUrl().split("\\?")[0]));
        assertTrue(new String(new URL(page).openStream().readAllBytes(), "UTF-8").contains("Use of personal information"));
    }

    /** Gifts: a reader just logged in through the login screen goes from the home's rental-ticket bar to the gift page, receives home.json's gift of title 101, whose ticket then shows on the title with its wait-free one, and the gift of title 201, which isn't wait-free, whose ticket rents its locked episode. */
    @Test
    public void loggedInReaderReceivesAGiftAndItsTicketShowsOnTheTitle() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartApp.startStandIns();
        final Activity home = StartApp.runToHome();
        NewLoginActivityTest.loginFromLoginScreen();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return AppConstants.IS_LOGGED_IN && !UserSession.getToken().isEmpty() ? Boolean.TRUE : null; }
        });
        // The home's bar counts the gift page's tickets (home.json's gifts: 1 + 2); its tap opens that page, its close hides it.
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return StartApp.visibleText(home.getWindow().getDecorView()).contains("Rental tickets (3)") ? Boolean.TRUE : null; }
        });
        home.findViewById(R.id.main_rental_ticket_count).performClick();
        MyHomeSubActivity gifts = Robolectric.buildActivity(MyHomeSubActivity.class, StartApp.waitForStarted(home, MyHomeSubActivity.class)).setup().get();
        final ListView list = gifts.findViewById(R.id.myhome_sub_list);
        receive(list, 101);
        final ArticleListActivity title = Robolectric.buildActivity(ArticleListActivity.class,
                new Intent(app, ArticleListActivity.class).putExtra("title_id", 101).putExtra("title_content_type", 0)).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return StartApp.visibleText(title.getWindow().getDecorView()).contains("Rental tickets: 2") ? Boolean.TRUE : null; }
        });

        // Gift 2's tickets rent on its title 201, which isn't wait-free: its page shows them, its locked episode 2 takes one, and back home the bar counts 2.
        receive(list, 201);
        final ArticleListActivity volume = Robolectric.buildActivity(ArticleListActivity.class,
                new Intent(app, ArticleListActivity.class).putExtra("title_id", 201).putExtra("title_content_type", 1)).setup().get();
        StartApp.waitFor(() -> StartApp.visibleText(volume.getWindow().getDecorView()).contains("Rental tickets: 2") ? Boolean.TRUE : null);
        volume.handleArticleClick(volume.articleList.getArticleById(2));
        View ticket = volume.findViewById(R.id.article_list_button_rental_ticket_container);
        assertTrue(ticket.isShown());
        ticket.performClick();
        StartApp.waitFor(() -> volume.articleList.getArticleById(2).needPurchase() ? null : Boolean.TRUE);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        StartApp.waitFor(() -> StartApp.visibleText(home.getWindow().getDecorView()).contains("Rental tickets (2)") ? Boolean.TRUE : null);
        home.findViewById(R.id.main_rental_ticket_close).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.main_rental_ticket).getVisibility());
    }

    /** Receives the gift page's gift of that title. */
    private static void receive(final ListView list, final int titleId) throws Exception {
        View receive = StartApp.waitFor(new Callable<View>() {
            @Override
            public View call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    View receive = list.getChildAt(i).findViewById(R.id.myhome_gift_item_button);
                    if (receive != null && ((GiftVO) receive.getTag()).titleId == titleId) return receive;
                }
                return null;
            }
        });
        receive.performClick();
        final GiftVO gift = (GiftVO) receive.getTag();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return gift.isReceived ? Boolean.TRUE : null; }
        });
    }

    /** After the splash, a new guest's my home. */
    private static Activity myHomeOfANewGuest(Context app) throws Exception {
        StartApp.startStandIns();
        StartApp.runSplash();
        AccountTestSupport.loginAsNewGuest(app);
        return Robolectric.buildActivity(MyHomeActivity.class).setup().get();
    }
}
