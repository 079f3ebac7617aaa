package com.galdarix.uhome.control.local.json.resp;

import com.galdarix.uhome.control.base.json.resp.BasicOpResp;

/**
 * Answer to module_start_ota_req.
 */
public class StartOTAResp extends BasicOpResp {
}
