package com.galdarix.uhome.uplus.plugin.upumengplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.util.Map;

/**
 * socialLoginForUmPlugin: signs in with the account of platform ("wechat", "weibo" or "qq") through
 * the Umeng SDK, which asks the platform's app for the user's info: 000000 with that info,
 * 340001 when the user cancels, 000001 when it fails (no app installed) or for an unknown platform.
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
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA media, int i, Map<String, String> map) {
                invokeSuccessResult(map);
            }

            @Override
            public void onError(SHARE_MEDIA media, int i, Throwable throwable) {
                UpUmengPluginLog.logger().error("UpSocialLoginAction getPlatformInfo error", throwable);
                invokeFailureResult("000001", "执行失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int i) {
                invokeFailureResult("340001", "用户操作取消");
            }
        });
    }
}
