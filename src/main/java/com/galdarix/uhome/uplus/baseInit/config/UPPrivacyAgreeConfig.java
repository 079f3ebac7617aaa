/*
 * Applies the user's privacy consent across the startup modules. configParamAndExecute stores the
 * environment and marks consent in crash, log, trace, page trace, resource and kit config. It then
 * turns on what earlier steps held back: HTTP DNS in the SC environment with a warm-up lookup, the
 * crash upload, log writing, event trace collection with an app start event, and trace provider
 * collection.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;
import android.os.AsyncTask;

import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplus.baseInit.Log;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UplusKitConfig;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;

import java.net.UnknownHostException;

import okhttp3.Dns;

public class UPPrivacyAgreeConfig extends UPBaseConfig {

    /**
     * Set at the start of configParamAndExecute and read by setUpCloudSetting; it stays null until
     * this step runs.
     */
    private UPlusKitEnvironment uPlusKitEnvironment;

    public UPPrivacyAgreeConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    public static final String CONFIG_KEY = "upluskit_privacy_agree_config";

    @Override
    public void configParamAndExecute(UPlusKitEnvironment uPlusKitEnvironment, InitKitParam param) {
        Log.logger().info("UPPrivacyAgreeConfig set setting start");
        this.uPlusKitEnvironment = uPlusKitEnvironment;
        setPrivacyAgree();
        setUpCloudSetting();
        setUpCrashSetting();
        setUpLogSetting();
        eventTraceSetting();
        setUpTraceSetting();
        Log.logger().info("UPPrivacyAgreeConfig set setting end");
    }

    private void setUpCloudSetting() {
        if (UPlusKitEnvironment.SC == uPlusKitEnvironment) {
            UpCloud.getInstance().setHttpDnsEnabled(true);
        }
        // The DNS is read even outside SC; when the cloud layer has none, no lookup is made.
        Dns dns = UpCloud.getInstance().getHttpDns();
        if (dns == null) {
            return;
        }
        // The lookup runs on the shared pool rather than the calling thread, and a failed
        // resolution is only logged.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                dns.lookup("api.appliance.example");
            } catch (UnknownHostException e) {
                Log.logger().info("httpDns.lookup e {} ", e.getMessage());
            }
        });
    }

    private void setUpCrashSetting() {
        // Debug builds get no upload here, in line with UPCrashUploadConfig, which stops early for
        // them.
        if (!InitUtils.isDebugApp(application)) {
            UpCrashManager.INSTANCE.upload(false, true);
        }
    }

    private void setUpLogSetting() {
        UpLoggerInjection.provideManager().getUpLogSettings().enableWriteLog(true);
    }

    private void setUpTraceSetting() {
        // Provider data is collected before collection is enabled; a null manager skips only the
        // enabling.
        UpTraceInjection.getInstance().collectTraceProviderData();
        if (UpTraceInjection.provideManager()!=null){
            UpTraceInjection.provideManager().enableDataCollect();
        }
    }

    private void eventTraceSetting(){
        UpEventTrace.enableDataCollect();
        // The start event is traced only after collection is enabled, which UPEventTraceInitConfig
        // had left disabled.
        UpEventTrace.trace(UPEventTraceInitConfig.APP_START_EVENT_ID);
    }

    private void setPrivacyAgree() {
        UpCrashManager.INSTANCE.setPrivacyAgree(true);
        UpLoggerInjection.setPrivacyAgree(true);
        UpTraceInjection.getInstance().setPrivacyAgree(true);
        PageTraceInjection.getInstance().setPrivacyAgree(true);
        UpResourceInjection.getInstance().setPrivacyAgree(true);
        UplusKitConfig.getInstance().onPrivacyAgree();
    }
}
