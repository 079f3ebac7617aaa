/*
 * Adds one sub-device to a group, first through a local control path and then through the cloud,
 * retrying and reporting the outcome to the group callback. After GroupTask.run validates the
 * device, doExecute picks a local control device and sends an add request, and its response goes
 * to onAddResponse. That method either schedules a new round of doExecute (BLE mesh only) or hands
 * over to fallbackToCloud, whose response arrives in onRetryResponse to report success, retry or
 * report the final error. One attemptCount and the failed flag are shared across all these
 * callbacks and retries.
 */
package com.galdarix.uhome.usdk.api.group;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.service.CloudControlManager;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.json.req.AddDeviceToGroupReq;
import com.galdarix.uhome.control.local.json.req.RemoveDeviceFromGroupReq;
import com.galdarix.uhome.trace.api.TraceMemAddItem;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.exception.ApiException;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class AddDeviceTask extends GroupTask {
    /**
     * Public because the dispatcher also uses it to space out task start times.
     */
    public static final int RETRY_DELAY_MS = 500;
    private static final int REQ_TIMEOUT_SEC = 3;
    private static final int CLOUD_TIMEOUT_SEC = 8;
    private static final int MAX_RETRY_COUNT = 3;

    private AbsControlDevice localDevice;
    /**
     * True when the latest local add failed or no local device could be chosen; sent as the
     * cloud-op flag and reset to false by scheduleRetry.
     */
    private boolean failed;
    /**
     * Starts at 1 and is shared by local and cloud retries; a round is retried while the
     * incremented count is at most MAX_RETRY_COUNT, so failures at counts 2 and 3 retry and the
     * one reaching 4 is reported, giving at most three rounds.
     */
    private final AtomicInteger attemptCount = new AtomicInteger(1);
    private TraceMemAddItem memAddItem;

    AddDeviceTask(String groupId, int channel, uSDKDevice device, GroupProgressCallback listener) {
        super(groupId, channel, device, listener);
    }

    public void setMemAddItem(TraceMemAddItem memAddItem) {
        this.memAddItem = memAddItem;
    }

    @Override
    protected void doExecute() {
        if (isTimeout()) {
            uSDKLogger.w("AddDeviceParallelTask(%s) execute already timeout!", getDeviceId());
            return;
        }
        // selectLocalDevice throws ApiException when no control device is usable locally; that
        // case skips the local request and goes straight to the cloud with failed set.
        try {
            this.localDevice = selectLocalDevice(getDevice());
            sendAddRequest();
        } catch (ApiException e) {
            this.failed = true;
            fallbackToCloud();
            uSDKLogger.w("AddDeviceParallelTask(%s) process e %s", getDeviceId(), e);
        } catch (IllegalArgumentException e) {
            uSDKError error = ErrorConst.ERR_INTERNAL.toError();
            error.setDescription(e.getMessage());
            reportProgress(error);
            uSDKLogger.w("AddDeviceParallelTask(%s) process e %s", getDeviceId(), e);
        }
    }

    private void sendAddRequest() {
        // localDevice is non-null here because selectLocalDevice throws rather than return null.
        AddDeviceToGroupReq req = buildAddRequest(localDevice.getControlCenter().getModuleName(), REQ_TIMEOUT_SEC);
        MessageCommunication.newInstance().sendRequest(req, REQ_TIMEOUT_SEC, this::onAddResponse);
    }

    private AddDeviceToGroupReq buildAddRequest(String module, int timeout) {
        return fillAddRequest(new AddDeviceToGroupReq(), module, timeout);
    }

    /**
     * Takes the request to fill instead of creating one because removeFromGroup also passes a
     * RemoveDeviceFromGroupReq through here.
     */
    private AddDeviceToGroupReq fillAddRequest(AddDeviceToGroupReq req, String module, int timeout) {
        String groupId = getGroupId();
        String localDevId = getLocalDevId(localDevice);
        // In the first round this record is written for both the local and the cloud request,
        // since both are built here; later rounds and the remove request skip it.
        if (attemptCount.get() == 1) { // 第一次添加成员入群时打点
            memAddItem.addDevicesCloudCS(groupId, failed, localDevId);
        }
        req.setModule(module);
        req.setDevId(localDevId);
        req.setCloudOp(failed);
        req.setGroupDeviceId(groupId);
        req.setTimeout(timeout);
        // Group and element mesh addresses are only set when the group's channel is BLE mesh.
        if(DeviceChannel.isBleMesh(this.getChannel2())){
            req.setGroupAddr(getGroupAddr());
            req.setElementAddr(getElementAddr());
        }
        // A CloudDevice sends through the cloud manager; every other type, including a null
        // localDevice after a failed cloud lookup, goes through the native service.
        if (localDevice instanceof CloudDevice) {
            req.setNativeSender(CloudControlManager.getInstance());
        } else {
            req.setNativeSender(SDKBaseNativeService.getInstance());
        }
        if (localDevice instanceof LocalDevice) {
            req.setGWSelf(true);
        }
        return req;
    }

    private void onAddResponse(BasicResp resp) {
        if (attemptCount.get() == 1) { // 第一次添加成员入群时打点
            memAddItem.addDevicesCloudCR(resp.getErrNo(), getGroupId());
        }
        uSDKError error = ErrorUtil.resp2Error(resp);
        // failed now holds whether this local attempt failed and is passed on in the cloud request
        // built next.
        this.failed = !error.sameAs(ErrorConst.RET_USDK_OK);
        // Only BLE mesh devices retry the local step; on other channels the cloud request follows
        // whether the local add succeeded or not.
        if (!uSDKError.RET_USDK_OK.sameAs(error) && DeviceChannel.isBleMesh(getDevice().getChannel())) {
            int count = attemptCount.incrementAndGet();
            if (count <= MAX_RETRY_COUNT) {
                scheduleRetry(count);
                return;
            }
            reportProgress(error);
            return;
        }
        // Also reached on local success, so a cloud request follows every local add that is
        // neither retried nor reported.
        fallbackToCloud();
    }

    private void fallbackToCloud() {
        // Uses an exact class check: any control device other than a CloudDevice, or none, is
        // replaced by the CloudDevice from the control list, which may be null and then gives an
        // empty local id.
        boolean cloudUnavailable = this.localDevice == null || this.localDevice.getClass() != CloudDevice.class;
        if (cloudUnavailable) {
            this.localDevice = findByClass(getDevice().getControlDeviceList(), CloudDevice.class);
        }
        try {
            AddDeviceToGroupReq req = buildAddRequest("cloud", CLOUD_TIMEOUT_SEC);
            MessageCommunication.newInstance().sendRequest(req, CLOUD_TIMEOUT_SEC, this::onRetryResponse);
        } catch (IllegalArgumentException e) {
            uSDKError error = ErrorConst.ERR_INTERNAL.toError();
            error.setDescription(e.getMessage());
            reportProgress(error);
        }
    }

    private void onRetryResponse(BasicResp resp) {
        uSDKLogger.d("AddDeviceParallelTask(%s) resp = %s", getDeviceId(), resp);
        if (attemptCount.get() == 1) { // 第一次添加成员入群时打点
            memAddItem.addDevicesCloudCR(resp.getErrNo(), getGroupId());
        }
        // Converted with resp2ErrorNew, whereas the local response goes through resp2Error.
        uSDKError error = ErrorUtil.resp2ErrorNew(resp);
        if (uSDKError.RET_USDK_OK.sameAs(error)) {
            reportProgress(error);
            return;
        }
        // Cloud failures use the same attempt counter as local retries, and a retry restarts the
        // whole flow from doExecute.
        int count = attemptCount.incrementAndGet();
        if (count <= MAX_RETRY_COUNT) {
            scheduleRetry(count);
            return;
        }
        reportProgress(error);
        // failed false means the last local add succeeded while the cloud add kept failing, so a
        // remove request is sent through a local device.
        if (!this.failed) {
            removeFromGroup();
        }
    }

    private void scheduleRetry(int retryCount) {
        this.failed = false;
        // Calls doExecute directly, so GroupTask's device validation is not repeated, though the
        // timeout check at its start still applies.
        uSDKAsyncTask.execute(this::doExecute, RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
        uSDKLogger.d("AddDeviceParallelTask(%s) retry %d", getDeviceId(), retryCount);
    }

    private void removeFromGroup() {
        try {
            // Throws ApiException when no local device is usable, in which case nothing is sent.
            this.localDevice = selectLocalDevice(getDevice());
            RemoveDeviceFromGroupReq req = new RemoveDeviceFromGroupReq();
            req.setDevId(getDeviceId());
            fillAddRequest(req, localDevice.getControlCenter().getModuleName(), 5);
            // Sent with a 5-second timeout and no response handler, so its result is not observed.
            MessageCommunication.newInstance().sendRequest(req, 5, null);
        } catch (ApiException e) {
            // ignore
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%s(group address = %d, mesh address = %s, devId = %s)",
                super.toString(), getGroupAddr(), getElementAddr(), getDeviceId());
    }
}
