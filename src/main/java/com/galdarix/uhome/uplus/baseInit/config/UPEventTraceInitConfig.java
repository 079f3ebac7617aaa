/*
 * Initializes the event trace module with the Application and leaves its data collection disabled;
 * UPPrivacyAgreeConfig later enables collection and records APP_START_EVENT_ID.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

public class UPEventTraceInitConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_event_trace";

    /**
     * Event id that UPPrivacyAgreeConfig traces right after it enables collection.
     */
    public static final String APP_START_EVENT_ID = "app_start";

    public UPEventTraceInitConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }


    @Override
    public void configParamAndExecute(UPlusKitEnvironment uPlusKitEnvironment, InitKitParam param) {
        // 初始化 uptrace 模块
        UpEventTrace.initializeTrace(application);
        UpEventTrace.disableDataCollect();
    }
}
