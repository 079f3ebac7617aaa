/*
 * Binds a device found by BLE advertising through cloud calls only, as a BindTask that runs one
 * stage after another. startBind stores the callback and the ids, then on a background task runs
 * four stages in order: save the device version, bind the device, call the cloud user's
 * unregisterDevice, and wait until the device shows as remote. Each result handler drops results
 * after the task has timed out, retries its request while the cloud answers ERR_USDK_TIMEOUT, and
 * moves to the next stage on success. The reported flag lets only the first of success, failure or
 * timeout reach the callback. The static bindingFlag is claimed in isBindAllowed and released in
 * onBindErrorCode.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.search.dispatch.DeviceDispatcher;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BLEAdvBindImpl extends BindTask implements ICallback<uSDKDevice> {

    private final BLEAdvBindInfo bindInfo2;
    /**
     * Static and so shared by every instance; it is true while some bind holds the slot.
     */
    private final static AtomicBoolean bindingFlag = new AtomicBoolean(false);
    private IBindCallback<uSDKDeviceHolder> callback;
    /**
     * The error reported if the timer fires. It changes as the task moves from saving the version
     * to binding, so a timeout names the stage in progress.
     */
    private ErrorConst pendingError;//超时错误码
    /**
     * Set by the first outcome delivered, so later results from retries, the finder or the timer
     * are ignored.
     */
    private final AtomicBoolean reported = new AtomicBoolean(false);

    protected BLEAdvBindImpl(BLEAdvBindInfo bindInfo) {
        super(bindInfo);
        this.bindInfo2 = bindInfo;
        this.setSupportDeviceBind(false);
        this.setSupportBindCode(true);
    }
    
    /**
     * 是否允许绑定
     */
    @Override
    protected boolean isBindAllowed() {
        // The timer starts and the flag is claimed under the same lock onBindErrorCode takes.
        // compareAndSet returns false when another bind already holds the flag.
        synchronized (bindingFlag) {
            startTimer(bindInfo2.getTimeout());
            return bindingFlag.compareAndSet(false, true);
        }
    }
    
    @Override
    protected void onBindErrorCode(int code) {
        // Runs on every final outcome, success included with code 0. It frees the class-wide slot
        // and cancels this task; the code itself is unused.
        synchronized (bindingFlag) {
            bindingFlag.set(false);
            cancel();
        }
    }
    
    @Override
    protected uSDKError checkBindState() {
        // Checks run in order: a token must exist, bind info must be present, and its timeout must
        // lie in 30 to 180 inclusive (29 and 181 fail). Only then do the base checks run.
        if (TextUtils.isEmpty(SDKRuntime.getInstance().getToken())) {
            uSDKLogger.e("CFG&BD", "BD-INF", "token is null", new Object[0]);
            return ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
        } else if (this.bindInfo2 == null) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter BLEAdvBindInfo is null", new Object[0]);
            uSDKError tmpError = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            tmpError.setFailureReason("bindInfo=null");
            tmpError.put("bindInfo=null");
            tmpError.put("bindInfo", "");
            return tmpError;
        } else if (this.bindInfo2.getTimeout() < 30 || this.bindInfo2.getTimeout() > 180) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter timeout :" + this.bindInfo2.getTimeout(), new Object[0]);
            uSDKError tmpError = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            tmpError.setFailureReason("timeout=" + this.bindInfo2.getTimeout());
            tmpError.put("timeout=" + this.bindInfo2.getTimeout());
            tmpError.put("timeout", "" + this.bindInfo2.getTimeout());
            return tmpError;
        } else {
            return super.checkBindState();
        }
    }
    
    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> callback) {
        this.callback = callback;

        ConfigurableDevice device = bindInfo2.getConfigurableDevice();
        // The ids must be set before the chain starts, because every request reads getDevId and
        // getUplusId; the chain then runs off the caller's thread.
        this.setBindIds(device.getDevId(), device.getDeviceTempID(), device.getUplusId());

        uSDKAsyncTask.execute(this::reset);
    }

    private void reset() {
        // pendingError is set before the first request, so a timeout in this stage reports the
        // save-version failure.
        pendingError = ErrorConst.ERR_USDK_SAVE_DEVICE_VERSION_FAIL;
        requestSaveVersion();
    }

    private void requestSaveVersion() {
        ConfigurableDevice device = bindInfo2.getConfigurableDevice();
        String productCode = device.getProductCode();
        int channel = device.getChannel();
        String companyId = device.getCompanyId();
        String deviceVersion = device.getDeviceInfo().getMachineID();
        // Sends the machine id from the device info with command 0x0F; the answer arrives in
        // onSaveVersionResult.
        uSDKDeviceManager.getSingleInstance().getCloudUser().sendRawCommand(getDevId(), getUplusId(),
                productCode, channel, companyId, 0x0F, deviceVersion, this::onSaveVersionResult);
    }

    private void onSaveVersionResult(ErrorConst errorConst) {
        if(isTimeout()){
            uSDKLogger.w("onSaveVersionResult already timeout!");
            return;
        }

        // ERR_USDK_TIMEOUT triggers a retry on a new task, repeating until success, another error,
        // or the task timing out. Other errors report pendingError rather than the received code.
        if (errorConst == ErrorConst.ERR_USDK_TIMEOUT) {
            uSDKAsyncTask.execute(this::requestSaveVersion);
        } else if (errorConst == ErrorConst.RET_USDK_OK) {
            beginBindDevice();
        } else if (reported.compareAndSet(false, true)) {
            callback.onFailure(pendingError.toError());
            onBindErrorCode(pendingError.getErrorId());
        }
    }

    private void beginBindDevice() {
        // From here on a timeout reports the bind-device timeout; this value also stays for the
        // later stages.
        pendingError = ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT;
        requestBindDevice();
    }

    private void requestBindDevice() {
        uSDKDeviceManager.getSingleInstance().getCloudUser().sendCommandWithTag(getDevId(), getUplusId(), 0L, 0, 0x0F, getTraceId(), "", this::onBindDeviceResult);
    }

    private void onBindDeviceResult(uSDKError errorConst) {
        if(isTimeout()){
            uSDKLogger.w("onBindDeviceResult already timeout!");
            return;
        }
        // Unlike the other stages, a non-timeout failure here passes the cloud's own error and
        // code to the callback.
        if(errorConst.sameAs(ErrorConst.ERR_USDK_TIMEOUT)){
            uSDKAsyncTask.execute(this::requestBindDevice);
        } else if (errorConst.sameAs(ErrorConst.RET_USDK_OK)) {
            beginObtainDeviceInfo();
        } else if (reported.compareAndSet(false, true)) {
            callback.onFailure(errorConst);
            onBindErrorCode(errorConst.getCode());
        }
    }

    private void beginObtainDeviceInfo() {
        requestDeviceInfo();
    }

    private void requestDeviceInfo() {
        uSDKDeviceManager.getSingleInstance().getCloudUser().unregisterDevice(getDevId(), this::onObtainDeviceInfoResult);
    }

    private void onObtainDeviceInfoResult(ErrorConst errorConst) {
        if(isTimeout()){
            uSDKLogger.w("onObtainDeviceInfoResult already timeout!");
            return;
        }
        // This stage goes on only after RET_USDK_OK from unregisterDevice; other errors report the
        // bind-device timeout still held in pendingError.
        if (errorConst == ErrorConst.ERR_USDK_TIMEOUT) {
            uSDKAsyncTask.execute(this::requestDeviceInfo);
        } else if (errorConst == ErrorConst.RET_USDK_OK) {
            beginFindRemoteDevice();
        } else if (reported.compareAndSet(false, true)) {
            callback.onFailure(pendingError.toError());
            onBindErrorCode(pendingError.getErrorId());
        }
    }

    private void beginFindRemoteDevice() {
        findRemoteDevice();
    }

    private void findRemoteDevice() {
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(getDevId());
        // A device already known with a remote net type finishes at once. Otherwise the finder
        // searches for the task's remaining time in milliseconds and reports to onSuccess or
        // onFailure.
        if (device != null && device.isNetTypeContain(uSDKDeviceNetTypeConst.NET_REMOTE)) {
            onSuccess(device);
            return;
        }
        com.galdarix.uhome.usdk.utils.NewDeviceFinder.getInstance().findDeviceWithRetry(getDevId(), getRemainTime(TimeUnit.MILLISECONDS), uSDKDeviceNetTypeConst.NET_REMOTE, this);
    }

    @Override
    public void onSuccess(uSDKDevice device) {
        uSDKLogger.d("find remote device: %s", device);
        if(isTimeout()){
            uSDKLogger.w("bind stage find remote device success already timeout!");
            return;
        }
        if (!reported.compareAndSet(false, true)) {
            return;
        }

        // Clean-up uses the temporary id when there is one, else the device id.
        String tmpDeviceId = getDeviceTmpId();
        if (TextUtils.isEmpty(tmpDeviceId)) {
            tmpDeviceId = getDevId();
        }

        DeviceDispatcher.sendBoundDelete(tmpDeviceId);
        NotifyDispatcher.getInstance().notifyDeviceCode(tmpDeviceId, 7);


        uSDKDeviceHolder deviceHolder = new uSDKDeviceHolder();
        deviceHolder.setDevice(device);
        callback.onSuccess(deviceHolder);
        // Code 0 after success frees the class-wide flag and cancels this task.
        onBindErrorCode(0);
    }

    @Override
    public void onFailure(uSDKError error) {
        uSDKLogger.d("find remote device error %s", error);
        if(isTimeout()){
            uSDKLogger.w("bind stage find device fail already timeout!");
            return;
        }
        if (!reported.compareAndSet(false, true)) {
            return;
        }
        callback.onFailure(error);
        onBindErrorCode(error.getCode());
    }

    @Override
    public void timeout() {
        // There is no isTimeout check, because this is the timeout path itself; it reports
        // whatever stage error pendingError holds, unless an outcome was already delivered.
        if (!reported.compareAndSet(false, true)) {
            return;
        }
        reportFailure(pendingError);
    }

    private void reportFailure(ErrorConst errorConst) {
        callback.onFailure(errorConst.toError());
        onBindErrorCode(errorConst.getErrorId());
    }

    @Override
    protected void onDeviceBound() {
        CloudControlApi cloudUser = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (cloudUser != null) {
            // With bind-code support on, as the constructor sets it, the bind code is passed;
            // otherwise 0 is passed.
            long bindCode = isSupportBindCode() ? getBindCode() : 0L;
            cloudUser.queryStatus(getDevId(), bindCode, 1, 5, getTraceId(), null);
        }
    }

    @Override
    protected void onBindStart() {
        TraceNode traceNode;
        // Without bind info the no-info trace node is used; otherwise the configurable device's id
        // is preferred over the task's id.
        if (bindInfo2 == null) {
            traceNode = TraceFactory.getSingleInstance().bleAdvBindSRWithNoIpm(null);
        } else {
            ConfigurableDevice confDev = bindInfo2.getConfigurableDevice();
            traceNode = TraceFactory.getSingleInstance().bleAdvBindSR(confDev == null ? this.getDevId() : confDev.getDevId(),
                    bindInfo2.getTimeout(), bindInfo2.getAppCsNode());
        }
        setSRNode(traceNode);
    }
    
    @Override
    protected void onBindError(uSDKError error) {
        String prot = error.getExtendedInfo().get("prot");
        int code = error.getCode();

        // When the error carries no prot entry, code 0 is traced as mqtt and any other code as
        // local.
        if (prot == null || prot.isEmpty()) {
            if (code == 0) {
                prot = "mqtt";
            } else {
                prot = "local";
            }
        }
        TraceFactory.getSingleInstance().bleAdvBindSS(code, this.getDevId(), prot, this.getSRNode(), error.getExtendedString());
    }

}
