/*
 * Request carrying a product code, a range list and a flag; all are nullable but have no defaults,
 * so each must be passed.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

data class ProductCodeSupportRequest(
    val productCode: String?,
    val range: List<String>?,
    val flag: String?
)
