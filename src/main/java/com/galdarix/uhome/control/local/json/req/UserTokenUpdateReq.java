/*
 * Request that passes the user's new token to a module. It has only setters, and protocol() gives
 * its message type.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.local.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Hands the module the user's new token.
 */
public class UserTokenUpdateReq extends BasicReq {

    @JSONField(name = "module")
    private String module;

    @JSONField(name = "token")
    private String token;

    public void setModule(String module) {
        this.module = module;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Only module is printed, so the token never appears in this text.
        return "UserTokenUpdateReq{module='" + module + "'}";
    }

    @Override
    public String protocol() {
        return ProtocolConst.REQ_USER_TOKEN_UPDATE;
    }
}
