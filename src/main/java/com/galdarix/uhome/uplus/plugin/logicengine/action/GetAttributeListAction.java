/*
 * Returns the engine's current attribute list, converted by LEPluginHelper.toAttributeList, as a
 * success result. It runs synchronously and ignores args.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;

import org.json.JSONObject;

public class GetAttributeListAction extends AbsLogicEnginePluginAction {

    public static final String NAME = GetAttributeListAction.class.getName();
    public static final String ACTION = "getAttributeListForLogicEngine";

    public GetAttributeListAction(final PluginPlatform platform) {
        super(platform);
    }

    @Override
    void execute(final LogicEngine logicEngine, final JSONObject args) throws Exception {
        // The reply is always a success, and how a null or empty list is rendered is left to the
        // helper.
        onResult(createSuccessResult(LEPluginHelper.toAttributeList(logicEngine.getAttributeList())));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
