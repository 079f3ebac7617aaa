/*
 * Starts a quick connect with the device through the delegate's qcConnect and reports the outcome
 * as a single-result Observable. The call checks the device id and event name, records a
 * connect-start trace, and registers a callback. Success emits a SUCCESS result and completes, and
 * failure ends the stream with an UpDeviceException. A timeout is pushed to the business side as a
 * change event without ending the stream; createQcConnectTimeoutJson builds the payload for that
 * event. handleResult forwards the emitted string to invokeSuccessResult.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IQcConnectCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.QCConnectDeviceTimeoutType;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.CallUsdkDeviceAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.QCGioTrace;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *连接设备
 */
public class QCConnectDevice extends CallUsdkDeviceAction<String> {
    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.QCConnectDevice";

    public static final String ACTION = "qcConnectDeviceForDevice";

    private CallInterface<String> call = new CallInterface<String>() {
        @Override
        public Observable<UpDeviceResult<String>> call(UsdkDeviceDelegate delegate, JSONObject params) {
            String deviceId = JsonUtil.optString(params, "deviceId");
            // The event name stored here is read back through getEventName when a timeout is
            // reported, so it is parsed before the Observable is built.
            String eventName = parseAndSetEventName(params);
            // Only a null deviceId is rejected, so an empty one passes; an empty event name is
            // rejected as well.
            if (deviceId == null || TextUtils.isEmpty(eventName)) {
                throw new NullPointerException("miss params, deviceId is null / eventName is null");
            }

            return Observable.create(e -> {
                QCGioTrace.getInstance(deviceId).gioTraceQCConnectStart();
                delegate.qcConnect(new IQcConnectCallbackDelegate<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.logger().info("QcConnectDevice.qcConnect onSuccess, success ");
                        // A Void value can only be null, so the emitted message is the empty
                        // string.
                        UpDeviceResult<String> upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, aVoid == null ? "" : String.valueOf(aVoid));
                        e.onNext(upDeviceResult);
                        e.onComplete();
                    }

                    @Override
                    public void onFailure(UsdkErrorDelegate error) {
                        // The error code is carried as a string next to the SDK description, with
                        // an empty last argument.
                        UpDeviceException upDeviceException = new UpDeviceException(UpDeviceResult.ErrorCode.FAILURE, String.valueOf(error.getCode()), error.getDescription(), "");
                        Log.logger().info("QcConnectDevice.qcConnect fail, upDeviceException = {}", upDeviceException.toString());
                        e.onError(upDeviceException);
                    }

                    @Override
                    public void onTimeout(QCConnectDeviceTimeoutType type) {
                        String timeout = WifiDeviceHelper.parseQcConnect(type);
                        Log.logger().info("QcConnectDevice.qcConnect timeout, timeout = {}, deviceId = {}", timeout, deviceId);
                        JSONObject jsonObject = createQcConnectTimeoutJson(deviceId, timeout);
                        //超时信息通过通知下发
                        doChange(createChangedData(getEventName(), jsonObject));
                    }
                });
            });
        }

        @Override
        public void handleResult(String result) {
            invokeSuccessResult(result);
        }
    };

    public QCConnectDevice(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        setCallInterface(call);
    }

    /**
     * Keys with a null value are left out; for example, deviceId "d1" with a null timeout type
     * gives an object holding only deviceId. A JSONException is logged and the partial object is
     * returned.
     */
    public static JSONObject createQcConnectTimeoutJson(String deviceId, String timeoutType) {
        JSONObject jsonObjectFailure = new JSONObject();
        try {
            if (timeoutType != null) {
                jsonObjectFailure.put("timeoutType", timeoutType);
            }
            if (deviceId != null) {
                jsonObjectFailure.put("deviceId", deviceId);
            }
        } catch (JSONException e) {
            Log.logger().error("createQcConnectTimeoutJosn convert jsonArray exception, e:", e);
        }

        return jsonObjectFailure;
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
