package com.galdarix.uhome.uplus.binding.presentation.wifi

/**
 * NONE means no notice; each other value names one connection problem.
 */
enum class WifiConnectNoticeType {
    NONE, //无
    EAP, //EAP认证类型
    CAPTIVE_PORTAL,//WiFi连接需要验证
    AP,//AP路由
    WIFI_5G, //无法连接,不支持5G频段的WiFi
    WIFI_NO_PASSWORD,//请输入密码
    WIFI_NO_SSID,//请添加路由器
}
