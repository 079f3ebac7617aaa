/*
 * Handles the attach action: it registers the holder's event listener on the given engine,
 * prepares the engine, and attaches the holder's engine listener only when preparation reports
 * success. The prepare-then-attach chain runs on the RxJava io scheduler, and its outcome is
 * delivered on the Android main thread. There it is logged, converted into an action result and
 * passed to the callback. A failed preparation, or any error in the chain, ends as a failure
 * result carrying the error message.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine.action;

import com.galdarix.uhome.uphybrid.util.UpHybridLog;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineAction;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionCallback;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionResult;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineListenerHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

public class AttachLogicEngine implements LogicEngineAction {
    public static final String NAME = "attach";

    /**
     * Supplies both the event listener registered on the engine and the engine listener handed to
     * attach.
     */
    private final LogicEngineListenerHolder listenerHolder;

    public AttachLogicEngine(LogicEngineListenerHolder listenerHolder) {
        this.listenerHolder = listenerHolder;
    }

    @Override
    public void execute(JSONArray arguments, LogicEngine logicEngine,
                        LogicEngineActionCallback callback) throws Exception {
        // Registered before prepare starts and not undone if prepare later fails, so the event
        // listener stays registered in that case.
        logicEngine.registerEventListener(listenerHolder.getLogicEngineEventListener());
        // Attach only after the engine has been prepared successfully
        logicEngine.prepare().flatMap(prepareResult -> {
            UpHybridLog.logger().info("AttachLogicEngine['{}'].prepare: {}",
                    logicEngine.getDeviceId(), prepareResult);
            if (prepareResult.isSuccessful()) {
                return logicEngine.attach(listenerHolder.getLogicEngineListener());
            } else {
                // Throwing inside flatMap turns an unsuccessful prepare result into a stream
                // error, so attach is skipped and the error handler below reports a failure whose
                // message is the prepare result's string form.
                throw new RuntimeException(prepareResult.toString());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(operationResult -> {
                    UpHybridLog.logger().info("AttachLogicEngine['{}'].attach: {}",
                            logicEngine.getDeviceId(), operationResult);
                    LogicEngineActionResult actionResult =
                            LogicEngineHelper.convert(NAME, operationResult);
                    callback.reportResult(actionResult);
                }, throwable -> callback.reportResult(
                        callback.obtainFailureResult(NAME, throwable.getMessage())));
    }
}
