/*
 * Reports the device's combined status to the H5 caller synchronously. It reads five values from
 * the engine, merges them into one success result through LogicEngineHelper.convert, then logs the
 * result and sends it through the bridge context.
 */
package com.galdarix.uhome.nebula.device.logic.engine.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineProxy;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

public class GetBaseInfo extends LogicEngineAction {

    public GetBaseInfo(LogicEngineProxy LogicEngineProxy) {
        super(LogicEngineProxy);
    }

    @Override
    void execute(LogicEngine engine, H5Event event, H5BridgeContext bridgeContext) throws Exception {
        // Base info, connection, online status, BLE state and offline cause are read in this
        // order, which is the order of convert's parameters. They are read one after another, not
        // as a single snapshot.
        JSONObject out = CommonResultHelper.obtainSuccessResult(LogicEngineHelper.convert(engine.getBaseInfo(),
                engine.getConnection(),
                engine.getOnlineStatusV2(),
                engine.getBleState(),
                engine.getUpDeviceOfflineCause()));
        // The event supplies only the action name for the log; its parameters are ignored.
        NebulaLog.logger().info("action: {}, out: {}", event.getAction(),
                out);
        bridgeContext.sendBridgeResult(out);
    }
}
