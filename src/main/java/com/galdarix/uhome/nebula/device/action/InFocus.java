/*
 * Tells the H5 page whether a device is in focus. On an IO thread the deviceId is checked and
 * resolved through getDeviceOrSubDevWithoutProtocol. The device is then flat-mapped into
 * UpDeviceFocus.inFocus. A failed result becomes a 900000 error, and a successful one yields its
 * boolean, which the main thread sends as the success payload.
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
import com.galdarix.uhome.updevice.device.UpDeviceFocus;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InFocus extends DeviceModuleAction{


    public InFocus(UpDeviceJsonAdapter deviceJsonAdapter, UpDeviceCenter deviceCenter){
        super(deviceJsonAdapter, deviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter deviceJsonAdapter, H5Event event, final H5BridgeContext moduleContext) {
        Observable.create((ObservableOnSubscribe<UpDevice>) emitter -> {
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            if (TextUtils.isEmpty(deviceId)) {
                emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                return;
            }

            // A null from the lookup ends the stream with DEVICE_NOT_EXIST before inFocus is
            // called.
            UpDevice device = DeviceHelper.getDeviceOrSubDevWithoutProtocol(deviceCenter, deviceId);
            if (device == null) {
                emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(), UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                return;
            }

            emitter.onNext(device);
            emitter.onComplete();
        }).flatMap(UpDeviceFocus::inFocus).map(inFocusResult -> {
            boolean inFocus = inFocusResult.getExtraData();
            // A failed result is thrown as 900000 inside map, which RxJava turns into onError, so
            // it reaches throwableConsumer instead of the success sender.
            if (!inFocusResult.isSuccessful()) {
                throw new UpNebulaException("900000", "操作失败");
            }
            return inFocus;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(b -> {
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), b);
            moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(b));
        }, throwableConsumer(moduleContext,event));
    }
}
