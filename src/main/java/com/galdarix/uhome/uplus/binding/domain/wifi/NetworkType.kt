package com.galdarix.uhome.uplus.binding.domain.wifi

/**
 * 网络连接类型.
 */
enum class NetworkType {
    /**
     * Wifi.
     */
    WIFI,

    /**
     * 移动数据.
     */
    MOBILE,

    /**
     * 无.
     */
    NONE
}
