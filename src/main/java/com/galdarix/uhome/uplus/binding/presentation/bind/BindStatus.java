package com.galdarix.uhome.uplus.binding.presentation.bind;

/**
 * Progress states of a bind run. Most steps come as a plain state followed by its SUCCESS and
 * FAILURE values.
 */
public enum BindStatus {

    IDLE,                           // 空闲
    SMARTLINK_SWITCH_ROUTER,        // EZ Mode切换手机至路由器
    SMARTLINK_CONFIG,               // EZ mode WiFi信息配置
    SMARTLINK_CONFIG_SUCCESS,       // EZ mode WiFi信息配置成功
    SMARTLINK_CONFIG_FAILURE,       // EZ mode WiFi信息配置失败
    SOFTAP_SCAN_AP,                 // AP Mode 搜索设备热点
    SOFTAP_SCAN_AP_SUCCESS,         // AP Mode 搜索设备热点成功
    SOFTAP_SCAN_AP_FAILURE,         // AP Mode 搜索设备热点失败
    SOFTAP_CONNECT_AP,              // AP mode 连接设备热点
    SOFTAP_CONNECT_AP_SUCCESS,      // AP mode 连接设备热点成功
    SOFTAP_CONNECT_AP_FAILURE,      // AP mode 连接设备热点失败
    SOFTAP_CONNECT_AP_NOTHING,      // AP mode 连接的设备热点与所搜索的热点无法匹配
    SOFTAP_SWITCH_AP,               // AP mode 切换手机至设备热点
    SOFTAP_SWITCH_AP_SUCCESS,       // AP mode 切换手机至设备热点成功
    SOFTAP_SWITCH_AP_FAILURE,       // AP mode 切换手机至设备热点失败
    SOFTAP_SEND_CONFIG_INFO,        // AP mode 向设备发送配置信息
    SOFTAP_CONNECT_ROUTER,          // AP mode 设备连接路由器
    SOFTAP_CONNECT_ROUTER_SUCCESS,  // AP mode 设备连接路由器成功
    SOFTAP_CONNECT_ROUTER_FAILURE,  // AP mode 设备连接路由器失败
    SOFTAP_SWITCH_ROUTER,           // AP mode 切换手机至路由器
    SOFTAP_SWITCH_ROUTER_SUCCESS,   // AP mode 切换手机至路由器成功
    SOFTAP_SWITCH_ROUTER_FAILURE,   // AP mode 切换手机至路由器失败
    SOFTAP_CONFIG,                  // AP mode WiFi信息配置
    SOFTAP_CONFIG_SUCCESS,          // AP mode WiFi信息配置成功
    SOFTAP_CONFIG_FAILURE,          // AP mode WiFi信息配置失败

    FRIDGE_CONFIG,                  //冰箱的配网
    FRIDGE_CONFIG_SUCCESS,          //冰箱的配网成功
    FRIDGE_CONFIG_FAILURE,          //冰箱的配网失败

    /**
     * Has no matching success or failure value, unlike SAFE_CHECK below.
     */
    REPEAT_CHECK,                   //设备重复绑定校验中...
    SAFE_CHECK,                     //安防绑定plus服务校验
    SAFE_CHECK_SUCCESS,             //安防绑定plus服务校验成功
    SAFE_CHECK_FAILURE,             //安防绑定plus服务校验失败

    BIND,                           // 设备绑定
    BIND_SUCCESS,                   // 设备绑定成功
    BIND_FAILURE,                   // 设备绑定失败
    SUCCESS,                         // 配置成功
    FAILURE,                        // 配置失败

    BIND_FAILURE_PASSWORD_ERROR,    // include SMARTLINK_CONFIG_FAILURE /SOFTAP_CONFIG_FAILURE /BIND_FAILURE  密码找回

    /**
     * Failure-only states for the QC flows. No in-progress or success value exists beside them.
     */
    QC_STATE_FAIL,
    QC_CONNECT_FAIL,
    QC_BIND_FAIL,
    QC_CONFIG_FAIL,


}
