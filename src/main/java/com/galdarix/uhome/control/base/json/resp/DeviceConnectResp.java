package com.galdarix.uhome.control.base.json.resp;

/**
 * Answer to a connect request (device_connect_resp).
 */
public class DeviceConnectResp extends BasicOpResp {
}
