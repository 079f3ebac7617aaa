/*
 * Holds one fast-link entry: a nullable proximity-auth description and its intro image.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.wisdomserver.response

data class FastLinkConfig(

        val proxAuthDesc: String?,

        // 介绍图片
        val proxAuthImg: String?,

        )
