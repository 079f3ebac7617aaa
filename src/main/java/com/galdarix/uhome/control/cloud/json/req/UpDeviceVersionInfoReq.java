/*
 * Builds the request that updates a device's version information in the cloud, named
 * update_device_version_req. It sends a timeout, the device id, software type and version,
 * hardware type and version, the device version string, a type and a MAC address. Every value
 * apart from timeout is a string passed through unchanged, and it extends BasicReq, so devId is
 * declared here.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * 更新云端设备版本信息请求。
 *
 */
public class UpDeviceVersionInfoReq extends BasicReq {
  /**
   * 超时时间
   */
  @JSONField(name = "timeout")
  private int timeout;
  /**
   * 设备号
   */
  @JSONField(name = "devId")
  private String devId;
  /**
   * 软件类型
   */
  @JSONField(name = "soft")
  private String soft;
  /**
   * 软件版本
   */
  @JSONField(name = "softVer")
  private String softVer;
  /**
   * 硬件类型
   */
  @JSONField(name = "hard")
  private String hard;
  /**
   * 硬件版本
   */
  @JSONField(name = "hardVer")
  private String hardVer;
  /**
   * 设备版本号
   */
  @JSONField(name = "devVers")
  private String devVers;
  /**
   * 类型
   */
  @JSONField(name = "type")
  private String type;
  /**
   * mac地址
   */
  @JSONField(name = "mac")
  private String mac;

  /**
   * The empty public constructor leaves every string null and timeout 0, so only the fields the
   * caller sets carry values.
   */
  public UpDeviceVersionInfoReq() {
  }

  /**
   * A timeout that is never set is sent as 0.
   */
  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public String getDevId() {
    return devId;
  }

  /**
   * Stores the id in this class's own field; no inherited device field exists to keep in step with
   * it.
   */
  public void setDevId(String devId) {
    this.devId = devId;
  }

  public String getSoft() {
    return soft;
  }

  public void setSoft(String soft) {
    this.soft = soft;
  }

  public String getSoftVer() {
    return softVer;
  }

  public void setSoftVer(String softVer) {
    this.softVer = softVer;
  }

  public String getHard() {
    return hard;
  }

  public void setHard(String hard) {
    this.hard = hard;
  }

  public String getHardVer() {
    return hardVer;
  }

  public void setHardVer(String hardVer) {
    this.hardVer = hardVer;
  }

  public String getDevVers() {
    return devVers;
  }

  /**
   * devVers is a single string kept apart from softVer and hardVer, and no code here builds it
   * from them.
   */
  public void setDevVers(String devVers) {
    this.devVers = devVers;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getMac() {
    return mac;
  }

  /**
   * The MAC is stored exactly as given, with no format check or case change.
   */
  public void setMac(String mac) {
    this.mac = mac;
  }

  /**
   * Quotes every string field and prints timeout bare; a null string shows as 'null' inside
   * quotes.
   */
  @Override
  public String toString() {
    return "UpDeviceVersionInfoReq{"
        + "timeout=" + timeout
        + ", devId='" + devId + '\''
        + ", soft='" + soft + '\''
        + ", softVer='" + softVer + '\''
        + ", hard='" + hard + '\''
        + ", hardVer='" + hardVer + '\''
        + ", devVers='" + devVers + '\''
        + ", type='" + type + '\''
        + ", mac='" + mac + '\''
        + '}';
  }

  /**
   * Must stay exactly as written, since this name picks the request type.
   */
  @Override
  public String protocol() {
    return "update_device_version_req";
  }
}
