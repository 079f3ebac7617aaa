/*
 * Returns the engine's cached business-function attributes as a JSON object built by
 * LEPluginHelper.createDeviceAttributeJsonObject. It runs synchronously and ignores args.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;

import org.json.JSONObject;

public class GetBusinessFuncCachedAttrsAction extends AbsLogicEnginePluginAction {

    public static final String NAME = GetBusinessFuncCachedAttrsAction.class.getName();
    public static final String ACTION = "getBusinessFunctionCachedAttributesForLogicEngine";

    public GetBusinessFuncCachedAttrsAction(final PluginPlatform platform) {
        super(platform);
    }

    @Override
    void execute(final LogicEngine logicEngine, final JSONObject args) throws Exception {
        // There is no failure branch, so an empty or missing cache is still reported as success;
        // its rendering is up to the helper.
        onResult(createSuccessResult(
                LEPluginHelper.createDeviceAttributeJsonObject(logicEngine.getBusinessFunctionCachedAttributes())));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
