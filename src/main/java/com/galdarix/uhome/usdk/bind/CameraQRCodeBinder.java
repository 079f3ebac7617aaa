/*
 * Binds a camera by QR code: it checks the bind info, then asks a cloud HTTPS endpoint for a QR
 * image and bind code, retrying until the remaining bind time runs out. When the cloud returns an
 * image, the decoded bitmap goes to the user callback and NewDeviceFinder waits for the device
 * under that bind code. When the cloud error description equals ERROR_CODE_NEED_WINDOW, it opens a
 * bind time window through CloudControlService and then drives a bundled SDK by reflection, with
 * dynamic proxies standing in for that SDK's callback interfaces. The shared field state records
 * the running stage so timeout() can report a stage-specific error. userCallback gets QR bitmaps
 * and timeout errors, while sdkCallback gets the bind outcome.
 */
package com.galdarix.uhome.usdk.bind;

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
import com.galdarix.uhome.usdk.base.api.ErrorConst;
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
 * 摄像头扫码绑定
 */
class CameraQRCodeBinder extends BindTask implements ICallback<uSDKDeviceHolder> {
    /**
     * Per-request HTTP timeout for the QR code request, separate from the total bind timeout that
     * checkBindState accepts only in the range 1 to 300 seconds.
     */
    public static final int REQUEST_TIMEOUT_SECONDS = 15;
    private static final long RETRY_INTERVAL_MILLIS = 1000;
    private static final long DEFAULT_WAIT_MILLIS = 5000;
    /**
     * A uplusID is accepted only with exactly this length or 64 characters.
     */
    private static final int UPLUS_ID_SHORT_LENGTH = 32;
    /**
     * A password must be between 8 and this many characters, both inclusive.
     */
    private static final int MAX_PASSWORD_LENGTH = 64;
    /**
     * These method names are matched against calls arriving at the reflective proxies, so they
     * must equal the method names of the bundled SDK's callback interfaces.
     */
    private static final String ON_SUCCESS_METHOD = "onSuccess";
    private static final String ON_FAILURE_METHOD = "onFailure";
    private static final String ON_CALLBACK_METHOD = "onCallback";
    /**
     * Cloud error descriptions compared in reset: the need-window, expired and failed codes stop
     * the retry loop, and only the need-window code leads on to opening the bind time window.
     */
    private static final String ERROR_CODE_NEED_WINDOW = "1900018";
    private static final String ERROR_CODE_WINDOW_EXPIRED = "1900019";
    private static final String ERROR_CODE_WINDOW_FAILED = "1900020";
    private static final String ERROR_CODE_WINDOW_BUSY = "1900021";
    /**
     * Stage values rise in the order the bind moves through them; timeout() ignores any state
     * below STATE_OPENING_WINDOW, so a timeout during the HTTPS stage sends nothing from here.
     */
    private static final int STATE_HTTPS_REQUEST = 100;
    private static final int STATE_OPENING_WINDOW = 101;
    private static final int STATE_INNER_SDK = 102;
    private static final int STATE_DEVICE_FOUND = 103;

    private CameraQRCodeBindInfo cameraBindInfo;
    /**
     * Written by reset, openUserTimeWindow, bindWithInnerSdk and onInnerSdkSuccess, and read only
     * by timeout() to choose the error.
     */
    private int state;
    /**
     * Set when a device is found by either path and passed to the trace written in onBindError.
     */
    private String deviceId;
    /**
     * Reset at each requestQrCode call so reportBindRequest can measure the span of the latest
     * request.
     */
    private long requestStartTime;
    private IBindCallback<uSDKDeviceHolder> sdkCallback;
    private IBindCallback<uSDKDeviceHolder> userCallback;
    /**
     * Null when the registry has no entrance class, in which case bindWithInnerSdk fails at once.
     */
    private Class<?> innerSdkClass; // 内置sdk的类

    /**
     * Bind code support is switched off here, so onDeviceBound, onInnerSdkSuccess and the finder
     * calls all use 0 or false for the bind code.
     */
    CameraQRCodeBinder(CameraQRCodeBindInfo bindInfo) {
        super(bindInfo);
        setSupportDeviceBind(true);
        setSupportBindCode(false);
        setNeedGetBindCode(false);
        this.cameraBindInfo = bindInfo;
        this.innerSdkClass = CamClassRegistry.getEntranceClass();
    }

    /**
     * Checks fields in a fixed order and returns the first failure, e.g. password "abc" gives
     * ERR_USDK_PASSWORD_LENGTH_INVALID before the ssid is looked at; only if every check passes is
     * the timer started and RET_USDK_OK returned.
     */
    @Override
    public uSDKError checkBindState() {
        uSDKError error = ErrorConst.RET_USDK_OK.toError();
        // check
        if (cameraBindInfo == null) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter uSDKSoftApConfigInfo is null");
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("bindInfo=null");
            error.put("bindInfo=null");
            error.put("bindInfo", "");
            return error;
        }

        // Length 1 to 7 or above 64 fails with a length error, while null or empty fails as an
        // invalid parameter; the error carries only the MD5 of the password.
        final String password = cameraBindInfo.getPassword();
        if (!TextUtils.isEmpty(password)
                && (password.length() > MAX_PASSWORD_LENGTH || password.length() < 8)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter password length : " + password.length());
            error = ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID.toError();
            error.setFailureReason("password length=" + password.length());
            error.put("mPassword", Encrypt.md5(password));
            return error;
        } else if (TextUtils.isEmpty(password)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter password is null ");
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("password\u4e0d\u80fd\u4e3a\u7a7a");
            error.put("password\u4e0d\u80fd\u4e3a\u7a7a");
            error.put("mPassword", "");
            return error;
        }

        String ssid = cameraBindInfo.getSsid();
        if (!SDKUtils.isAvailableSSID(ssid)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter ssid : " + ssid);
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ssid\u4e0d\u80fd\u4e3a\u7a7a\u6216\u8005\u683c\u5f0f\u4e0d\u6b63\u786e");
            error.put("ssid\u4e0d\u80fd\u4e3a\u7a7a\u6216\u8005\u683c\u5f0f\u4e0d\u6b63\u786e");
            error.put("ssid", ssid);
            return error;
        }

        if (TextUtils.isEmpty(cameraBindInfo.getProductCode())) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter productCode is null ");
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("productCode\u4e0d\u80fd\u4e3a\u7a7a");
            error.put("productCode\u4e0d\u80fd\u4e3a\u7a7a");
            error.put("productCode", "");
            return error;
        }

        // The image size must parse as an int of at least 0: "0" passes, "-1" fails the range
        // check, and "abc" or null lands in the catch as a non-number error.
        try {
            int qrSize = Integer.parseInt(cameraBindInfo.getQRCodeImgSize());
            if (qrSize < 0) {
                uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter QRCodeImgSize < 0 ");
                error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                error.setFailureReason("QRCodeImgSize < 0");
                error.put("QRCodeImgSize < 0");
                error.put("QRCodeImgSize", "" + qrSize);
                return error;
            }
        } catch (Exception e) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter QRCodeImgSize is not int ");
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("QRCodeImgSize\u975e\u6570\u5b57");
            error.put("QRCodeImgSize\u975e\u6570\u5b57");
            error.put("QRCodeImgSize", cameraBindInfo.getQRCodeImgSize());
            return error;
        }

        final String uplusID = cameraBindInfo.getUplusID();
        if (TextUtils.isEmpty(uplusID)
                || !(uplusID.length() == UPLUS_ID_SHORT_LENGTH || uplusID.length() == 64)) {
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("uplusID = " + uplusID);
            error.put("uplusID = " + uplusID);
            error.put("uplusID", uplusID);
            return error;
        }

        // Total bind time in seconds, e.g. 0 and 301 are rejected while 1 and 300 pass.
        final int timeout = cameraBindInfo.getTimeout();
        if (timeout <= 0 || timeout > 300) {
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("timeout = " + timeout);
            error.put( "illegal parameter timeout :" + timeout);
            error.put("mTimeout", "" + timeout);
            return error;
        }

        // The total timer starts only here, after validation; isTimeout, isTicking and
        // getRemainTime used by all later stages depend on it.
        startTimer(cameraBindInfo.getTimeout(), TimeUnit.SECONDS);

        return error;
    }

    /**
     * Keeps the caller's own callback so QR bitmaps and stage timeouts can reach it directly,
     * apart from the callback that startBind receives.
     */
    @Override
    public void bindDevice(IBindCallback<uSDKDeviceHolder> callback) {
        userCallback = callback;

        super.bindDevice(callback);
    }

    /**
     * Keeps the callback handed in by the bind flow for bind results, then begins the HTTPS stage.
     */
    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> callback) {
        sdkCallback = callback;

        reset();
    }

    private void reset() {
        uSDKLogger.d("Camera bind by https start!");

        // Once the total time is spent nothing more is started, and no callback is called from
        // here.
        if (isTimeout()) {
            uSDKLogger.w("Camera bind by https already total timeout!");
            return;
        }

        state = STATE_HTTPS_REQUEST;

        // Taken once before any attempt, so waitForBindResult looks for binds from the start of
        // the first request, not the last retry.
        final long beginTime = System.currentTimeMillis();

        // Given the remaining milliseconds and a 1000 ms interval; each attempt sends one request
        // and reports it with onceEnd, and stop() from the failure branch ends further attempts
        // before finish runs.
        RetryDo<CameraQRCodeInfo> retryDo = new RetryDo<CameraQRCodeInfo>(getRemainTime(TimeUnit.MILLISECONDS), RETRY_INTERVAL_MILLIS) {
            @Override
            public void onceBegin(long remainTime) {
                // Starts as a network error; each request callback overwrites it with its own
                // outcome before onceEnd.
                final CommonResult<CameraQRCodeInfo> result = new CommonResult<>();
                result.setError(ErrorConst.ERR_USDK_NETWORK_EXCEPTION.toError());

                requestQrCode(cameraBindInfo, new ICallback<CameraQRCodeInfo>() {
                    @Override
                    public void onSuccess(CameraQRCodeInfo info) {
                        result.setError(ErrorConst.RET_USDK_OK.toError());
                        result.setData(info);
                        // The bitmap is decoded once here and kept as the "img" extra; it is null
                        // when the image string cannot be decoded.
                        result.putExtra("img", decodeQrImage(info.getImg()));
                        onceEnd(result);
                        reportBindRequest(ErrorConst.RET_USDK_OK.toError());
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        reportBindRequest(error);
                        result.setError(error);

                        String errorCode = error.getDescription();

                        // Any other failure, such as a network error, is left to retry until the
                        // remaining time ends.
                        if (ERROR_CODE_NEED_WINDOW.equals(errorCode) || ERROR_CODE_WINDOW_EXPIRED.equals(errorCode)
                                || ERROR_CODE_WINDOW_FAILED.equals(errorCode)) {
                            // 这些错误码不再重试
                            stop();
                        }

                        onceEnd(result);
                    }

                });
            }

            @Override
            public void finish(CommonResult<CameraQRCodeInfo> result) {
                // Only OK and cloud common errors are looked at further. Data is set only on
                // success, so a cloud failure whose description is "1900018" goes to the window
                // branch; other cloud codes and network errors fail sdkCallback.
                if (ErrorConst.RET_USDK_OK.toError().sameAs(result.getError())
                        || ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError().sameAs(result.getError())) {

                    if (result.getData() != null) {
                        // 显示二维码图片
                        ((BindCallbackAdapter) userCallback).onQrCodeBitmap((Bitmap) result.getExtra("img"));

                        // The bind code from the cloud response drives the device search that
                        // follows.
                        waitForBindResult(sdkCallback, result.getData().getBindCode(), beginTime);
                    } else if (ERROR_CODE_NEED_WINDOW.equals(result.getError().getDescription())) {
                        // The callback holds this binder only weakly and moves on to the bundled
                        // SDK once the window opens.
                        openUserTimeWindow(new UserWindowCallback(CameraQRCodeBinder.this));
                    } else {
                        CallbackCaller.failure(sdkCallback, result.getError());
                    }

                } else {
                    CallbackCaller.failure(sdkCallback, result.getError());
                }
            }
        };

        retryDo.start();
    }

    /**
     * Sends one POST for the QR code and reports exactly one of onSuccess or onFailure to the
     * callback for each response path.
     */
    private void requestQrCode(CameraQRCodeBindInfo bindInfo, final ICallback<CameraQRCodeInfo> callback) {
        requestStartTime = System.currentTimeMillis();

        StringBuilder sB = new StringBuilder();
        sB.append("https://").append(SDKRuntime.getInstance().getUwsDomain())
                .append("/dcs/device-service-2c/get/device/scan/qrcode");

        CustomReqInfo requestInfo = new CustomReqInfo();
        requestInfo.setUrl(sB.toString());
        requestInfo.setRequestType(HttpRequestType.POST);
        requestInfo.setHttps(true);
        requestInfo.setTimeout((long) REQUEST_TIMEOUT_SECONDS);
        requestInfo.setNotFixResult(false);

        // The app trace id is sent both as the uTraceId header and as the "sn" body field, and is
        // empty when there is no app trace node.
        String traceId = bindInfo.getAppCsNode() != null ? bindInfo.getAppCsNode().getTraceId() : "";

        Map<String, String> uHeader = new HashMap<>();
        uHeader.put("accessToken", SDKRuntime.getInstance().getToken());
        uHeader.put("apiVersion", "v1");
        uHeader.put("uTraceId", traceId);
        requestInfo.setHeaders(uHeader);

        Map<String, Object> param = new HashMap<>();
        param.put("sn", traceId);
        param.put("pwd", bindInfo.getPassword());
        param.put("typeId", bindInfo.getUplusID());
        param.put("productCode", bindInfo.getProductCode());
        param.put("ssid", bindInfo.getSsid());
        param.put("bssid", bindInfo.getBSSID());
        // The same size is used for height and width, so the requested image is square.
        param.put("height", bindInfo.getQRCodeImgSize());
        param.put("width", bindInfo.getQRCodeImgSize());
        requestInfo.setBody(param);

        // 发送通用请求
        uAccount.getSingleInstance().sendCustomRequest(SDKRuntime.getInstance().getContext(), requestInfo, new IAccountListener<String>() {
            @Override
            public void onResponseSuccess(String body) {
                uSDKLogger.d("CFG&BD", "BD2CLD", "getScanQrcodeByHttp response<%s> success", body);

                // If the body has no payload object this empty info is still reported as success,
                // and finish then treats it as data with no usable image.
                CameraQRCodeInfo info = new CameraQRCodeInfo();

                try {
                    JSONObject jsonObject = JSONObject.parseObject(body);
                    JSONObject payload = null;

                    if (jsonObject != null) {
                        payload = jsonObject.getJSONObject("payload");
                    }

                    if (payload != null) {
                        info = JSON.parseObject(payload.toString(), CameraQRCodeInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                    error.setFailureReason(e.getMessage());
                    callback.onFailure(error);
                    return;
                }

                callback.onSuccess(info);
            }

            @Override
            public void onResponseFailed(RespCommonModel respCommonModel) {
                uSDKLogger.d("CFG&BD", "BD2CLD", "getBindCodeOnceByHttp  onResponseFailed<%s>", respCommonModel.toString());
                uSDKError error = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                error.setDescription(respCommonModel.getRetCode());
                error.setFailureReason(respCommonModel.getRetInfo());
                callback.onFailure(error);
            }

            @Override
            public void onHttpError(RespCommonModel respCommonModel) {
                uSDKLogger.d("CFG&BD", "BD2CLD", "getBindCodeOnceByHttp onHttpError <%s>", respCommonModel.toString());
                uSDKError error = ErrorConst.ERR_USDK_NETWORK_EXCEPTION.toError();
                error.setDescription(respCommonModel.getRetCode());
                error.setFailureReason(respCommonModel.getRetInfo());
                callback.onFailure(error);
            }
        });

    }

    /**
     * Asks the cloud for the new device's status, passing 0 as the bind code because bind code
     * support is off; does nothing without a cloud user.
     */
    @Override
    protected void onDeviceBound() {
        CloudControlApi cloudApi = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (cloudApi != null) {
            cloudApi.queryStatus(getDevId(), isSupportBindCode() ? getBindCode() : 0, 1, 5, getTraceId(), null);
        }
    }

    /**
     * Expects text of the form "prefix,base64", e.g. "data:image/png;base64,iVBOR..." decodes only
     * the part after the first comma; text without a comma or with bad data gives null.
     */
    private Bitmap decodeQrImage(String base64) {
        Bitmap bitmap = null;

        try {
            String base64PicStr = base64.split(",")[1];
            byte[] bytes = Base64.decode(base64PicStr, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Wraps the callback so a found device's id is recorded and both timeout errors are reported
     * as one bind timeout.
     */
    private void waitForBindResult(final IBindCallback<uSDKDeviceHolder> callback, long bindCode, long beginTimestamp) {
        long remainTime = getRemainTime(TimeUnit.MILLISECONDS);

        ICallback<uSDKDeviceHolder> subCallback = new ICallback<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder holder) {
                if (holder != null) {
                    if (holder.getDevice() != null) {
                        // Recorded for the trace written in onBindError.
                        deviceId = holder.getDevice().getDeviceId();
                    }
                    callback.onSuccess(holder);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                // Both the general timeout and the local-not-found timeout are rewritten to
                // ERR_USDK_BIND_DEVICE_TIMEOUT code and text; other errors pass through unchanged.
                if (error.sameAs(ErrorConst.ERR_USDK_TIMEOUT)
                        || error.sameAs(ErrorConst.ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT)) {
                    error.setCode(ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.getErrorId());
                    error.setDescription(ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.getErrorInfo());
                }
                callback.onFailure(error);
            }
        };

        // The search gets the remaining bind time in milliseconds and the timestamp taken before
        // the first QR request.
        NewDeviceFinder.getInstance().bindDeviceWithRetry("", "", bindCode, 1, remainTime,
                getSRNode(), isSupportBindCode(), beginTimestamp, getLastBindTimestamp(), subCallback);
    }

    //--------- 绑定接口调用 --------------------

    /**
     * 通过内置的sdk进行绑定
     */
    private void bindWithInnerSdk() {
        // A missing entrance class is reported to userCallback, not sdkCallback.
        if (innerSdkClass == null) {
            userCallback.onFailure(ErrorConst.ERR_USDK_CREATE_SECURITY_SDK_BIND_CLASS_FAIL.toError());
            return;
        }

        uSDKLogger.d("Camera bind by inner sdk start!");
        // After the total time has run out this returns silently, since timeout() has already
        // reported the stage.
        if (isTimeout()) {
            uSDKLogger.w("Camera bind by inner sdk already total timeout!");
            return;
        }

        // The state is set before the reflective call. If that call throws, the bind fails at once.
        state = STATE_INNER_SDK;

        // The bundled SDK takes the remaining time as whole seconds in an int.
        int remainTime = (int) getRemainTime(TimeUnit.SECONDS);
        try {
            // getInstance is static, so it is invoked with a null receiver.
            Object deviceSdk = innerSdkClass.getDeclaredMethod("getInstance").invoke(null);
            // Both callback interfaces are loaded through the registry and served by proxies that
            // forward to onCallback, onInnerSdkSuccess and onInnerSdkFailure.
            Class<?> hcClass = CamClassRegistry.loadClass("ihcCallback");
            Class<?> bdClass = CamClassRegistry.loadClass("deviceCallback");

            Method bindMethod = innerSdkClass.getDeclaredMethod("bindDevice", String.class, String.class, String.class, int.class, hcClass, bdClass);

            Object hcCallback = createHcCallbackProxy(hcClass);
            Object deviceCallback = createBindCallbackProxy(bdClass);

            // Passes ssid, password, uplusID, remaining seconds and the two proxies, in the order
            // the method lookup above declares.
            bindMethod.invoke(deviceSdk, cameraBindInfo.getSsid(), cameraBindInfo.getPassword(), cameraBindInfo.getUplusID(), remainTime, hcCallback, deviceCallback);
        } catch (Exception e) {
            uSDKLogger.e("Camera bind got error", e);
            sdkCallback.onFailure(ErrorConst.ERR_USDK_CREATE_SECURITY_SDK_BIND_CLASS_FAIL.toError());
        }
    }

    /**
     * Forwards only onCallback with its first argument; every other call on the proxy, including
     * Object methods, just returns null.
     */
    private Object createHcCallbackProxy(Class<?> hcClass) {
        return Proxy.newProxyInstance(hcClass.getClassLoader(), new Class<?>[]{hcClass}, (proxy, method, args) -> {
            String methodName = method.getName();
            uSDKLogger.d("HCCallback proxy method = %s", methodName);
            if (ON_CALLBACK_METHOD.equals(methodName)) {
                onCallback(args[0]);
            }
            return null;
        });
    }

    /**
     * Forwards onSuccess and onFailure with their first argument; any other method returns null
     * and does nothing.
     */
    private Object createBindCallbackProxy(Class<?> bdClass) {
        return Proxy.newProxyInstance(bdClass.getClassLoader(), new Class<?>[]{bdClass}, (proxy, method, args) -> {
            String methodName = method.getName();
            uSDKLogger.d("IHCBindDeviceCallback proxy method = %s", methodName);
            if (ON_SUCCESS_METHOD.equals(methodName)) {
                onInnerSdkSuccess(args[0]);
            } else if (ON_FAILURE_METHOD.equals(methodName)) {
                onInnerSdkFailure(args[0]);
            }
            return null;
        });
    }

    /**
     * Compares the result's error code with the code of the bundled SDK's errorResult.SUCCESS
     * constant, read by reflection; a match shows the bitmap from getResultData, any other code
     * fails sdkCallback. Reflection errors are only logged, so no callback runs then.
     */
    public void onCallback(Object result) {
        if (isTimeout()) {
            uSDKLogger.w("Camera bind by inner sdk qrcode return timeout in total time!");
            return;
        }

        uSDKLogger.d("Camera bind by inner sdk qrcode result = %s", result);
        try {
            String errorId = readErrorCode(result);

            Class<?> errorResultClass = CamClassRegistry.loadClass("errorResult");
            Field errorResultSuccess = errorResultClass.getDeclaredField("SUCCESS");
            if (!errorResultSuccess.isAccessible()) {
                errorResultSuccess.setAccessible(true);
            }

            Object errorResultObj = errorResultSuccess.get(null);
            String errorIdSuccess = readErrorCode(errorResultObj);

            Method getResultDataMethod = result.getClass().getDeclaredMethod("getResultData");
            Object bitmapObj = getResultDataMethod.invoke(result);

            if (errorIdSuccess.equals(errorId)) {
                ((BindCallbackAdapter) userCallback).onQrCodeBitmap((Bitmap) bitmapObj);
            } else {
                uSDKError error = this.buildSdkError(result);
                sdkCallback.onFailure(error);
            }
        } catch (Exception e) {
            uSDKLogger.e("Camera bind by onCallback error", e);
        }
    }

    /**
     * Sets the stage first so a timeout while the window request is pending is reported as a
     * window timeout; no trace is passed.
     */
    private void openUserTimeWindow(ICallback<Void> callback) {
        state = STATE_OPENING_WINDOW;
        CloudControlService.getInstance().openBindTimeWindow((Trace) null, callback);
    }

    /**
     * A null callback only logs the error; otherwise the error is passed on unchanged.
     */
    @Override
    protected void notifyBindFailure(ICallback<uSDKDeviceHolder> callLimit, uSDKError error) {
        if (callLimit == null) {
            uSDKLogger.i(String.format("bindDevice error = %s ,but callback is null", error));
            return;
        }

        callLimit.onFailure(error);
    }

    /**
     * 通过内置的sdk绑定设备成功
     */
    private void onInnerSdkSuccess(Object result) {
        // Results that arrive after the timer has stopped are dropped.
        uSDKLogger.d("Camera bind by inner sdk success : %s", result);
        if (!isTicking()) {
            return;
        }

        try {
            Method getDeviceIdMethod = result.getClass().getDeclaredMethod("getDeviceId");
            deviceId = (String) getDeviceIdMethod.invoke(result);
            long bindCode = this.isSupportBindCode() ? this.getBindCode() : 0;

            uSDKLogger.d("Reflect deviceId = %s", deviceId);

            // Set before the lookup so a timeout from here on is reported as a device verify
            // failure.
            state = STATE_DEVICE_FOUND;
            uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);

            // A device already known with a remote net type succeeds at once with an empty name;
            // otherwise bindDeviceEase searches with this binder as callback, so its result
            // arrives in onSuccess or onFailure below.
            if (device != null && device.isNetTypeContain(uSDKDeviceNetTypeConst.NET_REMOTE)) {
                uSDKDeviceHolder holder = new uSDKDeviceHolder();
                holder.setDevice(device);
                holder.setDeviceName("");
                sdkCallback.onSuccess(holder);
            } else {
                NewDeviceFinder.getInstance().bindDeviceEase(deviceId, "", getRemainTime(TimeUnit.MILLISECONDS), true,
                        bindCode, 1, getSRNode(), this);
            }

        } catch (Exception excp) {
            uSDKLogger.e("onCameraBindSuccess excp -> %s", excp);
        }
    }

    /**
     * 通过内置的sdk绑定设备失败
     */
    private void onInnerSdkFailure(Object result) {
        // Failures that arrive after the timer has stopped are dropped; reflection errors while
        // building the error are only logged.
        uSDKLogger.d("Camera bind by inner sdk fail : %s", result);
        if (!isTicking()) {
            return;
        }

        try {
            uSDKError error = this.buildSdkError(result);
            sdkCallback.onFailure(error);

        } catch (Exception excp) {
            uSDKLogger.w("onCameraBindFailure excp -> %s", excp);
        }
    }

    /**
     * The bundled SDK's error code becomes the failure reason and its error info the description
     * of a camera SDK common error.
     */
    private uSDKError buildSdkError(Object result) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        uSDKError error = ErrorConst.ERR_USDK_CAMERA_SDK_COMMON_ERROR.toError();
        String errorId = this.readErrorCode(result);
        String errorInfo = this.readErrorInfo(result);

        error.setFailureReason(errorId);
        error.setDescription(errorInfo);

        return error;
    }

    /**
     * 读取错误码
     */
    private String readErrorCode(Object result) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // getDeclaredMethod finds only methods declared on the runtime class itself, so a getter
        // inherited from a superclass throws NoSuchMethodException.
        Method getErrorCodeMethod = result.getClass().getDeclaredMethod("getErrorCode");
        return (String) getErrorCodeMethod.invoke(result);
    }

    /**
     * 读取错误信息
     */
    private String readErrorInfo(Object result) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Same lookup rule as readErrorCode, for the getErrorInfo getter.
        Method getErrorCodeMethod = result.getClass().getDeclaredMethod("getErrorInfo");
        return (String) getErrorCodeMethod.invoke(result);
    }

    /**
     * Receives the result of bindDeviceEase started in onInnerSdkSuccess and passes it on only
     * while the timer is still ticking.
     */
    @Override
    public void onSuccess(uSDKDeviceHolder holder) {
        uSDKLogger.d("Camera device founded! deviceID = %s", holder.getDevice().getDeviceId());
        if (!isTicking()) {
            return;
        }

        sdkCallback.onSuccess(holder);
    }

    /**
     * Errors from bindDeviceEase are passed on only while the timer is still ticking.
     */
    @Override
    public void onFailure(uSDKError error) {
        uSDKLogger.d("Camera device founded fail error = %s", error);
        if (!isTicking()) {
            return;
        }

        sdkCallback.onFailure(error);
    }

    /**
     * Maps the stage to an error for userCallback, e.g. state 102 gives
     * ERR_USDK_SECURITY_SIDE_BINDING_TIMEOUT and 103 gives ERR_USDK_DEVICE_VERIFY_FAILED; state
     * 100 returns before the switch.
     */
    @Override
    public void timeout() {
        uSDKLogger.d("Camera bind timeout!");

        int currentState = state;
        if (currentState < STATE_OPENING_WINDOW) {
            return;
        }

        switch (currentState) {
            case STATE_OPENING_WINDOW:
                userCallback.onFailure(ErrorConst.ERR_USDK_OPENING_BINDING_TIME_WINDOW_TIMEOUT.toError());
                break;

            case STATE_INNER_SDK:
                userCallback.onFailure(ErrorConst.ERR_USDK_SECURITY_SIDE_BINDING_TIMEOUT.toError());
                break;

            case STATE_DEVICE_FOUND:
                userCallback.onFailure(ErrorConst.ERR_USDK_DEVICE_VERIFY_FAILED.toError());
                break;

            default:
                userCallback.onFailure(ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.toError());
        }
    }

    /**
     * Any bind error code cancels the whole bind, whatever its value.
     */
    @Override
    protected void onBindErrorCode(final int errorCode) {
        cancel();
    }

    /**
     * Writes the end trace only when the bind info has an app trace node; the protocol from the
     * error's extended info defaults to "local" when missing or empty.
     */
    @Override
    protected void onBindError(uSDKError error) {
        if (cameraBindInfo.getAppCsNode() == null) {
            return;
        }

        String prot = error.getExtendedInfo().get("prot");
        String protStr = prot == null || prot.isEmpty() ? "local" : prot;

        int errorCode = error.getCode();

        TraceFactory.getSingleInstance().cameraQRBindSS(errorCode, deviceId, getSRNode(), protStr, error.getExtendedString());
    }

    /**
     * Creates the start trace node that getSRNode later returns to the finders and the end trace;
     * skipped without an app trace node.
     */
    @Override
    protected void onBindStart() {
        if (cameraBindInfo.getAppCsNode() == null) {
            return;
        }

        setSRNode(TraceFactory.getSingleInstance().cameraQRBindSR(cameraBindInfo.getProductCode(),
                cameraBindInfo.getBSSID(), cameraBindInfo.getQRCodeImgSize(), cameraBindInfo.getSsid(),
                cameraBindInfo.getTimeout(), cameraBindInfo.getUplusID(), cameraBindInfo.getPassword(), cameraBindInfo.getAppCsNode()));
    }

    /**
     * Writes one trace node per QR request outcome, and only when an app trace node and a DI trace
     * both exist.
     */
    private void reportBindRequest(uSDKError error) {
        if (cameraBindInfo.getAppCsNode() == null) {
            return;
        }

        Trace trace = Trace.createDITrace();
        if (trace == null) {
            uSDKLogger.w("diRespCloudDeviceBindResult:diTrace is empty,so return");
            return;
        }

        int errorCode = error.getCode();
        String errorCodeStr = "" + errorCode;
        // A success code of 0 is written as "00000".
        if (errorCode == 0) {
            errorCodeStr = "00000";
        }

        DITraceNode traceNode = new DITraceNode("bind", "/dcs/device-service-2c/get/device/scan/qrcode",
                "", errorCodeStr, VersionManager.getInstance().getSDKVersion());

        Map<String, String> ipm = new HashMap<>();
        ipm.put("productCode", cameraBindInfo.getProductCode());
        ipm.put("BSSID", cameraBindInfo.getBSSID());
        ipm.put("ssid", cameraBindInfo.getSsid());
        ipm.put("typeID", cameraBindInfo.getUplusID());
        // The password is written only as an MD5 hash.
        ipm.put("password", Encrypt.md5(cameraBindInfo.getPassword()));

        traceNode.add("sys", TraceNodeSystem.USDK.name());
        traceNode.add("prot", "http");
        traceNode.add("ipm", JSON.toJSONString(ipm));
        // Time since the latest requestQrCode call, in milliseconds.
        traceNode.add("span", "" + (System.currentTimeMillis() - requestStartTime));

        trace.addDITraceNode(cameraBindInfo.getAppCsNode().getTraceId(), traceNode);
    }

    /**
     * Holds the binder weakly, so a pending window request does not keep it alive. Success moves
     * on to the bundled SDK; failure retries the window request after 500 ms, with no limit but
     * the total timeout. retrying only changes the log text.
     */
    static class UserWindowCallback implements ICallback<Void> {
        WeakReference<CameraQRCodeBinder> ownerRef;
        boolean retrying;

        UserWindowCallback(CameraQRCodeBinder owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onSuccess(Void result) {
            if (retrying) {
                uSDKLogger.d("Camera bind retry open user time window success!");
            } else {
                uSDKLogger.d("Camera bind open user time window success!");
            }

            CameraQRCodeBinder owner = ownerRef.get();
            if (owner == null) {
                uSDKLogger.w("Camera bind origin bind object has release!");
                return;
            }

            if (owner.isTimeout()) {
                uSDKLogger.w("Camera bind open user time window success, but already timeout!");
                return;
            }

            // Runs the reflective bind only while the total time still remains.
            owner.bindWithInnerSdk();
        }

        @Override
        public void onFailure(uSDKError error) {
            if (retrying) {
                uSDKLogger.d("Camera bind retry open user time window fail = %s", error);
            } else {
                uSDKLogger.d("Camera bind open user time window fail = %s", error);
            }

            CameraQRCodeBinder owner = ownerRef.get();
            if (owner == null) {
                uSDKLogger.w("Camera bind origin bind object has release!");
                return;
            }

            if (owner.isTimeout()) {
                uSDKLogger.w("Camera bind open user time window failure, but already timeout!");
                return;
            }

            // From now on the logs mark the attempt as a retry; each retry passes this same
            // callback, so the chain repeats until success, release of the binder, or timeout.
            retrying = true;

            // 失败后延迟500毫秒再次重试
            uSDKAsyncTask.execute(() -> owner.openUserTimeWindow(UserWindowCallback.this), 500L, TimeUnit.MILLISECONDS);
        }
    }
}
