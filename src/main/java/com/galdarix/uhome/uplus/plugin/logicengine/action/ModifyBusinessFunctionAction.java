/*
 * Sets one business-function attribute from the "name" and "value" args and reports,
 * asynchronously, whether the engine's modification succeeded. The engine call is subscribed on
 * the io scheduler and the reply is sent on the ui scheduler.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.logicengine.LogicEnginePluginManager;

import org.json.JSONObject;

public class ModifyBusinessFunctionAction extends AbsLogicEnginePluginAction {

    public static final String NAME = ModifyBusinessFunctionAction.class.getName();
    public static final String ACTION = "modifyBusinessFunctionForLogicEngine";

    public ModifyBusinessFunctionAction(final PluginPlatform platform) {
        super(platform);
    }

    @Override
    void execute(final LogicEngine logicEngine, final JSONObject args) throws Exception {
        String name = JsonUtil.optString(args, "name");
        // value is read before validation and is never checked, so an absent value still reaches
        // the engine as whatever optString returns.
        String value = JsonUtil.optString(args, "value");
        // Only name is validated; a blank name short-circuits with an illegal-argument reply and
        // no engine call.
        if (UpBaseHelper.isBlank(name)) {
            invokeIllegalArgument("illegal_name");
            return;
        }

        // Stream errors go to throwableConsumer() instead of becoming the failure result below.
        logicEngine.modifyBusinessFunction(new DeviceAttribute(name, value))
                .subscribeOn(LogicEnginePluginManager.getInstance().getScheduler().io())
                .observeOn(LogicEnginePluginManager.getInstance().getScheduler().ui())
                .subscribe(operationResult -> {
                    // Null data in both branches means the caller sees only success or failure.
                    JSONObject result = operationResult.isSuccessful() ? createSuccessResult(null) : createFailureResult(null);
                    onResult(result);
                }, throwableConsumer());
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
