/*
 * Extends the common response with nullable model data that holds brands and models.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

data class GetModelResponse(val data: GetModelData?) : CommonResponse()
