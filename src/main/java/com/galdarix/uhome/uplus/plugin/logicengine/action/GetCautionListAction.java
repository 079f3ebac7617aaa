/*
 * Returns the engine's caution list, converted by LEPluginHelper.toCautionList, as a success
 * result. It runs synchronously and does not read args.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;

import org.json.JSONObject;

public class GetCautionListAction extends AbsLogicEnginePluginAction {

    public static final String NAME = GetCautionListAction.class.getName();
    public static final String ACTION = "getCautionListForLogicEngine";

    public GetCautionListAction(final PluginPlatform platform) {
        super(platform);
    }

    @Override
    void execute(final LogicEngine logicEngine, final JSONObject args) throws Exception {
        // No failure path exists, so an empty caution list also comes back as success.
        onResult(createSuccessResult(LEPluginHelper.toCautionList(logicEngine.getCautionList())));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
