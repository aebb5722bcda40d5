/*
 * Acts as an invisible relay for notification taps and deep links: onCreate routes the launching
 * intent, then finishes right away behind an empty Space view. When the app's task is not found in
 * front and the intent has both extras and a URI, a new intent carrying notification extras goes
 * to SplashActivity. Otherwise a push response is posted if flagged, and the URI's query
 * parameters are trimmed and parsed with parseId. They are matched in a fixed priority: titleId,
 * pageId, recommendId, eventId, genreId, fixedChargeId. Only the first present, valid one opens a
 * screen, through ArticleListActivity, a page intent or startSubHomeActivity.
 */
package com.pridalio.comico.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Space;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.UserSession;

import java.util.List;

import org.json.JSONObject;

public class PushHandleActivity extends BaseActivity {
    private final String className = PushHandleActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        handleIntent(intent);

        // An empty Space gives the activity a content view without drawing anything before finish
        // closes it.
        Space v = new Space(this);

        setContentView(v);

        finish();
    }


    private void handleIntent(Intent intent) {

        Context context = getBaseContext();
        // Check whether this app's task is running and whether it is in front
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 running tasks, which the platform lists most recent first, so index 0
        // is the task in front.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);

        boolean isTask = false;
        boolean isTopView = false;

        for(int i=0; i<taskList.size(); i++)
        {
            ActivityManager.RunningTaskInfo taskInfo = taskList.get(i);
            // A task belongs to this app when its top activity's package matches; the loop stops
            // at the first such task that qualifies.
            if(taskInfo.topActivity.getPackageName().equals(context.getPackageName()))
            {
                // A matching task counts only if more than one activity in it is running;
                // otherwise the search goes on to the next task.
                if(taskInfo.numRunning > 1) {
                    isTask = true;
                    if(i == 0) {
                        isTopView = true;
                    }
                    break;
                }

            }
        }

        // isTopView is only set together with isTask, so this is true whenever no qualifying task
        // was found or that task was not the front one.
        boolean isNoTask = !isTask || !isTopView;

        // Both extras and a URI are required here, because the push number is read from the extras
        // and the URI is forwarded to the splash screen.
        if (isNoTask && intent.getExtras() != null && intent.getData() != null) {
            Intent noTaskIntent = new Intent(context, SplashActivity.class);

            if(!isTopView) {
                // Starts the app fresh from the splash screen in a new, cleared task.
                noTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                noTaskIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            noTaskIntent.setAction(Intent.ACTION_VIEW);
            noTaskIntent.setData(intent.getData());
            // Marks the splash intent as coming from a notification and carries the push number,
            // which defaults to 0 when absent.
            noTaskIntent.putExtra("NOTIFICATION_NOTICE", true);
            noTaskIntent.putExtra("NOTIFICATION_RESPONSE", true);
            noTaskIntent.putExtra("NOTIFICATION_PUSH_NO", intent.getExtras().getInt("NOTIFICATION_PUSH_NO",0));
            noTaskIntent.putExtra("Notification", true);
            startActivity(noTaskIntent);

        } else {

            Bundle extras = intent.getExtras();

            if(extras != null)
            {
                if(extras.getBoolean("NOTIFICATION_RESPONSE", false)) //push message가 선택되어서 앱을 실행시켰 을 경우
                {
                    // Reports the push number with the code "C"; both callbacks are empty, so the
                    // outcome of the report has no effect on the routing below.
                    ApiRequests.postPushResponse(getApplicationContext(), extras.getInt("NOTIFICATION_PUSH_NO", 0), "C", new ApiCallbacks.BaseCallback() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(int resultCode, String resultMessage) {
                        }
                    });
                }
            }

            // Without a URI no screen is opened; at most the push response above has been sent.
            Uri uri = intent.getData();
            if (uri != null) {
                String param_titleId = uri.getQueryParameter("titleId");
                String param_articleId = uri.getQueryParameter("articleId");
                String param_pageId = uri.getQueryParameter("pageId");
                String param_recommendId = uri.getQueryParameter("recommendId");
                String param_eventId = uri.getQueryParameter("eventId");
                String param_genreId = uri.getQueryParameter("genreId");
                String param_level = uri.getQueryParameter("level");
                String param_isAdult = uri.getQueryParameter("isAdult");
                String param_isKids = uri.getQueryParameter("isKids");
                String param_fixedChargeId = uri.getQueryParameter("fixedChargeId");

                // Trimming first lets a value such as " 12 " parse to 12 and compare equal to "Y"
                // or a screen code.
                if (param_titleId != null) {
                    param_titleId = param_titleId.trim();
                }
                if (param_articleId != null) {
                    param_articleId = param_articleId.trim();
                }
                if (param_pageId != null) {
                    param_pageId = param_pageId.trim();
                }
                if (param_recommendId != null) {
                    param_recommendId = param_recommendId.trim();
                }
                if (param_eventId != null) {
                    param_eventId = param_eventId.trim();
                }
                if (param_genreId != null) {
                    param_genreId = param_genreId.trim();
                }
                if (param_level != null) {
                    param_level = param_level.trim();
                }
                if (param_isAdult != null) {
                    param_isAdult = param_isAdult.trim();
                }
                if (param_isKids != null) {
                    param_isKids = param_isKids.trim();
                }
                if (param_fixedChargeId != null) {
                    param_fixedChargeId = param_fixedChargeId.trim();
                }

                // -1 and null mean "not requested"; every destination check below tests for >= 0
                // or non-null.
                int deepLinkTitleId = -1;
                int deepLinkArticleId = -1;
                String deepLinkPageId = null;
                int deepLinkRecommendId = -1;
                int deepLinkEventId = -1;
                int deepLinkGenreId = -1;
                int level = -1;

                boolean isAdult = false;
                boolean isKids = false;

                // parseId returns -1 for text like "abc", so a malformed or negative id is treated
                // like a missing one and routing falls through to the next parameter.
                if (param_titleId != null) {
                    deepLinkTitleId = parseId(param_titleId);
                }
                if (param_articleId != null) {
                    deepLinkArticleId = parseId(param_articleId);
                }
                if (param_pageId != null) {
                    deepLinkPageId = param_pageId;
                }

                // level and the adult and kids flags are only read when recommendId, eventId or
                // genreId is present; all three blocks compute them the same way, so a repeat
                // gives the same result.
                if (param_recommendId != null) {
                    deepLinkRecommendId = parseId(param_recommendId);

                    if (param_level != null) {
                        level = UserSession.getTitleTypeByTag(param_level);
                    }
                    if (param_isAdult != null) {
                        isAdult = param_isAdult.equals("Y");
                    }
                    if (param_isKids != null) {
                        isKids = param_isKids.equals("Y");
                    }

                    // Adult wins over kids: isAdult=Y with isKids=Y gives level 5, isAdult=N with
                    // isKids=Y gives 7, and with neither flag the value from the level tag stays.
                    if (isAdult) {
                        level = 5;
                    } else {
                        if (isKids) {
                            level = 7;
                        }
                    }
                }
                if (param_eventId != null) {
                    deepLinkEventId = parseId(param_eventId);

                    if (param_level != null) {
                        level = UserSession.getTitleTypeByTag(param_level);
                    }
                    if (param_isAdult != null) {
                        isAdult = param_isAdult.equals("Y");
                    }
                    if (param_isKids != null) {
                        isKids = param_isKids.equals("Y");
                    }

                    if (isAdult) {
                        level = 5;
                    } else {
                        if (isKids) {
                            level = 7;
                        }
                    }
                }
                if (param_genreId != null) {
                    deepLinkGenreId = parseId(param_genreId);

                    if (param_level != null) {
                        level = UserSession.getTitleTypeByTag(param_level);
                    }
                    if (param_isAdult != null) {
                        isAdult = param_isAdult.equals("Y");
                    }
                    if (param_isKids != null) {
                        isKids = param_isKids.equals("Y");
                    }

                    if (isAdult) {
                        level = 5;
                    } else {
                        if (isKids) {
                            level = 7;
                        }
                    }
                }

                String deepLinkFixedChargeId = null;

                if (param_fixedChargeId != null) {
                    deepLinkFixedChargeId = param_fixedChargeId;
                }

                // A title id outranks every other parameter, e.g. ?titleId=12&genreId=3 opens
                // title 12 and ignores the genre.
                if (deepLinkTitleId >= 0) {
                    // Copied into effectively final locals so the anonymous callback can capture
                    // them, since the deepLink variables are reassigned above.
                    int titleId = deepLinkTitleId;
                    int articleId = deepLinkArticleId;
                    ApiRequests.getSingleTitle(getApplicationContext(), UserSession.getToken(), UserSession.getId(), deepLinkTitleId, true, new ApiCallbacks.PagedObjectCallback() {
                        @Override
                        public void onComplete(JSONObject data) {
                            // The title is fetched first so its content type and adult flag can be
                            // passed on to the article list.
                            JSONObject titleData = data.optJSONObject("data");

                            TitleVO titleVO = new TitleVO(titleData);

                            if (titleVO != null) {

                                // Notify listeners before opening the article list
                                EventManager.getInstance().dispatcher(53);

                                EventManager.getInstance().dispatcher(52);

                                EventManager.getInstance().dispatcher(54);

                                EventManager.getInstance().dispatcher(57);

                                EventManager.getInstance().dispatcher(56);

                                EventManager.getInstance().dispatcher(58);

                                EventManager.getInstance().dispatcher(59);

                                EventManager.getInstance().dispatcher(60);

                                Intent intent = new Intent(getApplicationContext(), ArticleListActivity.class);

                                Bundle bundle = new Bundle();
                                bundle.putInt("title_id", titleId);
                                bundle.putInt("title_content_type", titleVO.contentType);
                                // The adult extra is set when the title is flagged adult or its
                                // content type equals 5.
                                bundle.putBoolean("extra_adult", titleVO.isAdult || titleVO.contentType == 5);

                                // article_id is added only when the link named a valid article,
                                // e.g. ?titleId=12&articleId=3 passes 3, while ?titleId=12 passes
                                // none.
                                if (articleId >= 0) {
                                    bundle.putInt("article_id", articleId);
                                }
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }

                        // On error no screen is opened.
                        @Override
                        public void onError(int resultCode, String resultMessage) {
                        }
                    });
                } else {
                    // Pages are resolved through UserSession; a null intent opens nothing, though
                    // event 51 has already been dispatched.
                    if (deepLinkPageId != null) {
                        EventManager.getInstance().dispatcher(51);

                        Intent pageIntent = UserSession.getIntentByPageId(getApplicationContext(), deepLinkPageId);
                        if (pageIntent != null) {
                            startActivity(pageIntent);
                        }

                    } else {
                        if (deepLinkRecommendId >= 0) {
                            EventManager.getInstance().dispatcher(51);

                            Bundle bundle = new Bundle();
                            // Recommend links open SubHomeActivity with the recommend tab id and
                            // pass the id as extra_etc, alongside the computed level and adult
                            // flag.
                            bundle.putInt("sub_home_index_id", R.id.button_sub_tab_bar_recommend);
                            bundle.putInt("title_content_type", level);
                            bundle.putInt("extra_etc", deepLinkRecommendId);
                            bundle.putBoolean("extra_adult", isAdult);

                            startSubHomeActivity(bundle);

                        } else {
                            if (deepLinkEventId >= 0) {
                                EventManager.getInstance().dispatcher(51);

                                Bundle bundle = new Bundle();
                                // Same bundle layout as the recommend case, with the event tab id.
                                bundle.putInt("sub_home_index_id", R.id.button_sub_tab_bar_event);
                                bundle.putInt("title_content_type", level);
                                bundle.putInt("extra_etc", deepLinkEventId);
                                bundle.putBoolean("extra_adult", isAdult);

                                startSubHomeActivity(bundle);
                            } else {
                                if (deepLinkGenreId >= 0) {
                                    EventManager.getInstance().dispatcher(51);

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("sub_home_index_id", R.id.button_sub_tab_bar_genre);
                                    bundle.putInt("title_content_type", level);
                                    // Unlike the recommend and event cases, the genre id goes
                                    // under genre_id rather than extra_etc.
                                    bundle.putInt("genre_id", deepLinkGenreId);
                                    bundle.putBoolean("extra_adult", isAdult);

                                    startSubHomeActivity(bundle);
                                } else {
                                    if (deepLinkFixedChargeId != null) {
                                        EventManager.getInstance().dispatcher(51);

                                        Bundle bundle = new Bundle();

                                        // The home code needs only content type 6; any other value
                                        // is parsed as a menu id, giving -1 when it is not
                                        // numeric.
                                        if (deepLinkFixedChargeId.equals(ScreenCodes.FIXED_CHARGE_HOME)) {
                                            bundle.putInt("title_content_type", 6);
                                        } else {
                                            bundle.putInt("sub_home_index_id", R.id.button_sub_tab_bar_fixed_charge_menu);
                                            bundle.putInt("title_content_type", 6);
                                            bundle.putInt("fixed_charge_id", parseId(deepLinkFixedChargeId));
                                        }
                                        startSubHomeActivity(bundle);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared launcher for the sub-home cases: wraps the given bundle in an explicit intent for
     * SubHomeActivity.
     */
    private void startSubHomeActivity(Bundle bundle) {
        Intent intent = new Intent(getApplicationContext(), SubHomeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Returns the parsed int, or -1 on any NumberFormatException, including null input; e.g. "42"
     * gives 42 and "4x" gives -1.
     */
    private static int parseId(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
