/*
 * Immutable request body for a rename that the cloud also checks.
 * RemoteDeviceDataSource.updateAndCheckDeviceName builds it from its four arguments.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.device;

/**
 * 修改设备名称并由云端检查名称的请求; checkLevel 为是否严格检查, type 为检查类型.
 */
public class UpdateAndCheckDeviceNameReqBody {
    private final String deviceId;
    private final String deviceName;
    /**
     * A boolean flag, read through isCheckLevel.
     */
    private final boolean checkLevel;
    /**
     * Passed through as given, with no check in this class.
     */
    private final String type;

    public UpdateAndCheckDeviceNameReqBody(String deviceId, String deviceName, boolean checkLevel, String type) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.checkLevel = checkLevel;
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isCheckLevel() {
        return checkLevel;
    }

    public String getType() {
        return type;
    }
}
