/*
 * Triggers the engine's business function, which takes no arguments, running it on the io
 * scheduler and handling its OperationResult on the Android main thread. Each result is converted
 * under the "executeBusinessFunction" name, logged with the device id and sent through the bridge
 * context. Stream errors go to the base class's throwableConsumer.
 */
package com.galdarix.uhome.nebula.device.logic.engine.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineProxy;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ExecuteBusinessFunction extends LogicEngineAction {

    /**
     * Label passed to LogicEngineHelper.convert for every reply from this action.
     */
    private static final String NAME = "executeBusinessFunction";

    public ExecuteBusinessFunction(LogicEngineProxy LogicEngineProxy) {
        super(LogicEngineProxy);
    }

    /**
     * The event's parameters are not read; the event is used only for the action name in the log
     * and for building the error handler.
     */
    @Override
    void execute(final LogicEngine engine, final H5Event event, final H5BridgeContext bridgeContext) throws Exception {
        //noinspection unchecked
        engine.executeBusinessFunction()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OperationResult>() {
                    @Override
                    public void accept(OperationResult result) throws Exception {
                        // Runs on the main thread once for each result the engine's observable
                        // emits.
                        final JSONObject out = LogicEngineHelper.convert(NAME, result);
                        NebulaLog.logger().info("deviceId:{}, action: {}, out: {}", engine.getDeviceId(),
                                event.getAction(), out);
                        // Each emission produces its own bridge reply.
                        bridgeContext.sendBridgeResult(out);
                    }
                }, throwableConsumer(event, bridgeContext));
    }
}
