/*
 * Binds a BLE mesh device in stages. It checks the request, waits for the mesh layer, and sends
 * provisioning and network data through ConfigManager. It then registers the device locally as a
 * mesh device, asks the cloud to bind it with the token that config returned, and waits until the
 * device is reachable remotely. Callbacks chain each stage to the next, and later stages drop
 * results that arrive after the inherited bind deadline. Static flags and a static timer are
 * shared by all instances, so isBindAllowed reports false while another mesh bind runs. Every
 * ending passes through onBindErrorCode, which frees the binding flag and restarts a five-second
 * timer.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.BeanCopyUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.uhome.config.core.ConfigIdCallback;
import com.galdarix.uhome.config.core.ConfigManager;
import com.galdarix.uhome.config.entity.mesh.MeshConfigVo;
import com.galdarix.uhome.config.entity.mesh.MeshNetInfoVo;
import com.galdarix.uhome.control.base.mesh.MeshNetInfo;
import com.galdarix.uhome.control.cloud.api.CloudConnectionState;
import com.galdarix.uhome.control.cloud.service.CloudControlManager;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.mesh.bridge.RtkCoreMeshWrapper;
import com.galdarix.uhome.search.dispatch.DeviceDispatcher;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.usdk.api.DeviceRegistry;
import com.galdarix.uhome.usdk.api.MeshController;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.scanner.ConfigType;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.utils.NewDeviceFinder;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MeshBindTask extends BindTask {

    /**
     * Seconds before the restart timer fires after a bind ends; also passed as the delay when a
     * timed-out device info query is re-sent.
     */
    private static final int RETRY_INTERVAL = 5;

    /**
     * Set by isBindAllowed and cleared by onBindErrorCode; being static, it spans all instances,
     * and isBinding exposes it to other code.
     */
    private static final AtomicBoolean binding = new AtomicBoolean(false);

    /**
     * Set together with binding but cleared only when the restart timer fires, so it stays true
     * for RETRY_INTERVAL seconds after a bind ends, or longer if a new startBind cancels that
     * timer first.
     */
    private static final AtomicBoolean configuring = new AtomicBoolean(false);

    /**
     * Guarded by the class lock through the synchronized static methods; null whenever no restart
     * is pending.
     */
    private static Timer timer;

    /**
     * A single static listener, replaced by each setTimeoutListener call and cleared by reset;
     * onTimeout checks it for null before use.
     */
    private static TimeoutListener timeoutListener;

    /**
     * Assigned in startBind; onBindSuccess and onBindFailure report through it, so those paths
     * depend on startBind having run first.
     */
    private IBindCallback<uSDKDeviceHolder> bindCallback;

    private final BLEMeshBindInfo meshBindInfo;

    /**
     * Filled by the config step's success callback and sent by requestBind with the cloud bind
     * command, so it only has meaning after config succeeds.
     */
    private String bindToken;

    /**
     * Cancelling first keeps at most one restart timer alive; a second call just pushes the firing
     * out by another RETRY_INTERVAL seconds.
     */
    private synchronized static void restartTimer() {
        cancelTimer();
        timer = TimeUtil.timer(RETRY_INTERVAL, TimeUnit.SECONDS, MeshBindTask::onTimeout);
    }

    private synchronized static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs when the timer fires: clears configuring, ending the quiet period after a bind, then
     * tells the listener if one is set.
     */
    private synchronized static void onTimeout() {
        configuring.set(false);
        if (timeoutListener != null) {
            timeoutListener.timeout();
        }
    }

    public static void setTimeoutListener(TimeoutListener timeoutListener) {
        MeshBindTask.timeoutListener = timeoutListener;
    }

    /**
     * Clears only the listener; the binding and configuring flags and any pending timer stay as
     * they are.
     */
    public static void reset() {
        MeshBindTask.timeoutListener = null;
    }

    public MeshBindTask(BLEMeshBindInfo bindInfo) {
        super(bindInfo);
        this.meshBindInfo = bindInfo;
    }

    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> callback) {
        bindCallback = callback;
        //取消重启定时器
        cancelTimer();
        // Config success hands the registered device to legacyApply for the cloud bind stage;
        // config failure reports straight to the caller and cancels this task.
        config(new BindCallbackAdapter() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((uSDKDeviceHolder) data);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.w(getLogTag() + "config device fail!");
                callback.onFailure(error);
                //cancel current task
                MeshBindTask.this.cancel();
            }

            private void handleSuccess(uSDKDeviceHolder data) {
                uSDKLogger.d(getLogTag() + "config device<%s> success", data.getDevice().getDeviceId());
                legacyApply(data, callback);
            }
        });
    }

    @Override
    protected uSDKError checkBindState() {
        // Checks run in a fixed order and the first failure decides the error: Bluetooth, SDK
        // token, bind info, configurable device, mesh capability, trigger mode, timeout range,
        // then the base class checks.
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.e("CFG&BD", "BD-INF",
                    "Mesh bind: bindInfo is null");
            uSDKError error = ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError();
            error.setFailureReason("bluetooth not Enabled or not support ble");
            return error;
        }
        if (TextUtils.isEmpty(SDKRuntime.getInstance().getToken())) {
            return ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
        }
        if (meshBindInfo == null) {
            uSDKLogger.e("CFG&BD", "BD-INF", "Mesh bind: bindInfo is null");
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("bindInfo=null");
            error.put("bindInfo=null");
            error.put("bindInfo", "");
            return error;
        }
        if (meshBindInfo.getConfigurableDevice() == null) {
            uSDKLogger.e("CFG&BD", "BD-INF",
                    "Mesh bind: ConfigurableDevice is null!");
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is null!");
            error.put("ConfigurableDevice is null!");
            error.put("ConfigurableDevice", "");
            return error;
        }
        // The config type is a bit mask; the device passes only if the BLE_MESH bit is set,
        // whatever other bits are present.
        if ((ConfigType.BLE_MESH.getMask() & meshBindInfo.getConfigurableDevice().getConfigType()) == 0) {
            uSDKLogger.e("CFG&BD", "BD-INF",
                    "Mesh bind: ConfigurableDevice is not PURE_BLE device!");
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is not BLE device!");
            error.put("ConfigurableDevice is not BLE device!");
            error.put("mConfigTypeCode", meshBindInfo.getConfigurableDevice().getConfigType() + "");
            return error;
        }
        if (meshBindInfo.getConfigurableDevice().isTriggerConfigurable()) {
            uSDKLogger.e("CFG&BD", "BD-INF",
                    "Mesh bind:  ConfigurableDevice is in triggerConfigurable!");
            uSDKError error = ErrorConst.ERR_USDK_DEVICE_NEED_TRIGGER_CONFIG.toError();
            error.setFailureReason("ConfigurableDevice is in triggerConfigurable!");
            return error;
        }
        // The timeout must lie in 30..180 inclusive: 30 and 180 pass, while 29 or 181 fail with
        // the value echoed in the error.
        if (meshBindInfo.getTimeout() < 30 || meshBindInfo.getTimeout() > 180) {
            uSDKLogger.e("CFG&BD", "BD-INF",
                    "Mesh bind: Illegal parameter timeout :" + meshBindInfo.getTimeout());
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("timeout=" + meshBindInfo.getTimeout());
            error.put("illegal parameter timeout :" + meshBindInfo.getTimeout());
            error.put("mTimeout", meshBindInfo.getTimeout() + "");
            return error;
        }
        return super.checkBindState();
    }

    @Override
    public void config(final IBindCallback<uSDKDeviceHolder> callback) {
        // The bind code flow starts only after the mesh callback reports success, and the
        // remaining bind time in seconds is passed as its limit.
        uSDKLogger.d(getLogTag() + "config device start!");
        // set mesh callback
        uSDKDeviceManager.getSingleInstance().setMeshCallback(new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                startBindCodeFlow(callback);
            }

            @Override
            public void onFailure(uSDKError error) {
                callback.onFailure(error);
            }
        }, (int) getRemainTime(TimeUnit.SECONDS));
    }

    private void startBindCodeFlow(final IBindCallback<uSDKDeviceHolder> callback) {
        // Releases any held mesh proxy before provisioning starts; does nothing when the manager
        // has no mesh handler.
        cancelProxy();
        MeshConfigVo configEntity = buildConfigEntity();

        // ConfigManager gets the remaining time divided by 1000 and truncated by the int cast, so
        // 45800 becomes 45.
        ConfigManager.getInstance()
                     .start(configEntity,
                             null,
                             CloudControlManager.getInstance(),
                             (int) (getRemainTime() * 1.0 / 1000),
                             new ConfigIdCallback() {

                                 @Override
                                 public void onProcess(Object data) {
                                     handleConfigProcess((Integer) data);
                                 }

                                 @Override
                                 public String getKey() {
                                     // The key is the name of the cloud connection state, read
                                     // fresh on each call.
                                     return CloudControlService.getInstance()
                                                               .getConnectState()
                                                               .name();
                                 }

                                 @Override
                                 public void onSuccess(Object data) {
                                     handleConfigSuccess((String) data);
                                 }

                                 @Override
                                 public void onFailure(uSDKError error) {
                                     // A provisioning failure also rejects the pending mesh
                                     // provisioning before the error is passed on.
                                     if (error.sameAs(ErrorConst.ERR_USDK_MESH_DEVICE_PROVISION_FAIL)) {
                                         RtkCoreMeshWrapper rtkCoreMeshWrapper = RtkCoreMeshWrapper.getInstance();
                                         rtkCoreMeshWrapper.meshProvReject();
                                     }
                                     callback.onFailure(error);
                                 }

                                 private void handleConfigProcess(Integer configProcess) {

                                     BindProgress progress = toBindProgress(configProcess);
                                     if (progress != null) {
                                         notifyBindProgress(callback, progress);
                                     }
                                 }

                                 private void handleConfigSuccess(String topicToken) {
                                     // Stored for requestBind, which sends it with the cloud bind
                                     // command.
                                     bindToken = topicToken;
                                     DeviceRegistry deviceRegistry = DeviceRegistry.getInstance();
                                     ConfigurableDevice configurableDevice = meshBindInfo.getConfigurableDevice();
                                     String deviceTempID = configurableDevice.getDeviceTempID();
                                     String devId = getDevId();
                                     String uplusId = getUplusId();
                                     String bleDevId = configurableDevice.getBleDevId();
                                     // The device is created and connected as a mesh device before
                                     // the cloud bind, so the holder passed to the next stage
                                     // already carries a locally registered device.
                                     uSDKDevice registeredDevice = deviceRegistry.createDevice(devId,
                                             deviceTempID,
                                             "",
                                             uplusId);
                                     deviceRegistry.connectDevice(registeredDevice,
                                             createDeviceInfo(devId, deviceTempID, uplusId, bleDevId),
                                             uSDKDeviceNetTypeConst.NET_MESH);
                                     uSDKDeviceHolder holder = new uSDKDeviceHolder();
                                     holder.setDevice(registeredDevice);
                                     callback.onSuccess(holder);
                                 }
                             });
    }

    private void cancelProxy() {
        MeshController proxyManager = uSDKDeviceManager.getSingleInstance().getMeshHandler();
        if (proxyManager == null) {
            return;
        }
        uSDKLogger.d(getLogTag() + "cancelProxy");
        proxyManager.releaseProxy();
    }

    private com.galdarix.uhome.usdk.api.DeviceBaseInfo2 createDeviceInfo(String devId, String deviceTempID, String uplusId,
                                                        String bleDevId) {
        return new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(devId,
                uplusId,
                bleDevId,
                deviceTempID);
    }

    /**
     * Maps config progress codes 1 to CONNECT_DEVICE and 2 to SEND_CONFIG_INFO; any other code
     * gives null, and handleConfigProcess then reports nothing.
     */
    private BindProgress toBindProgress(Integer progressCode) {
        if (progressCode == 1) {
            return BindProgress.CONNECT_DEVICE;
        } else if (progressCode == 2) {
            return BindProgress.SEND_CONFIG_INFO;
        }
        return null;
    }

    private MeshConfigVo buildConfigEntity() {
        ConfigurableDevice configurableDevice = meshBindInfo.getConfigurableDevice();
        // Records the ids that getDevId, getDeviceTmpId and getUplusId return to later stages;
        // this happens only when the config step builds its entity.
        setBindIds(configurableDevice.getDevId(),
                configurableDevice.getDeviceTempID(),
                configurableDevice.getUplusId());
        initLastBindTimestamp(getDevId(), configurableDevice.getDeviceTempID());

        MeshConfigVo meshConfigVo = new MeshConfigVo();

        meshConfigVo.setUuid(configurableDevice.getDevUuid());
        meshConfigVo.setLongProductCode(configurableDevice.getProductCode());
        meshConfigVo.setTypeId(configurableDevice.getUplusId());
        meshConfigVo.setBleDevId(configurableDevice.getBleDevId());
        meshConfigVo.setElementNum(1);
        meshConfigVo.setNetInfo(buildDeviceConfig());
        return meshConfigVo;
    }

    private MeshNetInfoVo buildDeviceConfig() {
        // The network info comes from the current mesh status, copied property by property into a
        // new value object.
        MeshNetInfo meshNetInfo = uSDKDeviceManager.getSingleInstance().getMeshStatus();
        MeshNetInfoVo meshNetInfoVo = new MeshNetInfoVo();
        BeanCopyUtil.copyProperties(meshNetInfo, meshNetInfoVo);
        return meshNetInfoVo;
    }

    @Override
    protected void legacyApply(uSDKDeviceHolder holder, final ICallback<uSDKDeviceHolder> callback) {
        // Once the deadline has passed, this stage stops quietly and reports neither progress nor
        // failure.
        if (isTimeout()) {
            uSDKLogger.w(getLogTag() + "bind stage already timeout!");
            return;
        }
        // The cast relies on the callback being the IBindCallback that startBind supplies.
        notifyBindProgress((IBindCallback) callback, BindProgress.BIND_DEVICE);
        // The cloud request runs as an async task rather than on the calling thread.
        uSDKAsyncTask.execute(this::requestBind);
    }

    private void requestBind() {
        CloudConnectionState cloudState = CloudControlService.getInstance().getConnectState();
        // Any state other than CONNECTED ends the bind at once with the cloud offline error.
        if (cloudState != CloudConnectionState.CONNECTED) {
            onBindError(ErrorConst.ERR_USDK_CLOUD_OFFLINE);
            return;
        }

        // The command carries the device id, type id and bindToken, and its result comes back to
        // onBindResult.
        String deviceId = getDevId();
        String uplusId = getUplusId();
        uSDKDeviceManager.getSingleInstance().getCloudUser()
                .sendCommandWithTag(deviceId, uplusId, 0L, 0, 15, "", bindToken, this::onBindResult);
    }

    private void onBindResult(uSDKError error) {
        if (isTimeout()) {
            uSDKLogger.w(getLogTag() + "bind stage receive bind resp already timeout!");
            return;
        }

        // Only RET_USDK_OK moves on to the device info query; any other result ends the bind with
        // that error.
        if (error.sameAs(ErrorConst.RET_USDK_OK)) {
            queryDeviceInfo();
            return;
        }
        onBindFailure(error);
    }

    private void queryDeviceInfo() {
        uSDKDeviceManager.getSingleInstance().getCloudUser().queryDeviceInfo(getDevId(), this::onDeviceInfoResult);
    }

    private void onDeviceInfoResult(ErrorConst errorConst) {
        if (isTimeout()) {
            uSDKLogger.w(getLogTag() + "bind stage receive device info already timeout!");
            return;
        }
        uSDKLogger.d(getLogTag() + "bind stage receive device info error: %s", errorConst);
        // A query timeout is not final: the query is re-sent after RETRY_INTERVAL and keeps
        // repeating until another result arrives or the isTimeout check above stops it.
        if (errorConst == ErrorConst.ERR_USDK_TIMEOUT) {
            uSDKAsyncTask.execute(this::queryDeviceInfo, RETRY_INTERVAL);
            return;
        }
        if (errorConst == ErrorConst.RET_USDK_OK) {
            findDevice();
            return;
        }
        onBindError(errorConst);
    }

    private void findDevice() {
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(getDevId());
        // A device already known with a remote net type ends the bind at once; otherwise
        // NewDeviceFinder waits for it with the remaining time in milliseconds.
        if (device != null && device.isNetTypeContain(uSDKDeviceNetTypeConst.NET_REMOTE)) {
            uSDKDeviceHolder holder = new uSDKDeviceHolder();
            holder.setDevice(device);
            onBindSuccess(holder);
            return;
        }

        NewDeviceFinder.getInstance().bindDeviceEase(getDevId(),
                getDeviceTmpId(),
                getRemainTime(TimeUnit.MILLISECONDS),
                true,
                0L,
                0,
                getSRNode(),
                new ICallback<uSDKDeviceHolder>() {
                    @Override
                    public void onSuccess(uSDKDeviceHolder data) {
                        uSDKLogger.d(getLogTag() + "find remote device: %s", data);
                        if (isTimeout()) {
                            uSDKLogger.w(getLogTag() + "bind stage find remote device success already timeout!");
                            return;
                        }
                        onBindSuccess(data);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        uSDKLogger.d(getLogTag() + "find remote device error %s", error);
                        if (isTimeout()) {
                            uSDKLogger.w(getLogTag() + "bind stage find device fail already timeout!");
                            return;
                        }
                        onBindFailure(error);
                    }
                });

    }

    @Override
    protected boolean isBindAllowed() {
        // Synchronizing on binding keeps the timer start and both flag updates apart from
        // onBindErrorCode's reset. The deadline timer starts and configuring is set even when
        // binding is refused because another bind holds the flag.
        synchronized (binding) {
            startTimer(meshBindInfo.getTimeout());
            boolean allowed = binding.compareAndSet(false, true);
            configuring.compareAndSet(false, true);
            return allowed;
        }
    }

    @Override
    protected void onBindErrorCode(int errorCode) {
        // This is the shared ending, with code 0 for success and the error code for failure. Zero
        // with a temp id clears that device's cache, and a non-zero code with a BLE id disconnects
        // the device. In every case the restart timer is then armed.
        synchronized (binding) {
            binding.set(false);
            //取消绑定
            cancel();
        }
        String deviceTempId = getDeviceTmpId();
        if (errorCode == 0 && StringUtil.isNotBlank(deviceTempId)) {
            clearDeviceCache(deviceTempId);
        }
        //当绑定失败的时候，甩码结束后，断连设备
        String bleDevId = meshBindInfo.getConfigurableDevice().getBleDevId();
        if (errorCode != 0 && StringUtil.isNotBlank(bleDevId)) {
            RtkCoreMeshWrapper rtkCoreMeshWrapper = RtkCoreMeshWrapper.getInstance();
            rtkCoreMeshWrapper.disconnectAndCloseGatt(bleDevId);
        }
        //绑定结束，启动重启定时器
        restartTimer();

    }

    public static boolean isBinding() {
        return binding.get();
    }

    public static boolean isConfiguring() {
        return configuring.get();
    }

    @Override
    protected void onBindStart() {

    }

    /**
     * The flags are freed and cleanup runs before the caller is told, so a bind started from the
     * callback is not refused. Afterwards the BLE id is stored on the device manager's entry,
     * which is created if absent.
     */
    private void onBindSuccess(uSDKDeviceHolder holder) {
        // cancel current task
        onBindErrorCode(0);

        bindCallback.onSuccess(holder);

        UHomeDeviceManager.getInstance()
                          .newIfAbsent(getDeviceTmpId(), getDevId())
                          .getDeviceInfo()
                          .getBleMeshInfo()
                          .setBleDevId(getConfigurableBleDevId());
    }

    private void onBindError(ErrorConst error) {
        // This overload takes ErrorConst and ends the bind; the protected onBindError(uSDKError)
        // override below does nothing.
        onBindFailure(error.toError());
    }

    private void onBindFailure(uSDKError error) {
        // Same order as onBindSuccess: flags are cleared and cleanup runs before the caller hears
        // of the failure.
        onBindErrorCode(error.getCode());
        bindCallback.onFailure(error);
    }

    @Override
    protected void onBindError(uSDKError error) {

    }

    @Override
    protected void onDeviceBound() {

    }

    @Override
    public void timeout() {
        // Rejects pending provisioning, then ends the bind as a timeout through the ErrorConst
        // overload, so both cleanup and the failure callback run.
        RtkCoreMeshWrapper rtkCoreMeshWrapper = RtkCoreMeshWrapper.getInstance();
        rtkCoreMeshWrapper.meshProvReject();
        onBindError(ErrorConst.ERR_USDK_TIMEOUT);
    }

    @Override
    protected void notifyBindFailure(ICallback<uSDKDeviceHolder> callback,
                                     uSDKError error) {
        // A null callback is logged and skipped rather than throwing.
        if (callback == null) {
            uSDKLogger.w(getLogTag() + "BindDevice error = %s, but callback is null", error);
            return;
        }
        callback.onFailure(error);
    }

    @Override
    protected void notifyBindProgress(IBindResultCallback<uSDKDeviceHolder> callback, BindProgress progress) {
        // Progress is reported with the device and type ids recorded by setBindIds.
        callback.notifyProgress(progress, getDevId(), getUplusId());
    }

    /**
     * Notified when the restart timer fires after a bind has ended.
     */
    public interface TimeoutListener {

        void timeout();
    }

    private void clearDeviceCache(String deviceId) {
        // Sends a bound-delete for the temp id and a device code notification; reached only after
        // a successful bind.
        DeviceDispatcher.sendBoundDelete(deviceId);
        NotifyDispatcher.getInstance().notifyDeviceCode(deviceId, 7);
    }

    private String getLogTag() {
        // Uses an empty id when there is no configurable device, so the tag can still be built.
        return "Mesh bind<" + getConfigurableBleDevId() + ">: ";
    }

    private String getConfigurableBleDevId() {
        return meshBindInfo.getConfigurableDevice() != null ? meshBindInfo.getConfigurableDevice()
                                                                          .getBleDevId() : "";
    }
}
