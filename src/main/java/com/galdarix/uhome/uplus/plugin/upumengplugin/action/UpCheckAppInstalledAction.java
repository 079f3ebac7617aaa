package com.galdarix.uhome.uplus.plugin.upumengplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

/**
 * checkAppIsInstalledForUmPlugin: whether the app of platform ("wechat", "weibo" or "qq") is
 * installed, as the Umeng SDK sees it: 000000 with true or false; 000001 for an unknown platform.
 */
public class UpCheckAppInstalledAction extends UpUmengPluginAction {

    public static final String ACTION_NAME = "checkAppIsInstalledForUmPlugin";

    public UpCheckAppInstalledAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject data, Activity activity) {
        super.execute(action, data, activity);
        UpUmengPluginLog.logger().debug("UpCheckAppInstalledAction execute argument is {}", data);
        SHARE_MEDIA platform = convertToShareMedia(data.optString("platform", ""));
        if (platform == null) {
            invokeIllegalParamResult(data.toString());
            return;
        }
        invokeSuccessResult(UMShareAPI.get(activity).isInstall(activity, platform));
    }
}
