package com.galdarix.uhome.uplus.binding.behavior

/**
 * Both fields may be null, and equality compares both.
 */
data class UseWifiParameter(

        //  wifi 热点
        val useSSID: String?,

        //  wifi BSSID
        val useBSSID: String?

)
