/*
 * Starts a wash firmware update on one device for the H5 page and sends the outcome back through
 * the bridge handler. An RxJava chain looks up the device from the event's "deviceId" on an io
 * thread and emits it once. A flatMap then reads "traceID" and "firmwareID" and returns the
 * Observable from startWashFota. The single result reaches the consumer on the Android main
 * thread. Validation errors, and any exception thrown in the chain, go to
 * throwableConsumer(handler, event) instead of the result consumer.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.UpDeviceModuleError;
import com.galdarix.uhome.nebula.device.util.DeviceHelper;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class StartWashFotaWithFotaInfo extends DeviceModuleAction {

    public StartWashFotaWithFotaInfo(UpDeviceJsonAdapter bridge, UpDeviceCenter deviceCenter) {
        super(bridge, deviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter bridge, H5Event event, H5BridgeContext handler) {

        // Lookup and validation happen inside subscribe, so they run on the io scheduler chosen by
        // subscribeOn further down, not on the thread that called execute.
        Observable.create(new ObservableOnSubscribe<UpDevice>() {
            @Override
            public void subscribe(ObservableEmitter<UpDevice> emitter) throws Exception {
                String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
                NebulaLog.logger().info("startWashFota，deviceId:{}", deviceId);
                // A null or empty deviceId ends the stream with code "900003" before any device
                // lookup, so flatMap and startWashFota never run.
                if (TextUtils.isEmpty(deviceId)) {
                    emitter.onError(new UpNebulaException(
                                    "900003", "非法参数错误")
                    );
                    return;
                }
                // A null return means deviceCenter has no device for this id, which is reported
                // with the DEVICE_NOT_EXIST code and info.
                UpDevice device = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
                if (device == null) {
                    String code = UpDeviceModuleError.DEVICE_NOT_EXIST.getCode();
                    String info = UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo();
                    NebulaLog.logger().info("startWashFota，设备不存在，deviceId:{}", deviceId);
                    emitter.onError(new UpNebulaException(code, info));
                    return;
                }
                // Exactly one device is emitted before completion, so the flatMap below calls
                // startWashFota once per execute.
                emitter.onNext(device);
                emitter.onComplete();
            }
        })
        .flatMap(new Function<UpDevice, ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(UpDevice device) throws Exception {
                // These two parameters are read here, after the device check, and are not checked
                // for emptiness: whatever optString returns is passed straight to startWashFota.
                String routeId = NebulaHelper.optString(event.getParam(), "traceID");
                String fotaID = NebulaHelper.optString(event.getParam(), "firmwareID");
                NebulaLog.logger().info("startWashFota，traceId:{}, firmwareId:{}", routeId, fotaID);
               return device.startWashFota(routeId, fotaID);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<UpDeviceResult<String>>() {
            @Override
            public void accept(UpDeviceResult<String> result) throws Exception {
                // The code and message are built for every result but are only sent in the failure
                // branch. For example, extra code E1, info I1 and data D1 give "extraCode='E1',
                // extraInfo='I1', extraData = D1".
                String code = DeviceHelper.parseError(result.getErrorCode());
                String info = result.getExtraData();
                JSONObject resultObj = CommonResultHelper.obtainCommonResult(code,
                        "extraCode='" + result.getExtraCode() + "', extraInfo='" + result.getExtraInfo() + "', extraData = "
                                + info);

                // On success the page gets a plain success result with a null payload, and the
                // device's extra fields are dropped.
                if (result.isSuccessful()) {
                    NebulaLog.logger().info("action: {}, out: {}", event.getAction(), "success");
                    handler.sendBridgeResult(CommonResultHelper.obtainSuccessResult(null));

                } else {
                    // On failure the outer code is always "900000", and the device-level result
                    // object is passed as the third argument, so the parsed device code travels
                    // inside it rather than replacing the outer code.
                    JSONObject obj = CommonResultHelper.obtainCommonResult("900000",
                            "操作失败", resultObj);

                    NebulaLog.logger().info("action: {}, out: {}", event.getAction(), resultObj);
                    handler.sendBridgeResult(obj);


                }
            }
        }, throwableConsumer(handler, event));

    }
}
