/*
 * Feeds two family circle push intents to the message receiver: one of apiType
 * HOME_GROUP_USER_COMMENT and one of HOME_GROUP_USER_PUBLISH. Before that, it builds a red point
 * tree with a FAMILY_CIRCLE node under the root. The unread messages stored for user "me" must
 * hold only the comment, with its message id, pushing user and content taken from the JSON. The
 * comment's id must carry a red point count of one.
 */
package com.galdarix.uhome.uplus.circle;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.base.Node;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.circle.data.database.FamilyCircleNewMessageDao;
import com.galdarix.uhome.uplus.circle.data.message.FamilyCircleMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Family circle: a comment notice is stored unread for the receiving account and raises its red point; a publish notice is not stored. */
@RunWith(RobolectricTestRunner.class)
public class FamilyCircleNoticeTest {

    private static void receive(Context context, String msgId, String apiType) {
        Intent intent = new Intent("com.galdarix.uhome.uplus.message.familycircle");
        // The JSON nests the notice type and params under body.extData.api. userId names the
        // receiving account, which the stored message is then queried by.
        intent.putExtra("data", "{\"userId\":\"me\",\"msgId\":\"" + msgId + "\",\"body\":{\"extData\":{\"api\":{\"apiType\":\""
                + apiType + "\",\"params\":{\"pushUserId\":\"other\",\"content\":\"nice\"}}}}}");
        new FamilyCircleMessageReceiver().onReceive(context, intent);
    }

    @Test
    public void commentNoticeIsStoredUnread() {
        Context context = RuntimeEnvironment.getApplication();
        // Preferences and the red point tree are set up before any notice arrives, since the
        // comment is expected to raise a red point.
        TestPreferences.initialize(context);
        RedPointManager.prepareToCreateRedPointTree();
        Node root = Node.createRootNode();
        root.children(Node.of("FAMILY_CIRCLE"));
        RedPointManager.initialize().setRedPointTree(root);

        receive(context, "p1", "HOME_GROUP_USER_COMMENT");
        receive(context, "p2", "HOME_GROUP_USER_PUBLISH");

        List<FamilyCircleNewMessageInfo> unread = FamilyCircleNewMessageDao.getInstance(context).queryUnread("me");
        assertEquals(1, unread.size());
        assertEquals("p1 other nice", unread.get(0).getId() + " " + unread.get(0).getPushUserId() + " " + unread.get(0).getContent());
        // The red point is counted under the message id p1.
        assertEquals(1, RedPointManager.getInstance().getRedPointCount("p1"));
    }
}
