/*
 * Defines the string keys under which device attributes are stored, in four groups: Basic,
 * Product, Relation and Permission. Each group has its own prefix, such as "DI-Basic.", so keys
 * from different groups never collide. DeviceInfo extends this interface, which lets
 * DeviceInfoImpl write Basic.ROOM without qualification. Every accessor looks up its key in one
 * shared map, and lookups match the exact string, so code that fills the map must use these
 * constants or their exact text.
 */
package com.galdarix.uhome.uplus.foundation.device;

public interface DeviceInfoKeys {

    /** 基本信息 */
    interface Basic {

        /** 设备在云端的ID，唯一键 */
        String DEVICE_ID = "DI-Basic.deviceId";

        /** 设备名 */
        String DISPLAY_NAME = "DI-Basic.displayName";

        /** 是否在线 */
        String ONLINE = "DI-Basic.online";

        /** 设备类型的ID */
        String TYPE_ID = "DI-Basic.typeId";

        /** 设备类型的Code */
        String TYPE_CODE = "DI-Basic.typeCode";

        /** 设备类型的名称 */
        String TYPE_NAME = "DI-Basic.typeName";

        /** 设备所属房间名 */
        String ROOM = "DI-Basic.room";

        /** 设备所属房间ID */
        String ROOM_ID = "DI-Basic.roomId";

        /** 入网时间 */
        String BIND_TIME = "DI-Basic.bindTime";

        /** 网络类型 */
        String DEVICE_NET_TYPE = "DI-Basic.deviceNetType";

        /** 设备组ID */
        String DEVICE_GROUP_ID = "DI-Basic.deviceGroupId";

        /** 设备组类型 */
        String DEVICE_GROUP_TYPE = "DI-Basic.deviceGroupType";

        /** 设备组父Id */
        String PARENT_ID = "DI-Basic.parentId";

        /**
         * Read by subDevIds through getStringArray, so the stored value must be a List of Strings
         * or a String array; anything else yields null.
         */
        String SUB_DEV_IDS = "DI-Basic.subDevIds";

        /** 设备在设备组中的角色 */
        String DEVICE_ROLE = "DI-Basic.deviceRole";

        /** 设备在设备组中的角色类型 */
        String DEVICE_ROLE_TYPE = "DI-Basic.deviceRoleType";
    }

    /**
     * Product attributes are mostly read as text, but the sort, status and aggregation-flag keys
     * are read as numbers, and NO_KEEP_ALIVE as text parsed to an int.
     */
    interface Product {

        /** 品牌 */
        String BRAND = "DI-Product.brand";

        /** 型号 */
        String MODEL = "DI-Product.model";

        /** 批次号 */
        String PRODUCT_NO = "DI-Product.productNo";

        /** 条形码 */
        String BARCODE = "DI-Product.barcode";

        /** 大类1 */
        String CATEGORY = "DI-Product.category";

        /** 产品图片1地址 */
        String IMAGE_1 = "DI-Product.image1";

        /** 产品图片2地址 */
        String IMAGE_2 = "DI-Product.image2";

        /** 绑定方式 */
        String BIND_TYPE = "DI-Product.bindType";

        /** 大类2 */
        String CATEGORY_GROUPING = "DI-Product.categoryGrouping";

        /** 接入方式 */
        String ACCESS_TYPE = "DI-Product.accessType";

        /** 通信方式 */
        String COMUNICATION_MODE = "DI-Product.comunicationMode";

        /** UHome app里面的设备类型 */
        String APP_TYPE_ICON = "DI-Product.apptypeIcon";

        /** 配置类型 */
        String CONFIG_TYPE = "DI-Product.configType";

        /** 二次分组名称 */
        String TWO_GROUPING_NAME = "DI-Product.twoGroupingName";

        /** 不保活 */
        String NO_KEEP_ALIVE = "DI-Product.noKeepAlive";

        String CATEGORY_CODE = "DI-Product.categoryCode";

        String CARD_PAGE_IMG = "DI-Product.cardPageImg";

        String CARD_PAGE_ICON = "DI-Product.cardPageIcon";

        /**
         * This key and the next three are read by getInt, which accepts an Integer or a Double and
         * returns 0 for anything else; a Double is truncated, so 2.7 gives 2.
         */
        String SMALL_CARD_SORT = "DI-Product.smallCardSort";

        String LARGE_CARD_SORT = "DI-Product.largeCardSort";

        String CARD_SORT = "DI-Product.cardSort";

        String CARD_STATUS = "DI-Product.cardStatus";

        /** 聚合子设备时，父设备id */
        String AGGREGATION_PARENT_ID = "DI-Product.aggregationParentId";

        /** 是否聚合父设备 */
        String AGGREGATION_SUPPORT_FLAG = "DI-Product.supportAggregationFlag";

        /** 设备聚合类型 */
        String DEVICE_AGGREGATE_TYPE = "DI-Product.deviceAggregateType";

    }

    /**
     * Keys tying the device to its family, owner and floor, all read as text.
     */
    interface Relation {

        /** 设备归属的家ID */
        String FAMILY_ID = "DI-Relation.familyId";

        /** 针对已绑定，空间卡片分组显示设备名称 */
        String FAMILY_DEVICE_NAME = "DI-Relation.familyDeviceName";

        /** 绑定的uhome用户ID */
        String OWNER_ID = "DI-Relation.ownerId";

        /** 绑定的uhome用户手机号 */
        String OWNER_PHONE = "DI-Relation.ownerPhone";

        /** 绑定的uhome用户UCUserId */
        String OWNER_UC_USERID = "DI-Relation.ownerUcUserId";

        /** 楼层ID */
        String DEV_FLOOR_ID = "DI-Relation.devFloorId";

        /** 楼层排序ID */
        String DEV_FLOOR_ORDER_ID = "DI-Relation.devFloorOrderId";

        /** 楼层名称 */
        String DEV_FLOOR_NAME = "DI-Relation.devFloorName";
    }

    /**
     * AUTH_TYPE is read as text, while the three flags below are read as booleans.
     */
    interface Permission {

        /** 登录用户拥有设备权限 */
        String AUTH_TYPE = "DI-Permission.authType";

        /**
         * CTRL, EDIT and VIEW must hold Boolean values; a missing value, or one of another type
         * such as the string "true", reads as false.
         */
        String CTRL = "DI-Permission.ctrl";

        String EDIT = "DI-Permission.edit";

        String VIEW = "DI-Permission.view";
    }
}
