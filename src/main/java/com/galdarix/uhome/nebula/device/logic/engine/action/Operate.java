/*
 * Bridge action that makes a device's logic engine run operate, with an optional calculation step
 * over a list of commands first. If the request yields no command list, operate() is called
 * directly. Otherwise the commands go to calculate(commands, true), and operate() follows once
 * that calculation has produced its result. Both paths run on the injected operateScheduler,
 * deliver on the main thread and reply with the JSON that LogicEngineHelper.convert builds from
 * the OperationResult.
 */
package com.galdarix.uhome.nebula.device.logic.engine.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineProxy;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.logic.engine.CalcLogicResult;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;
import com.galdarix.uhome.uplus.logic.model.Command;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class Operate extends LogicEngineAction {

    private static final String NAME = "operate";

    /**
     * Supplied by the constructor's caller and used by both branches in place of Schedulers.io.
     */
    private Scheduler operateScheduler;

    public Operate(LogicEngineProxy engineProxy, Scheduler operateScheduler) {
        super(engineProxy);
        this.operateScheduler = operateScheduler;
    }

    @Override
    void execute(final LogicEngine engine, final H5Event event, final H5BridgeContext bridgeContext) throws Exception {
        final List<Command> commands = LogicEngineHelper.parseCommands(
                NebulaHelper.optJsonArray(event.getParam(), "commands"));
        // When parseCommands yields null, the engine operates with no calculation step.
        if (commands == null) {
            engine.operate()
                    .subscribeOn(operateScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<OperationResult>() {
                        @Override
                        public void accept(OperationResult operationResult) throws Exception {
                            // The converted result is sent whether or not the operation succeeded.
                            // Only thrown errors go to throwableConsumer.
                            JSONObject out = LogicEngineHelper.convert(NAME, operationResult);
                            NebulaLog.logger().info("deviceId: {}, action: {}, out: {}",
                                    engine.getDeviceId(), event.getAction(), out);
                            bridgeContext.sendBridgeResult(out);
                        }
                    }, throwableConsumer(event, bridgeContext));
        } else {
            // calculate is called inside subscribe, so it runs on operateScheduler only when the
            // chain is subscribed. The value emitted is the calculation's own Observable, not its
            // result.
            Observable.create(new ObservableOnSubscribe<Observable<CalcLogicResult>>() {
                @Override
                public void subscribe(ObservableEmitter<Observable<CalcLogicResult>> e) throws Exception {
                    NebulaLog.logger().info("Operate, Current calculate thread:{} ", Thread.currentThread());
                    loggerCmdGroupInfo(commands);
                    e.onNext(engine.calculate(commands, true));
                    e.onComplete();
                }
            }).concatMap(new Function<Observable<CalcLogicResult>, ObservableSource<OperationResult>>() {

                @Override
                public ObservableSource<OperationResult> apply(Observable<CalcLogicResult> observable) throws Exception {
                    NebulaLog.logger().info("Operate, Current operate thread:{} ", Thread.currentThread());
                    // blockingSingle subscribes to the calculation Observable and blocks the
                    // operateScheduler thread until its single value arrives, so operate() cannot
                    // start before the calculation ends. If the calculation emits no value or more
                    // than one, blockingSingle throws, and the chain ends in throwableConsumer.
                    NebulaLog.logger().info("before operate, calcLogicResult={}", observable.blockingSingle());
                    return engine.operate();
                }
            }).subscribeOn(operateScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<OperationResult>() {
                        @Override
                        public void accept(OperationResult operationResult) throws Exception {
                            JSONObject out = LogicEngineHelper.convert(NAME, operationResult);
                            NebulaLog.logger().info("deviceId: {}, action: {}, out: {}",
                                    engine.getDeviceId(), event.getAction(), out);
                            bridgeContext.sendBridgeResult(out);
                        }
                    }, throwableConsumer(event, bridgeContext));
        }
    }

    /**
     * Logs the number of commands, then each command's name, value and manual flag, before the
     * calculation starts.
     */
    private void loggerCmdGroupInfo(List<Command> commands) {
        NebulaLog.logger().info("Operate, commands.size:{} ", commands.size());
        for (Command command : commands) {
            NebulaLog.logger().info("command.name = {}, command.value = {}, command.isManual = {}",
                    command.getName(), command.getValue(), command.isManual());
        }
    }
}
