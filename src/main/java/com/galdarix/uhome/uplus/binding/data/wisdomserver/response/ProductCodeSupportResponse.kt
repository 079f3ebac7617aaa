/*
 * Adds one boolean result to CommonResponse; data stays false when the payload omits it.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

/**
 * @Description  判断productcode是否维护
 */
class ProductCodeSupportResponse : CommonResponse() {
    var data: Boolean = false
}
