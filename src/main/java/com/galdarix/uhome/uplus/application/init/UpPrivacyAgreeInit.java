/*
 * A startup task that switches on the app's modules after the user agrees to the privacy terms.
 * run first marks consent on the crash, log, trace, page-trace, resource and kit-config modules.
 * It then sets up cloud DNS, crash upload, log writing, event and trace collection, the device
 * layers and push. Device and push setup are guarded by flags in the UPInitKitInjection singleton,
 * so later runs skip them, while every other step repeats on each run.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplus.baseInit.Log;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.baseInit.pushmessage.PushMessageHandle;
import com.galdarix.uhome.uplus.device.presentation.DeviceInitializer;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.model.FlutterModelData;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.model.TabUrlItemModel;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UplusKitConfig;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;
import com.galdarix.uhome.uplus.main.MainActivity;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.updeviceinit.DeviceInjection;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.trace.TraceDelegate;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

/**
 * UP+各模块隐私协议同意后设置
 */
public class UpPrivacyAgreeInit extends Task {

    public static final String TASK_NAME = "UpPrivacyAgreeInit";
    public static final String APP_START_EVENT_ID = "app_start";
    private final Application application;
    private UPInitKitInjection injection;


    public UpPrivacyAgreeInit(Context context) {
        super(TASK_NAME);
        // The cast needs the Application object itself; any other Context throws
        // ClassCastException when the task is built.
        this.application = (Application) context;
        this.injection = UPInitKitInjection.getInstance();
    }

    @Override
    protected void run(String tag) {
        Log.logger().info("UpPrivacyAgreeInit set setting start");
        // Consent is flagged on each module before any of the later steps turns on collection,
        // writing or upload.
        setPrivacyAgree();
        setUpCloudSetting();
        setUpCrashSetting();
        setUpLogSetting();
        // Turns on event collection and then records the app_start event right away, so that event
        // is collected on every run.
        eventTraceSetting();
        setUpTraceSetting();
        setUpDevice();
        setupPush();
        Log.logger().info("UpPrivacyAgreeInit set setting end");
    }

    private void setUpDevice() {
        // The flag is set before the initialisers are called, so if one of them throws, later runs
        // still skip this block and do not retry it.
        if (!injection.getIsUpDeviceInitialized()) {
            injection.setIsUpDeviceInitialized(true);
            DeviceInjection.initialize(application);
            // The older device layer (its DeviceInjection, read by LoginSuccessReceiver and the older pages).
            DeviceInitializer.init(application);
            // The new PushMessageHandle is not kept; only its construction happens here.
            new PushMessageHandle(application.getApplicationContext());
        }
    }

    private void setUpCloudSetting() {
        UPlusKitEnvironment env = UPInitKitInjection.getInstance().getKitEnvironment();
        // HTTP DNS is switched on only in the SC environment; other environments leave UpCloud's
        // setting unchanged.
        if (UPlusKitEnvironment.SC == env) {
            // SC环境开启httpdns
            UpCloud.getInstance().setHttpDnsEnabled(true);
        }

        // When UpCloud returns no Dns, the warm-up lookup below is skipped.
        Dns httpDns = UpCloud.getInstance().getHttpDns();
        if (httpDns == null) {
            return;
        }
        // The lookup runs on AsyncTask's shared pool, so this network call does not block the
        // startup task. An UnknownHostException is only logged.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                httpDns.lookup("api.example");
            } catch (UnknownHostException e) {
                Log.logger().info("httpDns.lookup e {} ", e.getMessage());
            }
        });
    }

    private void setUpCrashSetting() {
        // Crash upload is turned on only when InitUtils does not report a debug app.
        if (!InitUtils.isDebugApp(application)) {
            UpCrashManager.INSTANCE.upload(false, true);
        }
    }

    private void setUpLogSetting() {
        UpLoggerInjection.provideManager().getUpLogSettings().enableWriteLog(true);
    }

    private void setUpTraceSetting() {
        //init trace provider
        UpTraceInjection.getInstance().collectTraceProviderData();

        // collectTraceProviderData runs on every run, but collection is enabled only when a
        // manager is returned.
        if (UpTraceInjection.provideManager() != null) {
            UpTraceInjection.provideManager().enableDataCollect();
        }
    }

    private void eventTraceSetting() {
        UpEventTrace.enableDataCollect();
        UpEventTrace.trace(APP_START_EVENT_ID);
    }

    private void setPrivacyAgree() {
        UpCrashManager.INSTANCE.setPrivacyAgree(true);
        UpLoggerInjection.setPrivacyAgree(true);
        UpTraceInjection.getInstance().setPrivacyAgree(true);
        PageTraceInjection.getInstance().setPrivacyAgree(true);
        UpResourceInjection.getInstance().setPrivacyAgree(true);
        UplusKitConfig.getInstance().onPrivacyAgree();
    }

    private void setupPush() {
        // Same one-time guard as setUpDevice. The main activity class and the tab URLs below are
        // still set on every run.
        if (!injection.getIsUpPushInitialized()) {
            injection.setIsUpPushInitialized(true);
            initUpPush();
        }
        //推送设置点击跳转的Activity.setMainActivityClass
        Settings.getInstance().setMainActivityClass(MainActivity.class);

        //主页各tab的url
        List<String> list = new ArrayList<>();
        // Tab URLs come from the "MainPage" config. Null items are skipped, but an item whose URL
        // is null is still added. Example: items [a, null, c] give {a, c}, and a missing config
        // gives an empty array.
        FlutterModelData flutterModelData = UpConfigManager.getInstance().optConfigData("MainPage", FlutterModelData.class);
        if (flutterModelData != null && flutterModelData.getTabUrlArray() != null && !flutterModelData.getTabUrlArray().isEmpty()) {
            for (TabUrlItemModel tabUrlItemModel : flutterModelData.getTabUrlArray()) {
                if (tabUrlItemModel == null) {
                    continue;
                }
                list.add(tabUrlItemModel.getTabUrl());
            }
        }
        Settings.getInstance().setMainActivityVDNUrl(list.toArray(new String[0]));
    }

    private void initUpPush() {
        // The delegate sends push trace events to UpEventTrace. It is set before the push kit is
        // initialised on the next statement.
        Settings.getInstance().setTraceDelegate(new TraceDelegate() {
            @Override
            public void traceEvent(String s) {
                UpEventTrace.trace(s);
            }

            @Override
            public void traceEventWithVariable(String s, Map map) {
                UpEventTrace.trace(s, map);
            }
        });
        UPInitKitInjection.getInstance().getuPlusKit(application).initUpPush();
    }
}
