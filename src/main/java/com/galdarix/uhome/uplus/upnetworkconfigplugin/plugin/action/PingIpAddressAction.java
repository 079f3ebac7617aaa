/*
 * Reports whether an address answers a ping, as judged by the provider. No address is taken from
 * the parameters, because pingIpAddress receives only the callback. The callback's boolean is
 * always returned under code 000000 with a success message.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONObject;

/**
 * ping ip 判断路由是否可ping通
 * 类: PingIpAddressAction
 * 
 */
public class PingIpAddressAction extends UpNetworkConfigPluginAction {

    public static final String ACTION_NAME = "PingIpAddressForNetworkConfigPlugin";

    public PingIpAddressAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String proName, JSONObject param, Activity activity) {
        super.execute(proName, param, activity);
        Log.logger().debug("PingIpAddressAction execute param is {}", param);

        UpNetworkConfigPluginManager.getInstance()
                .getNetworkConfigProvider()
                .pingIpAddress(isReachable -> invokeResult("000000", "操作成功", Boolean.valueOf(isReachable)));
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
