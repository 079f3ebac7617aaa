package com.galdarix.uhome.uplus.binding.data.wisdomserver.response

/**
 * 引导步骤
 *
 * @param step 步骤描述
 * @param stepImg 步骤图片地址
 * @param rtf true正向 false反向
 */
data class Official(
    val step: String?,
    val stepImg: String?,
    val rtf: Boolean = true
)
