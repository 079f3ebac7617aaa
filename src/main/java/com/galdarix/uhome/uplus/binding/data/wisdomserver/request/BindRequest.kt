/*
 * Mutable bind request with floor order id, device name, product number and room, each nullable.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

class BindRequest {
    var devFloorOrderId: String? = null
    var deviceName: String? = null
    var prodNo: String? = null
    var room: String? = null
}
