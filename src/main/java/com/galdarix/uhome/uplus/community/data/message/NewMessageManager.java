package com.galdarix.uhome.uplus.community.data.message;

import com.galdarix.uhome.uplus.community.data.listener.OnNewMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 新消息管理类
 */
public class NewMessageManager {

    private static NewMessageManager instance;

    private List<OnNewMessageListener> onNewMessageListenerList;

    /**
     * Builds the single instance lazily on first use.
     */
    public static NewMessageManager getInstance() {
        if(instance == null) {
            instance = new NewMessageManager();
        }
        return instance;
    }

    private NewMessageManager() {
        onNewMessageListenerList = new ArrayList<OnNewMessageListener>();
    }

    /**
     * 注册新消息监听器
     */
    public void registerNewMessageListener(OnNewMessageListener l) {
        // Registrations are dropped only if the list is null.
        if(null != onNewMessageListenerList) {
            onNewMessageListenerList.add(l);
        }
    }

    /**
     * 获取所有的监听器
     */
    public List<OnNewMessageListener> getOnNewMessageListenerList() {
        // Recreates an empty list if it is null, so callers never get null.
        if(null == onNewMessageListenerList) {
            onNewMessageListenerList = new ArrayList<OnNewMessageListener>();
        }
        return onNewMessageListenerList;
    }

    /**
     * 取消监听，移除指定的监听器
     */
    public void unregisterNewMessageListener(OnNewMessageListener l) {
        // Removes only the given listener; a null argument does nothing.
        if(null != l && null != onNewMessageListenerList) {
            onNewMessageListenerList.remove(l);
        }
    }
}
