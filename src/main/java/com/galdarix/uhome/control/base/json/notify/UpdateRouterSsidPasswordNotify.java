/*
 * Holds one progress report of a router ssid/password update, read from JSON keys that match the
 * field names, and passes it to a RouterSsidPasswordNotifyHandler through getNotifyHandler. The
 * device fields come from BasicDeviceNotify. This type adds bleDevId and four integer status
 * fields.
 */
package com.galdarix.uhome.control.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.handler.RouterSsidPasswordNotifyHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;

/**
 * Progress of a router ssid/password update on a device.
 */
public class UpdateRouterSsidPasswordNotify extends BasicDeviceNotify {

    @JSONField(name = "bleDevId")
    private String bleDevId;

    /**
     * progress, result, state and stateCode are primitive ints and stay 0 unless the parser sets
     * them, so a 0 cannot be told apart from a key that was missing.
     */
    @JSONField(name = "progress")
    private int progress;

    @JSONField(name = "result")
    private int result;

    @JSONField(name = "state")
    private int state;

    @JSONField(name = "stateCode")
    private int stateCode;

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * Returns a new handler on each call rather than a shared one.
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        return new RouterSsidPasswordNotifyHandler();
    }

    @Override
    public String toString() {
        return "UpdateRouterSsidPasswordNotify{" +
                "bleDevId='" + bleDevId + '\'' +
                ", progress=" + progress +
                ", result=" + result +
                ", state=" + state +
                ", stateCode=" + stateCode +
                ", " + super.toString() +
                '}';
    }
}
