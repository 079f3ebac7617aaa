/*
 * Process-wide singleton that drives start-up: crash reporting, common storage, and a two-phase
 * run of named config tasks through one UPConfigOperator. preInitUPlusKitWithPlatform runs the
 * base task sequence once and adds the device and push tasks only if launch privacy is already
 * accepted. lazyInitUPlusKitWithPlatform runs once, adds device and push only if the first phase
 * skipped them, then runs the privacy-agree task. isPrivacyModuleInitialized is the state linking
 * the two phases. The class also serves a cached FunctionToggle, the kit environment mapped from
 * the server environment, a cached kit, and device and push flags.
 */
package com.galdarix.uhome.uplus.baseInit;

import android.app.Application;
import android.text.TextUtils;

import com.galdarix.uhome.crash.monitor.config.InitConfig;
import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.application.entity.FunctionToggle;
import com.galdarix.uhome.uplus.baseInit.config.UPConfigOperator;
import com.galdarix.uhome.uplus.baseInit.helper.UpStorageTrace;
import com.galdarix.uhome.uplus.foundation.utils.GsonUtils;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitManager;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPMConfig;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;
import com.galdarix.uhome.uplus.rust.security.RustSecurity;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

import java.util.concurrent.atomic.AtomicBoolean;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class UPInitKitInjection {
    /**
     * Each once-flag is claimed with compareAndSet, so concurrent callers of one phase run it at
     * most once. A phase that throws part-way is not run again.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean lazyInitialized = new AtomicBoolean(false);
    /**
     * Set by preInit when it ran device and push, so lazyInit does not run them a second time.
     */
    private final AtomicBoolean isPrivacyModuleInitialized = new AtomicBoolean(false);
    private static final String IV = "6oESV0/uTwNicTnixpvpDQ==";
    /**
     * Built on the first phase call and shared by both phases. The environment passed on that
     * first call is the one it keeps.
     */
    private UPConfigOperator configCreator;
    private UPlusKit uPlusKit;
    /**
     * This class never sets these two flags itself; they only hold what the setters were last
     * given.
     */
    private volatile boolean isUpDeviceInitialized;
    private volatile boolean isUpPushInitialized;

    private UPInitKitInjection() {
        super();
    }

    public static UPInitKitInjection getInstance() {
        return Singleton.INSTANCE;
    }

    private static class Singleton {
        private static final UPInitKitInjection INSTANCE = new UPInitKitInjection();
    }

    /**
     * 初始化UpCrash
     *
     * @param application
     */
    public void initUpCrash(Application application) {
        // Null or debug applications return before any config or decryption work, so crash
        // reporting stays off for them.
        if (application == null || InitUtils.isDebugApp(application)) {
            //注意: Debug app不会初始化UpCrash.
            _lancet.i("UpCrash", "注意: Debug app不会初始化UpCrash.");
            return;
        }

        String appId = InitUtils.getAppId(application);
        String packageType = InitUtils.getPackageType(application);
        String env = "test".equals(packageType) ? "shengchan" : "yanshou";

        // Stays empty when the UPM config or its app ID is missing, or when decryption returns
        // null. Crash init still goes ahead with the empty value.
        String upmAppId = "";

        UPMConfig upCrashConfig = UpConfigManager.getInstance().optConfigData("UPM", UPMConfig.class);
        if (upCrashConfig != null && !TextUtils.isEmpty(upCrashConfig.getUpmAppId())) {
            String aesText = upCrashConfig.getUpmAppId();
            // Decrypts the configured app ID with the class's IV. A null result is logged and
            // leaves upmAppId empty.
            String str = RustSecurity.INSTANCE.aesDecrypt(IV, aesText);
            if (str == null) {
                _lancet.e("UpCrash", "UPInitKitInjection RustSecurity aes null");
            } else {
                upmAppId = str;
            }
        } else {
            _lancet.e("UpCrash", "upConfigManager optConfigData crashConfig  is null");
        }

        _lancet.i("UpCrash", "initializeUpCrash, appId = " + appId + ", upmAppId = " + upmAppId + ", packageType:" + packageType);
        UpCrashManager.INSTANCE.initCrashReportManager(application, appId, upmAppId, "China", env, new InitConfig());
    }

    /**
     * 初始化UpStorage
     *
     * @param application
     */
    public void initUPStorage(Application application) {
        UpStorageInjection.INSTANCE.initialize(application, "_UPLUS_APP_COMMON_STORAGE_");
        UpStorageInjection.INSTANCE.setTrace(new UpStorageTrace());
    }

    /**
     * Throws on a null context even when this phase has already run, because the check comes
     * before the once-flag.
     */
    public void preInitUPlusKitWithPlatform(Application context, UPlusKitEnvironment environment, InitKitParam param) {
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }

        if (initialized.compareAndSet(false, true)) {
            preInit(newOperatorIfNull(context, environment), environment, param, context);
        }
    }

    /**
     * Does not depend on the pre-init flag. If this runs first, isPrivacyModuleInitialized is
     * still false, so device and push run here.
     */
    public void lazyInitUPlusKitWithPlatform(Application context, UPlusKitEnvironment environment, InitKitParam param) {
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }

        if (lazyInitialized.compareAndSet(false, true)) {
            lazyInit(newOperatorIfNull(context, environment), environment, param);
        }
    }

    /**
     * Runs the tasks strictly in this order, with config_finish last. Device and push fall between
     * page trace and upgrade only when privacy was accepted at launch.
     */
    private void preInit(UPConfigOperator configure, UPlusKitEnvironment environment, InitKitParam param, Application application) {
        configure.execute("config_log", environment, param);
        configure.execute("config_crash_upload", environment, param);
        configure.execute("config_storage", environment, param);
        configure.execute("config_cloud", environment, param);
        configure.execute("config_event_trace", environment, param);
        configure.execute("config_user_domain", environment, param);
        configure.execute("config_resource", environment, param);
        configure.execute("config_vdn", environment, param);
        configure.execute("config_page_trace", environment, param);

        // The consent is read once, here. If the user accepts later, lazyInit picks up device and
        // push.
        boolean userAcceptPrivacy = PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(application);
        if (userAcceptPrivacy) {
            configure.execute("config_device", environment, param);
            configure.execute("config_push", environment, param);
            isPrivacyModuleInitialized.set(true);
            Log.logger().info("UPInitKitInjection preInit do device and push init!");
        }

        configure.execute("config_upgrade", environment, param);
        configure.execute("upluskit_common_config", environment, param);
        configure.execute("config_finish", environment, param);
    }

    private void lazyInit(UPConfigOperator configure, UPlusKitEnvironment environment, InitKitParam param) {
            // If privacy was accepted at launch, preInit already set the flag, so only the
            // privacy-agree task runs here. If it was not accepted, all three tasks run here.
            if (!isPrivacyModuleInitialized.get()) {
                configure.execute("config_device", environment, param);
                configure.execute("config_push", environment, param);
                Log.logger().info("UPInitKitInjection lazyInit do device and push init!");
            }
            configure.execute("upluskit_privacy_agree_config", environment, param);
    }

    /**
     * Builds the operator and its own UPlusKitManager on first use and caches it in configCreator.
     * Later calls ignore their arguments and return the cached operator.
     */
    private UPConfigOperator newOperatorIfNull(Application application, UPlusKitEnvironment environment) {
        UPConfigOperator operator = this.configCreator;
        if (operator == null) {
            UPlusKitManager upKitContext = new UPlusKitManager(application, environment);
            this.configCreator = operator = new UPConfigOperator(application, upKitContext);
        }
        return operator;
    }

    /**
     * Volatile so the unlocked fast-path read in getFunctionToggle sees a fully built object.
     */
    private volatile FunctionToggle functionToggle;

    /**
     * Double-checked lazy load that parses the "Cache" toggle as JSON with Gson. Missing data or
     * any exception falls back to a default FunctionToggle, so the result is never null and is
     * loaded at most once.
     */
    public FunctionToggle getFunctionToggle() {
        if(functionToggle != null) {
            return functionToggle;
        }
        synchronized (this) {
            if(functionToggle == null) {
                try {
                    Object configData = UpConfigManager.getInstance().optFunctionToggle("Cache");
                    _lancet.e("cacheTest", "optFunctionToggle = " + configData);
                    if (configData != null) {
                        String json = configData.toString();
                        functionToggle = GsonUtils.getGson().fromJson(json, FunctionToggle.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(functionToggle == null) {
                functionToggle = new FunctionToggle();
            }
        }
        return functionToggle;
    }

    /**
     * The kit environment of the server environment this build runs against; an environment the
     * kit does not know gives UNKNOWN.
     */
    public UPlusKitEnvironment getKitEnvironment() {
        ServerEnv host = AppUtils.getServerEnv();
        // A null server environment also maps to UNKNOWN.
        if (host == null) {
            return UPlusKitEnvironment.UNKNOWN;
        }
        switch (host) {
            case EV_LT:
                return UPlusKitEnvironment.LT;
            case EV_YS:
                return UPlusKitEnvironment.YS;
            case EV_SC:
                return UPlusKitEnvironment.SC;
            case EV_YZ:
                return UPlusKitEnvironment.YZ;
            default:
                return UPlusKitEnvironment.UNKNOWN;
        }
    }

    /**
     * The one kit the init tasks configure, built on first use for the current environment.
     */
    public synchronized UPlusKit getuPlusKit(Application application) {
        // Built with getKitEnvironment() and cached. newOperatorIfNull builds its own
        // UPlusKitManager instead of using this one.
        if (uPlusKit == null) {
            uPlusKit = new UPlusKitManager(application, getKitEnvironment());
        }
        return uPlusKit;
    }

    public boolean getIsUpDeviceInitialized() {
        return isUpDeviceInitialized;
    }

    public void setIsUpDeviceInitialized(boolean upDeviceInitialized) {
        isUpDeviceInitialized = upDeviceInitialized;
    }

    public boolean getIsUpPushInitialized() {
        return isUpPushInitialized;
    }

    public void setIsUpPushInitialized(boolean upPushInitialized) {
        isUpPushInitialized = upPushInitialized;
    }

    /**
     * Sends a message to android.util.Log at the matching level when LogSysTool asks for the
     * original print, and returns that call's result. Otherwise it logs to the hook logger with
     * the tag in brackets and returns 0.
     */
    private static final class _lancet {

        private _lancet() {
        }

        @Proxy("e")
        @TargetClass(value = "android.util.Log")
        static int e(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return android.util.Log.e(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
            }
            return 0;
        }

        @Proxy("i")
        @TargetClass(value = "android.util.Log")
        static int i(String tag, String msg) {
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return android.util.Log.i(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
            }
            return 0;
        }
    }
}
