/*
 * Wraps a base-info record and an optional extras store into one device view. Identity and type
 * accessors forward to the base info. The extras methods forward to the current extras object and
 * return 0 or null when there is none. updateInfo merges a newer view: base fields first, using
 * the base info's own merge rule, then extras only if that merge accepted the update.
 * cloneForSubDev builds a sub-device view and fills its blank type fields from this one.
 */
package com.galdarix.uhome.updevice.entity.impl;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceExtras;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;

import java.util.Map;

public class DeviceInfo implements UpDeviceInfo {

    /**
     * Required and final. The constructor throws IllegalArgumentException on null, so every
     * forwarding accessor can call it without a null check.
     */
    private final UpDeviceBaseInfo  deviceBaseInfo;
    /**
     * May be null, either passed to the two-argument constructor or set later; every extras method
     * below checks for that.
     */
    private       UpDeviceExtras    deviceExtras;


    /**
     * Gives the view its own empty DeviceExtras, so a view built with one argument always starts
     * with a working extras store.
     */
    public DeviceInfo(final UpDeviceBaseInfo deviceBaseInfo) {
        this(deviceBaseInfo, new DeviceExtras());
    }

    public DeviceInfo(final UpDeviceBaseInfo deviceBaseInfo, final UpDeviceExtras deviceExtras) {
        if (deviceBaseInfo == null) {
            throw new IllegalArgumentException("UpDeviceBaseInfo cannot be NULL.");
        }
        this.deviceBaseInfo = deviceBaseInfo;
        this.deviceExtras = deviceExtras;
    }

    public UpDeviceBaseInfo getBaseInfo() {
        return deviceBaseInfo;
    }

    public UpDeviceExtras getDeviceExtras() {
        return deviceExtras;
    }

    public void setDeviceExtras(UpDeviceExtras deviceExtras) {
        this.deviceExtras = deviceExtras;
    }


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


    // 代理 UpDeviceExtras 接口

    @Override
    public int getExtrasCount() {
        // Reads the field once into a local, so a concurrent setDeviceExtras(null) between the
        // check and the call cannot cause a NullPointerException. The other extras methods follow
        // the same pattern.
        UpDeviceExtras deviceExtras = this.deviceExtras;
        if (deviceExtras != null) {
            return deviceExtras.getExtrasCount();
        }
        return 0;
    }

    @Override
    public Object getExtra(String key) {
        UpDeviceExtras deviceExtras = this.deviceExtras;
        if (deviceExtras != null) {
            return deviceExtras.getExtra(key);
        }
        return null;
    }

    @Override
    public void putExtra(String key, Object value) {
        UpDeviceExtras deviceExtras = this.deviceExtras;
        if (deviceExtras != null) {
            deviceExtras.putExtra(key, value);
        }
    }

    @Override
    public Map<String, Object> getExtras() {
        UpDeviceExtras deviceExtras = this.deviceExtras;
        if (deviceExtras != null) {
            return deviceExtras.getExtras();
        }
        // DeviceExtras.getExtras returns a map, possibly empty, but this returns null when no
        // store is attached, so callers must handle both.
        return null;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void putExtras(Map<String, Object> extras) {
        UpDeviceExtras deviceExtras = this.deviceExtras;
        if (deviceExtras != null) {
            deviceExtras.putExtras(extras);
        }
    }

    @Override
    public void updateInfo(UpDeviceInfo deviceInfo) {
        // Extras are merged only when updateBaseInfo returns true, meaning the other view has the
        // same protocol and deviceId. Incoming extras overwrite keys with the same name and add
        // new ones, and keys missing from the incoming map are kept.
        if (updateBaseInfo(deviceInfo)) {
            // FIXME: 可 merge 更新
            putExtras(deviceInfo.getExtras());
        }
    }

    // protocol / deviceId  不更新
    @Override
    public boolean updateBaseInfo(UpDeviceBaseInfo baseInfo) {
        return deviceBaseInfo.updateBaseInfo(baseInfo);
    }

    @Override
    public UpDeviceInfo cloneForSubDev(final UpDeviceBaseInfo subDevBaseInfo) {
        if (subDevBaseInfo == null) {
            return null;
        }
        // 子设备的 typeId、typeName、model、prodNo 为空时沿用网关的值
        if (subDevBaseInfo instanceof DeviceBaseInfo) {
            // Only a DeviceBaseInfo is filled in, and the caller's object is changed in place;
            // other implementations are wrapped as given. Example: the gateway has typeId "T1",
            // and the sub-device has a blank typeId and model "M2", so the sub-device gets typeId
            // "T1" and keeps "M2". typeCode, parentId and subDevNo are never copied from the
            // gateway.
            DeviceBaseInfo subDevInfo = (DeviceBaseInfo) subDevBaseInfo;
            if (UpDeviceHelper.isBlank(subDevInfo.typeId())) {
                subDevInfo.setTypeId(typeId());
            }
            if (UpDeviceHelper.isBlank(subDevInfo.typeName())) {
                subDevInfo.setTypeName(typeName());
            }
            if (UpDeviceHelper.isBlank(subDevInfo.model())) {
                subDevInfo.setModel(model());
            }
            if (UpDeviceHelper.isBlank(subDevInfo.prodNo())) {
                subDevInfo.setProdNo(prodNo());
            }
        }

        // The new view gets a fresh, empty extras store; the gateway's extras are not copied.
        UpDeviceInfo subDevInfo = new DeviceInfo(subDevBaseInfo);
        return subDevInfo;
    }


    /**
     * Prints only the base info and leaves the extras out.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "baseInfo=" + deviceBaseInfo +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final DeviceInfo other = (DeviceInfo) o;

        return UpDeviceHelper.equals(this, other);
    }

    /**
     * Hashes only the base info, so the extras never affect the hash.
     */
    @Override
    public int hashCode() {
        return UpDeviceHelper.hashCode(deviceBaseInfo);
    }
}
