package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

/**
 * Saves one location for the listed devices.
 */
class SaveLocationRequest {
    var devices: List<String>? = null
    var location: Location? = null

    inner class Location {
        var longitude: String? = null
        var latitude: String? = null
        var cityCode: String? = null
    }
}
