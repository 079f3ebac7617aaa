/*
 * Feeds text-message broadcasts straight into ConversationReceiver and reads the per-family unread
 * counts through the injected use case. It also checks that a welcome saved through
 * MessageDataHelper adds nothing to a family's count, and that the receiver keeps the last
 * message's taskFrameId.
 */
package com.galdarix.uhome.uplus.familychat;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.base.Node;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.familychat.data.ConversationReceiver;
import com.galdarix.uhome.uplus.familychat.data.MessageDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Family chat: received messages are stored and counted as unread per family; the assistant's welcome is not. */
@RunWith(RobolectricTestRunner.class)
public class FamilyChatUnreadTest {

    /**
     * Calls onReceive directly with a built intent, so no broadcast is delivered through the
     * system. The JSON's groupId is the family id, and its taskFrameId is always "7".
     */
    private static void receive(Context context, String familyId, String text) {
        Intent intent = new Intent(ConversationReceiver.ACTION);
        intent.putExtra(ConversationReceiver.DATA, "{\"type\":\"TextMessage\",\"data\":{\"fromUserId\":\"u1\",\"groupId\":\""
                + familyId + "\",\"text\":\"" + text + "\",\"taskFrameId\":\"7\"}}");
        new ConversationReceiver().onReceive(context, intent);
    }

    @Test
    public void receivedMessagesCountAsUnreadPerFamily() {
        Context context = RuntimeEnvironment.getApplication();
        // The red-point manager is given a new root node before the first message is received.
        RedPointManager.initialize().setRedPointTree(Node.createRootNode());
        receive(context, "f1", "hello");
        receive(context, "f1", "again");
        receive(context, "f2", "hi");
        // f2 already has one received message. Saving the welcome must leave its count at 1.
        new MessageDataHelper(context).saveCortanaWords("f2", "welcome");

        // blockingFirst waits for the first emitted map and returns it on the test thread.
        Map<String, Integer> unread = FamilyChatInjection.provideGetAllUnreadMessageCount(context)
                .executeUseCase().blockingFirst();

        // f1 received two messages and f2 received one. The welcome is not counted.
        assertEquals(2, (int) unread.get("f1"));
        assertEquals(1, (int) unread.get("f2"));
        // The static field holds the taskFrameId of the most recent message.
        assertEquals("7", ConversationReceiver.taskFrameId);
    }
}
