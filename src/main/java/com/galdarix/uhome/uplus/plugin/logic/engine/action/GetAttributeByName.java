/*
 * Looks up one attribute by the name given as the first argument and reports the answer
 * synchronously. A non-null attribute becomes a success result with the attribute as JSON and an
 * empty message. When the engine returns null, the failure result names the requested attribute.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineAction;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionCallback;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionResult;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAttributeByName implements LogicEngineAction {
    public static final String NAME = "getAttributeByName";

    @Override
    public void execute(JSONArray arguments, LogicEngine logicEngine,
                        LogicEngineActionCallback callback) throws Exception {
        // optString does not throw on a missing index, so a call with no arguments still reaches
        // the engine lookup.
        String name = arguments.optString(0);
        Attribute attribute = logicEngine.getAttributeByName(name);
        LogicEngineActionResult actionResult;
        if (attribute == null) {
            actionResult = callback.obtainFailureResult(NAME, "无法获取'" + name + "'对应的属性信息");
        } else {
            JSONObject jsonObject = LogicEngineHelper.convert(attribute);
            actionResult = callback.obtainSuccessResult(NAME, "", jsonObject);
        }
        callback.reportResult(actionResult);
    }
}
