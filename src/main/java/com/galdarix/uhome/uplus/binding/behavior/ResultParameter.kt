package com.galdarix.uhome.uplus.binding.behavior

/**
 * Both fields may be null, and equality compares both.
 */
data class ResultParameter(

        //  wifi 热点
        val useSSID: String?,

        //  wifi 密码
        val usePassword: String?
)
