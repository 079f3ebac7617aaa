package com.galdarix.uhome.uplus.plugin.upshareplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upshareplugin.utils.ShareHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

/**
 * shareContentForSharePlugin: shares a web page (url, with title, desc and the image as its thumb)
 * or, without url, the desc text to the app of type ("wechat", "weibo" or "qq") through the Umeng
 * share SDK. 000000 when the platform reports it shared; 150002 for a missing or unknown type or
 * nothing to share, 150001 when the app is not installed, 900000 when the share fails or is
 * cancelled.
 */
public class ShareContentAction extends ShareBaseAction {

    public static final String ACTION_NAME = "shareContentForSharePlugin";

    public ShareContentAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        String type = arguments.optString("type", "");
        SHARE_MEDIA media = ShareHelper.convertToShareMedia(type);
        if (media == null) {
            invokeParameterFailureResult("type");
            return;
        }
        String url = arguments.optString("url", "");
        String title = arguments.optString("title", "");
        String desc = arguments.optString("desc", "");
        String image = arguments.optString("image", "");
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(desc)) {
            invokeParameterFailureResult("url");
            return;
        }
        if (!checkAppInstall(type, activity)) {
            invokeNotInstalledFailureResult();
            return;
        }
        ShareAction shareAction = new ShareAction(activity).setPlatform(media).setCallback(shareListener);
        if (TextUtils.isEmpty(url)) {
            shareAction.withText(desc);
        } else {
            shareAction.withMedia(webPage(activity, url, title, desc, image));
        }
        shareAction.share();
    }
}
