/*
 * Returns the engine's modifiers, converted to JSON by LEPluginHelper.modifiersConvert2Json, as a
 * success result. It runs synchronously and does not read args.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;

import org.json.JSONObject;

public class GetConfigModifiersAction extends AbsLogicEnginePluginAction {

    public static final String NAME = GetConfigModifiersAction.class.getName();
    public static final String ACTION = "getConfigModifiersForLogicEngine";

    public GetConfigModifiersAction(final PluginPlatform platform) {
        super(platform);
    }

    @Override
    void execute(final LogicEngine logicEngine, final JSONObject args) throws Exception {
        // The result is always a success; whatever the helper makes of a null or empty modifier
        // set is what the caller receives.
        onResult(createSuccessResult(LEPluginHelper.modifiersConvert2Json(logicEngine.getModifiers())));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
