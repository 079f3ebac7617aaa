/*
 * Runs the shared new direct-link bind. It validates the session token and timeout, sends
 * configuration to the device through ConfigManager and, once the device reports progress -1,
 * fetches the bind result through NewDeviceFinder. Subclasses supply the configurable device
 * through reset() and a trace name. config() reads ip, port and verification method from that
 * device, and adds a code only for verification-code bind infos. Progress integers are mapped to
 * BindProgress and forwarded through CallbackAdapter2, which posts progress on the UI thread. A
 * static flag lets only one such bind be admitted at a time across all instances, and it is
 * cleared whenever an error code is recorded.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.config.core.ConfigManager;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.usdk.api.callback.CallbackWrapper2;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.IProcessCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.utils.NewDeviceFinder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 新直连绑定基类。
 */
public abstract class NewDirectLinkBind extends BindTask {

    // 新直连绑定开始时间
    private long startTime;
    /**
     * Guards fetchBindResult so that repeated -1 progress reports start only one result fetch at a
     * time. It is cleared when that fetch succeeds or fails.
     */
    private AtomicBoolean bindInProgress;
    /**
     * Shared by every instance: isBindAllowed sets it to admit a bind, and onBindErrorCode clears
     * it.
     */
    private static final AtomicBoolean sBindInFlight = new AtomicBoolean(false);

    NewDirectLinkBind(BaseBindInfo bindInfo) {
        super(bindInfo);
        setSupportDeviceBind(true);
        setSupportBindCode(true);
        bindInProgress = new AtomicBoolean();
        bindInProgress.set(false);
        // Calls the subclass reset() three times during construction. A null device from reset()
        // here throws before the bind can start.
        setBindIds(reset().getDevId(), reset().getDeviceTempID(), reset().getUplusId());
    }

    /**
     * Allows only one new direct-link bind in flight at a time.
     */
    @Override
    protected boolean isBindAllowed() {
        // The compareAndSet runs only when the base check passes, because && short-circuits. Once
        // it succeeds, the flag stays true until onBindErrorCode clears it, so a second bind asked
        // for meanwhile is refused.
        return super.isBindAllowed() && sBindInFlight.compareAndSet(false, true);
    }

    @Override
    protected void onBindErrorCode(int bindErrorCode) {
        super.onBindErrorCode(bindErrorCode);
        // Releasing the single-bind slot is tied to error-code reporting. findRemoteDevice reports
        // 0 on success, so a successful remote search also frees it.
        sBindInFlight.set(false);
    }

    /**
     * 校验绑定参数
     */
    @Override
    protected uSDKError checkBindState() {
        uSDKError error = ErrorConst.RET_USDK_OK.toError();

        // Without a session token nothing else is checked, and the caller is told to connect to
        // the gateway first.
        if (TextUtils.isEmpty(SDKRuntime.getInstance().getToken())) {
            error = ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
            // 补TOKEN信息
            error.setFailureReason("token is empty");
            return error;
        }

        // bindInfo为null
        if (bindInfo == null) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter DirectLinkManualConfirmBindImpl is null");
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("bindInfo=null");
            error.put("bindInfo=null");
            error.put("bindInfo", "");
            return error;
        }

        // timeout不正确
        if (bindInfo.getTimeout() < 30 || bindInfo.getTimeout() > 180) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter timeout :" + bindInfo.getTimeout());
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("timeout=" + bindInfo.getTimeout());
            error.put("illegal parameter timeout :" + bindInfo.getTimeout());
            error.put("mTimeout", "" + bindInfo.getTimeout());
            return error;
        }
        return error;
    }

    /**
     * 开始执行绑定过程
     *
     * @param callback 绑定回调
     */
    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> callback) {
        config(callback);
    }

    @Override
    protected void onDeviceBound() {
        // 绑定成功以后，根据绑定返回的 mBindCode 和设备 id 查询设备详细状态
        CloudControlApi cloudUser = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (cloudUser != null) {
            // Without bind-code support, the status query uses 0 instead of the stored bind code.
            long bindCode = isSupportBindCode() ? getBindCode() : 0;
            cloudUser.queryStatus(getDevId(), bindCode, 1, 5, getTraceId(), null);
        }
    }

    /**
     * 执行配置操作
     *
     * @param callback 绑定回调
     */
    @Override
    public void config(IBindCallback<uSDKDeviceHolder> callback) {
        // Kept so that fetchBindResult can pass the config start time to bindDeviceWithRetry.
        startTime = System.currentTimeMillis();

        final CallbackAdapter2<uSDKDeviceHolder> callbackWrapper = new CallbackAdapter2<>(callback);

        // 获取devId、uplusId、ip、port、verificationMethod、verificationCode、deviceTempID
        ConfigurableDevice device = reset();
        String devId = device.getDevId();
        String deviceTempID = device.getDeviceTempID();
        String uplusId = device.getUplusId();

        final String ip = device.getIp();
        final int port = device.getPort();
        final int verificationMethod = device.getVerificationMethod().getMethodId();

        // Stays empty for any bind info that is not a NewDirectLinkVerificationCodeBindInfo.
        String verificationCode = "";
        if (bindInfo instanceof NewDirectLinkVerificationCodeBindInfo) {
            verificationCode = ((NewDirectLinkVerificationCodeBindInfo) bindInfo).getVerificationCode();
        }

        // Runs before sending, so that the getLastBindTimestamp() read in fetchBindResult sees the
        // timestamp set for this device.
        initLastBindTimestamp(devId, deviceTempID);
        sendConfigInfo(callbackWrapper, devId, uplusId, ip, port, verificationMethod, verificationCode);
    }

    private void sendConfigInfo(final CallbackAdapter2<uSDKDeviceHolder> callbackWrapper, final String devId, final String uplusId, final String ip, final int port, final int verificationMethod, final String verificationCode) {
        long bindCode = isSupportBindCode() ? getBindCode() : 0;
        // With bind-code support, the literal "0" is sent in place of the session token. The
        // remaining time is divided by 1000 and truncated, so 45800 becomes 45.
        String token = isSupportBindCode() ? "0" : SDKRuntime.getInstance().getToken();
        ConfigManager.getInstance().startBind(devId, uplusId, (int) (getRemainTime() / 1000), ip, port, token, verificationMethod, verificationCode, getBindCode(), new IProcessCallback() {

            @Override
            public void onProcess(Object process) {
                int configProcess = (Integer) process;
                // -1 starts the bind result fetch before it is mapped to CONNECT_DEVICE and
                // reported below.
                if (configProcess == -1) {
                    // 开始获取绑定结果
                    fetchBindResult(callbackWrapper);
                }

                BindProgress bindProgress = toBindProgress(configProcess);
                uSDKLogger.d("onProcess -> %s", bindProgress);
                if (bindProgress != null) {
                    notifyBindProgress(callbackWrapper, bindProgress);
                }
            }

            @Override
            public void onSuccess(Object result) {
                Void aVoid = (Void) result;
                // 绑定成功以后，根据绑定返回的 mBindCode 和设备 id 查询设备详细状态
                CloudControlApi cloudUser = uSDKDeviceManager.getSingleInstance().getCloudUser();
                if (cloudUser != null) {
                    // Uses the bindCode captured when this send started, which is 0 without
                    // bind-code support.
                    cloudUser.queryStatus(devId, bindCode, 1, 5, getTraceId(), null);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("onFailure -> %s", error);
                // Boolean.parseBoolean gives false for a missing entry or any text other than
                // "true", case ignored.
                boolean retry = Boolean.parseBoolean(error.getExtendedInfo().get("retry"));
                // On retry, the same parameters are resent after 500 ms, with the remaining time
                // read afresh. An ERR_USDK_TIMEOUT failure is neither retried nor passed to the
                // callback here.
                if (retry) {
                    // 需要重试时间隔半秒重试
                    MessageCommunication.newInstance().getHandler().postDelayed(() -> sendConfigInfo(callbackWrapper, devId, uplusId, ip, port, verificationMethod, verificationCode), 500);
                } else if (!error.sameAs(ErrorConst.ERR_USDK_TIMEOUT)) {
                    // Other failures record the error code, which frees the single-bind slot, stop
                    // the remote wait for this device and report to the caller.
                    onBindErrorCode(error.getCode());
                    NewDeviceFinder.getInstance().cancelRemoteWait(getDevId());
                    callbackWrapper.onFailure(error);
                }

            }
        });
    }


    private void fetchBindResult(final IBindResultCallback<uSDKDeviceHolder> callback) {
        // Only the first -1 report starts a fetch. Later ones are ignored until this fetch ends.
        if (bindInProgress.compareAndSet(false, true)) {
            // 获取devId、deviceTempID
            ConfigurableDevice device = reset();
            String devId = device.getDevId();
            String deviceTempID = device.getDeviceTempID();

            // Passes the config startTime and the last bind timestamp recorded in config(), along
            // with the trace node.
            NewDeviceFinder.getInstance().bindDeviceWithRetry(devId, deviceTempID, getBindCode(), 1, getRemainTime(), getSRNode(), isSupportBindCode(), startTime, getLastBindTimestamp(), new ICallback<uSDKDeviceHolder>() {
                @Override
                public void onSuccess(uSDKDeviceHolder device) {
                    bindInProgress.set(false);
                    callback.onSuccess(device);
                }

                @Override
                public void onFailure(uSDKError error) {
                    bindInProgress.set(false);
                    callback.onFailure(error);
                }
            });
        }
    }

    /**
     * 查找远程设备并完成绑定
     *
     * @param callback 绑定回调
     */
    void findRemoteDevice(final IBindResultCallback<uSDKDeviceHolder> callback) {
        // Without bind-code support, the remote search is given 0 as the bind code.
        long bindCode = isSupportBindCode() ? getBindCode() : 0;
        NewDeviceFinder.getInstance().bindDeviceEase(getDevId(), getDeviceTmpId(), getRemainTime(), true, bindCode, 1, getSRNode(), new ICallback<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder device) {
                uSDKLogger.d("find remote device success device = %s", device);
                onBindErrorCode(0);
                callback.onSuccess(device);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKError callbackError = error;
                // A "local device missing and bind result timed out" failure is reported as a bind
                // timeout that needs a retry. The original args_scode is carried over as both the
                // failure reason and extended info.
                if (error.sameAs(ErrorConst.ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT)) {
                    callbackError = ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError();
                    String strCode = error.getExtended("args_scode");
                    callbackError.setFailureReason(strCode);
                    callbackError.put("args_scode", strCode);
                }
                // Both outcomes record an error code (0 on success), so the single-bind slot is
                // released after every remote search.
                onBindErrorCode(callbackError.getCode());
                callback.onFailure(callbackError);
            }
        });
    }

    /**
     * Maps -1 to CONNECT_DEVICE, 0 to SEND_CONFIG_INFO, 1 to VERIFICATION and 2 to BIND_DEVICE.
     * Any other value is logged and yields null, which onProcess does not forward.
     */
    private BindProgress toBindProgress(int configProggress) {
        BindProgress progress = null;
        switch (configProggress) {
            case -1:
                progress = BindProgress.CONNECT_DEVICE;
                break;
            case 0:
                progress = BindProgress.SEND_CONFIG_INFO;
                break;
            case 1:
                progress = BindProgress.VERIFICATION;
                break;
            case 2:
                progress = BindProgress.BIND_DEVICE;
                break;
            default:
                uSDKLogger.d("getProgressInfo error configProcess = %d", configProggress);
        }
        return progress;
    }

    /**
     * 开始跟踪
     */
    @Override
    protected void onBindStart() {
        ConfigurableDevice configurableDevice = reset();
        // A null device is traced with an empty device id. The returned node is stored and reused
        // by later trace and bind-result calls.
        setSRNode(TraceFactory.getSingleInstance().bindByNewDirectLinkSR(getTraceName(), configurableDevice == null ? "" : configurableDevice.getDevId(), bindInfo.getAppCsNode()));
    }

    /**
     * 跟踪结果
     *
     * @param error 错误
     */
    @Override
    protected void onBindError(uSDKError error) {
        ConfigurableDevice configurableDevice = reset();
        // Reports the error code, its args_scode and extended text against the trace node stored
        // in onBindStart.
        TraceFactory.getSingleInstance().bindDeviceByNewDirectLinkSS(getTraceName(), error.getCode(), error.getExtended("args_scode"), configurableDevice == null ? "" : configurableDevice.getDevId(), getSRNode(), error.getExtendedString());
    }

    /**
     * Lets the ICallback-based finder results reach the bind callback. Success becomes an OK
     * result, and progress is delivered on the UI thread.
     */
    private static class CallbackAdapter2<D> extends CallbackWrapper2<D> implements IBindResultCallback<D> {

        CallbackAdapter2(IBindResultCallback<D> callback) {
            super(callback);
        }

        /**
         * 在 UI 线程通知绑定进度
         */
        @Override
        public void notifyProgress(final BindProgress process, final String devId, final String uplusId) {
            final ICallback<D> callback = getCallback();
            if (callback == null) {
                return;
            }
            // Posted to the UI thread. The callback was checked for null before posting.
            UIPoster.getInstance().post(() -> ((IBindResultCallback) callback).notifyProgress(process, devId, uplusId));
        }

        @Override
        public void onSuccess(D device) {
            // Success goes through notifyResult with an OK error, and failure goes through it with
            // a null device.
            notifyResult(ErrorConst.RET_USDK_OK.toError(), device);
        }

        @Override
        public void onFailure(uSDKError failure) {
            notifyResult(failure, null);
        }
    }

    /**
     * Supplies the configurable device that every step of the bind reads its ids, address and
     * verification method from.
     */
    protected abstract ConfigurableDevice reset();

    abstract String getTraceName();

}
