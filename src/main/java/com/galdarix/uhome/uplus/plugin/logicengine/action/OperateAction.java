/*
 * Parses the "commands" argument into Command objects, has the engine calculate them and then
 * operate, and replies with success or failure. Both engine steps run in order on the injected
 * operateScheduler. The first Observable emits the calculation stream, and concatMap waits on it
 * with blockingSingle before calling operate(). The operation result is delivered on the ui
 * scheduler. A parse exception or a null command list is answered with an illegal-argument reply
 * and no engine call.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.CalcLogicResult;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.logicengine.LogicEnginePluginManager;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperateAction extends AbsLogicEnginePluginAction {

    public static final String ACTION = "operateForLogicEngine";
    /**
     * Injected by the creator instead of being taken from the plugin manager, so calculate and
     * operate run on a scheduler the creator chooses.
     */
    private final Scheduler operateScheduler;

    public OperateAction(final PluginPlatform platform, final Scheduler operateScheduler) {
        super(platform);
        this.operateScheduler = operateScheduler;
    }

    @Override
    void execute(final LogicEngine logicEngine, final JSONObject args) throws Exception {
        JSONArray commandArray = LEPluginHelper.optJsonArray(args, "commands");

        // Stays null when parsing throws, so a thrown exception and a null return from the helper
        // lead to the same reply below.
        List<Command> commands = null;
        try {
            commands = LEPluginHelper.parseCommands(commandArray);
        } catch (Exception e) {
            LEPluginLogger.logger().error("OperateAction, parseCommands error, info:{}", e.toString());
        }

        if (commands == null) {
            invokeIllegalArgument("illegal_commands");
            return;
        }

        // Copied into a final local so the anonymous source below can capture it.
        final List<Command> finalCommands = commands;
        Observable.create(new ObservableOnSubscribe<Observable<CalcLogicResult>>() {
                @Override
                public void subscribe(final ObservableEmitter<Observable<CalcLogicResult>> emitter) throws Exception {
                    LEPluginLogger.logger().info("action:{}, current calc thread: {}", ACTION, Thread.currentThread());
                    // Emits the calculation stream itself, not its value, so exactly one item
                    // flows to concatMap before the source completes.
                    emitter.onNext(logicEngine.calculate(finalCommands, true));
                    emitter.onComplete();
                }
            })
            .concatMap(new Function<Observable<CalcLogicResult>, ObservableSource<OperationResult>>() {
                @Override
                public ObservableSource<OperationResult> apply(final Observable<CalcLogicResult> calcLogicResultObservable) throws Exception {
                    LEPluginLogger.logger().info("action:{}, current operate thread:{}", ACTION, Thread.currentThread());
                    // blockingSingle holds this thread until the calculation yields its item, so
                    // operate() starts only afterwards. An empty calculation or one with several
                    // items throws, and that error reaches throwableConsumer().
                    LEPluginLogger.logger().info("before operate, calcLogicResult:{}", calcLogicResultObservable.blockingSingle());
                    // The calculation value is used only for the log line above; operate() is
                    // called with no arguments.
                    return logicEngine.operate();
                }
            })
            .subscribeOn(operateScheduler)
            .observeOn(LogicEnginePluginManager.getInstance().getScheduler().ui())
            .subscribe(new Consumer<OperationResult>() {

                @Override
                public void accept(final OperationResult operationResult) throws Exception {
                    LEPluginLogger.logger().info("action:{}, result:{}", ACTION, operationResult);
                    // As in the other operations, both branches carry null data, so only the
                    // success flag reaches the caller.
                    JSONObject result = operationResult.isSuccessful() ? createSuccessResult(null) : createFailureResult(null);
                    onResult(result);
                }
            }, throwableConsumer());
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
