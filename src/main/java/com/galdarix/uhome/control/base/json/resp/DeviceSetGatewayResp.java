package com.galdarix.uhome.control.base.json.resp;

/**
 * Answer to a set-gateway request (device_set_gateway_resp).
 */
public class DeviceSetGatewayResp extends BasicOpResp {
}
