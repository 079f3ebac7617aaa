/*
 * Request body for binding silently synced devices: a user ID plus one item per synced device,
 * with the device's barcode used as the device number and its class2 value copied alongside it.
 */
package com.galdarix.uhome.uplus.device.domain.data;

import com.galdarix.uhome.uplus.device.domain.data.source.remote.DevSyncDataInfo;

import io.reactivex.Observable;

import java.util.List;

public class BindDeviceListRequest {
  private String userId;
  private List<DeviceItem> devices;

  /**
   * 请求体-设备对象
   */
  static class DeviceItem {
    private String deviceNo;
    private String class2;

    public DeviceItem(String deviceNo, String class2) {
      this.deviceNo = deviceNo;
      this.class2 = class2;
    }

    public String getDeviceNo() {
      return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
      this.deviceNo = deviceNo;
    }

    public String getClass2() {
      return class2;
    }

    public void setClass2(String class2) {
      this.class2 = class2;
    }
  }

  public BindDeviceListRequest() {
  }

  public BindDeviceListRequest(String userId, List<DevSyncDataInfo> devSyncDataInfoList) {
    this.userId = userId;

    // The conversion blocks until the list is built. A null source list makes fromIterable throw,
    // and an empty one yields an empty devices list.
    this.devices = Observable.fromIterable(devSyncDataInfoList)
        .map(info -> new DeviceItem(info.getBarcode(), info.getClass2()))
        .toList().blockingGet();
  }

}
