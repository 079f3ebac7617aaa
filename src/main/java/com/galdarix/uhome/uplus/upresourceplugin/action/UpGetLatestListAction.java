/*
 * Handles getLatestListForResource: it reads the resource type, answers an illegal argument when
 * no type can be read, and otherwise answers the manager's latest-version list filtered by that
 * type.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceFilter;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import org.json.JSONObject;

/**
 * getLatestListForResource: answers the latest local version of each resource of the type
 * argument.
 */
public class UpGetLatestListAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "getLatestListForResource";

    public UpGetLatestListAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpResourceManager manager, JSONObject arguments) throws Exception {
        UpResourceType type = optType(arguments);
        // A missing or unreadable type ends the call here, and the manager is never asked.
        if (type == null) {
            invokeIllegalArgument(arguments);
            return;
        }
        // getLatestList keeps only the newest local version of each resource, unlike
        // getEntireList, which keeps every version.
        invokeList(manager.getLatestList(new UpResourceFilter.TypeFilter(type)));
    }
}
