/*
 * Answer to a BLE mesh command. It adds an args string to the base operation answer, and args is
 * null until set.
 */
package com.galdarix.uhome.control.local.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.resp.BasicOpResp;

/**
 * Answer to device_blemesh_cmd_req.
 */
public class DeviceBleMeshCmdResp extends BasicOpResp {

    @JSONField(name = "args")
    private String args;

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    @Override
    public String toString() {
        // args comes first, then the base fields.
        return "DeviceBleMeshCmdResp{" +
                "args='" + args + '\'' +
                ", " + super.toString() +
                '}';
    }
}
