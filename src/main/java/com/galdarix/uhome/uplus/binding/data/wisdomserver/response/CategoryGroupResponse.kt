/*
 * Extends the common response with optional category grouping data, which defaults to null.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

data class CategoryGroupResponse(val data: CategoryGroupData? = null) : CommonResponse()
