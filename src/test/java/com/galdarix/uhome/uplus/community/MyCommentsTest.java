/*
 * Runs CommentPresenter against a local HTTP server whose base URL is placed in the ApiServer
 * local-server property. The view turns each callback into one line of text in shown. Each step
 * sets the server's reply for "communities/comments", calls the presenter and polls until the
 * expected number of lines has arrived. The first call must load a page through the UplusIm
 * comments path. The second, answered with a refusal code, must reach fail with that code as its
 * hint.
 */
package com.galdarix.uhome.uplus.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.community.bean.CommentInfoBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.contract.CommentContract;
import com.galdarix.uhome.uplus.community.presenter.CommentPresenter;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Community "my comments": pages come from the community server through CommunityManager; a refused answer reaches the view as a failure. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {
    private StandInCloudServer server;
    /**
     * Each view callback appends one line here, and the assertions index it in arrival order.
     */
    private final List<String> shown = new ArrayList<>();

    private final CommentContract.CommentView view = new CommentContract.CommentView() {
        @Override
        public void susLoad(List<CommentInfoBean> comments, int count) {
            // Records the page size, the total count and the first comment's text, e.g. "load 1/12
            // nice" for one comment out of realCount 12.
            shown.add("load " + comments.size() + "/" + count + " " + comments.get(0).getContent());
        }

        @Override
        public void susLoadMore(List<CommentInfoBean> old, List<CommentInfoBean> loaded, int count) {
            shown.add("more " + loaded.size() + "/" + count);
        }

        @Override
        public void fail(CommentConfig.errorType type, ErrorType api, String hint) {
            // Records the failed stage and the hint, which for the refusal below reads "fail
            // LOADMORE B00002".
            shown.add("fail " + type + " " + hint);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        // Directs ApiServer to the local server; tearDown clears the property again so later tests
        // do not keep the address of a stopped server.
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
        ApiServer.setDefaultConfig("appId", "uplus-local");
        ApiServer.setDefaultConfig("appKey", "uplus-local");
        try {
            UpCloud.getInitializer().setContext(RuntimeEnvironment.getApplication()).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        server.stop();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s in all, idling the main looper each time
     * so callbacks posted there run. It stops early once count lines exist and never fails by
     * itself; a timeout shows up in the next assertion.
     */
    private void waitForAnswers(int count) throws InterruptedException {
        for (int i = 0; i < 500 && shown.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void commentsPageInAndARefusalFails() throws Exception {
        CommentPresenter presenter = new CommentPresenter();
        presenter.setContext(RuntimeEnvironment.getApplication());
        presenter.setView(view);

        // The reply carries one comment with content "nice" and realCount 12, which the view
        // records as "load 1/12 nice".
        server.answer("communities/comments", "{\"comments\":[{\"content\":\"nice\",\"createTime\":\"03:38:27\"}],\"realCount\":12}");
        presenter.getDataComment("u1");
        waitForAnswers(1);
        assertEquals("load 1/12 nice", shown.get(0));
        // The last request the server saw must end with /UplusIm/communities/comments, which pins
        // the path the presenter calls.
        assertTrue(server.getRequests().get(server.getRequests().size() - 1).endsWith("/UplusIm/communities/comments"));

        // Unlike the first reply, this one is given through answerRaw and carries retCode B00002
        // with retInfo "refused".
        server.answerRaw("communities/comments", "{\"retCode\":\"B00002\",\"retInfo\":\"refused\"}");
        presenter.loadMoreCommentData("u1");
        waitForAnswers(2);
        // The failure is reported as LOADMORE because it came from loadMoreCommentData, and the
        // hint holds the retCode, not the retInfo.
        assertEquals("fail LOADMORE B00002", shown.get(1));
    }
}
