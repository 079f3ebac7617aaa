/*
 * Creates a device group in the cloud from one bound base device and hands the resulting group
 * device to an ICallback. createGroup checks the SDK state, the device, the timeout range and the
 * cloud link, then claims the inherited timer. After that it runs two things side by side: a loop
 * that refreshes the device list, and a cloud create request that is resent while the cloud
 * answers with a timeout. A successful answer either finishes at once, when the group device is
 * already known locally, or waits for a cloud event about it through CreateGroupListener, falling
 * back to NewDeviceFinder. Once isTimeout reports expiry, late answers are dropped and timeout()
 * reports the failure.
 */
package com.galdarix.uhome.usdk.api.group;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.control.cloud.api.CloudConnectionState;
import com.galdarix.uhome.control.cloud.handler.CloudEventDispatcher;
import com.galdarix.uhome.control.cloud.handler.NullCloudListener;
import com.galdarix.uhome.control.cloud.service.CloudControlManager;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.control.local.json.req.CreateGroupReq;
import com.galdarix.uhome.control.local.json.resp.CreateGroupResp;
import com.galdarix.uhome.trace.api.TraceGroupCreateHelper;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;
import com.galdarix.uhome.usdk.base.utils.RetryDo;
import com.galdarix.uhome.usdk.utils.NewDeviceFinder;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class CreateGroup2 extends GroupTimer implements ICallback {
    private final TraceGroupCreateHelper traceHelper = new TraceGroupCreateHelper(null);
    private uSDKDevice device;
    private ICallback<uSDKDevice> callback;
    /**
     * Null until the cloud confirms creation; timeout() uses this to choose between a cloud error
     * and a plain timeout, and cleanup() unregisters it.
     */
    private CreateGroupListener listener;

    public CreateGroup2() {
    }

    public void createGroup(uSDKDevice device, int timeout, ICallback<uSDKDevice> callback) {
        // Traced before any check, so rejected calls are recorded too; a null device is traced
        // with an empty id.
        reportCreateStart(device);
        if (!uSDKManager.getSingleInstance().isStarted()) {
            notifyFailure(callback, ErrorConst.ERR_USDK_UNSTARTED.toError());
            return;
        }
        if (!device.isBound()) {
            notifyFailure(callback, ErrorConst.ERR_USDK_DEVICE_IS_NOT_BOUND.toError());
            return;
        }
        if (device.isGroup()) {
            notifyFailure(callback, ErrorConst.ERR_USDK_GROUP_DEVICE_CAN_NOT_CREATE_GROUP.toError());
            return;
        }
        int channel = device.getChannel();
        if (!DeviceChannel.contains(channel, 4)
                && !DeviceChannel.contains(channel, 16)) {
            notifyFailure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_SUPPORT_GROUP.toError());
            return;
        }
        // The accepted range is 30 to 1300 inclusive and the value is passed unchanged to
        // startTimer; 29 or 1301 is rejected as an invalid parameter.
        if (timeout > 1300 || timeout < 30) {
            notifyFailure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        // Creation needs the cloud link, so any state other than CONNECTED fails at once.
        if (CloudControlService.getInstance().getConnectState() != CloudConnectionState.CONNECTED) {
            notifyFailure(callback, ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError());
            return;
        }
        if (isRunning()) {
            notifyFailure(callback, ErrorConst.ERR_USDK_GROUP_IS_OPERATING.toError());
            return;
        }
        // isRunning rejects a call made while a previous creation is in progress; a false tryStart
        // is treated as a concurrent call on the same object and reported with the same error.
        if (tryStart()) {
            // Fields are set before the timer and the requests start because the response handlers
            // and timeout() read them.
            this.device = device;
            this.callback = callback;
            startTimer(timeout);
            refreshUntilReady();
            startCreate();
        } else {
            uSDKLogger.w("create group: current object occur parallel invoked!");
            notifyFailure(callback, ErrorConst.ERR_USDK_GROUP_IS_OPERATING.toError());
        }
    }

    @Override
    public void onSuccess(Object o) {
        succeed((uSDKDevice) o);
    }

    /**
     * Refreshes the device list each round, with 6000 as the RetryDo interval argument, so the new
     * group device can appear locally; the loop ends once the operation is no longer running or
     * the timer has expired, and its result is ignored.
     */
    private void refreshUntilReady() {
        new RetryDo.SimpleRetryDo<Void>(RetryDo.forever(), 6000L) {
            @Override
            public void onceBegin(long previousElapse) {
                if (!CreateGroup2.this.isRunning()) {
                    end();
                } else if (CreateGroup2.this.isTimeout()) {
                    end();
                } else {
                    CreateGroup2.this.refreshDeviceList2();
                    next();
                }
            }

            @Override
            public void finish(CommonResult<Void> result) {

            }
        }.start();
    }

    private void refreshDeviceList2() {
        uSDKDeviceManager.getSingleInstance().refreshDeviceList(null);
    }

    private void startCreate() {
        traceHelper.createCloudCS(device.getDeviceId());
        sendCreateRequest();
    }

    private void sendCreateRequest() {
        CreateGroupReq createGroupReq = new CreateGroupReq();
        createGroupReq.setBaseDeviceId(device.getDeviceId());
        // Each cloud attempt is bounded by 15; a timeout answer leads to a fresh request, so
        // attempts repeat until the overall timer runs out.
        createGroupReq.setTimeout(15);
        createGroupReq.setNativeSender(CloudControlManager.getInstance());
        MessageCommunication.newInstance()
                .sendRequest(createGroupReq, 15, this::onCreateResponse);
    }

    private void onCreateResponse(BasicResp respObj) {
        if (isTimeout()) {
            uSDKLogger.w("Mesh create group: the result has already timeout");
            return;
        }
        uSDKError error = ErrorUtil.resp2ErrorNew(respObj);
        if (uSDKError.RET_USDK_OK.sameAs(error)) {
            CreateGroupResp resp = (CreateGroupResp) respObj;
            traceHelper.createCloudCR(respObj.getErrNo(), resp.getDevId());
            uSDKDevice target = uSDKDeviceManager.getSingleInstance().getDevice(resp.getDevId());
            // If the returned id is not yet a known group device, wait for a cloud event naming it
            // and refresh the list to help it arrive; storing the listener also makes timeout()
            // report ERR_USDK_TIMEOUT.
            if (target == null || !target.isGroup()) {
                CreateGroupListener listener = new CreateGroupListener(resp.getDevId(), this);
                CloudEventDispatcher.getInstance().addListener(listener);
                uSDKDeviceManager.getSingleInstance().refreshDeviceList(null);
                this.listener = listener;
            } else {
                succeed(target);
            }
        } else if (error.sameAs(ErrorConst.ERR_USDK_TIMEOUT)) {
            // A cloud timeout is not final: the request is resent after 100 ms while the overall
            // timer keeps running.
            uSDKAsyncTask.execute(this::sendCreateRequest, 100, TimeUnit.MILLISECONDS);
        } else {
            // Any other error ends the operation, and there is no group id to trace.
            traceHelper.createCloudCR(respObj.getErrNo(), "");
            fail(error);
            stopTimer();
        }
    }

    /**
     * Reached at most once per listener; uses the local device if the list already has it,
     * otherwise asks NewDeviceFinder to search remotely for the time left on the timer, with its
     * result coming back to onSuccess or onFailure.
     */
    private void onDeviceFound(String deviceId) {
        if (isTimeout()) {
            uSDKLogger.w("create group: found group has already timeout!");
            return;
        }
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (device != null) {
            succeed(device);
        } else {
            uSDKLogger.d("create group: group device not found use NewDeviceFind case!");
            NewDeviceFinder.getInstance().findDeviceWithRetry(deviceId,
                    getRemainTime(TimeUnit.MILLISECONDS), uSDKDeviceNetTypeConst.NET_REMOTE, this);
        }
    }

    /**
     * Shared end point for the immediate, event and finder paths; after expiry the result is only
     * logged.
     */
    public void succeed(uSDKDevice device) {
        if (isTimeout()) {
            uSDKLogger.w("create group: find group device has already timeout!");
            return;
        }
        notifySuccess(device);
        stopTimer();
    }

    @Override
    public void onFailure(uSDKError error) {
        if (isTimeout()) {
            uSDKLogger.w("create group: find group device has already timeout!");
            return;
        }
        fail(error);
        stopTimer();
    }

    @Override
    public void cancel() {
        super.cancel();
        cleanup();
    }

    private void cleanup() {
        // listener may still be null here when the cloud never confirmed creation.
        CloudEventDispatcher.getInstance().removeListener(listener);
        NewDeviceFinder.getInstance().cancelRemoteWait(device.getDeviceId());
        listener = null;
    }

    @Override
    public void timeout() {
        if (listener == null) {
            fail(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError());
        } else {
            fail(ErrorConst.ERR_USDK_TIMEOUT.toError());
        }
        cleanup();
    }

    void notifySuccess(uSDKDevice device) {
        // Success is traced with RET_USDK_OK and the group id, through the same status trace used
        // for failures.
        traceFailure(uSDKError.RET_USDK_OK, device.getDeviceId());
        callback.onSuccess(device);
    }

    void fail(uSDKError error) {
        notifyFailure(callback, error);
    }

    void notifyFailure(ICallback<uSDKDevice> callback, uSDKError error) {
        reportFailure(error);
        callback.onFailure(error);
    }

    void reportCreateStart(uSDKDevice device) {
        String devId = device != null ? device.getDeviceId() : "";
        traceHelper.createGroupSR(devId);
    }

    void reportFailure(uSDKError error) {
        traceFailure(error, null);
    }

    void traceFailure(uSDKError error, String devId) {
        traceHelper.createGroupSS(error.getCode(), devId);
    }

    /**
     * Cloud listener that waits for any toggle or report event about one device id. It holds its
     * owner weakly, so registration with the dispatcher does not keep a finished CreateGroup2
     * alive; events that arrive after the owner is collected are logged and dropped.
     */
    static class CreateGroupListener extends NullCloudListener {
        private final WeakReference<CreateGroup2> owner;
        boolean notified;
        String deviceId;

        CreateGroupListener(String deviceId, CreateGroup2 owner) {
            this.deviceId = deviceId;
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onDeviceToggle(String deviceId, int code, boolean flag, String extra) {
            onDeviceEvent(deviceId);
        }

        @Override
        public void onDeviceReport(String deviceId, int code, String info, int extraCode, String extraInfo) {
            onDeviceEvent(deviceId);
        }

        private void onDeviceEvent(String deviceId) {
            CreateGroup2 owner = this.owner.get();
            if (owner == null) {
                uSDKLogger.w("create group: create handler has been released!");
                return;
            }
            if (!this.deviceId.equals(deviceId)) {
                return;
            }
            // Toggle and report events can both arrive; the lock and the flag let only the first
            // matching event reach onDeviceFound.
            synchronized (this) {
                if (notified) {
                    return;
                }
                notified = true;
                owner.onDeviceFound(deviceId);
            }
        }

        @Override
        public void onAccountInfo(String first, String second, String third, String fourth, String fifth,
                                  String sixth) {

        }
    }
}
