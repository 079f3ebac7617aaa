/*
 * Attaches an H5 page to a device's logic engine in two chained stages. The engine is first
 * prepared, and only a successful prepare result leads on to attach with the holder's engine
 * listener. The event listener for the calling H5 event is registered before either stage starts.
 * Both stages run on the io scheduler through flatMap, and the attach result is delivered on the
 * Android main thread, converted under "attach", logged and sent through the bridge context. A
 * failed prepare becomes an exception, so it reaches the base class's throwableConsumer instead of
 * the success consumer.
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

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class AttachLogicEngine extends LogicEngineAction {

    private static final String NAME = "attach";

    /**
     * Supplies the event listener registered per H5 event and the engine listener passed to
     * attach.
     */
    private final LogicEngineListenerHolder listenerHolder;

    public AttachLogicEngine(LogicEngineProxy logicEngineProxy, LogicEngineListenerHolder listenerHolder) {
        super(logicEngineProxy);
        this.listenerHolder = listenerHolder;
    }

    @Override
    void execute(final LogicEngine engine, final H5Event event, final H5BridgeContext bridgeContext) throws Exception {
        // 注册监听器
        engine.registerEventListener(listenerHolder.getLogicEngineEventListener(event));

        //noinspection unchecked
        engine.prepare()
                .flatMap(new Function<OperationResult, ObservableSource<OperationResult>>() {
                    // flatMap starts attach only after prepare emits, chaining the second
                    // observable onto the first inside the same io subscription.
                    @Override
                    public ObservableSource<OperationResult> apply(OperationResult result) throws Exception {
                        // Every prepare result is logged, successful or not, before the success
                        // check below.
                        NebulaLog.logger().info("AttachLogicEngine['{}'].prepare: {}", engine.getDeviceId(), result);
                        // Throwing inside flatMap turns the stream into an error, so attach is
                        // skipped and the error consumer runs; the result's toString becomes the
                        // exception message.
                        if (!result.isSuccessful()) {
                            // 模拟异常
                            throw new RuntimeException(result.toString());
                        }
                        // What attach emits becomes the downstream value, so the consumer below
                        // sees attach's result, never prepare's.
                        return engine.attach(listenerHolder.getLogicEngineListener());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OperationResult>() {
                    @Override
                    public void accept(OperationResult result) throws Exception {
                        // Conversion runs on the main thread, after observeOn, and is labelled
                        // with NAME.
                        JSONObject out = LogicEngineHelper.convert(NAME, result);
                        NebulaLog.logger().info("deviceId: {}, action: {}, out: {}", engine.getDeviceId(),
                                event.getAction(),
                                out);
                        // One bridge reply is sent per emitted attach result.
                        bridgeContext.sendBridgeResult(out);
                    }
                }, throwableConsumer(event, bridgeContext));
    }
}
