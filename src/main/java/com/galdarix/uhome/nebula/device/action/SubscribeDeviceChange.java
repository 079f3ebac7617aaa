/*
 * Attaches a caller-supplied UpDeviceListener to one top-level device and answers the bridge call
 * with a success result. The listener is held in a field and must be set through
 * setUpDeviceListener before execute runs. Otherwise the call fails with
 * DEVICE_LISTENER_NOT_EXIST. The id check, lookup and attach run on an io thread, and the reply is
 * sent on the Android main thread. Errors go to throwableConsumer(handler, event).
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

public class SubscribeDeviceChange extends DeviceModuleAction {

    /**
     * One listener is shared by every execute call. It is read when the io-thread subscribe runs,
     * so the listener set at that moment is the one attached, whichever device id is given.
     */
    private UpDeviceListener upDeviceListener;

    public SubscribeDeviceChange(UpDeviceJsonAdapter bridge, UpDeviceCenter deviceCenter) {
        super(bridge, deviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter bridge, H5Event event, H5BridgeContext handler) {

        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
                // A null or empty deviceId fails with "900003" before the device is looked up.
                if (TextUtils.isEmpty(deviceId)) {
                    emitter.onError(new UpNebulaException("900003"
                            , "非法参数错误"));
                    return;
                }

                // Looks up a top-level device. SubscribeSubDeviceChange uses the sub-device lookup
                // instead.
                UpDevice device = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
                if (device == null) {
                    String code = UpDeviceModuleError.DEVICE_NOT_EXIST.getCode();
                    String info = UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo();
                    emitter.onError(new UpNebulaException(code, info));
                    return;
                }

                // This check comes after the device lookup, so when the device is missing and no
                // listener is set, the page sees DEVICE_NOT_EXIST rather than
                // DEVICE_LISTENER_NOT_EXIST.
                if (upDeviceListener == null) {
                    String code = UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getCode();
                    String info = UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getInfo();
                    emitter.onError(new UpNebulaException(code, info));
                    return;
                }

                // Repeated execute calls for the same device call attach again with the same
                // listener. How duplicates are handled is up to UpDevice.attach.
                device.attach(upDeviceListener);

                // The reply is built before observeOn, and it only confirms that attach returned.
                // It carries a null payload and no data from the device.
                emitter.onNext(CommonResultHelper.obtainSuccessResult(null));
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), jsonObject);
                        handler.sendBridgeResult(jsonObject);
                    }
                }, throwableConsumer(handler, event));
    }

    public UpDeviceListener getUpDeviceListener() {
        return upDeviceListener;
    }

    /**
     * Must be called before execute. A later call changes which listener future executes attach,
     * and does not touch devices that were already attached.
     */
    public void setUpDeviceListener(UpDeviceListener upDeviceListener) {
        this.upDeviceListener = upDeviceListener;
    }

}
