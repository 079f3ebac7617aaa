/*
 * Answers a bridge request for a device's alarm list. On an I/O thread it reads deviceId and
 * subDevId from the event parameters, looks up the device and, when asked, its sub-device, and
 * turns that device's caution list into a JSON array. The array is sent back as a success result
 * on the main thread. A missing deviceId, an unknown device or an unknown sub-device ends the
 * stream with an UpNebulaException, which is handed to the inherited throwableConsumer instead of
 * a success result.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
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

public class GetDeviceAlarmList extends DeviceModuleAction {

    public GetDeviceAlarmList(UpDeviceJsonAdapter jsonAdapter, UpDeviceCenter deviceCenter) {
        super(jsonAdapter, deviceCenter);
    }

    /**
     * 获取设备的报警列表
     *
     * @param adapter uh小程序设备json解析器
     * @param event H5事件
     * @param moduleContext 用于发送bridge结果
     */
    @Override
    public void execute(UpDeviceJsonAdapter adapter, final H5Event event,
            final H5BridgeContext moduleContext) {
        // The lookup sits inside create, so it runs only on subscription and on the io scheduler
        // chosen below. Each path ends with either onNext followed by onComplete, or a single
        // onError.
        Observable.create(new ObservableOnSubscribe<JSONArray>() {
            @Override
            public void subscribe(ObservableEmitter<JSONArray> emitter) throws Exception {
                String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
                String subDevId = NebulaHelper.optString(event.getParam(), "subDevId");
                // An empty or absent deviceId stops here with code 900003, and no device lookup is
                // tried.
                if (TextUtils.isEmpty(deviceId)) {
                    emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                } else {
                    // 验证真实的设备ID是否存在。
                    UpDevice nebulaDevice = DeviceHelper
                            .getDeviceWithoutProtocol(deviceCenter, deviceId);
                    // The parent device must exist even when a sub-device is requested. The early
                    // return keeps onNext and onComplete from following the onError.
                    if (nebulaDevice == null) {
                        emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(),
                                UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                        return;
                    }
                    // A non-empty subDevId moves the source of the list to that sub-device. For
                    // example, deviceId "d1" with subDevId "" returns the cautions of d1 itself,
                    // while subDevId "s2" returns those of s2 under d1, or SUBDEV_NOT_EXIST if d1
                    // has no such child.
                    if (!TextUtils.isEmpty(subDevId)) {
                        UpDevice nebulaSubDev = DeviceHelper
                                .getSubDevWithoutProtocol(deviceCenter, deviceId, subDevId);
                        if (nebulaSubDev == null) {
                            emitter.onError(new UpNebulaException(UpDeviceModuleError.SUBDEV_NOT_EXIST.getCode(),
                                    UpDeviceModuleError.SUBDEV_NOT_EXIST.getInfo()));
                            return;
                        }
                        emitter.onNext(
                                JsonUtils.createCautionJsonArray(nebulaSubDev.getCautionList()));
                    } else {
                        emitter.onNext(
                                JsonUtils.createCautionJsonArray(nebulaDevice.getCautionList()));
                    }
                    // This is reached only after exactly one onNext, so the consumer gets a single
                    // array per call.
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONArray>() {
                    @Override
                    public void accept(JSONArray array) throws Exception {
                        // This runs on the main thread because of observeOn. The array is logged
                        // and then wrapped as the success payload.
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), array);
                        moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(array));
                    }
                }, throwableConsumer(moduleContext,event));
    }
}
