/*
 * Looks up a device or sub-device by deviceId, asks it for its BLE history data and tells the page
 * only whether that succeeded. The lookup and fetch run on the io scheduler, and the reply is sent
 * on the Android main thread. Validation and lookup failures, as well as an unsuccessful fetch,
 * all go to throwableConsumer.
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
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceBLE;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取ble设备历史数据
 */
public class FetchBleHistoryData extends DeviceModuleAction {

    public FetchBleHistoryData(UpDeviceJsonAdapter upDeviceJsonAdapter, UpDeviceCenter upDeviceCenter) {
        super(upDeviceJsonAdapter, upDeviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter upDeviceJsonAdapter, H5Event event, H5BridgeContext moduleContext) {
        // The deviceId check and device lookup sit inside create, so they run on the io thread at
        // subscribe time, and each failure ends the stream before the fetch.
        Observable.create((ObservableOnSubscribe<UpDevice>) emitter -> {
            final String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            if (TextUtils.isEmpty(deviceId)) {
                emitter.onError(new UpNebulaException("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef"));
            } else {
                // A single call resolves either a main device or a sub-device from the one id, so
                // this action takes no subDevId parameter.
                final UpDevice device = DeviceHelper.getDeviceOrSubDevWithoutProtocol(deviceCenter, deviceId);
                if (device == null) {
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(),
                            UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                } else {
                    emitter.onNext(device);
                    emitter.onComplete();
                }
            }
        }).flatMap(UpDeviceBLE::fetchBLEHistoryData).map(result -> {
            // An unsuccessful fetch result is turned into a 900000 exception so that it travels
            // the same error path as lookup failures.
            if (result.isSuccessful()) {
                return result.getExtraData();
            } else {
                throw new UpNebulaException("900000", "\u64cd\u4f5c\u5931\u8d25");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(output -> {
            // The history data is only logged; the page receives a success result with a null
            // payload.
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), output);
            JSONObject out = CommonResultHelper.obtainSuccessResult(null);
            moduleContext.sendBridgeResult(out);
        }, throwableConsumer(moduleContext, event));
    }
}
