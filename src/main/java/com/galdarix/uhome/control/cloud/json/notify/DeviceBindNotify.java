/*
 * Adds the fields of a device bind notification to BasicDeviceNotify: type id, token, sleep state,
 * temporary id, name and pid. It routes the notification to a new DeviceBindHandler. The
 * constructor is protected, so code outside this package needs a subclass to create one, and
 * setTypeId refuses null or empty values.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.notify.BasicDeviceNotify;
import com.galdarix.uhome.control.cloud.handler.DeviceBindHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;

public class DeviceBindNotify extends BasicDeviceNotify {

    @JSONField(name = "typeId")
    private String typeId;
    @JSONField(name = "token")
    private String token;
    @JSONField(name = "sleepState")
    private int sleepState;
    @JSONField(name = "deviceTmpId")
    private String deviceTmpId;
    @JSONField(name = "deviceName")
    private String deviceName;
    @JSONField(name = "pid")
    private String pid;

    protected DeviceBindNotify() {
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either one throws
        // IllegalArgumentException and leaves typeId unchanged; a string of spaces passes.
        if (TextUtils.isEmpty(typeId)) {
            throw new IllegalArgumentException("typeId should not be null");
        }

        this.typeId = typeId;
    }

    public int getSleepState() {
        return sleepState;
    }

    public void setSleepState(int sleepState) {
        this.sleepState = sleepState;
    }

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        // A new DeviceBindHandler is created for every call.
        return new DeviceBindHandler();
    }

    @Override
    public String toString() {
        // Prints only the fields declared here; anything held by BasicDeviceNotify is not
        // included.
        return "DeviceBindNotify{" +
                "typeId='" + typeId + '\'' +
                ", token='" + token + '\'' +
                ", sleepState=" + sleepState +
                ", deviceTmpId='" + deviceTmpId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", pid='" + pid + '\'' +
                '}';
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
