/*
 * Declares the reactive operations on device data: listing devices (fresh, cached or by family),
 * per-device lookups of info, warranty and order, product model queries, sharing devices among
 * family members, saving name, position and model edits, and barcode validation. Every operation
 * returns an RxJava Observable except refreshDeviceList, which returns nothing.
 */
package com.galdarix.uhome.uplus.device.domain;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.DeviceOrder;
import com.galdarix.uhome.uplus.device.domain.model.DeviceWarranty;
import com.galdarix.uhome.uplus.device.domain.model.ProductInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * 协议获取信息类接口
 */
public interface DeviceInfoDataSource {

    // 获取数据

    Observable<List<DeviceInfo>> getDeviceList();

    void refreshDeviceList();

    /**
     * The project's own Void is written fully qualified because the simple name Void would resolve
     * to the implicitly imported java.lang.Void.
     */
    Observable<com.galdarix.uhome.uplus.base.Void> clearDeviceList();

    Observable<List<DeviceInfo>> getCachedDeviceList();

    Observable<DeviceInfo> getDeviceInfo(String deviceId);

    Observable<DeviceInfo> getCachedDeviceInfo(String deviceId);

    Observable<List<String>> getDevicePositionList(String deviceType);

    Observable<List<DeviceInfo>> getDeviceListByFamilyId(String familyId);

    Observable<DeviceWarranty> getDeviceWarranty(String deviceId);

    Observable<DeviceOrder> getDeviceOrder(String deviceId);

    Observable<List<ProductInfo>> getDeviceModelNameList(String typeId, String productNo, String modelNo, String brand);

    Observable<List<ProductInfo>> getProductInfoByTypeId(List<String> typeIds);

    // 设备分享

    Observable<List<DeviceInfo>> querySharedDeviceList();

    Observable<String> shareDeviceByFamilyMember(String deviceId, DeviceInfo deviceInfo);

    /**
     * The two removal calls take the same shared and member IDs and differ in who removes the
     * share: the device owner or the family admin.
     */
    Observable<Boolean> removeSharedDeviceByDeviceOwner(String sharedId, String memberId);

    Observable<Boolean> removeSharedDeviceByFamilyAdmin(String sharedId, String memberId);

    // 设备相关编辑

    Observable<String> saveDeviceEditInfo(String deviceId, String deviceName,
                                         String typeId, String modelNo,
                                         String brand);

    Observable<com.galdarix.uhome.uplus.base.Void> saveDevicePosition(String deviceId, String position);

    Observable<com.galdarix.uhome.uplus.base.Void> saveDeviceModelInfo(String deviceId, String productNo, String modelNo);

    // 辅助功能

    Observable<Boolean> isValidBarcode(String barcode, String familyId);

}
