/*
 * Detaches a stored device listener from one device when the H5 page asks, then reports the
 * outcome over the bridge. execute builds an Observable that checks the deviceId parameter, looks
 * up the device through DeviceHelper, checks that a listener was handed in through
 * setUpDeviceListener, and detaches it. That work runs on the io scheduler, and the result is
 * delivered on the Android main thread. Each failure is emitted as an UpNebulaException and goes
 * to throwableConsumer instead of the success consumer.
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
import com.galdarix.uhome.updevice.device.UpDeviceListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UnsubscribeDeviceChange extends DeviceModuleAction {

    /**
     * Listener that execute detaches; while it is null, every call ends with
     * DEVICE_LISTENER_NOT_EXIST.
     */
    private UpDeviceListener upDeviceListener;

    public UnsubscribeDeviceChange(UpDeviceJsonAdapter deviceJsonAdapter, UpDeviceCenter deviceCenter) {
        super(deviceJsonAdapter, deviceCenter);
    }

    @Override
    void execute(final UpDeviceJsonAdapter deviceJsonAdapter, final H5Event event, final H5BridgeContext moduleContext) {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // A missing or empty deviceId ends the stream with code 900003 before any device
                // lookup is made.
                String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
                if (TextUtils.isEmpty(deviceId)) {
                    emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                    return;
                }

                UpDevice device = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
                // A device that is not found is reported before the listener check, so an unknown
                // id gives DEVICE_NOT_EXIST even when no listener is set.
                if (device == null) {
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(), UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                    return;
                }

                if (upDeviceListener == null) {
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getCode(), UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getInfo()));
                    return;
                }

                // Runs on the io thread; Observable.create routes anything thrown here to onError,
                // so the success JSON is emitted only after detach returns.
                device.detach(upDeviceListener);

                // obtainSuccessResult is given null, so the success payload carries no data.
                emitter.onNext(CommonResultHelper.obtainSuccessResult(null));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(final JSONObject callback) throws Exception {
                        // Runs on the main thread because of observeOn; logs the outgoing JSON and
                        // sends it back to the page.
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), callback);
                        moduleContext.sendBridgeResult(callback);
                    }
                }, throwableConsumer(moduleContext, event));
    }

    public UpDeviceListener getUpDeviceListener() {
        return upDeviceListener;
    }

    /**
     * Stores the listener read by later execute calls; the same instance is used whatever device
     * id execute receives.
     */
    public void setUpDeviceListener(UpDeviceListener upDeviceListener) {
        this.upDeviceListener = upDeviceListener;
    }

}
