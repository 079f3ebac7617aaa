/*
 * Queries the state of a switch selected by a ProtocolType parsed from the parameters.
 * ProtocolTypeAdapter maps the parameters to that type, and the provider answers through a
 * callback. The result's code, info and switch state are then forwarded together in one
 * invokeResult call.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.ProtocolTypeAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.ProtocolType;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONObject;

/**
 * 判断位置、WiFi等是否打开
 * 类: IsSwitchEnableAction
 * 
 */
public class IsSwitchEnableAction extends UpNetworkConfigPluginAction {

    public static final String ACTION_NAME = "IsSwitchEnableForNetworkConfigPlugin";

    public IsSwitchEnableAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String proName, JSONObject param, Activity activity) {
        super.execute(proName, param, activity);
        Log.logger().debug("IsSwitchEnableAction execute param is {}", param);

        // Unlike in the jump action, a null protocolType is not rejected here and goes straight to
        // isSwitchEnable.
        ProtocolType protocolType = ProtocolTypeAdapter.execute(param);

        UpNetworkConfigPluginManager.getInstance().getNetworkConfigProvider()
        .isSwitchEnable(protocolType,result -> invokeResult(result.getExtraCode(), result.getExtraInfo(),Integer.valueOf(result.getSwitchState().ordinal())));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
