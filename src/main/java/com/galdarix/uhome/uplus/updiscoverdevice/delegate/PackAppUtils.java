/*
 * Implements AppUtilsDelegate by handing the app id and app key lookups to AppUtils and returning
 * their results.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.delegate;

import com.galdarix.uhome.upbase.util.AppUtils;

/**
 * AppUtils委托实现类
 */
public class PackAppUtils implements AppUtilsDelegate {
    @Override
    public String getAppId() {
        return AppUtils.getAppId();
    }

    @Override
    public String getAppKey() {
        return AppUtils.getAppKey();
    }
}
