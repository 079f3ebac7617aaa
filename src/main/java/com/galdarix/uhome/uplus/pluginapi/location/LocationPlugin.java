package com.galdarix.uhome.uplus.pluginapi.location;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

/**
 * @ClassName LocationPlugin
 * @description 定位插件
 */

public interface LocationPlugin extends BasePlugin {

    /**
     * 请求定位信息（带参数）
     *
     * @param callback 定位结果回调
     */
    void getLocationInfo(LocationCallback callback);
}
