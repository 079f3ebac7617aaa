/*
 * Describes a read-only view of one device's cloud record, covering identity, type, room, product,
 * owner, family, floor, permissions, grouping and card-display attributes. The key constants
 * inherited from DeviceInfoKeys name where DeviceInfoImpl finds each value in its attribute map.
 */
package com.galdarix.uhome.uplus.foundation.device;

import java.util.Map;

public interface DeviceInfo extends DeviceInfoKeys {

    String deviceId();

    String deviceName();

    /**
     * DeviceInfoImpl reports false when the flag is absent or is not stored as a Boolean.
     */
    boolean online();

    String typeId();

    String typeCode();

    String typeName();

    /**
     * DeviceInfoImpl returns the same value as roomName, since both read Basic.ROOM.
     */
    String room();

    String roomName();

    String roomId();

    /** 入网时间 */
    String bindTime();

    /** 网络类型 */
    String deviceNetType();

    /** 设备组ID */
    String deviceGroupId();

    /** 设备组类型 */
    String deviceGroupType();

    /** 品牌 */
    String brand();

    /** 型号 */
    String model();

    /** 产品批次号 */
    String prodNo();

    /** 条形码 */
    String barcode();

    /** 大类1 */
    String category();

    /** 产品图片地址 */
    String image1();

    /** 产品图片2地址 */
    String image2();

    /** 绑定方式 */
    String bindType();

    /** 大类2 */
    String categoryGrouping();

    /** 接入方式 */
    String accessType();

    /** 通信方式 */
    String comunicationMode();

    /** UHome app里面的设备类型 */
    String appTypeIcon();

    /** 绑定的uhome用户ID */
    String ownerId();

    /** 绑定的uhome用户手机号 */
    String ownerPhone();

    /** 绑定人UcUserId */
    String ucUserId();

    /** 设备归属的家ID */
    String familyId();

    /** 针对已绑定，空间卡片分组显示设备名称 */
    String familyDeviceName();

    /** 配置类型 */
    String configType();

    /** 登录用户拥有设备权限 */
    String authType();

    boolean canCtrl();

    boolean canEdit();

    boolean canView();

    /**
     * May return null when no list or array of ids is stored.
     */
    String[] subDevIds();

    /** 设备组父Id */
    String parentId();

    /** 设备在设备组中的角色 */
    String deviceRole();

    /** 设备在设备组中的角色类型 */
    String deviceRoleType();

    /** 产品分类码 */
    String categoryCode();

    String getCardPageIcon();

    String getCardPageImg();

    String twoGroupingName();

    int getSmallCardSort();

    int getLargeCardSort();

    int getCardSort();

    int getCardStatus();

    /**
     * An int parsed from text, giving 0 when the text is missing or not a number.
     */
    int noKeepAlive();

    /**
     * Returns a copy of the map, so adding or removing entries in it does not reach the device's
     * own map.
     */
    Map<String, Object> cloneInfoMap();

    /** 设备归属楼层ID */
    String deviceFloorId();

    /** 设备归属楼层排序ID */
    String deviceFloorOrderId();

    /** 设备归属楼层名称 */
    String deviceFloorName();

    String getAggregationParentId();

    String getDeviceAggregateType();

    int getSupportAggregationFlag();
}
