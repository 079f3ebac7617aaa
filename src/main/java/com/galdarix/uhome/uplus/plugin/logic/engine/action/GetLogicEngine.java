/*
 * Implements a logic engine action whose execute accepts the JSON arguments, engine and callback
 * but returns at once without reading them or invoking the callback.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineAction;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionCallback;

import org.json.JSONArray;

public class GetLogicEngine implements LogicEngineAction {
    @Override
    public void execute(JSONArray args, LogicEngine engine, LogicEngineActionCallback callback)
            throws Exception {

    }
}
