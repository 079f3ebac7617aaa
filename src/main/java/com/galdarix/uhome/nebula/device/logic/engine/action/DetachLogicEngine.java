/*
 * Handles the bridge's detach call, mirroring attach. It first unregisters the event listener that
 * the holder gives for the calling H5 event. Then it runs the engine's detach with the holder's
 * engine listener, subscribed on the io scheduler and observed on the Android main thread. Each
 * result is converted under the "detach" name, logged with the device id and sent through the
 * bridge context. Stream errors go to the base class's throwableConsumer.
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

public class DetachLogicEngine extends LogicEngineAction {

    private static final String NAME = "detach";

    /**
     * Source of the event listener to unregister and of the engine listener passed to detach.
     */
    private final LogicEngineListenerHolder listenerHolder;

    public DetachLogicEngine(LogicEngineProxy logicEngineProxy, LogicEngineListenerHolder listenerHolder) {
        super(logicEngineProxy);
        this.listenerHolder = listenerHolder;
    }

    /**
     * Unregistration runs synchronously, before the detach observable is built. It is given
     * whatever the holder returns for this event, so it only undoes an earlier registration if the
     * holder returns that same listener object.
     */
    @Override
    void execute(final LogicEngine engine, final H5Event event, final H5BridgeContext bridgeContext) throws Exception {
        // 注销监听器
        engine.unregisterEventListener(listenerHolder.getLogicEngineEventListener(event));
        final LogicEngineListenerHolder holder = listenerHolder;
        //noinspection unchecked
        engine.detach(holder.getLogicEngineListener())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OperationResult>() {
                    @Override
                    public void accept(OperationResult result) throws Exception {
                        // Converted on the main thread and labelled with NAME, so replies are
                        // tagged as detach.
                        JSONObject out = LogicEngineHelper.convert(NAME, result);
                        NebulaLog.logger().info("deviceId: {}, action: {}, out: {}", engine.getDeviceId(),
                                event.getAction(),
                                out);
                        // One bridge reply is sent per emitted detach result.
                        bridgeContext.sendBridgeResult(out);
                    }
                }, throwableConsumer(event, bridgeContext));
    }
}
