/*
 * Returns the devices given by a device's getSubDevListBySubDev to the H5 page as a JSON array.
 * Only an empty deviceId is an error. An unknown device, or a null or empty list, yields an empty
 * array through the success path. Every non-null conversion from the JSON adapter is added.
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
import com.galdarix.uhome.nebula.device.util.DeviceHelper;
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GetSubDeviceListBySubDev extends DeviceModuleAction {

    public GetSubDeviceListBySubDev(UpDeviceJsonAdapter deviceJsonAdapter, UpDeviceCenter deviceCenter) {
        super(deviceJsonAdapter, deviceCenter);
    }

    @Override
    public void execute(UpDeviceJsonAdapter deviceJsonAdapter, H5Event event, H5BridgeContext moduleContext) {
        Observable.create((ObservableOnSubscribe<List<NebulaDeviceInfo>>) emitter -> {
            String param = NebulaHelper.optString(event.getParam(), "deviceId");

            if (TextUtils.isEmpty(param)) {
                emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                return;
            }
            // The output list is created before the lookup so that each early exit below can emit
            // it empty instead of raising an error.
            List<NebulaDeviceInfo> outList = new ArrayList<>();

            UpDevice device = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, param);
            // Unlike the plain subdevice list, a device that cannot be found is not an error: the
            // page gets a success with an empty array.
            if (device == null) {
                emitter.onNext(outList);
                emitter.onComplete();
                return;
            }

            List<UpDevice> upDevices = device.getSubDevListBySubDev();
            if (upDevices == null || upDevices.size() == 0) {
                emitter.onNext(outList);
                emitter.onComplete();
                return;
            }
            NebulaDeviceInfo info;
            // Null conversions are skipped, so the array can be shorter than the device list.
            for (UpDevice upDevice : upDevices) {
                info = deviceJsonAdapter.deviceToJsonInfo(upDevice);
                if (info != null) {
                    outList.add(info);
                }
            }
            emitter.onNext(outList);
            emitter.onComplete();

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(nebulaDeviceInfos -> {
            JSONArray out = JsonUtils.createJsonArray(nebulaDeviceInfos);
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
            moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(out));
        }, throwableConsumer(moduleContext, event));
    }
}
