package com.galdarix.uhome.control.local.json.resp;

import com.galdarix.uhome.control.base.json.resp.BasicOpResp;

/**
 * Answer to start_device_ble_ota_req.
 */
public class StartDeviceBleOtaResp extends BasicOpResp {
}
