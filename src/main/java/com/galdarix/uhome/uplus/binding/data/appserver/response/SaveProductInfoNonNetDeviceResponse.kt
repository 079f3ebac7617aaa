/*
 * Server response that adds a SaveProductInfoNonNetDeviceData payload to CommonResponse; data
 * defaults to null.
 */
package com.galdarix.uhome.uplus.binding.data.appserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

data class SaveProductInfoNonNetDeviceResponse(
    val data: SaveProductInfoNonNetDeviceData? = null
) : CommonResponse() {
}
