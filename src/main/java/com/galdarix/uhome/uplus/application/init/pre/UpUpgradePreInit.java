/*
 * Sets up the upgrade component at startup. It picks a test or product environment from the kit
 * environment and routes upgrade trace events to UpMainTraceUtil. It then builds an UpgradeConfig
 * from the "Upgrade" config entry and hands that config, with the app id and client id, to
 * UpgradeUIApi.initUpgrade. The trace provider is installed on UpgradeManager before initUpgrade
 * is called.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.baseInit.entity.UPUpgradeConfigEntity;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeEnv;
import com.galdarix.uhome.uplus.upgrade.provider.EventTraceProvider;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;
import com.galdarix.uhome.uplus.util.UpMainTraceUtil;

import java.util.Map;

/**
 * 需要前置的init
 */
public class UpUpgradePreInit extends Task {

    public final static String TASK_NAME = "UpUpgradePreInit";

    private final Application application;

    public UpUpgradePreInit(Context context) {
        super(TASK_NAME);
        this.application = (Application) context;
    }

    @Override
    protected void run(String name) {
        // PRODUCT is the default, and only the YS kit environment switches it to TEST.
        UpgradeEnv environment = UpgradeEnv.PRODUCT;

        if (UPInitKitInjection.getInstance().getKitEnvironment() == UPlusKitEnvironment.YS) {
            environment = UpgradeEnv.TEST;
        }

        // Both overloads forward their arguments unchanged.
        UpgradeManager.getInstance().setEventTraceProvider(new EventTraceProvider() {
            @Override
            public void trace(String event) {
                UpMainTraceUtil.trace(event);
            }

            @Override
            public void trace(String event, Map<String, Object> extra) {
                UpMainTraceUtil.trace(event, extra);
            }
        });
        // May be null. That case is logged below and the builder keeps its own defaults.
        UPUpgradeConfigEntity entity = UpConfigManager.getInstance()
                .optConfigData(
                        "Upgrade",
                        UPUpgradeConfigEntity.class
                );

        UpgradeConfig.Builder configBuilder = new UpgradeConfig.Builder(environment);

        if (entity != null) {
            // A negative count means no limit: -1 becomes Integer.MAX_VALUE, while 0 is passed
            // through as 0.
            if (entity.getMaxAlertCount() >= 0) {
                configBuilder.countMax(entity.getMaxAlertCount());
            } else {
                configBuilder.countMax(Integer.MAX_VALUE);
            }

            // Scaled by 1000, so 3600 becomes 3,600,000. The long literal makes the product a
            // long, so large values do not overflow int.
            configBuilder.intervalTime(entity.getAlertIntervalTime() * 1000L);

        } else {
            UPlusKitLog.logger().warn("UpConfigManager optConfigData upUpgradeConfig  is null");
        }


        // The last argument is passed as null.
        UpgradeUIApi.initUpgrade(application, AppUtils.getAppId(), AppUtils.getClientId(),
                configBuilder.build(),
                null
        );
    }
}
