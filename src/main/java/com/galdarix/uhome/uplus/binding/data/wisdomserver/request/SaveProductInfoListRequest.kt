/*
 * Lists devices to save under a family, with the device type defaulting to 1.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

class SaveProductInfoListRequest {

    var devType = 1
    var devices: List<DeviceInfo>? = null
    var familyId: String? = null

    /**
     * Because it is an inner class, each DeviceInfo can only be created from an outer request
     * instance.
     */
    inner class DeviceInfo {
        var deviceId: String? = null
        var name: String? = null
        var room: String? = null
        var floorOrderId: String? = null
    }
}
