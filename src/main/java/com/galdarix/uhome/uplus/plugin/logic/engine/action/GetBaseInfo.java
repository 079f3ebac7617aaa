/*
 * Reports the device's base information synchronously. The engine's base info and its connection
 * are combined into one JSON object, which is sent as a success result with an empty message; the
 * arguments are not read.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine.action;

import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineAction;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionCallback;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionResult;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBaseInfo implements LogicEngineAction {
    public static final String NAME = "getBaseInfo";

    @Override
    public void execute(JSONArray arguments, LogicEngine logicEngine,
                        LogicEngineActionCallback callback) throws Exception {
        UpDeviceBaseInfo baseInfo = logicEngine.getBaseInfo();
        // Both values are read from the engine at call time, so the JSON reflects the connection
        // as it stands during this call.
        JSONObject jsonObject = LogicEngineHelper.convert(baseInfo, logicEngine.getConnection());
        LogicEngineActionResult actionResult = callback.obtainSuccessResult(NAME, "", jsonObject);
        callback.reportResult(actionResult);
    }
}
