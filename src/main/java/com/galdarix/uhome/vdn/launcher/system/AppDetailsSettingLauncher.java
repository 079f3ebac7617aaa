/*
 * Opens the system app-info screen for this app through a package: URI built from the context's
 * package name; the base class adds the flags and starts it.
 */
package com.galdarix.uhome.vdn.launcher.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galdarix.uhome.vdn.navigator.Page;

/**
 * 打开本应用的系统详情页：system://appDetailsSetting
 */
public class AppDetailsSettingLauncher extends SystemPageLauncher
{
    public AppDetailsSettingLauncher()
    {
        super("appDetailsSetting");
    }

    @Override
    protected Intent createIntent(Context context, Page page)
    {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }
}
