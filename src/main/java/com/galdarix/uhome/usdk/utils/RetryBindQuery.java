/*
 * Polls the cloud for the bind status of one device at the RetryDo interval, up to the given total
 * time, and sends each reply to a new QueryCallback. It stops when no cloud user is connected or
 * the device's remote wait is gone. On finish it passes any last error to
 * NewDeviceFinder.onBindFinished.
 */
package com.galdarix.uhome.usdk.utils;

import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.RetryDo;

class RetryBindQuery extends RetryDo.SimpleRetryDo<uSDKDevice> {

    final NewDeviceFinder finder;
    final String deviceId;
    final long bindCode;
    final int bindCodeFrom;
    final String traceId;
    uSDKError lastError = null;

    RetryBindQuery(NewDeviceFinder finder, long timeoutMs, long loopMs, String deviceId, long bindCode, int bindCodeFrom, String traceId) {
        super(timeoutMs, loopMs);
        this.finder = finder;
        this.deviceId = deviceId;
        this.bindCode = bindCode;
        this.bindCodeFrom = bindCodeFrom;
        this.traceId = traceId;
    }

    @Override
    public void onceBegin(long timeoutMs) {
        CloudControlApi cloudApi = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (cloudApi == null) {
            end();
            return;
        }
        if (!finder.remoteWaitMap.containsKey(deviceId)) {
            // A wait already claimed elsewhere needs no error written back, so lastError is
            // cleared before ending.
            lastError = null;
            end();
            return;
        }
        // The request timeout in seconds is capped at 5: 12000 ms gives 5, and 3200 ms gives 3.
        int timeout = Math.min(5, (int) (timeoutMs / 1000));
        QueryCallback callback = new QueryCallback(this, timeout);
        cloudApi.queryStatus(deviceId, bindCode, bindCodeFrom, timeout, traceId, callback);
    }

    @Override
    public void finish(CommonResult<uSDKDevice> result) {
        uSDKError lastError = this.lastError;
        if (lastError != null) {
            finder.onBindFinished(deviceId, lastError);
        }
    }

}
