/*
 * Answers a batch-subscribe bridge call by listing the devices currently in the device center. It
 * reads no request parameter and attaches no listener. The list is built on an io scheduler and
 * sent to the bridge on the main thread, and anything thrown while building it goes to
 * throwableConsumer.
 */
package com.galdarix.uhome.nebula.device.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Batch subscribe request: reports every device of the device center as subscribed successfully
 *
 * */
public class BatchSubscribeDeviceChange extends DeviceModuleAction {

    public BatchSubscribeDeviceChange(UpDeviceJsonAdapter deviceAdapter, UpDeviceCenter center) {
        super(deviceAdapter, center);
    }

    @Override
    void execute(final UpDeviceJsonAdapter deviceAdapter, final H5Event event, final H5BridgeContext moduleContext) {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                // The whole center list is used, so the reply covers every known device whatever
                // the page asked for.
                List<UpDevice> devices = deviceCenter.getDeviceList();
                JSONArray jsonArray = new JSONArray();
                // A null or empty device list is not an error: it is logged and the call still
                // succeeds, returning an empty array.
                if(devices == null || devices.isEmpty()){
                    NebulaLog.logger().info("deviceCenter.getDeviceList() is null!");
                }else{
                    NebulaLog.logger().info("deviceCenter.getDeviceList() size={}", devices.size());
                    JSONObject jsonObject;
                    // Each entry carries the device id, the constant retCode "000000" and its
                    // retInfo, plus the device's configState. The codes are fixed values, not
                    // outcomes of any per-device step, so two devices yield two identical success
                    // entries that differ only in id and state.
                    for(UpDevice device : devices){
                        jsonObject = new JSONObject();
                        jsonObject.put("deviceId", device.deviceId());
                        jsonObject.put("retCode", "000000");
                        jsonObject.put("retInfo", "操作成功");
                        jsonObject.put("configState", device.configState());
                        jsonArray.add(jsonObject);
                    }
                }
                emitter.onNext(CommonResultHelper.obtainSuccessResult(jsonArray));
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject out) throws Exception {
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
                        moduleContext.sendBridgeResult(out);
                    }
                }, throwableConsumer(moduleContext, event));

    }
}
