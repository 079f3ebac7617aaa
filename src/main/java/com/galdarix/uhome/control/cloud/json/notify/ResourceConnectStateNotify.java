/*
 * Models a resource connection-state notify read from JSON, holding a handle, a transaction id and
 * a status. Each call to getNotifyHandler routes it to a new ResourceConnectStateHandler.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.ResourceConnectStateHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 资源连接状态Notify
 *
 */
public class ResourceConnectStateNotify extends BasicNotify {
    /**
     * Stored as a long, so handles beyond the int range are not truncated; it stays 0 when never
     * filled.
     */
    @JSONField(name = "handle")
    private long handle;

    @JSONField(name = "transId")
    private String transId;

    /**
     * The status codes are passed through unchanged, and their meaning is left to the handler.
     */
    @JSONField(name = "status")
    private int status;

    public long getHandle() {
        return handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new ResourceConnectStateHandler();
    }

    /**
     * Prints transId without quotes, so a null id shows as the bare word null.
     */
    @Override
    public String toString() {
        return "ResourceConnectStateNotify{" +
                "handle=" + handle +
                ", transId=" + transId +
                ", status=" + status +
                '}';
    }
}
