/*
 * Firmware version record for a device, filled from JSON through the field annotations or from a
 * DeviceVersionInfoDto via fromDto. It has no setters.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.library.sumhttp.bean.dto.DeviceVersionInfoDto;

public class DeviceVersionInfoV2 {

  /**
   * 固件类型
   */
  @JSONField(name = "fwType")
  private String fwType;

  /**
   * 固件版本
   */
  @JSONField(name = "fwVer")
  private String fwVer;

  /**
   * 是否支持OTA.
   */
  @JSONField(name = "isSupportUpgrade")
  private boolean supportOTA;

  /**
   * 模块号
   */
  @JSONField(name = "wifiType")
  private String typeId;

  private DeviceVersionInfoV2() {
  }

  public String getFwType() {
    return fwType;
  }

  public String getFwVer() {
    return fwVer;
  }

  public boolean isSupportOTA() {
    return supportOTA;
  }

  public String getTypeId() {
    return typeId;
  }

  @Override
  public String toString() {
    return "DeviceVersionInfo{" +
        "fwType='" + fwType + '\'' +
        ", fwVer='" + fwVer + '\'' +
        ", supportOTA=" + supportOTA +
        ", typeId='" + typeId + '\'' +
        '}';
  }

  /**
   * A null dto gives an empty instance rather than null, with null strings and supportOTA false.
   * Otherwise the dto's wifiType becomes typeId and isSupportUpgrade becomes supportOTA.
   */
  static DeviceVersionInfoV2 fromDto(DeviceVersionInfoDto dto) {
    DeviceVersionInfoV2 info = new DeviceVersionInfoV2();
    if (dto == null) {
      return info;
    } else {
      info.fwType = dto.getFwType();
      info.fwVer = dto.getFwVer();
      info.supportOTA = dto.isSupportUpgrade();
      info.typeId = dto.getWifiType();
      return info;
    }
  }
}
