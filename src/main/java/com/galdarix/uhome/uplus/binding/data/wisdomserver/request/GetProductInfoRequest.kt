/*
 * Product info lookup by a required prodNo, with isRtf defaulting to true when not given.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

data class GetProductInfoRequest(
    val prodNo: String,
    val isRtf: Boolean = true
)
