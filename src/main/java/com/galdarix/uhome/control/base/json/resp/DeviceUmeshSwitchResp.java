/*
 * Shared base for the umesh switch get and set responses, holding module, cloProxyRetInfo and a
 * PayloadRsp payload.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;

public class DeviceUmeshSwitchResp extends BasicDeviceResp {

    @JSONField(name = "module")
    private String module;

    @JSONField(name = "cloProxyRetInfo")
    private String cloProxyRetInfo;

    @JSONField(name = "payload")
    private PayloadRsp payload;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Overrides accessors declared higher in the hierarchy, so callers of getCloProxyRetInfo and
     * setCloProxyRetInfo use this class's own field.
     */
    @Override
    public String getCloProxyRetInfo() {
        return cloProxyRetInfo;
    }

    @Override
    public void setCloProxyRetInfo(String cloProxyRetInfo) {
        this.cloProxyRetInfo = cloProxyRetInfo;
    }

    public PayloadRsp getPayload() {
        return payload;
    }

    public void setPayload(PayloadRsp payload) {
        this.payload = payload;
    }

}
