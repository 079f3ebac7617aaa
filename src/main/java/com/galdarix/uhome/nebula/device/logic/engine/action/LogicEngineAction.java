/*
 * Common entry point for bridge actions that work on a device's logic engine. The final execute
 * checks the deviceId parameter and asks the LogicEngineProxy for that device's engine. It
 * prepares the engine if it is not yet prepared, then passes the ready engine, the event and the
 * bridge context to the subclass execute on the Android main thread. Lookup and preparation run on
 * the RxJava io scheduler. Any error in the chain, including a failed preparation, becomes a
 * bridge result through throwableConsumer, which subclasses also pass to their own subscriptions.
 */
package com.galdarix.uhome.nebula.device.logic.engine.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineProxy;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public abstract class LogicEngineAction {
    /**
     * Supplies engines by device id and is shared by every call of execute on this action.
     */
    private final LogicEngineProxy engineProxy;

    protected LogicEngineAction(LogicEngineProxy engineProxy) {
        this.engineProxy = engineProxy;
    }

    public final void execute(final H5Event event, final H5BridgeContext bridgeContext) {
        String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
        // A missing or blank deviceId is answered at once with code 900003, and the engine proxy
        // is never asked.
        if (CommonHelper.isBlank(deviceId)) {
            bridgeContext.sendBridgeResult(
                    CommonResultHelper.obtainCommonResult("900003", "deviceId不能为null或空字符串"));
            return;
        }
        // Lookup and preparation run off the main thread, while the subclass step runs on the main
        // thread, where the reply is sent. The subscriber is an RxJava 2 lambda observer, so an
        // exception thrown by the subclass execute is also delivered to throwableConsumer and
        // still produces a bridge result.
        engineProxy.getEngineById(deviceId)
                .flatMap(new Function<LogicEngine, ObservableSource<LogicEngine>>() {
                    @Override
                    public ObservableSource<LogicEngine> apply(LogicEngine engine) throws Exception {
                        return getLogicEngineObservable(engine);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LogicEngine>() {
                    @Override
                    public void accept(LogicEngine engine) throws Exception {
                        execute(engine, event, bridgeContext);
                    }
                }, throwableConsumer(event, bridgeContext));
    }

    /**
     * An engine that is already prepared passes straight through. Otherwise prepare() runs, and
     * its result is logged before the engine is emitted.
     */
    private Observable<LogicEngine> getLogicEngineObservable(final LogicEngine logicEngine) {
        if (logicEngine.isPrepared()) {
            return Observable.just(logicEngine);
        } else {
            return logicEngine.prepare()
                    .flatMap(new Function<OperationResult, ObservableSource<LogicEngine>>() {
                        @Override
                        public ObservableSource<LogicEngine> apply(OperationResult operationResult) throws Exception {
                            NebulaLog.logger().info("AttachLogicEngine['{}'].prepare: {}", logicEngine.getDeviceId(),
                                    operationResult);
                            // A failed preparation becomes an error whose message is the result's
                            // toString, and throwableConsumer reports it under code 999999.
                            if (!operationResult.isSuccessful()) {
                                throw new RuntimeException(operationResult.toString());
                            }
                            return Observable.just(logicEngine);
                        }
                    });
        }
    }

    /**
     * This hook is package-private, so only subclasses in this package implement it, and it always
     * receives an engine that has passed the prepared check.
     */
    abstract void execute(LogicEngine logicEngine, H5Event event, H5BridgeContext bridgeContext) throws Exception;

    Consumer<Throwable> throwableConsumer(final H5Event event, final H5BridgeContext bridgeContext) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                NebulaLog.logger().warn("LogicEngineModuleError: " + throwable.getMessage(), throwable);
                JSONObject result;
                // An UpNebulaException supplies its own JSON result. Any other throwable is
                // reported as code 999999 with its message, which Throwable allows to be null.
                if (throwable instanceof UpNebulaException) {
                    result = ((UpNebulaException) throwable).toJsonResult();
                } else {
                    result = CommonResultHelper.obtainCommonResult("999999", throwable.getMessage());
                }
                NebulaLog.logger().info("LogicEngine throwableConsumer,action:{},param:{}. out: {}",
                        event.getAction(), event.getParam(), result);
                bridgeContext.sendBridgeResult(result);
            }
        };
    }
}
