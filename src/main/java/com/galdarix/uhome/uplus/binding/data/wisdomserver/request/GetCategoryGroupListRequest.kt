/*
 * Request for the category group list that carries an optional, mutable md5 value.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request

data class GetCategoryGroupListRequest(
    var md5: String? = null
)
