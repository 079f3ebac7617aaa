/*
 * Immutable resource-loading parameters; every field is optional, defaulting to null.
 */
package com.galdarix.uhome.uplus.binding.domain.model

data class ResourceLoaderInfo(
    val model: String? = null,
    val typeIds: List<String>? = null,
    val prodNo: String? = null,
    val category: String? = null
)
