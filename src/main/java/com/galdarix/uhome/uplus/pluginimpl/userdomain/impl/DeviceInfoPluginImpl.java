/*
 * Presents a foundation-layer device info record through the plugin-facing DeviceInfo interface.
 * Every method is a one-line delegation to the wrapped object, so each call reads the current
 * value of the underlying record, and nothing is cached or converted here. An instance is built
 * around an existing record and holds no other state. Whatever the wrapped record returns, null
 * included, goes straight to the caller.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain.impl;

import com.galdarix.uhome.uplus.pluginapi.userdomain.device.DeviceInfo;

import java.util.Map;

public class DeviceInfoPluginImpl implements DeviceInfo {
    /**
     * The wrapped record; it is assigned once in the constructor, and every accessor below reads
     * from it.
     */
    private com.galdarix.uhome.uplus.foundation.device.DeviceInfo deviceInfo;

    /**
     * Keeps the given reference without a null check, so a null record fails later, with a
     * NullPointerException on the first accessor call.
     */
    public DeviceInfoPluginImpl(com.galdarix.uhome.uplus.foundation.device.DeviceInfo originalDeviceInfo) {
        this.deviceInfo = originalDeviceInfo;
    }

    @Override
    public String deviceId() {
        return deviceInfo.deviceId();
    }

    @Override
    public String deviceName() {
        return deviceInfo.deviceName();
    }

    /**
     * Returned as a primitive boolean taken straight from the wrapped record, so there is no null
     * or unknown online state at this layer.
     */
    @Override
    public boolean online() {
        return deviceInfo.online();
    }

    @Override
    public String typeId() {
        return deviceInfo.typeId();
    }

    @Override
    public String typeCode() {
        return deviceInfo.typeCode();
    }

    @Override
    public String typeName() {
        return deviceInfo.typeName();
    }

    @Override
    public String room() {
        return deviceInfo.room();
    }

    @Override
    public String roomName() {
        return deviceInfo.roomName();
    }

    @Override
    public String roomId() {
        return deviceInfo.roomId();
    }

    @Override
    public String bindTime() {
        return deviceInfo.bindTime();
    }

    @Override
    public String deviceNetType() {
        return deviceInfo.deviceNetType();
    }

    @Override
    public String deviceGroupId() {
        return deviceInfo.deviceGroupId();
    }

    @Override
    public String deviceGroupType() {
        return deviceInfo.deviceGroupType();
    }

    @Override
    public String brand() {
        return deviceInfo.brand();
    }

    @Override
    public String model() {
        return deviceInfo.model();
    }

    @Override
    public String prodNo() {
        return deviceInfo.prodNo();
    }

    @Override
    public String barcode() {
        return deviceInfo.barcode();
    }

    @Override
    public String category() {
        return deviceInfo.category();
    }

    @Override
    public String image1() {
        return deviceInfo.image1();
    }

    @Override
    public String image2() {
        return deviceInfo.image2();
    }

    @Override
    public String bindType() {
        return deviceInfo.bindType();
    }

    @Override
    public String categoryGrouping() {
        return deviceInfo.categoryGrouping();
    }

    @Override
    public String accessType() {
        return deviceInfo.accessType();
    }

    @Override
    public String comunicationMode() {
        return deviceInfo.comunicationMode();
    }

    @Override
    public String appTypeIcon() {
        return deviceInfo.appTypeIcon();
    }

    @Override
    public String ownerId() {
        return deviceInfo.ownerId();
    }

    @Override
    public String ownerPhone() {
        return deviceInfo.ownerPhone();
    }

    @Override
    public String ucUserId() {
        return deviceInfo.ucUserId();
    }

    @Override
    public String familyId() {
        return deviceInfo.familyId();
    }

    @Override
    public String familyDeviceName() {
        return deviceInfo.familyDeviceName();
    }

    @Override
    public String authType() {
        return deviceInfo.authType();
    }

    @Override
    public String configType() {
        return deviceInfo.configType();
    }

    /**
     * The control, edit and view permission flags are each read on their own; none is derived from
     * another in this class.
     */
    @Override
    public boolean canCtrl() {
        return deviceInfo.canCtrl();
    }

    @Override
    public boolean canEdit() {
        return deviceInfo.canEdit();
    }

    @Override
    public boolean canView() {
        return deviceInfo.canView();
    }

    /**
     * Returns the array reference obtained from the wrapped record; this method makes no copy, so
     * any writes a caller makes go to whatever array the wrapped record handed out.
     */
    @Override
    public String[] subDevIds() {
        return deviceInfo.subDevIds();
    }

    @Override
    public String parentId() {
        return deviceInfo.parentId();
    }

    @Override
    public String deviceRole() {
        return deviceInfo.deviceRole();
    }

    @Override
    public String deviceRoleType() {
        return deviceInfo.deviceRoleType();
    }

    @Override
    public String categoryCode() {
        return deviceInfo.categoryCode();
    }

    @Override
    public String deviceFloorId() {
        return deviceInfo.deviceFloorId();
    }

    @Override
    public String deviceFloorOrderId() {
        return deviceInfo.deviceFloorOrderId();
    }

    @Override
    public String deviceFloorName() {
        return deviceInfo.deviceFloorName();
    }

    /**
     * This method adds no copying of its own and returns the map exactly as the wrapped record
     * produces it.
     */
    @Override
    public Map<String, Object> cloneInfoMap() {
        return deviceInfo.cloneInfoMap();
    }
}
