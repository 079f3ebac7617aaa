/*
 * Shared binding constants: business names that tag traced steps, a binding-type code pair and a
 * safe/not-safe code pair, with each pair valued "1" and "2".
 */
package com.galdarix.uhome.uplus.binding;

public interface TraceConstants {

    // 业务名称
    String TRACE_GET_DEVICE_INFO = "GetDeviceInfo"; // 根据条形码获取设备信息
    String TRACE_GET_PROD_TYPE = "GetProdType"; // 根据条形码查询设备类型
    String TRACE_GET_CONFIG_INFO = "GetConfigInfo"; // 根据设备类型查询配网方式
    String TRACE_GET_BINDING = "Binding"; // 设备绑定
    String TRACE_GET_BIND_INFO = "GetBindInfo"; // 查询绑定信息
    String TRACE_GET_CONFIG_DEVICE = "ConfigDevice";

    String BIND_TYPE_SMARTLINK = "1"; // wifi配网
    String BIND_TYPE_SOFTAP = "2"; // 热点配网

    String BIND_IS_SAFE = "1";
    String BIND_IS_NOT_SAFE = "2";
}
