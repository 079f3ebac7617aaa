/*
 * Registers each initialization step under a string key and runs the steps in a fixed order.
 * startInit first runs six steps one after another on the calling thread. It then starts each
 * configGroup entry as one task on AsyncTask.THREAD_POOL_EXECUTOR and blocks on a CountDownLatch
 * until every group has counted down, and finally runs the finish step. Registered steps that
 * startInit does not name run only when a caller passes their key to the public execute: the
 * device, event trace, upgrade, common and privacy steps.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;
import android.os.AsyncTask;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.api.UPlusKitConfigParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class UPConfigOperator {
    private final Map<String, UPlusKitConfigParam<InitKitParam>> configMap = new HashMap<>();
    /**
     * Each array is one group: its keys run in array order on a single pool task, while separate
     * groups may run in parallel with each other.
     */
    private final List<String[]> configGroup = new ArrayList<>();

    public UPConfigOperator(Application application, UPlusKit uPlusKit) {
        configMap.put(UPCrashUploadConfig.CONFIG_KEY, new UPCrashUploadConfig(application, uPlusKit));
        configMap.put(UPLogConfig.CONFIG_KEY, new UPLogConfig(application, uPlusKit));
        configMap.put(UPCloudConfig.CONFIG_KEY, new UPCloudConfig(application, uPlusKit));
        configMap.put("config_user_domain", new UPUserDomianConfig(application, uPlusKit));
        configMap.put("config_resource", new UPResourceConfig(application, uPlusKit));
        configMap.put("config_vdn", new UPVdnConfig(application, uPlusKit));
        configMap.put(UPEventTraceInitConfig.CONFIG_KEY, new UPEventTraceInitConfig(application, uPlusKit));
        configMap.put(UPFinishConfig.CONFIG_KEY, new UPFinishConfig(application, uPlusKit));
        configMap.put(UPPageTraceConfig.CONFIG_KEY, new UPPageTraceConfig(application, uPlusKit));
        configMap.put("config_push", new UPPushConfig(application, uPlusKit));
        configMap.put(UPDeviceConfig.CONFIG_KEY, new UPDeviceConfig(application, uPlusKit));
        configMap.put("config_storage", new UPStorageConfig(application, uPlusKit));
        configMap.put("config_upgrade", new UPUpgradeConfig(application, uPlusKit));
        configMap.put("upluskit_common_config", new UPlusKitCommonConfig(application, uPlusKit));
        configMap.put(UPPrivacyAgreeConfig.CONFIG_KEY, new UPPrivacyAgreeConfig(application, uPlusKit));
        // These are three single-key groups, so config_vdn, config_user_domain and config_push run
        // concurrently; a key added to an existing array would instead wait for the keys before
        // it.
        configGroup.add(new String[]{
                "config_vdn"
        });
        configGroup.add(new String[]{
                "config_user_domain"
        });
        configGroup.add(new String[]{
                "config_push"
        });
    }

    public void startInit(UPlusKitEnvironment uPlusKitEnvironment, InitKitParam param) {
        //同步执行的配置项
        this.execute(UPLogConfig.CONFIG_KEY, uPlusKitEnvironment, param);
        this.execute(UPCrashUploadConfig.CONFIG_KEY, uPlusKitEnvironment, param);
        this.execute("config_storage", uPlusKitEnvironment, param);
        this.execute(UPCloudConfig.CONFIG_KEY, uPlusKitEnvironment, param);
        this.execute("config_resource", uPlusKitEnvironment, param);
        this.execute(UPPageTraceConfig.CONFIG_KEY, uPlusKitEnvironment, param);

        //以线程组异步执行的配置项，但组内先执行完成其中一个，再执行其它的。
        CountDownLatch mCountDownLatch = new CountDownLatch(configGroup.size());
        for (String[] configGroup : configGroup) {
            executeByThread(configGroup, uPlusKitEnvironment, param, mCountDownLatch);
        }
        try {
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.execute(UPFinishConfig.CONFIG_KEY, uPlusKitEnvironment, param);
    }

    private void executeByThread(String[] configKeys, UPlusKitEnvironment uPlusKitEnvironment, InitKitParam param, CountDownLatch countDownLatch) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            for (String configKey : configKeys) {
                this.execute(configKey, uPlusKitEnvironment, param);
            }
            // countDown is reached only after all keys of the group have returned normally.
            countDownLatch.countDown();
        });
    }

    public void execute(String key, UPlusKitEnvironment uPlusKitEnvironment, InitKitParam param) {
        // Unknown keys and null entries are ignored silently, so a mistyped key skips its step
        // without any error.
        if (configMap.containsKey(key)) {
            UPlusKitConfigParam<InitKitParam> uPlusKitBaseConfig = configMap.get(key);
            if (uPlusKitBaseConfig != null) {
                uPlusKitBaseConfig.configParamAndExecute(uPlusKitEnvironment, param);
            }
        }
    }
}
