/*
 * Handles calculateForLogicEngine. It parses the "command" argument into one Command and asks the
 * engine to calculate it. It then reports success or failure from the calculation result on the ui
 * scheduler.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.logicengine.LogicEnginePluginManager;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginLogger;

import org.json.JSONObject;

/**
 * @Class describe -- 插件对接：远程逻辑引擎接口-参数：calculateForLogicEngine
 */
public class CalculateAction extends AbsLogicEnginePluginAction {
    public static final String ACTION = "calculateForLogicEngine";
    public static final String NAME = "com.galdarix.uhome.uplus.plugin.logicengine.action.CalculateAction";

    public CalculateAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    void execute(LogicEngine engine, JSONObject argumentJson) throws Exception {
        // 命令
        JSONObject cmdJson = LEPluginHelper.optJsonObject(argumentJson, "command");
        // The "clear" flag is passed to calculate as its second argument, named fireEvents here.
        boolean fireEvents = JsonUtil.optBoolean(argumentJson, "clear");
        Command command = null;
        // A parse exception is logged and swallowed, which leaves command null so it is reported
        // below as an illegal command.
        try {
            command = LEPluginHelper.parseCommand(cmdJson);
        } catch (Exception e) {
            LEPluginLogger.logger().error("CalculateAction parseCommand error, info:{}", e.toString());
        }
        if (command == null) {
            // The result is 900003, with {"command":""} as the offending argument.
            invokeIllegalArgument(COMMAND_ILLEGAL);
            return;
        }

        engine.calculate(command, fireEvents)
                .subscribeOn(LogicEnginePluginManager.getInstance().getScheduler().io())
                .observeOn(LogicEnginePluginManager.getInstance().getScheduler().ui())
                .subscribe(calcLogicResult -> {
                    LEPluginLogger.logger().info("action:{}, calcLogicResult:{}", ACTION, calcLogicResult);
                    // isSuccessful() false maps to 900000 with a null extra; errors from the
                    // stream go to throwableConsumer as 999999.
                    onResult(calcLogicResult.isSuccessful() ? createSuccessResult(null) : createFailureResult(null));
                }, throwableConsumer());
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
