package com.galdarix.uhome.uplus.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.feedback.presentation.FeedbackActivity;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback: the page loads the feedback texts, then the signed-in user's feedback, from the app server (texts without links still show). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {
    private StandInCloudServer server;

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        server.stop();
    }

    @Test
    public void pageShowsTheUsersFeedbackFromTheAppServer() throws Exception {
        ListView list = open("[{\"content\":\"q1\",\"createDate\":\"2024-01-02 10:00:00\",\"replys\":[]}]");
        assertEquals(server.getRequests().toString(), 1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertTrue(server.getRequests().get(1), server.getRequests().get(1).endsWith("/user/u7/suggest/getSuggestionList"));
    }

    /** A feedback the service has answered shows the reply under it (the reply row is a RichTextView). */
    @Test
    public void aFeedbackWithAReplyShowsTheReply() throws Exception {
        ListView list = open("[{\"content\":\"q1\",\"createDate\":\"2024-01-02 10:00:00\","
                + "\"replys\":[{\"content\":\"fixed now\",\"createDate\":\"2024-01-03 10:00:00\"}]}]");
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        TextView reply = row.findViewById(R.id.tv_in_content);
        assertEquals("fixed now", reply.getText().toString());
    }

    private ListView open(String feedbacks) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new StandInCloudServer().start();
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
        ApiServer.setDefaultConfig("appId", "uplus-local");
        ApiServer.setDefaultConfig("appKey", "uplus-local");
        TestPreferences.initialize(app);
        try {
            UpCloud.getInitializer().setContext(app).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        server.answer("secuag/CommonCopywriting", "{\"copywriting\":\"c\",\"links\":[]}");
        server.answer("user/u7/suggest/getSuggestionList", feedbacks);
        UserInjection.provideUserDataSource().setUser(new User(new Account("u7", null, null, null)));
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        ListView list = page.findViewById(R.id.lv_feedback_content);
        for (int i = 0; i < 100 && list.getAdapter().getCount() <= list.getHeaderViewsCount(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }
}
