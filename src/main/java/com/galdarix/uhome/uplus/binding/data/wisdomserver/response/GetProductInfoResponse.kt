/*
 * Extends CommonResponse with a GetProductInfoData payload that may be null.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

data class GetProductInfoResponse(
    val data: GetProductInfoData?
) : CommonResponse()
