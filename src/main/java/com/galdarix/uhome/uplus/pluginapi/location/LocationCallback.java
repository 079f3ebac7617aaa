package com.galdarix.uhome.uplus.pluginapi.location;

import com.galdarix.uhome.uplus.pluginapi.location.entity.Location;

/**
 * @ClassName LocationCallback
 * @description 定位结果回调接口
 */
public interface LocationCallback {

    /**
     * 定位成功回调
     *
     * @param location 定位结果
     */
    void onLocationSuccess(Location location);

    /**
     * 定位失败回调
     *
     * @param e 定位异常
     */
    void onLocationErr(Exception e);
}
