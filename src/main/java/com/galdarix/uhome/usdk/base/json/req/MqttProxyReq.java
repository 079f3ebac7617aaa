package com.galdarix.uhome.usdk.base.json.req;

import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.json.ProtocolConst;

/**
 * Request of the MQTT proxy; its answer is MqttProxyResp.
 */
public class MqttProxyReq extends BasicReq {

    @Override
    public String protocol() {
        return ProtocolConst.REQ_MQTT_PROXY;
    }
}
