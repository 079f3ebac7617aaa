package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.uhome.control.base.SubDeviceIds;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DataCache;
import com.galdarix.uhome.control.base.api.DeviceAlarm;
import com.galdarix.uhome.control.base.api.DeviceAttribute;
import com.galdarix.uhome.control.base.api.DeviceEvent;
import com.galdarix.uhome.control.base.api.DeviceEventListener;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.json.RouterSsidPasswordEvent;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.api.DeviceSessionState;
import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.api.LocalGatewayDevice;
import com.galdarix.uhome.control.noumenon.api.NoumenonDevice;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.group.BleEventObservable;
import com.galdarix.uhome.usdk.api.interfaces.ControlInfoListener;
import com.galdarix.uhome.usdk.api.interfaces.DeviceDeleteListener;
import com.galdarix.uhome.usdk.api.interfaces.DeviceStateCallback;
import com.galdarix.uhome.usdk.api.interfaces.FotaUpdateCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKUpdateRouterSSIDCallBack;
import com.galdarix.uhome.usdk.api.interfaces.MessageListener;
import com.galdarix.uhome.usdk.api.interfaces.StdDataListener;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ISystemListener;
import com.galdarix.uhome.usdk.base.api.SDKManager;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.observer.DeviceInfoObserver;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.handler.BtStateNotifier;
import com.galdarix.uhome.usdk.base.handler.IBtStateNotifier;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.utils.DeviceExecutorPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A device is itself an Observer; the private constructor registers it with its own
 * BleEventObservable, so BLE events raised there come back to this instance.
 */
public class uSDKDevice extends uSDKDeviceInfo implements Observer {

    private static final long SERIAL_VERSION_UID = -7919399627544268516L;

    /**
     * 600000 ms is 10 minutes.
     */
    private static final int DEFAULT_TIMEOUT_MS = 600000;
    private static final int OFFLINE_ERROR_CODE = -25001;
    private static final int MAX_RETRY_COUNT = 30;

    private DeviceEventListener groupDeviceHelper;
    private DeviceEventListener baseControl;
    private uSDKDeviceNetTypeConst netType;
    private ISystemListener systemListener;
    private ConcurrentHashMap<String, String> attributeMap;
    private DeviceSessionState cloudSessionState;
    private SDKRuntime.Observer runtimeObserver;
    private FOTAInfo fotaInfo;
    private FotaOperation fotaHandler;
    private ControlInfoListener deviceCallback;
    private volatile FotaUpdateCallback bleFotaCallback;
    private Timer pollTimer;
    private Timer configTimer;
    private Timer connectTimer;
    private Timer retryTimer;
    private IuSDKUpdateRouterSSIDCallBack routerSsidCallback;
    private TraceNode traceNode;
    private int connectCount;
    private uSDKDeviceBleEventInfo bleEventInfo;
    private uSDKFaultInformation faultInformation;
    private List<AbsControlDevice> controlList;
    /**
     * Volatile because status handling runs on executor threads that read and compare this value.
     */
    private volatile int offlineReason;
    private uSDKDeviceOnlineState onlineState;
    private uSDKDeviceOnlineStateV2 onlineStateV2;
    private TraceNode parentTraceNode;
    private uSDKBLEMeshChannel bleMeshChannel;
    private DeviceDeleteListener deviceDeleteListener;
    private OnlyConfigState onlyConfigState;
    private AbsControlDevice topControlDevice;
    private LocalDevice localDevice;
    private LocalBleDevice2 bleDevice;
    private CloudDevice cloudDevice;
    private NoumenonDevice noumenonDevice;
    private LocalGatewayDevice gatewayDevice;
    private BleMeshDevice bleMeshDevice;
    private String deviceTag;
    private Map<String, uSDKDevice> subDeviceMap;
    private Map<String, uSDKDevice> gatewayDeviceMap;
    private MessageListener messageListener;
    private DeviceStateCallback stateCallback;
    private String authInvalidDeviceId;
    private final CompositeDeviceListener listenerHolder = new CompositeDeviceListener(this);
    private final ControllerHolder eventHolder = new ControllerHolder();

    /**
     * Every callback is empty. It serves as a listener that ignores all events.
     */
    private final DeviceListener defaultDeviceListener = new DeviceListener() {
        @Override
        public void onDeviceAlarm(uSDKDevice device, List<uSDKDeviceAlarm> list) {
        }

        @Override
        public void onDeviceAttributeChange(uSDKDevice device, List<uSDKDeviceAttribute> list) {
        }

        @Override
        public void onDeviceBaseInfoChange(uSDKDevice device) {
        }

        @Override
        public void onDeviceOnlineStatusChange(uSDKDevice device, uSDKDeviceStatusConst state, int statusCode) {
        }

        @Override
        public void onSubDeviceListChange(uSDKDevice device, ArrayList<uSDKDevice> list) {
        }
    };

    private final DeviceInfoObserver deviceInfoObserver = changedFlag -> {
        uSDKLogger.d("DeviceInfoObserver onChanged %s %s %s %s", getDeviceId(), getDeviceTmpId(),
                getOldIdForSubclass(), changedFlag);
        // 3001: control value of the device info changed
        if (changedFlag == 3001) {
            refreshControlState();
        }
    };

    /**
     * Only states 1 and 2 trigger a refresh. All other Bluetooth states are ignored.
     */
    private final IBtStateNotifier btStateListener = state -> {
        if (state == 1 || state == 2) {
            refreshOnStateChange();
        }
    };

    /**
     * Both branches call refreshOfflineCheck. Going offline requires needsOfflineCheck and
     * isOnlineRequired together; otherwise the offline cache is cleared and local state is
     * reloaded.
     */
    Runnable offlineCheckTask = () -> {
        if (needsOfflineCheck() && isOnlineRequired()) {
            uSDKLogger.d("adjust device<%s> offline reason = %d", getDeviceId(), offlineReason);
            prepareOfflineStatus();
            applyDeviceStatus(DeviceStatus.STATUS_OFFLINE, offlineReason);
        } else {
            clearOfflineCache();
            reloadLocalState();
        }
        refreshOfflineCheck();
    };

    StdDataListener stdAttrListener = new StdDataListener() {
        @Override
        public void onSTDAttributesChanged(List<uSDKDeviceSTDAttribute> arrs) {
            if (listenerHolder != null) {
                listenerHolder.onUpdateSTDAttribute(uSDKDevice.this, arrs);
            }
        }

        @Override
        public void onSTDAlarmsReceived(List<uSDKDeviceSTDAlarm> alarms) {
            if (listenerHolder != null) {
                listenerHolder.onReceiveSTDAlarms(uSDKDevice.this, alarms);
            }
        }
    };

    private String legacyDevId;
    private String deviceMac;
    private int devicePort;
    private AtomicBoolean enabled;
    private AtomicBoolean busy;
    private AtomicBoolean authorizedFlag;
    private AtomicInteger pendingCount;
    private AtomicBoolean bindingInProgress;
    private DeviceStateRecorder stateRecorder;
    private AtomicBoolean bleNeedCare;
    private ConcurrentHashMap<String, DeviceAttribute> attributeCache;
    private List<DeviceAlarm> alarmCache;
    private DataCache<DeviceAttribute> attributeMerger;
    private DataCache<DeviceAlarm> alarmMerger;
    private uSDKDeviceSTDInfo stdInfo;
    private DeviceStatus deviceStatus;
    private DeviceExecutorPool notifyExecutor;
    private BleEventObservable deviceObservable;
    private DeviceRegistry commandQueue;
    private ChannelSelector channelManager;

    static void forwardError(uSDKDevice device, uSDKError error) {
        device.failRouterSsidUpdate(error);
    }

    static void forwardEvents(uSDKDevice device, List list) {
        device.notifyEventChange(list);
    }

    static void forwardAttributes(uSDKDevice device, List list) {
        device.notifyAlarmChange(list);
    }

    ///<editor-fold desc="C O N S T R U C T O R">

    @Deprecated
    public uSDKDevice(String legacyDevId, String deviceMac, int devicePort) {
        this.legacyDevId = legacyDevId;
        this.deviceMac = deviceMac;
        this.devicePort = devicePort;
    }

    /**
     * Order matters here. The caches and channelManager must exist before the device bridge is
     * installed, because the bridge reads channelManager. initRuntime must run last, since
     * restoreSubDevices needs the maps it creates.
     */
    private uSDKDevice(String devId, String uplusId, String productId, String name, boolean delete) {
        super(devId, uplusId, productId, name, "", delete);
        enabled = new AtomicBoolean(true);
        busy = new AtomicBoolean(false);
        authorizedFlag = new AtomicBoolean(false);
        pendingCount = new AtomicInteger(0);
        bindingInProgress = new AtomicBoolean(false);
        stateRecorder = new DeviceStateRecorder();
        bleNeedCare = new AtomicBoolean(false);
        attributeCache = new ConcurrentHashMap<>();
        alarmCache = new CopyOnWriteArrayList<>();
        attributeMerger = DataCache.createAttributeCache();
        alarmMerger = DataCache.createAlarmCache();
        stdInfo = new uSDKDeviceSTDInfo(stdAttrListener);
        deviceStatus = DeviceStatus.STATUS_UNCONNECT;
        notifyExecutor = new DeviceExecutorPool();
        deviceObservable = new BleEventObservable();
        commandQueue = DeviceRegistry.getInstance();
        channelManager = ChannelSelector.create(uplusId, devId);
        UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
        uHomeDeviceInfo.getDeviceInfo().setDeviceBridge(new DeviceInfo.DeviceBridge() {
            @Override
            public boolean isBLEExist() {
                return channelManager.canSend();
            }

            @Override
            public boolean isBound() {
                // Counts as bound whenever a cloud device reference is held.
                return cloudDevice != null;
            }
        });
        deviceObservable.addObserver(this);
        uSDKLogger.d("DeviceInfoObserver register %s", uHomeDeviceInfo);
        uHomeDeviceInfo.registerDataSetObserver(deviceInfoObserver);
        initEventListeners();
        initRuntime();
    }

    @Deprecated
    public uSDKDevice(String devId) {
        this(devId, null, null, null, false);
        // Only this constructor sets authInvalidDeviceId.
        this.authInvalidDeviceId = devId;
    }

    /**
     * Arguments map by position: tmpId fills the productId slot and mac fills the name slot of the
     * private constructor.
     */
    protected static uSDKDevice createInstance(String devId, String uplusId, String tmpId, String mac) {
        return new uSDKDevice(devId, uplusId, tmpId, mac, false);
    }
    ///</editor-fold>

    private void resetChannel() {
        channelManager.initChannel();
    }

    private void bindChannel() {
        channelManager.refreshChannel(getChannel());
    }

    private List<AbsControlDevice> filterAttributes(List<AbsControlDevice> list) {
        return channelManager.sortDeviceList(this, isOnlineRequired(), list);
    }

    private List<AbsControlDevice> filterAlarms(List<AbsControlDevice> list) {
        return channelManager.getNeedConnectDevices(this, isOnlineRequired(), list);
    }

    private void setChannelMode(int mode) {
        channelManager.dispatchEvent(mode);
    }

    /**
     * Each readiness check first dispatches mode 0 to the channel selector, so calling it has a
     * side effect.
     */
    private boolean isConfigReady() {
        setChannelMode(0);
        return channelManager.isControllerFocused();
    }

    private boolean isLocalReady() {
        setChannelMode(0);
        return channelManager.isConnected();
    }

    /**
     * Decides whether the device must be kept online. A busy Zigbee device always returns true
     * here. A device that is not busy and has a group device id defers entirely to that gateway's
     * busy flag, but only if the gateway is found. Otherwise any of these counts: busy, pending
     * count above zero, the authorized flag, a registered scene service listener, or the BLE-care
     * flag.
     */
    protected boolean isOnlineRequired() {
        boolean required = busy.get();
        if (required && DeviceChannel.isZigbee(getChannel())) {
            return true;
        }

        if (!required) {
            final String myGroupDevId = getMyGroupDevId();
            if (StringUtil.isNotBlank(myGroupDevId)) {
                final uSDKDevice gateway = uSDKDeviceManager.getSingleInstance().getDevice(myGroupDevId);
                if (gateway != null) {
                    return gateway.busy.get();
                }
            }
        }

        return required || pendingCount.get() > 0 || authorizedFlag.get()
                || listenerHolder.countSceneServiceListeners() > 0 || bleNeedCare.get();
    }

    ///<editor-fold desc="------group-------">

    protected void setSoftwareType(String softwareType) {
        if (softwareType == null) {
            return;
        }
        deviceTag = softwareType;
        uSDKDevice gatewayDevice = uSDKDeviceManager.getSingleInstance().getDevice(softwareType);
        if (gatewayDevice != null) {
            gatewayDevice.addSubDevice(getDeviceId(), this);
        }
    }

    /**
     * Notifies listeners only when the id is new. Replacing an existing entry under the same id
     * stays silent. Without a map, for example when initRuntime never ran, the call only logs.
     */
    void addSubDevice(String subDeviceId, uSDKDevice device) {
        if (subDeviceMap == null) {
            uSDKLogger.e("add sub device<%s> error", getDeviceId());
            return;
        }
        if (subDeviceMap.put(subDeviceId, device) == null) {
            BusinessNotifier.getInstance().notifySubDevListChange(this, getSubDeviceList());
        }
    }

    /**
     * Notifies only when an entry was actually removed.
     */
    void removeSubDevice(String subDeviceId) {
        if (subDeviceMap == null) {
            uSDKLogger.e("remove sub device<%s> error", getDeviceId());
            return;
        }

        if (subDeviceMap.remove(subDeviceId) != null) {
            BusinessNotifier.getInstance().notifySubDevListChange(this, getSubDeviceList());
        }
    }

    /**
     * A device acts either as a gateway or as a sub device, never both. A known model whose id
     * carries no MAC collects its sub devices. An id with an extractable MAC registers this device
     * under that gateway.
     */
    private void restoreSubDevices() {
        if (SubDeviceIds.isKnownModel(getUplusId()) && SubDeviceIds.extractMac(getDeviceId()) == null) {
            List<uSDKDevice> list = uSDKDeviceManager.getSingleInstance().findSubDevices(getDeviceId(), getUplusId());
            if (list != null) {
                for (uSDKDevice subDevice : list) {
                    addSubDevice(subDevice.getDeviceId(), subDevice);
                }
            }
        }

        final String mac = SubDeviceIds.extractMac(getDeviceId());
        if (!TextUtils.isEmpty(mac)) {
            setSoftwareType(mac);
        }
    }
    ///</editor-fold>

    private void initRuntime() {
        resetOfflineReasons();

        subDeviceMap = new ConcurrentHashMap<>();
        gatewayDeviceMap = new ConcurrentHashMap<>();

        if (attributeMap == null) {
            attributeMap = new ConcurrentHashMap<>();
        }

        // Exact class match only. Subclasses never register the system, token or Bluetooth
        // listeners.
        if (getClass() == uSDKDevice.class) {
            registerSystemListener();
            runtimeObserver = new SDKRuntime.Observer(SDKRuntime.Type.TOKEN) {
                @Override
                public void update(Object event, Object data) {
                    handleTokenUpdate((String) event, (String) data);
                }

                // The event and data are not used. Any token update simply triggers a state
                // refresh.
                public void handleTokenUpdate(String event, String data) {
                    uSDKDevice.this.refreshOnStateChange();
                }
            };
            SDKRuntime.getInstance().registerObserver(runtimeObserver);
            BtStateNotifier.getInstance().addNotifier(btStateListener);
        }

        restoreSubDevices();
    }

    ///<editor-fold desc="observer">

    private void registerSystemListener() {
        if (systemListener == null) {
            systemListener = new ISystemListener() {
                @Override
                public void onAppStateChanged(boolean state) {
                    uSDKDevice.this.refreshOnStateChange();
                }

                @Override
                public void onScreenStateChanged(boolean state) {
                    uSDKDevice.this.refreshOnStateChange();
                }
            };
        }
        SDKManager.getInstance().addSystemListener(systemListener);
    }

    /**
     * With no listener ever created, this only logs.
     */
    private void unregisterSystemListener() {
        if (systemListener == null) {
            uSDKLogger.e("unRegisterSystemListener with a null SystemListener object");
            return;
        }
        SDKManager.getInstance().rmSystemListener(systemListener);
    }

    /**
     * groupDeviceHelper forwards events, alarms and attribute changes only when local control is
     * allowed. Attribute and alarm reports are merged and status changes are handled
     * unconditionally.
     */
    private void initEventListeners() {
        groupDeviceHelper = new DeviceEventListener() {
            @Override
            public void onEventsReceived(String address, List<DeviceEvent> list) {
                if (isLocalControlAllowed()) {
                    forwardEvents(uSDKDevice.this, list);
                }
            }

            @Override
            public void onAlarmsReceived(String address, List<DeviceAlarm> list) {
                if (isLocalControlAllowed()) {
                    forwardAttributes(uSDKDevice.this, list);
                }
            }

            @Override
            public void onAttributesChanged(String address, HashMap<String, DeviceAttribute> map) {
                if (isLocalControlAllowed()) {
                    notifyAttributeChange(map);
                }
                // Runs even when local control is not allowed, so the authorize timer is still
                // cancelled for a disconnected BLE device.
                syncLocalState();
            }

            @Override
            public void onAttributesReported(List<DeviceAttribute> list, int from) {
                mergeAttributes(list, from);
            }

            @Override
            public void onAlarmsReported(List<DeviceAlarm> list, int from) {
                mergeAlarms(list, from);
            }

            @Override
            public void onDeviceStatusChange(String address, String did, DeviceStatus status, int code) {
                notifyExecutor.executeTagged(() -> handleStatusChange(address, did, status, code), "onDeviceStatusChangeGrab");
            }

            @Override
            public boolean hasAttributeCache() {
                return canAcceptAttributes();
            }

            @Override
            public boolean hasAlarmCache() {
                return canAcceptAlarms();
            }

            // Runs on notifyExecutor, not on the reporting thread. Every status, including
            // unhandled ones, still refreshes state, checks OTA when a cloud device is bound, and
            // updates the status.
            void handleStatusChange(String address, String did, DeviceStatus status, int code) {
                switch (status) {
                    case STATUS_CONNECTED:
                        handleBleConnected(address, true);
                        tryGetCloudState();
                        notifyBaseInfoIfRemoteFaster();
                        // connected also runs the ready handling
                    case STATUS_READY:
                        releaseResources();
                        break;
                    case STATUS_OFFLINE:
                        onBleAuthorizeFailed(address, code);

                        // If this net type has not declared itself offline, the reason is stored
                        // only when its control value is 0. If it has declared offline, the reason
                        // is stored only when no reason is recorded yet, so the first one wins.
                        if (!isOfflineDeclared(parseNetType(address))) {
                            if (getNetControlValue(parseNetType(address)) == 0) {
                                setOfflineReason(parseNetType(address), filterOfflineError(code));
                            }
                        } else if (offlineReason == 0) {
                            setOfflineReason(parseNetType(address), filterOfflineError(code));
                        }

                        isAnyNetDeviceUsable();
                        break;
                    default:
                        break;
                }

                refreshOnStateChange();

                if (cloudDevice != null) {
                    checkOtaUpdate();
                }

                updateDeviceStatus(address, status, code);
                // The literal address "ble" marks BLE status changes, which also refresh the
                // only-config state.
                if ("ble".equals(address)) {
                    refreshOnlyConfigState();
                }
            }

            @Override
            public void onRouterSsidPasswordReceived(RouterSsidPasswordEvent data) {
            }

            @Override
            public void onControlDevicesChanged(String type, List<AbsControlDevice> list) {
            }
        };

        baseControl = new DeviceEventListener() {
            @Override
            public void onEventsReceived(String address, List<DeviceEvent> list) {
                forwardEvents(uSDKDevice.this, list);
            }

            @Override
            public void onAlarmsReceived(String address, List<DeviceAlarm> list) {
                forwardAttributes(uSDKDevice.this, list);
            }

            @Override
            public void onAttributesChanged(String netType, HashMap<String, DeviceAttribute> attrs) {
                // Reads the field once so the null check and getErrNo use the same reference.
                final CloudDevice remote = uSDKDevice.this.cloudDevice;
                if (isCloudOnly() && remote != null
                        && remote.getErrNo() == ErrorConst.ERR_USDK_OFFLINE_DECLARE.getErrorId()) {
                    resetOfflineReasons();
                }
                syncLocalState();
                notifyAttributeChange(attrs);
            }

            @Override
            public void onAttributesReported(List<DeviceAttribute> list, int from) {
                mergeAttributes(list, from);
            }

            @Override
            public void onAlarmsReported(List<DeviceAlarm> list, int from) {
                mergeAlarms(list, from);
            }

            @Override
            public void onDeviceStatusChange(String address, String did, DeviceStatus status, int code) {
                uSDKLogger.d("onDeviceStatusChange %s, %s, %s, %d", address, did, status, code);
                notifyExecutor.executeTagged(() -> handleStatusChange(address, did, status, code), "onDeviceStatusChange");
            }

            @Override
            public void onRouterSsidPasswordReceived(RouterSsidPasswordEvent data) {
                uSDKDevice.this.onRouterSsidPasswordEvent(data);
            }

            @Override
            public boolean hasAttributeCache() {
                return canAcceptAttributes();
            }

            @Override
            public boolean hasAlarmCache() {
                return canAcceptAlarms();
            }

            // Unlike the group listener, CONNECTED here does not fall through. It asks for the
            // cloud state and releases resources before handling the BLE connection.
            void handleStatusChange(String address, String did, DeviceStatus status, int code) {
                switch (status) {
                    case STATUS_CONNECTED:
                        tryGetCloudState();
                        releaseResources();
                        handleBleConnected(address, true);
                        break;
                    case STATUS_READY:
                        releaseResources();
                        // Requires topControlDevice to be set by the time a READY status arrives.
                        // The attributes are re-sent as a change.
                        notifyAttributeChange(topControlDevice.getAttributes());
                        break;
                    case STATUS_OFFLINE:
                        onBleAuthorizeFailed(address, code);

                        // 终端声明离线后，清理所有缓存的属性和报警
                        if (getDeviceStatus() == DeviceStatus.STATUS_OFFLINE) {
                            clearShadowAttributes();
                        }

                        if (!isOfflineDeclared(parseNetType(address))) {
                            if (getNetControlValue(parseNetType(address)) == 0) {
                                setOfflineReason(parseNetType(address), filterOfflineError(code));
                            }
                        } else if (offlineReason == 0) {
                            setOfflineReason(parseNetType(address), filterOfflineError(code));
                        }

                        isAnyNetDeviceUsable();
                        break;
                    // Only this listener re-evaluates usable nets on CONNECTING and UNCONNECT.
                    case STATUS_CONNECTING:
                    case STATUS_UNCONNECT:
                        isAnyNetDeviceUsable();
                        break;
                    default:
                        break;
                }
                refreshOnStateChange();
                if (cloudDevice != null) {
                    checkOtaUpdate();
                }

                updateDeviceStatus(address, status, code);
                if ("ble".equals(address)) {
                    refreshOnlyConfigState();
                }
            }

            @Override
            public void onControlDevicesChanged(String netType, List<AbsControlDevice> list) {
            }
        };
    }
    ///</editor-fold>

    ///<editor-fold desc="attribute">

    private void syncLocalState() {
        // Local copy so the null check and isConnected see the same device. The authorize timer is
        // cancelled only when a BLE device exists but is not connected.
        final LocalBleDevice2 ble = bleDevice;
        if (ble != null && !ble.isConnected()) {
            cancelAuthorizeTimer();
        }
    }

    /**
     * The listener reports cached attributes only when the merger currently holds data.
     */
    private boolean canAcceptAttributes() {
        return attributeMerger.hasData();
    }

    private boolean canAcceptAlarms() {
        return alarmMerger.hasData();
    }

    /**
     * Clears both the raw caches and the mergers, so hasAttributeCache and hasAlarmCache report
     * false afterwards.
     */
    private void clearShadowAttributes() {
        attributeCache.clear();
        alarmCache.clear();
        attributeMerger.reset();
        alarmMerger.reset();
        uSDKLogger.d("Device<%s> clear shadow attribute and alarm!", getDeviceId());
    }

    /**
     * Applies only to BLE door locks. It fires when the overall status is READY over the remote
     * net while BLE is merely CONNECTED. A missing BLE device counts as UNCONNECT.
     */
    private void notifyBaseInfoIfRemoteFaster() {
        if (!DeviceChannel.isBleDoorLock(getChannel())) {
            return;
        }
        final LocalBleDevice2 ble = bleDevice;
        DeviceStatus bleStatus = ble == null ? DeviceStatus.STATUS_UNCONNECT : ble.getDeviceStatus();
        uSDKDeviceNetTypeConst currentNetType = getNetType();
        if (DeviceStatus.STATUS_READY == deviceStatus && currentNetType == uSDKDeviceNetTypeConst.NET_REMOTE
                && bleStatus == DeviceStatus.STATUS_CONNECTED) {
            notifyBaseInfoChanged();
            uSDKLogger.d("Device<%s> remote is faster than BLE, so notify base info change!", getDeviceId());
        }
    }

    /**
     * Only BLE and LOCAL can be declared offline, each by its own error id in its control value.
     * Every other net type returns false.
     */
    private boolean isOfflineDeclared(uSDKDeviceNetTypeConst usdkdntc) {
        if (usdkdntc == uSDKDeviceNetTypeConst.NET_BLE
                && getNetControlValue(uSDKDeviceNetTypeConst.NET_BLE) == ErrorConst.ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE.getErrorId()) {
            return true;
        }
        return usdkdntc == uSDKDeviceNetTypeConst.NET_LOCAL
                && getNetControlValue(uSDKDeviceNetTypeConst.NET_LOCAL) == ErrorConst.ERR_USDK_OFFLINE_DECLARE.getErrorId();
    }
    ///</editor-fold>
}
