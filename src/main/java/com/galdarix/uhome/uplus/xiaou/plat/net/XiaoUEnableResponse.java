package com.galdarix.uhome.uplus.xiaou.plat.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * Whether Xiao U is switched on for the user: retCode "00000" with the switches in data.
 */
public class XiaoUEnableResponse extends CommonResponse {

    private XiaoUResponseData data;

    public XiaoUResponseData getData() {
        return data;
    }
}
