package com.galdarix.uhome.usdk.api;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.ControlHandler;
import com.galdarix.uhome.control.base.api.DataCache;
import com.galdarix.uhome.control.base.api.DeviceAttribute;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.cloud.api.ModuleInfo;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.ble.LocalBleControlService;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.group.BleEventObservable;
import com.galdarix.uhome.usdk.api.interfaces.FotaUpdateCallback;
import com.galdarix.uhome.usdk.api.interfaces.IProgressCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKUpdateRouterSSIDCallBack;
import com.galdarix.uhome.usdk.api.interfaces.MessageListener;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISystemListener;
import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.trace.SimpleCallbackWrapper;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.bind.BindTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class uSDKDevice extends uSDKDeviceInfo implements Observer {
    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    private static final int DEFAULT_TIMEOUT_MS = 10 * 60 * 1000;


    private TraceNode traceNode;

    /**
     * fota控制器
     */
    private volatile FotaUpdateCallback bleFotaCallback;



    private MessageListener deviceChangeCallback;

    private ControlHandler controlHandler;

    /**
     * 主控设备, 不为空时, 该设备能直接发送命令
     */
    private AbsControlDevice topControlDevice;

    /**
     * sdk内部检测到设备的信息
     */
    private uSDKDeviceBleEventInfo bleEventInfo;

    /**
     * 当前设备的错误故障信息
     */
    private uSDKFaultInformation faultInformation;

    private AtomicBoolean bindingInProgress;

    private AtomicBoolean busy;

    /**
     * 配置WiFi超时定时器
     */
    private Timer configTimer;

    /**
     * 本地 ble 设备
     */
    private LocalBleDevice2 bleDevice;


    /**
     * 云端设备
     */
    private CloudDevice cloudDevice;

    /**
     * blemesh设备
     */
    private BleMeshDevice bleMeshDevice;

    /**
     * 属性缓存
     */
    private ConcurrentHashMap<String, String> attributeMap;
    private DataCache<DeviceAttribute> attributeMerger;

    /**
     * local 通道的设备对象
     */
    private LocalDevice localDevice;

    private uSDKDeviceSTDInfo stdInfo;

    private BleEventObservable deviceObservable;


    /**
     * 路由器ssid回调
     */
    private IuSDKUpdateRouterSSIDCallBack routerSsidCallback;

    private DeviceRegistry commandQueue;


    /**
     * Final, so all group operations on this device share one holder.
     */
    private final ControllerHolder eventHolder = new ControllerHolder();
    private ISystemListener systemListener;

    private void clearFaultMonitor() {
        deviceObservable.resetPendingEvent();
    }

    private void startFaultMonitor() {
        deviceObservable.startMonitor();
    }

    /**
     * ble事件处理时候回调的刷新方法
     *
     * @param deviceBleEventInfo ble事件对象
     */
    private void onUpdateFaultInformation(uSDKDeviceBleEventInfo deviceBleEventInfo) {
        // Only events whose devId matches the cloud device are applied. Without a cloud device,
        // only state 0 is handled (the fault is cleared), and state-1 events are dropped.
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
                        // While a router SSID update is pending, code 1004 is ignored. The
                        // callback stays registered and the stored fault information is left as it
                        // was.
                        if (deviceBleEventInfo.getStateCode() == 1004) {
                            return;
                        }

                        // For a pending router update, a known fault code goes to the observable
                        // as an event instead of into faultInformation. Clearing the callback
                        // afterwards sends later codes down the normal fault path.
                        deviceObservable.addObserver(this);
                        this.notifyFaultEvent(DeviceBleEvent.errorFromCode(deviceBleEventInfo.getStateCode()));

                        routerSsidCallback = null;
                        return;
                    }

                    // Notify only when the code differs from the cached one, so repeated events
                    // with the same code produce a single notification.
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
                    // State 1 with code 1000 clears the fault. If a router update is pending, it
                    // reports success with 0, stops the timer and drops the callback before
                    // sendRouterSsidPassword runs.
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
                // Any state other than 1 clears the fault only when a stored fault exists and
                // differs. With nothing stored, no notification is sent.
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


    /**
     * Returns false when no fault has been stored yet, even if the incoming event carries a
     * non-zero state.
     */
    private boolean isFaultChanged(uSDKDeviceBleEventInfo deviceBleEventInfo) {
        uSDKFaultInformation sdkFaultInformation = this.faultInformation;
        return sdkFaultInformation != null && (sdkFaultInformation.getState() != deviceBleEventInfo.getState() || sdkFaultInformation.getStateCode() != deviceBleEventInfo.getStateCode());
    }

    private void queryFotaInfo(ICallback<FOTAInfo> callback){
        ensureControlHandler();
        ICallback<FOTAInfo> newCallback = CallbackCaller.makeProxyCallback(callback, ICallback.class);
       // If no controller could be created because neither BLE nor mesh device exists, the request
       // is dropped and the callback is never invoked.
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


    /**
     * Synchronized so concurrent callers create at most one controller. Once set, the controller
     * is never replaced, even if bleDevice or bleMeshDevice change later. A BLE device takes
     * precedence over a mesh device.
     */
    private synchronized void ensureControlHandler(){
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
        // Does nothing when no controller could be created.
        if(bleFotaCallback != null)
            bleFotaCallback.onLocalInfo(localBleDevice);
    }

    /**
     * 断开token
     */
    public void disconnectOnInvalidToken() {
        LocalDevice device = localDevice;
        if (device == null) {
            return;
        }

        // The disconnect happens only for a local device that requires online state and has a
        // non-zero trace channel; otherwise the method returns silently.
        if (!isOnlineRequired()) {
            return;
        }

        int channel = device.getTraceChannelName();
        if (channel == 0) {
            return;
        }

        device.disconnect(new SimpleCallbackWrapper<>(ret -> {
            // localDevice is re-read because it may have been cleared before the disconnect
            // completes; the result is only logged.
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
        if (controlDevice == null) {
            return;
        }
        // Only cloud and BLE channels count. OK, or a timeout or -25001, triggers a channel
        // notification; a timeout or -25001 first sets channel mode 1 for cloud and 2 for BLE.
        // Other errors and other device types are ignored.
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
        AbsControlDevice handler = cloudDevice;
        if (handler == null) {
            uSDKLogger.d("checkCloudConnect no cloudDevice object!!");
            return;
        }
        // Success and failure both report against the captured handler, not the current
        // cloudDevice field, so a later replacement of the field does not change which device is
        // judged.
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
        // Returns the immutable empty list when this is not a group, no devices are known, or the
        // group id is empty.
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

        // Members are the devices whose mesh myGroupDevId equals this group's device id.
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

    /**
     * Returns 0 when no top control device exists.
     */
    public int getChannel() {
        AbsControlDevice device = topControlDevice;
        if (device == null) {
            uSDKLogger.w("Device<%s> getChannel with null mTopControlDevice", getDeviceId());
            return 0;
        }

        return device.getChannel();
    }

    public boolean inFocus() {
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
            // Fails immediately with REMOTE_DEVICE_NOT_EXIST when no cloud device is present. The
            // callback is passed through unwrapped.
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST.toError());
            return;
        }

        cloudDevice.getModuleInfo(type, callback);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The cast assumes every notification carries a DeviceBleEvent; any other argument type
        // throws ClassCastException.
        DeviceBleEvent deviceBleEvent = (DeviceBleEvent) arg;
        uSDKDeviceBleEventInfo event = new uSDKDeviceBleEventInfo();
        event.setDevId(this.getDeviceId());
        event.setBleDevId(deviceBleEvent.getBleDevId());
        event.setProtocol(deviceBleEvent.getProtocol());
        event.setProtVers(deviceBleEvent.getProtVers());
        // The state comes from getStateSeconds, and onUpdateFaultInformation compares it against 1
        // and 0.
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
        // A null callback makes the call a silent no-op, because there is nowhere to report
        // errors.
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
        // The timeout must be 30 to 120 seconds inclusive. For example, 20 or 121 fails with
        // INVALID_PARAM carrying the value, while 30 and 120 pass.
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
            // BSSID is optional, but when given it must be exactly 12 characters. The 17-character
            // form "aa:bb:cc:dd:ee:ff" is rejected.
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
                error.setFailureReason("password=" + password);
                error.put("mPassword", password);
                callBack.onFailure(error);
                return;
            }
            int gatewayPort = routerInfo.getGatewayPort();
            // The port is checked only when a gateway domain is set. A negative port is rejected;
            // 0 is accepted.
            if (StringUtil.isNotBlank(routerInfo.getGatewayDomain()) && gatewayPort < 0) {
                uSDKLogger.d("updateRouterSSIDPassword illegal parameter gateway port");
                uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                error.setFailureReason("port = " + gatewayPort);
                error.put("illegal parameter port :" + gatewayPort);
                error.put("mainGatewayPort", "" + gatewayPort);
                callBack.onFailure(error);
                return;
            }
            // Parameter checks come first, then BLE reachability, binding and the in-progress
            // timer, so invalid input is reported before device state.
            if (bleDevice == null) {
                callBack.onFailure(uSDKErrorConst.ERR_USDK_DEVICE_BLE_IS_NOT_REACHABLE.toError());
                return;
            }
            if (!isBound()) {
                callBack.onFailure(uSDKErrorConst.ERR_USDK_SECURITY_DEVICE_WITHOUT_TOKEN.toError());
                return;
            }
            Timer timer = configTimer;
            // A ticking timer means an update is already running. The new call is rejected without
            // disturbing the running one.
            if (timer != null && timer.isTicking()) {
                callBack.onFailure(uSDKErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.toError());
                return;
            }
            // The callback is stored before the timer starts, so the timeout handler and fault
            // events can find it.
            routerSsidCallback = CallbackCaller.makeProxyCallback(callBack, IuSDKUpdateRouterSSIDCallBack.class);
            uSDKLogger.d("updateRouterSSID: mLocalBLEDevice = " + bleDevice);
            // timeoutInterval is in seconds; for example, 60 fires onRouterSsidTimeout after one
            // minute.
            configTimer = TimeUtil.timer(timeoutInterval, TimeUnit.SECONDS, this::onRouterSsidTimeout);
            DeviceInfo deviceInfo = getDeviceInfo2();
            uSDKDeviceBleEventInfo eventInfo = this.bleEventInfo;
            String protVers;
            // Each of protVers, bleDevId and protocol prefers the last BLE event, then the live
            // BLE device, then the stored device info.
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
            // bleDevice is re-read here, so the value checked above may differ from this snapshot.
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
                    bleDevId = localBleDevice.getBleDevId();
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
                    protocol = localBleDevice.getProtocol();
                } else if (deviceInfo != null) {
                    ProtocolType protocolType = deviceInfo.getBleInfo().getProtocol();
                    // Protocol defaults to BLE_CAE_DEV_EPP_SAFE when no source provides one.
                    protocol = protocolType != null ? protocolType.name() : ProtocolType.BLE_CAE_DEV_EPP_SAFE.name();
                } else {
                    protocol = ProtocolType.BLE_CAE_DEV_EPP_SAFE.name();
                    uSDKLogger.w("updateRouterSSID protocol is null last challenge so give BLE_CAE_DEV_EPP_SAFE!");
                }
            }
            String finalProtVers = protVers;
            String finalBleDevId = bleDevId;
            String finalProtocol = protocol;
            // The update runs off the caller's thread. The resolved values are copied to
            // effectively final locals for the lambda.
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
        BindTask.bindTimedWaiting(getBindingKey());
        uSDKLogger.d("updateRouterSSID protVers = %s, bleDevId = %s, protocol = %s", protVers, bleDevId, protocol);
        LocalBleDevice2 localBleDevice = bleDevice;
        // bleDevice may be cleared between the check in updateRouterSSID and this background task.
        // In that case the update fails and the timer is cancelled.
        if (localBleDevice == null) {
            failRouterSsidUpdateWithTrace(uSDKErrorConst.ERR_USDK_DEVICE_BLE_IS_NOT_REACHABLE.toError(), false);
            cancelRouterSsidTimer();
            return;
        }
        traceNode = TraceFactory.getSingleInstance()
                .updateRouterSSIDSR(getDeviceId(), routerInfo.getSSID(), routerInfo.getPassword(), routerInfo.getBSSID(),
                routerInfo.getTimeoutInterval(), getTraceId(), routerInfo.getuTraceNode());
        String bleDataFormat = localBleDevice.getDataFormat();
        // The BLE data format is used when it is non-blank; otherwise the format comes from the
        // cloud info.
        String dataFormat = StringUtil.isNullOrBlank(bleDataFormat)
                ? getDeviceInfo2().getCloudInfo().getDataFormat() : bleDataFormat;
        LocalBleControlService.getInstance()
                .updateRouterSsid(routerInfo.getSSID(), routerInfo.getPassword(), routerInfo.getBSSID(),
                localBleDevice.getDevId(), bleDevId, routerInfo.getTimeoutInterval(), protocol, protVers, getUplusId(),
                routerInfo.getGatewayDomain(), routerInfo.getGatewayPort(), routerInfo.getCountry(), dataFormat,
                new ICallback<Void>() {
            @Override
            public void onSuccess(Void ret) {
                uSDKLogger.d("updateRouterSSIDPassword onSuccess");
                // Success here only enables BLE. The user callback completes later, on a code-1000
                // fault event or on timeout.
                setBleEnabled(true);
            }

            @Override
            public void onFailure(uSDKError error) {
                // On failure the error is forwarded, then the timer is cancelled before
                // sendRouterSsidPassword runs and BLE is disabled.
                uSDKDevice.forwardError(uSDKDevice.this, error);
                cancelRouterSsidTimer();
                sendRouterSsidPassword();
                setBleEnabled(false);
            }
        });
    }

}
