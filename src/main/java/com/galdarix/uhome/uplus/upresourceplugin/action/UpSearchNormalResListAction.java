/*
 * Answers the local resources of one type and name. Both arguments are required, and 900003 is
 * answered otherwise. The manager's list, searched without a version, is answered as a JSON array
 * with 000000.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import org.json.JSONObject;

/**
 * searchNormalResListForResource: answers the local resources of the type and name arguments.
 */
public class UpSearchNormalResListAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "searchNormalResListForResource";

    public UpSearchNormalResListAction(PluginPlatform platform) {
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
        // An exception from the manager or from the JSON conversion is caught by the base execute
        // and answered with 900000.
        invokeList(manager.searchNormalResList(type, name));
    }
}
