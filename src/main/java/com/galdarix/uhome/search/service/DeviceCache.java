/*
 * Caches device updates grouped by Wi-Fi MAC and pushes every change to the business layer.
 * addDevice and removeDevice change the map and then call refreshBusinessDevices. That method asks
 * the DeviceListHook which device ids are bound, then sends each device in a matching MAC group
 * either as a control update or as a config bind notify. When no cached device is bound, the
 * direct-link native service is stopped and every cached device is reported with event 0.
 */
package com.galdarix.uhome.search.service;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.BeanCopyUtil;
import com.galdarix.library.common.util.BeanUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.search.api.DeviceListHook;
import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;
import com.galdarix.uhome.search.notify.DeviceUpdateHandler;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.search.service.entity.DeviceUpdateDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 缓存所有搜索到的设备
 */
public class DeviceCache {

  /**
   * The holder class is loaded on the first call to getInstance, so the singleton is created
   * lazily and only once.
   */
  private static class SingletonHolder {

    static DeviceCache instance = new DeviceCache();
  }

  /**
   * Each set removes duplicates using equals. Because a ConcurrentHashMap rejects null keys,
   * callers must give a non-null Wi-Fi MAC to addDevice.
   */
  private final ConcurrentHashMap<String, CopyOnWriteArraySet<DeviceUpdateDto>> devicesByWifiMac = new ConcurrentHashMap<>();

  /**
   * Stays null until setDeviceListHook is called. Until then every refresh logs a warning and
   * stops.
   */
  private DeviceListHook deviceListHook;

  private DeviceCache() {

  }

  public static DeviceCache getInstance() {

    return SingletonHolder.instance;
  }

  /**
   * 设置设备集合变更回调钩子
   */
  public void setDeviceListHook(DeviceListHook deviceListHook) {

    this.deviceListHook = deviceListHook;
  }

  /**
   * 接收到C的设备更新后入缓存
   */
  public void addDevice(DeviceUpdateDto device) {

    // If two threads race, putIfAbsent returns the set that won and firstNonNull picks it, so both
    // threads add to the same set.
    CopyOnWriteArraySet<DeviceUpdateDto> btSet = devicesByWifiMac.get(device.getWifiMac());
    if (btSet == null) {
      CopyOnWriteArraySet<DeviceUpdateDto> newSet = new CopyOnWriteArraySet<>();
      btSet = BeanUtil.firstNonNull(devicesByWifiMac.putIfAbsent(device.getWifiMac(), newSet),
          newSet);
    }
    btSet.add(device); // 使用Set的默认方法根据equals排重
    // Every add refreshes the business layer, even when the set already held an equal device.
    refreshBusinessDevices();
  }

  /**
   * 控制域设备删除处理
   */
  public void removeDevice(String devId) {

    // 根据devId找出设备及其所在集合
    CopyOnWriteArraySet<DeviceUpdateDto> foundSet = null;
    DeviceUpdateDto removedDevice = null;
    Collection<CopyOnWriteArraySet<DeviceUpdateDto>> values = devicesByWifiMac.values();
    if (values.isEmpty()) {
      return;
    }
    // The labelled break stops at the first device whose id matches, so only one device is removed
    // per call. A set left empty stays in the map under its MAC.
    btLoop:
    for (CopyOnWriteArraySet<DeviceUpdateDto> btSet : values) { // 遍历所有的WIFI mac的设备
      for (
          Iterator<DeviceUpdateDto> iterator = btSet.iterator();
          iterator.hasNext();
      ) {
        DeviceUpdateDto next = iterator.next();
        if (!StringUtil.equals(devId, next.getDevId())) {
          continue;
        }
        foundSet = btSet;
        removedDevice = next;
        break btLoop;
      }
    }

    // 找到目标设备,移除,通知业务域
    if (foundSet != null && foundSet.remove(removedDevice)) {
      refreshBusinessDevices();
      uSDKLogger.d("BACSearch: remove cache device<%s> and refresh business!", devId);
      NotifyDispatcher.getInstance().notifyDeviceCode(removedDevice.getDevId(), 0);
    }
  }

  /**
   * 设备列表变化接口,会回调到API域
   */
  public void refreshBusinessDevices() {

    // Reads the hook once so that a concurrent setDeviceListHook cannot change it partway through
    // a refresh.
    DeviceListHook hook = this.deviceListHook;
    if (hook == null) {
      uSDKLogger.w("BACSearch: device list hook null!");
      return;
    }

    List<String> checkedDevices = hook.getDeviceIds();// 业务域绑定的设备列表

    // 选出所有在业务域有的设备
    Collection<CopyOnWriteArraySet<DeviceUpdateDto>> values = devicesByWifiMac.values();
    // When the cache is empty, the method returns before handleUnboundDevices, so an empty cache
    // triggers no unbound handling.
    if (values.isEmpty()) {
      return;
    }
    uSDKLogger.d("BACSearch: values = %s", values);
    Set<DeviceUpdateDto> bizDeviceSet = new HashSet<>(); // 去重的设备列表
    List<DeviceUpdateDto> bizDevices = new ArrayList<>();// 最终的在业务域的设备列表
    // If any device in a MAC group is bound, the whole group is included. Example: the group for
    // one MAC holds d1 and d2, and the bound ids contain only d1. Then bizDevices is [d1] and
    // bizDeviceSet is {d1, d2}. Later, d1 goes to handleControlDevice and d2 goes to
    // handleConfigDevice.
    for (CopyOnWriteArraySet<DeviceUpdateDto> btSet : values) {
      CopyOnWriteArraySet<DeviceUpdateDto> matchedBtSet = null;
      for (DeviceUpdateDto device : btSet) {
        for (String deviceId : checkedDevices) {
          if (StringUtil.equals(deviceId, device.getDevId())) {
            bizDevices.add(device);
            matchedBtSet = btSet;
          }
        }
      }
      if (matchedBtSet != null) {
        bizDeviceSet.addAll(matchedBtSet);
      }
    }

    if (bizDevices.isEmpty()) { // 没有设备在业务域中
      handleUnboundDevices();
      uSDKLogger.w("BACSearch: device list have no bound device!");
      return;
    }

    for (DeviceUpdateDto device : bizDeviceSet) {
      if (bizDevices.contains(device)) {
        handleControlDevice(device);
      } else {
        handleConfigDevice(device);
      }
    }
  }

  private void handleUnboundDevices() {

    // Stops the direct-link native service before sending event 0 for every cached device.
    DirectLinkSearchService.getInstance().stopNativeService();

    for (CopyOnWriteArraySet<DeviceUpdateDto> btSet : devicesByWifiMac.values()) {
      for (DeviceUpdateDto device : btSet) {
        NotifyDispatcher.getInstance().notifyDeviceEvent(device.getModule(), device.getDevId(),
            device.getWifiMac(), device.getBleDevId(), 0);
      }
    }
  }

  /**
   * 清空设备缓存
   */
  public void clearCache() {

    // Neither refreshes nor notifies, so listeners are not told the devices are gone.
    devicesByWifiMac.clear();
  }

  /**
   * 通知业务域的设备更新回调
   */
  private static void handleControlDevice(DeviceUpdateDto device) {

    uSDKLogger.d("BACSearch: handle control biz device<%s>", device.getDevId());
    DeviceUpdateHandler.updateDeviceInfo(toNotify(device));
  }

  /**
   * 通知配置域的设备更新回调
   */
  private static void handleConfigDevice(DeviceUpdateDto configDev) {

    DeviceUpdateNotify dto = toNotify(configDev);
    dto.setUplusId(configDev.getUplusId());
    // Config devices are sent with fixed state 2 and online version "v_bind", along with the uplus
    // id.
    dto.setDevState(2);
    dto.setOnlineVer("v_bind");
    uSDKLogger.d("BACSearch: handle config biz device<%s>", dto.getDevId());
    DeviceUpdateHandler.handleBindNotify(dto);
  }

  private static DeviceUpdateNotify toNotify(DeviceUpdateDto device) {

    DeviceUpdateNotify updateNotify = new DeviceUpdateNotify();
    BeanCopyUtil.copyProperties(device, updateNotify);
    // If the bean copy leaves the Wi-Fi MAC empty, it is copied directly from the source, so that
    // notifications keep the MAC.
    if (TextUtils.isEmpty(updateNotify.getWifiMac()) && !TextUtils.isEmpty(device.getWifiMac())) {
      updateNotify.setWifiMac(device.getWifiMac());
    }
    return updateNotify;
  }

}
