/*
 * Builds the device_blemesh_cmd_req request that sends one command to a Bluetooth mesh device,
 * addressed by the inherited device id plus an element address, with module, timeout, need_rsp,
 * cmd and args as JSON fields.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 功能描述：向蓝牙Mesh设备发送命令
 **/
public class DeviceBleMeshCmdReq extends BasicDeviceReq {
  @JSONField(name = "timeout")
  private int timeout;

  @JSONField(name = "module")
  private String module;

  @JSONField(name = "elementAddr")
  private int elementAddr;

  /**
   * The Java name needRsp maps to the snake_case key need_rsp; it is an int flag rather than a
   * boolean.
   */
  @JSONField(name = "need_rsp")
  private int needRsp;

  @JSONField(name = "cmd")
  private int cmd;

  /**
   * Arguments travel as one string; this class does not check their format against cmd.
   */
  @JSONField(name = "args")
  private String args;

  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public String getModule() {
    return module;
  }

  public void setModule(String module) {
    this.module = module;
  }

  public int getElementAddr() {
    return elementAddr;
  }

  public void setElementAddr(int elementAddr) {
    this.elementAddr = elementAddr;
  }

  public int getNeedRsp() {
    return needRsp;
  }

  public void setNeedRsp(int needRsp) {
    this.needRsp = needRsp;
  }

  public int getCmd() {
    return cmd;
  }

  public void setCmd(int cmd) {
    this.cmd = cmd;
  }

  public String getArgs() {
    return args;
  }

  public void setArgs(String args) {
    this.args = args;
  }

  @Override
  public String toString() {
    // Only args is quoted; devId and module print without quotes.
    return "DeviceBleMeshCmdReq{" +
        "devId=" + getDevId() +
        ", module=" + module +
        ", timeout=" + timeout +
        ", elementAddr=" + elementAddr +
        ", needRsp=" + needRsp +
        ", cmd=" + cmd +
        ", args='" + args + '\'' +
        '}';
  }

  @Override
  protected String protocol() {
    // Protected, so only this package and subclasses can call it directly.
    return "device_blemesh_cmd_req";
  }
}
