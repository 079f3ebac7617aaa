/*
 * Holds one device's latest connection status, alarm list and attribute map, and converts raw
 * adapter cautions and attributes into model objects as they arrive. The store methods either
 * merge into or replace the cached data, and they return only what was just converted. The clone
 * methods return new alarm and attribute objects built from the cached values, not the cached
 * objects themselves. Every read and write of the three fields runs under the instance lock:
 * storeConnection is not synchronized itself, but it writes through the synchronized setter.
 * Status starts OFFLINE and both collections start empty.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.adapter.UpDeviceConnection;
import com.galdarix.uhome.updevice.adapter.UpOriginalAttribute;
import com.galdarix.uhome.updevice.adapter.UpOriginalCaution;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.updevice.device.util.UpCompatHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache data for device.
 */
class UpDeviceDataCache {

    /**
     * Device connection status
     */
    private UpDeviceConnectionStatus connectionStatus;

    /**
     * Cautions (alias for alarm) of device
     */
    private final List<UpAlarm> alarmList;

    /**
     * Attributes of device.
     * key: attribute name
     * value: attribute
     */
    private final Map<String, UpAttribute> attributeMap;

    /**
     * Starting at OFFLINE gives getConnectionStatus a value before the first storeConnection call.
     */
    UpDeviceDataCache() {
        this.connectionStatus = UpDeviceConnectionStatus.OFFLINE;
        this.alarmList = new ArrayList<>();
        this.attributeMap = new HashMap<>();
    }

    /**
     * The status conversion runs outside the lock, and only the write through setConnectionStatus
     * takes it.
     */
    void storeConnection(UpDeviceConnection connection) {
        // 获取最新的设备连接状态
        UpDeviceConnectionStatus status = UpCompatHelper.obtainCompatConnectionStatus(connection);
        // 保存新的状态
        setConnectionStatus(status);
    }

    synchronized UpDeviceConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    synchronized void setConnectionStatus(UpDeviceConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    /**
     * Each caution becomes an UpDeviceAlarm with the same name, value and time. If isClear is true
     * the cached list is replaced; if false the new alarms are appended, so the same alarm can be
     * cached more than once. Returns only the newly converted alarms. Null or empty input returns
     * null and leaves the cache unchanged, even when isClear is true.
     */
    synchronized List<UpAlarm> storeAlarmList(List<UpOriginalCaution> originalCautionList, boolean isClear) {
        // 如果没有报警先返回
        if (originalCautionList == null || originalCautionList.isEmpty()) {
            return null;
        }

        // 转化为新的报警信息
        List<UpAlarm> alarms = new ArrayList<>();
        for (UpOriginalCaution caution : originalCautionList) {
            UpDeviceAlarm alarm = new UpDeviceAlarm(caution.name(), caution.value(), caution.time());
            alarms.add(alarm);
        }
        // 更新缓存的报警信息
        if (isClear) {
            alarmList.clear();
        }
        alarmList.addAll(alarms);
        return alarms;
    }

    /**
     * Works like storeAlarmList, but attributes are keyed by name. Within one call a later entry
     * overwrites an earlier one with the same name, so [("temp","20"),("temp","22")] caches and
     * returns only ("temp","22"). With isClear false, cached names that appear again are
     * overwritten and all others are kept. The returned list follows HashMap order, not input
     * order. Null or empty input returns null and leaves the cache unchanged, even with isClear.
     */
    synchronized List<UpAttribute> storeAttributeList(List<UpOriginalAttribute> originalAttributeList, boolean isClear) {
        // 如果没有属性先返回
        if (originalAttributeList == null || originalAttributeList.isEmpty()) {
            return null;
        }
        // 转化为新的属性
        Map<String, UpAttribute> attributes = new HashMap<>();
        for (UpOriginalAttribute attribute : originalAttributeList) {
            UpDeviceAttribute deviceAttribute = new UpDeviceAttribute(attribute.name(), attribute.value());
            attributes.put(deviceAttribute.name(), deviceAttribute);
        }
        // 更新缓存属性
        if (isClear) {
            attributeMap.clear();
        }
        attributeMap.putAll(attributes);
        return new ArrayList<>(attributes.values());
    }

    /**
     * Caches the given object itself, not a copy, and replaces any cached attribute with the same
     * name. Null is ignored.
     */
    synchronized void updateAttribute(UpAttribute attribute) {
        if (attribute != null) {
            attributeMap.put(attribute.name(), attribute);
        }
    }

    synchronized List<UpAlarm> cloneAlarmList() {
        // reduce folds each cached alarm into a new UpDeviceAlarm added to the seed list.
        // blockingGet runs the whole fold on the calling thread while the lock is held, and an
        // empty cache gives an empty list.
        return Observable.fromIterable(alarmList).reduce(new ArrayList<UpAlarm>(), (list, alarm) -> {
            UpDeviceAlarm newAlarm = new UpDeviceAlarm(alarm.name(), alarm.value(), alarm.time());
            list.add(newAlarm);
            return list;
        }).blockingGet();
    }

    synchronized List<UpAttribute> cloneAttributeList() {
        // Same fold as cloneAlarmList, over the map values. The order of the result follows the
        // HashMap, not the order in which attributes were stored.
        return Observable.fromIterable(attributeMap.values()).reduce(new ArrayList<UpAttribute>(), (list, attribute) -> {
            UpAttribute newAttribute = new UpDeviceAttribute(attribute.name(), attribute.value());
            list.add(newAttribute);
            return list;
        }).blockingGet();
    }

    /**
     * Returns a new attribute with the cached name and value, or null when no attribute with that
     * name is cached.
     */
    synchronized UpAttribute cloneAttributeByName(String name) {
        UpAttribute attribute = attributeMap.get(name);
        if (attribute == null) {
            return null;
        }
        return new UpDeviceAttribute(attribute.name(), attribute.value());
    }

}
