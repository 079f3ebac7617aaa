/*
 * Pairs a scanned ConfigurableDevice with its resource fields, copying the device's name, hot spot
 * name, devId and bleDevId into ResourceInfo when the object is constructed.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

/**
 * SDK发现的资源信息
 * 结构：SDK信息+设备信息
 */
class SDKDiscoverInfo (
    val configurableDevice: ConfigurableDevice,
    appTypeName: String? = null,
    appTypeIcon: String? = null,
    appTypeCode: String? = null,
    productCode: String? = null
) : ResourceInfo(
    appTypeName,
    appTypeIcon,
    appTypeCode,
    productCode,
    configurableDevice.name,
    configurableDevice.hotSpotName,
    configurableDevice.devId,
    configurableDevice.bleDevId
) {
    companion object {
        // deviceId（mac）最短长度
        private const val DEVICE_ID_MIN_LENGTH: Int = 4

        /**
         * 获取devId后4位
         */
        fun getMacSuffix(devId: String?): String =
            if (devId != null && devId.length > DEVICE_ID_MIN_LENGTH) {
                // "AABBCCDDEEFF" gives "EEFF"; null, or a value of four characters or fewer, gives
                // an empty string.
                devId.substring(devId.length - 4)
            } else {
                ""
            }
    }

    /**
     * The id is computed once at construction, so later changes to devId do not update it.
     */
    val id = getMacSuffix(devId)

    var isBleConfigOnly: Boolean = false
}
