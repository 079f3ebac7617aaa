/*
 * Basic per-device data for the public API: ids, type identifier, online flag, configuration state
 * code and module OTA information. Every constructor except the no-argument one stores an
 * uppercased device id and links the object to a shared UHomeDeviceInfo from UHomeDeviceManager.
 * Getters such as name, pid, product code and BLE auto-connect read the richer DeviceInfo from
 * that record. getDeviceId falls back from the device id to the old id and then the temporary id,
 * and equality and hashing use that resolved id.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.uhome.control.local.model.LocalUpgradePackInfo;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;

import java.io.Serializable;
import java.util.Objects;

/**
 * 设备基本信息
 *
 */
public class uSDKDeviceInfo implements Serializable {

    //设备id
    private String deviceId;
    //设备标识
    private String uplusId;
    /**
     * Overwritten by getProductCode on each call that finds a DeviceInfo.
     */
    protected String productCode;
    private String softwareType;
    protected String machineId;
    private String deviceTmpId;
    private String oldDeviceId;
    private UHomeDeviceInfo uHomeDeviceInfo;
    private int configStateCode; // 配网状态码
    private boolean online;
    private LocalUpgradePackInfo moduleOtaPackInfo;
    private boolean moduleNeedOTA;

    public uSDKDeviceInfo() {
    }

    /**
     * Delegates with an empty software type.
     */
    public uSDKDeviceInfo(String deviceId, String uplusId, boolean online) {
        this(deviceId, uplusId, "", online);
    }

    public uSDKDeviceInfo(String deviceId, String uplusId, String softwareType, boolean online) {
        // Uses empty temporary and old ids, so binding first looks up an existing record by the
        // device id.
        this(deviceId, "", "", uplusId, softwareType, online);
    }

    public uSDKDeviceInfo(String deviceId, String deviceTmpId, String oldDeviceId, String uplusId, String softwareType, boolean online) {
        // Fields are set before binding because bindUHomeDeviceInfo calls getDeviceId(), which
        // needs the uppercased id and the fallback ids in place.
        setDeviceId(deviceId);
        setUplusId(uplusId);
        setSoftwareType(softwareType);
        this.oldDeviceId = oldDeviceId;
        this.online = online;
        this.deviceTmpId = deviceTmpId;
        bindUHomeDeviceInfo(deviceId, deviceTmpId, oldDeviceId);
    }

    /**
     * Without a temporary id, an existing record is looked up by the resolved device id and, if
     * found, refreshed with all three ids. With a temporary id, or when the lookup finds nothing,
     * newIfAbsent supplies the record.
     */
    private void bindUHomeDeviceInfo(String deviceId, String deviceTmpId, String oldDeviceId) {
        UHomeDeviceInfo info = null;
        UHomeDeviceManager manager = UHomeDeviceManager.getInstance();
        if (TextUtils.isEmpty(deviceTmpId)) {
            info = manager.getInfoByKey(getDeviceId());
        }
        if (info == null) {
            info = manager.newIfAbsent(deviceTmpId, deviceId, oldDeviceId);
        } else {
            info.refresh(deviceTmpId, deviceId, oldDeviceId);
        }
        uHomeDeviceInfo = info;
    }

    public UHomeDeviceInfo getUHomeDeviceInfo() {
        return uHomeDeviceInfo;
    }

    /**
     * The record's DeviceInfo; getters that check it for null return a default such as "" or 0
     * when it is absent.
     */
    protected DeviceInfo getDeviceInfo2() {
        return uHomeDeviceInfo.getDeviceInfo();
    }

    /**
     * 设备id
     */
    protected void setDeviceId(String mDeviceId) {
        // Uppercases non-empty ids, so "ab12" is stored as "AB12"; null and empty values are
        // stored unchanged.
        this.deviceId = !TextUtils.isEmpty(mDeviceId) ? mDeviceId.toUpperCase() : mDeviceId;
    }

    protected void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    private void setSoftwareType(String softwareType) {
        this.softwareType = softwareType;
    }

    protected void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    protected String getOldIdForSubclass() {
        return oldDeviceId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    public String getDeviceId() {
        // Fallback order: device id, then old id, then temporary id, otherwise "". The result is
        // never null.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        } else if (!TextUtils.isEmpty(oldDeviceId)) {
            return oldDeviceId;
        } else if (!TextUtils.isEmpty(deviceTmpId)) {
            return deviceTmpId;
        }
        return "";
    }

    /**
     * The device id as set, without the fallback to the old or the temporary id.
     */
    public String getRawDeviceId() {
        return deviceId;
    }

    public void setRawDeviceId(String deviceId) {
        // Goes through setDeviceId, so the stored value is uppercased too.
        setDeviceId(deviceId);
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    String getUpperDeviceId() {
        // Returns the stored uppercased id with no fallback, the same value getRawDeviceId gives.
        return deviceId;
    }

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    protected void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
    }

    public String getUplusId() {
        // Uses the stored type identifier when it is non-empty. Otherwise the value is read from
        // DeviceInfo and cached, even when that read gives empty, and "" is returned when there is
        // no DeviceInfo.
        if (!TextUtils.isEmpty(uplusId)) {
            return uplusId;
        }
        DeviceInfo deviceInfo = getDeviceInfo2();
        if (deviceInfo == null) {
            return "";
        }
        uplusId = deviceInfo.getUplusId();
        return uplusId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getProductCode() {
        // Always reads the product code from DeviceInfo and stores it, replacing any value set
        // through setProductCode. Without a DeviceInfo it returns "", not the field.
        DeviceInfo deviceInfo = getDeviceInfo2();
        if (deviceInfo == null) {
            return "";
        }
        productCode = deviceInfo.getProductCode();
        return productCode;
    }

    public boolean isModuleNeedOTA() {
        return moduleNeedOTA;
    }

    void setModuleNeedOTA(boolean moduleNeedOTA) {
        this.moduleNeedOTA = moduleNeedOTA;
        // Clearing the flag also drops the pack info; setting the flag leaves the pack info as it
        // was.
        if (!moduleNeedOTA) {
            this.moduleOtaPackInfo = null;
        }
    }

    public int getIsBLEAutoConnect() {
        // 0 when there is no DeviceInfo; otherwise the BLE info's auto-connect value.
        DeviceInfo deviceInfo = uHomeDeviceInfo.getDeviceInfo();
        if (deviceInfo == null) {
            return 0;
        }
        return deviceInfo.getBleInfo().getIsAutoConnect();
    }

    public LocalUpgradePackInfo getModuleOTAPackInfo() {
        return this.moduleOtaPackInfo;
    }

    public void setModuleOTAPackInfo(LocalUpgradePackInfo moduleOTAPackInfo) {
        this.moduleOtaPackInfo = moduleOTAPackInfo;
    }

    String getModuleOTACurrentVersion() {
        DeviceInfo device = getDeviceInfo2();
        if (device == null) {
            // Returns a fixed message text in place of a version when there is no DeviceInfo.
            return "getDeviceId is null";
        }
        return device.getLocalInfo().getSoftwareVer();
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    /**
     * @deprecated 推荐调用 {@link uSDKDeviceInfo#getDeviceName}
     */
    @Deprecated
    public String getName() {
        return getDeviceName();
    }

    public String getDeviceName() {
        return getDeviceInfo2().getName();
    }

    public String getPid() {
        return getDeviceInfo2().getPid();
    }

    int getUpRouter2() {
        return getDeviceInfo2().getUpRouter();
    }

    public int getOfflineDays() {
        try {
            return getDeviceInfo2().getCloudInfo().getOfflineDays();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getConfigStateCode() {
        return configStateCode;
    }

    public void setConfigStateCode(int configStateCode) {
        this.configStateCode = configStateCode;
    }

    public boolean isSupportOneKeyConnect() {
        DeviceInfo deviceInfo = getDeviceInfo2();
        // False when there is no DeviceInfo.
        return deviceInfo != null && deviceInfo.getIsSupportOneKeyConnect();
    }

    @Override
    public boolean equals(Object o) {
        // Objects are equal when their classes match exactly and the ids resolved by getDeviceId
        // match. Two objects with empty raw ids but the same old id are therefore equal, and
        // hashCode uses the same resolved id.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        uSDKDeviceInfo that = (uSDKDeviceInfo) o;
        return Objects.equals(getDeviceId(), that.getDeviceId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getDeviceId());
    }

    @Override
    public String toString() {
        // Prints the stored fields directly, so the raw device id and the cached product code
        // appear rather than the fallback values.
        return "uSDKDeviceInfo{" +
                "mDeviceId='" + deviceId + '\'' +
                ", mUplusId='" + uplusId + '\'' +
                ", mOnline=" + online +
                ", mSoftwareType='" + softwareType + '\'' +
                ", machineId='" + machineId + '\'' +
                ", mProductCode='" + productCode + '\'' +
                ", isModuleNeedOTA=" + moduleNeedOTA +
                ", moduleOTAPackInfo='" + moduleOtaPackInfo + '\'' +
                '}';
    }
}
