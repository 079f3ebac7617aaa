/*
 * Fetches a device's bind info through the manager from UpDeviceInjection, not through
 * deviceCenter. The validated deviceId flows into flatMap, which calls getDeviceBindInfo. Then map
 * turns a successful result into its extra-data string, or throws, and the string is sent as the
 * success payload on the main thread.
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetDeviceBindInfo extends DeviceModuleAction {

    public GetDeviceBindInfo(UpDeviceJsonAdapter jsonAdapter, UpDeviceCenter deviceCenter) {
        super(jsonAdapter, deviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter adapter, H5Event event, H5BridgeContext context) {
        // The untyped lambda emits the deviceId as an Object, which is why flatMap casts it back
        // to String.
        Observable.create(emitter -> {
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            // This logs before validation, so requests with an empty deviceId are logged too.
            NebulaLog.logger().info("getDeviceBindInfo，deviceId:{}", deviceId);
            if (TextUtils.isEmpty(deviceId)) {
                emitter.onError(new UpNebulaException("900003", "非法参数错误"));
            } else {
                emitter.onNext(deviceId);
                emitter.onComplete();
            }
        }).flatMap(o -> UpDeviceInjection.getInstance().getManager()
                .getDeviceBindInfo((String) o))
                .map(result -> {
                    String deviceBindInfo = result.getExtraData();
                    // A failed result becomes code 900000. Throwing inside map makes RxJava
                    // deliver it to the error consumer passed to subscribe.
                    if (!result.isSuccessful()) {
                        throw new UpNebulaException("900000", "操作失败");
                    }
                    return deviceBindInfo;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceBindInfo -> {
                    NebulaLog.logger().info("action: {}, out: {}",
                            event.getAction(), deviceBindInfo);
                    // On the main thread, the bind-info string is wrapped unchanged as the success
                    // result.
                    context.sendBridgeResult(CommonResultHelper.obtainSuccessResult(deviceBindInfo));
                }, throwableConsumer(context, event));
    }
}
