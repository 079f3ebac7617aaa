/*
 * Reads the protocol type from the parameters and asks the network config provider to turn on the
 * matching switch, passing the current activity. The result is sent from the provider's callback
 * and not when execute returns, with its extra code and extra info as the code and message.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.ProtocolTypeAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.ProtocolType;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONObject;

public class TurnOnSwitchAction extends UpNetworkConfigPluginAction {
    public static final String ACTION_NAME = "TurnOnSwitchForNetworkConfigPlugin";

    public TurnOnSwitchAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String service, JSONObject param, Activity activity) {
        super.execute(service, param, activity);
        Log.logger().debug("TurnOnSwitchAction execute param is {}", param);
        // A protocolType that is absent, not numeric or out of range becomes null, and that null
        // is passed on to the provider.
        ProtocolType protocolType = ProtocolTypeAdapter.execute(param);
        UpNetworkConfigPluginManager.getInstance().getNetworkConfigProvider().turnOnSwitch(activity, protocolType, r -> invokeResult(r.getExtraCode(), r.getExtraInfo()));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
