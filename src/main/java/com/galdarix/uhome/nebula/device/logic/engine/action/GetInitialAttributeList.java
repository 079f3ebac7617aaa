/*
 * Returns the engine's initial attribute list, as opposed to the current list that
 * GetAttributeList returns, synchronously. It is converted by LogicEngineHelper.toAttributeList,
 * wrapped as success, logged and sent through the bridge context.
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

public class GetInitialAttributeList extends LogicEngineAction {

    public GetInitialAttributeList(LogicEngineProxy LogicEngineProxy) {
        super(LogicEngineProxy);
    }

    @Override
    void execute(LogicEngine engine, H5Event event, H5BridgeContext bridgeContext) throws Exception {
        // Uses the same toAttributeList conversion as GetAttributeList, so initial and current
        // lists reach the page in the same JSON shape.
        JSONObject out = CommonResultHelper.obtainSuccessResult(LogicEngineHelper.toAttributeList(engine.getInitialAttributeList()));
        NebulaLog.logger().info("action: {}, out: {}", event.getAction(),
                out);
        bridgeContext.sendBridgeResult(out);
    }
}
