/*
 * Opens the system location settings with a plain action Intent; the base class declares the path,
 * adds page flags and starts it.
 */
package com.galdarix.uhome.vdn.launcher.system;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.galdarix.uhome.vdn.navigator.Page;

/**
 * 打开系统定位设置：system://locationSetting
 */
public class LocationSettingLauncher extends SystemPageLauncher
{
    public LocationSettingLauncher()
    {
        super("locationSetting");
    }

    @Override
    protected Intent createIntent(Context context, Page page)
    {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }
}
