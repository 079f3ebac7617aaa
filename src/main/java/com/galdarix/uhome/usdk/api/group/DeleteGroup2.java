/*
 * Deletes a group device. After validation it sends a delete request to the cloud and resends it
 * while the cloud answers with a timeout; on success it sends a second delete request to the local
 * control module without waiting for an answer. The inherited BaseTimer bounds the whole
 * operation, which ends through timeout() or cancel(). Each outcome goes to the callback and is
 * also traced through TraceGroupDelHelper.
 */
package com.galdarix.uhome.usdk.api.group;

import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.BaseTimer;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.cloud.api.CloudConnectionState;
import com.galdarix.uhome.control.cloud.service.CloudControlManager;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.control.local.json.req.DelGroupReq;
import com.galdarix.uhome.trace.api.TraceGroupDelHelper;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeleteGroup2 extends BaseTimer {
    private final TraceGroupDelHelper traceHelper = new TraceGroupDelHelper(null);
    /**
     * Set when the last cloud answer was a timeout; timeout() reads it to report a cloud error
     * instead of a plain timeout. It is atomic because it is written on the response path and read
     * when the timer fires.
     */
    private final AtomicBoolean cloudTimedOut = new AtomicBoolean();
    private uSDKDevice device;
    private ICallback<Void> callback;

    public DeleteGroup2() {
    }

    public void deleteGroup(uSDKDevice device, ICallback<Void> callback) {
        reportDeleteStart(device);
        if (!uSDKManager.getSingleInstance().isStarted()) {
            notifyFailure(callback, ErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        // Only an existing group device can be deleted.
        if (device == null || !device.isGroup()) {
            notifyFailure(callback, ErrorConst.ERR_USDK_IS_NOT_GROUP_DEVICE.toError());
            return;
        }
        if (CloudControlService.getInstance().getConnectState() != CloudConnectionState.CONNECTED) {
            notifyFailure(callback, ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError());
            return;
        }
        // The busy check and the timer start share one lock, so two concurrent calls cannot both
        // start.
        synchronized (this) {
            if (isTicking()) {
                notifyFailure(callback, ErrorConst.ERR_USDK_DEVICE_IS_BUSY.toError());
                return;
            }
            this.device = device;
            this.callback = callback;
            // The whole operation, cloud retries included, is bounded by this 15.
            startTimer(15L);
        }
        reportCloudStart();
        sendDeleteRequest();
    }

    private void sendDeleteRequest() {
        DelGroupReq delGroupReq = new DelGroupReq();
        delGroupReq.setDevId(device.getDeviceId());
        delGroupReq.setModule("cloud");
        delGroupReq.setTimeout(5);
        delGroupReq.setNativeSender(CloudControlManager.getInstance());
        // With channel flag 4 the group is addressed by its mesh element address; otherwise the
        // address is 0.
        if (DeviceChannel.contains(device.getChannel(), 4)) {
            delGroupReq.setGroupAddr(device.getMeshElementAddr());
        } else {
            delGroupReq.setGroupAddr(0);
        }
        MessageCommunication.newInstance()
                .sendRequest(delGroupReq, 5, this::onDeleteResponse);
    }

    private void onDeleteResponse(BasicResp resp) {
        // Answers that arrive after expiry are ignored.
        if (isTimeout()) {
            return;
        }
        uSDKError error = ErrorUtil.resp2ErrorNew(resp);
        if (error.sameAs(ErrorConst.ERR_USDK_TIMEOUT)) {
            cloudTimedOut.set(true);
            // The request is resent after 500 ms; the overall timer still limits how long this can
            // go on.
            uSDKAsyncTask.execute(this::sendDeleteRequest, 500, TimeUnit.MILLISECONDS);
        } else if (uSDKError.RET_USDK_OK.sameAs(error)) {
            reportCloudResult(resp.getErrNo());
            cloudTimedOut.set(false);
            uSDKDeviceManager.getSingleInstance().refreshDeviceList(null);
            // The caller learns of success before the local delete is sent, so that step cannot
            // change the reported result.
            succeed();
            deleteLocally();
        } else {
            reportCloudResult(resp.getErrNo());
            cloudTimedOut.set(false);
            fail(error);
            cancel();
        }
    }

    private void deleteLocally() {
        AbsControlDevice localDevice;
        try {
            // If no local device can be selected, the local step is skipped and the timer is
            // stopped; success has already been reported.
            localDevice = GroupTask.selectLocalDevice(device);
        } catch (Exception ex) {
            cancel();
            return;
        }
        DelGroupReq delGroupReq = new DelGroupReq();
        delGroupReq.setModule(localDevice.getControlCenter().getModuleName());
        delGroupReq.setTimeout(5);
        delGroupReq.setNativeSender(SDKBaseNativeService.getInstance());
        delGroupReq.setDevId(device.getDeviceId());
        if (DeviceChannel.contains(device.getChannel(), 4)) {
            delGroupReq.setGroupAddr(device.getMeshElementAddr());
        } else {
            delGroupReq.setGroupAddr(0);
        }
        // Sent without a response handler, so its outcome is not observed before cancel() stops
        // the timer.
        MessageCommunication.newInstance().sendRequest(delGroupReq, 5, null);
        cancel();
    }

    @Override
    public void timeout() {
        if (cloudTimedOut.get()) {
            fail(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError());
        } else {
            fail(ErrorConst.ERR_USDK_TIMEOUT.toError());
        }
    }

    private void succeed() {
        // Success is traced through the same status trace as failures, with RET_USDK_OK.
        reportDeleteFailure(uSDKError.RET_USDK_OK);
        callback.onSuccess(null);
    }

    private void fail(uSDKError error) {
        notifyFailure(callback, error);
    }

    private void notifyFailure(ICallback<Void> callback, uSDKError error) {
        reportDeleteFailure(error);
        callback.onFailure(error);
    }

    private void reportDeleteStart(uSDKDevice device) {
        String devId = device != null ? device.getDeviceId() : "";
        traceHelper.deleteGroupDeviceSR(devId);
    }

    private void reportCloudStart() {
        traceHelper.deleteGroupCloudCS(device.getDeviceId());
    }

    private void reportCloudResult(int code) {
        traceHelper.deleteGroupCloudCR(code, device.getDeviceId());
    }

    private void reportDeleteFailure(uSDKError error) {
        // device stays null until a call passes validation, hence the empty-id fallback.
        uSDKDevice target = device;
        String devId = target != null ? target.getDeviceId() : "";
        traceHelper.deleteGroupDeviceSS(error.getCode(), devId);
    }
}
