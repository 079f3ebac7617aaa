/*
 * Runs one parallel add of sub-devices to a group at a time and folds the per-device outcomes into
 * one result. addDevicesParallel validates its input, claims the running flag, starts the timer
 * and launches one staggered AddDeviceTask per sub-device, each reporting back through onProgress.
 * onDeviceProgress counts results, and once every task has reported, checkAllCompleted delivers
 * success if any device succeeded; timeout delivers a timeout error instead. stopTimer resets the
 * counters and callback so the object can accept a new request.
 */
package com.galdarix.uhome.usdk.api.group;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.control.cloud.api.CloudConnectionState;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.trace.api.TraceGroupMemAddHelper;
import com.galdarix.uhome.usdk.api.interfaces.IProgressCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GroupAddDispatcher extends GroupTimer implements GroupProgressCallback {
    private static final int MAX_PARALLEL = 10;

    private uSDKDevice groupDevice;
    private List<uSDKDevice> subDevices;
    private IProgressCallback<uSDKDevice, Void> callback;
    private final AtomicInteger successCount = new AtomicInteger();
    private final AtomicInteger completedCount = new AtomicInteger();

    /**
     * Records the group request and its final status, and hands each task its own tracking item.
     */
    private final TraceGroupMemAddHelper memAddHelper = new TraceGroupMemAddHelper(null);

    /**
     * Callback entry for completions; obj must be null or a Void for the cast.
     */
    @Override
    public void onComplete(Object obj, uSDKError error) {
        onResult((Void) obj, error);
    }

    /**
     * Tasks report with their sub-device as obj, which the cast relies on.
     */
    @Override
    public void onProgress(Object obj, uSDKError error) {
        onDeviceProgress((uSDKDevice) obj, error);
    }

    public void addDevicesParallel(String groupId, List<uSDKDevice> subDevices, int timeoutSec,
                                   IProgressCallback<uSDKDevice, Void> callback) {
        // The request is recorded before any validation, so rejected calls are tracked too;
        // toDeviceIds turns a null list into an empty array.
        addDevicesToGroup(groupId, toDeviceIds(subDevices));

        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(groupId);
        if (device == null) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            reportGroupResult(error);
            callback.onComplete(null, error);
            return;
        }
        if (!device.isGroup()) {
            uSDKError error = ErrorConst.ERR_USDK_IS_NOT_GROUP_DEVICE.toError();
            reportGroupResult(error);
            callback.onComplete(null, error);
            return;
        }
        // Accepted timeouts run from 30 to 1300 seconds inclusive; 29 or 1301 is rejected.
        if (timeoutSec > 1300 || timeoutSec < 30) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            reportGroupResult(error);
            callback.onComplete(null, error);
            return;
        }

        if (ListUtil.isNullOrBlank(subDevices)) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.put("field", "deviceList");
            error.put("value", "[]");
            reportGroupResult(error);
            callback.onComplete(null, error);
            return;
        }

        if (CloudConnectionState.CONNECTED != CloudControlService.getInstance().getConnectState()) {
            uSDKError error = ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError();
            reportGroupResult(error);
            callback.onComplete(null, error);
            return;
        }

        // isRunning rejects a busy dispatcher early; the compare-and-set in tryStart then catches
        // two callers that both passed that check at once, and only the winner stores state and
        // starts.
        if (isRunning()) {
            uSDKError error = ErrorConst.ERR_USDK_GROUP_IS_OPERATING.toError();
            reportGroupResult(error);
            callback.onComplete(null, error);
        } else if (tryStart()) {
            this.groupDevice = device;
            this.subDevices = subDevices;
            this.callback = callback;
            // The timer starts before any task so it covers the whole run.
            startTimer(timeoutSec);
            startParallelTasks();
        } else {
            uSDKLogger.w("Mesh group: current object occur parallel invoked!");
            uSDKError error = ErrorConst.ERR_USDK_GROUP_IS_OPERATING.toError();
            reportGroupResult(error);
            callback.onComplete(null, error);
        }
    }

    private void startParallelTasks() {
        uSDKLogger.d("Mesh group: addGroupParallel subDevicesSize = %d", subDevices.size());
        dispatchTasks();
    }

    private void dispatchTasks() {
        for (int i = 0; i < this.subDevices.size(); i++) {
            uSDKDevice subDevice = this.subDevices.get(i);
            AddDeviceTask task = new AddDeviceTask(groupDevice.getDeviceId(), groupDevice.getChannel(), subDevice, this);
            task.setGroupAddr(groupDevice.getMeshElementAddr());
            task.setMemAddItem(memAddHelper.createMemAddItem());
            uSDKLogger.d("Mesh group: task = %s", task);
            // Task i starts after i times 500 ms, e.g. four devices start at 0, 500, 1000 and 1500
            // ms.
            if (i == 0) {
                uSDKAsyncTask.execute(task);
            } else {
                uSDKAsyncTask.execute(task, i * (long) AddDeviceTask.RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Synchronized so counters and the callback are updated by one task report at a time.
     */
    public synchronized void onDeviceProgress(uSDKDevice device, uSDKError error) {
        boolean result = uSDKError.RET_USDK_OK.equals(error);
        uSDKLogger.d("Mesh group: device: %s add group result: %s", device.getDeviceId(), result);
        // Reports arriving after timeout are dropped without counting, so the completion check can
        // no longer fire.
        if (isTimeout()) {
            uSDKLogger.w("Mesh group: add group already timeout!");
            return;
        }
        if (result) {
            this.successCount.incrementAndGet();
        }
        this.callback.onProgress(device, error);
        // Only the report that brings completedCount up to the list size triggers the final check.
        if (this.completedCount.incrementAndGet() == this.subDevices.size()) {
            checkAllCompleted();
        }
    }

    @Override
    public void onResult(Void result, uSDKError error) {
        callback.onComplete(result, error);
        reportGroupResult(error);
    }

    private void checkAllCompleted() {
        if (this.completedCount.get() < this.subDevices.size()) {
            return;
        }
        uSDKLogger.d("Mesh group: allCompleted");
        if (isTimeout()) {
            uSDKLogger.w("Mesh group: Parallel task completed but already timeout!");
            return;
        }
        // One success is enough for an overall OK, e.g. 1 of 5 devices; zero successes yield
        // ERR_INTERNAL.
        if (successCount.get() > 0) {
            uSDKError error = uSDKError.RET_USDK_OK;
            onResult(null, error);
            uSDKDeviceManager.getSingleInstance().refreshDeviceList(null);
        } else {
            uSDKError error = ErrorConst.ERR_INTERNAL.toError();
            onResult(null, error);
        }
        // Called after the result is delivered; clearing the callback makes a later timeout call
        // return early.
        stopTimer();
    }

    @Override
    public synchronized void timeout() {
        // A null callback means no run is active or its result was already delivered.
        if (callback == null) {
            return;
        }
        uSDKLogger.w("Mesh group: add group timeout!");
        uSDKError error = ErrorConst.ERR_USDK_TIMEOUT.toError();
        onResult(null, error);
        stopTimer();
    }

    @Override
    protected void stopTimer() {
        super.stopTimer();
        // Resetting the counters here lets each new run count from zero.
        this.completedCount.set(0);
        this.successCount.set(0);
        this.callback = null;
    }

    void addDevicesToGroup(String groupId, String[] devIds) {
        memAddHelper.addDevices2GroupSR(groupId, devIds);
    }

    void reportGroupResult(uSDKError error) {
        // groupDevice is only assigned once a run starts, so an empty id is used before that.
        String devId = (groupDevice == null) ? "" : groupDevice.getDeviceId();
        memAddHelper.addDevices2GroupSS(error, devId);
    }
}
