package com.galdarix.uhome.uplus.upresourceplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceManager;

import org.json.JSONObject;

/**
 * requestDeviceResListForResource: asks the resource server for the resources of a device (type,
 * typeId, model, prodNo, typeCode; immediate skips the cache) and answers the list.
 */
public class UpRequestDeviceResListAction extends UpResourceBaseAction {

    public static final String ACTION_NAME = "requestDeviceResListForResource";

    public UpRequestDeviceResListAction(PluginPlatform platform) {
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
        manager.requestDeviceResList(condition, listCallback(), arguments.optBoolean(KEY_IMMEDIATE, false));
    }
}
