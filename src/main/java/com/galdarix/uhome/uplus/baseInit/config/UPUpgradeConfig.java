/*
 * Configures and starts the upgrade check and its UI during kit initialization. The environment
 * chooses the test or product upgrade backend, and event tracing is routed through
 * UpMainTraceUtil. When the remote "Upgrade" config entry is present, it sets how many times and
 * how often the upgrade alert may appear. The built UpgradeConfig is then passed with the app and
 * client ids to UpgradeUIApi.initUpgrade.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.baseInit.entity.UPUpgradeConfigEntity;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeEnv;
import com.galdarix.uhome.uplus.upgrade.provider.EventTraceProvider;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;
import com.galdarix.uhome.uplus.util.UpMainTraceUtil;

import java.util.Map;

public class UPUpgradeConfig extends UPBaseConfig{

    public static final String CONFIG_KEY = "config_upgrade";

    public UPUpgradeConfig(Application application, UPlusKit uPlusKit){
        super(application,uPlusKit);
    }
    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initKitParam) {
        UpgradeEnv productEnv = UpgradeEnv.PRODUCT;
        // Only YS maps to the TEST backend; every other environment uses PRODUCT.
        if(environment == UPlusKitEnvironment.YS){
            productEnv = UpgradeEnv.TEST;
        }
        UpgradeManager.getInstance().setEventTraceProvider(new EventTraceProvider() {
            @Override
            public void trace(String s) {
                UpMainTraceUtil.trace(s);
            }

            @Override
            public void trace(String s, Map<String, Object> map) {
                UpMainTraceUtil.trace(s, map);
            }
        });

        // A null entry is only logged, and the builder then keeps its own defaults for count and
        // interval.
        UPUpgradeConfigEntity upUpgradeConfig = UpConfigManager.getInstance().optConfigData("Upgrade", UPUpgradeConfigEntity.class);
        UpgradeConfig.Builder builder = new UpgradeConfig.Builder(productEnv);
        if(null != upUpgradeConfig){
            // A negative count means no limit, so -1 becomes Integer.MAX_VALUE, while 0 is passed
            // through as 0.
            if(upUpgradeConfig.getMaxAlertCount() >= 0){
                builder.countMax(upUpgradeConfig.getMaxAlertCount());
            }else{
                builder.countMax(Integer.MAX_VALUE);
            }
            // The value is multiplied by 1000L, so 30 becomes 30000 (seconds to milliseconds). The
            // long literal makes the product long, so large values do not wrap as int.
            builder.intervalTime(upUpgradeConfig.getAlertIntervalTime() * 1000L);
        }else{
            UPlusKitLog.logger().warn("UpConfigManager optConfigData upUpgradeConfig  is null");
        }
        UpgradeUIApi.initUpgrade(application, AppUtils.getAppId(), AppUtils.getClientId(), builder.build(), null);
    }
}
