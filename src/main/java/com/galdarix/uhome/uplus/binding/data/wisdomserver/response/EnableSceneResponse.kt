/*
 * Extends the common response with the scene id returned when a scene is enabled.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

class EnableSceneResponse : CommonResponse() {
    var data: Data? = null

    class Data {
        var sceneId: String? = null
    }
}
