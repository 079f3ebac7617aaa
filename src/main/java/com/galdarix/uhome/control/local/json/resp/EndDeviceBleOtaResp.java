package com.galdarix.uhome.control.local.json.resp;

import com.galdarix.uhome.control.base.json.resp.BasicOpResp;

/**
 * Answer to end_device_ble_ota_req.
 */
public class EndDeviceBleOtaResp extends BasicOpResp {
}
