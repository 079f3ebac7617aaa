/*
 * Reports a device's network quality to the bridge caller. On an I/O thread it validates deviceId
 * and resolves the UpDevice. The device's getNetworkQuality stream is flattened in, and map
 * unwraps its extra data into a DeviceNetWorkQualityInfo. That info object is sent on the main
 * thread as the success payload. Errors from validation, lookup or an unsuccessful result become
 * UpNebulaException and reach the inherited throwableConsumer.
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
import com.galdarix.uhome.updevice.entity.impl.DeviceNetWorkQualityInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetDeviceNetworkQuality extends DeviceModuleAction {

    public GetDeviceNetworkQuality(UpDeviceJsonAdapter jsonAdapter, UpDeviceCenter deviceCenter) {
        super(jsonAdapter, deviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter adapter, H5Event event, H5BridgeContext context) {
        // The emitter is untyped, so the device leaves here as an Object. The following flatMap
        // casts it back to UpDevice and subscribes to its getNetworkQuality result.
        Observable.create(emitter -> {
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            if (TextUtils.isEmpty(deviceId)) {
                // An empty deviceId fails with 900003 before deviceCenter is consulted.
                emitter.onError(new UpNebulaException("900003", "非法参数错误"));
            } else {
                // 验证真实的设备ID是否存在。
                UpDevice nebulaDevice = DeviceHelper
                        .getDeviceWithoutProtocol(deviceCenter, deviceId);
                // An unknown device ends the call with DEVICE_NOT_EXIST, and getNetworkQuality is
                // never invoked.
                if (nebulaDevice == null) {
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(),
                            UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                    return;
                }
                // Exactly one device is emitted, so the network quality is queried once per
                // request.
                emitter.onNext(nebulaDevice);
                emitter.onComplete();
            }
        })
                .flatMap(o -> (((UpDevice) o).getNetworkQuality()))
                .map(result -> {
                    // Extra data is read before the success check. On failure it is dropped and
                    // 900000 is reported.
                    DeviceNetWorkQualityInfo deviceNetWorkQualityInfo = result
                            .getExtraData();
                    if (!result.isSuccessful()) {
                        throw new UpNebulaException("900000", "操作失败");
                    }
                    return deviceNetWorkQualityInfo;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    NebulaLog.logger().info("action: {}, out: {}",
                            event.getAction(), info);
                    // Unlike the net-type action, the whole info object is passed as the success
                    // payload rather than a single converted value.
                    context.sendBridgeResult(CommonResultHelper.obtainSuccessResult(info));
                }, throwableConsumer(context, event));
    }
}
