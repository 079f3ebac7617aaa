/*
 * Bridge action that asks a device's logic engine to refresh its attributes and answers at once
 * with a success result.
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

import java.util.ArrayList;

public class RefreshDeviceAttribute extends LogicEngineAction {

    public RefreshDeviceAttribute(LogicEngineProxy engineProxy) {
        super(engineProxy);
    }

    @Override
    void execute(LogicEngine engine, H5Event event, H5BridgeContext bridgeContext) throws Exception {
        // The reply neither waits for nor uses anything returned by this call. It is built from an
        // empty list, so the caller gets a success result that holds no attributes.
        engine.refreshDeviceAttributes();
        JSONObject out = CommonResultHelper.obtainSuccessResult(LogicEngineHelper.toAttributeList(new ArrayList<>()));
        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
        bridgeContext.sendBridgeResult(out);
    }
}
