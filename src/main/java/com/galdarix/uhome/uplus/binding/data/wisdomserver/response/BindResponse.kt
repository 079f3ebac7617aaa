/*
 * Extends the common response with the bound device's id, name, room and floor order.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

class BindResponse : CommonResponse() {
    /**
     * Stays null unless a payload is assigned.
     */
    var data: Data? = null

    class Data {
        var deviceId: String? = null
        var deviceName: String? = null
        var room: String? = null
        var devFloorOrderId: String? = null
    }
}
