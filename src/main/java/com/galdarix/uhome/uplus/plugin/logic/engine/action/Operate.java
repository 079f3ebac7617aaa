/*
 * Triggers the engine's operate call, running it on the io scheduler and handling its outcome on
 * the Android main thread. The operation result is logged with the device id, converted into an
 * action result under the name operate and reported through the callback. Any stream error is
 * reported as a failure result with the exception's message.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine.action;

import com.galdarix.uhome.uphybrid.util.UpHybridLog;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineAction;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionCallback;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionResult;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

public class Operate implements LogicEngineAction {
    public static final String NAME = "operate";

    @Override
    public void execute(JSONArray arguments, LogicEngine logicEngine,
                        LogicEngineActionCallback callback) throws Exception {
        // The arguments array is not read; operate takes no input from the caller.
        logicEngine.operate().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(operationResult -> {
                    UpHybridLog.logger().info("Operate['{}']: {}",
                            logicEngine.getDeviceId(), operationResult);
                    LogicEngineActionResult actionResult =
                            LogicEngineHelper.convert(NAME, operationResult);
                    callback.reportResult(actionResult);
                }, throwable -> callback.reportResult(
                        callback.obtainFailureResult(NAME, throwable.getMessage())));
    }
}
