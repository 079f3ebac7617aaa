/*
 * Runs the device-binding workflows against the cloud through one shared instance: binding via the
 * gateway command channel, token-based HTTP binding, online and BLE binding, fetching bind codes,
 * unbinding, and the QR-code poll, scan, confirm and cancel steps. Most public operations wrap a
 * single-attempt method in a RetryDo loop, which calls it again every RETRY_INTERVAL_MS until
 * success, stop, cancel or timeout, and then reports once through finish. A cloud listener
 * registered in the constructor fills bindMessages and unbindMessages; retryBindDevice and
 * unbindDevice consume those entries so that a pushed message counts as success. After a
 * successful bind, a remote device is created and connected through DeviceRegistry before the
 * callback fires.
 */
package com.galdarix.uhome.usdk.bind;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.LinearActuator;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONObject;
import com.galdarix.library.json.TypeReference;
import com.galdarix.library.sumhttp.bean.dto.BindResultDTO;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.plugin.OnCompletedListener;
import com.galdarix.library.sumhttp.plugin.OnErrorReasonListener;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.library.sumhttp.response.CommonResponse;
import com.galdarix.library.sumhttp.response.QRCodeStatusResponse;
import com.galdarix.library.sumhttp.response.TypedResponse;
import com.galdarix.uhome.account.api.CustomReqInfo;
import com.galdarix.uhome.account.api.HttpRequestType;
import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.api.uAccount;
import com.galdarix.uhome.account.model.RespCommonModel;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.control.cloud.handler.CloudEventDispatcher;
import com.galdarix.uhome.control.cloud.handler.NullCloudListener;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.nfc.service.entity.BindingResultV6;
import com.galdarix.uhome.trace.api.BaseQrTraceHelper;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceGetQrAuthTypeHelper;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.DeviceRegistry;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKState;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;
import com.galdarix.uhome.usdk.base.utils.RetryDo;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.bind.entity.QRAuthCodeInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定相关业务接口的管理器
 */
public class BindSessionManager {


    /**
     * Per-request HTTP timeout in seconds, used by every custom request here except unbind.
     * bindDeviceOnce waits at most this many seconds plus 200 ms for one attempt.
     */
    public static final int REQUEST_TIMEOUT_SECONDS = 15;
    public static final String BIND_DEVICE_PATH = "/uds/v1/protected/bindDevice";
    /**
     * unbindDevice replaces the {deviceId} placeholder with the raw device id, without any
     * encoding.
     */
    public static final String UNBIND_DEVICE_PATH="/uds/v1/protected/{deviceId}/unbindDevice";
    /**
     * Lower bound for the connectGateway timeout. checkAndConnect hard-codes the upper bound of
     * 120, and both bounds are inclusive.
     */
    private static final int MIN_TIMEOUT_SECONDS = 5;
    /**
     * checkAndConnect rejects any appId that is not exactly equal, case-sensitively, to this
     * constant.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * In bindUserDevice, a failure carrying this code cancels the whole retry loop instead of
     * ending the attempt for another try.
     */
    private static final int TIMEOUT_ERROR_CODE = 2000005;

    /**
     * Compared exactly against the appKey argument in checkAndConnect, together with APP_ID.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Delay between attempts in every RetryDo loop here. It is also the longest sleep between
     * iterations of retryBindDevice.
     */
    private static final long RETRY_INTERVAL_MS = 1000;


    // 标记是否取消
    private Map<String, AtomicBoolean> cancelFlags = new ConcurrentHashMap<>();
    // 云推送的绑定消息
    private List<String> bindMessages = Collections.synchronizedList(new LinkedList<String>());
    // 云推送的解绑消息
    private List<String> unbindMessages = Collections.synchronizedList(new LinkedList<String>());
    // 绑定重试的控制器: 蓝牙绑定
    private RetryDo bindRetry;
    // 绑定重试的控制器: 在线绑定
    private RetryDo onlineBindRetry;

    /**
     * 静态内部类单例
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialised only on the first getInstance call, and Java class
         * initialisation guarantees the constructor runs once even under concurrent callers.
         */
        public static final BindSessionManager INSTANCE = new BindSessionManager();
    }

    /**
     * Because the constructor runs once, the cloud listener that feeds bindMessages and
     * unbindMessages is registered exactly once for the process.
     */
    private BindSessionManager() {
        // 注册云端绑定/解绑消息监听
        registerCloudCallback();
    }

    public static BindSessionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 绑定云设备
     *
     * @param deviceId
     *            设备ID
     * @param uid
     *            用户ID
     * @param uplusId
     *            设备upID
     * @param bindCode
     *            绑定码
     * @param bindCodeFrom
     *            绑定码来源
     * @param timeout
     *            超时时间
     * @param traceNode
     *            埋点节点
     * @param callback
     *            回调参数
     */
    public void bindUserDevice(final String deviceId, final String uid, final String uplusId,
                               final long bindCode, final int bindCodeFrom, long timeout,
                               TraceNode traceNode,
                               final ICallback<uSDKDeviceHolder> callback) {

        // A null cloud user means the gateway connection has not been made. The call fails at
        // once, and no trace or retry state is touched.
        final CloudControlApi cloudApi = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (cloudApi == null) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
            return;
        }

        // Starts a gateway-bind trace span only when the caller passes a parent trace. finish
        // later closes it through onBindFinished only when it is non-null.
        TraceNode bindParentNode = null;
        if (traceNode != null) {
            bindParentNode = traceGwBindStart(deviceId, uplusId, traceNode);
        }

        // Records this bind's parameters in the shared RetryBindDeviceHandler singleton. A later
        // bind call from any entry point overwrites them.
        RetryBindDeviceHandler.getSingleInstance().setDeviceId(deviceId, uid).setUplusId(uplusId).setBindCode(bindCode).setBindCodeFrom(bindCodeFrom).setTraceNode(traceNode).setIsUserBind(true);

        final TraceNode finalBindParentNode = bindParentNode;

        // The loop runs for timeout ms with a 1000 ms gap. onceBegin runs once per attempt and
        // must end with onceEnd or cancel, and finish receives the final result exactly once.
        RetryDo<String> retryDo = new RetryDo<String>(timeout, RETRY_INTERVAL_MS) {
            @Override
            public void onceBegin(long retryTime) {

                final CommonResult<String> result = new CommonResult<>();

                // A retryTime of zero or less means no time is left. The attempt ends immediately
                // with the need-retry-bind error and no command is sent.
                if (retryTime <= 0) {
                    result.setError(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError());
                    onceEnd(result);
                    return;
                }

                // The request time is derived by SDKUtils.getReqtime from the remaining retryTime
                // and 5000. The trace id is empty when the caller gave no trace node.
                cloudApi.sendCommand(
                        deviceId,
                        uplusId,
                        bindCode,
                        bindCodeFrom,
                        SDKUtils.getReqtime(retryTime, 5000),
                        null != traceNode ? traceNode.getTraceId() : "",
                        new ICallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // The returned string is stored under the "prot" extra.
                                // onBindFinished reads it back as the device name reported to the
                                // caller.
                                result.setError(ErrorConst.RET_USDK_OK.toError());
                                result.putExtra("prot", data);
                                onceEnd(result);
                            }

                            @Override
                            public void onFailure(uSDKError error) {
                                // toRetryErrorIfTimeout rewrites timeout-class codes in place, so
                                // the code checks below see the possibly rewritten code, not the
                                // original one.
                                result.setError(toRetryErrorIfTimeout(error));
                                result.putExtra("prot", error.getExtended("prot"));

                                // TIMEOUT_ERROR_CODE and 301 abort the loop through cancel(error).
                                // Any other failure ends only this attempt, leaving RetryDo free
                                // to try again while time remains.
                                if (error.getCode() == TIMEOUT_ERROR_CODE) {
                                    cancel(error);
                                } else if (error.getCode() == 301) {
                                    cancel(error);
                                } else {
                                    onceEnd(result);
                                }
                            }
                        });
            }

            @Override
            public void finish(CommonResult<String> result) {
                // uplusId is passed into the uid parameter of onBindFinished, so the created
                // device and its DeviceBaseInfo2 carry the uplusId.
                onBindFinished(result, deviceId, uplusId, finalBindParentNode, callback);
            }
        };

        retryDo.start();
    }

    /**
     * Closes the gateway-bind trace with the final code, then either builds a connected remote
     * device wrapped in a uSDKDeviceHolder, or forwards the error unchanged.
     */
    private void onBindFinished(CommonResult<String> result, final String deviceId, String uid, TraceNode traceNode, final ICallback<uSDKDeviceHolder> callback) {

        uSDKError error = result.getError();
        // On success this is the string the gateway command returned. On failure it is the error's
        // "prot" extended value, which may be null.
        String deviceName = (String) result.getExtra("prot");

        if (null != traceNode) {
            traceGwBindEnd(result.getError().getCode(), deviceId, deviceName, traceNode);
        }

        uSDKLogger.d("PhoneBindingImpl bindCallFinish error = " + error.toString() + " prot = " + deviceName);

        // Code 1900005 takes the same path as RET_USDK_OK, so the caller receives a device rather
        // than an error.
        if (error.sameAs(ErrorConst.RET_USDK_OK) || (error.getCode() == 1900005)) {
            DeviceRegistry deviceRegistry = DeviceRegistry.getInstance();
            // DeviceBaseInfo2 gets an empty third argument, and createDevice gets empty strings
            // for its two middle arguments. Only the id and uid identify the device here.
            com.galdarix.uhome.usdk.api.DeviceBaseInfo2 baseInfo2 = new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceId, uid, "");
            uSDKDevice uSDKDevice = deviceRegistry.createDevice(deviceId, "", "", uid);
            // The device is connected as a remote (cloud) device before the holder goes to the
            // caller.
            deviceRegistry.connectDevice(uSDKDevice, baseInfo2, uSDKDeviceNetTypeConst.NET_REMOTE);
            uSDKDeviceHolder deviceHolder = new uSDKDeviceHolder();
            deviceHolder.setDevice(uSDKDevice);
            deviceHolder.setDeviceName(deviceName);
            CallbackCaller.success(callback, deviceHolder);
        } else {
            CallbackCaller.failure(callback, error);
        }

    }


    /**
     * 绑定设备：token方式
     *
     * @param device 设备
     * @param timeOut 超时时间
     * @param callback
     */
    public void bindDeviceWithToken(final uSDKDevice device, long timeOut, final TraceNode traceNode,
                                    final ICallback<uSDKDeviceHolder> callback) {
        // A null device fails synchronously, before any token read or background work.
        if (device == null) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        // The session token of the logged-in user. getDeviceBindInfo uses it to obtain the
        // device's bind data.
        final String token = SDKRuntime.getInstance().getToken();
        // timeOut is treated as an absolute deadline in epoch ms. The remaining ms is cast to int
        // and then divided, so a deadline 30 500 ms away gives 30 seconds.
        int timeOutSec = (int) (timeOut - System.currentTimeMillis()) / 1000;

        // Runs in two stages: first the device produces bind data, then on success that data is
        // sent as the bind token through bindDeviceHttp, with timeOut passed on as its end time.
        getDeviceBindInfo(device, token, timeOutSec, traceNode, new ICallback<String>() {
            @Override
            public void onSuccess(String data) {
                // 仅在请求正确的情况下进行绑定
                bindDeviceHttp(
                        device.getDeviceId(),
                        device.getUplusId(),
                        "",
                        data,
                        timeOut,
                        traceNode,
                        callback
                );
            }

            @Override
            public void onFailure(uSDKError error) {
                // A failure in the first stage skips the HTTP bind entirely and reaches the caller
                // unchanged.
                CallbackCaller.failure(callback, error);
            }
        });
    }

    /**
     * 通过HTTP接口绑定设备
     *
     * @param deviceId
     * @param uplusId
     * @param deviceName
     * @param token
     * @param timeout
     * @param traceNode
     * @param callback
     */
    public void bindDeviceHttp(final String deviceId,
                               final String uplusId,
                               final String deviceName,
                               final String token,
                               long timeout,
                               final TraceNode traceNode,
                               final ICallback<uSDKDeviceHolder> callback) {

        // Runs on a background task because retryBindDevice blocks and sleeps until its deadline.
        // Results go out through notifySuccess or notifyFailure from inside doInBackground.
        new uSDKAsyncTask<Void, Object, uSDKError>() {

            @Override
            public uSDKError doInBackground(Void... voids) {

                // An empty device id or uplusId fails with invalid-param before any request is
                // made.
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(uplusId)) {
                    notifyFailure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
                    return null;
                }

                // timeout is the absolute end time in epoch ms that retryBindDevice compares
                // against System.currentTimeMillis.
                uSDKError error = retryBindDevice(deviceId, deviceName, token, timeout, traceNode);
                // On success the device is created and connected as remote, keyed by deviceId and
                // uplusId, as in onBindFinished.
                if (error.sameAs(ErrorConst.RET_USDK_OK.toError())) {
                    DeviceRegistry deviceRegistry = DeviceRegistry.getInstance();
                    com.galdarix.uhome.usdk.api.DeviceBaseInfo2 baseInfo2 = new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceId, uplusId, "");
                    uSDKDevice uSDKDevice = deviceRegistry.createDevice(deviceId, "", "", uplusId);
                    deviceRegistry.connectDevice(uSDKDevice, baseInfo2, uSDKDeviceNetTypeConst.NET_REMOTE);

                    uSDKDeviceHolder deviceHolder = new uSDKDeviceHolder();
                    deviceHolder.setDevice(uSDKDevice);
                    // The literal "http" is reported as the device name so the caller can tell
                    // which channel bound the device, matching the "prot" extra set on failure.
                    deviceHolder.setDeviceName("http");

                    notifySuccess(callback, deviceHolder);

                } else {
                    // 失败时在扩展信息中标明绑定通道
                    HashMap<String, String> extend = new HashMap<>(1);
                    extend.put("prot", "http");
                    error.setExtendedInfo(extend);
                    notifyFailure(callback, error);
                }
                // doInBackground returns null on every path, and no onPostExecute is overridden,
                // so all results travel through the callback.
                return null;
            }
        }.execute();
    }

    /**
     * 绑定设备
     *
     * @param deviceId
     *            设备deviceId
     * @param deviceName
     *            设备名称
     * @param token
     *            访问凭证
     * @param endTime
     *            最终超时时间
     * @param parentTrace
     *            跟踪节点
     *
     * @return {@code uSDKError} 绑定结果，可能取值包括：
     * <ul>
     * <li>{@code ERR_USDK_BIND_DEVICE_TIMEOUT} 在指定的时间内，没有收到绑定结果</li>
     * <li>{@code ERR_USDK_BIND_DEVICE_IS_CANCELED} 绑定被取消</li>
     * <li>{@code RET_USDK_OK} 绑定成功</li>
     * </ul>
     */
    public uSDKError retryBindDevice(final String deviceId, final String deviceName, final String token, long endTime, TraceNode parentTrace) {

        // The default stays ERR_USDK_TIMEOUT until an attempt runs. If the deadline passes first,
        // the check inside the loop turns it into ERR_USDK_BIND_DEVICE_TIMEOUT.
        uSDKError bindResult = ErrorConst.ERR_USDK_TIMEOUT.toError(); // 默认超时

        // Comparisons against bindMessages and cancelFlags use this uppercased id. A null or empty
        // id maps to the empty string.
        final String deviceKey = TextUtils.isEmpty(deviceId) ? "" : deviceId.toUpperCase();

        // List.remove(Object) removes only the first matching entry. The listener avoids adding
        // duplicates, so this normally clears any earlier push for the device.
        bindMessages.remove(deviceKey); // 移除接受到的绑定消息，一个设备允许接受一次绑定信息，收到onBind即表示bind成功，如果收不到onBind才走http接口绑定
        // 重试直到绑定过程超时、成功、取消或遇到不可重试的错误
        while (true) {
            // Remaining time is measured against the absolute endTime at the top of each
            // iteration.
            long remainTime = endTime - System.currentTimeMillis();
            if (remainTime < 0) {
                // Only the untouched default is converted. If an attempt already failed with a
                // retryable error, that last error is returned instead, subject to the
                // -40000/-40004 conversion after the loop.
                if (bindResult.sameAs(ErrorConst.ERR_USDK_TIMEOUT)) {
                    bindResult = ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.toError();
                }
                uSDKLogger.d("retryBindDevice timeout");
                break;
            }
            // A bind push from the cloud is checked before every HTTP attempt and counts as
            // success. Removing it consumes the message, so a later bind of the same id does not
            // reuse it.
            if (bindMessages.remove(deviceKey)) {
                uSDKLogger.d("CFG&BD", "BD2CLD", "bindDevice receive bind msg");
                bindResult = ErrorConst.RET_USDK_OK.toError();
                uSDKLogger.d("retryBindDevice received onBind message");
                break; // 绑定成功，跳出循环
            }

            // The domain is read again on each iteration, so a domain change between attempts
            // applies to the next request.
            String uWsDomin = SDKRuntime.getInstance().getUwsDomain();
            String uplusRequestUrl = "https://" + uWsDomin + BIND_DEVICE_PATH;

            // Each attempt opens a new client-send trace span. parentTrace is reassigned, so each
            // attempt's span becomes the parent of the next one.
            parentTrace = TraceFactory.getSingleInstance().bindDeviceHttpCS(deviceKey, uplusRequestUrl, parentTrace);
            // 此次绑定尝试，调用绑定接口绑定成功，或者等待绑定结果超时失败
            CommonResult<String> result = bindDeviceOnce(deviceKey, deviceName, token, endTime, parentTrace.getTraceId(), parentTrace.getSpanId());

            // The most recent attempt's error is kept, so it is what gets returned if the loop
            // ends by deadline.
            bindResult = result.getError();

            TraceFactory.getSingleInstance().bindDeviceHttpCR(bindResult.getCode(), deviceKey, uplusRequestUrl, parentTrace);

            uSDKLogger.d("retryBindDevice ... remainTime %d result %s", remainTime, bindResult.toString());


            // On success the server's response body is parsed into the cached device info before
            // returning. Creating the device is left to the caller.
            if (bindResult.sameAs(uSDKErrorConst.RET_USDK_OK)) {
                String bindData = result.getData();
                uSDKLogger.d("retryBindDevice return 0 result data = %s", bindData);
                updateDeviceInfo(deviceKey, bindData);
                break; // 生成设备都放在外部处理
            } else if (!isRetryableError(bindResult.getDescription())) {
                uSDKLogger.d("retryBindDevice no need try again");
                // 绑定失败退出循环
                break;
            } else if (getInstance().isCancelled(deviceKey)) {
                bindResult = ErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED.toError();
                uSDKLogger.d("retryBindDevice be canceled");
                break; // 取消绑定
            }
            // Sleeps the smaller of remainTime and 1000 ms. remainTime was taken before the
            // attempt, so with 2 500 ms left at the top and an 1 800 ms attempt, the loop still
            // sleeps 1 000 ms.
            if (remainTime > 0) {
                if (remainTime >= RETRY_INTERVAL_MS) { // 最多等待一个重试间隔
                    remainTime = RETRY_INTERVAL_MS;
                }
                SystemClock.sleep(remainTime);
            }
        } // end while

        // bind 超时 ，转换错误
        if (bindResult.getCode() == -40000
                || bindResult.getCode() == -40004) {
            bindResult = ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.toError();
        }

        return bindResult;
    }

    /**
     * 填充设备信息，在绑定成功后
     *
     * @param deviceId
     * @param extraResult
     */
    private void updateDeviceInfo(String deviceId, String extraResult) {
        // Needs the device already cached in UHomeDeviceManager. Otherwise it logs a warning and
        // leaves everything unchanged.
        UHomeDeviceInfo deviceInfo = UHomeDeviceManager.getInstance().getInfoByDeviceId(deviceId);
        if (deviceInfo == null) {
            uSDKLogger.w("deviceInfo is null when bind success update device name!");
            return;
        }
        try {
            // The response is parsed as a typed envelope whose data is a BindResultDTO. Any parse
            // or access exception is swallowed, leaving the cached info as it was.
            TypeReference<TypedResponse<BindResultDTO>> typeReference = new TypeReference<TypedResponse<BindResultDTO>>() {
            };
            TypedResponse<BindResultDTO> bindResultTypedResponse = JSON.parseObject(extraResult, typeReference);
            BindResultDTO bindResultDTO = bindResultTypedResponse.getData();

            if (bindResultDTO != null) {
                // The name is replaced only when the server sent a non-blank one. pid and data
                // format are overwritten whenever the DTO exists, even with null values.
                if (StringUtil.isNotBlank(bindResultDTO.getDeviceName())) {
                    deviceInfo.getDeviceInfo().setName(bindResultDTO.getDeviceName());
                }
                deviceInfo.getDeviceInfo().setPid(bindResultDTO.getPid());
                deviceInfo.getDeviceInfo().getCloudInfo().setDataFormat(bindResultDTO.getDf());
            }

        } catch (Exception ignored) {
            // NOP
        }
    }

    /**
     * 发送绑定请求（会阻塞，等待绑定设备成功）
     *
     * @param deviceId 设备deviceId
     * @param deviceName 设备名称
     * @param token 访问凭证
     * @param endTime 最终超时时间
     * @param tid 跟踪消息ID
     * @param spanId 请求id(跟踪消息ID的子ID)
     *
     * @return {@code CommonResult<T>} 绑定结果
     */
    private CommonResult<String> bindDeviceOnce(String deviceId, String deviceName, String token, long endTime, String tid, String spanId) {
        // A remaining time of zero or less returns a bind-device timeout without sending any
        // request.
        long remainTime = endTime - System.currentTimeMillis();
        uSDKLogger.d("bindDevice remainTime<%d>", remainTime);

        if (remainTime <= 0) {
            return new CommonResult<>(ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.toError());
        }
        // The actuator runs the request and waits up to remainTime for one of the callbacks below
        // to hand it a result through setResult. Otherwise it returns defaultOverdue.
        final LinearActuator<CommonResult<String>> actuator = new LinearActuator<>();
        ICallback<String> bindCallback = new ICallback<String>() {
            @Override
            public void onSuccess(String prot) {
                CommonResult<String> bindRet = new CommonResult<>(ErrorConst.RET_USDK_OK.toError());
                bindRet.setData(prot);
                actuator.setResult(bindRet);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("CFG&BD", "BD2CLD", "bindDevice onBindCallback error  = %s", error);
                actuator.setResult(new CommonResult<String>(error));
            }
        };



        // The description is set to the timeout code as text, because retryBindDevice decides on
        // retrying by comparing descriptions in isRetryableError.
        uSDKError timeOutError = ErrorConst.ERR_USDK_TIMEOUT.toError();
        timeOutError.setDescription(String.valueOf(ErrorConst.ERR_USDK_TIMEOUT.toError().getCode()));
        CommonResult<String> defaultOverdue = new CommonResult<>(timeOutError);
        // Caps the wait: 40 000 ms remaining becomes 15 200 ms, while 9 000 ms stays 9 000 ms.
        // This lets the 15 s HTTP timeout fire before the actuator gives up.
        if (remainTime >= REQUEST_TIMEOUT_SECONDS*1000L) {
            remainTime = REQUEST_TIMEOUT_SECONDS * 1000L + 200; // 等待上限为请求超时加200ms
        }
        // token is the device's bind data and goes in the body. The current session token is read
        // at send time and goes in separately as sessionToken.
        return actuator.run(
                () -> sendBindRequest(
                        deviceId,
                        deviceName,
                        token,
                        SDKRuntime.getInstance().getToken(),
                        tid,
                        spanId,
                        bindCallback
                ),
                defaultOverdue,
                remainTime);
    }


    /**
     * Sends one POST to the bind path with the device's bind data and reports the raw response
     * string, or a cloud error, to bindCallback.
     */
    public void sendBindRequest(final String deviceId,
                                final String deviceName,
                                final String token,
                                String sessionToken,
                                String tid,
                                final String spanId,
                                final ICallback<String> bindCallback
    ) {
        // An empty device id or bind token fails at once through notifyFailure, with no request
        // sent.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(token)) {
            notifyFailure(bindCallback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        String bindHost = SDKRuntime.getInstance().getUwsDomain();
        String bindUrl = "https://" + bindHost + BIND_DEVICE_PATH;

        // The body holds deviceId, name and data, where data is the bind token. See
        // buildBindParams for the name fallback.
        CustomReqInfo customReqInfo = new CustomReqInfo();
        customReqInfo.setUrl(bindUrl);
        customReqInfo.setBody(buildBindParams(deviceId, deviceName, token));

        customReqInfo.setRequestType(HttpRequestType.POST);

        customReqInfo.setHttps(true);
        customReqInfo.setTimeout(REQUEST_TIMEOUT_SECONDS);
        // Authorizes with the session token. The bind token travels only in the body.
        customReqInfo.setToken(sessionToken);
        // Trace headers are added only when both the trace id and the span id are non-empty.
        // Otherwise no custom headers are set.
        if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(spanId)) {
            Map<String, String> header = new HashMap<>(2);
            header.put("uTraceId", tid);
            header.put("uSpanId", spanId);
            customReqInfo.setHeaders(header);
        }

        uAccount.getSingleInstance()
                .sendCustomRequest(SDKRuntime.getInstance().getContext(), customReqInfo, new IAccountListener<String>() {
                    @Override
                    public void onResponseSuccess(String data) {
                        uSDKLogger.d("CFG&BD", "BD2CLD", "binddevice sucess");
                        // The raw response body is forwarded unparsed. retryBindDevice later
                        // parses it in updateDeviceInfo.
                        notifySuccess(bindCallback, data);
                    }

                    @Override
                    public void onResponseFailed(RespCommonModel error) {
                        // Business failures and HTTP errors are handled the same way: the server
                        // retCode and retInfo are mapped onto a cloud common error.
                        uSDKError bindDeviceError = toCloudError(error);
                        notifyFailure(bindCallback, bindDeviceError);
                        uSDKLogger.d("CFG&BD", "BD2CLD", "binddevice  onResponseFailed<%s>", error.toString());
                    }

                    @Override
                    public void onHttpError(RespCommonModel error) {
                        uSDKError bindDeviceError = toCloudError(error);
                        notifyFailure(bindCallback, bindDeviceError);
                        uSDKLogger.d("CFG&BD", "BD2CLD", "binddevice onHttpError <%s>", error.toString());
                    }
                });
    }

    /**
     * 解除绑定
     *
     * @param deviceId
     * @param timeoutSec
     * @param token
     * @param callback
     */
    public void unbindDevice(String deviceId, int timeoutSec, String token, IuSDKResultCallback<String> callback) {

        // Every outcome, including this parameter check, is posted to the UI thread, and each
        // posted block skips silently when callback is null.
        if(TextUtils.isEmpty(deviceId)){
            UIPoster.getInstance().post(() -> {
                if (callback != null) {
                    callback.onFail(uSDKErrorConst.ERR_USDK_INVALID_PARAM);
                    uSDKLogger.d("CFG&BD", "BD2CLD", "unbindDevice device is empty <%s>", deviceId );
                }
            });
            return;
        }
        String uWsDomin = SDKRuntime.getInstance().getUwsDomain();
        // The raw device id replaces the path placeholder. Unlike the bind requests, the timeout
        // and token come from the caller.
        String url = "https://" + uWsDomin + UNBIND_DEVICE_PATH.replace("{deviceId}", deviceId);

        CustomReqInfo customReqInfo = new CustomReqInfo();
        customReqInfo.setUrl(url);
        customReqInfo.setHttps(true);
        customReqInfo.setRequestType(HttpRequestType.POST);
        customReqInfo.setBody(emptyBody());
        customReqInfo.setTimeout(timeoutSec);
        customReqInfo.setToken(token);

        // 清理上一次可能会有的解绑消息
        unbindMessages.remove(deviceId);

        // Any unbind push queued earlier for this id was cleared just above, so only a push that
        // arrives during this request can rescue a failure.
        uAccount.getSingleInstance().sendCustomRequest(SDKRuntime.getInstance().getContext(), customReqInfo, new IAccountListener<String>() {
            @Override
            public void onResponseSuccess(String response) {
                // A successful response is forwarded unchanged to the caller on the UI thread.
                UIPoster.getInstance().post(() -> {
                    if (callback != null) {
                        callback.onSuccess(response);
                        uSDKLogger.d("CFG&BD", "BD2CLD", "unbindDevice onResponseSuccess :");
                    }

                });
            }

            @Override
            public void onResponseFailed(RespCommonModel error) {
                UIPoster.getInstance().post(() -> {
                    if (callback != null) {
                        // unbindMessages is checked when the posted block runs on the UI thread.
                        // If a push arrived, the failure is reported as success with "get unBind
                        // msg", and the entry is consumed.
                        if (unbindMessages.remove(deviceId)) {
                            callback.onSuccess("get unBind msg");
                            uSDKLogger.d("CFG&BD", "BD2CLD","unbindDevice onResponseFailed, but get unBind msg,so ret ok!");
                        } else {
                            callback.onFail(uSDKErrorConst.ERR_USDK_CLOUD_COMMON_ERROR);
                            uSDKLogger.d("CFG&BD", "BD2CLD", "unbindDevice onResponseFailed : <%s>", error.toString());
                        }
                    }
                });

            }

            @Override
            public void onHttpError(RespCommonModel error) {
                UIPoster.getInstance().post(() -> {
                    if (callback != null) {
                        // Same rescue as the business-failure path: a pending unbind push for this
                        // id turns the HTTP error into success.
                        if (unbindMessages.remove(deviceId)) {
                            callback.onSuccess("get unBind msg");
                            uSDKLogger.d("CFG&BD", "BD2CLD","unbindDevice onHttpError, but get unBind msg,so ret ok!");
                        } else {
                            callback.onFail(uSDKErrorConst.ERR_USDK_CLOUD_COMMON_ERROR);
                            uSDKLogger.d("CFG&BD", "BD2CLD", "unbindDevice onHttpError : <%s>", error.toString());
                        }
                    }
                });
            }
        });

    }

    /**
     * Exact, case-insensitive match against a fixed list. For example "a00001" and "-40004" are
     * retryable, while "A00006" or a null description return false.
     */
    private boolean isRetryableError(String desc) {
        final String ERR_DESC_LIST = "A00001|A00002|A00003|A00004|A00005|-10003|G20908|G20910|-40000|-40004";
        String[] array = ERR_DESC_LIST.split("\\|");

        for (String exception : array) {
            if (exception.equalsIgnoreCase(desc)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers one listener on the cloud dispatcher. onAccountInfo and onDeviceReport queue the
     * id in bindMessages, onDeviceBound and onDeviceError queue it in unbindMessages, and
     * onResourceUpdate is ignored.
     */
    private void registerCloudCallback() {
        CloudEventDispatcher.getInstance().addListener(new NullCloudListener() {
            @Override
            public void onAccountInfo(String userId, String deviceId, String info, String detail, String value, String data) {
                // The contains check keeps one pending entry per id, so one remove in
                // retryBindDevice or unbindDevice consumes it. The id is stored as received, not
                // uppercased.
                if (!bindMessages.contains(deviceId)) {
                    bindMessages.add(deviceId);
                }
            }

            @Override
            public void onResourceUpdate(String source, String resource, String info, int type, int state, String data) {
                // 无需处理
            }

            @Override
            public void onDeviceBound(String userId, String deviceId) {
                // The id is queued in unbindMessages, which unbindDevice consults when its request
                // fails.
                if (!unbindMessages.contains(deviceId)) {
                    unbindMessages.add(deviceId);
                }
            }

            @Override
            public void onDeviceReport(String deviceId, int type, String info, int state, String data) {
                if (!bindMessages.contains(deviceId)) {
                    bindMessages.add(deviceId);
                }
            }

            @Override
            public void onDeviceError(String deviceId, int code, int state) {
                if (!unbindMessages.contains(deviceId)) {
                    unbindMessages.add(deviceId);
                }
            }
        });
    }


    /**
     * The name falls back to the device id only when deviceName is null. An empty deviceName is
     * sent as an empty name.
     */
    private Map<String, Object> buildBindParams(final String deviceId, String deviceName, String token) {
        Map<String, Object> params = new HashMap<>();
        String nickName;
        if (deviceName == null) {
            nickName = deviceId;
            nickName = "" + nickName;
        } else {
            nickName = deviceName;
        }

        params.put("deviceId", deviceId);
        params.put("name", nickName);
        params.put("data", token);
        return params;
    }



    /**
     * 获取绑定设备请求的参数
     *
     * @param uSDKDevice 设备
     * @param accessToken 用户的授权码
     * @param timeOutSec 超时时间
     * @param traceNode 跟踪节点
     * @param callback 回调
     */
    public void getDeviceBindInfo(final uSDKDevice uSDKDevice, final String accessToken, final int timeOutSec, final TraceNode traceNode,
                                  final ICallback<String> callback) {

        // Opens a server-receive trace span before the background work. uSDKDevice must be
        // non-null, since it is dereferenced here.
        TraceNode bindInfoSR = TraceFactory.getSingleInstance()
                .getDeviceBindInfoSR(uSDKDevice.getDeviceId(), uSDKDevice.getSecurityLevel(), accessToken, timeOutSec, traceNode);

        new uSDKAsyncTask<Void, Object, CommonResult<String>>() {
            @Override
            public CommonResult<String> doInBackground(Void... voids) {
                // Blocking call made off the caller's thread. The device bounds it with timeOutSec
                // and reports through the span.
                return uSDKDevice.getDeviceBindInfoWithTimeout(accessToken, timeOutSec, bindInfoSR);
            }

            @Override
            public void onPostExecute(CommonResult<String> result) {
                // The span is closed with the result code and data before any callback, so tracing
                // happens even when callback is null.
                TraceFactory.getSingleInstance().getDeviceBindInfoSS(result.getError().getCode(), uSDKDevice.getDeviceId(), uSDKDevice.getSecurityLevel(),
                        result.getData(), bindInfoSR);

                // A null callback is only logged. Success goes through CallbackCaller, and failure
                // through notifyFailure.
                if (callback != null) {
                    uSDKError err = result.getError();
                    if (err.sameAs(ErrorConst.RET_USDK_OK)) {
                        CallbackCaller.success(callback, result.getData());
                    } else {
                        notifyFailure(callback, err);
                    }
                } else {
                    uSDKLogger.w("getDeviceBindInfoWithToken is null,so give up this callback.");
                }
            }
        }.execute();
    }

    /**
     * 连接网关<br>
     * 将传入的参数异步提交至后台线程校验并执行
     *
     * @param appId 应用的标识
     * @param appKey 应用的密钥
     * @param timeOutSec 超时的时长，超过该时间没有返回，即判定为超时; 不小于5, 最多120
     * @param callback 回调接口
     */
    public void connectGateway(final String appId,
                                          final String appKey,
                                          final int timeOutSec,
                                          final ICallback<Void> callback) {
        // Validation and the blocking wait run in doInBackground. The single result reaches the
        // callback in onPostExecute as success or failure.
        new uSDKAsyncTask<Void, Object, uSDKError>() {

            @Override
            public uSDKError doInBackground(Void... params) {
                return checkAndConnect(appId, appKey, timeOutSec);
            }

            @Override
            public void onPostExecute(uSDKError error) {
                if (error.sameAs(ErrorConst.RET_USDK_OK)) {
                    CallbackCaller.success(callback, null);
                } else {
                    CallbackCaller.failure(callback, error);
                }
            }
        }.execute();
    }


    /**
     * Checks in order: SDK started, user token present, app credentials, timeout range. Only after
     * all pass does it open the bind time window and wait for the cloud's answer.
     */
    private uSDKError checkAndConnect(final String appId, final String appKey, final int timeOutSec) {

        uSDKError error = ErrorConst.RET_USDK_OK.toError();
        // 上层是否初始化SDK并且返回错误码
        if (uSDKState.STATE_STARTED != uSDKManager.getSingleInstance().getSDKState()) {
            return ErrorConst.ERR_USDK_UNSTARTED.toError();
        }
        // 用户是否登录了账号并且返回错误码
        if (TextUtils.isEmpty(SDKRuntime.getInstance().getToken())) {
            return ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
        }

        // 参数错误的描述
        StringBuilder extra = new StringBuilder();

        // The credential and timeout checks do not return early, so both problems are collected in
        // extra before returning.
        if (!APP_ID.equals(appId)
                || !APP_KEY.equals(appKey)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter appId<%s> or appKey<%s> is invalid!", appId, appKey);
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            extra.append("appid=").append(appId)
                    .append(", appkey=").append(appKey);
        }

        // The accepted range is 5 to 120 seconds inclusive. 4 and 121 both fail.
        if (timeOutSec < MIN_TIMEOUT_SECONDS || timeOutSec > 120) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter timeout :" + timeOutSec);
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            extra.append(", timeout=").append(timeOutSec);
        }

        // replaceFirst removes only the first comma. With a bad key and timeout 3 the reason reads
        // "appid=… appkey=…, timeout=3", and with only the timeout bad it reads " timeout=3".
        if (error.sameAs(ErrorConst.ERR_USDK_INVALID_PARAM)) {
            error.setFailureReason(extra.toString().replaceFirst(",", ""));
            return error;
        }

        // 在指定时间内等待云端操作结果
        final LinearActuator<uSDKError> actuator = new LinearActuator<>();
        return actuator.run(() -> CloudControlService.getInstance().openBindTimeWindow((Trace) null,
                new ICallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        actuator.setResult(ErrorConst.RET_USDK_OK.toError());
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        actuator.setResult(error);
                    }
                }), ErrorConst.ERR_USDK_TIMEOUT.toError(), timeOutSec * 1000);
    }


    /**
     * Starts the gateway-bind client-send span under the caller's trace. traceGwBindEnd closes the
     * matching receive side.
     */
    private TraceNode traceGwBindStart(String deviceId, String upid, TraceNode parentNode) {
        return TraceFactory.getSingleInstance().gwBindCS(deviceId, upid, parentNode);
    }

    /**
     * Records the final code and the reported channel or device name for the gateway bind.
     */
    private TraceNode traceGwBindEnd(int result, String deviceId, String proto, TraceNode parentNode) {
        return TraceFactory.getSingleInstance().gwBindCR(result, deviceId, proto, parentNode);
    }


    /**
     * 空的HTTP请求体
     *
     * @return 空的HTTP请求体
     */
    private Map<String, Object> emptyBody() {
        return new HashMap<>();
    }

    /**
     * 查询取消绑定标志位
     *
     * @param deviceId 设备Id
     *
     * @return 是否取消
     */
    public boolean isCancelled(final String deviceId) {
        // An id with no flag, or with a false flag, is not cancelled. retryBindDevice queries it
        // with the uppercased id.
        AtomicBoolean flag = cancelFlags.get(deviceId);
        return flag != null && flag.get();
    }

    /**
     * With a null callback the error is only logged at info level, so binding code can report
     * without checking for a listener.
     */
    protected <T> void notifyFailure(final ICallback<T> callback, uSDKError error) {

        if (null == callback) {
            uSDKLogger.i(String.format("bindDevice error = %s ,but callback is null", error));
        } else {
            CallbackCaller.failure(callback, error);
        }
    }

    /**
     * The success counterpart of notifyFailure: it logs instead of calling when the callback is
     * null.
     */
    protected <T> void notifySuccess(final ICallback<T> callback, T result) {
        if (null == callback) {
            uSDKLogger.i(String.format("bindDevice success = %s ,but callback is null", "" + result));
        } else {
            CallbackCaller.success(callback, result);
        }
    }

    /**
     * Returns the live concurrent map itself. Callers cancel retryBindDevice by putting a true
     * flag under the uppercased device id.
     */
    public Map<String, AtomicBoolean> getCancelFlags() {
        return cancelFlags;
    }


    /**
     * Mutates the given error in place. For example a -25001 error leaves with the need-retry-bind
     * code and description, while any other code passes through unchanged.
     */
    private uSDKError toRetryErrorIfTimeout(uSDKError error) {
        // 超时类错误转换为需要重新绑定
        if (error.sameAs(ErrorConst.ERR_USDK_TIMEOUT) || -25001 == error.getCode() || -25071 == error.getCode() || -40000 == error.getCode()
         || -40004 == error.getCode()) {
            error.setCode(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError().getCode());
            error.setDescription(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError().getDescription());
        }

        return error;
    }

    /**
     * Maps a server retCode and retInfo onto the cloud common error through ErrorUtil.
     */
    private uSDKError toCloudError(RespCommonModel error) {
        return ErrorUtil.http2Error(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError(), error.getRetCode(), error.getRetInfo());
    }

    /**
     * The same mapping for callers that hold the raw code and info strings instead of a
     * RespCommonModel.
     */
    private uSDKError toHttpError(String retCode, String retInfo) {
        return ErrorUtil.http2Error(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError(), retCode, retInfo);
    }

    /**
     * 在线绑定
     *
     * @param deviceId
     * @param uid
     * @param upid
     * @param deviceName
     * @param bindCode
     * @param bindCodeFrom
     * @param isSecurityCheck
     * @param timeout
     * @param traceNode
     * @param callback
     */
    public void bindDeviceOnline(final String deviceId, final String uid, final String upid,
                                 final String deviceName, final long bindCode, final int bindCodeFrom, boolean isSecurityCheck,
                                 final long timeout, final TraceNode traceNode, final IBindCallback<uSDKDeviceHolder> callback) {
        // Fails synchronously when the gateway is not connected or the device id is empty.
        // Otherwise it starts the retry loop.
        final CloudControlApi cloudApi = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (cloudApi == null) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        // 循环在超时时间内若设备绑定失败 则间隔1s 继续绑定
        bindDeviceOnlineWithRetry(deviceId, uid, upid, deviceName, bindCode, bindCodeFrom, isSecurityCheck,
                timeout, traceNode, callback);
    }

    /**
     * Opens the online-bind trace span with the request URL and parameters. The same URL is
     * rebuilt in bindCloudDeviceOnce and onOnlineBindFinished.
     */
    private void bindDeviceOnlineWithRetry(final String deviceId, final String uid, final String upid,
                                           final String deviceName, final long bindCode, final int bindCodeFrom, final boolean isSecurityCheck,
                                           final long timeout, final TraceNode traceNode, final IBindCallback<uSDKDeviceHolder> callback) {
        TraceNode bindDeviceOnlineCS = TraceFactory.getSingleInstance()
                .bindDeviceOnlineCS("https://" + SDKRuntime.getInstance().getUwsDomain() + "/dcs/device-service-2c/add/user/device/binding/other", deviceId, upid, deviceName, bindCode, isSecurityCheck ? 1 : 0, timeout, traceNode);

        // Overwrites the shared RetryBindDeviceHandler state with this bind's parameters, as
        // bindUserDevice does, but without a trace node.
        RetryBindDeviceHandler.getSingleInstance().setDeviceId(deviceId, uid).setUplusId(upid).setBindCode(bindCode).setBindCodeFrom(bindCodeFrom).setIsUserBind(true);

        final String traceId = (null == traceNode ? "" : traceNode.getTraceId());

        // Kept in a field so interruptBindDeviceOnline can cancel it. A second online bind
        // replaces the reference, so only the latest loop can be interrupted.
        onlineBindRetry = new RetryDo<String>(timeout, RETRY_INTERVAL_MS) {

            @Override
            public void onceBegin(long retryTime) {

                final CommonResult<String> result = new CommonResult<>();
                // The need-retry-bind default is replaced by whatever the attempt returns.
                result.setError(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError());

                bindCloudDeviceOnce(deviceId, upid, deviceName, bindCodeFrom, bindCode, isSecurityCheck, traceId,
                        new ICallback<String>() {
                            @Override
                            public void onSuccess(String prot) {
                                result.setError(ErrorConst.RET_USDK_OK.toError());
                                result.setData(prot);
                                onceEnd(result);
                            }

                            @Override
                            public void onFailure(uSDKError error) {
                                // Code 301 aborts the whole loop. Every other failure ends only
                                // this attempt.
                                if (error.getCode() == 301) {
                                    cancel(error);
                                } else {
                                    result.setError(error);
                                    onceEnd(result);
                                }
                            }
                        });
            }

            @Override
            public void finish(CommonResult<String> result) {
                onOnlineBindFinished(result, deviceId, upid, bindDeviceOnlineCS, callback);
            }
        };

        onlineBindRetry.start();
    }

    /**
     * Parses the response for trace fields and device details, rewrites timeout codes, then either
     * creates a connected remote device or fails with "prot" set to "http".
     */
    private void onOnlineBindFinished(CommonResult<String> result, String deviceId, String upid, TraceNode traceNode,
                                      final ICallback<uSDKDeviceHolder> callback) {
        uSDKError error = result.getError();

        BindOnlineResult bindOnlineResultInfo = null;
        try {
            TypeReference<TypedResponse<BindOnlineResult>> typeReference = new TypeReference<TypedResponse<BindOnlineResult>>() {
            };

            String data = result.getData();

            // On failure the data may be missing. Any parse exception is caught, and the empty
            // BindOnlineResult below keeps the trace call from dereferencing null.
            TypedResponse<BindOnlineResult> bindOnlineResponse = JSON.parseObject(data, typeReference);
            bindOnlineResultInfo = bindOnlineResponse.getData();

        } catch (Exception e) {
            e.printStackTrace();

        }
        if (null == bindOnlineResultInfo) {
            bindOnlineResultInfo = new BindOnlineResult();
        }

        // A new error object replaces the converted code, while the trace call below reads
        // result.getError(), so the trace records the unconverted code.
        if (error.getCode() == -40000 || error.getCode() == -40004) {
            error = ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError();
        }

        String bindOnlineUrl = "https://" + SDKRuntime.getInstance().getUwsDomain() + "/dcs/device-service-2c/add/user/device/binding/other";
        TraceFactory.getSingleInstance().bindDeviceOnlineCR(bindOnlineUrl, result.getError().getCode(),
                bindOnlineResultInfo.getDeviceId(), bindOnlineResultInfo.getUplusId(), bindOnlineResultInfo.getOnLine(),
                bindOnlineResultInfo.getBts(), traceNode);

        uSDKLogger.d("PhoneBindingImpl bindDeviceOnlineFinish error = " + error);

        if (error.sameAs(ErrorConst.RET_USDK_OK)) {
            DeviceRegistry deviceRegistry = DeviceRegistry.getInstance();
            uSDKDevice device = deviceRegistry.createDevice(deviceId, "", "", upid);

            // Name, pid and data format are copied from the parsed response. If parsing failed,
            // they come from an empty BindOnlineResult.
            UHomeDeviceInfo uHomeDeviceInfo = device.getUHomeDeviceInfo();

            uHomeDeviceInfo.getDeviceInfo().setName(bindOnlineResultInfo.getDeviceName());
            uHomeDeviceInfo.getDeviceInfo().setPid(bindOnlineResultInfo.getPid());
            uHomeDeviceInfo.getDeviceInfo().getCloudInfo().setDataFormat(bindOnlineResultInfo.getDf());

            com.galdarix.uhome.usdk.api.DeviceBaseInfo2 baseInfo2 = new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceId, upid, "");
            deviceRegistry.connectDevice(device, baseInfo2, uSDKDeviceNetTypeConst.NET_REMOTE);
            uSDKDeviceHolder deviceHolder = new uSDKDeviceHolder();
            deviceHolder.setDevice(device);
            // "http" is reported as the device name, marking the channel as on the other HTTP bind
            // paths.
            deviceHolder.setDeviceName("http");
            CallbackCaller.success(callback, deviceHolder);
        } else {
            HashMap<String, String> extend = new HashMap<>(1);
            extend.put("prot", "http");
            error.setExtendedInfo(extend);

            CallbackCaller.failure(callback, error);
        }
    }

    private void bindCloudDeviceOnce(String deviceId, String upid, final String deviceName, int bindCodeFrom, long bindCode,
                                     boolean isSecurityCheck, String tid, final ICallback<String> callback) {

        // The bind code is sent only when its source is non-zero. For example bindCodeFrom 0 with
        // bindCode 123456 sends 0.
        long bindCodeVal = bindCodeFrom == 0 ? 0 : bindCode;

        // One timestamp string is shared by the request, the sign computation and the timestamp
        // header. All three must carry the same value.
        String uniqueTimeStamp = "" + System.currentTimeMillis();

        String uWsDomin =SDKRuntime.getInstance().getUwsDomain();
        String url = "https://" + uWsDomin + "/dcs/device-service-2c/add/user/device/binding/other";

        CustomReqInfo customReqInfo = new CustomReqInfo();
        customReqInfo.setUrl(url);

        customReqInfo.setRequestType(HttpRequestType.POST);
        customReqInfo.setHttps(true);
        customReqInfo.setTimeout(REQUEST_TIMEOUT_SECONDS);
        customReqInfo.setToken(SDKRuntime.getInstance().getToken());
        // http request 错误交由上层处理
        customReqInfo.setNotFixResult(false);

        Map<String, Object> data = new HashMap<>();
        data.put("deviceId", deviceId);
        data.put("deviceName", deviceName);
        data.put("bindCode", bindCodeVal);
        data.put("upid", upid);

        customReqInfo.setBody(data);

        customReqInfo.setTimestamp(uniqueTimeStamp);

        // The sign is computed over the timestamp, the JSON text of data and the request path, so
        // data must not change after this call. It is sent both on the request and as the "sign"
        // header.
        String sign = CloudControlService.getInstance().registerDeviceIfAbsent(uniqueTimeStamp,
                com.galdarix.library.json.JSON.toJSONString(data), "/dcs/device-service-2c/add/user/device/binding/other");
        customReqInfo.setSign(sign);

        Map<String, String> header = new HashMap<>();
        // Tells the server whether to run the security check: "1" or "0".
        header.put("securityCheck", isSecurityCheck ? "1" : "0");
        header.put("uTraceId", tid);
        header.put("sdkType", "uSDK_Android");
        header.put("sdkVer", VersionManager.getInstance().getSDKVersion());
        header.put("timestamp", uniqueTimeStamp);
        header.put("sign", customReqInfo.getSign());
        customReqInfo.setHeaders(header);

        uAccount.getSingleInstance().sendCustomRequest(SDKRuntime.getInstance().getContext(), customReqInfo, new IAccountListener<String>() {
            @Override
            public void onResponseSuccess(String response) {
                // The raw response body is passed on. onOnlineBindFinished parses it as a typed
                // BindOnlineResult envelope.
                CallbackCaller.success(callback, response);
                uSDKLogger.d("CFG&BD", "BD2CLD", "bindCloudDeviceOnce response<%s> sucess", response);
            }

            @Override
            public void onResponseFailed(RespCommonModel error) {
                uSDKError bindError = toCloudError(error);
                CallbackCaller.failure(callback, bindError);
                uSDKLogger.d("CFG&BD", "BD2CLD", "bindCloudDeviceOnce  onResponseFailed<%s>", error.toString());
            }

            @Override
            public void onHttpError(RespCommonModel error) {
                uSDKError bindError = toCloudError(error);
                CallbackCaller.failure(callback, bindError);
                uSDKLogger.d("CFG&BD", "BD2CLD", "bindCloudDeviceOnce onHttpError <%s>", error.toString());
            }
        });
    }

    /**
     * App取消云控在线绑定
     */
    public void interruptBindDeviceOnline() {

        // Does nothing when no online bind was ever started in this process.
        if (null != onlineBindRetry) {
            uSDKLogger.d("interruptBindDeviceOnline");
            onlineBindRetry.cancel();
        }
    }

    /**
     * 获取添加设备验证码
     *
     * @param timeout
     * @param md5Pwd
     * @param traceId
     * @param callback
     */
    public void getBindCode(long timeout, final String md5Pwd,
                            final String traceId, final ICallback<BindCodeInfo> callback) {
        // Fails synchronously without a gateway connection or with an empty password hash, before
        // any retry loop starts.
        if (uSDKDeviceManager.getSingleInstance().getCloudUser() == null) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
            return;
        }
        if (TextUtils.isEmpty(md5Pwd)) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        // 循环在超时时间内获取失败 则间隔1s继续获取
        RetryDo<BindCodeInfo> getBindCode = new RetryDo<BindCodeInfo>(timeout, RETRY_INTERVAL_MS) {
            @Override
            public void onceBegin(long retryTime) {//每次重试开始

                final CommonResult<BindCodeInfo> result = new CommonResult<>();
                // The bind-code-failed default is replaced by the attempt's actual result.
                result.setError(ErrorConst.ERR_USDK_BIND_CODE_FAILED.toError());
                //获取最新绑定码
                getBindCodeOnceByHttp(md5Pwd, traceId, new ICallback<BindCodeInfo>() {

                            @Override
                            public void onSuccess(BindCodeInfo bindCodeInfo) {
                                result.setError(ErrorConst.RET_USDK_OK.toError());
                                result.setData(bindCodeInfo);
                                onceEnd(result);
                            }

                            @Override
                            public void onFailure(uSDKError error) {
                                result.setError(error);
                                onceEnd(result);
                            }
                        }
                );
            }

            @Override
            public void finish(CommonResult<BindCodeInfo> result) {
                // Only an OK error delivers the BindCodeInfo. Otherwise the last attempt's error
                // is delivered.
                if (ErrorConst.RET_USDK_OK.toError().sameAs(result.getError())) {
                    CallbackCaller.success(callback, result.getData());
                } else {
                    CallbackCaller.failure(callback, result.getError());
                }
            }
        };
        getBindCode.start();
    }

    /**
     * http方式获取最新绑定码
     *
     * @param md5Pwd
     * @param traceId
     * @param callback
     */
    private void getBindCodeOnceByHttp(final String md5Pwd, final String traceId,
                                       final ICallback<BindCodeInfo> callback) {
        // Unlike the signed bind requests, this one carries the session token in an accessToken
        // header with apiVersion v1, and is not signed.
        String uWsDomin = SDKRuntime.getInstance().getUwsDomain();
        String url = "https://" + uWsDomin + "/dcs/device-service-2c/get/device/binding/bindCode";

        CustomReqInfo customReqInfo = new CustomReqInfo();
        customReqInfo.setUrl(url);

        customReqInfo.setRequestType(HttpRequestType.POST);
        customReqInfo.setHttps(true);
        customReqInfo.setTimeout(REQUEST_TIMEOUT_SECONDS);
        // http request 错误交由上层处理
        customReqInfo.setNotFixResult(false);

        Map<String, String> header = new HashMap<>();
        header.put("accessToken", SDKRuntime.getInstance().getToken());
        header.put("apiVersion", "v1");
        header.put("uTraceId", traceId);
        customReqInfo.setHeaders(header);

        Map<String, Object> data = new HashMap<>();
        data.put("md5pwd", md5Pwd);

        customReqInfo.setBody(data);

        uAccount.getSingleInstance().sendCustomRequest(SDKRuntime.getInstance().getContext(), customReqInfo, new IAccountListener<String>() {
            @Override
            public void onResponseSuccess(String response) {
                uSDKLogger.d("CFG&BD", "BD2CLD", "getBindCodeOnceByHttp response<%s> success", response);
                BindCodeInfo info = new BindCodeInfo();
                try {
                    // A response without a "payload" object yields an empty BindCodeInfo reported
                    // as success. A parse exception is reported as a cloud common error carrying
                    // the exception message.
                    JSONObject jsonObject = JSONObject.parseObject(response);

                    JSONObject payload = null;
                    if (jsonObject != null) {
                        payload = jsonObject.getJSONObject("payload");
                    }
                    if (payload != null) {
                        info = JSON.parseObject(payload.toString(), BindCodeInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                    error.setFailureReason(e.getMessage());
                    CallbackCaller.failure(callback, error);
                    return;
                }
                CallbackCaller.success(callback, info);
            }

            @Override
            public void onResponseFailed(RespCommonModel error) {
                uSDKLogger.d("CFG&BD", "BD2CLD", "getBindCodeOnceByHttp  onResponseFailed<%s>", error.toString());
                // Server failures become bind-code-failed errors whose description and reason
                // carry the server's retCode and retInfo.
                uSDKError bindCodeError = toBindCodeError(error);
                CallbackCaller.failure(callback, bindCodeError);
            }

            @Override
            public void onHttpError(RespCommonModel error) {
                uSDKLogger.d("CFG&BD", "BD2CLD", "getBindCodeOnceByHttp onHttpError <%s>", error.toString());
                uSDKError bindCodeError = toBindCodeError(error);
                CallbackCaller.failure(callback, bindCodeError);
            }
        });
    }

    /**
     * 集成云方案，ESP蓝牙绑定
     *
     * @param bindCode 绑定码
     * @param timeout 超时时间
     */
    public void bindBleDeviceV6(final String deviceName, final long bindCode, long timeout, final String traceId,
                                final OnCompletedListener<BindingResultV6> completedListener, final OnErrorReasonListener errorListener) {

        // Each attempt sends one signed BLE bind request. Code 301 aborts the loop, and other
        // failures retry until timeout.
        RetryDo<String> bindBleTask = new RetryDo<String>(timeout, RETRY_INTERVAL_MS) {
            @Override
            public void onceBegin(long retryTime) {

                final CommonResult<String> result = new CommonResult<>();
                result.setError(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError());


                bindPureBleOnceV6(deviceName, bindCode, traceId, new ICallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        result.setError(ErrorConst.RET_USDK_OK.toError());
                        result.setData(data);
                        onceEnd(result);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        if (error.getCode() == 301) {
                            cancel(error);
                        } else {
                            result.setError(error);
                            onceEnd(result);
                        }
                    }
                });
            }

            @Override
            public void finish(CommonResult<String> result) {


                // finish decides by whether data is empty, not by the error. Empty data reports
                // the error to errorListener, converting -40000 and -40004 to need-retry-bind
                // first.
                if (TextUtils.isEmpty(result.getData())) {
                    if (result.getError().getCode() == -40000 || result.getError().getCode() == -40004) {
                        result.setError(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError());
                    }
                    errorListener.error(result.getError(), -1, "");
                } else {
                    com.galdarix.uhome.nfc.service.entity.BindingResultV6 bindingResult = new com.galdarix.uhome.nfc.service.entity.BindingResultV6();

                    try {

                        String data = result.getData();

                        JSONObject jsonObject = JSONObject.parseObject(data);

                        JSONObject payload = null;
                        if (jsonObject != null) {
                            payload = jsonObject.getJSONObject("payload");
                        }
                        if (payload != null) {
                            // The "payload" object is parsed into BindingResultV6. Without a
                            // payload, an empty BindingResultV6 is still passed to
                            // completedListener.
                            bindingResult = JSON.parseObject(payload.toString(), com.galdarix.uhome.nfc.service.entity.BindingResultV6.class);
                        }
                        completedListener.completed(bindingResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure reports a null error with -1 and an empty message to
                        // errorListener.
                        errorListener.error(null, -1, "");
                    }
                }
            }
        };

        // The latest BLE bind loop is kept in bindRetry. A new call replaces the reference.
        bindRetry = bindBleTask;
        bindBleTask.start();
    }

    /**
     * Builds a signed POST like bindCloudDeviceOnce but against the BLE path. deviceName is sent
     * only when non-empty, and there is no securityCheck header.
     */
    private void bindPureBleOnceV6(final String deviceName, final long bindCode,
                                   final String traceId, final ICallback<String> callback) {

        String uniqueTimeStamp = "" + System.currentTimeMillis();

        String uWsDomin = SDKRuntime.getInstance().getUwsDomain();
        String url = "https://" + uWsDomin + "/dcs/device-service-2c/add/user/device/binding/ble";

        CustomReqInfo customReqInfo = new CustomReqInfo();
        customReqInfo.setUrl(url);

        customReqInfo.setRequestType(HttpRequestType.POST);
        customReqInfo.setHttps(true);
        customReqInfo.setTimeout(REQUEST_TIMEOUT_SECONDS);
        customReqInfo.setToken(SDKRuntime.getInstance().getToken());
        // http request 错误交由上层处理
        customReqInfo.setNotFixResult(false);

        Map<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(deviceName)) {
            data.put("deviceName", deviceName);
        }
        data.put("bindCode", bindCode);

        customReqInfo.setBody(data);

        customReqInfo.setTimestamp(uniqueTimeStamp);

        // The sign covers the timestamp, the JSON of the body and the BLE path, so the body must
        // be complete before this call.
        String sign = CloudControlService.getInstance().
                registerDeviceIfAbsent(uniqueTimeStamp, com.galdarix.library.json.JSON.toJSONString(data), "/dcs/device-service-2c/add/user/device/binding/ble");
        customReqInfo.setSign(sign);

        Map<String, String> header = new HashMap<>();
        header.put("uTraceId", traceId);

        header.put("sdkType", "uSDK_Android");
        header.put("sdkVer", VersionManager.getInstance().getSDKVersion());
        header.put("timestamp", uniqueTimeStamp);
        header.put("sign", customReqInfo.getSign());
        customReqInfo.setHeaders(header);

        uAccount.getSingleInstance().sendCustomRequest(SDKRuntime.getInstance().getContext(), customReqInfo, new IAccountListener<String>() {
            @Override
            public void onResponseSuccess(String response) {
                CallbackCaller.success(callback, response);
                uSDKLogger.d("CFG&BD", "BD2CLD", "bindPureBLEOnceV6 response<%s> sucess", response);
            }

            @Override
            public void onResponseFailed(RespCommonModel error) {
                uSDKError bindError = toCloudError(error);
                CallbackCaller.failure(callback, bindError);
                uSDKLogger.d("CFG&BD", "BD2CLD", "bindPureBLEOnceV6  onResponseFailed<%s>", error.toString());
            }

            @Override
            public void onHttpError(RespCommonModel error) {
                uSDKError bindError = toCloudError(error);
                CallbackCaller.failure(callback, bindError);
                uSDKLogger.d("CFG&BD", "BD2CLD", "bindPureBLEOnceV6 onHttpError <%s>", error.toString());
            }
        });
    }

    /**
     * Keeps the bind-code-failed code but carries the server's retCode as the description and its
     * retInfo as the failure reason.
     */
    private uSDKError toBindCodeError(RespCommonModel error) {
        uSDKError bindCodeErr = ErrorConst.ERR_USDK_BIND_CODE_FAILED.toError();

        bindCodeErr.setDescription(error.getRetCode());
        bindCodeErr.setFailureReason(error.getRetInfo());

        return bindCodeErr;
    }

    /**
     * 获取双重绑定最后一次绑定的用户
     *
     * @param deviceId
     * @param callback
     */
    public void getBindUserPhoneNumSuffix(final String deviceId, final ICallback<String> callback) {
        // A signed POST with the device id as its only body field. No trace header is sent.
        String uniqueTimeStamp = "" + System.currentTimeMillis();

        String uWsDomin = SDKRuntime.getInstance().getUwsDomain();
        String url = "https://" + uWsDomin + "/dcs/device-service-2c/get/device/binding/high-security-device/user-info";

        CustomReqInfo customReqInfo = new CustomReqInfo();
        customReqInfo.setUrl(url);

        customReqInfo.setRequestType(HttpRequestType.POST);
        customReqInfo.setHttps(true);
        customReqInfo.setTimeout(REQUEST_TIMEOUT_SECONDS);
        customReqInfo.setToken(SDKRuntime.getInstance().getToken());
        // http request 错误交由上层处理
        customReqInfo.setNotFixResult(false);

        Map<String, Object> data = new HashMap<>();
        data.put("deviceId", deviceId);

        customReqInfo.setBody(data);

        customReqInfo.setTimestamp(uniqueTimeStamp);

        String sign = CloudControlService.getInstance().registerDeviceIfAbsent(uniqueTimeStamp,
                com.galdarix.library.json.JSON.toJSONString(data), "/dcs/device-service-2c/get/device/binding/high-security-device/user-info");
        customReqInfo.setSign(sign);

        Map<String, String> header = new HashMap<>();
        header.put("sdkType", "uSDK_Android");
        header.put("sdkVer", VersionManager.getInstance().getSDKVersion());
        header.put("timestamp", uniqueTimeStamp);
        header.put("sign", customReqInfo.getSign());
        customReqInfo.setHeaders(header);

        uAccount.getSingleInstance().sendCustomRequest(SDKRuntime.getInstance().getContext(), customReqInfo, new IAccountListener<String>() {
            @Override
            public void onResponseSuccess(String response) {
                uSDKLogger.d("getBindUserPhoneNumSuffix onResponseSuccess = %s", response);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    String suffix = null;
                    if (jsonObject != null) {
                        // A response without a payload throws inside the try and is reported as a
                        // cloud common error. A null parse result returns success with a null
                        // suffix.
                        suffix = jsonObject.getJSONObject("payload").getString("phoneCode");
                    }
                    CallbackCaller.success(callback, suffix);
                } catch (Exception e) {
                    e.printStackTrace();
                    uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                    error.setFailureReason(e.getMessage());
                    CallbackCaller.failure(callback, error);
                }

            }

            @Override
            public void onResponseFailed(RespCommonModel error) {
                uSDKError bindError = toCloudError(error);
                CallbackCaller.failure(callback, bindError);
                uSDKLogger.d("getBindUserPhoneNumSuffix onResponseFailed = %s", error.toString());
            }

            @Override
            public void onHttpError(RespCommonModel error) {
                uSDKError bindError = toCloudError(error);
                CallbackCaller.failure(callback, bindError);
                uSDKLogger.d("getBindUserPhoneNumSuffix onHttpError = %s", error.toString());
            }
        });
    }

    /**
     * 获取URL中指定键的所有值
     *
     * @param url 二维码URL
     * @param key 键的内容
     * @return 返回值
     */
    private String extractQueryValues(String url, String key) {
        // The key is inserted into the regex unescaped, and the pattern is not anchored to '?' or
        // '&'. Values run up to the next '&'.
        Pattern pattern = Pattern.compile(key + "=([^&]*)");
        Matcher matcher = pattern.matcher(url);
        String value = "";

        while (matcher.find()) {
            // Each value is followed by two tabs, and trim removes the trailing ones. For example
            // "a?token=x&token=y" gives "x\t\ty", and no match gives "".
            value += matcher.group(1) + "\t\t"; // 多个值用制表符分隔
        }

        return value.trim();
    }


    /**
     * 云控相关
     * 轮询二维码绑定结果，超时时间为轮询的最终超时参数
     *
     * */
    public void pollQrBindResult(final String url, long timeout, final boolean isAfterAuth, final BaseQrTraceHelper traceHelper,
                                 final ICallback<QRAuthCodeInfo> callback) {

        if (uSDKDeviceManager.getSingleInstance().getCloudUser() == null) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
            return;
        }
        // The QR token is taken from the URL's token query values.
        final String token = extractQueryValues(url, "token");

        // A URL without a token is reported as success with QR auth process 0, meaning no
        // authorisation polling is done.
        if (TextUtils.isEmpty(token)) {
            QRAuthCodeInfo info = new QRAuthCodeInfo();
            info.setQRAuthProcess(0);
            CallbackCaller.success(callback, info);
            return;
        }

        // Opens the QR-status trace before polling starts. finish closes it.
        if (traceHelper != null) {
            traceHelper.getQRStatusCS(token);
        }

        RetryDo<QRAuthCodeInfo> pollQrTasker = new RetryDo<QRAuthCodeInfo>(timeout, RETRY_INTERVAL_MS) {
            @Override
            public void onceBegin(long retryTime) {
                final CommonResult<QRAuthCodeInfo> result = new CommonResult<>();
                // If the attempt ends without a recognised answer, it reports a bind-result
                // timeout and RetryDo tries again while time remains.
                result.setError(ErrorConst.ERR_USDK_GET_BIND_RESULT_TIMEOUT.toError());


                HttpRequestManager.getInstance().getQrcodeStatus(token, new IResponseCallback<QRCodeStatusResponse>() {
                    @Override
                    public void onError(Exception e) {
                        // A transport exception ends only this attempt with a network error, so
                        // polling continues.
                        uSDKError error = ErrorConst.ERR_USDK_NETWORK_EXCEPTION.toError();
                        result.setError(error);
                        onceEnd(result);
                    }
                    @Override
                    public void onSuccess(QRCodeStatusResponse statusResponse) {
                        QRAuthCodeInfo statusInfo = new QRAuthCodeInfo();

                        if (statusResponse.isSuccess()) {
                            statusInfo.setDeviceId(statusResponse.getPayload().getDeviceId());
                            statusInfo.setQRCodeType(statusResponse.getPayload().getAction());
                            statusInfo.setDeviceProductCode(statusResponse.getPayload().getProductCode());
                            statusInfo.setDeviceTypeId(statusResponse.getPayload().getTypeId());
                            statusInfo.setDeviceName(statusResponse.getPayload().getDeviceName());
                            statusInfo.setPid(statusResponse.getPayload().getPid());
                            statusInfo.setDf(statusResponse.getPayload().getDf());
                            statusInfo.setQRAuthProcess(1);
                            statusInfo.setStatus(statusResponse.getPayload().getStatus());
                            result.setData(statusInfo);
                            String status = statusResponse.getPayload().getStatus();

                            // Before auth, only status "1" passes. After auth, "2" passes, "1"
                            // keeps polling, and "3" is terminal. For example, status "2" before
                            // auth stops at once with ERR_USDK_QRCODE_INVALID.
                            if (!status.equals("1") && !isAfterAuth) {
                                result.setError(ErrorConst.ERR_USDK_QRCODE_INVALID.toError());
                                // stop() is called before onceEnd below so this result ends
                                // polling instead of leading to another attempt.
                                stop();
                            } else if (!status.equals("2") && !status.equals("3") && isAfterAuth) {
                                result.setError(ErrorConst.ERR_USDK_GET_BIND_RESULT_TIMEOUT.toError());
                            } else if (status.equals("3")) {
                                result.setError(ErrorConst.ERR_USDK_QRCODE_INVALID.toError());
                                stop();
                            } else {
                                result.setError(ErrorConst.RET_USDK_OK.toError());
                            }

                            onceEnd(result);
                        } else if(statusResponse.getRetCode().equals("18850")){
                            result.setError(ErrorConst.RET_USDK_OK.toError());
                            statusInfo.setQRAuthProcess(0);
                            result.setData(statusInfo);
                            onceEnd(result);
                        }else if(statusResponse.getRetCode().equals("18120")
                                || statusResponse.getRetCode().equals("18810")){
                            uSDKError error = toHttpError(statusResponse.getRetCode(), statusResponse.getRetInfo());

                            result.setError(error);
                            stop();
                            onceEnd(result);
                        } else {
                            uSDKError e = ErrorConst.ERR_USDK_GET_BIND_RESULT_TIMEOUT.toError();
                            result.setError(e);
                            onceEnd(result);
                        }
                    }
                });
            }

            @Override
            public void finish(CommonResult<QRAuthCodeInfo> result) {
                // On success the caller gets the last status info, and the trace records its type,
                // status, type id, product code and auth process. On failure the trace records
                // only the error code.
                if (ErrorConst.RET_USDK_OK.toError().sameAs(result.getError())) {
                    QRAuthCodeInfo data = result.getData();
                    CallbackCaller.success(callback, data);
                    if (traceHelper != null) {
                        traceHelper.getQRStatusCR(0, data.getQRCodeType(), data.getStatus(), data.getDeviceTypeId(),
                                data.getDeviceProductCode(), data.getQRAuthProcess());
                    }
                } else {
                    CallbackCaller.failure(callback, result.getError());
                    if (traceHelper != null) {
                        traceHelper.getQRStatusCR(result.getError().getCode());
                    }
                }
            }
        };

        pollQrTasker.start();
    }

    /**
     * 云控轮询获取扫码结果
     *
     * @param url
     * @param timeout
     * @param qrCodeInfo
     * @param traceHelper
     * @param callback
     */
    public void scanQrCode(final String url, long timeout, final QRAuthCodeInfo qrCodeInfo,
                           final TraceGetQrAuthTypeHelper traceHelper, final ICallback<QRAuthCodeInfo> callback) {

        // Info that already says no authorisation is needed succeeds immediately. traceQrAuthType
        // dereferences traceHelper on this and every other path, so it must be non-null.
        if (qrCodeInfo != null && qrCodeInfo.getQRAuthProcess() == 0) { //不需要扫码授权的情况
            CallbackCaller.success(callback, qrCodeInfo);
            traceQrAuthType(traceHelper, qrCodeInfo, 0);
            return;
        }

        if (uSDKDeviceManager.getSingleInstance().getCloudUser() == null) {
            uSDKError error = ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
            CallbackCaller.failure(callback, error);
            traceQrAuthType(traceHelper, qrCodeInfo, error.getCode());
            return;
        }
        if (TextUtils.isEmpty(url)) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            CallbackCaller.failure(callback, error);
            traceQrAuthType(traceHelper, qrCodeInfo, error.getCode());
            return;
        }

        // A URL without a token value fails with invalid-param after the gateway and URL checks.
        final String token = extractQueryValues(url, "token");
        String scanHost = Uri.parse(url).getHost();

        if (TextUtils.isEmpty(token)) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            CallbackCaller.failure(callback, error);
            traceQrAuthType(traceHelper, qrCodeInfo, error.getCode());
            return;
        }

        RetryDo<String> pollQrTasker = new RetryDo<String>(timeout, RETRY_INTERVAL_MS) {
            @Override
            public void onceBegin(long retryTime) {
                final CommonResult<String> result = new CommonResult<>();
                // A network exception ends the attempt with this QR-invalid default, and the scan
                // is retried while time remains.
                result.setError(ErrorConst.ERR_USDK_QRCODE_INVALID.toError());

                HttpRequestManager.getInstance().scanQrcode(token, new IResponseCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        // Success ends with OK. The two listed retCodes stop retrying, and any
                        // other retCode is mapped to a cloud error and retried.
                        if (commonResponse.isSuccess()) {
                            result.setError(ErrorConst.RET_USDK_OK.toError());
                        } else if (commonResponse.getRetCode().equals("18120")||
                                commonResponse.getRetCode().equals("18810")){
                            uSDKError error = toHttpError(commonResponse.getRetCode(), commonResponse.getRetInfo());
                            result.setError(error);
                            stop();
                        } else {
                            uSDKError error = toHttpError(commonResponse.getRetCode(), commonResponse.getRetInfo());
                            result.setError(error);
                        }
                        onceEnd(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        onceEnd(result);
                    }
                });
            }

            @Override
            public void finish(CommonResult<String> result) {
                if (ErrorConst.RET_USDK_OK.toError().sameAs(result.getError())) {
                    // The callback is invoked directly rather than through CallbackCaller, so it
                    // must be non-null. On success the caller's own qrCodeInfo is returned
                    // unchanged.
                    callback.onSuccess(qrCodeInfo);
                } else {
                    callback.onFailure(result.getError());
                }
                traceQrAuthType(traceHelper, qrCodeInfo, result.getError().getCode());
            }
        };
        pollQrTasker.start();
    }

    /**
     * With null info, only the error code is traced. Otherwise the info's QR type, type id,
     * product code and auth process are traced as well, the process converted to text.
     */
    private void traceQrAuthType(TraceGetQrAuthTypeHelper traceHelper, QRAuthCodeInfo qrCodeInfo, int error) {
        if (qrCodeInfo == null) {
            traceHelper.getQRAuthTypeSS(error);
        } else {
            traceHelper.getQRAuthTypeSS(error, qrCodeInfo.getQRCodeType(),
                    qrCodeInfo.getDeviceTypeId(), qrCodeInfo.getDeviceProductCode(), qrCodeInfo.getQRAuthProcess() + "");
        }
    }

    /**
     * 云控确认二维码信息，绑定设备
     *
     * @param url
     * @param timeout
     * @param callback
     */
    public void confirmQrCode(final String url, long timeout, final ICallback<Void> callback) {

        // The full URL goes to confirmQrcode as given, with no gateway or token check. Any
        // non-success response stops retrying, while network errors are retried until timeout.
        RetryDo<Void> confirmQrTasker = new RetryDo<Void>(timeout, RETRY_INTERVAL_MS) {
            @Override
            public void onceBegin(long retryTime) {
                final CommonResult<Void> result = new CommonResult<>();
                result.setError(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError());

                HttpRequestManager.getInstance().confirmQrcode(url, new IResponseCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {

                        if (commonResponse.isSuccess()) {
                            result.setError(ErrorConst.RET_USDK_OK.toError());
                        } else {
                            uSDKError error = toHttpError(commonResponse.getRetCode(), commonResponse.getRetInfo());
                            result.setError(error);
                            stop();
                        }
                        onceEnd(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        result.setError(ErrorConst.ERR_USDK_NETWORK_EXCEPTION.toError());
                        onceEnd(result);
                    }
                });
            }

            @Override
            public void finish(CommonResult<Void> result) {
                if (ErrorConst.RET_USDK_OK.toError().sameAs(result.getError())) {
                    // The callback is invoked directly and must be non-null. Success carries no
                    // data.
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(result.getError());
                }
            }
        };
        confirmQrTasker.start();
    }

    /**
     * app 扫码异常通知 导致无法确认
     *
     * @param timeoutSec
     * @param url
     * @param callback
     */
    public void cancelQrCode(int timeoutSec, final String url, final ICallback<Void> callback) {

        // Fails synchronously without a gateway connection, with an empty URL, or when the URL has
        // no token value.
        if (uSDKDeviceManager.getSingleInstance().getCloudUser() == null) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
            return;
        }
        if (TextUtils.isEmpty(url)) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        final String token = extractQueryValues(url, "token");
        String scanHost = Uri.parse(url).getHost();

        if (TextUtils.isEmpty(token)) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        // This method takes its timeout in seconds and converts it, so 10 becomes a 10 000 ms
        // loop. The other QR methods take milliseconds.
        RetryDo<Void> cancelQrTasker = new RetryDo<Void>(timeoutSec * 1000L, RETRY_INTERVAL_MS) {
            @Override
            public void onceBegin(long retryTime) {
                final CommonResult<Void> result = new CommonResult<>();
                result.setError(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError());

                HttpRequestManager.getInstance().cancelQrcode(token, new IResponseCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {

                        // A non-success server answer stops retrying with the mapped cloud error.
                        // A network exception is retried while time remains.
                        if (commonResponse.isSuccess()) {
                            result.setError(ErrorConst.RET_USDK_OK.toError());
                        } else {
                            uSDKError error = toHttpError(commonResponse.getRetCode(), commonResponse.getRetInfo());
                            result.setError(error);
                            stop();
                        }
                        onceEnd(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        result.setError(ErrorConst.ERR_USDK_NETWORK_EXCEPTION.toError());
                        onceEnd(result);
                    }
                });
            }

            @Override
            public void finish(CommonResult<Void> result) {
                if (ErrorConst.RET_USDK_OK.toError().sameAs(result.getError())) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(result.getError());
                }
            }
        };
        cancelQrTasker.start();
    }
}
