/*
 * Keeps a singleton that wires the shadow-plugin resource manager from Android-backed delegates
 * and exposes static entry points to it. initialize must run first. onInit builds the file, time,
 * connection, download, OMS data source and database delegates, chooses test or production
 * directory and database names from the environment's gray mode, and stores the resulting
 * InternalShadowResManager in resMgrRef. Every other static method reads that reference, so before
 * initialization provideShadowManager returns null and the methods that call through it throw.
 * Once the initialized flag is set, later initialize calls return early.
 */
package com.galdarix.uhome.uplus.resource;

import android.content.Context;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.connection.impl.UpConnectionMonitor;
import com.galdarix.uhome.uplus.resource.delegate.database.impl.UpResourceDatabase;
import com.galdarix.uhome.uplus.resource.delegate.download.impl.UpDownloaderDelegate;
import com.galdarix.uhome.uplus.resource.delegate.handler.ShadowPluginHandler;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceFileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceTimeDelegate;
import com.galdarix.uhome.uplus.resource.preset.AssetShadowPresetFileLoader;
import com.galdarix.uhome.uplus.resource.source.oms.ShadowOmsResDataSource;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Dns;

public class ShadowResInjection {
    /**
     * 插件资源根目录的名称
     */
    private static final String RES_ROOT_PATH = "shadow-resource";
    /**
     * The test names are chosen when gray mode is on, so test and production data sit in
     * separately named directories and databases.
     */
    private static final String RES_ROOT_PATH_TEST = "test-shadow-resource";
    /**
     * 插件资源数据库的名称
     */
    private static final String DATABASE_NAME = "shadow-resource-database2.db";
    private static final String DATABASE_NAME_TEST = "test-shadow-resource-database2.db";
    private static final String DIR_PRESET_RES_PKG = "PresetResPkg";
    /**
     * onInit checks this flag first and sets it only after the manager is stored, so a true value
     * means resMgrRef is filled.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private final AtomicBoolean testDataEnabled = new AtomicBoolean(false);

    private final AtomicReference<UpShadowResManager> resMgrRef = new AtomicReference<>();

    private final UpResourceScheduler scheduler = new UpAndroidScheduler();

    private UpResourceEnv upResourceEnv;
    private ConnectionDelegate connectionDelegate;

    private ShadowResInjection() {
    }


    public static ShadowResInjection getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created when Singleton is first loaded on the first getInstance
     * call, and JVM class initialization runs that creation once.
     */
    private static class Singleton {
        private final static ShadowResInjection INSTANCE = new ShadowResInjection();
    }

    /**
     * Only context is checked here. A null upResourceEnv on a first call fails in onInit at
     * isGrayMode, while a later call returns before touching it.
     */
    public static void initialize(final Context context, final UpResourceEnv upResourceEnv) {
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }
        getInstance().onInit(context, upResourceEnv);
    }

    /**
     * @param handler 插件资源加载器和删除控制器，可以为null
     */
    public static void setShadowPluginHandler(ShadowPluginHandler handler) {
        // Needs initialize to have run, because providerInjectionConfig returns null before then.
        providerInjectionConfig().setShadowPluginHandler(handler);
    }

    public static UpShadowResManager provideShadowManager() {
        return getInstance().resMgrRef.get();
    }

    /**
     * The cast holds for the InternalShadowResManager stored by onInit, which onInit itself casts
     * the same way; casting null gives null, so callers fail only when they call through it.
     */
    static UpShadowResManager.InjectionConfig providerInjectionConfig() {
        return (UpShadowResManager.InjectionConfig) provideShadowManager();
    }

    private void onInit(final Context context, final UpResourceEnv upResourceEnv) {
        if (initialized.get()) {
            return;
        }

        UpResourceLog.initialize();

        this.upResourceEnv = upResourceEnv;
        final boolean testEnabled = upResourceEnv.isGrayMode();
        this.testDataEnabled.set(testEnabled);

        final UpResourceFileDelegate fileDelegate = new UpResourceFileDelegate();
        final UpResourceTimeDelegate timeDelegate = new UpResourceTimeDelegate();

        connectionDelegate = new UpConnectionMonitor(context);

        // The app's shared cloud DNS resolver is handed to the downloader, so plugin downloads
        // resolve hosts through it.
        Dns buDns = UpCloud.getInstance().getHttpDns();

        final UpDownloaderDelegate downloadDelegate = new UpDownloaderDelegate(context, buDns);

        final ShadowOmsResDataSource baseDataSource = new ShadowOmsResDataSource(testEnabled);

        final UpResourceDatabase upResourceDatabase = new UpResourceDatabase(context,
                testEnabled ? DATABASE_NAME_TEST : DATABASE_NAME );

        String appVersion = getAppVersion(context);
        final File pluginDir = context.getDir(testEnabled ? RES_ROOT_PATH_TEST : RES_ROOT_PATH, Context.MODE_PRIVATE);
        // Guards the conversion so a null directory yields a null root path instead of an
        // exception.
        String resRootPath = pluginDir != null ? pluginDir.getAbsolutePath() : null;

        final InternalShadowResManager resMgr = new InternalShadowResManager(appVersion, resRootPath, testEnabled,
                baseDataSource,
                upResourceDatabase,
                fileDelegate,
                timeDelegate,
                connectionDelegate,
                downloadDelegate,
                scheduler);
        ((UpShadowResManager.InjectionConfig) resMgr).setPresetFileLoader(new AssetShadowPresetFileLoader(context, DIR_PRESET_RES_PKG));
        resMgrRef.set(resMgr);
        initialized.set(true);
    }

    //是否有需要阻塞场景的插件
    public static boolean hasValidBlockShadowResInfo(Context context) {
        return providerInjectionConfig()
                .hasValidBlockShadowResInfo(new AssetShadowPresetFileLoader(context, DIR_PRESET_RES_PKG));
    }

    //从asset中提取预置插件列表，结果通过callback回调
    public static void presetAllShadowPlugin(Context context, ShadowResListCallback callback) {
        provideShadowManager().extractPresetShadowResList(new AssetShadowPresetFileLoader(context, DIR_PRESET_RES_PKG), callback);
    }

    private String getAppVersion(Context context) {
        return AppUtils.getVersionName(context);
    }

}
