/*
 * Returns the attributes the engine has cached for business functions, synchronously. They are
 * turned into JSON by JsonUtils.createDeviceAttributeJsonObject, wrapped as a success result,
 * logged and sent through the bridge context.
 */
package com.galdarix.uhome.nebula.device.logic.engine.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineProxy;
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

public class GetBusinessFunctionCachedAttributes extends LogicEngineAction {

    public GetBusinessFunctionCachedAttributes(LogicEngineProxy LogicEngineProxy) {
        super(LogicEngineProxy);
    }

    @Override
    void execute(LogicEngine engine, H5Event event, H5BridgeContext bridgeContext) throws Exception {
        // Builds the JSON with JsonUtils instead of LogicEngineHelper, so the payload takes that
        // utility's device-attribute shape. It is reported as success without any check on the
        // cached value.
        JSONObject out = CommonResultHelper.obtainSuccessResult(JsonUtils.createDeviceAttributeJsonObject(engine.getBusinessFunctionCachedAttributes()));
        NebulaLog.logger().info("action: {}, out: {}", event.getAction(),
                out);
        bridgeContext.sendBridgeResult(out);
    }
}
