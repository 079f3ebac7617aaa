package com.galdarix.uhome.search.service;

import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.search.service.actuator.Selector;
import com.galdarix.uhome.search.service.entity.ConfigDevInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 带过滤的搜索基类, 过滤后的设备交由子类处理.
 */
public abstract class FilteredSearch extends BaseSearch implements Selector {

  private final Map<String, ConfigDevInfo> seenDevices = new ConcurrentHashMap<>();

  @Override
  public int getPriority() {

    return 10;
  }

  /**
   * 判断配置设备是否需要过滤: 无wifi模式的设备, 不在BLE搜索缓存中且首次出现未超过时限时过滤.
   *
   * @param devInfo 设备信息
   * @return true or false
   */
  @Override
  public boolean matches(ConfigDevInfo devInfo) {

    boolean withoutWifiMode = ApNameParser.isWithoutWifiMode(devInfo.getConfigVer());
    if (!withoutWifiMode) {
      return false;
    }

    long now = System.currentTimeMillis();
    // The first sighting is stored with its time and kept until clearSeenDevices, so later
    // sightings keep that first time.
    ConfigDevInfo seenDevice = seenDevices.get(devInfo.getDevId());
    if (seenDevice == null) {
      devInfo.setCreateTime(now);
      seenDevices.put(devInfo.getDevId(), devInfo);
      seenDevice = devInfo;
    }

    UHomeDeviceInfo device = BleSearchManager.getInstance()
        .getDeviceByTmpId(devInfo.getDevId());

    // A device is filtered only while it is absent from the BLE search cache and was first seen
    // less than getPriority() seconds ago. With the default of 10, that is 10 s.
    return device == null && now - seenDevice.getCreateTime() < getPriority() * 1000L;
  }

  /**
   * 过滤后子类要过滤的逻辑处理
   *
   * @param devInfo
   */
  abstract void handleFilteredDevice(ConfigDevInfo devInfo);

  /**
   * 处理配置设备, 未被过滤的交由子类处理
   *
   * @param devInfo 设备
   */
  @Override
  final void handleConfigDevice(ConfigDevInfo devInfo) {

    super.handleConfigDevice(devInfo);
    // handleFilteredDevice receives only devices for which matches returned false.
    if (matches(devInfo)) {
      uSDKLogger.d("%s search: handle config device filter --> %s", getChannelName(devInfo),
          devInfo);
      return;
    }

    handleFilteredDevice(devInfo);
  }

  /**
   * 清空缓存,便于重复搜索
   */
  public void clearSeenDevices() {

    seenDevices.clear();
  }

}
