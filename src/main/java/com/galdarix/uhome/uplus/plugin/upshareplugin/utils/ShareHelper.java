package com.galdarix.uhome.uplus.plugin.upshareplugin.utils;

import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Maps the pages' platform names to Umeng share platforms, with the names the Umeng plugin uses:
 * "wechat", "weibo" and "qq"; any other name (or null) gives null.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static SHARE_MEDIA convertToShareMedia(String type) {
        if (TextUtils.equals(type, "wechat")) {
            return SHARE_MEDIA.WEIXIN;
        } else if (TextUtils.equals(type, "weibo")) {
            return SHARE_MEDIA.SINA;
        } else if (TextUtils.equals(type, "qq")) {
            return SHARE_MEDIA.QQ;
        }
        return null;
    }
}
