package com.galdarix.uhome.control.base.json.resp;

/**
 * Answer to end_update_router_ssid_password_req.
 */
public class EndUpdateRouterSsidPasswordResp extends BasicOpResp {
}
