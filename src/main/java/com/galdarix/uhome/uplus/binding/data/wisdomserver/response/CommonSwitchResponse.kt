/*
 * Extends the common response with an optional list of switch entries.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

class CommonSwitchResponse : CommonResponse() {
    var data: List<SwitchBean>? = null

    /**
     * Every field is a val that starts as null, so Kotlin code cannot reassign it.
     */
    class SwitchBean {
        val name: String? = null
        val info: String? = null
        val switchType: String? = null
        val status: Int? = null
    }
}
