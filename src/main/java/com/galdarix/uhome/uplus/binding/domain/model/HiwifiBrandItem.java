package com.galdarix.uhome.uplus.binding.domain.model;

/**
 * A device type offered for router-assisted binding: the type's name and image, and the id of the
 * configurable device found for it.
 */
public class HiwifiBrandItem {

    private String deviceId;
    private String deviceName;
    private String deviceImage;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceImage() {
        return deviceImage;
    }

    public void setDeviceImage(String deviceImage) {
        this.deviceImage = deviceImage;
    }
}
