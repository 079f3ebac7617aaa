/*
 * Bridges the app-facing cloud control calls to a native cloud client held in CloudControlManager
 * and to a P2P resource client. Most operations build a request object, set nativeBridge as its
 * native sender, hand it to BusinessCenter or MessageCommunication with a timeout, and map the
 * reply's errNo onto a callback. Native cloud events arrive through the CloudCallback that the
 * constructor registers with CloudEventDispatcher. They are passed on to the CloudEventListener,
 * to a CloudDevice in deviceMap, or to a resource receiver found through resourceHandleMap.
 * serviceState moves from CREATED in createService to STARTED in tryStart, back to CREATED in
 * tryStop and to NONE in tryDelete, and those three refuse to run on the main looper. Network
 * changes and foreground events queue MQTT pings on a serial executor, and one native reconnect
 * code starts a gateway ping loop.
 */
package com.galdarix.uhome.control.cloud.service;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.net.IConnectStatusObserver;
import com.galdarix.library.common.net.NetworkMonitor;
import com.galdarix.library.common.net.PingClient;
import com.galdarix.library.common.net.PingResult;
import com.galdarix.library.common.thread.SerialExecutor;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONObject;
import com.galdarix.library.sumhttp.response.BindCodeInfoResponse;
import com.galdarix.uhome.control.base.CloudBindResult;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.BindInfoCallback;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.api.NetworkQualityInfo;
import com.galdarix.uhome.control.base.json.OperArgs;
import com.galdarix.uhome.control.base.json.entity.DevicePayload;
import com.galdarix.uhome.control.base.json.req.CloudBindDeviceReq;
import com.galdarix.uhome.control.base.json.req.CloudGetDeviceBindResultReq;
import com.galdarix.uhome.control.base.json.req.CloudGetDeviceInfoReq;
import com.galdarix.uhome.control.base.json.req.CloudGetDeviceListReq;
import com.galdarix.uhome.control.base.json.req.DeviceOperReq;
import com.galdarix.uhome.control.base.json.req.GetCacheAlarmReq;
import com.galdarix.uhome.control.base.json.req.GetCachePropertyReq;
import com.galdarix.uhome.control.base.json.req.GetModuleInfoReq;
import com.galdarix.uhome.control.base.json.req.UpdateIvIndexReq;
import com.galdarix.uhome.control.base.json.resp.CloudBindDeviceResp;
import com.galdarix.uhome.control.base.json.resp.CloudGetDeviceBindResultResp;
import com.galdarix.uhome.control.base.json.resp.DeviceOperResp;
import com.galdarix.uhome.control.base.json.resp.GetCacheAlarmResp;
import com.galdarix.uhome.control.base.json.req.GetCachePropertyReq;
import com.galdarix.uhome.control.base.json.resp.GetCachePropertyResp;
import com.galdarix.uhome.control.base.json.resp.GetModuleInfoResp;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.control.base.request.CommandRequester;
import com.galdarix.uhome.control.base.trace.OperationTrace;
import com.galdarix.uhome.control.cloud.api.CloudConnectionState;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.api.CloudEventListener;
import com.galdarix.uhome.control.cloud.api.DeviceDataListener;
import com.galdarix.uhome.control.cloud.api.DeviceFOTAInfo;
import com.galdarix.uhome.control.cloud.api.DeviceSessionState;
import com.galdarix.uhome.control.cloud.api.DeviceVersionInfo;
import com.galdarix.uhome.control.cloud.api.ExtendedDeviceInfo;
import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.control.cloud.api.ModuleInfo;
import com.galdarix.uhome.control.cloud.api.UMeshPairStateListener;
import com.galdarix.uhome.control.cloud.fota.FotaCloudHelper;
import com.galdarix.uhome.control.cloud.handler.CloudCallback;
import com.galdarix.uhome.control.cloud.handler.CloudEventDispatcher;
import com.galdarix.uhome.control.cloud.json.ControlCloudProtocol;
import com.galdarix.uhome.control.cloud.json.req.BoardFOTAReq;
import com.galdarix.uhome.control.cloud.json.req.CloudGetTimeZoneReq;
import com.galdarix.uhome.control.cloud.json.req.CloudSetTimeZoneReq;
import com.galdarix.uhome.control.cloud.json.req.DeviceStartFotaReq;
import com.galdarix.uhome.control.cloud.json.req.EnterUmeshPairReq;
import com.galdarix.uhome.control.cloud.json.req.FetchFotaStatusReq;
import com.galdarix.uhome.control.cloud.json.req.GatewayStartPairingReq;
import com.galdarix.uhome.control.cloud.json.req.InitMqttPingReq;
import com.galdarix.uhome.control.cloud.json.req.NewMqttPingReq;
import com.galdarix.uhome.control.cloud.json.req.OpenBindTimeWindowReq;
import com.galdarix.uhome.control.cloud.json.req.RemoveUmeshPairReq;
import com.galdarix.uhome.control.cloud.json.req.SaveDeviceVersionReq;
import com.galdarix.uhome.control.cloud.json.req.UpDeviceVersionInfoReq;
import com.galdarix.uhome.control.cloud.json.req.UpDeviceVersionInfoV2Req;
import com.galdarix.uhome.control.cloud.json.req.UserConfirmFotaReq;
import com.galdarix.uhome.control.cloud.json.req.VideoTransferDownMsgReq;
import com.galdarix.uhome.control.cloud.json.resp.CloudGetTimeZoneResp;
import com.galdarix.uhome.control.cloud.json.resp.CloudSetTimeZoneResp;
import com.galdarix.uhome.control.cloud.json.resp.EnterUmeshPairResp;
import com.galdarix.uhome.control.cloud.json.resp.FetchFotaStatusResp;
import com.galdarix.uhome.control.cloud.json.resp.RemoveUmeshPairResp;
import com.galdarix.uhome.control.cloud.json.resp.VideoTransferDownMsgResp;
import com.galdarix.uhome.trace.api.DITraceFactory;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.FunctionTrace;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.service.TraceService;
import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.IRequestResp;
import com.galdarix.uhome.usdk.base.api.IResultCallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.uhome.usdk.base.api.SDKManager;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.SystemListener;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.dns.SharedPreferencesUtils;
import com.galdarix.uhome.usdk.base.handler.RequestHandler;
import com.galdarix.uhome.usdk.base.json.req.BusiTransferReq;
import com.galdarix.uhome.usdk.base.json.req.DeviceSleepReq;
import com.galdarix.uhome.usdk.base.json.req.DeviceWakeUpV2Req;
import com.galdarix.uhome.usdk.base.json.resp.BaseSleepStateResp;
import com.galdarix.uhome.usdk.base.json.resp.DeviceSleepResp;
import com.galdarix.uhome.usdk.base.json.resp.DeviceWakeUpV2Resp;
import com.galdarix.uhome.usdk.base.service.AppMonitor;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.trace.SimpleCallbackWrapper;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ConfigInfo;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;
import com.galdarix.uhome.usdk.base.utils.EventBrake;
import com.galdarix.uhome.usdk.base.utils.RetryDo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One process-wide instance, reached through getInstance; the constructor is private. The
 * deviceMap, executor and getDevice used below are inherited, as are the read, write, operation,
 * network-quality and device-state helpers that the overrides near the end call with nativeBridge
 * as their sender.
 */
public class CloudControlService extends BaseControlService implements CommandRequester, SystemListener {

    /**
     * The native cloud client. Besides being the native sender on the requests built here, it
     * creates, starts, stops and deletes the user, logs devices in and out, takes the user token
     * and signs data.
     */
    private CloudControlManager nativeBridge;
    /**
     * P2P resource client; the subscription methods call connectResource, subscribeResource2,
     * unsubscribeResource2 and disconnectResource on it.
     */
    private P2pResourceClient p2pBridge;
    /**
     * Resource sessions keyed by the native handle that connectResource returns. The session
     * fields are reused: serverAddress holds the channel id, accessToken the address, sessionType
     * the port, sessionId the password, startTime the handle itself, status the subscribe type and
     * ownerId the device id. reSubscribeAll moves sessions to new handle keys, so a handle kept
     * elsewhere can go stale after a network change.
     */
    private ConcurrentHashMap<Long, DeviceSessionState> resourceHandleMap = new ConcurrentHashMap<>();
    /**
     * Lower-cased copy of the URL given to createService; pingGateway strips its scheme and pings
     * the rest. It stays null when createService got an empty URL, and pingGateway then returns at
     * once.
     */
    private String serverUrl;

    /**
     * Compared with the devId argument of onDeviceOffline. Together with RECONNECT_ERR_CODE it
     * marks the event that starts connectWithRetry instead of a state update.
     */
    private static final String PROTOCOL_VERSION_TAG = "256";
    /**
     * Value of onLine that, with PROTOCOL_VERSION_TAG as devId, selects the retry path in
     * onDeviceOffline.
     */
    private static final int RECONNECT_ERR_CODE = -130;
    /**
     * Handed to the base class through getIgnoredErrorCode.
     */
    private static final int DEFAULT_ERR_CODE = -25001;
    /**
     * protocolType value in onDeviceData that delivers the message as a string; any other value is
     * Base64-decoded and delivered as bytes.
     */
    private static final int RESOURCE_DATA_STATUS = 2;

    /**
     * Makes connectStatusObserver skip the first status it receives. The flag is set once and is
     * not cleared anywhere in this class.
     */
    private boolean firstStatusReceived = false;

    /**
     * createService adds this observer to NetworkMonitor and tryDelete removes it. After the first
     * status, each change queues an MQTT ping through tryNewMqttPing.
     */
    private final IConnectStatusObserver connectStatusObserver = connectStatus -> {//监听用户网络变更操作
        if (!firstStatusReceived) {
            firstStatusReceived = true;
            uSDKLogger.d("Init no need trigger new mqtt ping!");
            return;
        }
        tryNewMqttPing();//用户进行网络变更操作后
    };

    /**
     * Created by getNewInstance(true) as the constructor's last step. tryNewMqttPing queues
     * pingRunnable here, so pings from network changes and foreground events run one after
     * another.
     */
    private SerialExecutor serialExecutor;

    /**
     * Cloud link state. The constructor sets UNCONNECTED, and after that only onDeviceOffline sets
     * it, through CloudConnectionState.parse. Several operations refuse to send unless it is
     * CONNECTED, and connectWithRetry stops when it reads CONNECT_FAILED.
     */
    private CloudConnectionState connectState;
    /**
     * True while a connectWithRetry loop is active. compareAndSet in start keeps a second
     * reconnect event from starting a parallel loop, and the loop clears the flag when it stops.
     */
    private AtomicBoolean retryRunning;

    /**
     * Created in the constructor and filled by loadConfig during createService.
     */
    private ConfigInfo configInfo;
    /**
     * Reads the three new* settings each time it runs, not when it is created, so a ping uses
     * whatever configInfo holds at that moment.
     */
    Runnable pingRunnable = () -> newMqttPing(configInfo.newTimeInterval, configInfo.newRecvTimeout, configInfo.newRetryCount);


    /**
     * Copies the loaded settings into the existing configInfo one field at a time. When
     * ConfigInfo.loadConfigInfo returns null, defaults are used: 10 and 5 for the normal and quick
     * init intervals, 2 for the init receive timeout and 3 for the init trigger count, then 1, 2
     * and 1 for the new interval, receive timeout and retry count. createService passes the init
     * values to initMqttPing right after this call.
     */
    private void loadConfig() {//加载配置
        ConfigInfo confInfo = ConfigInfo.loadConfigInfo();
        if (confInfo != null) {
            uSDKLogger.d("configInfo set :" + configInfo);
            configInfo.initNormalTimeInterval = confInfo.initNormalTimeInterval;
            configInfo.initQuickTimeInterval = confInfo.initQuickTimeInterval;
            configInfo.initTriggerCount = confInfo.initTriggerCount;
            configInfo.newTimeInterval = confInfo.newTimeInterval;
            configInfo.newRecvTimeout = confInfo.newRecvTimeout;
            configInfo.newRetryCount = confInfo.newRetryCount;
        } else {
            configInfo.initNormalTimeInterval = 10;
            configInfo.initQuickTimeInterval = 5;
            configInfo.initRecvTimeout = 2;
            configInfo.initTriggerCount = 3;
            configInfo.newTimeInterval = 1;
            configInfo.newRecvTimeout = 2;
            configInfo.newRetryCount = 1;
        }
    }

    private void setConnectState(CloudConnectionState state){
        this . connectState = state ;
    }

    public CloudConnectionState getConnectState () {
        return connectState;
    }
    /**
     * NONE after tryDelete, CREATED after createService or a successful tryStop, and STARTED after
     * startUser returns OK in tryStart.
     */
    enum ServiceState {
        NONE, CREATED, STARTED
    }

    /**
     * Null until createService sets CREATED. A null value matches none of the three states, so
     * isModuleStarted is false, tryStart refuses, and the NONE shortcut in disconnectDevice does
     * not apply.
     */
    private ServiceState serviceState;
    /**
     * Set by setStateListener. The forwarding callbacks check it for null, so events that arrive
     * before a listener is set are dropped.
     */
    private CloudEventListener stateListener;
    /**
     * Receives native cloud events through CloudEventDispatcher once the constructor adds it. Some
     * events go to stateListener; the rest are routed to a CloudDevice looked up in deviceMap by
     * id, or to a resource receiver looked up by handle.
     */
    private CloudCallback cloudMessageListener = new CloudCallback() {

        // From here to onDeviceError, each event is passed to stateListener under a different name
        // with its arguments unchanged. For example, onSessionEnd goes to onDeviceDeleted,
        // onAccountInfo to onDeviceAdded, onTokenRemoved to onDeviceRemoved and onDeviceError to
        // onDeviceOnlineChanged.
        @Override
        public void onSessionEnd(String handle) {
            if (stateListener != null) {
                stateListener.onDeviceDeleted(handle);
            }
        }

        @Override
        public void onAccountInfo(String devId, String machineId, String intranetIp, String port, String uphoneVer, String clientId) {
            if (stateListener != null) {
                stateListener.onDeviceAdded(devId, machineId, intranetIp, port, uphoneVer, clientId);
            }
        }

        @Override
        public void onDeviceBound(String token, String devId) {
            if (stateListener != null) {
                stateListener.onDeviceBound(token, devId);
            }
        }

        @Override
        public void onTokenRemoved(String devId) {
            if (stateListener != null) {
                stateListener.onDeviceRemoved(devId);
            }
        }

        @Override
        public void onDeviceToggle(String devId, int operRes, boolean isOn, String sn) {
            if (stateListener != null) {
                stateListener.onDeviceControlResult(devId, operRes, isOn, sn);
            }
        }

        @Override
        public void onDeviceReport(String devId, int errNo, String sn, int needUpload, String upLoadUrl) {
            if (stateListener != null) {
                stateListener.onDeviceInfoReported(devId, errNo, sn, needUpload, upLoadUrl);
            }
        }

        @Override
        public void onDeviceError(String devId, int errorCode, int reasonCode) {
            if (stateListener != null) {
                stateListener.onDeviceOnlineChanged(devId, errorCode, reasonCode);
            }
        }

        // Writes a DI trace node for a finished upload under the given traceId. The timestamp is
        // taken outside the lambda, so the ts field holds the time the event arrived, not the time
        // the lazily traced block runs.
        @Override
        public void onFileUploaded(String traceId, String busiId, String cmdName, String transRet, long useTime, int errCode) {
            final long finalCostTime = System.currentTimeMillis();
            TraceUtils.lazyTrace(() -> {
                Trace diTrace = Trace.createDITrace();
                if (diTrace != null) {
                    // The node carries busiId, cmdName, an empty device id, errCode as text and
                    // the SDK version. The pipe field carries getServiceType, which this service
                    // returns as 1.
                    DITraceNode subTrace = new DITraceNode(busiId, cmdName, "", errCode + "", VersionManager.getInstance().getSDKVersion());
                    subTrace.add("pipe", String.valueOf(CloudControlService.this.getServiceType()));
                    subTrace.add("sys", transRet);//sys，其他
                    subTrace.add("prot", "mqtt");//prot，协议
                    subTrace.add("ts", "" + finalCostTime);//ts，时间戳
                    diTrace.addDITraceNode(traceId, subTrace);
                } else {
                    uSDKLogger.d("CTL", "CLOUD", "createDITrace failed, ignore traceId = %s, bid = %s", traceId, busiId);
                }
            });
        }

        @Override
        public void onResourceUpdate(String userAgentVer, String accessToken, String serverAddr, int serverPort, int expiresInSecs, String sessionId) {
        }

        @Override
        public void onDeviceEvent(long speedUpHandler, String transId, int event) {
            uSDKLogger.i("CTL", "P2P", "notifyResourceConnectState handle %d, transId %s, status %d", speedUpHandler, transId, event);
        }

        // speedUpHandler is a key of resourceHandleMap. The session's ownerId leads to the device
        // in deviceMap, and that device's getTraceChannelName supplies the DeviceDataListener. A
        // miss at any of these three steps logs and drops the data.
        @Override
        public void onDeviceData(long speedUpHandler, String transId, String jsonMessag, int protocolType) {
            DeviceSessionState tmpSession = resourceHandleMap.get(speedUpHandler);
            if (tmpSession == null) {
                uSDKLogger.e("CTL", "P2P", "get handle<%d> from mResMap fail!!", speedUpHandler);
                return;
            }

            AbsControlDevice tmpDev = deviceMap.get(tmpSession.getOwnerId());
            if (tmpDev == null) {
                uSDKLogger.e("CTL", "P2P", "No this device<%s>!!!", tmpSession.getOwnerId());
                return;
            }
            // deviceMap entries that reach this point are expected to be CloudDevice; any other
            // subtype would throw ClassCastException here.
            CloudDevice device = (CloudDevice) tmpDev;

            // With RESOURCE_DATA_STATUS the text is handed over as is. Otherwise it is
            // Base64-decoded first, so "AQI=" arrives as the two bytes 1 and 2, and text that is
            // not valid Base64 is logged and dropped.
            if (protocolType == RESOURCE_DATA_STATUS) {
                DeviceDataListener receiver = device.getTraceChannelName();
                if (receiver == null) {
                    uSDKLogger.e("CTL", "P2P", "receiver is null");
                    return;
                }
                receiver.onStringData(transId, jsonMessag);
            } else {
                byte[] data;
                try {
                    data = Base64.decode(jsonMessag, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    uSDKLogger.e("CTL", "P2P", "Base64 decode fail when notifyResourceData!!! -> %s", e);
                    return;
                }
                DeviceDataListener receiver = device.getTraceChannelName();
                if (receiver == null) {
                    uSDKLogger.e("CTL", "P2P", "receiver is null");
                    return;
                }
                receiver.onByteData(transId, data);
            }
        }

        @Override
        public void onStatusChanged(long handle, int event) {
            uSDKLogger.i("CTL", "P2P", "notifyResourceEvent handle %d, event %d", handle, event);
        }

        // FOTA progress for one device. operRes becomes the uSDKError, and it goes with progress,
        // version and fotaStatus to notifyFotaStatus on the CloudDevice; an id not in deviceMap is
        // logged and ignored.
        @Override
        public void onDeviceCommandResult(String devId, int operRes, int progress, String version, int fotaStatus) {//fota状态回调
            CloudDevice remoteDevice = (CloudDevice) deviceMap.get(devId);
            if (remoteDevice == null) {
                uSDKLogger.e("CTL", "FOTA", "notifyFOTAStatus with a null remote device");
                return;
            }
            remoteDevice.notifyFotaStatus(new FOTAStatusInfo(progress, new uSDKError(operRes), version, fotaStatus));
        }

        // Sets the CloudDevice's online value from onLine; the device stays in deviceMap.
        @Override
        public void onDeviceRemoved(String devId, int onLine) {
            CloudDevice remoteDevice = (CloudDevice) deviceMap.get(devId);
            if (remoteDevice == null) {
                uSDKLogger.e("Device<%s> notifyCloudDeviceOnlineState with a null remote device!", devId);
                return;
            }
            remoteDevice.setOnline(onLine);
        }


        // Reports a uMesh pairing state by passing isOn to the device's UMeshPairStateListener. If
        // the device or its listener is absent, the event is logged and dropped.
        @Override
        public void onDeviceRefreshed(String devId, int isOn) {
            CloudDevice device = (CloudDevice) deviceMap.get(devId);
            if (device == null) {
                uSDKLogger.e("umesh pair: Device<%s> notifyUMeshPairState with a null remote device!", devId);
                return;
            }

            UMeshPairStateListener infoListener = device.getInfoListener();
            if (infoListener == null) {
                uSDKLogger.e("umesh pair: Device<%s> notifyUMeshPairState with a null listener", devId);
                return;
            }
            infoListener.deviceDidUpdateUMeshPairState(device, isOn);
        }

        // Here devId carries the connection-state text for CloudConnectionState.parse and onLine
        // carries a code. The pair PROTOCOL_VERSION_TAG with RECONNECT_ERR_CODE leaves
        // connectState alone: it starts connectWithRetry, or is dropped when
        // VersionManager.isInt() is true. The tag with any other code falls through to the normal
        // update.
        @Override
        public void onDeviceOffline(String devId, int onLine) {//长连接状态回调
            if (PROTOCOL_VERSION_TAG.equals(devId)) {
                if (onLine == RECONNECT_ERR_CODE) {
                    if (VersionManager.getInstance().isInt()) {
                        return;
                    }
                    connectWithRetry();
                    return;
                }
            }

            // connectState is updated before the listener runs, so a listener that calls
            // getConnectState sees the new value.
            CloudControlService.this.setConnectState(CloudConnectionState.parse(devId));
            if (stateListener != null) {
                stateListener.onDeviceStateChanged(connectState, onLine);
            }
        }
    };

    private String networkId;

    /**
     * Both bridges, the UNCONNECTED state, the retry flag and configInfo are set before the
     * callback is added to CloudEventDispatcher, so an early onDeviceOffline finds them in place.
     * serialExecutor is created last. Its only user, tryNewMqttPing, is reached through
     * connectStatusObserver and onAppStateChanged, and the listeners that lead to both are
     * registered in createService.
     */
    private CloudControlService() {
        nativeBridge = CloudControlManager.getInstance();
        p2pBridge = P2pResourceClient.getInstance();//P2P透传实例化
        setConnectState(CloudConnectionState.UNCONNECTED);
        retryRunning = new AtomicBoolean(false);
        configInfo = new ConfigInfo();
        ControlCloudProtocol.register();
        CloudEventDispatcher.getInstance().addListener(cloudMessageListener);//添加云端事件监听
        registerNetworkObserver();//注册网络广播监视器
        networkId = NetUtil.getNetworkID(SDKRuntime.getInstance().getContext());
        serialExecutor = SerialExecutor.getNewInstance(true);
    }

    /**
     * Returns the instance built by InstanceHolder. The holder class is initialized on the first
     * call, and class initialization runs the private constructor once.
     */
    public static CloudControlService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final CloudControlService INSTANCE = new CloudControlService();
    }

    /**
     * Skips the extended-info fetch for BLE advertising channels, mesh groups and mesh devices
     * without Wi-Fi. All other devices get the base class's decision.
     */
    @Override
    protected boolean shouldGetExtInfo(AbsControlDevice device) {
        if (DeviceChannel.containBleAdv(device.getChannel())) {
            return false;
        }

        if (DeviceChannel.isBleMesh(device.getChannel()) && device.isGroup()) {
            uSDKLogger.w("Device %s mesh group no need obtain cache property!", device.getDevId());
            return false;
        }

        if (DeviceChannel.isBleMeshNoWifi(device.getChannel())) {
            uSDKLogger.w("Device %s mesh no need obtain cache property!", device.getDevId());
            return false;
        }

        return super.shouldGetExtInfo(device);
    }

    /**
     * Asks the cloud for its cached properties and falls back to the base class only when that
     * request fails. This first trace is used only for the offline record; the cache request gets
     * a new trace of its own.
     */
    @Override
    public void fetchAllProperty(AbsControlDevice device) {
        Trace diTrace = Trace.createDITrace();
        int caeCloudState = nativeBridge.getCaeCloudState();
        // a native cloud state other than 2 is recorded as cloud offline
        if (caeCloudState != 2) {
            this.recordOfflineTrace(diTrace, device, caeCloudState);
            return;
        }
        DeviceStatus deviceStatus = device.getDeviceStatus();
        uSDKLogger.d("Device %s status is %s when getAllCloudCacheProperty", device.getDevId(), deviceStatus.name());
        // Only a CONNECTED device asks for the cache; in any other state this returns with no
        // fallback.
        if (deviceStatus != DeviceStatus.STATUS_CONNECTED) {
            uSDKLogger.d("Device %s status changed!", device.getDevId());
            return;
        }

        getCacheProperty(device.getDevId(), Trace.createDITrace(), new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                uSDKLogger.d("CTL", "CLOUD", "getAllCloudCacheProperty success");
            }

            @Override
            public void onFailure(uSDKError error) {
                DeviceStatus deviceStatus = device.getDeviceStatus();
                uSDKLogger.d("Device %s status is %s when getAllProperty", device.getDevId(), deviceStatus.name());

                if (device.isVirtualGroup()) {
                    uSDKLogger.w("Device %s is virtual group no need obtain property!", device.getDevId());
                    return;
                }

                //mesh状态下组设备不要复现
                if (DeviceChannel.isBleMesh(device.getChannel()) && device.isGroup()) {
                    uSDKLogger.w("Device %s mesh group no need obtain property!", device.getDevId());
                    return;
                }

                //mesh状态下非wifi设备不要复现
                if (DeviceChannel.isBleMeshNoWifi(device.getChannel())) {
                    uSDKLogger.w("Device %s mesh no need obtain property!", device.getDevId());
                    return;
                }

                if (device.getDeviceStatus() == DeviceStatus.STATUS_CONNECTED) {
                    CloudControlService.super.fetchAllProperty(device);
                }
            }
        });
    }

    /**
     * Same shape as fetchAllProperty, for alarms, with two differences. A READY device may also
     * ask for the cache, and the failure path neither re-checks the status nor skips virtual
     * groups before calling the base fetchAllAlarm.
     */
    @Override
    public void fetchAllAlarm(AbsControlDevice device) {
        Trace diTrace = Trace.createDITrace();
        int caeCloudState = nativeBridge.getCaeCloudState();
        // a native cloud state other than 2 is recorded as cloud offline
        if (caeCloudState != 2) {
            this.recordOfflineTrace(diTrace, device, caeCloudState);
            return;
        }
        DeviceStatus deviceStatus = device.getDeviceStatus();
        uSDKLogger.d("Device %s status is %s when getAllCloudCacheAlarm", device.getDevId(), deviceStatus.name());
        if (deviceStatus != DeviceStatus.STATUS_CONNECTED && deviceStatus != DeviceStatus.STATUS_READY) {
            uSDKLogger.d("Device %s status changed!", device.getDevId());
            return;
        }

        getCacheAlarm(device.getDevId(), diTrace, new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                uSDKLogger.d("CTL", "CLOUD", "getAllCloudCacheAlarm success");
            }

            @Override
            public void onFailure(uSDKError error) {
                //mesh状态下组设备不要复现
                if (DeviceChannel.isBleMesh(device.getChannel()) && device.isGroup()) {
                    uSDKLogger.w("Device %s mesh group no need obtain alarm!", device.getDevId());
                    return;
                }

                //mesh状态下非wifi设备不要复现
                if (DeviceChannel.isBleMeshNoWifi(device.getChannel())) {
                    uSDKLogger.w("Device %s mesh no need obtain alarm!", device.getDevId());
                    return;
                }

                CloudControlService.super.fetchAllAlarm(device);
            }
        });
    }

    /**
     * Requests the cloud's cached alarms for one device. The checks run in order: module started,
     * device known, then device available per checkDeviceAvailable. Each failure reaches the
     * callback at once, and only the last is also recorded on the OperationTrace; success passes
     * null.
     */
    public void getCacheAlarm(String devId, Trace diTrace, final ICallback<Void> callback) {
        if (!isModuleStarted()) {
            CallbackCaller.failure(callback, ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }

        AbsControlDevice device = getDevice(devId);

        if (null == device) {
            uSDKLogger.e("CTL", "CLOUD", "getNetworkQuality device not found in deviceMap ");
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.toError());
            return;
        }

        // Only logs; a null trace or empty trace id does not stop the request.
        if (TraceService.getInstance().isDITraceEnable() && (diTrace == null || TextUtils.isEmpty(diTrace.getTraceId()))) {
            uSDKLogger.d("CTL", "CLOUD", "enable ditrace,but ditrace is null or traceId is null");
        }

        // 添加Trace

        OperationTrace operationTrace = new OperationTrace(diTrace, "getCacheAlarm", device);
        //设备检查
        uSDKError error = checkDeviceAvailable(device);
        if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
            operationTrace.recordResult(error, System.currentTimeMillis());
            CallbackCaller.failure(callback, error);
            return;
        }


        // 15 seconds is set both as the request's own timeout and as the wait passed to
        // sendRequest.
        GetCacheAlarmReq req = new GetCacheAlarmReq();

        // 设置一些内部sdk实现使用的字段
        req.setTimeout(15);
        // A null trace produces an empty trace id rather than null.
        req.setTraceId(diTrace == null ? "" : diTrace.getTraceId());
        req.setNativeSender(nativeBridge);
        req.setModule(getModuleName());
        req.setDevId(devId);
        // 发送请求
        BusinessCenter.newInstance().sendRequest(req, 15, resp -> {
            // The result is recorded from errNo before the callback runs, for success and failure
            // alike.
            operationTrace.recordResult(new uSDKError(resp.getErrNo()), System.currentTimeMillis());
            GetCacheAlarmResp getCacheAlarmResp = (GetCacheAlarmResp) resp;

            if (getCacheAlarmResp.getErrNo() != 0) {
                CallbackCaller.failure(callback, ErrorUtil.resp2Error(getCacheAlarmResp));
            } else {
                CallbackCaller.success(callback, null);
            }
        });
    }

    /**
     * Asks the cloud for the properties it keeps for the device; the same checks and request
     * shape as getCacheAlarm, answered by GetCachePropertyResp.
     */
    public void getAllCacheProperty(String devId, Trace diTrace, final ICallback<Void> callback) {
        if (!isModuleStarted()) {
            CallbackCaller.failure(callback, ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        AbsControlDevice device = getDevice(devId);
        if (null == device) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.toError());
            return;
        }
        // Unlike getCacheProperty, this does not turn a READY device away, writes no trace-id log,
        // and reads the reply only through the base response type.
        OperationTrace operationTrace = new OperationTrace(diTrace, "getAllCacheProperty", device);
        uSDKError error = checkDeviceAvailable(device);
        if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
            operationTrace.recordResult(error, System.currentTimeMillis());
            CallbackCaller.failure(callback, error);
            return;
        }
        GetCachePropertyReq req = new GetCachePropertyReq();
        req.setTimeout(15);
        req.setTraceId(diTrace == null ? "" : diTrace.getTraceId());
        req.setNativeSender(nativeBridge);
        req.setModule(getModuleName());
        req.setDevId(devId);
        BusinessCenter.newInstance().sendRequest(req, 15, resp -> {
            operationTrace.recordResult(new uSDKError(resp.getErrNo()), System.currentTimeMillis());
            if (resp.getErrNo() != 0) {
                CallbackCaller.failure(callback, ErrorUtil.resp2Error(resp));
            } else {
                CallbackCaller.success(callback, null);
            }
        });
    }

    /**
     * Binds a device to the account through the cloud using a bind code. The token comes from
     * SDKRuntime and the device name is sent empty. The reply's protocol is parsed by
     * ControlCloudProtocol; it is traced and, on success, returned as the callback value.
     */
    public void bindDevice(String devId, String uplusId,
                           long bindCode, int bindCodeFrom, int timeout,
                           String traceId, String meshDevKey,
                           ICallback<String> callback) {
        CloudBindDeviceReq req = new CloudBindDeviceReq();

        req.setDevId(devId);
        req.setUplusId(uplusId);
        req.setBindCode(bindCode);
        req.setBindCodeFrom(bindCodeFrom);
        req.setDeviceName("");
        req.setToken(SDKRuntime.getInstance().getToken());
        req.setTimeout(timeout);
        req.setTraceId(traceId);
        req.setMeshDevKey(meshDevKey);


        req.setNativeSender(nativeBridge);
        // The local wait is two seconds longer than the request timeout, for example 30 on the
        // request and 32 for sendRequest. This leaves room for the native side's own timeout reply
        // to arrive first.
        BusinessCenter.newInstance().sendRequest(req, timeout + 2, resp -> {
            CloudBindDeviceResp tempResp = (CloudBindDeviceResp) resp;
            uSDKError error = ErrorUtil.resp2ErrorNew(tempResp);
            String protocol = ControlCloudProtocol.parserMethodProtocol(tempResp.getProtocol());
            // The bind trace is written for success and failure before the callback runs.
            recordBindTrace(traceId, Integer.toString(tempResp.getErrNo()), devId, protocol, bindCode);

            if (error.sameAs(ErrorConst.RET_USDK_OK)) {
                // On success the cached device info is refreshed from the reply before the caller
                // is told.
                updateSleepState(tempResp);
                CallbackCaller.success(callback, protocol);
            } else {
                // Failure always carries the protocol under prot. For a duplicate-bind code, the
                // payload's device id is added as DEVICE_ID when a payload is present.
                HashMap<String, String> extendInfo = new HashMap<>(1);
                extendInfo.put("prot", protocol);
                DevicePayload payload = tempResp.getPayload();
                if (tempResp.isDuplicateBind(tempResp.getErrNo())) {
                    if (payload != null) {
                        extendInfo.put("DEVICE_ID", payload.getDeviceId());
                    }
                }
                error.setExtendedInfo(extendInfo);
                CallbackCaller.failure(callback, error);
            }
        });
    }

    /**
     * Adds a bind node to the DI trace under the caller's traceId, and does nothing when
     * Trace.createDITrace returns null. The bind code goes into ipm as a one-key JSON object, so
     * bind code 123456 gives {"bindcode":123456}.
     */
    private void recordBindTrace(String traceId, String errNo, String devId, String protocol, long bindCode) {
        Trace diTrace = Trace.createDITrace();
        if (diTrace == null) {
            return;
        }
        DITraceNode subTrace = new DITraceNode("bind", "bindDevice", devId, errNo, VersionManager.getInstance().getSDKVersion());
        JSONObject ext = new JSONObject();
        ext.put("bindcode", bindCode);
        subTrace.add("sys", TraceNodeSystem.USDK.name());
        subTrace.add("prot", protocol);
        subTrace.add("ipm", ext.toJSONString());
        diTrace.addDITraceNode(traceId, subTrace);
    }

    /**
     * Sends a device-list query with queryNum 1 and a 15-second timeout; the reply is discarded
     * here.
     */
    public void getDeviceList() {
        CloudGetDeviceListReq req = new CloudGetDeviceListReq();

        req.setTimeout(15);
        req.setQueryNum(1);
        req.setNativeSender(nativeBridge);

        BusinessCenter.newInstance().sendRequest(req, 15,
                resp -> {
                });
    }

    /**
     * Any exception thrown while filling or sending the request is reported as
     * ERR_USDK_INVALID_PARAM. The reply's errNo is mapped through ErrorConst.getErrorConstById,
     * and a null callback is allowed on both paths.
     */
    public void saveDeviceVersion(String devId, String uplusId, String longProductCode,
                                  int channel, String companyId, int timeout,
                                  String machineID, final ISimpleCallback callback) {

        final SaveDeviceVersionReq req = new SaveDeviceVersionReq();
        try {
            req.setModule(getModuleName());
            req.setDevId(devId);
            req.setUplusId(uplusId);
            req.setLongProductCode(longProductCode);
            req.setChannel(channel);
            req.setCompanyId(companyId);
            req.setTimeout(timeout);
            req.setMachineID(machineID);

            req.setNativeSender(nativeBridge);

            BusinessCenter.newInstance().sendRequest(req, timeout, resp -> {
                if (callback != null) {
                    callback.onCallback(ErrorConst.getErrorConstById(resp.getErrNo()));
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onCallback(ErrorConst.ERR_USDK_INVALID_PARAM);
            }
        }
    }

    /**
     * Queries one device's info with a 5-second timeout and an empty trace id. The callback
     * receives only the mapped errNo.
     */
    public void getDeviceInfo(String devId, final ISimpleCallback callback) {
        CloudGetDeviceInfoReq req = new CloudGetDeviceInfoReq();

        req.setTimeout(5);
        req.setQueryNum(1);
        req.setNativeSender(nativeBridge);

        req.setDevId(devId);
        req.setTraceId("");

        BusinessCenter.newInstance().sendRequest(req, 5,
                resp -> {
                    if (callback != null) {
                        callback.onCallback(ErrorConst.getErrorConstById(resp.getErrNo()));
                    }
                });
    }

    /**
     * Polls the cloud for the outcome of a bind; lastBts, btsOffset and protocol are passed
     * through unchanged. timeStamp marks the send time so recordBindResultTrace can report the
     * elapsed span.
     */
    public void getBindResult(String devId, long bindCode, int bindCodeFrom, int timeout,
                              String customTraceId, long lastBts, long btsOffset, int protocol,
                              final ICallback<CloudBindResult> callback) {
        final long timeStamp = System.currentTimeMillis();
        CloudGetDeviceBindResultReq req = new CloudGetDeviceBindResultReq();

        req.setModule("cloud");
        req.setDevId(devId);
        req.setTimeout(timeout);
        req.setBindCode(bindCode);
        req.setBindCodeFrom(bindCodeFrom);
        req.setTraceId(customTraceId);
        req.setToken(SDKRuntime.getInstance().getToken());

        req.setNativeSender(nativeBridge);
        req.setLastBts(lastBts);
        req.setBtsOffset(btsOffset);
        req.setProtocol(protocol);

        BusinessCenter.newInstance().sendRequest(req, timeout + 2, resp -> {
            CloudGetDeviceBindResultResp tempResp = (CloudGetDeviceBindResultResp) resp;
            String protocolType = ControlCloudProtocol.parserMethodProtocol(tempResp.getProtocol());
            // On failure, the trace uses the devId argument. The error carries prot, plus
            // DEVICE_ID for a duplicate bind that has a payload.
            if (tempResp.getErrNo() != 0) {
                recordBindResultTrace(customTraceId, Integer.toString(tempResp.getErrNo()), devId, protocolType, bindCode, timeStamp);
                //组装sn、prot、ipm
                uSDKError error = ErrorUtil.resp2ErrorNew(tempResp);

                HashMap<String, String> extendInfo = new HashMap<>(2);
                extendInfo.put("prot", protocolType);
                if (tempResp.isDuplicateBind(tempResp.getErrNo()) && tempResp.getPayload() != null) {
                    extendInfo.put("DEVICE_ID", tempResp.getPayload().getDeviceId());
                }
                error.setExtendedInfo(extendInfo);
                CallbackCaller.onFailure(callback, error);

            } else {
                // On success, the sleep state is refreshed first. The trace and the result then
                // use the reply's device id rather than the devId argument.
                updateSleepState(tempResp);
                recordBindResultTrace(customTraceId, Integer.toString(tempResp.getErrNo()), tempResp.getDevId(), protocolType, bindCode, timeStamp);
                CloudBindResult cloudBindResult = new CloudBindResult();
                cloudBindResult.setProtocol(protocolType);
                cloudBindResult.setResult(tempResp.getResult());
                cloudBindResult.setDevId(tempResp.getDevId());
                cloudBindResult.setUplusId(tempResp.getUplusId());
                cloudBindResult.setDeviceTmpId(tempResp.getDeviceTmpId());
                cloudBindResult.setStateCode(tempResp.getStateCode());
                CallbackCaller.onSuccess(callback, cloudBindResult);
            }
        });
    }

    /**
     * Refreshes the cached info of the device named by the reply's devId. Sleep state, pid and
     * data format are overwritten; the name is overwritten only when the reply's name is not
     * blank, so a reply without a name keeps the old one. Unknown devices are logged and skipped,
     * and bindDevice and getBindResult call this on success.
     */
    private void updateSleepState(BaseSleepStateResp tempResp) {
        String deviceId = tempResp.getDevId();
        int sleepState = tempResp.getSleepState();
        UHomeDeviceInfo uDeviceInfo = UHomeDeviceManager.getInstance().getInfoByDeviceId(deviceId);
        if (uDeviceInfo == null) {
            uSDKLogger.d("sleepStateIn refresh sleepState with [DeviceInfo] is null!");
            return;
        }
        uDeviceInfo.getDeviceInfo().setSleepState(sleepState);
        if(StringUtil.isNotBlank(tempResp.getDeviceName())) {
            uDeviceInfo.getDeviceInfo().setName(tempResp.getDeviceName());
        }
        uDeviceInfo.getDeviceInfo().setPid(tempResp.getPid());
        uDeviceInfo.getDeviceInfo().getCloudInfo().setDataFormat(tempResp.getDf());
    }

    /**
     * Sends the IV index and network id with a 15-second timeout. The caller's IRequestResp
     * receives the raw reply with no mapping here.
     */
    public void updateIvIndex(long ivIndex, long networkId, final IRequestResp callback) {
        UpdateIvIndexReq req = new UpdateIvIndexReq();

        req.setTimeout(15);
        req.setIvIndex(ivIndex);
        req.setNetId(networkId);
        req.setNativeSender(nativeBridge);

        BusinessCenter.newInstance().sendRequest(req, 15,
                callback);
    }

    /**
     * Unlike recordBindTrace, this needs a non-empty trace id and returns early without one. span
     * is the time since timeStamp, so a request sent at 1000 ms and answered at 3500 ms gives
     * "2500"; ts is the time of writing.
     */
    private void recordBindResultTrace(String customTraceId, String errNo, String devId, String prot, long bindCode, long timeStamp) {
        if (TextUtils.isEmpty(customTraceId)) {
            uSDKLogger.w("diRespCloudDeviceBindResult:customTraceId is empty,so return");
            return;
        }
        Trace diTrace = Trace.createDITrace();
        if (diTrace == null) {
            uSDKLogger.w("diRespCloudDeviceBindResult:diTrace is empty,so return");
            return;
        }
        DITraceNode subTrace = new DITraceNode("bind", "getBindResult", devId, errNo, VersionManager.getInstance().getSDKVersion());
        JSONObject ext = new JSONObject();
        ext.put("bindcode", bindCode);

        subTrace.add("sys", TraceNodeSystem.USDK.name());
        subTrace.add("prot", prot);

        subTrace.add("dId", devId);
        subTrace.add("span", "" + (System.currentTimeMillis() - timeStamp));
        subTrace.add("ipm", ext.toJSONString());
        subTrace.add("tk", SDKRuntime.getInstance().getToken());
        subTrace.add("ts", String.valueOf(System.currentTimeMillis()));
        diTrace.addDITraceNode(customTraceId, subTrace);
    }

    /**
     * Fetches the cloud's cached properties for one device, with the same checks and request shape
     * as getCacheAlarm plus the READY test below.
     */
    public void getCacheProperty(String devId, Trace diTrace, final ICallback<Void> callback) {
        if (!isModuleStarted()) {
            CallbackCaller.failure(callback, ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }

        AbsControlDevice device = getDevice(devId);

        if (null == device) {
            uSDKLogger.e("CTL", "CLOUD", "getNetworkQuality device not found in deviceMap ");
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.toError());
            return;
        }

        if (TraceService.getInstance().isDITraceEnable() && (diTrace == null || TextUtils.isEmpty(diTrace.getTraceId()))) {
            uSDKLogger.d("CTL", "CLOUD", "enable ditrace,but ditrace is null or traceId is null");
        }

        if (device.getDeviceStatus() == DeviceStatus.STATUS_READY) {
            CallbackCaller.failure(callback, ErrorConst.RET_USDK_OK.toError());
            return;
        }

        // 添加Trace

        OperationTrace operationTrace = new OperationTrace(diTrace, "getCacheProperty", device);
        //设备检查
        uSDKError error = checkDeviceAvailable(device);
        if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
            operationTrace.recordResult(error, System.currentTimeMillis());
            CallbackCaller.failure(callback, error);
            return;
        }


        GetCachePropertyReq req = new GetCachePropertyReq();

        // 设置一些内部sdk实现使用的字段
        req.setTimeout(15);
        req.setTraceId(diTrace == null ? "" : diTrace.getTraceId());
        req.setNativeSender(nativeBridge);
        req.setModule(getModuleName());
        req.setDevId(devId);
        // 发送请求
        BusinessCenter.newInstance().sendRequest(req, 15, resp -> {
            operationTrace.recordResult(new uSDKError(resp.getErrNo()), System.currentTimeMillis());
            GetCachePropertyResp getCachePropertyResp = (GetCachePropertyResp) resp;

            if (getCachePropertyResp.getErrNo() != 0) {
                CallbackCaller.failure(callback, ErrorUtil.resp2Error(getCachePropertyResp));
            } else {
                CallbackCaller.success(callback, null);
            }
        });
    }

    /**
     * Records a CloudOffline node when fetchAllProperty or fetchAllAlarm finds the native cloud
     * state unusable. ipm holds four values: the native state, this service's connectState label,
     * the device status value, and 1 or 0 for whether the app is in the foreground. Nothing is
     * written when no DI trace exists.
     */
    private void recordOfflineTrace(Trace diTrace, AbsControlDevice device, int caeCloudState) {
        if (null == diTrace) {
            return;
        }
        DITraceNode subTrace = new DITraceNode("common", "CloudOffline", device.getDevId(), "00000", VersionManager.getInstance().getSDKVersion());
        Map<String, Object> map = new HashMap<>(4);
        map.put("CAECLDST", caeCloudState);
        map.put("ClientCLDST", this.getConnectState().getLabel());
        map.put("RST", device.getDeviceStatus().getValue());
        map.put("IsFGD", (Object) (AppMonitor.getSingleInstance().isForeground() ? 1 : 0));
        subTrace.add("ipm", JSON.toJSONString(map));
        subTrace.add("sys", TraceNodeSystem.USDK.name());
        subTrace.add("prot", this.getProtocolName(device));
        subTrace.add("ntype", this.getNetworkType());
        diTrace.addDITraceNode(subTrace);
    }


    /**
     * Queues pingRunnable on serialExecutor so pings triggered close together run one after
     * another.
     */
    private void tryNewMqttPing() {
        uSDKLogger.d("tryNewMqttPing");
        serialExecutor.dispatchToThread(pingRunnable);
    }

    /**
     * Asks the native side for a new MQTT ping with the given interval, receive timeout and retry
     * count. The reply's errNo is only logged, and no wait time is passed to sendRequest.
     */
    private void newMqttPing(int timeInterval, int recvTimeout, int retryCount) {
        NewMqttPingReq req = new NewMqttPingReq();
        req.setModule("cloud");
        req.setNativeSender(nativeBridge);

        req.setTimeInterval(timeInterval);
        req.setRecvTimeout(recvTimeout);
        req.setRetryCount(retryCount);
        uSDKLogger.d("newMqttPing req :" + req);
        BusinessCenter.newInstance().sendRequest(req, resp -> uSDKLogger.d("newMqttPing resp :" + resp.getErrNo()));
    }

    /**
     * Sends the initial MQTT ping settings. createService calls this with configInfo's init values
     * right after loadConfig, before it checks the createUserV2 result, so the request goes out
     * whatever that result was.
     */
    public void initMqttPing(int normalTimeInterval, int quickTimeInterval,
                             int recvTimeout, int secondaryCount) {//创建服务之后调用
        InitMqttPingReq req = new InitMqttPingReq();
        req.setModule("cloud");
        req.setNativeSender(nativeBridge);
        req.setNormalTimeInterval(normalTimeInterval);
        req.setQuickTimeInterval(quickTimeInterval);
        req.setRecvTimeout(recvTimeout);
        req.setTriggerCount(secondaryCount);
        uSDKLogger.d("initMqttPing req :" + req);
        BusinessCenter.newInstance().sendRequest(req,
                resp -> uSDKLogger.d("initMqttPing resp :" + resp.getErrNo()));
    }

    private void restartService() {
        MessageCommunication.newInstance().getHandler().post(() -> {
            SimpleCallbackWrapper wrapper = new SimpleCallbackWrapper(null);
            if (serviceState == ServiceState.STARTED) {
                FunctionTrace.sendFunctionTrace("disconnectToCloud", wrapper);
                ErrorConst error = tryStop();
                if (error != ErrorConst.RET_USDK_OK) {
                    uSDKLogger.e("CTL", "CLOUD",
                            "CloudControlService restartService tryStop error = " + error);
                }
            }
            FunctionTrace.sendFunctionTrace("connectToCloud", wrapper);
            ErrorConst error = tryStart();
            if (error != ErrorConst.RET_USDK_OK) {
                uSDKLogger.e("CTL", "CLOUD",
                        "CloudControlService restartService tryStart " +
                                "error = " + error);
            }
        });
    }

    /**
     * Starts a reconnect loop with no retry limit and 5000 ms between rounds. Each round ends the
     * loop if an earlier round's gateway ping succeeded or if connectState is CONNECT_FAILED;
     * otherwise it takes the next interval and pings again.
     */
    private void connectWithRetry() {
        new RetryDo.SimpleRetryDo<Void>(RetryDo.forever(), 5000L) {

            private boolean pingSuccess;

            @Override
            public void start() {
                // compareAndSet lets only one loop run; a second reconnect event during an active
                // loop returns here without starting another.
                if (!retryRunning.compareAndSet(false, true)) {
                    return;
                }
                super.start(); // 调用父类方法
            }

            // pingSuccess is set by the ping callback of an earlier round, not the current one.
            // When serverUrl is empty, pingGateway does not call back, and the loop continues
            // until connectState turns CONNECT_FAILED.
            @Override
            public void onceBegin(final long count) {
                if (pingSuccess) { // 重连成功
                    retryRunning.set(false);
                    return;
                }
                // A failed connection also ends the loop and, when a DI trace exists, adds a
                // networkState node. Both exits clear retryRunning so a later reconnect event can
                // start a new loop.
                if (CloudConnectionState.CONNECT_FAILED == connectState) {
                    retryRunning.set(false);
                    Trace diTrace = Trace.createDITrace();
                    DITraceNode subTrace;
                    if (diTrace == null) {
                        return;
                    }
                    subTrace = new DITraceNode("common",
                            "networkState",
                            "",
                            "-19001",
                            VersionManager.getInstance().getSDKVersion());
                    subTrace.add("sys",
                            TraceNodeSystem.USDK.name());
                    diTrace.addDITraceNode(subTrace);
                    return;
                }

                // Calling next() before the ping keeps the schedule going; the early returns above
                // skip it.
                next(); // 取下一个重试间隔
                uSDKLogger.d("CTL", "CLOUD", "ping gw start...");
                pingGateway(new ICallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        uSDKLogger.d("CTL",
                                "CLOUD",
                                "ping gw success");
                        pingSuccess = true;
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        uSDKLogger.d("CTL",
                                "CLOUD",
                                "ping gw failure");
                        pingSuccess = false;
                    }
                }); // ping gw
            }

            @Override
            public void finish(CommonResult<Void> result) {
            }
        }.start();
    }

    /**
     * ping 网关
     */
    private void pingGateway(ICallback<Void> callback) {
        if (TextUtils.isEmpty(this.serverUrl)) {
            return;
        }
        String pingUrl = serverUrl.replaceFirst("http(s)?://", "");
        List<String> pingUrlList = new ArrayList<>(1);
        pingUrlList.add(pingUrl);
        long outTime = 5 * 1000L;
        PingClient mPingClient = new PingClient.Builder().urls(pingUrlList).outTime(outTime).pingPkg(1, 64).enableProgress(false).build();
        mPingClient.pingWithURLs(new PingClient.IPingCallback() {

            @Override
            public void onSuccess(List<PingResult> pingResultList) {
                PingResult pingResult = pingResultList.get(0);
                int receiveCount = pingResult.getReceiveCount();
                if (receiveCount == 1) { // 成功
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(new uSDKError(-1)); // ping server fail
                }
            }

            @Override
            public void onFail(String error) {
                callback.onFailure(new uSDKError(-1)); // ping server fail
            }

            @Override
            public void onProgress(double progress) { // 这里是进度条暂时不用
            }
        });
    }

    /**
     * Replaces the listener; null stops the forwarding in cloudMessageListener.
     */
    public void setStateListener(CloudEventListener listener) {
        stateListener = listener;
    }

    /**
     * Creates the native cloud user and then starts it; a service already CREATED or STARTED
     * returns OK and does nothing. The native call gets the URL as passed, while serverUrl keeps a
     * lower-cased copy for pinging. A non-zero native result is returned as its ErrorConst and
     * leaves serviceState unchanged.
     */
    public ErrorConst createService(int IS_FOREIGN, final String clientId, String serverUrl, int serverPort) {
        if (isModuleStarted()) {
            uSDKLogger.d("CTL", "CLOUD", "CloudControlService create already create");
            return ErrorConst.RET_USDK_OK;
        }

        // Only a non-empty URL replaces serverUrl; otherwise any earlier value stays.
        if (!TextUtils.isEmpty(serverUrl)) {
            this.serverUrl = serverUrl.toLowerCase();
        }

        String cid = AndroidDeviceUtil.getNewClientId(SDKRuntime.getInstance().getContext());
        String appId = SDKRuntime.getInstance().getAppId();
        String appVersion = SDKRuntime.getInstance().getAppVersion();
        String userId = SharedPreferencesUtils.get("USER_ID");

        uSDKLogger.d("CTL", "CLOUD", "CloudControlService createV2(%s,%s,%s,%d," +
                "%s,%s,%s)", cid, clientId, serverUrl, serverPort, appId, appVersion, userId);


        int ret = nativeBridge.createUserV2(cid, IS_FOREIGN, clientId, serverUrl, serverPort, appId, appVersion, userId);

        uSDKLogger.d("CTL", "CLOUD", "CloudControlService createV2(%s,%s,%s,%d," +
                "%s,%s,%s) ret %d.", cid, clientId, serverUrl, serverPort, appId, appVersion, userId, ret);

        loadConfig();
        initMqttPing(configInfo.initNormalTimeInterval,
                configInfo.initQuickTimeInterval,
                configInfo.initRecvTimeout,
                configInfo.initTriggerCount);
        if (ret != 0) {
            return ErrorConst.getErrorConstById(ret);
        }
        // CREATED is set before startService posts tryStart, so the posted task passes tryStart's
        // state check.
        serviceState = ServiceState.CREATED;

        startService(error -> {
            uSDKLogger.d("CloudControlService start ret:" + String.valueOf(error));
        });
        // These listeners are added only after creation succeeds. tryDelete removes the network
        // observer and stopService removes the system listener.
        NetworkMonitor.getSingleInstance().addNetworkObserve(SDKRuntime.getInstance().getContext(), connectStatusObserver);
        SDKManager.getInstance().addSystemListener(this);
        return ErrorConst.RET_USDK_OK;
    }

    /**
     * Each return to the foreground queues an MQTT ping; going to the background does nothing.
     */
    @Override
    public void onAppStateChanged(boolean isForeground) {
        if (isForeground) {
            this.tryNewMqttPing();
        }

    }

    @Override
    public void onScreenStateChanged(boolean screenState) {

    }

    /**
     * Hands the user token to the native client. It needs CREATED or STARTED and otherwise returns
     * ERR_MODULE_STOPPED, and a null token is sent as an empty string. The virtual-group flag is
     * computed only for the log line; setUserToken receives just the token.
     */
    public uSDKError setToken(String token) {

        if (serviceState != ServiceState.CREATED && serviceState != ServiceState.STARTED) {
            uSDKLogger.d("CTL", "CLOUD", "CloudControlService create already create");
            return ErrorConst.ERR_MODULE_STOPPED.toError();
        }

        if (token == null) {
            token = "";
        }

        boolean isGetAppVirtualGroupDevice = SDKRuntime.getInstance().isGetAppVirtualGroupDevice();
        int appVirGroupDeviceVal = isGetAppVirtualGroupDevice ? 1 : 0;
        // the token itself is never written to the log
        String logToken = token.isEmpty() ? "" : "******";
        uSDKLogger.d("CTL", "CLOUD", "CloudControlService setTokenV2(%s, %d, %d)"
                , logToken, appVirGroupDeviceVal, 1);

        int setTokenResult = nativeBridge.setUserToken(token);

        uSDKLogger.d("CTL", "CLOUD", "CloudControlService setTokenV2(%s, %d, %d)" +
                " ret = %d", logToken, appVirGroupDeviceVal, 1, setTokenResult);

        // A non-zero native result is mapped through ErrorConst.getErrorConstById.
        if (setTokenResult != 0) {
            return ErrorConst.getErrorConstById(setTokenResult).toError();
        }

        return uSDKError.RET_USDK_OK;
    }

    /**
     * tryDelete refuses the main looper, so it runs as a task on MessageCommunication's handler.
     * Its result goes to the callback, or is logged and dropped when the callback is null.
     */
    public void deleteService(final ISimpleCallback callback) {
        MessageCommunication.newInstance().getHandler().post(() -> {
            ErrorConst error = tryDelete();
            if (callback == null) {
                uSDKLogger.i("CTL", "CLOUD", "userDelete callback is null,so " +
                        "give up this callback.");
            } else {
                CallbackCaller.simpleCallback(callback, error);
            }
        });
    }

    /**
     * Deletes the native user. The network observer is removed first, even when the call is then
     * refused. Only a CREATED service is deleted, so a STARTED one needs tryStop first, and on the
     * main looper an error is returned instead of calling deleteUser. Success sets the state to
     * NONE.
     */
    public ErrorConst tryDelete() {
        NetworkMonitor.getSingleInstance().rmNetworkObserve(SDKRuntime.getInstance().getContext(), connectStatusObserver);
        if (serviceState != ServiceState.CREATED) {
            return ErrorConst.ERR_MODULE_STOPPED;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            uSDKLogger.e("CTL", "CLOUD", "tryDelete error, this thread is UI Thread" +
                    "!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        uSDKLogger.d("CTL", "CLOUD", "CloudControlService tryDelete");

        nativeBridge.deleteUser();

        uSDKLogger.d("CTL", "CLOUD", "CloudControlService tryDelete ret <void>.");

        serviceState = ServiceState.NONE;
        return ErrorConst.RET_USDK_OK;
    }

    /**
     * Runs tryStart on MessageCommunication's handler and reports its ErrorConst; createService
     * calls this with a callback that only logs.
     */
    public void startService(final ISimpleCallback callback) {
        MessageCommunication.newInstance().getHandler().post(() -> {
            ErrorConst error = tryStart();
            if (callback == null) {
                uSDKLogger.i("CTL", "CLOUD", "userStart callback is null,so " +
                        "give up this callback.");
            } else {
                CallbackCaller.simpleCallback(callback, error);
            }
        });
    }

    /**
     * Starts the native user from CREATED. Other states give ERR_MODULE_UNSTARTED and the main
     * looper gives a thread error; only an OK result moves to STARTED. The connect-cloud DI
     * record, with the native code and elapsed milliseconds, is written for success and failure
     * but not for the two early refusals.
     */
    private ErrorConst tryStart() {
        final long timestamp = System.currentTimeMillis();
        if (serviceState != ServiceState.CREATED) {
            return ErrorConst.ERR_MODULE_UNSTARTED;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            uSDKLogger.e("CTL", "CLOUD", "tryStart error, this thread is UI Thread" +
                    "!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        uSDKLogger.d("CTL", "CLOUD", "CloudControlService tryStart.");

        int ret = nativeBridge.startUser();

        uSDKLogger.d("CTL", "CLOUD", "CloudControlService tryStart ret %d." , ret);

        ErrorConst errorConst = ErrorConst.getErrorConstById(ret);

        if (errorConst == ErrorConst.RET_USDK_OK) {
            serviceState = ServiceState.STARTED;
        }

        DITraceFactory.getSingleInstance().diConnectCloud("" + ret, System.currentTimeMillis() - timestamp);
        return errorConst;
    }

    /**
     * The system listener is removed right away, before the posted tryStop runs and regardless of
     * what it returns.
     */
    public void stopService(final ISimpleCallback callback) {
        SDKManager.getInstance().rmSystemListener(this);
        MessageCommunication.newInstance().getHandler().post(() -> {
            ErrorConst error = tryStop();
            if (callback == null) {
                uSDKLogger.i("CTL", "CLOUD", "userStop callback is null,so " +
                        "give up this callback.");
            } else {
                CallbackCaller.simpleCallback(callback, error);
            }
        });
    }

    /**
     * Stops the native user from STARTED and returns to CREATED on an OK result. Other states give
     * ERR_MODULE_STOPPED, and the main looper is refused.
     */
    public ErrorConst tryStop() {
        if (serviceState != ServiceState.STARTED) {
            return ErrorConst.ERR_MODULE_STOPPED;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            uSDKLogger.e("CTL", "CLOUD", "tryStop error, this thread is UI Thread" +
                    "!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        uSDKLogger.d("CTL", "CLOUD", "CloudControlService tryStop");

        int ret = nativeBridge.stopUser();

        uSDKLogger.d("CTL", "CLOUD", "CloudControlService tryStop ret %d." , ret);

        ErrorConst errorConst = ErrorConst.getErrorConstById(ret);
        if (errorConst == ErrorConst.RET_USDK_OK) {
            serviceState = ServiceState.CREATED;
        }

        return errorConst;
    }

    /**
     * @param devId     设备id
     * @param uPushId   u-push id
     * @param loginKey  登录凭据
     * @param callback  回调
     * @param loginType 设备登录类型
     */
    public void connectDevice(String devId, String uPushId, String loginKey, boolean needProperties, int loginType, String extra, final ISimpleCallback callback) {
        // Logs a device in through the cloud. Concurrent calls for the same device are merged by
        // its connect EventBrake: callbacks that arrive during a login join the brake and get that
        // login's result. Only a STARTED service accepts the call; an unknown device fails, and a
        // device already connected gets OK at once.
        if (serviceState != ServiceState.STARTED) {
            notifyCallback(callback, ErrorConst.ERR_MODULE_UNSTARTED);
            return;
        }

        final AbsControlDevice device = getDevice(devId);

        if (null == device) {
            uSDKLogger.e("CTL", "CLOUD", "try to connect a not find device<id=%s>!!", devId);
            notifyCallback(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            return;
        }

        if (device.isConnected()) {
            uSDKLogger.d("CTL", "CLOUD", "try connect connected device id : %s, return ok", devId);
            notifyCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }

        final EventBrake brake = device.getConnectBrake();

        // Fast path outside the lock: a login already in progress just takes the callback.
        if (brake.isBraking()) {
            brake.add(callback);
            uSDKLogger.d("CloudDevice %s is connecting, update callback!", device.getDevId());
            return;
        }

        brake.add(callback);

        // The work is queued per device id on the inherited executor. The brake is tested again
        // under its lock because another queued task may have opened it meanwhile.
        executor.dispatchToThread(device.getDevId(), () -> {
            synchronized (brake) {
                if (brake.isBraking()) {
                    brake.add(callback);
                    uSDKLogger.d("CloudDevice %s is connecting concurrent, update callback!", device.getDevId());
                    return;
                } else {
                    brake.open();
                }
            }
            device.setNeedProperties(needProperties);

            int ret;

            // Holding the raw device lock keeps login and logout for the same device from
            // overlapping. The connection is checked again because an earlier task may have
            // completed the login.
            synchronized (device.getRawDevice()) {
                if (device.isConnected()) {
                    uSDKLogger.d("CTL", "CLOUD", "try connect concurrent connected device id : %s, return ok", devId);

                    notifyCallback(callback, ErrorConst.RET_USDK_OK);
                    brake.close();
                    brake.reset();
                    return;
                }

                final long timestamp = System.currentTimeMillis();

                // the login key itself is never written to the log
                String logKey = TextUtils.isEmpty(loginKey) ? "" : "******";
                uSDKLogger.d("CTL", "CLOUD", "CloudControlService tryConnectDevice(%s," +
                        "%s,%s).", devId, uPushId, logKey);

                // A null login key is sent as an empty string; uPushId and extra go through
                // unchanged.
                String key = loginKey == null ? "" : loginKey;

                ret = nativeBridge.loginDevice(devId, uPushId, key, loginType, extra);

                uSDKLogger.d("CTL", "CLOUD", "CloudControlService tryConnectDevice(%s,%s,%s) ret %d cost %d", devId, uPushId, logKey, ret, System.currentTimeMillis() - timestamp);

                // device.connect receives the first waiting callback only; the loop after the lock
                // serves the full list.
                ISimpleCallback cb = (ISimpleCallback) brake.getFirst();
                if (cb != null) {
                    device.connect(cb);
                }

                // The device is marked connected only on an OK native result; the callbacks below
                // get the mapped code either way.
                if (ret == ErrorConst.RET_USDK_OK.getErrorId()) {
                    device.setConnected(true);
                }
            }

            ErrorConst errorConst = ErrorConst.getErrorConstById(ret);
            for (ISimpleCallback target : (List<ISimpleCallback>) brake.getTargets()) {
                notifyCallback(target, errorConst);
            }

            // Closing and resetting under the brake lock empties the waiting list, so the next
            // connectDevice starts a fresh login.
            synchronized (brake) {
                brake.close();
                brake.reset();
            }
        });
    }

    /**
     * Delivers through CallbackCaller.simpleCallback; a null callback is logged and skipped.
     */
    private void notifyCallback(ISimpleCallback callback, ErrorConst errorConst) {
        if (callback == null) {
            uSDKLogger.i("CTL", "CLOUD", "connectDevice callback is null,so give up " +
                    "this callback.");
        } else {
            CallbackCaller.simpleCallback(callback, errorConst);
        }
    }

    /**
     * @param devId    设备id
     * @param callback 回调
     */
    public void disconnectDevice(String devId, final ISimpleCallback callback) {
        // Logs a device out, merging concurrent calls as connectDevice does but on the device's
        // disconnect brake. An unknown device fails, and a device that is not connected gets OK
        // without a native call. With serviceState NONE, the device is only marked disconnected
        // locally and logoutDevice is not called.
        final AbsControlDevice device = getDevice(devId);

        if (null == device) {
            uSDKLogger.e("CTL", "CLOUD", "try to connect a not find device<id=%s>!!", devId);
            notifyCallback(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            return;
        }

        if (!device.isConnected()) {
            uSDKLogger.d("CTL", "CLOUD", "try disconnect un connect device id : %s, return ok", devId);
            notifyCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }
        if (serviceState == ServiceState.NONE) {
            //这个状态下直接返回成功
            device.setConnected(false);
            notifyCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }

        final EventBrake brake = device.getDisconnectBrake();

        if (brake.isBraking()) {
            brake.add(callback);
            uSDKLogger.d("CloudDevice %s is disconnecting, update callback!", device.getDevId());
            return;
        }

        brake.add(callback);

        executor.dispatchToThread(device.getDevId(), () -> {
            synchronized (brake) {
                if (brake.isBraking()) {
                    brake.add(callback);
                    uSDKLogger.d("CloudDevice %s is disconnecting concurrent, update callback!", device.getDevId());
                    return;
                } else {
                    brake.open();
                }
            }

            int ret;

            synchronized (device.getRawDevice()) {
                final long timestamp = System.currentTimeMillis();

                ret = nativeBridge.logoutDevice(devId);

                uSDKLogger.d("CloudControlService tryDisConnectDevice(%s) ret %d cost %d", devId, ret, System.currentTimeMillis() - timestamp);

                ISimpleCallback cb = (ISimpleCallback) brake.getFirst();
                if (cb != null) {
                    device.disconnect(cb);
                }

                // The connected flag is cleared only on an OK result, but disconnectAndClear runs
                // either way.
                if (ret == ErrorConst.RET_USDK_OK.getErrorId()) {
                    device.setConnected(false);
                }

                device.disconnectAndClear();
            }

            ErrorConst errorConst = ErrorConst.getErrorConstById(ret);

            for (ISimpleCallback target : (List<ISimpleCallback>) brake.getTargets()) {
                notifyCallback(target, errorConst);
            }

            synchronized (brake) {
                brake.close();
                brake.reset();
            }
        });
    }

    /**
     * The four overrides below pass nativeBridge as the sender to the base class helpers of the
     * same names, so attribute reads, writes and operations for cloud devices go through the
     * native cloud client.
     */
    @Override
    public void readDeviceAttribute(String devId, String protocolType, List<Integer> Ids, String type,
                                    int timeOut, Trace diTrace, ICallback<String> callback) {
        readDeviceAttribute(nativeBridge, devId, protocolType, Ids, type,
                timeOut, diTrace, callback);
    }

    @Override
    public void writeDeviceAttribute(String devId, String protocolType, List<Integer> Ids, String type,
                                     String value, int timeOut, Trace diTrace, ICallback<Void> callback) {
        writeDeviceAttribute(nativeBridge, devId, protocolType, Ids, type,
                value, timeOut, diTrace, callback);
    }

    @Override
    public void execDeviceOperation(String devId, String protocolType, List<Integer> Ids, String type,
                                    List<? extends DeviceArgument> arguments, int timeOut, Trace diTrace,
                                    String json, ICallback<Void> callback) {
        execDeviceOperation(nativeBridge, devId, protocolType, Ids, type,
                arguments, timeOut, diTrace, json, callback);
    }

    @Override
    public void executeOperationWithCommand(String devId, String protocolType, List<Integer> Ids, String type,
                                            List<? extends DeviceArgument> arguments, int timeOut, Trace diTrace,
                                            String json, ICallback<String> callback) {
        executeOperationWithCommand(nativeBridge, devId, protocolType, Ids, type,
                arguments, timeOut, diTrace, json, callback);
    }

    /**
     * "cloud" is also the module string set on requests here, either through getModuleName or as a
     * literal.
     */
    @Override
    public String getModuleName() {
        return "cloud";
    }

    /**
     * Written as the pipe field of the upload trace in onFileUploaded.
     */
    @Override
    public int getServiceType() {
        return 1;
    }

    @Override
    protected int getIgnoredErrorCode() {
        return DEFAULT_ERR_CODE;
    }

    /**
     * Adds no check of its own. A non-OK base result is returned as is; otherwise a fresh
     * RET_USDK_OK error is returned.
     */
    @Override
    protected uSDKError checkDeviceAvailable(AbsControlDevice device) {//检查设备在线
        uSDKError err = super.checkDeviceAvailable(device);
        if (!err.sameAs(ErrorConst.RET_USDK_OK)) {
            return err;
        }

        return ErrorConst.RET_USDK_OK.toError();
    }

    /**
     * Bind info is not offered on this channel: UIPoster delivers ERR_USDK_NOT_SUPPORT and null to
     * the callback.
     */
    @Override
    public void getDeviceBindInfo(String devId, String traceId, int timeout, String sn, String handekey, ProtocolType type, boolean is, TraceNode trace, String ld, final BindInfoCallback callback) {

        UIPoster.getInstance().post(() -> {
            if (callback != null) {
                callback.onDeviceBindInfoGet(ErrorConst.ERR_USDK_NOT_SUPPORT, null);
            } else {
                uSDKLogger.w("CTL", "CLOUD", "getDeviceBindInfo callback is null,so " +
                        "give up callback");
            }
        });
    }

    /**
     * Network quality for a device, fetched by the base helper with nativeBridge as the sender.
     */
    @Override
    public void sendRequest4(String devId, int timeOut, Trace diTrace, final ICallback<NetworkQualityInfo> callback) {
        getNetworkQuality(nativeBridge, devId, timeOut, diTrace, callback);
    }

    @Override
    public String getOpListTag() {
        return "OPRST";
    }

    @Override
    public String getAckListTag() {
        return "ACKRST";
    }

    @Override
    public void getDeviceState(String devId, ISimpleCallback callback) {
        getDeviceState(nativeBridge, devId, callback);
    }

    /**
     * Posts ERR_USDK_DEVICE_NOT_LOCAL to the callback through UIPoster.
     */
    public void notifyDeviceNotLocal(final ISimpleCallback callback) {
        UIPoster.getInstance().post(() -> CallbackCaller.simpleCallback(callback, ErrorConst.ERR_USDK_DEVICE_NOT_LOCAL));
    }

    public long getSdkHandle() {
        return nativeBridge.getHandle();
    }

    /**
     * CREATED counts as started here, so cache, subscription and pairing calls are accepted before
     * tryStart has run.
     */
    @Override
    protected boolean isModuleStarted() {
        return ServiceState.CREATED == serviceState || ServiceState.STARTED == serviceState;
    }

    /**
     * Finds the session whose serverAddress equals the given channel id and returns its startTime,
     * which holds the native handle. A return of 0 means no session, so a native handle of 0 looks
     * the same as a miss.
     */
    private long getResourceHandle(String serverAddress) {
        for (DeviceSessionState ss : resourceHandleMap.values()) {
            if (ss == null) {
                continue;
            }

            if (ss.getServerAddress().equals(serverAddress)) {
                return ss.getStartTime();
            }
        }

        return 0;
    }

    /**
     * A second observer, separate from connectStatusObserver and added by the constructor. Each
     * time the network reports available, all stored resource sessions are reconnected.
     */
    private void registerNetworkObserver() {
        NetworkMonitor monitor = NetworkMonitor.getSingleInstance();
        monitor.addNetworkObserve(SDKRuntime.getInstance().getContext(), (status) -> {
            if (status.isAvailable()) {
                reSubscribeAll();
            }
        });
    }

    /**
     * Connects to the resource channel named in the getResInfo reply, reusing an existing session
     * on the same channel, then subscribes one resource on it. A new connection uses the client id
     * and the reply's address, port, channel id and password; the native answer is JSON carrying
     * errNo and handle. A non-zero errNo returns that error before any session is stored.
     */
    private ErrorConst subscribeResourceInternal(String devId, DeviceOperResp resp, String resource, int subscribeType) {
        long handle = getResourceHandle(resp.getChannelId());

        DeviceSessionState session = null;
        if (handle == 0) {
            String answer = p2pBridge.connectResource(
                    SDKRuntime.getInstance().getClientId(),
                    resp.getAddr(),
                    resp.getPort(),
                    resp.getChannelId(),
                    resp.getPassword());

            JSONObject j = JSON.parseObject(answer);
            int errNo = j.getIntValue("errNo");
            handle = j.getLongValue("handle");

            if (errNo != 0) {
                return ErrorConst.getErrorConstById(errNo);
            }

            // A session already stored under the returned handle is kept as is, including its
            // owner and subscribe type.
            session = resourceHandleMap.get(handle);
            if (session == null) {
                session = new DeviceSessionState();
                session.setServerAddress(resp.getChannelId());
                session.setAccessToken(resp.getAddr());//云端地址
                session.setSessionType(resp.getPort());//云端端口
                session.setSessionId(resp.getPassword());
                session.setStartTime(handle);
                session.setOwnerId(devId);
                session.setStatus(subscribeType);
                resourceHandleMap.put(handle, session);
            }
        } else {
            session = resourceHandleMap.get(handle);
        }

        if (session == null) {
            return ErrorConst.ERR_INTERNAL;
        }

        // retain counts the resource on the session before the native subscribe;
        // unsubscribeResource's release and isIdle read these counts. The native subscribe result
        // is mapped and returned.
        session.retain(resource);
        return ErrorConst.getErrorConstById(p2pBridge.subscribeResource2(handle, resource, subscribeType));
    }

    /**
     * Runs subscribeResourceInternal in the background and reports on completion. On success the
     * session is looked up again by channel id, so the callback receives the stored session
     * object; an absent session gives ERR_INTERNAL, and a null callback makes the result silent.
     */
    private void subscribeResourceAsync(final String devId, final DeviceOperResp resp,
                                        final String resource,
                                        final int subscribeType,
                                        final IResultCallback<DeviceSessionState> callback) {
        new uSDKAsyncTask<Void, Void, ErrorConst>(-2) {
            @Override
            public ErrorConst doInBackground(Void... voids) {
                return subscribeResourceInternal(devId, resp, resource, subscribeType);
            }

            @Override
            public void onPostExecute(ErrorConst errorConst) {
                if (callback == null) {
                    return;
                }

                if (errorConst != ErrorConst.RET_USDK_OK) {
                    callbackWithError(errorConst, callback);
                    return;
                }

                long handle = getResourceHandle(resp.getChannelId());
                DeviceSessionState j = resourceHandleMap.get(handle);

                if (j == null) {
                    callbackWithError(ErrorConst.ERR_INTERNAL, callback);
                    return;
                }

                callback.onSuccess(j);
            }
        }.execute();
    }

    /**
     * Reconnects the stored sessions after the network becomes available; the map is copied and
     * cleared first. For each non-null session, the old handle is disconnected and a new
     * connection is made with the stored address, port, channel id and password. Its held
     * resources are then subscribed again with the stored type. A session whose reconnect reports
     * a non-zero errNo is not put back, so it is gone from the map.
     */
    private void reSubscribeAll() {
        if (resourceHandleMap == null || resourceHandleMap.size() == 0) {
            return;
        }

        new uSDKAsyncTask<Void, Void, Void>(-2) {
            @Override
            public Void doInBackground(Void... voids) {
                Map<Long, DeviceSessionState> values = new HashMap<>(resourceHandleMap);

                resourceHandleMap.clear();

                for (DeviceSessionState ss : values.values()) {
                    if (ss == null) {
                        continue;
                    }

                    p2pBridge.disconnectResource(ss.getStartTime());

                    String answer = p2pBridge.connectResource(
                            SDKRuntime.getInstance().getClientId(),
                            ss.getAccessToken(),
                            ss.getSessionType(),
                            ss.getServerAddress(),
                            ss.getSessionId());

                    JSONObject j = JSON.parseObject(answer);
                    int errNo = j.getIntValue("errNo");
                    long new_handle = j.getLongValue("handle");

                    if (errNo != 0) {
                        continue;
                    }

                    // The new handle goes into startTime before resubscribing, because the
                    // subscribe calls read it from there.
                    ss.setStartTime(new_handle);

                    for (String res : ss.getHeldKeys()) {
                        int ret = p2pBridge.subscribeResource2(ss.getStartTime(), res, ss.getStatus());
                        uSDKLogger.d("CTL", "P2P", "reSubscribe handle:%d, res:%s, return:%d", ss.getStartTime(), res, ret);
                    }

                    resourceHandleMap.put(new_handle, ss);
                }

                return null;
            }
        }.execute();
    }

    /**
     * Works in two steps. A getResInfo operation, with the resource name in both argument fields,
     * asks the device through the cloud for the channel details; the reply then goes to
     * subscribeResourceAsync, which connects and subscribes. The module must be CREATED or STARTED
     * and the device must be in deviceMap, and the operation waits 15 seconds.
     */
    public void subscribeResource(final String devId, final String resource,
                                  int subscribeType,
                                  final IResultCallback<DeviceSessionState> callback) {
        if (!isModuleStarted()) {
            callbackWithError(ErrorConst.ERR_MODULE_UNSTARTED, callback);
            return;
        }

        AbsControlDevice device = deviceMap.get(devId);
        if (null == device) {
            uSDKLogger.e("CTL", "P2P", "subscribeResource device not found in deviceMap ");
            callbackWithError(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND, callback);
            return;
        }

        Trace diTrace = Trace.createDITrace();
        // 添加Trace
        OperationTrace operationTrace = new OperationTrace(diTrace, "getResInfo", device);

        DeviceOperReq req = createDeviceOperReq();
        req.setNativeSender(nativeBridge);
        req.setDevId(devId);
        req.setOp("getResInfo");

        List<OperArgs> operArgsList = new ArrayList<>(1);
        OperArgs op = new OperArgs(resource, resource);
        operArgsList.add(op);
        req.setArgs(operArgsList);

        req.setTimeout(15);
        req.setTraceId(diTrace == null ? null : diTrace.getTraceId());

        BusinessCenter.newInstance().sendRequest(req, 15, resp -> {
            DeviceOperResp tempResp = (DeviceOperResp) resp;

            operationTrace.recordResult(new uSDKError(tempResp.getErrNo()), System.currentTimeMillis());


            if (tempResp.getErrNo() != 0) {

                callbackWithError(ErrorConst.getErrorConstById(tempResp.getErrNo()), callback);

            } else {
                subscribeResourceAsync(devId, tempResp, resource, subscribeType, callback);
            }
        });
    }

    /**
     * Runs on MessageCommunication's handler and uses the first session owned by devId in map
     * iteration order. No such session gives ERR_INTERNAL, and a resource the session does not
     * hold gives OK without native calls. When release returns true the native unsubscribe runs,
     * and a session left idle is disconnected and removed from the map.
     */
    public void unsubscribeResource(final String devId, final String resource, final ISimpleCallback callback) {
        MessageCommunication.newInstance().getHandler().post(() -> {
            DeviceSessionState ss = null;
            for (DeviceSessionState j : resourceHandleMap.values()) {
                if (j.getOwnerId().equals(devId)) {
                    ss = j;
                    break;
                }
            }

            if (ss == null) {
                CallbackCaller.simpleCallback(callback, ErrorConst.ERR_INTERNAL);
                return;
            }

            if (!ss.isHeld(resource)) {
                CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
                return;
            }

            if (ss.release(resource)) {
                p2pBridge.unsubscribeResource2(ss.getStartTime(), resource);
            }

            if (ss.isIdle()) {
                p2pBridge.disconnectResource(ss.getStartTime());
                resourceHandleMap.remove(ss.getStartTime());
            }

            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
        });
    }

    /**
     * @param devId    设备id
     * @param callback 回调
     */
    public void getFotaInfo(String devId, ICallback<FOTAInfo> callback) {
        // Delegates to FotaCloudHelper with a 30-second timeout.
        FotaCloudHelper.queryDeviceFotaInfo(devId, 30, callback);
    }


    /**
     * Builds the status from a reply. With errNo 0 the error carried is the upgrade's own errNo;
     * otherwise it is the mapped reply error. A null reply gives null, which fetchFotaStatus
     * reports as ERR_INTERNAL.
     */
    private FOTAStatusInfo buildFotaStatus(FetchFotaStatusResp resp) {
        if (resp == null) {
            return null;
        }

        uSDKError error;
        if (resp.getErrNo() == 0) {
            error = new uSDKError(resp.getUpgradeErrNo());
        } else {
            error = ErrorUtil.resp2ErrorNew(resp);
        }

        FOTAStatusInfo info = new FOTAStatusInfo(resp.getStatus(), error, resp.getTraceId(), resp.getDownloadProgress());

        return info;
    }

    /**
     * Queries FOTA status for a non-empty device id, sending the user token and a fresh trace id.
     * The wait is one second longer than the request timeout.
     */
    public void fetchFotaStatus(String devId, int timeOut, ICallback<FOTAStatusInfo> callback) {

        if (TextUtils.isEmpty(devId)) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        FetchFotaStatusReq req = new FetchFotaStatusReq();
        req.setTimeout(timeOut);
        req.setDevId(devId);
        req.setToken(SDKRuntime.getInstance().getToken());
        req.setNativeSender(nativeBridge);
        req.setTraceId(TraceUtils.newTraceId());

        BusinessCenter.newInstance().sendRequest(req, timeOut + 1, resp -> {
            uSDKError error = ErrorUtil.resp2Error(resp);
            if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.failure(callback, error);
                return;
            }

            FOTAStatusInfo fotaInfo = buildFotaStatus((FetchFotaStatusResp) resp);
            if (fotaInfo != null) {
                CallbackCaller.success(callback, fotaInfo);
            } else {
                CallbackCaller.failure(callback, ErrorConst.ERR_INTERNAL.toError());
            }
        });
    }

    /**
     * Reads the device module's hardware and software details. timeOut must be 5 to 120 inclusive,
     * so 4 and 121 fail with ERR_USDK_INVALID_PARAM. That test runs before the null-callback test,
     * so a null callback with a valid timeout returns without sending anything.
     */
    public void getModuleInfo(String devId, int timeOut, final ICallback<ModuleInfo> callback) {
        if (timeOut < 5 || timeOut > 120) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        if (callback == null) {
            uSDKLogger.d("getModuleInfo with null callback");
            return;
        }

        GetModuleInfoReq req = new GetModuleInfoReq();

        req.setModule("cloud");
        req.setTimeout(timeOut);
        req.setDevId(devId);
        req.setNativeSender(nativeBridge);

        BusinessCenter.newInstance().sendRequest(req, timeOut, resp -> {
            uSDKError error = ErrorUtil.resp2Error(resp);
            if (error.sameAs(ErrorConst.RET_USDK_OK)) {
                GetModuleInfoResp tempResp = (GetModuleInfoResp) resp;

                ModuleInfo info = new ModuleInfo();
                info.setDeviceAccessType(tempResp.getAccessType());
                info.setMachineId(tempResp.getMachineId());
                info.setHardwareType(tempResp.getHardwareType());
                info.setHardwareVer(tempResp.getHardwareVer());
                info.setSoftwareType(tempResp.getSoftwareType());
                info.setSoftwareVer(tempResp.getSoftwareVer());
                CallbackCaller.success(callback, info);
            } else {
                CallbackCaller.failure(callback, error);
            }
        });
    }

    /**
     * Starts a board firmware update from a FOTAInfo. The checks run in order: FOTAInfo present,
     * device id non-empty, isNeedFOTA true. Digest, package URL, key and size are copied into the
     * request, and 15 seconds is used for the request, the FOTA timeout and the wait.
     */
    public void startBoardFota(String devId, FOTAInfo fotaInfo, ICallback<Void> callback) {
        if (fotaInfo == null) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_FOTA_INFO_IS_NULL.toError());
            return;
        }

        if (TextUtils.isEmpty(devId)) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        if (!fotaInfo.isNeedFOTA()) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DONT_NEED_FOTA.toError());
            return;
        }

        BoardFOTAReq req = new BoardFOTAReq();
        req.setNativeSender(nativeBridge);

        req.setDevId(devId);
        req.setTimeout(15);
        req.setFotaTimeout(15);

        req.setDigestAlg(fotaInfo.getDigestAlg());
        req.setDigest(fotaInfo.getDigest());
        req.setUrl(fotaInfo.getUpgradePackageURL());
        req.setKeyAlg(fotaInfo.getKeyAlg());
        req.setKey(fotaInfo.getKey());
        req.setSize(fotaInfo.getSize());
        req.setTraceId(TraceUtils.newTraceId());

        BusinessCenter.newInstance().sendRequest(req, 15, resp -> {
            uSDKError err = ErrorUtil.resp2Error(resp);
            if (err.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback, err);
            }
        });
    }

    /**
     * Starts a device firmware update. It needs a FOTAInfo with a non-empty firmware id and trace
     * id, and that trace id becomes the request's.
     */
    public void startDeviceFota(String devId, DeviceFOTAInfo fotaInfo, ICallback<Void> callback) {
        if (fotaInfo == null ||
                TextUtils.isEmpty(fotaInfo.getFirmwareID()) ||
                TextUtils.isEmpty(fotaInfo.getTraceID())) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        DeviceStartFotaReq req = new DeviceStartFotaReq();

        req.setNativeSender(nativeBridge);
        req.setDevId(devId);
        req.setTimeout(15);
        req.setFirmwareID(fotaInfo.getFirmwareID());
        req.setTraceId(fotaInfo.getTraceID());

        BusinessCenter.newInstance().sendRequest(req, 15, resp -> {
            uSDKError err = ErrorUtil.resp2Error(resp);
            if (err.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback, err);
            }
        });
    }

    /**
     * Sends the user's confirmation for a firmware task, with sn taken from RequestHandler's event
     * counter. Unlike the FOTA starts above, the callback is called directly rather than through
     * CallbackCaller.
     */
    public void confirmFota(String devId, String traceId, String firmwareId, boolean taskStatus, final ICallback<Void> callback) {
        UserConfirmFotaReq req = new UserConfirmFotaReq();
        req.setNativeSender(nativeBridge);
        int sn = RequestHandler.getInstance().getEventNumber();
        req.setSn(sn);
        req.setTimeout(15);

        req.setDevId(devId);
        req.setFirmwareID(firmwareId);
        req.setTraceId(traceId);
        req.setTaskStatus(taskStatus);

        BusinessCenter.newInstance().sendRequest(req, 15, resp -> {
            uSDKError err = ErrorUtil.resp2Error(resp);
            if (err.sameAs(ErrorConst.RET_USDK_OK)) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(err);
            }
        });
    }

    /**
     * Opens the bind window in the cloud, using the given trace's id or a new one when the trace
     * is null. The cloud must be CONNECTED; otherwise the result is ERR_USDK_CLOUD_OFFLINE.
     */
    public void openBindTimeWindow(Trace diTrace, final ICallback<Void> callback) {
        String traceId = (diTrace == null) ? TraceUtils.newTraceId() : diTrace.getTraceId();
        if (getConnectState() != CloudConnectionState.CONNECTED) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError());
            return;
        }
        OpenBindTimeWindowReq req = new OpenBindTimeWindowReq();

        req.setTimeout(15);
        req.setTraceId(traceId);
        req.setNativeSender(nativeBridge);

        BusinessCenter.newInstance().sendRequest(req, 15, resp -> {
            uSDKError error = ErrorUtil.resp2Error(resp);
            uSDKLogger.d("CTL", "CLOUD", "bind camera open user window error : %s", error);
            if (error.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback, error);
            }
        });
    }

    /**
     * Starts gateway pairing. The module must be CREATED or STARTED and the cloud CONNECTED; the
     * second check fails with ERR_USDK_CLOUD_COMMON_ERROR by calling the callback directly. Null
     * upid, upCode and extendInfo become empty strings while bindSn is passed as given, and the
     * request and the wait are both 5 seconds.
     */
    public void startPairing(String devId,
                             String upid,
                             String upCode,
                             String extendInfo,
                             String bindSn,
                             final ICallback<Void> callback) {
        if (!this.isModuleStarted()) {
            CallbackCaller.failure(callback, ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }

        if (this.getConnectState() != CloudConnectionState.CONNECTED) {
            callback.onFailure(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError());
            return;
        }

        if (upid == null) {
            upid = "";
        }

        if (upCode == null) {
            upCode = "";
        }

        if (extendInfo == null) {
            extendInfo = "";
        }

        GatewayStartPairingReq req = new GatewayStartPairingReq();
        req.setNativeSender(this.nativeBridge);
        req.setDevId(devId);
        req.setUpid(upid);
        req.setUpCodeT(upCode);
        req.setExtendInfo(extendInfo);
        req.setBindSn(bindSn);
        req.setTimeout(5);
        BusinessCenter.newInstance().sendRequest(req, 5, resp -> {
            uSDKError err = ErrorUtil.resp2Error(resp);
            uSDKLogger.d("CTL", "CLOUD", "startPairing devId<%s> error : %s", devId, err);
            if (err.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback, err);
            }
        });

    }

    /**
     * Gives the base class the same native client used throughout this service.
     */
    @Override
    protected INativeSender getNativeSender() {
        return nativeBridge;
    }

    /**
     * Reports a device's version details to the cloud while it is CONNECTED. The type sent is
     * "blemeshmodule" when the MAC is blank, otherwise the module name DeviceVersionInfo gives for
     * the module type. The mapped reply error goes to the callback when one is set.
     */
    public void upDeviceVersion(int timeout, String deviceId, DeviceVersionInfo versionInfo, final SimpleCallback callback) {
        if (this.getConnectState() != CloudConnectionState.CONNECTED) {
            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError());
            return;
        }

        UpDeviceVersionInfoReq req = new UpDeviceVersionInfoReq();
        req.setTimeout(timeout);
        req.setDevId(deviceId);
        req.setSoft(versionInfo.getSoftType());
        req.setSoftVer(versionInfo.getSoftVersion());
        req.setHard(versionInfo.getHardType());
        req.setHardVer(versionInfo.getHardVersion());
        req.setDevVers(versionInfo.getDevVersions());
        req.setNativeSender(nativeBridge);
        String type = "";
        if (StringUtil.isBlank(versionInfo.getMac())) {
            type = "blemeshmodule";
        } else {
            type = DeviceVersionInfo.getModuleName(versionInfo.getModuleType());
        }
        req.setType(type);
        req.setMac(versionInfo.getMac());

        BusinessCenter.newInstance().sendRequest(req, timeout, resp -> {
            uSDKError error = ErrorUtil.resp2ErrorNew(resp);
            if (callback != null) {
                callback.onCallback(error);
            }
        });
    }

    /**
     * Second form of the version report, filled from ExtendedDeviceInfo. The protocol version and
     * signal level are sent as decimal strings, so 3 becomes "3". The offline check and callback
     * handling match upDeviceVersion.
     */
    public void upDeviceVersionV2(int timeout, String deviceId, ExtendedDeviceInfo extendedInfo, SimpleCallback callback) {
        if (this.getConnectState() != CloudConnectionState.CONNECTED) {
            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError());
            return;
        }

        UpDeviceVersionInfoV2Req req = new UpDeviceVersionInfoV2Req();
        req.setTimeout(timeout);
        req.setDevId(deviceId);
        req.setFwType(extendedInfo.getProductId());
        req.setUpVers(extendedInfo.getProductCode());
        req.setUpgrade(String.valueOf(extendedInfo.getProtocolVersion()));
        req.setModuleType(DeviceVersionInfo.getModuleName(extendedInfo.getModuleType()));
        req.setModuleId(extendedInfo.getFirmwareVersion());
        req.setSoftwareType(extendedInfo.getSoftType());
        req.setSoftwareVers(extendedInfo.getSoftVersion());
        req.setHardwareType(extendedInfo.getHardType());
        req.setHardwareVers(extendedInfo.getHardVersion());
        req.setNativeSender(nativeBridge);
        req.setSupportUpgrade(String.valueOf(extendedInfo.getSignalLevel()));
        req.setTimestamp(extendedInfo.getTimestamp());

        BusinessCenter.newInstance().sendRequest(req, timeout, resp -> {
            uSDKError error = ErrorUtil.resp2ErrorNew(resp);
            if (callback != null) {
                callback.onCallback(error);
            }
        });
    }


    /**
     * Sends a video transfer message down to the device and returns the reply payload. The device
     * id and payload must be non-empty, the timeout in range and the cloud CONNECTED. Each failed
     * check calls the callback directly; a timeout of 1 or 101, for example, gives
     * ERR_USDK_INVALID_PARAM.
     */
    public void sendVideoTransferMsg(String devId, String payload, int timeout, final ICallback<String> callback) {
        if (TextUtils.isEmpty(devId)) {
            callback.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        if (TextUtils.isEmpty(payload)) {
            callback.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        //传递范围在2-100s
        if ((timeout < 2) ||
                (timeout > 100)) {
            callback.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        if (this.getConnectState() != CloudConnectionState.CONNECTED) {
            callback.onFailure(ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError());
            return;
        }

        VideoTransferDownMsgReq req = new VideoTransferDownMsgReq();
        req.setTimeout(timeout);
        req.setDevId(devId);
        req.setModule(this.getModuleName());
        req.setPayload(payload);
        req.setTraceId("");
        req.setNativeSender(nativeBridge);

        BusinessCenter.newInstance().sendRequest(req, timeout, resp -> {
            uSDKError error = ErrorUtil.resp2ErrorNew(resp);
            // Success is decided by the mapped error's code being 0, not by comparing it with
            // RET_USDK_OK.
            if (error.getCode() == 0) {
                callback.onSuccess(((VideoTransferDownMsgResp) resp).getPayload());
            } else {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Returns the string that the native signBySdkKey produces from the app id, app key, platform
     * tag, SDK version, device id, timestamp and nonce. This method stores and sends nothing
     * itself.
     */
    public String registerDeviceIfAbsent(String deviceId,
                                         String timeStamp,
                                         String nonce) {//将相关的数据传递到native层
        String appId = SDKRuntime.getInstance().getAppId();

        String appKey = SDKRuntime.getInstance().getAppKey();

        String sdkVersion = VersionManager.getInstance().getSDKVersion();

        return nativeBridge.signBySdkKey(appId, appKey,
                "uSDK_Android", sdkVersion,
                deviceId, timeStamp, nonce);
    }

    /**
     * 函数名：enterSleep
     * 功能描述：设备进入休眠指令
     *
     * @param devId   设备的Id
     * @param timeout 命令超时时间
     * @param callback Callbck回调函数
     */
    public void enterSleep(String devId, int timeout, final ICallback<Void> callback) {
        // Requires a non-empty device id and a CONNECTED cloud, and failures call the callback
        // directly. The request goes through MessageCommunication with a wait two seconds longer
        // than the timeout, for example 10 on the request and 12 for the wait.
        if (TextUtils.isEmpty(devId)) {
            uSDKLogger.w("enterSleep : devId is null or empty");
            callback.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        if (this.getConnectState() != CloudConnectionState.CONNECTED) {
            uSDKLogger.w("enterSleep : Cloud don't connected. DevId[%s], CloudState[%s]", devId, this.getConnectState());
            callback.onFailure(ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError());
            return;
        }
        uSDKLogger.d("start enter sleep, DevID[%s], Timeout[%d]!", devId, timeout);
        final DeviceSleepReq req = new DeviceSleepReq();
        req.setNativeSender(nativeBridge);
        req.setDevId(devId);
        req.setTimeout(timeout);
        req.setModule(this.getModuleName());
        MessageCommunication.newInstance().sendRequest(req, timeout + 2, resp -> {
            DeviceSleepResp deviceSleepResp = (DeviceSleepResp) resp;
            if (deviceSleepResp.getErrNo() == ErrorConst.RET_USDK_OK.getErrorId()) {
                uSDKLogger.d("enter sleep mode success, devId[%s]!", devId);
                CallbackCaller.success(callback, null);
            } else {
                uSDKLogger.d("enter sleep mode failure, devId[%s], resp=%s!", devId, resp);
                uSDKError err = ErrorUtil.resp2Error(deviceSleepResp);
                CallbackCaller.failure(callback, err);
            }
        });
    }

    /**
     * 函数名：wakeUpDevice
     * 功能描述：设备唤醒指令
     *
     * @param devId   设备的Id
     * @param timeout 命令超时时间
     * @param callback Callbck回调函数
     */
    public void wakeUpDevice(String devId, int timeout, final ICallback<Void> callback) {
        // Same checks and send path as enterSleep, for the wake-up request.
        if (TextUtils.isEmpty(devId)) {
            uSDKLogger.w("wakeUpV2 : devId is null or empty");
            callback.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        if (this.getConnectState() != CloudConnectionState.CONNECTED) {
            uSDKLogger.w("wakeUpV2 : Cloud don't connected. DevId[%s], CloudState[%s]", devId, this.getConnectState());
            callback.onFailure(ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError());
            return;
        }
        uSDKLogger.d("start wakeUpV2, DevID[%s], Timeout[%d]!", devId, timeout);
        final DeviceWakeUpV2Req req = new DeviceWakeUpV2Req();
        req.setNativeSender(nativeBridge);
        req.setDevId(devId);
        req.setTimeout(timeout);
        req.setModule(this.getModuleName());
        MessageCommunication.newInstance().sendRequest(req, timeout + 2, resp -> {
            DeviceWakeUpV2Resp wakeResp = (DeviceWakeUpV2Resp) resp;
            if (wakeResp.getErrNo() == ErrorConst.RET_USDK_OK.getErrorId()) {
                uSDKLogger.d("wakeUpV2 success, devId[%s]!", devId);
                CallbackCaller.success(callback, null);
            } else {
                uSDKLogger.d("wakeUpV2 failure! DevId[%s], Resp=%s", devId, wakeResp);
                uSDKError err = ErrorUtil.resp2Error(wakeResp);
                CallbackCaller.failure(callback, err);
            }
        });
    }

    /**
     * 函数名：getDeviceTimeZone
     * 功能描述: 从设备获取时区
     *
     * @param devId    设备的Id
     * @param timeout 命令超时时间
     * @param callback Callbck回调函数
     */
    public void getDeviceTimeZone(String devId, int timeout, final ICallback<Integer> callback) {
        // Same checks and send path as enterSleep; success passes the reply's time zone value as
        // an Integer.
        if (TextUtils.isEmpty(devId)) {
            uSDKLogger.w("getDeviceTimeZone : devId is null or empty");
            callback.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        if (this.getConnectState() != CloudConnectionState.CONNECTED) {
            uSDKLogger.w("getDeviceTimeZone : Cloud don't connected. DevId[%s], CloudState[%s]", devId, this.getConnectState());
            callback.onFailure(ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError());
            return;
        }

        uSDKLogger.d("start getDeviceTimeZone, DevID[%s], Timeout[%d]!", devId, timeout);
        final CloudGetTimeZoneReq req = new CloudGetTimeZoneReq();
        req.setNativeSender(nativeBridge);
        req.setDevId(devId);
        req.setTimeout(timeout);
        req.setModule(this.getModuleName());

        MessageCommunication.newInstance().sendRequest(req, timeout + 2, resp -> {
            CloudGetTimeZoneResp getTimeZoneResp = (CloudGetTimeZoneResp) resp;
            if (getTimeZoneResp.getErrNo() == ErrorConst.RET_USDK_OK.getErrorId()) {
                uSDKLogger.d("getDeviceTimeZone success, devId[%s], resp=%s!", devId, getTimeZoneResp);
                CallbackCaller.success(callback, getTimeZoneResp.getTimeZone());
            } else {
                uSDKLogger.d("getDeviceTimeZone failure! DevId[%s], Resp=%s", devId, getTimeZoneResp);
                uSDKError err = ErrorUtil.resp2Error(getTimeZoneResp);
                CallbackCaller.failure(callback, err);
            }
        });
    }

    /**
     * Enters uMesh pairing on the gateway named by gwMac, which is sent in the device id field
     * with the code type, RSSI and mode. There is no cloud-state check here. The request uses 5
     * seconds and the wait 7, and success passes the reply's cloProxyRetCode.
     */
    public void enterUmeshPair(String gwMac, int codeType, int umeshRssi, int mode, final ICallback<String> callback) {
        if (TextUtils.isEmpty(gwMac)) {
            uSDKLogger.w("getDeviceTimeZone : devId is null or empty");
            callback.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        final EnterUmeshPairReq req = new EnterUmeshPairReq();

        req.setNativeSender(nativeBridge);
        req.setTimeout(5);
        req.setDevId(gwMac);
        req.setDevType(codeType);
        req.setRssi(umeshRssi);
        req.setMode(mode);

        MessageCommunication.newInstance().sendRequest(req, 7, resp -> {
            EnterUmeshPairResp umeshPairResp = (EnterUmeshPairResp) resp;
            if (umeshPairResp.getErrNo() == ErrorConst.RET_USDK_OK.getErrorId()) {
                CallbackCaller.success(callback, umeshPairResp.getCloProxyRetCode());
            } else {
                uSDKError err = ErrorUtil.resp2Error(umeshPairResp);
                CallbackCaller.failure(callback, err);
            }
        });
    }


    /**
     * Removes a paired device from a gateway. Both ids must be non-empty; timeouts and result
     * handling match enterUmeshPair.
     */
    public void removeUmeshPair(String gwDevId, String devMac, final ICallback<String> callback) {
        if (TextUtils.isEmpty(gwDevId) || TextUtils.isEmpty(devMac)) {
            uSDKLogger.w("getDeviceTimeZone : devId is null or empty");
            callback.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        final RemoveUmeshPairReq req = new RemoveUmeshPairReq();

        req.setNativeSender(nativeBridge);
        req.setTimeout(5);
        req.setDevId(gwDevId);
        req.setSlaveDevId(devMac);

        MessageCommunication.newInstance().sendRequest(req, 7, resp -> {
            RemoveUmeshPairResp removeMeshPairResp = (RemoveUmeshPairResp) resp;
            if (removeMeshPairResp.getErrNo() == ErrorConst.RET_USDK_OK.getErrorId()) {
                CallbackCaller.success(callback, removeMeshPairResp.getCloProxyRetCode());
            } else {
                uSDKError err = ErrorUtil.resp2Error(removeMeshPairResp);
                CallbackCaller.failure(callback, err);
            }
        });
    }


    /**
     * 函数名：setDeviceTimeZone
     * 功能描述: 控制设备设置为指定的时区
     *
     * @param devId    设备的Id
     * @param timeout 命令超时时间
     * @param timeZone 目标时区
     * @param callback Callbck回调函数
     */
    public void setDeviceTimeZone(String devId, int timeout, int timeZone, final ICallback<Void> callback) {
        // Same checks and send path as enterSleep, sending the target time zone.
        if (TextUtils.isEmpty(devId)) {
            uSDKLogger.w("setDeviceTimeZone : devId is null or empty");
            callback.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        if (this.getConnectState() != CloudConnectionState.CONNECTED) {
            uSDKLogger.w("setDeviceTimeZone : Cloud don't connected. DevId[%s], CloudState[%s]", devId, this.getConnectState());
            callback.onFailure(ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError());
            return;
        }
        uSDKLogger.d("start setDeviceTimeZone, DevID[%s], Timeout[%d]， timeZone[%d]!", devId, timeout, timeZone);
        final CloudSetTimeZoneReq req = new CloudSetTimeZoneReq();
        req.setNativeSender(nativeBridge);
        req.setTimeZone(timeZone);
        req.setDevId(devId);
        req.setTimeout(timeout);
        req.setModule(this.getModuleName());

        MessageCommunication.newInstance().sendRequest(req, timeout + 2, resp -> {
            CloudSetTimeZoneResp setTimeZoneResp = (CloudSetTimeZoneResp) resp;
            if (setTimeZoneResp.getErrNo() == ErrorConst.RET_USDK_OK.getErrorId()) {
                uSDKLogger.d("setDeviceTimeZone success, devId[%s]!", devId);
                CallbackCaller.success(callback, null);
            } else {
                uSDKLogger.d("setDeviceTimeZone failure! DevId[%s], Resp=%s", devId, setTimeZoneResp);
                uSDKError err = ErrorUtil.resp2Error(setTimeZoneResp);
                CallbackCaller.failure(callback, err);
            }
        });
    }

    /**
     * Asks the cloud for bind-code details of a device temp id through a business transfer
     * request. The payload map holds deviceId, headers (apiVersion v1 and a JSON content type) and
     * body (type 0 and deviceTmpId set to masterDeviceId). The parameterized type names the class
     * the reply payload is read into, and success casts the payload to BindCodeInfoResponse. No
     * wait time is passed to sendRequest.
     */
    public void getBindCodeInfo(String masterDeviceId, int timeout, String traceId, final ICallback<BindCodeInfoResponse> bindCodeInfoCallback) {
        BusiTransferReq busiTransferReq = new BusiTransferReq();

        busiTransferReq.setTraceId(traceId);
        busiTransferReq.setTimeout(timeout);
        busiTransferReq.setNativeSender(nativeBridge);
        busiTransferReq.setBusinType("126");
        busiTransferReq.setModule(getModuleName());
        busiTransferReq.setParameterizedType(BindCodeInfoResponse.class);

        Map<String, Object> payloadMap = new HashMap<>();
        Map<String, Object> headersMap = new HashMap<>();
        Map<String, Object> bodyMap = new HashMap<>();

        headersMap.put("apiVersion", "v1");
        headersMap.put("Content-Type", "application/json");
        bodyMap.put("type", 0);
        bodyMap.put("deviceTmpId", masterDeviceId);

        payloadMap.put("deviceId", "123");
        payloadMap.put("headers", headersMap);
        payloadMap.put("body", bodyMap);
        busiTransferReq.setPayload(payloadMap);

        MessageCommunication.newInstance().sendRequest(busiTransferReq, resp -> {
            uSDKError error = ErrorUtil.resp2ErrorNew(resp);
            if (error == uSDKError.RET_USDK_OK) {
                CallbackCaller.onSuccess(bindCodeInfoCallback, (BindCodeInfoResponse) resp.getPayload());
            } else {
                CallbackCaller.onFailure(bindCodeInfoCallback, error);
            }
        });
    }
}
