package com.galdarix.uhome.uplus.binding.domain.model

/**
 * Adds per-device fields to the model info. childDeviceNum is a string, so parse it before doing
 * arithmetic.
 */
class MainDeviceRealInfo : MainDeviceModelInfo() {
    var deviceName: String? = null

    /**
     * 设备ID
     */
    var deviceId: String? = null

    /**
     * 在设备列表查询中获取到的唯一标识
     */
    var devFloorOrderId: String? = null

    /**
     * 设备家庭名字
     */
    var familyName: String? = null

    /**
     * 设备家庭id
     */
    var familyId: String? = null

    /**
     * 子设备个数
     */
    var childDeviceNum: String? = null

    /**
     * 设备房间名
     */
    var room: String? = null

    /**
     * Role of the device in its product ("1" or "2"); the guide pages compare it to pick the
     * gateway or sub-device flow.
     */
    var deviceRole: String? = null

    /**
     * 是否显示批量配网入口
     */
    var batchBind = false

    /**
     * 判断设备是否在线
     */
    var isOnline = false

    /**
     * 设备处于哪一层
     */
    var floorSize = 0
}
