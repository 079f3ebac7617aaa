/*
 * Carries one real-time data notification for a Bluetooth device: the device id and a raw data
 * string read from the devId and realTimeData keys, routed to a BleNotifyHandler through
 * getNotifyHandler.
 */
package com.galdarix.uhome.control.local.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.local.handler.BleNotifyHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 功能描述：蓝牙设备实时数据通知
 **/
public class BleRealTimeNotify extends BasicNotify {

    @JSONField(name = "devId")
    private String devId;

    /**
     * This class stores the payload as a plain string and does not parse it.
     */
    @JSONField(name = "realTimeData")
    private String realTimeData;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getRealTimeData() {
        return realTimeData;
    }

    public void setRealTimeData(String realTimeData) {
        this.realTimeData = realTimeData;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        // A new handler is created on every call.
        return new BleNotifyHandler();
    }
}
