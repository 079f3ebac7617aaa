/*
 * Same shape as SaveLocationResponse: a nullable data holding a nullable failDevices list of id
 * strings.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

class SaveProductInfoListResponse : CommonResponse() {

    var data: Data? = null

    class Data {
        var failDevices: List<String>? = null
    }
}
