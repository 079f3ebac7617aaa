/*
 * Mutable request that lists the switch types to query; the list starts out null.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

/**
 * 开关请求
 */
class CommonSwitchRequest {
    var switchTypes:List<String>? = null
}
