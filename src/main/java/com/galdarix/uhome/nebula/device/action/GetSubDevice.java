/*
 * Looks up one subdevice under a root device and returns it to the H5 page as JSON. Both deviceId
 * and subDevId must be non-empty. The root is then fetched without protocol, then the subdevice,
 * and each miss ends the stream with its own module error. The subdevice found is converted by the
 * JSON adapter on an IO thread, and the main-thread subscriber turns that info into a JSON object
 * inside a success result.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.NebulaDeviceInfo;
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

public class GetSubDevice extends DeviceModuleAction{

    public GetSubDevice(UpDeviceJsonAdapter deviceJsonAdapter, UpDeviceCenter deviceCenter) {
        super(deviceJsonAdapter, deviceCenter);
    }

    @Override
    public void execute(final UpDeviceJsonAdapter deviceJsonAdapter, final H5Event event, final H5BridgeContext moduleContext){

        Observable.create(new ObservableOnSubscribe<NebulaDeviceInfo>() {
            @Override
            public void subscribe(ObservableEmitter<NebulaDeviceInfo> emitter) throws Exception {

                String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
                String subDevId = NebulaHelper.optString(event.getParam(), "subDevId");

                // If either id is missing the whole call fails with 900003, and no lookup is tried
                // with only one id.
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(subDevId)){
                    emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                    return;
                }

                // The root is fetched first, so a missing parent reports DEVICE_NOT_EXIST rather
                // than the SUBDEV_NOT_EXIST error below, and the page can tell the two cases
                // apart.
                UpDevice rootDevice = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
                if (rootDevice == null){
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(), UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                    return;
                }

                // The subdevice is looked up with both ids; a null here yields SUBDEV_NOT_EXIST
                // even though the root was found.
                UpDevice subDevice = DeviceHelper.getSubDevWithoutProtocol(deviceCenter, deviceId, subDevId);
                if (subDevice == null){
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.SUBDEV_NOT_EXIST.getCode(), UpDeviceModuleError.SUBDEV_NOT_EXIST.getInfo()));
                    return;
                }

                NebulaDeviceInfo deviceInfo = deviceJsonAdapter.deviceToJsonInfo(subDevice);
                emitter.onNext(deviceInfo);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<NebulaDeviceInfo>() {
            @Override
            public void accept(NebulaDeviceInfo nebulaDeviceInfo) throws Exception {
                JSONObject out = JsonUtils.createJsonObject(nebulaDeviceInfo);
                NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
                moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(out));
            }
        }, throwableConsumer(moduleContext, event));
    }
}
