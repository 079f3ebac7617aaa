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
        // After unregisterNewMessageListener the list is null, so registrations are dropped until
        // getOnNewMessageListenerList recreates it.
        if(null != onNewMessageListenerList) {
            onNewMessageListenerList.add(l);
        }
    }

    /**
     * 获取所有的监听器
     */
    public List<OnNewMessageListener> getOnNewMessageListenerList() {
        // Recreates an empty list if an unregister has set it to null, so callers never get null.
        if(null == onNewMessageListenerList) {
            onNewMessageListenerList = new ArrayList<OnNewMessageListener>();
        }
        return onNewMessageListenerList;
    }

    /**
     * 取消监听，清空全部监听器
     */
    public void unregisterNewMessageListener(OnNewMessageListener l) {
        // Any non-null listener clears every listener, not just this one; a null argument does
        // nothing.
        if(null != l && null != onNewMessageListenerList) {
            onNewMessageListenerList.clear();
            onNewMessageListenerList = null;
        }
    }
}
