/*
 * Opens the settings page that matches a ProtocolType parsed from the parameters. execute rejects
 * a null type with code 900003, then passes the activity and the type to the provider's
 * jumpToSettingPage. Both callback outcomes are reported as success, with true for onSuccess and
 * false for onFailure. Callers therefore read the outcome from the data rather than from the
 * result status.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.UpNetworkConfigPluginManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter.ProtocolTypeAdapter;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnJumpSettingPageCallBack;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.ProtocolType;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.util.Log;

import org.json.JSONObject;

/**
 * 跳转到相应设置页面
 * 类: JumpToSettingPageAction
 * 
 */
public class JumpToSettingPageAction extends UpNetworkConfigPluginAction {

    public static final String ACTION_NAME = "JumpToSettingPageForNetworkConfigPlugin";

    public JumpToSettingPageAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String proName, JSONObject param, Activity activity) {
        super.execute(proName, param, activity);
        Log.logger().debug("JumpToSettingPageAction execute param is {}", param);

        ProtocolType protocolType = ProtocolTypeAdapter.execute(param);

        // This check runs before the provider call, so for a null type no page is requested and
        // the 900003 parameter error is the only reply.
        if (protocolType == null) {
            invokeFailureResult("900003", "参数错误");
            return;
        }

        // The activity passed into execute is handed on to the provider as is.
        UpNetworkConfigPluginManager.getInstance().getNetworkConfigProvider()
                .jumpToSettingPage(activity, protocolType, new OnJumpSettingPageCallBack() {
                    @Override
                    public void onSuccess() {
                        invokeSuccessResult(true);
                    }

                    @Override
                    public void onFailure() {
                        invokeSuccessResult(false);
                    }
                });
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public boolean isListener() {
        return true;
    }
}
