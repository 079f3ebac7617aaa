/*
 * Sets up each process of the app on top of mPaaS's QuinoxlessApplicationLike. In the main
 * process, attachBaseContext and onCreate run a long chain: native security library, Rx error
 * handler, storage, crash reporting, config toggles, tracing, analytics and the device SDK. Other
 * processes get sub-process logging and recovery, crash setup when named "shadow", and a
 * per-process WebView data directory. Launch-privacy consent is read in attachBaseContext and
 * mirrored into mPaaS; it decides whether full init runs at once in onCreate or later in
 * onMPaaSFrameworkInitFinished, which then reports completion through PrivacyManager's callback.
 * The remaining public members serve older pages, and every log call goes through _lancet.
 */
package com.galdarix.uhome.uplus.application;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.ProcessLifecycleInitializer;

import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplicationLike;
import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil;
import com.alipay.mobile.nebulaappproxy.api.config.H5PresetDefaultConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.uAnalytics.AnalysisConfig;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.UpLaunchTimeAnalyze;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.application.screenloadinit.ScreenLoadInit;
import com.galdarix.uhome.uplus.application.screenloadinit.ScreenLoadLifecycle;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.hook.MpaasBugFixUtil;
import com.galdarix.uhome.uplus.main.MainActivity;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.privacy.UplusPrivacyLoadingViewProvider;
import com.galdarix.uhome.uplus.rust.security.RustSecurity;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.business.guid.StartPageManager;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upgrowingiotrace.impl.GrowingIOChannel;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.business.database.CityDao;
import com.galdarix.uhome.uplus.data.UplusCity;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uplus.util.HTConstants;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.SignCheck;
import com.galdarix.uhome.uplus.util.SuCheck;
import com.galdarix.uhome.uplus.util.SysAndThirdModuleBugFixUtil;
import com.galdarix.uhome.uplus.util.Utils;
import com.galdarix.uhome.uplus.util.WebViewCompat;
import com.galdarix.uhome.upprivacy.init.InitCallBack;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upshadow.integration.ShadowIntegrationInjection;
import com.galdarix.uhome.usdk.api.uSDKManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public class UplusApplication extends QuinoxlessApplicationLike {
    private static final String TAG = "UplusApplication";
    // Read and set by the older shell's sign-in pages (UserManager, UserUtil, the older welcome and main pages).
    public static boolean isAutoLoginRun, isBreakAutoLogin;
    // Set by UserManager.logout; the pages that reload the user or device data clear them.
    public boolean isResetUserInfo, isResetDeviceInfo;
    // The older shell: the family invitation pages open now, and the family circle's unread message count.
    public static final List<Activity> actList = new ArrayList<>();
    public static int fmlMsgUnread;

    static {
        // Loaded in the static initializer, so the native library is present before
        // attachBaseContext calls into RustSecurity.
        System.loadLibrary("rust_uplus");
    }

    /**
     * Captured once in attachBaseContext, and only in the main process; elsewhere it stays false,
     * so onMPaaSFrameworkInitFinished takes the deferred-init branch there.
     */
    private boolean isUserAcceptLaunchPrivacy;

    @Override
    public void onCreate() {
        super.onCreate();

        // Each launch-timing name is stamped once with true and once with false across
        // attachBaseContext and onCreate; for example "atoc" gets true at the end of
        // attachBaseContext and false here.
        if (isMainProcess()) {
            UpLaunchTimeAnalyze.getInstance().cacheTimestamp("atoc", false);
            UpLaunchTimeAnalyze.getInstance().cacheTimestamp("app-create", true);
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG, "========onCreate=========");
            initSystemSetting();
            // The function toggles must be loaded before stopWatchDogDaemon, which reads the
            // "FinalizerTimeOut" toggle; UpConfigManager itself was already initialized in
            // attachBaseContext.
            loadUpConfig();

            stopWatchDogDaemon();
            initModulePrepare();
        } else {
            // Non-main processes skip all of the main-process setup and only start their logger
            // and recovery runtime, keyed by process name.
            ShadowIntegrationInjection.Companion.initSubProcessLoggerAndRecoveryRuntime(getProcessName(), this);
        }

        if (isMainProcess()) {
            // Relies on AppContext and the lifecycle callbacks from the first block, so this
            // second main-process block must stay after it.
            initEventTraceChannel();
            initUAnalytics();
            initUsdk();
            InitHelper.preInit(getApplication());
            // The red-point tree, image loader, customer-service help tables and start-page store the older pages read.
            new RedPointIniter().init(this);
            ImageUtils.initImageloader(getApplication());
            HaierDeviceUtil.init(getApplication());
            StartPageManager.getInstance().init(getApplication());
            // Depending on consent, full init either runs now or is left to
            // onMPaaSFrameworkInitFinished.
            checkPrivacy();
            // Runs last of the main-process work; a failed signature check ends the process from
            // the main thread.
            signCheck();
            UpLaunchTimeAnalyze.getInstance().cacheTimestamp("app-create", false);
            UpLaunchTimeAnalyze.getInstance().cacheTimestamp("app", false);
            UpLaunchTimeAnalyze.getInstance().cacheTimestamp("jump", true);
        }
    }

    /**
     * Runs AndroidX's process-lifecycle and emoji initializers directly with the application
     * context; only the emoji result is logged.
     */
    private void initAndroidXStartUp() {
        boolean startUpInitResult;
        ProcessLifecycleInitializer lifecycleInitializer = new ProcessLifecycleInitializer();
        lifecycleInitializer.create(getApplicationContext());

        EmojiCompatInitializer emojiCompatInitializer = new EmojiCompatInitializer();
        startUpInitResult = emojiCompatInitializer.create(getApplicationContext());
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG,
                "initAndroidXStartUp emoji result is " + startUpInitResult);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (isMainProcess()) {
            // Order matters here: the native library, the Rx error handler and storage are ready
            // before privacy state and crash reporting are touched.
            initRustLibrary();
            setRxErrorHandler();
            initUpStorage();
            // Guest state is synced before the launch-privacy flag is read below.
            PrivacyManager.getInstance().syncGuestState(base);
            UpLaunchTimeAnalyze.getInstance().putIntervalTimeCount("apppre", SystemClock.currentThreadTimeMillis());
            UpLaunchTimeAnalyze.getInstance().cacheTimestamp("app", true);
            UpLaunchTimeAnalyze.getInstance().cacheTimestamp("app-attach", true);
        }
        // Called in every process, but it acts only in the main process or one named exactly
        // "shadow".
        initializeUpCrash();
        if (isMainProcess()) {
            isUserAcceptLaunchPrivacy = PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(this);
            // 同步 mPaaS 框架的隐私同意状态
            boolean isMpPrivacy = QuinoxlessPrivacyUtil.isUserAgreed(this);
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG,
                    "attach upPri = " + isUserAcceptLaunchPrivacy + ", mpPri = " + isMpPrivacy);
            // When the two stores disagree, the app's own PrivacyManager value wins and is written
            // into mPaaS; for example, app true and mPaaS false makes mPaaS true.
            if (isUserAcceptLaunchPrivacy != isMpPrivacy) {
                QuinoxlessPrivacyUtil.setUserAgreedState(this, isUserAcceptLaunchPrivacy);
            }
            UpLaunchTimeAnalyze.getInstance().cacheTimestamp("app-attach", false);
            UpLaunchTimeAnalyze.getInstance().cacheTimestamp("atoc", true);
        } else {
            // Each non-main process gets its own WebView data directory named after the process,
            // since Android P and later refuse a shared directory across processes.
            setDataDirectorySuffix();
        }
    }

    /**
     * Without a handler, RxJava 2 passes undeliverable errors to the thread's uncaught-exception
     * handler, which usually ends the process; here they are only printed.
     */
    private void setRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(e -> {
            e.printStackTrace();
        });
    }

    private void initSystemSetting() {
        // The H5 switch presets go into the static map before any H5 container can read it.
        initAndroidXStartUp();//androidx启动项初始化
        initFirstNeed();
        SysAndThirdModuleBugFixUtil.fixIssue();
    }

    private void initModulePrepare() {
        AppContext.initContext(this);
        AppContext.initApplication(getApplication());
        // Registered during onCreate, so activity callbacks are in place before any activity
        // starts.
        registerActivityLifecycleCallbacks();
    }

    private void registerActivityLifecycleCallbacks() {
        ActivityLifecycle lifecycle = ActivityLifecycle.getInstance();
        // The ActivityLifecycle singleton is registered before ScreenLoadLifecycle, so it sees
        // each event first; its activity stack is the same one addActivity, removeActivity and the
        // destroy calls use.
        registerActivityLifecycleCallbacks(lifecycle);
        lifecycle.setMainActivityClass(MainActivity.class);
        registerActivityLifecycleCallbacks(new ScreenLoadLifecycle());
    }


    /**
     * Reads consent fresh from PrivacyManager rather than the field captured in attachBaseContext.
     */
    private void checkPrivacy() {
        if (PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(getApplicationContext())) {
            // With consent, full init runs here, the shared flag marks the app as initialized, and
            // the root check starts; suCheck runs only on this path.
            InitHelper.init(getApplication());
            MpaasBugFixUtil.isAppInited.set(true);
            suCheck();
        } else {
            WebViewCompat.llvmGlnextFix(getApplication());
            // Without consent, init waits for onMPaaSFrameworkInitFinished; this callback only
            // forwards a later agreement to mPaaS by broadcast.
            PrivacyManager.getInstance().setPrivacyCallBack(() -> {
                _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
                        "receive user agree privacy");
                //用于在用户不同意隐私的情况下初始化完成后，用户点击同意后直接通知
                QuinoxlessPrivacyUtil.sendPrivacyAgreedBroadcast(this);
            });
        }
        // Set on both paths, so the privacy flow always has the app's loading view.
        PrivacyManager.getInstance().setLoadingViewProvider(new UplusPrivacyLoadingViewProvider());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG,
                "onConfigurationChanged newConfig = " + newConfig);
        // Calls the override below first, so the font-scale reset happens before the new
        // configuration is passed on.
        getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMPaaSFrameworkInitFinished() {
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
                "onMPaaSFrameworkInitFinished launching accept = " + isUserAcceptLaunchPrivacy);
        // The mPaaS-ready flag is recorded only in the main process.
        if (isMainProcess()) {
            MpaasBugFixUtil.isMpaasInited.set(true);
        }
        // With consent, onCreate has already run full init, so nothing is left to do here.
        if (isUserAcceptLaunchPrivacy) {
            //同意隐私政策，走正常的初始化流程
            return;
        }
        // Deferred full init for a launch without consent; the screen-load init runs only on this
        // path, then waiting code is told through PrivacyManager's init callback.
        InitHelper.init(getApplication());
        ScreenLoadInit.getInstance().initialize(getApplication());
        if (isMainProcess()) {
            MpaasBugFixUtil.isAppInited.set(true);
        }
        notifyPrivacyInitComplete();
    }

    /**
     * 针对不同意隐私启动而做的逻辑补充
     */
    private void notifyPrivacyInitComplete() {
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "notify init complete");
        // A missing callback is only logged; the init above has still run.
        InitCallBack initCallBack = PrivacyManager.getInstance().getInitCallBack();
        if (initCallBack != null) {
            initCallBack.initComplete();
        } else {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(TAG,
                    "notify init complete callback is null!");
        }
    }

    /**
     * Keeps text at font scale 1 whatever the system setting: when the scale differs, the
     * configuration is replaced by a default one. For example, a system scale of 1.3 resets once,
     * and later calls see 1.0 and skip the update.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1.0f) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }


    private static void initFirstNeed() {
        // Two mPaaS H5 switches: hardware-accelerated video in the UC common setup config, and no
        // pre-created WebView.
        H5PresetDefaultConfig.mSwitchMap.put("h5_ucCommonSetupConfig", "{\"OPTION_VIDEO_HARDWARE_ACCELERATED\":\"true\"}");
        //关闭预创建webview
        H5PresetDefaultConfig.mSwitchMap.put("mp_h5_uc_not_pre_create_webview", "YES");
    }


    public void signCheck() {
        // The signature is verified on a computation thread, and the result is handled on the main
        // thread.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    SignCheck signCheck = new SignCheck(UplusApplication.this);
                    emitter.onNext(signCheck.isSignVerify());
                    emitter.onComplete();
                }).subscribeOn(Schedulers.computation())//初始化在子线程
                .observeOn(AndroidSchedulers.mainThread())//后续在主线程
                .subscribe(isSign -> {
                    // An unverified signature shows a toast, destroys every activity on the
                    // ActivityLifecycle stack and exits with status 0; a check that throws is only
                    // logged and the app goes on.
                    if (!isSign) {
                        new MToast(UplusApplication.this, R.string.main_sign_not_illegal);
                        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(TAG, "warning 签名不合法");
                        ActivityLifecycle.getInstance().destroyActivities();
                        System.exit(0);
                    }
                }, throwable -> {
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "检查签名失败" + throwable);
                });
    }


    /**
     * 检测是否为root手机,如果是root手机弹框警告
     */
    public void suCheck() {

        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    // Reports true only when no earlier check is recorded and su is found; a
                    // rooted device gets a warning toast but keeps running.
                    boolean result = !SuCheck.isSuChecked() && SuCheck.isSuEnable();
                    emitter.onNext(result);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.computation())//初始化在子线程
                .observeOn(AndroidSchedulers.mainThread())//后续在主线程
                .subscribe(isSu -> {
                    if (isSu) {
                        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(TAG, "设备已经root");
                        new MToast(UplusApplication.this, R.string.toast_system_is_not_safe);
                    }
                }, throwable -> {
                    _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "检查root失败" + throwable);
                });
    }


    /**
     * 初始化统计服务
     */
    private void initUAnalytics() {
        // Analytics start with a cache expiry value of 30; its unit is set by AnalysisConfig.
        AnalysisConfig analysisConfig = new AnalysisConfig.Builder(getApplication()).cacheExpireTime(30).build();
        MobEvent.init(analysisConfig);
    }

    /**
     * 初始化 uSDK
     */
    private void initUsdk() {
        uSDKManager.getSingleInstance().init(getApplication());
        uSDKLogger.setLogLevel(4);
    }

    private void initRustLibrary() {
        RustSecurity.INSTANCE.init();
        RustSecurity.INSTANCE.setAesKey("AES_KEY_PLACEHOLDER");
    }

    private void initializeUpCrash() {
        // Process name "shadow" or the main process: config manager first, then crash reporting,
        // which may read that config.
        if ("shadow".equals(getProcessName()) || isMainProcess()) {
            UpConfigManager.getInstance().init(this);
            UPInitKitInjection.getInstance().initUpCrash(getApplication());
        }
    }

    /**
     * 初始化事件埋点通道
     */
    private void initEventTraceChannel() {
        GrowingIOChannel growingChannel = new GrowingIOChannel();
        // Both GrowingIO options default to false when the toggle is absent, and they are set
        // before the channel is installed in UpEventTrace.
        boolean autoJsSdkInject = Utils.getBooleanFunctionGoggle("GrowingIO", "autoJsSdkInject", false);
        boolean webViewBridgeEnabled = Utils.getBooleanFunctionGoggle("GrowingIO", "webViewBridgeEnabled", false);
        growingChannel.setAutoJsSdkInject(autoJsSdkInject);
        growingChannel.setWebViewBridgeEnabled(webViewBridgeEnabled);
        UpEventTrace.setTraceChannel(growingChannel);
    }

    private void loadUpConfig(){
        UpConfigManager.getInstance().loadFunctionToggle();
    }

    /**
     * 初始化存储
     */
    private void initUpStorage() {
        // Storage failures are printed and swallowed, so attachBaseContext carries on without
        // storage.
        try {
            UPInitKitInjection.getInstance().initUPStorage(getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDataDirectorySuffix() {
        // WebView.setDataDirectorySuffix exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(getProcessName());
        }
    }

    /**
     * Only on matching devices: reflectively gets the finalizer watchdog instance, then clears its
     * thread field or, if that fails, calls its superclass stop method. Every failure is logged
     * and startup continues.
     */
    private static void stopWatchDogDaemon() {
        if (isNeedStopWatcher()) {
            try {
                _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "---stopWatchdogDaemon---");
                Class daemons = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Field field = daemons.getDeclaredField("INSTANCE");
                field.setAccessible(true);
                Object obj = field.get(null);
                // Without a superclass there is no thread field or stop method to reach, so
                // nothing is done.
                if (daemons.getSuperclass() == null) {
                    return;
                }
                try {
                    Field threadField = daemons.getSuperclass().getDeclaredField("thread");
                    threadField.setAccessible(true);
                    threadField.set(obj, null);
                } catch (Throwable throwable) {
                    try {
                        Method stop = daemons.getSuperclass().getDeclaredMethod("stop");
                        stop.setAccessible(true);
                        stop.invoke(obj);
                    } catch (Throwable throwable1) {
                        Log.e("Uplus", "stopWatchDogDaemon", throwable1);
                    }
                }
            } catch (Throwable throwable) {
                Log.e("Uplus", "stopWatchDogDaemon", throwable);
            }
        }
    }

    /**
     * 需要停止 FinalizerWatchdogDaemon 的机型
     */
    private static boolean isNeedStopWatcher() {
        // Both values are lowercased, so list entries must be lowercase to match.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        if (TextUtils.isEmpty(manufacturer) || TextUtils.isEmpty(model)) {
            return false;
        }
        int sdkVer = Build.VERSION.SDK_INT;
        // Huawei or Honor on Android 10 matches regardless of model.
        if (isNeedStopWatcherSpecial(manufacturer, sdkVer)) {
            return true;
        }
        List<String> defaultModels = Arrays.asList(
                "huawei mla-al10",
                "oppo r9",
                "oppo a59",
                "g0245d",
                "g0215d",
                "dub-al00",
                "dub-tl00",
                "dub-al20",
                "ldn-al20");
        try {
            Object config = UpConfigManager.getInstance().optFunctionToggle("FinalizerTimeOut");
            // When the toggle is present, its JSON string list replaces the built-in list
            // entirely. A model matches when it contains any entry; for example, model "DUB-AL00"
            // becomes "dub-al00" and matches "dub-al00".
            if (config == null) {
                _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(TAG,
                        "isNeedStopWatcher functionToggle is null!");
            } else {
                defaultModels = new Gson().fromJson(config.toString(), new TypeToken<List<String>>() {
                }.getType());
            }
            for (String model2 : defaultModels) {
                if (model.contains(model2)) {
                    return true;
                }
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    private static boolean isNeedStopWatcherSpecial(String manufacturer, int sdkVer) {
        // Matches only API 29 with manufacturer exactly "huawei" or "honor"; a name such as
        // "huawei technologies" does not match.
        if (sdkVer != Build.VERSION_CODES.Q) {
            return false;
        }
        String[] manufacturers = {"huawei", "honor"};
        for (String m : manufacturers) {
            if (m.equals(manufacturer)) {
                return true;
            }
        }
        return false;
    }

    /** The older pages register themselves on the activity stack that ActivityLifecycle keeps. */
    public void addActivity(Activity activity) {
        // Skips an activity already on the stack, so each activity is stored once.
        if (!ActivityLifecycle.getInstance().getActivityStack().contains(activity)) {
            ActivityLifecycle.getInstance().getActivityStack().add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        ActivityLifecycle.getInstance().getActivityStack().remove(activity);
    }

    public void exitApp() {
        PrivacyManager.getInstance().exitApp();
    }

    /**
     * The main page was opened anew after the application restarted ("application_restart"): the
     * older pages reload the user's and the devices' information when they show next.
     */
    public void appRestart() {
        isResetUserInfo = true;
        isResetDeviceInfo = true;
    }

    public void clearActivitys() {
        ActivityLifecycle.getInstance().destroyActivities();
    }

    /**
     * The older pages' city list: downloads the list file (GBK JSON, its "data" array of cities) of the
     * given version, stores it in the older CityDao and the version under "cityListVersion", then tells
     * the handler (may be null) 0 on success, 1 on failure.
     */
    public void downloadCityListResource(final Handler handler, final String version, final String url) {
        final Context context = getApplicationContext();
        new Thread(() -> {
            boolean ok = false;
            try (InputStream in = new URL(url).openStream()) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, "GBK")).getAsJsonObject();
                // Java field names map to JSON keys by turning "CN" into "Cn" and "EN" into "En";
                // for example, a field nameCN reads the key "nameCn".
                Gson gson = new GsonBuilder().setFieldNamingStrategy(
                        f -> f.getName().replace("CN", "Cn").replace("EN", "En")).create();
                LinkedList<UplusCity> cities = gson.fromJson(json.get("data"),
                        new TypeToken<LinkedList<UplusCity>>() { }.getType());
                // A missing, null or empty "data" array leaves the stored cities and version
                // untouched and reports 1.
                if (cities != null && !cities.isEmpty()) {
                    new CityDao(context).insertCity(cities);
                    // The version is saved only after the insert returns, so an exception in
                    // insertCity leaves the old version.
                    PreferencesUtils.putString(context, HTConstants.KEY_CITY_LIST_VERSION, version);
                    ok = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "downloadCityListResource: " + e);
            }
            // The message is sent from the download thread; the handler's own looper decides where
            // it is handled.
            if (handler != null) {
                handler.sendEmptyMessage(ok ? 0 : 1);
            }
        }).start();
    }

    private static final class _lancet {
      private _lancet() {}

      @Proxy("d")
      @TargetClass("android.util.Log")
      static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
        // Each proxy, marked for one android.util.Log method (d, e, i or w), goes to Log when
        // LogSysTool asks for the original output and returns Log's result. Otherwise it sends
        // "[tag]msg" to the hook logger and returns 0.
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
          return Log.d(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
        return 0;
      }

      @Proxy("e")
      @TargetClass("android.util.Log")
      static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
          return Log.e(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().error("[" + tag + "]" + msg);
        return 0;
      }

      @Proxy("i")
      @TargetClass("android.util.Log")
      static int com_galdarix_uhome_uplog_hook_LogSysTool_info(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
          return Log.i(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().info("[" + tag + "]" + msg);
        return 0;
      }

      @Proxy("w")
      @TargetClass("android.util.Log")
      static int com_galdarix_uhome_uplog_hook_LogSysTool_warn(String tag, String msg) {
        if (LogSysTool.isNeedOriginPrint(tag, msg)) {
          return Log.w(tag, msg);
        }
        LogSysTool.UpHookLogger.logger().warn("[" + tag + "]" + msg);
        return 0;
      }
    }
}
