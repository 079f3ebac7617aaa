/*
 * Sends a command from the page to a device or one of its sub-devices and reports the device's
 * result code and extra fields back over the bridge. The parameters are read from the event up
 * front and captured by the inner functions. Inside the Rx chain, the command JSON is copied into
 * an ordered string map, the inputs are checked, the target device is resolved and its
 * executeCommand observable is flattened in. That work runs on the io scheduler, and the bridge
 * reply is sent on the Android main thread. Errors reach throwableConsumer from the base class.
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
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.impl.DeviceCommand;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;

/**
 * 执行设备操作
 */
public class ExecuteOperation extends DeviceModuleAction {

    public ExecuteOperation(UpDeviceJsonAdapter adapter, UpDeviceCenter deviceCenter) {
        super(adapter, deviceCenter);
    }

    @Override
    public void execute(final UpDeviceJsonAdapter adapter, final H5Event event,
                        final H5BridgeContext moduleContext) {
        // A missing key yields null, which the checks inside the chain treat as absent; reading
        // these outside the Observable lets the anonymous functions capture them as finals.
        final String deviceId = NebulaHelper.optString(event.getParam(), "deviceId", null);
        final String subDeviceId = NebulaHelper.optString(event.getParam(), "subDevId", null);
        final String groupName = NebulaHelper.optString(event.getParam(), "groupName", null);
        final com.alibaba.fastjson.JSONObject commandJsonObject = NebulaHelper.optJsonObject(event.getParam(), "command");

        NebulaLog.logger().info("executeOperation，deviceId:{},subDevId:{},groupName:{},commandJsonObject:{}",
                deviceId, subDeviceId, groupName, commandJsonObject);

        // A LinkedHashMap keeps the command entries in the order the conversion inserts them, and
        // that order is what DeviceCommand receives.
        Observable
                .just(new LinkedHashMap<String, String>())
                .map(new Function<LinkedHashMap<String, String>, LinkedHashMap<String, String>>() {
                    @Override
                    public LinkedHashMap<String, String> apply(LinkedHashMap<String, String> stringStringLinkedHashMap) throws Exception {
                        // Any exception thrown while converting commandJsonObject, including when
                        // it is null, is caught by the onErrorReturn below instead of ending the
                        // stream.
                        stringStringLinkedHashMap.putAll(JsonUtils.jsonObject2LinkedHashMap(commandJsonObject));
                        return stringStringLinkedHashMap;
                    }
                })
                .onErrorReturn(new Function<Throwable, LinkedHashMap<String, String>>() {
                    @Override
                    public LinkedHashMap<String, String> apply(Throwable throwable) throws Exception {
                        // A failed conversion becomes an empty map, so the size check in flatMap
                        // reports it as the 900003 invalid-parameter error rather than a raw
                        // exception.
                        return new LinkedHashMap<>();
                    }
                })
                .flatMap(new Function<LinkedHashMap<String, String>, ObservableSource<UpDeviceResult<String>>>() {
                    @Override
                    public ObservableSource<UpDeviceResult<String>> apply(LinkedHashMap<String, String> linkedHashMap) throws Exception {
                        // A null subDevId means the main device is targeted, but a present empty
                        // subDevId is rejected. For example, subDevId "" gives 900003, while an
                        // omitted subDevId goes on to the main device lookup.
                        if (TextUtils.isEmpty(deviceId) || (subDeviceId != null && subDeviceId.length() == 0)) {
                            return Observable.error(new UpNebulaException("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef"));
                        }
                        // A missing command or one that produced no entries fails with the same
                        // 900003 code as a bad id.
                        if (commandJsonObject == null || linkedHashMap.size() == 0) {
                            return Observable.error(new UpNebulaException("900003", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef"));
                        }
                        // The main device is looked up first and is replaced by the sub-device
                        // whenever subDeviceId is non-null. A missing sub-device therefore also
                        // reports DEVICE_NOT_EXIST, not a separate code.
                        UpDevice upDevice = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
                        if (subDeviceId != null) {
                            upDevice = DeviceHelper.
                                    getSubDevWithoutProtocol(deviceCenter, deviceId, subDeviceId);
                        }
                        if (upDevice == null) {
                            return Observable.error(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(), UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                        }
                        // groupName may be null here; the 15 is passed unchanged to
                        // executeCommand.
                        return upDevice.executeCommand(new DeviceCommand(groupName, linkedHashMap), 15);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<UpDeviceResult<String>>() {
                    @Override
                    public void accept(UpDeviceResult<String> stringUpDeviceResult) throws Exception {
                        // Device-level failures do not raise errors here: the parsed error code
                        // becomes the result code, and extra code, info and data are packed into
                        // the message string, so the page must inspect the code.
                        String resultCode = DeviceHelper.parseError(stringUpDeviceResult.getErrorCode());
                        String extraData = stringUpDeviceResult.getExtraData();
                        String msg = "extraCode='" + stringUpDeviceResult.getExtraCode() +
                                "', extraInfo='" + stringUpDeviceResult.getExtraInfo() +
                                "', extraData = " + extraData;
                        JSONObject out = CommonResultHelper.obtainCommonResult(resultCode, msg);
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
                        moduleContext.sendBridgeResult(out);
                    }
                }, throwableConsumer(moduleContext, event));
    }
}
