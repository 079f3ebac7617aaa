/*
 * Returns the engine's business-function list, converted by LEPluginHelper.toBusinessFunctionList,
 * as a success result. It runs synchronously and ignores args.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;

import org.json.JSONObject;

public class GetDeviceBusinessFunctionListAction extends AbsLogicEnginePluginAction {

    public static final String NAME = GetDeviceBusinessFunctionListAction.class.getName();
    public static final String ACTION = "getDeviceBusinessFunctionListForLogicEngine";

    public GetDeviceBusinessFunctionListAction(final PluginPlatform platform) {
        super(platform);
    }

    @Override
    void execute(final LogicEngine logicEngine, final JSONObject args) throws Exception {
        // No failure branch is taken here, so an empty function list is still reported as success
        // and its form is left to the helper.
        onResult(createSuccessResult(
                LEPluginHelper.toBusinessFunctionList(logicEngine.getDeviceBusinessFunctionList())));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
