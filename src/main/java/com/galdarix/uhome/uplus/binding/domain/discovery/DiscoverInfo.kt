/*
 * Wraps one discovered device, keyed by id. Most of its values are read through the nullable
 * sdkDiscoverInfo, so those getters return null until that info is set. displayName,
 * discoverChannel and the card and radar flags are plain mutable state that callers set. sortRSSI
 * gives an ordering key in which a missing or zero signal ranks below any real reading.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

class DiscoverInfo(val id: String) {
    // 设备发现信息
    var sdkDiscoverInfo: SDKDiscoverInfo? = null

    // 发现设备通道
    var discoverChannel: DiscoverChannel? = null
    val appTypeName: String? get() = sdkDiscoverInfo?.appTypeName
    val appTypeCode: String? get() = sdkDiscoverInfo?.appTypeCode
    val appTypeIcon: String? get() = sdkDiscoverInfo?.appTypeIcon
    val productCode: String? get() = sdkDiscoverInfo?.productCode

    // 设备名称
    val name: String? get() = sdkDiscoverInfo?.name

    // 设备名称
    var displayName: String = ""

    // 设备热点名称
    val hotSpotName: String? get() = sdkDiscoverInfo?.hotSpotName

    // 设备ID
    val devId: String? get() = sdkDiscoverInfo?.devId

    // 蓝牙设备ID
    val bleDevId: String? get() = sdkDiscoverInfo?.bleDevId

    /**
     * 获取traceId
     */
    val qcTraceId: String? get() = sdkDiscoverInfo?.configurableDevice?.qcTrace?.traceId

    /**
     * 获取BSSID
     */
    val BSSID: String? get() = sdkDiscoverInfo?.configurableDevice?.bssid

    /**
     * 获取是否需要认证
     */
    val isNeedAuth: Int? get() = sdkDiscoverInfo?.configurableDevice?.isNeedAuth

    /**
     * 获取是否只能蓝牙配网
     */
    fun isBleConfigOnly(): Boolean {
        // Missing info counts as not BLE-only.
        return sdkDiscoverInfo?.isBleConfigOnly ?: false
    }

    // 卡片是否显示
    var isCardShow: Boolean = false

    // 雷达是否显示
    var isRadarShow: Boolean = false

    /**
     * 排序RSSI不为0的值，0的话赋一个最小值-1000
     */
    val sortRSSI: Int
        get() {
            // For example, an rssi of -60 is returned unchanged, while 0 or a null chain becomes
            // -1000 and sorts below any measured value.
            val rssi: Int = sdkDiscoverInfo?.configurableDevice?.rssi ?: 0
            return if (rssi == 0) RSSI_NEGATIVE_1000 else rssi
        }

    companion object {
        private const val RSSI_NEGATIVE_1000 = -1000
    }
}
