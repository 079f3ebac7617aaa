/*
 * Carries nullable lists of brand names and model info entries.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

data class GetModelData(val brands: List<String>?, val prodInfos: List<ModelInfo>?)
