/*
 * Base for one device-binding attempt. It holds the device IDs, the bind-code flags and a deadline
 * in milliseconds, and runs the shared entry path. bindDevice sets the deadline, calls
 * onBindStart, and then runs the allow, SDK-started and checkBindState checks. It may fetch a bind
 * code first, then calls the subclass's startBind through a wrapper that accepts only the first
 * result. A cloud listener, registered at construction, calls onDeviceBound when an account event
 * names this task's device ID or temporary ID. That listener is removed once the bind finishes
 * with a result.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.util.BaseTimer;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.okhttp.httpdns.HttpDnsHelper;
import com.galdarix.library.sumhttp.bean.dto.BindCodeInfo;
import com.galdarix.uhome.control.cloud.handler.CloudEventDispatcher;
import com.galdarix.uhome.control.cloud.handler.NullCloudListener;
import com.galdarix.uhome.nfc.service.NFCUtil;
import com.galdarix.uhome.nfc.service.entity.NFCInfo;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKState;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.dns.DNSManager;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.bind.status.ConfigStatus2;
import com.galdarix.uhome.usdk.utils.BindCodeActuator;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *绑定任务的基本信息
 */
public abstract class BindTask extends BaseTimer {

    /**特殊值，没有设置lastBindBts*/
    public final static long NO_SET_LAST_BIND_BTS = -1;
    /**绑定的额外延迟时间*/
    public final static long BINDING_EXTRA_DELAY_TIME = 10;

    //设备ID
    private String devId;
    //待绑定设备的临时ID(deviceTmpId)
    private String deviceTmpId;
    //UPlusID
    private String uplusId;
    //链路追踪节点
    private TraceNode srNode;

    //是否支持设备绑定
    private boolean supportDeviceBind;
    //是否支持获取绑定码流程
    private boolean supportBindCode;
    //是否需要获取绑定码
    private boolean needGetBindCode;
    //绑定码
    private long bindCode;

    //最近绑定时间戳
    private long lastBindTimestamp;
    //绑定的截至时间(unix timestamp)，毫秒
    private long bindDeadline;

    //绑定信息
    protected BaseBindInfo bindInfo;

    /**
     * Matches on the device ID first. The temporary ID is tried only when that fails, and only if
     * the event's tmpId is non-empty. Nothing happens unless supportDeviceBind was set to true.
     */
    private final NullCloudListener remoteListener = new NullCloudListener() {
        @Override
        public void onAccountInfo(String userId, String deviceId, String bindId,
                                  String wifiId, String tmpId, String token) {
            if (isSupportDeviceBind() && StringUtil.equals(deviceId, devId)) {
                BindTask.this.onDeviceBound();
            } else {
                if (isSupportDeviceBind() && !TextUtils.isEmpty(tmpId) && StringUtil.equals(tmpId, deviceTmpId)) {
                    BindTask.this.onDeviceBound();
                }
            }
        }
    };

    /**
     * Registration happens here, so the listener is live before bindDevice runs. It stays
     * registered until removeRemoteListener is called.
     */
    protected BindTask(BaseBindInfo bindInfo) {
        this.bindInfo = bindInfo;
        this.lastBindTimestamp = NO_SET_LAST_BIND_BTS;

        reset();
    }

    private void reset() {
        if (remoteListener != null) {
            CloudEventDispatcher.getInstance().addListener(remoteListener);
        }
    }

    protected abstract void onBindStart();

    protected abstract void onDeviceBound(); // 云端通知设备已绑定

    protected long getLastBindTimestamp(){
        return lastBindTimestamp;
    }

    /**
     * Runs the lookup at most once. After any value other than the -1 sentinel is stored, later
     * calls return early. If no info is found, 0 is stored, which also ends further lookups. An
     * empty infoType leaves the sentinel in place, so a later call can still try.
     */
    protected void initLastBindTimestamp(String infoType, String idType){
        // 如果已经初始化过则直接返回
        if(this.lastBindTimestamp != NO_SET_LAST_BIND_BTS) return;

        // 检查ID是否为空
        if (TextUtils.isEmpty(infoType)) return;

        UHomeDeviceInfo info = UHomeDeviceManager.getInstance().getInfoById(idType, infoType, "");
        this.lastBindTimestamp = (info != null) ? info.getDeviceInfo().getBindTimestamp() : 0;
    }

    protected boolean isBindAllowed(){
        return true;
    }

    /**
     * An empty tmpId keeps the previously stored temporary ID. devId and uplusId are always
     * overwritten, even with empty values.
     */
    protected void setBindIds(String devId, String tmpId, String uplusId) {
        this.devId = devId;
        if (!TextUtils.isEmpty(tmpId)) {
            this.deviceTmpId = tmpId;
        }
        this.uplusId = uplusId;
    }

    public String getDevId() {
        return devId;
    }

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getUplusId() {
        return uplusId;
    }

    public String getTraceId() {
        return (srNode == null) ? "" : srNode.getTraceId();
    }

    public TraceNode getSRNode() {
        return srNode;
    }

    public void setSRNode(TraceNode srNode) {
        this.srNode = srNode;
    }

    public boolean isSupportDeviceBind() {
        return supportDeviceBind;
    }

    public void setSupportDeviceBind(boolean supportDeviceBind) {
        this.supportDeviceBind = supportDeviceBind;
    }

    public boolean isSupportBindCode() {
        return supportBindCode;
    }

    public void setSupportBindCode(boolean supportBindCode) {
        this.supportBindCode = supportBindCode;
    }

    public boolean isNeedGetBindCode() {
        return needGetBindCode;
    }

    public void setNeedGetBindCode(boolean needGetBindCode) {
        this.needGetBindCode = needGetBindCode;
    }

    public long getBindCode() {
        return bindCode;
    }

    public void setBindCode(long bindCode) {
        this.bindCode = bindCode;
    }

    public void removeRemoteListener() {
        if (remoteListener != null) {
            CloudEventDispatcher.getInstance().removeListener(remoteListener);
        }
    }

    /**
     * Milliseconds left before bindDeadline, negative once it has passed. Before bindDevice sets
     * the deadline, it is measured from 0.
     */
    @Override
    public long getRemainTime() {
        return bindDeadline - System.currentTimeMillis();
    }

    /**
     * Does nothing when the timer fires; subclasses may override it.
     */
    @Override
    public void timeout() {
    }

    /** 绑定前的状态检查
     *
     * @return 错误信息 ErrorConst.RET_USDK_OK 如果合法
     */
    protected uSDKError checkBindState() {
        return ErrorConst.RET_USDK_OK.toError();
    }

    public void bindDevice(IBindCallback<uSDKDeviceHolder> callback) {
        // The bind timeout is multiplied by 1000 to get milliseconds. For example, a timeout of 60
        // gives a deadline of now + 60000 ms. The bind-code flow uses the same deadline.
        bindDeadline = System.currentTimeMillis() + bindInfo.getTimeout() * 1000;
        uSDKLogger.d("begin bind with %s", this.getClass().getSimpleName());
        // Called before any check, so subclasses see the start even when the bind is then refused.
        onBindStart();
        if (!isBindAllowed()) {
            // Unlike the two checks below, this path does not call onBindErrorCode.
            onBindError(ErrorConst.ERR_USDK_DEVICE_IS_IN_BINDING.toError());
            notifyBindFailure(callback, ErrorConst.ERR_USDK_DEVICE_IS_IN_BINDING.toError());
            return;
        }
        if (uSDKState.STATE_STARTED != uSDKManager.getSingleInstance().getSDKState()) {
            //没有启动不允许绑定
            uSDKError error = ErrorConst.ERR_USDK_UNSTARTED.toError();
            onBindError(error);
            onBindErrorCode(error.getCode());
            notifyBindFailure(callback, error);
            return;
        }

        uSDKError error = checkBindState();
        if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
            onBindError(error);
            onBindErrorCode(error.getCode());
            notifyBindFailure(callback, error);
            return;
        }

        // When a code is needed, startBindFlow runs only after the code has been received and
        // stored in bindCode.
        if (this.needGetBindCode) {
            startBindCodeFlow(callback);
            return;
        }
        startBindFlow(callback);
    }

    private void startBindCodeFlow(final IBindCallback<uSDKDeviceHolder> callback) {
        final BindCodeActuator actuator = new BindCodeActuator.BindCodeActuatorBuilder()
                .setDeviceTmpId(getDeviceTmpId()) // 临时ID
                .setQueryType(30)
                .setRetryIntervalSeconds(5)
                .setQueryMode(3)
                .setEnabled(true)
                .setDeadlineMillis(bindDeadline) // 绑定截至时间
                .setCallback(new ICallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        onCodeReceived((BindCodeInfo)obj);
                    }

                    public void onCodeReceived(BindCodeInfo codeInfo) {
                        BindTask.this.bindCode = codeInfo.getBindCode(); //保存到 Task中
                        startBindFlow(callback);
                    }

                    // The actuator's own error is dropped and replaced with a network-exception
                    // error. onBindError is not called on this path.
                    @Override
                    public void onFailure(uSDKError errorInfo) {
                        // 查询绑码失败
                        onBindErrorCode(ErrorConst.ERR_USDK_NETWORK_EXCEPTION.getErrorId());
                        notifyBindFailure(callback, ErrorConst.ERR_USDK_NETWORK_EXCEPTION.toError());
                    }
                }).build();
            actuator.start();
    }

    private void startBindFlow(final IBindCallback<uSDKDeviceHolder> callback) {
        // Ensures the first success or failure wins. Any later result is only logged and does not
        // reach the user callback.
        final AtomicBoolean isBindFinish = new AtomicBoolean(false);
        startBind(new IBindCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((uSDKDeviceHolder)obj);
            }

            @Override
            public void switchNetworkNotify () {
                if (callback != null) callback.switchNetworkNotify();
            }

            @Override
            public void notifyProgress(BindProgress progress, String devId, String uplusId) {
                if (callback != null) callback.notifyProgress(progress, devId, uplusId);
            }

            public void handleSuccess(uSDKDeviceHolder deviceWrapper) {
                // A slave binder in batch mode forwards every success before the flag check. The
                // flag therefore stays false, and each device's success reaches the callback.
                if (BindTask.this instanceof SlaveDeviceBinder) {
                    if (callback != null && ((SlaveDeviceBinder)BindTask.this).isBatchMode()) {
                        callback.onSuccess(deviceWrapper);
                        return;
                    }
                }
                if (!isBindFinish.compareAndSet(false, true)) {
                    uSDKLogger.w("Multiple binding results were generated so need check code");
                    return;
                }

                updateNfcInfo(bindInfo, deviceWrapper);

                // A success is reported as error code 0 and as an OK error. Its "prot" entry holds
                // the device name, or "" when the holder is null.
                onBindErrorCode(0);
                uSDKError error = ErrorConst.RET_USDK_OK.toError();
                HashMap<String, String> map = new HashMap<>(1);
                map.put("prot", deviceWrapper == null ? "" : deviceWrapper.getDeviceName());
                error.setExtendedInfo(map);
                onBindError(error);

                // The cloud listener is removed before the user callback runs, so a late cloud
                // notice cannot call onDeviceBound again.
                removeRemoteListener();
                if (callback != null) callback.onSuccess(deviceWrapper);
            }

            @Override
            public void onFailure(uSDKError errorInfo) {
                if (!isBindFinish.compareAndSet(false, true)) {
                    uSDKLogger.w("Multiple binding results were generated so need check code,this failure =" + errorInfo);
                    return;
                }
                onBindErrorCode(errorInfo.getCode());
                onBindError(errorInfo);

                removeRemoteListener();
                if (callback != null) callback.onFailure(errorInfo);
            }
        });
    }

    protected boolean needNfcUpdate() {
        return true;
    }

    /**
     * Stops quietly, with a log line, when the hook declines or when bindInfo, its NFC info, the
     * holder, the device or the device ID is missing. Both the device ID and the MAC are set to
     * the device ID. The update's result is only logged.
     */
    private void updateNfcInfo(BaseBindInfo bindInfo, uSDKDeviceHolder uSDKDeviceWrapper) {
        if (!needNfcUpdate()) {
            uSDKLogger.d("updateNFC return with don't need update!");
            return;
        }

        if (null == bindInfo || null == bindInfo.getNFCInfo()) {
            uSDKLogger.d("updateNFC return with param bindInfo or NFCInfo is null!");
            return;
        }

        if (null == uSDKDeviceWrapper) {
            uSDKLogger.d("updateNFC error with param uSDKDeviceWrapper is null!");
            return;
        }

        uSDKDevice device = uSDKDeviceWrapper.getDevice();
        if (null == device) {
            uSDKLogger.d("updateNFC error with param uSDKDevice is null!");
            return;
        }

        String deviceId = device.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            uSDKLogger.d("updateNFC error with param deviceId is empty!");
            return;
        }

        NFCInfo nfcInfo = bindInfo.getNFCInfo();
        nfcInfo.setDeviceID(deviceId);
        nfcInfo.setMAC(deviceId);

        NFCUtil.updateNFCDeviceInfo(nfcInfo, new ICallback() {
            @Override
            public void onSuccess(Object data) {
                onNfcUpdated((Void)data);
            }

            public void onNfcUpdated(Void t) {
                uSDKLogger.d("updateNFC success");
            }

            @Override
            public void onFailure(uSDKError errorMsg) {
                uSDKLogger.d("updateNFC error with " + errorMsg.toString());
            }
        });
    }

    protected void setBindDeadline(long newDeadline) {
        this.bindDeadline = newDeadline;
    }
    /**
     *  获得绑定的截至时间(unix timestamp)
     * @return 获得绑定截至时间
     */
    protected long getBindDeadline() {
        return this.bindDeadline;
    }

    /** 更新绑定流程的截至时间，在当前截至时间上面延长一个时间范围
     *
     * @param time 更新时长
     * @param tu 更新时长格式
     */
    protected void extendBindDeadline(long time, TimeUnit tu) {
        // A zero or negative time is ignored. For example, extending by 10 SECONDS moves a
        // deadline D to D + 10000 ms.
        if (time <= 0) return;
        this.bindDeadline = this.bindDeadline + tu.toMillis(time);
    }

    /***
     *启动绑定流程
     * @param callback
     */
    protected abstract void startBind(IBindCallback<uSDKDeviceHolder> callback);
    protected abstract void onBindError(uSDKError error);

    protected void onBindErrorCode(int errorCode) {
    }

    /**
     * These legacy entry points throw unless a subclass overrides them.
     */
    public void config(IBindCallback<uSDKDeviceHolder> callback) {
        throw new IllegalStateException("not impl");
    }

    @Deprecated
    protected void legacyStart(IBindCallback<uSDKDeviceHolder> callback) {
        throw new IllegalStateException("not impl");
    }

    @Deprecated
    protected void legacyBind(IBindCallback<uSDKDeviceHolder> callback) {
        throw new IllegalStateException("not impl");
    }

    protected void legacyRetry(IBindCallback<uSDKDeviceHolder> callback) {
        throw new IllegalStateException("not impl");
    }

    protected void legacyApply(uSDKDeviceHolder deviceWrapper, ICallback<uSDKDeviceHolder> callback) {
        throw new IllegalStateException("not impl");
    }

    /**
     * With a null callback, the error is only logged and the cloud listener stays registered.
     */
    protected void notifyBindFailure(ICallback<uSDKDeviceHolder> callback, uSDKError errorInfo) {
        if (callback == null) {
            uSDKLogger.i(String.format("bindDevice error = %s ,but callback is null", errorInfo));
            return;
        }
        removeRemoteListener();
        CallbackCaller.failure(callback, errorInfo);
    }

    protected void notifyBindProgress(final IBindResultCallback<uSDKDeviceHolder> callback, final BindProgress progress) {
        if (callback == null) {
            uSDKLogger.w("notifyProgress with null callback！");
            return;
        }
        // The lambda reads devId and uplusId when the posted task runs on the UI thread, not when
        // it is posted.
        UIPoster.getInstance().post(() -> callback.notifyProgress(progress, devId, uplusId));
    }

    /**
     * Returns true only for a non-empty password shorter than 8 or longer than 64 characters. For
     * example, "abc" gives true, while an 8-character password or an empty one gives false.
     */
    public static boolean validateIllegalPassword(String password) {
        if (TextUtils.isEmpty(password) == false && (password.length() > 64 || password.length() < 8)) {
            return true;
        }
        return false;
    }
    /**
     * Looks up the device by temporary ID and blocks the calling thread as the overload below
     * does. A null lookup result returns at once.
     */
    public static void bindTimedWaiting(String deviceTmpID) {
        UHomeDeviceInfo deviceInfo = UHomeDeviceManager.getInstance().getInfoByDeviceTmpId(deviceTmpID);
        bindTimedWaiting(deviceInfo);
    }

    public static boolean isNeedBindingDelay(int errorCode) {
        return (errorCode == ConfigStatus2.ConfigNormal.getCode() || errorCode == 60007);
    }

    // 免Wi-Fi绑定未完成时，每500ms检查一次，最多检查9次
    public static void bindTimedWaiting(UHomeDeviceInfo deviceInfo) {
        // Counts 8 down to 0, giving at most 9 sleeps, about 4.5 s, and blocks the calling thread.
        // An interrupt prints the trace, restores the interrupt flag and stops waiting.
        int delayTimes = 8; // split 500 ms
        while (deviceInfo != null && deviceInfo.isBindWithoutWifiNotFinished() && delayTimes >= 0) {
            delayTimes--;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }
    }


    /**
     * Returns "" unless the area is 0, HTTP DNS is enabled, a cached gateway IP exists and that IP
     * is not an internal address.
     */
    protected String getGatewayIp() {
        if (SDKRuntime.getInstance().getArea() != 0) return "";

        if (!HttpDnsHelper.getInstance().getEnable().get()) return "";

        String gwIP = DNSManager.getInstance().getCachedGwIP();
        if (gwIP == null) return "";

        return (NetUtil.isInternalNetAddress(gwIP)) ? "" : gwIP;
    }
}
