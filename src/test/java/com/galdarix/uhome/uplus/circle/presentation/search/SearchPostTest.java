/*
 * Drives the search presenter's post removal against a local HTTP server. setUp points the cloud
 * layer at the server through a system property and initializes UpCloud once per JVM. The test
 * answers the destroy path with an empty object, and a view records the posts it is told to
 * dispose. After removePost, the test waits first for the request to reach the server, then for
 * the view callback on the main looper. It checks both the DELETE request and the single disposed
 * post.
 */
package com.galdarix.uhome.uplus.circle.presentation.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.circle.FamilyCircleInjection;
import com.galdarix.uhome.uplus.circle.domain.model.Comment;
import com.galdarix.uhome.uplus.circle.domain.model.Like;
import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.circle.domain.model.Post;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Family circle search: posts found by keyword can be deleted by their author. */
@RunWith(RobolectricTestRunner.class)
public class SearchPostTest {
    private StandInCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
        // App id and key are set before UpCloud initializes, and the client id supplier returns a
        // fixed value.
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
        // Cleared so a later test doesn't send requests to this stopped server.
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        server.stop();
    }

    @Test
    public void aPostDeletedByTheServerLeavesTheList() throws InterruptedException {
        server.answer("5/destroy", "{}");
        List<Post> disposed = new ArrayList<>();
        // Every view method but disposePost does nothing, so only removals are observed.
        SearchPostContract.View view = new SearchPostContract.View() {
            public void setPresenter(SearchPostContract.Presenter presenter) { }
            public void showPreviousPage() { }
            public void showLoadingIndicator(boolean show) { }
            public void showEmptyResult(boolean show) { }
            public void showPostList(List<Post> postList, boolean hasMore) { }
            public void showMorePosts(List<Post> postList, boolean hasMore) { }
            public void showPostDetails(Link link, Post post) { }
            public void disposePost(Post post) { disposed.add(post); }
            public void showLikePost(Like like, Post post) { }
            public void showDislikePost(Like dislikeUserId, Post post) { }
            public void showComment(Comment comment, Post post) { }
            public void disposeComment(Comment comment, Post post) { }
            public void showNetUnconnected() { }
            public void showFailTip() { }
        };
        // Only the delete-post use case is provided and the other collaborators are null, so this
        // presenter can be used for removal alone.
        SearchPostPresenter presenter = new SearchPostPresenter(view, RuntimeEnvironment.getApplication(),
                null, null, null, null, FamilyCircleInjection.provideDeletePostById(), null, null);
        Post post = new Post();
        // The id 5 forms the request path, matching the prepared 5/destroy reply.
        post.setId("5");

        presenter.removePost(post);
        // The first loop only sleeps, up to 100 rounds of 20 ms, until the server has recorded a
        // request.
        for (int i = 0; i < 100 && server.getRequests().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The second loop idles the main looper so the result posted there reaches disposePost.
        for (int i = 0; i < 100 && disposed.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The last request shows the post id in a DELETE path under /emuplus/homegroups.
        assertEquals("DELETE /emuplus/homegroups/5/destroy", server.getRequests().get(server.getRequests().size() - 1));
        assertEquals(1, disposed.size());
    }
}
