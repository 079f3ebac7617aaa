package com.galdarix.uhome.uplus.plugin.logic.engine;

import com.galdarix.uhome.uplus.logic.engine.LogicEngineEventListener;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineListener;

/**
 * 逻辑引擎监听器持有者接口
 */
public interface LogicEngineListenerHolder {

    /**
     * 获取逻辑引擎监听器
     *
     * @return 逻辑引擎监听器对象
     */
    public LogicEngineListener getLogicEngineListener();


    /**
     * 获取逻辑引擎事件监听器
     *
     * @return 逻辑引擎事件监听器对象
     */
    public LogicEngineEventListener getLogicEngineEventListener();
}
