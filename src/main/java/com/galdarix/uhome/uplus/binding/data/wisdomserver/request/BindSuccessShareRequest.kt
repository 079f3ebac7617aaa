package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

/**
 * Asks what to share after a device was bound.
 */
class BindSuccessShareRequest {
    var deviceId: String? = null
    var deviceName: String? = null
    var devFloorOrderId: String? = null
    var roomName: String? = null
    var familyId: String? = null
    var prodNo: String? = null
    var source: String? = null
    var typeId: String? = null
}
