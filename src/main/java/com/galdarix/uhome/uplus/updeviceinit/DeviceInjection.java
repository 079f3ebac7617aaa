/*
 * Wires up the device layer once per process and keeps its remote login in step with the user
 * session. initialize() registers a privacy broadcast receiver, starts the SDK and compat loggers,
 * and builds the SDK toolkit, repository and device manager. It then adds this module's device
 * factory and prepares the manager in the background. A user-domain listener, registered after
 * setup, stores the token and user id, passes them to the broker and connects remote devices. On
 * logout, token loss or login elsewhere, it disconnects them and clears the list.
 */
package com.galdarix.uhome.uplus.updeviceinit;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.packusdk.PackDeviceScanner;
import com.galdarix.uhome.packusdk.PackUSDKSystemCapabilityManager;
import com.galdarix.uhome.packusdk.PackUsdkDeviceManager;
import com.galdarix.uhome.packusdk.PackUsdkManager;
import com.galdarix.uhome.packusdk.util.UsdkLogger;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.UpDeviceManager;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.device.compat.UpCompatDeviceLog;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitImpl;
import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKAreaOptions;
import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKFeatureOptions;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineConfig;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.updeviceinit.devicelist.source.NewIconHelper;
import com.galdarix.uhome.uplus.updeviceinit.devicelist.source.UpDeviceRepository;
import com.galdarix.uhome.uplus.updeviceinit.devicelist.source.UpDeviceResourceUpdateManager;
import com.galdarix.uhome.uplus.updeviceinit.launcher.DeviceDetailLogicPatch;
import com.galdarix.uhome.uplus.updeviceinit.launcher.DeviceDetailPageLauncher;
import com.galdarix.uhome.uplus.updeviceinit.launcher.DeviceVirtualDetailPageLauncher;
import com.galdarix.uhome.uplus.updeviceinit.privacy.PrivacyEventReceiver;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.vdn.VirtualDomain;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Device 单例
 */
public class DeviceInjection {

    /**
     * Holder-class singleton: the instance is created when Singleton is first touched, and JVM
     * class initialisation makes that thread-safe.
     */
    public static DeviceInjection getInstance() {
        return Singleton.INSTANCE;
    }

    private DeviceInjection() {
    }

    /**
     * 初始化
     *
     * @param context context
     */
    public static void initialize(final Context context) {
        getInstance().onInit(context);
    }

    /**
     * Null until initialize() has run.
     */
    public static UpDeviceManager provideDeviceManager() {
        return getInstance().deviceManager;
    }

    private void onInit(Context context) {

        // The flag is set only at the very end of onInit, so it stops a repeat call made after a
        // completed init.
        if (initialized.get()) {
            Log.logger().info("DeviceInjection has already been initialized, no need duplicate init, return");
            return;
        }

        registerPrivacyEvent(context);

        // 初始化uSDKLogger
        UsdkLogger.initialize();

        //初始化UpCompatDevice日志
        UpCompatDeviceLog.initialize(context);

        // 初始化设备管理
        initDeviceManager(context);

        Log.logger().debug("DeviceInjection, UpUserDomainListener, isLogin = {}", isLogin());
        // The listener is registered only below, so a login that already exists is replayed by
        // calling it directly with the cached-token action.
        if (isLogin()) {
            upUserDomainListener.onReceived(OnLoadCachedToken, UpUserDomainInjection.provideUserDomain());
        }
        UpUserDomainInjection.provideUserDomain().registerListener(upUserDomainListener);
        VirtualDomain.getInstance().getSettings().appendPageLauncher(new DeviceDetailPageLauncher());
        VirtualDomain.getInstance().getSettings().appendPageLauncher(new DeviceVirtualDetailPageLauncher());
        VirtualDomain.getInstance().getSettings().registerLogicPatch(new DeviceDetailLogicPatch());
        initialized.set(true);
    }

    private void initDeviceManager(final Context context) {
        // Failures while building the SDK toolkit and repository are only printed, and the rest of
        // the method still runs. upDeviceResourceUpdateManager then stays null if the exception
        // came before its assignment, which the listener checks for.
        try {
            uSDKManager sdkManager = uSDKManager.getSingleInstance();
            sdkManager.init(context);

            uSDKDeviceManager deviceManager = uSDKDeviceManager.getSingleInstance();
            WifiDeviceToolkitImpl wifiDeviceToolkit = new WifiDeviceToolkitImpl(context,
                    new PackUsdkManager(sdkManager),
                    new PackUsdkDeviceManager(deviceManager));
            wifiDeviceToolkit.setWifiDeviceToolkitAppId(UPDeviceuSDKAreaOptions.AREA_CHINA, UPDeviceuSDKFeatureOptions.FEATURE_TRACE_DNS);

            wifiDeviceToolkit.setDeviceScanner(new PackDeviceScanner());
            wifiDeviceToolkit.setSystemCapabilityManager(new PackUSDKSystemCapabilityManager());
            UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
            UpDeviceRepository upDeviceRepository = new UpDeviceRepository(userDomain);
            upDeviceResourceUpdateManager = new UpDeviceResourceUpdateManager(upDeviceRepository);
            UpDeviceInjection.initialize(wifiDeviceToolkit, upDeviceRepository);
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.galdarix.uhome.uplus.logic.common.Log.initialize();
        this.deviceManager = UpDeviceInjection.getInstance().getManager();
        // The tracker forwards only the event name; the device id is dropped.
        this.deviceManager.setTracker((event, deviceId) -> UpEventTrace.trace(event));
        NewIconHelper.init(context);
        UpResourceManager resourceManager = UpResourceInjection.provideManager();
        // Registers this module's factory with the manager, so the devices it builds receive the
        // shared resource manager.
        this.deviceManager.appendDeviceFactory(new DeviceFactory(resourceManager));

        //将初始化状态记录到内存存储
        writeInitStateToStorage();

        //是否需要逻辑引擎底层发送查询命令
        LogicEngineConfig.setQueryCommandEnabled(true);
        // prepare() runs on an io thread and reports on the main thread. On success, credentials
        // are pushed again if the user is logged in, so a login seen before the manager was ready
        // still leads to a remote connection.
        this.deviceManager.prepare()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccessful()) {
                        if (isLogin()) {
                            setupDeviceToken();
                        }
                    }
                }, throwable -> {
                    Log.logger().error(throwable.getMessage(), throwable);
                });
    }

    private static class Singleton {
        private static final DeviceInjection INSTANCE = new DeviceInjection();
    }

    private UpDeviceManager deviceManager;

    private final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Action names compared against what the user domain reports; the package-visible ones can be
     * used elsewhere in the package.
     */
    private final static String OnLoadCachedToken = "onLoadCachedToken";
    private final static String OnTokenInvalid = "onTokenInvalid";
    private final static String OnLogInElsewhere = "onLogInElsewhere";
    private final static String OnLogOut = "onLogOut";
    final static String OnRefreshTokenSuccess = "onRefreshTokenSuccess";
    final static String OnRefreshTokenFailure = "onRefreshTokenFailure";
    final static String OnRefreshDeviceListSuccess = "onRefreshDeviceListSuccess";


    UpDeviceResourceUpdateManager upDeviceResourceUpdateManager;

    /**
     * Current token and user id: set from AuthData, cleared to null on logout, and read when
     * building gateway parameters.
     */
    private final AtomicReference<String> accessToken = new AtomicReference<>();
    private final AtomicReference<String> userId = new AtomicReference<>();

    /**
     * Cached broker, refreshed from the manager on every setupDeviceToken call.
     */
    private UpDeviceBroker deviceBroker;

    private final UpUserDomainListener upUserDomainListener = new UpUserDomainListener() {
        @Override
        public void onReceived(String action, UpUserDomain upUserDomain) {
            Log.logger().debug("DeviceInjection, UpUserDomainListener, action = {}", action);
            // A refreshed or cached token is loaded and pushed to the broker at once.
            if (OnRefreshTokenSuccess.equals(action) || OnLoadCachedToken.equals(action)) {
                setLoginInfo();
                setupDeviceToken();
                return;
            }

            // A failed refresh still re-pushes credentials while the domain reports the user as
            // logged in; otherwise nothing happens.
            if (OnRefreshTokenFailure.equals(action)) {
                if (isLogin()) {
                    setLoginInfo();
                    setupDeviceToken();
                }
                return;
            }
            // Compared case-insensitively, unlike the other actions. Local device resources are
            // refreshed first; the list is then fetched on an io thread, and listeners are
            // notified only after it succeeds. No return follows, but the logout check below
            // cannot match this action.
            if (OnRefreshDeviceListSuccess.equalsIgnoreCase(action)) {
                Log.logger().debug("DeviceInjection, update devList begin");
                if (null != upDeviceResourceUpdateManager) {
                    upDeviceResourceUpdateManager.updateLocalDevicesResource();
                }
                provideDeviceManager()
                        .updateDeviceList(false)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                result -> {
                                    Log.logger().debug("DeviceInjection, update devList begin success");
                                    provideDeviceManager().notifyDeviceListChange();
                                },
                                throwable -> {
                                    Log.logger().error("DeviceInjection, update devList err =", throwable);
                                }
                        );
            }
            // Remote devices are disconnected before the credentials are cleared, and the list is
            // cleared through the global manager instance.
            if (OnLogOut.equals(action) || OnTokenInvalid.equals(action) || OnLogInElsewhere.equals(action)) {
                Log.logger().info("DeviceInjection, UpUserDomainListener, action = {}, logout or token invalid ", action);
                deviceManager.disconnectRemoteDevices();
                accessToken.set(null);
                userId.set(null);
                UpDeviceInjection.getInstance().getManager().clearDeviceList();
            }
        }
    };

    /**
     * Read live from the user domain each time, not cached.
     */
    private boolean isLogin() {
        boolean isLogin = UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN;
        return isLogin;
    }

    private void setLoginInfo() {
        AuthData authData = UpUserDomainInjection.provideUserDomain().getAuthData();
        // Without AuthData both values become empty strings, not null, which setupDeviceToken
        // treats as empty and answers with another reload.
        String token = authData == null ? "" : authData.getUHomeToken();
        String id = authData == null ? "" : authData.getUHomeUserId();
        Log.logger().debug("DeviceInjection, UpUserDomainListener, userid = {}", id);
        accessToken.set(token);
        userId.set(id);
    }

    private void setupDeviceToken() {
        // Requires a manager with a broker; without one, nothing is sent and an error is logged.
        deviceBroker = deviceManager != null ? deviceManager.getBroker() : null;
        if (deviceBroker == null) {
            Log.logger().error("broker is NULL, cannot setupDeviceToken. return. ");
            return;
        }

        // A missing token (null after logout, or empty) means the auth data is read again before
        // the parameters are built.
        if (TextUtils.isEmpty(accessToken.get())) {
            setLoginInfo();
        }
        // Raw map keyed by the SDK gateway parameter names; the values may be null or empty if no
        // auth data exists.
        final Map configParams = new HashMap<>();
        configParams.put("usdk-user-id", userId.get());
        configParams.put("usdk-access-token", accessToken.get());
        deviceBroker.setGatewayParams(configParams);
        // Remote connection happens only once the manager is ready; otherwise the prepare callback
        // in initDeviceManager retries it.
        if (deviceManager.isReady()) {
            Log.logger().info("deviceManager.isReady(),开始远程登陆！");
            deviceManager.connectRemoteDevices();
        } else {
            Log.logger().info("deviceManager.NotReady(),不能远程登陆！");
        }
    }

    /**
     * Listens on the in-process LocalBroadcastManager, so only broadcasts this app sends through
     * it reach the receiver.
     */
    private void registerPrivacyEvent(Context context) {
        PrivacyEventReceiver privacyEventReceiver = new PrivacyEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //maintab切换的消息
        intentFilter.addAction("flutter_package_maintab_switch");
        intentFilter.addAction("com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE");
        LocalBroadcastManager.getInstance(context).registerReceiver(privacyEventReceiver, intentFilter);
    }

    private void writeInitStateToStorage(){
        try {
            UpStorage upStorage = getUpStorage();
            if(upStorage != null){
                // Memory-only marker recording that device management was set up; if storage is
                // missing, this step is skipped.
                upStorage.putMemoryString("UP_DEVICE_MANGER_INIT","INIT");//标记设备管理已经初始化
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the storage injection throws, after printing the stack trace.
     */
    private UpStorage getUpStorage(){
        UpStorage upStorage = null;
        try{
            upStorage = UpStorageInjection.INSTANCE.getStorage();
        }catch (Exception e){
            e.printStackTrace();
        }
        return upStorage;
    }
}
