/*
 * Models a resource event notify read from JSON, holding a handle, a resource id and an event
 * code. Each call to getNotifyHandler routes it to a new ResourceEventHandler.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.ResourceEventHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 资源事件Notify
 *
 */
public class ResourceEventNotify extends BasicNotify {
    /**
     * Stored as a long like the connect-state notify's handle; it stays 0 when never filled.
     */
    @JSONField(name = "handle")
    private long handle;

    @JSONField(name = "resId")
    private String resId;

    /**
     * The event code is kept as a raw int, and its meaning is left to ResourceEventHandler.
     */
    @JSONField(name = "event")
    private int event;

    public long getHandle() {
        return handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new ResourceEventHandler();
    }

    /**
     * Prints resId without quotes, so a null id shows as null.
     */
    @Override
    public String toString() {
        return "ResourceEventNotify{" +
                "handle=" + handle +
                ", resId=" + resId +
                ", event=" + event +
                '}';
    }
}
