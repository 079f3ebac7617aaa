/*
 * Looks up one device attribute by the "name" parameter, synchronously on the calling thread. A
 * blank name returns early. Otherwise the engine's getAttributeByName result is converted and
 * wrapped as success, or, when it is null, answered with 900003 and a message that quotes the
 * name. Each path logs its output and sends exactly one bridge result.
 */
package com.galdarix.uhome.nebula.device.logic.engine.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineProxy;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Attribute;

public class GetAttributeByName extends LogicEngineAction {

    public GetAttributeByName(LogicEngineProxy LogicEngineProxy) {
        super(LogicEngineProxy);
    }

    @Override
    void execute(LogicEngine engine, H5Event event, H5BridgeContext bridgeContext) throws Exception {
        String name = NebulaHelper.optString(event.getParam(), "name");
        // A blank or missing name is logged and answered with code 900003, as no attribute matches it.
        if (CommonHelper.isBlank(name)) {
            JSONObject blankOut = CommonResultHelper.obtainCommonResult("900003", "name为空");
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(),
                    blankOut);
            bridgeContext.sendBridgeResult(blankOut);
            // Returning here stops a second sendBridgeResult and keeps a blank name from reaching
            // the engine.
            return;
        }
        JSONObject out;
        Attribute attribute = engine.getAttributeByName(name);
        // Null means the engine has no attribute under that name; for example, name "temp"
        // produces a message quoting 'temp'.
        if (attribute == null) {
            out = CommonResultHelper.obtainCommonResult("900003",
                    "无法获取'" + name + "'对应的属性信息");
        } else {
            // Only a non-null attribute is converted, so convert never receives null from this
            // path.
            out = CommonResultHelper.obtainSuccessResult(LogicEngineHelper.convert(attribute));
        }
        NebulaLog.logger().info("action: {}, out: {}", event.getAction(),
                out);
        // Both the found and not-found outcomes reach this single send.
        bridgeContext.sendBridgeResult(out);
    }
}
