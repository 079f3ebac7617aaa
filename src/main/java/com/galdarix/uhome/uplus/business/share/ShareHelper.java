package com.galdarix.uhome.uplus.business.share;

import android.app.Activity;

import com.galdarix.uhome.umengfoundation.UmengFoundationManager;

/**
 * The share panels' helper: makes sure the Umeng share SDK is set up (platform keys, file
 * providers) before a share; the set-up runs once per process, so a second call does nothing.
 */
public class ShareHelper {

    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void initSocialSDK() {
        UmengFoundationManager.getInstance().initUmengFoundation(activity.getApplication());
    }
}
