/*
 * Combines device status reports from the device SDK into timed batches and sends them to the H5
 * page as JSON. Reports for the accepted action codes are turned into NebulaDeviceInfo objects,
 * using the attribute list registered for each device ID. They are stored in a map keyed by device
 * ID, so only the newest entry per device is kept. A PublishSubject samples that map once per
 * second, converts a copy of it to a JSONArray and removes the sent entries. It then posts the
 * array to the page's bridge on the main thread. release stops the stream and drops all shared
 * state.
 */
package com.galdarix.uhome.nebula.device;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.report.NotifyBatchDeviceSimplifyChange;
import com.galdarix.uhome.nebula.device.util.JsonUtils;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 设备状态批量刷新管理器
 */
public class BatchDeviceStatuesManager implements UpDeviceListener {

    /**
     * 批量数据输送源
     */
    private PublishSubject<Map<String, NebulaDeviceInfo>> subject;

    /**
     * Pending changes waiting for the next sample, one entry per device ID. The map is written by
     * device callbacks and read and pruned by the stream, so it must allow concurrent access.
     */
    private ConcurrentHashMap<String, NebulaDeviceInfo> deviceInfos;

    private NebulaDeviceSimplifyDataAdapter deviceJsonAdapter;

    private H5Page h5Page;

    /**
     * Attribute lists per device ID, passed to the adapter when a report is converted. A device
     * with no entry is converted with a null list.
     */
    private ConcurrentHashMap<String, List<String>> deviceAttrs;


    public BatchDeviceStatuesManager(H5Page h5Page) {
        this.deviceInfos = new ConcurrentHashMap<>();
        this.deviceJsonAdapter = new NebulaDeviceSimplifyDataAdapter();
        this.h5Page = h5Page;

        if (subject == null) {
            subject = PublishSubject.create();
            // sample emits at most once per 1000 ms and passes on only the latest value. Every
            // onNext passes the same live map, so each window sees all devices that changed since
            // the last send.
            subject.sample(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .map(deviceInfoMap -> {
                        NebulaLog.logger().info("BatchDeviceStatuesManager subject send convert start");
                        Map<String, NebulaDeviceInfo> snapshot = new HashMap<>(deviceInfoMap);
                        JSONArray deviceInfos = convert(snapshot);
                        // Removing the converted entries after conversion starts the next window. Conversion runs off
                        // the main thread; dispatch runs on it.
                        for (Map.Entry<String, NebulaDeviceInfo> entry : snapshot.entrySet()) {
                            // remove(key, value) deletes an entry only if it still holds the
                            // converted object. A newer report for the same device that arrives
                            // during conversion is therefore kept for the next window.
                            this.deviceInfos.remove(entry.getKey(), entry.getValue());
                        }
                        return deviceInfos;
                    })
                    .filter(new Predicate<JSONArray>() {
                        @Override
                        public boolean test(JSONArray deviceInfoArray) throws Exception {
                            return deviceInfoArray != null && deviceInfoArray.size() > 0;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::dispatchDeviceMessage, e -> {
                        e.printStackTrace();
                        NebulaLog.logger().info("BatchDeviceStatuesManager subject exception", e);
                    });

        }

    }

    public void onDeviceChange(NebulaDeviceInfo deviceInfo) {
        if (deviceInfos == null) {
            deviceInfos = new ConcurrentHashMap<>();
        }
        // put replaces any pending entry for the same device. For example, three reports for
        // device A and one for device B within a second give a batch of two objects, with A's
        // newest state.
        deviceInfos.put(deviceInfo.deviceId, deviceInfo);
        if (subject != null) {
            subject.onNext(deviceInfos);
        }
        this.h5Page = h5Page;
    }

    /**
     * 资源释放
     */
    public void release() {
        // Once this has run, the subject is null, so later onDeviceChange calls only fill a new
        // map and nothing is sent.
        if (subject != null) {
            subject.onComplete();
            subject = null;
        }
        if (deviceInfos != null) {
            deviceInfos.clear();
            deviceInfos = null;
        }
        if (this.deviceAttrs != null) {
            this.deviceAttrs.clear();
            this.deviceAttrs = null;
        }
        if (h5Page != null) {
            h5Page = null;
        }
    }

    private void dispatchDeviceMessage(JSONArray deviceInfoArray) {
        if (deviceInfoArray == null || deviceInfoArray.size() == 0) {
            NebulaLog.logger().error("BatchDeviceStatuesManager dispatchDeviceMessage JSONArray is empty");
            return;
        }

        NotifyBatchDeviceSimplifyChange message = new NotifyBatchDeviceSimplifyChange();
        message.setDeviceJsonArray(deviceInfoArray);
        JavascriptCreator.JsonData js = message.createJavaScript();
        // After release, or while the page has no web view, the batch is logged and dropped rather
        // than sent.
        if (this.h5Page != null && this.h5Page.getWebView() != null) {
            NebulaLog.logger().info("BatchDeviceStatuesManager dispatchDeviceMessage JavascriptRunner.run() : js = {}", js.name);
            this.h5Page.getBridge().sendDataWarpToWeb(js.name, js.jsonObject, null);
        } else {
            NebulaLog.logger().error("The UpDeviceModule BatchDeviceStatuesManager is not running. Abort.");
        }
    }

    /**
     * Devices whose conversion returns null are skipped, so the array can be shorter than the map,
     * and it may be empty. An empty array is stopped by the filter in the stream.
     */
    private JSONArray convert(Map<String, NebulaDeviceInfo> deviceInfoMap) {
        JSONArray jsonArray = new JSONArray();
        if (deviceInfoMap == null) {
            NebulaLog.logger().info("BatchDeviceStatuesManager convert deviceInfoMap is null.");
            return jsonArray;
        }
        NebulaLog.logger().info("BatchDeviceStatuesManager convert deviceInfoMap.size={}", deviceInfoMap.size());
        Set<Map.Entry<String, NebulaDeviceInfo>> set = deviceInfoMap.entrySet();
        String deviceId;
        NebulaDeviceInfo deviceInfo;
        JSONObject jsonObject;
        for (Map.Entry<String, NebulaDeviceInfo> info : set) {
            deviceId = info.getKey();
            deviceInfo = info.getValue();
            jsonObject = convert(deviceInfo);
            if (jsonObject == null) {
                continue;
            }
            NebulaLog.logger().info("BatchDeviceStatuesManager convert to json deviceId={},data={}", deviceId, jsonObject);
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    private JSONObject convert(NebulaDeviceInfo deviceInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            // On JSONException null is returned, and the entry is left out of the batch.
            jsonObject = JsonUtils.createSimplifyJsonObject(deviceInfo);
        } catch (JSONException e) {
            NebulaLog.logger().error("Cannot BatchDeviceStatuesManager UpDevice into json object.", e);
            return null;
        }
        return jsonObject;
    }

    @Override
    public void onDeviceReport(int action, UpDevice upDevice) {
        NebulaLog.logger().info("BatchDeviceStatuesManager BatchUpDeviceListener, action: {},deviceId={}, device: {}", action, upDevice.deviceId(), upDevice);
        // 设备变更类上报事件合并后批量通知Js侧
        switch (action) {
            case 16397:
            case 16384:
            case 16385:
            case 16386:
            case 16388:
            case 16389:
            case 16390:
            case 16395:
            case 16396:
            case 16401:
                batchMergeDeviceChange(upDevice);
                break;
            default:
                onDeviceReportPart(action, upDevice);
                break;
        }
    }

    private void onDeviceReportPart(int action, UpDevice upDevice) {
        // Merges only code 16399 and ignores every other code.
        switch (action) {
            case 16399:
                batchMergeDeviceChange(upDevice);
                break;
            default:
                break;
        }
        return;
    }

    private void batchMergeDeviceChange(UpDevice upDevice) {
        String deviceId = upDevice.deviceId();
        List<String> attrs = null;
        if (deviceAttrs != null) {
            attrs = deviceAttrs.get(deviceId);
        }
        onDeviceChange(deviceJsonAdapter.deviceToJsonInfo(upDevice, attrs));
    }

    /**
     * @param deviceAttrs key:deviceId,value:属性列表
     */
    public void updateDeviceAttrs(ConcurrentHashMap<String, List<String>> deviceAttrs) {
        if (this.deviceAttrs != null) {
            this.deviceAttrs.putAll(deviceAttrs);
        } else {
            this.deviceAttrs = deviceAttrs;
        }
    }

    /**
     * @param deviceId
     * @param attrs    deviceId绑定的属性列表
     */
    public void addDeviceAttrs(String deviceId, List<String> attrs) {
        // Replaces any earlier list for this device and creates the map on first use.
        if (this.deviceAttrs != null) {
            this.deviceAttrs.put(deviceId, attrs);
        } else {
            this.deviceAttrs = new ConcurrentHashMap<>();
            this.deviceAttrs.put(deviceId, attrs);
        }
    }

    /**
     * 移除设备
     *
     * @param deviceId
     */
    public void removeDeviceAttrs(String deviceId) {
        // Does nothing when no attributes have been registered.
        if (this.deviceAttrs != null) {
            this.deviceAttrs.remove(deviceId);
        }
    }

    /**
     * 移除设备
     *
     * @param deviceIds
     */
    public void removeDeviceAttrs(List<String> deviceIds) {
        if (this.deviceAttrs != null) {
            for (String deviceId : deviceIds) {
                this.deviceAttrs.remove(deviceId);
            }
        }
    }
}
