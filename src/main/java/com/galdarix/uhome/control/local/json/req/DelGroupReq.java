/*
 * Builds the del_group_req request for removing a group, adding timeout, module and a numeric
 * groupAddr to the device id from BasicDeviceReq.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 功能描述：删除群组
 **/
public class DelGroupReq extends BasicDeviceReq {
    @JSONField(name = "timeout")
    private int timeout;

    @JSONField(name = "module")
    private String module;

    /**
     * The group is named only by this int address, under the same groupAddr key that
     * AddDeviceToGroupReq uses.
     */
    @JSONField(name = "groupAddr")
    private int groupAddr;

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

    public int getGroupAddr() {
        return groupAddr;
    }

    public void setGroupAddr(int groupAddr) {
        this.groupAddr = groupAddr;
    }

    @Override
    public String protocol() {
        // Fixed protocol name for this request type.
        return "del_group_req";
    }
}
