/*
 * Builds the request telling a device to start a firmware upgrade. It carries a timeout, a trace
 * id and a firmware id, and names itself device_start_fota_req.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 通知设备启动升级请求（json）
 *
 */

public class DeviceStartFotaReq extends BasicDeviceReq {
  /**
   * These fields are package-private, so code in this package can set them without the setters.
   */
  @JSONField(name = "timeout")
  int timeout;
  @JSONField(name = "traceId")
  String traceId;
  /**
   * The JSON key is firmwareID with an uppercase ID, the same as the Java name.
   */
  @JSONField(name = "firmwareID")
  String firmwareID;

  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public String getTraceId() {
    return traceId;
  }

  public void setTraceId(String traceId) {
    this.traceId = traceId;
  }

  public String getFirmwareID() {
    return firmwareID;
  }

  public void setFirmwareID(String firmwareID) {
    this.firmwareID = firmwareID;
  }
  /**
   * Overrides protocol as public, which is wider access than the classes that keep it protected.
   */
  @Override
  public String protocol() {
    return "device_start_fota_req";
  }
}
