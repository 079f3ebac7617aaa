/*
 * Records that the page loaded one resource. The type, name and version arguments are read through
 * the base action's helpers, and a missing or blank one is answered with 900003. Otherwise the
 * manager records the load and the call is answered 000000 with no data.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import org.json.JSONObject;

/**
 * reportResourceLoadedForResource: reports to the load statistics that the page loaded the
 * resource named by name, type and version.
 */
public class UpReportResourceLoadedAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "reportResourceLoadedForResource";

    public UpReportResourceLoadedAction(PluginPlatform platform) {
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
        String version = optString(arguments, KEY_VERSION);
        // All three arguments are needed, but unlike findResource the resource is not looked up
        // first, so an unknown one still reaches the manager.
        if (type == null || name == null || version == null) {
            invokeIllegalArgument(arguments);
            return;
        }
        manager.reportResourceLoaded(name, type, version);
        invokeSuccess(null);
    }
}
