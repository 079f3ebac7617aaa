/*
 * Binds a device over smart link. It validates the bind parameters, obtains a bind code,
 * broadcasts the Wi-Fi credentials with a 16-bit seed, and listens for device ACKs that carry a
 * matching seed, device id and uplus id. In bind-code mode, the default, a matched ACK or
 * NewDeviceFinder polling completes the bind through the session layer. Otherwise a matched ACK
 * builds a local device directly, and a DeadlineTimer fails the bind if no ACK arrives in time.
 * The flow runs startBind, then config, then startBindCodeFlow on a background task, then
 * sendConfigAndAwaitAck. Each outcome is stored in lastResult, which reportTrace reads.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.config.core.ConfigManager;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.DeviceRegistry;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKBaseNative;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.timeout.DeadlineTimer;
import com.galdarix.uhome.usdk.utils.NewDeviceFinder;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * smart link 绑定逻辑实现。
 */
public class SmartLinkBinder extends BindTask {

    /**
     * This flag is static, so it is shared by every SmartLinkBinder. isBindAllowed sets it and
     * onBindErrorCode clears it, which permits only one smart link bind at a time across all
     * instances.
     */
    private static AtomicBoolean bindInProgress = new AtomicBoolean(false);

    /**
     * Set in startBind when getBindCode succeeds, and reset to null when it fails. It supplies the
     * seed, the trace id and the bind code.
     */
    private BindCodeInfo bindCodeInfo;
    private SmartLinkBindInfo bindInfo;

    private boolean useBindCode;
    private TraceNode traceNode;
    /**
     * Latest outcome of the current attempt. It is cleared at the start of each flow so that
     * reportTrace never sends an earlier attempt's result.
     */
    private CommonResult<uSDKDeviceHolder> lastResult;

    /**
     * Bind-code mode is on by default. The base-class bind-code and device-bind flags are still
     * set to false, and isSupportBindCode() is later passed to NewDeviceFinder.
     */
    public SmartLinkBinder(SmartLinkBindInfo bindInfo) {
        super(bindInfo);
        setSupportDeviceBind(false);
        setSupportBindCode(false);
        this.bindInfo = bindInfo;
        useBindCode = true;
    }

    public void setUseBindCode(boolean useBindCode) {
        this.useBindCode = useBindCode;
    }


    @Override
    public void config(IBindCallback<uSDKDeviceHolder> callback) {
        // Only the non-bind-code path sets its own deadline, from the timeout in seconds. For
        // example, a timeout of 60 gives now + 60000 ms.
        if (!useBindCode) {
            setBindDeadline(this.bindInfo.getTimeout() * 1000 + System.currentTimeMillis());
        }
        uSDKAsyncTask.execute(() -> startBindCodeFlow(callback));
    }

    private void startBindCodeFlow(IBindCallback<uSDKDeviceHolder> callback) {
        lastResult = null;
        // Masking keeps the low 16 bits, so the seed falls in 0 to 65535. The same masking is
        // applied to the bind-code seed.
        int seedId = new SecureRandom().nextInt() & 0xFFFF;

        // In bind-code mode the seed and trace id come from the server's bind code, and a missing
        // bind code fails at once. Without a bind code the trace id is an MD5 of the local seed.
        if (useBindCode) {
            if (bindCodeInfo == null) {
                uSDKLogger.e("SmartlinkBind bindCodeInfo is null!");
                callback.onFailure(ErrorConst.ERR_USDK_BIND_CODE_FAILED.toError());
                return;
            }
            seedId = bindCodeInfo.getSeed() & 0xFFFF;
            startCsTrace(bindCodeInfo.getTraceIdB());
        } else {
            startCsTrace(md5Seed(seedId));
        }

        AckMatcher ackMatcher = new AckMatcher(bindInfo.getDeviceId(), bindInfo.getUplusIdList(), seedId);
        // This adapter forwards the result to the caller first and reports the trace second.
        // reportTrace reads lastResult, which the config flow sets before it invokes this adapter.
        sendConfigAndAwaitAck(ackMatcher, new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder data) {
                CallbackCaller.success(callback, data);
                if (useBindCode) {
                    reportTrace(traceNode, bindCodeInfo != null ? bindCodeInfo.getTraceIdB() : "");
                } else {
                    reportTrace(traceNode, md5Seed(ackMatcher.seedId));
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(callback, error);
                if (useBindCode) {
                    reportTrace(traceNode, bindCodeInfo != null ? bindCodeInfo.getTraceIdB() : "");
                } else {
                    reportTrace(traceNode, md5Seed(ackMatcher.seedId));
                }
            }

            @Override
            public void notifyProgress(BindProgress progress, String gwApLan, String deviceId) {
                if (callback != null) {
                    callback.notifyProgress(progress, gwApLan, deviceId);
                }
            }
        });
    }

    /**
     * Holds the expected device id and uplus ids in upper case, plus the seed. After a successful
     * matchAck it also keeps the ACK's device id for matchSearch.
     */
    private static class AckMatcher {
        private String deviceId;
        private List<String> uplusIds;

        private int seedId;
        private String ackDeviceId;

        private AckMatcher(String deviceId, List<String> uplusIds, int seedId) {
            setDeviceId(deviceId);
            setUplusIds(uplusIds);
            this.seedId = seedId;
        }

        /**
         * A null argument leaves the field null. matchAck then skips the device-id check.
         */
        public void setDeviceId(String deviceId) {
            if (deviceId == null) {
                return;
            }
            this.deviceId = deviceId.toUpperCase();
        }

        /**
         * Blank entries are dropped and the rest are upper-cased. A null list leaves the field
         * null, which disables the uplus-id check.
         */
        public void setUplusIds(List<String> uplusIds) {
            if (uplusIds == null) {
                return;
            }
            this.uplusIds = new ArrayList<>(uplusIds.size());
            for (String uplusId : uplusIds) {
                if (!TextUtils.isEmpty(uplusId)) {
                    this.uplusIds.add(uplusId.toUpperCase());
                }
            }
        }

        private boolean matchAck(String ackDeviceId, String ackUplusId, int ackSeedId) {
            boolean matched;

            // the seed may come back byte-swapped, or as 0
            if (!((ackSeedId == seedId)
                    || ((((ackSeedId & 0xFF) << 8) + ((ackSeedId & 0xFF00) >> 8)) == seedId)
                    || (ackSeedId == 0x0))) {
                uSDKLogger.d("ConfigSeed ackSeedId Mismatch!");
                return false;
            }

            if (!TextUtils.isEmpty(deviceId)) {
                if (TextUtils.isEmpty(ackDeviceId)) {
                    uSDKLogger.d("ConfigSeed. ackDeviceId is empty!");
                    return false;
                }
                // This is a suffix match on upper-cased text. An expected id "ABC" matches an ACK
                // id "00abc".
                matched = ackDeviceId.toUpperCase().endsWith(deviceId);
                if (!matched) {
                    uSDKLogger.d("ConfigSeed. ackDeviceId Mismatch!");
                    return false;
                }
            }
            // The ACK passes if its uplus id equals any of the expected ids, ignoring case. An
            // empty ACK uplus id fails whenever a list is set.
            if (!(ListUtil.isNullOrBlank(uplusIds))) {
                matched = false;
                if (TextUtils.isEmpty(ackUplusId)) {
                    uSDKLogger.d("ConfigSeed. ackUplusId is empty!");
                    return false;
                }
                for (String uplusId : uplusIds) {
                    if (uplusId.equalsIgnoreCase(ackUplusId)) {
                        matched = true;
                        uSDKLogger.d("ConfigSeed. UplusId matched!");
                        break;
                    }
                }
                if (!matched) {
                    return false;
                }
            }
            this.ackDeviceId = ackDeviceId;
            uSDKLogger.d("ConfigSeed. matched ack!");
            return true;
        }

        /**
         * Matches only after matchAck has recorded an ACK device id. The search id must end with
         * that id, ignoring case.
         */
        private boolean matchSearch(String deviceId) {
            if (TextUtils.isEmpty(ackDeviceId)) {
                return false;
            }

            if (TextUtils.isEmpty(deviceId)) {
                uSDKLogger.d("ConfigSeed. deviceId is empty!");
                return false;
            }
            boolean matched = deviceId.toUpperCase().endsWith(ackDeviceId.toUpperCase());
            if (!matched) {
                uSDKLogger.d("ConfigSeed. deviceId Mismatch!");
                return false;
            }

            uSDKLogger.d("ConfigSeed. matched search!");
            return true;
        }
    }

    /**
     * Synchronized on this binder, so two sends from the same instance cannot overlap. The
     * remaining time is rounded up to whole seconds; for example, 1500 ms becomes 2 s.
     */
    private synchronized void sendConfigAndAwaitAck(AckMatcher ackMatcher, IBindCallback<uSDKDeviceHolder> callback) {
        final String ssid = this.bindInfo.getSsid();
        final String bssid = this.bindInfo.getBssid();
        final String password = this.bindInfo.getPassword();
        final String deviceId = this.bindInfo.getDeviceId();
        final ArrayList<String> uplusId = this.bindInfo.getUplusIdList();
        final boolean isSecured = this.bindInfo.isSecurity();
        int remainTimeSec = (int)Math.ceil((double)getRemainTime() / 1000);

        CommonResult<uSDKDeviceHolder> result = new CommonResult<>();

        uSDKError error = ConfigManager.getInstance().startSmartLink(ssid, bssid, password, deviceId, uplusId, isSecured, ackMatcher.seedId, remainTimeSec);

        uSDKLogger.d("send smart config info " + error);
        // A failed start stops the config broadcast before reporting, so no broadcast keeps
        // running with nobody listening.
        if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
            ConfigManager.getInstance().stopConfig();

            result.setError(error);
            lastResult = result;
            callback.onFailure(error);
            return;
        }

        final long configTime = System.currentTimeMillis();

        // Stores the seed as a decimal string under "usn", which reportTrace sends as the sequence
        // field.
        result.putExtra("usn", Integer.toString(ackMatcher.seedId));

        // The result is preset to timeout so that any path reporting before an ACK arrives sends a
        // timeout code. The DeadlineTimer checks for this non-OK state before it fails the bind.
        result.setError(ErrorConst.ERR_USDK_TIMEOUT.toError());
        // The first argument, reset, reports true once the bind deadline has passed. The second
        // lambda handles each ACK, and the third receives an error code from the registration.
        SearchManager.getInstance().registerACKReceiver(this::reset, (ackDeviceId, ackSeedId, ackUplusId, ackSecurity, scm, realDevId) -> {
            uSDKLogger.d("receive smlk ack info deviceId = %s seedId = %d uplusId = %s secVer = %d configMode = %d, realDevId = %s",
                    ackDeviceId, ackSeedId, ackUplusId, ackSecurity, scm, realDevId);

            //deviceId参数传递出来，通过devId字段找到设备，再进行bind
            String devId = ackDeviceId;
            // A non-blank realDevId replaces the id used for binding. Matching still uses
            // ackDeviceId.
            if (!StringUtil.isNullOrBlank(realDevId)) {
                devId = realDevId;
            }

            if (ackMatcher.matchAck(ackDeviceId, ackUplusId, ackSeedId)) {
                notifyBindProgress(callback, BindProgress.BIND_DEVICE);

                // The receiver and broadcast stop as soon as one ACK matches. Later ACKs are
                // therefore not processed for this attempt.
                stopAckReceiver();
                setBindIds(devId, "", ackUplusId);
                initLastBindTimestamp(getDevId(), "");

                result.putExtra("dId", ackDeviceId);
                result.putExtra("scm", scm);


                if (useBindCode) {
                    // The NewDeviceFinder polling started for this attempt is stopped, so that
                    // only the session-layer bind below finishes it.
                    NewDeviceFinder.getInstance().stopRetry();
                    BindSessionManager.getInstance().bindUserDevice(devId, "", ackUplusId, 0, 1, getRemainTime(), getSRNode(), new ICallback<uSDKDeviceHolder>() {
                        @Override
                        public void onSuccess(uSDKDeviceHolder data) {
                            // A null device from the session bind sets no result and invokes no
                            // callback.
                            if (data != null) {
                                result.setError(ErrorConst.RET_USDK_OK.toError());
                                result.setData(data);

                                SmartLinkBinder.this.lastResult = result;
                                callback.onSuccess(data);
                            }
                        }

                        @Override
                        public void onFailure(uSDKError error) {
                            result.setError(error);

                            SmartLinkBinder.this.lastResult = result;
                            callback.onFailure(result.getError());
                        }
                    });
                } else {
                    result.setError(ErrorConst.RET_USDK_OK.toError());
                    // This path creates and connects a local device directly, with no cloud bind.
                    result.setData(buildDevice(devId, ackUplusId, uSDKDeviceNetTypeConst.NET_LOCAL));

                    SmartLinkBinder.this.lastResult = result;
                    if (result.getError().sameAs(ErrorConst.RET_USDK_OK) && result.getData() != null) {
                        callback.onSuccess(result.getData());
                    } else {
                        reportTrace(traceNode, md5Seed(ackSeedId));
                        callback.onFailure(result.getError());
                    }
                }
            }
        }, errorCode -> {
            // A non-OK code stops listening and fails immediately. An OK code goes on to wait by
            // mode.
            if (!errorCode.sameAs(ErrorConst.RET_USDK_OK)) {
                stopAckReceiver();
                result.setError(errorCode);
                lastResult = result;
                callback.onFailure(result.getError());
                return;
            }

            if (useBindCode) {
                // In bind-code mode completion comes from NewDeviceFinder polling, or from the ACK
                // path, which stops that polling.
                waitForBindResult(callback, deviceId, result, configTime);
            } else {
                // Runs at the bind deadline. It does nothing if an ACK has already produced an OK
                // result; otherwise it fails with ERR_USDK_NOT_RECV_ACK.
                new DeadlineTimer(new AtomicLong(getBindDeadline()), false) {
                    @Override
                    public void onExpired() {
                        if (result.getError().sameAs(ErrorConst.RET_USDK_OK)) {
                            return;
                        }
                        stopAckReceiver();
                        reportTrace(traceNode, md5Seed(ackMatcher.seedId));
                        result.setError(ErrorConst.ERR_USDK_NOT_RECV_ACK.toError());
                        SmartLinkBinder.this.lastResult = result;
                        callback.onFailure(result.getError());
                    }
                }.start();
            }
        });
    }

    /**
     * Polls for the bind result using the bind code, or 0 when none is held, together with the
     * config start time and the last bind timestamp. Both outcomes stop the ACK receiver first.
     */
    private void waitForBindResult(IBindCallback<uSDKDeviceHolder> callback, String deviceId, CommonResult<uSDKDeviceHolder> result, long configTime) {
        NewDeviceFinder.getInstance().bindDeviceWithRetry(deviceId, getDeviceTmpId(),
                bindCodeInfo != null ? bindCodeInfo.getBindCode() : 0,
                1, getRemainTime(),
                getSRNode(), isSupportBindCode(), configTime, getLastBindTimestamp(), new ICallback<uSDKDeviceHolder>() {
                    @Override
                    public void onSuccess(uSDKDeviceHolder data) {
                        stopAckReceiver();
                        if (data != null) {
                            result.setError(ErrorConst.RET_USDK_OK.toError());
                            result.setData(data);
                            SmartLinkBinder.this.lastResult = result;
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        stopAckReceiver();
                        // A "device not found locally and bind result timed out" error is reported
                        // as "ACK not received".
                        if (error != null && error.sameAs(ErrorConst.ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT)) {
                            error = ErrorConst.ERR_USDK_NOT_RECV_ACK.toError();
                        }
                        result.setError(error);
                        SmartLinkBinder.this.lastResult = result;
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * Despite its name, it only tests whether the current time has reached the bind deadline,
     * inclusive of the boundary.
     */
    private boolean reset() {
        return System.currentTimeMillis() >= getBindDeadline();
    }

    /**
     * Registers a device with empty middle fields, then connects it with the given network type.
     * The returned holder wraps that device.
     */
    private uSDKDeviceHolder buildDevice(String deviceId, String uplusId, uSDKDeviceNetTypeConst type) {
        DeviceRegistry registry = DeviceRegistry.getInstance();
        uSDKDevice device = registry.createDevice(deviceId, "", "", uplusId);
        registry.connectDevice(device, new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceId, uplusId, ""), type);

        uSDKDeviceHolder deviceHolder = new uSDKDeviceHolder();
        deviceHolder.setDevice(device);
        return deviceHolder;
    }

    /**
     * Stops both the config broadcast and ACK listening. It is called from every path that ends a
     * listening attempt.
     */
    private void stopAckReceiver() {
        ConfigManager.getInstance().stopConfig();
        SearchManager.getInstance().unregisterACKReceiver();
    }

    @Override
    protected void legacyApply(uSDKDeviceHolder deviceHolder, ICallback<uSDKDeviceHolder> callback) {
        // The smart link trace node is used when one exists; otherwise the SR node is used.
        TraceNode csNode = traceNode;

        uSDKDevice device = deviceHolder.getDevice();
        BindSessionManager.getInstance().bindUserDevice(device.getDeviceId(),
                device.getDeviceTmpId(), device.getUplusId(), 0,
                1, getRemainTime(), csNode == null ? getSRNode() : csNode, callback);
    }

    @Override
    protected uSDKError checkBindState() {

        // Checks run in order. A missing token, a null bindInfo or a bad password return at once.
        // The ssid, timeout and typeId checks each replace error and add to reason, so several
        // failures can appear together.
        uSDKError error = ErrorConst.RET_USDK_OK.toError();

        if (TextUtils.isEmpty(SDKRuntime.getInstance().getToken())) {
            uSDKLogger.e("CFG&BD", "BD-INF", "token is null");
            return ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
        }

        if (bindInfo == null) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter uSDKSoftApConfigInfo is null");
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            String description = "bindInfo=null";
            error.setFailureReason(description);
            error.put(description);
            error.put("bindInfo", "");
            return error;
        }

        String password = bindInfo.getPassword();
        if (validateIllegalPassword(password)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter password");
            error = ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID.toError();
            error.setFailureReason("password length=" + password.length());
            error.put("mPassword", "length:" + password.length());
            return error;
        }

        StringBuilder reason = new StringBuilder();
        String ssid = bindInfo.getSsid();
        if (!SDKUtils.isAvailableSSID(ssid)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter ssid : " + ssid);
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            reason.append(",").append("ssid").append("=").append(ssid);
            error.put("illegal parameter ssid : " + ssid);
            error.put("ssid", ssid + "");
        }

        // The accepted timeout range is 30 to 180 inclusive. For example, 29 fails and 180 passes.
        if (bindInfo.getTimeout() < 30 || bindInfo.getTimeout() > 180) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter timeout :" + this.bindInfo.getTimeout());
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            reason.append(",").append("timeout").append("=").append(this.bindInfo.getTimeout());
            error.put("illegal parameter timeout :" + this.bindInfo.getTimeout());
            error.put("mTimeout", this.bindInfo.getTimeout() + "");
        }

        if (!ListUtil.isNullOrBlank(this.bindInfo.getUplusIdList())) {
            // Each non-empty typeId must be 32 or 64 characters long. The first bad one stops the
            // scan.
            for (String typeId : new ArrayList<>(this.bindInfo.getUplusIdList())) {
                if (!TextUtils.isEmpty(typeId)) {
                    if ((typeId.length() != 32) && (typeId.length() != 64)) {
                        error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                        reason.append(",").append("typeId").append("=").append(typeId);
                        error.put("illegal parameter typeId " + typeId);
                        error.put("typeId", typeId + "");
                        break;
                    }
                }
            }
        }

        if (error.sameAs(ErrorConst.ERR_USDK_INVALID_PARAM)) {
            // Removes the leading comma. For example, ",ssid=x,timeout=20" becomes
            // "ssid=x,timeout=20".
            error.setFailureReason(reason.toString().replaceFirst(",", ""));
            return error;
        }
        return super.checkBindState();
    }

    @Override
    protected boolean isBindAllowed() {
        super.isBindAllowed();

        // The compare-and-set succeeds only when no bind is running. A second caller gets false
        // until onBindErrorCode clears the flag.
        return bindInProgress.compareAndSet(false, true);
    }

    @Override
    protected void onBindErrorCode(int errCode) {
        super.onBindErrorCode(errCode);

        //绑定结束无论成功或失败，重置绑定标志
        bindInProgress.set(false);
    }

    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> callback) {
        notifyBindProgress(callback, BindProgress.SEND_CONFIG_INFO);

        // The native call returns JSON containing "errNo" and "password". Unparseable output gives
        // ERR_INTERNAL, and a non-zero errNo becomes the error code.
        JSONObject passwordJson = JSONObject.parseObject(SDKBaseNative.genPasswdMd5(bindInfo.getPassword()));
        if (passwordJson == null) {
            CallbackCaller.failure(callback, ErrorConst.ERR_INTERNAL.toError());
            uSDKLogger.e("parseObject passwordMd5 error!");
            return;
        }
        int errNo = passwordJson.getInteger("errNo");
        if (errNo != 0) {
            uSDKLogger.e("genPasswdMd5 error<%d>", errNo);
            uSDKError error = new uSDKError();
            error.setCode(errNo);
            error.setFailureReason("genPasswdMd5 error");
            CallbackCaller.failure(callback, error);
            return;
        }
        String passwdMd5 = passwordJson.getString("password");

        // On success the bind code is stored before config runs, because startBindCodeFlow needs
        // it in bind-code mode.
        BindSessionManager.getInstance().getBindCode(getRemainTime(), passwdMd5, getTraceId(), new ICallback<BindCodeInfo>() {
            @Override
            public void onSuccess(BindCodeInfo data) {
                bindCodeInfo = data;
                config(callback);
            }

            @Override
            public void onFailure(uSDKError error) {
                bindCodeInfo = null;
                CallbackCaller.failure(callback, error);
            }
        });
    }

    @Override
    protected void onDeviceBound() {
        CloudControlApi cloudUser = uSDKDeviceManager.getSingleInstance().getCloudUser();
        // The status query needs both a cloud user and a bind code; otherwise nothing is sent.
        if (cloudUser != null && bindCodeInfo != null) {
            cloudUser.queryStatus(getDevId(), bindCodeInfo.getBindCode(), 1, 5, getTraceId(), null);
        }
    }

    @Override
    protected void onBindError(uSDKError error) {
        // The protocol comes from the error's "prot" extra. A missing or empty value defaults to
        // "local".
        String prot = null;
        String v = error.getExtendedInfo().get("prot");
        if (v != null && !v.isEmpty()) {
            prot = v;
        }
        if (prot == null) {
            prot = "local";
        }
        int errCode = error.getCode();
        TraceFactory.getSingleInstance().bindDeviceBySmartLinkSS(errCode,
                getDevId(), "", getSRNode(), prot, error.getExtendedString());
    }

    @Override
    protected void onBindStart() {
        // A null bindInfo leads to the trace variant that carries no parameters.
        if (bindInfo == null) {
            setSRNode(TraceFactory.getSingleInstance().bindDeviceBySmartLinkSRWithNoIpm(null));
        } else {
            setSRNode(TraceFactory.getSingleInstance().bindDeviceBySmartLinkSR(bindInfo.getSsid(),
                    bindInfo.getBssid(), bindInfo.getPassword(), bindInfo.getDeviceId(), bindInfo.isSecurity(),
                    bindInfo.getUplusIdList(), bindInfo.getTimeout(), bindInfo.getAppCsNode()));
        }
    }


    /**
     * Stores the node in traceNode. legacyApply and the result callbacks later use it.
     */
    private TraceNode startCsTrace(String seed) {
        traceNode = TraceFactory.getSingleInstance().smartLinkCS(bindInfo.getDeviceId(), bindInfo.isSecurity(), getSRNode(), seed);
        return traceNode;
    }

    /**
     * Returns without sending unless both lastResult and node are set. The device id comes from
     * the result data, or from the "dId" extra when there is no data; in that case the security
     * level is sent as -1.
     */
    private void reportTrace(TraceNode node, String seed) {
        CommonResult<uSDKDeviceHolder> result = lastResult;
        if (result == null || node == null) {
            uSDKLogger.e("fail to send smartLinkCR trace!!");
            return;
        }

        // Exceptions are caught and only logged, so a failure while building the trace never
        // reaches the bind callbacks.
        try {
            TraceFactory.getSingleInstance().smartLinkCR(result.getError().getCode(), result.getData() == null ? (String) result.getExtra("dId") : result.getData().getDevice().getDeviceId(),
                    result.getData() == null ? -1 : result.getData().getDevice().getSecurityLevel(), String.valueOf(result.getExtra("scm")), String.valueOf(result.getExtra("usn")), node, seed);
        } catch (Exception e) {
            uSDKLogger.e("smartLinkCR get excp : %s", e.getMessage());
        }
    }

    /**
     * Hashes the decimal seed followed by the password, with null treated as "". For example, seed
     * 4660 with password "pw" hashes "4660pw".
     */
    private String md5Seed(int seedId) {
        String password = bindInfo.getPassword();
        if (password == null) {
            password = "";
        }

        return Encrypt.md5(new StringBuffer().append(seedId).append(password).toString());
    }
}
