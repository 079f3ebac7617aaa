/*
 * Reads the router information used for network configuration through the device broker's toolkit
 * and returns it to the page. The toolkit lookup and fetch run on the io scheduler, and the reply
 * is sent on the Android main thread. A missing toolkit or an unsuccessful result goes to
 * throwableConsumer.
 */
package com.galdarix.uhome.nebula.device.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.UpDeviceModuleError;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取配网路由信息
 */
public class GetConfigRouterInfo extends DeviceModuleAction {

    public GetConfigRouterInfo(UpDeviceJsonAdapter deviceJsonAdapter, UpDeviceCenter deviceCenter) {
        super(deviceJsonAdapter, deviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter deviceJsonAdapter, H5Event event, H5BridgeContext moduleContext) {
        NebulaLog.logger().info("Nebula   GetConfigRouterInfo.execute start");
        Observable.create((ObservableOnSubscribe<UpDeviceToolkit>) emitter -> {

            // The toolkit is fetched at subscribe time on the io thread; when it is null the
            // action fails with TOOLKIT_NOT_EXIST and getConfigRouterInfo is never called.
            UpDeviceToolkit toolkit = deviceCenter.getBroker().getToolkit();
            if (toolkit == null) {
                emitter.onError(new UpNebulaException(UpDeviceModuleError.TOOLKIT_NOT_EXIST.getCode(), UpDeviceModuleError.TOOLKIT_NOT_EXIST.getInfo()));
                return;
            }
            emitter.onNext(toolkit);
            emitter.onComplete();
        }).flatMap(UpDeviceToolkit::getConfigRouterInfo).map(result -> {
            // A successful result's extra data becomes the success payload, and any other result
            // becomes a 900000 exception.
            if (result.isSuccessful()) {
                return result.getExtraData();
            } else {
                throw new UpNebulaException("900000", "\u64cd\u4f5c\u5931\u8d25");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(out -> {
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
            moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(out));
        }, throwableConsumer(moduleContext, event));
    }
}
