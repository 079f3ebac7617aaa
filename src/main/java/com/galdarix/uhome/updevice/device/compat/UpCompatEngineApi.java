package com.galdarix.uhome.updevice.device.compat;

import com.galdarix.uhome.updevice.device.logic.engine.LogicEngineApi;

/**
 * Joins the compatible device API with the logic engine API, so one object reports readiness for
 * both.
 */
public interface UpCompatEngineApi extends UpCompatApi, LogicEngineApi {

    /**
     * 判断当前设备是否有相应的配置支持。
     *
     * @return 是否有支持
     */
    boolean isEngineSupported();

    /**
     * 判断设备引擎相关的 API 已经就绪。
     *
     * @return 设备引擎 API 是否可用
     */
    boolean isEngineApiReady();

    /**
     * 判断所有的 API（包括引擎相关的所有 API 和兼容设备 API）是否已经就绪。
     *
     * @return 设备 API 是否可用
     */
    boolean isCompatApiReady();
}
