/*
 * Contract for the location plugin: getLocationInfo reports a fix or a failure through the
 * callback, and destroy releases resources. Each error code constant is paired with the message
 * UpLocationPlugin puts in its UpException.
 */
package com.galdarix.uhome.uplus.plugins.location;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.model.UpLocation;

public interface UpLocationPluginDelegate {
    // 无定位权限
    String ERROR_CODE_NOT_POSITION_AUTHORITY = "170000";
    String ERROR_INFO_NOT_POSITION_AUTHORITY = "没有定位权限";

    //定位失败
    String ERROR_CODE_NOT_POSITION_FAILED = "170001";
    String ERROR_INFO_NOT_POSITION_FAILED = "定位失败";

    //手机未打开位置信息
    String ERROR_CODE_NOT_GPS_AUTHORITY = "170002";
    String ERROR_INFO_NOT_GPS_AUTHORITY = "手机位置信息未打开";

    /**
     * 获取当前位置信息
     */
    void getLocationInfo(boolean needRequestNow, UpGpsSettingsProxy proxy, UpBaseCallback<UpLocation> callback);

    /**
     * 对象销毁
     */
    void destroy();
}
