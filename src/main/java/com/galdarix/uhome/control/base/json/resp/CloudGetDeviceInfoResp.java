package com.galdarix.uhome.control.base.json.resp;

/**
 * Answer to cloud_get_device_info_req.
 */
public class CloudGetDeviceInfoResp extends BasicOpResp {
}
