/*
 * Response whose mutable data field holds an optional SwitchBean with info, name, status and
 * switchType, each nullable.
 */
package com.galdarix.uhome.uplus.binding.data.appserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

class SwitchResponse : CommonResponse() {

    var data: SwitchBean? = null

    class SwitchBean() {
        /**
         * Setters are private, so code outside SwitchBean can read these fields but never assign
         * them.
         */
        var info: String? = null
            private set
        var name: String? = null
            private set
        var status: Int? = null
            private set
        var switchType: String? = null
            private set
    }
}
