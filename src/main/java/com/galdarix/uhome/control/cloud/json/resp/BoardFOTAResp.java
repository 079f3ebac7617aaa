package com.galdarix.uhome.control.cloud.json.resp;

import com.galdarix.uhome.control.base.json.resp.BasicOpResp;

/**
 * Answer to device_start_board_fota_req.
 */
public class BoardFOTAResp extends BasicOpResp {
}
