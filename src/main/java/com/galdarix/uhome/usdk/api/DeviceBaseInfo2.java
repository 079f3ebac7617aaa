/*
 * Holds one device's identifiers (device id, uplus id, BLE device id, temporary id) together with
 * its status, level, network quality, hidden flag and online state. fromDeviceInfo fills the
 * identifiers from a UHomeDeviceInfo. The other fields keep their Java defaults until their
 * setters are called, so a new object has a null status, level 0, no network quality, hidden false
 * and online state 0.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

/**
 * 设备的基础标识信息
 */
public class DeviceBaseInfo2 {

    private String devId;

    private String uplusId;

    private String deviceTmpId;

    private String bleDevId;

    private DeviceStatus status;

    private int level;

    /**
     * Boxed so that null can mean no quality has been set; setNetQuality boxes the int it is
     * given.
     */
    private Integer netQuality;

    private boolean hidden;

    /**
     * Online state the cloud reported with the device info.
     */
    private int onlineState;

    /**
     * deviceInfo, its nested DeviceInfo and that object's BLE info must all be non-null, since the
     * getter chain dereferences each of them.
     */
    public static DeviceBaseInfo2 fromDeviceInfo(UHomeDeviceInfo deviceInfo) {
        String devId = deviceInfo.getDeviceId();
        String tmpId = deviceInfo.getDeviceTmpId();
        DeviceInfo attr = deviceInfo.getDeviceInfo();
        String uplusId = attr.getUplusId();
        String bleId = attr.getBleInfo().getBleDevId();
        return new DeviceBaseInfo2(devId, uplusId, bleId, tmpId);
    }

    /**
     * @param devId   devId
     * @param uplusId uplusId
     * @param bleId   bleId
     */
    public DeviceBaseInfo2(String devId, String uplusId, String bleId) {
        // This constructor leaves the temporary id null; setDeviceTmpId can fill it in later.
        this.devId = devId;
        this.uplusId = uplusId;
        this.bleDevId = bleId;
    }

    public DeviceBaseInfo2(String devId, String uplusId, String bleId, String tmpId) {
        this.devId = devId;
        this.uplusId = uplusId;
        this.bleDevId = bleId;
        this.deviceTmpId = tmpId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }

    public DeviceStatus getStatus() {
        return status;
    }

    public int getLevel() {
        return level;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public String getDevId() {
        return devId;
    }

    /**
     * The getters with a 2 suffix return the identifier fields exactly as the constructor stored
     * them.
     */
    public String getUplusId2() {
        return uplusId;
    }

    public String getBleDevId2() {
        return bleDevId;
    }

    public String getDeviceTmpId2() {
        return deviceTmpId;
    }

    public void setDeviceTmpId(String tmpId) {
        this.deviceTmpId = tmpId;
    }

    public void setNetQuality(int quality) {
        this.netQuality = quality;
    }

    /**
     * Null until setNetQuality has been called once.
     */
    public Integer getNetQuality() {
        return netQuality;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    @Override
    public String toString() {
        // Prints only the four identifiers; status, level, network quality, hidden and online
        // state are left out.
        return "BaseInfo{" +
                "devId=" + devId +
                ", deviceTmpId=" + deviceTmpId +
                ", uplusId=" + uplusId +
                ", bleDevId=" + bleDevId +
                '}';
    }
}
