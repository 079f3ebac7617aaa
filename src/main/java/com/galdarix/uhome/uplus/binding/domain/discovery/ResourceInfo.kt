package com.galdarix.uhome.uplus.binding.domain.discovery

/**
 * 资源信息
 */
open class ResourceInfo (
    val appTypeName: String?,
    val appTypeIcon: String?,
    val appTypeCode: String?,
    val productCode: String? = null,
    var name: String? = null,
    var hotSpotName: String? = null,
    var devId: String? = null,
    var bleDevId: String? = null
) {}
