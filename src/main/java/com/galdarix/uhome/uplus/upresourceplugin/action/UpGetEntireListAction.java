/*
 * Handles getEntireListForResource: it reads the resource type, answers an illegal argument when
 * no type can be read, and otherwise answers the manager's whole local list filtered by that type.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceFilter;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import org.json.JSONObject;

/**
 * getEntireListForResource: answers every local resource of the type argument (installed or not).
 */
public class UpGetEntireListAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "getEntireListForResource";

    public UpGetEntireListAction(PluginPlatform platform) {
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
        // getEntireList, unlike getLatestList, keeps every version of each resource, not only the
        // newest.
        invokeList(manager.getEntireList(new UpResourceFilter.TypeFilter(type)));
    }
}
