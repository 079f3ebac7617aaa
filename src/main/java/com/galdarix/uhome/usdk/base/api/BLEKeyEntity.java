/*
 * Keeps a process-wide cache, keyed by Bluetooth ID, of records linking that ID to a MAC address,
 * a cloud ID and a local temporary ID. refresh creates an entry the first time an ID is seen.
 * After that it overwrites only the fields whose new value is non-empty, so partial updates never
 * erase known IDs. refresh and remove are synchronized on the class, while lookups read the
 * concurrent map without that lock.
 */
package com.galdarix.uhome.usdk.base.api;

import android.text.TextUtils;

import com.galdarix.library.common.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BLE设备与各类ID 映射关系静态缓存
 */
public final class BLEKeyEntity {

    /**
     * BLE设备蓝牙ID与映射关系缓存
     */
    private static final Map<String, BLEKeyEntity> bleDevIdKeyCaches = new ConcurrentHashMap<>();

    /**
     * 蓝牙 ID
     */
    private String bleDevId;

    /**
     * MAC地址
     */
    private String mac;

    /**
     * 云平台ID
     */
    private String deviceId;

    /**
     * 本地临时ID
     */
    private String deviceTmpId;

    /**
     * 获取蓝牙与各类ID 映射关系缓存
     *
     * @param bleDevId {@link #bleDevId}
     */
    public static BLEKeyEntity getBLEKeyEntity(String bleDevId) {

        // A null or empty ID returns null without querying the map, which as a ConcurrentHashMap
        // would throw on a null key.
        if (TextUtils.isEmpty(bleDevId)) {
            return null;
        }

        return bleDevIdKeyCaches.get(bleDevId);
    }

    /**
     * 获取蓝牙与各类ID 映射关系缓存
     *
     * @param mac {@link #mac}
     */
    public static BLEKeyEntity getByMac(final String mac) {

        // Scans every cached entry and returns the first whose MAC matches; if two entries share a
        // MAC, which one wins depends on the map's iteration order.
        for (BLEKeyEntity entity: bleDevIdKeyCaches.values()) {

            if (StringUtil.equals(entity.getMac(), mac)) {
                return entity;
            }
        }

        return null;
    }

    /**
     * 查询或刷新蓝牙与各类ID映射关系
     *
     * @param bleDevId {@link #bleDevId}
     * @param deviceId {@link #deviceId}
     * @param deviceTmpId {@link #deviceTmpId}
     * @param mac {@link #mac}
     */
    public synchronized static BLEKeyEntity refresh(String bleDevId, String deviceId, String deviceTmpId, String mac) {

        BLEKeyEntity bleKeyEntity = getBLEKeyEntity(bleDevId);

        if (bleKeyEntity != null) { // 刷新值
            // Empty arguments are skipped, so refresh(id, "", "", newMac) updates only the MAC and
            // keeps the stored cloud and temporary IDs.
            if (!TextUtils.isEmpty(deviceId)) {
                bleKeyEntity.deviceId = deviceId;
            }
            if (!TextUtils.isEmpty(deviceTmpId)) {
                bleKeyEntity.deviceTmpId = deviceTmpId;
            }
            if (!TextUtils.isEmpty(mac)) {
                bleKeyEntity.mac = mac;
            }
        } else { // 新加对象
            // A new entry takes the arguments as given, so empty values are stored until a later
            // refresh supplies them.
            bleKeyEntity = BLEKeyEntity.of(bleDevId, deviceId, deviceTmpId, mac);
            bleDevIdKeyCaches.put(bleDevId, bleKeyEntity);
        }

        return bleKeyEntity;
    }
    
    /**
     * 删除蓝牙ID映射关系
     * 
     * @param bleDevId {@link #bleDevId}
     */
    public synchronized static void remove(String bleDevId) {

        if (TextUtils.isEmpty(bleDevId)) {
            return;
        }

        bleDevIdKeyCaches.remove(bleDevId);
    }

    /**
     * 返回蓝牙与各类ID映射关系
     *
     * @param bleDevId {@link #bleDevId}
     * @param deviceId {@link #deviceId}
     * @param deviceTmpId {@link #deviceTmpId}
     * @param mac {@link #mac}
     */
    public static BLEKeyEntity of(String bleDevId, String deviceId, String deviceTmpId, String mac) {

        // Builds a detached instance without touching the cache; only refresh inserts into it.
        BLEKeyEntity bleKeyEntity = new BLEKeyEntity();

        bleKeyEntity.bleDevId = bleDevId;
        bleKeyEntity.deviceId = deviceId;
        bleKeyEntity.deviceTmpId = deviceTmpId;
        bleKeyEntity.mac = mac;

        return bleKeyEntity;
    }

    /**
     * 默认构建
     */
    private BLEKeyEntity() {
        super();
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getDeviceTmpId() {
        return this.deviceTmpId;
    }

    public final String getMac() {
        return this.mac;
    }

    @Override
    public final String toString() {
        return "{bleDevId='" + bleDevId + '\'' + ", deviceId='" + deviceId + '\'' + ", deviceTmpId='" + deviceTmpId + '\'' + ", mac='" + mac + '\'' + '}';
    }
}
