/*
 * Brings up the hybrid H5 container once per process. initialize runs onInit a single time on the
 * lazily created singleton. onInit caches the "MainPage" config, starts the common and built-in
 * Nebula managers, starts the selected optional plugin managers by reflection, and then sets up
 * VirtualDomain logic patches and page launchers. setOptionalNebulaPlugins must be called before
 * initialize, because that array is read only during the one run of onInit. The other fields are
 * plain holders set and read through their accessors.
 */
package com.galdarix.uhome.uplus.nebula;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.nebula.album.NebulaAlbumManager;
import com.galdarix.uhome.nebula.app.NebulaAppInfoManager;
import com.galdarix.uhome.nebula.base.NebulaCommonManager;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.core.H5LoadingViewProvider;
import com.galdarix.uhome.nebula.core.NebulaModuleData;
import com.galdarix.uhome.nebula.log.NebulaLogManager;
import com.galdarix.uhome.nebula.message.NebulaMessageManager;
import com.galdarix.uhome.nebula.network.NebulaNetworkManager;
import com.galdarix.uhome.nebula.network.UpNetworkHelper;
import com.galdarix.uhome.nebula.permission.NebulaPermissionManager;
import com.galdarix.uhome.nebula.phone.NebulaPhoneManager;
import com.galdarix.uhome.nebula.plugins.NebulaPluginsManager;
import com.galdarix.uhome.nebula.storage.NebulaStorageManager;
import com.galdarix.uhome.nebula.user.NebulaUserManager;
import com.galdarix.uhome.nebula.vdn.NebulaVdnManager;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;
import com.galdarix.uhome.uplus.nebula.launch.LoginNebulaLauncher;
import com.galdarix.uhome.uplus.nebula.launch.MixtureH5ContainerLauncher;
import com.galdarix.uhome.uplus.nebula.launch.NebulaFilterPatch;
import com.galdarix.uhome.uplus.nebula.launch.NebulaPatch;
import com.galdarix.uhome.uplus.nebula.launch.SimpleNebulaLauncher;
import com.galdarix.uhome.uplus.nebula.launch.UpH5MainPageLauncher;
import com.galdarix.uhome.uplus.nebula.model.H5ModelData;
import com.galdarix.uhome.uplus.nebula.ui.provider.UpSystemWebLoadingViewProvider;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.exception.PageLauncherExistException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class NebulaManager {
    public static final String NEBULA_BLUETOOTH = "nebula-bluetooth";
    public static final String NEBULA_LOCATION = "nebula-location";
    public static final String NEBULA_RECORDER = "nebula-recorder";
    public static final String NEBULA_SPECIAL_BUSINESS = "nebula-special-business";
    public static final String NEBULA_DEVICE = "nebula-device";
    public static final String NEBULA_SPEECH_RECOGNITION = "nebula-speech-recognition";
    public static final String NEBULA_STEP = "nebula-step";
    public static final String NEBULA_RESOURCE = "nebula-resource";
    public static final String NEBULA_TRACE = "nebula-trace";
    public static final String NEBULA_AUTHORIZE = "nebula-authorize";


    //for optional plugins init
    private Map<String, String> optionalPluginsClassName = new HashMap<String, String>() {
        {
            // Maps each key a caller may list in optionalNebulaPlugins to a class whose public
            // static initialize(Context) is invoked by reflection. Listed keys that are not in
            // this map are skipped without any log.
            put(NEBULA_BLUETOOTH, "com.galdarix.uhome.nebula.bluetooth.NebulaBlueToothManager");
            put(NEBULA_LOCATION, "com.galdarix.uhome.nebula.location.NebulaLocationManager");
            put(NEBULA_RECORDER, "com.galdarix.uhome.nebula.recorder.NebulaRecorderManager");
            put(NEBULA_SPECIAL_BUSINESS, "com.galdarix.uhome.nebula.special.business.NebulaSpecialManager");
            put(NEBULA_DEVICE, "com.galdarix.uhome.nebula.device.NebulaDeviceManager");
            put(NEBULA_SPEECH_RECOGNITION, "com.galdarix.uhome.nebula.speech.recognition.NebulaSpeechManager");
            put(NEBULA_STEP, "com.galdarix.uhome.nebula.step.NebulaStepManager");
            put(NEBULA_TRACE, "com.galdarix.uhome.nebula.trace.NebulaTraceManager");
            put(NEBULA_AUTHORIZE, "com.galdarix.uhome.nebula.authorize.NebulaAuthorizeManager");
            put(NEBULA_RESOURCE, "com.galdarix.uhome.nebula.resource.NebulaResourceManager");
        }
    };

    /**
     * Static and never reset, so every later call to initialize does nothing, even when the first
     * onInit threw partway through.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private GrowingIoInterface growingIo;

    /**
     * Read only inside initOptinalNebulaPlugins during initialize, so setting it afterwards
     * changes nothing. Null or an empty array means no optional plugin is started.
     */
    private String[] optionalNebulaPlugins;

    private UpSystemWebLoadingViewProvider loadingViewProvider;

    /**
     * Holds null when the "MainPage" config is absent. getH5ModleData hides that null from
     * callers.
     */
    private H5ModelData h5ModleData;

    // 白名单功能 用于hybird业务根据配置隐藏状态栏
    private String[] configForResHideStatusBar;

    private NebulaManager() {
    }

    public static NebulaManager getInstance() {
        return NebulaManager.Singleton.INSTANCE;
    }

    /**
     * compareAndSet lets only the first caller run onInit. A concurrent second caller returns at
     * once, possibly before that first run has finished. The logged value is the elapsed
     * milliseconds.
     */
    public static void initialize(final Context applicationContext) {
        if (initialized.compareAndSet(false, true)) {
            long begintime = System.currentTimeMillis();
            getInstance().onInit(applicationContext);
            long endTime = System.currentTimeMillis() - begintime;
            Log.i("NebulaManager", "UpNebula init success coast time:" + endTime);
        }
    }

    /**
     * The config is cached before anything else because the main-page check below reads
     * h5ModleData. The managers are initialized before any patch or launcher is registered.
     */
    private void onInit(Context context) {
        parseAndCacheH5Module();
        initNebula(context);
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        settings.removeDefaultLauncherByScheme("file");
        settings.removeDefaultLauncherByScheme("http");
        settings.removeDefaultLauncherByScheme("https");
        settings.setDefaultLauncherEnabled(true);
        UpResourceManager resourceManager = UpResourceInjection.provideManager();
        settings.registerLogicPatch(new NebulaPatch(resourceManager));
        settings.registerLogicPatch(new NebulaFilterPatch());
        // The H5 main-page launcher is added only when the MainPage type matches "H5" ignoring
        // case (so "h5" also counts). A null config skips it.
        if (h5ModleData != null && "H5".equalsIgnoreCase(h5ModleData.getMainPageType())) {
            settings.appendPageLauncher(new UpH5MainPageLauncher());
        }
        // Both default launchers share one try. If the first call throws
        // PageLauncherExistException, the second is not attempted. The exception is only logged.
        try {
            settings.setDefaultLauncher(new SimpleNebulaLauncher(resourceManager));
            settings.setDefaultLauncher(new MixtureH5ContainerLauncher());
        } catch (PageLauncherExistException e) {
            NebulaLog.logger().info("error" + e);
        }
        // Placed after the try, so the login launcher is appended whether or not setting the
        // defaults failed.
        settings.appendPageLauncher(new LoginNebulaLauncher(resourceManager));
    }

    /**
     * NebulaCommonManager must be initialized first because setAppendUa uses its instance. The
     * user agent from the "H5Container" config is applied only when both the config and its value
     * are non-null.
     */
    private void initNebula(Context context) {
        NebulaCommonManager.initialize(context);
        NebulaModuleData nebulaModleData = UpConfigManager.getInstance().optConfigData("H5Container", NebulaModuleData.class);
        if (nebulaModleData != null) {
            String userAgent = nebulaModleData.getUserAgent();
            if (userAgent != null) {
                NebulaCommonManager.getInstance().setAppendUa(userAgent);
            }
        }
        NebulaAlbumManager.initialize(context);
        NebulaLogManager.initialize(context);
        NebulaStorageManager.initialize(context);
        NebulaUserManager.initialize(context);
        NebulaVdnManager.initialize(context);
        NebulaPermissionManager.initialize(context);
        NebulaMessageManager.initialize(context);
        NebulaPhoneManager.initialize(context);
        NebulaAppInfoManager.initialize(context);
        NebulaNetworkManager.initialize(context);
        // Optional plugins start after the built-in managers and before NebulaPluginsManager.
        initOptinalNebulaPlugins(context);
        // DNS is enabled only when the server environment equals EV_SC. In any other environment
        // it is explicitly set to false.
        UpNetworkHelper.setDnsEnable(ServerEnv.EV_SC == AppUtils.getServerEnv());
        try {
            // Only this step is guarded, so its failure is logged and onInit still goes on to set
            // up launchers. An exception from any manager above propagates out of initialize.
            NebulaPluginsManager.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
            NebulaLog.logger().error("NebulaPluginsManager initialize exception", e);
        }

    }

    /**
     * Plugins start in array order. A key listed twice has its class's initialize invoked twice.
     */
    private void initOptinalNebulaPlugins(Context context) {
        String[] optionalNebulaPlugins = getOptionalNebulaPlugins();
        if (optionalNebulaPlugins != null && optionalNebulaPlugins.length > 0) {
            for (String plugin : optionalNebulaPlugins) {
                if (optionalPluginsClassName.containsKey(plugin)) {
                    optionalPluginsInit(context, optionalPluginsClassName.get(plugin));
                }

            }
        }
    }

    /**
     * Each plugin is isolated. A missing class, a missing public initialize(Context), a non-static
     * method (invoke with a null receiver) or an exception thrown inside it is caught and logged,
     * and the remaining plugins still start.
     */
    private void optionalPluginsInit(Context context, String optionalClassPath) {
        try {
            Class<?> optionalManager = Class.forName(optionalClassPath);
            Method iniMethod = optionalManager.getMethod("initialize", Context.class);
            iniMethod.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
            NebulaLog.logger().error("OptionalPlugins initialize exception", e);
        }
    }

    public GrowingIoInterface getGrowingIo() {
        return growingIo;
    }

    public void setGrowingIo(GrowingIoInterface growingIo) {
        this.growingIo = growingIo;
    }

    public String[] getOptionalNebulaPlugins() {
        return optionalNebulaPlugins;
    }

    public void setOptionalNebulaPlugins(String[] optionalNebulaPlugins) {
        this.optionalNebulaPlugins = optionalNebulaPlugins;
    }

    /**
     * Unlike setLoadingViewProvider, this forwards to NebulaCommonManager and leaves the
     * loadingViewProvider field unchanged.
     */
    public void setH5LoadingViewProvider(H5LoadingViewProvider loadingViewProvider) {
        NebulaCommonManager.getInstance().setLoadingViewProvider(loadingViewProvider);
    }

    public String[] getConfigForResHideStatusBar() {
        return configForResHideStatusBar;
    }

    public void setConfigForResHideStatusBar(String[] configForResHideStatusBar) {
        this.configForResHideStatusBar = configForResHideStatusBar;
    }

    /**
     * INSTANCE is created by class initialization the first time getInstance touches Singleton,
     * and only once.
     */
    private static class Singleton {
        static final NebulaManager INSTANCE = new NebulaManager();
    }

    public UpSystemWebLoadingViewProvider getLoadingViewProvider() {
        return loadingViewProvider;
    }

    public void setLoadingViewProvider(UpSystemWebLoadingViewProvider loadingViewProvider) {
        this.loadingViewProvider = loadingViewProvider;
    }

    /**
     * Reads the "MainPage" config and keeps it for getH5ModleData; null when the config is absent.
     */
    public H5ModelData parseAndCacheH5Module() {
        h5ModleData = UpConfigManager.getInstance().optConfigData("MainPage", H5ModelData.class);
        return h5ModleData;
    }

    public H5ModelData getH5ModleData() {
        // When nothing is cached, it returns a new empty H5ModelData on each call without storing
        // it. Callers never get null, but changes made to that object are lost.
        return h5ModleData == null ? new H5ModelData() : h5ModleData;
    }

}
