/*
 * Central device-manager singleton. It turns events from LAN and BLE search, the local gateway,
 * BLE mesh, the cloud and message-queue topics into uSDKDevice entries held in DeviceRegistry, and
 * it manages the cloud user session and device config, bind and unbind. The constructor wires
 * every inbound listener except the cloud one; registerCloudListener adds that one when
 * createCloudUser makes the cloud user, which onModuleStarted triggers. setUserInfo runs
 * connectUser, which compares the new token with the one in SDKRuntime and, when it changes, drops
 * each device's mesh and remote channels. Blocking steps wait on a LinearActuator with a timeout,
 * and many results are posted to the UI thread.
 */
package com.galdarix.uhome.usdk.api;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.LinearActuator;
import com.galdarix.library.common.thread.SerialExecutor;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.config.core.ConfigManager;
import com.galdarix.uhome.config.core.DeviceConfigInfo;
import com.galdarix.uhome.control.base.SubDeviceIds;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.request.CloudDeviceManager;
import com.galdarix.uhome.control.base.json.DeviceTokenInfo;
import com.galdarix.uhome.control.base.json.RouterSsidPasswordEvent;
import com.galdarix.uhome.control.base.mesh.MeshNetInfo;
import com.galdarix.uhome.control.base.util.DeviceNotifyHelper;
import com.galdarix.uhome.control.cloud.api.CloudConnectionState;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.api.CloudEventListener;
import com.galdarix.uhome.control.cloud.api.DeviceCacheManager;
import com.galdarix.uhome.control.cloud.handler.CloudEventNotifier;
import com.galdarix.uhome.control.cloud.handler.DeviceListenerHub;
import com.galdarix.uhome.control.cloud.handler.DeviceRegisterHandler;
import com.galdarix.uhome.control.cloud.handler.DeviceUnregisterHandler;
import com.galdarix.uhome.control.cloud.handler.RegisterNotifier;
import com.galdarix.uhome.control.local.api.BleMeshListener;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.ble.LocalControlService;
import com.galdarix.uhome.control.local.search.GatewayDeviceManager;
import com.galdarix.uhome.control.local.search.SearchCacheBase;
import com.galdarix.uhome.control.local.search.VirtualSearchDevInfo;
import com.galdarix.uhome.mesh.api.model.MeshDeviceNode;
import com.galdarix.uhome.search.api.DeviceScanManager;
import com.galdarix.uhome.search.api.ISearchListener;
import com.galdarix.uhome.search.api.ScanDevice;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.search.service.entity.DeviceChangeType;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.FunctionTrace;
import com.galdarix.uhome.trace.api.NetSituationTrace;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.usdk.api.interfaces.DeviceSearchListener2;
import com.galdarix.uhome.usdk.api.interfaces.IDeviceRegisterListener;
import com.galdarix.uhome.usdk.api.interfaces.IDeviceUnRegisterListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCloudDeviceListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKConfigCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceManagerListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSmartLinkCallback;
import com.galdarix.uhome.usdk.api.interfaces.IDeviceScanListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSoftApDeviceConfigInfoCallback;
import com.galdarix.uhome.usdk.base.annotation.Subscribe;
import com.galdarix.uhome.usdk.base.api.BLEKeyEntity;
import com.galdarix.uhome.usdk.base.api.CallbackWrapper;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceType;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.dns.SharedPreferencesUtils;
import com.galdarix.uhome.usdk.base.service.AppMonitor;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.thread.EventMessage;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.bind.BindCallbackAdapter;
import com.galdarix.uhome.usdk.bind.BindSessionManager;
import com.galdarix.uhome.usdk.bind.SmartLinkBindInfo;
import com.galdarix.uhome.usdk.bind.SmartLinkBinder;
import com.galdarix.uhome.usdk.bind.SoftApBindInfo;
import com.galdarix.uhome.usdk.bind.SoftApDeviceBinder;
import com.galdarix.uhome.usdk.library.mq.OnTopicListener;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;
import com.galdarix.uhome.usdk.utils.CallBackActuator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备管理器,负责设备搜索和配置，是uSDK的重要接口
 */
public class uSDKDeviceManager implements DeviceSearchListener2 {
    /**
     * The user last accepted by setUserInfo. connectUser falls back to it when it is passed null,
     * and resetUserState(true) clears it.
     */
    uSDKUserInfo userInfo;
    /**
     * Set once by createCloudUser and set back to null by resetUserState(true) and the reconnect
     * step of disconnectCloudSync. Readers copy it into a local first, because another thread may
     * null it between the check and the use.
     */
    private CloudControlApi cloudUser;

    /**
     * Actuator of the SmartLink config that is running, published only after configInProgress has
     * been claimed. A finished config clears it, and stopSmartLinkConfig fails it with a canceled
     * error.
     */
    private CallBackActuator<uSDKDeviceHolder> smartLinkActuator;

    /**
     * Filled lazily by getLocalManager, which casts it to GatewayDeviceManager, so it must only
     * ever hold that type.
     */
    private SearchCacheBase localManager = null;

    /**
     * The listener that the deprecated setter installed, kept so the next setter call can take it
     * back out of deviceManagerListeners.
     */
    private IuSDKDeviceManagerListener deviceManagerListener;
    /**
     * A copy-on-write list, so listeners can be added or removed while another thread iterates
     * over them.
     */
    private final List<IuSDKDeviceManagerListener> deviceManagerListeners = new CopyOnWriteArrayList<>();
    /**
     * Production-test service per deviceTmpId. The entry is added on enter and removed by the
     * wrapper callback on exit. It is a plain HashMap, so the callers share it without a lock.
     */
    private final Map<String, ProductionTestService> productionTestModes = new HashMap<>();

    private String gatewayDomain;
    private int gatewayPort;
    /**
     * Created on first use by startMeshHandler with double-checked locking. stopMeshHandler stops
     * it but keeps it, so a later session reuses the same object.
     */
    private MeshController meshHandler;

    /**
     * Read at event time by the lambdas in registerDeviceRegisterCallbacks, so a setter call takes
     * effect for the next event. While a listener is null, its events are dropped.
     */
    private IDeviceRegisterListener deviceRegisterListener;
    private IDeviceUnRegisterListener deviceUnRegisterListener;
    /**
     * Raised by cancelConfigAndWait and polled by waitForConfigDevice on each 500 ms pass.
     */
    private AtomicBoolean configCancelled = new AtomicBoolean(false);
    private void setConfigCancelled(boolean flag) { configCancelled.set(flag); }
    private AtomicBoolean keepLocalOnline = new AtomicBoolean(false);
    /**
     * Lets only one SmartLink config run at a time. configDeviceBySmartLink claims it with
     * compareAndSet, and any success or failure other than "config in progress" releases it.
     */
    private AtomicBoolean configInProgress = new AtomicBoolean(false);

    private final UHomeDeviceManager uHomeDeviceManager = UHomeDeviceManager.getInstance();
    /**
     * Registry that holds every device created here. getDevice, getDeviceList and the channel
     * updates all go through it.
     */
    private final DeviceRegistry deviceStore = DeviceRegistry.getInstance();
    /**
     * Final, so it is assigned in the constructor. It is iterated in the cloud handlers for device
     * info reports and online changes.
     */
    private final List<IuSDKCloudDeviceListener> cloudDeviceListeners;

    //region: 初始化SDK相关
    private static class SingletonHolder {
        private static uSDKDeviceManager instance = new uSDKDeviceManager();
    }

    //当前SDK状态
    private volatile SdkState state = SdkState.STATE_NO;

    private enum SdkState {
        STATE_NO,
        STATE_USER,
        STATE_SDK
    }

    public static uSDKDeviceManager getSingleInstance() {
        return SingletonHolder.instance;
    }

    //@formatter:off
    private uSDKDeviceManager() {
        createConnectStrategy();
        registerSearchListener();
        registerSubDeviceCallback();
        registerLocalCallback();
        registerDeviceRegisterCallbacks();
        cloudDeviceListeners = new CopyOnWriteArrayList<>();
        subscribeControlTopics();
        subscribeQuickCreate();
    }
    private void subscribeQuickCreate() {
        // message.obj is cast without a type check, so a publisher on this topic must send a
        // UHomeDeviceInfo (or null, which handleQuickCreate ignores).
        OnTopicListener listener = (topic, message) -> handleQuickCreate((UHomeDeviceInfo) message.obj);
        UHomeMq.instance().subscribeTopic("TOPIC_QUICK_CREATE", listener);
    }

    /**
     * Picks one of two paths. If the device accepts the reported Wi-Fi MAC as valid, it is
     * connected over BLE. Otherwise, if it is already quick-connected and its BLE status is 0, it
     * is told to reconnect. In any other case nothing happens.
     */
    private void handleQuickCreate(UHomeDeviceInfo info) {
        if(info == null) return;
        ConfigurableDeviceInfo configurableDeviceInfo = info.getConfigurableInfo();
        String deviceTmpId = info.getDeviceTmpId();
        String deviceId = info.getDeviceId();
        String wifiMac = info.getMac();
        String uplusId = configurableDeviceInfo.getUplusId();
        DeviceInfo deviceInfo = info.getDeviceInfo();

        // createDevice can return null, and then the event is dropped.
        uSDKDevice device = deviceStore.createDevice(deviceId, deviceTmpId, wifiMac, uplusId);
        if (device == null) return;

        if(device.isValidWifiMac(wifiMac)) {
            uSDKLogger.d("%s quickConnIn device create int %s and deviceTmpId %s and wifiMac %s", "CFG&BD", deviceId, deviceTmpId, wifiMac);
            // In this four-argument base info the first value passed is the Wi-Fi MAC, followed by
            // the uplus ID, the BLE device ID and the temporary ID.
            com.galdarix.uhome.usdk.api.DeviceBaseInfo2 bsi = new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(wifiMac, uplusId, configurableDeviceInfo.getBleDevId(), deviceTmpId);
            deviceStore.connectDevice(device, bsi, uSDKDeviceNetTypeConst.NET_BLE);
        } else if(device.isQuickConnected() && deviceInfo.getBleInfo().getBleStatus() == 0) {
            uSDKLogger.d("%s quickConnIn fresh connect deviceTmpId: %s, wifiMac: %s", deviceId, deviceTmpId, wifiMac);
            device.reconnect();
        }
    }


    /**
     * Resolves a mesh element address to a device ID. It asks UHomeDeviceManager first, then scans
     * the registry for a device with the same element address. When neither finds one it returns
     * the empty or null value of the first lookup, so callers test the result with
     * TextUtils.isEmpty. Example: the manager returns "", a registered device has element address
     * 5, so for 5 that device's ID is returned.
     */
    private String findDeviceIdByElementAddr(int elementAddr) {
        String id = uHomeDeviceManager.getDevIdWithElementAddr(elementAddr);
        if(!TextUtils.isEmpty(id)) return id;

        List<uSDKDevice> devices = deviceStore.getAllDevices();
        if(ListUtil.isNullOrBlank(devices)) return id;

        for(uSDKDevice device : devices) {
            if(device.getMeshElementAddr() == elementAddr) {
                return device.getDeviceId();
            }
        }
        return id;
    }


    /**
     * Lazy and unsynchronised: two threads that race here both get the GatewayDeviceManager
     * singleton, so the outcome is the same.
     */
    GatewayDeviceManager getLocalManager() {
        GatewayDeviceManager ret = (GatewayDeviceManager)localManager;
        if (ret == null) {
            ret = GatewayDeviceManager.getInstance();
            localManager = ret;
        }
        return ret;
    }

    /**
     * The gateway reports mesh sub-nodes, keyed by element address, appearing behind it or leaving
     * it.
     */
    private void registerLocalCallback() {
        getLocalManager().setListener(new com.galdarix.uhome.control.local.search.DeviceSearchListener2() {
            @Override
            public void onDeviceAdded(VirtualSearchDevInfo virtualSearchDevInfo, AbsControlDevice absLocalDevice) {
                // Sub-nodes whose element address maps to no known device are logged and skipped.
                String deviceId = findDeviceIdByElementAddr(virtualSearchDevInfo.getElementAddr());
                if(TextUtils.isEmpty(deviceId)) {
                    uSDKLogger.i("mesh device %d on gateway %s, but no this mesh device", virtualSearchDevInfo.getElementAddr(), absLocalDevice.getDevId());
                    return;
                }
                com.galdarix.uhome.usdk.api.DeviceBaseInfo2 bsi = new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceId, null, null);
                // The element address travels as the base info's level, so the device knows which
                // node to address through the gateway.
                bsi.setLevel(virtualSearchDevInfo.getElementAddr());
                uSDKLogger.d("mesh gateway device<%s> onProxyOn to %s-%d", absLocalDevice.getDevId(), deviceId, virtualSearchDevInfo.getElementAddr());
                uSDKDevice device = deviceStore.createDevice(deviceId, "", "", "");
                if (device == null) return;
                deviceStore.connectDevice(device, bsi, uSDKDeviceNetTypeConst.NET_LOCAL_GATEWAY);
                // Runs after connectDevice so the device already has its gateway channel when its
                // group is refreshed from that gateway.
                device.refreshGroup((LocalDevice)absLocalDevice);
            }

            @Override
            public void onDeviceRemoved(VirtualSearchDevInfo virtualSearchDevInfo, AbsControlDevice gatewayDevice) {
                // getDevice returns null for an empty ID, so an unresolved element address ends in
                // the "can not find device" log.
                String deviceId = findDeviceIdByElementAddr(virtualSearchDevInfo.getElementAddr());
                uSDKDevice device = getDevice(deviceId);
                if(device == null) {
                    uSDKLogger.i("proxyUp gateway<%s> to <%s> but can not find device", gatewayDevice.getDevId(), ("" + virtualSearchDevInfo));
                    return;
                }
                device.addLocalGateway((LocalDevice)gatewayDevice);
            }
        });
    }

    /**
     * Builds a new DeviceSettings on every call; makeBestConnect returns such a new object too.
     */
    private DeviceSettings createConnectStrategy() {
        return new DeviceSettings();
    }

    /**
     * Returns null, after logging, for a null input. Otherwise it copies the device ID, uplus ID
     * and BLE device ID, then sets the temporary ID separately because the three-argument
     * constructor has no slot for it.
     */
    private com.galdarix.uhome.usdk.api.DeviceBaseInfo2 toDeviceBaseInfo(DeviceInfo deviceInfo) {
        if(deviceInfo == null) {
            uSDKLogger.e("parse a NULL DeviceInfo 2 uSDKDeviceBaseInfo!!");
            return null;
        }
        com.galdarix.uhome.usdk.api.DeviceBaseInfo2 bsi =  new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceInfo.getDevId(), deviceInfo.getUplusId(),
                deviceInfo.getBleInfo().getBleDevId());
        bsi.setDeviceTmpId(deviceInfo.getDeviceTmpId());
        return bsi;
    }

    //@formatter:on
    public ArrayList<uSDKDeviceTypeConst> getInterestedDeviceTypes() {
        // The list lives in the registry, so both accessors act on its state directly.
        return deviceStore.getDeviceTypes();
    }

    public void setInterestedDeviceTypes(ArrayList<uSDKDeviceTypeConst> list) {
        deviceStore.setDeviceTypes(list);
    }

    public MeshController getMeshHandler() {
        // Null until the first session has been saved by saveUserSession.
        return meshHandler;
    }

    /**
     * The cloud user made when the SDK connected to the cloud, null before that; devices create
     * their cloud channel through it.
     */
    public CloudControlApi getCloudUser() {
        return cloudUser;
    }

    /**
     * Called by uSDKManager once the core answered "startModule" with OK: the SDK is up, and the
     * cloud user is made (still without user and token) so that devices can get their cloud channel.
     */
    void onModuleStarted() {
        // The state is set before the cloud user is made, so anything that runs during creation
        // already sees STATE_SDK.
        state = SdkState.STATE_SDK;
        logCreateUser();
    }

    //endregion: 初始化SDK相关
    //region: 用户管理
    protected void logCreateUser() {
        // Creates the cloud user with a null user ID and an empty token, so devices get their
        // cloud channel before anyone logs in. The result is only logged.
        uSDKLogger.d("Cloud: createUser %s", loginUser(null, ""));
    }

    /**
     * Reads the gateway domain and port from SDKRuntime and records a login trace before the cloud
     * user is created.
     */
    private uSDKError loginUser(String userId, String token) {
        String domain = SDKRuntime.getInstance().getUGwDomain();
        int port = SDKRuntime.getInstance().getUGwPort();
        NetSituationTrace.getSingleInstance().userLogin(domain);
        return createCloudUser(userId, token, domain, port);
    }

    /**
     * Does nothing and returns OK when a cloud user already exists, so a later token change goes
     * through setUserToken2 and not through a new user. The previous token and user ID are saved
     * so they can be put back if creation throws. Example: stored token "a", create fails, the
     * token returns to "a" and the result is invalid-param.
     */
    private synchronized uSDKError createCloudUser(String userId, String token, String domain, int port) {
        if (cloudUser != null) {
            return uSDKError.RET_USDK_OK;
        }
        String oldToken = SDKRuntime.getInstance().getToken();
        String oldUserId = SDKRuntime.getInstance().getUserId();
        try {
            SDKRuntime.getInstance().setToken(token);
            SDKRuntime.getInstance().setUserId(userId);
            // The cloud user is assigned before registerCloudListener runs, because that method
            // returns at once while the field is null.
            cloudUser = CloudControlApi.create(SDKRuntime.getInstance().getRootCa(), token, domain, port);
            registerCloudListener();
        } catch (Exception e) {
            uSDKLogger.e("Cloud: createUser exception -> %s", e);
            SDKRuntime.getInstance().setToken(oldToken);
            SDKRuntime.getInstance().setUserId(oldUserId);
            return ErrorConst.ERR_USDK_INVALID_PARAM.toError();
        }

        return uSDKError.RET_USDK_OK;
    }

    /**
     * Synchronized with createCloudUser, so a stop cannot interleave with a creation. After the
     * service calls, resetUserState(true) drops the device channels and nulls both cloudUser and
     * userInfo.
     */
    synchronized void stopUser() {
        if (cloudUser == null) {
            uSDKLogger.w("Cloud: stopUser already stopped!");
            return;
        }
        cloudUser.startService();
        cloudUser.stopService();

        resetUserState(true);
        NetSituationTrace.getSingleInstance().userLogout();
    }


    /**
     * Returns invalid-param while no cloud user exists; otherwise passes the token, which may be
     * null, to the cloud user and returns its result. connectUser calls it with null to drop the
     * old token before setting a new one.
     */
    private synchronized uSDKError setUserToken2(String token) {
        if (cloudUser == null) {
            uSDKLogger.w("Cloud: setUserToken cloud user is null!");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError();
        }
        return cloudUser.deleteDevice(token);
    }

    /**
     * force remove all devices
     */
    private void clearLoginState() {
        // A lighter reset than stopUser: it keeps cloudUser and userInfo, so a new token can reuse
        // the same cloud connection.
        resetUserState(false);
    }

    /**
     * Passing a null info to checkAndAdjustDevice for the mesh and remote types drops those
     * channels from each online device; BLE and local channels stay. The token and user ID are
     * cleared and the mesh handler is stopped in both modes.
     */
    private void resetUserState(boolean resetUser) {
        List<uSDKDevice> devices = getDeviceList();
        for (uSDKDevice d : devices) {
            d.checkAndAdjustDevice(null, uSDKDeviceNetTypeConst.NET_MESH);
            d.checkAndAdjustDevice(null, uSDKDeviceNetTypeConst.NET_REMOTE);
        }
        SDKRuntime.getInstance().setToken(null);
        SDKRuntime.getInstance().setUserId(null);
        if (resetUser) {
            userInfo = null;
            cloudUser = null;
        }
        stopMeshHandler();
    }

    /**
     * The device cache is keyed by the user ID, or by the token when the user ID is blank.
     * Example: user ID "" and token "t9" give the key "t9". The mesh handler is started with its
     * callback cleared, and USER_ID is persisted even when it is null.
     */
    private void saveUserSession(String userId, String token) {
        SDKRuntime sdkr = SDKRuntime.getInstance();
        sdkr.setUserId(userId);
        sdkr.setToken(token);

        String key = (!StringUtil.isBlank(userId)) ? userId : token;
        DeviceCacheManager.initialize(key);
        startMeshHandler();
        resetMeshCallback();
        SharedPreferencesUtils.put("USER_ID", userId);
    }

    /**
     * The field is read once, so a concurrent change cannot swap the handler between the null
     * check and the stop.
     */
    private void stopMeshHandler() {
        MeshController handler = this.meshHandler;
        if (handler != null) {
            synchronized (this) {
                handler.stop();
            }
        }
    }

    /**
     * The second read inside the lock stops two threads from both creating a handler.
     * setStopped(false) comes before start so that a handler stopped by an earlier logout runs
     * again.
     */
    private void startMeshHandler() {
        MeshController handler = this.meshHandler;
        if (handler == null) {
            synchronized (this) {
                handler = this.meshHandler;
                if (handler == null) {
                    handler = new MeshController();
                    this.meshHandler = handler;
                }
            }
        }

        handler.setStopped(false);
        handler.start();
    }

    /**
     * Called after a session is saved and whenever the cloud reports CONNECTED, so a mesh callback
     * left from before does not receive new results.
     */
    private void resetMeshCallback() {
        MeshController handler = this.meshHandler;
        if (handler != null) {
            handler.setCallback((ICallback) null);
        }
    }

    /**
     * 登录后,设置用户信息
     */
    public uSDKError setUserInfo(uSDKUserInfo userInfo) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("setUserInfo: sdk is not start,please start first!");
            FunctionTrace.sendFunctionTrace(this.userInfo, Integer.toString(ErrorConst.ERR_USDK_UNSTARTED.getErrorId())
                    , SDKRuntime.getInstance().getToken());
            return ErrorConst.ERR_USDK_UNSTARTED.toError();
        }

        if (userInfo != null && StringUtil.isBlank(userInfo.getUserToken())) {
            uSDKLogger.e("setUserInfo: with null token");
            FunctionTrace.sendFunctionTrace(this.userInfo, Integer.toString(ErrorConst.ERR_USDK_INVALID_PARAM.getErrorId())
                    , SDKRuntime.getInstance().getToken());
            return ErrorConst.ERR_USDK_INVALID_PARAM.toError();
        }

        // The user is stored before scheduling because the scheduled task reads this.userInfo
        // through connectWithCurrentUser.
        this.userInfo = userInfo;
        scheduleCloudConnect();
        return uSDKError.RET_USDK_OK;
    }

    /**
     * 登录后,设置用户信息,结果通过回调返回
     */
    public void setUserInfo(uSDKUserInfo userInfo, ICallback<Void> callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("setUserInfo: sdk is not start,please start first!");
            FunctionTrace.sendFunctionTrace(userInfo, Integer.toString(ErrorConst.ERR_USDK_UNSTARTED.getErrorId())
                    , SDKRuntime.getInstance().getToken());
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        if (userInfo != null && StringUtil.isBlank(userInfo.getUserToken())) {
            uSDKLogger.e("setUserInfo: with null token");
            FunctionTrace.sendFunctionTrace(userInfo, Integer.toString(ErrorConst.ERR_USDK_INVALID_PARAM.getErrorId())
                    , SDKRuntime.getInstance().getToken());
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        SerialExecutor.getInstance().dispatchToThread(() -> {
            // connectUser(null) falls back to the stored user, so the stored user is cleared
            // first; otherwise a logout request would log the previous user in again.
            if (userInfo == null) {
                this.userInfo = null;
            }
            uSDKError e = connectUser(userInfo);
            FunctionTrace.sendFunctionTrace(userInfo, Integer.toString(e.getCode()), SDKRuntime.getInstance().getToken());
            if (e.sameAs(ErrorConst.RET_USDK_OK)) {
                // The user is only stored after a successful connect, so a failed attempt keeps
                // the previous user.
                this.userInfo = userInfo;
                CallbackCaller.success(callback, null);
                return;
            }
            CallbackCaller.failure(callback, e);
            uSDKManager.getSingleInstance().syncClientId();
        });
    }

    //周期性尝试登录
    private void scheduleCloudConnect() {
        // Retries every 5 seconds until connectWithCurrentUser returns OK. Each retry is queued
        // again on the serial executor through uSDKAsyncTask, and every attempt is traced.
        SerialExecutor.getInstance().dispatchToThread(() -> {
            uSDKError e = connectWithCurrentUser();
            FunctionTrace.sendFunctionTrace(userInfo, Integer.toString(e.getCode()), SDKRuntime.getInstance().getToken());
            if (e.sameAs(ErrorConst.RET_USDK_OK)) return;

            uSDKManager.getSingleInstance().syncClientId();
            uSDKLogger.w("cloudConnectOrDisconnect return %s so try again 5 seconds later", e);
            uSDKAsyncTask.execute(this::scheduleCloudConnect, 5L, TimeUnit.SECONDS);
        });
    }

    private uSDKError connectWithCurrentUser() {
        return connectUser((uSDKUserInfo) null);
    }

    /**
     * Synchronized, so concurrent logins run one after another. Four cases: no user at all means
     * logout; no stored token means set this one; a different stored token means clear everything
     * and switch; an equal token means log in only if the cloud user is missing. Example: stored
     * "t1" and new "t2" take the switch branch; stored "t1", new "t1" and a cloud user present
     * return OK with no work.
     */
    private synchronized uSDKError connectUser(uSDKUserInfo userInfo) {
        uSDKUserInfo temp = (userInfo != null ? userInfo : this.userInfo);
        SDKRuntime sdkr = SDKRuntime.getInstance();
        if (temp == null) {
            clearLoginState();
            uSDKError e = setUserToken2(null);
            uSDKLogger.d("setUserInfo: with null uif, so set token null %s", e);
            return e;
        } else {
            String token = temp.getUserToken();
            String oldToken = sdkr.getToken();
            // The first login on this process: the session is saved and the cloud device list
            // fetched even when setUserToken2 reports an error, and that error is what is
            // returned.
            if (StringUtil.isBlank(oldToken)) {
                uSDKError e = setUserToken2(token);
                saveUserSession(temp.getUserID(), token);
                DeviceCacheManager.fetchCloudDeviceList();
                uSDKLogger.d("setUserInfo: old token not exist, set token, result = %s", e);
                return e;
            } else {
                if (!StringUtil.equals(oldToken, token)) {
                    // Device channels are dropped and the old token removed before the new one is
                    // set, so nothing tied to the old user survives the switch.
                    // LocalControlService is also told the new token.
                    clearLoginState();
                    setUserToken2(null);
                    uSDKError e = setUserToken2(token);
                    saveUserSession(temp.getUserID(), token);
                    DeviceCacheManager.fetchCloudDeviceList();
                    LocalControlService.getInstance().updateUserToken(token);

                    uSDKLogger.d("setUserInfo: old and new token are not equals, set token, result = %s", e);
                    return e;
                }
            }
            // Reached with an equal, non-blank token. It only logs in when stopUser or a reconnect
            // has nulled the cloud user.
            if(cloudUser == null) {
                return loginUser(temp.getUserID(), token);
            } else {
                uSDKLogger.d("setUserInfo: old token and new token equals, so return ok!");
                return ErrorConst.RET_USDK_OK.toError();
            }
        }
    }

    /**
     * 主动刷新设备列表
     */
    public void refreshDeviceList(final ICallback<Void> callback) {
        // Reports success as soon as reset has been called on the cloud user; it does not wait for
        // a new list. Without a cloud user it fails with not-support.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("refreshDeviceList : sdk is not start,please start first!");
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        CloudControlApi user = cloudUser;
        if (user == null) {
            uSDKLogger.e("refreshDeviceList : user is null!");
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }
        user.reset();
        CallbackCaller.success(callback, null);
    }

    /**
     * Blocking, so it refuses to run on the main thread. With no cloud user it only drops the mesh
     * and remote channels and the token. Otherwise it waits up to 5200 ms for disconnect, then up
     * to 5200 ms for reconnect on the same actuator, and returns the result of that second wait.
     */
    private synchronized uSDKErrorConst disconnectCloudSync() {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("sdk is not start,please start first!");
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            uSDKLogger.e("tryDisconnectToGateway error, this thread is UI Thread!");
            return uSDKErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }
        CloudControlApi cloudController = this.cloudUser;
        if (cloudController == null) {
            uSDKLogger.i("try stop user but CloudUser is null so return");
            List<uSDKDevice> devices = getDeviceList();
            for (uSDKDevice d : devices) {
                d.checkAndAdjustDevice(null, uSDKDeviceNetTypeConst.NET_MESH);
                d.checkAndAdjustDevice(null, uSDKDeviceNetTypeConst.NET_REMOTE);
            }
            SDKRuntime.getInstance().setToken(null);
            return uSDKErrorConst.RET_USDK_OK;
        }
        NetSituationTrace.getSingleInstance().userLogout();
        final LinearActuator<uSDKErrorConst> la = new LinearActuator<>();

        la.run(() -> {
            cloudController.disconnect(ec -> {
                if (ErrorConst.RET_USDK_OK != ec || null == cloudUser) {
                    uSDKLogger.e("cloudUser stop fail!! error = " + ec);
                }
                la.setResult(uSDKErrorConst.getErrorConst(ec));
            });
        }, uSDKErrorConst.ERR_USDK_TIMEOUT, 5200L);
        return la.run(() -> cloudController.reconnect(ec -> {
            // Skips the cleanup when the actuator already holds the timeout error, so a late reply
            // does not null the cloud user after the caller has given up.
            if (la.getResult() != null && la.getResult() == uSDKErrorConst.ERR_USDK_TIMEOUT) return;
            List<uSDKDevice> devices = getDeviceList();
            for (uSDKDevice d : devices) {
                d.checkAndAdjustDevice(null, uSDKDeviceNetTypeConst.NET_MESH);
                d.checkAndAdjustDevice(null, uSDKDeviceNetTypeConst.NET_REMOTE);
            }
            SDKRuntime.getInstance().setToken(null);
            cloudUser = null;
            la.setResult(uSDKErrorConst.getErrorConst(ec));
        }), uSDKErrorConst.ERR_USDK_TIMEOUT, 5200L);
    }

    //endregion: 用户管理
    //region: 监听器管理
    @Deprecated
    public void setDeviceManagerListener(IuSDKDeviceManagerListener deviceManagerListener) {
        //注意兼容问题
        uSDKLogger.d("setDeviceManagerListener <%s>", deviceManagerListener);
        // Locking on the list makes the swap of the old and new listener atomic with respect to
        // addDeviceManagerListener. A null argument removes the old listener and leaves none.
        synchronized (deviceManagerListeners) {
            removeDeviceManagerListener(this.deviceManagerListener);
            addDeviceManagerListener(deviceManagerListener);
            this.deviceManagerListener = deviceManagerListener;
        }
    }

    public void addDeviceManagerListener(IuSDKDeviceManagerListener deviceManagerListener) {
        if (deviceManagerListener == null) {
            uSDKLogger.w("addDeviceManagerListener param null!");
            return;
        }
        uSDKLogger.d("addDeviceManagerListener <%s>", deviceManagerListener);
        // contains and add run under the same lock, so two threads cannot both add the same
        // listener.
        synchronized (deviceManagerListeners) {
            if (!containsDeviceManagerListener(deviceManagerListener)) {
                deviceManagerListeners.add(deviceManagerListener);
            }
        }
    }

    public void removeDeviceManagerListener(IuSDKDeviceManagerListener deviceManagerListener) {
        if (deviceManagerListener == null) {
            uSDKLogger.w("removeDeviceManagerListener param null!");
            return;
        }
        uSDKLogger.d("removeDeviceManagerListener <%s>", deviceManagerListener);
        // Not locked: the copy-on-write list's own remove is safe to call alongside iteration.
        deviceManagerListeners.remove(deviceManagerListener);
    }

    //监听器订阅
    public void addCloudDeviceListener(IuSDKCloudDeviceListener deviceListener) {
        if (deviceListener == null) {
            uSDKLogger.w("addCloudDeviceListener param null!");
            return;
        }
        uSDKLogger.d("addCloudDeviceListener <%s>", deviceListener);
        // There is no duplicate check, so a listener added twice is notified twice.
        cloudDeviceListeners.add(deviceListener);
    }

    public void removeCloudDeviceListener(IuSDKCloudDeviceListener deviceListener) {
        if (deviceListener == null) {
            uSDKLogger.w("removeCloudDeviceListener param null!");
            return;
        }
        uSDKLogger.d("removeCloudDeviceListener <%s>", deviceListener);
        cloudDeviceListeners.remove(deviceListener);
    }

    public boolean containsDeviceManagerListener(IuSDKDeviceManagerListener deviceManagerListener) {
        uSDKLogger.d("containsDeviceManagerListener <%s>", deviceManagerListener);
        return deviceManagerListeners.contains(deviceManagerListener);
    }

    //endregion: 监听器管理
    //region 设备查询
    List<uSDKDevice> findSubDevices(String mainDeviceId, String tpid) {
        // Returns null, never an empty list, when the main ID is empty, the model is unknown to
        // SubDeviceIds, the registry is empty or nothing matches. Otherwise it returns each device
        // whose ID yields a MAC equal to mainDeviceId.
        if(TextUtils.isEmpty(mainDeviceId)) return null;
        if(!SubDeviceIds.isKnownModel(tpid)) return null;
        List<uSDKDevice> devices = getDeviceList();
        if(ListUtil.isNullOrBlank(devices)) return null;
        List<uSDKDevice> multiResult = new ArrayList<>();
        for(uSDKDevice device : devices) {
            String mainDeviceId2 = SubDeviceIds.extractMac(device.getDeviceId());
            if(TextUtils.isEmpty(mainDeviceId2)) continue;
            if(mainDeviceId.equals(mainDeviceId2)) multiResult.add(device);
        }

        return !multiResult.isEmpty() ? multiResult : null;
    }

    //endregion

    //region 用SearchListener监听管理
    private List<DeviceSearchListener2> managerObservers = new CopyOnWriteArrayList<>();

    public void addManagerObserver(DeviceSearchListener2 observer) {
        if (managerObservers.contains(observer)) return;
        managerObservers.add(observer);
    }

    public void removeManagerObserver(DeviceSearchListener2 observer) {
        managerObservers.remove(observer);
    }

    @Override
    public void onDeviceSearched(uSDKDevice device, uSDKDeviceNetTypeConst type, DeviceChangeType changeType) {
        for (DeviceSearchListener2 listener : managerObservers) {
            listener.onDeviceSearched(device, type, changeType);
        }
    }

    //endregion


    //region设备搜索


    //region 注册子设备管理器
    private void registerSubDeviceCallback() {
        // LocalControlService reports sub-devices of a BLE mesh main device by number: attributes
        // add them, events remove them, and notify connects a BLE device.
        LocalControlService.getInstance().setListener(new BleMeshListener() {
            @Override
            public void onMeshAttributes(String deviceId, List<Integer> list2Add) {
                uSDKDevice device = getDevice(deviceId);
                if (device == null) {
                    uSDKLogger.e("sub device add to a null main device!");
                    return;
                }

                if (ListUtil.isNullOrBlank(list2Add)) {
                    uSDKLogger.e("onSubdeviceAdd a null subDeviceList!");
                    return;
                }
                for (Integer subDeviceId : list2Add) {
                    // The sub-device ID is derived from the main ID and the number, and the
                    // sub-device inherits the main device's uplus ID before it is connected over
                    // the local channel.
                    String subId = SubDeviceIds.formatSubDeviceId(deviceId, subDeviceId);
                    String uplusId = device.getUplusId();
                    uSDKDevice subDevice = deviceStore.createDevice(subId, "", "", uplusId);
                    deviceStore.connectDevice(subDevice, new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(subId, uplusId, ""), uSDKDeviceNetTypeConst.NET_LOCAL);
                }
            }

            @Override
            public void onMeshEvents(String subId, List<Integer> subs2Del) {
                if (ListUtil.isNullOrBlank(subs2Del)) {
                    uSDKLogger.e("onSubdeviceDel a null subDeviceList!");
                    return;
                }
                for (Integer subDeviceId : subs2Del) {
                    // Unknown sub-devices are skipped; known ones only lose their local channel
                    // and stay in the registry.
                    String deviceId = SubDeviceIds.formatSubDeviceId(subId, subDeviceId);
                    uSDKDevice device = getDevice(deviceId);
                    if (device == null) {
                        continue;
                    }
                    device.checkAndAdjustDevice(null, uSDKDeviceNetTypeConst.NET_LOCAL);
                }
            }

            @Override
            public void onMeshNotify(String deviceId, String uplusId, String bleDevId) {
                String deviceTmpId = null;
                String wifiMac = null;
                // The temporary ID and Wi-Fi MAC come from the stored BLE key for this BLE ID and
                // stay null when no key is stored.
                BLEKeyEntity entity = BLEKeyEntity.getBLEKeyEntity(bleDevId);
                if (null != entity) {
                    deviceTmpId = entity.getDeviceTmpId();
                    wifiMac = entity.getMac();
                }
                com.galdarix.uhome.usdk.api.DeviceBaseInfo2 bsi = new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceId, uplusId, bleDevId, deviceTmpId);
                // Marks the device connected when its cloud channel is already up or coming up, so
                // the BLE connect does not show it as offline.
                bsi.setStatus(getConnectedStatus(deviceId));
                uSDKDevice device = deviceStore.createDevice(deviceId, deviceTmpId, wifiMac, uplusId);
                deviceStore.connectDevice(device, bsi, uSDKDeviceNetTypeConst.NET_BLE);
            }
        });
    }

    /**
     * Returns CONNECTED for a cloud device that is connected or connecting, and null otherwise,
     * including when there is no cloud user or the ID is unknown. Example: CONNECTING yields
     * CONNECTED, while a disconnected device yields null.
     */
    private DeviceStatus getConnectedStatus(String deviceId) {
        CloudControlApi cloudController = getService();
        if (null == cloudController) return null;
        CloudDevice devices = cloudController.findControl(deviceId);
        if (null == devices) return null;
        DeviceStatus status = devices.getDeviceStatus();
        if (DeviceStatus.STATUS_CONNECTED != status && DeviceStatus.STATUS_CONNECTING != status) {
            return null;
        } else {
            return DeviceStatus.STATUS_CONNECTED;
        }
    }
    //endregion : 注册子设备管理

    private void registerSearchListener() {
        // Search reports name their channel as a string; only "ble" and "local" are handled,
        // case-insensitively, and other channels are ignored.
        SearchManager.getInstance().addSearchListener(new ISearchListener() {
            @Override
            public void onDeviceAdd(String channel, DeviceInfo device) {
                uSDKLogger.d("onDeviceAdd device : " + device);

                uSDKDeviceNetTypeConst type = null;
                if ("ble".equalsIgnoreCase(channel)) {
                    type = uSDKDeviceNetTypeConst.NET_BLE;
                } else if ("local".equalsIgnoreCase(channel)) {
                    type = uSDKDeviceNetTypeConst.NET_LOCAL;
                    if(device != null && device.getDevId() != null) {
                        uSDKDevice innerDevice = getSingleInstance().getDevice(device.getDevId());
                        if(innerDevice != null) {
                            // A device already known and now found on the LAN gets a router event
                            // with fixed progress, state and code values, which completes its
                            // router step through onRouterSsidPasswordEvent.
                            RouterSsidPasswordEvent event = new RouterSsidPasswordEvent();
                            event.setProgress(3);
                            event.setState(1);
                            event.setStateCode(1000);

                            uSDKDevice dev = uSDKDeviceManager.getSingleInstance().getDevice(device.getDevId());
                            if(dev != null) {
                                dev.onRouterSsidPasswordEvent(event);
                            }
                        }

                    }
                } else {

                    return;
                }
                // This null check comes after the channel branch, so a null device on the local
                // channel has already skipped the router event safely.
                if (device == null) return;
                String deviceTmpId = device.getDeviceTmpId();
                String deviceId = device.getDevId();
                String uplusId = device.getUplusId();

                UHomeDeviceInfo uDevice = uHomeDeviceManager.getInfoById(deviceTmpId, deviceId, "");
                // Devices without a UHomeDeviceInfo entry are not created from search results.
                if (uDevice == null) return;

                uSDKDevice device1 = deviceStore.createDevice(deviceId, deviceTmpId, uDevice.getMac(), uplusId);
                if (device1 == null) return;
                deviceStore.connectWithInfo(device1, uDevice, type);
                // Clears the offline reason of the reporting channel now that the device is seen
                // again, then checks for OTA.
                device1.setOfflineReason(device1.parseNetType(channel), 0);
                checkDeviceOta(device.getDevId());
            }

            @Override
            public void onDeviceDel(String channel, DeviceInfo device, int reason) {
                String deviceTmpId = device.getDeviceTmpId();
                String deviceId = device.getDevId();

                UHomeDeviceInfo uDevice = uHomeDeviceManager.getInfoById(deviceTmpId, deviceId, "");
                String mac = uDevice != null ? uDevice.getMac() : "";

                // The lookup uses the ID, the temporary ID and the MAC from UHomeDeviceInfo, or an
                // empty MAC when no info is stored.
                uSDKDevice device1 = deviceStore.findDevice(deviceId, deviceTmpId, mac);
                if (device1 == null) {
                    uSDKLogger.e("onDeviceDel device map have no this device" + device.toString());
                    return;
                }

                boolean connect = false;
                uSDKDeviceNetTypeConst type = null;
                if ("ble".equalsIgnoreCase(channel)) {
                    type = uSDKDeviceNetTypeConst.NET_BLE;
                    // BLE: only a non-zero reason that differs from the recorded one is stored,
                    // and that marks the removal to be applied. Example: recorded 0, new 3, so 3
                    // is stored and the channel update goes ahead.
                    if (reason != 0 && device1.getOfflineReason() != reason) {
                        device1.setOfflineReason(type, reason);
                        connect = true;
                    }
                } else {
                    if ("local".equalsIgnoreCase(channel)) {
                        type = uSDKDeviceNetTypeConst.NET_LOCAL;
                        device1.setOfflineReason(type, reason);
                        // Local: the reason is stored for the local channel, and for the remote
                        // channel too unless the reason is 8.
                        if(reason != 8)
                            device1.setOfflineReason(uSDKDeviceNetTypeConst.NET_REMOTE, reason);
                    } else
                        return;
                }

                // Without a new BLE reason, the removal is ignored when the device lacks that
                // channel, or when it is BLE and the device does not need a rebind.
                if (!connect) {
                    if (!device1.isNetTypeContain(type)
                            || type == uSDKDeviceNetTypeConst.NET_BLE && !device1.needsRebind(deviceId)) {
                        uSDKLogger.d("QC ble channel ignored happened deviceId:%s offLine reason:%d", device1.getDeviceId(), reason);
                        return;
                    }
                }

                deviceStore.updateNetType(device1, type);
                uSDKLogger.d("deviceId:%s offLine reason:%d", device1.getDeviceId(), reason);
                // The OTA check only runs for local-channel removals.
                if (!"ble".equalsIgnoreCase(channel)) {
                    checkDeviceOta(device1.getDeviceId());
                }
            }

            @Override
            public void onDeviceUpdate(String channel, DeviceInfo device) {
                String deviceTmpId = device.getDeviceTmpId();
                String deviceId = device.getDevId();
                // The device ID is also passed in the MAC slot, so a device registered under its
                // MAC can be matched by the same string.
                uSDKDevice innerDevice = deviceStore.findDevice(deviceId, deviceTmpId, deviceId);
                if (innerDevice == null) {
                    uSDKLogger.w("onDeviceUpdate device map have no this device" + device.toString());
                    return;
                }

                uSDKDeviceNetTypeConst usdkdntc;
                if ("ble".equalsIgnoreCase(channel)) {
                    usdkdntc = uSDKDeviceNetTypeConst.NET_BLE;
                } else if ("local".equalsIgnoreCase(channel)) {
                    usdkdntc = uSDKDeviceNetTypeConst.NET_LOCAL;
                } else {
                    return;
                }

                // Both BLE and local offline reasons are cleared whichever channel reported the
                // update.
                innerDevice.setOfflineReason(uSDKDeviceNetTypeConst.NET_BLE, 0);
                innerDevice.setOfflineReason(uSDKDeviceNetTypeConst.NET_LOCAL, 0);

                // newIfAbsent makes sure an info record exists before connecting, unlike
                // onDeviceAdd, which drops devices without one.
                UHomeDeviceInfo tempDeviceTmp = uHomeDeviceManager.newIfAbsent(deviceTmpId, deviceId);

                deviceStore.connectWithInfo(innerDevice, tempDeviceTmp, usdkdntc);
            }

            @Override
            public void onDeviceBleEvent(DeviceBleEvent event) {
                uSDKLogger.d("onDeviceBleEvent event : " + event.toString());

                String deviceId = event.getDevId();

                uSDKDevice device = getSingleInstance().getDevice(deviceId);
                if (device == null) {
                    uSDKLogger.w("onDeviceBleEvent event : device not found!");
                    return;
                }
                // The device handles the event before the hub dispatches its state seconds and
                // code to that ID's listeners, so listeners see the updated device.
                device.handleBleEvent(event);

                DeviceListenerHub.getInstance().dispatchDeviceEventFor(deviceId, event.getStateSeconds(), event.getStateCode());
            }
        });
    }

    /**
     * Control_Update creates and connects a device over BLE from a UHomeDeviceInfo with a
     * non-empty temporary ID. Control_Delete and Control_IN_CONFIGURE share one handler keyed by
     * the temporary ID sent as the message object.
     */
    private void subscribeControlTopics() {
        UHomeMq m = UHomeMq.instance();
        m.subscribeTopic("Control_Update", (topic, message) -> {
            if (!(message.obj instanceof UHomeDeviceInfo)) return;
            UHomeDeviceInfo uDevice = (UHomeDeviceInfo) message.obj;
            String deviceTmpId = uDevice.getDeviceTmpId();
            String deviceId = uDevice.getDeviceId();

            if (TextUtils.isEmpty(deviceTmpId)) {
                uSDKLogger.d("initControlTopicV2 null %s empty deviceTmpId", topic);
                return;
            } else {
                uSDKLogger.d("initControlTopicV2 %s %s ", topic, uDevice);
            }
            String uplusId = uDevice.getDeviceInfo().getUplusId();
            uSDKDevice device = deviceStore.createDevice(deviceId, deviceTmpId, uDevice.getMac(), uplusId);
            if (device == null) return;
            deviceStore.connectWithInfo(device, uDevice, uSDKDeviceNetTypeConst.NET_BLE);
            // Clears the BLE offline reason, since the device was just connected on that channel.
            device.setOfflineReason(device.parseNetType("ble"), 0);
            checkDeviceOta(deviceId);
        });

        OnTopicListener onQcDeviceUpdate = (topic, message) -> {
            String deviceTmpId = (String) message.obj;

            uSDKDevice device = deviceStore.findDevice("", deviceTmpId, "");
            if (device == null) {
                uSDKLogger.d("initControlTopicV2 null with uSDKDevice %s %s ", topic, deviceTmpId);
                return;
            }
            // 6: offline because the device is being configured
            int offlineReason = "Control_IN_CONFIGURE".equals(topic) ? 6 : 0;
            uSDKLogger.d("initControlTopicV2 %s %s %s offLineReason:%d", device.getDeviceId(), deviceTmpId, topic, offlineReason);
            if ("Control_IN_CONFIGURE".equals(topic)) {
                device.setOfflineReason(device.parseNetType("ble"), 6);
                // While in config, the device's kit control is torn down and its BLE channel is
                // kept. On delete the BLE channel is dropped.
                device.destroyKitControl();
            } else {
                device.setOfflineReason(device.parseNetType("ble"), 0);
                device.checkAndAdjustDevice(null, uSDKDeviceNetTypeConst.NET_BLE);
            }
        };
        m.subscribeTopic("Control_Delete", onQcDeviceUpdate);
        m.subscribeTopic("Control_IN_CONFIGURE", onQcDeviceUpdate);
    }

    private void checkDeviceOta(String deviceId) {
        uSDKDevice device = getDevice(deviceId);
        // OTA is checked only for a known device whose current net type is local.
        if (device != null && device.getNetType() == uSDKDeviceNetTypeConst.NET_LOCAL) {
            device.checkOtaUpdate();
        }
    }

    //endregion

    //region保活机制
    @Subscribe
    public void onEventMessage(EventMessage eventMessage) {
        // Delivered by EventBus after registerEventBus. The device ID is read before the switch,
        // so each case uses it from extendInfo.
        uSDKLogger.d("onSDAEventListener message<%s>", eventMessage.toString());
        String deviceId = (String) eventMessage.extendInfo.get("deviceId");
        switch (eventMessage.what) {
            case 4096: {
                String uplusId = (String) eventMessage.extendInfo.get("uplusId");
                handleNoumenonDevice(deviceId, uplusId);
                break;
            }
            case 4097: {
                uSDKDevice device = deviceStore.getDevice(deviceId);
                if (device == null) {
                    uSDKLogger.e("device map have no this device" + deviceId);
                    return;
                }
                device.checkAndAdjustDevice(null, uSDKDeviceNetTypeConst.NET_NOUMENON);
                break;
            }
            case 4098: {
                Integer authType = (Integer) eventMessage.extendInfo.get("authType");
                String authToken = (String) eventMessage.extendInfo.get("authToken");
                // A missing auth type falls back to 0.
                onAuthToken(authType != null ? authType : 0, authToken);
                break;
            }
            default:
                break;
        }
    }

    private void onAuthToken(int authType, String authToken) {
        uSDKLogger.d("onAuthToken connectToGateway");
        // Logs out any current user first, then sets a user built from the event's token alone;
        // each call queues its own connect on the serial executor.
        if (userInfo != null) setUserInfo(null);
        uSDKUserInfo eventUser = new uSDKUserInfo
                .Builder()
                .setUserToken(authToken)
                .build();
        setUserInfo(eventUser);
    }

    @Deprecated
    public void initUserGateWayDomain(String domain, int port) {
        // Only stores the values; loginUser takes its domain and port from SDKRuntime.
        this.gatewayDomain = domain;
        this.gatewayPort = port;
    }

    /**
     * onEventMessage only receives messages after this call; destroy unregisters.
     */
    protected void registerEventBus() {
        uSDKLogger.d("initSmartListener register");
        EventBus.getInstance().register(this);
    }

    //endregion

    private void handleNoumenonDevice(String deviceId, String uplusId) {
        uSDKDevice device = getDevice(deviceId);
        // A device that already has a noumenon channel is only logged; otherwise it is created if
        // needed and connected on that channel.
        if (device != null && device.isNetTypeContain(uSDKDeviceNetTypeConst.NET_NOUMENON)) {
            uSDKLogger.e("noumenon device <%s> is founded", deviceId);
        } else {
            uSDKDevice device1 = deviceStore.createDevice(deviceId, "", "", uplusId);
            com.galdarix.uhome.usdk.api.DeviceBaseInfo2 bsi = createBaseInfo(deviceId, uplusId);
            deviceStore.connectDevice(device1, bsi, uSDKDeviceNetTypeConst.NET_NOUMENON);
        }
    }

    private com.galdarix.uhome.usdk.api.DeviceBaseInfo2 createBaseInfo(String deviceId, String uplusId) {
        return new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceId, uplusId, null);
    }

    private com.galdarix.uhome.usdk.api.DeviceBaseInfo2 createBaseInfoWithTmpId(String deviceId, String uplusId, String deviceTmpId) {
        return new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceId, uplusId, null, deviceTmpId);
    }

    private void registerCloudListener() {
        // Called from createCloudUser right after the cloud user is assigned.
        if (cloudUser == null) return;
        cloudUser.setListener(new CloudEventListener() {
            @Override
            public void onDeviceAdded(String userId, String deviceId, String uplusId, String typeId, String deviceTmpId, String name) {
                uSDKDevice device = null;
                // A lookup by ID alone is only tried when no temporary ID is given; otherwise the
                // registry's createDevice resolves or creates the entry with the temporary ID.
                if(TextUtils.isEmpty(deviceTmpId)) {
                    device = deviceStore.getDevice(deviceId);
                }
                if(device == null)
                    device = deviceStore.createDevice(deviceId, deviceTmpId, "", uplusId);
                else
                    deviceStore.updateDeviceInfo(device, deviceId, deviceTmpId, "");

                // Name and type ID are written into the device's info before the remote connect,
                // so observers of the connect see them.
                device.getUHomeDeviceInfo().getDeviceInfo().setName(name);
                device.getUHomeDeviceInfo().getDeviceInfo().setPid(typeId);
                com.galdarix.uhome.usdk.api.DeviceBaseInfo2 bsi = createBaseInfoWithTmpId(deviceId, uplusId, deviceTmpId);
                deviceStore.connectDevice(device, bsi, uSDKDeviceNetTypeConst.NET_REMOTE);
                BusinessNotifier.getInstance().notifyDevBinded(userId, deviceId);
                checkDeviceOta(deviceId);
            }

            @Override
            public void onDeviceBound(String userId, String deviceId) {
                // Treated as an unbind: the device is marked unbound, listeners are told, and its
                // group link and cloud online flag are reset.
                uSDKDevice device = getDevice(deviceId);
                if (device == null) {
                    uSDKLogger.e("unbind can not find device<%s>", deviceId);
                    return;
                }
                device.setBound(false);
                BusinessNotifier.getInstance().notifyDevUnbinded(userId, deviceId);
                checkDeviceOta(deviceId);

                UHomeDeviceInfo d = uHomeDeviceManager.getInfoById("", deviceId, "");
                uSDKLogger.d("onDeviceUnBind %s %s", deviceId, d);
                if (d != null) {
                    DeviceInfo di = d.getDeviceInfo();
                    //重置状态
                    di.getBleMeshInfo().setMyGroupDevId(null);
                    di.getCloudInfo().setIsOnline(0);

                    int bleStatus = di.getBleInfo().getBleStatus();
                    uSDKLogger.d("onDeviceUnBind %s %s %s", bleStatus, deviceId, d);
                    // With BLE status 1 the control state is set back to NONE and published both
                    // on the info object and through NotifyDispatcher.
                    if (bleStatus == 1) {
                        d.getQCDeviceInfo().setControlState(DeviceControlState.NONE)
                                .notifyInfoChanged();

                        NotifyDispatcher.getInstance()
                            .notifyControlState(d.getDeviceTmpId(), DeviceControlState.NONE);
                    }
                    // A virtual group has no physical device, so it is announced as deleted.
                    if(di.isVirtualGroup()) {
                        DeviceNotifyHelper.notifyDeviceDelete(deviceId);
                    }
                }
            }

            @Override
            public void onDeviceRemoved(String message) {
                // Every online device is disconnected and cleared before listeners hear of the
                // session exception.
                List<uSDKDevice> devices = deviceStore.getOnlineDevices();
                for (uSDKDevice device : devices) {
                    if (device == null) return;
                    device.disconnectAndClear();
                }
                BusinessNotifier.getInstance().notifySessionException(message);
            }

            @Override
            public void onDeviceDeleted(String message) {
                BusinessNotifier.getInstance().notifyBusinessMessage(message);
            }

            @Override
            public void onDeviceStateChanged(CloudConnectionState state, int errorCode) {
                BusinessNotifier.getInstance().notifyCloudState(uSDKCloudConnectionState.getInstance(state.name()));
                traceCloudStatus(Trace.createDITrace(), state, Integer.toString(errorCode));

                // Clears the mesh callback on each new cloud connection, then every online device
                // re-registers its listeners, whatever the new state is.
                if (state == CloudConnectionState.CONNECTED) {
                    resetMeshCallback();
                }

                List<uSDKDevice> devices = getDeviceList();
                for (uSDKDevice device : devices) {
                    device.registerDeviceListeners();
                }
            }

            @Override
            public void onDeviceInfoReported(String deviceId, int onlineState, String uplusId, int bleState, String deviceTmpId) {
                uSDKDevice device = null;
                if(TextUtils.isEmpty(deviceTmpId)) {
                    device = deviceStore.getDevice(deviceId);
                }
                if(device == null)
                    device = deviceStore.createDevice(deviceId, deviceTmpId, "", uplusId);
                else
                    deviceStore.updateDeviceInfo(device, deviceId, deviceTmpId, "");

                com.galdarix.uhome.usdk.api.DeviceBaseInfo2 bsi = createBaseInfoWithTmpId(deviceId, uplusId, deviceTmpId);
                bsi.setOnlineState(onlineState);
                deviceStore.connectDevice(device, bsi, uSDKDeviceNetTypeConst.NET_REMOTE);

                // Builds a BLE event from the cloud report so the device updates its BLE state as
                // if the event came from a local scan.
                DeviceBleEvent dbe = new DeviceBleEvent(bleState, 34);
                dbe.setBleDevId(device.getDeviceId());
                dbe.setType(1);
                dbe.setCreateTime(System.currentTimeMillis());
                dbe.setOnline(onlineState);
                device.handleBleEvent(dbe);

                // Null entries are skipped and the rest are told of the device in list order.
                for (IuSDKCloudDeviceListener listener : cloudDeviceListeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onCloudDeviceAdd(device);
                }
            }

            private void notifyMesh(MeshDeviceNode node) {
                // The mesh handler exists only after a session was saved; before that, bind
                // requests are dropped.
                MeshController handler = uSDKDeviceManager.this.meshHandler;
                if (handler != null) {
                    handler.bindNode(node, null);
                }
            }

            @Override
            public void onDeviceControlResult(String deviceId, int code, boolean status, String uplusId) {
                // The reported code is used both for the mesh node and as the level in the base
                // info.
                notifyMesh(new MeshDeviceNode(code, null, 1));
                com.galdarix.uhome.usdk.api.DeviceBaseInfo2 bsi = createBaseInfo(deviceId, uplusId);
                bsi.setLevel(code);
                uSDKDevice device = deviceStore.createDevice(deviceId, "", "", uplusId);
                deviceStore.connectDevice(device, bsi, uSDKDeviceNetTypeConst.NET_MESH);

                UHomeDeviceInfo tmp = uHomeDeviceManager.getInfoByDeviceId(deviceId);
                String wifiMac = "";
                String tmpId = "";
                if (tmp != null){
                    tmpId = tmp.getDeviceTmpId();
                    wifiMac = tmp.getMac();
                }

                DeviceInfo deviceInfo = tmp != null ? tmp.getDeviceInfo() : null;
                // Beyond the mesh channel, a mesh group also gets a gateway channel, and a BLE
                // mesh device without Wi-Fi gets a hidden BLE channel; other devices get neither.
                if (isBleMeshGroup(deviceInfo)) {
                    com.galdarix.uhome.usdk.api.DeviceBaseInfo2 bsi2 = new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceId, uplusId, null, tmpId);
                    bsi2.setLevel(code);
                    uSDKDevice device2 = deviceStore.createDevice(deviceId, tmpId, wifiMac, uplusId);
                    deviceStore.connectDevice(device2, bsi2, uSDKDeviceNetTypeConst.NET_LOCAL_GATEWAY);
                } else if (isBleMeshNoWifiDevice(deviceInfo)) {
                    com.galdarix.uhome.usdk.api.DeviceBaseInfo2 bsi2 = new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceId, uplusId, null, tmpId);
                    bsi2.setHidden(true);
                    uSDKDevice device2 = deviceStore.createDevice(deviceId, tmpId, wifiMac, uplusId);
                    deviceStore.connectDevice(device2, bsi2, uSDKDeviceNetTypeConst.NET_BLE);
                }
            }

            @Override
            public void onDeviceOnlineChanged(String deviceId, int online, int type) {
                uSDKDevice device = getDevice(deviceId);
                if (device == null) {
                    uSDKLogger.e("notifyCloudDeviceDel can not find device<%s>", deviceId);
                    return;
                }
                UHomeDeviceInfo uHomeDeviceInfo = uHomeDeviceManager.getInfoById("", deviceId, "");
                if(uHomeDeviceInfo != null && uHomeDeviceInfo.getDeviceInfo().isVirtualGroup()) {
                    DeviceNotifyHelper.notifyDeviceDelete(deviceId);
                }

                // The gateway, mesh and remote channels are dropped only once disconnect reports
                // back, while listeners below are told of the removal at once.
                device.disconnect((IuSDKCallback) commonResult -> {
                    device.checkAndAdjustDevice(null, uSDKDeviceNetTypeConst.NET_LOCAL_GATEWAY);
                    device.checkAndAdjustDevice(null, uSDKDeviceNetTypeConst.NET_MESH);
                    device.checkAndAdjustDevice(null, uSDKDeviceNetTypeConst.NET_REMOTE);
                });
                for (IuSDKCloudDeviceListener listener : cloudDeviceListeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onCloudDeviceRemove(device);
                }
            }
        });
    }


    private boolean isBleMeshNoWifiDevice(DeviceInfo deviceInfo) {
        // Both helpers return false for a null info, so callers may pass the result of a failed
        // lookup.
        return (deviceInfo != null) && DeviceChannel.isBleMeshNoWifi(deviceInfo.getChannel());
    }

    private boolean isBleMeshGroup(DeviceInfo deviceInfo) {
        return (deviceInfo != null)
                && (deviceInfo.getBleMeshInfo() != null)
                && deviceInfo.getBleMeshInfo().isGroup();
    }

    /**
     * Maps the state to a numeric status: CONNECTED 2, CONNECTING 1, CONNECT_FAILED 3 and any
     * other state 0. Example: CONNECT_FAILED with error code 12 records CAECLDST "12" and status
     * 3. Nothing is sent when the trace is null.
     */
    private void traceCloudStatus(Trace node, CloudConnectionState state, String pos) {
        if (node != null) {
            int cloudStatus = 0;
            switch (state) {
                case CONNECTED:
                    cloudStatus = 2;
                    break;
                case CONNECTING:
                    cloudStatus = 1;
                    break;
                case CONNECT_FAILED:
                    cloudStatus = 3;
                    break;
            }
            DITraceNode dtn = new DITraceNode("common", "cloudstatuschange", "", pos, VersionManager.getInstance().getSDKVersion());
            Map<String, Object> map = new HashMap(3);
            map.put("CAECLDST", pos);
            map.put("ClientCLDST", state.getLabel());
            // The foreground flag is stored as 1 or 0.
            map.put("IsFGD", AppMonitor.getSingleInstance().isForeground() ? 1 : 0);
            dtn.add("ipm", JSON.toJSONString(map));
            dtn.add("sys", TraceNodeSystem.USDK.name());
            dtn.add("aId", SDKRuntime.getInstance().getAppId());
            dtn.add("uId", SDKRuntime.getInstance().getUserId());
            dtn.add("ver", VersionManager.getInstance().getSDKVersion());
            dtn.add("ts", String.valueOf(System.currentTimeMillis()));
            dtn.add("tk", SDKRuntime.getInstance().getToken());
            Map<String, Object> map2 = new HashMap<>(2);
            map2.put("uuid", SDKRuntime.getInstance().getUUID());
            map2.put("status", cloudStatus);
            dtn.add("args", JSON.toJSONString(map2));
            node.addDITraceNode(dtn);
        }
    }

    @Deprecated
    public IuSDKDeviceManagerListener getDeviceManagerListener() {
        return deviceManagerListener;
    }

    List<IuSDKDeviceManagerListener> getDeviceManagerListeners() {
        // Returns the live list itself, so callers see later changes.
        return deviceManagerListeners;
    }

    /**
     * IDs are stored upper-case, so the lookup converts first: "ab12cd" finds "AB12CD". A null or
     * empty ID returns null.
     */
    public uSDKDevice getDevice(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = deviceId.toUpperCase();
            return deviceStore.getDevice(deviceId);
        }
        return null;
    }


    private boolean isDeviceNotReady(uSDKDevice device) {
        // A null device counts as not ready.
        if (null == device) {
            return true;
        } else {
            return device.isNotReady();
        }
    }

    public ArrayList<uSDKDevice> getDeviceList() {
        // The registry's online devices; this is the set that logout resets and cloud state
        // changes walk through.
        return deviceStore.getOnlineDevices();
    }

    public ArrayList<uSDKDevice> getDeviceList(uSDKDeviceTypeConst type) {
        // Wraps the one type in a list so the shared filter can be reused.
        ArrayList<uSDKDeviceTypeConst> types = new ArrayList<>(1);
        types.add(type);
        return DeviceUtils.filterDevicesByType(getDeviceList(), types);
    }


    /**
     * 第一步将要配置的设备连接上手机 WiFi之后，可以通过此方法不使用 WiFi 密码将设备配置至您访问互联网的 WiFi网络中
     */
    public void configDeviceBySoftAp(uSDKSoftApConfigInfo info, TraceNode node, IuSDKSoftApCallback callback) {
        // A null info still runs the flow, with empty bind info, so the failure comes from the
        // binder's own check.
        TraceNode traceNode = null;
        SoftApBindInfo bindInfo = null;
        if (null == info) {
            traceNode = TraceFactory.getSingleInstance().configDeviceBySoftApV2SR(null, false, false, null, 0, null, 0, null, node);
            bindInfo = new SoftApBindInfo.Builder().build();
        } else {
            traceNode = TraceFactory.getSingleInstance().configDeviceBySoftApV2SR(info.getSsid(), info.isSecurity(),
                    info.isTimerValidInBackground(), info.getUplusIDList(), info.getTimeout(),
                    info.getMainGatewayDomain(), info.getMainGatewayPort(), info.getCountry(), node);
            bindInfo = new SoftApBindInfo.Builder()
                    .routerInfo(info.getSsid(), null, info.getPassword())
                    .timeout(info.getTimeout())
                    .security(info.isSecurity())
                    .csNode(node)
                    .timerValidInBackground(info.isTimerValidInBackground())
                    .mainGateway(info.getMainGatewayDomain(), info.getMainGatewayPort())
                    .country(info.getCountry())
                    .build();
        }

        final SoftApDeviceBinder binder = new SoftApDeviceBinder(bindInfo);
        binder.setBindByGateway(false);

        TraceNode srNode = traceNode;
        binder.setSRNode(srNode);
        // The unstarted check overrides the binder's result, so an unstarted SDK is reported even
        // if the bind state was also bad.
        uSDKError error = binder.checkBindState();
        if (uSDKState.STATE_STARTED != uSDKManager.getSingleInstance().getSDKState()) {
            error = ErrorConst.ERR_USDK_UNSTARTED.toError();
        }
        if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
            //发送整组配网日志
            TraceFactory.getSingleInstance().configDeviceBySoftApV2SS(error.getCode(), null, 0, srNode);

            final uSDKError err = error;
            // Early failures are posted to the UI thread; results of a started bind come from the
            // binder's callbacks on their own thread.
            UIPoster.getInstance().post(() -> {
                if (callback != null) {
                    callback.onSoftApConfigCallback(null, uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(err.getCode())));
                } else {
                    uSDKLogger.e("callback is null");
                }
            });
            return;
        }

        TraceNode fnNode = traceNode;
        binder.startBind(new BindCallbackAdapter() {
            @Override
            public void onFailure(uSDKError uSDKError) {
                TraceFactory.getSingleInstance().configDeviceBySoftApV2SS(uSDKError.getCode(), null, 0, fnNode);
                if (callback != null) {
                    callback.onSoftApConfigCallback(null, uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(uSDKError.getCode())));
                } else {
                    uSDKLogger.e("callback is null");
                }
            }

            @Override
            public void onSuccess(Object result) {
                onDeviceConfigured((uSDKDeviceHolder) result);
            }

            @Override
            public void switchNetworkNotify() {
                if (callback != null) {
                    callback.sendConfigInfoSuccess();
                } else {
                    uSDKLogger.e("callback is null");
                }
            }

            public void onDeviceConfigured(uSDKDeviceHolder device) {
                TraceFactory.getSingleInstance().configDeviceBySoftApV2SS(0, device.getDevice().getDeviceId(), device.getDevice().getSecurityLevel(), fnNode);
                if (callback != null) {
                    callback.onSoftApConfigCallback(device.getDevice(), uSDKErrorConst.RET_USDK_OK);
                } else {
                    uSDKLogger.e("callback is null");
                }
            }
        });
    }

    /**
     * 第一步将要配置的设备连接上手机 WiFi之后，可以通过此方法不使用 WiFi 密码将设备配置至您访问互联网的 WiFi网络中
     */
    public void configDeviceBySmartLink(String ssid, String pwd, String deviceId, boolean security, ArrayList<String> uplusIDList, int timeout, TraceNode node, IuSDKSmartLinkCallback callback) {
        final TraceNode traceNode = TraceFactory.getSingleInstance().configDeviceBySmartLinkSR(ssid, deviceId, security, uplusIDList, timeout, node);
        // Every outcome goes through this actuator: success and failure release configInProgress
        // and clear smartLinkActuator, except the "config in progress" failure, which belongs to
        // the config already running.
        CallBackActuator<uSDKDeviceHolder> la = new CallBackActuator<>(new ICallback() {
            @Override
            public void onSuccess(Object result) {
                onDeviceConfigured((uSDKDeviceHolder)result);
            }

            public void onDeviceConfigured(uSDKDeviceHolder device) {
                configInProgress.set(false);
                smartLinkActuator = null;

                TraceFactory.getSingleInstance().configDeviceBySmartLinkSS(uSDKErrorConst.RET_USDK_OK.getErrorId(), device.getDevice().getDeviceId(),
                        device.getDevice().getSecurityLevel(), traceNode);
                if (callback != null) {
                    callback.onSmartLinkCallback(device.getDevice(), uSDKErrorConst.RET_USDK_OK);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (!error.sameAs(ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS)) {
                    configInProgress.set(false);
                    smartLinkActuator = null;
                }
                TraceFactory.getSingleInstance().configDeviceBySmartLinkSS(error.getCode(), null, -1, traceNode);
                if (callback != null) {
                    callback.onSmartLinkCallback(null, uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(error.getCode())));
                }
            }
        });

        // The slot is claimed before any validation, so a second call is rejected at once; each
        // later validation failure frees it again through onFailure.
        if (!configInProgress.compareAndSet(false, true)) {
            la.onFailure(uSDKErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.toError());
            return;
        }
        // Published so stopSmartLinkConfig can fail this config with a canceled error.
        smartLinkActuator = la;

        if (!uSDKManager.getSingleInstance().isStarted()) {
            la.onFailure(ErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        // The timeout must be 30 to 120 seconds; 20 fails with invalid-param.
        if (timeout < 30 || timeout > 120) {
            String msg = "illegal parameter timeout :" + timeout;
            uSDKLogger.e("CFG&BD", "SMLK", msg);
            la.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        // An empty password is allowed; a non-empty one must be 8 to 64 characters, so "abc" fails
        // with the password-length error.
        if (!TextUtils.isEmpty(pwd)) {
            if (pwd.length() > 64 || pwd.length() < 8) {
                String msg = "illegal parameter password length : " + pwd.length();
                uSDKLogger.e("CFG&BD", "BD-INF", msg);
                la.onFailure(ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID.toError());
                return;
            }
        }
        if (!SDKUtils.isAvailableSSID(ssid)) {
            String msg = "illegal parameter ssid : " + ssid;
            uSDKLogger.e("CFG&BD", "BD-INF", msg);
            la.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        if (!ListUtil.isNullOrBlank(uplusIDList)) {
            ArrayList<String> copy = new ArrayList<>(uplusIDList);
            for (String s: copy) {
                if (!TextUtils.isEmpty(s)) {
                    // Each non-empty uplus ID must be 32 or 64 characters long; empty entries are
                    // skipped. A copy is iterated so the caller's list can change meanwhile.
                    if (s.length() != 32 && s.length() != 64) {
                        la.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
                        return;
                    }
                }
            }
        }

        SmartLinkBindInfo.Builder sb = new SmartLinkBindInfo.Builder();
        sb = sb
            .routerInfo(ssid, pwd)
            .deviceId(deviceId)
            .uplusIds(uplusIDList)
            .timeout(timeout)
            .csNode(node);
        sb = sb.security(security);

        final SmartLinkBindInfo bindInfo = sb.build();
        final SmartLinkBinder binder = new SmartLinkBinder(bindInfo);
        // Results from the binder are handed to the actuator, which does the cleanup and reports
        // to the caller.
        binder.setUseBindCode(false);
        binder.setSRNode(traceNode);
        binder.config(new BindCallbackAdapter() {
            @Override
            public void onSuccess(Object result) {
                onDeviceConfigured((uSDKDeviceHolder)result);
            }

            @Override
            public void onFailure(uSDKError uSDKError) {
                la.onFailure(uSDKError);
            }

            public void onDeviceConfigured(uSDKDeviceHolder device) {
                la.onSuccess(device);
            }
        });
    }

    private void stopApConfig() {
        // Stops the config in ConfigManager and the ACK receiver in SearchManager, for both
        // soft-AP and SmartLink stops.
        ConfigManager.getInstance().stopConfig();
        SearchManager.getInstance().unregisterACKReceiver();
    }

    /**
     * Stops a running soft-AP config (the older bind pages' call).
     */
    public void stopSoftApConfig() {
        stopApConfig();
    }

    /**
     * Polls every 500 ms until the device is found, config is canceled, or the deadline passes.
     * The cancel check runs after the lookup, so a cancel wins over a device found in the same
     * pass. Example: a timeout of 60 gives about 120 passes.
     */
    private void waitForConfigDevice(String ssid, int timeout, String deviceId, APSmartConfigResult result) {
        long maxTime = System.currentTimeMillis() + timeout * 1000;
        uSDKDevice device;
        while (true) {
            device = findMatchDevice(ssid, deviceId);

            if (configCancelled.get()) {
                result.setResultError(uSDKErrorConst.ERR_USDK_CONFIG_BE_CANCELED);
                return;
            }

            if (device != null) {
                break;
            }

            long left = maxTime - System.currentTimeMillis();
            if (left < 0) {
                if (!VersionManager.getInstance().isInt()) {
                    uSDKLogger.i("CFG&BD", ssid, "config not find dev " + deviceId);
                }
                result.setResultError(uSDKErrorConst.ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE);
                return;
            }

            SystemClock.sleep(500);
        }
        if (!VersionManager.getInstance().isInt())
            uSDKLogger.i("CFG&BD", ssid, "find config device :" + device);
        result.setDevice(device);
        result.setResultError(uSDKErrorConst.RET_USDK_OK);
    }

    private uSDKDevice findMatchDevice(String ssid, String deviceId) {
        uSDKLogger.d("CFG&BD", ssid, "findMatchDeviceByDevId %s", deviceId);
        // An empty partial ID matches nothing.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        // Resolves the partial ID to a full one from the search list, then looks that up in the
        // registry.
        final String encryptDevId = findDeviceId(deviceId);
        if (encryptDevId == null) {
            uSDKLogger.d("CFG&BD", ssid, "findMatchDeviceByDevId %s, not found in search list", deviceId);
            return null;
        }

        return getSingleInstance().getDevice(encryptDevId);
    }

    /**
     * Returns the first entry, in search-list order, whose device ID or Wi-Fi MAC ends with the
     * given text, ignoring case. Example: "a1b2" matches "...A1B2". A MAC match returns the info's
     * device ID.
     */
    private String findDeviceId(String partDeviceId) {
        List<UHomeDeviceInfo> infoList = SearchManager.getInstance().getNetWorkDeviceList();
        for (UHomeDeviceInfo info : infoList) {
            String deviceId = info.getDeviceId();
            if (null != deviceId && deviceId.toUpperCase().endsWith(partDeviceId.toUpperCase())) {
                return deviceId;
            }

            // match by the tail of the wifi mac as well
            DeviceInfo deviceInfo = info.getDeviceInfo();
            String mac = deviceInfo.getLocalInfo().getWifiMac();
            if (mac != null && mac.toUpperCase().endsWith(partDeviceId.toUpperCase())) {
                return deviceInfo.getDevId();
            }
        }
        return null;
    }

    public void stopSmartLinkConfig(IuSDKCallback callback) {
        stopApConfig();
        // The actuator is read once so a config finishing at the same time cannot null it between
        // the check and the call. The caller gets OK whether or not a config was running.
        CallBackActuator<uSDKDeviceHolder> la = smartLinkActuator;
        if (la == null) {
            notifyCallback(callback, uSDKErrorConst.RET_USDK_OK);
            return;
        }
        la.onFailure(ErrorConst.ERR_USDK_CONFIG_BE_CANCELED.toError());
        notifyCallback(callback, uSDKErrorConst.RET_USDK_OK);
    }

    /**
     * 获取与服务端的连接状态
     */
    public uSDKCloudConnectionState getCloudConnectionState() {
        return uSDKCloudConnectionState.getInstance(getCloudState().name());
    }

    /**
     * getCacheManager returns the cloud state here; a missing user or a null state counts as
     * UNCONNECTED.
     */
    private CloudConnectionState getCloudState() {
        CloudConnectionState ret = null;
        final CloudControlApi user = cloudUser;
        if (user != null) {
            ret = user.getCacheManager();
        }
        return ret != null ? ret : CloudConnectionState.UNCONNECTED;
    }

    /**
     * @param deviceId 查看最后一次配网结果，常用于配网失败后的原因进行查看
     * @param callback
     */
    public void getSmartLinkConfigErrorInfo(String deviceId, IuSDKCallback callback) {
        // Runs the check in the background because it can wait up to 5.2 s.
        new uSDKAsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                return runErrorInfo((Void[]) params);
            }

            @Override
            public void onPostExecute(Object error) {
                deliverResult((uSDKErrorConst) error);
            }

            public uSDKErrorConst runErrorInfo(Void... params) {
                return uSDKDeviceManager.this.getSmartLinkErrorConst(deviceId);
            }

            public void deliverResult(uSDKErrorConst error) {
                if (callback == null) {
                    uSDKLogger.i("getSmartLinkConfigErrorInfo callback is null,so give up this callback.");
                    return;
                }
                callback.onCallback(error);
            }
        }.execute(new Void[0]);
    }

    private uSDKErrorConst getSmartLinkErrorConst(String deviceId) {
        // A fixed SSID prefix pattern, completed below with the device type and a four-character
        // suffix.
        final String ip = "^(((U|GE)-)|(Haier-u))";

        if(!uSDKManager.getSingleInstance().isStarted()) {
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }
        SDKUtils.DeviceTypeInfo typeInfo = SDKUtils.parseDeviceTypeAndSpecialId(deviceId);
        final String regex;
        // With a known main type, its value is put into the pattern; otherwise any uppercase
        // alphanumerics before the last four characters are accepted.
        if (null != typeInfo && DeviceType.UNKNOWN != typeInfo.getMainType()) {
            regex = ip + typeInfo.getMainType().getValue() + "([0-9A-Z]{4})$";
        } else {
            regex = ip + "([0-9A-Z]+)([0-9A-Z]{4})$";
        }

        final String ssid = NetUtil.getApSSID(SDKRuntime.getInstance().getContext());
        // The phone must be on the device's own hotspot. Only then does it wait up to 5200 ms for
        // ConfigManager's answer, and otherwise it reports an SSID mismatch.
        if (ssid.matches(regex)) {
            final LinearActuator<uSDKErrorConst> la = new LinearActuator<>();
            return la.run(() -> ConfigManager.getInstance()
                .clearCallback(ec -> la.setResult(uSDKErrorConst.getErrorConst(ec))), uSDKErrorConst.ERR_USDK_TIMEOUT, 5200L);
        } else {
            uSDKLogger.e("tryGetSmartLinkConfigErrorInfo error,type is %s,but ssid is %s", typeInfo, ssid);
            return uSDKErrorConst.ERR_USDK_SSID_NOT_MATCHING;
        }
    }

    private ConfigurableDevice toConfigurableDevice(ScanDevice device) {
        return new ConfigurableDevice(device);
    }

    private void registerDeviceRegisterCallbacks() {
        // Each lambda builds a DeviceRegisterInfo from the event and passes it to the current
        // listener.
        DeviceRegisterHandler.DeviceRegisterListener obsr = (serialNo, id, uplusId, typeId) -> {
            if (deviceRegisterListener == null)
                return;
            DeviceRegisterInfo deviceRegisterInfo = DeviceRegisterInfo.create(id, uplusId, typeId, serialNo);
            uSDKLogger.d("DeviceRegisterIn notify device<%s> register!", id);
            deviceRegisterListener.onDeviceRegister(deviceRegisterInfo);
        };

        DeviceUnregisterHandler.DeviceUnregisterListener oudr = (serialNo, id, uplusId, typeId) -> {
            if (deviceUnRegisterListener == null)
                return;
            DeviceRegisterInfo deviceRegisterInfo = DeviceRegisterInfo.create(id, uplusId, typeId, serialNo);
            uSDKLogger.d("DeviceRegisterIn notify device<%s> unregister!", id);
            deviceUnRegisterListener.onDeviceUnRegister(deviceRegisterInfo);
        };
        // Register events come from RegisterNotifier and unregister events from
        // CloudEventNotifier.
        RegisterNotifier.getInstance().setListener(obsr);
        CloudEventNotifier.getInstance().setListener(oudr);
    }

    /**
     * 设置监听器，当新的设备注册之后会调用
     */
    public void setDeviceRegisterListener(IDeviceRegisterListener listener) {
        deviceRegisterListener = listener;
    }

    /**
     * 设置监听器，当设备取消注册之后会调用
     */
    public void setDeviceUnRegisterListener(IDeviceUnRegisterListener listener) {
        deviceUnRegisterListener = listener;
    }

    public CloudControlApi getService() {
        // Same field as getCloudUser.
        return cloudUser;
    }

    /**
     * Older gateway connect: points the SDK at the user's gateway and connects with the token.
     * The device list is what the caller holds for the user; the SDK fetches its own after
     * connecting, so the list is only logged.
     */
    public void connectToGateway(String token, String host, int port, List<uSDKDeviceInfo> devices, IuSDKCallback callback) {
        uSDKLogger.d("connectToGateway %s:%d with %d devices", host, port, devices == null ? 0 : devices.size());
        initUserGateWayDomain(host, port);
        // The callback is adapted from the ICallback form, so the caller gets an error constant on
        // the UI thread.
        setUserInfo(new uSDKUserInfo.Builder().setUserToken(token).build(), gatewayCallback(callback));
    }

    /**
     * Older blocking gateway login of the user's session: connectToGateway with the devices the
     * caller holds, waiting up to 30 s for its result.
     */
    @Deprecated
    public uSDKErrorConst remoteUserLogin(String session, String host, int port, List<uSDKDeviceInfo> devices) {
        // Blocks up to 30 s; the result posted by connectToGateway's callback completes the
        // actuator.
        final com.galdarix.library.common.thread.LinearActuator<uSDKErrorConst> la = new com.galdarix.library.common.thread.LinearActuator<>();
        return la.run(() -> connectToGateway(session, host, port, devices, la::setResult), uSDKErrorConst.ERR_USDK_TIMEOUT, 30000L);
    }

    /**
     * Older gateway disconnect: drops the user, so the cloud connection is closed.
     */
    public void disconnectToGateway(IuSDKCallback callback) {
        // A null user is the logout path of setUserInfo.
        setUserInfo(null, gatewayCallback(callback));
    }

    /**
     * Maps the error code onto uSDKErrorConst. A null callback is ignored by notifyCallback.
     */
    private ICallback<Void> gatewayCallback(IuSDKCallback callback) {
        return new ICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                notifyCallback(callback, uSDKErrorConst.RET_USDK_OK);
            }

            @Override
            public void onFailure(uSDKError error) {
                notifyCallback(callback, uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(error.getCode())));
            }
        };
    }

    /**
     * Older SmartLink form with one type ID; an empty type ID sends no type list.
     */
    public void configDeviceBySmartLink(String ssid, String pwd, String deviceId, String typeId, boolean security, int timeout, IuSDKSmartLinkCallback callback) {
        // A blank type ID gives an empty list, not null, which passes the uplus ID checks.
        final ArrayList<String> typeIds = new ArrayList<>();
        if (!StringUtil.isBlank(typeId)) {
            typeIds.add(typeId);
        }
        configDeviceBySmartLink(ssid, pwd, deviceId, security, typeIds, timeout, null, callback);
    }

    /**
     * Older SmartLink form without a trace node.
     */
    public void configDeviceBySmartLink(String ssid, String pwd, String deviceId, boolean security, ArrayList<String> uplusIDList, int timeout, IuSDKSmartLinkCallback callback) {
        configDeviceBySmartLink(ssid, pwd, deviceId, security, uplusIDList, timeout, null, callback);
    }

    /**
     * Older form without a device ID: the last config error of whatever device was configured.
     */
    public void getSmartLinkConfigErrorInfo(IuSDKCallback callback) {
        getSmartLinkConfigErrorInfo(null, callback);
    }

    /**
     * Older soft-AP form without a trace node.
     */
    public void configDeviceBySoftAp(uSDKSoftApConfigInfo info, IuSDKSoftApCallback callback) {
        configDeviceBySoftAp(info, null, callback);
    }

    /**
     * Older soft-AP form: the router's name and password, gateway and country come from the
     * device's config info, security and timeout from the caller.
     */
    public void configDeviceBySoftAp(uSDKDeviceConfigInfo info, boolean security, int timeout, IuSDKSoftApCallback callback) {
        configDeviceBySoftAp(info, security, timeout, null, callback);
    }

    /**
     * The type identifier becomes the single uplus ID entry, and a null info passes a null soft-AP
     * info on.
     */
    public void configDeviceBySoftAp(uSDKDeviceConfigInfo info, boolean security, int timeout, TraceNode node, IuSDKSoftApCallback callback) {
        uSDKSoftApConfigInfo softApInfo = null;
        if (info != null) {
            final List<String> typeIds = new ArrayList<>();
            if (!StringUtil.isBlank(info.getTypeIdentifier())) {
                typeIds.add(info.getTypeIdentifier());
            }
            softApInfo = new uSDKSoftApConfigInfo.Builder()
                    .routerInfo(info.getApSsid(), info.getApPassword())
                    .configTimeout(timeout)
                    .security(security)
                    .uplusIDList(typeIds)
                    .mainGateway(info.getMainGatewayDomain(), info.getMainGatewayPort())
                    .country(info.getCountry())
                    .build();
        }
        configDeviceBySoftAp(softApInfo, node, callback);
    }

    /**
     * Older soft-AP step: asks the device whose hotspot the phone is on for its config info.
     */
    public void getSoftApDeviceConfigInfo(IuSDKSoftApDeviceConfigInfoCallback callback) {
        getSoftApDeviceConfigInfo(null, callback);
    }

    public void getSoftApDeviceConfigInfo(TraceNode node, IuSDKSoftApDeviceConfigInfoCallback callback) {
        final TraceNode srNode = TraceFactory.getSingleInstance().getSoftApDeviceConfigInfoSR(node);
        // A successful result without data still reports OK, with a null config info.
        ConfigManager.getInstance().getSoftApDeviceConfigInfo(false, srNode, new ICallback<CommonResult<DeviceConfigInfo>>() {
            @Override
            public void onSuccess(CommonResult<DeviceConfigInfo> result) {
                final DeviceConfigInfo info = result == null ? null : result.getData();
                TraceFactory.getSingleInstance().getSoftApDeviceConfigInfoSS(0, info == null ? null : info.getDevId(), srNode);
                if (callback != null) {
                    callback.onSoftApDeviceConfigInfoCallback(uSDKErrorConst.RET_USDK_OK, info == null ? null : new uSDKDeviceConfigInfo(info));
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                TraceFactory.getSingleInstance().getSoftApDeviceConfigInfoSS(error.getCode(), null, srNode);
                if (callback != null) {
                    callback.onSoftApDeviceConfigInfoCallback(uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(error.getCode())), null);
                }
            }
        });
    }

    /**
     * Older no-password form without a type ID or trace node.
     */
    public void configDeviceByNoPassword(String deviceId, int timeout, IuSDKConfigCallback callback) {
        configDeviceByNoPassword(deviceId, null, timeout, null, callback);
    }

    /**
     * Older no-password form: the configured device is the one the SDK holds under the ID the
     * config answers with (null while the SDK has not reported it yet).
     */
    public void configDeviceByNoPassword(String deviceId, String typeId, int timeout, TraceNode node, IuSDKConfigCallback callback) {
        final TraceNode srNode = TraceFactory.getSingleInstance().configDeviceByNoPasswordSR(deviceId, typeId, timeout, node);
        // The device is looked up by the ID the config returns; a device not yet in the registry
        // gives null, and the trace records a security level of -1.
        ConfigManager.getInstance().configDeviceByNoPassword(deviceId, typeId, timeout, new ICallback<CommonResult<String>>() {
            @Override
            public void onSuccess(CommonResult<String> result) {
                final uSDKDevice device = getDevice(result.getData());
                final Object scm = result.getExtra("scm");
                TraceFactory.getSingleInstance().configDeviceByNoPasswordSS(0, result.getData(),
                        device == null ? -1 : device.getSecurityLevel(), scm == null ? null : String.valueOf(scm), srNode);
                if (callback != null) {
                    callback.onConfigCallback(device, uSDKErrorConst.RET_USDK_OK);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                TraceFactory.getSingleInstance().configDeviceByNoPasswordSS(error.getCode(), null, -1, null, srNode);
                if (callback != null) {
                    callback.onConfigCallback(null, uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(error.getCode())));
                }
            }
        });
    }

    /**
     * Volatile, so scan results read the latest listener set from any thread.
     */
    private volatile IDeviceScanListener deviceScanListener;

    /**
     * The listener that startScanConfigurableDevice hands the configurable devices to; a later
     * call replaces it.
     */
    public void setDeviceScanListener(IDeviceScanListener listener) {
        deviceScanListener = listener;
    }

    public void startScanConfigurableDevice(Context context, IuSDKCallback callback) {
        // The caller is notified first. Then, only on OK, the listener gets each device in the
        // scan list at that moment.
        DeviceScanManager.getInstance().startScan(error -> {
            notifyCallback(callback, uSDKErrorConst.getErrorConst(error));
            final IDeviceScanListener listener = deviceScanListener;
            if (listener != null && error == ErrorConst.RET_USDK_OK) {
                for (ConfigurableDevice device : getConfigurableDeviceList()) {
                    listener.onDeviceScanned(device);
                }
            }
        });
    }

    public void stopScanConfigurableDevice(IuSDKCallback callback) {
        DeviceScanManager.getInstance().stopScan(error -> notifyCallback(callback, uSDKErrorConst.getErrorConst(error)));
    }

    public ArrayList<ConfigurableDevice> getConfigurableDeviceList() {
        List<ScanDevice> ret = DeviceScanManager.getInstance().getScanDevices();
        // Each scan result is wrapped in a new ConfigurableDevice on every call.
        return ListUtil.transform(ret, this::toConfigurableDevice);
    }

    private uSDKErrorConst cancelConfigAndWait() {
        // The cancel flag is set before the started check, so a running wait stops even if the SDK
        // is not started.
        setConfigCancelled(true);
        if(!uSDKManager.getSingleInstance().isStarted()) {
            return uSDKErrorConst.ERR_USDK_UNSTARTED;
        }
        final LinearActuator<uSDKErrorConst> la = new LinearActuator<>();
        return la.run(() -> ConfigManager.getInstance().registerRouterCallback((errCode) -> {
            la.setResult(uSDKErrorConst.getErrorConst(errCode));
        }), uSDKErrorConst.ERR_USDK_TIMEOUT, 5200L);
    }

    protected DeviceSettings makeBestConnect() {
        return createConnectStrategy();
    }

    protected void destroy() {
        // Clears all devices and detaches from EventBus.
        deviceStore.clearDevices();
        EventBus.getInstance().unregister(this);
    }

    public void setKeepLocalOnline(boolean isAny) {
        uSDKLogger.d("setKeepLocalOnline %s", isAny);
        keepLocalOnline.set(isAny);
    }

    protected boolean isKeepLocalOnline() {
        return keepLocalOnline.get();
    }

    /**
     * 获取设备信息
     */
    public void getAuthDeviceList(final IuSDKResultCallback<ArrayList<uSDKDevice>> callback) {
        // Checks in order: SDK started, not on the main thread, token present. Each failure is
        // posted to the UI thread.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("sdk is not start,please start first!");
            UIPoster.getInstance().post(() -> {
                if (callback != null) {
                    callback.onFail(uSDKErrorConst.ERR_USDK_UNSTARTED);
                }
            });
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            uSDKLogger.e("tryDisconnectToGateway error, this thread is UI Thread!");
            UIPoster.getInstance().post(() -> {
                if (callback != null) {
                    callback.onFail(uSDKErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD);
                }
            });
            return;
        }

        String token = SDKRuntime.getInstance().getToken();
        Context context = SDKRuntime.getInstance().getContext();

        if (TextUtils.isEmpty(token)) {
            UIPoster.getInstance().post(() -> {
                if (callback != null) {
                    callback.onFail(uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST);
                }
            });
            return;
        }

        // Known devices are taken from the registry; unknown IDs get a new uSDKDevice that is not
        // added to it. This result callback runs directly on the thread that delivers the
        // response.
        CloudDeviceManager.getInstance().requestDeviceTokenInfoList(context, token, (errorCode, result) -> {
            if (errorCode.equals(ErrorConst.RET_USDK_OK)) {
                ArrayList<uSDKDevice> list = new ArrayList<>();
                for (DeviceTokenInfo elem : result) {
                    String deviceId = elem.getDeviceId();
                    uSDKDevice device = getDevice(deviceId);
                    if(null != device) {
                        list.add(device);
                    } else {
                        uSDKLogger.i("new uSDKDevice()");
                        list.add(new uSDKDevice(deviceId));
                    }
                }
                callback.onSuccess(list);
            } else {
                callback.onFail(uSDKErrorConst.getErrorConst(errorCode));
            }
        });
    }


    public void bindDevice(uSDKDevice device, String bindToken, int timeout, TraceNode node, IuSDKCallback callback) {
        final TraceNode traceNode = TraceFactory.getSingleInstance()
                .bindDeviceV2SR((device == null) ? "" : device.getDeviceId(), bindToken, timeout, node);

        new uSDKAsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                return runBind((Void[]) params);
            }

            @Override
            public void onPostExecute(Object error) {
                deliverBindResult((uSDKErrorConst) error);
            }

            public uSDKErrorConst runBind(Void... params) {
                // The bind timeout must be 20 to 120 seconds.
                if (timeout < 20 || timeout > 120) {
                    uSDKLogger.e("CFG&BD", "BD2CLD", "timeout is invalid");
                    return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
                }

                return uSDKDeviceManager.this.bindDeviceInternal(device, bindToken, timeout, traceNode);
            }


            // Traces the result and logs it before calling back, so the trace holds even without a
            // callback.
            public void deliverBindResult(uSDKErrorConst error) {
                //发送整组配网日志
                TraceFactory.getSingleInstance().bindDeviceV2SS(error.getErrorId(),
                        (device == null) ? "" : device.getDeviceId(), traceNode);
                uSDKLogger.d("CFG&BD", "BD2CLD", "bindDevice result<%s>", error);

                if (callback != null) {
                    callback.onCallback(error);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * The cancel-flag map marks running binds by device ID, so an entry already there means
     * another bind is running. A flag is put in, the bind info is fetched, and the bind is retried
     * until the deadline. The flag is removed on every path after the token check. Example: a
     * timeout of 60 sets the deadline 60000 ms from now.
     */
    private uSDKErrorConst bindDeviceInternal(uSDKDevice device, String bindToken, int timeout, TraceNode node) {
        if (device == null) {
            uSDKLogger.e("CFG&BD", "BD2CLD", "device is null");
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }

        AtomicBoolean ab = BindSessionManager.getInstance().getCancelFlags().get(device.getDeviceId());
        if (ab != null) {
            uSDKLogger.e("CFG&BD", "BD2CLD", "bind device cancelled");
            return uSDKErrorConst.ERR_USDK_DEVICE_IS_IN_BINDING;
        }

        String token = SDKRuntime.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            uSDKLogger.e("CFG&BD", "BD2CLD", "bind token is null");
            return uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST;
        }

        ab = new AtomicBoolean(false);
        BindSessionManager.getInstance().getCancelFlags().put(device.getDeviceId(), ab);

        // Multiplied as long so large timeouts do not overflow int.
        long maxTime = System.currentTimeMillis() + timeout * 1000L;

        CommonResult result = device.getDeviceBindInfoWithTimeout(token, timeout, node);
        if (result.getError().sameAs(ErrorConst.RET_USDK_OK)) {
            String orderNum = (String) result.getData();
            BindSessionManager binder = BindSessionManager.getInstance();
            TraceNode tn = (TraceNode) result.getExtra("node");
            // The order number from the bind info and the trace node it returned drive the
            // retries.
            result.setError(binder.retryBindDevice(device.getDeviceId(), bindToken, orderNum, maxTime, tn));
        }

        BindSessionManager.getInstance().getCancelFlags().remove(device.getDeviceId());
        return uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById( result.getError().getCode()));
    }

    public void stopBindDevice(uSDKDevice device, IuSDKCallback callback) {
        new uSDKAsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                return runCancel((Void[]) params);
            }

            @Override
            public void onPostExecute(Object error) {
                deliverCancel((uSDKErrorConst) error);
            }

            public uSDKErrorConst runCancel(Void... params) {
                return uSDKDeviceManager.this.cancelBindDevice(device);
            }

            public void deliverCancel(uSDKErrorConst error) {
                if (callback != null) {
                    callback.onCallback(error);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Synchronized so two cancels do not race. It replaces the entry with a raised flag, not
     * setting the old object.
     */
    private synchronized uSDKErrorConst cancelBindDevice(uSDKDevice device) {
        if (device == null) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }

        AtomicBoolean ab = BindSessionManager.getInstance().getCancelFlags().get(device.getDeviceId());
        if (ab != null) {
            BindSessionManager.getInstance().getCancelFlags().put(device.getDeviceId(), new AtomicBoolean(true));
            return uSDKErrorConst.RET_USDK_OK;
        } else {
            return uSDKErrorConst.ERR_USDK_DEVICE_IS_NOT_IN_BINDING;
        }
    }


    /**
     * 解绑已经配网且绑定过的设备
     */
    public void unbindDevice(uSDKDevice device, int timeout, IuSDKCallback callback) {
        new uSDKAsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                return runUnbind((Void[]) params);
            }

            @Override
            public void onPostExecute(Object error) {
                deliverUnbind((uSDKErrorConst) error);
            }

            public uSDKErrorConst runUnbind(Void... params) {
                return uSDKDeviceManager.this.unbindDeviceInternal(device, timeout);
            }

            public void deliverUnbind(uSDKErrorConst error) {
                if (callback != null) {
                    callback.onCallback(error);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Validation fails with invalid-param. Otherwise it waits timeout seconds plus 200 ms for the
     * unbind result: for 30, that is 30200 ms, after which the timeout error is returned.
     */
    private uSDKErrorConst unbindDeviceInternal(uSDKDevice device, int timeout) {
        uSDKErrorConst ret = uSDKErrorConst.ERR_USDK_TIMEOUT;
        if (device == null) {
            ret = uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        } else if (timeout < 20 || timeout > 120) {
            ret = uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        } else {
            final LinearActuator<uSDKErrorConst> la = new LinearActuator<>();
            ret = la.run(() -> {
                BindSessionManager.getInstance().unbindDevice(device.getDeviceId(), timeout, SDKRuntime.getInstance().getToken(), new IuSDKResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onUnbindOk((String) result);
                    }

                    @Override
                    public void onFail(uSDKErrorConst error) {
                        uSDKLogger.d("CFG&BD", "BD2CLD", "tryUnbindDevice onBindCallback error %d", error.getErrorId());
                        la.setResult(error);
                    }

                    void onUnbindOk(String result) {
                        uSDKLogger.d("CFG&BD", "BD2CLD", "tryUnbindDevice onBindCallback  ok %s", result);
                        la.setResult(uSDKErrorConst.RET_USDK_OK);
                        uSDKLogger.d("CFG&BD", "BD2CLD", "unbindDevice receiveUnbind msg");
                    }
                });
            }, ret, timeout * 1000L + 200L);
        }


        return ret;
    }

    /**
     * These three helpers drop a null callback or a null value and post the call to the UI thread.
     */
    private void notifyCallback(IuSDKCallback callback, uSDKErrorConst e) {
        if (callback == null || e == null) return;
        UIPoster.getInstance().post(() -> callback.onCallback(e));
    }

    private void notifyFailure(IuSDKResultCallback callback, uSDKErrorConst e) {
        if (callback == null || e == null) return;
        UIPoster.getInstance().post(() -> callback.onFail(e));
    }

    private <T> void notifySuccess(IuSDKResultCallback<T> callback, T data) {
        // A null result is dropped, so the callback is never called with null success data.
        if (callback == null || data == null) return;
        UIPoster.getInstance().post(() -> callback.onSuccess(data));
    }

    /**
     * 开启查询蓝牙设备，如果停止查询，请调用 stopBleSearch 方法
     */
    public void startBleSearch(ICallback<Void> callback) {
        // Both BLE search calls fail with unstarted when the SDK has not started.
        if (uSDKManager.getSingleInstance().isStarted()) {
            SearchManager.getInstance().startBleControlSearch(callback);
        } else {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
        }
    }

    /**
     * 停止查询蓝牙设备，开启查询蓝牙设备的方法是 startBleSearch
     */
    public void stopBleSearch(ICallback<Void> callback) {
        if (uSDKManager.getSingleInstance().isStarted()) {
            SearchManager.getInstance().stopBleControlSearch(callback);
        } else {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
        }
    }

    public void setMeshCallback(ICallback<Void> callback, int outInSecond) {
        // Without a mesh handler it only logs and returns, and the callback is never called.
        MeshController mh = meshHandler;
        if (mh == null) {
            uSDKLogger.w("uSDKDevManager: meshHandler is null!");
            return;
        }
        mh.startSearch(callback, outInSecond);
    }

    public MeshNetInfo getMeshStatus() {
        MeshController mh = getMeshHandler();
        if (mh == null) {
            return null;
        }
        return mh.getNetInfo();
    }

    public void syncGroupDevice(uSDKDevice device) {
        // Finds the device's group, then asks that group device to refresh its controlled devices;
        // a missing group ID or group device is logged and ignored.
        String groupId = device.getMyGroupDevId();
        if (StringUtil.isNullOrBlank(groupId)) {
            uSDKLogger.w("Group device not found!");
            return;
        }

        uSDKDevice groupDevice = getDevice(groupId);
        if (groupDevice == null) {
            uSDKLogger.w("Group device is null!");
            return;
        }
        groupDevice.refreshControlDevices();
    }

    public void enterProductionTestMode(String deviceTmpId,
                                                  DeviceListener deviceListener,
                                                  ICallback<uSDKDevice> callback) {
        // Early failures go to the original callback, and results of the service go through the
        // proxy.
        ICallback<uSDKDevice> proxy = (ICallback<uSDKDevice>) CallbackCaller.makeProxyCallback(callback, ICallback.class);
        if(StringUtil.isNullOrBlank(deviceTmpId)) {
            callback.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        // One service is cached per temporary ID until exit removes it.
        ProductionTestService service = productionTestModes.get(deviceTmpId);
        if(service == null) {
            service = ProductionTestService.getInstance();
            productionTestModes.put(deviceTmpId, service);
        }
        service.enterProductionTest(deviceTmpId, deviceListener, proxy);
    }

    public void exitProductionTestMode(uSDKDevice target, ICallback<Void> callback) {
        if(target == null) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setDescription("target uSDKDevice is null!");
            CallbackCaller.onFailure(callback, error);
            return;
        }

        UHomeDeviceInfo info = target.getUHomeDeviceInfo();
        if(info == null) {
            uSDKError error = ErrorConst.ERR_INTERNAL.toError();
            CallbackCaller.onFailure(callback, error);
            return;
        }

        // Exit needs the temporary ID that enter registered; without a cached service it fails as
        // an illegal test mode.
        String deviceTmpId = info.getDeviceTmpId();
        ProductionTestService service = productionTestModes.get(deviceTmpId);
        if(service == null) {
            uSDKError error = ErrorConst.ERR_USDK_PROD_TEST_MODE_ILLEGAL.toError();
            CallbackCaller.onFailure(callback, error);
            return;
        }
        // The wrapper removes the temporary ID's entry as part of completing the callback, so the
        // device can enter test mode again.
        CallbackWrapper wrapper = new CallbackWrapper(callback, () -> productionTestModes.remove(deviceTmpId));
        service.exitProductionTest(target, wrapper);
    }
}
