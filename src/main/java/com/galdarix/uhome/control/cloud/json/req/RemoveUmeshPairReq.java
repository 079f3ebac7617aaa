/*
 * Builds the request that removes a slave device's binding from a device, named
 * device_remove_umesh_pair_req. It sends the id of the slave to remove together with a timeout and
 * the inherited device fields.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 从设备绑卡关系删除请求(json)
 *
 */
public class RemoveUmeshPairReq extends BasicDeviceReq {
    /**
     * Defaults to 0 when setTimeout is never called.
     */
    @JSONField(name = "timeout")
    private int mTimeout = 0;

    @JSONField(name = "slaveDevId")
    private String slaveDevId;

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public String getSlaveDevId() {
        return slaveDevId;
    }

    public void setSlaveDevId(String slaveDevId) {
        this.slaveDevId = slaveDevId;
    }

    /**
     * Appends slaveDevId right after the superclass text. mTimeout is printed only if the
     * superclass text includes it.
     */
    @Override
    public String toString() {
        return "RemoveUmeshPairReq{" +
                super.toString() +
                "slaveDevId='" + slaveDevId + '\'' +
                '}';
    }

    /**
     * Must stay exactly as written, since this name picks the request type.
     */
    @Override
    protected String protocol() {
        return "device_remove_umesh_pair_req";
    }
}
