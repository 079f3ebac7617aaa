/*
 * Opens the main system settings screen; the base class supplies path declaration, flags and
 * starting.
 */
package com.galdarix.uhome.vdn.launcher.system;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.galdarix.uhome.vdn.navigator.Page;

/**
 * 打开系统设置：system://setting
 */
public class SettingLauncher extends SystemPageLauncher
{
    public SettingLauncher()
    {
        super("setting");
    }

    @Override
    protected Intent createIntent(Context context, Page page)
    {
        return new Intent(Settings.ACTION_SETTINGS);
    }
}
