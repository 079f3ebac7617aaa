/*
 * Removes one member device from a group, reporting a single result back to the group task's
 * callback. doExecute first tries a local control channel; whether that succeeds, fails or throws
 * ApiException, a cloud request follows. The cloud request carries localFailed, and the cloud
 * response decides the reported outcome. channel2 and localFailed are shared between these steps:
 * each request is built from whichever channel and flag are current when it is sent. The trace
 * item records every request sent and every response received.
 */
package com.galdarix.uhome.usdk.api.group;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.service.CloudControlManager;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.json.req.RemoveDeviceFromGroupReq;
import com.galdarix.uhome.trace.api.TraceMemDelItem;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.exception.ApiException;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

class RemoveDeviceTask extends GroupTask {
    private TraceMemDelItem memDelItem;
    /**
     * Set before each cloud request: sent as the request's cloud-op flag, and it decides which
     * error is reported when the cloud also fails.
     */
    private boolean localFailed;
    /**
     * The control device of the request being built: first the local channel, then replaced by the
     * member's cloud device.
     */
    private AbsControlDevice channel2;

    RemoveDeviceTask(String groupId, int channel, uSDKDevice device,
                     GroupProgressCallback callback) {
        super(groupId, channel, device, callback);
    }


    public void setMemDelItem(TraceMemDelItem memDelItem) {
        this.memDelItem = memDelItem;
    }

    @Override
    protected void doExecute() {
        // A task that starts after the group timeout sends nothing and reports no progress.
        if (isTimeout()) {
            uSDKLogger.w("RemoveDeviceParallelTask(%s) execute already timeout!", getDeviceId());
        } else {
            try {
                channel2 = selectLocalDevice(getDevice());
                sendLocalRequest();
            } catch (ApiException e) {
                localFailed = true;
                fallbackToCloud();
                uSDKLogger.w("RemoveDeviceParallelTask(%s) process e %s", getDeviceId(), e);
            } catch (IllegalArgumentException e) {
                uSDKError err = ErrorConst.ERR_INTERNAL.toError();
                err.setDescription(e.getMessage());
                reportProgress(err);
                uSDKLogger.w("RemoveDeviceParallelTask(%s) process e %s", getDeviceId(), e);
            }
        }
    }

    private void sendLocalRequest() {
        // The local request uses a 5-second timeout and is addressed to the local channel's
        // control-center module.
        final RemoveDeviceFromGroupReq req = newRequest(channel2.getControlCenter().getModuleName(), 5);
        MessageCommunication.newInstance().sendRequest(req, 5, this::onLocalResponse);
    }

    private void onLocalResponse(BasicResp resp) {
        memDelItem.rmDevsFromGroupCR(resp.getErrNo(), getGroupId());
        // Any response other than OK marks the local removal as failed, even though the cloud
        // request is sent either way.
        localFailed = !ErrorUtil.resp2Error(resp).sameAs(ErrorConst.RET_USDK_OK);
        // The cloud request always follows; it carries whether the local removal failed
        fallbackToCloud();
    }

    private void fallbackToCloud() {
        uSDKDevice device = getDevice();
        if (device == null) {
            uSDKError err = ErrorConst.ERR_INTERNAL.toError();
            err.setDescription("device not found!");
            reportProgress(err);
        } else {
            try {
                // findByClass can throw IllegalArgumentException, which ends the task with an
                // internal error.
                channel2 = findByClass(device.getControlDeviceList(), CloudDevice.class);
                RemoveDeviceFromGroupReq req = newRequest("cloud", 15);
                MessageCommunication.newInstance().sendRequest(req, 15, this::onCloudResponse);
            } catch (IllegalArgumentException e) {
                uSDKError err = ErrorConst.ERR_INTERNAL.toError();
                err.setDescription(e.getMessage());
                reportProgress(err);
            }
        }
    }

    private RemoveDeviceFromGroupReq newRequest(String module, int timeout) {
        return fillRequest(new RemoveDeviceFromGroupReq(), module, timeout);
    }

    /**
     * Reads channel2 and localFailed at call time, so these must be set before each request is
     * built. BLE mesh channels also get group and element addresses. A cloud device is sent
     * through the cloud manager and any other channel through the native service; a LocalDevice
     * channel is also flagged as the gateway itself.
     */
    private RemoveDeviceFromGroupReq fillRequest(RemoveDeviceFromGroupReq req, String module, int timeout) {
        final String groupId = getGroupId();
        final String devId2 = getLocalDevId(channel2);
        memDelItem.rmDevsFromGroupCS(groupId, localFailed, devId2);
        req.setModule(module);
        req.setDevId(devId2);
        req.setCloudOp(localFailed);
        req.setGroupDeviceId(groupId);
        req.setTimeout(timeout);
        if (DeviceChannel.isBleMesh(getChannel2())) {
            req.setGroupAddr(getGroupAddr());
            req.setElementAddr(getElementAddr());
        }
        if (channel2 instanceof CloudDevice) {
            req.setNativeSender(CloudControlManager.getInstance());
        } else {
            req.setNativeSender(SDKBaseNativeService.getInstance());
        }
        if (channel2 instanceof LocalDevice) {
            req.setGWSelf(true);
        }
        return req;
    }

    private void onCloudResponse(BasicResp resp) {
        uSDKLogger.d("RemoveDeviceParallelTask(%s) resp = %s", getDeviceId(), resp);
        memDelItem.rmDevsFromGroupCR(resp.getErrNo(), getGroupId());
        uSDKError error = ErrorUtil.resp2ErrorNew(resp);
        // Outcomes: if the cloud succeeds, the task succeeds; if the cloud fails after a local
        // success, the cloud's error is reported; if both fail, ERR_USDK_REMOVE_DEVICE_CLOUD_FAIL
        // is reported.
        if (error.sameAs(ErrorConst.RET_USDK_OK)) {
            reportProgress(error);
        } else {
            if (!localFailed) {
                reportProgress(error);
            } else {
                reportProgress(ErrorConst.ERR_USDK_REMOVE_DEVICE_CLOUD_FAIL.toError());
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() +"(group devId = "+getGroupId()+", target devId = "+getDeviceId()+")";
    }
}
