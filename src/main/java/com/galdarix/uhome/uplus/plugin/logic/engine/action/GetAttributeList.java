/*
 * Reports the engine's current attribute list synchronously. toAttributeList converts the list to
 * a JSON array, which is sent as a success result with an empty message; the arguments are not
 * read.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineAction;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionCallback;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionResult;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineHelper;

import java.util.List;

import org.json.JSONArray;

public class GetAttributeList implements LogicEngineAction {
    public static final String NAME = "getAttributeList";

    @Override
    public void execute(JSONArray arguments, LogicEngine logicEngine,
                        LogicEngineActionCallback callback) throws Exception {
        List<Attribute> attributeList = logicEngine.getAttributeList();
        JSONArray jsonArray = LogicEngineHelper.toAttributeList(attributeList);
        // There is no failure branch here; an exception from the engine or the conversion leaves
        // execute, which declares throws Exception.
        LogicEngineActionResult actionResult = callback.obtainSuccessResult(NAME, "", jsonArray);
        callback.reportResult(actionResult);
    }
}
