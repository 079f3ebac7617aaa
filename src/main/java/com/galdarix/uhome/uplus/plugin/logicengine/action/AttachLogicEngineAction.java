/*
 * Handles attachForLogicEngine with the same flow as the lazy variant, except that the engine's
 * attach method is called instead of attachLazy. Both listeners are subscribed per device id, and
 * each is registered with the engine only when subscribeEvent returns true for its id.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.logicengine.LogicEnginePluginManager;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginLogger;

import org.json.JSONObject;

/**
 * @Class describe -- 插件对接：远程逻辑引擎接口-参数：attachForLogicEngine
 */
public class AttachLogicEngineAction extends AbsAttachLogicAction {
    public static final String ACTION = "attachForLogicEngine";
    public static final String NAME = "com.galdarix.uhome.uplus.plugin.logicengine.action.AttachLogicEngineAction";

    public AttachLogicEngineAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    void execute(LogicEngine engine, JSONObject argumentJson) throws Exception {
        // 注册'评估逻辑引擎的'事件，全局唯一
        String deviceId = JsonUtil.optString(argumentJson, "deviceId");
        String eventName = getEventName();
        String eventListenerId = eventName + "event" + deviceId;
        // There are two ids for one device: "Eeventd" for the event listener and "Ed" for the
        // empty attach listener, where E is the event name and d is the deviceId.
        boolean isFirstSubscribed = subscriberManager.get().subscribeEvent(eventListenerId, logicEngineEventListener);
        LEPluginLogger.logger().info("Attach evenListenerId=" + eventListenerId + " isFirstSubscribed=" + isFirstSubscribed);
        if (isFirstSubscribed) {
            engine.registerEventListener(logicEngineEventListener);
        }
        // 实现各'设备'独立注册，不产生相互影响及回调重复问题
        String listenerId = eventName + deviceId;
        boolean isFirst = subscriberManager.get().subscribeEvent(listenerId, logicEngineListener);
        if (isFirst) {
            // attach runs on the io scheduler and is observed on the ui scheduler; its result is
            // only logged.
            engine.attach(logicEngineListener)
                    .subscribeOn(LogicEnginePluginManager.getInstance().getScheduler().io())
                    .observeOn(LogicEnginePluginManager.getInstance().getScheduler().ui())
                    .subscribe(result ->
                            LEPluginLogger.logger().info("AttachLogicEngine['{}'].attach: {}", engine.getDeviceId(), result),
                            throwableConsumer());
        }
        // Success is reported at once, so it does not mean attach has finished; a later failure
        // arrives as a separate 999999 result.
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public boolean isListener() {
        return true;
    }
}
