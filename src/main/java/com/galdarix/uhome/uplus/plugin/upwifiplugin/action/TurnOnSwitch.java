/*
 * Asks the provider to switch on the phone's wifi or bluetooth. The protocol field of the request
 * is turned into a ProtocolType and passed, together with the current activity, to turnOnSwitch.
 * The callback's result is then forwarded through invokeResult. The reply comes from that
 * callback, so it may arrive after execute has returned.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.UpWifiPluginManager;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.log.UpWifiPluginLog;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.ProtocolType;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.util.WifiUtil;

import org.json.JSONObject;

/**
 * @description: 打开手机蓝牙或者wifi开关
 */
public class TurnOnSwitch extends UpWifiPluginAction {

    public static final String ACTION_NAME = "turnOnSwitchForWifiPlugin";

    public TurnOnSwitch(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity baseActivity) {
        // The base execute runs first, before the request parameters are read.
        super.execute(action, param, baseActivity);
        UpWifiPluginLog.logger().debug("TurnOnSwitchAction execute param is {}", param);
        //获取参数中的协议字段 ：wifi  或者 ble
        ProtocolType protocolType = WifiUtil.convertToProtocolType(param);
        // Unlike ConnectWiFi, this passes the activity on to the provider; the callback's extra
        // code, not this method, decides whether the caller sees success.
        UpWifiPluginManager.getInstance().getWifiPluginProvider().turnOnSwitch(baseActivity, protocolType, result -> {
            //原生打开判断是否成功
            invokeResult(result.getExtraCode(), result.getExtraInfo());
        });
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
