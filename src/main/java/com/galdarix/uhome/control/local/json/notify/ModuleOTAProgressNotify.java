/*
 * Holds a module OTA progress notification: the device id and a float progress read from the devId
 * and progress keys, paired with a new ModuleOtaProgressHandler whenever getNotifyHandler is
 * called.
 */
package com.galdarix.uhome.control.local.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.local.handler.ModuleOtaProgressHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 功能描述：模组OTA升级进度通知
 **/
public class ModuleOTAProgressNotify extends BasicNotify {
    @JSONField(name = "devId")
    private String devId;

    /**
     * A float, as in BleOtaProgressNotify, while OneKeyConnectProgressNotify holds its progress as
     * an int.
     */
    @JSONField(name = "progress")
    private float progress;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new ModuleOtaProgressHandler();
    }

    @Override
    public String toString() {
        // Prints both fields; devId is quoted and shows null when unset.
        return "ModuleOTAProgressNotify{" +
                "devId='" + devId + '\'' +
                ", progress=" + progress +
                '}';
    }
}
