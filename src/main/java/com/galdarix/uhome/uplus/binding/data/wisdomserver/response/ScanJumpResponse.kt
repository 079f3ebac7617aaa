/*
 * Wraps ScanJumpData as data; equals and hashCode compare only data.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

import com.galdarix.uhome.upcloud.common.CommonResponse

data class ScanJumpResponse(val data: ScanJumpData?) : CommonResponse()
