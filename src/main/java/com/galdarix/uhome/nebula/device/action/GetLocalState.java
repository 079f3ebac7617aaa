/*
 * Reports one device's local state to the H5 page. On an IO thread the deviceId is checked, the
 * device center must be an UpDeviceManager whose uSDK manager delegate can find the device, and
 * the delegate's local state is converted to a string and wrapped in a result. On the main thread
 * that result becomes either a success payload carrying the string or a 900000 error that embeds
 * the details; a failed check instead goes to the inherited throwable handler.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.util.DeviceHelper;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceManager;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetLocalState extends DeviceModuleAction{
    public GetLocalState(UpDeviceJsonAdapter deviceJsonAdapter, UpDeviceCenter deviceCenter) {
        super(deviceJsonAdapter, deviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter deviceJsonAdapter, H5Event event, final H5BridgeContext moduleContext) {
        // Every check below ends the stream with onError and returns, so only one of onError or
        // onNext runs per call, and each of these errors carries code 900003.
        Observable.create((ObservableOnSubscribe<UpDeviceResult<String>>) emitter -> {
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            NebulaLog.logger().info("getLocalState，deviceId:{}", deviceId);
            if (TextUtils.isEmpty(deviceId)) {
                emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                return;
            }

            // The instanceof test also rejects null; the cast on the next step needs an
            // UpDeviceManager to reach getUsdkDeviceManager.
            if (deviceCenter == null || !(deviceCenter instanceof UpDeviceManager)) {
                emitter.onError(new UpNebulaException("900003", "getLocalState, deviceCenter is null, or deviceCenter is not UpDeviceManager"));
                return;
            }

            UsdkDeviceManagerDelegate usdkClient = ((UpDeviceManager) deviceCenter).getUsdkDeviceManager();
            if (usdkClient == null) {
                emitter.onError(new UpNebulaException("900003", "getLocalState, deviceManagerDelegate is null"));
                return;
            }

            UsdkDeviceDelegate usdkDeviceDelegate = usdkClient.getDevice(deviceId);
            if (usdkDeviceDelegate == null) {
                emitter.onError(new UpNebulaException("900003", "getLocalState, usdkDeviceDelegate is null"));
                return;
            }

            String localStateString = DeviceHelper.getuSdkLocalStateByString(usdkDeviceDelegate.getLocalState());
            // A null string from the conversion yields a FAILURE result rather than an error, so
            // it reaches the subscriber's failure branch, not the throwable handler.
            UpDeviceResult<String> result = localStateString == null ? new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "getLocalState is null") : new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, localStateString);
            NebulaLog.logger().info("getLocalState, state:[{} - {}])", localStateString, localStateString);
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(upDeviceResult -> {
            String errorCode = DeviceHelper.parseError(upDeviceResult.getErrorCode());
            String localState = upDeviceResult.getExtraData();
            // returnJson is built for every result but is sent only on the failure branch, nested
            // inside the 900000 error; it records the parsed error code and the result's extra
            // fields as text.
            JSONObject returnJson = CommonResultHelper.obtainCommonResult(errorCode, "extraCode='" + upDeviceResult.getExtraCode() + "', extraInfo='" + upDeviceResult.getExtraInfo() + "', extraData = " + localState);

            if (upDeviceResult.isSuccessful()){
                NebulaLog.logger().info("getLocalState, action: {}, out: {}", event.getAction(), "success");
                moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(localState));
            } else {
                JSONObject errorJson = CommonResultHelper.obtainCommonResult("900000", "操作失败", returnJson);

                NebulaLog.logger().info("getLocalState, action: {}, out: {}", event.getAction(), returnJson);
                moduleContext.sendBridgeResult(errorJson);
            }
        }, throwableConsumer(moduleContext,event));
    }
}
