/*
 * Extends the common response with a model, a source and a product number for sharing after a
 * successful bind.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

class BindSuccessShareResponse : CommonResponse() {
    var data: Data? = null

    class Data {
        var model: String? = null
        var source: String? = null
        var prodNo: String? = null
    }
}
