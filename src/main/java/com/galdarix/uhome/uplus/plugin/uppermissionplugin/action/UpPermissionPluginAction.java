/*
 * Base of the permission plugin actions. Its constructor initializes the permission plugin manager
 * and sets the platform. Its helpers wrap success data or a code and info pair into the result
 * sent back, and turn a JSON array of names into a permission request.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.UpPermissionPluginManager;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.log.UpPermissionPluginLog;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.model.PermissionPluginRequest;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.util.PermissionConvert;

import org.json.JSONArray;

/**
 * Permission plugin action: 000000 with the data on success, the given code and info on failure.
 */
public abstract class UpPermissionPluginAction extends UpPluginAction {

    public UpPermissionPluginAction(PluginPlatform platform) {
        // Runs for every action constructed, so the manager is set up before any action executes.
        UpPermissionPluginManager.getInstance().init();
        setPluginPlatform(platform);
    }

    protected void invokeSuccessResult(Object data) {
        onResult(createSuccessResult(data));
    }

    protected void invokeFailureResult(String code, String info) {
        // Failure results carry no data, only the code and info.
        onResult(ResultUtil.createJsonResult(code, info, null));
    }

    /**
     * The permission groups the names stand for; null when a name stands for none.
     */
    protected PermissionPluginRequest getPermissionPluginRequest(JSONArray permissions) {
        // Any exception from the conversion is logged and turned into null, so callers test for
        // null instead of catching.
        try {
            return PermissionConvert.getInstance().convertPermissionRequest(permissions);
        } catch (Exception e) {
            UpPermissionPluginLog.logger().error("getPermissionPluginRequest {} failed", permissions, e);
            return null;
        }
    }
}
