/*
 * Wraps a single BindingReport under the JSON key bindingReport. The public no-argument
 * constructor stays available for creating the object before its field is filled.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;

/**
 * 从设备绑卡信息（json）
 *
 */

public class SlaveDeviceBindInfo {
  @JSONField(name="bindingReport")
  private BindingReport bindingReport;

  public SlaveDeviceBindInfo() {
  }

  public BindingReport getBindingReport() {
    return bindingReport;
  }

  public void setBindingReport(BindingReport bindingReport) {
    this.bindingReport = bindingReport;
  }

  /**
   * Relies on BindingReport's own toString; a missing report prints as null.
   */
  @Override
  public String toString() {
    return "SlaveDeviceBindInfo{" +
        "bindingReport=" + bindingReport +
        '}';
  }
}
