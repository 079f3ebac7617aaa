/*
 * Reports a deleted device with its module, device id, error number and reason, and hands the
 * report to a newly created DeviceDelNotifyHandler.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.DeviceDelNotifyHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceDelNotify extends BasicNotify {

    @JSONField(name = "module")
    private String module;
    @JSONField(name = "devId")
    private String devId;
    /**
     * errNo and reason are primitive ints, so either one reads 0 when never set.
     */
    @JSONField(name = "errNo")
    private int errNo;
    @JSONField(name = "reason")
    private int reason;

    @Override
    public NotifyHandler getNotifyHandler() {
        // A new handler is constructed on each call rather than shared.
        return new DeviceDelNotifyHandler();
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // module and devId are quoted in the output, so a null shows as 'null' in quotes, while
        // the ints print bare.
        return "DeviceDelNotify{" +
                "module='" + module + '\'' +
                ", devId='" + devId + '\'' +
                ", errNo=" + errNo +
                ", reason=" + reason +
                '}';
    }
}
