/*
 * Looks up one engine attribute by the "name" argument and returns it converted by
 * LEPluginHelper.convert. It runs synchronously on the calling thread.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;

import org.json.JSONObject;

public class GetAttributeByNameAction extends AbsLogicEnginePluginAction {

    public static final String NAME = GetAttributeByNameAction.class.getName();
    public static final String ACTION = "getAttributeByNameForLogicEngine";

    public GetAttributeByNameAction(final PluginPlatform platform) {
        super(platform);
    }

    @Override
    void execute(final LogicEngine logicEngine, final JSONObject args) throws Exception {
        String name = JsonUtil.optString(args, "name");
        // A blank name ends here with an illegal-argument reply, so the engine is never queried
        // with an empty key.
        if (UpBaseHelper.isBlank(name)) {
            invokeIllegalArgument("illegal_name");
            return;
        }

        Attribute attribute = logicEngine.getAttributeByName(name);
        if (attribute != null) {
            onResult(createSuccessResult(LEPluginHelper.convert(attribute)));
        } else {
            // An unknown name gets failure code 900003, the same code used for bad parameters,
            // with a message meaning "illegal parameter error".
            onResult(createFailureResult("900003", "非法参数错误"));
        }

    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
