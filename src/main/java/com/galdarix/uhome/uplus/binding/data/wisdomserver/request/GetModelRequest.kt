/*
 * Paged model query where index and count default to 0 and 20; category, type, brand, key and
 * typeId filters are optional.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

data class GetModelRequest(
    val index: Int = 0,
    val count: Int = 20,
    val categoryGrouping: String? = null,
    val apptypeName: String? = null,
    val brand: String? = null,
    val keys: String? = null,
    val typeId: String? = null
)
