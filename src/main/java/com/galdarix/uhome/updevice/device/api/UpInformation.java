package com.galdarix.uhome.updevice.device.api;

/**
 * Information of device.
 */
public interface UpInformation {

    /**
     * Custom type of device id.
     */
    int DEVICE_ID_TYPE_CUSTOM = 3;

    /**
     * Type of device id is IMEI.
     */
    int DEVICE_ID_TYPE_IMEI = 2;

    /**
     * Type of device id is MAC
     */
    int DEVICE_ID_TYPE_MAC = 1;

    /**
     * Way of access is unknown.
     */
    int ACCESS_WAY_OTHER = -1;

    /**
     * Access device by Bluetooth
     */
    int ACCESS_WAY_BLUETOOTH = 2;

    /**
     * Access device by WiFi.
     */
    int ACCESS_WAY_WIFI = 1;

    /**
     * Access device by Zigbee.
     */
    int ACCESS_WAY_ZIGBEE = 5;

    /**
     * Access device by Cellular.
     */
    int ACCESS_WAY_CELLULAR = 3;

    /**
     * Manufacturer of device.
     * @return manufacturer info.
     */
    UpManufacturer manufacturer();

    /**
     * device model
     * @return device model
     */
    UpDeviceModel deviceModel();

    /**
     * Id of device.
     * @return device id.
     */
    String deviceId();

    /**
     * Type of device id.
     * Can be one of [DEVICE_ID_TYPE_IMEI, DEVICE_ID_TYPE_MAC, DEVICE_ID_TYPE_CUSTOM].
     * @return type of device id.
     */
    int deviceIdType();

    /**
     * Type of device, also named device type code.
     * @return device type code.
     */
    String deviceType();

    /**
     * Specification version of the device.
     * @return spec version.
     */
    String specVersion();

    /**
     * U+ id of the device.
     * @return U+ id
     */
    String uplusId();

    /**
     * Way of access, how to access the device.
     * @return one of ACCESS_WAY_
     */
    int accessWay();
}
