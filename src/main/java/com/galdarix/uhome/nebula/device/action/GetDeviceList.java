/*
 * Builds the list of devices returned to the bridge, optionally limited to one family. On an I/O
 * thread, deviceCenter is queried with a filter built from the familyId parameter. Each matching
 * UpDevice is converted by the passed-in json adapter into a NebulaDeviceInfo. The flatMap step
 * turns that list into a JSON array, which the consumer sends as the success result on the main
 * thread. No parameter is required, so the success path does not depend on input checks.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.NebulaDeviceInfo;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.util.DeviceHelper;
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceFilter;
import com.galdarix.uhome.updevice.device.UpDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取设备列表，可按familyId过滤。
 */
public class GetDeviceList extends DeviceModuleAction {

    public GetDeviceList(UpDeviceJsonAdapter jsonAdapter, UpDeviceCenter deviceCenter) {
        super(jsonAdapter, deviceCenter);
    }

    @Override
    public void execute(UpDeviceJsonAdapter deviceJsonAdapter, H5Event event,
            H5BridgeContext moduleContext) {
        // 异步获取设备列表。
        Observable.create(new ObservableOnSubscribe<List<NebulaDeviceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NebulaDeviceInfo>> emitter)
                    throws Exception {
                // familyId may be absent. The filter below treats absence as "no filtering".
                String familyId = NebulaHelper.optString(event.getParam(), "familyId");
                UpDeviceFilter filter = new UpDeviceFilter() {
                    @Override
                    public boolean accept(UpDevice upDevice) {
                        // An empty familyId or the literal text "null" accepts every device.
                        // Otherwise only devices whose DeviceHelper family id equals familyId are
                        // kept. For example, familyId "f1" keeps a device of family "f1" and drops
                        // one of "f2".
                        return TextUtils.isEmpty(familyId) || TextUtils.equals(familyId, "null")
                                || TextUtils.equals(DeviceHelper.getDeviceFamilyId(upDevice),
                                familyId);
                    }
                };
                List<UpDevice> deviceList = deviceCenter.getDeviceList(filter);
                List<NebulaDeviceInfo> nebulaDeviceInfoList = new ArrayList<>();
                // A null list from deviceCenter is treated like an empty one, so the caller still
                // gets an empty JSON array.
                if (deviceList != null) {
                    for (UpDevice pDevice : deviceList) {
                        NebulaDeviceInfo jsonInfo = deviceJsonAdapter.deviceToJsonInfo(pDevice);
                        // Devices the adapter cannot convert (null result) are skipped silently.
                        // Three matches with one unconvertible device therefore produce an array
                        // of two.
                        if (jsonInfo != null) {
                            nebulaDeviceInfoList.add(jsonInfo);
                        }
                    }
                }
                // A single list is emitted and the stream completes, so exactly one array reaches
                // the bridge.
                emitter.onNext(nebulaDeviceInfoList);
                emitter.onComplete();
            }
        }).flatMap(new Function<List<NebulaDeviceInfo>, ObservableSource<JSONArray>>() {

            @Override
            public ObservableSource<JSONArray> apply(List<NebulaDeviceInfo> nebulaDeviceInfos)
                    throws Exception {
                NebulaLog.logger()
                        .info("GetDeviceList, nebulaDeviceInfos.size={}", nebulaDeviceInfos.size());
                // This wraps the converted list in a one-item Observable, so flatMap passes on
                // exactly one JSON array.
                return Observable.just(JsonUtils.createJsonArray(nebulaDeviceInfos));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONArray>() {
                    @Override
                    public void accept(JSONArray array) throws Exception {
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), array);
                        // This runs on the main thread because of observeOn.
                        moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(array));
                    }
                }, throwableConsumer(moduleContext, event));
    }
}
