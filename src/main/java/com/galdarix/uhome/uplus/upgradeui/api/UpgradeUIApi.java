/*
 * Eager singleton that wires the UI-side parts into UpgradeManager through one UIDelegateProxy.
 * Version checks go to RetrofitHttp, dialogs to the given or a default UIProvider, reports to
 * TrackerProviderImpl, permission requests to PermissionUtil, and the notification callback to
 * this module's NotificationManager. initUpgrade is static, so the module can be set up without
 * touching getInstance.
 */
package com.galdarix.uhome.uplus.upgradeui.api;

import android.content.Context;

import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;
import com.galdarix.uhome.uplus.upgrade.delegate.PermissionDelegate;
import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.provider.TrackerProvider;
import com.galdarix.uhome.uplus.upgrade.provider.UpgradeDataSourceProvider;
import com.galdarix.uhome.uplus.upgradeui.http.RetrofitHttp;
import com.galdarix.uhome.uplus.upgradeui.manager.NotificationManager;
import com.galdarix.uhome.uplus.upgradeui.permission.PermissionUtil;
import com.galdarix.uhome.uplus.upgradeui.provider.impl.TrackerProviderImpl;
import com.galdarix.uhome.uplus.upgradeui.provider.impl.UpgradeDialogUiProvider;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

/**
 * 带界面的升级接口: 版本服务(RetrofitHttp), 升级弹窗, 弹窗上报与通知权限申请接入升级模块.
 */
public class UpgradeUIApi extends UpgradeApi {
    private static final UpgradeUIApi INSTANCE = new UpgradeUIApi();

    public static UpgradeUIApi getInstance() {
        return INSTANCE;
    }

    private UpgradeUIApi() {
    }

    /**
     * 初始化升级模块.
     *
     * @param uiProvider 升级的提示与弹窗, null 时用默认的弹窗页面
     */
    public static void initUpgrade(Context context, String appId, String clientId, UpgradeConfig config,
                                   UIProvider uiProvider) {
        // A null config is still logged, with a null env, and is passed on unchanged to
        // UpgradeManager.
        UpgradeUILog.logger().info("initUpgrade appId={} env={}", appId, config == null ? null : config.getUpgradeEnv());
        // The UI and tracker objects are created once per initUpgrade call, so every getter of the
        // proxy returns the same instance.
        final UIProvider ui = uiProvider != null ? uiProvider : new UpgradeDialogUiProvider() {
        };
        final TrackerProvider tracker = new TrackerProviderImpl();
        UpgradeManager.getInstance().init(context, appId, clientId, config, new UIDelegateProxy() {
            @Override
            public UpgradeDataSourceProvider getSourceProvider() {
                // A new lambda is returned on each call. It forwards every request to the
                // RetrofitHttp singleton.
                return request -> RetrofitHttp.getInstance().checkVersion(request);
            }

            @Override
            public UIProvider getUiProvider() {
                return ui;
            }

            @Override
            public TrackerProvider getTrackerProvider() {
                return tracker;
            }

            @Override
            public PermissionDelegate getPermissionDelegate() {
                return PermissionUtil::requestPermission;
            }

            @Override
            public NotificationListener getNotificationListener() {
                // The notification callback clears the download notification posted under
                // NotificationManager.NOTIFICATION_ID.
                return () -> NotificationManager.getInstance().cancelNotification();
            }
        });
    }
}
