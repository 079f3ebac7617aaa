/*
 * Answers the H5 isGroup call with whether a device is a virtual device group. The chain reads
 * deviceId and resolves it to a device or sub-device known to deviceCenter. It then asks that
 * device object, checks the result for success and returns the Boolean to the page on the main
 * thread. An empty id, an unknown device and an unsuccessful result each end as an error passed to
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
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * UpDeviceModule/isGroup
 * 测试设备是否是虚拟设备组
 */
public class IsGroup extends DeviceModuleAction {

    public IsGroup(UpDeviceJsonAdapter adapter, UpDeviceCenter deviceCenter) {
        super(adapter, deviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter adapter, H5Event event, H5BridgeContext moduleContext) {
        // The emitter carries the resolved UpDevice rather than the id, so the next step calls the
        // device object directly.
        Observable.create((ObservableEmitter<UpDevice> emitter) -> {
            // 获取参数
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            if (TextUtils.isEmpty(deviceId)) {
                emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                // Returning after onError keeps the lookup below from running for an empty or
                // missing id.
                return;
            }
            // The lookup covers sub-devices as well as top-level devices, and it runs on the IO
            // scheduler, not the main thread.
            UpDevice upDevice = DeviceHelper.getDeviceOrSubDevWithoutProtocol(deviceCenter, deviceId);
            if (upDevice == null) {
                String errorCode = UpDeviceModuleError.DEVICE_NOT_EXIST.getCode();
                String errorInfo = UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo();
                // A missing device is reported with the DEVICE_NOT_EXIST code and info, so the
                // page can tell it apart from a bad parameter.
                emitter.onError(new UpNebulaException(errorCode, errorInfo));
                return;
            }
            emitter.onNext(upDevice);
            emitter.onComplete();
        }).flatMap((Function<UpDevice, ObservableSource<UpDeviceResult<Boolean>>>) device -> {
            // 执行调用
            return device.isGroup();
        }).map(result -> {
            // 处理结果
            boolean outData = result.getExtraData();
            if (!result.isSuccessful()) {
                // map turns this exception into onError, so the success callback only ever sees
                // data from successful results.
                throw new UpNebulaException("900000", "操作失败");
            }
            return outData;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(outData -> {
            // Java结果返回给H5
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), outData);
            // observeOn places this on the Android main thread, where the Boolean is wrapped as a
            // success result for the page.
            moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(outData));
        }, throwableConsumer(moduleContext, event));
    }

}
