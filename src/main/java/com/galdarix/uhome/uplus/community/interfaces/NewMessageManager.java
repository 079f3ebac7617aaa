/*
 * Keeps one shared registry for new-message listeners: a single settable listener slot plus a list
 * that register and unregister edit. getInstance creates the instance lazily on first call.
 * Nothing here invokes the listeners; callers read the slot or the list and dispatch themselves.
 */
package com.galdarix.uhome.uplus.community.interfaces;

import java.util.ArrayList;
import java.util.List;

public class NewMessageManager {
    private NewMessageManager() {

    }

    private static NewMessageManager instance;
    private OnNewMessageListener onNewMessageListener;
    private List<OnNewMessageListener> onNewMessageListenerList = new ArrayList<>();

    public static NewMessageManager getInstance() {
        if (instance == null) {
            instance = new NewMessageManager();
        }
        return instance;
    }

    public OnNewMessageListener getOnNewMessageListener() {
        return onNewMessageListener;
    }

    /**
     * Duplicates are not checked, so registering the same listener twice adds two entries; nothing
     * is added if the list was replaced with null.
     */
    public void registerNewMessageListener(OnNewMessageListener listener) {
        if (onNewMessageListenerList != null) {
            onNewMessageListenerList.add(listener);
        }
    }

    public List<OnNewMessageListener> getOnNewMessageListenerList() {
        return onNewMessageListenerList;
    }

    public void setOnNewMessageListenerList(List<OnNewMessageListener> onNewMessageListenerList) {
        this.onNewMessageListenerList = onNewMessageListenerList;
    }

    /**
     * Removes only the first matching entry; a null listener is ignored.
     */
    public void unregisterNewMessageListener(OnNewMessageListener listener) {
        if (listener != null){
            onNewMessageListenerList.remove(listener);
        }
    }

    public void setOnNewMessageListener(OnNewMessageListener onNewMessageListener) {
        this.onNewMessageListener = onNewMessageListener;
    }
}
