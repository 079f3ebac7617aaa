/*
 * Runs a two-stage firmware update for a local BLE door-lock device. In stage one, getFotaInfo
 * reads the device's version data, reports it to the cloud and fetches the package description. It
 * then finds a cached firmware file whose signature matches, or downloads one, and ends in
 * infoCallback. In stage two, startUpgrade asks the device for OTA info, creates or resumes a
 * session, registers the upgrade with the cloud and sends the start command. It then follows
 * progress events and BLE scan results to resume the session or switch to the protocol-6 flow.
 * Both stages share otaRunning, stage, fotaInfo and the timer inherited from AbstractTimedTask,
 * and each terminal helper calls resetState.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.BaseTimer;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.response.CommonResponse;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.handler.ControlBaseNotifier;
import com.galdarix.uhome.control.base.handler.DeviceStateListener;
import com.galdarix.uhome.control.cloud.api.DeviceVersionInfo;
import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.control.cloud.fota.FotaCloudHelper;
import com.galdarix.uhome.control.local.handler.DeviceEventDispatcher;
import com.galdarix.uhome.control.local.api.BleOtaListener;
import com.galdarix.uhome.control.local.api.LocalBleDevice;
import com.galdarix.uhome.control.local.model.BleOtaInfoDto;
import com.galdarix.uhome.control.local.model.BleOtaStartReqDto;
import com.galdarix.uhome.control.local.model.FOTAStatusVersionDto;
import com.galdarix.uhome.control.local.model.GetBleOtaInfoDto;
import com.galdarix.uhome.search.api.LoggingSearchListener;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.api.interfaces.FotaUpdateCallback;
import com.galdarix.uhome.usdk.base.api.BaseTimerRefCallback;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.handler.BtStateNotifier;
import com.galdarix.uhome.usdk.base.handler.IBtStateNotifier;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BLE OTA 升级控制器
 */
final class BleOtaController extends AbstractTimedTask implements DeviceStateListener, BleOtaListener,
        LoggingSearchListener, FotaUpdateCallback, IBtStateNotifier {

    /**
     * Stage-one timer length, in seconds; the whole version check and download must finish inside
     * it.
     */
    private static final int TIMEOUT_SECONDS = 60;
    /**
     * Window after startSearchWatch during which sightings of the device are ignored.
     */
    private static final int SEARCH_SETTLE_MILLIS = 2000;
    /**
     * Stage-two timer used when the package gives no positive timeout interval; the start log
     * reports the chosen value in seconds.
     */
    private static final int DEFAULT_OTA_TIMEOUT = 500;
    private static final int STAGE_ONE = 1;
    private static final int STAGE_TWO = 2;
    private static final String EMPTY_DEVICE_ID = "0000000000000000";
    /**
     * Status codes passed to finishWithStatus and reported to the device and the FOTA listener;
     * RESULT_NONE is passed as the progress argument.
     */
    private static final int RESULT_NONE = 0;
    private static final int RESULT_FAILED = 123;
    private static final int RESULT_TIMEOUT = 121;
    private static final int RESULT_BT_OFF = 124;
    private static final int RESULT_V6_NO_OTA = 126;
    /**
     * Error code that, like -1, makes StageCallback resend its query after 3 seconds instead of
     * failing.
     */
    private static final int RETRY_ERROR_CODE = -23102;
    /**
     * Set by compareAndSet in both entry points so only one stage runs at a time; cleared only in
     * resetState and also returned by canRetry.
     */
    private final AtomicBoolean otaRunning = new AtomicBoolean();
    /**
     * Last status from onOtaStatus, or -1 when none has arrived since the last reset; 0 makes
     * onOtaInfoReceived report the version to the cloud instead of starting a session.
     */
    private int deviceProtocol = -1;
    /**
     * Lets onBleDeviceFound act on only the first qualifying sighting per search watch.
     */
    private final AtomicBoolean versionChecked = new AtomicBoolean();
    /**
     * 当前所在的阶段
     */
    private int stage;
    /**
     * Stage-two session attempts since the last reset: 1 is the first session, and higher values
     * mean a resume after the device reappeared in a scan.
     */
    private int sessionCount;
    /**
     * 设备是否有下发过OTA开始命令
     */
    private boolean otaStarted;
    /**
     * 是否添加了设备管理状态监听
     */
    private boolean controlNotifierAdded;
    /**
     * Set once the cloud accepted the upgrade and resultCallback got its success; after that
     * notifyPendingFailure no longer calls resultCallback.
     */
    private boolean upgradeAccepted;
    /**
     * Stage-two caller; may be null, so every use checks it.
     */
    private ICallback<Void> resultCallback;
    /**
     * Stage-one caller; used without a null check by failWithError, succeedWithInfo and
     * notifyPendingFailure.
     */
    private ICallback<FOTAInfo> infoCallback;
    /**
     * Volatile so a device replaced through onLocalInfo is visible to callbacks running on other
     * threads.
     */
    private volatile LocalBleDevice localDevice;
    /**
     * Package description from stage one; getFotaInfo clears it, but resetState does not, so it
     * survives for startUpgrade to use.
     */
    private volatile BleOtaInfoDto fotaInfo;
    /**
     * Device reply from stage two, holding the session, app key and device id that the start
     * request and status reports use.
     */
    private GetBleOtaInfoDto deviceOtaInfo;
    /**
     * 0 when no search watch is active.
     */
    private long searchStartMillis;

    BleOtaController(LocalBleDevice device) {
        localDevice = device;
    }

    /**
     * 更新OTA控制的目标设备
     *
     * @param localDevice OTA控制的目标设备
     */
    @Override
    public void onLocalInfo(LocalBleDevice localDevice) {
        this.localDevice = localDevice;
    }

    /**
     * 检查是否有新的OTA升级包
     *
     * @param callback 接收检查结果的回调处理
     */
    @Override
    public void getFotaInfo(ICallback<FOTAInfo> callback) {
        // Shared precondition checks come first, so a stopped SDK or disabled Bluetooth is
        // reported before channel or connection errors.
        ErrorConst ec = checkPreconditions();
        if (ec != ErrorConst.RET_USDK_OK) {
            callback.onFailure(ec.toError());
            return;
        }

        // 检查设备是否支持OTA
        if (!DeviceChannel.isBleDoorLock(localDevice.getChannel())) {
            callback.onFailure(ErrorConst.ERR_USDK_BLE_OPERATION_NOT_SUPPORT.toError());
            return;
        }

        // Only a connected or ready device can be queried; any other status fails at once.
        if (localDevice.getDeviceStatus() != DeviceStatus.STATUS_CONNECTED && localDevice.getDeviceStatus() != DeviceStatus.STATUS_READY) {
            callback.onFailure(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError());
            return;
        }

        // A running timer means a stage is already in progress.
        if (isTicking()) {
            uSDKLogger.d("Ble ota: device is checking!");
            callback.onFailure(ErrorConst.ERR_USDK_DEVICE_IS_BUSY.toError());
            return;
        }

        // If the flag is already set, the method returns without calling the callback.
        if (otaRunning.compareAndSet(false, true)) {
            markStarted();

            // Drops the previous package so startUpgrade cannot use a stale description while the
            // new check runs.
            if (fotaInfo != null) {
                fotaInfo = null;
            }

            // 设置回调和阶段
            stage = STAGE_ONE;
            infoCallback = callback;

            // 启动计时器并开始检查
            startTimer(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            beginCheck();
        }
    }

    private void beginCheck() {
        // Registers for Bluetooth state so that turning Bluetooth off fails the pending callback
        // through notifyBtStateChanged.
        BtStateNotifier.getInstance().addNotifier(this);
        localDevice.setOtaRunning(true);
        requestVersionCheck();
    }

    private void requestVersionCheck() {
        // The stage stored in the callback decides the success path: stage one forwards the reply
        // to queryCloudFota, and stage two to onOtaInfoReceived.
        StageCallback cb = new StageCallback(this);
        cb.setStage(STAGE_ONE);
        sendStage(cb);
    }

    private void sendStage(StageCallback cb) {
        localDevice.queryStatus(cb);
    }

    private void sendSessionRequest(StageCallback cb) {
        // The query type depends on the attempt: for example, sessionCount 1 sends type 0, and
        // sessionCount 2 or more sends type 1.
        localDevice.queryStatusByType((sessionCount <= 1 ? 0 : 1), cb);
    }

    private void queryCloudFota(GetBleOtaInfoDto info) {
        // Copies the device-reported versions into a cloud command; the same info is passed to the
        // result handler so a cloud timeout can resend it unchanged.
        DeviceVersionInfo version = new DeviceVersionInfo();
        version.setSoftVersion(info.getSwVersion());
        version.setSoftType(info.getSwType());
        version.setHardVersion(info.getHwVersion());
        version.setHardType(info.getHwType());
        version.setDevVersions(info.getDevVers());
        version.setModuleType(info.getModuleType());
        version.setMac(info.getMac());
        localDevice.sendCloudCommand(version, e -> onCloudFotaResult(e, info));
    }

    private void onCloudFotaResult(uSDKError e, GetBleOtaInfoDto info) {
        // The timeout check comes first so that replies arriving after the timer fired change
        // nothing.
        if (isTimeout()) {
            uSDKLogger.w("Ble ota: update version return but already timeout!");
        } else if (e.sameAs(ErrorConst.ERR_USDK_TIMEOUT)) {
            // A cloud timeout resends the same version data after 1 second, repeating until
            // another result arrives or the timer expires.
            uSDKAsyncTask.execute(() -> queryCloudFota(info), 1L, TimeUnit.SECONDS);
        } else if (uSDKError.RET_USDK_OK.sameAs(e)) {
            // Stage one goes on to fetch the package description; stage two, reached through the
            // protocol-0 branch of onOtaInfoReceived, ends the upgrade with a status report.
            if (stage == STAGE_ONE) {
                requestFotaInfo(new InfoCallback(this));
            } else {
                finishWithStatus(RESULT_NONE, uSDKError.RET_USDK_OK.getCode());
            }
        } else if (stage == STAGE_ONE) {
            failWithError(e);
        }
    }

    private void requestFotaInfo(ICallback<FOTAInfo> cb) {
        localDevice.getFotaInfo(30, cb);
    }

    private void prepareFirmware(String fileName) {
        // A cached file is reused only when its computed signature equals the package digest;
        // otherwise the file is downloaded and checked again in DownloadCallback.
        File file = FotaCloudHelper.getDownloadFile(fileName);
        if (file != null && StringUtil.equals(computeFileSign(file), fotaInfo.getDigest())) {
            uSDKLogger.d("Ble ota: find ota file: %s from cache dir!", file.getName());
            fotaInfo.setOtaFile(file);
            succeedWithInfo(fotaInfo.getFotaInfo());
        } else {
            downloadFirmware(fileName, new DownloadCallback(fileName, this));
        }
    }

    private void downloadFirmware(String fileName, ICallback<File> cb) {
        FotaCloudHelper.downloadFirmware(fileName, cb);
    }

    /**
     * Uses the key, algorithms and size of the current fotaInfo, so fotaInfo must be set before
     * any file is checked.
     */
    private String computeFileSign(File file) {
        return Encrypt.sign(file, fotaInfo.getKey(), fotaInfo.getKeyAlg(), fotaInfo.getSize(), fotaInfo.getDigestAlg());
    }

    /**
     * 让设备开始OTA
     *
     * @param callback 接收升级结果的回调处理
     */
    @Override
    public void startUpgrade(ICallback<Void> callback) {
        ErrorConst ec = checkPreconditions();
        if (ec != ErrorConst.RET_USDK_OK) {
            notifyFailure(callback, ec);
            return;
        }

        if (fotaInfo == null) {
            notifyFailure(callback, ErrorConst.ERR_USDK_FOTA_INFO_IS_NULL);
            return;
        }

        if (!fotaInfo.isNeedFota()) {
            notifyFailure(callback, ErrorConst.ERR_USDK_DONT_NEED_FOTA);
            return;
        }

        // Devices whose protocol version converts to a number above 5 cannot start an upgrade
        // here.
        if (SDKUtils.convert2Int(localDevice.getProtocolVers()) > 5) {
            notifyFailure(callback, ErrorConst.ERR_USDK_NOT_SUPPORT_SUCH_DEVICE_OTA);
            return;
        }

        if (otaRunning.get()) {
            notifyFailure(callback, ErrorConst.ERR_USDK_MODULE_IS_OTAING);
            return;
        }

        // The check above rejects a running stage with an error; this compareAndSet also covers a
        // race between that check and this line.
        if (otaRunning.compareAndSet(false, true)) {
            markStarted();

            // 设置回调和阶段
            stage = STAGE_TWO;
            resultCallback = callback;
            // Cleared so that a failure before the cloud accepts the new session reaches the new
            // callback.
            upgradeAccepted = false;

            // 读取超时时限
            int interval = fotaInfo.getTimeoutInterval();
            int timeout;
            if (interval > 0) {
                timeout = interval * 60;
            } else {
                timeout = DEFAULT_OTA_TIMEOUT;
            }
            uSDKLogger.d("Ble ota: OTA start timeout = %d s", timeout);

            // 启动计时器并开始升级
            startTimer(timeout);
            beginOta();
        }
    }

    private void beginOta() {
        localDevice.setOtaRunning(true);
        startOtaSession();
        BtStateNotifier.getInstance().addNotifier(this);
    }

    private void startOtaSession() {
        // Incremented before the query, so the first session sends query type 0 and later ones
        // send type 1.
        sessionCount++;
        StageCallback cb = new StageCallback(this);
        cb.setStage(STAGE_TWO);
        sendSessionRequest(cb);
        // Stops watching scan results once a new session query is out; onOtaProgress starts a new
        // watch when the device reports it needs one.
        stopSearchWatch();
    }

    private void onOtaInfoReceived(GetBleOtaInfoDto info) {
        uSDKLogger.d("Ble ota: Get ota info: %s", info);

        // A device that reports OTA as inactive fails the upgrade at once.
        if (info.getIsOtaActive() == 0) {
            failWithCode(ErrorConst.ERR_USDK_DEVICE_NOT_IN_OTA_MODE);
        } else if (deviceProtocol == 0) {
            queryCloudFota(info);
        } else if (sessionCount > 1 || fotaInfo.getCurrentVersion().compareTo(info.getDevVers()) >= 0) {
            this.deviceOtaInfo = info;
            uSDKAsyncTask.execute(this::sendOtaSessionStart, 5L);
        } else {
            failWithCode(ErrorConst.ERR_USDK_DONT_NEED_FOTA);
        }
    }

    private void handleOtaInfoError(uSDKError e) {
        // Errors on a resumed session end the run with RESULT_FAILED; on the first session, code
        // -1 is reported as an interrupted OTA and other errors pass through.
        if (sessionCount > 1) {
            finishWithStatus(RESULT_NONE, RESULT_FAILED);
        } else {
            uSDKError ec;
            if (e.getCode() == -1) {
                ec = ErrorConst.ERR_USDK_DEVICE_OTA_INTERRUPTED.toError();
            } else {
                ec = e;
            }
            failOta(ec);
        }
    }

    private void sendOtaSessionStart() {
        // The start request runs on a delayed task, so the timer may already have fired.
        if (isTimeout()) {
            uSDKLogger.w("Ble ota: Start BLE OTA already timeout!");
            return;
        }

        BleOtaStartReqDto dto = new BleOtaStartReqDto();
        dto.setDataFormat(localDevice.getDeviceKind());
        // A resume reuses the device's session and resume flag and skips the cloud; a first
        // session creates a random unsigned 16-bit session and registers it with the cloud first.
        if (sessionCount > 1) {
            dto.setSession(deviceOtaInfo.getSession());
            dto.setIsOtaResume(deviceOtaInfo.getIsOtaResume());
            sendOtaStartCommand(dto);
        } else {
            int session = SDKUtils.getUnsigned16();
            uSDKLogger.d("Ble ota: sdk crate session is " + session + " !");
            dto.setSession(session);
            dto.setIsOtaResume(0);
            sendUpgradeRequest(dto, session);
        }
    }

    private void sendUpgradeRequest(BleOtaStartReqDto dto, int session) {
        // Cloud registration payload: device id and session from the device reply, package fields
        // from fotaInfo, and the current time.
        Map<String, Object> map = new HashMap<>(8);
        map.put("deviceId", deviceOtaInfo.getDevId());
        map.put("sn", session);
        map.put("typeId", localDevice.getUplusId());
        map.put("fwType", fotaInfo.getFotaInfo().getModel());
        map.put("softVer", fotaInfo.getFotaInfo().getNewVersion());
        map.put("url", fotaInfo.getFotaInfo().getUpgradePackageURL());
        map.put("timeout", fotaInfo.getFotaInfo().getTimeoutInterval());
        map.put("createDate", TimeUtil.getStandardDate());
        localDevice.postRequest(map, new IResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResponse((CommonResponse) object);
            }

            @Override
            public void onError(Exception e) {
                // A network error reports the cloud error with an empty description.
                failWithResponse(null);
            }

            // When the cloud accepts, the caller gets success (which sets upgradeAccepted) before
            // the start command is sent; a later failure then only updates the status.
            public void handleResponse(CommonResponse resp) {
                uSDKLogger.w("Ble ota: start upgradeOta result data is " + resp.toString() + " !");
                if (resp.isSuccess()) {
                    triggerOtaSuccess(BleOtaController.this);
                    sendOtaStartCommand(dto);
                } else {
                    failWithResponse(resp);
                }
            }
        });
    }

    private void sendOtaStartCommand(BleOtaStartReqDto dto) {
        // The key length sent to the device is the character length of the package key string.
        dto.setSecurityKey(deviceOtaInfo.getAppKey());
        dto.setTargetFile(fotaInfo.getOtaFile().getAbsolutePath());
        dto.setKey(fotaInfo.getKey());
        dto.setKeyAlg(fotaInfo.getKeyAlg());
        dto.setKeyLen(fotaInfo.getKey().length());

        localDevice.sendCommand(dto, e -> {
            // Replies on resumed sessions are ignored; on the first session OK subscribes to
            // device events for progress, a timeout is only logged while the timer keeps running,
            // and other errors fail the upgrade.
            if (isTimeout()) {
                uSDKLogger.w("Ble ota: start ota resp already timeout!");
            } else if (sessionCount > 1) {
                uSDKLogger.d("Ble ota: start ota resp fragment no care!");
            } else {
                // Marks that the device received a start command, so resetState will drop its
                // connection and put it back online.
                otaStarted = true;
                if (e.sameAs(ErrorConst.RET_USDK_OK)) {
                    DeviceEventDispatcher.getInstance().addListener(this);
                } else if (e.sameAs(ErrorConst.ERR_USDK_TIMEOUT)) {
                    uSDKLogger.w("Ble ota: start ota resp error %s", e);
                } else {
                    failOta(e);
                }
            }
        });
    }

    /**
     * Status 1 or 7 starts a scan watch so the device can be found again, 0 only logs progress,
     * and any other status ends the run with RESULT_FAILED; a changed session number is adopted
     * for later reports.
     */
    @Override
    public void onOtaProgress(String devId, int session, float progress, int status, String msg) {
        if (isTimeout()) {
            uSDKLogger.w("Ble ota: notify status: %d but already timeout!", status);
            return;
        }

        if (deviceOtaInfo.getSession() != session) {
            deviceOtaInfo.setSession(session);
            uSDKLogger.w("Ble ota: Obtain ota info session are not same! origin: %d, current: %d", deviceOtaInfo.getSession(), session);
        }

        if (status == 1 || status == 7) {
            startSearchWatch();
        } else if (status == 0) {
            uSDKLogger.d("Ble ota: sending progress %.2f", progress);
        } else {
            finishWithStatus(RESULT_NONE, RESULT_FAILED);
        }
    }

    /**
     * Synchronized with stopSearchWatch so the check flag, start time and listener registration
     * change together.
     */
    private synchronized void startSearchWatch() {
        versionChecked.set(false);
        searchStartMillis = System.currentTimeMillis();
        SearchManager.getInstance().addSearchListener(this);
    }

    private synchronized void stopSearchWatch() {
        versionChecked.set(false);
        searchStartMillis = 0L;
        SearchManager.getInstance().removeSearchListener(this);
    }

    @Override
    public void onOtaStatus(String devId, int status, int code, int session) {
        // Every status is stored as deviceProtocol, but only nonzero values are reported to the
        // device and the listener.
        deviceProtocol = status;
        if (deviceProtocol != 0) {
            reportFotaStatus(devId, session, status, code);
        }
    }

    @Override
    public void onDeviceAdd(String devId, DeviceInfo device) {
        if (isTimeout()) {
            uSDKLogger.w("Ble ota: find ble device: %s add but already timeout!", device.getDevId());
        } else {
            onBleDeviceFound(devId, device);
        }
    }

    @Override
    public void onDeviceUpdate(String devId, DeviceInfo device) {
        if (isTimeout()) {
            uSDKLogger.w("Ble ota: find ble device: %s update but already timeout!", device.getDevId());
        } else {
            onBleDeviceFound(devId, device);
        }
    }

    private void onBleDeviceFound(String devId, DeviceInfo device) {
        // Only BLE search results for this controller's device count; for example, a watch started
        // at t ignores a sighting at t+1500 ms and handles one at t+2500 ms.
        if ("ble".equalsIgnoreCase(devId) && StringUtil.equals(device.getDevId(), localDevice.getDevId())) {
            // 开始监听后2秒内发现的设备不处理
            if (System.currentTimeMillis() - searchStartMillis < SEARCH_SETTLE_MILLIS) {
                uSDKLogger.w("Ble ota: find ble device: %s update but not arrive delay 1s!", device.getDevId());
            } else {
                int protocol = SDKUtils.convert2Int(device.getBleInfo().getProtocolVers());
                // Only the first sighting after the settle window acts: protocol below 6 starts a
                // new session, and 6 or above switches to the online-mode flow.
                if (versionChecked.compareAndSet(false, true)) {
                    if (protocol < 6) {
                        startOtaSession();
                    } else {
                        enterNewProtocolFlow();
                    }
                }
            }
        }
    }

    /**
     * Releases the OTA flag, marks the device disconnected, brings it online with its needed
     * properties, and waits on the control notifier for a connected state.
     */
    private void enterNewProtocolFlow() {
        localDevice.setOtaRunning(false);
        localDevice.setConnected(false);
        localDevice.setOnlineMode(localDevice.getNeedProperties(), null);
        addControlNotifier();
        // Tells resetState to remove the notifier and reconnect the device locally.
        controlNotifierAdded = true;
    }

    @Override
    public void onDeviceStateChanged(String gateId, String devId, int smartType, DeviceStatus status, int statusCode) {
        // Reacts only when this device reconnects through its own module; it then marks OTA as
        // running again, polls the version, and stops listening.
        if (StringUtil.equals(localDevice.getModule(), gateId) && StringUtil.equals(devId, localDevice.getDevId())
                && status == DeviceStatus.STATUS_CONNECTED) {
            localDevice.setOtaRunning(true);
            requestV6Version();
            removeControlNotifier();
        }
    }

    private void requestV6Version() {
        if (isTimeout()) {
            uSDKLogger.w("Ble ota: compatibility for V6 get version start, but already timeout!");
            return;
        }

        localDevice.sendAttributeQuery(60, "", new ICallback<FOTAStatusVersionDto>() {
            @Override
            public void onSuccess(FOTAStatusVersionDto rm) {
                handleVersion(rm);
            }

            @Override
            public void onFailure(uSDKError e) {
                if (isTimeout()) {
                    uSDKLogger.w("Ble ota: compatibility for V6 get version error, but already timeout!");
                } else {
                    uSDKLogger.d("Ble ota: compatibility for V6 get version error %s", e);
                    retryCheck();
                }
            }

            public void handleVersion(FOTAStatusVersionDto rm) {
                if (isTimeout()) {
                    uSDKLogger.w("Ble ota: compatibility for V6 get version result, but already timeout!");
                } else if (rm.getUpgradeStatus() == 1 && StringUtil.equals(rm.getFwId(), EMPTY_DEVICE_ID)) {
                    finishWithStatus(RESULT_NONE, RESULT_V6_NO_OTA);
                } else if (rm.getUpgradeStatus() == 0) {
                    retryCheck();
                }
            }

            void retryCheck() {
                // Polls again after a delay of 1; the poll stops once the timer has fired, because
                // requestV6Version checks isTimeout first.
                uSDKAsyncTask.execute(() -> requestV6Version(), 1L);
            }
        });
    }

    @Override
    public void notifyBtStateChanged(int status) {
        uSDKLogger.d("Ble ota: ble state = %d changed!", status);
        // State 1 is handled as Bluetooth going off: the pending caller is told first, then the
        // run ends with RESULT_BT_OFF.
        if (status == 1) {
            notifyPendingFailure(ErrorConst.ERR_USDK_BLE_NOT_OPEN);
            finishWithStatus(RESULT_NONE, RESULT_BT_OFF);
        }
    }

    /**
     * Wraps the code in an error for the listener and writes the same status to the device when
     * the id matches.
     */
    private void reportFotaStatus(String deviceId, int session, int status, int code) {
        uSDKError ec = new uSDKError();
        ec.setCode(code);
        reportStatusToDevice(deviceId, session, status, code);
        localDevice.notifyFotaStatus(new FOTAStatusInfo(status, ec, "", 0));
    }

    /**
     * 设备ID与当前设备一致时，将OTA状态写给设备
     *
     * @param deviceId 设备ID
     * @param session  OTA会话标识
     * @param status   OTA状态
     * @param code     状态码
     */
    private void reportStatusToDevice(String deviceId, int session, int status, int code) {
        if (StringUtil.equals(localDevice.getDevId(), deviceId)) {
            localDevice.writeData(String.valueOf(session), status, code);
        } else {
            uSDKLogger.w("Ble ota: device id are not the same, deviceId = %s", deviceId);
        }
    }

    private void finishWithStatus(int progress, int status) {
        String devId = localDevice.getDevId();
        // In stage one there is no device reply yet, so the report uses session 0.
        GetBleOtaInfoDto info = this.deviceOtaInfo;

        reportFotaStatus(devId, info == null ? 0 : info.getSession(), progress, status);
        // Reports the result first, then subscribes to device status again, and only then clears
        // state, which still has the device reference available.
        sendEndResult();
        resetState();
    }

    /**
     * Both helpers use infoCallback, so they belong to stage-one paths only.
     */
    private void failWithError(uSDKError error) {
        infoCallback.onFailure(error);
        resetState();
    }

    private void succeedWithInfo(FOTAInfo info) {
        infoCallback.onSuccess(info);
        resetState();
    }

    private void failWithResponse(CommonResponse resp) {
        uSDKError ec = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
        // The cloud's retInfo becomes the description when present; otherwise it is set to empty.
        if (resp != null && !TextUtils.isEmpty(resp.getRetInfo())) {
            ec.setDescription(resp.getRetInfo());
        } else {
            ec.setDescription("");
        }
        failOta(ec);
    }

    private void failWithCode(ErrorConst ec) {
        failOta(ec.toError());
    }

    /**
     * Informs the caller if there is one, marks the task failed, clears state, and then subscribes
     * to device status again.
     */
    private void failOta(uSDKError error) {
        ICallback<Void> cb = resultCallback;
        if (cb != null) {
            cb.onFailure(error);
        }
        markFailed();
        resetState();
        sendEndResult();
    }

    private void notifyFailure(ICallback<Void> callback, ErrorConst ec) {
        if (callback != null) {
            callback.onFailure(ec.toError());
        }
    }

    /**
     * In stage one the caller always hears the failure; in stage two only if the cloud has not yet
     * accepted, because that caller has already been told of success.
     */
    private void notifyPendingFailure(ErrorConst ec) {
        if (stage == STAGE_ONE) {
            infoCallback.onFailure(ec.toError());
        } else if (stage == STAGE_TWO && !upgradeAccepted) {
            notifyFailure(resultCallback, ec);
        }
    }

    private void notifyOtaSuccess() {
        upgradeAccepted = true;
        ICallback<Void> cb = resultCallback;
        if (cb != null) {
            cb.onSuccess(null);
        }
    }

    private void addControlNotifier() {
        ControlBaseNotifier.getInstance().addNotifier(this);
    }

    private void removeControlNotifier() {
        ControlBaseNotifier.getInstance().rmNotifier(this);
    }

    private void sendEndResult() {
        // The subscription result is only logged.
        localDevice.subscribeStatus(e -> uSDKLogger.d("Ble ota: end ota result: %s", e));
    }

    @Override
    public boolean canRetry() {
        return otaRunning.get();
    }

    /**
     * Clears both stages, so a stage can be started again after any terminal helper.
     */
    private void resetState() {
        sessionCount = 0;

        otaRunning.set(false);

        // Cancels the timer, so no further timeout() call is made for this run.
        cancel();

        localDevice.setOtaRunning(false);

        // Stage -1 makes timeout() and notifyPendingFailure do nothing until the next entry point
        // sets a stage.
        stage = -1;
        deviceProtocol = -1;
        versionChecked.set(false);

        // Undoes enterNewProtocolFlow: removes the notifier and reconnects the device locally.
        if (controlNotifierAdded) {
            removeControlNotifier();
            localDevice.connectLocal(null);
            controlNotifierAdded = false;
        }

        if (otaStarted) {
            resetLocalDevice();
        }

        // Removes every listener either stage might have added.
        DeviceEventDispatcher.getInstance().removeListener(this);
        SearchManager.getInstance().removeSearchListener(this);
        BtStateNotifier.getInstance().removeNotifier(this);
    }

    @Override
    public void timeout() {
        uSDKLogger.d("Ble ota: timeout!");

        // 需根据阶段进行不同的超时处理
        switch (stage) {
            case STAGE_ONE:
                failWithError(ErrorConst.ERR_USDK_DEVICE_SEND_OTA_FILE_TIMEOUT.toError());
                break;
            case STAGE_TWO:
                notifyPendingFailure(ErrorConst.ERR_USDK_TIMEOUT);
                finishWithStatus(RESULT_NONE, RESULT_TIMEOUT);
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order and the first one that fails wins: SDK started, then Bluetooth
     * enabled, then a device present.
     */
    private ErrorConst checkPreconditions() {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("Ble ota: bluetooth not Enabled or not support ble");
            return ErrorConst.ERR_USDK_BLE_NOT_OPEN;
        }

        if (localDevice == null) {
            uSDKLogger.w("Ble ota: local BLE device not exist!");
            return ErrorConst.ERR_USDK_DEVICE_NOT_LOCAL;
        }

        return ErrorConst.RET_USDK_OK;
    }

    private void resetLocalDevice() {
        localDevice.setConnected(false);
        localDevice.setOnlineMode(localDevice.getNeedProperties(), null);
    }

    /**
     * Static entry used by the anonymous cloud callback to mark the upgrade as accepted.
     */
    static void triggerOtaSuccess(BleOtaController s) {
        s.notifyOtaSuccess();
    }

    /**
     * Query callback that routes the device reply by its stored stage; errors with code -1 or
     * RETRY_ERROR_CODE resend the same query after 3 seconds, and other errors go to the stage's
     * handler.
     */
    private static class StageCallback extends BaseTimerRefCallback {

        int stage;

        StageCallback(BleOtaController service) {
            super(service);
        }

        void setStage(int stage) {
            this.stage = stage;
        }

        @Override
        public void onFailure(BaseTimer timer, uSDKError error) {
            // The base class hands back the controller as a BaseTimer, so it is cast back here.
            onFailure((BleOtaController) timer, error);
        }

        @Override
        public void onSuccess(BaseTimer timer, Object result) {
            onSuccess((BleOtaController) timer, (GetBleOtaInfoDto) result);
        }

        public void onSuccess(BleOtaController c, GetBleOtaInfoDto info) {
            uSDKLogger.d("Ble ota: stage = %d ota info = %s", this.stage, info);
            if (this.stage == STAGE_ONE) {
                c.queryCloudFota(info);
            } else if (this.stage == STAGE_TWO) {
                c.onOtaInfoReceived(info);
            }
        }

        public void onFailure(BleOtaController c, uSDKError error) {
            if (this.stage == STAGE_ONE) {
                handleStage1Error(c, error);
            } else if (this.stage == STAGE_TWO) {
                handleStage2Error(c, error);
            }
        }

        void handleStage1Error(BleOtaController c, uSDKError e) {
            if (e.getCode() == -1 || e.getCode() == RETRY_ERROR_CODE) {
                retryStage1(c);
            } else {
                c.failWithError(e);
            }
        }

        void handleStage2Error(BleOtaController c, uSDKError e) {
            if (e.getCode() == -1 || e.getCode() == RETRY_ERROR_CODE) {
                retryStage2(c);
            } else {
                c.handleOtaInfoError(e);
            }
        }

        /**
         * Retries reuse this same callback, so the stage is kept; no attempt count is kept.
         */
        void retryStage1(BleOtaController service) {
            uSDKAsyncTask.execute(() -> service.sendStage(this), 3L, TimeUnit.SECONDS);
        }

        void retryStage2(BleOtaController service) {
            uSDKAsyncTask.execute(() -> service.sendSessionRequest(this), 3L, TimeUnit.SECONDS);
        }
    }

    /**
     * Checks a downloaded file against the package digest: a match stores it and finishes stage
     * one, and a mismatch fails with a validation error.
     */
    private static class DownloadCallback extends BaseTimerRefCallback {

        String fileName;

        DownloadCallback(String name, BleOtaController service) {
            super(service);
            fileName = name;
        }

        @Override
        public void onSuccess(BaseTimer timer, Object result) {
            onFileDownloaded((BleOtaController) timer, (File) result);
        }

        @Override
        public void onFailure(BaseTimer timer, uSDKError error) {
            onDownloadError((BleOtaController) timer, error);
        }

        public void onFileDownloaded(BleOtaController s, File file) {
            if (StringUtil.equals(s.computeFileSign(file), s.fotaInfo.getDigest())) {
                s.fotaInfo.setOtaFile(file);
                s.succeedWithInfo(s.fotaInfo.getFotaInfo());
            } else {
                s.failWithError(ErrorConst.ERR_USDK_DEVICE_OTA_PKG_VALIDATE_FAIL.toError());
            }
        }

        public void onDownloadError(BleOtaController s, uSDKError error) {
            // A download error starts the same download again with this callback, without a limit.
            s.downloadFirmware(fileName, this);
        }
    }

    /**
     * Stores the package description; if an update is needed it prepares the firmware, using the
     * upgrade package URL as the file name, and otherwise it finishes stage one at once.
     */
    private static class InfoCallback extends BaseTimerRefCallback {

        InfoCallback(BleOtaController service) {
            super(service);
        }

        @Override
        public void onSuccess(BaseTimer timer, Object result) {
            onFotaInfoReceived((BleOtaController) timer, (FOTAInfo) result);
        }

        @Override
        public void onFailure(BaseTimer timer, uSDKError error) {
            onFotaInfoError((BleOtaController) timer, error);
        }

        public void onFotaInfoReceived(BleOtaController s, FOTAInfo info) {
            s.fotaInfo = new BleOtaInfoDto(info);
            if (info.isNeedFOTA()) {
                s.prepareFirmware(info.getUpgradePackageURL());
            } else {
                s.succeedWithInfo(info);
            }
        }

        public void onFotaInfoError(BleOtaController s, uSDKError error) {
            // A failure reason equal to the string form of -40004 repeats the request with this
            // callback; other errors fail stage one.
            if (error.getFailureReason().equals(String.valueOf(-40004))) {
                s.requestFotaInfo(this);
            } else {
                s.failWithError(error);
            }
        }
    }
}
