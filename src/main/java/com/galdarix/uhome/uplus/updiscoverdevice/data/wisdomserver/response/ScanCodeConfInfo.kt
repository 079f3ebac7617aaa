/*
 * Immutable value holding a nullable scan-code image and its description.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.response

data class ScanCodeConfInfo constructor(
    val scanCodeImg: String?,
    val scanCodeDesc: String?
)
