package com.galdarix.uhome.uplus.plugin.upshareplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.Log;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

/**
 * shareMimiProgramForSharePlugin: shares a WeChat mini program (userName, its original id, and
 * path, the page in it) with title, desc and image. The Umeng SDK in this build has no
 * mini-program media, so the share goes out as the mini program's fallback web page (url), the
 * way WeChat shows it where mini programs are not supported. Answers as shareContentForSharePlugin:
 * 000000, 150002 (missing userName or url), 150001 (WeChat not installed), 900000 (failed or
 * cancelled).
 */
public class ShareMimiProgramAction extends ShareBaseAction {

    public static final String ACTION_NAME = "shareMimiProgramForSharePlugin";

    private static final String WECHAT = "wechat";

    public ShareMimiProgramAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        String userName = arguments.optString("userName", "");
        String url = arguments.optString("url", "");
        if (TextUtils.isEmpty(userName)) {
            invokeParameterFailureResult("userName");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            invokeParameterFailureResult("url");
            return;
        }
        if (!checkAppInstall(WECHAT, activity)) {
            invokeNotInstalledFailureResult();
            return;
        }
        Log.logger().info("share mini program {} {}", userName, arguments.optString("path", ""));
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(webPage(activity, url, arguments.optString("title", ""),
                        arguments.optString("desc", ""), arguments.optString("image", "")))
                .setCallback(shareListener)
                .share();
    }
}
