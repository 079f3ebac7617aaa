package com.galdarix.uhome.uplus.feedback;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Feedback, as a new user reaches it: 同意, signed in, then the page by the action the my-info page starts it with. */
@RunWith(com.galdarix.uhome.uplus.StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class FeedbackPageTest {
    /** The signed-in user's feedback the service has answered shows the reply under it (the reply row is a RichTextView). */
    @Test
    public void aFeedbackWithAReplyShowsTheReply() {
        StandInCloudServer cloud = NewUser.cloud();
        cloud.answer("secuag/CommonCopywriting", "{\"copywriting\":\"c\",\"links\":[]}");
        cloud.answer("user/10001/suggest/getSuggestionList", "[{\"content\":\"q1\",\"createDate\":\"2024-01-02 10:00:00\","
                + "\"replys\":[{\"content\":\"fixed now\",\"createDate\":\"2024-01-03 10:00:00\"}]}]");
        NewUser.agree();
        NewUser.signIn(cloud);
        Activity page = NewUser.open(new Intent("com.galdarix.uhome.uplus.feedback.presentation.feedback.FeedbackActivity"));
        NewUser.idle(1500);
        ListView list = page.findViewById(R.id.lv_feedback_content);
        assertEquals(cloud.getRequests().toString(), 1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("fixed now", ((TextView) row.findViewById(R.id.tv_in_content)).getText().toString());
    }

    /** An emoji pasted into the feedback box goes; the text pasted with it stays. */
    @Test
    public void aPastedEmojiGoesAndTheTextAfterItStays() {
        StandInCloudServer cloud = NewUser.cloud();
        cloud.answer("secuag/CommonCopywriting", "{\"copywriting\":\"c\",\"links\":[]}");
        cloud.answer("user/10001/suggest/getSuggestionList", "[]");
        NewUser.agree();
        NewUser.signIn(cloud);
        Activity page = NewUser.open(new Intent("com.galdarix.uhome.uplus.feedback.presentation.feedback.FeedbackActivity"));
        NewUser.idle(1500);
        EditText input = page.findViewById(R.id.edit_msg);
        input.setText("hi ");
        input.setSelection(3);

        input.getText().replace(3, 3, "\uD83D\uDE00 thanks");

        assertEquals("hi  thanks", input.getText().toString());
    }
}
