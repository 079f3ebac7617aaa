/*
 * Singleton that registers a smart-link ack receiver through the inherited helper and forwards
 * each smart-config ack to the registered AckReceiver. startSmartLink retries registration while
 * the helper returns the busy code, until the supplied timeout expires. Before each retry it asks
 * NetworkSearchService to start native search. Any other result, or the busy error once timed out,
 * goes to the callback.
 */
package com.galdarix.uhome.search.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.ITimeout;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.search.api.AckReceiver;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

public class SmartLinkManager extends BaseSearch {

    /**
     * Helper return code that causes a retry instead of an immediate callback.
     */
    private static final int RET_SMART_LINK_BUSY = -601;

    /**
     * Set only after a successful register and cleared only after a successful unregister;
     * handleSmartConfigAck reads it once into a local.
     */
    private AckReceiver receiver;

    public static SmartLinkManager getInstance() {
        return InstanceHolder.instance;
    }

    private SmartLinkManager() {

    }

    /**
     * Each call chain ends in one callback: at once for success or a non-busy error, or with the
     * busy error once the timeout is reached.
     */
    public void startSmartLink(ITimeout iTimeout, AckReceiver ackReceiver, SimpleCallback simpleCallback) {
        uSDKError uSDKError = openSmartLink(ackReceiver);
        if (uSDKError.getCode() == RET_SMART_LINK_BUSY) { // 交叉重试
            if (iTimeout.isTimeout()) { // 超时
                simpleCallback.onCallback(uSDKError);
                uSDKLogger.w("SmartLink: try open smart link but already timeout!");
            } else {
                uSDKLogger.d("SmartLink: try open smart link!");
                // The retry runs as a separate task, so this method returns without waiting for
                // it.
                uSDKAsyncTask.execute(() -> retrySmartLink(uSDKError, iTimeout, ackReceiver, simpleCallback), 1L);
            }
        } else {
            simpleCallback.onCallback(uSDKError);
            uSDKLogger.d("SmartLink: open smart link ret error = %s!", uSDKError);
        }
    }

    private void retrySmartLink(uSDKError uSDKError, ITimeout iTimeout, AckReceiver ackReceiver, SimpleCallback simpleCallback) {
        if (iTimeout.isTimeout()) { // 超时
            simpleCallback.onCallback(uSDKError);
            uSDKLogger.w("SmartLink: try open smart link schedule but already timeout!");
        } else {
            // Native search is started before re-registering; the cycle repeats until the code is
            // not busy or the timeout expires.
            NetworkSearchService.getInstance().tryStartNativeSearch();
            startSmartLink(iTimeout, ackReceiver, simpleCallback);
        }
    }

    private uSDKError openSmartLink(AckReceiver ackReceiver) {
        // A zero return means success; any code is converted to a uSDKError by ErrorUtil.
        int ret = helper.registerAckReceiver();
        if (ret == 0) {
            receiver = ackReceiver;
        }
        return ErrorUtil.ret2Error(ret);
    }

    public uSDKError stopSmartLink() {
        int ret = helper.unregisterAckReceiver();
        if (ret == 0) {
            receiver = null;
        }
        return ErrorUtil.ret2Error(ret);
    }

    @Override
    protected void handleSmartConfigAck(String devId, int seedId, String cloudIp, int sessionId, int ep, String errString) {
        AckReceiver r = receiver;
        if (r != null) {
            r.onReceive(devId, seedId, cloudIp, sessionId, ep, errString);
        } else {
            uSDKLogger.w("handleSmartConfigACK seedId = %d,but receiver is null!", seedId);
        }
    }

    private static class InstanceHolder {
        private static SmartLinkManager instance = new SmartLinkManager();
    }

}
