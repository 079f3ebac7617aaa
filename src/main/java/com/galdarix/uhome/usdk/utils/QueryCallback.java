/*
 * Handles one cloud bind-status reply for a RetryBindQuery run and decides whether the run
 * continues or stops. It records the reply's protocol on the pending remote wait and keeps the
 * run's lastError up to date. On a successful bind it creates and connects the remote device,
 * completes the wait's callback and cancels the run. Otherwise it calls next on the owner, except
 * for two error codes that cancel the run with the error.
 */
package com.galdarix.uhome.usdk.utils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.CloudBindResult;
import com.galdarix.uhome.usdk.api.DeviceRegistry;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.HashMap;

class QueryCallback implements ICallback<CloudBindResult> {

    final RetryBindQuery owner;
    /**
     * The per-request timeout in seconds that RetryBindQuery passed, which is at most 5.
     */
    final int attempt;

    QueryCallback(RetryBindQuery owner, int attempt) {
        this.owner = owner;
        this.attempt = attempt;
    }

    @Override
    public void onSuccess(CloudBindResult result) {
        String prot = result.getProtocol();
        uSDKLogger.d("reqCloudDeviceBindResult onSuccess Protocol : %s", prot);
        NewDeviceFinder.MapItemInfo itemInfo = owner.finder.remoteWaitMap.get(owner.deviceId);
        if (itemInfo != null) {
            itemInfo.setProtocol(prot);
        }

        // With bind code 0 a reply only marks OK and polling goes on; the cloud report listener
        // completes such waits instead.
        if (owner.bindCode == 0) {
            owner.lastError = ErrorConst.RET_USDK_OK.toError();
        } else if (result.getResult() == 1) {
            String resDevId = result.getDevId();
            String resUplusId = result.getUplusId();
            String resTypeId = result.getDeviceTmpId();
            DeviceRegistry registry = DeviceRegistry.getInstance();
            uSDKDevice device = registry.createDevice(resDevId, resTypeId, "", resUplusId);
            registry.connectDevice(
                    device,
                    new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(resDevId, resUplusId, "", resTypeId),
                    uSDKDeviceNetTypeConst.NET_REMOTE
            );

            // The wait is removed before its callback runs. If it is already gone, nobody is
            // notified and polling continues.
            NewDeviceFinder.MapItemInfo bindInfo = owner.finder.remoteWaitMap.remove(owner.deviceId);
            if (bindInfo != null) {
                uSDKLogger.d("reqCloudDeviceBindResult onSuccess DeviceId : %s", resDevId);
                uSDKDeviceHolder deviceHolder = new uSDKDeviceHolder();
                deviceHolder.setDevice(device);
                deviceHolder.setDeviceName(prot);
                deviceHolder.setDeviceType(resTypeId);
                bindInfo.callback.onSuccess(deviceHolder);
                owner.cancel();
                return;
            }
        } else {
            owner.lastError = ErrorConst.ERR_USDK_TIMEOUT.toError();
        }
        // The protocol is attached to lastError so onBindFinished can read it.
        HashMap<String, String> cp = new HashMap<>(1);
        cp.put("prot", prot);
        if (owner.lastError != null) owner.lastError.setExtendedInfo(cp);
        owner.next();
    }

    @Override
    public void onFailure(uSDKError error) {
        NewDeviceFinder.MapItemInfo itemInfo = owner.finder.remoteWaitMap.get(owner.deviceId);
        if (itemInfo != null) {
            itemInfo.setProtocol(error.getExtendedInfo().get("prot"));
        }
        // A failure replaces an earlier error only when there was none yet or when the request had
        // the full 5 s budget. With 3 s left, a failure after an earlier one keeps the earlier
        // error.
        if (attempt >= 5 || owner.lastError == null) {
            owner.lastError = error;
        }
        // 301 与 2000005 错误直接结束轮询
        if (owner.lastError.getCode() == 301) {
            owner.cancel(owner.lastError);
            return;
        }
        if (owner.lastError.getCode() == 2000005) {
            owner.cancel(owner.lastError);
            return;
        }
        owner.next();
    }
}
