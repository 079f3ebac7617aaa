/*
 * Bundle of the parts an integrating UI layer supplies (data source, UI, tracking, permission
 * requests and notification clearing), each fetched through its own getter.
 */
package com.galdarix.uhome.uplus.upgrade.delegate;

import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.provider.TrackerProvider;
import com.galdarix.uhome.uplus.upgrade.provider.UpgradeDataSourceProvider;

/**
 * 接入方(界面层)提供给升级模块的部件.
 */
public interface UIDelegateProxy {

    UpgradeDataSourceProvider getSourceProvider();

    UIProvider getUiProvider();

    TrackerProvider getTrackerProvider();

    PermissionDelegate getPermissionDelegate();

    NotificationListener getNotificationListener();
}
