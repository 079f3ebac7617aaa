package com.galdarix.uhome.control.local.json.resp;

import com.galdarix.uhome.control.base.json.resp.BasicOpResp;

/**
 * Answer to device_get_ble_history_req.
 */
public class GetBleHistoryResp extends BasicOpResp {
}
