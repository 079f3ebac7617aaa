/*
 * Runs the engine's business function and reports whether it succeeded. The work is subscribed on
 * the io scheduler and the reply is delivered on the ui scheduler. The args are not read.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.logicengine.LogicEnginePluginManager;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginLogger;

import org.json.JSONObject;

public class ExecuteBusinessFunctionAction extends AbsLogicEnginePluginAction {

    public static final String NAME = ExecuteBusinessFunctionAction.class.getName();
    public static final String ACTION = "executeBusinessFunctionForLogicEngine";

    public ExecuteBusinessFunctionAction(final PluginPlatform platform) {
        super(platform);
    }

    @Override
    void execute(final LogicEngine logicEngine, final JSONObject args) throws Exception {
        // Errors raised by the stream go to throwableConsumer() instead of the success/failure
        // mapping below.
        logicEngine.executeBusinessFunction()
                .subscribeOn(LogicEnginePluginManager.getInstance().getScheduler().io())
                .observeOn(LogicEnginePluginManager.getInstance().getScheduler().ui())
                .subscribe(operationResult -> {
                    LEPluginLogger.logger().info("action:{}, result:{}", ACTION, operationResult);

                    // Both branches carry null data, so the caller learns only success or failure
                    // and none of the operation result's detail.
                    JSONObject result = operationResult.isSuccessful() ? createSuccessResult(null) : createFailureResult(null);
                    onResult(result);
                }, throwableConsumer());
    }


    @Override
    public String getAction() {
        return ACTION;
    }

}
