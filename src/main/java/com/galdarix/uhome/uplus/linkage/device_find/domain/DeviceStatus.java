/*
 * Mutable holder for one device's status code, target IP and display details, passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the six
 * fields in the same order, the int status first and then the five strings, or values land in the
 * wrong fields. CREATOR rebuilds instances through that constructor.
 */
package com.galdarix.uhome.uplus.linkage.device_find.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceStatus implements Parcelable {
    /**
     * The code values are not defined in this class.
     */
    private int status;
    private String targetIpAddress;
    private String deviceId;
    private String deviceName;
    private String deviceIconUrl;
    private String deviceClass;

    /**
     * IP comes before status here, unlike the field and parcel order, so positional callers must
     * follow this signature. No value is checked; null strings are kept.
     */
    public DeviceStatus(String targetIpAddress, int status, String deviceId, String deviceName, String deviceIconUrl, String deviceClass) {
        this.status = status;
        this.targetIpAddress = targetIpAddress;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceIconUrl = deviceIconUrl;
        this.deviceClass = deviceClass;
    }

    /**
     * Reads must mirror writeToParcel exactly; one extra or missing read shifts every later field.
     */
    protected DeviceStatus(Parcel in) {
        status = in.readInt();
        targetIpAddress = in.readString();
        deviceId = in.readString();
        deviceName = in.readString();
        deviceIconUrl = in.readString();
        deviceClass = in.readString();
    }

    public static final Creator<DeviceStatus> CREATOR = new Creator<DeviceStatus>() {
        @Override
        public DeviceStatus createFromParcel(Parcel in) {
            return new DeviceStatus(in);
        }

        @Override
        public DeviceStatus[] newArray(int size) {
            // Returns an array of nulls, which Parcel fills when reading typed arrays.
            return new DeviceStatus[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means writing it here and reading it at the same position in the Parcel
        // constructor; writeString also accepts null.
        dest.writeInt(status);
        dest.writeString(targetIpAddress);
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(deviceIconUrl);
        dest.writeString(deviceClass);
    }

    /**
     * 获取状态码
     *
     * @return 状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置状态码
     *
     * @param status 状态码
     */
    public void setStatus(int status) {
        // Setters change this instance in place; a copy already parceled keeps the old values.
        this.status = status;
    }

    /**
     * 获取目标ip
     *
     * @return 目标Ip
     */
    public String getTargetIpAddress() {
        return targetIpAddress;
    }

    /**
     * 设置目标ip
     *
     * @param targetIpAddress 目标IP
     */
    public void setTargetIpAddress(String targetIpAddress) {
        this.targetIpAddress = targetIpAddress;
    }

    /**
     * 获取设备id
     *
     * @return 设备id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 设置设备id
     *
     * @param deviceId id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 获取设备名
     *
     * @return 设备名
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * 设置设备名
     *
     * @param deviceName 设备名
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * 获取设备的icon
     *
     * @return 设备头像url
     */
    public String getDeviceIconUrl() {
        return deviceIconUrl;
    }

    /**
     * 设置设备的icon
     *
     * @param deviceIconUrl 设备头像url
     */
    public void setDeviceIconUrl(String deviceIconUrl) {
        this.deviceIconUrl = deviceIconUrl;
    }

    /**
     * 获取设备的品类
     *
     * @return 设备品类
     */
    public String getDeviceClass() {
        return deviceClass;
    }

    /**
     * 设置设备的品类
     *
     * @param deviceClass 设备品类
     */
    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    @Override
    public String toString() {
        // Every field is printed, including the IP; a null string prints as 'null' inside the
        // quotes.
        return "DeviceStatus{" +
                "status=" + status +
                ", targetIpAddress='" + targetIpAddress + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceIconUrl='" + deviceIconUrl + '\'' +
                ", deviceClass='" + deviceClass + '\'' +
                '}';
    }
}
