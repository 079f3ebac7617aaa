/*
 * Returns a map from device id to DeviceInfoModel for every device in one family, sub-devices
 * included. execute first checks the family id and the device center, then asks whether the
 * center's device list has finished its first update. Only then does it filter the list by family
 * with getDeviceListByFamilyId and convert it with convertDeviceListToDeviceInfoModes. Every path
 * ends in sendResultToFlutter, which wraps the map in a success result, so callers get success
 * with a null map when the input is missing or the list is not ready.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.UpDeviceManager;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceInfoModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.ResultUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据家庭id返回DeviceInfo列表(包括子设备)
 */
public class GetDeviceInfoMapByFamilyIdAction extends AbsAction<Map<String, DeviceInfoModel>> {

  /**
   * The empty default is replaced by the constructor argument, which may be null.
   */
  private String familyId = "";

  public GetDeviceInfoMapByFamilyIdAction(UpDeviceCenter upDeviceCenter, String familyId) {
    super(upDeviceCenter);
    this.familyId = familyId;
  }


  @Override
  public void execute(UpDeviceResultCallback<Map<String, DeviceInfoModel>> callback) {
    // A null or empty family id, or a missing device center, ends here with a success result whose
    // data is null.
    if (familyId == null || familyId.isEmpty() || getDeviceCenter() == null) {
      UpDeviceLog.logger().error("GetDeviceInfoMapByFamilyIdAction param is empty");
      sendResultToFlutter(null, callback);
      return;
    }
    UpDeviceLog.logger().info("GetDeviceInfoMapByFamilyIdAction familyId = " + familyId);

    // Only an UpDeviceManager can report completion; any other UpDeviceCenter counts as not
    // complete, so the action then answers with null data.
    boolean isUpDataDeviceListComplete = isUpDeviceListComplete();
    // 如果当前UPDeviceList已完成初始化则执行普通流程，否则返回空结果
    if (isUpDataDeviceListComplete) {


      List<UpDevice> deviceList = getDeviceCenter().getDeviceList();
      // getDeviceListByFamilyId builds a new list, so deviceList is never null after this line and
      // its size can be logged.
      deviceList = getDeviceListByFamilyId(deviceList);

      UpDeviceLog.logger().info("GetDeviceInfoMapByFamilyIdAction deviceList size = " + deviceList.size());


      sendResultToFlutter(convertDeviceListToDeviceInfoModes(deviceList), callback);
    } else {
      UpDeviceLog.logger().error("GetDeviceInfoMapByFamilyIdAction upDataDeviceList not complete!!");

      sendResultToFlutter(null, callback);
    }

  }

  /**
   * 返回结果到 Flutter 端
   */
  private void sendResultToFlutter(Map<String, DeviceInfoModel> deviceInfoModels,
      UpDeviceResultCallback<Map<String, DeviceInfoModel>> callback) {
    // Always a success result, even when deviceInfoModels is null.
    UpDevicePluginResult pluginResult = ResultUtil.createSuccessResult(deviceInfoModels);
    callback.onResult(pluginResult);
  }

  /**
   * 通过家庭ID 获取设备列表
   */
  private List<UpDevice> getDeviceListByFamilyId(List<UpDevice> upDeviceList) {
    List<UpDevice> deviceList = new ArrayList<>();

    //筛选出属于当前familyId的设备
    UpDevice upDevice;
    for (int i = 0; i < upDeviceList.size(); i++) {
      upDevice = upDeviceList.get(i);
      if (upDevice == null) {
        continue;
      }
      // The local familyId shadows the field, so the field is read as this.familyId. Devices whose
      // family id differs from it, or is null, are left out.
      String familyId = DeviceHelper.getDeviceFamilyId(upDevice);
      if (!this.familyId.equals(familyId)) {
        continue;
      }
      deviceList.add(upDevice);
    }

    return deviceList;
  }

  /**
   * 通过UPDevice 返回DeviceInfoModel结构
   */
  private Map convertDeviceListToDeviceInfoModes(List<UpDevice> upDeviceList) {

    // An empty input yields the immutable Collections.emptyMap(), while a non-empty input yields a
    // new HashMap.
    if (upDeviceList == null || upDeviceList.isEmpty()) {
      return Collections.emptyMap();
    }

    Map resultMap = new HashMap();
    //遍历设备列表并转化成DeviceInfoModel
    UpDevice upDevice;
    for (int i = 0; i < upDeviceList.size(); i++) {
      upDevice = upDeviceList.get(i);
      // Devices without an id cannot be keys and are skipped; duplicate ids keep the last device
      // in list order.
      if (upDevice == null || upDevice.deviceId() == null) {
        continue;
      }
      DeviceInfoModel deviceInfoModel = DeviceInfoModel.create(upDevice);
      resultMap.put(upDevice.deviceId(), deviceInfoModel);
    }

    return resultMap;
  }

  //获取当前用户域中的家庭ID
  private String getCurrentFamilyId() {
    // Stays the empty string when any call in the user-domain chain throws; the stack trace is
    // printed first.
    String familyId = "";
    try {
      familyId = UpUserDomainInjection.provideUserDomain().getUser().getCurrentFamily().familyId();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return familyId;
  }

  //判断当前设备列表是否完成第一次初始化
  private boolean isUpDeviceListComplete() {

    // The completion flag is queried from the center on every call rather than cached.
    if (this.getDeviceCenter() instanceof UpDeviceManager) {
      return ((UpDeviceManager) this.getDeviceCenter()).isDeviceListUpdateComplete();
    }
    return false;
  }
}
