/*
 * Runs a firmware-over-the-air upgrade for one Bluetooth device, either over direct BLE or through
 * a BLE mesh, and answers status queries for that device. A status query (STAGE_PREPARE) connects
 * if needed, reads the device's upgrade state and reports its versions to the cloud, then drops
 * the connection. An upgrade (STAGE_TRANSFER) fetches the firmware detail, reuses a cached package
 * or downloads and verifies one, connects, and sends the start command. Both flows share the
 * device references, the stage field and the timers, and connected-state events resume whichever
 * stage is active. An upgrade ends through finishOta, which reports the final status, resets the
 * shared state and, on success, deletes the cached package.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.BaseTimer;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.library.sumhttp.bean.FirmwareDetail;
import com.galdarix.library.sumhttp.bean.UpgradeStatusReport;
import com.galdarix.library.sumhttp.bean.vo.FirmwareDetailVo;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.handler.ControlBaseNotifier;
import com.galdarix.uhome.control.base.handler.DeviceStateListener;
import com.galdarix.uhome.control.base.mesh.MeshNetInfo;
import com.galdarix.uhome.control.cloud.api.CloudConnectionState;
import com.galdarix.uhome.control.cloud.api.DeviceFOTAInfo;
import com.galdarix.uhome.control.cloud.api.DeviceVersionInfo;
import com.galdarix.uhome.control.cloud.api.ExtendedDeviceInfo;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.control.cloud.fota.FotaCloudHelper;
import com.galdarix.uhome.control.cloud.fota.OtaFilePair;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.control.local.api.BleMeshBaseDevice;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.BleOtaListener;
import com.galdarix.uhome.control.local.api.LocalBleDevice;
import com.galdarix.uhome.control.local.ble.BleMeshDeviceManager;
import com.galdarix.uhome.control.local.ble.LocalBleControlService;
import com.galdarix.uhome.control.local.handler.DeviceEventDispatcher;
import com.galdarix.uhome.control.local.model.BleOtaStartReqDto;
import com.galdarix.uhome.control.local.model.BleOtaStartRespDto;
import com.galdarix.uhome.control.local.model.FOTAStatusVersionDto;
import com.galdarix.uhome.control.local.model.MeshCmdStateDTO;
import com.galdarix.uhome.control.local.model.MeshCmdWhlVerDTO;
import com.galdarix.uhome.control.local.model.OTAStatusAndDataDto;
import com.galdarix.uhome.mesh.bridge.RtkCoreMeshWrapper;
import com.galdarix.uhome.mesh.bridge.RtkScannerWrapper;
import com.galdarix.uhome.usdk.api.interfaces.FotaOperation;
import com.galdarix.uhome.usdk.base.api.BaseRefCallback;
import com.galdarix.uhome.usdk.base.api.BaseTimerRefCallback;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.handler.BtStateNotifier;
import com.galdarix.uhome.usdk.base.handler.IBtStateNotifier;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance serves a single deviceId. The stage field decides how shared callbacks are handled:
 * 0 when idle, STAGE_PREPARE for a status query, STAGE_TRANSFER for an upgrade. These callbacks
 * include connection events, the connect timeout and stage-query replies.
 */
public class FOTAHandlerBLE extends FotaStatusTracker implements DeviceStateListener, BleOtaListener, FotaOperation, IBtStateNotifier {

    /**
     * Stage of a status query: results go to the query callback, and the connection this handler
     * opened is dropped afterwards.
     */
    static final int STAGE_PREPARE = 1;
    /**
     * Stage of an upgrade: progress is sent through reportStatus, and the session ends through
     * finishOta.
     */
    static final int STAGE_TRANSFER = 2;

    /**
     * Seconds to wait for a connected-state event after the online-mode request returns;
     * onOtaTimeout fires after that.
     */
    private static final int TIMEOUT_SECONDS = 30;

    /**
     * Seconds to wait for a matching node-identity advertisement before onIdentityTimeout resumes
     * the mesh upgrade anyway.
     */
    private static final int IDENTITY_TIMEOUT_SECONDS = 10;
    /**
     * Attribute command passed to queryAttribute to read the mesh node's upgrade state as a
     * MeshCmdStateDTO.
     */
    static final int CMD_QUERY_OTA_STATE = 9;
    /**
     * Attribute command whose MeshCmdWhlVerDTO reply feeds buildUpgradeParams.
     */
    static final int CMD_QUERY_WHL_VERSION = 10;
    /**
     * Return code turned into an error by ErrorUtil.ret2Error for missing devices, missing mesh
     * info and null replies.
     */
    private static final int ERROR_DEVICE_NOT_FOUND = -10006;
    private final String deviceId;
    /**
     * True for a whole upgrade session. upgradeDevice sets it with compareAndSet, and only
     * resetOtaState clears it.
     */
    private final AtomicBoolean otaRunning = new AtomicBoolean();
    /**
     * Set once an advertisement passes validateNodeIdentity, so later advertisements are ignored.
     * configNodeIdentity clears it again.
     */
    private final AtomicBoolean identityValidated = new AtomicBoolean();
    /**
     * Device the current query or upgrade works on. It is assigned at the start of each flow, and
     * every callback below reads it, so it must be set before any of them run.
     */
    private LocalBleDevice device;
    /**
     * Mesh node used for attribute reads and identity setup. disconnectBle puts it back online
     * after an upgrade.
     */
    private LocalBleDevice meshDevice;
    /**
     * Set by connectBle. disconnectBle acts only while it is true and clears it, so each connect
     * is undone at most once.
     */
    private boolean connecting;

    /**
     * Connect timer from startTimeoutTimer. It is volatile because of the double-checked creation
     * there.
     */
    private volatile Timer otaTimer;
    private volatile Timer identityTimer;
    /**
     * Copy made by cloneFotaInfo. Its firmware and trace ids feed the start command and every
     * status report, so reports need it to be non-null.
     */
    private DeviceFOTAInfo fotaInfo;
    /**
     * Null until the firmware detail query succeeds. Until then, status reports send a timeout of
     * "0".
     */
    private FirmwareDetailVo firmwareDetail;
    /**
     * Last start command sent by startUpgradeTransfer. It is cancelled before a new one is sent.
     */
    private BasicReq request;

    private int stage;
    /**
     * Starts at 1 and is raised by each accepting start response. While it is still 1,
     * startUpgradeTransfer starts the overall timer and onTransferResponse reports status 105.
     */
    private int notifyCount = 1;
    /**
     * Counts failed version reports in the transfer stage. onVersionUpdateResult stops resending
     * once it passes 3.
     */
    private int updateRetryCount;

    /**
     * Last status and error set by beginOta and onTransferResponse. queryFotaStatus returns them
     * while an upgrade is running.
     */
    private int otaStatus;
    private uSDKError lastError;
    /**
     * Sent as tsStart in every status report of the session.
     */
    private long startTime;
    /**
     * Source of the net key index used by configNodeIdentity.
     */
    private MeshNetInfo meshNetInfo;
    /**
     * Consecutive failures of queryMeshOtaState. ensureMeshConnected resets it.
     */
    private int failureCount;
    /**
     * Created when notifyCount is 1 and reused for later start commands.
     */
    private TransferTimerCallback transferTimerCallback;
    /**
     * Callback of the latest status query. onOtaSuccess and onOtaFailure deliver their results to
     * it.
     */
    private ICallback<FOTAStatusInfo> callback;
    private final MeshController meshController = uSDKDeviceManager.getSingleInstance().getMeshHandler();

    /**
     * Merges the cloud version info from getCloudInfo with the MeshCmdWhlVerDTO reply into the DTO
     * that sendVersionUpdate expects. The module type is fixed at 1 and the module id comes from
     * meshDevice, so meshDevice must already be set.
     */
    private FOTAStatusVersionDto buildUpgradeParams(DeviceVersionInfo versionInfo, MeshCmdWhlVerDTO meshCmdWhlVerDTO) {
        FOTAStatusVersionDto paramsDto = new FOTAStatusVersionDto();
        paramsDto.setFwVersion(versionInfo.getDevVersions());
        paramsDto.setSwType(versionInfo.getSoftType());
        paramsDto.setHwVersion(versionInfo.getHardVersion());
        paramsDto.setHwType(versionInfo.getHardType());
        paramsDto.setUpgrade(meshCmdWhlVerDTO.getMachineUpgrade());
        paramsDto.setSwVersion(meshCmdWhlVerDTO.getWhlVer());
        paramsDto.setModuleId(meshDevice.getModule());
        paramsDto.setModuleType(1);
        paramsDto.setSupportUpgrade(meshCmdWhlVerDTO.getModuleUpgrade());
        return paramsDto;
    }

    /**
     * Stores only the id; each call looks the devices up again.
     */
    public FOTAHandlerBLE(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * While an upgrade runs, this returns the stored otaStatus and lastError at once. Otherwise it
     * starts the prepare stage, and the outcome reaches callback later through onOtaSuccess or
     * onOtaFailure.
     */
    @Override
    public void queryFotaStatus(ICallback<FOTAStatusInfo> callback) {
        LocalBleDevice bleDevice = getLocalDevice();
        if (bleDevice == null) {
            uSDKLogger.w("FOTAHandlerBLE: device not found!");
            uSDKError err = ErrorUtil.ret2Error(ERROR_DEVICE_NOT_FOUND);
            err.setDescription("device not found");
            notifyFailure(callback, err);
            return;
        }
        // The mesh lookups run before the running check, so meshDevice and meshNetInfo are
        // refreshed even when the call only returns the current status.
        if (isBleMeshChannel()) {
            MeshNetInfo currNetInfo = uSDKDeviceManager.getSingleInstance().getMeshStatus();
            if (currNetInfo == null) {
                uSDKLogger.w("FOTAHandlerBLE: ble mesh net info is null!", deviceId);
                uSDKError err = ErrorUtil.ret2Error(ERROR_DEVICE_NOT_FOUND);
                err.setDescription("ble mesh net info is null!");
                notifyFailure(callback, err);
                return;
            }
            LocalBleDevice bleMeshDevice = getMeshDevice();
            if (bleMeshDevice == null) {
                uSDKLogger.w("FOTAHandlerBLE: device not found!");
                notifyFailure(callback, ErrorConst.ERR_INTERNAL.toError());
                return;
            }
            this.meshDevice = bleMeshDevice;
            this.meshNetInfo = currNetInfo;
        }
        if (isOtaRunning()) {
            callback.onSuccess(new FOTAStatusInfo(otaStatus, lastError, "", 0));
        } else {
            // The callback of any earlier query is replaced here, so later results of that query
            // also go to this callback.
            device = bleDevice;
            this.callback = callback;
            stage = STAGE_PREPARE;
            if (isBleMeshChannel()) {
                ensureMeshConnected();
            } else {
                connectOrStartUpgrade();
            }
            clearIfNotEmpty();
        }
    }

    /**
     * Fails the query at once if the mesh node is not connected. Otherwise it resets the retry
     * count before the first state query.
     */
    private void ensureMeshConnected() {
        if (!isConnectedState(meshDevice)) {
            onOtaFailure(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
        } else {
            failureCount = 0;
            queryMeshOtaState();
        }
    }

    /**
     * Reads the node's upgrade state, retrying each failure after 300 ms. Failure counts 1, 2 and
     * 3 retry; the fourth consecutive failure reaches 4 and fails the query with that error.
     */
    private void queryMeshOtaState() {
        BleMeshBaseDevice bleMeshBaseDevice = (BleMeshBaseDevice) this.meshDevice;
        bleMeshBaseDevice.queryAttribute(CMD_QUERY_OTA_STATE, new ICallback<MeshCmdStateDTO>() {
            @Override
            public void onSuccess(MeshCmdStateDTO cmdState) {
                handleOtaState(cmdState);
            }

            @Override
            public void onFailure(uSDKError error) {
                failureCount++;
                if (failureCount >= 4) {
                    onOtaFailure(error);
                } else {
                    uSDKAsyncTask.execute(FOTAHandlerBLE.this::queryMeshOtaState, 300L, TimeUnit.MILLISECONDS);
                }
            }

            // State 0 continues to the version report. State 1 takes the identity-and-connect path
            // that upgrades also use, which leads to sendUpgradeRequest in the prepare stage. Any
            // other state takes no further action.
            public void handleOtaState(MeshCmdStateDTO cmdState) {
                if (cmdState == null) {
                    uSDKError err = ErrorUtil.ret2Error(ERROR_DEVICE_NOT_FOUND);
                    err.setDescription("cmd ota state is null");
                    onOtaFailure(err);
                    uSDKLogger.w("FOTAHandlerBLE: cmd ota state is null!");
                } else if (cmdState.getOtaState() == 0) {
                    runQueryMeshDeviceInfo(FOTAHandlerBLE.this);
                } else if (cmdState.getOtaState() == 1) {
                    prepareMeshIdentity();
                }
            }
        });
    }

    /**
     * Second step of the mesh query: the cloud version info is passed on to queryMeshWhlVersion,
     * and a failure ends the query.
     */
    private void queryMeshDeviceInfo() {
        BleMeshDevice bleMeshBaseDevice = (BleMeshDevice) meshDevice;
        bleMeshBaseDevice.getCloudInfo(new ICallback<DeviceVersionInfo>() {
            @Override
            public void onSuccess(DeviceVersionInfo versionInfo) {
                handleVersionInfo(versionInfo);
            }

            @Override
            public void onFailure(uSDKError error) {
                onOtaFailure(error);
            }

            public void handleVersionInfo(DeviceVersionInfo versionInfo) {
                queryMeshWhlVersion(versionInfo);
            }
        });
    }

    /**
     * Last read of the mesh query. A non-null reply is merged with versionInfo and sent through
     * sendVersionUpdate, whose result completes the query.
     */
    private void queryMeshWhlVersion(DeviceVersionInfo versionInfo) {
        BleMeshBaseDevice bleMeshBaseDevice = (BleMeshBaseDevice) meshDevice;
        bleMeshBaseDevice.queryAttribute(CMD_QUERY_WHL_VERSION, new ICallback<MeshCmdWhlVerDTO>() {
            @Override
            public void onSuccess(MeshCmdWhlVerDTO cmdWhlVerDTO) {
                handleWhlVersion(cmdWhlVerDTO);
            }

            @Override
            public void onFailure(uSDKError error) {
                onOtaFailure(error);
            }

            public void handleWhlVersion(MeshCmdWhlVerDTO cmdWhlVerDTO) {
                if (cmdWhlVerDTO == null) {
                    uSDKError err = ErrorUtil.ret2Error(ERROR_DEVICE_NOT_FOUND);
                    err.setDescription("mesh whlVer is null");
                    onOtaFailure(err);
                    uSDKLogger.w("FOTAHandlerBLE: mesh whlVer is null!");
                } else {
                    sendVersionUpdate(buildUpgradeParams(versionInfo, cmdWhlVerDTO));
                }
            }
        });
    }

    /**
     * Non-mesh prepare path. A connected device gets the status request at once. Otherwise the
     * connect starts and the notifier is registered, so onDeviceStateChanged sends the request
     * once the device reports connected.
     */
    private void connectOrStartUpgrade() {
        if (isDeviceConnected()) {
            sendUpgradeRequest();
        } else {
            connectBle();
            registerControlNotifier();
        }
    }

    private boolean isDeviceConnected() {
        return isConnectedState(device);
    }

    /**
     * Treats any status at or after STATUS_CONNECTED in enum order as connected.
     */
    private boolean isConnectedState(LocalBleDevice device) {
        return device.getDeviceStatus().ordinal() >= DeviceStatus.STATUS_CONNECTED.ordinal();
    }

    /**
     * With Bluetooth disabled the prepare stage fails the status query, and any other stage ends
     * the whole upgrade through finishOta. Otherwise the connect
     * timer starts when the online-mode request completes, whatever its result. The device is
     * marked as upgrading only on RET_USDK_OK.
     */
    private synchronized void connectBle() {
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("FOTAHandlerBLE: bluetooth adapter is off!");
            if (stage == STAGE_PREPARE) {
                onOtaFailure(ErrorUtil.ret2Error(124));
            } else {
                finishOta(ErrorUtil.ret2Error(124));
            }
            return;
        }
        // Marks that this handler opened the connection so teardown knows to undo it. The connect
        // timer starts only when setOnlineMode calls back.
        connecting = true;
        device.setOnlineMode(device.getNeedProperties(), this::startTimeoutTimer);
    }

    /**
     * The double-checked creation means repeated callbacks start at most one connect timer.
     * cancelOtaTimer clears the field, so a later connect can start a new one. The device's OTA
     * flag is set only on RET_USDK_OK.
     */
    private void startTimeoutTimer(ErrorConst operateState) {
        if (operateState == ErrorConst.RET_USDK_OK) {
            device.setOtaRunning(true);
        }
        if (otaTimer == null) {
            synchronized (this) {
                if (otaTimer == null) {
                    otaTimer = TimeUtil.timer(TIMEOUT_SECONDS, TimeUnit.SECONDS, this::onOtaTimeout);
                }
            }
        }
    }

    /**
     * Cancels only a ticking timer but always clears the field.
     */
    private void cancelOtaTimer() {
        final Timer t = this.otaTimer;
        if (t != null && t.isTicking()) {
            t.cancel();
        }
        otaTimer = null;
    }

    /**
     * Undoes connectBle. The device is switched with connectLocal, whose result is only logged. On
     * the mesh channel the mesh node is put back online and the controller's OTA address is
     * cleared. Without a prior connectBle this does nothing.
     */
    private synchronized void disconnectBle() {
        if (!this.connecting) {
            return;
        }
        this.connecting = false;
        device.connectLocal((ISimpleCallback) controlMode -> uSDKLogger.d("FOTAHandlerBLE: device<%s> disconnect by self!", deviceId));
        if (isBleMeshChannel()) {
            LocalBleDevice newBleDevice = this.meshDevice;
            if (newBleDevice != null) {
                newBleDevice.setOnlineMode(newBleDevice.getNeedProperties(), controlMode -> uSDKLogger.d("FOTAHandlerBLE: device<%s> reconnect mesh device!", deviceId));
                meshController.setOtaDeviceAddress((String) null);
            }
        }
    }

    /**
     * Receives connection events for any device. Only the connected state of this module and
     * deviceId continues a flow: it cancels the connect timer and resumes the prepare or transfer
     * stage. At stage 0 every event is ignored.
     */
    @Override
    public void onDeviceStateChanged(String module, String devId, int elementAddr, DeviceStatus state, int connectedMode) {
        uSDKLogger.d("FOTAHandlerBLE: device state change module = %s, devId = %s, elementAddr = %d, state = %s!",
                module, devId, elementAddr, state);
        LocalBleDevice dev = getLocalDevice();
        if (dev == null) {
            uSDKLogger.w("FOTAHandlerBLE: device not found!");
            return;
        }
        if (stage == 0) {
            uSDKLogger.w("FOTAHandlerBLE: stage restore zero!");
        } else if (StringUtil.equals(dev.getModule(), module) && StringUtil.equals(devId, deviceId) && state == DeviceStatus.STATUS_CONNECTED) {
            cancelOtaTimer();
            if (stage == STAGE_PREPARE) {
                sendUpgradeRequest();
            } else if (stage == STAGE_TRANSFER) {
                startUpgradeTransfer();
            } else {
                uSDKLogger.w("FOTAHandlerBLE: mInvokeState value is illegality!");
            }
        }
    }

    /**
     * Reports a failure to the query callback and clears the device's OTA flag. Only in the
     * prepare stage does it also disconnect, unregister and set stage back to 0. In other stages,
     * teardown is left to finishOta.
     */
    private void onOtaFailure(uSDKError error) {
        notifyFailure(callback, error);
        device.setOtaRunning(false);
        if (stage == STAGE_PREPARE) {
            disconnectBle();
            unregisterControlNotifier();
            stage = 0;
        }
    }

    /**
     * Delivery is null-safe, because callers may pass a callback that was never set.
     */
    private <T> void notifyFailure(ICallback<T> callback, uSDKError error) {
        if (callback != null) {
            callback.onFailure(error);
        }
    }

    private void notifyVoidSuccess(ICallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Follows the same teardown rules as onOtaFailure, with a success result instead.
     */
    private void onOtaSuccess(FOTAStatusInfo fotaStatusInfo) {
        if (callback != null) {
            callback.onSuccess(fotaStatusInfo);
        }
        device.setOtaRunning(false);
        if (stage == STAGE_PREPARE) {
            disconnectBle();
            unregisterControlNotifier();
            stage = 0;
        }
    }

    /**
     * A timeout in the prepare stage only fails the status query. In the transfer stage it ends
     * the whole upgrade. At stage 0 the reset has already happened, so only the timer is cleared.
     */
    private void onOtaTimeout() {
        cancelOtaTimer();
        if (stage == 0) {
            uSDKLogger.w("FOTAHandlerBLE: stage restore zero!");
            return;
        }
        // Both stages use ERR_USDK_DEVICE_CONNECT_FAIL. The timer runs from the online-mode
        // callback until onDeviceStateChanged sees the connected state.
        uSDKError error = ErrorConst.ERR_USDK_DEVICE_CONNECT_FAIL.toError();
        if (stage == STAGE_PREPARE) {
            onOtaFailure(error);
        } else {
            finishOta(error);
        }
    }

    /**
     * Sends attribute query 60 with the upgrade's trace id, or an empty string when no fotaInfo
     * exists yet. The callback captures the current stage, so a reply is handled by the stage in
     * force when the request was sent, not when the reply arrives.
     */
    private void sendUpgradeRequest() {
        String traceId = fotaInfo != null ? fotaInfo.getTraceID() : "";
        OtaStageCallback stageCallback = new OtaStageCallback(stage, this);
        device.sendAttributeQuery(60, traceId, stageCallback);
    }

    /**
     * Reaches the handler through the BaseRefCallback holder. Prepare-stage replies complete the
     * status query. Later replies are only logged once the overall timer has run out.
     */
    private static class OtaStageCallback extends BaseRefCallback {

        private final int stage;

        OtaStageCallback(int stage, FOTAHandlerBLE holder) {
            super(holder);
            this.stage = stage;
        }

        @Override
        public void onFailure(Object holder, uSDKError err) {
            onStageFailure((FOTAHandlerBLE) holder, err);
        }

        @Override
        public void onSuccess(Object holder, Object result) {
            onStageSuccess((FOTAHandlerBLE) holder, (FOTAStatusVersionDto) result);
        }

        public void onStageSuccess(FOTAHandlerBLE lHandler, FOTAStatusVersionDto fotaStatusVersionDto) {
            if (stage == STAGE_PREPARE) {
                lHandler.handleUpgradeStatus(fotaStatusVersionDto);
            } else if (lHandler.isTimeout()) {
                uSDKLogger.w("FOTAHandlerBLE: ota is already timeout!");
            } else {
                lHandler.onStageResult(fotaStatusVersionDto);
            }
        }

        public void onStageFailure(FOTAHandlerBLE lHandler, uSDKError err) {
            if (stage == STAGE_PREPARE) {
                lHandler.onOtaFailure(err);
            } else if (lHandler.isTimeout()) {
                uSDKLogger.w("FOTAHandlerBLE: ota is already timeout!");
            } else {
                // Outside the prepare stage, a failed query ends the upgrade through finishOta
                // with RET_USDK_OK, which also deletes the cached package.
                lHandler.finishOta(uSDKError.RET_USDK_OK);
            }
        }
    }

    /**
     * Upgrade status 1 answers the query at once with status 105 and the firmware fields of the
     * reply. Status 0 first sends the reported versions to the cloud, and the query completes when
     * that send finishes. Other values take no action.
     */
    private void handleUpgradeStatus(FOTAStatusVersionDto fotaStatusVersionDto) {
        if (fotaStatusVersionDto.getUpgradeStatus() == 1) {
            FOTAStatusInfo fotaStatusInfo = new FOTAStatusInfo(105, uSDKError.RET_USDK_OK, "", 0);
            fotaStatusInfo.setTraceId(fotaStatusVersionDto.getTraceId());
            fotaStatusInfo.setFirmwareId(fotaStatusVersionDto.getFwId());
            fotaStatusInfo.setConnectionState(device.getDeviceStatus());
            fotaStatusInfo.setFirmwareType(fotaStatusVersionDto.getFwType());
            fotaStatusInfo.setFirmwareVersion(fotaStatusVersionDto.getFwVersion());
            onOtaSuccess(fotaStatusInfo);
        } else if (fotaStatusVersionDto.getUpgradeStatus() == 0) {
            sendVersionUpdate(fotaStatusVersionDto);
        }
    }

    /**
     * Copies the DTO into ExtendedDeviceInfo, and several fields go into differently named
     * setters: moduleId into devVersions, upgrade into protocolVersion, swVersion into
     * productCode, supportUpgrade into signalLevel. Both sides of the report rely on this mapping.
     * The product id comes from the device on the mesh channel and from the firmware type
     * otherwise.
     */
    private void sendVersionUpdate(FOTAStatusVersionDto params) {
        ExtendedDeviceInfo deviceInfo = new ExtendedDeviceInfo();
        deviceInfo.setHardType(params.getHwType());
        deviceInfo.setHardVersion(params.getHwVersion());
        deviceInfo.setDevVersions(params.getModuleId());
        deviceInfo.setSoftType(params.getSwType());
        deviceInfo.setFirmwareVersion(params.getFwVersion());
        deviceInfo.setProtocolVersion(params.getUpgrade());
        deviceInfo.setProductCode(params.getSwVersion());
        deviceInfo.setSignalLevel(params.getSupportUpgrade());
        deviceInfo.setModuleType(params.getModuleType());
        deviceInfo.setTimestamp(System.currentTimeMillis());
        if (isBleMeshChannel()) {
            deviceInfo.setProductId(device.getProductCode());
        } else {
            deviceInfo.setProductId(params.getFwType());
        }
        deviceInfo.setSoftVersion(params.getFwVersion());
        device.sendCloudCommand(deviceInfo, vou -> onVersionUpdateResult(params, vou));
    }

    /**
     * In the prepare stage the result decides the query: OK gives status 100, and anything else
     * gives ERR_USDK_DEVICE_UPDATE_VERSION_FAIL. In the transfer stage, failures raise the count:
     * at 1, 2 and 3 the report is resent, and at 4 the count exceeds 3 and the upgrade finishes.
     * After the overall timeout the result is only logged.
     */
    private void onVersionUpdateResult(FOTAStatusVersionDto params, uSDKError voidIntErrorObject) {
        uSDKLogger.w("FOTAHandlerBLE: update version result %s", voidIntErrorObject);
        if (stage == STAGE_PREPARE) {
            if (voidIntErrorObject.sameAs(uSDKError.RET_USDK_OK)) {
                onOtaSuccess(new FOTAStatusInfo(100, uSDKError.RET_USDK_OK, "", 0));
            } else {
                onOtaFailure(ErrorConst.ERR_USDK_DEVICE_UPDATE_VERSION_FAIL.toError());
            }
        } else if (stage == STAGE_TRANSFER) {
            ++updateRetryCount;
            if (isTimeout()) {
                uSDKLogger.w("FOTAHandlerBLE: update version already timeout!");
            } else if (updateRetryCount > 3 || voidIntErrorObject.sameAs(uSDKError.RET_USDK_OK)) {
                // the report is retried at most three times before the upgrade is finished anyway
                finishOta(uSDKError.RET_USDK_OK);
            } else {
                sendVersionUpdate(params);
            }
        }
    }

    /**
     * Checks run in this order: firmware id, no running upgrade, Bluetooth on, cloud connected,
     * known device, ability info present with FOTA function version other than 1, local device,
     * and on mesh the net info and mesh node. The first failing check is reported to callback, and
     * no session state changes.
     */
    @Override
    public void upgradeDevice(DeviceFOTAInfo fotaInfo, ICallback<Void> callback) {
        if (fotaInfo == null || StringUtil.isNullOrBlank(fotaInfo.getFirmwareID())) {
            notifyFailure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
        } else if (isOtaRunning()) {
            notifyFailure(callback, ErrorConst.ERR_USDK_MODULE_IS_OTAING.toError());
        } else if (!BluetoothUtils.isBluetoothIsEnable()) {
            notifyFailure(callback, ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError());
        } else if (CloudControlService.getInstance().getConnectState() != CloudConnectionState.CONNECTED) {
            uSDKLogger.w("FOTAHandlerBLE: ble device<%s> cloud not connected!", deviceId);
            notifyFailure(callback, ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError());
        } else {
            uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
            if (device == null) {
                uSDKError err = ErrorConst.ERR_INTERNAL.toError();
                err.setDescription("FOTAHandlerBLE: uSDKDevice not found by " + deviceId);
                notifyFailure(callback, err);
                return;
            }
            FOTAAbilityInfo abilityInfo = device.getFOTAAbilityInfo();
            if (abilityInfo == null) {
                uSDKLogger.w("FOTAHandlerBLE: ble device<%s> ability info null!", deviceId);
                notifyFailure(callback, ErrorConst.ERR_USDK_NOT_SEARCH_DEVICE_CAUSE_NOT_OTA.toError());
                return;
            }
            if (abilityInfo.getFotaFunctionVersion() == 1) {
                uSDKLogger.w("FOTAHandlerBLE: ble device<%s> not supported!", deviceId);
                notifyFailure(callback, ErrorConst.ERR_USDK_NOT_SUPPORT_SUCH_DEVICE_OTA.toError());
                return;
            }
            LocalBleDevice bleDevice = getLocalDevice();
            if (bleDevice == null) {
                uSDKLogger.w("FOTAHandlerBLE: ble device<%s> not found!", deviceId);
                uSDKError err = ErrorUtil.ret2Error(ERROR_DEVICE_NOT_FOUND);
                err.setDescription("ble device<" + deviceId + "> not found!");
                notifyFailure(callback, err);
                return;
            }
            if (isBleMeshChannel()) {
                MeshNetInfo currNetInfo = uSDKDeviceManager.getSingleInstance().getMeshStatus();
                if (currNetInfo == null) {
                    uSDKLogger.w("FOTAHandlerBLE: ble mesh net info is null!", deviceId);
                    uSDKError err = ErrorUtil.ret2Error(ERROR_DEVICE_NOT_FOUND);
                    err.setDescription("ble mesh net info is null!");
                    notifyFailure(callback, err);
                    return;
                }
                LocalBleDevice bleMeshDevice = getMeshDevice();
                if (bleMeshDevice == null) {
                    uSDKLogger.w("FOTAHandlerBLE: ble mesh device<%s> not found!", deviceId);
                    uSDKError err = ErrorUtil.ret2Error(ERROR_DEVICE_NOT_FOUND);
                    err.setDescription("ble mesh device<" + deviceId + "> not found!");
                    notifyFailure(callback, err);
                    return;
                }
                this.meshNetInfo = currNetInfo;
            }
            // compareAndSet makes the start atomic. Of two concurrent calls that pass the checks,
            // only one begins the upgrade, and the other only logs and gets no callback.
            if (otaRunning.compareAndSet(false, true)) {
                this.device = bleDevice;
                this.fotaInfo = cloneFotaInfo(fotaInfo);
                clearIfNotEmpty();
                // Success here means only that the upgrade started. Progress and the final result
                // go out through reportStatus.
                notifyVoidSuccess(callback);
                beginOta();
            } else {
                uSDKLogger.w("FOTAHandlerBLE: start ota concurrence\uff01");
            }
        }
    }

    /**
     * If clone returns null, this falls back to a new object holding only the trace and firmware
     * ids, which are the only fields of fotaInfo this class reads.
     */
    private DeviceFOTAInfo cloneFotaInfo(DeviceFOTAInfo fotaInfo) {
        DeviceFOTAInfo info = fotaInfo.clone();
        if (info != null) {
            return info;
        } else {
            info = new DeviceFOTAInfo();
            info.setTraceID(fotaInfo.getTraceID());
            info.setFirmwareID(fotaInfo.getFirmwareID());
            return info;
        }
    }

    /**
     * Records the start time before the first report, status 102, so every later report carries
     * the same tsStart.
     */
    private void beginOta() {
        startTime = System.currentTimeMillis();
        reportStatus(otaStatus = 102, lastError = uSDKError.RET_USDK_OK);
        queryFirmwareDetail(new FirmwareDetailCallback(this));
    }

    /**
     * One instance is reused across retries, so retryCount counts the failures of the whole detail
     * query. Failures 1 to 3 queue queryFirmwareDetail again; the fourth ends the upgrade through
     * onQueryDetailFailure.
     */
    private static class FirmwareDetailCallback extends BaseRefCallback {

        private int retryCount;

        FirmwareDetailCallback(FOTAHandlerBLE lHandler) {
            super(lHandler);
        }

        @Override
        public void onFailure(Object holder, uSDKError err) {
            onDetailError((FOTAHandlerBLE) holder, err);
        }

        @Override
        public void onSuccess(Object holder, Object result) {
            onDetailReceived((FOTAHandlerBLE) holder, (FirmwareDetail) result);
        }

        public void onDetailReceived(FOTAHandlerBLE lHandler, FirmwareDetail detail) {
            lHandler.onFirmwareDetail(detail);
        }

        public void onDetailError(FOTAHandlerBLE lHandler, uSDKError err) {
            if (++retryCount >= 4) {
                lHandler.onQueryDetailFailure(err);
            } else {
                uSDKAsyncTask.execute(() -> lHandler.queryFirmwareDetail(this), 1L);
            }
        }
    }

    /**
     * Needs device and fotaInfo, both set by upgradeDevice.
     */
    private void queryFirmwareDetail(ICallback<FirmwareDetail> callback) {
        device.getFirmwareDetail(fotaInfo.getFirmwareID(), callback);
    }

    /**
     * A decoded file already cached for this URL skips the download. Otherwise the package is
     * downloaded and decoded, then checked in PackageDownloadCallback before prepareUpgrade runs.
     */
    private void onFirmwareDetail(FirmwareDetail firmware) {
        firmwareDetail = new FirmwareDetailVo(firmware);
        String url = firmware.getUrl();
        File decoded = FotaCloudHelper.getDecodedFile(url);
        if (decoded != null && decoded.exists()) {
            uSDKLogger.d("FOTAHandlerBLE: find ota file: %s from cache dir!", decoded.getName());
            firmwareDetail.setOtaFile(decoded);
            prepareUpgrade();
        } else {
            downloadFirmware(url, new PackageDownloadCallback(url, this));
        }
    }

    /**
     * Handles the download result. A download error ends the upgrade with that same error.
     */
    private static class PackageDownloadCallback extends BaseRefCallback {

        String url;

        PackageDownloadCallback(String url, FOTAHandlerBLE lHandler) {
            super(lHandler);
            this.url = url;
        }

        @Override
        public void onFailure(Object holder, uSDKError err) {
            onPackageDownloadError((FOTAHandlerBLE) holder, err);
        }

        @Override
        public void onSuccess(Object holder, Object result) {
            onPackageDownloaded((FOTAHandlerBLE) holder, (OtaFilePair) result);
        }

        public void onPackageDownloaded(FOTAHandlerBLE lHandler, OtaFilePair otaFilePair) {

            File cacheFile = otaFilePair.getDownloadedFile();
            // the downloaded package must match the digest of the firmware detail
            String sign = lHandler.signFirmware(cacheFile, lHandler.firmwareDetail);
            if (StringUtil.equals(sign, lHandler.firmwareDetail.getDigest())) {
                // The signature is checked over the downloaded file, but the decoded file is the
                // one whose path goes into the start command.
                lHandler.firmwareDetail.setOtaFile(otaFilePair.getDecodedFile());
                lHandler.prepareUpgrade();
            } else {
                lHandler.finishOta(ErrorConst.ERR_USDK_DEVICE_OTA_PKG_VALIDATE_FAIL.toError());
            }
        }

        public void onPackageDownloadError(FOTAHandlerBLE lHandler, uSDKError err) {
            lHandler.finishOta(err);
        }
    }

    /**
     * Non-mesh devices connect directly; mesh devices may first need node identity matched.
     */
    private void prepareUpgrade() {
        if (isBleMeshChannel()) {
            prepareMeshIdentity();
        } else {
            checkAndStartUpgrade();
        }
        // This is set after the branch. A connect started above resumes on a later connected
        // event, which onDeviceStateChanged sends to startUpgradeTransfer only once the stage is
        // STAGE_TRANSFER. The Bluetooth notifier lets notifyBtStateChanged end the upgrade.
        stage = STAGE_TRANSFER;
        registerControlNotifier();
        BtStateNotifier.getInstance().addNotifier(this);
    }

    /**
     * Sets the mesh controller's OTA address from the node's extra info, and releases the proxy
     * when the search type matches. Blank extra info means node identity must be configured and
     * matched first; otherwise the node is connected directly.
     */
    private void prepareMeshIdentity() {
        if (meshDevice == null) {
            meshDevice = getMeshDevice();
        }
        BleMeshDevice bleMeshDevice = (BleMeshDevice) meshDevice;
        meshController.setOtaDeviceAddress(bleMeshDevice.getExtraInfo());
        if (bleMeshDevice.isSearchTypeMatched()) {
            meshController.releaseProxy();
        }
        if (StringUtil.isBlank(bleMeshDevice.getExtraInfo())) {
            configNodeIdentity(bleMeshDevice);
        } else {
            connectAndListen();
        }
    }

    /**
     * Asks the mesh stack to enable node identity. Whatever the result, validation restarts, a BLE
     * search begins and identity advertisements are watched. The 10-second timer starts right
     * after the request rather than in its callback, so it also covers a request that never
     * answers.
     */
    private void configNodeIdentity(BleMeshDevice device) {
        int netIndex = meshNetInfo.getNetKey().getIndex();
        RtkCoreMeshWrapper.getInstance().setCfgNodeIdentity(device.getDeviceType3(), netIndex, error -> {
            uSDKLogger.d("FOTAHandlerBLE: set cfg node identify result: %s", error);
            identityValidated.set(false);
            meshController.startBleSearch();
            registerIdentityCallback2();
        });
        identityTimer = TimeUtil.timer(IDENTITY_TIMEOUT_SECONDS, TimeUnit.SECONDS, this::onIdentityTimeout);
    }

    /**
     * Copies the volatile field once, so the null check and the isTimeout call use the same timer.
     */
    private boolean isIdentityTimeout() {
        final Timer t = this.identityTimer;
        return t != null && t.isTimeout();
    }

    /**
     * Clears the field only while the timer is ticking. A timer that has fired stays in the field,
     * so isIdentityTimeout still sees it.
     */
    private void cancelIdentityTimer() {
        final Timer t = this.identityTimer;
        if (t != null && t.isTicking()) {
            t.cancel();
            identityTimer = null;
        }
    }

    /**
     * Runs when no advertisement matched in time. If device has no extra info, the stored BLE
     * device id is set from DeviceIdConverter.toBleDevId(deviceId). The upgrade then resumes
     * either way.
     */
    private void onIdentityTimeout() {
        if (StringUtil.isNullOrBlank(device.getExtraInfo())) {
            updateBleDevId(DeviceIdConverter.toBleDevId(deviceId));
            uSDKLogger.w("FOTAHandlerBLE: identity timeout so try convert to bleDevId!!");
        }
        resumeMeshUpgrade();
    }

    /**
     * Stops the search started by configNodeIdentity before connecting.
     */
    private void resumeMeshUpgrade() {
        meshController.stopBleSearch();
        connectAndListen();
    }

    /**
     * Ignores advertisements after the identity timeout or after one has passed. The first one
     * that passes stores its devId, cancels the timer and resumes, so the timeout path does not
     * run as well.
     */
    private void registerIdentityCallback2() {
        RtkScannerWrapper.getInstance().registerIdentityCallback((devId, serviceData, advData) -> {
            if (isIdentityTimeout()) {
                uSDKLogger.w("FOTAHandlerBLE: identity already timeout!");
            } else if (identityValidated.get()) {
                uSDKLogger.w("FOTAHandlerBLE: identity already validated!");
            } else {
                boolean validate = validateNodeIdentity((BleMeshDevice) meshDevice, serviceData, advData);
                identityValidated.set(validate);
                if (validate) {
                    updateBleDevId(devId);
                    cancelIdentityTimer();
                    resumeMeshUpgrade();
                }
            }
        });
    }

    /**
     * Looks the entry up by deviceId alone, with empty strings for the other keys. A missing entry
     * is skipped.
     */
    private void updateBleDevId(String bleDevId) {
        UHomeDeviceInfo deviceFullInfo = UHomeDeviceManager.getInstance().getInfoById("", deviceId, "");
        if (deviceFullInfo != null) {
            deviceFullInfo.getDeviceInfo().getBleMeshInfo().setBleDevId(bleDevId);
        }
    }

    /**
     * The match is decided by the mesh stack, from the node's type and the raw advertisement
     * bytes.
     */
    private boolean validateNodeIdentity(BleMeshDevice device, byte[] serviceData, byte[] advData) {
        boolean validate = RtkCoreMeshWrapper.getInstance().isNodeIdentifyAdvAddress(device.getDeviceType3(), serviceData, advData);
        uSDKLogger.d("FOTAHandlerBLE: validate node identity result %s", validate);
        return validate;
    }

    /**
     * Registration lets the connected event reach onDeviceStateChanged, which continues the
     * current stage.
     */
    private void connectAndListen() {
        connectBle();
        registerControlNotifier();
    }

    /**
     * Non-mesh upgrade path. A connected device starts the transfer at once; otherwise the
     * notifier registered in prepareUpgrade resumes it on connect.
     */
    private void checkAndStartUpgrade() {
        if (isDeviceConnected()) {
            startUpgradeTransfer();
        } else {
            connectBle();
        }
    }

    /**
     * The first call, with notifyCount 1, creates the result callback and starts the overall timer
     * for the firmware timeout in minutes. Calls made after an accepting response fail with 121
     * once that timer has run out.
     */
    private void startUpgradeTransfer() {
        device.setOtaRunning(true);
        if (notifyCount == 1) {
            transferTimerCallback = new TransferTimerCallback(this);
            startTimer(firmwareDetail.getTimeout(), TimeUnit.MINUTES);
        } else if (isTimeout()) {
            uSDKLogger.w("FOTAHandlerBLE: already timeout!");
            finishOta(ErrorUtil.ret2Error(121));
            return;
        }
        // Registers this handler with the event dispatcher for the transfer; resetOtaState removes
        // it.
        DeviceEventDispatcher.getInstance().addListener(this);
        BleOtaStartReqDto reqDto = new BleOtaStartReqDto();
        reqDto.setFwSrc(firmwareDetail.getPackType());
        reqDto.setFwId(firmwareDetail.getFwId());
        reqDto.setSize((long) firmwareDetail.getSize());
        reqDto.setTraceId(fotaInfo.getTraceID());
        reqDto.setDigest(firmwareDetail.getDigest());
        reqDto.setDigestAlg(firmwareDetail.getDigestAlg());
        reqDto.setTargetFile(firmwareDetail.getOtaFile().getAbsolutePath());
        // The command carries the timeout in seconds: a detail timeout of 5 minutes sends 300.
        reqDto.setTimeout(firmwareDetail.getTimeout() * 60);
        // Cancels the previous start command, so only the latest one reports to
        // transferTimerCallback.
        if (request != null) {
            request.cancel();
        }
        request = device.sendCommandForResult(reqDto, transferTimerCallback);
    }

    /**
     * Forwards start-command results to the handler. An error ends the upgrade with that error.
     */
    private static class TransferTimerCallback extends BaseTimerRefCallback {

        TransferTimerCallback(FOTAHandlerBLE timer) {
            super(timer);
        }

        @Override
        public void onFailure(BaseTimer timer, uSDKError error) {
            onTransferTimerError((FOTAHandlerBLE) timer, error);
        }

        @Override
        public void onSuccess(BaseTimer timer, Object result) {
            onTransferTimerResponse((FOTAHandlerBLE) timer, (BleOtaStartRespDto) result);
        }

        public void onTransferTimerResponse(FOTAHandlerBLE timer, BleOtaStartRespDto respDto) {
            timer.onTransferResponse(respDto);
        }

        public void onTransferTimerError(FOTAHandlerBLE timer, uSDKError error) {
            timer.finishOta(error);
        }
    }

    /**
     * A non-null, non-zero canOTA means the device accepted. The first acceptance reports status
     * 105, and each acceptance raises notifyCount, which also stops later starts from restarting
     * the overall timer. A null or zero canOTA ends the upgrade with the device's errNo.
     */
    private void onTransferResponse(BleOtaStartRespDto respDto) {
        if (respDto.getCanOTA() != null && respDto.getCanOTA() != 0) {
            if (notifyCount == 1) {
                otaStatus = 105;
                lastError = uSDKError.RET_USDK_OK;
                reportStatus(otaStatus, lastError);
            }
            ++notifyCount;
        } else {
            finishOta(ErrorUtil.ret2Error(respDto.getErrNo()));
        }
    }

    @Override
    public void onOtaProgress(String sn, int code, float progress, int seqNum, String traceId) {

    }

    /**
     * While isOTAing is 1, a non-zero errNo ends the upgrade. When isOTAing is 0, errNo 0 reads
     * the result through sendUpgradeRequest, and errNo 1 re-registers so the next connected event
     * restarts the transfer. Any other errNo ends the upgrade, and other isOTAing values are
     * ignored.
     */
    @Override
    public void onOtaData(OTAStatusAndDataDto statusAndDataDto) {
        uSDKLogger.d("FOTAHandlerBLE: notify status and data is %s!", statusAndDataDto);
        if (statusAndDataDto.getIsOTAing() == 1) {
            if (statusAndDataDto.getErrNo() != 0) {
                finishOta(ErrorUtil.ret2Error(statusAndDataDto.getErrNo()));
            } else {
                uSDKLogger.d("FOTAHandlerBLE: device is OTAing!");
            }
        } else if (statusAndDataDto.getIsOTAing() == 0) {
            // With the notifier removed, connection events cannot restart the transfer while the
            // result is read or the upgrade ends.
            unregisterControlNotifier();
            if (statusAndDataDto.getErrNo() == 0) {
                sendUpgradeRequest();
            } else if (statusAndDataDto.getErrNo() == 1) {
                registerControlNotifier();
            } else {
                finishOta(ErrorUtil.ret2Error(statusAndDataDto.getErrNo()));
            }
        }
    }

    /**
     * An upgrade errNo equal to RET_USDK_OK's id reports the new versions, and
     * onVersionUpdateResult then finishes the session. Any other value finishes it without that
     * report.
     */
    private void onStageResult(FOTAStatusVersionDto fotaStatusVersionDto) {
        if (fotaStatusVersionDto.getUpgradeErrNo() == ErrorConst.RET_USDK_OK.getErrorId()) {
            sendVersionUpdate(fotaStatusVersionDto);
        } else {
            finishOta(uSDKError.RET_USDK_OK);
        }
    }

    /**
     * A newState of 1 ends the upgrade with 124, the same code connectBle uses when Bluetooth is
     * disabled.
     */
    @Override
    public void notifyBtStateChanged(int newState) {
        uSDKLogger.d("FOTAHandlerBLE: ble state = %d changed!", newState);
        if (newState == 1) {
            finishOta(ErrorUtil.ret2Error(124));
        }
    }

    /**
     * The original error is only logged; callers see ERR_USDK_QUERY_FW_DETAIL_INFO_FAIL.
     */
    private void onQueryDetailFailure(uSDKError error) {
        uSDKLogger.d("FOTAHandlerBLE: query fw detail error = %s", error);
        finishOta(ErrorConst.ERR_USDK_QUERY_FW_DETAIL_INFO_FAIL.toError());
    }

    /**
     * Reports status 0 with the given error and resets the shared state. Only on RET_USDK_OK does
     * it delete the cached package, so a failed upgrade keeps its files.
     */
    private void finishOta(uSDKError error) {
        reportStatus(0, error);
        resetOtaState();
        if (error.sameAs(ErrorConst.RET_USDK_OK)) {
            clearOtaCache();
            uSDKLogger.d("FOTAHandlerBLE: clean ota cache file!");
        }
    }

    /**
     * Each status goes both to the cloud report and to device.notifyFotaStatus.
     */
    private void reportStatus(int fotaStatus, uSDKError error) {
        sendStatusReport(fotaStatus, error.getCode());
        device.notifyFotaStatus(new FOTAStatusInfo(fotaStatus, error, "", 0));
    }

    /**
     * Needs fotaInfo to be set. A blank trace id is sent as empty, and the report is skipped when
     * the device's id differs from deviceId.
     */
    private void sendStatusReport(int status, int code) {
        UpgradeStatusReport report = new UpgradeStatusReport();
        report.resCode = String.valueOf(code);
        report.status = String.valueOf(status);
        report.fwId = fotaInfo.getFirmwareID();
        report.upgradeType = "1";
        report.timeout = firmwareDetail != null ? String.valueOf(firmwareDetail.getTimeout()) : "0";
        report.tsCurrent = System.currentTimeMillis();
        report.tsStart = startTime;
        report.traceId = StringUtil.isNullOrBlank(fotaInfo.getTraceID()) ? "" : fotaInfo.getTraceID();
        if (StringUtil.equals(device.getDevId(), deviceId)) {
            device.reportUpgradeStatus(report);
        } else {
            uSDKLogger.w("FOTAHandlerBLE: device id are not the same, deviceId = %s", deviceId);
        }
    }

    /**
     * Signs with the detail's key, key algorithm, size and digest algorithm;
     * PackageDownloadCallback compares the result with the detail's digest.
     */
    private String signFirmware(File packageFile, FirmwareDetail detail) {
        return Encrypt.sign(packageFile, detail.getKey(), detail.getKeyAlg(), detail.getSize(), detail.getDigestAlg());
    }

    /**
     * Uses the same key, key algorithm and size that signFirmware uses.
     */
    private void downloadFirmware(String url, ICallback<OtaFilePair> callback) {
        FotaCloudHelper.downloadAndDecodeFirmware(url, firmwareDetail.getKey(),
                firmwareDetail.getKeyAlg(), firmwareDetail.getSize(), callback);
    }

    public boolean isOtaRunning() {
        return otaRunning.get();
    }

    /**
     * The channel is looked up on each call rather than cached.
     */
    private boolean isBleMeshChannel() {

        return DeviceChannel.isBleMesh(getDeviceChannel());
    }

    /**
     * An unknown device gives channel 0.
     */
    private int getDeviceChannel() {

        uSDKDevice uSDKDevice = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (uSDKDevice == null) {
            return 0;
        }
        return uSDKDevice.getChannel();
    }

    /**
     * Returns null for an unknown id; callers check for it.
     */
    private LocalBleDevice getLocalDevice() {
        return (LocalBleDevice) LocalBleControlService.getInstance().getDevice(deviceId);
    }

    private LocalBleDevice getMeshDevice() {
        return BleMeshDeviceManager.getInstance().findDevice(deviceId);
    }

    /**
     * Ends the upgrade with 121, the same code startUpgradeTransfer uses when it finds the overall
     * timer already run out.
     */
    @Override
    protected void timeout() {
        uSDKLogger.d("FOTAHandlerBLE: device<%s> ota timeout!", deviceId);
        finishOta(ErrorUtil.ret2Error(121));
    }

    /**
     * disconnectBle must run before connecting is set false, because it does nothing once that
     * flag is false. this.cancel() comes from the base tracker. Counters and stage go back to
     * their starting values so the next session begins fresh.
     */
    private void resetOtaState() {
        this.cancel();
        cancelIdentityTimer();
        device.setOtaRunning(false);
        disconnectBle();
        this.otaRunning.set(false);
        notifyCount = 1;
        stage = 0;
        updateRetryCount = 0;
        connecting = false;
        unregisterControlNotifier();
        BtStateNotifier.getInstance().removeNotifier(this);
        DeviceEventDispatcher.getInstance().removeListener(this);
        RtkScannerWrapper.getInstance().removeIdentityCallback();
    }

    /**
     * Needs firmwareDetail, as it deletes by the firmware URL.
     */
    private void clearOtaCache() {
        FotaCloudHelper.deleteFirmwareFiles(firmwareDetail.getUrl());
    }

    /**
     * Removes any earlier registration before adding, because several paths call this during one
     * session.
     */
    private void registerControlNotifier() {
        unregisterControlNotifier();
        ControlBaseNotifier.getInstance().addNotifier(this);
    }

    private void unregisterControlNotifier() {
        ControlBaseNotifier.getInstance().rmNotifier(this);
    }

    /**
     * Static entry used by the anonymous callback in queryMeshOtaState to reach the private
     * method.
     */
    static void runQueryMeshDeviceInfo(FOTAHandlerBLE lHandler) {
        lHandler.queryMeshDeviceInfo();
    }
}
