/*
 * Asks for the reason a SmartLink configuration failed. The request has no fields of its own, so
 * it sends only what BasicReq holds, and toString prints the sn read through getSn.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * 获取使用SmartLink配网失败的原因
 */
public class ConfigGetSmartlinkErrNoReq extends BasicReq {

    @Override
    public String toString() {
        return "ConfigGetSmartlinkErrNoReq{" +
                "sn=" + getSn() +
                '}';
    }

    @Override
    public String protocol() {
        return "config_get_smartlink_errno_req";
    }
}
