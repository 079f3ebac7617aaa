/*
 * Handles calculateAllForLogicEngine with the same flow as CalculateAction, but the "commands"
 * array is parsed into a list. The engine calculates the whole list in one call, which yields a
 * single CalcLogicResult.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.CalcLogicResult;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.logicengine.LogicEnginePluginManager;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Class describe -- 插件对接：远程逻辑引擎接口-参数：calculateAllForLogicEngine
 */
public class CalculateAllAction extends AbsLogicEnginePluginAction {
    public static final String ACTION = "calculateAllForLogicEngine";
    public static final String NAME = "com.galdarix.uhome.uplus.plugin.logicengine.action.CalculateAllAction";

    public CalculateAllAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    void execute(LogicEngine engine, JSONObject argumentJson) throws Exception {
        // 命令
        JSONArray cmdArray = LEPluginHelper.optJsonArray(argumentJson, "commands");
        boolean fireEvents = JsonUtil.optBoolean(argumentJson, "clear");
        List<Command> commandList = null;
        try {
            // Parse exceptions are logged and leave commandList null. Whether an empty array gives
            // an empty list or null is decided by parseCommands; only null is rejected here.
            commandList = LEPluginHelper.parseCommands(cmdArray);
        } catch (Exception e) {
            LEPluginLogger.logger().error("CalculateAllAction, parseCommands error, info:{}", e.toString());
        }
        if (commandList == null) {
            // Reported as 900003 with {"commands":""}.
            invokeIllegalArgument(COMMANDS_ILLEGAL);
            return;
        }

        // The whole list goes to one calculate call, so one success or failure result is sent for
        // all the commands together.
        engine.calculate(commandList, fireEvents)
                .subscribeOn(LogicEnginePluginManager.getInstance().getScheduler().io())
                .observeOn(LogicEnginePluginManager.getInstance().getScheduler().ui())
                .subscribe((CalcLogicResult calcLogicResult) -> {
                    LEPluginLogger.logger().info("action:{}, calcLogicResult:{}", ACTION, calcLogicResult);
                    onResult(calcLogicResult.isSuccessful() ? createSuccessResult(null) : createFailureResult(null));
                }, throwableConsumer());
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
