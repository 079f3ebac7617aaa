/*
 * Answers the H5 isBound call with whether a device is bound, as a Boolean. One reactive chain
 * reads and checks the deviceId parameter, then asks the device manager from UpDeviceInjection by
 * that id. It turns an unsuccessful result into an error and sends the Boolean back through the
 * bridge context. Errors from validation, from the manager call or from the result check all go to
 * throwableConsumer.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.common.UpDeviceResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * UpDeviceModule/isBound
 * 查询设备是否已绑定
 */
public class IsBound extends DeviceModuleAction {

    public IsBound(UpDeviceJsonAdapter adapter, UpDeviceCenter deviceCenter) {
        super(adapter, deviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter adapter, H5Event event, H5BridgeContext moduleContext) {
        // Validation runs inside create, so it runs on the IO scheduler chosen below, and a failed
        // check takes the same onError path as a failed call.
        Observable.create((ObservableEmitter<String> emitter) -> {
            // 获取参数
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            if (TextUtils.isEmpty(deviceId)) {
                emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                // Returning after onError stops onNext and onComplete from firing on a stream that
                // has already ended.
                return;
            }
            emitter.onNext(deviceId);
            emitter.onComplete();
        }).flatMap((Function<String, ObservableSource<UpDeviceResult<Boolean>>>) deviceId -> {
            // 执行调用
            return UpDeviceInjection.getInstance().getManager().isBound(deviceId);
        }).map(result -> {
            // 处理结果
            boolean outData = result.getExtraData();
            if (!result.isSuccessful()) {
                // An exception thrown inside map becomes onError, so a failed query reaches
                // throwableConsumer instead of the success callback.
                throw new UpNebulaException("900000", "操作失败");
            }
            return outData;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(outData -> {
            // Java结果返回给H5
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), outData);
            // Runs on the Android main thread because of observeOn and wraps the Boolean, for
            // example true, as a success result.
            moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(outData));
        }, throwableConsumer(moduleContext, event));
    }

}
