/*
 * Answers the manager's cached resources for one device. The condition is built from the device
 * arguments, and a missing typeId or unknown type gives 900003. Otherwise the list found goes back
 * as a JSON array with 000000.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceManager;

import org.json.JSONObject;

/**
 * searchDeviceResListForResource: answers the cached resources of a device (type, typeId, model,
 * prodNo, typeCode).
 */
public class UpSearchDeviceResListAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "searchDeviceResListForResource";

    public UpSearchDeviceResListAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    protected void execute(UpResourceManager manager, JSONObject arguments) throws Exception {
        UpResourceCondition.DeviceCondition condition = optDeviceCondition(arguments);
        if (condition == null) {
            invokeIllegalArgument(arguments);
            return;
        }
        // The search returns at once, unlike requestDeviceResListForResource, so no server
        // callback or immediate flag is involved.
        invokeList(manager.searchDeviceResList(condition));
    }
}
