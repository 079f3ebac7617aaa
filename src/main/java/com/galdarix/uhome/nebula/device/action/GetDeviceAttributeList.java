/*
 * Answers a bridge request for a device's attribute list, returned as one JSON object built from
 * the attributes of either the main device or one of its sub-devices. Parameter checks and device
 * lookups run on an I/O thread. The finished object is delivered through the bridge context on the
 * main thread. Failures (an empty deviceId, an unknown device, an unknown sub-device) are emitted
 * as UpNebulaException and reach the inherited throwableConsumer rather than the success path.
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
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GetDeviceAttributeList extends DeviceModuleAction {

    public GetDeviceAttributeList(UpDeviceJsonAdapter jsonAdapter, UpDeviceCenter deviceCenter) {
        super(jsonAdapter, deviceCenter);
    }

    /**
     * 获取设备的属性列表
     *
     * @param event H5事件
     * @param moduleContext 用于发送bridge结果
     */
    @Override
    public void execute(UpDeviceJsonAdapter adapter, final H5Event event,
            final H5BridgeContext moduleContext) {
        // Nothing here runs until subscribe at the end of the chain, and then it runs on
        // Schedulers.io().
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
                String subDevId = NebulaHelper.optString(event.getParam(), "subDevId");
                // An empty or missing deviceId is rejected with code 900003 before any lookup in
                // deviceCenter.
                if (TextUtils.isEmpty(deviceId)) {
                    emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                } else {
                    // 验证真实的设备ID是否存在。
                    UpDevice nebulaDevice = DeviceHelper
                            .getDeviceWithoutProtocol(deviceCenter, deviceId);
                    // A parent device that cannot be found ends the call with DEVICE_NOT_EXIST
                    // even when a subDevId was given. The return prevents a later onNext after
                    // onError.
                    if (nebulaDevice == null) {
                        emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(),
                                UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                        return;
                    }
                    // Both null and "" count as "no sub-device", so the main device's attributes
                    // are used. Any other value must name an existing child of deviceId, or
                    // SUBDEV_NOT_EXIST is emitted.
                    if (subDevId != null && !TextUtils.isEmpty(subDevId)) {
                        UpDevice nebulaSubDev = DeviceHelper.getSubDevWithoutProtocol(deviceCenter, deviceId, subDevId);
                        if (nebulaSubDev == null) {
                            emitter.onError(new UpNebulaException(UpDeviceModuleError.SUBDEV_NOT_EXIST.getCode(),
                                    UpDeviceModuleError.SUBDEV_NOT_EXIST.getInfo()));
                            return ;
                        }
                        emitter.onNext(JsonUtils.createAttributeJsonObject(nebulaSubDev.getAttributeList()));
                    } else {
                        emitter.onNext(JsonUtils.createAttributeJsonObject(nebulaDevice.getAttributeList()));
                    }
                    // One object is emitted, then the stream completes, so the bridge receives
                    // exactly one success result.
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject object) throws Exception {
                        // This is on the main thread because of observeOn. The object is logged
                        // before being sent as the success payload.
                        NebulaLog.logger().info("action: {}, out:{}",
                                event.getAction(),object);
                        moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(object));
                    }
                }, throwableConsumer(moduleContext,event));
    }

}
