/*
 * Reports one device's sleep state to the H5 page by the same path as the local-state query. The
 * deviceId, the device center type, the uSDK manager delegate and the device delegate are checked
 * in turn on an IO thread, and each failure ends the stream with a 900003 error. The delegate's
 * UpDeviceSleepState is converted to a string and wrapped in a result. The main-thread subscriber
 * sends that result as a success payload or wraps it in a 900000 error.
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
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetSleepState extends DeviceModuleAction {
    public GetSleepState(UpDeviceJsonAdapter deviceJsonAdapter, UpDeviceCenter deviceCenter) {
        super(deviceJsonAdapter, deviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter deviceJsonAdapter, H5Event event, final H5BridgeContext moduleContext) {
        Observable.create((ObservableOnSubscribe<UpDeviceResult<String>>) emitter -> {
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            NebulaLog.logger().info("GetSleepState，deviceId:{}", deviceId);
            // An empty or absent deviceId fails with 900003 before the device center is touched.
            if (TextUtils.isEmpty(deviceId)) {
                emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                return;
            }

            // A null center also fails instanceof; the cast on the next step needs an
            // UpDeviceManager to reach its uSDK manager delegate.
            if (deviceCenter == null || !(deviceCenter instanceof UpDeviceManager)) {
                emitter.onError(new UpNebulaException("900003", "GetSleepState, deviceCenter is null, or deviceCenter is not UpDeviceManager"));
                return;
            }

            UsdkDeviceManagerDelegate usdkClient = ((UpDeviceManager) deviceCenter).getUsdkDeviceManager();
            if (usdkClient == null) {
                emitter.onError(new UpNebulaException("900003", "GetSleepState, deviceManagerDelegate is null"));
                return;
            }

            UsdkDeviceDelegate usdkDeviceDelegate = usdkClient.getDevice(deviceId);
            if (usdkDeviceDelegate == null) {
                emitter.onError(new UpNebulaException("900003", "GetSleepState, usdkDeviceDelegate is null"));
                return;
            }
            UpDeviceSleepState state = usdkDeviceDelegate.getSleepState();
            String sleepStateString = DeviceHelper.getSleepStateByString(state);
            // Success is decided by the state object, not by the converted string, so a non-null
            // state sends sleepStateString as the payload whatever the conversion returned.
            UpDeviceResult<String> result = state == null ? new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, "sleepState is null") : new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, sleepStateString);
            NebulaLog.logger().info("GetSleepState, state:[{} - {}])", state, sleepStateString);
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(upDeviceResult -> {
            String errorCode = DeviceHelper.parseError(upDeviceResult.getErrorCode());
            // The detail JSON records the parsed error code and the result's extra fields as text;
            // it is sent only on the failure branch, nested inside the 900000 error.
            JSONObject returnJson = CommonResultHelper.obtainCommonResult(errorCode, "extraCode='" + upDeviceResult.getExtraCode() + "', extraInfo='" + upDeviceResult.getExtraInfo() + "', extraData = " + upDeviceResult.getExtraData());

            if (upDeviceResult.isSuccessful()){
                NebulaLog.logger().info("GetSleepState, action: {}, out: {}", event.getAction(), "success");
                moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(upDeviceResult.getExtraData()));
            } else {
                JSONObject errorJson = CommonResultHelper.obtainCommonResult("900000", "操作失败", returnJson);

                NebulaLog.logger().info("GetSleepState, action: {}, out: {}", event.getAction(), returnJson);
                moduleContext.sendBridgeResult(errorJson);
            }
        }, throwableConsumer(moduleContext,event));

    }
}
