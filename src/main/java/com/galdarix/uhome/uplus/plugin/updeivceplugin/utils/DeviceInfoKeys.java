/*
 * String keys for reading values out of a device info's extras, each written as "DI-" plus a group
 * and a field name. The nested interfaces only group the constants. Lookups match on the string
 * value, so its prefix is what counts; for example, Basic.CARD_PAGE_IMG holds
 * "DI-Product.cardPageImg". DeviceHelper reads Relation.FAMILY_ID and Product.COMUNICATION_MODE.
 * Fields declared in an interface are implicitly public static final.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.utils;

/**
 * 键值.
 * <p>
 * DI：DeviceInfo缩写
 */
public interface DeviceInfoKeys {

    /**
     * Keys for identity, type, display name, bind time, online state, room, role, network type,
     * grouping and parent/sub-device links, plus card image and sort keys. The numeric codes in
     * the doc comments, such as role type 0 to 3, group type 0 or 1 and aggregate type 1 to 3,
     * describe the values expected under these keys. Nothing shown here checks them.
     */
    interface Basic {
        /**
         * 首页卡片背景图片
         */
        String CARD_PAGE_IMG = "DI-Product.cardPageImg";
        /**
         * 首页卡片图标(标签)
         */
        String CARD_PAGE_ICON = "DI-Product.cardPageIcon";

        /**
         * 大卡片类型
         */
        String LARGE_CARD_SORT = "DI-Product.largeCardSort";

        /**
         * 小卡片类型
         */
        String SMALL_CARD_SORT = "DI-Product.smallCardSort";

        /**
         * 设备id
         */
        String DEVICE_ID = "DI-Basic.deviceId";

        /**
         * 主类型id(主类型码)
         */
        String TYPE_ID = "DI-Basic.typeId";

        /**
         * 主类型码
         */
        String TYPE_CODE = "DI-Basic.typeCode";

        /**
         * 二级品类名称
         */
        String TYPE_NAME = "DI-Basic.typeName";

        /**
         * 显示名称
         */
        String DISPLAY_NAME = "DI-Basic.displayName";

        /**
         * 绑定时间
         */
        String BIND_TIME = "DI-Basic.bindTime";

        /**
         * 是否在线
         */
        String ONLINE = "DI-Basic.online";

        /**
         * 房间
         */
        String ROOM = "DI-Basic.room";

        /**
         * 房间id
         */
        String ROOM_ID = "DI-Basic.roomId";

        /**
         * 设备角色
         */
        String DEVICE_ROLE = "DI-Basic.deviceRole";

        /**
         * 设备所属角色类型
         * <p>
         * 0: Other - 默认
         * 1: Owner
         * 2: Master
         * 3: Normal
         */
        String DEVICE_ROLE_TYPE = "DI-Basic.deviceRoleType";

        /**
         * 设备网络类型
         * <p>
         * NET - 组网设备
         * 其他 - 直连设备
         */
        String DEVICE_NET_TYPE = "DI-Basic.deviceNetType";

        /**
         * 设备分组类型
         * <p>
         * 0: 单个设备
         * 1: 多联设备 - 主设备
         */
        String DEVICE_GROUP_TYPE = "DI-Basic.deviceGroupType";

        /**
         * 多联组设备id
         */
        String DEVICE_GROUP_ID = "DI-Basic.deviceGroupId";

        /**
         * 子设备ids
         */
        String SUB_DEV_IDS = "DI-Basic.subDevIds";

        /**
         * 父设备id
         */
        String PARENT_ID = "DI-Basic.parentId";

        /**
         * 服务器聚合类型, 设备聚合。 1 一联 2 二联  3 三联
         */
        String DEVICE_AGGREGATE_TYPE = "DI-Basic.deviceAggregateType";


    }

    /**
     * Permission keys for control, view and edit, and the auth type key, whose documented values
     * are 1 to 3.
     */
    interface Permission {
        /**
         * 权限：控制
         */
        String CTRL = "DI-Permission.ctrl";

        /**
         * 权限：查看
         */
        String VIEW = "DI-Permission.view";

        /**
         * 权限：编辑
         */
        String EDIT = "DI-Permission.edit";

        /**
         * 权限: auth_type 1:所有者 2:主用户 3:普通用户
         */
        String AUTH_TYPE = "DI-Permission.authType";
    }

    /**
     * Keys for product catalogue data, brand and model, images, communication mode, aggregation,
     * binding and config types, and card status and sort. The exact spelling of each value,
     * including "comunicationMode", is what lookups match against stored extras. Renaming a value
     * would stop it finding existing data.
     */
    interface Product {
        /**
         * 产品编号
         */
        String PRODUCT_NO = "DI-Product.productNo";

        /**
         * 一级分组
         */
        String CATEGORY_GROUPING = "DI-Product.categoryGrouping";

        /**
         * 二级分组
         */
        String TWO_GROUPING_NAME = "DI-Product.twoGroupingName";

        /**
         * 大品类编码
         */
        String CATEGORY_CODE = "DI-Product.categoryCode";

        /**
         * 品类名称
         */
        String CATEGORY = "DI-Product.category";

        /**
         * 品牌
         */
        String BRAND = "DI-Product.brand";

        /**
         * 产品型号
         */
        String MODEL = "DI-Product.model";

        /**
         * 条形码
         */
        String BARCODE = "DI-Product.barcode";

        /**
         * 通信方式
         */
        String COMUNICATION_MODE = "DI-Product.comunicationMode";

        /**
         * 主子设备聚合父设备ID
         */
        String AGGREGATION_PARENT_ID = "DI-Product.aggregationParentId";

        /**
         * 是否支持聚合标识：0：不支持  1：支持
         */
        String SUPPORT_AGGREGATION_FLAG = "DI-Product.supportAggregationFlag";

        /**
         * 设备卡片图片
         */
        String IMAGE_1 = "DI-Product.image1";

        /**
         * 设备头像
         */
        String IMAGE_2 = "DI-Product.image2";

        /**
         * 设备卡片图片 地址
         */
        String IMAGE_ADDR_1 = "DI-Product.imageAddr1";

        /**
         * 设备头像 地址
         */
        String IMAGE_ADDR_2 = "DI-Product.imageAddr2";

        /**
         * 云配接入方式
         */
        String ACCESS_TYPE = "DI-Product.accessType";


        /**
         * HTTP取线失败不显示离线状态
         */
        String NO_KEEP_ALIVE = "DI-Product.noKeepAlive";

        /**
         * 设备绑定类型
         * <p>
         * 0：传统的消费者绑定流程
         * 1：不需要F0检查的绑定流程，如模块
         */
        String BIND_TYPE = "DI-Product.bindType";

        /**
         * 设备配网和WiFi模块结合
         * <p>
         * 0：其他
         * 1：需要绑定掉线后通过微联同步上线 ；
         */
        String CONFIG_TYPE = "DI-Product.configType";

        /**
         * 卡片状态，0:单卡片，1:主从卡片，2多联卡片
         */
        String CARD_STATUS = "DI-Product.cardStatus";

        /**
         * 卡片类型，1:大卡片，2.小卡片
         */
        String CARD_SORT = "DI-Product.cardSort";

    }

    /**
     * Keys for floor, family and owner relations. getDeviceFamilyId reads FAMILY_ID.
     */
    interface Relation {
        /**
         * 所属楼层Id
         */
        String DEV_FLOOR_ID = "DI-Relation.devFloorId";

        /**
         * 所属楼层Name
         */
        String DEV_FLOOR_NAME = "DI-Relation.devFloorName";

        /**
         * 所属楼层排序ID
         */
        String DEV_FLOOR_ORDER_ID = "DI-Relation.devFloorOrderId";

        /**
         * 家庭Id
         */
        String FAMILY_ID = "DI-Relation.familyId";

        /**
         * 家庭设备名
         */
        String FAMILY_DEVICE_NAME = "DI-Relation.familyDeviceName";

        /**
         * 所有者电话
         */
        String OWNER_PHONE = "DI-Relation.ownerPhone";

        /**
         * 所有者userId
         */
        String OWNER_ID = "DI-Relation.ownerId";
    }

}
