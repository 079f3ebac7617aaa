/*
 * Registers three listeners on the NewMessageManager singleton, unregisters the first and then
 * calls each listener in the manager's list by hand, recording which ones ran. The expected
 * "[second, third]" shows that removing one listener leaves both the earlier second and the
 * later-added third in the list, in registration order.
 */
package com.galdarix.uhome.uplus.community.data.message;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.data.listener.OnNewMessageListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NewMessageManagerTest {

    @Test
    public void unregisteringOneListenerKeepsTheOthersAndLaterOnesNotified() {
        List<String> heard = new ArrayList<>();
        OnNewMessageListener first = data -> heard.add("first");
        OnNewMessageListener second = data -> heard.add("second");
        OnNewMessageListener third = data -> heard.add("third");
        NewMessageManager manager = NewMessageManager.getInstance();
        manager.registerNewMessageListener(first);
        manager.registerNewMessageListener(second);
        manager.unregisterNewMessageListener(first);
        manager.registerNewMessageListener(third);

        // The listeners are invoked directly from getOnNewMessageListenerList, not through a
        // received push.
        for (OnNewMessageListener listener : manager.getOnNewMessageListenerList()) {
            listener.onNewMessage(new CommunitiesBean());
        }
        // The manager is a process-wide singleton, so the remaining listeners are removed before
        // asserting to keep them out of later tests.
        manager.unregisterNewMessageListener(second);
        manager.unregisterNewMessageListener(third);
        assertEquals("[second, third]", heard.toString());
    }
}
