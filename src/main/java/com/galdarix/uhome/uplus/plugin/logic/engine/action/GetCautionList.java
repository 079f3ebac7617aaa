/*
 * Reports the engine's caution list synchronously. toCautionList turns the list into a JSON array,
 * which is sent as a success result with an empty message; the arguments are not read.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineAction;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionCallback;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionResult;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineHelper;

import java.util.List;

import org.json.JSONArray;

public class GetCautionList implements LogicEngineAction {
    public static final String NAME = "getCautionList";

    @Override
    public void execute(JSONArray arguments, LogicEngine logicEngine,
                        LogicEngineActionCallback callback) throws Exception {
        List<Caution> cautionList = logicEngine.getCautionList();
        JSONArray jsonArray = LogicEngineHelper.toCautionList(cautionList);
        // Every normal return ends in a success result; exceptions from the engine or the
        // conversion escape execute instead of becoming failure results.
        LogicEngineActionResult actionResult = callback.obtainSuccessResult(NAME, "", jsonArray);
        callback.reportResult(actionResult);
    }
}
