/*
 * Handles getLatestInstalledInfoForResource: it checks that both type and name are present and
 * then answers whatever the manager reports as the latest installed version of that resource.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import org.json.JSONObject;

/**
 * getLatestInstalledInfoForResource: answers the latest installed version of the resource named by
 * type and name; 150006 when none is installed.
 */
public class UpGetLatestInstallInfoAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "getLatestInstalledInfoForResource";

    public UpGetLatestInstallInfoAction(PluginPlatform platform) {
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
        // Both arguments are required; missing either one ends the call with an illegal-argument
        // answer and no lookup.
        if (type == null || name == null) {
            invokeIllegalArgument(arguments);
            return;
        }
        // The manager's answer goes to invokeInfo as it is, null included.
        invokeInfo(manager.getLatestInstalledInfo(type, name));
    }
}
