/*
 * Holds three nullable strings for fast linking: two descriptions and an image.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

data class FastLinkConfig(
    val proxAuthDesc: String?,
    val proxAuthImg: String?,
    val defaultDesc: String?
)
