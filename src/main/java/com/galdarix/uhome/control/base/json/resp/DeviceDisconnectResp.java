package com.galdarix.uhome.control.base.json.resp;

/**
 * Answer to a disconnect request (device_disconnect_resp).
 */
public class DeviceDisconnectResp extends BasicOpResp {
}
