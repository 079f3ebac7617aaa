/*
 * Response to a cloud bind, carrying an int protocol and a DevicePayload on top of
 * BaseSleepStateResp.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.entity.DevicePayload;
import com.galdarix.uhome.usdk.base.json.resp.BaseSleepStateResp;

public class CloudBindDeviceResp extends BaseSleepStateResp {

    /**
     * A number here, unlike the String protocol field in DeviceSetGatewayReq.
     */
    @JSONField(name = "protocol")
    private int protocol;

    @JSONField(name = "payload")
    private DevicePayload payload;


    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public DevicePayload getPayload() {
        return payload;
    }

    public void setPayload(DevicePayload payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        // Prints only the inherited devId and protocol; payload is left out of the text.
        return "CloudBindDeviceResp{" +
                "devId=" + getDevId() +
                ", protocol=" + protocol +
                '}';
    }

}
