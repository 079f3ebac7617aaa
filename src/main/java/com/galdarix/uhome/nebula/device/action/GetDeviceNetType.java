/*
 * Reports a device's network type. On an I/O thread, a deviceId lookup through DeviceHelper emits
 * the UpDevice. Its asynchronous getNetType result is unwrapped in map, and the consumer sends the
 * type's numeric value as a string on the main thread. An empty deviceId, an unknown device or an
 * unsuccessful result all end as UpNebulaException in the inherited throwableConsumer.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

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
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceNetWorkQuality;
import com.galdarix.uhome.updevice.entity.UpDeviceNetType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetDeviceNetType extends DeviceModuleAction {

    public GetDeviceNetType(UpDeviceJsonAdapter jsonAdapter, UpDeviceCenter deviceCenter) {
        super(jsonAdapter, deviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter adapter, H5Event event, H5BridgeContext context) {
        // The lambda is untyped, so the device travels as an Object and is cast back to UpDevice
        // in the following flatMap, which subscribes to that device's getNetType stream.
        Observable.create(emitter -> {
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            if (TextUtils.isEmpty(deviceId)) {
                emitter.onError(new UpNebulaException("900003", "非法参数错误"));
            } else {
                UpDevice nebulaDevice = DeviceHelper
                        .getDeviceWithoutProtocol(deviceCenter, deviceId);
                // A missing device stops the chain here. getNetType is never called, and the
                // return keeps onNext from following onError.
                if (nebulaDevice == null) {
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(),
                            UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                    return;
                }
                // Only a resolved device reaches this point, so the flatMap never sees null.
                emitter.onNext(nebulaDevice);
                emitter.onComplete();
            }
        }).flatMap(o -> ((UpDevice) o).getNetType())
                .map(result -> {
                    // Extra data is read before the success check. On failure it is dropped and
                    // 900000 is reported.
                    UpDeviceNetType upDeviceNetType = result.getExtraData();
                    if (!result.isSuccessful()) {
                        throw new UpNebulaException("900000", "操作失败");
                    }
                    return upDeviceNetType;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(netType -> {
                    NebulaLog.logger().info("action: {}, out: {}",
                            event.getAction(), netType);
                    // The caller receives getValue() converted with String.valueOf, not the type
                    // object or its name.
                    context.sendBridgeResult(CommonResultHelper
                            .obtainSuccessResult(String.valueOf(netType.getValue())));

                }, throwableConsumer(context, event));
    }
}
