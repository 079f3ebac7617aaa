/*
 * Wraps the save reply; the ids of failed devices sit under data.failDevices, and both levels are
 * nullable.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

class SaveLocationResponse : CommonResponse() {

    var data: Data? = null

    class Data {
        // failDevices : [] 保存失败的设备id
        var failDevices: List<String>? = null
    }
}
