/*
 * Holds one Bluetooth OTA progress notification whose fields are filled from the JSON keys named
 * in the @JSONField annotations, and getNotifyHandler pairs it with a BleOtaProgressHandler. The
 * session field is read from the key bleOTASession, so the Java name and the JSON key differ.
 */
package com.galdarix.uhome.control.local.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.local.handler.BleOtaProgressHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 功能描述：蓝牙设备OTA
 **/
public class BleOtaProgressNotify extends BasicNotify {

    @JSONField(name = "devId")
    private String devId;

    /**
     * Progress is a float, so a fractional value such as 42.5 can be held; this class does not
     * limit its range.
     */
    @JSONField(name = "progress")
    private float progress;

    @JSONField(name = "reason")
    private String reason;

    /**
     * The JSON key is bleOTASession, not session: renaming the field keeps the mapping, but
     * changing the annotation breaks it.
     */
    @JSONField(name = "bleOTASession")
    private int session;

    @JSONField(name = "result")
    private int result;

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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        // Each call builds a new handler instance rather than reusing one.
        return new BleOtaProgressHandler();
    }

    @Override
    public String toString() {
        // Lists all five mapped fields; string fields are quoted and print as null when unset.
        return "BleOtaProgressNotify{" +
                "devId='" + devId + '\'' +
                ", progress=" + progress +
                ", reason='" + reason + '\'' +
                ", session=" + session +
                ", result=" + result +
                '}';
    }
}
