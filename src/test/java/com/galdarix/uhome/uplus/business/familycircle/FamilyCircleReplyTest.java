/*
 * Drives the family circle presenter against a local HTTP server. setUp starts the server and
 * points the manager singleton's Retrofit API at it. It also gives the presenter a proxy view that
 * records result callbacks. Each action gets a prepared reply, and awaitCall pumps the main looper
 * until the proxy records a call, which the test then compares with the expected text.
 */
package com.galdarix.uhome.uplus.business.familycircle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.business.familycircle.contract.FamilyCircleContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Family circle: a like reports the operation the server did, a comment the new comment's id; a refused like fails with the server's text. */
@RunWith(RobolectricTestRunner.class)
public class FamilyCircleReplyTest {
    private StandInCloudServer server;
    /**
     * Written from the view proxy and read by the test thread, hence a copy-on-write list. Each
     * entry is the method name plus its last argument.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private FamilyCirclePresenter presenter;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        Context context = RuntimeEnvironment.getApplication();
        // the app server's host is fixed in FamilyCircleManager: its API is pointed at the stand-in here
        FamilyCircleManager.getInstance(context).familyCircleApi = new Retrofit.Builder()
                .baseUrl(server.getBaseUrl() + "/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(FamilyCircleApi.class);
        presenter = new FamilyCirclePresenter();
        presenter.setContext(context);
        // The proxy answers any view method with null. Only methods starting with "sus" or named
        // "fail" are recorded, so other view calls don't disturb the order of awaited results.
        presenter.setView((FamilyCircleContract.FamilyView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FamilyCircleContract.FamilyView.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("sus") || method.getName().equals("fail")) {
                        // Only the last argument is kept, so a susFavor call whose last argument
                        // is CANCEL is recorded as "susFavor CANCEL". A call without arguments is
                        // recorded as its bare name.
                        calls.add(method.getName() + (args == null ? "" : " " + args[args.length - 1]));
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private String awaitCall() throws InterruptedException {
        // Waits up to 200 rounds of 20 ms, about 4 s. Each round idles the main looper so results
        // posted to it reach the view. If nothing arrives, remove(0) throws and the test fails.
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The call is removed rather than read, so the next awaitCall waits for a fresh call.
        return calls.remove(0);
    }

    @Test
    public void likeAndCommentAnswerWithTheirData() throws Exception {
        server.answer("12/like", "{\"operType\":\"CANCEL\"}");
        presenter.favor(12L);
        assertEquals("susFavor CANCEL", awaitCall());

        server.answer("comments/create", "{\"commentId\":\"c7\"}");
        presenter.comment("hi", 12L, null, null);
        assertEquals("susComment c7", awaitCall());
        // The last recorded request shows that the comment went out as a POST under the /api/ base
        // set in setUp.
        assertEquals("POST /api/homegroups/comments/create", server.getRequests().get(server.getRequests().size() - 1));

        // This reply carries its own retCode and retInfo. The expected fail call carries the
        // retInfo text.
        server.answerRaw("13/like", "{\"retCode\":\"B00001\",\"retInfo\":\"post deleted\"}");
        presenter.favor(13L);
        assertEquals("fail post deleted", awaitCall());
    }
}
