/*
 * Immutable value holding a nullable step text and step image, plus an rtf flag that defaults to
 * true.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.response

data class Official constructor(
    val step: String?,
    val stepImg: String?,
    val rtf: Boolean = true
)
