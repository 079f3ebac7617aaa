package com.galdarix.uhome.uplus.binding.domain.model;

/**
 * One entry of the device type list or of a type's brand list: the name shown and its image.
 */
public class DeviceTypeBrandItem {

    private String deviceName;
    private String deviceImage;

    public DeviceTypeBrandItem() {
    }

    public DeviceTypeBrandItem(String deviceName, String deviceImage) {
        this.deviceName = deviceName;
        this.deviceImage = deviceImage;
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
