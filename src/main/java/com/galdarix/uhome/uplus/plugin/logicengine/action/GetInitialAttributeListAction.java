/*
 * Returns the engine's initial attribute list, converted by LEPluginHelper.toAttributeList, as a
 * success result. It runs synchronously and does not read args.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;

import org.json.JSONObject;

public class GetInitialAttributeListAction extends AbsLogicEnginePluginAction {

    public static final String NAME = GetInitialAttributeListAction.class.getName();
    public static final String ACTION = "getInitialAttributeListForLogicEngine";

    public GetInitialAttributeListAction(final PluginPlatform platform) {
        super(platform);
    }

    @Override
    void execute(final LogicEngine logicEngine, final JSONObject args) throws Exception {
        // Uses the same converter as the current-attribute action, so both replies share one
        // shape, and this one never fails.
        onResult(createSuccessResult(LEPluginHelper.toAttributeList(logicEngine.getInitialAttributeList())));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
