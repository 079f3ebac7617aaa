/*
 * Combines one DeviceBaseInfo and one DeviceExtras into a device description, forwarding every
 * identity getter to the base info and every extras call to the extras store. updateInfo refreshes
 * both parts from another device info, and cloneForSubDev builds a new description for a
 * sub-device whose blank type fields are filled in from this one. Equality and hashing cover both
 * parts.
 */
package com.galdarix.uhome.uplus.updevicepluginimpl;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceInfo;

import java.util.Map;
import java.util.Objects;

/**
 * 设备信息.
 */

public class DeviceInfo implements UpDeviceInfo {

    /**
     * Held by reference, not copied, so changes made through the caller's object also show here.
     */
    private DeviceBaseInfo deviceBaseInfo;
    private DeviceExtras deviceExtras;

    @SuppressWarnings("WeakerAccess")
    public DeviceInfo(DeviceBaseInfo deviceBaseInfo) {
        if (deviceBaseInfo == null) {
            throw new IllegalArgumentException("UpDeviceBaseInfo cannot be NULL.");
        }
        this.deviceBaseInfo = deviceBaseInfo;
        // Each instance starts with its own empty extras store, shared with no other DeviceInfo.
        this.deviceExtras = new DeviceExtras();
    }

    @Override
    public void updateInfo(UpDeviceInfo info) {
        // Extras are merged only after the base info was taken, so a null info changes nothing;
        // incoming extras are added or overwrite keys, and keys the incoming info lacks are kept.
        if (updateBaseInfo(info)) {
            putExtras(info.getExtras());
        }
    }

    @Override
    public UpDeviceInfo cloneForSubDev(UpDeviceBaseInfo baseInfo) {
        // Only the concrete DeviceBaseInfo has setters, so any other implementation yields null.
        if (baseInfo instanceof DeviceBaseInfo) {
            DeviceBaseInfo info = (DeviceBaseInfo) baseInfo;
            // Each blank field is filled from this device by writing into the caller's object,
            // e.g. a sub-device with an empty typeId gets this device's typeId; protocol,
            // deviceId, typeCode, parentId and subDevNo are kept as given.
            if (UpDeviceHelper.isBlank(info.typeId())) {
                info.setTypeId(this.typeId());
            }
            if (UpDeviceHelper.isBlank(info.typeName())) {
                info.setTypeName(this.typeName());
            }
            if (UpDeviceHelper.isBlank(info.model())) {
                info.setModel(this.model());
            }
            if (UpDeviceHelper.isBlank(info.prodNo())) {
                info.setProdNo(this.prodNo());
            }
            // The new device gets fresh empty extras; this device's extras are not carried over.
            return new DeviceInfo(info);
        } else {
            return null;
        }
    }

    // device base interface implements

    @Override
    public String protocol() {
        return deviceBaseInfo.protocol();
    }

    @Override
    public String deviceId() {
        return deviceBaseInfo.deviceId();
    }

    @Override
    public String typeId() {
        return deviceBaseInfo.typeId();
    }

    @Override
    public String typeName() {
        return deviceBaseInfo.typeName();
    }

    @Override
    public String typeCode() {
        return deviceBaseInfo.typeCode();
    }

    @Override
    public String model() {
        return deviceBaseInfo.model();
    }

    @Override
    public String prodNo() {
        return deviceBaseInfo.prodNo();
    }

    @Override
    public String parentId() {
        return deviceBaseInfo.parentId();
    }

    @Override
    public String subDevNo() {
        return deviceBaseInfo.subDevNo();
    }

    @Override
    public boolean updateBaseInfo(UpDeviceBaseInfo baseInfo) {
        return deviceBaseInfo.updateBaseInfo(baseInfo);
    }

    // extras interface implements

    @Override
    public int getExtrasCount() {
        return deviceExtras.getExtrasCount();
    }

    @Override
    public Object getExtra(String key) {
        if (deviceExtras != null) {
            return deviceExtras.getExtra(key);
        }
        return null;
    }

    @Override
    public void putExtra(String key, Object object) {
        if (deviceExtras != null) {
            deviceExtras.putExtra(key, object);
        }
    }

    @Override
    public Map<String, Object> getExtras() {
        return deviceExtras.getExtras();
    }

    @Override
    public void putExtras(Map<String, Object> extras) {
        if (deviceExtras != null) {
            deviceExtras.putExtras(extras);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceInfo that = (DeviceInfo) o;
        // Compares snapshots from getExtras, so each side's lock is held only while its own copy
        // is made.
        return Objects.equals(this.getExtras(), that.getExtras())
                && Objects.equals(this.deviceBaseInfo, that.deviceBaseInfo);
    }

    @Override
    public int hashCode() {
        // Both extras and base fields feed the hash, so it changes whenever either changes.
        return Objects.hash(getExtras(), deviceBaseInfo);
    }

    @Override
    public String toString() {
        return "DeviceInfo{"
                + "deviceExtras=" + deviceExtras +
                ", deviceBaseInfo=" + deviceBaseInfo +
                '}';
    }
}
