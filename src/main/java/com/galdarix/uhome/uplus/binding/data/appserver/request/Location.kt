/*
 * Optional longitude, latitude and city code, kept as strings, used in
 * SaveProductInfoNonNetDeviceRequest.
 */
package com.galdarix.uhome.uplus.binding.data.appserver.request

data class Location(
    val longitude: String? = null,
    val latitude: String? = null,
    val cityCode: String? = null,
)
