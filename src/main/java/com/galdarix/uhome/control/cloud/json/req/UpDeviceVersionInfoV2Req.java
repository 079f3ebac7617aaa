/*
 * Builds the second version of the cloud version-update request, named
 * update_device_version_v2_req. It sends a timeout and device id, the firmware type and version,
 * an upgrade state, a business unit type and id, software and hardware types and versions, a
 * support-upgrade flag and a timestamp. The upgrade state and support flag are strings, not
 * booleans, and each value is passed through unchanged.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * 更新云端设备版本信息请求。
 *
 */
public class UpDeviceVersionInfoV2Req extends BasicReq {
  /**
   * 超时时间
   */
  @JSONField(name = "timeout")
  private int timeout;
  /**
   * 设备ID
   */
  @JSONField(name = "devId")
  private String devId;

  /**
   * 固件类型
   */
  @JSONField(name = "upFWType")
  private String fwType;
  /**
   * 软件版本号
   */
  @JSONField(name = "upVers")
  private String upVers;
  /**
   * 升级状态
   */
  @JSONField(name = "upgrade")
  private String upgrade;
  /**
   * 业务单元类型
   */
  @JSONField(name = "moduleType")
  private String moduleType;
  /**
   * 业务单元ID
   */
  @JSONField(name = "moduleId")
  private String moduleId;
  /**
   * 软件类型
   */
  @JSONField(name = "softwareType")
  private String softwareType;
  /**
   * 软件版本号
   */
  @JSONField(name = "softwareVers")
  private String softwareVers;
  /**
   * 硬件类型
   */
  @JSONField(name = "hardwareType")
  private String hardwareType;
  /**
   * 硬件版本号
   */
  @JSONField(name = "hardwareVers")
  private String hardwareVers;
  /**
   * 支持升级
   */
  @JSONField(name = "supportUpgrade")
  private String supportUpgrade;
  /**
   * 时间戳
   */
  @JSONField(name = "timestamp")
  private long timestamp;

  /**
   * The empty public constructor leaves every string null, timeout 0 and timestamp 0.
   */
  public UpDeviceVersionInfoV2Req() {
  }

  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public String getDevId() {
    return devId;
  }

  public void setDevId(String devId) {
    this.devId = devId;
  }

  /**
   * The Java name fwType maps to the JSON key upFWType, so the accessor and log names differ from
   * the key that is sent.
   */
  public String getFwType() {
    return fwType;
  }

  public void setFwType(String fwType) {
    this.fwType = fwType;
  }

  /**
   * upVers and softwareVers are separate fields, and nothing here copies one into the other.
   */
  public String getUpVers() {
    return upVers;
  }

  public void setUpVers(String upVers) {
    this.upVers = upVers;
  }

  /**
   * Held as a string, so the caller must pass the exact text the cloud expects rather than a
   * number.
   */
  public String getUpgrade() {
    return upgrade;
  }

  public void setUpgrade(String upgrade) {
    this.upgrade = upgrade;
  }

  public String getModuleType() {
    return moduleType;
  }

  public void setModuleType(String moduleType) {
    this.moduleType = moduleType;
  }

  public String getModuleId() {
    return moduleId;
  }

  public void setModuleId(String moduleId) {
    this.moduleId = moduleId;
  }

  public String getSoftwareType() {
    return softwareType;
  }

  public void setSoftwareType(String softwareType) {
    this.softwareType = softwareType;
  }

  public String getSoftwareVers() {
    return softwareVers;
  }

  public void setSoftwareVers(String softwareVers) {
    this.softwareVers = softwareVers;
  }

  public String getHardwareType() {
    return hardwareType;
  }

  public void setHardwareType(String hardwareType) {
    this.hardwareType = hardwareType;
  }

  public String getHardwareVers() {
    return hardwareVers;
  }

  public void setHardwareVers(String hardwareVers) {
    this.hardwareVers = hardwareVers;
  }

  /**
   * Also a string, and no check here limits it to a fixed set of values.
   */
  public String getSupportUpgrade() {
    return supportUpgrade;
  }

  public void setSupportUpgrade(String supportUpgrade) {
    this.supportUpgrade = supportUpgrade;
  }


  /**
   * Stored as a long, so a millisecond clock value fits without overflow; its unit is not fixed by
   * this code.
   */
  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * Prints fwType under its Java name rather than upFWType. upgrade and supportUpgrade are printed
   * without quotes, unlike the other strings.
   */
  @Override
  public String toString() {
    return "UpDeviceVersionInfoV2Req{"
        + "timeout=" + timeout
        + ", devId='" + devId + '\''
        + ", fwType='" + fwType + '\''
        + ", upVers='" + upVers + '\''
        + ", upgrade=" + upgrade
        + ", moduleType='" + moduleType + '\''
        + ", moduleId='" + moduleId + '\''
        + ", softwareType='" + softwareType + '\''
        + ", softwareVers='" + softwareVers + '\''
        + ", hardwareType='" + hardwareType + '\''
        + ", hardwareVers='" + hardwareVers + '\''
        + ", supportUpgrade=" + supportUpgrade
        + ", timestamp=" + timestamp
        + '}';
  }

  /**
   * Protected here, like the time-zone requests, while several other requests widen protocol to
   * public.
   */
  @Override
  protected String protocol() {
    return "update_device_version_v2_req";
  }
}
