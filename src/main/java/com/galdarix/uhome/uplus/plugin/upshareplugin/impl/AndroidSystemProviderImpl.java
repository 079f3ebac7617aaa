/*
 * Answers whether the QQ app is installed by asking the package manager for that package's info.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.impl;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.AndroidSystemProvider;

/**
 * Asks the package manager whether the QQ app is installed.
 */
public class AndroidSystemProviderImpl implements AndroidSystemProvider {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    @Override
    public boolean checkQQInstalled(Activity activity) {
        try {
            // Flags 0 ask only for basic info. Reaching the next line means the package was found.
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is the only exception caught; any other propagates to the caller.
            return false;
        }
    }
}
