package com.galdarix.uhome.vdn.launcher.system;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.galdarix.uhome.vdn.navigator.Page;

/**
 * 打开本应用的通知设置：system://notificationSetting
 */
public class NotificationSettingLauncher extends SystemPageLauncher
{
    public NotificationSettingLauncher()
    {
        super("notificationSetting");
    }

    @Override
    protected Intent createIntent(Context context, Page page)
    {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The package extra tells the settings screen which app to show.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        return intent;
    }
}
