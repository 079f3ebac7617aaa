/*
 * Disconnect request naming a module and a sub-device element address alongside the inherited
 * devId. protocol() returns its fixed protocol string.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;

public class DeviceDisconnectReq extends BasicDeviceReq {
    /**
     * 业务模块名称
     */
    @JSONField(name = "module")
    private String module;

    //子设备地址
    @JSONField(name = "elementAddr")
    private int elementAddr;

    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    @Override
    public String toString() {
        // Only module is printed; devId and elementAddr do not appear.
        return "DeviceDisconnectReq{" +
                "module='" + module + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return "device_disconnect_req";
    }
}
