/*
 * Runs a local firmware upgrade of one uSDKDevice's module in stages. First it downloads the
 * package from the pack-info URL and compares the file's MD5 with the expected sign, retrying a
 * bad download or a sign mismatch. Next it hands the file to LocalDevice.startOTA. After a
 * successful transfer it waits up to one minute for the search to report the device with the
 * target version. The upgrading flag stops a second run from starting and also serves as the
 * monitor for the synchronized blocks. Progress and results are posted to the UI thread through
 * the callback held in callbackRef. The object listens on DeviceEventDispatcher during the
 * transfer and on SearchManager during the wait.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.uhome.control.cloud.fota.FotaCloudHelper;
import com.galdarix.uhome.control.local.api.BleOtaListener;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.api.uSDKOTAStatus;
import com.galdarix.uhome.control.local.api.uSDKOTAStatusInfo;
import com.galdarix.uhome.control.local.model.LocalUpgradePackInfo;
import com.galdarix.uhome.control.local.handler.DeviceEventDispatcher;
import com.galdarix.uhome.search.api.ISearchListener;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKOTACallback;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

final class OtaUpgrader implements BleOtaListener, ISearchListener {

    private static final int MAX_RETRY = 3;
    private int retryCount = 0;
    /**
     * An atomic reference lets setCallback swap the callback while notifications already posted
     * read it when they run.
     */
    private AtomicReference<IuSDKOTACallback> callbackRef = new AtomicReference<IuSDKOTACallback>();
    private final AtomicBoolean upgrading = new AtomicBoolean();
    private LocalUpgradePackInfo packInfo;
    private uSDKDevice device;
    private LocalDevice localApi;
    private Timer timeoutTimer;
    private String targetVersion;

    OtaUpgrader(uSDKDevice device, LocalDevice localApi) {
        this.device = device;
        this.localApi = localApi;
    }

    /**
     * Passing null is allowed, and later notifications are then dropped.
     */
    void setCallback(IuSDKOTACallback callback) {
        callbackRef.set(callback);
    }

    /**
     * A null argument is ignored, so the current localApi is kept.
     */
    void setLocalApi(LocalDevice localApi) {
        if (localApi == null) {
            return;
        }
        this.localApi = localApi;
    }

    /**
     * Stage, status and error are ignored. Every report is sent as sendUpgradePackage carrying the
     * raw progress.
     */
    @Override
    public void onOtaProgress(String devId, int stage, float progress, int stutes, String error) {
        notifyProgress(uSDKOTAStatus.sendUpgradePackage, progress);
    }

    /**
     * Each precheck reports its error and returns without touching upgrading. Only the
     * compareAndSet below claims the run.
     */
    void startUpgrade() {
        if (!uSDKManager.getSingleInstance().isStarted()) {
            notifyCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
            return;
        }

        if (localApi == null) {
            notifyCallback(uSDKErrorConst.ERR_USDK_DEVICE_NOT_LOCAL);
            return;
        }

        if (!device.isModuleNeedOTA()) {
            notifyCallback(uSDKErrorConst.ERR_USDK_DONT_NEED_OTA);
            return;
        }

        // The compareAndSet lets exactly one concurrent caller proceed. Any other caller gets
        // MODULE_IS_OTAING while a run is active.
        if (!upgrading.compareAndSet(false, true)) {
            notifyCallback(uSDKErrorConst.ERR_USDK_MODULE_IS_OTAING);
            return;
        }

        synchronized (upgrading) {
            upgrading.set(true);
            packInfo = device.getModuleOTAPackInfo();
            // The target version is the pack's soft version prefixed with "e_". For example
            // "1.2.3" becomes "e_1.2.3", which is later compared with the version the search
            // reports.
            targetVersion = "e_" + packInfo.getSoftVer();
            // Reset for each run so retries are counted per upgrade.
            retryCount = 0;
            downloadPackage(packInfo.getUrl(), new ICallback<File>() {
                @Override
                public void onSuccess(File file) {
                    // transferPackage returns false only on an MD5 mismatch. On true, the outcome
                    // arrives later through onTransferResult.
                    if (!transferPackage(file)) {
                        // Here the count is raised before the test, so three mismatches in a row
                        // give up. The download-failure path tests first and allows three retries
                        // after the first failure.
                        retryCount++;
                        uSDKLogger.d("ota downloadOtaPackage sign failure retry:" + retryCount);
                        if (retryCount < MAX_RETRY) {
                            // Passing this reuses the same anonymous callback, so the retry shares
                            // retryCount and the same handling.
                            downloadPackage(packInfo.getUrl(), this);
                        } else {
                            notifyCallback(uSDKErrorConst.ERR_USDK_MODULE_DOWNLOAD_OTA_PKG_FAIL);
                            upgrading.set(false);
                        }
                    }
                }

                @Override
                public void onFailure(uSDKError error) {
                    if (retryCount < MAX_RETRY) {
                        retryCount++;
                        uSDKLogger.d("ota downloadOtaPackage download failure retry:" + retryCount + " error:" + error.toString());
                        downloadPackage(packInfo.getUrl(), this);
                    } else {
                        notifyCallback(uSDKErrorConst.ERR_USDK_MODULE_DOWNLOAD_OTA_PKG_FAIL);
                        upgrading.set(false);
                    }
                }
            });
        }
    }

    private boolean transferPackage(File file) {
        if (verifySign(file)) {
            // The listener is registered before the transfer starts. It is removed on a transfer
            // error or in unregisterListeners.
            DeviceEventDispatcher.getInstance().addListener(this);
            localApi.startOTA(file.getPath(), device.getIp(), device.getPort(), localApi.registerDevice(), this::onTransferResult);
            return true;
        } else {
            return false;
        }
    }

    private boolean verifySign(File file) {
        // Exact string comparison, so the sign must match the MD5 text's letter case.
        return Encrypt.fileMD5(file).equals(packInfo.getFileSign());
    }

    private void downloadPackage(String url, ICallback<File> callback) {
        FotaCloudHelper.downloadFirmware(url, callback);
    }

    private void onTransferResult(ErrorConst ec) {
        uSDKLogger.d("ota transfer stage: result errorConst = %s", ec);

        // On any non-OK result the run ends: the flag is cleared, the dispatcher listener is
        // dropped, and the ErrorConst is mapped to a uSDKErrorConst.
        if (ec.getErrorId() != ErrorConst.RET_USDK_OK.getErrorId()) {
            upgrading.set(false);
            DeviceEventDispatcher.getInstance().removeListener(this);
            notifyCallback(uSDKErrorConst.getErrorConst(ec));
        } else {
            synchronized (upgrading) {
                // wait for the restarted module to be found again by the search
                timeoutTimer = TimeUtil.timer(1L, TimeUnit.MINUTES, this::onTransferTimeout);
                notifyProgress(uSDKOTAStatus.moduleRestart, 0.01f);
                // The search listener is added after the timer is set, so the first search event
                // already sees isWithinTimeout as true.
                SearchManager.getInstance().addSearchListener(this);
            }
        }
    }

    /**
     * Runs when no matching device event has ended the wait within one minute. It frees the run
     * and removes both listeners.
     */
    private void onTransferTimeout() {
        uSDKLogger.d("ota stage: timeout!");
        upgrading.set(false);
        notifyCallback(uSDKErrorConst.ERR_USDK_MODULE_OTA_TIMEOUT);
        unregisterListeners();
    }

    @Override
    public void onDeviceAdd(String subDomain, DeviceInfo deviceInfo) {
        // Events that arrive after the timer stopped, or before any transfer succeeded, are
        // ignored.
        if (!isWithinTimeout()) {
            uSDKLogger.d("ota found device stage: Has already timeout!");
            return;
        }
        uSDKLogger.d("ota found device stage: device add deviceId = " + deviceInfo.getDevId());
        // Only events for this device's id are checked. Other devices are skipped.
        if (device != null && device.getDeviceId().equals(deviceInfo.getDevId())) {
            checkDeviceVersion(deviceInfo);
        }
    }

    @Override
    public void onDeviceUpdate(String subDomain, DeviceInfo deviceInfo) {
        if (!isWithinTimeout()) {
            uSDKLogger.d("ota found device stage: Has already timeout!");
            return;
        }
        uSDKLogger.d("ota found device stage: device update deviceId = " + deviceInfo.getDevId());
        if (device != null && device.getDeviceId().equals(deviceInfo.getDevId())) {
            checkDeviceVersion(deviceInfo);
        }
    }

    private void checkDeviceVersion(DeviceInfo deviceInfo) {
        uSDKLogger.d("ota found device stage: device = %s", deviceInfo);
        synchronized (upgrading) {
            String crtVersion = deviceInfo.getLocalInfo().getSoftwareVer();
            // The first matching event decides the outcome. Any version other than the target ends
            // the wait with a search failure rather than waiting for a later event.
            if (crtVersion.equals(targetVersion)) {
                notifyProgress(uSDKOTAStatus.moduleRestart, 1f);
                notifyCallback(uSDKErrorConst.RET_USDK_OK);
            } else {
                uSDKLogger.d("ota found device stage: but the device soft version not equals target, crtVersion = %s, targetVersion = %s", crtVersion, targetVersion);
                notifyCallback(uSDKErrorConst.ERR_USDK_MODULE_OTA_SEARCH_FAIL);
            }
            upgrading.set(false);
            // cancelSearchTimer removes the listeners only if the timer is still ticking.
            cancelSearchTimer();
        }
    }

    @Override
    public void onDeviceDel(String s, DeviceInfo deviceInfo, int i) {

    }

    /**
     * False until a successful transfer creates the timer, and false again once it fires or is
     * cancelled.
     */
    private boolean isWithinTimeout() {
        return timeoutTimer != null && timeoutTimer.isTicking();
    }

    private void cancelSearchTimer() {
        if (isWithinTimeout()) {
            timeoutTimer.cancel();
            unregisterListeners();
        }
    }

    private void unregisterListeners() {
        DeviceEventDispatcher.getInstance().removeListener(this);
        SearchManager.getInstance().removeSearchListener(this);
    }

    /**
     * The callback is read when the post runs, not when it is queued, so a later setCallback
     * applies to pending notifications.
     */
    private void notifyProgress(final uSDKOTAStatus status, final float progress) {
        UIPoster.getInstance().post(() -> {
            if (callbackRef.get() != null) {
                callbackRef.get().progressNotify(new uSDKOTAStatusInfo(status, progress));
            }
        });
    }

    private void notifyCallback(final uSDKErrorConst error) {
        UIPoster.getInstance().post(() -> {
            if (callbackRef.get() != null) {
                callbackRef.get().onCallback(error);
            }
        });
    }
}
