/*
 * Bridge action that starts a named business function on a device's logic engine. It reads the
 * function name and the clean flag from the event parameters and replies with the engine's
 * OperationResult.
 */
package com.galdarix.uhome.nebula.device.logic.engine.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineProxy;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class StartDeviceBusinessFunction extends LogicEngineAction {

    private static final String NAME = "startDeviceBusinessFunction";

    public StartDeviceBusinessFunction(LogicEngineProxy engine) {
        super(engine);
    }

    @Override
    void execute(final LogicEngine engine, final H5Event event, final H5BridgeContext bridgeContext) throws Exception {
        // The clean parameter, false when absent, is what the engine receives as its isManual
        // argument.
        boolean isManual = NebulaHelper.optBoolean(event.getParam(), "clean", false);
        String functionName = NebulaHelper.optString(event.getParam(), "name");
        // An empty name stops here with code 900003, and the engine is not called.
        if (!TextUtils.isEmpty(functionName)) {
            // The call runs on the io scheduler and the reply is sent from the main thread. Thrown
            // errors go to the shared throwableConsumer.
            engine.startDeviceBusinessFunction(functionName, isManual)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<OperationResult>() {
                        @Override
                        public void accept(OperationResult startResult) throws Exception {
                            String originTranString = startResult.getExtraData();
                            JSONObject out;
                            // On success, the payload from LogicEngineHelper.convert is wrapped in
                            // a success result. On failure, the reply uses code 900000 with the
                            // result's extra data as its message and carries no converted payload.
                            if (startResult.isSuccessful()) {
                                out = CommonResultHelper.obtainSuccessResult(LogicEngineHelper.convert(NAME,
                                        startResult));
                            } else {
                                out = CommonResultHelper.obtainCommonResult(
                                        "900000", originTranString);
                            }
                            NebulaLog.logger().info("action: {}, startResult: {}, out: {}", event.getAction(),
                                    startResult, out);
                            bridgeContext.sendBridgeResult(out);
                        }
                    }, throwableConsumer(event, bridgeContext));
        } else {
            String msg = LogicEngineHelper.concatResultString(NAME, "解析下发指令出错", null);
            JSONObject out = CommonResultHelper.obtainCommonResult("900003", msg);
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
            bridgeContext.sendBridgeResult(out);
        }
    }
}
