/*
 * Payload of ScanJumpResponse: one nullable jumpUrl string, with data-class equality.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

data class ScanJumpData(
    val jumpUrl: String?
)
