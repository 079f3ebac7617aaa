package com.galdarix.uhome.uplus.plugin.upshareplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.UpPluginErrors;
import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.Log;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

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
        UMWeb web = new UMWeb(url);
        web.setTitle(arguments.optString("title", ""));
        web.setDescription(arguments.optString("desc", ""));
        String image = arguments.optString("image", "");
        if (!TextUtils.isEmpty(image)) {
            web.setThumb(new UMImage(activity, image));
        }
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(listener)
                .share();
    }

    private final UMShareListener listener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            invokeSuccessResult();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.logger().error("share mini program failed", t);
            invokeFailureResult(UpPluginErrors.ExtraCode.FAILURE, t == null ? UpPluginErrors.ExtraInfo.FAILURE : t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            invokeFailureResult(UpPluginErrors.ExtraCode.FAILURE, "\u53d6\u6d88\u5206\u4eab");
        }
    };
}
