/*
 * Snapshot of a device's connection status, built by create from an SDK device, its status
 * constant, a channel name and an optional error. The status constant becomes a numeric code, and
 * the error becomes a code and a description. The device id and the channel are copied as given.
 */
package com.galdarix.uhome.uplus.plugin.usdk.model;

import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public class UpdateDeviceStatus {

    private String deviceId;
    private int deviceStatusCode;
    private String communicationChannel;
    private int errorCode;
    private String errorDesc;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceStatusCode() {
        return deviceStatusCode;
    }

    public void setDeviceStatusCode(int deviceStatusCode) {
        this.deviceStatusCode = deviceStatusCode;
    }

    public String getCommunicationChannel() {
        return communicationChannel;
    }

    public void setCommunicationChannel(String communicationChannel) {
        this.communicationChannel = communicationChannel;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    /**
     * Null arguments are tolerated. A null device leaves deviceId null, and a null error leaves
     * errorCode at 0 and errorDesc null. The channel string is stored unchanged, even when it is
     * null.
     */
    public static UpdateDeviceStatus create(uSDKDevice usdkDevice, uSDKDeviceStatusConst status, String communicationChannel, uSDKError error) {
        UpdateDeviceStatus deviceStatus = new UpdateDeviceStatus();
        if (usdkDevice != null) {
            deviceStatus.setDeviceId(usdkDevice.getDeviceId());
        }
        // The four statuses map to 1001 through 1004 in this order: offline, connecting,
        // connected, ready. For example, STATUS_READY gives 1004. Any other constant, and null,
        // falls through to 0.
        if (status == uSDKDeviceStatusConst.STATUS_OFFLINE) {
            deviceStatus.setDeviceStatusCode(1001);
        } else if (status == uSDKDeviceStatusConst.STATUS_CONNECTING) {
            deviceStatus.setDeviceStatusCode(1002);
        } else if (status == uSDKDeviceStatusConst.STATUS_CONNECTED) {
            deviceStatus.setDeviceStatusCode(1003);
        } else if (status == uSDKDeviceStatusConst.STATUS_READY) {
            deviceStatus.setDeviceStatusCode(1004);
        } else {
            deviceStatus.setDeviceStatusCode(0);
        }
        if (error != null) {
            deviceStatus.setErrorCode(error.getCode());
            deviceStatus.setErrorDesc(error.getDescription());
        }
        deviceStatus.setCommunicationChannel(communicationChannel);
        return deviceStatus;
    }
}
