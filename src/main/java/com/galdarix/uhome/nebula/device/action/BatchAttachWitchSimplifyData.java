/*
 * Attaches a listener manager to a batch of devices and returns each found device's data, limited
 * to the requested attributes. The request's "devices" array becomes a map from device id to
 * attribute names, and that map is given to the BatchDeviceStatuesManager, which must be set
 * through setBatchDeviceStatuesManager beforehand. Then each device found in the center has the
 * manager attached and is serialized with NebulaDeviceSimplifyDataAdapter. The work runs on an io
 * scheduler, the result reaches the bridge on the main thread, and errors go to throwableConsumer.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.BatchDeviceStatuesManager;
import com.galdarix.uhome.nebula.device.NebulaDeviceSimplifyDataAdapter;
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

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 批量附着设备监听，并带回SimplifyData数据
 **/
public class BatchAttachWitchSimplifyData extends DeviceModuleAction {

    /**
     * Shared by every device this action attaches to. It stays null until the setter is called,
     * and until then a request with a non-empty device list fails with DEVICE_LISTENER_NOT_EXIST.
     */
    private BatchDeviceStatuesManager manager;

    private NebulaDeviceSimplifyDataAdapter adapter = new NebulaDeviceSimplifyDataAdapter();

    public BatchAttachWitchSimplifyData(UpDeviceJsonAdapter deviceAdapter, UpDeviceCenter center) {
        super(deviceAdapter, center);
    }

    @Override
    void execute(final UpDeviceJsonAdapter deviceAdapter, final H5Event event, final H5BridgeContext moduleContext) {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                // Keys are device ids and values are the attribute names to include for that
                // device; the same lists are later passed to deviceToJsonInfo.
                ConcurrentHashMap<String, List<String>> topicAttrsMap = DeviceHelper.convertToSimplifyAttrDataList(NebulaHelper.optJsonArray(event.getParam(), "devices"));
                // The parameter check runs before the listener check, so an empty devices list
                // reports 900003 even when no manager is set.
                if (topicAttrsMap == null || topicAttrsMap.isEmpty()) {
                    NebulaLog.logger().info("BatchAttachWitchSimplifyData devices列表为空，批量订阅失败！");
                    emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                    return;
                }
                if (manager == null) {
                    String errorCode = UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getCode();
                    String errorInfo = UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getInfo();
                    NebulaLog.logger().info("BatchAttachWitchSimplifyData 监听回调为空，批量订阅失败！");
                    emitter.onError(new UpNebulaException(errorCode, errorInfo));
                    return;
                }
                // The whole attribute map goes to the manager before any device is attached to it.
                manager.updateDeviceAttrs(topicAttrsMap);

                JSONArray devices = new JSONArray();
                for (Map.Entry<String, List<String>> entry : topicAttrsMap.entrySet()) {
                    JSONObject jsonObject = new JSONObject();
                    String deviceId = entry.getKey();
                    // Blank ids are skipped, and so are ids with no device in the center. The
                    // result can therefore be shorter than the request: three ids with one unknown
                    // yield two entries.
                    if (TextUtils.isEmpty(deviceId)) {
                        continue;
                    }
                    //无协议UpDevice
                    UpDevice device = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
                    NebulaLog.logger().info("BatchAttachWitchSimplifyData UpDevice设备订阅 deviceId={}", deviceId);

                    if (device != null) {
                        device.attach(manager);
                        try {
                            // If building the simplified JSON throws, the empty object created at
                            // the top of the loop is added in its place, so each found device
                            // still contributes one entry.
                            jsonObject = JsonUtils.createSimplifyJsonObject(adapter.deviceToJsonInfo(device, entry.getValue()));
                        } catch (JSONException e) {
                            NebulaLog.logger().error("BatchAttachWitchSimplifyData createJsonObject exception", e);
                        }
                        devices.add(jsonObject);
                    }
                }
                // Success is sent even when no device was found; the data is then an empty array.
                emitter.onNext(CommonResultHelper.obtainSuccessResult(devices));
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

    /**
     * The manager set here is reused for every later request, and the same instance is attached to
     * every device those requests find.
     */
    public void setBatchDeviceStatuesManager(BatchDeviceStatuesManager manager) {
        this.manager = manager;
    }
}
