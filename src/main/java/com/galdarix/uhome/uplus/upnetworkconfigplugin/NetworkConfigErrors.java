/*
 * Defines the plugin's error codes and Chinese messages as constants that extend the base
 * UpPluginErrors code and info sets. Each code in ExtraCode pairs with the ExtraInfo message of
 * the same name.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin;

import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;

public class NetworkConfigErrors {

    public interface ExtraCode extends UpPluginErrors.ExtraCode {
        /**
         * Codes run from 800001 to 800007, one per failure kind.
         */
        String SYS_ERROR = "800001";
        String NOT_SUPPORT_ERROR = "800002";
        String WIFI_OFF_ERROR = "800003";
        String LOCATION_OFF_ERROR = "800004";
        String REQUEST_PERMISSION_ERROR = "800005";
        String GET_WIFI_LIST_ERROR = "800006";
        String BLE_OFF_ERROR = "800007";
    }

    public interface ExtraInfo extends UpPluginErrors.ExtraInfo {
        String SYS_ERROR = "系统错误";
        String NOT_SUPPORT_ERROR = "该协议类型不支持";
        String WIFI_OFF_ERROR = "WiFi开关未开启";
        String LOCATION_OFF_ERROR = "定位开关未开启";
        String REQUEST_PERMISSION_ERROR = "权限未开启或请求权限失败";
        String GET_WIFI_LIST_ERROR = "获取WIFI列表失败";
        String BLE_OFF_ERROR = "蓝牙开关未开启";
    }
}
