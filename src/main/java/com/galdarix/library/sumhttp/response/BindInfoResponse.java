package com.galdarix.library.sumhttp.response;

import com.galdarix.library.sumhttp.bean.dto.BindInfoDTO;
import com.galdarix.library.json.annotation.JSONField;

/**
 * The reply to a bind code and session key query.
 */
public class BindInfoResponse extends CommonResponse {

    @JSONField(name = "bindInfo")
    private BindInfoDTO bindInfo;

    public BindInfoDTO getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(BindInfoDTO bindInfo) {
        this.bindInfo = bindInfo;
    }
}
