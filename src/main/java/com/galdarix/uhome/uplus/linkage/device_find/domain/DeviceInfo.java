package com.galdarix.uhome.uplus.linkage.device_find.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an appliance screen tells about itself over UDP (JSON, read by Utils.bytes2Object): its id,
 * name, icon and class. Handed on to the main thread in a Bundle, so it is parcelable.
 */
public class DeviceInfo implements Parcelable {
    private String deviceId;
    private String deviceName;
    private String deviceIconUrl;
    private String deviceClass;

    public DeviceInfo() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected DeviceInfo(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        deviceIconUrl = in.readString();
        deviceClass = in.readString();
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(deviceIconUrl);
        dest.writeString(deviceClass);
    }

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

    public String getDeviceIconUrl() {
        return deviceIconUrl;
    }

    public void setDeviceIconUrl(String deviceIconUrl) {
        this.deviceIconUrl = deviceIconUrl;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }
}
