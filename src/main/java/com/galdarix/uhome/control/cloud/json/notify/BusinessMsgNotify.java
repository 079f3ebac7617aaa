/*
 * Wraps a single SlaveDeviceBindInfo object bound to the info key and dispatches it to a newly
 * created BusinessMsgHandler.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.BusinessMsgHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class BusinessMsgNotify extends BasicNotify {

    @JSONField(name = "info")
    private SlaveDeviceBindInfo info;

    public SlaveDeviceBindInfo getInfo() {
        return info;
    }

    public void setInfo(SlaveDeviceBindInfo info) {
        this.info = info;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new BusinessMsgHandler();
    }

    @Override
    public String toString() {
        // The printed form depends on SlaveDeviceBindInfo's own toString and shows info=null when
        // the field is null.
        return "BusinessMsgNotify{" +
                "info=" + info +
                '}';
    }
}
