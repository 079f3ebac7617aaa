/*
 * Contract for per-channel scan item storage and device-info lookup, implemented by the ScanRoute
 * enum. It converts raw discovery objects to items, attaches them to strategy slots, and caches
 * and purges them. It also queries remote device info while tracking in-flight and failed lookups.
 */
package com.galdarix.uhome.search.dispatch;

import com.galdarix.library.sumhttp.bean.dto.ServiceDeviceFindResultDto;
import com.galdarix.library.sumhttp.bean.vo.FindRequestVo;

import java.util.List;

public interface ScanRouteCache {
    ScanItem<?> toTarget(Object targetObject);

    /**
     * Returns the strategy it was given, so calls can be chained.
     */
    DeviceControlStrategy attachTarget(DeviceControlStrategy strategy, ScanItem<?> scanItem);

    List<ScanItem<?>> listTargets();

    // 请求查询设备应用分类信息
    void queryDeviceInfo(ScanItem<?> scanItem, QueryCallback<ServiceDeviceFindResultDto> queryCallback);

    // 从缓存中更新设备扫描信息
    void applyCachedInfo(DeviceControlStrategy strategy);

    // 检查扫描对象是否存在
    boolean isCached(ScanItem<?> scanItem);

    boolean hasCacheKey(String cacheKey);

    FindRequestVo getFindRequest(ScanItem<?> scanItem);

    String getCacheKey(ScanItem<?> scanItem);

    void clearCache();

    void clearConfigCache();

    // 判断扫描对象是否正在查询
    boolean isQuerying(ScanItem<?> scanItem);

    // 判断便是否有扫描响应
    boolean hasScanResponse(ScanItem<?> scanItem);

    ServiceDeviceFindResultDto getCachedPayload(ScanItem<?> scanItem);

    void putCache(ScanItem<?> scanItem);

    // 删除通道数据
    ScanItem<?> removeCache(ScanItem<?> scanItem);
}
