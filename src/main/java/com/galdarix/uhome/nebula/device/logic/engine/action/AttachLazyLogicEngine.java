/*
 * Handles the bridge's attachLazy call in two steps. First it registers, on the engine, the event
 * listener that the holder gives for the calling H5 event. Then it runs the engine's lazy attach
 * with the holder's engine listener, subscribed on the RxJava io scheduler and observed on the
 * Android main thread. Each result is converted under the "attachLazy" name, logged with the
 * device id and sent back through the bridge context. Stream errors go to the base class's
 * throwableConsumer, built from the same event and context.
 */
package com.galdarix.uhome.nebula.device.logic.engine.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineListenerHolder;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineProxy;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AttachLazyLogicEngine extends LogicEngineAction {

    /**
     * Label passed to LogicEngineHelper.convert, so every reply from this action is tagged as
     * attachLazy.
     */
    private static final String NAME = "attachLazy";

    /**
     * Supplies both the per-event event listener registered below and the engine listener handed
     * to attachLazy.
     */
    private final LogicEngineListenerHolder listenerHolder;

    public AttachLazyLogicEngine(LogicEngineProxy logicEngineProxy, LogicEngineListenerHolder listenerHolder) {
        super(logicEngineProxy);
        this.listenerHolder = listenerHolder;
    }

    /**
     * Registration runs synchronously on the calling thread, before the attach observable is even
     * created, so the listener is already in place when the lazy attach starts.
     */
    @Override
    void execute(final LogicEngine engine, final H5Event event, final H5BridgeContext bridgeContext) throws Exception {
        // 注册监听器
        engine.registerEventListener(listenerHolder.getLogicEngineEventListener(event));
        final LogicEngineListenerHolder holder = listenerHolder;
        //noinspection unchecked
        engine.attachLazy(holder.getLogicEngineListener())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OperationResult>() {
                    @Override
                    public void accept(OperationResult result) throws Exception {
                        // Conversion happens on the main thread, because observeOn switched
                        // delivery there before this consumer.
                        JSONObject out = LogicEngineHelper.convert(NAME, result);
                        NebulaLog.logger().info("deviceId: {}, action: {}, out: {}", engine.getDeviceId(),
                                event.getAction(),
                                out);
                        // Runs once per emitted result, so every emission from attachLazy produces
                        // its own bridge reply.
                        bridgeContext.sendBridgeResult(out);
                    }
                }, throwableConsumer(event, bridgeContext));
    }
}
