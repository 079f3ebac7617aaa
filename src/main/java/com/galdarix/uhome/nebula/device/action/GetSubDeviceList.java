/*
 * Returns the subdevices of one root device to the H5 page as a JSON array. On an IO thread the
 * deviceId is checked, the root is fetched without protocol and its subdevice list is read. Each
 * subdevice is converted by the JSON adapter, and the converted entries are sent from the main
 * thread inside a success result.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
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

import java.util.ArrayList;
import java.util.List;

public class GetSubDeviceList extends DeviceModuleAction {

    public GetSubDeviceList(UpDeviceJsonAdapter deviceJsonAdapter, UpDeviceCenter deviceCenter) {
        super(deviceJsonAdapter, deviceCenter);
    }

    @Override
    public void execute(final UpDeviceJsonAdapter deviceJsonAdapter, final H5Event event, final H5BridgeContext moduleContext) {

        Observable.create(new ObservableOnSubscribe<List<NebulaDeviceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NebulaDeviceInfo>> emitter) throws Exception {

                String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
                // An empty or absent deviceId fails with 900003 before any lookup.
                if (TextUtils.isEmpty(deviceId)){
                    emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                    return;
                }

                // A missing root is an error here (DEVICE_NOT_EXIST), not an empty list as in the
                // by-subdevice variant.
                UpDevice rootDevice = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
                if (rootDevice == null){
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(), UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                    return;
                }

                List<UpDevice> list = rootDevice.getSubDevList();
                // A null list and an empty list are both failures with SUBDEV_NOT_EXIST, so an
                // empty array reaches the page only when every conversion below returns null.
                if (list == null || list.size() == 0){
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.SUBDEV_NOT_EXIST.getCode(), UpDeviceModuleError.SUBDEV_NOT_EXIST.getInfo()));
                    return;
                }

                List<NebulaDeviceInfo> outList = new ArrayList<>();
                NebulaDeviceInfo info;
                // Entries the adapter returns as null are skipped, so the output can be shorter
                // than the input: three subdevices with one null conversion give a two-element
                // array.
                for (UpDevice device : list) {
                    info = deviceJsonAdapter.deviceToJsonInfo(device);
                    if (info != null) {
                        outList.add(info);
                    }
                }

                emitter.onNext(outList);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<NebulaDeviceInfo>>() {
            @Override
            public void accept(List<NebulaDeviceInfo> nebulaDeviceInfos) throws Exception {
                JSONArray out = JsonUtils.createJsonArray(nebulaDeviceInfos);
                NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
                moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(out));
            }
        }, throwableConsumer(moduleContext, event));
    }
}
