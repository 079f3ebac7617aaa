/*
 * Returns the engine's caution list to the H5 caller synchronously. The list is converted by
 * LogicEngineHelper.toCautionList, wrapped as a success result, logged and sent through the bridge
 * context.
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

public class GetCautionList extends LogicEngineAction {

    public GetCautionList(LogicEngineProxy LogicEngineProxy) {
        super(LogicEngineProxy);
    }

    @Override
    void execute(LogicEngine engine, H5Event event, H5BridgeContext bridgeContext) throws Exception {
        // No empty or null check here; the converted caution list is always sent as a success
        // payload, so a device with no cautions still gets a success reply.
        JSONObject out = CommonResultHelper.obtainSuccessResult(LogicEngineHelper.toCautionList(engine.getCautionList()));
        NebulaLog.logger().info("action: {}, out: {}", event.getAction(),
                out);
        bridgeContext.sendBridgeResult(out);
    }
}
