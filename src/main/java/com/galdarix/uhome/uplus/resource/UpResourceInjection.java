/*
 * Process-wide singleton that builds one UpResourceManager from a Context and an environment, then
 * hands it and shared delegates out through static accessors. initialize(Context) picks CHINA_GRAY
 * when the stored test-data preference is on, and CHINA otherwise. onInit wires the file, time,
 * background, connection and download delegates and picks the data source by region. It chooses
 * the database name and root directory by gray mode, then stores the manager. The provide methods
 * and preset helpers depend on initialize having run. The preset helpers build a PresetFileLoader
 * and pass it to the manager's extraction calls.
 */
package com.galdarix.uhome.uplus.resource;

import android.content.Context;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.connection.impl.UpConnectionMonitor;
import com.galdarix.uhome.uplus.resource.delegate.database.impl.UpResourceDatabase;
import com.galdarix.uhome.uplus.resource.delegate.download.impl.UpDownloaderDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceFileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceRunInBackgroundMonitor;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceTimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.preset.AssetPresetFileLoader;
import com.galdarix.uhome.uplus.resource.preset.LocalPresetFileLoader;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;
import com.galdarix.uhome.uplus.resource.source.UpResourceDataSourceBase;
import com.galdarix.uhome.uplus.resource.source.oms.UpOmsResDataSource;
import com.galdarix.uhome.uplus.resource.source.seasia.SeAsiaResDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Dns;

/**
 * 资源服务注入
 *
 */
public class UpResourceInjection {

    private final static String PREFS_NAME = "prefs-uplus-resource";
    private final static String PREFS_TEST_DATA = PREFS_NAME + "-test-data-enabled";

    private final static String DATABASE_NAME = "uplus-resource-database2.db";
    private final static String DATABASE_NAME_TEST = "test-" + DATABASE_NAME;

    private final static String RES_ROOT_PATH = "uplus-resource";
    private final static String RES_ROOT_PATH_TEST = "test-" + RES_ROOT_PATH;

    private final static String DIR_PRESET_RES_PKG = "PresetResPkg";

    /**
     * Set only after the manager is stored; once true, later initialize calls return without doing
     * anything.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean testDataEnabled = new AtomicBoolean(false);
    private final AtomicReference<UpResourceManager> resMgrRef = new AtomicReference<>();
    private final UpResourceScheduler scheduler;
    private UpResourceRunInBackgroundMonitor runInBackgroundMonitor;//驻守后台监听
    private ConnectionDelegate connectionDelegate;//驻守网络监听

    private List<String> supportRemoteUrlResList = new ArrayList<>();

    private UpResourceEnv upResourceEnv;
    /**
     * Static, so it is shared process-wide and can be set before or after initialize.
     */
    private static ResDownloadGifDelegate resDownloadGifDelegate;

    private boolean isPrivacyAgree = false;/* 隐私是否同意*/

    private UpResourceInjection() {
        scheduler = new UpAndroidScheduler();
    }

    /**
     * 初始化
     */
    public static void initialize(Context context) {
        // The preference defaults to false when it was never written.
        UpResourceEnv upResourceEnv = getTestDataConfig(context) ? UpResourceEnv.CHINA_GRAY : UpResourceEnv.CHINA;
        initialize(context, upResourceEnv);
    }

    public static void initialize(Context context, UpResourceEnv upResourceEnv) {
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }

        UpResourceInjection.getInstance().onInit(context, upResourceEnv);
    }

    /**
     * 获取单例
     */
    public static UpResourceInjection getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 初始化
     */
    private void onInit(Context context, UpResourceEnv upResourceEnv) {
        // A second initialize, even with a different environment, is ignored, so the environment
        // is fixed by the first call.
        if (initialized.get()) {
            return;
        }

        UpResourceLog.initialize();

        //配置资源环境：中国or东南亚、生产or灰度
        this.upResourceEnv = upResourceEnv;
        boolean isGrayMode = this.upResourceEnv.isGrayMode();
        // testDataEnabled follows the gray mode of the environment passed in, not the stored
        // preference directly.
        testDataEnabled.set(isGrayMode);

        UpResourceFileDelegate fileDelegate = new UpResourceFileDelegate();
        UpResourceTimeDelegate timeDelegate = new UpResourceTimeDelegate();
        runInBackgroundMonitor = new UpResourceRunInBackgroundMonitor(context);
        connectionDelegate = new UpConnectionMonitor(context);
        Dns httpDns = UpCloud.getInstance().getHttpDns();
        UpDownloaderDelegate downloaderDelegate = new UpDownloaderDelegate(context, httpDns);

        UpResourceDataSourceBase source;
        // SE_ASIA and SE_ASIA_GRAY use the SeAsia source; every other environment uses the OMS
        // source. Both get the gray flag.
        if (this.upResourceEnv == UpResourceEnv.SE_ASIA || this.upResourceEnv == UpResourceEnv.SE_ASIA_GRAY) {
            source = new SeAsiaResDataSource(isGrayMode);
        } else {
            source = new UpOmsResDataSource(isGrayMode);
        }
        // Gray mode uses the "test-" prefixed database and root directory, so test data and
        // production data stay in separate stores.
        UpResourceDatabase database = new UpResourceDatabase(context, isGrayMode ? DATABASE_NAME_TEST : DATABASE_NAME);
        String appVersion = getAppVersion(context);
        File resRootDir = context.getDir(isGrayMode ? RES_ROOT_PATH_TEST : RES_ROOT_PATH, Context.MODE_PRIVATE);
        // The root path stays null if getDir gives null, and it is passed to the manager as is.
        String resourceRootPath = resRootDir != null ? resRootDir.getAbsolutePath() : null;
        UpResourceManager resMgr = new UpResourceManager(appVersion,
                resourceRootPath,
                isGrayMode,
                source,
                database,
                fileDelegate,
                timeDelegate,
                connectionDelegate,
                downloaderDelegate,
                scheduler);

        PresetFileLoader presetFileLoader = new AssetPresetFileLoader(context, DIR_PRESET_RES_PKG);
        resMgr.setPresetFileLoader(presetFileLoader);
        // A blank version is not written to the settings; only a warning is logged.
        if (UpResourceHelper.isNotBlank(appVersion)) {
            resMgr.getSettings().setAppVersion(appVersion);
        } else {
            UpResourceLog.logger().warn("Cannot read AppVersion, Please set manually.");
        }

        // The manager is published before the initialized flag is set.
        resMgrRef.set(resMgr);
        initialized.set(true);
    }

    public UpResourceRunInBackgroundMonitor getRunInBackgroundMonitor() {
        return runInBackgroundMonitor;
    }

    private String getAppVersion(Context context) {
        return AppUtils.getVersionName(context);
    }


    /*************************************注入服务**************************************/

    /**
     * 获取资源服务
     */
    public static UpResourceManager provideManager() {
        // Returns null before initialize. The preset helpers below call methods on this result
        // directly, so they need initialize first.
        return getInstance().resMgrRef.get();
    }

    /**
     * 获取资源服务设置接口
     */
    public static UpResourceManager.Settings provideSettings() {
        // Unlike provideManager, this fails fast with a RuntimeException when initialize has not
        // run.
        UpResourceManager manager = provideManager();
        if (manager == null) {
            throw new RuntimeException("Please call initialize first.");
        }
        return manager.getSettings();
    }

    /**
     * 获取资源服务任务调度器
     */
    public static UpResourceScheduler provideScheduler() {
        return getInstance().scheduler;
    }

    /**
     * 判断是否使用测试环境
     */
    public static boolean isTestDataEnabled() {
        return getInstance().testDataEnabled.get();
    }

    /**
     * 设置使用测试环境
     */
    public static boolean setTestDataConfig(Context context, boolean testDataEnabled) {
        // commit writes synchronously and returns whether it succeeded. The value is read only in
        // initialize(Context), and only the first initialize takes effect, so a change matters
        // only in a later process.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(PREFS_TEST_DATA, testDataEnabled)
                .commit();
    }

    public static boolean getTestDataConfig(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(PREFS_TEST_DATA, false);
    }


    /*************************************资源预置**************************************/

    /**
     * 提取预置资源包
     */
    public static void presetResPkg(Context context, UpResourceListCallback callback) {
        // Uses the same asset directory as the loader installed in onInit.
        presetResPkg(context, DIR_PRESET_RES_PKG, callback);
    }

    /**
     * 提取预置资源包
     *
     * @param presetDir 资源包路径
     */
    public static void presetResPkg(Context context, String presetDir, UpResourceListCallback callback) {
        PresetFileLoader scanner = new AssetPresetFileLoader(context, presetDir);
        provideManager().extractPresetResList(scanner, callback);
    }


    /**
     * 提取外置预置资源包
     *
     * @param external 外置预置资源包路径
     */
    public static void presetExternalResPkg(String external, UpResourceListCallback callback) {
        UpResourceFileDelegate fileDelegate = new UpResourceFileDelegate();
        // Reads preset packages from a local path through a new file delegate instead of from
        // assets.
        PresetFileLoader scanner = new LocalPresetFileLoader(fileDelegate, external);
        provideManager().extractPresetResList(scanner, callback);
    }


    /**
     * 同步方式提取预置资源包
     *
     * @param resName 资源名称
     */
    public static UpResourceResult<UpResourceInfo> syncPresetResPkg(Context context, UpResourceType type, String resName) {
        // Runs the extraction synchronously and returns the single result directly.
        PresetFileLoader scanner = new AssetPresetFileLoader(context, DIR_PRESET_RES_PKG);
        return provideManager().syncExtractPresetResInfo(scanner, type, resName);
    }

    public UpResourceEnv getUpResourceEnv() {
        return this.upResourceEnv;
    }

    public ConnectionDelegate getConnectionDelegate() {
        return this.connectionDelegate;
    }

    /**
     * gif图片下载代理
     * @param resDownloadGifDelegate resDownloadGifDelegate
     */
    public static void setResDownloadGifDelegate(ResDownloadGifDelegate resDownloadGifDelegate) {
        UpResourceInjection.resDownloadGifDelegate = resDownloadGifDelegate;
    }

    public static ResDownloadGifDelegate getResDownloadGifDelegate() {
        return resDownloadGifDelegate;
    }

    /**
     * 隐私是否同意
     */
    public void setPrivacyAgree(boolean privacyAgree) {
        isPrivacyAgree = privacyAgree;
    }

    public boolean getPrivacyAgree() {
        return isPrivacyAgree;
    }

    public List<String> getSupportRemoteUrlResList() {
        // Returns the live list, so callers' changes affect this instance.
        return supportRemoteUrlResList;
    }

    public void setSupportRemoteUrlResList(List<String> urlResList) {
        // Replaces the contents in place; a null or empty argument leaves the list empty.
        supportRemoteUrlResList.clear();
        if (urlResList != null && !urlResList.isEmpty()) {
            supportRemoteUrlResList.addAll(urlResList);
        }
    }

    /*************************************单例*****************************************/

    private static class Singleton {
        /**
         * Holder class, so the instance is created on the first getInstance call.
         */
        private final static UpResourceInjection INSTANCE = new UpResourceInjection();
    }

}
