package com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

/**
 * 描述：获取产品信息
 */
data class GetProductInfoResponse(
        val data: GetProductInfoData?
) : CommonResponse()
