/*
 * A plain Kotlin bean of nullable properties; any property left unset, including location, stays
 * null.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

/**
 * Saves a bound device's name, room and optional location.
 */
class BindSuccessSaveRequest {
    var deviceId: String? = null
    var deviceName: String? = null
    var roomId: String? = null
    var prodNo: String? = null
    var source: String? = null
    var typeId: String? = null
    var familyId: String? = null
    /**
     * Optional: stays null when no location is saved, and all three of its fields, latitude and
     * longitude included, are strings.
     */
    var location: BindLocation? = null

    class BindLocation {
        var longitude: String? = null
        var latitude: String? = null
        var cityCode: String? = null
    }
}
