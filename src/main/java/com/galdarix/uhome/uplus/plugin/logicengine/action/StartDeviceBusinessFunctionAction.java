/*
 * Plugin action that starts a named device business function on the logic engine, passing an
 * optional "clean" flag, and reports only success or failure with no payload.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.logicengine.LogicEnginePluginManager;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginLogger;

import org.json.JSONObject;

public class StartDeviceBusinessFunctionAction extends AbsLogicEnginePluginAction {

    /**
     * Equals this class's fully qualified name.
     */
    public static final String NAME = "com.galdarix.uhome.uplus.plugin.logicengine.action.StartDeviceBusinessFunctionAction";

    public static final String ACTION = "startDeviceBusinessFunctionForLogicEngine";

    public StartDeviceBusinessFunctionAction(final PluginPlatform platform) {
        super(platform);
    }

    @Override
    void execute(final LogicEngine engine, final JSONObject args) throws Exception {
        final boolean clean = JsonUtil.optBoolean(args, "clean");
        final String name = JsonUtil.optString(args, "name");
        // A blank or missing name is rejected before the engine is touched.
        if (UpBaseHelper.isBlank(name)) {
            invokeIllegalArgument("illegal_name");
            return;
        }

        // The work is subscribed on the plugin manager's io scheduler and its result is observed
        // on the ui scheduler, so onResult is called from the ui scheduler. Errors go to the
        // inherited throwable consumer.
        engine.startDeviceBusinessFunction(name, clean)
                .subscribeOn(LogicEnginePluginManager.getInstance().getScheduler().io())
                .observeOn(LogicEnginePluginManager.getInstance().getScheduler().ui())
                .subscribe(result -> {
                    LEPluginLogger.logger().info("action:{}, result:{}", ACTION, result);
                    onResult(result.isSuccessful() ? createSuccessResult(null) : createFailureResult(null));
                }, throwableConsumer());
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
