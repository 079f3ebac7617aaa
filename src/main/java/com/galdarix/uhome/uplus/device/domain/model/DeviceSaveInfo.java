/*
 * Immutable triple of display name, position and device id. All three fields are final, set once
 * in the constructor and never checked for null.
 */
package com.galdarix.uhome.uplus.device.domain.model;

public class DeviceSaveInfo {

    private final String displayName;

    private final String position;

    private final String deviceId;

    /**
     * Takes the arguments as given; null or empty values are stored unchanged and appear as "null"
     * or '' in toString.
     */
    public DeviceSaveInfo(String displayName, String position, String deviceId) {
        this.displayName = displayName;
        this.position = position;
        this.deviceId = deviceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPosition() {
        return position;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "DeviceSaveInfo{" +
                "displayName='" + displayName + '\'' +
                ", position='" + position + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }

}
