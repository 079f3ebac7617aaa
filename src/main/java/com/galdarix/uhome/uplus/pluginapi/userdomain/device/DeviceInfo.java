/*
 * Full record of one bound device, covering identity, type and category, ownership and sharing,
 * and placement by family, floor and room. It also holds grouping with parent and sub-devices, and
 * the user's permissions and online state. Most fields are strings, so numeric-looking values such
 * as bindTime come unparsed; only the permission flags and online are booleans, and subDevIds is
 * an array.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.device;

import java.util.Map;

public interface DeviceInfo {
    String ownerId();
    String familyId();
    String bindTime();
    Map<String, Object> cloneInfoMap();
    String typeId();
    String model();
    String prodNo();
    String deviceId();
    String deviceName();
    String category();
    String categoryGrouping();
    String accessType();
    String barcode();
    String typeName();
    String typeCode();
    String authType();
    String image1();
    String image2();
    String deviceNetType();
    String deviceGroupId();
    String deviceGroupType();
    String comunicationMode();
    String categoryCode();
    /**
     * Edit, control and view rights are separate flags, so each right can differ on the same
     * device.
     */
    boolean canEdit();
    boolean canCtrl();
    boolean canView();
    String appTypeIcon();
    String parentId();
    String[] subDevIds();
    String deviceFloorId();
    String deviceFloorOrderId();
    String deviceFloorName();
    String roomId();
    String roomName();
    String ucUserId();
    String configType();
    String bindType();
    String brand();
    boolean online();
    String familyDeviceName();     // 用户自定义设备名
    String deviceRole();
    String deviceRoleType();
    String room();          // 用户自定义房间名
    String ownerPhone();   // 设备所有者手机号
}
