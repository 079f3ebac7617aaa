/*
 * Request data naming a device, its family and a source. Only deviceId, source and familyId lack
 * defaults, and the rest default to null.
 */
package com.galdarix.uhome.uplus.binding.data.appserver.request

data class SaveProductInfoNonNetDeviceRequest(
    val deviceId: String,
    val deviceName: String? = null,
    val room: String? = null,
    val devFloorOrderId: String? = null,
    val source: String,
    val familyId: String,
    val location: Location? = null
)
