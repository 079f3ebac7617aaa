/*
 * Reuses every field of ConnectRouterReq and only reports a different protocol name.
 */
package com.galdarix.uhome.config.json.req;

public class DisconnectRouterReq extends ConnectRouterReq {

    @Override
    protected String protocol() {
        return "disconnect_router_req";
    }
}
