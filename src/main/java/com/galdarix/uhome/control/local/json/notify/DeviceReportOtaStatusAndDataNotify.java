/*
 * Models a module OTA status report from a device, mapping devId, isOTAing, errNo, offset and size
 * from JSON into plain fields. getNotifyHandler, declared protected here, returns a new
 * DeviceOtaStatusHandler, and toString prints all five fields.
 */
package com.galdarix.uhome.control.local.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.local.handler.DeviceOtaStatusHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 模组OTA
 */
public class DeviceReportOtaStatusAndDataNotify extends BasicNotify {

    @JSONField(name = "devId")
    private String devId;

    /**
     * Stored as an int rather than a boolean, so it keeps whatever number the JSON sends; its
     * getter is getIsOTAing.
     */
    @JSONField(name = "isOTAing")
    private int isOTAing;

    @JSONField(name = "errNo")
    private int errNo;

    /**
     * Offset and size are both ints taken straight from the JSON; this class neither checks that
     * offset stays within size nor computes a ratio from them.
     */
    @JSONField(name = "offset")
    private int offset;

    @JSONField(name = "size")
    private int size;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getIsOTAing() {
        return isOTAing;
    }

    public void setIsOTAing(int isOTAing) {
        this.isOTAing = isOTAing;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    protected NotifyHandler getNotifyHandler() {
        // Kept protected, so code outside this package and its subclasses cannot call it directly;
        // each call creates a new handler.
        return new DeviceOtaStatusHandler();
    }

    @Override
    public String toString() {
        return "DeviceReportOtaStatusAndDataNotify{" +
            "devId='" + devId + '\'' +
            ", isOTAing=" + isOTAing +
            ", errNo=" + errNo +
            ", offset=" + offset +
            ", size=" + size +
            '}';
    }
}
