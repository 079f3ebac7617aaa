/*
 * Models one appliance as up to six per-channel control devices (cloud, LAN, noumenon, direct BLE,
 * BLE mesh, local gateway). One of them is the top device, which carries commands, reads and
 * writes. Channel info enters through updateControlDevice, which queues doUpdateControlDevice on
 * notifyExecutor to merge, create or destroy the matching control device, then schedules
 * offlineCheckTask. That task reconnects or releases each control device, derives the overall
 * status through updateOnlineStatus, and attaches baseControl to the top device and
 * groupDeviceHelper to the rest. Their callbacks feed the attribute and alarm caches and the app
 * notifiers, and the connect, QC, FOTA and router flows share these same flags.
 */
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
import android.os.SystemClock;
import com.galdarix.library.common.thread.LinearActuator;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.library.sumhttp.bean.dto.DeviceVersionInfoDto;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.uhome.control.base.api.BindInfoCallback;
import com.galdarix.uhome.control.base.api.CommunicationChannel;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.api.GroupDevice;
import com.galdarix.uhome.control.base.api.NetworkQualityInfo;
import com.galdarix.uhome.control.base.api.NetworkQualityInfoV2;
import com.galdarix.uhome.control.base.request.CloudDeviceManager;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.control.cloud.api.DeviceDataListener;
import com.galdarix.uhome.control.cloud.api.DeviceFOTAInfo;
import com.galdarix.uhome.control.cloud.api.DeviceVersionInfo;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.control.cloud.api.ModuleInfo;
import com.galdarix.uhome.control.cloud.fota.FotaStatusHelper;
import com.galdarix.uhome.control.cloud.service.CloudControlManager;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.control.local.api.BleDataListener;
import com.galdarix.uhome.control.local.api.DeviceDebugInfo;
import com.galdarix.uhome.control.local.api.LocalBleDevice;
import com.galdarix.uhome.control.local.api.UpdateProgress;
import com.galdarix.uhome.control.local.ble.LocalBleControlService;
import com.galdarix.uhome.control.local.ble.LocalControlService;
import com.galdarix.uhome.control.local.model.OtaInfoWrapper;
import com.galdarix.uhome.control.local.ota.LocalOtaChecker;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.search.service.entity.DeviceChangeType;
import com.galdarix.uhome.trace.api.DITraceFactory;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.FunctionTrace;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.api.callback.MainThreadPoster;
import com.galdarix.uhome.usdk.api.interfaces.FotaOperation;
import com.galdarix.uhome.usdk.api.interfaces.FotaStatusListener;
import com.galdarix.uhome.usdk.api.interfaces.IOperationCallback;
import com.galdarix.uhome.usdk.api.interfaces.IProgressCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKDeviceListener;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKGetDeviceBindInfoCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKGetDeviceNetQualityCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKOTACallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKReadAttributeCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;
import com.galdarix.uhome.usdk.api.mesh.BleMeshChannelImpl;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.DeviceInfo.IDeviceInfoMonitorSimple;
import com.galdarix.uhome.usdk.base.api.DeviceInfo.Type;
import com.galdarix.uhome.usdk.base.api.DeviceType;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.IResultCallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.uhome.usdk.base.api.QCDeviceController;
import com.galdarix.uhome.usdk.base.api.QCDeviceInfo;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.json.req.DeviceWakeUpReq;
import com.galdarix.uhome.usdk.base.service.AppMonitor;
import com.galdarix.uhome.usdk.base.service.ScreenMonitor;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.trace.SimpleCallbackWrapper;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.bind.BindTask;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.BindSessionManager;
import com.galdarix.uhome.usdk.utils.ChannelFactory;
import java.util.Collections;
import java.util.Objects;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

public class uSDKDevice extends uSDKDeviceInfo implements Observer {

    private static final long SERIAL_VERSION_UID = -7919399627544268516L;

    /**
     * Length of the OTA time window after binding, in milliseconds: 600000 ms is 10 minutes.
     * isInOtaTimeWindow allows OTA while the time since the bind timestamp is at most this value.
     * openOtaTimeWindow schedules closeOtaTimeWindow for the rest of it. For example, a device
     * bound 120000 ms ago gets a close timer of 480000 ms.
     */
    private static final int DEFAULT_TIMEOUT_MS = 600000;
    private static final int OFFLINE_ERROR_CODE = -25001;
    private static final int MAX_RETRY_COUNT = 30;

    /**
     * Listener that setControlListeners puts on every control device except the top one. It
     * forwards events, alarms and attributes only while isLocalControlAllowed is true, so a
     * secondary channel cannot push data for devices without that ability. It still runs the full
     * status handling for its channel.
     */
    private DeviceEventListener groupDeviceHelper;
    /**
     * Listener that setControlListeners puts only on the top control device. It forwards events,
     * alarms and attributes without the local-control check. On STATUS_READY it also pushes the
     * top device's current attributes, and on CONNECTING or UNCONNECT it rechecks whether the LAN
     * and BLE channels are still found.
     */
    private DeviceEventListener baseControl;
    /**
     * Channel type of the current top control device, written only by refreshNetType. getNetType
     * reports a null value as NET_REMOTE, so readers never see null.
     */
    private uSDKDeviceNetTypeConst netType;
    private ISystemListener systemListener;
    private ConcurrentHashMap<String, String> attributeMap;
    private DeviceSessionState cloudSessionState;
    private SDKRuntime.Observer runtimeObserver;
    private FOTAInfo fotaInfo;
    /**
     * FOTA handler made by initFotaHandler for the channel of the first request that needs one.
     * Once set it is kept, so a later request for another channel still uses this handler.
     */
    private FotaOperation fotaHandler;
    private ControlInfoListener deviceCallback;
    /**
     * BLE OTA controller made by ensureControlHandler from the BLE or mesh control device. It is
     * volatile because the FOTA status callbacks read it on their own threads while FOTA requests
     * may set it.
     */
    private volatile FotaUpdateCallback bleFotaCallback;
    private Timer pollTimer;
    /**
     * Timer of the router SSID update in progress. While it ticks, updateRouterSSID refuses a
     * second request with ERR_USDK_DEVICE_CONFIG_IN_PROGRESS. When it fires, onRouterSsidTimeout
     * fails the pending callback.
     */
    private Timer configTimer;
    /**
     * 30 s QC connect timer started by doQCConnect. handleBleConnected cancels and clears it on
     * every call, whether BLE connected or not.
     */
    private Timer connectTimer;
    private Timer retryTimer;
    /**
     * Callback of the router SSID update in progress. Every path that delivers a result sets it to
     * null right after, so the caller gets at most one success or failure even when events and the
     * timer race.
     */
    private IuSDKUpdateRouterSSIDCallBack routerSsidCallback;
    private TraceNode traceNode;
    /**
     * Holds the last fault state code through getFaultStateCode and setFaultStateCode.
     * onUpdateFaultInformation compares incoming codes with it so that the same fault is reported
     * only once.
     */
    private int connectCount;
    /**
     * Last BLE event that recorded a fault code. updateRouterSSID takes the protocol version, BLE
     * device id and protocol from it first, and sendRouterSsidPassword its BLE device id.
     */
    private uSDKDeviceBleEventInfo bleEventInfo;
    private uSDKFaultInformation faultInformation;
    private List<AbsControlDevice> controlList;
    /**
     * Offline reason set by setOfflineReason or resetOfflineReasons. offlineCheckTask reads it
     * through isOfflineDisplayable to decide whether to show the device offline. It is volatile so
     * that status handlers on executor threads see the latest write.
     */
    private volatile int offlineReason;
    private uSDKDeviceOnlineState onlineState;
    private uSDKDeviceOnlineStateV2 onlineStateV2;
    /**
     * Trace node opened by QCConnect and passed to the BLE device; QCDisconnect closes it with an
     * OK code and clears it.
     */
    private TraceNode parentTraceNode;
    private uSDKBLEMeshChannel bleMeshChannel;
    private DeviceDeleteListener deviceDeleteListener;
    private OnlyConfigState onlyConfigState;
    /**
     * Control device that carries commands, reads, writes, channel and security queries.
     * setTopControlDevice picks it when a control device is created, and setTopControl when the
     * filtered list offers a better one. It may be null before any channel is known.
     */
    private AbsControlDevice topControlDevice;
    /**
     * The per-channel control devices each stay null while their channel is absent;
     * getControlDeviceList builds its list from the non-null ones, and destroyControlDevice clears
     * them.
     */
    private LocalDevice localDevice;
    private LocalBleDevice2 bleDevice;
    private CloudDevice cloudDevice;
    private NoumenonDevice noumenonDevice;
    private LocalGatewayDevice gatewayDevice;
    private BleMeshDevice bleMeshDevice;
    /**
     * Parent device id of a sub device, set by setSoftwareType or setParentDeviceId. It stays null
     * on a main device; isMainDevice, getSubDeviceList and disconnectInternal depend on that.
     */
    private String deviceTag;
    /**
     * Sub devices of a main device, keyed by sub device id. addSubDevice and removeSubDevice send
     * a list change only when the map really changed.
     */
    private Map<String, uSDKDevice> subDeviceMap;
    private Map<String, uSDKDevice> gatewayDeviceMap;
    private MessageListener messageListener;
    private DeviceStateCallback stateCallback;
    /**
     * Device id given to the deprecated single-id constructor. When no top control device exists,
     * authToDeviceInvalid asks CloudDeviceManager to invalidate the token for this id.
     */
    private String authInvalidDeviceId;
    /**
     * Fans app callbacks out to every registered listener. Its count of scene service listeners is
     * one of the reasons isOnlineRequired returns true.
     */
    private final DeviceListener2 listenerHolder = new DeviceListener2(this);
    /**
     * Runs the group operations (groupable list, create, add, remove, delete); destroyDevice
     * clears its tasks.
     */
    private final ControllerHolder eventHolder = new ControllerHolder();

    /**
     * Listener with empty callbacks that prepareConnect adds and disconnectInternal removes.
     * Adding it through addDeviceListener also reruns refreshAllControls, so the control devices
     * pick up the new busy state.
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

    /**
     * Registered on the device info in the constructor and removed in destroyDevice; changed flags
     * other than the one below are only logged.
     */
    private final DeviceInfoObserver deviceInfoObserver = changedFlag -> {
        uSDKLogger.d("DeviceInfoObserver onChanged %s %s %s %s", getDeviceId(), getDeviceTmpId(),
                getOldIdForSubclass(), changedFlag);
        // 3001: control value of the device info changed
        if (changedFlag == 3001) {
            refreshControlState();
        }
    };

    /**
     * Bluetooth state notifier added in initRuntime. States 1 and 2 republish the current BLE
     * status to the listeners; every other state is ignored.
     */
    private final IBtStateNotifier btStateListener = state -> {
        if (state == 1 || state == 2) {
            refreshBleState();
        }
    };

    /**
     * Recomputes the device state. When the stored offline reason is one to show and the device
     * must stay online, the control devices are released and the status set to OFFLINE with that
     * reason. Otherwise each control device is connected or released and the status is taken from
     * the first filtered one. Listeners are reattached last in both cases, since the top control
     * device may have changed.
     */
    Runnable offlineCheckTask = () -> {
        if (isOfflineDisplayable() && isOnlineRequired()) {
            uSDKLogger.d("adjust device<%s> offline reason = %d", getDeviceId(), offlineReason);
            markOfflineControls();
            updateOnlineStatus(DeviceStatus.STATUS_OFFLINE, offlineReason);
        } else {
            refreshAllControls();
            refreshStatusFromControls();
        }
        setControlListeners();
    };

    /**
     * Receives standard attribute and alarm lists from stdInfo and passes them to listenerHolder
     * together with this device.
     */
    StdDataListener stdAttrListener = new StdDataListener() {
        @Override
        public void onAttributes(List<uSDKDeviceSTDAttribute> arrs) {
            if (listenerHolder != null) {
                listenerHolder.onUpdateSTDAttribute(uSDKDevice.this, arrs);
            }
        }

        @Override
        public void onAlarms(List<uSDKDeviceSTDAlarm> alarms) {
            if (listenerHolder != null) {
                listenerHolder.onReceiveSTDAlarms(uSDKDevice.this, alarms);
            }
        }
    };

    /**
     * Set only by the deprecated three-argument constructor, and deviceMac also by setMac.
     * tryGetDeviceBindInfo sends the three values to LocalControlService when no control device
     * exists at all.
     */
    private String legacyDevId;
    private String deviceMac;
    private int devicePort;
    /**
     * Cleared by disconnectAndClear. isDeviceUnavailable reads it, and applyDeviceStateRules then
     * never reports READY for the device.
     */
    private AtomicBoolean enabled;
    /**
     * Set by prepareConnect and cleared by disconnect and destroyDevice. It is the first reason
     * checked in isOnlineRequired, and group members read the group device's flag there too.
     */
    private AtomicBoolean busy;
    /**
     * QC notify flag set by setLocalNotifyFlag. While it is set the device counts as
     * online-required, and a BLE connect starts the 30 s authorize timer.
     */
    private AtomicBoolean authorizedFlag;
    /**
     * Count of quick-link subscriptions, kept by incrementPending and decrementPending. Any value
     * above zero keeps the device online-required and blocks disconnect and QCDisconnect.
     */
    private AtomicInteger pendingCount;
    /**
     * Whether control devices should fetch all properties when they connect. prepareConnect,
     * doQCConnect and setBindingMode set it, and it is passed to setOnlineMode and
     * setNeedProperties.
     */
    private AtomicBoolean bindingInProgress;
    private DeviceStateRecorder stateRecorder;
    /**
     * BLE subscription flag. subscribeBLE sets it; unsubscribeBLE, destroyDevice and a completed
     * disconnect clear it.
     */
    private AtomicBoolean bleNeedCare;
    /**
     * Merged attribute values per attribute name. getAttributeMap prefers it over
     * attributeMerger's snapshot whenever it holds entries.
     */
    private ConcurrentHashMap<String, DeviceAttribute> attributeCache;
    /**
     * Alarms last accepted by shouldNotifyAlarm. It is a CopyOnWriteArrayList, so readers can
     * iterate it while updateAlarmList clears and refills it.
     */
    private List<DeviceAlarm> alarmCache;
    /**
     * The two DataCache instances merge delayed attribute and alarm batches; their hasData answers
     * decide whether shadow data is ready for canAcceptAttributes and canAcceptAlarms.
     */
    private DataCache<DeviceAttribute> attributeMerger;
    private DataCache<DeviceAlarm> alarmMerger;
    private uSDKDeviceSTDInfo stdInfo;
    /**
     * Overall status reported to the app. It starts as STATUS_UNCONNECT and is written only inside
     * updateOnlineStatus, which notifies only when it changes.
     */
    private DeviceStatus deviceStatus;
    /**
     * Runs status handling, control device updates and notifications away from the caller's
     * thread; every job carries a tag, and offline checks use the device id as theirs.
     */
    private DeviceExecutorPool notifyExecutor;
    private BleEventObservable deviceObservable;
    /**
     * Shared device registry; getGroupMemberList filters its device list by group id.
     */
    private DeviceRegistry commandQueue;
    /**
     * ChannelSelector for this device. It sorts and filters the control devices, reports whether
     * the BLE channel can send, and tracks channel focus.
     */
    private ChannelSelector channelManager;

    /**
     * Static entry for the failure path of the router SSID update, used from the BLE control
     * callback in startUpdateRouterSSID.
     */
    static void forwardError(uSDKDevice device, uSDKError error) {
        device.failRouterSsidUpdate(error);
    }

    /**
     * Static entry that queues the event list for dispatchEventChange on notifyExecutor.
     */
    static void forwardEvents(uSDKDevice device, List list) {
        device.notifyEventChange(list);
    }

    static void forwardAttributes(uSDKDevice device, List list) {
        device.notifyAlarmChange(list);
    }

    ///<editor-fold desc="C O N S T R U C T O R">

    @Deprecated
    public uSDKDevice(String legacyDevId, String deviceMac, int devicePort) {
        // This constructor sets only the three legacy fields; the atomics, caches, listeners and
        // executor that the private constructor creates are not created on this path.
        this.legacyDevId = legacyDevId;
        this.deviceMac = deviceMac;
        this.devicePort = devicePort;
    }

    private uSDKDevice(String devId, String uplusId, String productId, String name, boolean delete) {
        super(devId, uplusId, productId, name, "", delete);
        // Initial flags: enabled, not connected, not authorized, not announced, no pending quick
        // link and no binding.
        enabled = new AtomicBoolean(true);
        busy = new AtomicBoolean(false);
        authorizedFlag = new AtomicBoolean(false);
        configuredFlag = new AtomicBoolean(false);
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
        // ChannelSelector is obtained for this device's uplus id and device id.
        channelManager = ChannelSelector.of(uplusId, devId);
        UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
        // The bridge lets DeviceInfo ask whether the BLE channel can send and whether a cloud
        // control device exists; the second answer is what isBound means there.
        uHomeDeviceInfo.getDeviceInfo().setDeviceBridge(new DeviceInfo.DeviceBridge() {
            @Override
            public boolean isBLEExist() {
                return channelManager.canSend();
            }

            @Override
            public boolean isBound() {
                return cloudDevice != null;
            }
        });
        // The device observes its own BleEventObservable, so BLE events reach update() and then
        // onUpdateFaultInformation.
        deviceObservable.addObserver(this);
        uSDKLogger.d("DeviceInfoObserver register %s", uHomeDeviceInfo);
        uHomeDeviceInfo.registerDataSetObserver(deviceInfoObserver);
        // Creates the two listeners that setControlListeners attaches to the control devices
        // later; they must exist before the first offline check runs.
        initEventListeners();
        initRuntime();
    }

    @Deprecated
    public uSDKDevice(String devId) {
        this(devId, null, null, null, false);
        this.authInvalidDeviceId = devId;
    }

    /**
     * Factory used by the device store; the device is created as not deleted.
     */
    protected static uSDKDevice createInstance(String devId, String uplusId, String tmpId, String mac) {
        return new uSDKDevice(devId, uplusId, tmpId, mac, false);
    }
    ///</editor-fold>

    private void resetChannel() {
        channelManager.initChannel();
    }

    /**
     * Hands the top control device's channel to channelManager. getDeviceStatus, getControlList
     * and deviceStateLog call it right before filtering, so the filter works on the current
     * channel.
     */
    private void bindChannel() {
        channelManager.refreshChannel(getChannel());
    }

    /**
     * Returns channelManager's ordering of the given control devices for this device and its
     * current online requirement. refreshStatusFromControls offers the first entry as top control
     * device, and getDeviceStatus reads its status.
     */
    private List<AbsControlDevice> filterAttributes(List<AbsControlDevice> list) {
        return channelManager.sortDeviceList(this, isOnlineRequired(), list);
    }

    /**
     * Returns the control devices that channelManager says need a connection. refreshAllControls
     * connects these and releases every other control device.
     */
    private List<AbsControlDevice> filterAlarms(List<AbsControlDevice> list) {
        return channelManager.getNeedConnectDevices(this, isOnlineRequired(), list);
    }

    /**
     * Passes a mode number to channelManager: 0 from the focus checks, 1 after a cloud timeout and
     * 2 after a BLE timeout in handleConnectResult.
     */
    private void setChannelMode(int mode) {
        channelManager.dispatchEvent(mode);
    }

    /**
     * Dispatches mode 0 first and then reports whether a controller has focus; inFocus acts on the
     * answer.
     */
    private boolean isConfigReady() {
        setChannelMode(0);
        return channelManager.isControllerFocused();
    }

    /**
     * Dispatches mode 0 first and then reports whether channelManager is connected; outFocus acts
     * on the answer.
     */
    private boolean isLocalReady() {
        setChannelMode(0);
        return channelManager.isConnected();
    }

    protected boolean isOnlineRequired() {
        // A busy Zigbee device is always online-required. A device that is not busy but has a
        // group device in the registry follows that group device's busy flag alone and ignores its
        // own other reasons. Otherwise any one of busy, pending quick links, the QC flag, scene
        // listeners or the BLE subscription makes it true. For example, not busy with a found,
        // idle group device and pendingCount 2 gives false.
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
        // The string becomes deviceTag, the parent id. When the parent already exists in the
        // manager, this device is added to its sub list; null leaves everything unchanged.
        if (softwareType == null) {
            return;
        }
        deviceTag = softwareType;
        uSDKDevice gatewayDevice = uSDKDeviceManager.getSingleInstance().getDevice(softwareType);
        if (gatewayDevice != null) {
            gatewayDevice.addSubDevice(getDeviceId(), this);
        }
    }

    void addSubDevice(String subDeviceId, uSDKDevice device) {
        // subDeviceMap is null only before initRuntime. put returns null only for a new id, so
        // replacing an existing entry sends no list change.
        if (subDeviceMap == null) {
            uSDKLogger.e("add sub device<%s> error", getDeviceId());
            return;
        }
        if (subDeviceMap.put(subDeviceId, device) == null) {
            BusinessNotifier.getInstance().notifySubDevListChange(this, getSubDeviceList());
        }
    }

    void removeSubDevice(String subDeviceId) {
        if (subDeviceMap == null) {
            uSDKLogger.e("remove sub device<%s> error", getDeviceId());
            return;
        }

        // Notifies the list change only when an entry was actually removed.
        if (subDeviceMap.remove(subDeviceId) != null) {
            BusinessNotifier.getInstance().notifySubDevListChange(this, getSubDeviceList());
        }
    }

    private void restoreSubDevices() {
        // Links parents and children in both directions. A main device of a known model, whose own
        // id carries no MAC, collects the sub devices the manager already holds. A device whose id
        // carries a MAC registers itself with that parent. The link is made whichever of the two
        // is created first.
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
        // Offline reasons start at 0 on every existing control device and in the stored field.
        resetOfflineReasons();

        subDeviceMap = new ConcurrentHashMap<>();
        gatewayDeviceMap = new ConcurrentHashMap<>();

        if (attributeMap == null) {
            attributeMap = new ConcurrentHashMap<>();
        }

        // Only exact uSDKDevice instances register the system, token and Bluetooth listeners;
        // subclasses skip them.
        if (getClass() == uSDKDevice.class) {
            registerSystemListener();
            // A token change only republishes the current BLE status.
            runtimeObserver = new SDKRuntime.Observer(SDKRuntime.Type.TOKEN) {
                @Override
                public void update(Object event, Object data) {
                    handleTokenUpdate((String) event, (String) data);
                }

                public void handleTokenUpdate(String event, String data) {
                    uSDKDevice.this.refreshBleState();
                }
            };
            SDKRuntime.getInstance().registerObserver(runtimeObserver);
            BtStateNotifier.getInstance().addNotifier(btStateListener);
        }

        restoreSubDevices();
    }

    ///<editor-fold desc="observer">

    private void registerSystemListener() {
        // The listener object is created once and reused; each call adds it to SDKManager again.
        if (systemListener == null) {
            systemListener = new ISystemListener() {
                @Override
                public void onAppStateChanged(boolean state) {
                    uSDKDevice.this.refreshBleState();
                }

                @Override
                public void onScreenStateChanged(boolean state) {
                    uSDKDevice.this.refreshBleState();
                }
            };
        }
        SDKManager.getInstance().addSystemListener(systemListener);
    }

    private void unregisterSystemListener() {
        // Removes the same listener object that registerSystemListener added; when it was never
        // created there is nothing to remove.
        if (systemListener == null) {
            uSDKLogger.e("unRegisterSystemListener with a null SystemListener object");
            return;
        }
        SDKManager.getInstance().rmSystemListener(systemListener);
    }

    private void initEventListeners() {
        groupDeviceHelper = new DeviceEventListener() {
            @Override
            public void onDeviceEvents(String address, List<DeviceEvent> list) {
                if (isLocalControlAllowed()) {
                    forwardEvents(uSDKDevice.this, list);
                }
            }

            @Override
            public void onDeviceAlarms(String address, List<DeviceAlarm> list) {
                if (isLocalControlAllowed()) {
                    forwardAttributes(uSDKDevice.this, list);
                }
            }

            @Override
            public void onDeviceAttributes(String address, HashMap<String, DeviceAttribute> map) {
                if (isLocalControlAllowed()) {
                    notifyAttributeChange(map);
                }
                syncLocalState();
            }

            @Override
            public void onAttributesChanged(List<DeviceAttribute> list, int from) {
                mergeAttributes(list, from);
            }

            @Override
            public void onAlarmsChanged(List<DeviceAlarm> list, int from) {
                mergeAlarms(list, from);
            }

            @Override
            public void onDeviceStatusChanged(String address, String did, DeviceStatus status, int code) {
                // Status changes run through notifyExecutor, not on the control device's thread,
                // under a tag of their own.
                notifyExecutor.executeTagged(() -> handleStatusChange(address, did, status, code), "onDeviceStatusChangeGrab");
            }

            // Tells the control device whether attribute shadow data is ready; the alarm query
            // below does the same for alarms.
            @Override
            public boolean isEnabled() {
                return canAcceptAttributes();
            }

            @Override
            public boolean isAlarmEnabled() {
                return canAcceptAlarms();
            }

            // Status handling for a non-top control device. CONNECTED starts the BLE authorize
            // wait, asks the cloud for its state and may notify base info for a door lock. OFFLINE
            // may record an offline reason and drops control devices that are no longer found. In
            // every case the BLE status, the OTA check, the channel status callback and a new
            // offline check follow.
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
                        // Ends a running BLE authorize wait with a not-authorized report, unless
                        // the code is -23019.
                        onBleAuthorizeFailed(address, code);

                        // A channel that has not declared itself offline gets a reason only while
                        // it has none yet. A channel that declared offline gets one only while the
                        // stored reason is 0. filterOfflineError turns every code except the BLE
                        // config-mode code into 0.
                        if (!isOfflineDeclared(parseNetType(address))) {
                            if (getNetControlValue(parseNetType(address)) == 0) {
                                setOfflineReason(parseNetType(address), filterOfflineError(code));
                            }
                        } else if (offlineReason == 0) {
                            setOfflineReason(parseNetType(address), filterOfflineError(code));
                        }

                        // Called for its effect: any LAN or BLE control device that SearchManager
                        // no longer finds is destroyed.
                        isAnyNetDeviceUsable();
                        break;
                    default:
                        break;
                }

                refreshBleState();

                if (cloudDevice != null) {
                    checkOtaUpdate();
                }

                updateDeviceStatus(address, status, code);
                refreshStatus();
                // Only BLE changes are passed on, since the only-config state depends on the BLE
                // status.
                if ("ble".equals(address)) {
                    refreshOnlyConfigState();
                }
            }

            @Override
            public void onRouterSsidPassword(RouterSsidPasswordEvent data) {
            }

            @Override
            public void onGroupDevices(String type, List<AbsControlDevice> list) {
            }
        };

        baseControl = new DeviceEventListener() {
            @Override
            public void onDeviceEvents(String address, List<DeviceEvent> list) {
                forwardEvents(uSDKDevice.this, list);
            }

            @Override
            public void onDeviceAlarms(String address, List<DeviceAlarm> list) {
                forwardAttributes(uSDKDevice.this, list);
            }

            @Override
            public void onDeviceAttributes(String netType, HashMap<String, DeviceAttribute> attrs) {
                // A cloud-only device whose cloud control device reports the offline-declare error
                // is receiving attributes again, so its offline reasons are reset before the
                // attributes go on.
                final CloudDevice remote = uSDKDevice.this.cloudDevice;
                if (isCloudOnly() && remote != null
                        && remote.getErrNo() == ErrorConst.ERR_USDK_OFFLINE_DECLARE.getErrorId()) {
                    resetOfflineReasons();
                }
                syncLocalState();
                notifyAttributeChange(attrs);
            }

            @Override
            public void onAttributesChanged(List<DeviceAttribute> list, int from) {
                mergeAttributes(list, from);
            }

            @Override
            public void onAlarmsChanged(List<DeviceAlarm> list, int from) {
                mergeAlarms(list, from);
            }

            @Override
            public void onDeviceStatusChanged(String address, String did, DeviceStatus status, int code) {
                uSDKLogger.d("onDeviceStatusChange %s, %s, %s, %d", address, did, status, code);
                notifyExecutor.executeTagged(() -> handleStatusChange(address, did, status, code), "onDeviceStatusChange");
            }

            @Override
            public void onRouterSsidPassword(RouterSsidPasswordEvent data) {
                uSDKDevice.this.onRouterSsidPasswordEvent(data);
            }

            @Override
            public boolean isEnabled() {
                return canAcceptAttributes();
            }

            @Override
            public boolean isAlarmEnabled() {
                return canAcceptAlarms();
            }

            // Status handling for the top control device. Unlike the helper, CONNECTED ends the
            // authorize wait before starting the BLE one, READY pushes the top device's
            // attributes, and CONNECTING or UNCONNECT also check the LAN and BLE channels.
            void handleStatusChange(String address, String did, DeviceStatus status, int code) {
                switch (status) {
                    case STATUS_CONNECTED:
                        tryGetCloudState();
                        releaseResources();
                        handleBleConnected(address, true);
                        break;
                    case STATUS_READY:
                        releaseResources();
                        // A READY from this listener implies that setControlListeners found a top
                        // control device.
                        notifyAttributeChange(topControlDevice.getAttributes());
                        break;
                    case STATUS_OFFLINE:
                        onBleAuthorizeFailed(address, code);

                        // 终端声明离线后，清理所有缓存的属性和报警
                        if (getDeviceStatus() == DeviceStatus.STATUS_OFFLINE) {
                            // getDeviceStatus reads the first filtered control device, not the
                            // stored deviceStatus field.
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
                    case STATUS_CONNECTING:
                    case STATUS_UNCONNECT:
                        isAnyNetDeviceUsable();
                        break;
                    default:
                        break;
                }
                refreshBleState();
                if (cloudDevice != null) {
                    checkOtaUpdate();
                }

                updateDeviceStatus(address, status, code);
                refreshStatus();
                if ("ble".equals(address)) {
                    refreshOnlyConfigState();
                }
            }

            @Override
            public void onGroupDevices(String netType, List<AbsControlDevice> list) {
            }
        };
    }
    ///</editor-fold>

    ///<editor-fold desc="attribute">

    private void syncLocalState() {
        // Cancels the QC authorize timer once the BLE control device exists but is not connected.
        // With no BLE device the timer keeps running.
        final LocalBleDevice2 ble = bleDevice;
        if (ble != null && !ble.isConnected()) {
            cancelAuthorizeTimer();
        }
    }

    private boolean canAcceptAttributes() {
        // True when attributeMerger holds data. It serves as the listeners' isEnabled and lets a
        // local-only device answer getAllProperty without sending it.
        return attributeMerger.hasData();
    }

    private boolean canAcceptAlarms() {
        return alarmMerger.hasData();
    }

    private void clearShadowAttributes() {
        // After this, getAttributeMap and getAlarmList return empty until new data arrives.
        attributeCache.clear();
        alarmCache.clear();
        attributeMerger.reset();
        alarmMerger.reset();
        uSDKLogger.d("Device<%s> clear shadow attribute and alarm!", getDeviceId());
    }

    private void notifyBaseInfoIfRemoteFaster() {
        // Only BLE door locks are checked. When the device is already READY over the cloud while
        // BLE has just connected, base info is notified so listeners see the state at once.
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

    private boolean isOfflineDeclared(uSDKDeviceNetTypeConst usdkdntc) {
        // True only for BLE with the config-mode offline code or LAN with the offline-declare
        // code; every other channel or code gives false.
        if (usdkdntc == uSDKDeviceNetTypeConst.NET_BLE
                && getNetControlValue(uSDKDeviceNetTypeConst.NET_BLE) == ErrorConst.ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE.getErrorId()) {
            return true;
        }
        return usdkdntc == uSDKDeviceNetTypeConst.NET_LOCAL
                && getNetControlValue(uSDKDeviceNetTypeConst.NET_LOCAL) == ErrorConst.ERR_USDK_OFFLINE_DECLARE.getErrorId();
    }

    /**
     * Control device for NET_NOUMENON, read by getControlDeviceList, getControlDevice and the
     * offline reason methods.
     */
    private NoumenonDevice noumenonControlDevice;

    /**
     * Control device for NET_LOCAL_GATEWAY; addLocalGateway and refreshGroup add and remove
     * gateways in it.
     */
    private LocalGatewayDevice localGatewayDevice;

    private uSDKDeviceNetTypeConst currentNetType;

    /**
     * OTA upgrader created by the first moduleOTA call. makeLocalDevice passes each new LAN
     * control device to it.
     */
    private OtaUpgrader gatewayListener;

    /**
     * 30 s authorize timer started when BLE connects while the QC flag is set. It is created and
     * cancelled under this object's lock.
     */
    private Timer authorizeTimer;

    private DeviceRegistry deviceRegistry;

    private DeviceSession deviceSession;

    private DeviceRuntime deviceRuntime;

    /**
     * True once the device has been announced to the app as added. compareAndSet makes each add or
     * remove notice happen once per change.
     */
    private AtomicBoolean configuredFlag;

    /**
     * Whether the only control device of this device is the cloud one.
     *
     * @return Whether it is cloud-only device
     */
    private boolean isCloudOnly() {
        List<AbsControlDevice> list = getControlDeviceList();
        return (list.size() == 1 && list.get(0) instanceof CloudDevice);
    }

    /**
     * Keeps only the BLE config-mode offline code, any other code becomes 0
     *
     * @return error code
     */
    private int filterOfflineError(int route) {
        if (route == ErrorConst.ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE.getErrorId()) {
            return route;
        }
        return 0;
    }

    public boolean isBound() {
        // Bound means that a cloud control device exists.
        return isNetTypeContain(uSDKDeviceNetTypeConst.NET_REMOTE);
    }

    /**
     * Get the status of the first filtered control device
     */
    private DeviceStatus getDeviceStatus() {
        List<AbsControlDevice> list = getControlDeviceList();
        bindChannel();
        List<AbsControlDevice> filtered = filterAttributes(list);
        // An empty filtered list counts as STATUS_UNCONNECT.
        if (ListUtil.isNullOrBlank(filtered)) {
            return DeviceStatus.STATUS_UNCONNECT;
        } else {
            return filtered.get(0).getDeviceStatus();
        }
    }

    /**
     * Whether the local offline reason is a stop-search offline that should be treated as offline
     */
    private boolean isOfflineStopSearch() {
        int code = getNetControlValue(uSDKDeviceNetTypeConst.NET_LOCAL);
        if (code == ErrorConst.ERR_USDK_STOP_SEARCH_CAUSE_OFFLINE.getErrorId()) {
            uSDKLogger.d("have been catch the stop search offline reason");
            // A stop-search offline counts while the app is in front with the screen on. Otherwise
            // it counts only when the manager is not keeping local devices online.
            boolean result = AppMonitor.getSingleInstance().isForeground() && ScreenMonitor.getSingleInstance().isScreenOn();
            if (!result) {
                result = !uSDKDeviceManager.getSingleInstance().isKeepLocalOnline();
            }
            return result;
        }
        return false;
    }

    /**
     * Resets the offline reasons when the local one is a stop-search offline
     */
    private void handleStopSearchOffline() {
        int code = getNetControlValue(uSDKDeviceNetTypeConst.NET_LOCAL);
        if (code == ErrorConst.ERR_USDK_STOP_SEARCH_CAUSE_OFFLINE.getErrorId()) {
            resetOfflineReasons();
        }
    }

    /**
     * Checks the local and the BLE control device; true if either check returned true
     */
    private boolean isAnyNetDeviceUsable() {
        // Both checks always run, because each may destroy its own control device; the result is
        // true when either check returned true.
        boolean localResult = checkAndAdjustDevice(localDevice, uSDKDeviceNetTypeConst.NET_LOCAL);
        boolean bleResult = checkAndAdjustDevice(bleDevice, uSDKDeviceNetTypeConst.NET_BLE);
        return (localResult || bleResult);
    }

    /**
     * Whether there is no BLE control device yet, or the given device id differs from the one it holds.
     *
     * @return true if the BLE control device has to be added again
     */
    public synchronized boolean isBleDeviceIdMismatch(String deviceId) {
        boolean requireReAdd = false;
        LocalBleDevice2 foundBleDevice = bleDevice;
        if (foundBleDevice == null) {
            //The device did not exist originally;
            requireReAdd = true;
        } else if (!TextUtils.isEmpty(deviceId) &&
            !Objects.equals(deviceId, foundBleDevice.getDeviceIdOrNull())) {
            requireReAdd = true;
        }
        return requireReAdd;
    }

    /**
     * Refresh the internal control list of the current device
     */
    void refreshControlDevices() {
        // Only schedules an asynchronous offline check; the filtered list is rebuilt there.
        refreshStatus();
    }

    /**
     * Whether the device has no control state, or the given device id differs from the one held by the BLE control device.
     *
     * @return false when no device info is available
     */
    public synchronized boolean needsRebind(String deviceId) {
        LocalBleDevice2 foundBleDevice = bleDevice;
        UHomeDeviceInfo info = getUHomeDeviceInfo();
        if (info == null) return false;
        // Control state NONE decides before the id comparison is made.
        if (info.getQCDeviceInfo().getControlState() == DeviceControlState.NONE) {
            return true;
        } else if (foundBleDevice != null && !TextUtils.isEmpty(deviceId) && !Objects.equals(deviceId, foundBleDevice.getDeviceIdOrNull())) {
            return true;
        }
        return false;
    }

    /**
     * Check and adjust for non-mesh and non-cloud devices
     */
    boolean checkAndAdjustDevice(AbsControlDevice device, uSDKDeviceNetTypeConst netType) {
        if (device == null) {
            return false;
        }
        // The stop-search check must come before handleStopSearchOffline, which resets the reasons
        // it reads.
        boolean forceOffline = isOfflineStopSearch();
        handleStopSearchOffline();
        // A connected BLE fat scale is kept without any search check.
        if (DeviceChannel.isBleFatScale(getChannel()) && device.isConnected()) {
            return true;
        }
        DeviceStatus status = device.getDeviceStatus();
        if (status == DeviceStatus.STATUS_OFFLINE ||
            forceOffline ||
            status == DeviceStatus.STATUS_UNCONNECT ||
            !isOnlineRequired()) {
            // Ask SearchManager whether the device can still be found; if not, drop this control device
            String deviceId = getDeviceId();
            // Sub devices are searched under their parent's id.
            uSDKDevice parent = getParentDevice();
            if (parent != null) {
                deviceId = parent.getDeviceId();
            }
            Object deviceInfo = null;
            if (netType == uSDKDeviceNetTypeConst.NET_LOCAL) {
                deviceInfo = SearchManager.getInstance().getNetWorkDevice(deviceId);
            } else if (netType == uSDKDeviceNetTypeConst.NET_BLE) {
                deviceInfo = SearchManager.getInstance().getBleDevice(deviceId);
            }
            if (deviceInfo == null) {
                destroyControlDevice(device);
                // destroyControlDevice may keep the BLE device, for example during OTA or QC. When
                // it is still there with a control state other than NONE, no offline check is
                // scheduled.
                if (bleDevice == device && netType == uSDKDeviceNetTypeConst.NET_BLE && bleDevice.getControlState2() != DeviceControlState.NONE) {
                    uSDKLogger.d("don not adjust<%s> and controlState is<%s>", bleDevice.getDevId(), bleDevice.getControlState2());
                    return true;
                }
                refreshStatus();
                return true;
            }
        }
        return false;
    }

    /**
     * Creates, keeps or replaces the BLE control device for the given info; null only checks the current one.
     *
     * @param deviceInfo DeviceBaseInfo2 parameter, or null
     */
    private void forwardLocalRequest(DeviceBaseInfo2 deviceInfo) {
        if (deviceInfo == null) {
            checkAndAdjustDevice(bleDevice, uSDKDeviceNetTypeConst.NET_BLE);
            return;
        }
        LocalBleDevice2 foundBleDevice = bleDevice;
        // applyDeviceInfo returns true for any existing device, after merging the new info into
        // it. The old device is kept when the info has no id or the same id, or when its BLE
        // status is 1.
        if (applyDeviceInfo(foundBleDevice, deviceInfo)) {
            String deviceId = foundBleDevice.getDeviceIdOrNull();
            // Keep the current device unless another device id arrives and its BLE status is not 1
            if (TextUtils.isEmpty(deviceInfo.getDevId()) || Objects.equals(deviceId, deviceInfo.getDevId())
                || foundBleDevice.getBleStatus2() == 1) {
                uSDKLogger.d("makeBleDevice<%s> device done merge situation", getDeviceId());
                return;
            }
            uSDKLogger.d("makeBleDevice<%s> set deviceId %s", getDeviceId(), deviceInfo.getDevId());
            // The old BLE device is refreshed and then replaced below; it does not go through
            // destroyControlDevice.
            foundBleDevice.refreshState();
        }

        // The last argument lets the BLE device ask isBound each time it needs the answer.
        LocalBleDevice2 ble = new LocalBleDevice2(deviceInfo.getDevId(), getUplusId(), getDeviceTmpId(),
            deviceInfo.getBleDevId2(), deviceInfo.getDeviceTmpId2(), true, this::isBound);

        // bleDevice is assigned before setTopControlDevice, so the control list already includes
        // it when that method counts entries.
        bleDevice = ble;
        setTopControlDevice(ble);
        // Advertising indicates online
        ble.setOnline(1);
        attachBleControlDevice(ble);
        refreshOnlineState();
        refreshOnlineStateV2();
        if (deviceInfo.getStatus() != null) {
            ble.updateStatus("ble", deviceInfo.getStatus(), 0);
        }
        // History packets and real-time packets from the BLE device go to the app listeners with
        // this device.
        ble.setStatusListener(new BleDataListener() {
            @Override
            public void onRawData(String s, int i, int i1, byte[] bytes) {
                // ble history data
                listenerHolder.onBLEHistoryData(uSDKDevice.this, i, i1, bytes);
            }

            @Override
            public void onDataReceived(String s, byte[] bytes) {
                listenerHolder.onBLERealTimeData(uSDKDevice.this, bytes);
            }
        });
        // BLE events clear the pending fault event. Both FOTA status paths go through the same
        // filters as the cloud ones.
        ble.setEventHandler(this::clearFaultMonitor);
        ble.setCloudListener(this::handleFotaStatus);
        ble.setCloudListenerV2(this::handleFota3Status);
    }

    private void setTopControlDevice(AbsControlDevice device) {
        // A null device changes nothing.
        if (device == null) return;
        // A control device of another class never replaces an existing top here; the control
        // listener is still told. Only a new instance of the same class, or the first device,
        // becomes top. If that leaves a single control device, an offline check is scheduled. The
        // same instance twice changes nothing.
        if (topControlDevice != null && !topControlDevice.getClass().equals(device.getClass())) {
            notifyDeviceListener(device);
            return;
        }
        if(topControlDevice == device) return;
        topControlDevice = device;
        refreshNetType();
        {
            // With a single control device left, refresh the stored control devices
            List<AbsControlDevice> list = getControlDeviceList();
            if (!ListUtil.isNullOrBlank(list) &&
                list.size() == 1) {
                refreshControlDevices();
            }
        }
        notifyDeviceListener(device);
    }

    private void notifyDeviceListener(AbsControlDevice device) {
        // Reads the field once, so a concurrent setDeviceCallback cannot null it between check and
        // call.
        ControlInfoListener callback = deviceCallback;
        if (callback != null) {
            callback.onControlInfo(device);
        }
    }

    private String getUplusIdField() {
        // Returns the parent id, which the control device constructors take as their last
        // argument.
        return deviceTag;
    }

    /**
     * Creates or keeps the LAN control device for the given info; null only checks the current one.
     *
     * @param deviceInfo DeviceBaseInfo2 parameter, or null
     */
    private void makeLocalDevice(DeviceBaseInfo2 deviceInfo) {
        if (deviceInfo == null) {
            checkAndAdjustDevice(localDevice, uSDKDeviceNetTypeConst.NET_LOCAL);
            return;
        }
        if (applyDeviceInfo(localDevice, deviceInfo)) {
            uSDKLogger.d("makeLocalDevice<%s> device done merge situation", getDeviceId());
            return;
        }
        LocalDevice device = new LocalDevice(getDeviceId(), deviceInfo.getDeviceTmpId2(),
            deviceInfo.getUplusId2(), getUplusIdField());
        localDevice = device;
        setTopControlDevice(device);
        // A new LAN device is marked online (1) at once, before the gateway registration and both
        // online states are refreshed.
        device.setOnline(1);
        refreshLocalDeviceRegistration();
        refreshOnlineState();
        refreshOnlineStateV2();
        // An existing OTA upgrader switches to the new LAN device.
        OtaUpgrader listener = gatewayListener;
        if (listener != null) {
            listener.setLocalApi(device);
        }
    }

    /**
     * Creates or keeps the cloud control device for the given info; null destroys the current one.
     *
     * @param deviceInfo DeviceBaseInfo2 parameter, or null
     */
    private void makeCloudDevice(DeviceBaseInfo2 deviceInfo) {
        if (deviceInfo == null) {
            uSDKLogger.d("makeCloudDevice<%s> to null", getDeviceId());
            CloudDevice device = cloudDevice;
            if (device != null) {
                destroyControlDevice(device);
            }
            return;
        }
        if (applyDeviceInfo(cloudDevice, deviceInfo)) {
            refreshGroupInternal();
            uSDKLogger.d("makeCloudDevice<%s> device done merge situation", getDeviceId());
            return;
        }
        // Without a logged-in cloud user no cloud control device can be made, and the call ends
        // after logging.
        CloudControlApi api = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (api == null) {
            uSDKLogger.e("updateControlDevice create cloud device with null user");
            return;
        }
        CloudDevice device = api.createControl(getDeviceId(), deviceInfo.getDeviceTmpId2(), deviceInfo.getUplusId2(), getUplusIdField(),
            uSDKDeviceManager.getSingleInstance().getMeshHandler());
        cloudDevice = device;
        refreshGroupInternal();
        setTopControlDevice(cloudDevice);
        // The online flag is taken from the info only when the info reports one.
        Integer onlineState = deviceInfo.getOnlineState();
        if (onlineState != null) {
            device.setOnline(onlineState);
        }
        refreshOnlineState();
        refreshOnlineStateV2();
        // A new cloud device may come with a sleep state, so listeners are told it.
        refreshSleepState();
        device.setFotaListener(this::handleFotaStatus);
        device.setFotaUpdateListener(this::handleFota3Status);
    }

    private void handleFotaStatus(FOTAStatusInfo statusInfo) {
        // While a BLE OTA controller exists, the status is first offered to it under this object's
        // lock, and dropped when the controller rejects it. A status with upgrade status 0 clears
        // the cached fotaInfo before the app is told.
        FotaUpdateCallback callback = bleFotaCallback;
        if (null != callback) {
            synchronized(this) {
                if (isFotaStatusOverridden(callback, statusInfo)) {
                    uSDKLogger.w("Fota status info has invoked but override by cloud!");
                    return;
                }
            }
        }
        if (statusInfo != null && statusInfo.getUpgradeStatus() == 0) {
            fotaInfo = null;
        }
        listenerHolder.onBoardFOTAStatusChange(uSDKDevice.this, statusInfo);
    }

    private void handleFota3Status(FOTAStatusInfo statusInfo) {
        // FOTA 3.0 status is dropped while the BLE controller can retry. Otherwise fotaHandler may
        // reject it. On BLE-capable devices the BLE controller also sees it, but its answer does
        // not stop the status.
        FotaUpdateCallback callback = bleFotaCallback;
        if (null != callback && callback.canRetry()) {
            uSDKLogger.w("FOTA3.0 status no need invoke of old ble ota!");
            return;
        }
        FotaOperation fotaHandler = this.fotaHandler;
        if (fotaHandler != null) {
            synchronized(this) {
                if (isFotaStatusOverridden(fotaHandler, statusInfo)) {
                    uSDKLogger.w("FOTA3.0 status info has invoked but override by cloud!");
                    return;
                }
            }
        }
        if (null != callback && DeviceChannel.isHasBleAbility(getChannel())) {
            // Let the BLE FOTA callback check this status as well
            isFotaStatusOverridden(callback, statusInfo);
        }
        listenerHolder.onUpdateFOTAStatus(uSDKDevice.this, statusInfo);
    }

    private boolean isFotaStatusOverridden(FotaStatusListener fotaHandler, FOTAStatusInfo statusInfo) {
        // True means drop: the listener's checkStatus returned false. A null listener never drops.
        // A finished upgrade is only logged on the way.
        if (null == fotaHandler) {
            return false;
        }
        if (!fotaHandler.checkStatus(statusInfo)) {
            if (FotaStatusHelper.isUpgradeFinished(statusInfo)) {
                uSDKLogger.w("Fota status info has invoked all so clear cache!");
            }
            return true;
        }
        return false;
    }

    private void clearCallback(FotaStatusListener fotaHandler) {
        // Resets a FOTA listener's state; null is skipped.
        if (null != fotaHandler) {
            fotaHandler.reset();
        }
    }

    private void clearAllCallbacks() {
        // Called right after startCloudFOTA, so both listeners start the new upgrade with clean
        // state.
        clearCallback(this.bleFotaCallback);
        clearCallback(this.fotaHandler);
    }

    /**
     * Creates or keeps the noumenon control device for the given info; null destroys the current one.
     *
     * @param info DeviceBaseInfo2 parameter, or null
     */
    private void makeNoumenonDevice(DeviceBaseInfo2 info) {
        if (info == null) {
            uSDKLogger.d("makeNoumenonDevice<%s> to null", getDeviceId());
            NoumenonDevice device = noumenonControlDevice;
            if (device != null) {
                destroyControlDevice(device);
            }
            return;
        }
        if (applyDeviceInfo(noumenonControlDevice, info)) {
            uSDKLogger.d("makeNoumenonDevice<%s> device done merge situation", getDeviceId());
            return;
        }
        // The noumenon device also carries the group id.
        NoumenonDevice device = new NoumenonDevice(getDeviceId(),
            info.getUplusId2(), getUplusIdField(), getMyGroupDevId());
        noumenonControlDevice = device;
        setTopControlDevice(device);
    }

    private void makeBleMeshDevice(DeviceBaseInfo2 deviceInfo) {
        // Null info destroys the mesh device and then asks to destroy the BLE device as well,
        // which destroyControlDevice may keep. New info builds a mesh device from its id, element
        // address (the info's level) and uplus id, falling back to this device's uplus id. The
        // result is also wrapped as the BLE mesh channel returned by getBLEMeshChannel.
        BleMeshDevice device = bleMeshDevice;
        if (deviceInfo == null) {
            if (device != null) {
                destroyControlDevice(device);
                destroyControlDevice(bleDevice);
            }
            return;
        }
        if (applyDeviceInfo(device, deviceInfo)) {
            uSDKLogger.d("makeBleMeshDevice<%s> device done merge situation", getDeviceId());
            return;
        }

        BleMeshDevice.BleMeshDeviceBuilder builder = new BleMeshDevice.BleMeshDeviceBuilder();
        builder.withDevId(deviceInfo.getDevId());
        builder.withParentDevId(getMyGroupDevId());
        builder.withElementAddr(deviceInfo.getLevel());
        builder.withMachineId(TextUtils.isEmpty(deviceInfo.getUplusId2()) ? getUplusId() : deviceInfo.getUplusId2());
        builder.withSearchService(uSDKDeviceManager.getSingleInstance().getMeshHandler());
        BleMeshDevice meshDevice = builder.build();
        meshDevice.setCloudListener(this::handleFotaStatus);
        bleMeshChannel = new BleMeshChannelImpl(meshDevice);
        bleMeshDevice = meshDevice;
        attachBleControlDevice(meshDevice);
        setTopControlDevice(bleMeshDevice);
    }

    private void makeLocalGateway(DeviceBaseInfo2 deviceInfo2) {
        // The gateway device takes the Wi-Fi MAC, IPv4 and port from this device's own local info,
        // not from the incoming info.
        LocalGatewayDevice device = localGatewayDevice;
        if (deviceInfo2 == null) {
            if (device != null) {
                destroyControlDevice(device);
            }
            return;
        }
        if (applyDeviceInfo(device, deviceInfo2)) {
            uSDKLogger.d("makeLocalGateway<%s> device done merge situation", getDeviceId());
            return;
        }
        LocalGatewayDevice gw;
        gw = new LocalGatewayDevice(deviceInfo2.getDevId(), getDeviceTmpId(),
            TextUtils.isEmpty(deviceInfo2.getUplusId2()) ? getUplusId() : deviceInfo2.getUplusId2(),
            getDeviceInfo2().getLocalInfo().getWifiMac(), getDeviceInfo2().getLocalInfo().getIpv4(), getDeviceInfo2().getLocalInfo().getPort(),
            uSDKDeviceManager.getSingleInstance().getMeshHandler());
        localGatewayDevice = gw;
        setTopControlDevice(gw);
    }

    /**
     * Whether the LAN control device exists and is a mesh gateway.
     */
    boolean isLocalDeviceReady() {
        LocalDevice device = localDevice;
        // Needs a LAN control device that is a mesh gateway.
        return device != null && device.isMeshGateway();
    }

    /**
     * Registers the LAN control device as local gateway, or removes this device id when there is none.
     */
    private void refreshLocalDeviceRegistration() {
        LocalDevice device = localDevice;
        if (device == null) {
            uSDKDeviceManager.getSingleInstance().getLocalManager().removeGatewayDevice(getDeviceId());
            return;
        }
        // A LAN device that is not a mesh gateway is neither added nor removed.
        if (!device.isMeshGateway()) {
            return;
        }
        uSDKDeviceManager.getSingleInstance().getLocalManager().addGatewayDevice(device);
    }

    /**
     * Removes the given local gateway from the gateway control device.
     */
    void refreshGroup(LocalDevice rawDevice) {
        uSDKLogger.d("gateway device<%s> remove localGateway<%s>", getDeviceId(), rawDevice.getDevId());
        LocalGatewayDevice device = localGatewayDevice;
        if (device == null) {
            uSDKLogger.d("gateway device<%s> remove localGateway<%s> but i no gateway device find", getDeviceId(), rawDevice.getDevId());
            return;
        }

        device.removeLocalGateway(rawDevice);

        // Drop the gateway control device once it has no gateway left, unless this is a group
        if (!isGroup() && device.getGatewayControl() == null) {
            // Once no gateway is left the gateway control device is dropped; a group keeps it.
            destroyControlDevice(device);
        }
    }

    /**
     * Queues adding the given local gateway to the gateway control device.
     */
    void addLocalGateway(LocalDevice device) {
        uSDKLogger.d("addLocalGateway<%s> gateway<%s>", getDeviceId(), device.getDevId());
        // Queued on notifyExecutor, like the other control device updates.
        notifyExecutor.executeTagged(() -> doAddLocalGateway(device), "addLocalGateway");
    }

    private void doAddLocalGateway(LocalDevice device) {
        // Without a gateway control device the gateway is dropped.
        LocalGatewayDevice localGatewayDevice = this.localGatewayDevice;
        if (localGatewayDevice == null) {
            uSDKLogger.d("addLocalGateway to <%s> but is have not a localGatewayDevice");
            return;
        }
        localGatewayDevice.addLocalGateway(device);
    }

    /**
     * Queues an update of the control device of the given net type.
     *
     * @param newDevice new device info, or null when that net type is lost
     */
    protected void updateControlDevice(DeviceBaseInfo2 newDevice, uSDKDeviceNetTypeConst netType) {
        uSDKLogger.d("updateControlDevice<%s> info<%s> net type<%s>", getDeviceId(), newDevice, netType.getValue());
        // All control device changes run through notifyExecutor rather than on the caller's
        // thread.
        notifyExecutor.executeTagged(() -> doUpdateControlDevice(newDevice, netType), "updateControlDevice");
    }

    protected void doUpdateControlDevice(DeviceBaseInfo2 newDevice, uSDKDeviceNetTypeConst netType) {
        // Offline reasons are reset when info arrives. The old control device is read before the
        // switch, so postDeviceChange can tell add, update and delete apart. The added notice goes
        // out once, when the device first becomes usable. For example, LAN info for a device
        // without a LAN device gives old null and new info, which is ADD.
        uSDKLogger.d("doUpdateControlDevice<%s> info<%s> net type<%s>", getDeviceId(), newDevice, netType.getValue());
        if (newDevice != null) {
            resetOfflineReasons();
        }
        AbsControlDevice oldNet = getControlDevice(netType);
        switch (netType) {
            case NET_LOCAL:
                makeLocalDevice(newDevice);
                break;
            case NET_REMOTE:
                makeCloudDevice(newDevice);
                break;
            case NET_NOUMENON:
                makeNoumenonDevice(newDevice);
                break;
            case NET_BLE:
                forwardLocalRequest(newDevice);
                break;
            case NET_MESH:
                makeBleMeshDevice(newDevice);
                break;
            case NET_LOCAL_GATEWAY:
                makeLocalGateway(newDevice);
                break;
            default:
                break;
        }
        if (newDevice != null && !TextUtils.isEmpty(newDevice.getUplusId2())) {
            setUplusId(newDevice.getUplusId2());
        }
        // isNotConnected is false when the device is online-required or has a control device other
        // than a lone BLE one.
        if (!isNotConnected() && configuredFlag.compareAndSet(false, true)) {
            notifyDeviceAdded();
        }
        refreshStatus();
        postDeviceChange(oldNet, newDevice, netType);
    }

    private void postDeviceChange(AbsControlDevice old, DeviceBaseInfo2 newDevice, uSDKDeviceNetTypeConst netType) {
        // Old null with new null gives no notice; the manager is told on a background task.
        DeviceChangeType deviceChangeType = null;
        if (old == null) {
            if (newDevice != null) {
                deviceChangeType = DeviceChangeType.ADD;
            }
        } else if (newDevice == null) {
            deviceChangeType = DeviceChangeType.DELETE;
        } else {
            deviceChangeType = DeviceChangeType.UPDATE;
        }
        if (deviceChangeType != null) {
            DeviceChangeType finalDeviceChangeType = deviceChangeType;
            uSDKAsyncTask.execute(() -> uSDKDeviceManager.getSingleInstance().onDeviceSearched(this, netType, finalDeviceChangeType));
        }
    }

    protected AbsControlDevice getControlDevice(uSDKDeviceNetTypeConst netType) {

        // A null net type gives null; mesh and gateway map to their own fields.
        if (netType == null) return null;
        switch (netType) {
            case NET_LOCAL:
                return localDevice;
            case NET_REMOTE:
                return cloudDevice;
            case NET_NOUMENON:
                return noumenonControlDevice;
            case NET_BLE:
                return bleDevice;
            case NET_MESH:
                return bleMeshDevice;
            case NET_LOCAL_GATEWAY:
                return localGatewayDevice;
            default:
                return null;
        }
    }

    /**
     * Whether the device is not connected: not online-required, and either BLE is its only net type
     * or it has no control device.
     */
    boolean isNotConnected() {
        // An online-required device always counts as connected here.
        if (isOnlineRequired()) {
            return false;
        }
        if (isSoleNetType(uSDKDeviceNetTypeConst.NET_BLE)) {
            return true;
        }
        if (ListUtil.isNullOrBlank(getControlDeviceList())) {
            return true;
        }
        return false;
    }

    public void getAllCacheAlarm(IuSDKCallback callback) {
        // Without a cloud user it fails with ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.
        // Otherwise the cloud result is posted on the UI thread as a code, without data.
        if (uSDKDeviceManager.getSingleInstance().getCloudUser() == null) {
            postCallbackError(callback, uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST);
        } else {
            String deviceId = getDeviceId();
            CloudControlService.getInstance().getCacheAlarm(deviceId, Trace.createDITrace(),
                    new ICallback<Void>() {

                        @Override
                        public void onSuccess(Void result) {
                            postCallbackError(callback, uSDKErrorConst.RET_USDK_OK);
                        }

                        @Override
                        public void onFailure(uSDKError uSDKError) {
                            // The failure's numeric code is mapped to ErrorConst and then to
                            // uSDKErrorConst.
                            postCallbackError(callback, uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(uSDKError.getCode())));
                        }
                    });
        }
    }

    private String extraDeviceId;

    private int extraState;

    /**
     * Monitors device info changes. setTopControl registers it when a single control device is
     * left, and destroyDevice unregisters it.
     */
    private DeviceInfoMonitor deviceInfoMonitor = new DeviceInfoMonitor();

    private com.galdarix.uhome.usdk.api.support.DeviceSupport deviceSupport;

    private DeviceDelegate deviceDelegate;

    public void getAllCacheProperty(IuSDKCallback callback) {
        // Same flow as getAllCacheAlarm, for cached properties.
        if (uSDKDeviceManager.getSingleInstance().getCloudUser() == null) {
            postCallbackError(callback, uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST);
            return;
        }
        com.galdarix.uhome.control.cloud.service.CloudControlService.getInstance()
                .getAllCacheProperty(getDeviceId(), Trace.createDITrace(), new ICallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        postCallbackError(callback, uSDKErrorConst.RET_USDK_OK);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        final ErrorConst retErr = ErrorConst.getErrorConstById(error.getCode());
                        postCallbackError(callback, uSDKErrorConst.getErrorConst(retErr));
                    }
                });
    }

    private boolean isOfflineDisplayable() {
        // Reason 6 is not shown while the QC flag is set or in production test mode. The BLE
        // config-mode code, the disconnect-from-us code and reasons 1 to 9 are shown; 0 and
        // anything else are not. For example, reason 6 without QC or test mode gives true, and
        // reason 0 gives false.
        final int offlineReason = this.offlineReason;
        if (authorizedFlag.get() && offlineReason == 6) {
            return false;
        }
        if (getDeviceInfo2().getBleInfo().isProdTestMode() && offlineReason == 6) {
            return false;
        }
        if (offlineReason == ErrorConst.ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE.getErrorId()) {
            return true;
        }
        if (offlineReason == ErrorConst.ERR_USDK_DEVICE_DISCONNECT_FROM_US.getErrorId()) {
            return true;
        }
        if (offlineReason >= 1 && offlineReason <= 9) {
            return true;
        }
        return false;
    }

    private boolean isRemoteOfflineDeclared() {
        // True when the cloud reason equals the offline-declare code.
        final int net = getNetControlValue(uSDKDeviceNetTypeConst.NET_REMOTE);
        return net == ErrorConst.ERR_USDK_OFFLINE_DECLARE.getErrorId();
    }

    private boolean isBleOfflineDeclared() {
        // True for BLE reason 6 or the config-mode code.
        final int net = getNetControlValue(uSDKDeviceNetTypeConst.NET_BLE);
        if (net == 6 ||
                net == ErrorConst.ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE.getErrorId()) {
            return true;
        }
        return false;
    }

    private void refreshStatusFromControls() {
        // The filtered list is cached in controlList for deviceStateLog. An empty list takes an
        // online-required device OFFLINE after releasing its top control device, and any other
        // device UNCONNECT. Otherwise the first entry is offered as top, which setTopControl may
        // refuse, and its status becomes the candidate that updateOnlineStatus still adjusts.
        final List<AbsControlDevice> list = getControlList();
        controlList = list;
        if (ListUtil.isNullOrBlank(list)) {
            if (isOnlineRequired()) {
                disconnectKeepConnection(topControlDevice);
                updateOnlineStatus(DeviceStatus.STATUS_OFFLINE, 0);
            } else {
                updateOnlineStatus(DeviceStatus.STATUS_UNCONNECT, 0);
            }
        } else {
            final AbsControlDevice controlDevice = list.get(0);
            setTopControl(controlDevice);
            updateOnlineStatus(controlDevice.getDeviceStatus(), 0);
        }
    }

    /**
     * 获取设备的控制器集合
     */
    public List<AbsControlDevice> getControlList() {
        bindChannel();
        return filterAttributes(getControlDeviceList());
    }

    private void resolveConfiguredState() {
        // Unannounces a device that is no longer needed; nothing happens while it is
        // online-required or was never announced.
        if (isOnlineRequired()) {
            return;
        }
        if (!configuredFlag.get()) {
            return;
        }
        // With no control devices left, the removal goes out once and the device is torn down. A
        // device reachable only by BLE is unannounced but kept.
        if (ListUtil.isNullOrBlank(getControlDeviceList())) {
            if (configuredFlag.compareAndSet(true, false)) {
                notifyDeviceRemoved();
            }
            destroyDevice();
            return;
        }
        if (isNotConnected()) {
            if (configuredFlag.compareAndSet(true, false)) {
                notifyDeviceRemoved();
            }
        }
    }

    private boolean applyDeviceInfo(AbsControlDevice control, DeviceBaseInfo2 attr) {
        // Returns false only when there is no control device, which tells the caller to create
        // one; otherwise the info is merged and true is returned. A different non-empty uplus id
        // updates this device's uplus id.
        if (control == null) {
            return false;
        }
        if (!TextUtils.isEmpty(attr.getUplusId2())) {
            final String uplusId = control.getUplusId();
            if (uplusId == null || !uplusId.equals(attr.getUplusId2())) {
                setUplusId(attr.getUplusId2());
            }
        }
        final Class<? extends AbsControlDevice> clazz = control.getClass();
        if (clazz == com.galdarix.uhome.control.local.api.LocalBleDevice2.class || clazz == com.galdarix.uhome.control.local.api.LocalDevice.class) {
            // Local devices are always marked online.
            control.setOnline(1);
        } else if (clazz == com.galdarix.uhome.control.cloud.api.CloudDevice.class) {
            // Cloud devices take the online flag from the reported info, if present.
            final Integer brokerOnline = attr.getOnlineState();
            if (brokerOnline != null) {
                control.setOnline(brokerOnline);
            }
        }
        return true;
    }

    private void handlePureBleDevice(AbsControlDevice controlDevice) {
        if (getUHomeDeviceInfo().isPureBLEDevice()) {
            syncAfterDisconnect(controlDevice);
        }
    }

    private void syncAfterDisconnect(AbsControlDevice control) {
        if (control == null) {
            return;
        }
        control.connectLocal(new SimpleCallbackWrapper(callback -> scheduleOfflineCheck()));
    }

    /**
     * Connects the BLE control device again, as after a delayed reconnect.
     */
    void reconnect() {
        reconnectDelayControlDevice(bleDevice);
    }

    private void reconnectDelayControlDevice(AbsControlDevice controlDevice) {
        // Clears the BLE auth-pending flag and calls connectLocal. When that answers, a background
        // task delayed by 2 sets the flag again and schedules an offline check.
        if (controlDevice == null) {
            return;
        }
        setBleEnabled(false);
        uSDKLogger.d("reconnectDelayControlDevice %s disConnect LocalBLEDevice", controlDevice.getDevId());
        controlDevice.connectLocal(new SimpleCallbackWrapper(result -> uSDKAsyncTask.execute(() -> {
            setBleEnabled(true);
            uSDKLogger.d("reconnectDelayControlDevice %s connect LocalBLEDevice", controlDevice.getDevId());
            scheduleOfflineCheck();
        }, 2L)));
    }

    private int adjustBusyError(int offlineReason) {
        if (offlineReason != ErrorConst.RET_USDK_OK.getErrorId()) {
            return offlineReason;
        }
        final com.galdarix.uhome.control.local.api.LocalDevice lan = this.localDevice;
        if (lan != null && lan.isBusy() && lan == topControlDevice && deviceStatus == DeviceStatus.STATUS_OFFLINE) {
            return uSDKErrorConst.ERR_USDK_DEVICE_IS_BUSY.getErrorId();
        }
        return offlineReason;
    }

    private DeviceStatus statusWhenNoControl(DeviceStatus status) {
        // Applies on every update: an online-required device turns UNCONNECT into OFFLINE, and any
        // other device is forced to UNCONNECT whatever status came in. For example, READY on a
        // device not online-required becomes UNCONNECT.
        if (isOnlineRequired()) {
            if (status == DeviceStatus.STATUS_UNCONNECT) {
                status = DeviceStatus.STATUS_OFFLINE;
            }
        } else {
            if (status != DeviceStatus.STATUS_UNCONNECT) {
                status = DeviceStatus.STATUS_UNCONNECT;
            }
        }
        return status;
    }

    private void disconnectKeepConnection(AbsControlDevice control) {
        // Calls connectLocal on a connected control device and only logs the result; a null or
        // unconnected one is skipped.
        if (control == null) {
            return;
        }
        if (!control.isConnected()) {
            return;
        }
        control.connectLocal(new SimpleCallbackWrapper(callback -> {
            if (callback != ErrorConst.RET_USDK_OK) {
                uSDKLogger.e("self disConnect keepConnection device<%s> return %d", getDeviceId(), callback.getErrorId());
            } else {
                uSDKLogger.d("self disConnect keepConnection device<%s> return %d", getDeviceId(), callback.getErrorId());
            }
        }));
    }

    private void markOfflineControls() {
        // Used when the device is shown offline. A BLE device is left alone unless BLE declared
        // offline, a cloud device with a declared offline is marked OFFLINE with that code, and
        // every other control device goes through disconnectKeepConnection.
        final List<AbsControlDevice> controlDeviceList = getControlDeviceList();
        for (AbsControlDevice controlDevice : controlDeviceList) {
            if (controlDevice instanceof com.galdarix.uhome.control.local.api.LocalBleDevice2 &&
                    !isBleOfflineDeclared()) {
                continue;
            }
            if (controlDevice instanceof com.galdarix.uhome.control.cloud.api.CloudDevice &&
                    isRemoteOfflineDeclared()) {
                controlDevice.updateStatus("cloud", DeviceStatus.STATUS_OFFLINE,
                        ErrorConst.ERR_USDK_OFFLINE_DECLARE.getErrorId());
                continue;
            }
            disconnectKeepConnection(controlDevice);
        }
    }

    protected void refreshStatus() {
        // Every status refresh is an asynchronous offline check.
        scheduleOfflineCheck();
    }

    private boolean isBindingInProgress() {
        if (bindingInProgress.get()) {
            return true;
        }
        return false;
    }

    public void incrementPending() {
        this.pendingCount.getAndIncrement();
    }

    public void decrementPending() {
        // When the count was already 0 it goes to -1 and is set back to 0. Reaching 0 schedules an
        // offline check, so both 1 to 0 and 0 to 0 schedule one.
        final int count = this.pendingCount.getAndDecrement();
        if (count == 0) {
            pendingCount.set(0);
        }
        if (pendingCount.get() == 0) {
            scheduleOfflineCheck();
        }
    }

    public boolean isAuthorized() {
        return this.authorizedFlag.get();
    }

    private ErrorConst prepareConnect() {
        // Checks run in order: SDK started, top control device present, top device busy, at least
        // one control device. A busy top returns OK without marking anything. Otherwise busy and
        // binding are set and defaultDeviceListener is added, which reruns refreshAllControls.
        // Only the code is returned; the control devices make the connection themselves.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            return ErrorConst.ERR_USDK_UNSTARTED;
        }
        AbsControlDevice controlDevice = topControlDevice;
        if (controlDevice == null) {
            uSDKLogger.i("connect device<%s> error: ControlDevice is null", getDeviceId());
            return ErrorConst.ERR_USDK_NOT_SUPPORT;
        }
        if (controlDevice.isBusy()) {
            uSDKLogger.i("connect device<%s> ok: ControlDevice is busy!", getDeviceId());
            return ErrorConst.RET_USDK_OK;
        }
        if (ListUtil.isNullOrBlank(getControlDeviceList())) {
            uSDKLogger.i("try connect a dead device<%s> so return", getDeviceId());
            return ErrorConst.ERR_USDK_NOT_SUPPORT;
        }

        bindingInProgress.set(true);
        uSDKLogger.i("connect device<%s> with needProperty = <%s> type %s", getDeviceId(), bindingInProgress.get(), controlDevice.getDeviceType2());
        busy.set(true);
        addDeviceListener(defaultDeviceListener);

        syncGroupMembers();

        return ErrorConst.RET_USDK_OK;
    }

    private void syncGroupMembers() {
        // Group members follow this group device's busy flag in isOnlineRequired, so each rechecks
        // its own state.
        final List<uSDKDevice> groupMembers = getGroupMemberList();
        if (ListUtil.isNullOrBlank(groupMembers)) {
            return;
        }
        for (uSDKDevice member : groupMembers) {
            member.scheduleOfflineCheck();
        }
    }

    private boolean disconnectInternal(ISimpleCallback callback) {
        // Returns true when a release was started or nothing is left to do (a dead control device,
        // or a LAN top on a main device without cloud). Returns false when it failed early or the
        // device must stay connected for quick links, QC, scene listeners or the BLE subscription.
        // Only a true return lets disconnect run its cleanup.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            UIPoster.getInstance().post(() -> {
                if (callback != null) {
                    callback.onCallback(ErrorConst.ERR_USDK_UNSTARTED);
                }
            });
            return false;
        }
        AbsControlDevice controlDevice = topControlDevice;
        if (controlDevice == null) {
            UIPoster.getInstance().post(() -> {
                uSDKLogger.i("disconnect device<%s> error:ControlDevice is null", getDeviceId());
                if (callback != null) {
                    callback.onCallback(ErrorConst.ERR_USDK_NOT_SUPPORT);
                }
            });
            return false;
        }
        listenerHolder.removeListener(defaultDeviceListener);
        if (TextUtils.isEmpty(controlDevice.getUplusId())) {
            uSDKLogger.w("disconnect device<%s> warning: ControlDevice uplusId is null", getDeviceId());
        }
        if (pendingCount.get() > 0 || authorizedFlag.get() || listenerHolder.countSceneServiceListeners() > 0 || bleNeedCare.get()) {
            uSDKLogger.i("there is no need to disconnect device<%s>, mQuickConnectCare<%s> mQCNeedCare<%s>, deviceListener.getSceneDeviceListenerSize()<%d>" +
                    ", AppBleNeedCare<%s>", getDeviceId(), pendingCount.get(), authorizedFlag.get(), listenerHolder.countSceneServiceListeners(), bleNeedCare.get());
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return false;
        }
        // For a main device of a known model, a LAN top control device is not released; the cloud
        // one is used instead.
        if (com.galdarix.uhome.control.base.SubDeviceIds.isKnownModel(getUplusId()) &&
                TextUtils.isEmpty(deviceTag)) {
            if (controlDevice instanceof com.galdarix.uhome.control.local.api.LocalDevice) {
                controlDevice = cloudDevice;
                if (controlDevice == null) {
                    CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
                    return true;
                }
            }
        }

        if (isDeadDevice(controlDevice)) {
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return true;
        }

        // An authorized device drops back to controllable first. With device info, connectLocal
        // runs on a background task delayed by 1 and is skipped when the control device is cloud
        // controlled.
        final UHomeDeviceInfo deviceInfo = getUHomeDeviceInfo();
        if (deviceInfo != null) {
            QCDeviceInfo info = deviceInfo.getQCDeviceInfo();
            if (info.getControlState() == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED) {
                info.setControlState(QCDeviceController.toControllable(info)).notifyInfoChanged();
                uSDKLogger.d("disConnectPass devId is %s by DeviceControlState is %s", getDeviceId(), info.getControlState());
            }
            final AbsControlDevice finalControlDevice = controlDevice;
            uSDKAsyncTask.execute(() -> {
                if (finalControlDevice.isCloudControlled()) {
                    uSDKLogger.i("disconnect device<%s> but device is send ble unbind notify so give up", getDeviceId());
                    return;
                }
                finalControlDevice.connectLocal(callback);
            }, 1L);
        } else {
            controlDevice.connectLocal(callback);
        }

        uSDKLogger.i("disconnect device<%s> type:%s", getDeviceId(), controlDevice.getDeviceType2());
        return true;
    }

    private boolean canReplaceControl(AbsControlDevice topControl, AbsControlDevice control) {
        // Replacement is refused only when the device must stay online, the top has no duplicate
        // of its class, the dead-versus-live rule does not apply, and both statuses have an
        // ordinal at most that of STATUS_OFFLINE. For example, an online-required device whose top
        // and challenger both report STATUS_OFFLINE keeps its top.
        if (topControl == null) {
            return true;
        }
        if (!isOnlineRequired()) {
            return true;
        }
        if (hasDuplicateControl()) {
            return true;
        }
        if (isDeadDevice(topControl) && !isDeadDevice(control)) {
            return true;
        }
        if (topControl.getDeviceStatus().ordinal() <= DeviceStatus.STATUS_OFFLINE.ordinal() && control.getDeviceStatus().ordinal() <= DeviceStatus.STATUS_OFFLINE.ordinal()) {
            return false;
        }
        return true;
    }

    private boolean hasDuplicateControl() {
        // True when there is no top, or another instance of the top's class is in the list.
        AbsControlDevice topControl = topControlDevice;
        if (topControl == null) {
            return true;
        }
        final List<AbsControlDevice> controlDeviceList = getControlDeviceList();
        if (ListUtil.isNullOrBlank(controlDeviceList)) {
            return false;
        }
        for (AbsControlDevice controlDevice : controlDeviceList) {
            if (topControl.getClass().equals(controlDevice.getClass())) {
                if (topControl != controlDevice) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setTopControl(AbsControlDevice control) {
        // Makes control the top when canReplaceControl allows it. Then offline reasons are reset,
        // an offline check is scheduled, the net type refreshed, base info notified when a top
        // existed before, changed alarms and attributes pushed, and the info monitor registered
        // when one control device is left.
        if (control == null) {
            uSDKLogger.e("setControlDevice<%s> with a null object!! ", getDeviceId());
            return;
        }
        final AbsControlDevice oringalControl = topControlDevice;
        if (oringalControl != null && oringalControl.equals(control)) {
            uSDKLogger.d("setControlDevice<%s> device no change so return", getDeviceId());
            return;
        }
        if (!canReplaceControl(oringalControl, control)) {
            uSDKLogger.d("last challenger fail challenger<%s>, Original<%s>", control, "" + oringalControl);
            return;
        }
        List<DeviceAlarm> alarms = null;
        topControlDevice = control;
        if (oringalControl != null) {
            if (!oringalControl.getClass().equals(topControlDevice.getClass())) {
                // An old top of another class is destroyed only when no control device of its
                // class is left.
                if (isDeadDevice(oringalControl)) {
                    destroyControlDevice(oringalControl);
                }
            }
            // The old top's alarms let notifyControlChange tell whether the new top brings alarms
            // the old one lacked.
            alarms = oringalControl.getDeviceAlarmList();
        }
        uSDKLogger.d("setControlDevice<%s> success", getDeviceId());
        resetOfflineReasons();
        scheduleOfflineCheck();
        refreshNetType();
        if (oringalControl != null) {
            notifyBaseInfoChanged();
        }
        if (notifyControlChange(topControlDevice, alarms)) {
            uSDKLogger.d("setControlDevice<%s> notifyDeviceChange ok", getDeviceId());
        }
        final List<AbsControlDevice> controlDeviceList = getControlDeviceList();
        if (!ListUtil.isNullOrBlank(controlDeviceList) && controlDeviceList.size() == 1) {
            deviceInfoMonitor.registerMonitor();
        }
    }

    private boolean notifyControlChange(AbsControlDevice topControl, List<DeviceAlarm> alarms) {
        // True when the status differs from the stored one, new alarms appear or cached attributes
        // changed. Alarms are notified here, while attributes are only cached by updateAttributes.
        if (topControl == null) {
            return false;
        }
        boolean statusChange = false;
        final DeviceStatus status = topControl.getDeviceStatus();
        if (deviceStatus != status) {
            statusChange = true;
        }
        if (isAlarmAdded(alarms, topControl.getDeviceAlarmList())) {
            notifyAlarmChange(topControl.getDeviceAlarmList());
            uSDKLogger.d("notifyDeviceChange<%s> alarm change", getDeviceId());
            statusChange = true;
        }
        if (updateAttributes(topControl.getAttributes())) {
            uSDKLogger.d("notifyDeviceChange<%s> attr change", getDeviceId());
            statusChange = true;
        }
        return statusChange;
    }

    private boolean isAlarmAdded(List<DeviceAlarm> previous, List<DeviceAlarm> latest) {
        // True only when previous is empty and latest is not; any previous alarms give false.
        if (ListUtil.isNullOrBlank(previous)) {
            return !ListUtil.isNullOrBlank(latest);
        }
        return false;
    }

    private boolean isDeadDevice(final AbsControlDevice controlDevice) {
        // Dead means that no control device of the same class is in the current list; the instance
        // need not match. For example, an old LocalDevice replaced by a new LocalDevice is not
        // dead.
        if (controlDevice == null) {
            uSDKLogger.i("try to check is dead to a null abs device");
            return false;
        }
        boolean hit = true;
        List<AbsControlDevice> controlList = getControlDeviceList();
        for (AbsControlDevice control : controlList) {
            if (control == null) {
                continue;
            }
            if (control.getClass().equals(controlDevice.getClass())) {
                hit = false;
            }
        }
        if (hit) {
            uSDKLogger.i("device<%s> is dead device type %s", getDeviceId(), controlDevice.getClass());
        }
        return hit;
    }

    private void scheduleOfflineCheck() {
        notifyExecutor.executeTagged(offlineCheckTask, getDeviceId());
    }

    private void disconnectSelfPass(AbsControlDevice controlDevice) {
        // Releases a control device that does not need a connection: an authorized state drops to
        // controllable, then connectLocal is called and its result logged.
        if (!controlDevice.isConnected()) {
            uSDKLogger.d("disConnectPass device is %s", getDeviceId());
            return;
        }
        final UHomeDeviceInfo deviceInfo = getUHomeDeviceInfo();
        if (deviceInfo != null) {
            QCDeviceInfo info = deviceInfo.getQCDeviceInfo();
            if (info.getControlState() == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED) {
                info.setControlState(QCDeviceController.toControllable(info)).notifyInfoChanged();
                uSDKLogger.d("disConnectPass devId is %s by DeviceControlState is %s", getDeviceId(), info.getControlState());
            }
        }
        controlDevice.connectLocal(new SimpleCallbackWrapper(callback -> {
            uSDKLogger.d("refreshConnection<%s> self disconnect pass<%s> ret %s", getDeviceId(), controlDevice.getDeviceType2(), callback);
        }));
    }

    private void refreshConnection(AbsControlDevice controlDevice, boolean isSelfConnect) {
        // A connected device only updates whether it needs all properties. Otherwise setOnlineMode
        // asks it to connect, and a failure is reported through BusinessNotifier.onConnectError.
        if (controlDevice.isConnected()) {
            controlDevice.setNeedProperties(isSelfConnect);
            return;
        }
        controlDevice.setOnlineMode(isSelfConnect, new SimpleCallbackWrapper(callback -> {
            uSDKLogger.d("refreshConnection<%s> self connect pass<%s> ret %s", getDeviceId(), controlDevice.getDeviceType2(), callback);
            if (callback.getErrorId() == ErrorConst.RET_USDK_OK.getErrorId()) {
                return;
            }
            BusinessNotifier.getInstance().onConnectError(this, callback);
        }));
    }

    private void refreshAllControls() {
        // Each control device that channelManager says needs a connection is connected, the rest
        // released. All properties are requested when this device or its group is binding, or for
        // the LAN device of a main device; the && binds before the ||.
        final List<AbsControlDevice> controlList = getControlDeviceList();
        if (ListUtil.isNullOrBlank(controlList)) {
            return;
        }
        boolean isOwnCare = isBindingInProgress();
        final String groupDevId = getMyGroupDevId();
        if (!isOwnCare && !TextUtils.isEmpty(groupDevId)) {
            final uSDKDevice group = uSDKDeviceManager.getSingleInstance().getDevice(groupDevId);
            if (group != null) {
                isOwnCare = group.isBindingInProgress();
                uSDKLogger.d("mesh device<%s> care=%s, group<%s> care=%s", getMeshElementAddr(), group.getMeshElementAddr());
            }
        }
        List<AbsControlDevice> alarms = filterAlarms(controlList);
        if (alarms == null) {
            alarms = new ArrayList<>();
        }
        for (AbsControlDevice controlDevice : controlList) {
            if (alarms.contains(controlDevice)) {
                final boolean selfConnect = isMainDevice() && controlDevice instanceof com.galdarix.uhome.control.local.api.LocalDevice || isOwnCare;
                refreshConnection(controlDevice, selfConnect);
            } else {
                disconnectSelfPass(controlDevice);
            }
        }
    }

    /**
     * Updates the net type from the type of the top control device.
     */
    private void refreshNetType() {
        AbsControlDevice tmpDevice = topControlDevice;
        uSDKDeviceNetTypeConst prevType = getNetType();
        uSDKDeviceNetTypeConst newType = uSDKDeviceNetTypeConst.NET_REMOTE;
        // Without a top the previous type is kept, NET_REMOTE if there was none.
        if (tmpDevice == null) {
            if (prevType == null)
                prevType = uSDKDeviceNetTypeConst.NET_REMOTE;
            newType = prevType;
            uSDKLogger.w("", "", "refresh device<%s> net type but control device list is null", getDeviceId());
        } else if (tmpDevice instanceof LocalDevice) {
            newType = uSDKDeviceNetTypeConst.NET_LOCAL;
        } else if (tmpDevice instanceof CloudDevice) {
            newType = uSDKDeviceNetTypeConst.NET_REMOTE;
        } else if (tmpDevice instanceof NoumenonDevice) {
            newType = uSDKDeviceNetTypeConst.NET_NOUMENON;
        } else if (tmpDevice instanceof LocalBleDevice2) {
            newType = uSDKDeviceNetTypeConst.NET_BLE;
        } else if (tmpDevice instanceof BleMeshDevice) {
            newType = uSDKDeviceNetTypeConst.NET_MESH;
        } else if (tmpDevice instanceof LocalGatewayDevice) {
            newType = uSDKDeviceNetTypeConst.NET_LOCAL_GATEWAY;
        }
        // prevType comes from getNetType, which maps null to NET_REMOTE, so a null field with a
        // cloud top stays null; getNetType still reports NET_REMOTE for it.
        if (prevType != newType) {
            netType = newType;
            uSDKLogger.d("", "", "device<%s> net type<%s> change to <%s>", getDeviceId(), prevType + "", newType.toString());
        }
    }

    public List<AbsControlDevice> getControlDeviceList() {
        // Builds a new list each call in fixed order: cloud, LAN, noumenon, direct BLE (not mesh),
        // mesh, gateway. It is never null, and each field is copied to a local so it is read once.
        List<AbsControlDevice> list = new ArrayList<>(6);
        CloudDevice clDevice = cloudDevice;
        if (null != clDevice) {
            list.add(clDevice);
        }
        LocalDevice cameraDevice = localDevice;
        if (null != cameraDevice) {
            list.add(cameraDevice);
        }
        NoumenonDevice nouDevice = noumenonControlDevice;
        if (null != nouDevice) {
            list.add(nouDevice);
        }
        // ble(蓝牙直连) 缓冲
        LocalBleDevice2 bleDevice = this.bleDevice;
        if (bleDevice != null && !bleDevice.isMesh()) {
            list.add(bleDevice);
        }
        // mesh(蓝牙子设备模式) 缓冲
        BleMeshDevice meshDevice = this.bleMeshDevice;
        if (null != meshDevice) {
            list.add(meshDevice);
        }

        LocalGatewayDevice gateWayDevice = this.localGatewayDevice;
        if (null != gateWayDevice) {
            list.add(gateWayDevice);
        }

        return list;
    }

    /**
     * 获取设备属性集合
     *
     * @return 返回Map属性值，该属性值由通道缓存生成, 结构为<String, uSDKDeviceAttribute>
     */
    public HashMap<String, uSDKDeviceAttribute> getAttributeMap() {
        // attributeCache is used when it has entries, otherwise attributeMerger's snapshot; the
        // result is a newly built map.
        final Map<String, DeviceAttribute> tmp = attributeCache.isEmpty() ? attributeMerger.snapshot() : new HashMap<>(attributeCache);
        return ListUtil.transform(tmp, uSDKDeviceAttribute::new);
    }

    /**
     * 获取设备告警属性集合
     *
     * @return uSDKDeviceAlarm的集合
     */
    public ArrayList<uSDKDeviceAlarm> getAlarmList() {
        // Returns null when the conversion throws IllegalArgumentException.
        ArrayList<DeviceAlarm> tmpList = new ArrayList<>(alarmCache.isEmpty() ?
                alarmMerger.snapshot().values() : alarmCache);

        try {
            return ListUtil.transform(tmpList, uSDKDeviceAlarm::new);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void updateAlarmList(List<DeviceAlarm> list) {
        // Replaces the cache with copies of the non-null alarms; if an exception stops the loop,
        // the alarms copied so far stay.
        alarmCache.clear();
        try {
            if (list != null) {
                for (DeviceAlarm deviceAlarm : list) {
                    if (null == deviceAlarm)
                        continue;
                    alarmCache.add(copyAlarm(deviceAlarm));
                }
            }

        } catch (Exception ex) {}

    }

    /**
     * 获取当前控制设备的通道类型，参阅 uSDKDeviceNetTypeConst
     * @return 返回当前控制设备的通道类型
     */
    public uSDKDeviceNetTypeConst getNetType() {
        return (netType == null) ? uSDKDeviceNetTypeConst.NET_REMOTE : netType;
    }

    public boolean isNetTypeContain(uSDKDeviceNetTypeConst checkType) {
        /* 没通道 */
        if (checkType == null) {
            uSDKLogger.i("call isNetTypeContain with null param");
            return false;
        }

        AbsControlDevice temp = null;
        switch (checkType) {
            case NET_REMOTE:
                temp = cloudDevice;
                break;
            case NET_LOCAL:
                temp = localDevice;
                break;
            case NET_BLE:
                // BLE counts only for a direct, non-mesh BLE device.
                if (bleDevice != null && !bleDevice.isMesh()) {
                    temp = bleDevice;
                }

                break;
            case NET_MESH:
                temp = bleMeshDevice;
                break;
            case NET_LOCAL_GATEWAY:
                temp = localGatewayDevice;
                break;
            case NET_NOUMENON:
                temp = noumenonControlDevice;
                break;
            default:
                uSDKLogger.w("isNetTypeContain netType <%s> Illegal", checkType);
        }

        return temp != null;
    }

    private boolean isSoleNetType(uSDKDeviceNetTypeConst netType) {
        // True when the list has exactly one entry and the given type is present.
        List<AbsControlDevice> deviceList = getControlDeviceList();
        int count = deviceList.size();
        if (count == 1 && isNetTypeContain(netType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 如果当前控制设备支持局域网，则获取局域网IP值
     * @return 返回控制设备的局域网地址
     */
    public String getIp() {
        // null without a top control device.
        AbsControlDevice tmpDevice = topControlDevice;
        if (tmpDevice == null) {
            uSDKLogger.w("getIp with null mTopControlDevice");
            return null;
        }
        return tmpDevice.getIp();
    }

    protected int getPort() {
        AbsControlDevice tmpDevice = topControlDevice;
        if (tmpDevice == null) {
            uSDKLogger.w("getPort with null mTopControlDevice");
            return 0;
        }
        return tmpDevice.getPort();
    }

    @Override
    public String getSoftwareType() {
        // Empty string without a top control device.
        AbsControlDevice tmpDevice = topControlDevice;
        if (tmpDevice != null) {
            return tmpDevice.getSoftwareType();
        } else {
            return "";
        }
    }

    /**
     * 获取App侧设置（add）的设备监听接口
     * @return 返回App侧设置的设备接口监听接口对象
     */
    public IuSDKDeviceListener getDeviceListener() {
        return listenerHolder.getAppListener();
    }

    public DeviceListener2 getListenerHolder() {
        return listenerHolder;
    }

    /**
     * 设置App对设备监听接口
     * @param listener 为App设置的设备接口监听
     */
    @Deprecated
    public void setDeviceListener(IuSDKDeviceListener listener) {
        uSDKLogger.d("device<%s> setDeviceListener to %s", getDeviceId(),
                (null == listener ? "null" : listener.getClass().getName()));
        listenerHolder.setAppListener(listener);
    }

    public void setDeviceListener(DeviceListener listener) {
        uSDKLogger.d("device<%s> setDeviceListener to %s", getDeviceId(),
                (null == listener ? "null" : listener.getClass().getName()));
        listenerHolder.setAppListener(listener);
    }

    /**
     * 添加App对设备监听接口
     * @param listener 为App添加的设备接口监听
     */
    public void addDeviceListener(DeviceListener listener) {
        uSDKLogger.d("device<%s> addDeviceListener to %s", getDeviceId(), (null == listener ? "null" : listener.getClass().getName()));
        // Adding or removing a listener reruns refreshAllControls through onListenersChanged.
        listenerHolder.addListener(listener);
        onListenersChanged();
    }

    public boolean containsDeviceListener(DeviceListener listener) {
        return listenerHolder.containsListener(listener);
    }

    public void removeDeviceListener(DeviceListener listener) {
        uSDKLogger.d("device<%s> removeDeviceListener to %s", getDeviceId(), (null == listener ? "null" : listener.getClass().getName()));
        listenerHolder.removeListener(listener);
        onListenersChanged();
        uSDKLogger.d("device<%s> removeDeviceListener size %s", getDeviceId(), listenerHolder.getListenerCount());
    }

    private void setControlListeners() {
        // The top gets baseControl and every other control device gets groupDeviceHelper.
        // offlineCheckTask calls this after every check, so the roles follow the current top.
        AbsControlDevice control = this.topControlDevice;
        if (null == control) {
            uSDKLogger.e("<%s>no mTopControlDevice to set listener", getDeviceId());
            return;
        }

        List<AbsControlDevice> deviceList = this.getControlDeviceList();
        for (AbsControlDevice item : deviceList) {
            if (null != item && item != control) {
                item.setPrimaryObserver(this.groupDeviceHelper);
            }
        }
        control.setPrimaryObserver(this.baseControl);
    }

    private void resetOfflineReasons() {
        // Mesh and gateway devices hold no reason here. Each call also writes the stored reason,
        // and the last line sets it to 0 once more.
        setOfflineReason(uSDKDeviceNetTypeConst.NET_LOCAL, 0);
        setOfflineReason(uSDKDeviceNetTypeConst.NET_REMOTE, 0);
        setOfflineReason(uSDKDeviceNetTypeConst.NET_NOUMENON, 0);
        setOfflineReason(uSDKDeviceNetTypeConst.NET_BLE, 0);
        this.offlineReason = 0;
    }

    int getOfflineReason() {
        return this.offlineReason;
    }

    /**
     * 返回指定设备，指定通道的离线原因值
     */
    protected int getNetControlValue(uSDKDeviceNetTypeConst netType) {
        // 0 when the channel has no control device, and always 0 for mesh and gateway.
        int value = 0;
        switch (netType) {
            case NET_REMOTE:
                if (null != cloudDevice) {
                    value = cloudDevice.getOfflineReason();
                }
                break;
            case NET_LOCAL:
                if (null != localDevice) {
                    value = localDevice.getOfflineReason();
                }
                break;
            case NET_NOUMENON:
                NoumenonDevice nouDevice = noumenonControlDevice;
                if (null != nouDevice) {
                    value = nouDevice.getOfflineReason();
                }
                break;
            case NET_BLE:
                if (null != bleDevice) {
                    value = bleDevice.getOfflineReason();
                }
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * 设置指定设备值指定通道上的离线原因.
     * @param netType 设备控制通道
     * @param value 离线原因值
     */
    protected void setOfflineReason(uSDKDeviceNetTypeConst netType, int value) {
        // Value 2 on cloud, and 2 or 8 on LAN, are stored on the control device as the
        // offline-declare code. The stored reason takes the raw value, except LAN 8, which leaves
        // it unchanged. For example, LAN 2 gives the LAN device the offline-declare id and
        // offlineReason the value 2.
        switch (netType) {
            case NET_REMOTE:
                if (null != cloudDevice) {
                    if (value == 2) {
                        cloudDevice.setOfflineReason(ErrorConst.ERR_USDK_OFFLINE_DECLARE.getErrorId());
                    } else {
                        cloudDevice.setOfflineReason(value);
                    }
                }
                break;
            case NET_LOCAL:
                if (null != localDevice) {
                    if (value == 2 || value == 8) {
                        localDevice.setOfflineReason(ErrorConst.ERR_USDK_OFFLINE_DECLARE.getErrorId());
                    } else {
                        localDevice.setOfflineReason(value);
                    }
                }
                break;
            case NET_NOUMENON:
                if (null != noumenonControlDevice) {
                    noumenonControlDevice.setOfflineReason(value);
                }
                break;
            case NET_BLE:
                if (null != bleDevice) {
                    bleDevice.setOfflineReason(value);
                }
                break;
            default:
                break;
        }

        if (netType == uSDKDeviceNetTypeConst.NET_LOCAL && value == 8) {
            uSDKLogger.d("Device[%s] local offline reason[%d], so return", getDeviceId(), value);
        } else {
            this.offlineReason = value;
        }
    }

    /**
     * APP层调用该接口获取父设备对象
     *
     * @return 返回父设备uSDKDevice对象
     */
    public uSDKDevice getParentDevice() {
        // Looks the parent up by deviceTag; a main device gets null.
        return uSDKDeviceManager.getSingleInstance().getDevice(this.deviceTag);
    }

    /**
     * 获取子设备对象的集合
     * <br>对于非复杂设备或子设备 返回null
     *
     * @return 返回uSDKDevice对象集合
     */
    public ArrayList<uSDKDevice> getSubDeviceList() {
        // null for a model without sub devices, for a sub device itself, or before initRuntime;
        // otherwise a copy of the map's values.
        if (!isComplexDevice()) {
            return null;
        }
        if (this.deviceTag != null) {
            return null;
        }
        Map<String, uSDKDevice> tempMap = this.subDeviceMap;
        if (tempMap == null) {
            uSDKLogger.i("getSubDeviceList return null");
            return null;
        }

        return new ArrayList<>(tempMap.values());
    }

    /**
     * 通过子设备ID获取子设备控件对象.
     */
    @Deprecated
    public uSDKDevice getSubDeviceById(int id) {
        // Sub devices are keyed by the decimal string of the number, so 3 looks up "3".
        if (!SubDeviceIds.isKnownModel(this.getUplusId())) {
            uSDKLogger.i("call getSubDeviceByKey with a device not main");
            return null;
        }
        Map<String, uSDKDevice> tempMap = this.subDeviceMap;
        if (tempMap == null) {
            return null;
        }
        if (tempMap.size() == 0) {
            return null;
        }
        return tempMap.get(String.valueOf(id));
    }

    @Deprecated
    public int getSubDeviceId() {
        // 0 on a main device; otherwise parsed from the device id.
        if (deviceTag == null) {
            return 0;
        }
        return SubDeviceIds.parseSubNo(getDeviceId());
    }

    boolean isMainDevice() {
        // A known model with no parent.
        return SubDeviceIds.isKnownModel(this.getUplusId()) && deviceTag == null;
    }

    /**
     * 判断当前uSDKDevice的控制对象是否支持子设备
     *
     * @return 支持类型为true，否则返回false
     */
    @Deprecated
    public boolean isComplexDevice() {
        return SubDeviceIds.isKnownModel(this.getUplusId());
    }

    /**
     * 用于APP控制设备
     *
     * @param cmdName  为执行命令
     * @param argList  为约定的结构化控制命令参数列表
     * @param callback 为控制的结果通知回调
     */
    @Deprecated
    public void execOperation(String cmdName, List<uSDKArgument> argList, IuSDKCallback callback) {
        // Every overload defaults to a 15 timeout and a new trace, and they all end in
        // doExecOperation on the top control device.
        this.execOperation(cmdName, argList, 15, callback);
    }

    @Deprecated
    public void execOperation(String cmdName, List<uSDKArgument> argList, ICallback<Void> callback) {
        this.execOperation(cmdName, argList, 15, callback);
    }

    @Deprecated
    public void execOperation(String cmdName, List<uSDKArgument> argList, int timeout, IuSDKCallback callback) {
        this.execOperation(cmdName, argList, timeout, Trace.createDITrace(), callback);
    }

    @Deprecated
    public void execOperation(String cmdName, List<uSDKArgument> argList, int timeout, ICallback<Void> callback) {
        this.execOperation(cmdName, argList, timeout, Trace.createDITrace(), callback);
    }

    @Deprecated
    public void execOperation(String cmdName, List<uSDKArgument> argList, int timeout, Trace trace, IuSDKCallback callback) {
        // Maps the result back to codes for the older callback type; a null callback is allowed.
        this.execOperation(cmdName, argList, timeout, trace, new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.RET_USDK_OK);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(error.getCode())));
                }
            }
        });
    }

    @Deprecated
    public void execOperation(String cmdName, List<? extends DeviceArgument> argList, int timeout, Trace trace, ICallback<Void> callback) {
        doExecOperation(topControlDevice, cmdName, argList, timeout, trace, callback);
    }

    private void doExecOperation(AbsControlDevice control, String cmdName, List<? extends DeviceArgument> argList, int timeout, Trace trace, ICallback<Void> callback) {
        // Checks run in order: SDK started, control device present, uplus id known, not sleeping,
        // mesh subscribed. sendCommand then sends the command. Both results feed
        // handleConnectResult, and a not-authorized failure is also reported as a connect error.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        if (control == null) {
            uSDKLogger.e("[doExecOperation] Control device is null.");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }

        if (TextUtils.isEmpty(control.getUplusId())) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        //睡眠生效 直接返回
        if (checkSleepState(callback)) {
            return;
        }

        if (checkSubscribeState(control, callback)) { //如果没配通
            return;
        }


        control.sendCommand(cmdName, argList, timeout, trace, null, new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                CallbackCaller.success(callback, null);
                handleConnectResult(control, ErrorConst.RET_USDK_OK.toError());
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(callback, error);
                handleConnectResult(control, error);
                if (error.sameAs(ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED)) {
                    BusinessNotifier.getInstance().onConnectError(uSDKDevice.this, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED);
                }
            }
        });
    }

    @Deprecated
    public void readAttribute(String attrName, IuSDKReadAttributeCallback callback) {
        readAttribute(attrName, 15, callback);
    }

    public void readAttribute(String attrName, ICallback<String> callback) {
        readAttribute(attrName, 15, callback);
    }

    @Deprecated
    public void readAttribute(String attrName, int timeout, IuSDKReadAttributeCallback callback) {
        readAttribute(attrName, timeout, Trace.createDITrace(), callback);
    }

    public void readAttribute(String attrName, int timeout, ICallback<String> callback) {
        readAttribute(attrName, timeout, Trace.createDITrace(), callback);
    }

    @Deprecated
    public void readAttribute(String attrName, int timeout, Trace trace, IuSDKReadAttributeCallback callback) {
        readAttribute(attrName, timeout, trace, new ICallback<String>() {
            @Override
            public void onSuccess(String value) {
                if (callback != null) {
                    callback.onAttributeRead(uSDKErrorConst.RET_USDK_OK, value);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null) {
                    callback.onAttributeRead(uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(error.getCode())), null);
                }
            }
        });
    }

    public void readAttribute(String attrName, int timeout, Trace trace, ICallback<String> callback) {
        // Reads go to the top control device.
        doReadAttribute(topControlDevice, attrName, timeout, trace, callback);
    }

    public void doReadAttribute(AbsControlDevice device, String attrName, int timeout, Trace trace, ICallback<String> callback) {
        // Same checks as doExecOperation; the read goes through requestToken and its string value
        // is returned.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        if (device == null) {
            uSDKLogger.e("[doReadAttribute] Control device is null.");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }

        if (TextUtils.isEmpty(device.getUplusId())) {
            uSDKLogger.e("[doReadAttribute] error, UplusId is null, devId[%s].", this.getDeviceId());
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        //睡眠生效 直接返回
        if (checkSleepState(callback)) {
            uSDKLogger.e("[doReadAttribute] error, SleepStateInvalid, devId[%s].", this.getDeviceId());
            return;
        }
        if (checkSubscribeState(device, callback)) { //如果没配通
            uSDKLogger.e("[doReadAttribute] error, DeviceSubscribeInvalid, devId[%s].", this.getDeviceId());
            return;
        }

        device.requestToken(attrName, timeout, trace, new ICallback<String>() {
            @Override
            public void onSuccess(String value) {
                CallbackCaller.success(callback, value);
                handleConnectResult(device, ErrorConst.RET_USDK_OK.toError());
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(callback, error);
                handleConnectResult(device, error);
                if (error.sameAs(ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED)) {
                    BusinessNotifier.getInstance().onConnectError(uSDKDevice.this, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED);
                }
            }
        });
    }

    @Deprecated
    /**
     * Older synchronous command: the attributes go out as the operation groupName; with no group
     * name a single attribute is written on its own. Blocks until the device answers or the
     * 15 s command timeout (plus a margin) passes; sn numbers the caller's commands in the log.
     */
    public uSDKErrorConst execDeviceOperation(List<uSDKDeviceAttribute> attributes, int sn, String groupName) {
        uSDKLogger.d("execDeviceOperation sn=%d group=%s", sn, groupName);
        if (attributes == null || attributes.isEmpty()) {
            return uSDKErrorConst.ERR_USDK_INVALID_PARAM;
        }
        // LinearActuator.run starts the task and waits for setResult. If 17000 ms pass first it
        // returns ERR_USDK_TIMEOUT, 2 s more than the 15 s command timeout.
        final com.galdarix.library.common.thread.LinearActuator<uSDKErrorConst> la = new com.galdarix.library.common.thread.LinearActuator<>();
        final ICallback<Void> result = new ICallback<Void>() {
            @Override
            public void onSuccess(Void r) {
                la.setResult(uSDKErrorConst.RET_USDK_OK);
            }

            @Override
            public void onFailure(uSDKError error) {
                la.setResult(uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(error.getCode())));
            }
        };
        return la.run(() -> {
            if (TextUtils.isEmpty(groupName) && attributes.size() == 1) {
                writeAttribute(attributes.get(0).getName(), attributes.get(0).getValue(), 15, result);
            } else {
                final List<uSDKArgument> args = new ArrayList<>();
                for (uSDKDeviceAttribute attribute : attributes) {
                    args.add(new uSDKArgument(attribute.getName(), attribute.getValue()));
                }
                execOperation(groupName, args, 15, result);
            }
        }, uSDKErrorConst.ERR_USDK_TIMEOUT, 17000L);
    }

    public void writeAttribute(String attrName, String attrValue, IuSDKCallback callback) {
        this.writeAttribute(attrName, attrValue, 15, callback);
    }

    /**
     * A second DeviceListener2 for this device, used only to report QC connect and authorize
     * timeouts.
     */
    private final DeviceListener2 qcTimeoutHandler = new DeviceListener2(this);

    private Timer checkTimer;

    private int counter;

    private final IBtStateNotifier btStateNotifier = state -> {
        if (state == 1 || state == 2) {
            refreshBleState();
        }
    };

    public void writeAttribute(String attrName, String attrValue, ICallback<Void> callback) {
        writeAttribute(attrName, attrValue, 15, callback);
    }

    @Deprecated
    public void writeAttribute(String attrName, String attrValue, int timeoutS, IuSDKCallback callback) {
        writeAttribute(attrName, attrValue, timeoutS, Trace.createDITrace(), callback);
    }

    public void writeAttribute(String attrName, String attrValue, int timeoutS, ICallback<Void> callback) {
        writeAttribute(attrName, attrValue, timeoutS, Trace.createDITrace(), callback);
    }

    @Deprecated
    public void writeAttribute(String attrName, String attrValue, int timeoutS, Trace trace, IuSDKCallback callback) {
        writeAttribute(attrName, attrValue, timeoutS, trace, new ICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.RET_USDK_OK);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(error.getCode())));
                }
            }
        });
    }

    public void writeAttribute(String attrName, String attrValue, int timeoutS, Trace trace, ICallback<Void> callback) {
        // Writes go to the top control device.
        doWriteAttribute(topControlDevice, attrName, attrValue, timeoutS, trace, callback);
    }

    private void doWriteAttribute(
            AbsControlDevice device, String attrName, String attrValue,
            int timeoutS, Trace trace,
            ICallback<Void> callback
    ) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        if (device == null) {
            uSDKLogger.e("[doWriteAttribute] Control device is null.");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }

        if (TextUtils.isEmpty(device.getUplusId())) { //uplusId未ready
            uSDKLogger.e("[doWriteAttribute] error, uplusId is null. devId[%s].", getDeviceId());
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        if (checkSleepState(callback)) {
            uSDKLogger.e("[doWriteAttribute] error, SleepStateInvalid. devId[%s].", getDeviceId());
            return;
        }

        if (checkSubscribeState(device, callback)) {
            uSDKLogger.e("[doWriteAttribute] error, DeviceSubscribeInvalid. devId[%s].", getDeviceId());
            return;
        }

        // Writes go through sendAuthToken after the same checks as reads.
        device.sendAuthToken(attrName, attrValue, timeoutS, trace, new ICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                CallbackCaller.success(callback, null);
                handleConnectResult(device, ErrorConst.RET_USDK_OK.toError());
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(callback, error);
                handleConnectResult(device, error);
                if (error.sameAs(ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED)) {
                    BusinessNotifier.getInstance().onConnectError(uSDKDevice.this, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED);
                }
            }
        });
    }

    public void executeOperationWithCommandV2(uSDKOperationCommand command, IOperationCallback callback) {
        // The callback is wrapped in an IOperationCallback proxy before use.
        IOperationCallback proxy = CallbackCaller.makeProxyCallback(callback, IOperationCallback.class);
        doExecuteOperation(topControlDevice, command, proxy);
    }

    private void doExecuteOperation(AbsControlDevice device, uSDKOperationCommand command, IOperationCallback callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            callback.failure(uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        if (device == null) {
            uSDKLogger.e("executeOperationWithCommand <%s> Control device is null.", this.getDeviceId());
            callback.failure(uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }

        if (TextUtils.isEmpty(device.getUplusId())) { //uplusId未ready
            uSDKLogger.e("executeOperationWithCommand <%s> error, uplusId is null.", this.getDeviceId());
            callback.failure(uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        if (getSleepState() != DeviceSleepState.DeviceSleepStateUnsleeping) {
            uSDKLogger.e("executeOperationWithCommand <%s> error, device sleeping.", this.getDeviceId());
            callback.failure(ErrorConst.ERR_USDK_DEVICE_IS_SLEEPING_OR_WAKING_UP.toError());
            return;
        }

        boolean subscribed = isOnlineRequired();
        if (DeviceChannel.isBleMesh(device.getChannel()) && !subscribed) {
            uSDKLogger.e("executeOperationWithCommand <%s> error, device not subscribe!", this.getDeviceId());
            callback.failure(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECT.toError());
            return;
        }

        String operName = command.getOperationName();
        // On a local-only device, getAllProperty or getAllAlarm is answered with success and no
        // data when the shadow data is ready, so nothing is sent.
        if (device.isLocalOnly()) {
            if (StringUtil.equals(operName, "getAllProperty") && canAcceptAttributes()) {
                uSDKLogger.e("executeOperationWithCommand <%s> %s is abort of tlv shadow attribute ready!", getDeviceId(), operName);
                callback.success(null);
                return;
            }

            if (StringUtil.equals(operName, "getAllAlarm") && canAcceptAlarms()) {
                uSDKLogger.e("executeOperationWithCommand <%s> %s is abort of tlv shadow alarm ready!", getDeviceId(), operName);
                callback.success(null);
                return;
            }
        }

        device.sendQuery(operName, command.getArgs(), command.getTrace(), new ICallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.success(result);
                handleConnectResult(device, ErrorConst.RET_USDK_OK.toError());
            }

            @Override
            public void onFailure(uSDKError error) {
                callback.failure(error);
                handleConnectResult(device, error);
            }
        });
    }

    private boolean checkSleepState(ICallback<?> callback) {
        // Fails the callback and returns true when the device is sleeping or waking up.
        if (getSleepState() == DeviceSleepState.DeviceSleepStateUnsleeping) {
            return false;
        }
        CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_IS_SLEEPING_OR_WAKING_UP.toError());
        return true;
    }

    private boolean checkSubscribeState(AbsControlDevice device, ICallback<?> callback) {
        // Mesh commands need the device online-required; otherwise the callback fails with
        // ERR_USDK_DEVICE_NOT_CONNECT.
        boolean isNotSubscribe = !isOnlineRequired();
        if (DeviceChannel.isBleMesh(device.getChannel()) && isNotSubscribe) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_CONNECT.toError());
            return true;
        }
        return false;
    }

    /**
     * prepareConnect marks the device busy and adds the default listener, which has the control
     * devices connect; its result is posted to the UI thread. A null callback is allowed.
     */
    public void connect(final IuSDKCallback callback) {
        final ErrorConst ec = prepareConnect();
        UIPoster.getInstance().post(() -> {
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.getErrorConst(ec));
            }
        });
    }

    /**
     * Same as connect, but the result is returned to the caller directly.
     */
    public uSDKError connectNeedPropertiesSync() {
        return prepareConnect().toError();
    }

    public void connectNeedProperties(final IuSDKCallback callback) {
        // Same flow as connect.
        final ErrorConst ec = prepareConnect();
        UIPoster.getInstance().post(() -> {
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.getErrorConst(ec));
            }
        });
    }

    public void QCConnect(ICallback callback) {
        // Opens the QC trace with all properties requested and flow type 0.
        parentTraceNode = TraceFactory.getSingleInstance().qcConnectSR(getDeviceId(), getTraceId(), getDeviceControlState().getName(), getRssi2(), true, 0);
        doQCConnect(callback, true);
    }

    public void QCConnect(QCConnectInfo qcConnectInfo, ICallback callback) {
        // A null info fails at once on the calling thread; the callback is called directly, so it
        // must not be null here.
        if (qcConnectInfo == null) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("qcconnect param info is null!");
            callback.onFailure(error);
            return;
        }
        parentTraceNode = TraceFactory.getSingleInstance().qcConnectSR(getDeviceId(), getTraceId(), getDeviceControlState().getName(), getRssi2(), qcConnectInfo.isGetAllProperty(), qcConnectInfo.getQCFlowType());
        doQCConnect(callback, qcConnectInfo.isGetAllProperty());
    }

    /**
     * 不下发getAllProperty请求
     */
    @Deprecated
    public void QCConnectNotGetAllProperty(ICallback<Void> callback) {
        // Opens the trace with flow type 1 and connects without requesting all properties.
        parentTraceNode =  TraceFactory.getSingleInstance().qcConnectSR(getDeviceId(), getTraceId(), getDeviceControlState().getName(), getRssi2(), false, 1);
        doQCConnect(callback, false);
    }

    private void doQCConnect(ICallback<Void> callback, boolean needProperty) {
        ICallback<Void> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);

        if (!uSDKManager.getSingleInstance().isStarted()) {
            proxy.onFailure(ErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        // Needs a BLE control device and at least one control device. Binding follows
        // needProperty, the trace is attached, the QC flag set (which also makes the device
        // online-required) and the 30 s connect timer restarted.
        LocalBleDevice2 controlDevice = this.bleDevice;
        if (controlDevice == null) {
            uSDKLogger.i("QCConnect device<%s> error: ControlDevice is null", getDeviceId());
            proxy.onFailure(ErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        List<AbsControlDevice> controlDeviceList = this.getControlDeviceList();
        if (ListUtil.isNullOrBlank(controlDeviceList)) {
            uSDKLogger.i("try QCConnect a dead device<%s> so return", getDeviceId());
            proxy.onFailure(ErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        bindingInProgress.set(needProperty);
        uSDKLogger.i("QCConnect device<%s> with needProperty = <%s> type %s", getDeviceId(),
                bindingInProgress.get(), controlDevice.getDeviceType2());

        controlDevice.setTraceNode(parentTraceNode);

        setLocalNotifyFlag(true);

        if (connectTimer != null) {
            connectTimer.cancel();
        }
        connectTimer = TimeUtil.timer(30, TimeUnit.SECONDS, this::onConnectTimeout);

        // Success is reported before setOnlineMode is even started, through the proxy. A real
        // failure surfaces later, only through the connect or authorize timeout handlers.
        proxy.onSuccess(null);

        // the result of this call is ignored
        controlDevice.setOnlineMode(bindingInProgress.get(), ec -> {
        });
    }

    private void onConnectTimeout() {
        // Reports the connect timeout and clears the connect timer; since connected is false, no
        // authorize timer starts.
        uSDKLogger.w("QCConnect device<%s> Connect timeout", getDeviceId());
        qcTimeoutHandler.onQCConnectTimeout(QCConnectTimeoutType.Connect);
        handleBleConnected("ble", false);
    }

    private void handleBleConnected(String channel, boolean connected) {
        // Every call clears the connect timer. When BLE connects with the QC flag set, the
        // authorize timer starts once and a running one is kept. Unless binding is in progress,
        // syncLocalState then runs.
        synchronized (this) {
            if (connectTimer != null) {
                connectTimer.cancel();
                connectTimer = null;
            }

            if ("ble".equals(channel) && authorizedFlag.get() && connected) { //ble连通才开始超时钟，并同步状态
                if (authorizeTimer == null) {
                    TraceFactory.getSingleInstance().qcConnectOK(getDeviceId(), getTraceId());
                    authorizeTimer = TimeUtil.timer(30, TimeUnit.SECONDS, this::onAuthorizeTimeout);
                }
                if (!bindingInProgress.get()) {
                    syncLocalState();
                }
            }
        }
    }

    private void onAuthorizeTimeout() {
        uSDKLogger.w("QCConnect device<%s> Authorize timeout", getDeviceId());
        qcTimeoutHandler.onQCConnectTimeout(QCConnectTimeoutType.Authorize);
        cancelAuthorizeTimer(); //授权超时需要取消计时器
    }

    private void cancelAuthorizeTimer() {
        // Locks this object, as handleBleConnected does when it starts the timer.
        synchronized (this) {
            if (authorizeTimer != null) {
                authorizeTimer.cancel();
                authorizeTimer = null;
            }
        }
    }

    private void onBleAuthorizeFailed(String channel, int errorId) {
        // Acts only while an authorize wait runs: a BLE offline with any code other than -23019
        // ends the wait and reports not-authorized.
        if ("ble".equals(channel) && errorId != -23019) {
            if (this.authorizeTimer != null) {
                cancelAuthorizeTimer();
                LocalBleDevice2 controlDevice = bleDevice;
                if (controlDevice != null) {
                    controlDevice.reportAuthResult(getDeviceId(), getTraceId(), ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED.getErrorId());
                }
            }
        }
    }

    private void reportControllableState() {
        // Reports a successful authorization (result 0) over BLE with the QC trace id while the
        // state is authorized.
        if (bleDevice != null) {
            UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
            if (uHomeDeviceInfo == null) {
                return;
            }
            QCDeviceInfo qcDeviceInfo = uHomeDeviceInfo.getQCDeviceInfo();
            if (qcDeviceInfo == null) {
                return;
            }
            if (qcDeviceInfo.getControlState() == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED) {
                bleDevice.reportAuthResult(getDeviceId(), qcDeviceInfo.getQcTraceId(), 0);
            }
        }
    }

    public void QCDisconnect(final ICallback callback) {
        uSDKLogger.i("QCDisconnect device<%s>", getDeviceId());

        // The QC flag, timers and trace are cleared before any check, so they are cleared even
        // when the call then fails.
        setLocalNotifyFlag(false);

        cancelAuthorizeTimer();
        handleBleConnected("ble", false);

        if (parentTraceNode != null) {
            TraceFactory.getSingleInstance().qcConnectSS(getDeviceId(), ErrorConst.RET_USDK_OK.getErrorId(), getTraceId(), parentTraceNode);
            parentTraceNode = null;
        }

        if (!uSDKManager.getSingleInstance().isStarted()) {
            UIPoster.getInstance().post(() -> {
                if (callback != null) {
                    callback.onFailure(ErrorConst.ERR_USDK_UNSTARTED.toError());
                }
            });
            return;
        }

        final LocalBleDevice2 controlDevice = this.bleDevice;
        if (controlDevice == null) {
            UIPoster.getInstance().post(() -> {
                uSDKLogger.i("QCDisconnect device<%s> error:ControlDevice is null", getDeviceId());
                if (callback != null) {
                    callback.onFailure(ErrorConst.ERR_USDK_NOT_SUPPORT.toError());
                }
            });
            return;
        }

        if (TextUtils.isEmpty(controlDevice.getUplusId())) {
            uSDKLogger.w("QCDisconnect device<%s> warning: ControlDevice uplusId is null", getDeviceId());
        }

        // The BLE link is kept, with success, when the device is busy, has quick links or a BLE
        // subscription, and either has no control state or has quick links.
        if ((busy.get() || pendingCount.get() > 0 || bleNeedCare.get())
                && (getDeviceControlState() == DeviceControlState.NONE || pendingCount.get() != 0)) {
            UIPoster.getInstance().post(() -> {
                uSDKLogger.i("there is no need to QCDisconnect device<%s>", getDeviceId());
                if (callback != null) {
                    callback.onSuccess(null);
                }
            });
            return;
        }
        UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
        if (uHomeDeviceInfo != null) {
            QCDeviceInfo qcDeviceInfo = uHomeDeviceInfo.getQCDeviceInfo();
            if (qcDeviceInfo != null && qcDeviceInfo.getControlState() == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED) {
                DeviceControlState controlState = QCDeviceController.toControllable(qcDeviceInfo);
                qcDeviceInfo.setControlState(controlState).notifyInfoChanged();
                NotifyDispatcher.getInstance().notifyControlState(uHomeDeviceInfo.getDeviceTmpId(), controlState);
                uSDKLogger.d("QCDisConnectPass devId is %s by DeviceControlState is %s", getDeviceId(), qcDeviceInfo.getControlState());
            }
        }

        uSDKLogger.i("QCDisconnect device<%s> type:%s", getDeviceId(), controlDevice.getDeviceType2());

        boolean selfInvoke = FunctionTrace.selfInvoke(callback);
        // Success for RET_USDK_OK and the mapped error otherwise. When FunctionTrace.selfInvoke
        // reports the callback, it is wrapped in SimpleCallbackWrapper.
        ISimpleCallback simpleCallback = ec -> {
            if (callback != null) {
                if (ec == ErrorConst.RET_USDK_OK) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(uSDKErrorConst.getErrorConst(ec).toError());
                }
            }
        };
        controlDevice.disconnectLocal(selfInvoke ? new SimpleCallbackWrapper(simpleCallback) : simpleCallback);

        // After the release, lost channels are dropped and the authorized state cleared.
        isAnyNetDeviceUsable();
        clearControlState();
    }

    public void disconnect(final IuSDKCallback callback) {
        uSDKLogger.i("disconnect device<%s>", getDeviceId());
        UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
        // Production test mode refuses the disconnect. Otherwise busy is cleared first, so
        // isOnlineRequired already sees it inside disconnectInternal; cleanup runs only on a true
        // return, and an OK result republishes the BLE status.
        if (uHomeDeviceInfo.getDeviceInfo().getBleInfo().isProdTestMode()) {
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.ERR_USDK_PROD_TEST_MODE_DISCONNECT);
            }
            uSDKLogger.w("disconnect device<%s> but in production test mode!", getDeviceId());
            return;
        }
        busy.set(false);
        boolean selfInvoke = FunctionTrace.selfInvoke(callback);
        ISimpleCallback simpleCallback = ec -> {
            if (ec == ErrorConst.RET_USDK_OK) {
                refreshBleState();
            }
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.getErrorConst(ec));
            }
        };
        if (disconnectInternal(selfInvoke ? new SimpleCallbackWrapper(simpleCallback) : simpleCallback)) {
            this.isAnyNetDeviceUsable();
            clearControlState();
            releaseMeshState();
        }
    }

    public uSDKDeviceTypeConst getType() {
        // null without a top control device or without a type.
        AbsControlDevice absControlDevice = topControlDevice;
        if (absControlDevice == null) {
            return null;
        }
        DeviceType type = absControlDevice.getDeviceType();
        if (type == null) {
            return null;
        }
        return uSDKDeviceTypeConst.getInstance(type.name());
    }

    public uSDKDeviceStatusConst getStatus() {
        // Reports the stored overall status from updateOnlineStatus.
        return uSDKDeviceStatusConst.getInstance(deviceStatus.name());
    }

    public uSDKDeviceStatusConst getLocalStatus() {
        LocalDevice localDevice = this.localDevice;
        if (localDevice == null) {
            return uSDKDeviceStatusConst.getInstance(DeviceStatus.STATUS_UNCONNECT.name());
        }
        DeviceStatus deviceStatus = localDevice.getDeviceStatus();
        return uSDKDeviceStatusConst.getInstance(deviceStatus.name());
    }

    public uSDKDeviceStatusConst getBleStatus() {
        LocalBleDevice2 localBleDevice = this.bleDevice;
        if (localBleDevice == null) {
            return uSDKDeviceStatusConst.getInstance(DeviceStatus.STATUS_UNCONNECT.name());
        }
        DeviceStatus deviceStatus = localBleDevice.getDeviceStatus();
        return uSDKDeviceStatusConst.getInstance(deviceStatus.name());
    }

    /**
     * Reports the BLE status held now to the listeners, after a Bluetooth or subscription change.
     */
    private void refreshBleState() {
        LocalBleDevice2 localBleDevice = this.bleDevice;
        // A missing BLE device is reported as UNCONNECT with the OK code.
        DeviceStatus deviceStatus = localBleDevice == null ? DeviceStatus.STATUS_UNCONNECT : localBleDevice.getDeviceStatus();
        updateDeviceStatus("ble", deviceStatus, ErrorConst.RET_USDK_OK.getErrorId());
    }

    public boolean isTopDeviceConnected() {
        AbsControlDevice absControlDevice = topControlDevice;
        if (absControlDevice == null) {
            return false;
        }
        return absControlDevice.isConnected();
    }

	private int stateCode;

	private AtomicBoolean stateFlag;

	/**
	 * 询问设备状态(调试用)
	 * @return 返回设备状态
	 */
	private String deviceStateLog(){
		StringBuffer sb =new StringBuffer();
		// Uses the list cached by refreshStatusFromControls, or filters afresh when none exists.
		// Each entry is "type-status", with "*P*" for a mesh device whose search type matched, and
		// is followed by ":".
		List<AbsControlDevice> list = controlList;
		if(list == null){
			List<AbsControlDevice> controlDeviceList = getControlDeviceList();
			bindChannel();
			list = filterAttributes(controlDeviceList);
		}
		for (AbsControlDevice controlDevice: list){
			sb.append(controlDevice.getDeviceType2()).append("-").append(controlDevice.getDeviceStatus().getValue());
			if(controlDevice != null
					&& controlDevice instanceof BleMeshDevice
					&& ((BleMeshDevice) controlDevice).isSearchTypeMatched()){
				sb.append("*P*");
			}
			sb.append(":");
		}
		return sb.toString();
	}

	/**
	 * 获取设备通道的状态————————meta
	 * @return 返回设备状态
	 */
	public uSDKDeviceStatusConst getDevicePassStatus(uSDKDeviceNetTypeConst netTypeConst){
		// null when the channel has no control device; mesh and gateway types always give null.
		AbsControlDevice controlDevice =null;
		switch (netTypeConst){
			case NET_LOCAL:
				controlDevice = localDevice;
				break;
			case NET_REMOTE:
				controlDevice = cloudDevice;
				break;
			case NET_NOUMENON:
				controlDevice = noumenonControlDevice;
				break;
			case NET_BLE:
				controlDevice = bleDevice;
				break;
		}
		uSDKDeviceStatusConst deviceStatusConst  = null;
		if (controlDevice != null){
			deviceStatusConst = uSDKDeviceStatusConst.getInstance(controlDevice.getDeviceStatus().name());
		}
		return  deviceStatusConst;
	}

	/**
	 * 获取设备中间件类型--非恒定
	 * @return 设备类型
	 */
	public int getMiddleType() {
		AbsControlDevice controlDevice = topControlDevice;
		if (controlDevice == null)
			return 0;
		return controlDevice.getMiddleType();
	}

	/**
	 * 获取SDK生成的设备特征ID--非恒定
	 * @return SDK定义的设备特征ID
	 */
	public String getSpecialId() {
		AbsControlDevice controlDevice = topControlDevice;
		if (controlDevice == null)
			return null;
		return controlDevice.getSpecialId();
	}

	/**
	 * 获取设备软件版本
	 * */
	@Deprecated
	public String getSmartLinkSoftwareVersion() {
		DeviceInfo deviceInfo = getDeviceInfo2();
		if (deviceInfo == null)
			return "";
		return deviceInfo.getLocalInfo().getSoftwareVer();
	}

	/***
	 * 获取设备硬件版本
	 * */
	@Deprecated
	public String getSmartLinkHardwareVersion() {
		DeviceInfo deviceInfo = getDeviceInfo2();
		if (deviceInfo == null)
			return "";
		return deviceInfo.getLocalInfo().getHardwareVer();
	}

	/**
	 * 设置设备网关配置信息 (仅局域网设备使用)
	 *
	 * @param gateway
	 *            网关IP
	 * @param port
	 *            网关端口
	 * @param callback
	 *            回调函数
	 */
	public void setDeviceGatewayAndPort(final String gateway, final int port, final IuSDKCallback callback) {
		// Uses the current SDK token.
		setDeviceGatewayAndPort(gateway, port, SDKRuntime.getInstance().getToken(), callback);
	}

	/**
	 * 设置鉴权设备网关配置信息 (仅局域网设备使用)
	 *
	 * @param gateway
	 *            网关IP
	 * @param port
	 *            网关端口
	 * @param token
	 *            令牌信息
	 * @param callback
	 *            回调函数
	 */
	private void setDeviceGatewayAndPort(final String gateway, final int port, final String token,
			final IuSDKCallback callback) {
		// Needs a LAN control device with an uplus id, which sends the gateway and port. The
		// no-LAN error is returned on the calling thread, the others on the UI thread.
		if (!uSDKManager.getSingleInstance().isStarted()) {
			UIPoster.getInstance().post(() -> {
				if (null != callback)
					callback.onCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
			});
			return;
		}

		LocalDevice device = this.localDevice;
		if (device == null) {
			if (null != callback)
				callback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_NOT_LOCAL);
			return;
		}

		// 验证设备属性是否有id
		if (TextUtils.isEmpty(device.getUplusId())) {
			UIPoster.getInstance().post(() -> {
				if (null != callback)
					callback.onCallback(uSDKErrorConst.ERR_USDK_NOT_SUPPORT); // 没有id不支持该API
			});
			return; // 不支持的功能
		} else {
			this.localDevice.queryBindInfoLocal(gateway, port, token,
					errorConst -> {
						if (null != callback)
							callback.onCallback(uSDKErrorConst.getErrorConst(errorConst));
					});
			return;
		}
	}

	/**
	 * 获取设备绑定信息
	 *
	 * @param deviceId
	 *            设备id
	 * @param callback
	 *            回调
	 * @deprecated 已过期,不建议使用
	 */
	@Deprecated
	public void getDeviceBindInfo(final String deviceId, final IuSDKGetDeviceBindInfoCallback callback) {
		getDeviceBindInfo(deviceId, null, callback);
	}

	/**
	 * 获取设备绑定信息
	 * 
	 * @param deviceId
	 *            设备id
	 * @param traceNode
	 *            追踪节点
	 * @param callback
	 *            回调
	 * @deprecated 已过期,不建议使用
	 */
	@Deprecated
	public void getDeviceBindInfo(final String deviceId, final TraceNode traceNode, final IuSDKGetDeviceBindInfoCallback callback) {
		getDeviceBindInfo(deviceId, true, traceNode, callback);
	}

	/**
	 * 获取设备绑定信息
	 * 
	 * @param deviceId
	 *            设备id
	 * @param isTrace
	 *            是否埋点
	 * @param traceNode
	 *            追踪节点
	 * @param callback
	 *            回调
	 * @deprecated 已过期,不建议使用
	 */
	@Deprecated
	private void getDeviceBindInfo(final String deviceId, final boolean isTrace, final TraceNode traceNode, final IuSDKGetDeviceBindInfoCallback callback) {

		// tryGetDeviceBindInfo runs off the UI thread with a 5 s deadline, and the answer is
		// reported in onPostExecute. A null result becomes ERR_INTERNAL.
		uSDKLogger.d("start getDeviceBindInfo.");
		final int timeoutSec = 5;
		final TraceNode traceChildNode = isTrace
				? TraceFactory.getSingleInstance().getDeviceBindInfoSR(this.getDeviceId(), this.getSecurityLevel(), deviceId, timeoutSec, traceNode)
				: null;

		new  uSDKAsyncTask() {

			@Override
			public Object doInBackground(Object[] params) {
				long dealLine = System.currentTimeMillis() + 5000;
				return tryGetDeviceBindInfo(deviceId, isTrace, traceChildNode, dealLine);
			}

			@Override
			public void onPostExecute(Object t) {
				CommonResult<String> deviceBindInfo = (CommonResult<String>) t;
				if (deviceBindInfo == null) {
					uSDKLogger.e("getDeviceBindInfo error!! info is null.");
					deviceBindInfo = new CommonResult<>();
					uSDKError error = ErrorConst.ERR_INTERNAL.toError();
					error.setFailureReason("getDeviceBindInfo error!! info is null.");
					deviceBindInfo.setError(error);
				}

				if (isTrace) {
					TraceFactory.getSingleInstance().getDeviceBindInfoSS(deviceBindInfo.getError().getCode(), getDeviceId(), getSecurityLevel(), deviceBindInfo.getData(), traceChildNode);
				}
				if (null != callback) {
					uSDKErrorConst error = uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(deviceBindInfo.getError().getCode()));
					callback.onDeviceBindInfoGet(error,
							deviceBindInfo.getData());
				} else {
					uSDKLogger.w("getDeviceBindInfo is null,so give up this callback.");
				}
			}
		}.execute();

	}

	private CommonResult<String> tryGetDeviceBindInfo(String deviceId, boolean isTrace, TraceNode traceNode, long dealLine) {
		uSDKLogger.i("tryGetDeviceBindInfo start");
		// The result starts as a timeout and is returned at once when the deadline has passed.
		CommonResult<String> result = new CommonResult<>();
		if (!uSDKManager.getSingleInstance().isStarted()) {
			result.setError(ErrorConst.ERR_MODULE_UNSTARTED.toError());
			return result;
		}

		result.setError(ErrorConst.ERR_USDK_TIMEOUT.toError());

		long remainTime = dealLine - System.currentTimeMillis();

		if (remainTime <= 0) {
			return result;
		}
		uSDKLogger.i("tryGetDeviceBindInfo remainTime <%d>", remainTime);
		LinearActuator<CommonResult<String>> actuator = new LinearActuator<CommonResult<String>>();
		// A noumenon device queries through a temporary LAN device built from the search info and
		// refreshed after the answer. Other devices use the LAN device, then the top device, then
		// the legacy address. The wait is 5200 ms when 5 s or more remain, else the remaining
		// time; 3000 ms left gives a 3000 ms wait.
		return actuator.run(() -> {
            BindInfoCallback callback = (errorConst, info) -> {
                result.setError(errorConst.toError());
                result.setData(info);
                actuator.setResult(result);
            };
            if (uSDKDeviceNetTypeConst.NET_NOUMENON == getNetType()) {
                UHomeDeviceInfo deviceInfo = SearchManager.getInstance().getNetWorkDevice(getDeviceId());
				uSDKLogger.d("NOUMENON device <%s> getDeviceBindInfo search info %s", getDeviceId(), deviceInfo);
                if (null != deviceInfo) {
                    DeviceInfo searchInfo = deviceInfo.getDeviceInfo();
                    // 本体设备借用临时的局域网设备查询绑定信息，查询结束后释放
                    LocalDevice tempDevice = new LocalDevice(getDeviceId(), getDeviceTmpId(), getUplusId(), getUplusIdField());
                    tempDevice.setSharedPort(searchInfo.getLocalInfo().getSharedPort());
                    tempDevice.setBusy(searchInfo.getLocalInfo().isBusy());
                    tempDevice.queryDeviceBindInfo(deviceId, isTrace, traceNode, (errorConst, info) -> {
                        result.setError(errorConst.toError());
                        result.setData(info);
                        if (tempDevice != null){
							tempDevice.refreshState();
						}
						actuator.setResult(result);
                    });
                } else {
					uSDKError error = ErrorConst.ERR_INTERNAL.toError();
					error.setFailureReason("deviceInfo = null");
                    result.setError(error);
					actuator.setResult(result);
                }

            } else {
                LocalDevice device = localDevice;
                if (device != null) {
					device.queryDeviceBindInfo(deviceId, isTrace, traceNode, callback);
                } else {
					AbsControlDevice controlDevice = topControlDevice;
					if (controlDevice == null){
						LocalControlService.getInstance().sendCommand(legacyDevId, deviceMac, devicePort, deviceId, "", null, isTrace, traceNode, callback);
					} else {
						controlDevice.queryDeviceBindInfo(deviceId, isTrace, traceNode, callback);
					}
				}
            }
		}, result, remainTime >= 5000 ? 5000 + 200 : remainTime);
	}

	/**
	 * 获取设备绑定信息
	 *
	 * @param deviceId
	 *            设备id
	 * @param timeoutSeconds
	 *            超时时间，取值范围：[20, 120]
	 * @param callback
	 *            回调
	 * @deprecated 已过期,不建议使用
	 */
	@Deprecated
	public void getDeviceBindInfo(final String deviceId, final int timeoutSeconds, final IuSDKGetDeviceBindInfoCallback callback) {
		getDeviceBindInfo(deviceId, timeoutSeconds, null, callback);
	}

	/**
	 * 获取设备绑定信息
	 * 
	 * @param deviceId
	 *            设备id
	 * @param timeoutSeconds
	 *            超时时间，取值范围：[20, 120]
	 * @param traceNode
	 *            追踪节点
	 * @param callback
	 *            回调
	 * @deprecated 已过期,不建议使用
	 */
	@Deprecated
	public void getDeviceBindInfo(final String deviceId, final int timeoutSeconds, final TraceNode traceNode, final IuSDKGetDeviceBindInfoCallback callback) {
		final TraceNode traceChildNode = TraceFactory.getSingleInstance().getDeviceBindInfoSR(this.getDeviceId(), this.getSecurityLevel(), deviceId, timeoutSeconds, traceNode);
 
		new  uSDKAsyncTask() {

			@Override
			public Object doInBackground(Object[] params) {
                // Timeouts outside 20 to 120 seconds fail with ERR_USDK_INVALID_PARAM, checked on
                // the background thread after the trace node is opened.
                if (timeoutSeconds < 20 || timeoutSeconds > 120) {
                    CommonResult<String> result = new CommonResult<>();
                    uSDKError error = uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError();
                    error.setFailureReason("timeout = " + timeoutSeconds);
                    result.setError(error);
                    return result;
                }
                return getDeviceBindInfoWithTimeout(deviceId, timeoutSeconds, traceChildNode);
			}

			@Override
			public void onPostExecute(Object t) {
				CommonResult<String> deviceBindInfo = (CommonResult<String>) t;
				TraceFactory.getSingleInstance().getDeviceBindInfoSS(deviceBindInfo.getError().getCode(), getDeviceId(), getSecurityLevel(), deviceBindInfo.getData(), traceChildNode);
				if (null != callback) {
					uSDKErrorConst error = uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(deviceBindInfo.getError().getCode()));
					callback.onDeviceBindInfoGet(error,
							deviceBindInfo.getData());
				} else {
					uSDKLogger.w("getDeviceBindInfoWithToken is null,so give up this callback.");
				}
			}
		}.execute();

	}

	/**
	 * 在超时时间内反复获取设备绑定信息
	 *
	 * @param deviceId
	 *            设备id
	 * @param timeoutSeconds
	 *            超时时间(秒)
	 * @param traceNode
	 *            追踪节点
	 */
	public CommonResult<String> getDeviceBindInfoWithTimeout(final String deviceId, final int timeoutSeconds,
														 final TraceNode traceNode) {

		// Retries tryGetDeviceBindInfo until success, cancellation or the deadline, sleeping at
		// most 1 s between tries; it blocks the calling thread. An empty id fails with the
		// gateway-first error.
		CommonResult<String> result = new CommonResult<>();
		uSDKError lastError = ErrorConst.RET_USDK_OK.toError();
		if (!uSDKManager.getSingleInstance().isStarted()) {

			result.setError((uSDKErrorConst.ERR_MODULE_UNSTARTED).toError());
			return result;

		} else if (TextUtils.isEmpty(deviceId)) {

			result.setError(uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
			return result;

		} else {

			result.setError(uSDKErrorConst.ERR_USDK_TIMEOUT.toError());

			//请求超时时间
			long dealLine = System.currentTimeMillis() + timeoutSeconds * 1000;

			// 上抛到外面
			TraceNode deviceGetBindInfoTrace = TraceFactory.getSingleInstance().getDeviceBindInfoV2CS(getDeviceId(), getSecurityLevel(), traceNode);

			while (true) {

				long remainTime = dealLine - System.currentTimeMillis();

				if (remainTime < 0)
					break;

				if (BindSessionManager.getInstance().isCancelled(getDeviceId())) {
					result.setError(ErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED.toError());
					break;
				}

				// lastError is the result before this try, so after a final timeout it holds the
				// previous try's error.
				lastError = result.getError();

				// dealLine is the overall deadline, so each try waits only the time left.
				result = tryGetDeviceBindInfo(deviceId, false, null, dealLine);
				if (!result.getError().sameAs(ErrorConst.RET_USDK_OK)) {

					remainTime = dealLine - System.currentTimeMillis();

					if (remainTime > 0) {
						SystemClock.sleep(remainTime < 1000 ? remainTime : 1000);
					}

				} else {
					break;
				}
			}

			// A final timeout becomes the previous try's error when that was not a timeout,
			// otherwise ERR_USDK_GET_BINDINFO_TIMEOUT.
			if (result.getError().sameAs(ErrorConst.ERR_USDK_TIMEOUT)) {
				if (!lastError.sameAs(ErrorConst.ERR_USDK_TIMEOUT)) {
					result.setError(lastError);
				} else {
					result.setError(ErrorConst.ERR_USDK_GET_BINDINFO_TIMEOUT.toError());
				}
			}
			uSDKLogger.d("CFG&BD", "BD-INF", "getDeviceBindInfo result <%s>, bindinfo<%s>", result.getError().getCode(), result.getData());
			TraceFactory.getSingleInstance().getDeviceBindInfoV2CR(result.getError().getCode(), getDeviceId(), getSecurityLevel(), deviceGetBindInfoTrace);
			result.putExtra("node", deviceGetBindInfoTrace);
			return result;
		}
	}

	/**
	 * 获取设备网络质量
	 *
	 * @param callback
	 *            回调函数
	 */
	public void getDeviceNetQuality(final IuSDKGetDeviceNetQualityCallback callback) {

		// Uses the top control device and the SDK token. Without a top device the gateway-first
		// error is posted; without an uplus id, not-support.
		if (topControlDevice != null) {

			if (TextUtils.isEmpty(topControlDevice.getUplusId())) {

				UIPoster.getInstance().post(() -> {
					if (null != callback) {
						callback.onDeviceNetQualityGet(uSDKErrorConst.ERR_USDK_NOT_SUPPORT, null, 0);
					}
				});
				return;

			} else {

				topControlDevice.getNetQuality(SDKRuntime.getInstance().getToken(),
						(errorConst, netQualityInfo, position) -> {
							if (null != callback) {
								callback.onDeviceNetQualityGet(uSDKErrorConst.getErrorConst(errorConst),
										null == netQualityInfo ? null : uSDKDeviceNetQuality.getNetQuality(netQualityInfo), position);
							}
						});
			}

		} else {
			UIPoster.getInstance().post(() -> {
				if (null != callback) {
					callback.onDeviceNetQualityGet(uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST, null,
							0);
				}
			});
		}

	}

	/**
	 * 查询设备是否支持网络质量
	 *
	 * @return 返回设备是否支持网络质量
	 */
	private boolean isNetQualitySupported() {
		DeviceInfo deviceInfo = getDeviceInfo2();
		if (deviceInfo == null) {
			return false;
		}
		return deviceInfo.isSupportNetworkQuality();
	}

	/**
	 * 获取设备网络质量
	 *
	 * @param callback 回调
	 */
	public void getNetworkQuality(final ICallback<uSDKNetworkQualityInfo> callback) {
		// A LAN device must report network quality support. Success is posted on the UI thread; a
		// null callback only logs.
		AbsControlDevice controlDevice = topControlDevice;
		if (controlDevice == null) {
			postErrorCallback(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
			return;
		}
		if (isNetTypeContain(uSDKDeviceNetTypeConst.NET_LOCAL)) {
			if (!isNetQualitySupported()) {
				postErrorCallback(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_NETQUALITY.toError());
				return;
			}
		}

		controlDevice.queryBindInfoByTrace(5, null, new ICallback<NetworkQualityInfo>() {
			@Override
			public void onSuccess(NetworkQualityInfo networkQualityInfo) {
				if (callback == null) {
					uSDKLogger.i("getNetworkQuality with null callback");
					return;
				}
				UIPoster.getInstance().post(() -> callback.onSuccess(new uSDKNetworkQualityInfo(networkQualityInfo)));
			}

			@Override
			public void onFailure(uSDKError error) {
				uSDKDevice.this.postErrorCallback(callback, error);
			}
		});
	}

	/**
	 * 获取设备网络质量(新接口)
	 * @param callback  回调
	 */
	public void getNetworkQualityV2(final ICallback<uSDKNetworkQualityInfoV2> callback) {
		// A null callback returns at once. Success carries the connect status computed when the
		// answer arrives.
		if (callback == null) {
			uSDKLogger.w("getNetworkQualityV2 callback is null!");
			return;
		}

		if (!uSDKManager.getSingleInstance().isStarted()) {
			postErrorCallback(callback, ErrorConst.ERR_USDK_UNSTARTED.toError());
			return;
		}

		AbsControlDevice controlDevice = topControlDevice;
		if (controlDevice == null) {
			postErrorCallback(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.toError());
			return;
		}

		controlDevice.queryAttributes(SDKRuntime.getInstance().getToken(), new ICallback<NetworkQualityInfoV2>() {
			@Override
			public void onSuccess(NetworkQualityInfoV2 networkQualityInfoV2) {
				UIPoster.getInstance().post(() -> callback.onSuccess(new uSDKNetworkQualityInfoV2(getConnectStatus(), networkQualityInfoV2)));
			}

			@Override
			public void onFailure(uSDKError error) {
				uSDKDevice.this.postErrorCallback(callback, error);
			}
		});
	}

	private uSDKDeviceConnectStatus getConnectStatus() {
		// Priority is cloud, then LAN, then BLE; the first that is connected or ready wins.
		uSDKDeviceConnectStatus ret;
		if (isControlConnected(cloudDevice)) {
			ret = uSDKDeviceConnectStatus.CLOUD_CONNECTED;
		} else if (isControlConnected(localDevice)) {
			ret = uSDKDeviceConnectStatus.LOCAL_CONNECTED;
		} else if (isControlConnected(bleDevice)) {
			ret = uSDKDeviceConnectStatus.LOCAL_BLE_CONNECTED;
		} else {
			ret = uSDKDeviceConnectStatus.OFFLINE;
		}
		return ret;
	}

	private boolean isControlConnected(AbsControlDevice device) {
		return device != null && (DeviceStatus.STATUS_READY == device.getDeviceStatus()
				|| DeviceStatus.STATUS_CONNECTED == device.getDeviceStatus());
	}

	/**
	 * 站点授权
	 *
	 * @param callback
	 *          回调
	 */
	public void authToDevice(final IuSDKCallback callback) {
		// Only software type mqttUGWAuth, compared case-insensitively, is authorized, using the
		// SDK token.
		if (topControlDevice != null) {
			String softType = getSoftwareType();
			uSDKLogger.i("softwareType:" + softType);
			if(!"mqttUGWAuth".equalsIgnoreCase(softType)){
				UIPoster.getInstance().post(() -> {
					if (null != callback)
						callback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE);
				});
				return;
			}
			String thirdToken = SDKRuntime.getInstance().getToken();
			topControlDevice.authorizeDevice(thirdToken, code -> UIPoster.getInstance().post(() -> {
				if (null != callback) {
					callback.onCallback(uSDKErrorConst.getErrorConst(code));
				}
			}));
		} else {
			UIPoster.getInstance().post(() -> {
				if (null != callback)
					callback.onCallback(uSDKErrorConst.ERR_INTERNAL);
			});
		}
	}

	/**
	 * 取消站点授权
	 *
	 * @param callback
	 *          回调
	 */
	public void authToDeviceInvalid( final IuSDKCallback callback) {
		if(topControlDevice!=null) {
			String softType = getSoftwareType();
			uSDKLogger.i("softwareType:" + softType);
			if(!"mqttUGWAuth".equalsIgnoreCase(softType)){
				UIPoster.getInstance().post(() -> {
					if (null != callback)
						callback.onCallback(uSDKErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE);
				});
				return;
			}
			String thirdToken = SDKRuntime.getInstance().getToken();
			topControlDevice.revokeDevice(thirdToken, code -> UIPoster.getInstance().post(() -> {
				if (null != callback) {
					callback.onCallback(uSDKErrorConst.getErrorConst(code));
				}
			}));
		} else {
			// Without a top control device, the token for authInvalidDeviceId is invalidated
			// through CloudDeviceManager.
			uSDKLogger.i("mAuthInvalidDeviceId=" + authInvalidDeviceId);
			CloudDeviceManager.getInstance().requestInvalidateDeviceToken(SDKRuntime.getInstance().getContext(),
					SDKRuntime.getInstance().getToken(), authInvalidDeviceId, code -> {
						if (code.equals(ErrorConst.RET_USDK_OK)) {
							UIPoster.getInstance().post(() -> {
								if (null != callback) {
									callback.onCallback(uSDKErrorConst.RET_USDK_OK);
								}
							});
						} else {
							UIPoster.getInstance().post(() -> {
								if (null != callback) {
									callback.onCallback(uSDKErrorConst.getErrorConst(code));
								}
							});
						}

					});
		}
	}

    private LocalDevice mLocalControlDevice;

    /**
     * Set by attachBleControlDevice and destroyed by destroyKitControl.
     */
    private LocalBleDevice2 mBleControlDevice;

    private BleMeshDevice mBleMeshDevice;

    /**
     * Set by setMessageListener; destroyDevice gives it the device id.
     */
    private com.galdarix.uhome.usdk.api.interfaces.MessageListener mWriteListener;

    /**
     * Set by setDeleteListener; destroyDevice gives it the current, temporary and old ids.
     */
    private com.galdarix.uhome.usdk.api.interfaces.DeviceDeleteListener mDeleteListener;

    private FOTAInfo mFOTAInfo;

    private String mDeviceTag;

    private uSDKFaultInformation mFaultInformation;

    private int mProductDevicePort;

    private AbsControlDevice mTopControlDevice;

    private volatile int mOfflineReason;

    private AtomicBoolean mBusy;

    private ConcurrentHashMap<String, DeviceAttribute> mAttrCache;

    private List<DeviceAlarm> mAlarmCache;

    private DataCache<DeviceAttribute> mAttrNotifier;

    private DataCache<DeviceAlarm> mAlarmNotifier;

    private uSDKDeviceSTDInfo mSTDInfo;

    /**
     * 查询该设备的授权状态
     *
     * @param consumer consumer的boolean表示是否处于授权中状态
     */
    public void getDeviceAuthState(final IuSDKResultCallback<Boolean> consumer) {
        // Queries with the SDK token as user name; the answer is posted on the UI thread.
        final AbsControlDevice topControl = topControlDevice;
        if (null != topControl) {
            String softwareType = getSoftwareType();
            uSDKLogger.i("softwareType:" + softwareType);
            if ("mqttUGWAuth".equalsIgnoreCase(softwareType)) {
                String username = SDKRuntime.getInstance().getToken();
                topControl.queryAuthState(username, (error, authorized) -> UIPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != consumer) {
                            if (error == ErrorConst.RET_USDK_OK) {
                                consumer.onSuccess(authorized);
                            } else {
                                consumer.onFail(uSDKErrorConst.getErrorConst(error));
                            }
                        }
                    }
                }));
            } else {
                UIPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != consumer) {
                            consumer.onFail(uSDKErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE);
                        }
                    }
                });
            }
        } else {
            UIPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (null != consumer) {
                        consumer.onFail(uSDKErrorConst.ERR_INTERNAL);
                    }
                }
            });
        }
    }

    /**
     * Mesh设备的element address
     *
     * @return element地址
     */
    public int getMeshElementAddr() {
        // -1 when device info or mesh info is missing.
        DeviceInfo monitor = getDeviceInfo2();
        if (monitor == null) {
            return -1;
        }
        DeviceInfo.BleMeshInfo bleMeshInfo = monitor.getBleMeshInfo();
        if (bleMeshInfo == null) {
            return -1;
        }
        return bleMeshInfo.getElementAddr();
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        if (mTopControlDevice == null) {
            sb.append("mTopControlDevice is null!--");
        }
        sb.append("uSDKDevice{");
        sb.append("DevId = ").append(getDeviceId());
        sb.append(", NetType = ").append(getNetType());
        sb.append(", DeviceStatus = ").append(getStatus());
        sb.append(", UplusId = ").append(getUplusId());
        sb.append(", pid = ").append(getPid());
        sb.append(", sleepState= ").append(getSleepState().getDesc());
        sb.append(", isBound = ").append(isBound());
        sb.append(", DeviceControlState = ").append(getDeviceControlState());
        // Element addresses 0 and -1 are left out, and group members are listed only for a group.
        int elementAddr = getMeshElementAddr();
        if (elementAddr != -1 && elementAddr != 0) {
            sb.append(",").append("meshElementAddr = ").append(elementAddr);
        }
        String tmpSubGroup = getMyGroupDevId();
        if (!TextUtils.isEmpty(tmpSubGroup)) {
            sb.append(",").append("myGroupId = ").append(tmpSubGroup);
        }
        if (isGroup()) {
            List<uSDKDevice> deviceList = getGroupMemberList();
            if (!ListUtil.isNullOrBlank(deviceList)) {
                sb.append(", inGroupList = {");
                for (uSDKDevice subDev : deviceList) {
                    sb.append(subDev.getDeviceId());
                    sb.append(",");
                }
                sb.append("}");
            }
        }
        sb.append(", OnlineState = ").append(getOnlineState());
        sb.append(", OnlineStateV2 = ").append(getOnlineStateV2());
        sb.append(", ControlStrategy = ").append(getControlStrategyOrEmpty());
        sb.append(", isBLEAutoConnect = ").append(getIsBLEAutoConnect());
        sb.append("}");
        return sb.toString();
    }

    private String getControlStrategyOrEmpty() {
        // Empty string without device info.
        String controlStrategy = "";
        DeviceInfo deviceInfo = getDeviceInfo2();
        if (deviceInfo != null) {
            controlStrategy = deviceInfo.getControlStrategy();
        }
        return controlStrategy;
    }

    private void releaseLocalDevice() {
        destroyControlDevice(mLocalControlDevice);
        refreshBleState();
    }

    void destroyKitControl() {
        // destroyControlDevice acts only if this device is still the current BLE device.
        destroyControlDevice(mBleControlDevice);
    }

    private void destroyControlDevice(AbsControlDevice device) {
        // The field that holds device is cleared and the device marked offline (0), then
        // refreshed. The BLE device stays during OTA, with a control state, error -23019, as mesh,
        // in test mode or with auth pending. A device matching no field is only logged. With no
        // control device left, reasons reset and the status becomes OFFLINE or UNCONNECT.
        boolean isDev = true;
        if (device == null) {
            uSDKLogger.w("destroy a null ControlDevice<%s>", getDeviceId());
            return;
        }
        // Locks the control device itself, so a second removal finds its field already cleared and
        // stops there.
        synchronized (device) {
            if (cloudDevice == device) {
                device.setOnline(0);
                cloudDevice = null;
                isDev = false;
            } else if (localDevice == device) {
                device.setOnline(0);
                localDevice = null;
                isDev = false;
            } else if (noumenonControlDevice == device) {
                device.setOnline(0);
                noumenonControlDevice = null;
                isDev = false;
            } else if (bleDevice == device) {
                final LocalBleDevice2 ble = bleDevice;
                if (ble.isOtaRunning()) {
                    isDev = true;
                } else {
                    if ((DeviceControlState.NONE == getDeviceControlState())
                            && (-23019 != ble.getErrNo())
                            && !ble.isMesh()
                            && !ble.isProdTestMode2()
                            && !ble.isAuthPending()) {
                        device.setOnline(0);
                        bleDevice = null;
                        isDev = false;
                    } else {
                        isDev = true;
                    }
                }
            } else if (localGatewayDevice == device) {
                device.setOnline(0);
                localGatewayDevice = null;
                isDev = false;
            } else if (bleMeshDevice == device) {
                // A mesh device is cleared without setOnline(0).
                bleMeshDevice = null;
                isDev = false;
            }

            if (isDev) {
                uSDKLogger.w("destroy device a dead control device <%s>, type<%s>", device.getDevId(), device.getDeviceType2());
                return;
            }

            uSDKLogger.i("destroy device<%s>, type<%s>", device.getDevId(), device.getDeviceType2());
            device.refreshState();
        }

        if (device instanceof LocalDevice) {
            refreshLocalDeviceRegistration();
        }
        if (ListUtil.isNullOrBlank(getControlDeviceList())) {
            resetOfflineReasons();
            updateOnlineStatus(isOnlineRequired() ? DeviceStatus.STATUS_OFFLINE : DeviceStatus.STATUS_UNCONNECT, 0);
        }
        // Net type and both online states then follow the new list.
        refreshStatusFlags();
    }

    void destroyDevice() {
        // Control devices are destroyed first (BLE may stay), then flags, timers, info monitor and
        // observers are cleared, and the message and delete listeners are told.
        uSDKLogger.d("destroy uSDKDevice<%s>", getDeviceId());

        List<AbsControlDevice> controlDeviceList = getControlDeviceList();
        if (!ListUtil.isNullOrBlank(controlDeviceList)) {
            for (AbsControlDevice device : controlDeviceList) {
                destroyControlDevice(device);
            }
        }
        busy.set(false);
        setLocalNotifyFlag(false);
        setBleNeedCare(false);
        pendingCount.set(0);
        cancelAuthorizeTimer();
        handleBleConnected("ble", false);
        deviceInfoMonitor.unregisterMonitor();
        configuredFlag.set(false);
        if (mWriteListener != null) {
            mWriteListener.onMessage(getDeviceId());
        }
        if (null != mDeleteListener) {
            mDeleteListener.onDeviceDel(getDeviceId(), getDeviceTmpId(), getOldIdForSubclass());
        }
        if (runtimeObserver != null) {
            SDKRuntime.getInstance().unRegisterObserver(runtimeObserver);
            runtimeObserver = null;
        }

        UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
        uSDKLogger.d("DeviceInfoObserver destroy and unregisterDataSetObserver %s", uHomeDeviceInfo);
        if (uHomeDeviceInfo != null) {
            uHomeDeviceInfo.unregisterDataSetObserver(deviceInfoObserver);
        }
        unregisterSystemListener();
        BtStateNotifier.getInstance().removeNotifier(btStateListener);
        eventHolder.clearTasks();
    }

    @Deprecated
    protected void setMessageListener(final com.galdarix.uhome.usdk.api.interfaces.MessageListener changeCallback) {
        this.mWriteListener = changeCallback;
    }

    /**
     * 设备删除接口
     */
    protected void setDeleteListener(final DeviceDeleteListener deleteCallback) {
        this.mDeleteListener = deleteCallback;
    }

    /**
     * 获取当前设备的App协议类型
     * @return 协议类型
     */
    public ProtocolVersion getAppProtocolType() {
        // Requires topControlDevice to be non-null.
        return ProtocolVersion.fromName(topControlDevice.getProtocolType2().name());
    }

    private void notifyDeviceRemoved() {
        // Also removes this device from its parent's sub list.
        ArrayList<uSDKDevice> events = new ArrayList<uSDKDevice>(1);
        events.add(this);
        BusinessNotifier.getInstance().notifyDevicesRemove(events);
        // 通知父设备删除子设备.
        uSDKDevice gatewayDevice = getParentDevice();
        if (gatewayDevice != null) {
            gatewayDevice.removeSubDevice(getDeviceId());
        }
    }

    private void notifyDeviceAdded() {
        ArrayList<uSDKDevice> events = new ArrayList<uSDKDevice>(1);
        events.add(this);
        BusinessNotifier.getInstance().notifyDevicesAdd(events);
    }

    private void notifyBaseInfoChanged() {
        ArrayList<uSDKDevice> events = new ArrayList<uSDKDevice>(1);
        events.add(this);
        BusinessNotifier.getInstance().notifyDevicesBaseInfoChange(events);
    }

    private void notifyPidChanged() {
        BusinessNotifier.getInstance().notifyDevicePidChange(this, getPid());
    }

    private void notifyOfflineDaysChanged() {
        BusinessNotifier.getInstance().notifyDeviceOfflineDaysChange(this, getOfflineDays());
    }

    private void notifyOnlyConfigChanged() {
        BusinessNotifier.getInstance().notifyOnlyConfigStateChange(this, getOnlyConfigState());
    }

    private void tryGetCloudState() {
        // Acts only on a cloud device that is neither offline nor unconnected; restartDevice is
        // called without a callback.
        CloudDevice controlDevice = cloudDevice;
        if (controlDevice == null) {
            return;
        }
        if (!isCloudOnline()) {
            return;
        }
        uSDKLogger.d("tryGetCloudDeviceState start");
        controlDevice.restartDevice((ISimpleCallback) null);
    }

    private DeviceStatus offlineReasonToStatus(DeviceStatus status) {
        // Any non-zero reason on the current channel turns a status other than UNCONNECT into
        // OFFLINE. For example, READY with LAN reason 2 becomes OFFLINE.
        uSDKDeviceNetTypeConst netType = getNetType();
        int offlineReason = getNetControlValue(netType);

        uSDKLogger.d("offlineReasonIntoStatus %s, offLineReason = %d", getDeviceId(), offlineReason);

        if (offlineReason != 0) {
            if (status != DeviceStatus.STATUS_UNCONNECT) {
                return DeviceStatus.STATUS_OFFLINE;
            }
        }
        return status;
    }

    /**
     * V2联网状态上报需根据节点状态来决定
     */
    private DeviceStatus bindConditionToStatus(DeviceStatus status) {
        // Security level 0 or a noumenon device leave the status as is. Without cloud, a LAN
        // device with a live status keeps it; otherwise a BLE device not in test mode with control
        // state NONE turns a live status into OFFLINE.
        if (getSecurityLevel() == 0) return status;
        if (noumenonControlDevice != null) return status;

        final LocalBleDevice2 ble = bleDevice;
        if (cloudDevice == null && noumenonControlDevice == null) {
            if (localDevice != null && status != DeviceStatus.STATUS_OFFLINE && status != DeviceStatus.STATUS_UNCONNECT) {
                return status;
            }
            if (ble != null) {
                if (ble.isProdTestMode2()) {
                    return status;
                }

                if (ble.getControlState2() == DeviceControlState.NONE) {
                    if (status != DeviceStatus.STATUS_OFFLINE && status != DeviceStatus.STATUS_UNCONNECT) {
                        uSDKLogger.d("bindConditionIntoStatus into device<%s> chance %s to %s", getDeviceId(), status, DeviceStatus.STATUS_OFFLINE);
                        status = DeviceStatus.STATUS_OFFLINE;
                    }
                }
            }
        }
        return status;
    }

    /**
     * 根据设备网络状态，更新设备在线状态
     *
     * @param status     设备在线状态
     * @param offLineErr 设备离线原因
     */
    private synchronized void updateOnlineStatus(DeviceStatus status, int offLineErr) {

        // The adjustments run in fixed order: offline reason, online requirement, bind condition,
        // availability rule. Nothing is notified when the result equals the stored status. The
        // method is synchronized, so the comparison and the write happen together. The reported
        // code is 0 or the BLE config-mode code.
        if (null == status) {
            return;
        }
        // 根据当前设备离线状态，确定设备在线状态
        status = offlineReasonToStatus(status);

        // 如果已经没有控制设备了，则更新为UNCONNECT.
        status = statusWhenNoControl(status);

        // 根据节点状态来决定
        status = bindConditionToStatus(status);

        status = applyDeviceStateRules(status);

        if (deviceStatus == status) {
            return;
        }
        //更新设备在线状态.
        deviceStatus = status;
        int errCode = toOfflineCode(offLineErr);
        // 更新联网状态
        refreshOnlineStateV2();
        BusinessNotifier.getInstance().notifyDevOnlineStatusChange(this, uSDKDeviceStatusConst.getInstance(status.name()), errCode);

        traceOnlineStatusChange();
    }

    private void notifyEventChange(List<DeviceEvent> events) {
        notifyExecutor.executeTagged(() -> dispatchEventChange(events), "notifyEventChange");
    }

    private void dispatchEventChange(List<DeviceEvent> events) {
        // A null list is ignored; the list is trimmed and converted before notifying.
        if (events == null) {
            return;
        }
        try {
            events = ListUtil.trim(events);
            List<uSDKDeviceEvent> eventList = ListUtil.transform(events, uSDKDeviceEvent::new);
            BusinessNotifier.getInstance().notifyDevEventChange(this, eventList);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void notifyAlarmChange(final List<DeviceAlarm> alarmList) {
        notifyExecutor.executeTagged(() -> dispatchAlarmChange(alarmList), "notifyAlarmChange");
    }

    private void dispatchAlarmChange(List<DeviceAlarm> alarmList) {
        // Empty lists stop here, before shouldNotifyAlarm. Listeners get the cache just updated,
        // and DeviceStdNotifier the raw list.
        if (ListUtil.isNullOrBlank(alarmList)) {
            return;
        }
        if (shouldNotifyAlarm(alarmList)) {
            try {
                List<DeviceAlarm> newAlarmList = ListUtil.trim(alarmCache);
                List<uSDKDeviceAlarm> alarms = ListUtil.transform(newAlarmList, uSDKDeviceAlarm::new);
                BusinessNotifier.getInstance().notifyDevAlarmChange(this, alarms);
                DeviceStdNotifier.getInstance().notifyDevOriginalAlarmChange(this, alarmList);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private DeviceAlarm copyAlarm(DeviceAlarm alarm) {
        return new DeviceAlarm(alarm.getName(), alarm.getValue(), alarm.getUniqueId());
    }

    private boolean notifyAttributeChange(final Map<String, DeviceAttribute> attributes) {
        // Null or empty maps return false without queueing; true only means queued.
        if (attributes == null || attributes.isEmpty()) {
            uSDKLogger.i("dev<%s> notifyAttributeChange attr is null", getDeviceId());
            return false;
        }
        notifyExecutor.executeTagged(() -> dispatchAttributeChange(attributes), "notifyAttributeChange");
        return true;
    }

    private boolean dispatchAttributeChange(Map<String, DeviceAttribute> attributes) {
        // Only attributes accepted by mergeInAttributes reach BusinessNotifier; DeviceStdNotifier
        // gets the whole incoming map when any changed.
        HashMap<String, DeviceAttribute> attrMap = new HashMap<>();
        List<DeviceAttribute> attrList = new ArrayList<DeviceAttribute>(attributes.values());
        boolean mergeInAttrs = mergeInAttributes(attrList, attrMap);
        if (!mergeInAttrs) {
            uSDKLogger.i("dev<%s> notifyAttributeChange mergeInAttrMap attr false", getDeviceId());
            return false;
        }
        // 属性变化通知
        HashMap<String, uSDKDeviceAttribute> attrs = ListUtil.transform(attrMap, uSDKDeviceAttribute::new);
        BusinessNotifier.getInstance().notifyDevAttrChange(this, new ArrayList<>(attrs.values()));
        DeviceStdNotifier.getInstance().notifyDevOriginalAttrChange(this, attributes);
        return true;

    }

    private void mergeAttributes(List<DeviceAttribute> attrList, int delayInterval) {
        // The from value reaches the merger as its delay interval.
        straightNotify(attrList, delayInterval);
    }

    private void mergeAlarms(List<DeviceAlarm> alarmList, int delayInterval) {
        straightAlarmNotify(alarmList, delayInterval);
    }

    private void straightNotify(List<DeviceAttribute> attrList, int delayInterval) {
        // The merger returns what is ready to publish; null or empty means nothing is published
        // now.
        Map<String, DeviceAttribute> result = attributeMerger.update(attrList, delayInterval);
        if (result != null && result.size() > 0) {
            HashMap<String, uSDKDeviceAttribute> attrs
                    = ListUtil.transform(result, uSDKDeviceAttribute::new);
            BusinessNotifier.getInstance().notifyDevAttrChange(this, new ArrayList<>(attrs.values()));
        }
    }

    private void straightAlarmNotify(List<DeviceAlarm> alarmList, int delayInterval) {
        Map<String, DeviceAlarm> result = alarmMerger.update(alarmList, delayInterval);
        if (result != null && result.size() > 0) {
            try {
                List<DeviceAlarm> newAlarmList = new ArrayList<>(result.values());
                List<uSDKDeviceAlarm> alarms = ListUtil.transform(ListUtil.trim(newAlarmList), uSDKDeviceAlarm::new);
                BusinessNotifier.getInstance().notifyDevAlarmChange(this, alarms);
                DeviceStdNotifier.getInstance().notifyDevOriginalAlarmChange(this, newAlarmList);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides whether an alarm batch is new enough to report, and updates alarmCache whenever it
     * returns true. With an empty cache, or when local control is not allowed, every batch is
     * accepted. The sequence check only applies under local control.
     */
    private boolean shouldNotifyAlarm(List<DeviceAlarm> alarmList) {

        // 第一次
        if (ListUtil.isNullOrBlank(alarmCache)) {
            // With an empty cache every batch is accepted.
            updateAlarmList(alarmList);
            return true;
        }

        if (isLocalControlAllowed()) {
            if (ListUtil.isNullOrBlank(alarmList)) {
                alarmCache.clear();
                return true;
            }

            // Within 30 s of the cached batch, a batch counts only if its sequence rose by less
            // than 128 or fell by more than 128, a wrap. Old 10 and new 20 is accepted, old 250
            // and new 5 accepted, old 20 and new 10 rejected.
            long old_sn = getAlarmUniqueId(alarmCache);
            long new_sn = getAlarmUniqueId(alarmList);

            long old_timestamp = getAlarmTimestamp(alarmCache);
            long new_timestamp = getAlarmTimestamp(alarmList);

            //两次时间间隔较短
            if (new_timestamp - old_timestamp < 30000L) {
                //序号增大且增大值在合理范围内
                if ((new_sn > old_sn) && (new_sn - old_sn < 128)) {
                    updateAlarmList(alarmList);
                    return true;
                    //序号翻转且翻转值合理
                } else if ((new_sn < old_sn) && (old_sn - new_sn > 128)) {
                    updateAlarmList(alarmList);
                    return true;
                } else {
                    return false;
                }
            } else {
                updateAlarmList(alarmList);
                return true;
            }
        } else {
            updateAlarmList(alarmList);
            return true;
        }
    }

    private long getAlarmUniqueId(List<DeviceAlarm> alarmList) {
        // -1 for an empty list or when the first entry cannot be read.
        if (ListUtil.isNullOrBlank(alarmList)) {
            return -1;
        }
        try {
            return alarmList.get(0).getUniqueId();
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private long getAlarmTimestamp(List<DeviceAlarm> alarmList) {
        // Parses the first alarm's run time; -1 for an empty list or a missing entry.
        if (ListUtil.isNullOrBlank(alarmList)) {
            return -1;
        }
        try {
            String str = alarmList.get(0).getTimestamp();
            return TimeUtil.runTime2Timestamp(str);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Merges incoming attributes into attributeCache and puts the changed ones into ret. Null items
     * and unnamed items are skipped. Under local control an update counts only if isAttributeNewer
     * accepts it. Otherwise it counts only if the value differs. Returns true only if something
     * changed.
     */
    private boolean mergeInAttributes(List<DeviceAttribute> list, HashMap<String, DeviceAttribute> ret) {
        if (list == null || ret == null) {
            return false;
        }
        for (DeviceAttribute attrItem : list) {
            if (attrItem == null) {
                continue;
            }
            DeviceAttribute cacheAttr;
            String attrName = attrItem.getName();
            if (attrName == null) {
                continue;
            }
            cacheAttr = attributeCache.get(attrName);

            logAttributeMerge(cacheAttr, attrItem);

            // Copies are stored, so later changes to the incoming objects do not touch the cache.
            if (cacheAttr == null) {
                // 首次上报
                attributeCache.put(attrName, copyAttribute(attrItem));
                ret.put(attrName, copyAttribute(attrItem));
            } else if (isLocalControlAllowed()) {
                if (isNewerAttribute(cacheAttr, attrItem)) {
                    cacheAttr.setValue(attrItem.getValue());
                    cacheAttr.setUniqueId(attrItem.getUniqueId());
                    cacheAttr.setTimeStamp(attrItem.getTimeStamp());
                    ret.put(attrName, copyAttribute(attrItem));
                }
            } else {
                //属性值变化时通知更新
                if (!cacheAttr.getValue().equals(attrItem.getValue())) {
                    cacheAttr.setValue(attrItem.getValue());
                    cacheAttr.setUniqueId(attrItem.getUniqueId());
                    cacheAttr.setTimeStamp(attrItem.getTimeStamp());
                    ret.put(attrName, copyAttribute(attrItem));
                }
            }
        }
        return !ret.isEmpty();
    }

    private void logAttributeMerge(DeviceAttribute cacheAttr, DeviceAttribute attrItem) {
        uSDKLogger.d("dev<%s> merge attr name<%s> value<%s:%s> sn<%d:%d>",
                getDeviceId(), attrItem.getName(),
                cacheAttr == null ? "null" : cacheAttr.getValue(), attrItem.getValue(),
                cacheAttr == null ? -1L : cacheAttr.getUniqueId(), attrItem.getUniqueId());
    }

    private DeviceExtension deviceExtension;


    private BleEventObservable bleEventObservable;

    /**
     * 判断新属性是否比旧属性更新
     */
    private boolean isNewerAttribute(DeviceAttribute oldAttribute, DeviceAttribute newAttribute) {
        long oldTimeStamp = oldAttribute == null ? 0L : oldAttribute.getTimeStamp();
        long newTimeStamp = newAttribute == null ? 0L : newAttribute.getTimeStamp();
        long oldUniqueId = oldAttribute == null ? 0L : oldAttribute.getUniqueId();
        long newUniqueId = newAttribute == null ? 0L : newAttribute.getUniqueId();
        // With advertising ability, updates within 30 s follow the same window-of-128 rule as
        // alarms, and later ones always count as newer. Without it, newer means a larger unique
        // id, so old id 5 and new id 5 is not newer.
        if (DeviceChannel.isHasAdvAbility(getChannel())) {
            if (newTimeStamp - oldTimeStamp < 30000L) {
                // 序号在窗口内递增，或序号已回绕
                if (newUniqueId > oldUniqueId && newUniqueId - oldUniqueId < 128L) {
                    return true;
                }
                return newUniqueId < oldUniqueId && oldUniqueId - newUniqueId > 128L;
            }
            return true;
        }
        return oldUniqueId < newUniqueId;
    }

    public boolean isLocalControlAllowed() {
        // True for channels with advertising ability, and for BLE mesh devices that are not
        // groups.
        if (DeviceChannel.isHasAdvAbility(getChannel())) {
            return true;
        } else return DeviceChannel.isBleMesh(getChannel()) && !isGroup();
    }

    private DeviceAttribute copyAttribute(DeviceAttribute attribute) {
        return new DeviceAttribute(attribute.getName(), attribute.getValue(), attribute.getUniqueId(),
                attribute.getTimeStamp());
    }

    protected DeviceStatus getDeviceStatus2() {
        // READY when the top is ready, CONNECTED otherwise; it never reports offline.
        if (isDeviceReady()) {
            return DeviceStatus.STATUS_READY;
        }
        return DeviceStatus.STATUS_CONNECTED;
    }

    public int getSecurityLevel() {
        // Only LAN and BLE top devices have a security level; every other case gives -1.
        AbsControlDevice controlledObject = topControlDevice;
        if (controlledObject == null) {
            return -1;
        }

        try {
            if (controlledObject == localDevice) {
                return localDevice.getSecurityVersion();
            }

            if (controlledObject == bleDevice) {
                return bleDevice.getSecurityVersion2();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public uSDKDeviceSecurityConst getSecurity() {
        // 0 gives UNSAFE, a positive level SAFE, and -1 UNKNOWN.
        int level = getSecurityLevel();

        if (level == 0) {
            return uSDKDeviceSecurityConst.UNSAFE;
        }

        if (level > 0) {
            return uSDKDeviceSecurityConst.SAFE;
        }

        return uSDKDeviceSecurityConst.UNKNOWN;

    }

    public void subscribeResource(final String resourceName, final IuSDKCallback callback) {
        // Method 1 here; subscribeResourceWithDecode passes 2.
        subscribeResourceWithDecode(resourceName, 1, new ICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.RET_USDK_OK);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (callback != null) {
                    callback.onCallback(uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(error.getCode())));
                }
            }
        });
    }

    public void subscribeResourceWithDecode(String resourceName, ICallback<Void> callback) {
        subscribeResourceWithDecode(resourceName, 2, callback);
    }

    private void subscribeResourceWithDecode(String resourceName, int method, ICallback<Void> callback) {
        // Needs a READY cloud device. Byte data goes to onReceive and string data to
        // onReceiveDecodeResource. Each subscription replaces the data listener, and the returned
        // session is kept for unsubscribeResource.
        final ICallback proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        if (!uSDKManager.getSingleInstance().isStarted()) {
            proxy.onFailure(uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        if (StringUtil.isBlank(resourceName)) {
            proxy.onFailure(uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        if (listenerHolder.getAppListener() == null) {
            uSDKLogger.w("subscribeResource but app not setDeviceListener");
        }

        if (cloudDevice == null || cloudDevice.getDeviceStatus() != DeviceStatus.STATUS_READY) {
            proxy.onFailure(ErrorConst.ERR_USDK_DEVICE_REMOTE_STATE_NOT_READY.toError());
            return;
        }

        cloudDevice.setStateListener(new DeviceDataListener() {
            @Override
            public void onByteData(String resourceName, byte[] data) {
                DeviceListener2 listener = getListenerHolder();
                if (listener == null) {
                    uSDKLogger.w("onReceiver resource:%s but app not setDeviceListener", resourceName);
                    return;
                }
                listener.onReceive(uSDKDevice.this, resourceName, data);
            }

            @Override
            public void onStringData(String resourceName, String value) {
                DeviceListener2 listener = getListenerHolder();
                if (listener == null) {
                    uSDKLogger.w("onReceiver resource:%s but app not setDeviceListener", resourceName);
                    return;
                }
                listener.onReceiveDecodeResource(uSDKDevice.this, resourceName, value);
            }
        });
        cloudDevice.invokeOperation(resourceName, method, new IResultCallback<DeviceSessionState>() {
            @Override
            public void onSuccess(DeviceSessionState session) {
                proxy.onSuccess(null);
                cloudSession = session;
            }

            @Override
            public void onFail(ErrorConst fault) {
                proxy.onFailure(fault.toError());
            }
        });
    }

    private DeviceSessionState cloudSession;

    public void unsubscribeResource(String resourceName, final IuSDKCallback callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            postCallbackError(callback, uSDKErrorConst.ERR_USDK_UNSTARTED);
            return;
        }
        if (TextUtils.isEmpty(resourceName)) {
            postCallbackError(callback, uSDKErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }

        // Needs the session from a successful subscription; it is dropped once it holds no
        // subscriptions.
        final DeviceSessionState session = this.cloudSession;
        if (session == null) {
            postCallbackError(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT);
            return;
        }

        session.sendRequest(resourceName, error -> {
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.getErrorConst(error));
            }
            if (error == ErrorConst.RET_USDK_OK) {
                // 没有订阅资源了就清理
                if (session.isIdle()) {
                    this.cloudSession = null;
                }
            }
        });
    }

    public void checkDeviceVersionInfo(ICallback<DeviceVersionInfoV2> callback) {
        // A null callback does nothing; the HTTP service is asked for four fields.
        if (callback == null) {
            return;
        }
        String[] args = {"wifiType", "fwType", "fwVer", "isSupportUpgrade"};
        HttpRequestManager.getInstance().getFOTAInfo(getDeviceId(), args, new ICallback<DeviceVersionInfoDto>() {
            @Override
            public void onSuccess(DeviceVersionInfoDto result) {
                CallbackCaller.success(callback, DeviceVersionInfoV2.fromDto(result));

            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(callback, error);
            }
        });
    }


    public void checkBoardFOTAInfo(ICallback<FOTAInfo> callback) {
        // Mesh without Wi-Fi and BLE door locks query through the BLE OTA controller; every other
        // channel uses the cloud device.
        int networkType = getChannel();
        if (DeviceChannel.isBleMeshNoWifi(networkType)) {
            //设备为Mesh方式入网并且设备没有网关的情况下
            queryFotaInfo(callback);

        } else if (DeviceChannel.isBleDoorLock(networkType)) {
            //设备为生态入网
            queryFotaInfo(callback);

        } else {
            //设备为内置模组(非兼容网关子设备)方式入网的情况下
            fetchCloudFOTAInfo(callback);
        }
    }


    private void fetchCloudFOTAInfo(ICallback<FOTAInfo> callback) {
        // The answer is cached for startCloudFOTA.
        uSDKErrorConst r = checkFotaPrecondition();
        if (r != uSDKErrorConst.RET_USDK_OK) {
            CallbackCaller.failure(callback, r.toError());
            return;
        }
        cloudDevice.getFotaInfo(new ICallback<FOTAInfo>() {
            @Override
            public void onSuccess(FOTAInfo result) {
                fotaInfo = result;
                CallbackCaller.onSuccess(callback, result);
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.onFailure(callback, error);
            }
        });
    }

    private uSDKErrorConst checkFotaPrecondition() {
        // A LAN device without cloud is not bound; no cloud device at all is an internal error.
        CloudDevice cloudDev = cloudDevice;
        if (localDevice != null && cloudDev == null) {
            return uSDKErrorConst.ERR_USDK_DEVICE_IS_NOT_BOUND;
        }
        if (cloudDev == null) {
            return uSDKErrorConst.ERR_INTERNAL;
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    public void startBoardFOTA(ICallback<Void> callback) {
        int networkType = getChannel();
        if (DeviceChannel.isBleMeshNoWifi(networkType)) {
            //设备为Mesh方式入网并且设备没有网关的情况下
            stopUpgrade(callback);

        } else if (DeviceChannel.isBleDoorLock(networkType)) {
            //设备为生态入网
            startUpgrade(callback);

        } else {
            //设备为内置模组(非兼容网关子设备)方式入网的情况下
            startCloudFOTA(callback);
        }
    }

    private void startCloudFOTA(ICallback<Void> callback) {
        // Pushes the cached fotaInfo, which is null if never fetched or cleared by upgrade status
        // 0, then resets both listeners.
        uSDKErrorConst r = checkFotaPrecondition();
        if (r != uSDKErrorConst.RET_USDK_OK) {
            CallbackCaller.failure(callback, r.toError());
            return;
        }
        cloudDevice.pushFotaInfo(fotaInfo, callback);
        clearAllCallbacks();
    }

    public void fetchBoardFOTAStatus(ICallback<FOTAStatusInfo> callback) {
        // Type 15 here; the retry path passes 5.
        fetchBoardFOTAStatus(15, callback);
    }

    private void fetchBoardFOTAStatus(int type, ICallback<FOTAStatusInfo> callback) {
        uSDKErrorConst r = checkFotaPrecondition();
        if (r != uSDKErrorConst.RET_USDK_OK) {
            CallbackCaller.failure(callback, r.toError());
            return;
        }
        cloudDevice.getFotaStatus(type, callback);
    }

    public void userConfirmFOTA(String traceId, String fwVersion, boolean optMode, ICallback<Void> callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        // A null callback also fails the parameter check.
        if (TextUtils.isEmpty(traceId) || TextUtils.isEmpty(fwVersion) || callback == null) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        String devId = getDeviceId();
        uSDKErrorConst errorConst = checkFotaPrecondition();
        uSDKLogger.d("userConfirmFOTA devId <%s> traceId <%s>, fwId <%s> taskStatus <%s> errorConst <%s>", devId, traceId, fwVersion, optMode, errorConst.getErrorId());
        if (errorConst != uSDKErrorConst.RET_USDK_OK) {
            CallbackCaller.failure(callback, errorConst.toError());
            return;
        }
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            uSDKLogger.e("userConfirmFOTA exception device is null!");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_INTERNAL.toError());
            return;
        }
        cloudDevice.setDeviceOption(devId, traceId, fwVersion, optMode, callback);

    }

    public void fetchBLEHistoryData(ICallback<Void> callback) {
        if (!isBleHistorySupported()) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }
        if (bleDevice == null) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }
        bleDevice.unbindDevice(callback);
    }

    private boolean isBleHistorySupported() {
        // Only BLE devices whose accessory Wi-Fi value is 0.
        if (bleDevice == null) {
            return false;
        }
        return bleDevice.getAccessoryWifi() == 0;
    }

    public void cancelFetchBLEHistoryData(ICallback<Void> callback) {
        if (!isBleHistorySupported()) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }
        if (bleDevice == null) {
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }
        bleDevice.bindDevice(callback);
    }

    private void postErrorCallback(final ICallback callback, final uSDKError error) {
        // A null callback or error posts nothing.
        if (callback == null) {
            return;
        }
        if (error == null) {
            uSDKLogger.w("callbackWithError with null error object!!,so return with no callback");
            return;
        }
        uSDKLogger.w("callbackWithError error <%s>", error.toString());
        UIPoster.getInstance().post(() -> {
            callback.onFailure(error);
        });
    }

    private void postResultError(final IuSDKResultCallback callback, final uSDKErrorConst error) {
        if (callback == null) {
            return;
        }
        if (error == uSDKErrorConst.RET_USDK_OK) {
            uSDKLogger.w("callbackWithError for OK situation!!,so return with no callback");
            return;
        }
        UIPoster.getInstance().post(() -> {
            callback.onFail(error);
        });
    }

    private void postCallbackError(final IuSDKCallback callback, final uSDKErrorConst error) {
        // Posts even OK codes; a null callback is ignored on the UI thread.
        UIPoster.getInstance().post(() -> {
            if (callback != null) {
                callback.onCallback(error);
            }
        });
    }

    private Timer timeWindowTimer;


    void checkOtaUpdate() {

        // A ready cloud channel closes the module OTA entry. A LAN device inside the window asks
        // LocalOtaChecker and opens the entry when needed; any other case closes it. Base info is
        // notified on each close and on each open with a pack.
        final boolean isRemoteReady = cloudDevice != null && (
                DeviceStatus.STATUS_CONNECTED == cloudDevice.getDeviceStatus()
                        || DeviceStatus.STATUS_READY == cloudDevice.getDeviceStatus()
        );

        // 设备只要有远程通道，就不检测ota
        if (isNetTypeContain(uSDKDeviceNetTypeConst.NET_REMOTE) && isRemoteReady) {
            uSDKLogger.d("ota check: %s remote connected not support ota!", getDeviceId());
            if (isModuleNeedOTA()) {
                // 锁App升级入口
                setModuleNeedOTA(false);
                notifyBaseInfoChanged(); // 及时通知上层UI更新升级入口
            }
            return;
        }

        /* 设备支持网络类型是否包含局域网*/
        if (isNetTypeContain(uSDKDeviceNetTypeConst.NET_LOCAL)) {

            if (!isInOtaTimeWindow()) {
                uSDKLogger.d("ota check: not in time window!");
                if (isModuleNeedOTA()) {
                    // 锁App升级入口
                    setModuleNeedOTA(false);
                    notifyBaseInfoChanged(); // 及时通知上层UI关闭升级入口
                }
                return;
            }

            DeviceInfo deviceInfo = getDeviceInfo2();
            if (deviceInfo == null) {
                uSDKLogger.d("ota check: %s deviceInfo is null", getDeviceId());
                return;
            }

            if (deviceInfo.getDeviceType() == null) {
                uSDKLogger.d("ota check: %s deviceInfo is null", getDeviceId());
                return;
            }

            // 检测升级
            LocalOtaChecker.checkUpgradeState(
                    this.getUplusId(),
                    this.getDeviceId(),
                    deviceInfo.getLocalInfo().getWifiMac(),
                    deviceInfo.getLocalInfo().getHardwareVer(),
                    deviceInfo.getLocalInfo().getSoftwareVer(),
                    deviceInfo.getLocalInfo().getSoftwareType(),
                    new ICallback<OtaInfoWrapper>() {
                        @Override
                        public void onSuccess(OtaInfoWrapper result) {
                            setModuleNeedOTA(result.isNeed());

                            uSDKLogger.d("ota check: %s ota version check result = %s", getDeviceId(), result.toString());
                            if (isModuleNeedOTA()) {
                                // 更新升级的数据包信息
                                setModuleOTAPackInfo(result.getPackInfo());
                                notifyBaseInfoChanged();
                            }
                        }

                        @Override
                        public void onFailure(uSDKError error) {
                            // 锁App升级入口
                            setModuleNeedOTA(false);
                        }
                    });

        } else {
            uSDKLogger.d("ota check: %s not contains local net type!", getDeviceId());
            if (isModuleNeedOTA()) {
                // 锁App升级入口
                setModuleNeedOTA(false);
                notifyBaseInfoChanged(); // 及时通知上层UI关闭升级入口
            }
        }
    }

    /*
     * 开启升级时间窗口
     * */
    public void openOtaTimeWindow(long now) {

        // Schedules the close at bind time plus 600000 ms, replacing a running timer; bound 100000
        // ms ago gives a 500000 ms delay.
        if (timeWindowTimer != null && timeWindowTimer.isTicking()) {
            uSDKLogger.e("ota tw: %s open time window again! cancel previous timer!", getDeviceId());
            timeWindowTimer.cancel();
        }

        final long bts = getDeviceInfo2().getBindTimestamp();
        final long delay = DEFAULT_TIMEOUT_MS - (now - bts);

        uSDKLogger.d("ota tw: bts = %d, remainTime = %d", bts, delay);

        timeWindowTimer = TimeUtil.timer(delay, TimeUnit.MILLISECONDS, this::closeOtaTimeWindow);
    }

    /*
     * 关闭升级时间窗口
     * */
    private void closeOtaTimeWindow() {
        uSDKLogger.d("ota tw: %s close time window OTA status restore!", getDeviceId());
        // 关闭升级入口
        if (isModuleNeedOTA()) {
            setModuleNeedOTA(false);
            notifyBaseInfoChanged(); // 及时通知上层UI关闭升级入口
        }
    }

    /**
     * 判断是否在升级时间窗口内
     *
     * @return 如果当前时间在升级时间窗口内，返回true，否则返回false。
     */
    private boolean isInOtaTimeWindow() {

        // 判断设备是安全还是不安全
        if (getSecurity() == uSDKDeviceSecurityConst.UNSAFE) {
            //说明是不安全设备，直接允许ota，不设置ota时间窗口,永远可ota。
            return true;
        }

        // 设备支持远程时，仅在绑定后的时间窗口内允许ota
        if (isNetTypeContain(uSDKDeviceNetTypeConst.NET_REMOTE)) {
            // A remote device is in the window only while the search info has a non-zero bind
            // timestamp no more than 600000 ms old.
            final long now = System.currentTimeMillis();
            UHomeDeviceInfo deviceInfo = SearchManager.getInstance().getNetWorkDevice(getDeviceId());
            if (deviceInfo == null) {
                uSDKLogger.d("ota tw: deviceInfo is null");
                return false;
            }

            DeviceInfo dvs = deviceInfo.getDeviceInfo();
            if (dvs.getBindTimestamp() == 0) {
                uSDKLogger.d("ota tw: bts = 0!");
                return false;
            }

            // Each check inside the window restarts the close timer.
            final long bts = dvs.getBindTimestamp();
            uSDKLogger.d("ota tw: bts = %d", bts);

            // 如果当前时间，没有超过有效时间则允许
            if ((now - bts) <= DEFAULT_TIMEOUT_MS) {
                // 开启有效时间窗口
                openOtaTimeWindow(now);
                return true;

            } else {
                return false;
            }
        }

        // 除此之外其他情况不开窗
        return true;
    }

    /**
     * 模组升级
     */
    public void moduleOTA(final IuSDKOTACallback callback) {
        synchronized (this) {   // 创建升级监听器
            // The upgrader is made once, under the lock, with the LAN device of that moment; later
            // LAN devices reach it through makeLocalDevice.
            if (gatewayListener == null)
                gatewayListener = new OtaUpgrader(this, localDevice);
        }

        gatewayListener.setCallback(callback);
        gatewayListener.startUpgrade();
    }

    public void startFOTA(DeviceFOTAInfo fotaInfo, ICallback<Void> callback) {

        // Without ability info nothing can be upgraded; the handler is made once, so a channel
        // from later ability info does not replace it.
        ICallback proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);

        // 获取升级能力
        FOTAAbilityInfo abilityInfo = getFOTAAbilityInfo();
        if (abilityInfo == null) {
            uSDKLogger.w("Device<%s> FOTA startFOTA ability is null!", getDeviceId());
            // 没有发现设备，不允许OTA
            proxy.onFailure(ErrorConst.ERR_USDK_NOT_SEARCH_DEVICE_CAUSE_NOT_OTA.toError());
            return;
        }

        // 生成升级句柄
        initFotaHandler(abilityInfo.getFotaChannel());

        FotaOperation handler = fotaHandler;
        if (handler == null) {
            uSDKLogger.w("Device<%s> FOTA handler not exist!", getDeviceId());
            proxy.onFailure(ErrorConst.ERR_USDK_DEVICE_FOTA_CHANNEL_IS_NULL.toError());
            return;
        }

        // 开始升级动作
        handler.upgradeDevice(fotaInfo, proxy);

        attachFotaCallback(bleFotaCallback);
    }



    private MessageListener deviceChangeCallback;


    private void clearFaultMonitor() {
        // Drops the pending BLE event in the observable.
        deviceObservable.resetPendingEvent();
    }

    private void startFaultMonitor() {
        deviceObservable.addObserver(this);
    }

    /**
     * ble事件处理时候回调的刷新方法
     *
     * @param deviceBleEventInfo ble事件对象
     */
    private void onUpdateFaultInformation(uSDKDeviceBleEventInfo deviceBleEventInfo) {
        // Only events for the bound cloud device id count. A fault (state 1) with a known code
        // ends a router update with that code's error, 1004 excepted; with no update it records a
        // new code once. Code 1000 clears the fault and completes an update with success. State 0
        // clears a fault that differs, and clears on unbound devices.
        uSDKLogger.w("onUpdateFaultInformation sdkFaultInformation : %s", deviceBleEventInfo.toString());
        /* 云端接口*/
        CloudDevice cloudDevice = this.cloudDevice;

        /* 仅处理存在云端设备且设备ID一致的情况*/
        if (cloudDevice != null && cloudDevice.getDevId().equals(deviceBleEventInfo.getDevId())) {
            uSDKLogger.w("onUpdateFaultInformation Have binding relationship");

            /* 说明有故障*/
            if (deviceBleEventInfo.getState() == 1) {

                if (DeviceBleEvent.isKnownCode(deviceBleEventInfo.getStateCode())) {
                    uSDKLogger.w("onUpdateFaultInformation updateSSIDPasswordState SDKFaultInformation %s", getFaultStateCode());

                    if (routerSsidCallback != null) {
                        if (deviceBleEventInfo.getStateCode() == 1004) {
                            return;
                        }

                        deviceObservable.addObserver(this);
                        this.notifyFaultEvent(new DeviceBleEvent(deviceBleEventInfo.getStateCode()));

                        failRouterSsidUpdate(DeviceBleEvent.errorFromCode(deviceBleEventInfo.getStateCode()));
                        cancelRouterSsidTimer();
                        sendRouterSsidPassword();
                        return;
                    }

                    if (getFaultStateCode() != deviceBleEventInfo.getStateCode()) {
                        this.bleEventInfo = deviceBleEventInfo;
                        uSDKFaultInformation uSDKFaultInformation = new uSDKFaultInformation();
                        uSDKFaultInformation.setState(deviceBleEventInfo.getState());
                        uSDKFaultInformation.setStateCode(deviceBleEventInfo.getStateCode());

                        this.faultInformation = uSDKFaultInformation;
                        this.setFaultStateCode(deviceBleEventInfo.getStateCode());
                        this.notifyFaultInformation();
                    }

                } else if (deviceBleEventInfo.getStateCode() == 1000) {
                    resetFaultInformation();
                    this.notifyFaultInformation();
                    IuSDKUpdateRouterSSIDCallBack callBack = routerSsidCallback;
                    if (callBack != null) {
                        callBack.onSuccess(0);
                        this.cancelRouterSsidTimer();
                        this.routerSsidCallback = null;
                        sendRouterSsidPassword();
                    }
                } else {
                    if (getFaultStateCode() != deviceBleEventInfo.getStateCode()) {
                        this.bleEventInfo = deviceBleEventInfo;
                        uSDKFaultInformation uSDKFaultInformation = new uSDKFaultInformation();
                        uSDKFaultInformation.setState(deviceBleEventInfo.getState());
                        uSDKFaultInformation.setStateCode(deviceBleEventInfo.getStateCode());

                        this.faultInformation = uSDKFaultInformation;
                        this.setFaultStateCode(deviceBleEventInfo.getStateCode());
                        this.notifyFaultInformation();
                    }
                }
            } else {
                if (isFaultChanged(deviceBleEventInfo)) {
                    this.resetFaultInformation();
                    this.notifyFaultInformation();
                }
            }
        } else if (cloudDevice == null && deviceBleEventInfo.getState() == 0) {
            resetFaultInformation();
            this.notifyFaultInformation();
        }
    }

    void notifyFaultEvent(DeviceBleEvent event) {
        deviceObservable.onBleEvent(event);
    }


    private boolean isFaultChanged(uSDKDeviceBleEventInfo deviceBleEventInfo) {
        // False when nothing was recorded.
        uSDKFaultInformation sdkFaultInformation = this.faultInformation;
        return sdkFaultInformation != null && (sdkFaultInformation.getState() != deviceBleEventInfo.getState() || sdkFaultInformation.getStateCode() != deviceBleEventInfo.getStateCode());
    }

    private void queryFotaInfo(ICallback<FOTAInfo> callback){
        // Makes the BLE controller if needed; when none can be made, the call ends without calling
        // back.
        ensureControlHandler();
        ICallback<FOTAInfo> newCallback = CallbackCaller.makeProxyCallback(callback, ICallback.class);
       if(bleFotaCallback != null)
           this.bleFotaCallback.getFotaInfo(newCallback);
    }

    private void startUpgrade(ICallback<Void> callback){
        ensureControlHandler();
        ICallback<Void> newCallback = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        if(bleFotaCallback != null)
            this.bleFotaCallback.startUpgrade(newCallback);
    }

    private void stopUpgrade(ICallback<Void> callback){
        ensureControlHandler();
        ICallback<Void> newCallback = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        if(bleFotaCallback != null)
            this.bleFotaCallback.startUpgrade(newCallback);
    }


    private synchronized void ensureControlHandler(){
        // A direct BLE device is preferred over mesh; the controller is made once and kept.
        if(bleFotaCallback == null){
            if(bleDevice != null &&  bleMeshDevice != null) {
                bleFotaCallback = new  BleOtaController(bleDevice);
            }
            else if(bleDevice != null) {
                bleFotaCallback = new BleOtaController(bleDevice);
            }
            else if(bleMeshDevice != null){
                bleFotaCallback = new BleOtaUpgrader(bleMeshDevice);
            }
        }
    }


    private void forwardLocalRequest(LocalBleDevice localBleDevice){
        ensureControlHandler();
        if(bleFotaCallback != null)
            bleFotaCallback.onLocalInfo(localBleDevice);
    }

    /**
     * 断开token
     */
    public void disconnectOnInvalidToken() {
        // Only a LAN device with security version other than 0 on an online-required device is
        // disconnected.
        LocalDevice device = localDevice;
        if (device == null) {
            return;
        }

        if (!isOnlineRequired()) {
            return;
        }

        int channel = device.getSecurityVersion();
        if (channel == 0) {
            return;
        }

        device.disconnectLocal(new SimpleCallbackWrapper(ret -> {
            if(localDevice == null){
                return;
            }
            uSDKLogger.d("Device<%s>invalidToken so self disconnect control device ret = " + String.valueOf(ret),
                    getDeviceId());
        }));
    }

    /**
     * 只关心云和本地通道的回调即可，其他通道的不处理
     */
    private void handleConnectResult(AbsControlDevice controlDevice, uSDKError result) {
        // For cloud and BLE results only: OK, a timeout or -25001 notify a channel change, and the
        // two failures also switch the channel mode. Other errors and other control devices do
        // nothing.
        if (controlDevice == null) {
            return;
        }
        boolean doing = false;
        if (controlDevice instanceof CloudDevice) {
            if (result.sameAs(ErrorConst.RET_USDK_OK)) {
                doing = true;
            } else if (result.sameAs(ErrorConst.ERR_USDK_TIMEOUT) || result.getCode() == -25001) {
                setChannelMode(1);
                doing = true;
            }
        } else if (controlDevice instanceof LocalBleDevice2) {
            if (result.sameAs(ErrorConst.RET_USDK_OK)) {
                doing = true;
            } else if (result.sameAs(ErrorConst.ERR_USDK_TIMEOUT) || result.getCode() == -25001) {
                setChannelMode(2);
                doing = true;
            }
        }
        if (!doing) {
            return;
        }
        /* 通知应用层*/
        notifyChannelChanged();
    }

    /**
     * 通过获取全部属性检查云端通道连接
     */
    void checkCloudConnect() {
        // Sends getAllProperty with a 5 timeout over the cloud; the result feeds
        // handleConnectResult.
        AbsControlDevice handler = cloudDevice;
        if (handler == null) {
            uSDKLogger.d("checkCloudConnect no cloudDevice object!!");
            return;
        }
        handler.sendCommand("getAllProperty", new ArrayList<>(), 5, Trace.createDITrace(), "getAllProperty", new ICallback<Void>() {
            @Override
            public void onSuccess(Void ret) {
                uSDKLogger.d("checkCloudConnect getAllProperty: onSuccess ");
                handleConnectResult(handler, ErrorConst.RET_USDK_OK.toError());
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("checkCloudConnect getAllProperty: onFailure %s ", error);
                handleConnectResult(handler, error);
            }
        });
    }

    /**
     * 获取可加入组的设备
     */
    public void fetchGroupableDeviceList(ICallback<List<uSDKDevice>> callback) {
        ICallback cb = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        // Group operations run in eventHolder with proxied callbacks.
        eventHolder.queryDeviceList(this, cb);
    }

    /**
     * 创建设备组
     */
    public void createGroup(int resourceType, ICallback<uSDKDevice> callback) {
        /* 执行创建动作*/
        ICallback cb = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        eventHolder.queryDevice(this, resourceType, cb);
    }


    /**
     * 批量添加设备到组
     *
     * @param devices  需要添加的设备列表
     */
    public void addDevicesToGroup(List<uSDKDevice> devices, int oper, IProgressCallback<uSDKDevice, Void> callback) {
        IProgressCallback cb = CallbackCaller.makeProxyCallback(callback, IProgressCallback.class);
        eventHolder.groupOperation(getDeviceId(), devices, oper, cb);
    }

    /**
     * 批量从组中移除设备
     *
     * @param devices  需要移除设备列表
     */
    public void removeDevicesFromGroup(List<uSDKDevice> devices, int oper, IProgressCallback<uSDKDevice, Void> callback) {
        IProgressCallback cb = CallbackCaller.makeProxyCallback(callback, IProgressCallback.class);
        eventHolder.batchOperation(this, devices, oper, cb);
    }

    /**
     * 删除设备组
     */
    public void deleteGroup(ICallback<Void> callback) {
        ICallback cb = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        eventHolder.releaseDevice(this, cb);
    }

    /**
     * 查询组内成员设备
     */
    public List<uSDKDevice> getGroupMemberList() {
        // Empty for a non-group; members are registry devices whose group id equals this device
        // id.
        if (!isGroup()) {
            return Collections.emptyList();
        }
        List<uSDKDevice> all = commandQueue.getAllDevices();
        if (ListUtil.isNullOrBlank(all)) {
            return Collections.emptyList();
        }

        String groupId = getDeviceId();
        if (TextUtils.isEmpty(groupId)) {
            return Collections.emptyList();
        }

        return ListUtil.filter(all, device -> groupId.equals(device.getMyGroupDevId()));
    }

    protected String getMyGroupDevId() {
        DeviceInfo deviceInfo = getDeviceInfo2();
        if (deviceInfo == null) {
            return null;
        }
        DeviceInfo.BleMeshInfo meshInfo = deviceInfo.getBleMeshInfo();
        if (meshInfo == null) {
            return null;
        } else {
            return meshInfo.getMyGroupDevId();
        }
    }

    public boolean isGroup() {
        DeviceInfo deviceInfo = getDeviceInfo2();
        if (deviceInfo == null) {
            return false;
        }
        DeviceInfo.BleMeshInfo meshInfo = deviceInfo.getBleMeshInfo();
        if (meshInfo == null) {
            return false;
        } else {
            return meshInfo.isGroup();
        }
    }

    public int getChannel() {
        // 0 without a top control device; getFOTAAbilityInfo treats 0 like a remote channel.
        AbsControlDevice device = topControlDevice;
        if (device == null) {
            uSDKLogger.w("Device<%s> getChannel with null mTopControlDevice", getDeviceId());
            return 0;
        }

        return device.getChannel();
    }

    public boolean inFocus() {
        // When a controller has focus, the channel change is notified and the cloud link checked
        // with getAllProperty.
        boolean result = isConfigReady();
        uSDKLogger.d("device<%s> in focus ret %b", getDeviceId(), result);

        /*前台时候通知一次channel*/
        if (result) {
            notifyChannelChanged();
            checkCloudConnect();
        }
        return result;
    }

    public boolean outFocus() {
        boolean result = isLocalReady();
        uSDKLogger.d("device<%s> out focus ret %b", getDeviceId(), result);

        if (result) {
            notifyChannelChanged();
        }
        return result;
    }

    public void getModuleInfo(int type, ICallback<ModuleInfo> callback) {
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST.toError());
            return;
        }

        cloudDevice.getModuleInfo(type, callback);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Called by deviceObservable; arg must be a DeviceBleEvent, and the event's state comes
        // from getStateSeconds.
        DeviceBleEvent deviceBleEvent = (DeviceBleEvent) arg;
        uSDKDeviceBleEventInfo event = new uSDKDeviceBleEventInfo();
        event.setDevId(this.getDeviceId());
        event.setBleDevId(deviceBleEvent.getBleDevId());
        event.setProtocol(deviceBleEvent.getProtocol());
        event.setProtVers(deviceBleEvent.getProtVers());
        event.setState(deviceBleEvent.getStateSeconds());
        event.setStateCode(deviceBleEvent.getStateCode());
        event.setType(deviceBleEvent.getType());
        this.onUpdateFaultInformation(event);
    }

    @Deprecated
    public void updateRouterSSID(String ssid, String password, String bssid, int timeoutInterval,
                                 IuSDKUpdateRouterSSIDCallBack callBack) {
        updateRouterSSID(new uSDKRouterInfo.Builder().setSSID(ssid).setPassword(password).setBSSID(bssid)
                .setTimeoutInterval(timeoutInterval).setuTraceNode(null).build(), callBack);
    }

    public void updateRouterSSID(uSDKRouterInfo routerInfo, IuSDKUpdateRouterSSIDCallBack callBack) {
        // Checks run in order: callback, info, timeout of 30 to 120 s, SSID, BSSID of length 12
        // when given, password, gateway port when a domain is given, BLE device, bound, no update
        // running. Protocol version, BLE id and protocol come from the last BLE event, else the
        // BLE device, else device info.
        if (callBack == null) {
            uSDKLogger.d("updateRouterSSIDPassword mIuSDKUpdateRouterSSIDPasswordCallBack is null");
            return;
        }
        if (routerInfo == null) {
            uSDKLogger.d("updateRouterSSIDPassword routerInfo is null");
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("routerInfo=null");
            error.put("routerInfo=null");
            callBack.onFailure(error);
            return;
        }
        int timeoutInterval = routerInfo.getTimeoutInterval();
        String bleDevId = "";
        if (timeoutInterval >= 30 && timeoutInterval <= 120) {
            String ssid = routerInfo.getSSID();
            if (!SDKUtils.isAvailableSSID(ssid)) {
                uSDKLogger.d("updateRouterSSIDPassword illegal parameter ssid");
                uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                error.setFailureReason("ssid=" + ssid);
                error.put("illegal parameter ssid " + ssid);
                error.put("ssid", ssid);
                callBack.onFailure(error);
                return;
            }
            String bssid = routerInfo.getBSSID();
            if (!TextUtils.isEmpty(bssid) && bssid.length() != 12) {
                uSDKLogger.d("updateRouterSSIDPassword illegal parameter bSsid length");
                uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                error.setFailureReason("bssid = " + bssid);
                error.put("illegal parameter bssid : " + bssid);
                error.put("bssid", "" + bssid);
                callBack.onFailure(error);
                return;
            }
            String password = routerInfo.getPassword();
            if (SDKUtils.validateIllegalPassword(password)) {
                uSDKLogger.d("updateRouterSSIDPassword illegal parameter password");
                uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                error.setFailureReason("password length=" + password.length());
                error.put("mPassword", "length:" + password.length());
                callBack.onFailure(error);
                return;
            }
            int gatewayPort = routerInfo.getGatewayPort();
            if (StringUtil.isNotBlank(routerInfo.getGatewayDomain()) && gatewayPort < 0) {
                uSDKLogger.d("updateRouterSSIDPassword illegal parameter gateway port");
                uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                error.setFailureReason("port = " + gatewayPort);
                error.put("illegal parameter port :" + gatewayPort);
                error.put("mainGatewayPort", "" + gatewayPort);
                callBack.onFailure(error);
                return;
            }
            if (bleDevice == null) {
                callBack.onFailure(uSDKErrorConst.ERR_USDK_DEVICE_BLE_IS_NOT_REACHABLE.toError());
                return;
            }
            if (!isBound()) {
                callBack.onFailure(uSDKErrorConst.ERR_USDK_SECURITY_DEVICE_WITHOUT_TOKEN.toError());
                return;
            }
            Timer timer = configTimer;
            if (timer != null && timer.isTicking()) {
                callBack.onFailure(uSDKErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.toError());
                return;
            }
            routerSsidCallback = CallbackCaller.makeProxyCallback(callBack, IuSDKUpdateRouterSSIDCallBack.class);
            uSDKLogger.d("updateRouterSSID: mLocalBLEDevice = " + bleDevice);
            // The timer starts before the send task, so a second call is refused at once.
            configTimer = TimeUtil.timer(timeoutInterval, TimeUnit.SECONDS, this::onRouterSsidTimeout);
            DeviceInfo deviceInfo = getDeviceInfo2();
            uSDKDeviceBleEventInfo eventInfo = this.bleEventInfo;
            String protVers;
            if (eventInfo == null) {
                protVers = "";
            } else {
                protVers = eventInfo.getProtVers();
            }
            uSDKDeviceBleEventInfo eventInfo1 = this.bleEventInfo;
            String eventBleDevId;
            if (eventInfo1 == null) {
                eventBleDevId = "";
            } else {
                eventBleDevId = eventInfo1.getBleDevId();
            }
            uSDKDeviceBleEventInfo eventInfo2 = this.bleEventInfo;
            String protocol;
            if (eventInfo2 == null) {
                protocol = "";
            } else {
                protocol = eventInfo2.getProtocol();
            }
            LocalBleDevice2 localBleDevice = bleDevice;
            if (StringUtil.isNullOrBlank(protVers)) {
                uSDKLogger.d("updateRouterSSID mSDKDeviceBleEventInfo.getProtVers() is null");
                if (localBleDevice != null) {
                    protVers = localBleDevice.getProtocolVers();
                } else if (deviceInfo != null) {
                    protVers = deviceInfo.getBleInfo().getProtocolVers();
                } else {
                    uSDKLogger.w("updateRouterSSID protVers is null last challenge so give emtpy string!");
                    protVers = "";
                }
            }
            if (StringUtil.isNullOrBlank(eventBleDevId)) {
                uSDKLogger.d("updateRouterSSID mSDKDeviceBleEventInfo.getBleDevId() is null");
                if (localBleDevice != null) {
                    bleDevId = localBleDevice.getExtraInfo();
                } else if (deviceInfo != null) {
                    bleDevId = deviceInfo.getBleInfo().getBleDevId();
                } else {
                    uSDKLogger.w("updateRouterSSID bleDevId is null last challenge so give emtpy string!");
                }
            } else {
                bleDevId = eventBleDevId;
            }
            if (StringUtil.isNullOrBlank(protocol)) {
                uSDKLogger.d("updateRouterSSID mSDKDeviceBleEventInfo.getProtocol() is null");
                if (localBleDevice != null) {
                    protocol = localBleDevice.initFields();
                } else if (deviceInfo != null) {
                    ProtocolType protocolType = deviceInfo.getBleInfo().getProtocol();
                    protocol = protocolType != null ? protocolType.name() : ProtocolType.BLE_CAE_DEV_EPP_SAFE.name();
                } else {
                    protocol = ProtocolType.BLE_CAE_DEV_EPP_SAFE.name();
                    uSDKLogger.w("updateRouterSSID protocol is null last challenge so give BLE_CAE_DEV_EPP_SAFE!");
                }
            }
            String finalProtVers = protVers;
            String finalBleDevId = bleDevId;
            String finalProtocol = protocol;
            uSDKAsyncTask.execute(() -> {
                startUpdateRouterSSID(routerInfo, finalProtVers, finalBleDevId, finalProtocol);
            });
            return;
        }
        uSDKLogger.d("updateRouterSSIDPassword illegal parameter timeout");
        uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
        error.setFailureReason("timeout=" + timeoutInterval);
        error.put("timeout=" + timeoutInterval);
        error.put("timeout", "" + timeoutInterval);
        callBack.onFailure(error);
    }

    /**
     * 通过本地 ble 通道下发路由器信息
     */
    private void startUpdateRouterSSID(uSDKRouterInfo routerInfo, String protVers, String bleDevId, String protocol) {
        // Data format comes from the BLE device, else the cloud info. Success only sets auth
        // pending; the final result arrives through onRouterSsidPasswordEvent, the BLE fault
        // events or the timer.
        BindTask.bindTimedWaiting(getDeviceTmpId());
        uSDKLogger.d("updateRouterSSID protVers = %s, bleDevId = %s, protocol = %s", protVers, bleDevId, protocol);
        LocalBleDevice2 localBleDevice = bleDevice;
        if (localBleDevice == null) {
            failRouterSsidUpdateWithTrace(uSDKErrorConst.ERR_USDK_DEVICE_BLE_IS_NOT_REACHABLE.toError(), false);
            cancelRouterSsidTimer();
            return;
        }
        traceNode = TraceFactory.getSingleInstance()
                .updateRouterSSIDSR(getDeviceId(), routerInfo.getSSID(), routerInfo.getPassword(), routerInfo.getBSSID(),
                routerInfo.getTimeoutInterval(), getTraceId(), routerInfo.getuTraceNode());
        String bleDataFormat = localBleDevice.getDeviceKind();
        String dataFormat = StringUtil.isNullOrBlank(bleDataFormat)
                ? getDeviceInfo2().getCloudInfo().getDataFormat() : bleDataFormat;
        LocalBleControlService.getInstance()
                .updateRouterSsidPassword(routerInfo.getSSID(), routerInfo.getPassword(), routerInfo.getBSSID(),
                localBleDevice.getDevId(), bleDevId, routerInfo.getTimeoutInterval(), protocol, protVers, getUplusId(),
                routerInfo.getGatewayDomain(), routerInfo.getGatewayPort(), routerInfo.getCountry(), dataFormat,
                new ICallback<Void>() {
            @Override
            public void onSuccess(Void ret) {
                uSDKLogger.d("updateRouterSSIDPassword onSuccess");
                setBleEnabled(true);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKDevice.forwardError(uSDKDevice.this, error);
                cancelRouterSsidTimer();
                sendRouterSsidPassword();
                setBleEnabled(false);
            }
        });
    }

    /**
     * 处理更新路由SSID/密码的进度事件
     *
     * @param pEvent 进度事件
     */
    public void onRouterSsidPasswordEvent(RouterSsidPasswordEvent pEvent) {
        // Progress 3 with state 1: code 1004 is ignored, known codes fail and 1000 succeeds.
        // Progress 4 with result 1 fails. Progress 1 and 2 report connecting and updating. Each
        // end cancels the timer and ends the BLE session.
        IuSDKUpdateRouterSSIDCallBack callback = this.routerSsidCallback;
        if (callback == null) {
            uSDKLogger.w("onBleUpdateProgress mIuSDKUpdateRouterSSIDPasswordCallBack is null");
            return;
        }
        uSDKLogger.d("onBleUpdateProgress RouterSsidPasswordEvent event = " + pEvent.toString());
        if (pEvent.getProgress() == 3) {
            if (pEvent.getState() == 1) {
                if (pEvent.getStateCode() == 1004) {
                    return;
                } else if (DeviceBleEvent.isKnownCode(pEvent.getStateCode())) {
                    uSDKError error = DeviceBleEvent.errorFromCode(pEvent.getStateCode());
                    failRouterSsidUpdate(error);
                    cancelRouterSsidTimer();
                    sendRouterSsidPassword();
                    return;
                } else if (pEvent.getStateCode() == 1000) {
                    TraceFactory.getSingleInstance().updateRouterSSIDSS(getDeviceId(), 0, getTraceId(), traceNode);
                    callback.onSuccess(0);
                    cancelRouterSsidTimer();
                    resetFaultInformation();
                    routerSsidCallback = null;
                    sendRouterSsidPassword();
                    notifyFaultInformation();
                    return;
                }
            }
        } else if (pEvent.getProgress() == 4 && pEvent.getResult() == 1) {
            failRouterSsidUpdate(ErrorConst.ERR_USDK_DEVICE_UPDATE_SSID_PASSWORD_CAE_ERROR.toError());
            cancelRouterSsidTimer();
            sendRouterSsidPassword();
            return;
        }

        if (pEvent.getProgress() == 1) {
            callback.updateSSIDProgress(UpdateProgress.UPDATE_PROGRESS_CONNECTING);
        } else if (pEvent.getProgress() == 2) {
            callback.updateSSIDProgress(UpdateProgress.UPDATE_PROGRESS_UPDATING);
        }
    }

    private void failRouterSsidUpdate(uSDKError error) {
        failRouterSsidUpdateWithTrace(error, true);
    }

    private void failRouterSsidUpdateWithTrace(uSDKError error, boolean callTrace) {
        // Delivers once; the callback is cleared after use.
        IuSDKUpdateRouterSSIDCallBack callback = this.routerSsidCallback;
        if (callback != null) {
            if (callTrace) {
                TraceFactory.getSingleInstance().updateRouterSSIDSS(getDeviceId(), error.getCode(), getTraceId(), traceNode);
            }

            callback.onFailure(error);
            this.routerSsidCallback = null;
        }
    }

    private void sendRouterSsidPassword() {
        // Ends the BLE session with the event's BLE id, else the BLE device's extra info, and with
        // the BLE device's id, else this id. Both outcomes re-add the observer and clear auth
        // pending.
        String bleDevId = "";

        uSDKDeviceBleEventInfo eventInfo = this.bleEventInfo;
        if (eventInfo != null) {
            bleDevId = eventInfo.getBleDevId();
        } else {
            uSDKLogger.w("updateRouterSSIDPasswordEnd mSDKDeviceBleEventInfo is null");
        }

        LocalBleControlService localBleControlService = LocalBleControlService.getInstance();
        LocalBleDevice2 bleDevice = this.bleDevice;

        String gMac = "";

        if (StringUtil.isNullOrBlank(bleDevId)) {
            gMac = (bleDevice != null) ? bleDevice.getExtraInfo() : "";
        } else {
            gMac = bleDevId;
        }

        String deviceId = "";

        if (bleDevice != null) {
            deviceId = bleDevice.getDevId();
        } else {
            deviceId = getDeviceId();
        }

        localBleControlService.endUpdateRouterSsidPassword(deviceId, gMac, new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                deviceObservable.addObserver(uSDKDevice.this);
                uSDKLogger.w("updateRouterSSIDPasswordEnd onSuccess");
                setBleEnabled(false);
            }

            @Override
            public void onFailure(uSDKError error) {
                deviceObservable.addObserver(uSDKDevice.this);
                uSDKLogger.w("updateRouterSSIDPasswordEnd onFailure");
                setBleEnabled(false);
            }
        });
    }

    private void setBleEnabled(boolean state) {
        // Sets the BLE device's auth-pending flag, which destroyControlDevice checks before
        // dropping it.
        LocalBleDevice2 blk = bleDevice;
        if (blk == null) {
            return;
        }
        blk.setAuthPending(state);
    }

    private void onRouterSsidTimeout() {
        // Fails and clears the pending callback with the timeout error, then ends the BLE session.
        IuSDKUpdateRouterSSIDCallBack callback = this.routerSsidCallback;
        if (callback != null) {
            uSDKLogger.w("updateRouterSSIDTimeout");
            TraceFactory.getSingleInstance().updateRouterSSIDSS(getDeviceId(), ErrorConst.ERR_USDK_UPDATE_SSID_PASSWORD_TIMEOUT.getErrorId(), getTraceId(), traceNode);
            callback.onFailure(ErrorConst.ERR_USDK_UPDATE_SSID_PASSWORD_TIMEOUT.toError());
            this.routerSsidCallback = null;
            cancelRouterSsidTimer();
            sendRouterSsidPassword();
        }
    }

    private void cancelRouterSsidTimer() {
        Timer localTimer = this.configTimer;
        if (localTimer != null) {
            localTimer.cancel();
            this.configTimer = null;
        }
    }


    public String getTraceId() {
        // Empty string without device info.
        String traceId = "";
        UHomeDeviceInfo deviceInfo = getUHomeDeviceInfo();
        if (deviceInfo != null) {
            traceId = deviceInfo.getQCDeviceInfo().getQcTraceId();
        }

        return traceId;
    }

    private int getFaultStateCode() {
        return connectCount;
    }

    private void setFaultStateCode(int code) {
        connectCount = code;
    }


    /**
     * 设备故障信息
     */
    public uSDKFaultInformation getSDKFaultInformation() {
        return faultInformation;
    }

    private void resetFaultInformation() {
        // A zero fault replaces the old one and the observable's state is cleared.
        uSDKFaultInformation info = new uSDKFaultInformation();
        info.setState(0);
        info.setStateCode(0);
        faultInformation = info;
        setFaultStateCode(0);
        deviceObservable.clearState(false);
    }

    private void notifyFaultInformation() {
        uSDKFaultInformation info = this.faultInformation;
        if (info != null) {
            listenerHolder.onUpdateFaultInformation(info);
        }
    }

    private void traceOnlineStatusChange() {
        // The timestamp is taken at the call, while the statuses are read when the trace callback
        // runs.
        final long time = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            Trace trace = (authorizedFlag.get() ? Trace.createDITrace(getTraceId()) : Trace.createDITrace());
            if (trace == null) {
                return;
            }

            DeviceStatus status = deviceStatus;
            // The code is the current channel's offline reason, and only for OFFLINE.
            String statusCode = (status == DeviceStatus.STATUS_OFFLINE ? getNetControlValue(getNetType()) + "" : null);
            DITraceNode node = new DITraceNode("onlinestatuschange",
                    "devst",
                    getDeviceId(),
                    statusCode,
                    VersionManager.getInstance().getSDKVersion());
            Map<String, Object> introModeMap = new HashMap<String, Object>(3);
            LocalDevice lK = localDevice;
            CloudDevice cK = cloudDevice;
            LocalBleDevice2 bK = bleDevice;

            if (cK != null) {
                DeviceStatus cKStatus = cK.getDeviceStatus();
                int cKErr = cK.getErrNo();
                String remoteStatus = describeDeviceState(cKStatus, cKErr);
                uSDKLogger.d("cloudDevice masterStateDi: " + remoteStatus);
            }

            introModeMap.put("LST", ((lK == null) ? "" : describeDeviceState(lK.getDeviceStatus(), lK.getErrNo())));
            introModeMap.put("RST", ((cK == null) ? "" : describeDeviceState(cK.getDeviceStatus(), cK.getErrNo())));
            introModeMap.put("BLEST", ((bK == null) ? "" : describeDeviceState(bK.getDeviceStatus(), bK.getErrNo())));
            node.add("ipm", JSON.toJSONString(introModeMap));

            node.add("sys", TraceNodeSystem.USDK.name());
            node.add("aId", SDKRuntime.getInstance().getAppId());
            node.add("uId", SDKRuntime.getInstance().getUserId());
            node.add("ts", String.valueOf(time));
            node.add("dId", getDeviceId());

            Map<String, Object> dfmMap = new HashMap<String, Object>(3);
            dfmMap.put("status", status.ordinal());
            dfmMap.put("ver", VersionManager.getInstance().getSDKVersion());
            dfmMap.put("mac", getDeviceId());
            dfmMap.put("isSubscribed", isOnlineRequired() ? 1 : 0);
            node.add("args", JSON.toJSONString(dfmMap));

            trace.addDITraceNode(node);
        });
    }

    private String describeDeviceState(DeviceStatus status, int errNo) {
        // READY and any status not listed give "ready".
        String statusStr = "ready";

        switch (status) {
            case STATUS_CONNECTED:
                statusStr = "connected";
                break;
            case STATUS_OFFLINE:
                statusStr = "offline-" + errNo;
                break;
            case STATUS_CONNECTING:
                statusStr = "connecting";
                break;
            case STATUS_UNCONNECT:
                statusStr = "unconnect";
                break;
        }

        return statusStr;
    }

    //协议值转网络类型
    protected uSDKDeviceNetTypeConst parseNetType(String value) {
        // Unknown strings, null included, give NET_REMOTE.
        uSDKDeviceNetTypeConst netType = uSDKDeviceNetTypeConst.NET_REMOTE;

        if ("local".equals(value)) {
            netType = uSDKDeviceNetTypeConst.NET_LOCAL;
        } else if ("cloud".equals(value)) {
            netType = uSDKDeviceNetTypeConst.NET_REMOTE;
        } else if ("ble".equals(value)) {
            netType = uSDKDeviceNetTypeConst.NET_BLE;
        } else if ("noumenon".equals(value)) {
            netType = uSDKDeviceNetTypeConst.NET_NOUMENON;
        }

        return netType;
    }

    private boolean isVersionChanged(String newVersion) {
        // An empty new version is no change; missing info or an empty old version counts as
        // changed.
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }
        DeviceInfo deviceInfo = null;
        deviceInfo = getDeviceInfo2();
        if (null == deviceInfo) {
            return true;
        }
        String oldVersion = deviceInfo.getCloudInfo().getDevVer();
        if (TextUtils.isEmpty(oldVersion)) {
            return true;
        }
        return !oldVersion.equals(newVersion);
    }

    /**
     * 更新设备固件版本号
     */
    private void updateDeviceVersion(DeviceVersionInfo deviceVer) {
        if (deviceVer == null) {
            uSDKLogger.d("upDeviceVersion fail with empty DeviceVersionInfo!");
            return;
        }
        String version = deviceVer.getDevVersions();
        // 为空或未改变时不更新，直接返回
        if (!isVersionChanged(version)) {
            uSDKLogger.d("upDeviceVersion fail with version no change!");
            return;
        }
        CloudDevice cKDevice = cloudDevice;
        if (cKDevice == null) {
            uSDKLogger.d("upDeviceVersion fail with cloudDevice is empty!");
            return;
        }
        cKDevice.updateVersion(deviceVer);
    }

    private boolean isLocalConnected() {
        BleMeshDevice bleMeshDevice = this.bleMeshDevice;
        if (bleMeshDevice != null && isDeviceConnected(bleMeshDevice)) {
            return true;
        }
        return false;
    }

    private boolean isDeviceConnected(AbsControlDevice device) {
        boolean connected = false;
        if (device.getDeviceStatus() == DeviceStatus.STATUS_CONNECTED || device.getDeviceStatus() == DeviceStatus.STATUS_READY) {
            connected = true;
        }

        return connected;
    }

    /**
     * 更新属性值
     *
     * @param stds 属性值
     */
    public void updateSTDAttribute(List<uSDKDeviceSTDAttribute> stds) {
        uSDKLogger.w("DomainModel: updateSTDAttribute size %d", stds.size());
        uSDKDeviceSTDInfo deviceSTDInfo = this.stdInfo;
        if (deviceSTDInfo == null) {
            uSDKLogger.w("DomainModel:  the uSDKDeviceSTDInfo is %s !!", "null");
            return;
        }
        deviceSTDInfo.updateSTDAttribute(stds);
    }

    /**
     * 更新告警信息
     *
     * @param alarms 告警信息
     */
    public void updateSTDAlarms(List<uSDKDeviceSTDAlarm> alarms) {
        uSDKDeviceSTDInfo deviceSTDInfo = this.stdInfo;
        if (deviceSTDInfo == null) {
            uSDKLogger.d("DomainModel:  the uSDKDeviceSTDInfo is null !!");
            return;
        }
        deviceSTDInfo.updateSTDAlarms(alarms);
    }


    /**
     * 获取属性值
     *
     * @return 属性值
     */
    public List<uSDKDeviceSTDAttribute> getSTDAttrs() {
        uSDKDeviceSTDInfo deviceSTDInfo = this.stdInfo;
        if (deviceSTDInfo == null) {
            uSDKLogger.d("DomainModel:  the uSDKDeviceSTDInfo is null !!");
            return new ArrayList<uSDKDeviceSTDAttribute>();
        }
        return deviceSTDInfo.getSTDAttrs();
    }

    /**
     * 获取告警信息
     *
     * @return 告警信息
     */
    public List<uSDKDeviceSTDAlarm> getSTDAlarms() {
        uSDKDeviceSTDInfo deviceSTDInfo = this.stdInfo;
        if (deviceSTDInfo == null) {
            uSDKLogger.d("DomainModel:  the uSDKDeviceSTDInfo is null !!");
            return new ArrayList<uSDKDeviceSTDAlarm>();
        }
        return deviceSTDInfo.getSTDAlarms();
    }

    /**
     * 上一次属性更新时间戳
     */
    public long getUpdateSTDAttrsTimestamp() {
        long time = 0;

        uSDKDeviceSTDInfo deviceSTDInfo = this.stdInfo;
        if (deviceSTDInfo != null) {
            time = deviceSTDInfo.getUpdateSTDAttrsTimestamp();
        }

        return time;
    }

    /**
     * 上一次告警信息更新时间戳
     */
    public long getUpdateSTDAlarmsTimestamp() {
        long time = 0;

        uSDKDeviceSTDInfo deviceSTDInfo = this.stdInfo;
        if (deviceSTDInfo != null) {
            time = deviceSTDInfo.getUpdateSTDAlarmsTimestamp();
        }

        return time;
    }

    /**
     * wake-up sleep device.
     *
     * @param callback wake up result callback.
     *                 define 2 abnormal state
     *                 {@link  ErrorConst#ERR_USDK_DEVICE_NOT_CONNECTED  } device is off line.
     *                 {@link  ErrorConst#ERR_USDK_DEVICE_IS_WAKING_UP  } device is waking up , please wait.
     */
    public void wakeUp(ICallback<Void> callback) {
        if (null == callback) {
            uSDKLogger.d("sleepStateIn param callback is [null] when call method [wakeUp]!");
            return;
        }

        DeviceSleepState deviceSleepState = getSleepState();

        // Status is checked before sleep state, so an offline device fails even when it is not
        // sleeping.
        if (deviceStatus != DeviceStatus.STATUS_READY
                && deviceStatus != DeviceStatus.STATUS_CONNECTED) {
            uSDKLogger.d("sleepStateIn device status is incorrect!");
            callback.onFailure(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        } else if (deviceSleepState == DeviceSleepState.DeviceSleepStateUnsleeping) {
            uSDKLogger.d("sleepStateIn device is unSleep so return!");
            callback.onSuccess(null);
            return;
        } else if (deviceSleepState == DeviceSleepState.DeviceSleepStateWakingUp) {
            uSDKLogger.d("sleepStateIn device is WakingUp so return!");
            callback.onFailure(ErrorConst.ERR_USDK_DEVICE_IS_WAKING_UP.toError());
            return;
        } else {
            startWakeUp(callback);
        }
    }

    private void startWakeUp(ICallback<Void> callback) {
        // Sends a cloud wake-up with a 15 s device timeout and 17 as the request's own timeout
        // argument.
        CloudControlManager nativeSender = CloudControlManager.getInstance();
        uSDKLogger.d("start wakeUp!");
        DeviceWakeUpReq deviceWakeUpReq = new DeviceWakeUpReq();
        deviceWakeUpReq.setNativeSender(nativeSender);
        deviceWakeUpReq.setDevId(getDeviceId());
        int timeOut = 15;
        deviceWakeUpReq.setTimeout(timeOut);
        deviceWakeUpReq.setModule("cloud");

        MessageCommunication.newInstance().sendRequest(deviceWakeUpReq, 17, response -> {
            if (response.getErrNo() == ErrorConst.RET_USDK_OK.getErrorId()) {
                uSDKLogger.d("wakeUp success!");
                CallbackCaller.success(callback, null);
            } else {
                uSDKLogger.d("wakeUp failure!");
                CallbackCaller.failure(callback, ErrorUtil.resp2Error(response));
            }
        });
    }

    public DeviceSleepState getSleepState() {
        // Unsleeping when there is no device info.
        DeviceSleepState deviceSleepState = DeviceSleepState.DeviceSleepStateUnsleeping;
        DeviceInfo deviceInfo = getDeviceInfo2();
        if (null == deviceInfo) {
            return deviceSleepState;
        }
        return DeviceSleepState.getStateByCode(deviceInfo.getSleepState());
    }

    public DeviceActiveOfflineCause getActiveOfflineCause() {
        DeviceActiveOfflineCause cause = DeviceActiveOfflineCause.NULL;
        DeviceInfo deviceInfo = getDeviceInfo2();
        if (null == deviceInfo) {
            return DeviceActiveOfflineCause.NULL;
        } else {
            cause = DeviceActiveOfflineCause.getCauseByCode(deviceInfo.getCloudInfo().getActiveOfflineCause());
            return cause;
        }

    }

    public uSDKDeviceNetQualityLevel getNetQualityLevel() {

        DeviceInfo deviceInfo = getDeviceInfo2();
        if (null == deviceInfo) {
            return uSDKDeviceNetQualityLevel.uSDKDeviceNetQualityLevelUnKnown;
        } else {
            return uSDKDeviceNetQualityLevel.getNetworkQualityState(deviceInfo.getQualityLevel());
        }

    }

    private void refreshOnlineStateV2() {
        // Computed outside the lock, compared and stored inside; listeners and the DI trace hear
        // only changes.
        uSDKDeviceOnlineStateV2 newState = computeOnlineStateV2();
        synchronized (this) {
            if (onlineStateV2 != newState) {
                // 在线状态有改变
                onlineStateV2 = newState;
                uSDKLogger.d("Device<%s> update device state v2 is %s", getDeviceId(), newState);
                listenerHolder.onUpdateOnlineStateV2(newState);
                // 上报在线状态
                reportOnlineStateV2(newState);
            }
        }
    }

    private uSDKDeviceOnlineStateV2 computeOnlineStateV2() {
        // READY wins, then any online channel gives OnlineNotReady, otherwise Offline.
        uSDKDeviceOnlineState computedOnlineState = getOnlineState();

        uSDKDeviceOnlineStateV2 newState;
        if (deviceStatus == DeviceStatus.STATUS_READY) {
            // 控制就绪
            newState = uSDKDeviceOnlineStateV2.OnlineReady;
        } else if (computedOnlineState == uSDKDeviceOnlineState.uSDKDeviceOnlineStateOnline) {
            // 设备在线
            newState = uSDKDeviceOnlineStateV2.OnlineNotReady;

        } else {
            // 设备离线
            newState = uSDKDeviceOnlineStateV2.Offline;
        }

        uSDKLogger.d("Device<%s> refresh device online state v2 is %s", getDeviceId(), newState);

        return newState;
    }

    private void refreshOnlineState() {
        uSDKDeviceOnlineState newState = computeOnlineState();
        synchronized (this) {
            if (onlineState != newState) {
                // 在线状态有改变
                onlineState = newState;
                uSDKLogger.d("Device<%s> update device state = %s", getDeviceId(), newState);
                listenerHolder.onUpdateOnlineState(newState);
            }
        }
    }

    private uSDKDeviceOnlineState computeOnlineState() {
        // Sums the online flags of cloud, LAN and BLE; mesh, noumenon and gateway are not counted.
        // Cloud 0 with LAN 1 is online.
        int cloudOnline = 0;
        CloudDevice cK = cloudDevice;
        if (cK != null) {
            cloudOnline = cK.isOnline();
        }

        int localOnline = 0;
        LocalDevice lK = localDevice;
        if (lK != null) {
            localOnline = lK.isOnline();
        }

        int bleOnline = 0;
        LocalBleDevice2 bK = bleDevice;
        if (bK != null) {
            bleOnline = bK.isOnline();
        }
        int onlineNumber = cloudOnline + localOnline + bleOnline;
        uSDKDeviceOnlineState newState = onlineNumber > 0 ? uSDKDeviceOnlineState.uSDKDeviceOnlineStateOnline : uSDKDeviceOnlineState.uSDKDeviceOnlineStateOffline;
        uSDKLogger.d("Device<%s> refresh device total online state = %d, channel online state is cloud = %d local = %d ble = %d", getDeviceId(), onlineNumber, cloudOnline, localOnline, bleOnline);
        return newState;
    }

    private void reportOnlineStateV2(uSDKDeviceOnlineStateV2 state) {
        // Offline days are sent only for Offline, -1 otherwise.
        String wifiMac = "";

        LocalDevice lK = localDevice;
        if (lK != null) {
            wifiMac = lK.getWifiMac();
        }
        DITraceFactory.getSingleInstance().diDeviceOnlineStateV2(getDeviceId(), wifiMac, state.ordinal(), isOnlineRequired() ? 1 : 0, isBound(), state == uSDKDeviceOnlineStateV2.Offline ? getOfflineDays() : -1);
    }

    public uSDKDeviceOnlineStateV2 getOnlineStateV2() {
        // Computed on first read when no change has set it yet.
        uSDKDeviceOnlineStateV2 state = onlineStateV2;
        if (state != null) {
            return state;
        }

        synchronized (this) {
            onlineStateV2 = computeOnlineStateV2();
            uSDKLogger.d("Device<%s> update device state v2 is %s when get online state because uninitialized!", getDeviceId(), onlineStateV2);
        }

        return onlineStateV2;
    }


    /**
     * 获取设备在线状态
     *
     * @return 设备在线状态
     */
    public uSDKDeviceOnlineState getOnlineState() {
        uSDKDeviceOnlineState state = onlineState;
        if (state != null) {
            return state;
        }
        // 未初始化时根据各通道状态计算
        synchronized (this) {
            onlineState = computeOnlineState();
            uSDKLogger.d("Device<%s> update device state = %s when get online state because uninitialized!", getDeviceId(), onlineState);
        }
        return onlineState;
    }


    public DeviceControlState getDeviceControlState() {
        DeviceControlState state = DeviceControlState.NONE;

        UHomeDeviceInfo deviceInfo = getUHomeDeviceInfo();
        if (deviceInfo != null) {
            state = deviceInfo.getQCDeviceInfo().getControlState();
        }

        return state;
    }

    private int getRssi2() {
        UHomeDeviceInfo deviceInfo = getUHomeDeviceInfo();
        if (deviceInfo == null) {
            return 0;
        }

        int rssi = deviceInfo.getConfigurableInfo().getRssi();
        return rssi;
    }

    protected void registerDeviceListeners() {
        // On a group change the standard info listener is rebound and the group control devices
        // released.
        initStdInfo();
        refreshGroup((GroupDevice) bleMeshDevice);
        refreshGroup((GroupDevice) localGatewayDevice);
        refreshGroup((GroupDevice) cloudDevice);
    }

    private void refreshGroup(GroupDevice d) {
        if (d == null) {
            return;
        }

        final AbsControlDevice cd = (AbsControlDevice) d;

        uSDKLogger.d("refreshGroup<%s> with type:%s", cd.getDevId(), cd.getDeviceType2());

        d.release();
    }

    /**
     * 发送解绑通知，绑定进行中时放弃发送
     *
     * @param callback 回调
     */
    void sendUnbindNotify(SimpleCallback callback) {
        // Without a BLE device the callback gets null at once; while a bind without Wi-Fi runs, no
        // callback is made.
        final LocalBleDevice2 ld = bleDevice;
        if (ld != null) {
            if (Binding.isBindWithoutWifiExecuting()) {
                uSDKLogger.d("device<%s> send unbind notify abort when binding!", getDeviceId());
                return;
            }
            ld.sendBleUnbindNotify(callback);
            return;
        }
        callback.onCallback(null);
    }

    /**
     * 本地Qc状态回调
     *
     * @param isAuth 是否要通知Qc
     */
    void setLocalNotifyFlag(boolean isAuth) {
        // Also passed to the BLE device, so it follows the same QC flag.
        authorizedFlag.set(isAuth);
        if (bleDevice != null) {
            bleDevice.setQcNeedCare2(isAuth);
        }
    }

    private void refreshSleepState() {
        uSDKLogger.d("sleepStateIn<%s> refreshSleepState", getDeviceId());
        listenerHolder.onDeviceSleepStateChange(this, getSleepState());
    }

    private void refreshActiveOfflineCause() {
        uSDKLogger.d("activeOfflineCauseIn<%s> refreshActiveOfflineCause", getDeviceId());
        listenerHolder.onDeviceActiveOfflineCauseChange(this, getActiveOfflineCause());
    }

    public Trace getQCTrace() {
        final UHomeDeviceInfo sdi = getUHomeDeviceInfo();
        return sdi != null ? Trace.createTrace(sdi.getQCDeviceInfo().getQcTraceId(), "bind") : null;
    }

    /**
     * 获取FOTA的功能属性
     *
     * @return FOTA属性
     */
    public FOTAAbilityInfo getFOTAAbilityInfo() {

        // Unbound gives channel NULL. Channel 0 or containing 1 gives Wi-Fi version 1 with the
        // cloud state; containing 4 gives BLE version 2 from mesh. Containing 2 gives BLE, version
        // 2 when the protocol version is above 5, else 1, or null without a BLE device.
        final FOTAAbilityInfo.Builder2 b = new FOTAAbilityInfo.Builder2();
        b.setSleepState(getSleepState());
        if (!isBound()) {
            uSDKLogger.w("Device<%s> is not bound of getFOTAAbilityInfo!", getDeviceId());
            b.setFotaChannel(FOTAChannel.NULL);
            b.setFotaFunctionVersion(0);
            b.setConnectionState(DeviceStatus.STATUS_UNCONNECT);
            return b.build();
        }
        int ch = getChannel();
        if (ch == 0 || DeviceChannel.contains(ch, 1)) { //远程可用
            final CloudDevice vdev = cloudDevice;
            b.setFotaChannel(FOTAChannel.WIFI);
            b.setFotaFunctionVersion(1);
            b.setConnectionState(vdev != null ? vdev.getDeviceStatus() : DeviceStatus.STATUS_UNCONNECT);
        } else if (DeviceChannel.contains(ch, 4)) {
            b.setFotaChannel(FOTAChannel.BLE);
            b.setFotaFunctionVersion(2);
            final BleMeshDevice vdev = bleMeshDevice;
            b.setConnectionState(vdev != null ? vdev.getDeviceStatus() : DeviceStatus.STATUS_UNCONNECT);
        } else if (DeviceChannel.contains(ch, 2)) {
            final LocalBleDevice2 ld = bleDevice;
            if (ld == null) {
                return null;
            }
            b.setFotaChannel(FOTAChannel.BLE);
            b.setFotaFunctionVersion(SDKUtils.convert2Int(ld.getProtocolVers()) > 5 ? 2 : 1);
            b.setConnectionState(ld.getDeviceStatus());
        } else {
            b.setFotaChannel(FOTAChannel.NULL);
            b.setFotaFunctionVersion(0);
            b.setConnectionState(DeviceStatus.STATUS_UNCONNECT);
        }

        return b.build();
    }

    /**
     * 获取FOTA状态
     *
     * @param callback FOTA状态
     */
    public void getFOTAStatus(ICallback<FOTAStatusInfo> callback) {
        // Wi-Fi goes through the retrying fetch; BLE version 2 asks fotaHandler, and version 1 or
        // any other is refused.
        ICallback<FOTAStatusInfo> callback2 = (ICallback<FOTAStatusInfo>) CallbackCaller.
                makeProxyCallback(callback, ICallback.class);
        final FOTAAbilityInfo i = getFOTAAbilityInfo();
        if (i == null) {
            uSDKLogger.w("Device<%s> FOTA getFOTAAbilityInfo is null!", getDeviceId());
            callback2.onFailure(ErrorConst.ERR_USDK_NOT_SEARCH_DEVICE_CAUSE_NOT_OTA.toError());
            return;
        }
        final FOTAChannel c = i.getFotaChannel();
        if (c == FOTAChannel.NULL) {
            uSDKLogger.w("Device<%s> FOTA channel is NULL!", getDeviceId());
            callback2.onFailure(ErrorConst.ERR_USDK_DEVICE_FOTA_CHANNEL_IS_NULL.toError());
            return;
        }
        if (c == FOTAChannel.WIFI) {
            fetchBoardFOTAStatusWithRetry(callback2);
            uSDKLogger.w("Device<%s> FOTA channel is WIFI so invoke fetchBoardFOTAStatus!", getDeviceId());
            return;
        }
        final int v = i.getFotaFunctionVersion();
        if (v == 1) { //暂时不支持
            uSDKLogger.w("Device<%s> FOTA channel is BLE function version = 1!", getDeviceId());
            callback2.onFailure(ErrorConst.ERR_USDK_NOT_SUPPORT_SUCH_DEVICE_OTA.toError());
            return;
        }
        initFotaHandler(c);
        if (fotaHandler == null) {
            uSDKLogger.w("Device<%s> FOTA handler not exist!", getDeviceId());
            callback2.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
        } else if (v == 2) { //V2设备处理
            fotaHandler.queryFotaStatus(callback);
        } else {
            uSDKLogger.w("Device<%s> FOTA channel is BLE function version = %d not suport!", getDeviceId(), v);
            callback2.onFailure(ErrorConst.ERR_USDK_NOT_SUPPORT_SUCH_DEVICE_OTA.toError());
        }
    }

    /**
     * 查询开发板的FOTA状态，超时后改用WIFI通道的FOTA处理查询
     *
     * @param callback 结果
     */
    private void fetchBoardFOTAStatusWithRetry(ICallback<FOTAStatusInfo> callback) {
        // A status whose error code is -6 leads to a query through fotaHandler instead;
        // initFotaHandler keeps an existing handler, whatever its channel.
        fetchBoardFOTAStatus(5, new ICallback<FOTAStatusInfo>() {
            @Override
            public void onSuccess(FOTAStatusInfo data) {
                handleFotaStatus(data);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("Device<%s> FOTA fetchBoardFOTAStatus error:%s", getDeviceId(), error);
                callback.onFailure(error);
            }

            public void handleFotaStatus(FOTAStatusInfo status) {
                if (status != null && status.getUpgradeErrorInfo() != null &&
                        status.getUpgradeErrorInfo().getCode() == -6) {
                    uSDKLogger.d("Device<%s> FOTA fetchBoardFOTAStatus fail with timeout", getDeviceId());
                    initFotaHandler(FOTAChannel.WIFI);
                    fotaHandler.queryFotaStatus(callback);
                } else {
                    callback.onSuccess(status);
                }
            }
        });
    }

    private synchronized void initFotaHandler(FOTAChannel channel) {
        // The first channel wins; later calls keep the handler.
        if (fotaHandler == null) {
            fotaHandler = ChannelFactory.create(channel, getDeviceId());
        }
    }

    /**
     * 返回设备在群组中的角色GroupRole
     *
     * @return 角色
     */
    public int getGroupRole() {
        AbsControlDevice c = topControlDevice;
        return c == null ? 0 : c.getGroupRole();
    }

    private void refreshControlState() {
        // A control state change ends the authorize wait, reports an authorized state, notifies
        // base info and traces the new state.
        cancelAuthorizeTimer();
        reportControllableState();
        notifyBaseInfoChanged();
        TraceFactory.getSingleInstance().diControlState(getDeviceId(), getTraceId(), this.getDeviceControlState().getName());
    }

    public uSDKBLEMeshChannel getBLEMeshChannel() {
        return bleMeshChannel;
    }

    /**
     * 是否正在极速连接
     *
     * @return true|有正在极速连接
     */
    public boolean isQCWorking(uSDKDeviceNetTypeConst netType) {
        // True only for BLE with a BLE device whose control state is not NONE.
        if (netType != uSDKDeviceNetTypeConst.NET_BLE) {
            return false;
        }
        final LocalBleDevice2 bd = bleDevice;
        if (bd == null) {
            return false;
        }
        return getDeviceControlState() != DeviceControlState.NONE;
    }

    /**
     * 设备进入睡眠状态
     *
     * @param callback 回调
     */
    public void enterSleepMode(ICallback<Void> callback) {
        // Calls restartDevice on a connected or ready cloud device.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("[enterSleepMode] error,  uSDK don't start!");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        CloudDevice vdev = cloudDevice;
        if (vdev == null) {
            uSDKLogger.e("[enterSleepMode] error,  cloud device is null, devId[%s]!", getDeviceId());
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST.toError());
            return;
        }

        DeviceStatus a = vdev.getDeviceStatus();
        if (a != DeviceStatus.STATUS_READY && a != DeviceStatus.STATUS_CONNECTED) {
            uSDKLogger.d("[enterSleepMode] error, device status is incorrect, devId[%s], Status[%s]!", getDeviceId(), a);
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }
        vdev.restartDevice(callback);
    }

    /**
     * 读取属性
     *
     * @param cmd      命令对象
     * @param callback 回调函数
     */
    public void readAttribute(ReadCommand cmd, ICallback<String> callback) {
        // The command's channel selects the control device; a missing one fails in doReadAttribute
        // as not connected.
        if (cmd == null) {
            uSDKLogger.e("readAttribute param is null.");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        if (!cmd.isValid()) {
            uSDKLogger.e("readAttribute param is invalid, devId[%s], [%s].", getDeviceId(), cmd);
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        final AbsControlDevice absControlDevice = selectDeviceByChannel(cmd.getCommunicationChannel());
        doReadAttribute(absControlDevice, cmd.getName(),
                (int) cmd.getTimeoutInterval(), cmd.getTrace(), callback);
    }

    /**
     * 写属性
     *
     * @param cmd      命令对象
     * @param callback 回调函数
     */
    public void writeAttribute(WriteCommand cmd, ICallback<Void> callback) {
        if (cmd == null) {
            uSDKLogger.e("writeAttribute param is null.");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError());
        } else if (!cmd.isValid()) {
            uSDKLogger.e("writeAttribute param is invalid, devId[%s], [%s].", getDeviceId(), cmd);
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError());
        } else {
            final AbsControlDevice absControlDevice = selectDeviceByChannel(cmd.getCommunicationChannel());
            doWriteAttribute(absControlDevice, cmd.getName(), cmd.getValue(),
                    (int) cmd.getTimeoutInterval(), cmd.getTrace(), callback);
        }
    }

    @Deprecated
    public void execOperation(OperationCommand cmd, ICallback<Void> callback) {
        if (cmd == null) {
            uSDKLogger.e("execOperation param is null.");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError());
        } else if (!cmd.isValid()) {
            uSDKLogger.e("execOperation param is invalid, [%s].", cmd);
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError());
        } else {
            final AbsControlDevice absControlDevice = selectDeviceByChannel(cmd.getCommunicationChannel());
            doExecOperation(absControlDevice, cmd.getOperationName(), cmd.getArguments(),
                    (int) cmd.getTimeoutInterval(), cmd.getTrace(), callback);
        }
    }

    /**
     * 订阅BLE通道
     *
     * @param callback 回调
     */
    public void subscribeBLE(ICallback<Void> callback) {
        // Success is reported at once; setOnlineMode's own result is not waited for.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("SubscribeBLE error, usdk is not started.");
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        //if dead device no operation, just return directly.
        if (ListUtil.isNullOrBlank(getControlDeviceList())) {
            uSDKLogger.i("SubscribeBLE<%s> error, a dead device so return", getDeviceId());
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_NOT_SUPPORT.toError());
            return;
        }

        setBleNeedCare(true);

        LocalBleDevice2 vdev = bleDevice;
        if (vdev != null) {
            uSDKLogger.i("SubscribeBLE<%s> with needProperty = <%s> type %s", getDeviceId(), bindingInProgress.get(), vdev.getDeviceType2());
            vdev.setOnlineMode(bindingInProgress.get(), ec -> {
            });
        } else {
            uSDKLogger.i("LocalBLEDevice[%s] is null, so SubscribeBLE return.", getDeviceId());
        }

        CallbackCaller.success(callback, null);

        refreshBleState();
    }

    public void unsubscribeBLE(ICallback<Void> callback) {

        uSDKLogger.d("try UnsubscribeBLE device<%s>", getDeviceId());

        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("UnsubscribeBLE<%s> error, usdk is not started.", getDeviceId());
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        // The flag is cleared first, so only connect and quick links can keep the link.
        setBleNeedCare(false);

        //如果有正在处理的事情，不可以取消。
        if (busy.get() || pendingCount.get() > 0 || bleNeedCare.get()) {
            uSDKLogger.d("there is no need to unsubscribeBLE device<%s>, NeedCare[%b], QuickConnectCare[%d], BleNeedCare[%b]",
                    getDeviceId(), busy.get(), pendingCount.get(), bleNeedCare.get());

            CallbackCaller.success(callback, null);
            refreshBleState();
        } else {
            uSDKLogger.i("UnsubscribeBLE device<%s>", getDeviceId());
            boolean internal = FunctionTrace.selfInvoke(callback);

            ISimpleCallback ec = ec1 -> {
                if (callback != null) {
                    if (ec1 == ErrorConst.RET_USDK_OK) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(uSDKErrorConst.getErrorConst(ec1).toError());
                    }
                }
            };

            LocalBleDevice2 vdev = bleDevice;
            if (vdev != null) {
                vdev.connectLocal(internal ? new SimpleCallbackWrapper(ec) : ec);
            }

            isAnyNetDeviceUsable();
            refreshBleState();
        }
    }

    private void setBleNeedCare(boolean value) {
        bleNeedCare.set(value);
    }

    public boolean isBleNeedCare() {
        return bleNeedCare.get();
    }

    public uSDKDeviceStatusConst getRemoteStatus() {
        CloudDevice cd = cloudDevice;
        if (cd == null) {
            return uSDKDeviceStatusConst.getInstance(DeviceStatus.STATUS_UNCONNECT.name());
        }
        return uSDKDeviceStatusConst.getInstance(cd.getDeviceStatus().name());
    }

    /**
     * 远程唤醒设备(V2版本)
     *
     * @param callback 回调{@link com.galdarix.uhome.usdk.base.api.ICallback#onSuccess(Object) onSuccess}
     *                 {@link com.galdarix.uhome.usdk.base.api.ICallback#onFailure(uSDKError) onFailure}
     */
    public void wakeUpV2(ICallback<Void> callback) {

        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("[wakeUpV2] error,  uSDK don't start!");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        CloudDevice vdev = cloudDevice;
        if (vdev == null) {
            uSDKLogger.e("[wakeUpV2] error,  cloud device is null, devId[%s]!", getDeviceId());
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST.toError());
            return;
        }

        DeviceStatus a = vdev.getDeviceStatus();
        if (a != DeviceStatus.STATUS_READY && a != DeviceStatus.STATUS_CONNECTED) {
            uSDKLogger.d("[wakeUpV2] error, device status is incorrect, devId[%s], Status[%s]!", getDeviceId(), a);
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }

        vdev.stopDevice(callback);
    }

    private AbsControlDevice selectDeviceByChannel(CommunicationChannel channel) {
        // Channels not listed give null.
        AbsControlDevice imp;
        switch (channel) {
            case Auto:
                uSDKLogger.d("CommunicationChannel is [%s], choose TopControlDevice", channel.name());
                imp = topControlDevice;
                break;
            case Remote:
                uSDKLogger.d("CommunicationChannel is [%s], choose CloudDevice", channel.name());
                imp = cloudDevice;
                break;
            case BLEMeshGateway:
                uSDKLogger.d("CommunicationChannel is [%s], choose LocalGatewayDevice", channel.name());
                imp = localGatewayDevice;
                break;
            case BLEMesh:
                uSDKLogger.d("CommunicationChannel is [%s], choose BleMeshDevice", channel.name());
                imp = bleMeshDevice;
                break;
            case BLE:
                uSDKLogger.d("CommunicationChannel is [%s], choose LocalBleDevice", channel.name());
                imp = bleDevice;
                break;
            case Local:
                uSDKLogger.d("CommunicationChannel is [%s], choose LocalDevice", channel.name());
                imp = localDevice;
                break;
            default:
                imp = null;
                break;
        }
        return imp;
    }

    public void updateDeviceStatus(String type, DeviceStatus status, int errorCode) {
        // Module names other than cloud, local and ble are only logged.
        uSDKError error = ErrorConst.getErrorConstById(errorCode).toError();
        uSDKDeviceStatusConst wrapStatus = uSDKDeviceStatusConst.getInstance(status.name());
        switch (type) {
            case "cloud":
                listenerHolder.onUpdateRemoteState(this, wrapStatus, error);
                break;
            case "local":
                listenerHolder.onUpdateLocalState(this, wrapStatus, error);
                break;
            case "ble":
                listenerHolder.onUpdateBleState(this, wrapStatus, error);
                break;
            default:
                uSDKLogger.d("Don't doNotifyUpdateDeviceStatus, module[%s] isn't need.", type);
        }
    }

    /**
     * Each info change posts its own flush after 100 ms; the first flush to run handles every
     * queued change and clears the list.
     */
    private static final int DEVICE_INFO_FLUSH_DELAY = 100;

    public void getDeviceTimeZone(final ICallback<Integer> callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("[getDeviceTimeZone] error,  uSDK don't start!");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        // Needs a connected or ready cloud device; otherwise the offline error is returned.
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            uSDKLogger.e("[getDeviceTimeZone] error,  cloud device is null, devId[%s]!", getDeviceId());
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST.toError());
            return;
        }
        DeviceStatus deviceStatus = cloudDevice.getDeviceStatus();
        if (deviceStatus != DeviceStatus.STATUS_READY && deviceStatus != DeviceStatus.STATUS_CONNECTED) {
            uSDKLogger.d("[getDeviceTimeZone] error, device status is incorrect, devId[%s], Status[%s]!", getDeviceId(), deviceStatus);
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE.toError());
            return;
        }
        cloudDevice.queryStatus(callback);
    }

    public void setUpDeviceTimeZone(final int zoneCode, final ICallback<Void> callback) {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("[setUpDeviceTimeZone] error,  uSDK don't start!");
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            uSDKLogger.e("[setUpDeviceTimeZone] error,  cloud device is null, devId[%s]!", getDeviceId());
            CallbackCaller.failure(callback, uSDKErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST.toError());
            return;
        }
        DeviceStatus deviceStatus = cloudDevice.getDeviceStatus();
        if (deviceStatus != DeviceStatus.STATUS_READY && deviceStatus != DeviceStatus.STATUS_CONNECTED) {
            uSDKLogger.d("[setUpDeviceTimeZone] error, device status is incorrect, devId[%s], Status[%s]!", getDeviceId(), deviceStatus);
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE.toError());
            return;
        }
        cloudDevice.setDeviceLevel(zoneCode, callback);
    }

    /**
     * 透传设备
     *
     * @param data     数据
     * @param callback 回调
     */
    public void transmit(final byte[] data, final ICallback<Void> callback) {
        ICallback<Void> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        // Data must be non-empty and a BLE device must exist; the send result is passed through
        // the proxy.
        if (data == null || data.length == 0) {
            uSDKLogger.w("transmit: error, data null or blank!");
            proxy.onFailure(uSDKErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.w("transmit: error, uSDK don't start!");
            proxy.onFailure(uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }

        LocalBleDevice2 bleDevice = this.bleDevice;
        if (bleDevice == null) {
            uSDKLogger.w("transmit: error, BLE device is null, devId[%s]!", getDeviceId());
            proxy.onFailure(uSDKErrorConst.ERR_USDK_DEVICE_BLE_IS_NOT_REACHABLE.toError());
            return;
        }

        bleDevice.sendData(data, error -> {
            if (uSDKError.RET_USDK_OK == error) {
                proxy.onSuccess(null);
            } else {
                proxy.onFailure(error);
            }
        });
    }

    /**
     * 查询设备的umesh开关状态
     *
     * @param callback 回调
     */
    public void getDeviceUMeshSwitch(final ICallback<Boolean> callback) {
        ICallback<Boolean> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("getDeviceUMeshSwitch error,  sdk don't start!");
            proxy.onFailure(uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            uSDKLogger.e("getDeviceUMeshSwitch error,  cloud device is null, devId[%s]!", getDeviceId());
            proxy.onFailure(uSDKErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST.toError());
            return;
        }
        DeviceStatus deviceStatus = cloudDevice.getDeviceStatus();
        if (deviceStatus != DeviceStatus.STATUS_READY && deviceStatus != DeviceStatus.STATUS_CONNECTED) {
            uSDKLogger.d("getDeviceUMeshSwitch error, device status is incorrect, devId[%s], Status[%s]!", getDeviceId(), deviceStatus);
            proxy.onFailure(ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE.toError());
            return;
        }

        cloudDevice.checkSupport(proxy);
    }

    /**
     * 设置设备的umesh开关
     *
     * @param status   开关
     * @param callback 回调
     */
    public void setDeviceUMeshSwitch(boolean status, final ICallback<Void> callback) {
        ICallback<Void> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        if (!uSDKManager.getSingleInstance().isStarted()) {
            uSDKLogger.e("setDeviceUMeshSwitch error,  sdk don't start!");
            proxy.onFailure(uSDKErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            uSDKLogger.e("setDeviceUMeshSwitch error,  cloud device is null, devId[%s]!", getDeviceId());
            proxy.onFailure(uSDKErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST.toError());
            return;
        }
        DeviceStatus deviceStatus = cloudDevice.getDeviceStatus();
        if (deviceStatus != DeviceStatus.STATUS_READY && deviceStatus != DeviceStatus.STATUS_CONNECTED) {
            uSDKLogger.d("setDeviceUMeshSwitch error, device status is incorrect, devId[%s], Status[%s]!", getDeviceId(), deviceStatus);
            proxy.onFailure(ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE.toError());
            return;
        }
        cloudDevice.writeIntValue(status ? 1 : 0, proxy);
    }

    public void setDeviceCallback(ControlInfoListener callback) {
        this.deviceCallback = callback;
    }

    public OnlyConfigState getOnlyConfigState() {
        // Computed on first read and cached; refreshOnlyConfigState updates it afterwards.
        if (onlyConfigState != null) return onlyConfigState;
        return onlyConfigState = calculateOnlyConfigState();
    }

    private OnlyConfigState calculateOnlyConfigState() {
        // upRouter 0 or Wi-Fi online gives unconfigurable. upRouter 1 with Wi-Fi offline gives
        // configurable when BLE is connected or ready, else nearConfigurable. Other values give
        // unconfigurable.
        int upRouter = getUpRouter2();
        DeviceInfo deviceInfo = getDeviceInfo2();
        int wifiOnline = deviceInfo.getWifiOnlineState();
        boolean isBleOnline = getBleStatus() == uSDKDeviceStatusConst.STATUS_CONNECTED
                || getBleStatus() == uSDKDeviceStatusConst.STATUS_READY;

        OnlyConfigState newState;
        if (upRouter == 0 || deviceInfo.getWifiOnlineState() > 0) {
            newState = OnlyConfigState.unconfigurable;
        } else if (upRouter == 1 && wifiOnline <= 0 && !isBleOnline) {
            newState = OnlyConfigState.nearConfigurable;
        } else if (upRouter == 1 && wifiOnline <= 0 && isBleOnline) {
            newState = OnlyConfigState.configurable;
        } else {
            newState = OnlyConfigState.unconfigurable;
        }

        uSDKLogger.d("Device<%s> calculateOnlyConfigState upRouter = %d, wifiOnline = %d, old = %s, new = %s", getDeviceId(), upRouter, wifiOnline, onlyConfigState, newState);
        return newState;
    }

    private void refreshOnlyConfigState() {
        OnlyConfigState newConfigState = calculateOnlyConfigState();
        if (newConfigState != onlyConfigState) {
            onlyConfigState = newConfigState;
            notifyOnlyConfigChanged();
        }
    }

    public void enableDeviceLog(boolean logIn, SimpleCallback callback) {
        // Only a LAN control device can switch the log; otherwise not-support with a reason.
        SimpleCallback proxy = CallbackCaller.makeProxyCallback(callback, SimpleCallback.class);

        LocalDevice localDevice = this.localDevice;
        if (localDevice == null) {
            uSDKLogger.w("Device<%s> local device not found!", getDeviceId());
            uSDKError error = ErrorConst.ERR_USDK_NOT_SUPPORT.toError();
            error.setFailureReason("Local channel not found!");
            proxy.onCallback(error);
            return;
        }
        localDevice.enableDeviceLog(logIn, proxy);
    }

    public void getDeviceDebugInfo(ICallback<DeviceDebugInfo> callback) {
        ICallback<DeviceDebugInfo> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        LocalDevice localDevice = this.localDevice;
        if (localDevice == null) {
            uSDKLogger.w("Device<%s> local device not found!", getDeviceId());
            uSDKError error = ErrorConst.ERR_USDK_NOT_SUPPORT.toError();
            error.setFailureReason("Local channel not found!");
            proxy.onFailure(error);
            return;
        }
        localDevice.getDebugInfo(proxy);
    }

    @Deprecated
    public String getEProtocolVer() {
        return "";
    }

    @Deprecated
    public String getSmartLinkDevfileVersion() {
        return "";
    }

    /**
     * Always returns an empty string: the device info keeps no module platform.
     */
    @Deprecated
    public String getSmartlinkPlatform() {
        return "";
    }

    public void enterUMeshPair(uSDKUMeshPairInfo pairInfo, final ICallback<String> callback) {
        uSDKLogger.d("umesh pair: enterUMeshPair in %s", pairInfo);
        CloudDevice cloudDevice = this.cloudDevice;
        // The pair-state listener is set before the request is sent.
        if (cloudDevice == null) {
            uSDKLogger.d("umesh pair: enterUMeshPair but cloud channel not found!!");
            uSDKError error = ErrorConst.ERR_USDK_NOT_SUPPORT.toError();
            error.setFailureReason("cloud channel not found!");
            CallbackCaller.failure(callback, error);
            return;
        }

        if (pairInfo == null) {
            uSDKLogger.d("umesh pair: enterUMeshPair but slaveDeviceId is null");
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("pairInfo is null");
            CallbackCaller.failure(callback, error);
            return;
        }
        cloudDevice.setInfoListener((device, state) -> {
            DeviceListener2 deviceListener = getListenerHolder();
            if (deviceListener == null) {
                uSDKLogger.w("umesh pair: setMeshPairStateListener:%s-%d but app not setDeviceListener", getDeviceId(), state);
                return;
            }
            uSDKLogger.w("umesh pair: deviceDidUpdateUMeshPairState:%s-%d", getDeviceId(), state);
            deviceListener.onUpdateUMeshPairState(uSDKDevice.this, state);
        });
        cloudDevice.readValue(pairInfo.getDevType(), pairInfo.getRssi(), pairInfo.getMode(), callback);

    }

    public void removeUMeshPair(String devUId, final ICallback<String> callback) {
        uSDKLogger.d("umesh pair: removeUMeshPair in %s", devUId);
        CloudDevice cloudDevice = this.cloudDevice;
        if (cloudDevice == null) {
            uSDKLogger.d("umesh pair: enterUMeshPair but cloud channel not found!!");
            uSDKError error = ErrorConst.ERR_USDK_NOT_SUPPORT.toError();
            error.setFailureReason("umesh pair: cloud channel not found!");
            CallbackCaller.failure(callback, error);
            return;
        }
        if (TextUtils.isEmpty(devUId)) {
            uSDKLogger.d("umesh pair: enterUMeshPair but slaveDeviceId is null");
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("slaveDeviceId is null");
            CallbackCaller.failure(callback, error);
            return;
        }
        cloudDevice.queryAttribute(devUId, callback);
    }

    private void noOp() {}

    /**
     * A BLE event the manager received for this device goes to the device's own BleEventObservable,
     * which hands it back to update().
     */
    public void handleBleEvent(DeviceBleEvent event) {
        deviceObservable.onBleEvent(event);
    }

    /**
     * A BLE event taken from a scan result is handled as one received from the device.
     */
    public void applyBleEvent(DeviceBleEvent event) {
        handleBleEvent(event);
    }

    /**
     * The parent's id is the key getParentDevice looks the parent up by.
     */
    public void setParentDeviceId(String parentDeviceId) {
        this.deviceTag = parentDeviceId;
    }

    /**
     * The type id the store passes is the device's uplus id.
     */
    public void setTypeId(String typeId) {
        setUplusId(typeId);
    }

    public void setMac(String mac) {
        this.deviceMac = mac;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public boolean isLocalDevice() {
        return localDevice != null;
    }

    /**
     * A Wi-Fi MAC is 12 hex digits, with or without colons.
     */
    public boolean isValidWifiMac(String wifiMac) {
        // "AA:BB:CC:DD:EE:FF" and "aabbccddeeff" pass; 11 digits fail.
        return wifiMac != null && wifiMac.replace(":", "").matches("[0-9a-fA-F]{12}");
    }

    public boolean isQuickConnected() {
        return isQCWorking(uSDKDeviceNetTypeConst.NET_BLE);
    }

    public boolean isNotReady() {
        return getStatus() != uSDKDeviceStatusConst.STATUS_READY;
    }

    /**
     * While the device is in binding mode its BLE link is kept online.
     */
    public void startBindingMode() {
        setBindingMode(true);
    }

    public void stopBindingMode() {
        setBindingMode(false);
    }

    private void setBindingMode(boolean binding) {
        // Also passed to the BLE device's setOnlineMode, whose result is ignored.
        bindingInProgress.set(binding);
        LocalBleDevice2 vdev = bleDevice;
        if (vdev != null) {
            vdev.setOnlineMode(binding, ec -> {
            });
        }
    }

    /**
     * True from connect until disconnect.
     */
    public boolean isConnectCalled() {
        return busy.get();
    }

    /**
     * True while a quick-link subscription holds the BLE link.
     */
    public boolean isQuickLinkSubscribed() {
        return pendingCount.get() > 0;
    }

    /**
     * The BLE link stays while the device is connected, quick-link subscribed or BLE subscribed,
     * the same reasons for which unsubscribeBLE keeps it.
     */
    public boolean needKeepBleConnection() {
        return busy.get() || pendingCount.get() > 0 || bleNeedCare.get();
    }

    /**
     * A device the cloud reported removed is disconnected and no longer offered by the registry.
     */
    public void disconnectAndClear() {
        // enabled is cleared before disconnect, so later status updates can no longer report
        // READY.
        enabled.set(false);
        disconnect(null);
    }

    public boolean isDeviceUnavailable() {
        return !enabled.get();
    }

    /**
     * An unbound device loses its cloud channel; being bound again comes with a new cloud device.
     */
    public void setBound(boolean bound) {
        CloudDevice cloud = cloudDevice;
        // Only unbinding acts; true leaves the cloud device as it is.
        if (!bound && cloud != null) {
            destroyControlDevice(cloud);
        }
    }

    /**
     * Queues device info changes on the main thread and handles them in a delayed flush. An IP or
     * port change is queued only when no address change is pending, since both lead to the same
     * handling.
     */
    private class DeviceInfoMonitor {

        private IDeviceInfoMonitorSimple monitor;

        private ArrayList<Type> pendingChanges = new ArrayList<>();

        private DeviceInfoMonitor() {
            bindListener();
        }

        private void onDeviceInfoChanged(Type info) {
            MainThreadPoster.getInstance().post(() -> {
                String devId = getDeviceId();
                // Drops a second address change while one is still queued.
                if (isAddressChange(info)) {
                    for (Type pendingInfo : pendingChanges) {
                        if (isAddressChange(pendingInfo)) {
                            uSDKLogger.d("uSDKDevice<%s> monitor destroy %s change", devId, info);
                            return;
                        }
                    }
                }
                uSDKLogger.d("uSDKDevice<%s> monitor add %s change to deviceInfoChangeMessageList", devId, info);
                pendingChanges.add(info);
            });
        }

        private void flushPendingChanges(long delay) {
            MainThreadPoster.getInstance().postDelayed(() -> {
                for (Type changeInfoType : pendingChanges) {
                    handleInfoChange(changeInfoType);
                }
                pendingChanges.clear();
            }, delay);
        }

        private void bindListener() {
            monitor = (type) -> {
                onDeviceInfoChanged(type);
                flushPendingChanges(DEVICE_INFO_FLUSH_DELAY);
            };
        }

        private boolean isAddressChange(Type type) {
            return type == Type.IP || type == Type.PORT;
        }

        private void handleInfoChange(DeviceInfo.Type info) {
            uSDKLogger.d("uSDKDevice<%s> monitor handle %s change", getDeviceId(), info);
            // The makeNoumenonDevice, makeCloudDevice and makeBleMeshDevice calls here take
            // control devices, so they reach the overloads that only rerun refreshAllControls.
            switch (info) {
                case IP:
                case PORT:
                case SECURITY_VERSION:
                    makeNoumenonDevice(localDevice);
                    if (topControlDevice == localDevice) {
                        notifyBaseInfoChanged();
                    }
                    break;
                case UPLUS_ID:
                    String uplusId = getDeviceInfo2().getUplusId();
                    if (!TextUtils.isEmpty(uplusId)) {
                        setUplusId(uplusId);
                    }

                    makeNoumenonDevice(localDevice);
                    makeNoumenonDevice(cloudDevice);
                    notifyBaseInfoChanged();
                    break;

                case BUSY:
                    updateBusyState();
                    if (topControlDevice == localDevice) {
                        notifyBaseInfoChanged();
                    }
                    break;

                case DEV_PROTOCOL_TYPE:
                case AUX_CONFIG_CAPABILITY:
                    makeNoumenonDevice(localDevice);
                    break;

                case GROUP:
                    registerDeviceListeners();
                    break;

                case SLEEP_STATE_CHANGED:
                    refreshSleepState();
                    break;

                case ONLINE_STATE:
                    refreshOnlineState();
                    refreshOnlineStateV2();
                    break;

                case CONTROL_STATE:
                    refreshControlState();
                    break;

                case CLOUD_ACTIVE:
                    makeNoumenonDevice(cloudDevice);
                    break;

                case QUALITY_LEVEL:
                    refreshNetworkQuality(getDeviceInfo2().getQualityLevel());
                    break;

                case FIX_MODEL_BUG:
                    makeBleMeshDevice(bleDevice);
                    break;

                case PRODUCT_CODE:
                case DATA_FORMAT_CHANGE:
                    makeNoumenonDevice(localDevice);
                    makeNoumenonDevice(bleDevice);
                    makeNoumenonDevice(cloudDevice);
                    break;
                case ELEMENT_ADDR_UPDATE:
                    makeNoumenonDevice(bleMeshDevice);
                    break;

                case AUTO_CONNECT_CHANGE:
                    makeCloudDevice(bleDevice);
                    notifyBaseInfoChanged();
                    break;

                case NAME_CHANGE:
                    notifyBaseInfoChanged();
                    break;

                case ACTIVE_OFFLINE_CAUSE_CHANGE:
                    refreshActiveOfflineCause();
                    break;

                case PID_CHANGE:
                    makeNoumenonDevice(cloudDevice);
                    notifyPidChanged();
                    break;

                case UP_ROUTER_CHANGE:
                case WIFI_ONLINE_CHANGE:
                    refreshOnlyConfigState();
                    break;

                case OFFLINE_DAYS_CHANGE:
                    notifyOfflineDaysChanged();
                    break;
            }
        }

        void refreshNetworkQuality(final int qualityLevel) {
            uSDKLogger.d("refreshNetworkQuality<%s> qualityLevel is <%s>", getDeviceId(), qualityLevel);
            listenerHolder.onUpdateNetQualityLevel(
                    uSDKDevice.this, uSDKDeviceNetQualityLevel.getNetworkQualityState(qualityLevel));
        }

        private void registerMonitor() {
            // Registration needs device info; without it the monitor is only logged as not found.
            DeviceInfo deviceInfo = getDeviceInfo2();
            if (deviceInfo == null) {
                uSDKLogger.e("find DeviceInfo with device id=%s fail!!", getDeviceId());
                return;
            }
            deviceInfo.getMonitor().addDeviceInfoMonitor(monitor);
        }

        private void unregisterMonitor() {
            DeviceInfo deviceInfo = getDeviceInfo2();
            if (deviceInfo == null) {
                uSDKLogger.e("find DeviceInfo with device id=%s fail!!", getDeviceId());
                return;
            }
            deviceInfo.getMonitor().rmDeviceInfoMonitor(monitor);
        }
    }
    ///</editor-fold>

    /**
     * An info change of one channel (address, security, uplus id, product code...) reaches that
     * channel's control device again: its connection is refreshed like on any control change.
     */
    private void makeNoumenonDevice(AbsControlDevice control) {
        // Runs only when that channel has a control device.
        if (control != null) {
            refreshAllControls();
        }
    }

    private void makeCloudDevice(AbsControlDevice control) {
        makeNoumenonDevice(control);
    }

    private void makeBleMeshDevice(AbsControlDevice control) {
        makeNoumenonDevice(control);
    }

    /**
     * Connected or ready: the authorize wait of the QC connect is over.
     */
    private void releaseResources() {
        cancelAuthorizeTimer();
    }

    /**
     * Keeps the BLE and mesh control devices that the QC connect and the offline rules read, and
     * tells the control listener.
     */
    private void attachBleControlDevice(AbsControlDevice device) {
        if (device instanceof LocalBleDevice2) {
            mBleControlDevice = (LocalBleDevice2) device;
        } else if (device instanceof BleMeshDevice) {
            mBleMeshDevice = (BleMeshDevice) device;
        }
        notifyDeviceListener(device);
    }

    private void refreshGroupInternal() {
        // Releases the cloud device's group when it is a GroupDevice.
        if (cloudDevice instanceof GroupDevice) {
            refreshGroup((GroupDevice) cloudDevice);
        }
    }

    /**
     * Takes the attributes of the top control device into the cache; true when one was added or
     * its value changed.
     */
    private boolean updateAttributes(Map<String, DeviceAttribute> attributes) {
        if (attributes == null || attributes.isEmpty()) {
            return false;
        }
        boolean changed = false;
        for (Map.Entry<String, DeviceAttribute> entry : attributes.entrySet()) {
            DeviceAttribute latest = entry.getValue();
            if (latest == null) {
                continue;
            }
            DeviceAttribute cached = attributeCache.get(entry.getKey());
            // A value equal to the cached one changes nothing; a new name or a new value stores a
            // copy.
            if (cached == null || !Objects.equals(cached.getValue(), latest.getValue())) {
                attributeCache.put(entry.getKey(), copyAttribute(latest));
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Scene service listeners count in isOnlineRequired, so a listener change refreshes how the
     * control devices stay connected.
     */
    private void onListenersChanged() {
        refreshAllControls();
    }

    /**
     * After a disconnect an authorized device is only controllable again.
     */
    private void clearControlState() {
        final UHomeDeviceInfo deviceInfo = getUHomeDeviceInfo();
        // Only the authorized state is changed, to controllable.
        if (deviceInfo == null) {
            return;
        }
        QCDeviceInfo info = deviceInfo.getQCDeviceInfo();
        if (info != null && info.getControlState() == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED) {
            info.setControlState(QCDeviceController.toControllable(info)).notifyInfoChanged();
        }
    }

    /**
     * After a disconnect asked for by the app, BLE and mesh no longer need to be kept connected.
     */
    private void releaseMeshState() {
        bleNeedCare.set(false);
    }

    private void refreshStatusFlags() {
        // Keeps net type and both online states in step with the control devices.
        refreshNetType();
        refreshOnlineState();
        refreshOnlineStateV2();
    }

    private boolean isCloudOnline() {
        // True when a cloud device exists and is neither offline nor unconnected.
        CloudDevice device = cloudDevice;
        return device != null && device.getDeviceStatus() != DeviceStatus.STATUS_OFFLINE
            && device.getDeviceStatus() != DeviceStatus.STATUS_UNCONNECT;
    }

    /**
     * A disabled device is never reported ready.
     */
    private DeviceStatus applyDeviceStateRules(DeviceStatus status) {
        if (status == DeviceStatus.STATUS_READY && isDeviceUnavailable()) {
            return DeviceStatus.STATUS_CONNECTED;
        }
        return status;
    }

    private int toOfflineCode(int offLineErr) {
        // 0 stays 0; other codes keep only the BLE config-mode code.
        return offLineErr == 0 ? 0 : filterOfflineError(offLineErr);
    }

    private boolean isDeviceReady() {
        // True only when the top control device reports READY.
        AbsControlDevice device = topControlDevice;
        return device != null && device.getDeviceStatus() == DeviceStatus.STATUS_READY;
    }

    /**
     * The BLE callback becomes the one whose statuses handleFotaStatus checks.
     */
    private void attachFotaCallback(FotaUpdateCallback callback) {
        if (callback != null) {
            // A null callback leaves the current one.
            bleFotaCallback = callback;
        }
    }

    /**
     * The channel is part of the base info.
     */
    private void notifyChannelChanged() {
        notifyBaseInfoChanged();
    }

    private void initStdInfo() {
        if (stdInfo == null) {
            stdInfo = new uSDKDeviceSTDInfo(stdAttrListener);
        } else {
            stdInfo.setChangeListener(stdAttrListener);
        }
    }

    private void updateBusyState() {
        // busy follows the local info's busy flag on a BUSY change.
        busy.set(getDeviceInfo2().getLocalInfo().isBusy());
    }
}
