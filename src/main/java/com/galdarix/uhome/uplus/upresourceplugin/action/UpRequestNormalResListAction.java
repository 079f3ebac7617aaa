package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import org.json.JSONObject;

/**
 * requestNormalResListForResource: asks the resource server for the list of the resource named by
 * type and name (a cached list within the request interval unless immediate is true) and answers
 * it.
 */
public class UpRequestNormalResListAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "requestNormalResListForResource";

    public UpRequestNormalResListAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpResourceManager manager, JSONObject arguments) throws Exception {
        UpResourceType type = optType(arguments);
        String name = optString(arguments, KEY_NAME);
        if (type == null || name == null) {
            invokeIllegalArgument(arguments);
            return;
        }
        manager.requestNormalResList(type, name, listCallback(), arguments.optBoolean(KEY_IMMEDIATE, false));
    }
}
