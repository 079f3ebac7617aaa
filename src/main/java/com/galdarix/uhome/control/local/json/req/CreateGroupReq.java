/*
 * Builds the create_group_req request from a timeout and a base device id, extending BasicReq;
 * protocol() gives the fixed name, which toString also places in front of the fields.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * 功能描述：创建群组
 **/
public class CreateGroupReq extends BasicReq {
    @JSONField(name = "timeout")
    private int timeout;

    /**
     * The base device is carried in its own field under the key baseDeviceId.
     */
    @JSONField(name = "baseDeviceId")
    private String baseDeviceId;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getBaseDeviceId() {
        return baseDeviceId;
    }

    public void setBaseDeviceId(String baseDeviceId) {
        this.baseDeviceId = baseDeviceId;
    }

    @Override
    public String toString() {
        // With timeout 10 and baseDeviceId abc this gives create_group_req{timeout=10,
        // baseDeviceId='abc'}.
        return protocol() + "{" +
                "timeout=" + timeout +
                ", baseDeviceId='" + baseDeviceId + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return "create_group_req";
    }
}
