/*
 * Sets up crash reporting at startup. It first turns off trace data collection and stops there for
 * debug builds. Otherwise it feeds UpCrashManager the privacy state, client id, channel, app key
 * and gray-mode flag before starting the upload, and its log lines go through
 * UPCrashUploadConfigLancet.logInfo.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

public class UPCrashUploadConfig extends UPBaseConfig {
    private static final String TAG = "UPCrashUploadConfig";

    public static final String CONFIG_KEY = "config_crash_upload";


    public UPCrashUploadConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment uPlusKitEnvironment, InitKitParam param) {
        // Trace collection is switched off before the debug check, so debug builds also start with
        // it off; UPPrivacyAgreeConfig turns it back on.
        if (UpTraceInjection.provideManager()!=null){
            UpTraceInjection.provideManager().disableDataCollect();
        }
        if (InitUtils.isDebugApp(application)) {
            UPCrashUploadConfigLancet.logInfo(TAG, "UPCrashUploadConfig, is debug app. return.");
            return;
        }
        // The privacy flag is read from PrivacyManager at this moment; UPPrivacyAgreeConfig later
        // sets it to true once the user agrees.
        UpCrashManager.INSTANCE.setPrivacyAgree(PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(application));
        String clientId = AppUtils.getClientId();
        UPCrashUploadConfigLancet.logInfo(TAG, "configParamAndExecute, clientId:" + clientId);
        String channel = AppUtils.getAppChannel();
        UPCrashUploadConfigLancet.logInfo(TAG, "configParamAndExecute, appChannel:" + channel);
        String appkey = AppUtils.getAppKey();
        // Only whether an app key is present is logged, not the key itself.
        UPCrashUploadConfigLancet.logInfo(TAG, "configParamAndExecute, appKey present:" + (appkey != null));
        boolean isGray = AppUtils.isGrayMode();
        UPCrashUploadConfigLancet.logInfo(TAG, "configParamAndExecute, isGray:" + isGray);

        // Null values become empty strings, except the app key, which falls back to the literal
        // appkey.
        UpCrashManager.INSTANCE
                .setClientId(clientId == null ? "" : clientId)
                .setAppChannel(channel == null ? "" : channel)
                .setAppKey(appkey == null ? "appkey" : appkey)
                .setGrayMode(isGray)
                .upload(true, false);
    }
}
