package com.galdarix.uhome.uplus.plugin.upumengplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

/**
 * socialLoginForUmPlugin: signs in with the account of platform ("wechat", "weibo" or "qq") through
 * the Umeng SDK. 000001 for an unknown platform; the sign-in itself needs the platform's app, and
 * with none installed it fails with 000001 (应用未安装). The Umeng SDK of this build has no
 * authorisation service, so an installed app fails too (不支持的操作): no sign-in ever passes here.
 */
public class UpSocialLoginAction extends UpUmengPluginAction {

    public static final String ACTION_NAME = "socialLoginForUmPlugin";

    public UpSocialLoginAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject data, Activity activity) {
        super.execute(action, data, activity);
        UpUmengPluginLog.logger().debug("UpSocialLoginAction execute argument is {}", data);
        SHARE_MEDIA platform = convertToShareMedia(data.optString("platform", ""));
        if (platform == null) {
            invokeIllegalParamResult(data.toString());
            return;
        }
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            invokeFailureResult("000001", "\u5e94\u7528\u672a\u5b89\u88c5");
            return;
        }
        UpUmengPluginLog.logger().error("UpSocialLoginAction: no authorisation service for {}", platform);
        invokeFailureResult("000001", "\u4e0d\u652f\u6301\u7684\u64cd\u4f5c");
    }
}
