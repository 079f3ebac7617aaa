/*
 * Handles the detach action: it unregisters the holder's event listener from the engine at once,
 * then detaches the holder's engine listener on the io scheduler. The detach outcome is handled on
 * the Android main thread, where it is logged with the device id. It is then converted to an
 * action result and reported through the callback.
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

public class DetachLogicEngine implements LogicEngineAction {
    public static final String NAME = "detach";

    /**
     * Provides the same pair of listeners that the attach action registers and attaches.
     */
    private final LogicEngineListenerHolder listenerHolder;

    public DetachLogicEngine(LogicEngineListenerHolder listenerHolder) {
        this.listenerHolder = listenerHolder;
    }

    @Override
    public void execute(JSONArray arguments, LogicEngine logicEngine,
                        LogicEngineActionCallback callback) throws Exception {
        // Unregistration is synchronous and happens before the asynchronous detach is even
        // subscribed, so it does not wait for detach to finish.
        logicEngine.unregisterEventListener(listenerHolder.getLogicEngineEventListener());
        // The engine listener passed here comes from the same holder as the event listener just
        // unregistered.
        logicEngine.detach(listenerHolder.getLogicEngineListener())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(operationResult -> {
                    UpHybridLog.logger().info("DetachLogicEngine['{}']: {}",
                            logicEngine.getDeviceId(), operationResult);
                    LogicEngineActionResult actionResult =
                            LogicEngineHelper.convert(NAME, operationResult);
                    callback.reportResult(actionResult);
                });
    }
}
