package com.galdarix.uhome.uplus.logic.engine;

/**
 * 逻辑引擎的状态
 */
public enum LogicEngineState {
    /**
     * LogicEngineLite only ever sets RELEASED and PREPARED.
     */
    RELEASED,  // 已释放
    RELEASING, // 释放中
    PREPARING, // 准备中
    PREPARED;  // 已准备
}
