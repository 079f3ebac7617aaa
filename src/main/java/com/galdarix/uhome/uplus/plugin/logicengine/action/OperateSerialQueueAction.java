/*
 * Plugin action that reads a "commands" JSON array from the call arguments, turns it into Command
 * objects and runs them through the logic engine's serial queue on an injected scheduler. The
 * engine's result becomes a success response carrying its extra data, or a failure response that
 * wraps that data under "failureInfo", and goes out through onResult; stream errors go to the
 * inherited throwable consumer.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.upbase.util.JsonUtils;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginLogger;

import io.reactivex.Scheduler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperateSerialQueueAction extends AbsLogicEnginePluginAction {

    public static final String ACTION = "operateSerialQueueForLogicEngine";

    /**
     * Supplied by the constructor's caller and used only for subscribeOn in execute.
     */
    private final Scheduler operateScheduler;

    public OperateSerialQueueAction(final PluginPlatform platform, final Scheduler operateScheduler) {
        super(platform);
        this.operateScheduler = operateScheduler;
    }

    @Override
    void execute(final LogicEngine engine, final JSONObject args) throws Exception {
        LEPluginLogger.logger().info("action:{}, start", ACTION);
        final JSONArray jsonCommands = LEPluginHelper.optJsonArray(args, "commands");
        List<Command> commands = null;
        try {
            commands = LEPluginHelper.parseCommands(jsonCommands);
        } catch (final Exception e) {
            LEPluginLogger.logger().error("OperateSerialQueueAction, parseCommands error, info:{}", e.toString());
        }
        // Two cases end here. A missing "commands" key makes optJsonArray yield null, and a
        // malformed element makes parseCommands throw, so commands stays null. An empty array
        // gives an empty list, which is passed on to the engine.
        if (commands == null) {
            invokeIllegalArgument("illegal_commands");
            return;
        }
        // No observeOn is applied, so the callback runs on whichever thread the engine emits its
        // result on.
        engine.operateSerialQueue(commands).subscribeOn(this.operateScheduler).subscribe(result -> {
            LEPluginLogger.logger().info("action:{}, result:{}", ACTION, result);
            JSONObject response = null;
            if (result.isSuccessful()) {
                response = createSuccessResult(result.getExtraData());
            } else {
                final JSONObject resultData = new JSONObject();
                JsonUtils.put(resultData, "failureInfo", result.getExtraData());
                response = createFailureResult(resultData);
            }
            onResult(response);
        }, throwableConsumer());
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
