/*
 * Binds a camera by QR code in phases tracked by the stage field. checkBindState validates the
 * bind info and starts the overall timer, then startBind runs a retried HTTPS POST that fetches a
 * QR code image and bind code from the cloud. Depending on that result the task either polls for
 * the bind result with the code, or opens a cloud bind time window and then drives a separately
 * loaded camera SDK through reflection and dynamic proxies. The SDK's device success starts a
 * device lookup whose outcome returns through this class's own onSuccess/onFailure, while
 * timeout() maps the current stage to a stage-specific error and the trace hooks record outcomes
 * when an app trace node is present.
 */
package com.galdarix.uhome.usdk.bind;

import static com.galdarix.uhome.usdk.base.api.ErrorConst.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.account.api.CustomReqInfo;
import com.galdarix.uhome.account.api.HttpRequestType;
import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.api.uAccount;
import com.galdarix.uhome.account.model.RespCommonModel;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.RetryDo;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.utils.CamClassRegistry;
import com.galdarix.uhome.usdk.utils.NewDeviceFinder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as the bind task and as the ICallback handed to NewDeviceFinder.bindDeviceEase, so its
 * onSuccess/onFailure receive the device-lookup outcome after the camera SDK reports a device.
 */
class CameraQRCodeBindTask extends BindTask<uSDKDeviceHolder> implements ICallback<uSDKDeviceHolder> {

    /**
     * Per-request HTTPS timeout in seconds for the QR code request; each retry attempt gets its
     * own 15 s limit.
     */
    public static final int REQUEST_TIMEOUT_SECONDS = 15;

    private static final long TOTAL_WAIT_MS = 5 * 1000L;
    /**
     * Pause between QR code request attempts inside the retry loop, whose total budget comes from
     * the bind info.
     */
    private static final long RETRY_INTERVAL_MS = 1000L; //1s

    /**
     * Accepted uplusID length alongside 64; any other length fails validation.
     */
    private static final int UPLUS_ID_SHORT_LENGTH = 32;
    /**
     * Upper bound for a non-empty password; the lower bound of 8 is written inline in
     * checkBindState.
     */
    private static final int PASSWORD_MAX_LENGTH = 64;

    /**
     * The dynamic proxies route calls by method name alone, so these must match the camera SDK's
     * interface method names exactly.
     */
    private static final String SUCCESS_METHOD_NAME = "onSuccess";
    private static final String FAILURE_METHOD_NAME = "onFailure";
    private static final String CALLBACK_METHOD_NAME = "onCallback";

    /**
     * Cloud return codes compared with the error description, which requestQrCode fills from the
     * response retCode. The first three end the QR retry loop at once, and the first also marks
     * the QR result as a uplusID error.
     */
    private static final String CLOUD_CODE_FIRST = "1900018";
    private static final String CLOUD_CODE_SECOND = "1900019";
    private static final String CLOUD_CODE_THIRD = "1900020";
    private static final String CLOUD_CODE_FOURTH = "1900021";


    /**
     * Phases in increasing order; timeout() relies on this order, treating anything below
     * STAGE_OPEN_TIME_WINDOW as not yet past the HTTPS phase.
     */
    private static final int STAGE_HTTPS_BIND = 100;
    private static final int STAGE_OPEN_TIME_WINDOW = 101;
    private static final int STAGE_INNER_SDK_BIND = 102;
    private static final int STAGE_DEVICE_FOUND = 103;

    /**
     * Same object passed to the super constructor, kept with its concrete type for the
     * camera-specific getters.
     */
    private CameraQRCodeBindInfo bindInfo14;
    /**
     * Callback given to bindDevice; it receives timeout errors, the QR bitmap through the
     * BindCallbackAdapter cast, and the missing-SDK-class failure.
     */
    private IBindCallback<uSDKDeviceHolder> bindCallback;
    /**
     * Callback given to startBind; it receives the results of the HTTPS step, the bind-result
     * query and the inner SDK steps.
     */
    private IBindCallback<uSDKDeviceHolder> deviceCallback;
    /**
     * Entry class of the camera SDK, resolved once at construction; null makes startInnerSdkBind
     * fail immediately.
     */
    private Class<?> innerSdkClass;

    /**
     * Set at the start of each QR request and read by traceHttpResult to compute the request span.
     */
    private long bindStartTime;
    /**
     * Filled either from the bind-result query or, by reflection, from the camera SDK device, and
     * used as the device id in the bind error trace.
     */
    private String deviceId;
    /**
     * Current phase; it is 0 until reset sets STAGE_HTTPS_BIND, so a timer expiry before then
     * sends nothing from timeout().
     */
    private int stage;

    CameraQRCodeBindTask(CameraQRCodeBindInfo bindInfo) {
        super(bindInfo);

        //deviceFound & bindResult
        setSupportDeviceBind(true);
        // With bind-code support off, onDeviceBound and onInnerSdkBindSuccess use bind code 0
        // unless this flag is turned on elsewhere.
        setSupportBindCode(false);

        //sRNode param mark
        setNeedGetBindCode(false);

        bindInfo14 = bindInfo;
        // A null result here is only noticed when the inner SDK phase starts.
        innerSdkClass = CamClassRegistry.getEntranceClass();
    }

    /**
     * Checks run in a fixed order and the first failure is returned, each with a failure reason
     * and an extended-info entry. Only when every check passes is the overall timer started, and
     * the later phases read the remaining time from it.
     */
    @Override
    public uSDKError checkBindState() {
        uSDKError error = RET_USDK_OK.toError();

        if (null == bindInfo14) {
            error = ERR_USDK_INVALID_PARAM.toError();
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter uSDKSoftApConfigInfo is null");
            error.setFailureReason("bindInfo=null");
            error.put("bindInfo=null");
            error.put("bindInfo", "");
            return error;
        }

        String password = bindInfo14.getPassword();
        // A non-empty password must be 8 to 64 characters, so 7 or 65 characters give the length
        // error; the error stores the MD5 of the password, not the plain text.
        if (!(TextUtils.isEmpty(password))
                && (password.length() > PASSWORD_MAX_LENGTH || password.length() < 8)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter password length : " + password.length());
            error = ERR_USDK_PASSWORD_LENGTH_INVALID.toError();
            error.setFailureReason("password length=" + password.length());
            error.put("mPassword", Encrypt.md5(password));
            return error;
        }

        // An empty or null password only reaches this check and is reported as an invalid
        // parameter rather than a length error.
        if (TextUtils.isEmpty(password)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter password is null ");
            error = ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("password不能为空");
            error.put("password不能为空");
            error.put("mPassword", "");
            return error;
        }

        String ssid = bindInfo14.getSsid();
        if (!SDKUtils.isAvailableSSID(ssid)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter ssid : " + ssid);
            error = ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ssid不能为空或者格式不正确");
            error.put("ssid不能为空或者格式不正确");
            error.put("ssid", ssid);
            return error;
        }

        if (TextUtils.isEmpty(bindInfo14.getProductCode())) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter productCode is null ");
            error = ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("productCode不能为空");
            error.put("productCode不能为空");
            error.put("productCode", "");
            return error;
        }

        // The image size arrives as a string: null or "abc" throws NumberFormatException and gives
        // the non-numeric error, "-5" gives the negative error, and "0" passes.
        try {
            int QRCodeImgSize = Integer.parseInt(bindInfo14.getQRCodeImgSize());
            if (QRCodeImgSize < 0) {
                uSDKLogger.e("CFG&BD", "BD-INF",
                        "illegal parameter QRCodeImgSize < 0 ");
                error = ERR_USDK_INVALID_PARAM.toError();
                error.setFailureReason("QRCodeImgSize < 0");
                error.put("QRCodeImgSize < 0");
                error.put("QRCodeImgSize", "" + QRCodeImgSize);
                return error;
            }
        } catch (Exception e) {
            uSDKLogger.e("CFG&BD", "BD-INF",
                    "illegal parameter QRCodeImgSize is not int ");
            error = ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("QRCodeImgSize非数字");
            error.put("QRCodeImgSize非数字");
            error.put("QRCodeImgSize", bindInfo14.getQRCodeImgSize());
            return error;
        }


        String uplusID = bindInfo14.getUplusID();
        // Null, empty, or any length other than 32 or 64 is rejected, and the raw value goes into
        // the error.
        if (TextUtils.isEmpty(uplusID)
                || (uplusID.length() != UPLUS_ID_SHORT_LENGTH && uplusID.length() != 64)) {
            error = ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("uplusID = " + uplusID);
            error.put("uplusID = " + uplusID);
            error.put("uplusID", uplusID);
            return error;
        }

        int timeout = bindInfo14.getTimeout();
        // Timeout is in seconds and must be 1 to 300, so 0 or 301 fails.
        if (timeout <= 0 || timeout > 300) {
            error = ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("timeout = " + timeout);
            error.put("illegal parameter timeout :" + timeout);
            error.put("mTimeout", "" + timeout);
            return error;
        }

        // Started only after every check passed; getRemainTime, isTimeout and isTicking in the
        // later phases all depend on this timer.
        startTimer(bindInfo14.getTimeout(), TimeUnit.SECONDS);

        return error;
    }

    /**
     * Keeps the caller's callback before delegating, so timeout, inner SDK and QR bitmap
     * notifications can reach it directly.
     */
    @Override
    public void bindDevice(IBindCallback<uSDKDeviceHolder> callback) {
        bindCallback = callback;

        super.bindDevice(callback);
    }

    /**
     * Stores the callback the base class supplies and starts the HTTPS phase.
     */
    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> callback) {
        deviceCallback = callback;
        reset();
    }

    /**
     * Repeatedly requests the QR code until success, a stopping cloud code, or the end of the
     * query budget, then picks the next phase from the result. Does nothing if the overall timer
     * has already expired.
     */
    private void reset() {
        uSDKLogger.d("Camera bind by https start!");

        if (isTimeout()) {
            uSDKLogger.w("Camera bind by https already total timeout!");
            return;
        }

        stage = STAGE_HTTPS_BIND;

        // The query interval is in seconds, so 30 becomes a 30000 ms budget for the retry loop,
        // tried every 1000 ms.
        final long TOTAL_TIMEOUT_MS = (long) (bindInfo14.getQueryQRCodeTimeoutInterval() * 1000);

        // Captured once before the loop, so the bind-result query counts from the first QR
        // request, not the last.
        final long startQueryTime = System.currentTimeMillis();

        RetryDo<CameraQRCodeInfo> retryDo = new RetryDo<CameraQRCodeInfo>(TOTAL_TIMEOUT_MS, RETRY_INTERVAL_MS) {
            @Override
            public void onceBegin(long remainMillis) {
                // Each attempt starts as a network error, so it counts as a failure unless a
                // callback below overwrites it.
                CommonResult<CameraQRCodeInfo> result = new CommonResult<>();
                result.setError(ERR_USDK_NETWORK_EXCEPTION.toError());

                requestQrCode(bindInfo14, new ICallback<CameraQRCodeInfo>() {
                    @Override
                    public void onSuccess(CameraQRCodeInfo camQrCode) {
                        result.setError(RET_USDK_OK.toError());
                        result.setData(camQrCode);
                        // The decoded bitmap travels as an extra and is null when the image string
                        // cannot be decoded.
                        result.putExtra("img", decodeQrBitmap(camQrCode.getImg()));
                        onceEnd(result);

                        traceHttpResult(RET_USDK_OK.toError());
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        traceHttpResult(error);

                        result.setError(error);
                        // requestQrCode puts the cloud retCode in the description, so these
                        // comparisons see the server code.
                        String cloudCode = error.getDescription();
                        if (CLOUD_CODE_FIRST.equals(cloudCode) || CLOUD_CODE_SECOND.equals(cloudCode) || CLOUD_CODE_THIRD.equals(cloudCode)) {
                            // Further attempts would meet the same code, so the loop is stopped
                            // instead of waiting out the budget.
                            stop();
                        }

                        onceEnd(result);
                    }
                });
            }

            @Override
            public void finish(CommonResult<CameraQRCodeInfo> result) {
                // Only success or a cloud business error moves on; a network error or any other
                // code fails the bind through deviceCallback.
                if (!RET_USDK_OK.toError().sameAs(result.getError())
                        && !ERR_USDK_CLOUD_COMMON_ERROR.toError().sameAs(result.getError())) {
                    CallbackCaller.onFailure(deviceCallback, result.getError());
                } else {
                    String errCode = result.getError().getDescription();
                    // Only code 1900018 sets the uplusID-error flag; the expire time falls back to
                    // 0 when no data came back.
                    boolean isUplusIDError = CLOUD_CODE_FIRST.equals(errCode);
                    QRCodeImageResult qrCodeImgBitmap = new QRCodeImageResult(
                            (Bitmap) result.getExtra("img"),
                            isUplusIDError,
                            result.getData() != null ? (int) result.getData().getExpireTime() : 0);

                    // QRCodeImageResult decides the path. An old device goes through the bind time
                    // window and the camera SDK; any other device goes straight to polling the
                    // cloud for the bind result with the returned bind code.
                    if (qrCodeImgBitmap.isOldDevice()) {
                        openTimeWindow(new OpenWindowCallback(CameraQRCodeBindTask.this));
                    } else {
                        queryBindResult(deviceCallback, result.getData().getBindCode(), startQueryTime);
                    }
                }
            }
        };

        retryDo.start();
    }

    /**
     * Handles the bind time window result, holding the task weakly so a pending retry does not
     * keep a released task alive. On failure it reopens the window every 500 ms, with no attempt
     * limit, until the task times out or is gone.
     */
    static class OpenWindowCallback implements ICallback<Void> {

        /**
         * Only changes the log wording once the first attempt has failed.
         */
        boolean retried;

        WeakReference<CameraQRCodeBindTask> bindRef;

        OpenWindowCallback(CameraQRCodeBindTask task) {
            bindRef = new WeakReference<>(task);
        }

        @Override
        public void onSuccess(Void message) {
            if (retried) {
                uSDKLogger.d("Camera bind retry open user time window success!");
            } else {
                uSDKLogger.d("Camera bind open user time window success!");
            }

            CameraQRCodeBindTask bind = bindRef.get();
            if (null == bind) {
                uSDKLogger.w("Camera bind origin bind object has release!");
                return;
            }

            if (bind.isTimeout()) {
                uSDKLogger.w("Camera bind open user time window success, but already timeout!");
                return;
            }

            // With the window open, the camera SDK bind can begin.
            bind.startInnerSdkBind();
        }

        @Override
        public void onFailure(uSDKError error) {
            if (retried) {
                uSDKLogger.d("Camera bind retry open user time window fail = %s", error);
            } else {
                uSDKLogger.d("Camera bind open user time window fail = %s", error);
            }

            CameraQRCodeBindTask bind = bindRef.get();
            if (null == bind) {
                uSDKLogger.w("Camera bind origin bind object has release!");
                return;
            }

            if (bind.isTimeout()) {
                uSDKLogger.w("Camera bind open user time window failure, but already timeout!");
                return;
            }

            // Passes this same callback again, so every later result lands here too.
            retried = true;
            uSDKAsyncTask.execute(() -> bind.openTimeWindow(this), 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Posts the bind info to the cloud QR code endpoint through uAccount and reports either a
     * parsed CameraQRCodeInfo or a uSDKError to the callback.
     */
    private void requestQrCode(CameraQRCodeBindInfo bindInfo, ICallback<CameraQRCodeInfo> callback) {

        // Reset on each attempt, so the traced span measures only the latest request.
        bindStartTime = System.currentTimeMillis();

        String url = "https://" + SDKRuntime.getInstance().getUwsDomain() + "/dcs/device-service-2c/get/device/scan/qrcode";
        CustomReqInfo reqInfo = new CustomReqInfo();
        reqInfo.setUrl(url);
        reqInfo.setRequestType(HttpRequestType.POST);
        reqInfo.setHttps(true);
        reqInfo.setTimeout(REQUEST_TIMEOUT_SECONDS);
        reqInfo.setNotFixResult(false);

        // Without an app trace node, the uTraceId header and the sn body field are both empty
        // strings.
        String uTraceID = "";
        if (null != bindInfo.getAppCsNode()) {
            uTraceID = bindInfo.getAppCsNode().getTraceId();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("accessToken", SDKRuntime.getInstance().getToken());
        headers.put("apiVersion", "v1");
        headers.put("uTraceId", uTraceID);
        reqInfo.setHeaders(headers);

        Map<String, Object> body = new HashMap<>();
        // The sn field carries the app trace id, the same value as the uTraceId header.
        body.put("sn", uTraceID);
        body.put("pwd", bindInfo.getPassword());
        body.put("typeId", bindInfo.getUplusID());
        body.put("productCode", bindInfo.getProductCode());
        body.put("ssid", bindInfo.getSsid());
        body.put("bssid", bindInfo.getBSSID());
        // The image is square: height and width both take the validated size string.
        body.put("height", bindInfo.getQRCodeImgSize());
        body.put("width", bindInfo.getQRCodeImgSize());
        reqInfo.setBody(body);

        IAccountListener iAccountListener = new IAccountListener() {
            @Override
            public void onResponseSuccess(Object respObject) {
                onScanResponse((String) respObject);
            }

            @Override
            public void onResponseFailed(RespCommonModel respObject) {
                uSDKLogger.d("CFG&BD", "BD2CLD",
                        "getBindCodeOnceByHttp  onResponseFailed<%s>", respObject.toString());

                // Business failure: the retCode goes into the description for the cloud code
                // checks in reset, and retInfo into the failure reason.
                uSDKError error = ERR_USDK_CLOUD_COMMON_ERROR.toError();
                error.setDescription(respObject.getRetCode());
                error.setFailureReason(respObject.getRetInfo());
                callback.onFailure(error);
            }

            @Override
            public void onHttpError(RespCommonModel respObject) {
                uSDKLogger.d("CFG&BD", "BD2CLD",
                        "getBindCodeOnceByHttp onHttpError <%s>", respObject.toString());

                // Transport failure becomes a network error, which finish in reset treats as a
                // bind failure.
                uSDKError error = ERR_USDK_NETWORK_EXCEPTION.toError();
                error.setDescription(respObject.getRetCode());
                error.setFailureReason(respObject.getRetInfo());
                callback.onFailure(error);
            }

            private void onScanResponse(String resultData) {
                uSDKLogger.d("CFG&BD", "BD2CLD",
                        "getScanQrcodeByHttp response<%s> success", resultData);

                // If the body or its payload is missing this stays an empty CameraQRCodeInfo, and
                // it is still reported as success.
                CameraQRCodeInfo info = new CameraQRCodeInfo();
                try {
                    JSONObject respObj = JSONObject.parseObject(resultData);
                    JSONObject payloadObj = null;
                    if (null != respObj) {
                        payloadObj = respObj.getJSONObject("payload");
                    }
                    if (null != payloadObj) {
                        info = JSON.parseObject(payloadObj.toString(), CameraQRCodeInfo.class);
                    }

                } catch (Exception e) {
                    // A malformed body becomes a cloud common error with no retCode, which finish
                    // treats like a cloud business error rather than a network error.
                    uSDKError error = ERR_USDK_CLOUD_COMMON_ERROR.toError();
                    e.printStackTrace();
                    error.setFailureReason(e.getMessage());
                    callback.onFailure(error);
                    return;
                }

                callback.onSuccess(info);
            }
        };

        uAccount.getSingleInstance().sendCustomRequest(SDKRuntime.getInstance().getContext(), reqInfo, iAccountListener);
    }

    /**
     * Asks the cloud user for the device status once the device is bound; skipped when no cloud
     * user exists.
     */
    @Override
    protected void onDeviceBound() {
        CloudControlApi cloudControlApi = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (null != cloudControlApi) {

            // Stays 0 while bind-code support is off, as the constructor sets it.
            long queryBindCode = 0;
            if (isSupportBindCode()) {
                queryBindCode = getBindCode();
            }
            cloudControlApi.queryStatus(getDevId(), queryBindCode, 1, 5, getTraceId(), null);
        }
    }

    /**
     * Expects a "prefix,base64" string and decodes the part after the first comma into a Bitmap. A
     * null string, a string without a comma, bad Base64 or undecodable bytes all yield null
     * instead of throwing.
     */
    private Bitmap decodeQrBitmap(String img) {

        Bitmap mBitmap = null;

        try {
            String base64 = img.split(",")[1];
            byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            mBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mBitmap;
    }

    /**
     * Polls for the bind result with the cloud bind code, bounded by what remains of the overall
     * timer.
     */
    private void queryBindResult(IBindCallback<uSDKDeviceHolder> callback, long bindCode, long startQueryTime) {

        final long remainTime = getRemainTime(TimeUnit.MILLISECONDS);

        NewDeviceFinder.getInstance().bindDeviceWithRetry("", "", bindCode,
                1, remainTime, getSRNode(), isSupportBindCode(), startQueryTime, getBindQueryParam(),
                new ICallback<uSDKDeviceHolder>() {
                    @Override
                    public void onSuccess(uSDKDeviceHolder holder) {
                        onRemoteDevice(holder);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        // Both timeout kinds from the finder are reported as a bind timeout, so
                        // the caller sees a single timeout code.
                        if (error.sameAs(ERR_USDK_TIMEOUT)
                                || error.sameAs(ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT)) {
                            error.setCode(ERR_USDK_BIND_DEVICE_TIMEOUT.getErrorId());
                            error.setDescription(ERR_USDK_BIND_DEVICE_TIMEOUT.getErrorInfo());
                        }
                        callback.onFailure(error);
                    }

                    private void onRemoteDevice(uSDKDeviceHolder deviceHolder) {
                        // A null holder produces no callback at all; the device id is kept for
                        // tracing.
                        if (deviceHolder != null) {
                            if (deviceHolder.getDevice() != null) {
                                deviceId = deviceHolder.getDevice().getDeviceId();
                            }
                            callback.onSuccess(deviceHolder);
                        }
                    }
                });
    }

    /**
     * Calls the camera SDK singleton's bindDevice by reflection, passing the Wi-Fi credentials,
     * the uplusID, the remaining time and two proxy callbacks.
     */
    private void startInnerSdkBind() {
        if (null == innerSdkClass) {
            // This failure goes to bindCallback, while reflection errors further down go to
            // deviceCallback.
            bindCallback.onFailure(ERR_USDK_CREATE_SECURITY_SDK_BIND_CLASS_FAIL.toError());
            return;
        }

        uSDKLogger.d("Camera bind by inner sdk start!");

        if (isTimeout()) {
            uSDKLogger.w("Camera bind by inner sdk already total timeout!");
            return;
        }

        stage = STAGE_INNER_SDK_BIND;

        // The SDK gets only what remains of the overall timeout, in seconds.
        int totalTimeout = (int) getRemainTime(TimeUnit.SECONDS);
        try {
            // Invoked with a null receiver, so getInstance must be static on the entry class.
            Method getInstance = innerSdkClass.getDeclaredMethod("getInstance");
            Object instance = getInstance.invoke(null);

            Class<?> callBack;       // ihcCallback
            Class<?> bindListener;   // deviceCallback

            // The interface types are looked up by registry key; getDeclaredMethod needs them to
            // match the SDK signature exactly, otherwise NoSuchMethodException ends this phase.
            callBack = CamClassRegistry.loadClass("ihcCallback");
            bindListener = CamClassRegistry.loadClass("deviceCallback");

            Method bindDevice = innerSdkClass.getDeclaredMethod("bindDevice",
                    String.class,   //ssid
                    String.class,   //pwd
                    String.class,   //uplus
                    int.class,      //timeout
                    callBack,       //callBack
                    bindListener    //bindListener
            );

            bindDevice.invoke(instance,
                    bindInfo14.getSsid(),
                    bindInfo14.getPassword(),
                    bindInfo14.getUplusID(),
                    totalTimeout,
                    createHcCallbackProxy(callBack),
                    createBindCallbackProxy(bindListener));
        } catch (Exception e) {
            uSDKLogger.e("Camera bind got error", e);
            // Any reflection failure, including an exception thrown inside the SDK's bindDevice,
            // fails the bind.
            deviceCallback.onFailure(ERR_USDK_CREATE_SECURITY_SDK_BIND_CLASS_FAIL.toError());
        }
    }

    /**
     * Implements the SDK's QR callback interface and acts only on onCallback, passing its first
     * argument on. Every call returns null, so the interface's methods must be void or return
     * objects.
     */
    private Object createHcCallbackProxy(Class<?> callBack) {
        return Proxy.newProxyInstance(callBack.getClassLoader(),
                new Class[]{callBack},
                (proxy, method, args) -> {
                    String m = method.getName();
                    uSDKLogger.d("HCCallback proxy method = %s", m);
                    if (CALLBACK_METHOD_NAME.equals(m)) {
                        Object hcResult = args[0];
                        handleHcCallback(hcResult);
                    }
                    return null;
                });
    }

    /**
     * Routes the SDK's bind listener: onSuccess carries the device object and onFailure an error
     * result, each taken from the first argument; other calls are ignored and return null.
     */
    private Object createBindCallbackProxy(Class<?> bindDeviceCallback) {
        return Proxy.newProxyInstance(bindDeviceCallback.getClassLoader(),
                new Class[]{bindDeviceCallback}, (proxy, method, args) -> {
                    String m = method.getName();
                    uSDKLogger.d("IHCBindDeviceCallback proxy method = %s", m);

                    if (SUCCESS_METHOD_NAME.equals(m)) {
                        onInnerSdkBindSuccess(args[0]);
                    } else if (FAILURE_METHOD_NAME.equals(m)) {
                        onInnerSdkBindFailure(args[0]);
                    }
                    return null;
                });
    }

    /**
     * Handles the SDK's QR result. If its error code equals that of the static
     * errorResult.SUCCESS, the result data goes to the caller's callback as a Bitmap; otherwise an
     * error built from the result fails the bind. Ignored after the overall timeout.
     */
    public void handleHcCallback(Object hcResult) {
        if (isTimeout()) {
            uSDKLogger.w("Camera bind by inner sdk qrcode return timeout in total time!");
            return;
        }

        uSDKLogger.d("Camera bind by inner sdk qrcode result = %s", hcResult);

        try {

            Class<?> callbackClass = hcResult.getClass();
            Class<?> errorResultClass = CamClassRegistry.loadClass("errorResult");

            String returnErrorCode = extractErrorCode(hcResult);

            // SUCCESS is a static field, so field.get takes null; setAccessible lets it be read
            // even when it is private.
            Field field = errorResultClass.getDeclaredField("SUCCESS");
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            String successErrorCode = extractErrorCode(field.get(null));

            Method method = callbackClass.getDeclaredMethod("getResultData");
            Object resultData = method.invoke(hcResult);

            if (successErrorCode.equals(returnErrorCode)) {
                // bindCallback must be a BindCallbackAdapter; otherwise the cast throws and, like
                // any other exception here, only a log line results.
                BindCallbackAdapter adapter = (BindCallbackAdapter) bindCallback;
                adapter.onQrCodeBitmap((Bitmap) resultData);
            } else {
                uSDKError error = buildErrorFromResult(hcResult);
                deviceCallback.onFailure(error);
            }
        } catch (Exception e) {
            uSDKLogger.e("Camera bind by onCallback error", e);
        }
    }

    /**
     * Sets the window stage before the request, so a timer expiry during it reports the
     * window-opening timeout. The trace argument is always null here.
     */
    private void openTimeWindow(ICallback<Void> callback) {
        stage = STAGE_OPEN_TIME_WINDOW;

        Trace trace = null;

        CloudControlService.getInstance().openBindTimeWindow(trace, callback);
    }

    /**
     * A null callback is only logged.
     */
    @Override
    protected void notifyBindFailure(ICallback<uSDKDeviceHolder> callback, uSDKError error) {
        if (null == callback) {
            uSDKLogger.i(String.format("bindDevice error = %s ,but callback is null", error));
        } else {
            callback.onFailure(error);
        }
    }

    /**
     * Reads the device id from the SDK's device object by reflection. If the device manager lacks
     * that device, or it has no remote net type, a finder starts whose result returns to this
     * class's onSuccess/onFailure; a known remote device succeeds at once. Ignored once the timer
     * has stopped.
     */
    private void onInnerSdkBindSuccess(Object param) {
        uSDKLogger.d("Camera bind by inner sdk success : %s", param);

        if (isTicking()) {
            try {
                Class<?> iotDeviceClass = param.getClass();
                Method getDeviceId = iotDeviceClass.getDeclaredMethod("getDeviceId");
                deviceId = (String) getDeviceId.invoke(param);

                long bindCode = 0;
                if (isSupportBindCode()) {
                    bindCode = getBindCode();
                }

                uSDKLogger.d("Reflect deviceId = %s", deviceId);

                // From here on, a timer expiry reports device verification failure.
                stage = STAGE_DEVICE_FOUND;

                uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
                if (null == device || !device.isNetTypeContain(uSDKDeviceNetTypeConst.NET_REMOTE)) {
                    final long finderTimeout = getRemainTime(TimeUnit.MILLISECONDS);
                    // The finder's time is bounded by the remaining overall time.
                    NewDeviceFinder.getInstance().bindDeviceEase(deviceId, "", finderTimeout,
                            true, bindCode, 1, getSRNode(), this);
                } else {
                    uSDKDeviceHolder holder = new uSDKDeviceHolder();
                    holder.setDevice(device);
                    holder.setDeviceName("");
                    deviceCallback.onSuccess(holder);
                }
            } catch (Exception e) {
                uSDKLogger.e("onCameraBindSuccess excp -> %s", e);
            }
        }
    }


    /**
     * Turns the SDK's error result into a camera SDK error, but only while the timer still runs.
     */
    private void onInnerSdkBindFailure(Object param) {
        uSDKLogger.d("Camera bind by inner sdk fail : %s", param);

        if (isTicking()) {
            try {
                uSDKError error = buildErrorFromResult(param);
                deviceCallback.onFailure(error);
            } catch (Exception e) {
                uSDKLogger.w("onCameraBindFailure excp -> %s", e);
            }
        }
    }

    /**
     * The SDK error code becomes the failure reason and its info the description, the reverse of
     * the cloud mapping in requestQrCode.
     */
    private uSDKError buildErrorFromResult(Object errorResult) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        uSDKError error = ERR_USDK_CAMERA_SDK_COMMON_ERROR.toError();

        String errorCode = extractErrorCode(errorResult);
        String errorInfo = extractErrorInfo(errorResult);

        error.setFailureReason(errorCode);
        error.setDescription(errorInfo);

        return error;
    }

    /**
     * Both extractors call a no-argument getter declared on the object's own class; a getter that
     * is only inherited raises NoSuchMethodException.
     */
    private String extractErrorCode(Object codeObj) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> cls = codeObj.getClass();
        return (String) (cls.getDeclaredMethod("getErrorCode").invoke(codeObj));
    }

    private String extractErrorInfo(Object codeObj) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> cls = codeObj.getClass();
        return (String) (cls.getDeclaredMethod("getErrorInfo").invoke(codeObj));
    }

    /**
     * Outcome of bindDeviceEase started in onInnerSdkBindSuccess; forwarded only while the timer
     * runs, so a late find is dropped.
     */
    @Override
    public void onSuccess(uSDKDeviceHolder holder) {
        uSDKLogger.d("Camera device founded! deviceID = %s", holder.getDevice().getDeviceId());

        if (isTicking()) {
            deviceCallback.onSuccess(holder);
        }
    }

    @Override
    public void onFailure(uSDKError error) {
        uSDKLogger.d("Camera device founded fail error = %s", error);
        if (isTicking()) {
            deviceCallback.onFailure(error);
        }
    }

    /**
     * Maps the stage at expiry to an error for bindCallback: 101 gives the window-opening timeout,
     * 102 the security-side bind timeout, and 103 device verification failure.
     */
    @Override
    public void timeout() {
        uSDKLogger.d("Camera bind timeout!");

        // During the HTTPS phase, or before it starts, no error is sent from here; the QR retry
        // loop has its own budget and reports through deviceCallback.
        if (stage < STAGE_OPEN_TIME_WINDOW) {
            return;
        }

        uSDKError error;
        if (stage == STAGE_OPEN_TIME_WINDOW) {
            error = ERR_USDK_OPENING_BINDING_TIME_WINDOW_TIMEOUT.toError();
        } else if (stage == STAGE_INNER_SDK_BIND) {
            error = ERR_USDK_SECURITY_SIDE_BINDING_TIMEOUT.toError();
        } else if (stage == STAGE_DEVICE_FOUND) {
            error = ERR_USDK_DEVICE_VERIFY_FAILED.toError();
        } else {
            error = ERR_USDK_BIND_DEVICE_TIMEOUT.toError();
        }

        bindCallback.onFailure(error);
    }

    @Override
    protected void onBindErrorCode(int errCode) {
        // Any bind error code cancels the task.
        cancel();
    }

    @Override
    protected void onBindError(uSDKError error) {
        // Traces the bind outcome only when the app supplied a trace node; the protocol comes from
        // the error's prot extra and defaults to "local".
        if (null == bindInfo14.getAppCsNode()) {
            return;
        }

        String prot = (String) error.getExtendedInfo().get("prot");
        if (null == prot || prot.isEmpty()) {
            prot = "local";
        }

        int sCode = error.getCode();
        TraceFactory.getSingleInstance().cameraQRBindSS(sCode, deviceId, getSRNode(), prot, error.getExtendedString());
    }

    @Override
    protected void onBindStart() {
        // Creates the bind trace root from the bind info and stores it, so later finder calls can
        // attach to it through getSRNode; skipped without an app trace node.
        if (null == bindInfo14.getAppCsNode()) {
            return;
        }

        DITraceNode sRNode = TraceFactory.getSingleInstance().cameraQRBindSR(bindInfo14.getProductCode(), bindInfo14.getBSSID(), bindInfo14.getQRCodeImgSize(),
                bindInfo14.getSsid(), bindInfo14.getTimeout(), bindInfo14.getUplusID(), bindInfo14.getPassword(), bindInfo14.getAppCsNode());
        setSRNode(sRNode);
    }

    /**
     * Records one QR request outcome as a trace node under the app's trace id.
     */
    private void traceHttpResult(uSDKError connectErr) {
        if (null == bindInfo14.getAppCsNode()) {
            return;
        }

        Trace trace = Trace.createDITrace();
        if (null == trace) {
            uSDKLogger.w("diRespCloudDeviceBindResult:diTrace is empty,so return");
            return;
        }

        int sCode = connectErr.getCode();

        // Success code 0 is written as "00000"; any other code is written in plain decimal.
        String riCode = "" + sCode;
        if (sCode == 0) {
            riCode = "00000";
        }

        DITraceNode rSNode = new DITraceNode("bind", "/dcs/device-service-2c/get/device/scan/qrcode",
                "", riCode, VersionManager.getInstance().getSDKVersion());

        Map<String, String> ipmMap = new HashMap<>();
        ipmMap.put("productCode", bindInfo14.getProductCode());
        ipmMap.put("BSSID", bindInfo14.getBSSID());
        ipmMap.put("ssid", bindInfo14.getSsid());
        ipmMap.put("typeID", bindInfo14.getUplusID());
        // The password is traced only as its MD5.
        ipmMap.put("password", Encrypt.md5(bindInfo14.getPassword()));

        rSNode.add("sys", TraceNodeSystem.USDK.name());
        rSNode.add("prot", "http");
        rSNode.add("ipm", JSON.toJSONString(ipmMap));
        // Milliseconds since the latest request began, as set in requestQrCode.
        rSNode.add("span", "" + (System.currentTimeMillis() - bindStartTime));

        trace.addDITraceNode(bindInfo14.getAppCsNode().getTraceId(), rSNode);
    }
}
