package com.galdarix.uhome.nebula.device.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.UpDeviceModuleError;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpDeviceListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Batch unsubscribe request. The module has already turned dispatch off on its batch listener; the
 * listener stays attached to the devices (the module keeps its id cache for a later batch
 * subscribe), so this only checks that a batch listener exists and answers the page.
 */
public class BatchUnsubscribeDeviceChange extends DeviceModuleAction {

    private UpDeviceListener upDeviceListener;

    public BatchUnsubscribeDeviceChange(UpDeviceJsonAdapter deviceAdapter, UpDeviceCenter center) {
        super(deviceAdapter, center);
    }

    @Override
    void execute(final UpDeviceJsonAdapter deviceAdapter, final H5Event event, final H5BridgeContext moduleContext) {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // No batch subscribe has run yet: there is no listener whose dispatch was turned off.
                if (upDeviceListener == null) {
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getCode(), UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getInfo()));
                    return;
                }
                emitter.onNext(CommonResultHelper.obtainSuccessResult(null));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject out) throws Exception {
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
                        moduleContext.sendBridgeResult(out);
                    }
                }, throwableConsumer(moduleContext, event));
    }

    public void setUpDeviceListener(UpDeviceListener upDeviceListener) {
        this.upDeviceListener = upDeviceListener;
    }
}
