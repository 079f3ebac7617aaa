/*
 * Keeps one listener for new community messages behind a single instance that is created lazily.
 * Code can register an OnNewMessageListener here, and other code can look it up through
 * getInstance.
 */
package com.galdarix.uhome.uplus.business.community.interfaces;

public class  NewMessageManager {

    private NewMessageManager(){

    }

    private static NewMessageManager instance;

    public static NewMessageManager getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new NewMessageManager();
        }
        return instance;
    }

    private OnNewMessageListener onNewMessageListener;

    public OnNewMessageListener getOnNewMessageListener() {
        return onNewMessageListener;
    }

    public void setOnNewMessageListener(OnNewMessageListener onNewMessageListener) {
        this.onNewMessageListener = onNewMessageListener;
    }
}
