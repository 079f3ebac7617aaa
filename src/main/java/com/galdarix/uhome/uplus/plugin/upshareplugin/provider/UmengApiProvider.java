package com.galdarix.uhome.uplus.plugin.upshareplugin.provider;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * What the share plugin asks of the Umeng share SDK: whether a platform's app is installed.
 */
public interface UmengApiProvider {

    boolean isInstall(Activity activity, SHARE_MEDIA shareMedia);
}
