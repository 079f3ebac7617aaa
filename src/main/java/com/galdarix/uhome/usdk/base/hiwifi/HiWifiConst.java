/*
 * Endpoints for the router info, local token, bind and proxied call requests, plus the app codes
 * and minimum version used by HiWifiService. URL_IOT_GET takes two %s values: the router MAC and
 * the request signature.
 */
package com.galdarix.uhome.usdk.base.hiwifi;

public class HiWifiConst {
    // 路由器api
    public static final String URL_ROUTER_INFO = "https://client.openapi.hiwifi.com/router_info?local=1";
    // 获取iot_local_token
    public static final String URL_IOT_LOCAL_TOKEN = "https://client.openapi.hiwifi.com/generate_iot_local_token?local=1";
    // 用户绑定服务器
    public static final String URL_IOT_BIND = "https://m.hiwifi.com/api/Open/IotLocalBind";
    // 数据代理api
    public static final String URL_IOT_GET = "https://client.openapi.hiwifi.com/v1/call?dev_id=%s&sign=%s";

    // 返回这些错误码时需要清除本地client_secret
    public static final int URL_IOT_GET_ERROR = 100005;
    public static final int URL_IOT_GET_ERROR_1 = 100012;
    public static final int URL_IOT_GET_ERROR_2 = 100015;

    // 支持的路由器硬件ID
    public static final String BOARD_VERSION = "HC5661A";
    // 最低版本
    public static final int ROUTER_VERSION_FIRST = 1;
    /**
     * Together with ROUTER_VERSION_FIRST this sets the lowest accepted router version to 1.4.
     */
    public static final int ROUTER_VERSION_SECOND = 4;
}
