/*
 * Groups three integer error codes as compile-time constants on the companion object.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

/**
 * 绑定错误码
 */
class BindErrorCode {
    companion object{

        const val ERROR_WIFI_PSW_WRONG_2002 = 2002
        const val ERROR_WIFI_PSW_WRONG_2003 = 2003
        const val ERROR_WIFI_PSW_WRONG_60008 = 60008
    }
}
