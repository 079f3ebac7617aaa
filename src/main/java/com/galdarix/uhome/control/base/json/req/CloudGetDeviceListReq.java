/*
 * Asks the cloud for the user's device list. queryNum and timeout are written to JSON under their
 * own names, and protocol() tags the message with ProtocolConst.REQ_CLOUD_GET_DEVICE_LIST.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Asks the cloud for the user's device list.
 */
public class CloudGetDeviceListReq extends BasicReq {

    /**
     * Both fields are primitive ints, so an instance that never gets them set sends 0 for each.
     */
    @JSONField(name = "queryNum")
    private int queryNum;

    @JSONField(name = "timeout")
    private int timeout;

    public int getQueryNum() {
        return queryNum;
    }

    public void setQueryNum(int queryNum) {
        this.queryNum = queryNum;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String protocol() {
        return ProtocolConst.REQ_CLOUD_GET_DEVICE_LIST;
    }

    @Override
    public String toString() {
        return "CloudGetDeviceListReq{" +
                "queryNum=" + queryNum +
                ", timeout=" + timeout +
                ", " + super.toString() +
                '}';
    }
}
