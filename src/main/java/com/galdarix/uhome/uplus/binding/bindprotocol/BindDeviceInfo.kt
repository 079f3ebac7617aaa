package com.galdarix.uhome.uplus.binding.bindprotocol

/**
 * A device of the user as the bind pages list it (IBindDeviceList): its id, and what is shown of
 * it. Every shown field may be null; floorInfoCount is the number of floors of its family.
 */
class BindDeviceInfo(
    val deviceId: String?
) {
    var deviceName: String? = null
    var typeName: String? = null
    var prodNo: String? = null
    var image: String? = null
    var roomName: String? = null
    var deviceFloorName: String? = null
    var familyName: String? = null
    var floorInfoCount: Int = 0
}
