/*
 * Delivers data from a cloud resource channel. handle, resName, data and version are read from
 * their JSON keys, and getNotifyHandler passes the notify to a new ResourceDataHandler. The data
 * arrives as one string, and toString prints it in full.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.ResourceDataHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * Data arriving on a cloud resource channel (resource_data_notify).
 */
public class ResourceDataNotify extends BasicNotify {

    /**
     * handle is a long, so it can hold values beyond the int range. It is 0 when the key is
     * missing.
     */
    @JSONField(name = "handle")
    private long handle;

    @JSONField(name = "resName")
    private String resName;

    @JSONField(name = "data")
    private String data;

    /**
     * version is an int and reads 0 when the notify carries no version.
     */
    @JSONField(name = "version")
    private int version;

    public long getHandle() {
        return handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new ResourceDataHandler();
    }

    @Override
    public String toString() {
        return "ResourceDataNotify{" +
                "handle=" + handle +
                ", resName='" + resName + '\'' +
                ", data='" + data + '\'' +
                ", version=" + version +
                ", " + super.toString() +
                '}';
    }
}
