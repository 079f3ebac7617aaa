/*
 * Removes a list of member devices from a group device and reports each member's result, then one
 * final result, through the caller's progress callback. removeDevices validates the request,
 * claims the object through tryStart, starts the overall timer and launches one RemoveDeviceTask
 * per member, spaced one interval apart. Each task reports back through onProgress into
 * onDeviceRemoved, which counts successes and completions under the object's lock. When every
 * member has reported, or when timeout() fires first, the final result is delivered and stopTimer
 * clears the counters and the callback. The trace helper records each request at the start and
 * each final result code.
 */
package com.galdarix.uhome.usdk.api.group;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.control.cloud.api.CloudConnectionState;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.trace.api.TraceGroupMemDelHelper;
import com.galdarix.uhome.usdk.api.interfaces.IProgressCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GroupRemoveTask extends GroupTimer implements GroupProgressCallback {

    /**
     * Milliseconds between the starts of consecutive member tasks; with three members the tasks
     * start at 0, 1000 and 2000 ms.
     */
    public static final int STAGGER_INTERVAL = 1000;
    /**
     * Members whose removal returned OK; one or more makes the whole operation succeed.
     */
    private final AtomicInteger successCount = new AtomicInteger();
    /**
     * Members that have reported either way, compared against devices.size() to detect the end.
     */
    private final AtomicInteger completedCount = new AtomicInteger();
    /**
     * Synchronized with timeout() so that counting, the completion check and the final callback
     * run one at a time; a result that arrives after the timeout is logged and dropped without
     * being counted.
     */
    public synchronized void onDeviceRemoved(uSDKDevice sub, uSDKError error) {
        boolean success = uSDKError.RET_USDK_OK.equals(error);
        uSDKLogger.d("Remove devices: device: %s add group result: %s", sub.getDeviceId(), success);
        if (isTimeout()) {
            uSDKLogger.w("Remove devices: add group already timeout!");
            return;
        }
        if (success) {
            successCount.incrementAndGet();
        }
        callback.onProgress(sub, error);
        // Counted after the per-device progress so that the final onComplete always follows the
        // last onProgress.
        completedCount.incrementAndGet();
        onAllCompleted();
    }

    /**
     * Does nothing until every member has reported; with 3 members, only the third report gets
     * past the first check, and even one success among them yields RET_USDK_OK.
     */
    private void onAllCompleted()
    {
        if (completedCount.get() < devices.size()) return;
        uSDKLogger.d("Remove devices: allCompleted");
        if(isTimeout()) {
            uSDKLogger.w("Remove devices: Parallel task completed but already timeout!");
            return;
        } else if (successCount.get() > 0) {
            // The device list is refreshed only when at least one member was actually removed.
            uSDKDeviceManager.getSingleInstance().refreshDeviceList(null);
            callback.onComplete(null, uSDKError.RET_USDK_OK);
            // The final code goes to the trace even when it is a success.
            reportFailure(uSDKError.RET_USDK_OK);
        } else {
            uSDKError error = ErrorConst.ERR_INTERNAL.toError();
            callback.onComplete(null, error);
            reportFailure(error);
        }
        stopTimer();
    }

    @Override
    public void onProgress(Object param, uSDKError error) {
        onDeviceRemoved((uSDKDevice) param, error);
    }

    @Override
    public synchronized void timeout() {
        if (callback == null) {
            return;
        }
        uSDKLogger.w("Remove devices: remove from group timeout!");
        uSDKError error = ErrorConst.ERR_USDK_TIMEOUT.toError();
        callback.onComplete(null, error);
        reportFailure(error);
        stopTimer();
    }

    private uSDKDevice device;
    private List<uSDKDevice> devices;
    private IProgressCallback<uSDKDevice, Void> callback;

    /**
     * Checks run in a fixed order: group device, timeout range, non-empty list, cloud connection,
     * then no other operation in progress. Any rejection reports the error to the trace and
     * onComplete and starts nothing. reportRemoved runs first, so every call is traced, including
     * those rejected.
     */
    public void removeDevices(uSDKDevice device,
                              List<uSDKDevice> devices,
                              int timeout,
                              IProgressCallback<uSDKDevice, Void> callback) {
        reportRemoved(device.getDeviceId(), toDeviceIds(devices));
        if (!device.isGroup()) {
            uSDKError error = ErrorConst.ERR_USDK_IS_NOT_GROUP_DEVICE.toError();
            reportFailure(error);
            callback.onComplete(null, error);
        } else if (timeout > 1300 || timeout < 30) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            reportFailure(error);
            callback.onComplete(null, error);
        } else if (devices == null || devices.isEmpty()) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            reportFailure(error);
            callback.onComplete(null, error);
        } else if (CloudControlService.getInstance().getConnectState() != CloudConnectionState.CONNECTED) {
            uSDKError error = ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError();
            reportFailure(error);
            callback.onComplete(null, error);
        } else {
            uSDKError error = ErrorConst.ERR_USDK_GROUP_IS_OPERATING.toError();
            // isRunning rejects a request while an earlier one is still active; if tryStart then
            // fails, another call claimed the object between the two checks.
            if (isRunning()) {
                reportFailure(error);
                callback.onComplete(null, error);
            } else if (tryStart()) {
                // Stored before the timer and tasks start, because the task callbacks and
                // timeout() read these fields.
                this.device = device;
                this.devices = devices;
                this.callback = callback;
                startTimer(timeout);
                startRemoveTasks();
            } else {
                reportFailure(error);
                callback.onComplete(null, error);
                uSDKLogger.w("Remove devices: current object occur parallel invoked!");
            }
        }
    }

    /**
     * Every task receives the group id and channel, its own member, this object as its callback,
     * the group's mesh address and its own trace item.
     */
    private void startRemoveTasks() {
        int size = devices.size();

        // The first task runs at once, each following one is delayed by another interval
        for (int i = 0; i < size; i++) {
            RemoveDeviceTask task = new RemoveDeviceTask(device.getDeviceId(),
                    device.getChannel(), devices.get(i), this);
            task.setGroupAddr(device.getMeshElementAddr());
            task.setMemDelItem(traceHelper.createMemDelItem());
            if (i == 0) {
                uSDKAsyncTask.execute(task);

            } else {
                uSDKAsyncTask.execute(task, i * (long) STAGGER_INTERVAL, TimeUnit.MILLISECONDS);
            }
            uSDKLogger.d("Remove devices: remove task %s", task);
        }
    }

    @Override
    protected void stopTimer() {
        super.stopTimer();
        successCount.set(0);
        completedCount.set(0);
        // Clearing the callback is what makes a later timeout() return without reporting.
        callback = null;
    }

    final private TraceGroupMemDelHelper traceHelper = new TraceGroupMemDelHelper(null);

    void reportRemoved(String gwDevId, String[] devIds) {
        traceHelper.rmDevsFromGroupSR(gwDevId, devIds);
    }

    void reportFailure(uSDKError error) {
        // Before the first accepted call no group is stored, so an empty id is traced.
        String groupDevId = device == null ? "" : device.getDeviceId();
        traceHelper.rmDevsFromGroupSS(error.getCode(), groupDevId);
    }
}
