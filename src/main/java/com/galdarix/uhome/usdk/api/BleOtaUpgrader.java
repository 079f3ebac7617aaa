/*
 * Runs a firmware-over-the-air check and upgrade for one local Bluetooth device as a timed task
 * with two stages. getFotaInfo starts the check stage: it asks the device for its FOTA info, then
 * reuses a cached package or downloads one, and verifies the file's signature before answering.
 * startUpgrade needs a finished check with a stored file. It connects to or queries the device,
 * sends the start command, then follows the device's progress and status events until the device
 * reports the new version, aborts, or the timer fires. Both stages and every listener callback
 * share the running flag, otaStage, attemptCount and otaPackage, and resetState clears them when a
 * stage ends. A mesh device that is not the cached proxy first goes through a node-identity step
 * before it is queried.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.uhome.ble.hal.scan.BleScanner;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.mesh.MeshNetInfo;
import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.control.cloud.fota.FotaCloudHelper;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.BleOtaListener;
import com.galdarix.uhome.control.local.api.LocalBleDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.handler.DeviceEventDispatcher;
import com.galdarix.uhome.control.local.model.BleOtaInfoDto;
import com.galdarix.uhome.control.local.model.BleOtaStartReqDto;
import com.galdarix.uhome.control.local.model.GetBleOtaInfoDto;
import com.galdarix.uhome.control.local.search.MeshProxyCache;
import com.galdarix.uhome.mesh.api.model.MeshNetKey;
import com.galdarix.uhome.mesh.bridge.RtkCoreMeshWrapper;
import com.galdarix.uhome.mesh.bridge.RtkScannerWrapper;
import com.galdarix.uhome.search.api.LoggingSearchListener;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.api.interfaces.FotaUpdateCallback;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.handler.BtStateNotifier;
import com.galdarix.uhome.usdk.base.handler.IBtStateNotifier;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance is bound to one LocalBleDevice. The interfaces it implements bring in OTA
 * progress, scan, FOTA-call and Bluetooth-state events. The inherited timer calls (startTimer,
 * isTicking, isTimeout, cancel) and the timeout() override put a deadline on each stage.
 */
final class BleOtaUpgrader extends AbstractTimedTask implements
        BleOtaListener,
        LoggingSearchListener,
        FotaUpdateCallback,
        IBtStateNotifier {

    /**
     * Deadline for the whole upgrade stage: 8 * 60 = 480 seconds, started in startUpgrade.
     */
    private static final int OTA_TIMEOUT_SECONDS = 8 * 60;
    /**
     * Deadline for the check stage, including any package download, because the download callbacks
     * also test isTimeout.
     */
    private static final int CHECK_TIMEOUT_SECONDS = 60;

    /**
     * Values kept in otaStage. timeout() and notifyBtStateChanged branch on them, and
     * STAGE_TRANSFER is only ever stored in reportedStage.
     */
    private static final int STAGE_CHECKING = 1;
    private static final int STAGE_UPGRADING = 2;
    private static final int STAGE_TRANSFER = 3;
    private static final int STAGE_NONE = 0;

    /**
     * STATUS_ABORTED and STATUS_TIMEOUT go to reportStatus as the error number.
     * STATUS_BLE_DISCONNECTED goes through notifyStatus as the status value instead.
     */
    private static final int STATUS_ABORTED = 123;
    private static final int STATUS_TIMEOUT = 121;
    private static final int STATUS_BLE_DISCONNECTED = 124;

    /**
     * Fixed wait before a mesh device is queried again after it reports that the transfer is done.
     */
    private static final int FRAGMENT_WAIT_SECONDS = 10;

    private final MeshController meshController;
    /**
     * Claimed with compareAndSet by each stage and cleared only in resetState, so a check and an
     * upgrade never overlap.
     */
    private final AtomicBoolean running = new AtomicBoolean();

    /**
     * Each stage keeps its caller's callback here. resetState does not clear these fields.
     */
    private ICallback<FOTAInfo> checkCallback;
    private ICallback<Void> upgradeCallback;

    private LocalBleDevice localDevice;

    /**
     * Result of the last check, replaced at the start of every check. startUpgrade requires it to
     * be non-null, to need FOTA and to hold a verified file.
     */
    private volatile BleOtaInfoDto otaPackage;
    /**
     * The device's reply to the first successful fetchOtaInfo that leads to sendStartOta.
     * onOtaProgress may rewrite its session, and currentSession falls back to 0 while it is null.
     */
    private GetBleOtaInfoDto deviceOtaInfo;
    private int otaStage;
    /**
     * Set to STAGE_TRANSFER when the device reports progress status 1. onFragmentTimeout acts only
     * when this matches and the upgrade stage is still running.
     */
    private int reportedStage = -1;
    /**
     * Filled by initMeshNetInfo or later by sendOtaInfoRequest. hexNetKey holds the hex of the
     * mesh app key, and checkPreconditions refuses a BleMeshDevice while meshNetKey is null.
     */
    private MeshNetKey meshNetKey;
    private String hexNetKey;

    /**
     * Set when the node-identity step completes, so the first matching advert (or the fallback
     * timer) wins and later adverts only log.
     */
    private final AtomicBoolean identityValidated = new AtomicBoolean();

    /**
     * Number of fetchOtaInfo calls in the current upgrade. 1 marks the first query and anything
     * above marks a re-query after transfer, which changes how replies and failures are handled.
     */
    private int attemptCount;

    /**
     * True once the setCfgNodeIdentity callback has restarted BLE search and registered the
     * identity listener. onNodeIdentified and timeout() then stop the search again.
     */
    private volatile boolean identityReady;

    /**
     * 30-second fallback started by setupMeshNodeIdentity. A valid identity advert cancels it
     * first.
     */
    private Timer timeoutTimer;

    @Override
    public void onLocalInfo(LocalBleDevice deviceInfo) {
        // Replacing the device means its mesh key material has to be looked up again.
        localDevice = deviceInfo;
        initMeshNetInfo();
    }

    /**
     * Compares exact classes, so only LocalBleDevice2 itself skips key lookup. Other devices copy
     * the app key and net key from the current mesh status. If that status is not available yet, a
     * mesh callback is registered with argument 5 to fill the keys once it arrives.
     */
    private void initMeshNetInfo() {
        if (localDevice == null) {
            uSDKLogger.w("Ble ota: local ble device null!");
        } else if (localDevice.getClass() == LocalBleDevice2.class) {
            uSDKLogger.w("Ble ota: local ble device no need appKey!");
        } else {
            MeshNetInfo meshStatus = uSDKDeviceManager.getSingleInstance().getMeshStatus();
            if (meshStatus != null) {
                hexNetKey = StringUtil.binary2Hex(meshStatus.getAppKey().getData());
                meshNetKey = meshStatus.getNetKey();
            } else {
                // On failure this only logs, so meshNetKey can stay null, and checkPreconditions
                // then rejects mesh devices with ERR_INTERNAL.
                uSDKDeviceManager.getSingleInstance().setMeshCallback(new ICallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        MeshNetInfo info = uSDKDeviceManager.getSingleInstance().getMeshStatus();
                        if (info != null) {
                            hexNetKey = StringUtil.binary2Hex(info.getAppKey().getData());
                            meshNetKey = info.getNetKey();
                        }
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        uSDKLogger.w("Ble ota: mesh device net info obtain error %s !", error);
                    }
                }, 5);
            }
        }
    }

    /**
     * The mesh keys are resolved before meshController is fetched. If getMeshHandler returns null,
     * both public entry points fail with ERR_INTERNAL.
     */
    BleOtaUpgrader(LocalBleDevice localDevice) {
        this.localDevice = localDevice;
        initMeshNetInfo();
        this.meshController = uSDKDeviceManager.getSingleInstance().getMeshHandler();
    }

    @Override
    public void getFotaInfo(ICallback<FOTAInfo> callback) {
        ErrorConst error = checkPreconditions();
        if (error != ErrorConst.RET_USDK_OK) {
            callback.onFailure(error.toError());
        } else {
            if (isTicking()) {
                uSDKLogger.d("Ble ota: device is checking!");
                callback.onFailure(ErrorConst.ERR_USDK_DEVICE_IS_BUSY.toError());
            } else {
                if (running.compareAndSet(false, true)) {
                    if (otaPackage != null) {
                        otaPackage = null;
                    }
                    otaStage = STAGE_CHECKING;
                    this.checkCallback = callback;
                    resetTimeout();
                    startTimer(CHECK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    startCheck();
                }
            }
        }
    }

    /**
     * Only an exact BleMeshDevice that differs from the cached proxy device goes through node
     * identity. Every other device is queried at once. In both cases the instance listens for
     * Bluetooth state changes until resetState.
     */
    private void startCheck() {
        if (localDevice.getClass() == BleMeshDevice.class) {
            BleMeshDevice meshDevice = (BleMeshDevice) localDevice;
            meshController.setOta(true);
            if (meshDevice != MeshProxyCache.getInstance().getProxyDevice()) {
                meshController.setOta(true);
                identityValidated.set(false);
                setupMeshNodeIdentity(meshDevice);
            } else {
                requestOtaInfo();
            }
        } else {
            requestOtaInfo();
        }
        BtStateNotifier.getInstance().addNotifier(this);
    }

    /**
     * Asks the mesh core to set node identity for the device's element address under the net key's
     * index. Whatever the result, the callback restarts BLE search, registers the identity
     * listener and marks identityReady under this object's lock. The 30-second timer calls
     * onNodeIdentified anyway, so the check goes on even if no matching advert ever arrives.
     */
    private void setupMeshNodeIdentity(BleMeshDevice meshDevice) {
        RtkCoreMeshWrapper.getInstance().setCfgNodeIdentity(meshDevice.getDeviceType3(), meshNetKey.getIndex(), result -> {
            uSDKLogger.d("Ble ota: set cfg node identify result: %s", result);
            synchronized (BleOtaUpgrader.this) {
                releaseMeshLock();
                registerIdentityListener();
                identityReady = true;
            }
        });
        timeoutTimer = TimeUtil.timer(30, TimeUnit.SECONDS, this::onNodeIdentified);
    }

    private void registerIdentityListener() {
        // Every identity advert lands here. Only the first one that validates against this device
        // cancels the fallback timer and moves the check on.
        RtkScannerWrapper.getInstance().registerIdentityCallback((netKeyIndex, advAddr, advData) -> {
            if (identityValidated.get()) {
                uSDKLogger.w("Ble ota: identify already validated!");
            } else {
                if (isIdentityValid((BleMeshDevice) localDevice, advAddr, advData)) {
                    if (timeoutTimer != null && timeoutTimer.isTicking()) {
                        timeoutTimer.cancel();
                    }
                    BleOtaUpgrader.this.onNodeIdentified();
                }
            }
        });
    }

    /**
     * Delegates the match of advert address and data against the device's element address to the
     * mesh core.
     */
    private boolean isIdentityValid(BleMeshDevice meshDevice, byte[] advAddr, byte[] advData) {
        boolean validResult = RtkCoreMeshWrapper.getInstance()
                .isNodeIdentifyAdvAddress(meshDevice.getDeviceType3(), advAddr, advData);
        uSDKLogger.d("Ota stage: validate node identity result %s", validResult);
        return validResult;
    }

    /**
     * Passes 30 to the device query. Success stores the result as otaPackage, then either fetches
     * the package file or, when no FOTA is needed, answers the check at once and resets.
     */
    private void requestOtaInfo() {
        localDevice.getFotaInfo(30, new ICallback<FOTAInfo>() {
            @Override
            public void onSuccess(FOTAInfo fotaInfo) {
                handleSuccess(fotaInfo);
            }

            public void handleSuccess(FOTAInfo fotaInfo) {
                // A late result after timeout() has already answered the caller and reset the
                // state is only logged.
                if (isTimeout()) {
                    uSDKLogger.w("Ble ota: check ota info success but already timeout!");
                } else {
                    otaPackage = new BleOtaInfoDto(fotaInfo);
                    if (fotaInfo.isNeedFOTA()) {
                        prepareOtaFile(fotaInfo.getUpgradePackageURL());
                    } else {
                        checkCallback.onSuccess(fotaInfo);
                        resetState();
                    }
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (isTimeout()) {
                    uSDKLogger.w("Ble ota: check ota info failure but already timeout!");
                } else if (error.getFailureReason().equals(String.valueOf(-40004))) {
                    // this failure reason is retried until the check times out
                    requestOtaInfo();
                } else {
                    // Any other failure ends the check with the device's error.
                    checkCallback.onFailure(error);
                    resetState();
                }
            }
        });
    }

    /**
     * A cached file is reused only if its computed signature equals the package digest. Otherwise
     * the firmware is downloaded and checked the same way, and a mismatch fails with
     * ERR_USDK_DEVICE_OTA_PKG_VALIDATE_FAIL. Every outcome resets the state and so ends the check
     * stage. A verified file stays in otaPackage for startUpgrade.
     */
    private void prepareOtaFile(String pkgURL) {
        File targetFile = FotaCloudHelper.getDownloadFile(pkgURL);
        if (targetFile != null && StringUtil.equals(computeFileSign(targetFile), otaPackage.getDigest())) {
            uSDKLogger.d("Ble ota: find ota file: %s from cache dir!", targetFile.getName());
            otaPackage.setOtaFile(targetFile);
            checkCallback.onSuccess(otaPackage.getFotaInfo());
            resetState();
        } else {
            FotaCloudHelper.downloadFirmware(pkgURL, new ICallback<File>() {
                @Override
                public void onSuccess(File file) {
                    handleSuccess(file);
                }

                public void handleSuccess(File file) {
                    if (isTimeout()) {
                        uSDKLogger.w("Ble ota: download ota file success but already timeout!");
                    } else {
                        if (StringUtil.equals(computeFileSign(file), otaPackage.getDigest())) {
                            otaPackage.setOtaFile(file);
                            checkCallback.onSuccess(otaPackage.getFotaInfo());
                        } else {
                            checkCallback.onFailure(ErrorConst.ERR_USDK_DEVICE_OTA_PKG_VALIDATE_FAIL.toError());
                        }
                        resetState();
                    }
                }

                @Override
                public void onFailure(uSDKError error) {
                    if (isTimeout()) {
                        uSDKLogger.w("Ble ota: download ota file failure but already timeout!");
                    } else {
                        checkCallback.onFailure(error);
                        resetState();
                    }
                }
            });
        }
    }

    /**
     * Signs the file with the package's key, key algorithm, size and digest algorithm. Callers
     * compare the result to getDigest, so otaPackage must already be set.
     */
    private String computeFileSign(File targetFile) {
        return Encrypt.sign(targetFile, otaPackage.getKey(), otaPackage.getKeyAlg(),
                otaPackage.getSize(), otaPackage.getDigestAlg());
    }

    @Override
    public void startUpgrade(ICallback<Void> callback) {
        ErrorConst error = checkPreconditions();
        if (error != ErrorConst.RET_USDK_OK) {
            failCallback(callback, error);
            return;
        }
        if (otaPackage == null) {
            failCallback(callback, ErrorConst.ERR_USDK_FOTA_INFO_IS_NULL);
        } else if (!otaPackage.isNeedFota()) {
            failCallback(callback, ErrorConst.ERR_USDK_DONT_NEED_FOTA);
        } else if (running.get()) {
            failCallback(callback, ErrorConst.ERR_USDK_MODULE_IS_OTAING);
        } else if (otaPackage.getOtaFile() == null) {
            failCallback(callback, ErrorConst.ERR_USDK_FOTA_INFO_IS_NULL);
        } else {
            if (running.compareAndSet(false, true)) {
                otaStage = STAGE_UPGRADING;
                this.upgradeCallback = callback;
                startTimer(OTA_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                resetTimeout();
                // Stops mesh BLE search and clears the scanner before any connection or query for
                // the upgrade.
                startBleOta();
                connectForUpgrade();
            }
        }
    }

    /**
     * A connected or ready mesh device first has its mesh connection closed. Any other connected
     * device goes through connectLocal. A device that is not connected is queried directly: with
     * the hex key for mesh, with an empty string otherwise.
     */
    private void connectForUpgrade() {
        DeviceStatus status = localDevice.getDeviceStatus();
        if (status == DeviceStatus.STATUS_CONNECTED ||
                status == DeviceStatus.STATUS_READY) {
            if (localDevice.getClass() == BleMeshDevice.class) {
                closeMeshAndConnect();
            } else {
                disconnectBle();
            }
        } else {
            if (localDevice.getClass() == BleMeshDevice.class) {
                sendOtaInfoRequest();
            } else {
                fetchOtaInfoFromDevice();
            }
        }
        BtStateNotifier.getInstance().addNotifier(this);
    }

    private void closeMeshAndConnect() {
        meshController.setOta(true);
        RtkCoreMeshWrapper.getInstance().closeConnect();
        sendOtaInfoRequest();
    }

    /**
     * Reads the keys from mesh status again when the earlier lookup left hexNetKey blank.
     */
    private void sendOtaInfoRequest() {
        if (StringUtil.isBlank(hexNetKey)) {
            MeshNetInfo info = uSDKDeviceManager.getSingleInstance().getMeshStatus();
            if (info != null) {
                hexNetKey = StringUtil.binary2Hex(info.getAppKey().getData());
                meshNetKey = info.getNetKey();
            }
        }
        fetchOtaInfo(hexNetKey);
    }

    /**
     * A timeout error simply retries. Only the overall upgrade timer stops the retries, since
     * every response checks isTimeout first.
     */
    private void disconnectBle() {
        localDevice.connectLocal((ISimpleCallback) error -> {
            if (isTimeout()) {
                uSDKLogger.w("Ble ota: disconnect ble device already timeout!");
            } else if (error == ErrorConst.RET_USDK_OK) {
                fetchOtaInfoFromDevice();
            } else if (error == ErrorConst.ERR_USDK_TIMEOUT) {
                disconnectBle();
            } else {
                finishWithErrorConst(error);
                uSDKLogger.w("Ble ota: disconnect ble device error: %s", error);
            }
        });
    }

    private void fetchOtaInfoFromDevice() {
        fetchOtaInfo("");
    }

    /**
     * attemptCount goes up before each query, so the first query after startUpgrade sees 1 and the
     * re-query after transfer sees 2.
     */
    private void fetchOtaInfo(String netKeyStr) {
        attemptCount++;
        localDevice.queryStatusByCommand(netKeyStr, new ICallback<GetBleOtaInfoDto>() {
            @Override
            public void onSuccess(GetBleOtaInfoDto otaInfo) {
                handleSuccess(otaInfo);
            }

            public void handleSuccess(GetBleOtaInfoDto otaInfo) {
                uSDKLogger.d("Ota stage: Get ota info: %s", otaInfo);
                if (isTimeout()) {
                    uSDKLogger.w("Ota stage: get ota info success but already timeout!");
                } else {
                    // A device that reports isOtaActive 0 ends the upgrade with
                    // ERR_USDK_DEVICE_NOT_IN_OTA_MODE.
                    if (otaInfo.getIsOtaActive() == 0) {
                        finishWithErrorConst(ErrorConst.ERR_USDK_DEVICE_NOT_IN_OTA_MODE);
                    } else {
                        boolean alreadyUpgrade = false;
                        // On the first query the caller's upgrade callback already receives
                        // success. Later outcomes are reported only through device status writes
                        // and FOTA status notifications.
                        if (attemptCount <= 1) {
                            notifyUpgradeSuccess();
                            alreadyUpgrade = true;
                        }
                        // a resumed or repeated query that already reports the new version ends the upgrade
                        if (otaInfo.getIsOtaResume() == 1 || !alreadyUpgrade) {
                            if (otaPackage.getNewVersion().equals(otaInfo.getSwVersion())) {
                                notifyStatus(localDevice.getDevId(), otaInfo.getSession(), 0);
                                resetState();
                                reportEndResult();
                                return;
                            }
                        }
                        // Goes on only while the device's version does not compare above the
                        // package's current version. For example, a re-query where the device
                        // still reports the old version starts the OTA again, while a higher
                        // version ends with ERR_USDK_DONT_NEED_FOTA.
                        if (otaPackage.getCurrentVersion().compareTo(otaInfo.getSwVersion()) >= 0) {
                            deviceOtaInfo = otaInfo;
                            // The key string used for this query is stored and later sent as the
                            // security key of the start request.
                            deviceOtaInfo.setAppKey(netKeyStr);
                            sendStartOta();
                        } else {
                            finishWithErrorConst(ErrorConst.ERR_USDK_DONT_NEED_FOTA);
                        }
                    }
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("Ota stage: get ota info error %s", error);
                if (isTimeout()) {
                    uSDKLogger.w("Ota stage: get ota info fail but already timeout!");
                } else if (attemptCount > 1) {
                    reportStatus(deviceOtaInfo.getDevId(), deviceOtaInfo.getSession(), 0, STATUS_ABORTED);
                    resetState();
                    reportEndResult();
                } else {
                    if (error.getCode() == -1) {
                        error = ErrorConst.ERR_USDK_DEVICE_OTA_INTERRUPTED.toError();
                    }
                    finishWithError(error);
                }
            }
        });
    }

    /**
     * Reuses the device's session only when it reports isOtaResume 1 and sends session 0
     * otherwise. The rest of the request comes from the verified package and the stored key.
     */
    private void sendStartOta() {
        BleOtaStartReqDto reqDto = new BleOtaStartReqDto();
        if (deviceOtaInfo.getIsOtaResume() == 1) {
            reqDto.setSession(deviceOtaInfo.getSession());
        } else {
            reqDto.setSession(0);
        }
        reqDto.setSecurityKey(deviceOtaInfo.getAppKey());
        reqDto.setTargetFile(otaPackage.getOtaFile().getAbsolutePath());
        reqDto.setKey(otaPackage.getKey());
        reqDto.setKeyAlg(otaPackage.getKeyAlg());
        reqDto.setKeyLen(otaPackage.getKey().length());
        reqDto.setIsOtaResume(deviceOtaInfo.getIsOtaResume());
        reqDto.setElementAddr(((BleMeshDevice) localDevice).getDeviceType3());
        reqDto.setDataFormat(localDevice.getDeviceKind());
        // Only the first attempt acts on the reply. OK registers this instance for device OTA
        // events, a timeout error resends the request without limit until the stage times out, and
        // any other error fails the upgrade.
        localDevice.sendCommand(reqDto, result -> {
            if (isTimeout()) {
                uSDKLogger.w("Ota stage: start ota resp already timeout!");
            } else if (attemptCount > 1) {
                uSDKLogger.d("Ota stage: start ota resp fragment no care!");
            } else if (result.sameAs(ErrorConst.RET_USDK_OK)) {
                DeviceEventDispatcher.getInstance().addListener(this);
            } else if (result.sameAs(ErrorConst.ERR_USDK_TIMEOUT)) {
                sendStartOta();
                uSDKLogger.w("Ota stage: start ota resp error %s", result);
            } else {
                finishWithError(result);
            }
        });
    }

    /**
     * Reports a status with the OK error number.
     */
    private void notifyStatus(String deviceId, int session, int status) {
        reportStatus(deviceId, session, status, ErrorConst.RET_USDK_OK.getErrorId());
    }

    /**
     * Each report does two things: it writes the status to the device (only when the id matches)
     * and notifies the device's FOTA status listeners with the error number wrapped in a
     * uSDKError.
     */
    private void reportStatus(String deviceId, int session, int status, int errorNum) {
        uSDKError cloudError = new uSDKError();
        cloudError.setCode(errorNum);
        sendStatusToDevice(deviceId, session, status, errorNum);
        localDevice.notifyFotaStatus(new FOTAStatusInfo(status, cloudError, "", 0));
    }

    private void sendStatusToDevice(String deviceId, int session, int status, int errorNum) {
        if (localDevice.getDevId().equals(deviceId)) {
            // The session is sent to the device as its decimal string.
            localDevice.writeData(String.valueOf(session), status, errorNum);
        } else {
            uSDKLogger.w("Ota stage: device id are not the same, deviceId = %s", deviceId);
        }
    }

    @Override
    public void onOtaProgress(String deviceId, int session, float percentage, int status, String otaFile) {
        if (isTimeout()) {
            uSDKLogger.w("Ota stage: notify status: %d but already timeout!", status);
        } else {
            if (deviceOtaInfo.getSession() != session) {
                uSDKLogger.w("Ota stage: Obtain ota info session are not same! origin: %d, current: %d",
                        deviceOtaInfo.getSession(), session);
                deviceOtaInfo.setSession(session);
            }
            if (status == 1) {
                startDeviceSearch();
                reportedStage = STAGE_TRANSFER;
            } else if (status == 0) {
                uSDKLogger.d("Ota stage: sending progress %.2f", percentage);
            } else {
                reportStatus(deviceId, session, 0, STATUS_ABORTED);
                resetState();
                reportEndResult();
            }
        }
    }

    @Override
    public void onOtaStatus(String deviceId, int status, int errorNum, int session) {
        reportStatus(deviceId, session, status, errorNum);
    }

    /**
     * A mesh device is re-queried after a fixed 10-second wait. Any other device waits until a
     * scan reports it again through onDeviceAdd. The 10-second timer is not kept, so after a reset
     * it is onFragmentTimeout's stage check that makes it do nothing.
     */
    private void startDeviceSearch() {
        if (localDevice.getClass() == BleMeshDevice.class) {
            TimeUtil.timer(FRAGMENT_WAIT_SECONDS, TimeUnit.SECONDS, this::onFragmentTimeout);
        } else {
            SearchManager.getInstance().addSearchListener(this);
        }
    }

    /**
     * Reached from either a valid identity advert or the 30-second fallback. Outside the check
     * stage it only logs, which covers a firing that comes after the check has already ended.
     */
    private void onNodeIdentified() {
        if (isTimeout()) {
            uSDKLogger.w("Ble ota: handleNodeCheck is already timeou!");
        } else {
            if (otaStage == STAGE_CHECKING) {
                identityValidated.set(true);
                if (identityReady) {
                    // setupMeshNodeIdentity restarted BLE search, so it is stopped again before
                    // the device is queried.
                    meshController.stopBleSearch();
                }
                requestOtaInfo();
            } else {
                uSDKLogger.w("Ota stage: current otaStage: %d are not defined");
            }
        }
    }

    private void onFragmentTimeout() {
        if (otaStage == STAGE_UPGRADING && reportedStage == STAGE_TRANSFER) {
            sendOtaInfoRequest();
        }
    }

    @Override
    public void onDeviceAdd(String deviceType, DeviceInfo deviceInfo) {
        if (isTimeout()) {
            uSDKLogger.w("Ota stage: find ble device: %s add but already timeout!", deviceInfo.getDevId());
        } else {
            if ("ble".equalsIgnoreCase(deviceType) &&
                    deviceInfo.getDevId().equals(localDevice.getDevId())) {
                fetchOtaInfoFromDevice();
            }
        }
    }

    @Override
    public void notifyBtStateChanged(int newState) {
        uSDKLogger.d("Ota stage: ble state = %d changed!", newState);
        if (newState == 1) {
            if (otaStage == STAGE_CHECKING) {
                checkCallback.onFailure(ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError());
            }
            notifyStatus(localDevice.getDevId(), currentSession(), STATUS_BLE_DISCONNECTED);
            resetState();
            reportEndResult();
        }
    }

    /**
     * Needs upgradeCallback to be set, so it is only reached from upgrade-stage paths.
     */
    private void finishWithError(uSDKError error) {
        upgradeCallback.onFailure(error);
        resetState();
        reportEndResult();
    }

    private void finishWithErrorConst(ErrorConst errorConst) {
        finishWithError(errorConst.toError());
    }

    private int currentSession() {
        // Reads the field once so the null test and getSession use the same object.
        GetBleOtaInfoDto info = deviceOtaInfo;
        return info != null ? info.getSession() : 0;
    }

    /**
     * Tolerates a null callback, since startUpgrade's early checks run before any callback is
     * stored.
     */
    private void failCallback(ICallback<Void> callback, ErrorConst error) {
        if (callback != null) {
            callback.onFailure(error.toError());
        }
    }

    private void notifyUpgradeSuccess() {
        ICallback<Void> callback = upgradeCallback;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * The end result is only logged.
     */
    private void reportEndResult() {
        localDevice.subscribeStatus((SimpleCallback) result -> uSDKLogger.d("Ota stage: end ota result: %s", result));
    }

    /**
     * Clears the counters and flags, frees running, cancels the stage timer and leaves mesh OTA
     * mode. stopBleOta runs only in the upgrade stage, matching startBleOta in startUpgrade.
     * Setting otaStage to -1 matches no stage, so late timers and identity calls are ignored
     * afterwards.
     */
    private void resetState() {
        attemptCount = 0;
        running.set(false);
        cancel();
        identityValidated.set(false);
        meshController.setOta(false);
        if (otaStage == STAGE_UPGRADING) {
            stopBleOta();
        }
        DeviceEventDispatcher.getInstance().removeListener(this);
        SearchManager.getInstance().removeSearchListener(this);
        BtStateNotifier.getInstance().removeNotifier(this);
        RtkScannerWrapper.getInstance().removeIdentityCallback();
        otaStage = -1;
        reportedStage = -1;
        identityReady = false;
    }

    /**
     * Restarts mesh BLE search and cancels the scanner at the end of an upgrade.
     */
    private void stopBleOta() {
        releaseMeshLock();
        BleScanner.getInstance().cancel();
    }

    /**
     * Stops mesh BLE search and clears the scanner so the upgrade owns the radio.
     */
    private void startBleOta() {
        acquireMeshLock();
        BleScanner.getInstance().clear();
    }

    private void releaseMeshLock() {
        meshController.startBleSearch();
    }

    private void acquireMeshLock() {
        meshController.stopBleSearch();
    }

    @Override
    public void timeout() {
        uSDKLogger.d("Ble ota: timeout!");
        int stage = otaStage;
        if (stage == STAGE_CHECKING) {
            if (identityReady) {
                acquireMeshLock();
            }
            checkCallback.onFailure(ErrorConst.ERR_USDK_DEVICE_SEND_OTA_FILE_TIMEOUT.toError());
        } else if (stage == STAGE_UPGRADING) {
            reportStatus(localDevice.getDevId(), currentSession(), 0, STATUS_TIMEOUT);
            reportEndResult();
        }
        resetState();
    }

    /**
     * The first failing test wins. For example, a started SDK with Bluetooth on and a mesh device
     * that has no net key yet returns ERR_INTERNAL, the same code as a missing mesh controller.
     */
    private ErrorConst checkPreconditions() {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            return ErrorConst.ERR_USDK_UNSTARTED;
        } else if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("bluetooth not Enabled or not support ble");
            return ErrorConst.ERR_USDK_BLE_NOT_OPEN;
        } else if (meshController == null) {
            return ErrorConst.ERR_INTERNAL;
        } else if (localDevice == null) {
            return ErrorConst.ERR_USDK_DEVICE_NOT_LOCAL;
        } else if (localDevice.getClass() == BleMeshDevice.class && meshNetKey == null) {
            uSDKLogger.w("NetKey is null");
            return ErrorConst.ERR_INTERNAL;
        } else {
            return ErrorConst.RET_USDK_OK;
        }
    }

}
