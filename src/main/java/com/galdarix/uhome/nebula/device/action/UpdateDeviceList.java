/*
 * Refreshes the device center's device list and returns it to the H5 page as a JSON array. The
 * immediate flag is passed to updateDeviceList. Its result is mapped on the io thread into
 * NebulaDeviceInfo objects through the JSON adapter, then serialized and sent on the main thread.
 * A failed result is turned into an UpNebulaException that carries an error JSON, which
 * throwableConsumer receives in place of a list.
 */
package com.galdarix.uhome.nebula.device.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UpdateDeviceList extends DeviceModuleAction {

    public UpdateDeviceList(UpDeviceJsonAdapter deviceJsonAdapter, UpDeviceCenter deviceCenter) {
        super(deviceJsonAdapter, deviceCenter);
    }

    @Override
    void execute(final UpDeviceJsonAdapter deviceJsonAdapter, final H5Event event, final H5BridgeContext moduleContext) {
        // A missing immediate parameter is read as false.
        boolean immediate = NebulaHelper.optBoolean(event.getParam(), "immediate", false);
        // subscribeOn moves the subscription to the Observable from updateDeviceList onto the io
        // scheduler, so the map step below also runs off the main thread unless that Observable
        // switches threads itself.
        deviceCenter.updateDeviceList(immediate)
                .subscribeOn(Schedulers.io())
                .map(new Function<UpDeviceResult<List<UpDevice>>, List<NebulaDeviceInfo>>() {
                    @Override
                    public List<NebulaDeviceInfo> apply(UpDeviceResult<List<UpDevice>> upDeviceDeviceListUpDeviceResult) throws Exception {
                        // The error JSON is built for every result, successful ones included, but
                        // it is used only when the success check below fails.
                        String errorCode = DeviceHelper.parseError(upDeviceDeviceListUpDeviceResult.getErrorCode());
                        List<UpDevice> upDeviceList = upDeviceDeviceListUpDeviceResult.getExtraData();
                        JSONObject errJson = CommonResultHelper.obtainCommonResult(errorCode, "extraCode='" + upDeviceDeviceListUpDeviceResult.getExtraCode() + "', extraInfo='" + upDeviceDeviceListUpDeviceResult.getExtraInfo() + "', extraData = " + upDeviceList);
                        if (!upDeviceDeviceListUpDeviceResult.isSuccessful()) {
                            // Throwing inside map becomes onError, so a failed refresh reaches
                            // throwableConsumer with errJson attached as the third constructor
                            // argument.
                            throw new UpNebulaException("900000", "操作失败", errJson);
                        }

                        List<NebulaDeviceInfo> resultInfoList = new ArrayList<>();
                        // A successful result with null extra data gives an empty list, which the
                        // consumer sends as an empty array rather than as an error.
                        if (upDeviceList != null) {
                            for (UpDevice upDevice : upDeviceList) {
                                NebulaDeviceInfo resultInfo = deviceJsonAdapter.deviceToJsonInfo(upDevice);
                                // Devices the adapter turns into null are dropped, so the array
                                // can be shorter than the device list; for example, 3 devices with
                                // one null conversion yield 2 entries.
                                if (resultInfo != null) {
                                    resultInfoList.add(resultInfo);
                                }
                            }
                        }
                        return resultInfoList;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NebulaDeviceInfo>>() {
                    @Override
                    public void accept(final List<NebulaDeviceInfo> resultInfoList) throws Exception {
                        // Serialization to JSON happens on the main thread, after observeOn, and
                        // the array becomes the data of the success result.
                        JSONArray jsonArray = JsonUtils.createJsonArray(resultInfoList);
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), jsonArray);
                        moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(jsonArray));
                    }
                }, throwableConsumer(moduleContext, event));
    }

}
