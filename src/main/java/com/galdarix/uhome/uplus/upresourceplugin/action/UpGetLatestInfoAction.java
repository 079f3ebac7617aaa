package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import org.json.JSONObject;

/**
 * getLatestInfoForResource: answers the latest local version of the resource named by type and
 * name, installed or not; 150006 when none is known.
 */
public class UpGetLatestInfoAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "getLatestInfoForResource";

    public UpGetLatestInfoAction(PluginPlatform platform) {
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
        invokeInfo(manager.getLatestInfo(type, name));
    }
}
