/*
 * Returns the device's business function list to the H5 caller synchronously. The list is
 * converted by LogicEngineHelper.toBusinessFunctionList, wrapped as a success result, logged and
 * sent through the bridge context.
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

public class GetDeviceBusinessFunctionList extends LogicEngineAction {

    public GetDeviceBusinessFunctionList(LogicEngineProxy LogicEngineProxy) {
        super(LogicEngineProxy);
    }

    @Override
    void execute(LogicEngine engine, H5Event event, H5BridgeContext bridgeContext) throws Exception {
        // Reported as success without checking the list, so an empty function list still produces
        // a success reply with whatever toBusinessFunctionList builds from it.
        JSONObject out = CommonResultHelper.obtainSuccessResult(LogicEngineHelper.toBusinessFunctionList(engine.getDeviceBusinessFunctionList()));
        NebulaLog.logger().info("action: {}, out: {}", event.getAction(),
                out);
        bridgeContext.sendBridgeResult(out);
    }
}
