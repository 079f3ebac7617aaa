package com.galdarix.uhome.control.base.json.resp;

/**
 * Answer to begin_update_router_ssid_password_req.
 */
public class BeginUpdateRouterSsidPasswordResp extends BasicOpResp {
}
