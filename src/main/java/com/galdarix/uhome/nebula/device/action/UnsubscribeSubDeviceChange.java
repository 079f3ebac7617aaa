/*
 * Detaches a stored listener from a sub-device when the H5 page asks, then reports the outcome
 * over the bridge. execute reads the sub-device id from the deviceId parameter, finds the
 * sub-device without naming a parent, requires a listener set through setUpDeviceListener, and
 * detaches it. The checks and the detach run on the io scheduler, and the JSON result is delivered
 * on the Android main thread. Failures are emitted as UpNebulaException and handled by
 * throwableConsumer.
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

public class UnsubscribeSubDeviceChange extends DeviceModuleAction {

    /**
     * Listener that execute detaches; while it is null, every call fails with
     * DEVICE_LISTENER_NOT_EXIST.
     */
    private UpDeviceListener upDeviceListener;

    public UnsubscribeSubDeviceChange(UpDeviceJsonAdapter deviceJsonAdapter, UpDeviceCenter deviceCenter) {
        super(deviceJsonAdapter, deviceCenter);
    }

    @Override
    void execute(final UpDeviceJsonAdapter deviceJsonAdapter, final H5Event event, final H5BridgeContext moduleContext) {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                // The sub-device id comes from the same deviceId key that the main-device action
                // reads; a missing or empty value gives 900003.
                String subDevId = NebulaHelper.optString(event.getParam(), "deviceId");
                if (TextUtils.isEmpty(subDevId)) {
                    emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                    return;
                }

                // The parent id argument is null, so the lookup goes by subDevId alone; a miss
                // reports SUBDEV_NOT_EXIST rather than DEVICE_NOT_EXIST.
                UpDevice device = DeviceHelper.getSubDevWithoutProtocol(deviceCenter, null, subDevId);
                if (device == null) {
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.SUBDEV_NOT_EXIST.getCode(), UpDeviceModuleError.SUBDEV_NOT_EXIST.getInfo()));
                    return;
                }

                // Checked after the lookup, so an unknown sub-device is reported before a missing
                // listener.
                if (upDeviceListener == null) {
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getCode(), UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getInfo()));
                    return;
                }
                // Runs on the io thread; anything thrown here reaches onError through
                // Observable.create, and the success JSON is emitted only after it returns.
                device.detach(upDeviceListener);

                emitter.onNext(CommonResultHelper.obtainSuccessResult(null));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(final JSONObject callback) throws Exception {
                        // Runs on the main thread because of observeOn; the JSON sent is the
                        // data-less success result built in subscribe.
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), callback);
                        moduleContext.sendBridgeResult(callback);
                    }
                }, throwableConsumer(moduleContext, event));
    }

    public UpDeviceListener getUpDeviceListener() {
        return upDeviceListener;
    }

    /**
     * Stores the listener read by later execute calls, shared by every sub-device id that execute
     * receives.
     */
    public void setUpDeviceListener(UpDeviceListener upDeviceListener) {
        this.upDeviceListener = upDeviceListener;
    }

}
