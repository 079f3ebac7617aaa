/*
 * Runs the publish-comment use case from FamilyCircleInjection against a local HTTP server. The
 * server's base URL reaches the cloud layer through a system property. A prepared reply with a
 * comment id must surface in the response and show up as a POST to the comments/create path. A
 * reply carrying a return code and text must make the blocking call throw with that text.
 */
package com.galdarix.uhome.uplus.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.circle.domain.usecase.PublishComment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Family circle: a comment on a post is sent to the circle server and answers with its id; a refusal fails with the server's text. */
@RunWith(RobolectricTestRunner.class)
public class PublishCommentTest {
    private StandInCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
        // App id and key are set before UpCloud is initialized, which happens at most once per
        // test JVM.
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

    @Test
    public void commentIsPublishedAndARefusalFails() {
        server.answer("comments/create", "{\"commentId\":\"c9\",\"createTime\":\"2026-12-15 06:00:00\"}");
        PublishComment.Response response = FamilyCircleInjection.providePublishComment()
                .executeUseCase(new PublishComment.Request("hi", "12", 5L, "u2", "Ann")).blockingFirst();
        assertEquals("c9", response.getCommentId());
        // The last recorded request shows the comment went out as a POST under
        // /emuplus/homegroups.
        assertEquals("POST /emuplus/homegroups/comments/create", server.getRequests().get(server.getRequests().size() - 1));

        server.answerRaw("comments/create", "{\"retCode\":\"B00001\",\"retInfo\":\"post deleted\"}");
        try {
            FamilyCircleInjection.providePublishComment()
                    .executeUseCase(new PublishComment.Request("hi", null, 5L, null, null)).blockingFirst();
            fail("a refused comment must fail");
        } catch (RuntimeException e) {
            // The server text may be the exception's own message or its cause's message. RxJava's
            // blocking calls wrap checked errors in a RuntimeException.
            assertEquals("post deleted", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
    }
}
