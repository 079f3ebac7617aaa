/*
 * Collects per-device change notifications into a map keyed by device id and pushes that map
 * through an Rx subject sampled once per second, so changes that arrive within the same second
 * reach the H5 page as one JSON array. onDeviceChange records the latest info and page. The
 * pipeline converts a snapshot, removes the converted entries, drops empty arrays and dispatches
 * on the main thread through the page bridge. release completes the subject and clears the map and
 * page; after that, onDeviceChange returns early because the map is null.
 */
package com.galdarix.uhome.nebula.device;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.report.NotifyBatchDeviceChange;
import com.galdarix.uhome.nebula.device.util.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Description :设备变更批量回调管理类，该类主要用于把秒级变更的单个设备信息统一封装成批量的信息回调给H5
 */
public class DeviceMessageBatchManager {

    /**
     * Latest info per device id, so repeated changes to one device within a window collapse into
     * its last value. It is written by onDeviceChange callers and read and pruned on the sampling
     * thread, hence the concurrent map; volatile so the null set by release is visible to other
     * threads.
     */
    private volatile ConcurrentHashMap<String, NebulaDeviceInfo> deviceInfos;

    /**
     * Every onNext carries the same live map object, so the sampled item reflects the map's
     * contents when the batch is converted, not when onNext was called.
     */
    private PublishSubject<Map<String, NebulaDeviceInfo>> subject;

    /**
     * Page from the most recent onDeviceChange call; each batch goes to this page, including
     * entries recorded alongside an earlier page.
     */
    private H5Page h5Page;

    public DeviceMessageBatchManager() {
        if (deviceInfos == null) {
            deviceInfos = new ConcurrentHashMap<>();
        }

        if (subject == null) {
            subject = PublishSubject.create();
            // sample emits only the last item of each 1000 ms window and nothing for a window
            // without onNext. Example: changes to A at 0.1 s and B at 0.7 s give one array with A
            // and B at about 1.0 s.
            subject.sample(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .map(deviceInfoMap -> {
                        // Copy taken so conversion iterates a fixed set while other threads keep
                        // writing to deviceInfos.
                        Map<String, NebulaDeviceInfo> snapshot = new HashMap<>(deviceInfoMap);
                        JSONArray array = convert(snapshot);
                        // Only the converted entries are removed after conversion so the next batch
                        // starts from devices changed since this one.
                        for (Map.Entry<String, NebulaDeviceInfo> entry : snapshot.entrySet()) {
                            // The two-argument remove deletes an entry only if it still maps to
                            // the converted object, so a device updated again during conversion
                            // keeps its newer info for the next batch.
                            deviceInfos.remove(entry.getKey(), entry.getValue());
                        }
                        return array;
                    })
                    .filter(new Predicate<JSONArray>() {
                        @Override
                        public boolean test(JSONArray jsonArray) throws Exception {
                            // An empty snapshot converts to an empty array; such batches are not
                            // sent to the page.
                            return jsonArray != null && jsonArray.size() > 0;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(array -> dispatchDeviceMessage(array),
                            throwable -> {
                                // Per RxJava, an error terminates the subscription, so this
                                // instance dispatches no further batches after it.
                                throwable.printStackTrace();
                                NebulaLog.logger().info("DeviceMessageBatchManager subject exception", throwable);
                            });
        }
    }

    /**
     * 设备变更信息回调的逻辑处理函数
     *
     * @param deviceInfo 新的设备信息
     * @param h5Page
     */
    public void onDeviceChange(final NebulaDeviceInfo deviceInfo, H5Page h5Page) {
        if (deviceInfos == null) {
            return;
        }

        // The key comes from baseInfo, so deviceInfo and its baseInfo must be non-null here.
        String deviceId = deviceInfo.baseInfo.deviceId();
        deviceInfos.put(deviceId, deviceInfo);
        if (subject != null) {
            subject.onNext(deviceInfos);
        }
        // Stored after onNext, but dispatch reads it later on the main thread, so the page set by
        // the latest call is the one used.
        this.h5Page = h5Page;
    }

    public void release() {
        if (subject != null) {
            // With this sample overload, completing ends the stream without emitting a change
            // still waiting in the current window.
            subject.onComplete();
            subject = null;
        }
        if (deviceInfos != null) {
            deviceInfos.clear();
            deviceInfos = null;
        }
        if (h5Page != null) {
            h5Page = null;
        }
    }

    /**
     * Wraps the array in a NotifyBatchDeviceChange, builds its name and JSON payload, and sends it
     * through the page bridge with no callback; when the page or its web view is gone, the batch
     * is only logged.
     */
    private void dispatchDeviceMessage(final JSONArray message) {
        //进行回调操作
        NotifyBatchDeviceChange notifyChangeEvent = new NotifyBatchDeviceChange();
        notifyChangeEvent.setDeviceJsonArray(message);
        JavascriptCreator.JsonData jsonData = notifyChangeEvent.createJavaScript();
        if (h5Page != null && h5Page.getWebView() != null) {
            NebulaLog.logger().info("DeviceMessageBatchManager JavascriptRunner.run() : js = publishAttrAndCautionDeviceChange\uff0csize={}",
                    message.size());
            h5Page.getBridge().sendDataWarpToWeb(jsonData.name, jsonData.jsonObject, null);
        } else {
            NebulaLog.logger().error("The UpDeviceModule DeviceMessageBatchManager is not running. Abort.");
        }
    }

    /**
     * Builds one JSON object per entry in the map's iteration order, logging each device's states
     * first; a null map gives an empty array.
     */
    private JSONArray convert(Map<String, NebulaDeviceInfo> deviceInfoMap) {
        NebulaLog.logger().info("===============DeviceMessageBatchManager convert start===================");
        JSONArray array = new JSONArray();
        if (deviceInfoMap != null) {
            NebulaLog.logger().info("DeviceMessageBatchManager convert deviceInfoMap.size={}", deviceInfoMap.size());
            for (Map.Entry<String, NebulaDeviceInfo> entry : deviceInfoMap.entrySet()) {
                String deviceId = entry.getKey();
                NebulaDeviceInfo deviceInfo = entry.getValue();
                NebulaLog.logger().info("DeviceMessageBatchManager convert to json deviceId={},connection={},configState={},deviceOnlineStatus={},deviceOnlineStatusV2={}",deviceId,deviceInfo.connection,deviceInfo.configState,deviceInfo.deviceOnlineStatus,deviceInfo.deviceOnlineStatusV2);
                JSONObject json = convert(deviceInfo);
                NebulaLog.logger().info("DeviceMessageBatchManager convert to json deviceId={},data={}", deviceId, json);
                array.add(json);
            }
        } else {
            NebulaLog.logger().info("DeviceMessageBatchManager convert deviceInfoMap is null.");
        }
        NebulaLog.logger().info("==============DeviceMessageBatchManager convert end===================");
        return array;
    }

    /**
     * Falls back to an empty JSON object when JsonUtils throws JSONException, so a device that
     * fails to serialize still adds an element instead of failing the whole batch.
     */
    private JSONObject convert(NebulaDeviceInfo deviceInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = JsonUtils.createJsonObject(deviceInfo);
        } catch (JSONException e) {
            NebulaLog.logger().error("Cannot DeviceMessageBatchManager UpDevice into json object.", e);
        }
        return jsonObject;
    }

}
