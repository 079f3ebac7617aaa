/*
 * Pairs an md5 string with the list of category groupings.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

data class CategoryGroupData(
    val md5: String,
    val categoryGroupings: List<CategoryGroup>
)
