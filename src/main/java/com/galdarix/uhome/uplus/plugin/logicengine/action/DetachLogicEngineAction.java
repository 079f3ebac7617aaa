/*
 * Detaches one device's listeners from the logic engine. It removes two subscriptions keyed by
 * deviceId from the shared subscriber manager. The event listener is unregistered from the engine
 * right away. The engine listener is detached asynchronously on the io scheduler, and its outcome
 * is only logged, on the ui scheduler. The caller gets a success result at once and does not wait
 * for the detach.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineEventListener;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineListener;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.logicengine.LogicEnginePluginManager;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginLogger;

import org.json.JSONObject;

public class DetachLogicEngineAction extends AbsLogicEnginePluginAction {

    public static final String NAME = DetachLogicEngineAction.class.getName();
    public static final String ACTION = "detachForLogicEngine";

    public DetachLogicEngineAction(final PluginPlatform platform) {
        super(platform);
    }

    @Override
    void execute(final LogicEngine logicEngine, final JSONObject args) throws Exception {

        String deviceId = JsonUtil.optString(args, "deviceId");
        //取消事件监听
        String eventName = getEventName() + "event" + deviceId;
        LogicEngineEventListener logicEngineEventListener = (LogicEngineEventListener) subscriberManager.get().unsubscribeEvent(eventName);
        // A null return means nothing was subscribed under that key, so unregistering is skipped.
        // The engine listener below is handled the same way.
        if (logicEngineEventListener != null) {
            LEPluginLogger.logger().info("DetachLogic evenListenerId " + eventName + " success!");
            logicEngine.unregisterEventListener(logicEngineEventListener);
        }

        //移除引擎监听
        eventName = getEventName() + deviceId;
        LogicEngineListener logicEngineListener = (LogicEngineListener) subscriberManager.get().unsubscribeEvent(eventName);
        if (logicEngineListener != null) {
            // The detach result only reaches the log, and errors go to the shared throwable
            // consumer.
            logicEngine.detach(logicEngineListener)
                    .subscribeOn(LogicEnginePluginManager.getInstance().getScheduler().io())
                    .observeOn(LogicEnginePluginManager.getInstance().getScheduler().ui())
                    .subscribe(operationResult ->
                            LEPluginLogger.logger().info("DetachLogicEngine['{}']: {}", logicEngine.getDeviceId(), operationResult), throwableConsumer());
        }

        // Sent without waiting for the detach above, so success is reported even when no listener
        // was found.
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
