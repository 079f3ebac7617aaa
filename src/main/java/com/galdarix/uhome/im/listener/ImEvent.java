package com.galdarix.uhome.im.listener;

/**
 * An event the IM event center hands its {@link ImEventListener}s: its type and its data (a
 * Message for NEW_MESSAGE, a Notification for NEW_SYSTEM_MESSAGE, a list of Messages for
 * OFFLINE_MESSAGE).
 */
public class ImEvent {

    public enum EventType {
        NEW_MESSAGE, NEW_SYSTEM_MESSAGE, OFFLINE_MESSAGE
    }

    private EventType type;
    private Object data;

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
