/*
 * Sets up the hybrid layer once per process. It starts logging and the resource cache, registers
 * the device proxy, reads the app id and version name from the package manager, and uses them to
 * register a logic patch on the virtual domain. It then installs a provider that finds or creates
 * logic engines by device id. Last, it checks for resource package updates and installs those
 * whose names appear in AllDevModule.MODULES. updateResourcePackageList only works after
 * initialize has run.
 */
package com.galdarix.uhome.uplus.device.presentation.hybird;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galdarix.uhome.logic.engine.droid.LogicEngineCenter;
import com.galdarix.uhome.uphybrid.plugin.cache.CacheManager;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uphybrid.plugin.cache.util.MultiResultListener;
import com.galdarix.uhome.uphybrid.plugin.device.UpDevicePluginConfig;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.LogicEngineChecker;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.AllDevModule;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.autopatch.DeviceDetailPatch;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEnginePluginConfig;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineProvider;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpHybridContext {

    /**
     * Meta-data key in the application's manifest entry; its value becomes the app id given to the
     * logic patch.
     */
    private static final String KEY_APP_ID = "APP_ID";

    /**
     * Set to true once the first initialize call begins. Afterwards it is only read.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initialize(Application context) {
        // Only the first caller gets past this check, even with concurrent callers, and later
        // calls return at once. The flag is set before the setup runs, so if setup throws, no
        // later call retries it.
        if (initialized.compareAndSet(false, true)) {
            UpHybridLog.initialize(context);
            CacheManager.initialize(context);

            UpDevicePluginConfig.instance().setDeviceProxy(new UpHybridDeviceProxy());
            //获取 Manifest 中 APP_ID 字段的值
            String appId = "";
            // Both values stay empty strings if the package lookup fails, and the patch is then
            // built with those empty values.
            String appVersion = "";
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            try {
                // GET_META_DATA is what makes appInfo.metaData carry the manifest meta-data
                // entries.
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                appId = appInfo.metaData.getString(KEY_APP_ID);

                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                appVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.logger().error(e.getMessage(), e);
            }

            // Must come before getInstance().getSettings() below, which uses the initialized
            // domain.
            VirtualDomain.initialize(context);

            VirtualDomain.getInstance().getSettings()
                    .registerLogicPatch(DeviceDetailPatch.getInstance(appId, appVersion, true));

            // getEngineById returns the cached engine when there is one. Otherwise it loads the
            // device info synchronously and creates an engine only if LogicEngineChecker accepts
            // that device, so it can return null.
            LogicEnginePluginConfig.instance().setLogicEngineProvider(new LogicEngineProvider() {
                @Override
                public LogicEngine getEngineById(String deviceId) {
                    LogicEngine engine = LogicEngineCenter.getInstance().getLogicEngineById(deviceId);
                    if (engine == null) {
                        DeviceInfo deviceInfo = null;
                        try {
                            // blockingSingle holds the calling thread until the use case emits.
                            // Any failure is logged and deviceInfo stays null, and the null is
                            // then passed to the support check.
                            deviceInfo = (DeviceInfo) DeviceInjection.provideGetRelevantDeviceInfo()
                                    .executeUseCase(deviceId).blockingSingle();
                        } catch (Exception e) {
                            Log.logger().error(e.getMessage(), e);
                        }
                        if (LogicEngineChecker.isSupportDevice(deviceInfo)) {
                            engine = LogicEngineCenter.getInstance().createLogicEngine(deviceId);
                        }
                    }
                    return engine;
                }

                @Override
                public List<LogicEngine> getEngineList() {
                    return LogicEngineCenter.getInstance().getLogicEngineList();
                }
            });

            // Names of the modules to preinstall, kept in a set for lookup by package name.
            Set<String> allDevResPgkNameSet = new HashSet<>(Arrays.asList(AllDevModule.MODULES));
            // Once the update check returns, the packages whose names are in the module set are
            // picked out. For example, if three packages come back and one name matches, only that
            // one is installed.
            CacheManager.getInstance().update((isSuccess, resPkgList, message) -> {
                Log.logger().info("checkForUpdate.onResult: flag={}, msg={}, resPkgList={}", isSuccess, message, resPkgList);
                List<ResourcePackage> preinstall = new ArrayList<>();
                for (ResourcePackage resPkg : resPkgList) {
                    String name = resPkg.getName();
                    if (allDevResPgkNameSet.contains(name)) {
                        preinstall.add(resPkg);
                    }
                }
                // install is skipped when nothing matches. Its per-package results and the two
                // final lists are only logged.
                if (preinstall.size() > 0) {
                    CacheManager.getInstance().install(preinstall, new MultiResultListener<ResourcePackage>() {
                        @Override
                        public void onResult(boolean isSuccess, ResourcePackage resourcePackage, String message) {
                            Log.logger().info("Preinstall.onResult: flag={}, msg={}, resPkgList={}", isSuccess, message, resourcePackage);
                        }

                        @Override
                        public void onFinish(List<ResourcePackage> list, List<ResourcePackage> list1) {
                            Log.logger().info("Preinstall.onFinish: list={}, list1={}", list, list1);
                        }
                    });
                }
            });
        }
    }

    /**
     * Throws a RuntimeException if initialize has not run. Unlike initialize, it only checks for
     * updates and logs the result; it installs nothing.
     */
    public static void updateResourcePackageList() {
        if (!initialized.get()) {
            throw new RuntimeException("UpHybrid is not initialized.");
        }
        CacheManager.getInstance().update((isSuccess, resPkgList, message) -> Log.logger().info("checkForUpdate.onResult: flag={}, msg={}, resPkgList={}", isSuccess, message, resPkgList));
    }

}
