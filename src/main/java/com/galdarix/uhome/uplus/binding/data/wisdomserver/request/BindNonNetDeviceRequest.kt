/*
 * Request to bind a non-networked device by its required deviceId; deviceName and familyId are
 * optional.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

data class BindNonNetDeviceRequest(
    val deviceId: String,
    val deviceName: String? = null,
    val familyId: String? = null
)
