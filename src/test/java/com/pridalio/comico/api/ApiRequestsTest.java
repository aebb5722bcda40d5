package com.pridalio.comico.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.activity.AccountTestSupport;
import com.pridalio.comico.CoreTestApplication;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleVO;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class ApiRequestsTest {

    @BeforeClass
    public static void startServer() {
        ContentServer.start();
    }

    private static void await(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static ComicoApplication app() {
        return (ComicoApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void finishedTitleListLandsInTheModel() throws Exception {
        final AtomicReference<String> done = new AtomicReference<>();
        ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
            @Override
            public void onComplete() { done.set("ok"); }

            @Override
            public void onError(int code, String message) { done.set("error " + code); }
        };
        callback.setContentType(1);
        callback.setPage(0);
        callback.setOption(1);
        ApiRequests.getStatusTitleList(app(), 1, true, 0, 1, callback);
        await(done);

        assertEquals("ok", done.get());
        TitleContainerVO list = app().getModel().getFinishTitleList(1, 1);
        assertEquals(1, list.getListAll().size());
        TitleVO title = list.getListAll().get(0);
        assertEquals(201, title.titleId);
        assertEquals("The Silver Key", title.title);
    }

    @Test
    public void episodeListIsUnzippedIntoTheModel() throws Exception {
        final AtomicReference<ArticleListVO> done = new AtomicReference<>();
        ApiCallbacks.DataCallback callback = new ApiCallbacks.DataCallback() {
            @Override
            public void onComplete(ArticleListVO vo) { done.set(vo); }
        };
        callback.setObject(Boolean.TRUE);
        ApiRequests.getArticleList(app(), "", "", 101, 0, false, true, callback);
        await(done);

        ArticleListVO vo = app().getModel().getCurrentArticleList();
        assertTrue(vo == done.get());
        assertEquals(4, vo.getArticleListAll().size());
        for (Article a : vo.getArticleListAll()) assertEquals(101, a.titleId);
    }

    @Test
    public void errorEnvelopeReachesOnError() throws Exception {
        final AtomicReference<String> done = new AtomicReference<>();
        ApiRequests.getSingleTitle(app(), "", "", 999, true, new ApiCallbacks.PagedObjectCallback() {
            @Override
            public void onComplete() { done.set("ok"); }

            @Override
            public void onError(int code, String message) { done.set(code + " " + message); }
        });
        await(done);

        assertEquals("-4025 no such title", done.get());
    }

    /** A signed-in reader asking for the point missions gets the mission list, not the adult-content setting. */
    @Test
    public void pointMissionListAnswersWithTheMissions() throws Exception {
        String token = AccountTestSupport.loginAsNewGuest(app());

        final AtomicReference<Object> done = new AtomicReference<>();
        ApiRequests.getPointMissonList(app(), token, String.valueOf(app().getModel().getUserInfo().userNo),
                new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onComplete(JSONObject response) { done.set(response); }

                    @Override
                    public void onError(int code, String message) { done.set("error " + code + " " + message); }
                });
        await(done);

        assertTrue("answer: " + done.get(), done.get() instanceof JSONObject);
        JSONObject data = ((JSONObject) done.get()).getJSONObject("data");
        assertTrue("data: " + data, data.optJSONArray("pointMissionStatusList") != null
                && data.getJSONArray("pointMissionStatusList").length() > 0);
    }
}
