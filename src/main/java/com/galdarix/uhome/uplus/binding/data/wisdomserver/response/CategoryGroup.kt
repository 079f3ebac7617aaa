/*
 * Names a top-level category grouping and lists its second-level groupings.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

data class CategoryGroup(
    val categoryGroupingName: String,
    val twoGroupings: List<SecondCategoryGroup>
)
