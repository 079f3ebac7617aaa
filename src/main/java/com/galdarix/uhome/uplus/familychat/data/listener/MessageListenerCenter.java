package com.galdarix.uhome.uplus.familychat.data.listener;

/**
 * 消息监听管理中心
 */
public class MessageListenerCenter{
    /**
     * Created lazily on the first getInstance call and then kept in this static field.
     */
    private static MessageListenerCenter instance;
    /**
     * One listener per kind. Each setter replaces the previous listener, and passing null clears
     * it.
     */
    private OnMessageListener onMessageListener;
    private OnMessageReplyListener onMessageReplyListener;
    private OnEventListener onEventListener;
    private MessageListenerCenter(){}

    public static MessageListenerCenter getInstance(){
        if(instance == null){
            instance = new MessageListenerCenter();
        }
        return instance;
    }

    public OnMessageListener getOnMessageListener() {
        return onMessageListener;
    }

    public void setOnMessageListener(OnMessageListener onMessageListener) {
        this.onMessageListener = onMessageListener;
    }

    public OnMessageReplyListener getOnMessageReplyListener() {
        return onMessageReplyListener;
    }

    public void setOnMessageReplyListener(OnMessageReplyListener onMessageReplyListener) {
        this.onMessageReplyListener = onMessageReplyListener;
    }

    public OnEventListener getOnEventListener() {
        return onEventListener;
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }
}
