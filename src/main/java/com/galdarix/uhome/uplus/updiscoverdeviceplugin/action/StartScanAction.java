/*
 * Plugin action that asks the provider to start a device scan, passing the calling Activity as the
 * Context. Success is reported as soon as startScan returns, with no data attached.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.UpDiscoverDevicePluginManager;
import com.galdarix.uhome.uplus.updiscoverdeviceplugin.log.UpDiscoverDevicePluginLog;

import org.json.JSONObject;

public class StartScanAction extends UpDiscoverDevicePluginAction {
    public static final String ACTION_NAME = "StartScanForDiscoverPlugin";

    public StartScanAction(PluginPlatform plugin) {
        super(plugin);
    }

    @Override
    public void execute(String callbackId, JSONObject param, Activity activity) {
        super.execute(callbackId, param, activity);
        UpDiscoverDevicePluginLog.logger().debug("StartScanAction execute param is {}", param);
        // The Activity from the call is the Context the scan runs with.
        UpDiscoverDevicePluginManager.getInstance().getDiscoverDeviceProvider().startScan(activity);
        invokeSuccessResult(null);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

}
