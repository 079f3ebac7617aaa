package com.galdarix.uhome.uplus.updiscoverdevice

/**
 * Only two clients exist: domestic and Southeast Asia.
 */
enum class AppClient {
    DOMESTIC,//国内
    SEASIA;//东南亚
}
