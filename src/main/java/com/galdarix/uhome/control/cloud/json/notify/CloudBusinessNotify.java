/*
 * Wraps one business message from the cloud. The message body is a single info string from the
 * "info" key, and getNotifyHandler passes the notify to a new CloudBusinessHandler.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.CloudBusinessHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * A business message from the cloud (cloud_business_notify).
 */
public class CloudBusinessNotify extends BasicNotify {

    /**
     * info is kept as one opaque String, and this class does not parse it.
     */
    @JSONField(name = "info")
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new CloudBusinessHandler();
    }

    @Override
    public String toString() {
        return "CloudBusinessNotify{" +
                "info='" + info + '\'' +
                ", " + super.toString() +
                '}';
    }
}
