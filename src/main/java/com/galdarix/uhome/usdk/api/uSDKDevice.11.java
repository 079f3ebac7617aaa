package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.CommunicationChannel;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.api.GroupDevice;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.api.LocalGatewayDevice;
import com.galdarix.uhome.trace.api.FunctionTrace;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.interfaces.FotaOperation;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.observer.DeviceInfoObserver;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.handler.IBtStateNotifier;
import com.galdarix.uhome.usdk.base.trace.SimpleCallbackWrapper;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.utils.ChannelFactory;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class uSDKDevice extends uSDKDeviceInfo implements Observer {

    private final CompositeDeviceListener listenerHolder = new CompositeDeviceListener(this);

    private final DeviceInfoObserver deviceInfoObserver = i -> {
        uSDKLogger.d("DeviceInfoObserver onChanged %s %s %s %s", getDeviceId(), getDeviceTmpId(),
                getOldIdForSubclass(), i);
        // Only change code 3001 refreshes the control state; every other code is just logged.
        if (i == 3001) {
            refreshControlState();
        }
    };

    private final IBtStateNotifier btStateListener = i -> {
        // Only BT states 1 and 2 refresh the BLE state; any other value is ignored.
        switch (i) {
            case 1:
            case 2:
                refreshBleState();
                break;
            default:
                break;
        }
    };

    private AtomicBoolean bindingInProgress;

    private AtomicBoolean busy;

    private AtomicBoolean authorizedFlag;

    private AtomicInteger pendingCount;

    private AtomicBoolean bleNeedCare;

    //std device information
    private uSDKDeviceSTDInfo stdInfo;

    private LocalBleDevice2 bleDevice;
    private LocalDevice localDevice;
    private BleMeshDevice bleMeshDevice;

    private LocalGatewayDevice localGatewayDevice;

    private CloudDevice cloudDevice;

    private AbsControlDevice topControlDevice;

    private DeviceRegistry commandQueue;

    private uSDKBLEMeshChannel bleMeshChannel;

    private FotaOperation fotaHandler;

    private TraceNode traceNode;

    private void refreshGroup(GroupDevice d) {
        if (d == null) {
            return;
        }

        // d must also be an AbsControlDevice, otherwise this cast throws ClassCastException.
        final AbsControlDevice cd = (AbsControlDevice) d;

        uSDKLogger.d("refreshGroup<%s> with type:%s", cd.getDevId(), cd.getDeviceType2());

        // The group device is released after its id and type are logged.
        d.release();
    }

    /**
     * 发送解绑通知，绑定进行中时放弃发送
     *
     * @param callback 回调
     */
    void sendUnbindNotify(SimpleCallback callback) {
        // The field is copied to a local so that the null check and the call use the same instance
        // even if the field is reassigned concurrently.
        final LocalBleDevice2 ld = bleDevice;
        if (ld != null) {
            // Returns without invoking the callback while a bind without WIFI is executing.
            if (Binding.isBindWithoutWifiExecuting()) {
                uSDKLogger.d("device<%s> send unbind notify abort when binding!", getDeviceId());
                return;
            }
            ld.notifyUnbind(callback);
            return;
        }
        // With no BLE device there is nothing to notify, so the callback completes at once with
        // null.
        callback.onCallback(null);
    }

    /**
     * 本地Qc状态回调
     *
     * @param isAuth 是否要通知Qc
     */
    void setLocalNotifyFlag(boolean isAuth) {
        // The flag is stored even when no BLE device is held, and it is passed on only when one
        // exists.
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
        // Returns null when there is no device info. Otherwise it builds a "bind" trace from the
        // QC trace id.
        return sdi != null ? Trace.createTrace(sdi.getQCDeviceInfo().getQcTraceId(), "bind") : null;
    }

    /**
     * 获取FOTA的功能属性
     *
     * @return FOTA属性
     */
    public FOTAAbilityInfo getFOTAAbilityInfo() {

        final FOTAAbilityInfo.Builder2 b = new FOTAAbilityInfo.Builder2();
        b.setSleepState(getSleepState());
        // An unbound device always reports channel NULL, function version 0 and unconnected. The
        // sleep state set above is still included.
        if (!isBound()) {
            uSDKLogger.w("Device<%s> is not bound of getFOTAAbilityInfo!", getDeviceId());
            b.setFotaChannel(FOTAChannel.NULL);
            b.setFotaFunctionVersion(0);
            b.setConnectionState(DeviceStatus.STATUS_UNCONNECT);
            return b.build();
        }
        int ch = getChannel();
        // Channel order sets priority. A channel of 0 or one containing bit 1 goes to the cloud
        // device. Bit 4 goes to the BLE mesh device, and bit 2 goes to the plain BLE device. A
        // channel with both 1 and 2 set is therefore treated as WIFI.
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
                // Returns null instead of an ability object when the BLE bit is set but no BLE
                // device is held. Callers must check for null; getFOTAStatus reports this as not
                // searchable for OTA.
                return null;
            }
            b.setFotaChannel(FOTAChannel.BLE);
            // A BLE protocol version above 5 gives function version 2, otherwise 1. For example,
            // "6" gives 2 and "5" gives 1. getFOTAStatus rejects version 1 as unsupported.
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
        // Failures found here go through the proxy callback made by CallbackCaller.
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
        // Over BLE only function version 2 reaches the handler. Version 1 and any other value fail
        // with not-supported.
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
                // An upgrade error code of -6 is handled as a board timeout, as the log line says.
                // The status is then queried again through the WIFI-channel FOTA handler, and only
                // that second result reaches the caller. Any other status, including null, is
                // passed through as a success.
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

    /**
     * Creates the handler only once. A later call with a different channel reuses the handler
     * already made, so the first channel requested decides its kind. Synchronized so that two
     * concurrent first calls cannot create two handlers.
     */
    private synchronized void initFotaHandler(FOTAChannel channel) {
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
        // 0 is returned when no top control device is held.
        return c == null ? 0 : c.getGroupRole();
    }

    private void refreshControlState() {
        // The authorize timer is cancelled before the new state is reported and traced.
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
        // Quick connect can only be working over BLE. It counts as working when a BLE device is
        // held and the control state is not NONE.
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
        // The checks run in order: SDK started, cloud device present, cloud status READY or
        // CONNECTED. The first one that fails decides the error.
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
        // The timeout is narrowed from its original type to int.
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

        // The care flag is set before the device check, so it stays set even when no BLE device
        // exists.
        setBleNeedCare(true);

        LocalBleDevice2 vdev = bleDevice;
        if (vdev != null) {
            uSDKLogger.i("SubscribeBLE<%s> with needProperty = <%s> type %s", getDeviceId(), bindingInProgress.get(), vdev.getDeviceType2());
            // The online mode follows whether a binding is in progress; the result code is
            // ignored.
            vdev.setOnlineMode(bindingInProgress.get(), ec -> {
            });
        } else {
            uSDKLogger.i("LocalBLEDevice[%s] is null, so SubscribeBLE return.", getDeviceId());
        }

        // Success is reported whether or not a BLE device was found.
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

        setBleNeedCare(false);

        //如果有正在处理的事情，不可以取消。
        if (busy.get() || pendingCount.get() > 0 || bleNeedCare.get()) {
            uSDKLogger.d("there is no need to unsubscribeBLE device<%s>, NeedCare[%b], QuickConnectCare[%d], BleNeedCare[%b]",
                    getDeviceId(), busy.get(), pendingCount.get(), bleNeedCare.get());

            // Skipping still reports success to the caller.
            CallbackCaller.success(callback, null);
            refreshBleState();
        } else {
            uSDKLogger.i("UnsubscribeBLE device<%s>", getDeviceId());
            // A self-invoked callback is wrapped in SimpleCallbackWrapper before it is handed to
            // connectLocal.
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
            // When no BLE device is held, the disconnect is not sent and the callback is not
            // invoked on this path.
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
        // A missing cloud device is reported as unconnected instead of null.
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

        // Needs a cloud device whose status is READY or CONNECTED; any other status fails as not
        // connected.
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
        AbsControlDevice imp;
        // channel must not be null, because switching on a null enum throws NullPointerException.
        // Auto uses the top control device. Each other channel uses its own device, which may
        // itself be null.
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
                // Any channel not listed here selects no device.
                imp = null;
                break;
        }
        return imp;
    }

    public void updateDeviceStatus(String type, DeviceStatus status, int errorCode) {
        uSDKError error = ErrorConst.getErrorConstById(errorCode).toError();
        // status must not be null, since its name is read here.
        uSDKDeviceStatusConst wrapStatus = uSDKDeviceStatusConst.getInstance(status.name());
        // Only "cloud", "local" and "ble" reach listeners; other types are logged and dropped.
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
}
