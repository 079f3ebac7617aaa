/*
 * Carries a progress update during one-key network setup: a device id and an integer progress read
 * from the devId and progress keys, with getNotifyHandler returning a new
 * OneKeyConnectProgressHandler.
 */
package com.galdarix.uhome.control.local.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.local.handler.OneKeyConnectProgressHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 功能描述：一键配网过程中的配网进度通知
 **/
public class OneKeyConnectProgressNotify extends BasicNotify {
    @JSONField(name = "devId")
    private String devId;

    /**
     * An int, unlike the float progress of the OTA notifications, so a fractional value cannot be
     * held here.
     */
    @JSONField(name = "progress")
    private int progress;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new OneKeyConnectProgressHandler();
    }
}
