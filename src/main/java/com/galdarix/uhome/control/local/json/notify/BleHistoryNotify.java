/*
 * Notification carrying one slice of a BLE device's history, with the integer counts currentCount
 * and totalCount and the slice's content in historyData as a string. getNotifyHandler gives each
 * notification its own new BleNotifyHandler.
 */
package com.galdarix.uhome.control.local.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.notify.BasicDeviceNotify;
import com.galdarix.uhome.control.local.handler.BleNotifyHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;

/**
 * A slice of a BLE device's history data.
 */
public class BleHistoryNotify extends BasicDeviceNotify {

    @JSONField(name = "currentCount")
    private int currentCount;

    @JSONField(name = "totalCount")
    private int totalCount;

    @JSONField(name = "historyData")
    private String historyData;

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getHistoryData() {
        return historyData;
    }

    public void setHistoryData(String historyData) {
        this.historyData = historyData;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        // A fresh handler is created on every call, so no handler instance is shared between
        // notifications.
        return new BleNotifyHandler();
    }

    @Override
    public String toString() {
        // historyData is printed in full, so this text grows with the slice.
        return "BleHistoryNotify{" +
                "currentCount=" + currentCount +
                ", totalCount=" + totalCount +
                ", historyData='" + historyData + '\'' +
                ", " + super.toString() +
                '}';
    }
}
