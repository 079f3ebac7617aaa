/*
 * Maps each scan channel to the result event it answers, a timeout value, and a factory that wraps
 * that channel's raw discovery object in its own ScanItem subclass. fromResultEvent turns an event
 * into a route, and toTarget turns a raw object into an item. The item is cached per route and
 * placed on a DeviceControlStrategy slot indexed by the route's ordinal. queryDeviceInfo fetches
 * device details over HTTP and fills a per-route payload map. In-flight and failed lookups are
 * tracked in static maps shared by all routes.
 */
package com.galdarix.uhome.search.dispatch;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.sumhttp.bean.dto.ServiceDeviceFindResultDto;
import com.galdarix.library.sumhttp.bean.vo.FindRequestVo;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.library.sumhttp.response.ServiceDeviceFindResultResponse;
import com.galdarix.uhome.search.json.notify.UnconnectedDevInfo;
import com.galdarix.uhome.search.scan.ScanEvents;
import com.galdarix.uhome.search.finder.BleEbFinder;
import com.galdarix.uhome.search.finder.BleMeshFinder;
import com.galdarix.uhome.search.finder.BleProtocolFinder;
import com.galdarix.uhome.search.finder.NullFinder;
import com.galdarix.uhome.search.finder.SoftApFinder;
import com.galdarix.uhome.search.finder.SoftApFinder2;
import com.galdarix.uhome.search.finder.WifiLanFinder;
import com.galdarix.uhome.search.finder.ZigbeeSlaveFinder;
import com.galdarix.uhome.search.service.entity.BleAdvUnboundEntry;
import com.galdarix.uhome.search.service.entity.BleGbDeviceInfo;
import com.galdarix.uhome.search.service.entity.LocalDevice;
import com.galdarix.uhome.search.service.entity.MeshDeviceUUIDInfo;
import com.galdarix.uhome.search.service.entity.SsidBssid;
import com.galdarix.uhome.usdk.base.json.dto.SlaveInfoDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public enum ScanRoute implements ScanRouteCache {
    /**
     * 蓝牙扫描
     */
    BLE(ScanEvents.ScanResultEvents.SCAN_BLE_RES, 15000L) {
        // Returns null for any object that is not a BleGbDeviceInfo; every constant's factory
        // follows this pattern with its own input type, so toTarget gives null on a type mismatch.
        protected BleProtocolFinder createBleTarget(Object target) {
            if (!(target instanceof BleGbDeviceInfo))
                return null;

            return new BleProtocolFinder((BleGbDeviceInfo) target);
        }

        @Override
        protected ScanItem<?> createTarget(Object target) {
            return createBleTarget(target);
        }
    },

    /**
     * 蓝牙广播
     */
    ADV(ScanEvents.ScanResultEvents.SCAN_ADV_RES, 15000L) {
        protected BleEbFinder createAdvTarget(Object target) {
            if (!(target instanceof BleAdvUnboundEntry))
                return null;

            return new BleEbFinder((BleAdvUnboundEntry) target);
        }

        @Override
        protected ScanItem<?> createTarget(Object target) {
            return createAdvTarget(target);
        }
    },

    /**
     * Mesh 扫描
     */
    Mesh(ScanEvents.ScanResultEvents.SCAN_MESH_RES, 30000L) {
        protected BleMeshFinder createMeshTarget(Object target) {
            if (!(target instanceof MeshDeviceUUIDInfo))
                return null;

            return new BleMeshFinder((MeshDeviceUUIDInfo) target);
        }

        @Override
        protected ScanItem<?> createTarget(Object target) {
            return createMeshTarget(target);
        }
    },

    LAN(ScanEvents.ScanResultEvents.SCAN_LAN_RES, 15000L) {
        protected SoftApFinder createLanTarget(Object target) {
            if (!(target instanceof UnconnectedDevInfo))
                return null;

            return new SoftApFinder((UnconnectedDevInfo) target);
        }

        @Override
        protected ScanItem<?> createTarget(Object target) {
            return createLanTarget(target);
        }
    },

    /**
     * Wifi 局域网扫描
     */
    Local(ScanEvents.ScanResultEvents.SCAN_LOCAL_RES, -1L) {
        protected WifiLanFinder createLocalTarget(Object target) {
            if (!(target instanceof LocalDevice))
                return null;

            return new WifiLanFinder((LocalDevice) target);
        }

        @Override
        protected ScanItem<?> createTarget(Object target) {
            return createLocalTarget(target);
        }
    },

    /**
     * Zigbee 扫描
     */
    Zigbee(ScanEvents.ScanResultEvents.SCAN_ZIGBEE_RES, -1L) {
        protected ZigbeeSlaveFinder createZigbeeTarget(Object target) {
            if (!(target instanceof SlaveInfoDTO))
                return null;

            return new ZigbeeSlaveFinder((SlaveInfoDTO) target);
        }

        @Override
        protected ScanItem<?> createTarget(Object target) {
            return createZigbeeTarget(target);
        }
    },

    /**
     * SoftAp 扫描
     */
    SoftAp(ScanEvents.ScanResultEvents.SCAN_WIFI_RES, -1L) {
        protected SoftApFinder2 createSoftApTarget(Object target) {
            if (!(target instanceof SsidBssid))
                return null;

            return new SoftApFinder2((SsidBssid) target);
        }

        @Override
        protected ScanItem<?> createTarget(Object target) {
            return createSoftApTarget(target);
        }
    },

    /**
     * 空扫描
     */
    Unknown("", -1L) {
        // Always returns null, so toTarget on Unknown never produces an item.
        protected NullFinder createUnknownTarget(Object target) {
            return null;
        }

        @Override
        protected ScanItem<?> createTarget(Object target) {
            return createUnknownTarget(target);
        }
    };

    /**
     * toTarget wraps this with the isValid check.
     */
    protected abstract ScanItem<?> createTarget(Object target);

    public String getResultEvent() {
        return resultEvent;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * A null from the factory and an item with a null target or an empty key both give null.
     */
    @Override
    public ScanItem<?> toTarget(Object targetObject) {
        final ScanItem<?> scanItem = createTarget(targetObject);
        if (scanItem != null && scanItem.isValid()) {
            return scanItem;
        }

        return null;
    }

    /**
     * Refreshes the item in this route's slot from the strategy's current device info; an empty
     * slot means nothing happens.
     */
    @Override
    public void applyCachedInfo(DeviceControlStrategy strategy) {
        final ScanItem<?> slot = strategy.getSlot(ordinal());
        if (slot != null) {
            slot.updateFromInfo(strategy.getDeviceInfo());
        }
    }

    @Override
    public DeviceControlStrategy attachTarget(DeviceControlStrategy strategy, ScanItem<?> scanItem) {
        if (scanItem == null)
            return strategy;

        strategy.setSlot(ordinal(), scanItem);
        return strategy;
    }

    @Override
    public FindRequestVo getFindRequest(ScanItem<?> scanItem) {
        if (scanItem == null)
            return null;

        return scanItem.createFindRequest();
    }

    ScanItem<?> getTargetByKey(String key) {
        return cache.get(key);
    }

    /**
     * Linear search over all constants; an event no constant carries, including null, yields
     * Unknown.
     */
    public static ScanRoute fromResultEvent(String event) {
        for (ScanRoute route : ScanRoute.values()) {
            if (Objects.equals(route.resultEvent, event))
                return route;
        }

        return Unknown;
    }

    /**
     * Prefixes the route name, e.g. BLE with item key X gives BLE_X, which keeps entries apart in
     * the static in-flight set and failure map that all routes share.
     */
    @Override
    public String getCacheKey(ScanItem<?> scanItem) {
        return name() + "_" + scanItem.getKey();
    }

    /**
     * Looks up by the plain item key in this route's own payload map, which only successful
     * queries fill.
     */
    @Override
    public ServiceDeviceFindResultDto getCachedPayload(ScanItem<?> item) {
        return payloadCache.get(item.getKey());
    }

    /**
     * Returns the last non-retryable failure recorded under this item's route-prefixed key, or
     * null.
     */
    public ServiceDeviceFindResultResponse getScanResponse(ScanItem<?> item) {
        final String key = getCacheKey(item);
        return failedResponses.get(key);
    }

    /**
     * Items with a null or empty key are not stored; ConcurrentHashMap would reject a null key.
     */
    private void cachePayload(ScanItem<?> item, ServiceDeviceFindResultDto payload) {
        final String key = item.getKey();
        if (TextUtils.isEmpty(key))
            return;

        payloadCache.put(key, payload);
    }


    @Override
    public void putCache(ScanItem<?> scanItem) {
        uSDKLogger.d("%s putCache %s %s", TAG, getResultEvent(), scanItem);
        cache.put(scanItem.getKey(), scanItem);
    }

    @Override
    public ScanItem<?> removeCache(ScanItem<?> scanItem) {
        if (scanItem == null) {
            return null;
        }

        uSDKLogger.d("%s removeCache %s %s", TAG, getResultEvent(), scanItem);
        return cache.remove(scanItem.getKey());
    }

    @Override
    public List<ScanItem<?>> listTargets() {
        return new ArrayList<>(cache.values());
    }

    @Override
    public void clearCache() {
        if (cache.isEmpty())
            return;

        cache.clear();
    }

    /**
     * Keys are collected first so the whole set can be logged before any removal; only items whose
     * configured flag is set are dropped.
     */
    @Override
    public void clearConfigCache() {
        if (cache.isEmpty())
            return;

        final List<String> removeKeys = new ArrayList<>();

        final Collection<ScanItem<?>> values = cache.values();
        for (ScanItem<?> it : values) {
            if (it.isConfigured()) {
                removeKeys.add(it.getKey());
            }
        }

        uSDKLogger.d("%s clearConfigCache %s %s", TAG, getResultEvent(), removeKeys);
        for (String key : removeKeys) {
            cache.remove(key);
        }
    }

    @Override
    public void queryDeviceInfo(ScanItem<?> scanItem, QueryCallback<ServiceDeviceFindResultDto> queryCallback) {
        if (isQuerying(scanItem)) {
            return;
        }

        queryWithRetry(scanItem, 0, queryCallback);
    }

    /**
     * currentRetry starts at 0 and only retryable network errors on the SoftAp route raise it. So
     * at most three requests go out (retries 0, 1, 2) before the callback receives null at 3.
     */
    private void queryWithRetry(ScanItem<?> scanItem, int currentRetry, QueryCallback<ServiceDeviceFindResultDto> queryCallback) {
        if (currentRetry >= MAX_RETRY) {
            queryCallback.onCompleted(null);
            return;
        }

        // 查询网络结果
        final String key = getCacheKey(scanItem);
        final FindRequestVo request = getFindRequest(scanItem);
        // This path leaves no in-flight mark set.
        if (request == null) {
            uSDKLogger.d("queryScanInfo<%s> error with empty request", key);
            queryCallback.onCompleted(null);
            return;
        }

        // Marked before sending so later queryDeviceInfo calls for the same item are skipped; both
        // response paths clear the mark before calling back.
        queryingKeys.add(key);
        uSDKLogger.d("%s queryScanInfo<%s> start", TAG, key);
        HttpRequestManager.getInstance().findDeviceInfo(request, "", new IResponseCallback<ServiceDeviceFindResultResponse>() {
            @Override
            public void onSuccess(ServiceDeviceFindResultResponse response) {
                handleResponse(response);
            }

            @Override
            public void onError(Exception e) {
                uSDKLogger.d("%s queryScanInfo<%s> error %s", TAG, key, e);
                queryingKeys.remove(key);

                // Only errors that needTray accepts, and only on the SoftAp route, are retried;
                // every other error completes with null.
                if (HttpRequestManager.needTray(e) && SoftAp == ScanRoute.this) {
                    queryWithRetry(scanItem, currentRetry + 1, queryCallback);
                } else {
                    queryCallback.onCompleted(null);
                }
            }

            public void handleResponse(ServiceDeviceFindResultResponse response) {
                uSDKLogger.d("%s queryScanInfo<%s> success %s", TAG, key, response);
                queryingKeys.remove(key);

                // A failed response always goes to onFailed, and is remembered in failedResponses
                // unless isRetryCode accepts its code.
                if (!response.isSuccess()) {
                    final String retCode = response.getRetCode();
                    if (!HttpRequestManager.isRetryCode(retCode)) {
                        failedResponses.put(key, response);
                        final String format = "%s [12300** 未查询到设备应用分类信息 deviceList %s]";
                        uSDKLogger.d(format, TAG, failedResponses);
                    }

                    queryCallback.onFailed(retCode, response.getRetInfo());
                    return;
                }

                // Success clears any earlier failure record for this key.
                failedResponses.remove(key);

                final ServiceDeviceFindResultDto payload = response.getPayload();
                // A successful response without a payload completes with null and caches nothing.
                if (payload == null) {
                    queryCallback.onCompleted(null);
                    return;
                }

                // Cached before the callback, so getCachedPayload already returns it when
                // onCompleted runs.
                cachePayload(scanItem, payload);
                queryCallback.onCompleted(payload);
            }
        });
    }

    @Override
    public boolean isQuerying(ScanItem<?> scanItem) {
        final String cacheKeyMame = getCacheKey(scanItem);
        return queryingKeys.contains(cacheKeyMame);
    }

    @Override
    public boolean hasScanResponse(ScanItem<?> scanItem) {
        final String cacheKey = getCacheKey(scanItem);
        return failedResponses.containsKey(cacheKey);
    }

    /**
     * Needs both a cached item under the same key and an equal target; a matching key with a
     * different target gives false.
     */
    @Override
    public boolean isCached(ScanItem<?> scanItem) {
        final ScanItem<?> cachedItem = getTargetByKey(scanItem.getKey());
        if (cachedItem == null)
            return false;

        return cachedItem.equalsTarget(scanItem);
    }

    @Override
    public boolean hasCacheKey(String cacheKey) {
        return cache.containsKey(cacheKey);
    }

    /**
     * 清理 ScanRoute 配置缓存
     */
    public static void clearAllConfigCaches() {
        final ScanRoute[] scanRoutes = ScanRoute.values();
        for (ScanRoute scanRoute : scanRoutes) {
            scanRoute.clearConfigCache();
        }
    }

    /**
     * 清理 ScanRoute 缓存信息
     */
    public static void clearAllCaches() {
        final ScanRoute[] scanRoutes = ScanRoute.values();
        for (ScanRoute scanRoute : scanRoutes) {
            scanRoute.clearCache();
        }
    }

    /**
     * For each route, removes from that route's cache the item in the holder's slot at that
     * route's ordinal; the holder's slots themselves are not cleared here.
     */
    public static void removeAllFromHolder(DeviceControlStrategy holder) {
        final ScanRoute[] scanRoutes = ScanRoute.values();
        for (ScanRoute scanRoute : scanRoutes) {
            final ScanItem<?> slot = holder.getSlot(scanRoute.ordinal());
            if (slot != null) {
                scanRoute.removeCache(slot);
            }
        }
    }

    private final String resultEvent;
    private final long timeoutMs;

    /**
     * Per-route items keyed by ScanItem.getKey, unprefixed because each constant owns its own map.
     */
    private final Map<String, ScanItem<?>> cache = new ConcurrentHashMap<>();
    /**
     * Per-route looked-up device info keyed by the plain item key.
     */
    private final ConcurrentHashMap<String, ServiceDeviceFindResultDto> payloadCache = new ConcurrentHashMap<>();

    ScanRoute(String resultEvent, long timeoutMs) {
        this.resultEvent = resultEvent;
        this.timeoutMs = timeoutMs;
    }

    private static final String TAG = "UHomeScanRoute";
    /**
     * Upper bound on currentRetry in queryWithRetry.
     */
    private static final int MAX_RETRY = 3;

    /**
     * Route-prefixed keys of lookups in flight, shared by all routes.
     */
    private static final Set<String> queryingKeys;
    /**
     * Last non-retryable failed response per route-prefixed key; only a later success for the same
     * key removes it.
     */
    private static final Map<String, ServiceDeviceFindResultResponse> failedResponses;

    static {
        queryingKeys = new CopyOnWriteArraySet<>();
        failedResponses = new ConcurrentHashMap<>();
    }
}
