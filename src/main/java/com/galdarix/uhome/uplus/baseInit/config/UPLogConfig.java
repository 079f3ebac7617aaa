/*
 * Initializes logging through UPlusKit, with log writing enabled only if the launch privacy terms
 * are already accepted, then caps the total log size using a function toggle.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.define.UpLogPlatDef;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.uplog.UPlusKitUpLogParam;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

public class UPLogConfig extends UPBaseConfig {
    public static final String CONFIG_KEY = "config_log";

    public UPLogConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment uPlusKitEnvironment, InitKitParam param) {
        boolean isPrivacyAgree = PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(application);
        // The same privacy result drives both the logger flag and enableWrite;
        // UPPrivacyAgreeConfig later sets both to true.
        UpLoggerInjection.setPrivacyAgree(isPrivacyAgree);
        UPlusKitUpLogParam upLogParam = new UPlusKitUpLogParam();
        upLogParam.setEnableWrite(isPrivacyAgree);
        upLogParam.setPlatDef(UpLogPlatDef.ZHIJIA);
        uPlusKit.initUpLog(upLogParam);
        initLog();
    }

    private void initLog() {
        long logThreshold = UPInitKitInjection.getInstance().getFunctionToggle().upLogThreshold;
        // The toggle value is treated as megabytes and converted to bytes in long arithmetic; for
        // example, 50 becomes 50 * 1024 * 1024 = 52428800.
        UpLoggerInjection.provideManager().getUpLogSettings().setTotalLogSize(logThreshold * 1024 * 1024);
    }
}
