/*
 * Keeps a static cache of cloud devices, built from a file name, and links it to the search and
 * trace modules. initialize builds the cache and registers it as the search device-list hook. When
 * local device-list caching is on, it reloads the file on an async task and replays each cached
 * device that is not already cloud-active as an add notification on the dispatcher. Update,
 * replace and add call close() after writing. Every mutator except setDeviceOnline then asks
 * search to refresh. fetchCloudDeviceList fetches the list over HTTP and feeds a successful
 * payload to the batch add handler.
 */
package com.galdarix.uhome.control.cloud.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.json.JSONArray;
import com.galdarix.library.json.JSONObject;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.uhome.control.cloud.cache.DeviceCache;
import com.galdarix.uhome.control.cloud.cache.DeviceCacheFactory;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntry;
import com.galdarix.uhome.control.cloud.cache.entity.ServiceDeviceResponse;
import com.galdarix.uhome.control.cloud.handler.CloudEventDispatcher;
import com.galdarix.uhome.control.cloud.handler.DeviceAddBatchHandler;
import com.galdarix.uhome.control.cloud.handler.DeviceAddHandler;
import com.galdarix.uhome.control.cloud.json.notify.DeviceCloudAddNotify;
import com.galdarix.uhome.control.cloud.json.notify.DevicesCloudAddNotify;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.trace.api.DITraceFactory;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 对外设备缓存管理器
 */
public class DeviceCacheManager {

    /**
     * Set only by initialize. Until then every method below logs a warning and returns nothing, an
     * empty list or null.
     */
    static DeviceCache<DeviceEntry> cache;

    /**
     * Pause between dispatches on low-end platforms: 200 ms while the async pool reports busy, 20
     * ms otherwise.
     */
    private static final long BUSY_SLEEP_MS = 200;
    private static final long IDLE_SLEEP_MS = 20;


    /**
     * Must run before any other method. The cache is published to the static field before the
     * async sync is scheduled, because syncCachedDevices reads it from there. The search hook
     * receives the same instance.
     */
    public static void initialize(String fileName) {
        log("cache file name = %s", fileName);
        DeviceCache<DeviceEntry> cache = DeviceCacheFactory.createCache(2, fileName);
        DeviceCacheManager.cache = cache;
        if (SDKRuntime.getInstance().isUseDevListLocalCache()) {
            uSDKAsyncTask.execute(DeviceCacheManager::syncCachedDevices);
        }
        SearchManager.getInstance().registerDeviceListHook(new CacheDeviceIdProvider(DeviceCacheManager.cache));
    }

    /**
     * load() must come before getAll() so the list reflects the file. Each device is checked twice
     * for cloud activity: here to avoid dispatching at all, and again inside the task, because the
     * state can change before the task runs. Only devices still inactive at that point get an add
     * notification.
     */
    private static void syncCachedDevices() {

        DeviceCache<DeviceEntry> cacheInstance = DeviceCacheManager.cache;
        if (cacheInstance == null) {
            uSDKLogger.w("DeviceCacheManager: Cache instance is null!");
            return;
        }

        cacheInstance.load();

        Collection<DeviceEntry> devices = DeviceCacheManager.cache.getAll();

        if (devices.isEmpty()) {
            log("cache device list is empty!");
            return;
        }

        // Throttling applies only when this is true; on other platforms the loop dispatches with
        // no pause.
        boolean active = AndroidDeviceUtil.isLowPlatform();

        // A single handler, built with true, is shared by every task dispatched in this loop.
        DeviceAddHandler handler = new DeviceAddHandler(true);

        for (DeviceEntry entry : devices) {


            String deviceTmpId = entry.getDeviceTmpId();
            String devId = entry.getDevId();
            if (isDeviceCloudActive(devId, deviceTmpId)) {
                continue;
            }

            // The lambda captures devId and deviceTmpId, so the re-check inside uses the same
            // identifiers as the first check.
            CloudEventDispatcher.getInstance().dispatchToThread(entry.getDevId(), () -> {

                if (isDeviceCloudActive(devId, deviceTmpId)) {
                    return;
                }

                log("cache device is %s", entry);

                handler.handle(DeviceCloudAddNotify.create(entry));
            });

            // 低性能平台上分批派发，避免占满异步线程
            if (active) {
                // An InterruptedException is only printed. Thread.sleep has already cleared the
                // interrupt flag, and the loop continues with the next device.
                try {
                    if (uSDKAsyncTask.isBusy()) {
                        Thread.sleep(BUSY_SLEEP_MS);
                    } else {
                        Thread.sleep(IDLE_SLEEP_MS);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Tracing and the search refresh run once the loop has scheduled every device, and they
        // use the full cached list, including devices that were skipped.
        reportDeviceList(devices);
        SearchManager.getInstance().refreshBACDevices();
    }

    /**
     * Looks the device up by temporary id and devId, with an empty third argument. A missing
     * record counts as not active. A found record must carry device info and cloud info.
     */
    private static boolean isDeviceCloudActive(String devId, String deviceTmpId) {
        UHomeDeviceInfo deviceInfo = UHomeDeviceManager.getInstance().getInfoById(deviceTmpId, devId, "");
        return deviceInfo != null
            && deviceInfo.getDeviceInfo()
            .getCloudInfo()
            .isCloudActive();
    }


    /**
     * Traces each entry as a JSON object holding devId under mac and the online value under st.
     */
    private static void reportDeviceList(Collection<DeviceEntry> devices) {
        JSONArray array = toJsonArray(devices);
        DITraceFactory.getSingleInstance().diCacheDeviceList(array);
    }

    /**
     * Returns a new list, so callers can change it without touching the cache. Two or more entries
     * are sorted by DeviceEntry's natural order.
     */
    public static List<DeviceEntry> getCachedDevices() {
        List<DeviceEntry> list = new ArrayList<>(8);
        DeviceCache<DeviceEntry> cacheInstance = DeviceCacheManager.cache;
        if (cacheInstance == null) {
            uSDKLogger.w("DeviceCacheManager: Cache instance is null!");
            return list;
        }

        list.addAll(cacheInstance.getAll());
        if (list.size() > 1) {
            Collections.sort(list);
        }
        return list;
    }

    public static DeviceEntry getCachedDevice(String devId) {
        DeviceCache<DeviceEntry> cacheInstance = DeviceCacheManager.cache;
        if (cacheInstance == null) {
            uSDKLogger.w("DeviceCacheManager: Cache instance is null!");
            return null;
        }

        return cacheInstance.get(devId);
    }

    public static void removeCachedDevice(String devId) {
        DeviceCache<DeviceEntry> cacheInstance = DeviceCacheManager.cache;
        if (cacheInstance == null) {
            uSDKLogger.w("DeviceCacheManager: Cache instance is null!");
            return;
        }

        // remove() runs inside the log arguments, so deleting this log line would also drop the
        // removal.
        log("remove cache device %s result %s", devId, cacheInstance.remove(devId));
        SearchManager.getInstance().refreshBACDevices();
    }

    public static void removeCachedDevices(List<String> list) {

        DeviceCache<DeviceEntry> cacheInstance = DeviceCacheManager.cache;
        if (cacheInstance == null) {
            uSDKLogger.w("DeviceCacheManager: Cache instance is null!");
            return;
        }

        // As above, removeAll() is called as a log argument and must stay even if the log is
        // changed.
        log("remove cache devices %s result %s", list, cacheInstance.removeAll(list));
        SearchManager.getInstance().refreshBACDevices();
    }

    public static void updateCachedDevice(DeviceCloudAddNotify notify) {

        DeviceCache<DeviceEntry> cacheInstance = DeviceCacheManager.cache;
        if (cacheInstance == null) {
            uSDKLogger.w("DeviceCacheManager: Cache instance is null!");
            return;
        }

        // The notification is turned into an entry and compared with the stored one. An unchanged
        // device skips the write, the close and the search refresh.
        DeviceEntry entry = DeviceEntry.of(notify);
        DeviceEntry cached = cacheInstance.get(notify.getDevId());
        if (entry.sameAsDeviceEntry(cached)) {
            uSDKLogger.w("DeviceCacheManager: device<%s> cache no need update!", notify.getDevId());
            return;
        }

        cacheInstance.put(notify.getDevId(), entry);
        cacheInstance.close();
        SearchManager.getInstance().refreshBACDevices();
    }

    public static void replaceCachedDevices(List<DeviceEntry> list) {

        DeviceCache<DeviceEntry> cacheInstance = DeviceCacheManager.cache;
        if (cacheInstance == null) {
            uSDKLogger.w("DeviceCacheManager: Cache instance is null!");
            return;
        }

        // Unlike addCachedDevices, the whole list goes to saveAll in a single call.
        cacheInstance.saveAll(list);
        cacheInstance.close();
        SearchManager.getInstance().refreshBACDevices();
    }

    public static void addCachedDevices(List<DeviceEntry> list) {
        DeviceCache<DeviceEntry> cacheInstance = DeviceCacheManager.cache;
        if (cacheInstance == null) {
            uSDKLogger.w("DeviceCacheManager: Cache instance is null!");
            return;
        }

        for (DeviceEntry entry : list) {
            cacheInstance.put(entry.getDevId(), entry);
        }

        cacheInstance.close();
        SearchManager.getInstance().refreshBACDevices();
    }


    /**
     * Only changes an existing entry, and only when the online value differs. An unknown devId is
     * ignored. This method neither closes the cache nor refreshes search.
     */
    public static void setDeviceOnline(String devId, int isOnline) {

        DeviceCache<DeviceEntry> cacheInstance = DeviceCacheManager.cache;
        if (cacheInstance == null) {
            uSDKLogger.w("DeviceCacheManager: Cache instance is null!");
            return;
        }

        DeviceEntry entry = cacheInstance.get(devId);
        if (entry == null) {
            return;
        }

        if (entry.getOnline() != isOnline) {
            entry.setOnline(isOnline);
            // Written back with put after setOnline, so the cache records the change whether or
            // not get returned a shared object.
            cacheInstance.put(devId, entry);
        }
    }

    private static void log(String format, Object... args) {
        uSDKLogger.d("DeviceCacheManager: " + format, args);
    }

    /**
     * An empty collection gives an empty array. Example: one entry with devId A and online 1
     * becomes [{"mac":"A","st":1}].
     */
    public static JSONArray toJsonArray(Collection<DeviceEntry> list) {
        JSONArray jsonArray = new JSONArray();
        for (DeviceEntry entry : list) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mac", entry.getDevId());
            jsonObject.put("st", entry.getOnline());
            jsonArray.add(jsonObject);
        }

        return jsonArray;
    }


    public static void fetchCloudDeviceList() {

        // Captured before the request so that both success and error can trace the elapsed
        // milliseconds.
        final long start = System.currentTimeMillis();
        HttpRequestManager.getInstance().getDeviceUserList(new ArrayList<>(),
            new IResponseCallback<ServiceDeviceResponse>() {

                @Override
                public void onSuccess(ServiceDeviceResponse object) {
                    // ResponseCallControl parses the body into the type argument given here.
                    handleResponse(object);
                }

                @Override
                public void onError(Exception e) {
                    uSDKLogger.w("DeviceCacheManager: cacheHttpCloudDeviceList onError!");
                    // A failure is traced with the network-exception error id as a string plus the
                    // elapsed time, and no device is added.
                    DITraceFactory.getSingleInstance().diGetDeviceListByHttp(
                        ErrorConst.ERR_USDK_NETWORK_EXCEPTION.getErrorId() + "",
                        System.currentTimeMillis() - start);
                }

                /**
                 * 处理查询设备用户关系结果
                 *
                 * @param response
                 */
                public void handleResponse(ServiceDeviceResponse response) {

                    // The return code is traced before the success check, so unsuccessful
                    // responses are traced too.
                    DITraceFactory.getSingleInstance().diGetDeviceListByHttp(
                        response.getRetCode(), System.currentTimeMillis() - start);

                    // Only a successful response's payload becomes a batch add notification.
                    // Otherwise the response is just logged.
                    if (response.isSuccess()) {
                        DeviceAddBatchHandler handler = new DeviceAddBatchHandler();
                        DevicesCloudAddNotify notify=DevicesCloudAddNotify.create(response.getPayload());
                        handler.handle(notify);
                    } else {

                        uSDKLogger.w("DeviceCacheManager: cacheHttpCloudDeviceList %s!", response.toString());
                    }
                }
            });
    }

}
