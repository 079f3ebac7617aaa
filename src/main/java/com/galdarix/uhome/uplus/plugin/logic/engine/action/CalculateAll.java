/*
 * Runs a calculation over several commands at once. The first argument is a JSON array parsed into
 * a list of Commands, and the optional second argument is the clear flag, defaulting to false. The
 * engine's list overload of calculate runs on the io scheduler and its result is handled on the
 * Android main thread. It is turned into a success result with converted JSON or a failure result,
 * both using the result's extra data as the message.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineAction;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionCallback;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionResult;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalculateAll implements LogicEngineAction {
    public static final String NAME = "calculateAll";

    @Override
    public void execute(JSONArray arguments, LogicEngine logicEngine,
                        LogicEngineActionCallback callback) throws Exception {
        // optJSONArray returns null rather than throwing when index 0 is missing or is not an
        // array.
        JSONArray commandJsonArray = arguments.optJSONArray(0);
        boolean clear = arguments.optBoolean(1, false);
        // A null list from parseCommands means the input could not be parsed and sends control to
        // the else branch without touching the engine.
        List<Command> commands = LogicEngineHelper.parseCommands(commandJsonArray);
        if (commands != null) {
            // The whole list goes to the engine in one call, so a single result covers every
            // command in it.
            logicEngine.calculate(commands, clear)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(calcLogicResult -> {
                        String calcInfo = calcLogicResult.getExtraData();
                        LogicEngineActionResult actionResult;
                        if (calcLogicResult.isSuccessful()) {
                            JSONObject jsonObject =
                                    LogicEngineHelper.convert(calcLogicResult);
                            actionResult = callback.obtainSuccessResult(NAME, calcInfo, jsonObject);
                        } else {
                            actionResult = callback.obtainFailureResult(NAME, calcInfo);
                        }
                        callback.reportResult(actionResult);
                    }, throwable -> callback.reportResult(
                            callback.obtainFailureResult(NAME, throwable.getMessage())));
        } else {
            // Uses the same fixed code and message layout as the single-command action, built from
            // the action name, a parse-error note and the raw arguments.
            LogicEngineActionResult actionResult = new LogicEngineActionResult(
                    "90001",
                    "操作无效" +
                            LogicEngineHelper.concatResultString(NAME,
                                    "解析下发指令出错", arguments)
            );
            callback.reportResult(actionResult);
        }
    }
}
