/*
 * Asks the cloud over HTTP which devices can join a group with a given device, and returns the
 * ones the local device manager knows. queryGroupable validates the device, claims the inherited
 * timer and sends the query. Answers come back through onSuccess or onError, and retryable HTTP
 * errors are resent while time remains. Each stage is traced through TraceGroupableDevsHelper,
 * including the raw id list from the cloud.
 */
package com.galdarix.uhome.usdk.api.group;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.library.sumhttp.response.CreateGroupDevListResponse;
import com.galdarix.uhome.trace.api.TraceGroupableDevsHelper;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GroupableDevicesQuery extends GroupTimer implements IResponseCallback {
    private final TraceGroupableDevsHelper traceHelper = new TraceGroupableDevsHelper(null);
    private uSDKDevice device;
    private ICallback<List<uSDKDevice>> callback;

    public GroupableDevicesQuery() {
    }

    public void queryGroupable(uSDKDevice device,
                               ICallback<List<uSDKDevice>> callback) {
        // Stored before any check because the trace methods read the id from this field.
        this.device = device;
        reportQueryStart();
        int channel = device.getChannel();
        // Grouping requires channel flag 4 or 16, the same rule as group creation.
        if (!DeviceChannel.contains(channel, 4)
                && !DeviceChannel.contains(channel, 16)) {
            notifyFailure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_SUPPORT_GROUP.toError());
            return;
        }
        if (isRunning()) {
            notifyFailure(callback, ErrorConst.ERR_USDK_GROUP_IS_OPERATING.toError());
            return;
        }
        // isRunning rejects a query already in progress; a false tryStart is only logged.
        if (tryStart()) {
            this.callback = callback;
            startTimer(15L);
            traceHelper.fetchDevicesCS(device.getDeviceId());
            sendQuery();
        } else {
            uSDKLogger.w("query group current object occur parallel invoked!");
        }
    }

    @Override
    public void onSuccess(Object o) {
        onQueryResponse((CreateGroupDevListResponse) o);
    }

    private void sendQuery() {
        SDKRuntime runtime = SDKRuntime.getInstance();
        // Authenticates with the runtime's app id, key, client id and token; the last argument
        // routes the answer back to this object.
        HttpRequestManager.getInstance().getCreateGroupDevList(
                runtime.getAppId(),
                runtime.getAppKey(),
                runtime.getAppClientId(),
                runtime.getToken(),
                device.getDeviceId(), "", this);
    }

    @Override
    public void onError(Exception e) {
        uSDKLogger.e("GroupQueryHandler query error %s", e);
        if (isTimeout()) {
            return;
        }
        // Retries after 1000 ms only when HttpRequestManager.needTray accepts the exception and
        // getRemainTime returns at least 1; otherwise the query fails with a cloud error.
        if (HttpRequestManager.needTray(e) && getRemainTime() >= 1) {
            uSDKAsyncTask.execute(this::sendQuery, 1_000, TimeUnit.MILLISECONDS);
        } else {
            uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
            reportFetchResult(error.getCode() + "", null);
            fail(error);
            stopTimer();
        }
    }

    public void onQueryResponse(CreateGroupDevListResponse response) {
        uSDKLogger.d("group query return: timeout = %s,  data = %s", isTimeout(), response);
        if (isTimeout()) {
            return;
        }
        if (response.isSuccess()) {
            onDevicesLoaded(response.getPayload());
        } else {
            uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
            // The cloud's message is attached as the failure reason, and the cloud's own return
            // code is traced.
            error.setFailureReason(response.getRetInfo());
            reportFetchResult(response.getRetCode(), null);
            fail(error);
        }
        // Runs for both outcomes, ending the timer once a response has been handled.
        stopTimer();
    }

    private void onDevicesLoaded(List<CreateGroupDevListResponse.PayloadBean> data) {
        String[] loadDevIds = collectDeviceIds(data);
        // The trace records every id the cloud returned, under the success code "00000", before
        // any filtering.
        reportFetchResult("00000", loadDevIds);
        List<uSDKDevice> devices = new ArrayList<>();
        if (ListUtil.isNullOrBlank(data)) {
            traceGroupableResult(uSDKError.RET_USDK_OK, loadDevIds);
            callback.onSuccess(devices);
            return;
        }
        // Ids the local device manager does not know are dropped: if the cloud returns A and B but
        // only A is known, the callback gets [A] while the trace still lists both.
        for (CreateGroupDevListResponse.PayloadBean bean : data) {
            uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(bean.getDeviceId());
            if (device != null) {
                devices.add(device);
            }
        }
        traceGroupableResult(uSDKError.RET_USDK_OK, loadDevIds);
        callback.onSuccess(devices);
    }

    private String[] collectDeviceIds(List<CreateGroupDevListResponse.PayloadBean> data) {
        // A null or blank payload yields an empty array, not null.
        if (ListUtil.isNullOrBlank(data)) {
            return new String[0];
        }
        String[] deviceIds = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            deviceIds[i] = data.get(i).getDeviceId();
        }
        return deviceIds;
    }

    @Override
    public void timeout() {
        // Expiry is reported as a cloud error, both to the callback and to the fetch and overall
        // traces.
        uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
        callback.onFailure(error);
        reportFetchResult(error.getCode() + "", null);
        reportFailure(error);
        stopTimer();
    }

    void reportFetchResult(String retCode, String[] loadDevIds) {
        traceHelper.fetchDevicesCR(retCode, device.getDeviceId(), loadDevIds);
    }

    void fail(uSDKError error) {
        notifyFailure(callback, error);
    }

    void notifyFailure(ICallback<List<uSDKDevice>> callback, uSDKError error) {
        reportFailure(error);
        callback.onFailure(error);
    }

    void reportQueryStart() {
        traceHelper.fetchGroupableDevsSR(device != null ? device.getDeviceId() : "");
    }

    void reportFailure(uSDKError error) {
        traceGroupableResult(error, null);
    }

    void traceGroupableResult(uSDKError error, String[] loadDevIds) {
        traceHelper.fetchGroupableDevsSS(error.getCode(), device.getDeviceId(), loadDevIds);
    }
}
