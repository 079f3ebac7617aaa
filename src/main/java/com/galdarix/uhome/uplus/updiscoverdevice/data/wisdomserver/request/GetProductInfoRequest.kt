/*
 * Carries the product number for a product-info lookup, with isRtf defaulting to true.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.request

data class GetProductInfoRequest(
        // 产品编号
        val prodNo: String,

        val isRtf: Boolean = true,
)
