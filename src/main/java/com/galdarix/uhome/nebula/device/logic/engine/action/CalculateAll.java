/*
 * Runs a calculation over a list of commands on the device's logic engine for an H5 bridge call.
 * The "commands" array and the "clear" flag, which defaults to false, are read from the event
 * parameters, and the array is parsed into a command list. If parsing yields null, a 900003 result
 * is sent at once without calling the engine. Otherwise the list overload of calculate runs on the
 * io scheduler, and its CalcLogicResult is handled on the main thread. There it is wrapped as
 * success or as a 900000 result carrying the extra data, logged and sent back. Stream errors go to
 * the base class's throwableConsumer.
 */
package com.galdarix.uhome.nebula.device.logic.engine.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineProxy;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.logic.engine.CalcLogicResult;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Command;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CalculateAll extends LogicEngineAction {

    private static final String NAME = "calculateAll";

    public CalculateAll(LogicEngineProxy LogicEngineProxy) {
        super(LogicEngineProxy);
    }

    @Override
    void execute(final LogicEngine engine, final H5Event event, final H5BridgeContext bridgeContext) throws Exception {
        // Read as a JSON array under "commands", unlike the single "command" object read by
        // Calculate.
        final JSONArray commandObject = NebulaHelper.optJsonArray(event.getParam(), "commands");
        // An absent "clear" key means false; the flag is forwarded unchanged to the engine.
        final boolean flag = NebulaHelper.optBoolean(event.getParam(), "clear", false);
        // Only null counts as a parse failure; any non-null list, including an empty one, is
        // handed to the engine.
        final List<Command> command = LogicEngineHelper.parseCommands(commandObject);
        if (command != null) {
            //noinspection unchecked
            engine.calculate(command, flag)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CalcLogicResult>() {
                        @Override
                        public void accept(CalcLogicResult result) throws Exception {
                            // extraData only matters on the failure branch below.
                            String extraData = result.getExtraData();
                            // Success wraps the converted result. Failure sends code 900000 with
                            // extraData as the second argument, so an unsuccessful result whose
                            // extraData is "x" becomes obtainCommonResult("900000", "x").
                            JSONObject out = result.isSuccessful() ?
                                    CommonResultHelper.obtainSuccessResult(LogicEngineHelper.convert(result)) :
                                    CommonResultHelper.obtainCommonResult("900000",
                                            extraData);
                            NebulaLog.logger().info("action: {}, calcLogicResult: {}, out: {}", event.getAction(),
                                    result, out);
                            // One bridge reply is sent from the main thread for each emitted
                            // result.
                            bridgeContext.sendBridgeResult(out);
                        }
                    }, throwableConsumer(event, bridgeContext));
        } else {
            // A parse failure is answered with code 900003, and the message is built by
            // concatResultString from NAME, a fixed text and a null third argument.
            JSONObject out = CommonResultHelper.obtainCommonResult("900003",
                    LogicEngineHelper.concatResultString(NAME, "解析下发指令出错",
                            null));
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(),
                    out);
            // Sent synchronously on the calling thread, because no engine call was made.
            bridgeContext.sendBridgeResult(out);
        }
    }
}
