/*
 * Groups type, product and link-configuration fields into one immutable value; every field is
 * nullable with a null default, and fastLinkConf reuses ProductInfoResponse's nested FastLinkConf
 * type.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.model

import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.ProductInfoResponse

data class ResourceInfo(
    val appTypeName: String? = null,
    val appTypeNameFl: String? = null,
    val appTypeIcon: String? = null,
    val appTypeCode: String? = null,
    val productCode: String? = null,
    val fastLinkConf: List<ProductInfoResponse.Data.FastLinkConf>? = null,
    val proxAuth: String? = null,
    val brand: String? = null,
    val prodNo: String? = null,
    val model: String? = null,
    val typeId: String? = null

)
