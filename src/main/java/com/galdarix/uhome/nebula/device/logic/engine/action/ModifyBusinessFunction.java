/*
 * Bridge action that changes one business function on a device's logic engine. It reads the name
 * and value parameters and wraps them in a DeviceAttribute. It then calls modifyBusinessFunction
 * on the prepared engine that LogicEngineAction hands in and reports the OperationResult back
 * through the bridge context.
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
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ModifyBusinessFunction extends LogicEngineAction {

    /**
     * The action name passed to LogicEngineHelper when it builds both the success payload and the
     * parse-error message.
     */
    private static final String NAME = "modifyBusinessFunction";

    public ModifyBusinessFunction(LogicEngineProxy engine) {
        super(engine);
    }

    @Override
    void execute(final LogicEngine engine, final H5Event event, final H5BridgeContext bridgeContext) throws Exception {
        String functionName = NebulaHelper.optString(event.getParam(), "name");
        String functionValue = NebulaHelper.optString(event.getParam(), "value");
        // Only the name is checked here, and the value is passed on without any check.
        if (!TextUtils.isEmpty(functionName)) {
            // The modification runs on the io scheduler and the reply is sent from the main
            // thread. Errors raised by the engine go to the shared throwableConsumer.
            engine.modifyBusinessFunction(new DeviceAttribute(functionName, functionValue))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<OperationResult>() {
                        @Override
                        public void accept(OperationResult modifyResult) throws Exception {
                            String originTranString = modifyResult.getExtraData();
                            JSONObject out;
                            // On success, the payload from LogicEngineHelper.convert is wrapped in
                            // a success result. On failure, the reply uses code 900000 with the
                            // result's extra data as its message and no converted payload.
                            if (modifyResult.isSuccessful()) {
                                out = CommonResultHelper.obtainSuccessResult(LogicEngineHelper.convert(NAME, modifyResult));
                            } else {
                                out = CommonResultHelper.obtainCommonResult(
                                        "900000", originTranString);
                            }
                            NebulaLog.logger().info("action: {}, modifyResult: {}, out: {}", event.getAction(),
                                    modifyResult, out);
                            bridgeContext.sendBridgeResult(out);
                        }
                    }, throwableConsumer(event, bridgeContext));
        } else {
            // An empty name is answered with code 900003 without touching the engine.
            String msg = LogicEngineHelper.concatResultString(NAME, "解析下发指令出错", null);
            JSONObject out = CommonResultHelper.obtainCommonResult("900003", msg);
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
            bridgeContext.sendBridgeResult(out);
        }
    }
}
