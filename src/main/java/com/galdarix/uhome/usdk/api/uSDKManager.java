/*
 * Wraps the SDK's lower-level modules behind one process-wide object that an app drives in order:
 * init with the Application context, then startSDK, and later stopSDK. startSDK validates the
 * options and writes area, features and app identity into SDKRuntime. It then hands doStart to a
 * serial executor, which starts the core SDKManager, waits up to seven seconds for the
 * module-start callback, and starts scanning and searching without waiting for them. Lifecycle
 * state moves between UNSTART, STARTING and STARTED in an AtomicReference, and every move to
 * STARTED or UNSTART also registers or removes the app-state listener and the network observer.
 * doStop runs on a background task, waits on a latch for the stop callbacks, then tears down the
 * device manager.
 */
package com.galdarix.uhome.usdk.api;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.SerialExecutor;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.common.util.BuildConfigUtil;
import com.galdarix.library.common.util.ManifestUtil;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.library.okhttp.httpdns.HttpDnsHelper;
import com.galdarix.uhome.account.util.CommonUtil;
import com.galdarix.uhome.config.core.ConfigManager;
import com.galdarix.uhome.mesh.api.MeshNetworkManager;
import com.galdarix.uhome.search.api.DeviceScanManager;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.search.service.NetworkSearchService;
import com.galdarix.uhome.trace.api.DITraceFactory;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.NetSituationTrace;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.service.TraceService;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKManagerListener;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.IDCAreaCustomData;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.ISystemListener;
import com.galdarix.uhome.usdk.base.api.SDKManager;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.dns.DNSManager;
import com.galdarix.uhome.usdk.base.service.SDKBaseService;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.library.mq.core.Settings;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;
import com.galdarix.uhome.usdk.scanner.DeviceScannerV2;
import com.galdarix.uhome.usdk.trace.DnsTracer;
import com.galdarix.uhome.usdk.utils.CallbackUtils2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Description: uSDK Wrapping of low-level modules service API.
 */
public class uSDKManager {

    private static final int DEFAULT_MODE = 1;
    /**
     * Sent as the "from" value of a client-ID trace when the reported ID is the one set by the app
     * rather than the SDK's own.
     */
    private static final int DEFAULT_FROM_CODE = 5;
    /**
     * Outcome of loading the native library in the static block. startSDK checks it on every call
     * and fails with ERR_INTERNAL when it holds ERR_INTERNAL.
     */
    private static ErrorConst libraryLoadResult;

    /**
     * Starts as STATE_UNSTART. It is written only through setState, so every change also runs
     * onStateChanged.
     */
    private AtomicReference<uSDKState> sdkState = new AtomicReference<>(uSDKState.STATE_UNSTART);

    /**
     * 中国
     */
    public static final int IDC_AREA_CHINA = 0;

    /**
     * 北美
     */
    public static final int IDC_AREA_NORTH_AMERICA = 1;

    /**
     * 欧洲
     */
    public static final int IDC_AREA_EUROPE = 2;

    /**
     * 东南亚
     */
    public static final int IDC_AREA_SOUTHEAST_ASIA = 3;

    /**
     * 自定义网关地址
     */
    public static final int IDC_AREA_CUSTOM = 4;

    /**
     * The deprecated feature constants are aliases of uSDKFeature masks. SDK_FEATURE_DEFAULT
     * carries the same mask as SDK_FEATURE_TRACE_DNS.
     */
    @Deprecated
    public static final int SDK_FEATURE_DEFAULT = uSDKFeature.TRACE_DNS.mask;

    @Deprecated
    public static final int SDK_FEATURE_TRACE = uSDKFeature.TRACE.mask;

    @Deprecated
    public static final int SDK_FEATURE_TRACE_DNS = uSDKFeature.TRACE_DNS.mask;

    @Deprecated
    public static final int SDK_FEATURE_TRACE_NET_SITUATION = uSDKFeature.TRACE_NET_SITUATION.mask;

    public static final int SDK_FEATURE_NONE = uSDKFeature.NONE.mask;

    /**
     * This is the only bit that applyFeatures tests. In the China area it decides whether HTTP DNS
     * is enabled.
     */
    public static final int SDK_FEATURE_SAFE_DNS = uSDKFeature.SAFE_DNS.mask;

    /**
     * One instance is reused across start and stop cycles, so the object removed from
     * BusinessNotifier is the same one that was added.
     */
    private final BusinessNotifierImpl notifier = new BusinessNotifierImpl();
    /**
     * Written by applyFeatures on the thread that calls startSDK and read by getFeatures from any
     * thread. volatile makes the latest value visible without locking.
     */
    private volatile int features;
    /**
     * Copy-on-write, so callers can iterate the list returned by getManagerListeners while
     * listeners are added or removed.
     */
    private final List<IuSDKManagerListener> managerListeners = new CopyOnWriteArrayList<>();
    /**
     * Holds only the listener last set through the deprecated setManagerListener, so the next call
     * to it can take the old one out of managerListeners.
     */
    private IuSDKManagerListener managerListener;
    /**
     * doStart is queued here by startSDK rather than run on the caller's thread, so a caller is
     * never blocked by the seven-second module wait.
     */
    private SerialExecutor executor;

    static {
        // Runs once, when the class is first loaded. A load failure is caught and recorded instead
        // of thrown, so the class stays usable and the failure surfaces later as an ERR_INTERNAL
        // start result.
        try {
            System.loadLibrary("all-in-one");
            libraryLoadResult = ErrorConst.RET_USDK_OK;
        } catch (Throwable e) {
            e.printStackTrace();
            libraryLoadResult = ErrorConst.ERR_INTERNAL;
            uSDKLogger.e("uSDKManager", "load lib all-in-one error!");
        }
    }

    /**
     * The holder class is initialised only on the first getSingleInstance call, and JVM
     * class-initialisation rules make that creation happen exactly once, even with concurrent
     * callers.
     */
    @SuppressWarnings("all")
    private static class SingletonHolder {

        private static uSDKManager INSTANCE = new uSDKManager();
    }

    /**
     * Records the SDK's version identity and an initial log level, and creates the executor that
     * will run every doStart.
     */
    private uSDKManager() {

        VersionManager.getInstance().init(1, "Phone", "10.4.0", "20250107193423");
        uSDKLogger.setLogLevel(2);
        executor = SerialExecutor.getNewInstance();
    }

    public static uSDKManager getSingleInstance() {

        return SingletonHolder.INSTANCE;
    }

    /**
     * 热更新相关,需要在sdk的init之前调用
     *
     * @return true,表示热更新代码存在, false,表示不存在
     */
    private boolean startHotPatch(Context context) {

        // Looks the hot-patch class up by name, creates it with its no-argument constructor and
        // invokes start(Context). Each of the caught reflection failures is logged and yields
        // false, so a build without that class still initialises.
        try {
            Class<?> cls = Class.forName("com.galdarix.uhome.usdk.hotpatch.HotPatch");
            Object instance = cls.newInstance();
            Method method = cls.getMethod("start", Context.class);
            method.invoke(instance, context);
            return true;
        } catch (ClassNotFoundException e) {
            uSDKLogger.w("startHotPatch get ClassNotFoundException:%s", e.getMessage());
        } catch (IllegalAccessException e) {
            uSDKLogger.w("startHotPatch get IllegalAccessException:%s", e.getMessage());
        } catch (InstantiationException e) {
            uSDKLogger.w("startHotPatch get InstantiationException:%s", e.getMessage());
        } catch (NoSuchMethodException e) {
            uSDKLogger.w("startHotPatch get NoSuchMethodException:%s", e.getMessage());
        } catch (InvocationTargetException e) {
            uSDKLogger.w("startHotPatch get InvocationTargetException:%s", e.getMessage());
        }
        return false;
    }

    /**
     * 此方法需要在Applicaion的onCreate函数中调用
     */
    public uSDKErrorConst init(Context context) {

        // Rejects any non-Application context before anything is stored, so SDKRuntime never keeps
        // a short-lived Activity context.
        if (!(context instanceof Application)) {

            uSDKLogger.e("uSDK init error, the context is not application Context!");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }

        // A missing hot patch is only logged; init carries on.
        if (!startHotPatch(context)) {

            uSDKLogger.w("uSDK init warn, startHotPatch false");
        }

        uSDKLogger.registerModel(VersionManager.getInstance().getSDKTypeName(),
                SDKManager.getInstance().getSDKVersion());

        // doStart treats a null runtime context as "init was never called", so this assignment is
        // what makes a later start possible.
        SDKRuntime.getInstance().setContext(context);
        // APP_ID and APP_KEY from the manifest are defaults; startSDK replaces them when the start
        // options carry non-empty values.
        SDKRuntime.getInstance().setAppId(ManifestUtil.getStringFromManifest(context, "APP_ID"));
        SDKRuntime.getInstance().setAppKey(ManifestUtil.getStringFromManifest(context, "APP_KEY"));

        String appVersionName = CommonUtil.getAppVersionName(context, context.getPackageName());
        SDKRuntime.getInstance().setAppVersion(appVersionName);

        uSDKLogger.registerModel("base", BuildConfigUtil.baseVersion());
        uSDKLogger.i("sdk start init,version is %s, appVer is %s", getuSDKVersion(), appVersionName);

        // The core SDKManager result is converted to the public uSDKErrorConst type and returned
        // to the caller.
        ErrorConst errorCode = SDKManager.getInstance().init();

        return uSDKErrorConst.getErrorConst(errorCode);
    }

    private ISystemListener systemListener;

    /**
     * The listener is created once and then reused, so unregisterSystemListener can remove exactly
     * the object that was added.
     */
    private void registerSystemListener() {
        if (systemListener == null) {
            systemListener = new ISystemListener() {

                @Override
                public void onAppStateChanged(final boolean appToFront) {
                    // App state changes are re-posted to the EventBus, so handleAppState runs
                    // there and not on the thread that delivers the system callback.
                    EventBus.getInstance().sendEvent(() -> handleAppState(appToFront));
                }
            };
        }
        SDKManager.getInstance().addSystemListener(systemListener);
    }

    private void handleAppState(final boolean appToFront) {
        // Going to the background always stops the local network search service.
        if (!appToFront) {
            NetworkSearchService.getInstance().stopService(null);
            return;
        } else {
            int type = NetUtil.getType(SDKRuntime.getInstance().getContext());
            uSDKLogger.d("Monitor: app to foreground start search type = %d", type);
            // Coming to the foreground restarts the search only when the device is on Wi-Fi or is
            // itself acting as a Wi-Fi hotspot. On mobile data the search stays stopped.
            if (type == ConnectivityManager.TYPE_WIFI || (NetUtil.isWifiApEnabled(SDKRuntime.getInstance().getContext()))) {
                NetworkSearchService.getInstance().startService(null);
            }
        }
    }

    private void unregisterSystemListener() {
        // The field stays null until the first move to STARTED. A start that fails before any
        // successful start therefore reaches this branch and only logs an error.
        if (systemListener == null) {
            uSDKLogger.e("unRegisterSystemListener with a null SystemListener object");
            return;
        }
        SDKManager.getInstance().rmSystemListener(systemListener);
    }

    public String getuSDKVersion() {
        // Joins the SDK version and the first ten characters of the release date with an
        // underscore, so the release date must have at least ten characters.
        return SDKManager.getInstance().getSDKVersion()
                + "_"
                + SDKManager.getInstance().getReleaseDate().substring(0, 10);
    }

    public String getuReleaseDate() {
        return SDKManager.getInstance().getReleaseDate();
    }

    /**
     * An inner class with empty bodies, so a subclass overrides only the callback forms it needs.
     * The same object can serve APIs that take either ICallback or ISimpleCallback.
     */
    public class BaseCallback<T> implements ICallback<T>, ISimpleCallback {

        @Override
        public void onSuccess(T data) {

        }

        @Override
        public void onFailure(uSDKError error) {

        }

        @Override
        public void onCallback(ErrorConst error) {

        }
    }

    private BaseCallback<Void> createCallback(final String moduleName) {

        // A fire-and-forget callback: with waitForResult false, every result is only logged, so no
        // result list or latch is needed.
        return createModuleCallback(null, null, moduleName, false);
    }

    private BaseCallback<Void> createModuleCallback(final List<ErrorConst> errorConsts, final CountDownLatch latch,
                                                    final String moduleName, boolean waitForResult) {
        // When waitForResult is true, each callback form adds exactly one entry to errorConsts and
        // counts the latch down once, which is what awaitStartResult reads.
        uSDKLogger.d("start startModule<%s> wait<%s> begin", moduleName, waitForResult);
        return new BaseCallback<Void>() {

            @Override
            public void onSuccess(Void data) {

                uSDKLogger.d("start startModule<%s> wait<%s>: <%s> ",
                        moduleName, waitForResult, uSDKErrorConst.RET_USDK_OK.toError());

                // The fire-and-forget case returns here, before touching errorConsts or latch,
                // which are null for it.
                if (!waitForResult) {
                    return;
                }

                errorConsts.add(ErrorConst.RET_USDK_OK);
                latch.countDown();
            }

            @Override
            public void onFailure(uSDKError error) {

                uSDKLogger.d("start startModule<%s> wait<%s>: <%s> ",
                        moduleName, waitForResult, uSDKErrorConst.RET_USDK_OK.toError());

                if (!waitForResult) {
                    return;
                }

                errorConsts.add(ErrorConst.getErrorConstById(error.getCode()));
                latch.countDown();
            }

            @Override
            public void onCallback(ErrorConst errCode) {

                uSDKLogger.d("start startModule<%s> wait<%s>: <%s> ",
                        moduleName, waitForResult, uSDKErrorConst.RET_USDK_OK.toError());

                if (!waitForResult) {
                    return;
                }

                // On a successful core module start, the device manager is told and the domain
                // model is started before the result is recorded. Both therefore finish before
                // awaitStartResult is released.
                if (errCode == ErrorConst.RET_USDK_OK && StringUtil.equals("startModule", moduleName)) {
                    uSDKDeviceManager.getSingleInstance().onModuleStarted();
                    startDomainModel();
                }

                errorConsts.add(errCode);
                latch.countDown();
            }
        };
    }

    private uSDKErrorConst awaitStartResult(CountDownLatch latch, List<ErrorConst> errorConsts) {
        try {
            // Waits at most seven seconds. A timeout is only logged here; the result list decides
            // the outcome below.
            uSDKLogger.d("tryStartSDK await count reached zero ? %s",
                    latch.await(7L, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            uSDKLogger.e("signalLatch get excp %s ", e);
            Thread.currentThread().interrupt();
        }
        // No entry means the module callback never arrived in time. The start is reported as
        // ERR_USDK_TIMEOUT and the state goes back to UNSTART.
        if (errorConsts.size() < 1) {
            uSDKLogger.e("start usdk fail error ,errorConsts.size() =  " + errorConsts.size());
            uSDKErrorConst usdkec = uSDKErrorConst.ERR_USDK_TIMEOUT;
            onStartFailed(usdkec);
            return usdkec;
        }
        // The first non-OK entry decides the failure code. For example, a list holding one entry,
        // ERR_INTERNAL, returns that code and also resets the state through onStartFailed.
        for (ErrorConst errorConst : errorConsts) {
            if (errorConst != ErrorConst.RET_USDK_OK) {
                uSDKLogger.e("start usdk fail error : " + errorConst.toString());
                uSDKErrorConst usdkEC = uSDKErrorConst.getErrorConst(errorConst);
                onStartFailed(usdkEC);
                return usdkEC;
            }
        }
        uSDKLogger.d("start usdk success");
        return uSDKErrorConst.RET_USDK_OK;
    }

    /**
     * synchronized and queued on the executor, so two starts never run at once. It returns OK at
     * once if the SDK is already started.
     */
    private synchronized uSDKError doStart(uSDKStartOptions options) {

        Context context = SDKRuntime.getInstance().getContext();
        if (null == context) {
            uSDKLogger.e("uSDK start error, not call init");
            return uSDKErrorConst.ERR_USDK_NOT_CALL_INIT.toError();
        }

        // A repeated start after success returns OK without touching modules or the notifier.
        if (getSDKState() == uSDKState.STATE_STARTED) {
            //已经启动，直接返回成功
            return uSDKErrorConst.RET_USDK_OK.toError();
        }

        // STARTING triggers no listener changes in onStateChanged; those happen only on STARTED or
        // UNSTART.
        setState(uSDKState.STATE_STARTING);

        NetUtil.allowMulticast(context);
        // The notifier added here is removed again in doStop, or below if the core start fails.
        BusinessNotifier.getInstance().addNotifier(notifier);

        // If the core start fails, the notifier is removed and the state is reset, so the next
        // startSDK begins from a clean UNSTART.
        uSDKError startResult = SDKManager.getInstance().start();
        if (!startResult.sameAs(ErrorConst.RET_USDK_OK)) {
            uSDKLogger.e("init start server fail!!!");
            BusinessNotifier.getInstance().removeNotifier(notifier);
            setState(uSDKState.STATE_UNSTART);
            return startResult;
        }

        // The latch is set to one because only the core module start is awaited. The scan and
        // search starts below report through fire-and-forget callbacks.
        CopyOnWriteArrayList<ErrorConst> errorConsts = new CopyOnWriteArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);

        boolean hasDm = isDmEnabled();
        uSDKLogger.d("hasDm <%s>", hasDm);
        // isDmEnabled is passed through as the first argument of startModule.
        SDKManager.getInstance().startModule(hasDm, createModuleCallback(errorConsts, latch, "startModule", true));

        // These starts run alongside the module start. Their results are logged but never affect
        // the value doStart returns.
        DeviceScanManager.getInstance().startScan(createCallback("startConfigScan"));
        SearchManager.getInstance().startNetWorkSearch(createCallback("startNetWorkSearch"));
        if (options.isBleSearchControllableDevice()) {
            SearchManager.getInstance().startBleControlSearch(createCallback("startBleControlSearch"));
        }
        ConfigManager.getInstance().preloadStrategy();
        // Blocks this executor thread for up to seven seconds, waiting for the startModule
        // callback.
        uSDKErrorConst ret = awaitStartResult(latch, errorConsts);
        if (ret != uSDKErrorConst.RET_USDK_OK) {
            uSDKLogger.e("start usdk fail error : " + ret.toString());
            return ret.toError();
        }
        // STARTED is set before the device manager subscribes to the EventBus, and setting it also
        // registers the app-state listener and network observer.
        onStarted();
        uSDKDeviceManager.getSingleInstance().registerEventBus();
        return ret.toError();
    }

    public boolean isStarted() {
        return uSDKState.STATE_STARTED == getSDKState();
    }

    /**
     * Reflectively calls the static newInstance() of the domain model class, then initJsDm() on
     * the object it returns. Any exception, including a missing class, is logged and not rethrown.
     */
    final void startDomainModel() {
        try {
            Class<?> dmClass = Class.forName("com.galdarix.uhome.domain.DomainModel");
            Method newInstance = dmClass.getMethod("newInstance");
            Object invokeNew = newInstance.invoke(null);
            Method initJsDm = dmClass.getDeclaredMethod("initJsDm");
            initJsDm.invoke(invokeNew);
            uSDKLogger.d("start DomainModel <%s>", "init success!");
        } catch (Exception e) {
            uSDKLogger.e("start DomainModel <%s> <%s>", "init fail!", e);
        }
    }

    /**
     * The mirror of startDomainModel: it calls unInitJsDm() on the object returned by
     * newInstance(), and likewise only logs failures.
     */
    private void stopDomainModel() {
        try {
            Class<?> dmClass = Class.forName("com.galdarix.uhome.domain.DomainModel");
            Method newInstance = dmClass.getMethod("newInstance");
            Object invokeNew = newInstance.invoke(null);
            Method unInitJsDm = dmClass.getDeclaredMethod("unInitJsDm");
            unInitJsDm.invoke(invokeNew);
            uSDKLogger.d("stop DomainModel <%s>", "init success!");
        } catch (Exception e) {
            uSDKLogger.e("stop DomainModel <%s> <%s>", "init fail!", e);
        }
    }

    /**
     * Older blocking start: runs startSDK(IuSDKCallback) and waits up to 30 s for its result
     * (ERR_USDK_TIMEOUT after that). The SDK keeps the context it was set up with.
     */
    @Deprecated
    public uSDKErrorConst startSDK(Context context) {
        final com.galdarix.library.common.thread.LinearActuator<uSDKErrorConst> la = new com.galdarix.library.common.thread.LinearActuator<>();
        return la.run(() -> startSDK(la::setResult), uSDKErrorConst.ERR_USDK_TIMEOUT, 30000L);
    }

    /**
     * Older blocking stop: runs stopSDK(IuSDKCallback) and waits up to 30 s for its result.
     */
    @Deprecated
    public uSDKErrorConst stopSDK() {
        final com.galdarix.library.common.thread.LinearActuator<uSDKErrorConst> la = new com.galdarix.library.common.thread.LinearActuator<>();
        return la.run(() -> stopSDK(la::setResult), uSDKErrorConst.ERR_USDK_TIMEOUT, 30000L);
    }

    /**
     * @deprecated : use {@link #startSDK(uSDKStartOptions, ICallback)}
     * Start SDK process with safe DNS inside china only.
     */
    @Deprecated
    public void startSDK(IuSDKCallback userCallback) {

        // Forwards with only the SAFE_DNS feature, which takes effect only because the forwarded
        // start fixes the area to China.
        startSDK(SDK_FEATURE_SAFE_DNS, userCallback);
    }

    /**
     * @deprecated : use {@link #startSDK(uSDKStartOptions, ICallback)}
     * Same as {@link #startSDK(IuSDKCallback)} except with features provided.
     */
    @Deprecated
    public void startSDK(int features, final IuSDKCallback userCallback) {
        // The area is always China here, which is the only area where applyFeatures accepts a
        // non-empty feature set.
        uSDKStartOptions options = new uSDKStartOptions.Builder()
                .setArea(IDC_AREA_CHINA)
                .setFeatures(features).build();
        startSDK(options, new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (userCallback == null) {
                    return;
                }
                userCallback.onCallback(uSDKErrorConst.RET_USDK_OK);
            }

            @Override
            public void onFailure(uSDKError error) {
                if (userCallback == null) {
                    return;
                }
                // Maps the numeric error code back to ErrorConst and then to uSDKErrorConst, so
                // the old callback sees the same code as the new API.
                userCallback.onCallback(uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(error.getCode())));
            }
        });
    }

    /**
     * Start SDK process.
     */
    public void startSDK(uSDKStartOptions options, final ICallback<Void> callback) {
        // Taken before validation, so the start trace measures the whole call, including the time
        // spent in the executor queue.
        long startTime = System.currentTimeMillis();
        // Only this branch writes a start trace; the later validation failures return through the
        // callback alone.
        if (options == null) {
            uSDKLogger.e("startSDK with null uSDKStartOptions");
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            DITraceFactory.getSingleInstance().diStartSDK(
                    ErrorConst.ERR_USDK_INVALID_PARAM.getErrorId() + "",
                    System.currentTimeMillis() - startTime);
            return;
        }

        // A custom area needs its own gateway data. Missing or invalid data fails here, before the
        // area is written to SDKRuntime.
        if (options.getArea() == IDC_AREA_CUSTOM) {
            IDCAreaCustomData data = options.getAreaCustomData();
            if (data == null) {
                uSDKLogger.e("startSDK with null area custom data");
                uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                error.setFailureReason("Area is IDC_AREA_CUSTOM but custom data is null!");
                CallbackCaller.failure(callback, error);
                return;
            }

            uSDKError validateResult = IDCAreaCustomData.validate(data);
            if (validateResult != uSDKError.RET_USDK_OK) {
                uSDKLogger.e("startSDK with illegal area custom data");
                CallbackCaller.failure(callback, validateResult);
                return;
            }

            // The custom data is stored before setArea runs, so it is already in place when the
            // custom area is applied.
            SDKRuntime.getInstance().setCustomData(data);
        }

        // The area must be set before applyFeatures, because applyFeatures reads it back from
        // SDKRuntime to decide which features are allowed.
        if (!SDKRuntime.getInstance().setArea(options.getArea())) {
            uSDKLogger.e("startSDK with illegal area");
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        // This fails only for areas other than China and Southeast Asia, when any feature other
        // than NONE is requested.
        if (!applyFeatures(options.getFeatures())) {
            uSDKLogger.e("feature not support");
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_FEATURE_NOT_SUPPORT.toError());
            return;
        }

        // Checked after the area and features have been applied, so a failed library load still
        // leaves those settings changed.
        if (ErrorConst.ERR_INTERNAL == libraryLoadResult) {
            uSDKLogger.e("liballinone init failure");
            CallbackCaller.failure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }

        // Empty values keep the manifest values that init stored.
        if (!TextUtils.isEmpty(options.getAppID())) {
            SDKRuntime.getInstance().setAppId(options.getAppID());
        }

        if (!TextUtils.isEmpty(options.getAppKey())) {
            SDKRuntime.getInstance().setAppKey(options.getAppKey());
        }

        // Only 0 and 1 are accepted. For example, a businessType of 2 fails with
        // ERR_USDK_INVALID_PARAM before any of the three runtime fields are written.
        int businessType = options.getBusinessType();
        if (businessType <= 1
                && businessType >= 0) {
            SDKRuntime.getInstance().setBusinessType(businessType);
            SDKRuntime.getInstance().setGetAppVirtualGroupDevice(options.isGetAPPVirtualGroupDevice());
            SDKRuntime.getInstance().setUseDevListLocalCache(options.isUseDevListLocalCache());
        } else {
            uSDKLogger.e("illegal param businessType, should be [0, 1]");
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        uSDKLogger.d("startSDK with options :" + options);

        // The message queue is initialised on the caller's thread before doStart is queued, with
        // its work running through uSDKAsyncTask.execute.
        Settings settings = Settings.newBuilder()
                .mode(Settings.Mode.Complicated)
                .threadPoolFactory(uSDKAsyncTask::execute)
                .build();
        UHomeMq.instance().initialize(settings);
        DeviceScannerV2.sharedScanner();
        // Everything from here on runs on the executor. The trace records success as "00000", and
        // any other result as its numeric error code.
        executor.dispatchToThread(() -> {
            uSDKError ret = doStart(options);
            DITraceFactory.getSingleInstance().diStartSDK(
                    ret.sameAs(ErrorConst.RET_USDK_OK) ? "00000" : ret.getCode() + "",
                    System.currentTimeMillis() - startTime);
            if (ret.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback, ret);
            }
            // DNS initialisation runs after the callback has been notified, whether the start
            // succeeded or failed.
            DNSManager.getInstance().init();
        });
    }

    /**
     * Setting STARTED also registers the system listener and network observer through
     * onStateChanged.
     */
    private void onStarted() {
        setState(uSDKState.STATE_STARTED);

        uSDKLogger.d(String.format("uSDK start ok, version is %s, Release date is %s ClientId is %s",
                getuSDKVersion(),
                SDKManager.getInstance().getReleaseDate(),
                SDKRuntime.getInstance().getClientId()));
    }

    /**
     * Compares the ID set by the app with the runtime's own client ID, treating two nulls as equal
     * by StringUtil's rules.
     */
    private boolean isClientIdSame() {
        return StringUtil.equals(SDKRuntime.getInstance().getAppClientId(), SDKRuntime.getInstance().getClientId());
    }

    void syncClientId() {
        // When the IDs match, the runtime ID is reported as a user ID. Otherwise the app-set ID is
        // reported with user false.
        if (isClientIdSame()) {
            reportClientId(SDKRuntime.getInstance().getClientId(), true);
        } else {
            reportClientId(SDKRuntime.getInstance().getAppClientId(), false);
        }
    }

    void reportClientId(String clientId, boolean user) {
        // When no DI trace is available, the report is silently dropped.
        Trace ditrace = Trace.createDITrace();
        if (null == ditrace) {
            return;
        }
        DITraceNode ut = new DITraceNode("common",
                "clientId", null, "00000",
                VersionManager.getInstance().getSDKVersion());
        Map<String, Object> ipm = new HashMap<>(1);
        // Serialised to JSON below, for example {"user":1} when user is true.
        ipm.put("user", user ? 1 : 0);
        ut.add("aId", SDKRuntime.getInstance().getAppId());
        ut.add("ipm", JSON.toJSONString(ipm));
        ut.add("tk", SDKRuntime.getInstance().getToken());
        ut.add("uId", SDKRuntime.getInstance().getUserId());
        ut.add("sys", TraceNodeSystem.USDK.name());
        ut.add("mdl",
                String.format("%s|%s", Build.BRAND, Build.MODEL));
        ut.add("mver", Build.VERSION.RELEASE);
        ut.add("clientId", clientId);
        // A user ID reports the DCID source from AndroidDeviceUtil; an app-set ID reports
        // DEFAULT_FROM_CODE.
        ut.add("from",
                "" + (user ? AndroidDeviceUtil.getDCIDFrom() : DEFAULT_FROM_CODE));
        ditrace.addDITraceNode(ut);
    }

    /**
     * Setting UNSTART also unregisters the system listener and network observer.
     */
    private void onStartFailed(uSDKErrorConst error) {

        setState(uSDKState.STATE_UNSTART);
        uSDKLogger.d("uSDK start failed, result is " + error);
    }

    /**
     * Stop process of SDK
     */
    private synchronized uSDKErrorConst doStop() {

        uSDKLogger.d("stop sdk now!");
        // Any state other than STARTED, including STARTING, counts as already stopped, and the
        // method returns OK without tearing anything down.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("sdk is not start so stopSDK OK!!");
            return uSDKErrorConst.RET_USDK_OK;
        }

        uSDKErrorConst result, usdkec;

        // Messaging, the business notifier and multicast are released before the stop requests
        // below, and none of them is waited on.
        UHomeMq.instance().release();
        BusinessNotifier.getInstance().destroy();
        NetUtil.unAllowMulticast();

        SearchManager searchManager = SearchManager.getInstance();

        // The count matches the stop requests that take one of the two callbacks below: five
        // always, plus the BLE control search stop when that search is enabled.
        int taskCount;
        if (searchManager.isControlSearchEnable()) {
            taskCount = 6;
        } else {
            taskCount = 5;
        }

        List<ErrorConst> errorConsts = new CopyOnWriteArrayList<>();
        final CountDownLatch latch = new CountDownLatch(taskCount);

        // Counts as a success whatever error it is given, so only stopIcallback can bring a
        // failure code into the result.
        final ISimpleCallback stopCallback = error -> {
            errorConsts.add(ErrorConst.RET_USDK_OK);
            latch.countDown();
        };

        final ICallback<Void> stopIcallback = new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                errorConsts.add(ErrorConst.RET_USDK_OK);
                latch.countDown();
            }

            @Override
            public void onFailure(uSDKError error) {
                errorConsts.add(ErrorConst.getErrorConstById(error.getCode()));
                latch.countDown();
            }
        };

        searchManager.stopNetWorkSearch(stopIcallback);
        if (searchManager.isControlSearchEnable()) {
            searchManager.stopBleControlSearch(stopIcallback);
        }

        BusinessNotifier.getInstance().removeNotifier(notifier);
        uSDKDeviceManager deviceManager = uSDKDeviceManager.getSingleInstance();

        DeviceScanManager.getInstance().stopScan(stopCallback);
        ConfigManager.getInstance().unregisterCallback(stopCallback);
        ConfigManager.getInstance().stopConfig();
        ConfigManager.getInstance().registerRouterCallback(stopCallback);
        MeshNetworkManager.getInstance().stopMeshModule(stopCallback);

        // Waits at most seven seconds. A timeout is only logged, and the device-manager teardown
        // below still runs.
        try {
            boolean res = latch.await(7L, TimeUnit.SECONDS);
            uSDKLogger.d("stopSDK await count reached zero ? %s", res);
        } catch (InterruptedException e) {
            uSDKLogger.e("signalLatch get excp %s ", e);
            Thread.currentThread().interrupt();
        }

        // The device manager, system receiver and net-situation tracing are shut down even when
        // some stop callbacks never arrived.
        deviceManager.stopUser();
        deviceManager.destroy();
        SDKManager.getInstance().unregisterReceiver();
        NetSituationTrace.getSingleInstance().setEnable(false);
        // For example, if control search is on and only five of six callbacks arrive in time, the
        // size is five, so the codes are checked. If four arrive, the result is ERR_USDK_TIMEOUT
        // and the state is left unchanged.
        if (errorConsts.size() < 5) {
            result = uSDKErrorConst.ERR_USDK_TIMEOUT;
            return result;
        }
        // The first non-OK code is returned. The state is not reset to UNSTART on this path
        // either.
        for (ErrorConst errorConst : errorConsts) {
            if (errorConst != ErrorConst.RET_USDK_OK) {
                usdkec = uSDKErrorConst.getErrorConst(errorConst);
                return usdkec;
            }
        }

        if (isDmEnabled()) {
            stopDomainModel();
        }
        // The state is reset only when every stop result was OK, and this unregisters the listener
        // and network observer.
        setState(uSDKState.STATE_UNSTART);

        return uSDKErrorConst.RET_USDK_OK;
    }

    public void stopSDK(final IuSDKCallback userCallback) {

        // doStop blocks for up to seven seconds, so it runs in the background. onPostExecute
        // delivers its result to the caller's callback.
        new uSDKAsyncTask<Void, Integer, uSDKErrorConst>() {

            @Override
            protected uSDKErrorConst doInBackground(Void... params) {
                return doStop();
            }

            @Override
            protected void onPostExecute(uSDKErrorConst ret) {

                // The stop trace is written only when a callback was supplied.
                if (userCallback != null) {

                    DITraceFactory.getSingleInstance().diStopSDK(ret.getErrorId() + "");
                    userCallback.onCallback(ret);
                } else {

                    uSDKLogger.i("stopSDK callback is null");
                }
            }

        }.execute();
    }

    protected void setState(uSDKState state) {

        uSDKLogger.d("setState to :" + state.name());
        // The new state is stored before onStateChanged runs, so isStarted already reflects it
        // inside the listener changes.
        sdkState.set(state);

        onStateChanged(state);
    }

    /**
     * STARTING has no branch here, so only a completed start or a return to UNSTART changes the
     * listener and observer registrations.
     */
    private void onStateChanged(uSDKState state) {
        if (state == uSDKState.STATE_STARTED) {
            registerSystemListener();
            NetworkSearchService.getInstance().registerNetworkObserver();
        } else if (state == uSDKState.STATE_UNSTART) {
            unregisterSystemListener();
            NetworkSearchService.getInstance().unregisterNetworkObserver();
        }
    }

    public uSDKState getSDKState() {

        return sdkState.get();
    }

    /**
     * Set Log level to give config. The callback will notify if the setting works fine.
     *
     * @param level        uSDKLogLevelConst log level, must not be null
     * @param disableCloud useless parameter
     * @param callback     the callback to notify
     */
    public void initLog(uSDKLogLevelConst level, boolean disableCloud, final IuSDKCallback callback) {

        if (level == null) {

            uSDKLogger.e("InitLog error,level can not be null!");
            CallbackUtils2.postCallback(callback, uSDKErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }

        uSDKLogger.d("InitLog to %s", level);
        // The local logger level changes at once, whether or not the SDK is started.
        int logLevel = level.getLevelId();
        uSDKLogger.setLogLevel(logLevel);

        applyLogLevel(logLevel, callback);
    }

    private void applyLogLevel(final int logLevel, final IuSDKCallback callback) {
        // Before a start there is no base service to inform, so OK is posted immediately.
        if (!isStarted()) {
            CallbackUtils2.postCallback(callback, uSDKErrorConst.RET_USDK_OK);
            return;
        }
        // Once started, the level is also pushed to the base service, and its result code is
        // posted back to the caller.
        SDKBaseService.getInstance().setLogLevel(logLevel, errorCode -> {
            uSDKErrorConst error = uSDKErrorConst.getErrorConst(errorCode);
            CallbackUtils2.postCallback(callback, error);
        });
    }

    public void setClientId(String clientId) {
        // Stores the ID as the app's own and reports it with user false, which makes the trace's
        // "from" value DEFAULT_FROM_CODE.
        SDKRuntime.getInstance().setAppClientId(clientId);
        reportClientId(clientId, false);
    }

    /**
     * 已过期，请使用 {@link #getClientId()}
     */
    @Deprecated
    public String getClientId(Context context) {
        return getClientId();
    }

    public String getClientId() {
        return SDKRuntime.getInstance().getAppClientId();
    }

    /**
     * 已过期，请使用 {@link #addManagerListener(IuSDKManagerListener)}
     */
    @Deprecated
    public void setManagerListener(IuSDKManagerListener listener) {
        uSDKLogger.d("setManagerListener <%s>", listener);
        // Locking the list makes the removal of the old listener and the addition of the new one a
        // single step for other add calls, which use the same lock.
        synchronized (managerListeners) {
            removeManagerListener(managerListener);
            addManagerListener(listener);
            managerListener = listener;
        }
    }

    public void addManagerListener(IuSDKManagerListener listener) {
        if (listener == null) {
            uSDKLogger.w("addManagerListener param null!");
            return;
        }
        uSDKLogger.d("addManagerListener <%s>", listener);
        // The lock makes the contains check and the add one step, so two threads adding the same
        // listener still leave a single entry.
        synchronized (managerListeners) {
            if (!containsManagerListener(listener)) {
                managerListeners.add(listener);
            }
        }
    }

    public void removeManagerListener(IuSDKManagerListener listener) {
        if (listener == null) {
            uSDKLogger.w("removeManagerListener param null!");
            return;
        }
        uSDKLogger.d("removeManagerListener <%s>", listener);
        // No lock is taken here; the copy-on-write list handles the removal alone.
        managerListeners.remove(listener);
    }

    public boolean containsManagerListener(IuSDKManagerListener listener) {
        uSDKLogger.d("containsManagerListener <%s>", listener);
        return managerListeners.contains(listener);
    }

    /**
     * 已过期，请使用 {@link #getManagerListeners()}
     */
    @Deprecated
    public IuSDKManagerListener getManagerListener() {
        return managerListener;
    }

    public List<IuSDKManagerListener> getManagerListeners() {
        // Returns the live list itself, so the caller sees later additions and removals.
        return managerListeners;
    }

    /**
     * Set the url to use when get fetching profile
     *
     * @deprecated Use {@link #startSDK(uSDKStartOptions, ICallback)}
     */
    @Deprecated
    public uSDKErrorConst setProfileServiceUrl(String url) {
        return uSDKErrorConst.getErrorConst(SDKRuntime.getInstance().setProfileUrl(url));
    }

    @Deprecated
    public void enableFeatures(int features) {
        // Only logs a warning; features are set through the start options instead.
        uSDKLogger.w("call Deprecated fun<enableFeatures>\uff0cplease use the \"startSDK(uSDKStartOptions options, ICallback<Void> callback)\" ");
    }

    private boolean applyFeatures(int features) {
        uSDKLogger.i("features set to " + features);

        // The area must already have been set by startSDK before this runs.
        int area = SDKRuntime.getInstance().getArea();

        // China keeps the requested features. HTTP DNS follows the SAFE_DNS bit, tracing and DNS
        // tracing are on, and net-situation tracing is off.
        if (area == IDC_AREA_CHINA) {
            this.features = features;

            HttpDnsHelper.getInstance().setEnable((this.features & uSDKFeature.SAFE_DNS.mask) != 0);
            TraceService.getInstance().setTraceEnable(true);
            TraceService.getInstance().setDITraceEnable(true);
            DnsTracer.getInstance().setEnabled(true);
            NetSituationTrace.getSingleInstance().setEnable(false);

        } else if (area == IDC_AREA_SOUTHEAST_ASIA) {
            // Southeast Asia ignores the requested features and forces NONE. It turns HTTP DNS and
            // DNS tracing off, leaves tracing on and enables net-situation tracing.
            this.features = SDK_FEATURE_NONE;

            HttpDnsHelper.getInstance().setEnable(false);
            TraceService.getInstance().setTraceEnable(true);
            TraceService.getInstance().setDITraceEnable(true);
            DnsTracer.getInstance().setEnabled(false);
            NetSituationTrace.getSingleInstance().setEnable(true);
        } else {

            // Every other area, including the custom area, accepts only NONE. For example, Europe
            // with SAFE_DNS returns false, and startSDK then reports ERR_USDK_FEATURE_NOT_SUPPORT.
            if (features != SDK_FEATURE_NONE) {
                uSDKLogger.w("not support any features out of china");
                return false;
            }

            this.features = SDK_FEATURE_NONE;

            HttpDnsHelper.getInstance().setEnable(false);
            TraceService.getInstance().setTraceEnable(false);
            TraceService.getInstance().setDITraceEnable(false);
            DnsTracer.getInstance().setEnabled(false);
            NetSituationTrace.getSingleInstance().setEnable(false);
        }

        return true;
    }

    public int getFeatures() {
        return features;
    }


    /**
     * 设备网络质量拨测
     */
    public uSDKError enableNetEnv() {
        // This only works while the SDK is STARTED; in any other state it returns
        // ERR_USDK_UNSTARTED without enabling anything.
        if (uSDKState.STATE_STARTED != getSDKState()) {
            return ErrorConst.ERR_USDK_UNSTARTED.toError();
        }
        NetSituationTrace.getSingleInstance().setEnable(true);
        return uSDKError.RET_USDK_OK;
    }

    private boolean isDmEnabled() {
        return false;
    }

    public boolean isSupportVirtualGroupDevice() {
        return true;
    }
}
