/*
 * Runs a single-command calculation on the logic engine. The first argument is parsed into a
 * Command, and the optional second argument says whether to clear, defaulting to false. The
 * calculation runs on the io scheduler and its result is handled on the Android main thread. It
 * becomes either a success result with the converted JSON or a failure result, and both carry the
 * result's extra data as their message.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Calculate implements LogicEngineAction {
    public static final String NAME = "calculate";

    @Override
    public void execute(JSONArray arguments, LogicEngine logicEngine,
                        LogicEngineActionCallback callback) throws Exception {
        // optJSONObject gives null instead of throwing when index 0 is absent or is not a JSON
        // object.
        JSONObject commandJsonObject = arguments.optJSONObject(0);
        // A missing index 1 yields false, so arguments [cmd] and [cmd, false] behave the same.
        boolean clear = arguments.optBoolean(1, false);
        Command command = LogicEngineHelper.parseCommand(commandJsonObject);
        // A null command means parsing failed; the engine is then never called, and the else
        // branch reports synchronously.
        if (command != null) {
            // subscribeOn moves the calculation onto io threads and observeOn brings the result
            // back to the main thread; stream errors become failure results carrying the exception
            // message.
            logicEngine.calculate(command, clear)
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
            // Built directly rather than through the callback, with a fixed code and a message
            // that combines the action name, a parse-error note and the raw arguments array.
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
