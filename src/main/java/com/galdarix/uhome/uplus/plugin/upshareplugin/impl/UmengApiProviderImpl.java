package com.galdarix.uhome.uplus.plugin.upshareplugin.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.UmengApiProvider;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Asks the Umeng share SDK whether the app of a share platform is installed.
 */
public class UmengApiProviderImpl implements UmengApiProvider {

    @Override
    public boolean isInstall(Activity activity, SHARE_MEDIA shareMedia) {
        return UMShareAPI.get(activity).isInstall(activity, shareMedia);
    }
}
