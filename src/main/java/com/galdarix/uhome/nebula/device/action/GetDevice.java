/*
 * Returns one device's description to the page. In the create block on the io thread, the device
 * is looked up by deviceId and converted with the adapter into a NebulaDeviceInfo, and its base
 * info and extras are logged. Back on the Android main thread, JsonUtils turns that object into a
 * JSONObject, which is sent as a success result. An empty id or a missing device ends the stream
 * with an UpNebulaException for throwableConsumer.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.google.gson.Gson;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.NebulaDeviceInfo;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.UpDeviceModuleError;
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.device.UpDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取设备
 */
public class GetDevice extends DeviceModuleAction {
    public GetDevice(UpDeviceJsonAdapter adapter, UpDeviceCenter deviceCenter) {
        super(adapter, deviceCenter);
    }

    @Override
    public void execute(final UpDeviceJsonAdapter upDeviceJsonAdapter, final H5Event event, final H5BridgeContext moduleContext) {
        Observable
                .create(new ObservableOnSubscribe<NebulaDeviceInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<NebulaDeviceInfo> emitter) throws Exception {
                        // An empty or missing deviceId ends the stream with 900003 before any
                        // lookup.
                        final String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
                        if (TextUtils.isEmpty(deviceId)) {
                            emitter.onError(new UpNebulaException("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef"));
                            return;
                        }
                        // Unlike the other actions, this lookup goes straight to the injected
                        // manager with a fixed protocol key instead of DeviceHelper, and no
                        // sub-device id is considered.
                        final UpDevice device = UpDeviceInjection.getInstance().getManager().getDevice("haier-usdk", deviceId);
                        if (device == null) {
                            emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(), UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                            return;
                        }

                        // The adapter conversion and the Gson serialization of the extras for the
                        // log both happen on the io thread, keeping that work off the main thread.
                        NebulaDeviceInfo deviceInfo = upDeviceJsonAdapter.deviceToJsonInfo(device);
                        NebulaLog.logger().info("UpDeviceBaseInfo,deviceInfo:"+deviceInfo.baseInfo);
                        NebulaLog.logger().info("UpDeviceBaseInfo,deviceExtras:"+new Gson().toJson(deviceInfo.deviceExtras));

                        emitter.onNext(deviceInfo);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NebulaDeviceInfo>() {
                    @Override
                    public void accept(NebulaDeviceInfo deviceInfo) throws Exception {
                        // The JSON is built on the main thread from the converted info and then
                        // wrapped in a success result.
                        JSONObject out = JsonUtils.createJsonObject(deviceInfo);
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
                        moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(out));
                    }
                }, throwableConsumer(moduleContext, event));
    }

}
