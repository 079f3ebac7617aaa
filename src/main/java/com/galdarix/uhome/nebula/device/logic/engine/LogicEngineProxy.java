/*
 * Gives access to logic engines, either one per device id wrapped in an Observable or all current
 * ones as a plain list.
 */
package com.galdarix.uhome.nebula.device.logic.engine;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import io.reactivex.Observable;

import java.util.List;

/**
 * 逻辑引擎代理接口，定义获取逻辑引擎的方法
 */
public interface LogicEngineProxy {
    /**
     * 根据deviceId获取逻辑引擎
     */
    Observable<LogicEngine> getEngineById(String deviceId);

    List<LogicEngine> getEngineList();
}
