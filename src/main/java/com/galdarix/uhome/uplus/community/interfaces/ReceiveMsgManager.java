/*
 * Passes each received push Message to every registered ReceiveMsgListener through one lazily
 * created shared instance. Listeners live in a HashSet, so adding one twice keeps a single entry
 * and the order of delivery is unspecified.
 */
package com.galdarix.uhome.uplus.community.interfaces;

import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import java.util.HashSet;
import java.util.Set;

public class ReceiveMsgManager {
    private Set<ReceiveMsgListener> receiveMsgListeners;
    private static ReceiveMsgManager instance = null;

    public interface ReceiveMsgListener {
        void onReceiveMsg(Message message);
    }

    private ReceiveMsgManager() {
        receiveMsgListeners = new HashSet<ReceiveMsgListener>();
    }

    public static ReceiveMsgManager getInstance() {
        if (instance == null) {
            instance = new ReceiveMsgManager();
        }
        return instance;
    }

    public void addReceiveMsgListener(ReceiveMsgListener listener) {
        receiveMsgListeners.add(listener);
    }

    public void removeReceiveMsgListener(ReceiveMsgListener listener) {
        if (receiveMsgListeners.contains(listener)) {
            receiveMsgListeners.remove(listener);
        }
    }

    /**
     * Listeners should not add or remove listeners from inside onReceiveMsg, since changing the
     * HashSet while it is being iterated can throw ConcurrentModificationException.
     */
    public void onReceiveMsg(Message message) {
        if (receiveMsgListeners.size() > 0) {
            for (ReceiveMsgListener listener : receiveMsgListeners) {
                listener.onReceiveMsg(message);
            }
        }
    }
}
