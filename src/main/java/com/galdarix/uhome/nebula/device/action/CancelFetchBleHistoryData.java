/*
 * Cancels the fetch of BLE history data for one device or sub-device. The request's device id is
 * looked up in the device center, the device found is passed to cancelFetchBLEHistoryData, and an
 * unsuccessful result is turned into an error. The chain runs on an io scheduler and answers the
 * bridge on the main thread; every error, from the lookup or from the cancel call, goes to
 * throwableConsumer.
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
import com.galdarix.uhome.updevice.device.UpDeviceBLE;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CancelFetchBleHistoryData extends DeviceModuleAction {
    public CancelFetchBleHistoryData(UpDeviceJsonAdapter deviceAdapter, UpDeviceCenter center) {
        super(deviceAdapter, center);
    }

    @Override
    void execute(UpDeviceJsonAdapter deviceAdapter, H5Event event, H5BridgeContext moduleContext) {
        Observable.create((ObservableOnSubscribe<UpDevice>) emitter -> {
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            // A missing or empty id fails with 900003 before any lookup.
            if (TextUtils.isEmpty(deviceId)) {
                emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                return;
            }
            // The lookup also covers sub-devices, so a sub-device id is accepted. No match at all
            // gives DEVICE_NOT_EXIST.
            final UpDevice device = DeviceHelper.getDeviceOrSubDevWithoutProtocol(deviceCenter, deviceId);
            if (device == null) {
                String code = UpDeviceModuleError.DEVICE_NOT_EXIST.getCode();
                String info = UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo();
                emitter.onError(new UpNebulaException(code, info));
                return;
            }
            emitter.onNext(device);
            emitter.onComplete();
        })
                .flatMap(UpDeviceBLE::cancelFetchBLEHistoryData)
                .map(out -> {
                    // An unsuccessful result becomes error 900000. On success the extra data is
                    // only logged, and the bridge receives a success result with null data.
                    if (!out.isSuccessful()) {
                        throw new UpNebulaException("900000", "操作失败");
                    }
                    return out.getExtraData();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(out -> {
                    NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
                    moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(null));
                }, throwableConsumer(moduleContext, event));
    }
}
