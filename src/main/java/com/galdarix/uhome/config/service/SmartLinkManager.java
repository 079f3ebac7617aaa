/*
 * Runs at most one SmartLink configuration at a time and hands the start and stop work to the
 * SmartLinkSender singleton. A two-value status is read and written under the instance's monitor.
 * startSmartLink checks and claims that status in one locked step, caps the timeout, calls the
 * sender, and resets the status when the sender returns non-zero. stopSmartLink calls the sender
 * only while a run is recorded, and it resets the status only when the sender returns 0.
 */
package com.galdarix.uhome.config.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.util.List;

public class SmartLinkManager {

    /**
     * The manager leaves NOT_STARTED only inside startSmartLink. It returns to NOT_STARTED after a
     * failed start or a successful stop.
     */
    private enum SmartLinkStatus {
        SMART_LINK_STATUS_NOT_STARTED,
        SMART_LINK_STATUS_REQUEST_SERVER;
    }

    /**
     * Larger timeouts are clamped to this value. Smaller values, including zero or negative ones,
     * pass through unchanged.
     */
    private static final int MAX_CONFIG_TIMEOUT = 60;

    private SmartLinkSender sender;

    private SmartLinkStatus status;

    private static class InstanceHolder {
        private static SmartLinkManager instance = new SmartLinkManager();
    }

    public static SmartLinkManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The first getInstance call builds the manager, which also fetches the sender singleton and
     * registers the SmartLink protocol.
     */
    private SmartLinkManager() {
        sender = SmartLinkSender.getInstance();
        ConfigProtocol.registerSmartlink();
        setStatus(SmartLinkStatus.SMART_LINK_STATUS_NOT_STARTED);
    }

    /**
     * Both accessors lock this instance, the same monitor as the block in startSmartLink, so
     * calling them inside that block re-enters the lock.
     */
    private synchronized SmartLinkStatus getStatus() {
        return status;
    }

    private synchronized void setStatus(SmartLinkStatus status) {
        this.status = status;
    }

    /**
     * Returns ERR_USDK_DEVICE_CONFIG_IN_PROGRESS when a run is already recorded. Returns
     * RET_USDK_OK when the sender returns 0. Any other sender code gives ERR_INTERNAL with the
     * reason "ret = N".
     */
    public uSDKError startSmartLink(String ssid, String bssid, String password, String homeId,
                                    List<String> typeIdList, boolean isMulticast, int mainGatewayPort, int timeout) {
        int security = isMulticast ? 1 : 0;
        int seedId = mainGatewayPort;
        // The check and the claim share one lock, so of two concurrent callers only one gets
        // through. The other sees REQUEST_SERVER and gets the in-progress error.
        synchronized (this) {
            if (getStatus() != SmartLinkStatus.SMART_LINK_STATUS_NOT_STARTED) {
                uSDKLogger.e("CFG&BD", "SMLK",
                        "SmartLink error, error id is <%d>",
                        ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.getErrorId());
                return ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.toError();
            } else {
                setStatus(SmartLinkStatus.SMART_LINK_STATUS_REQUEST_SERVER);
            }
        }

        uSDKLogger.i("CFG&BD", "SMLK",
                "configDeviceBySmartLink begin......");

        // For example, a timeout of 90 becomes 60, while 30 stays 30.
        if (timeout > MAX_CONFIG_TIMEOUT) {
            timeout = MAX_CONFIG_TIMEOUT;
        }

        int ret = sender.startSmartConfig2(ssid, bssid, password, homeId,
                SDKUtils.reorganizeConfigUplusIdList(typeIdList), security, seedId, timeout);
        uSDKLogger.i("CFG&BD", "SMLK",
                "configDeviceBySmartLink end ......ret = %d", ret);

        uSDKError error = ErrorConst.RET_USDK_OK.toError();
        if (ret != 0) {
            error = ErrorConst.ERR_INTERNAL.toError();
            error.setFailureReason("ret = " + ret);
        }

        // After a failure the status goes back to NOT_STARTED so a later call can start again.
        // After a success it stays REQUEST_SERVER until stopSmartLink succeeds.
        if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
            setStatus(SmartLinkStatus.SMART_LINK_STATUS_NOT_STARTED);
        }

        return error;
    }

    /**
     * When nothing is recorded this returns OK without touching the sender. Otherwise the sender's
     * code is mapped through getErrorConstById, and a non-zero code leaves the status set, so a
     * retry calls the sender again.
     */
    public uSDKError stopSmartLink() {
        if (getStatus() == SmartLinkStatus.SMART_LINK_STATUS_NOT_STARTED) {
            return ErrorConst.RET_USDK_OK.toError();
        }

        int ret = sender.stopSmartConfig2();
        if (ret == 0) {
            setStatus(SmartLinkStatus.SMART_LINK_STATUS_NOT_STARTED);
        }
        return ErrorConst.getErrorConstById(ret).toError();
    }

}
