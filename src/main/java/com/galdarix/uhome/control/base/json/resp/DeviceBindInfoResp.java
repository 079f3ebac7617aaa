/*
 * Carries the answer to a bind-info request: a single info string, read from the "info" key, next
 * to the BasicOpResp fields.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;

/**
 * Answer to a bind-info request (device_get_bind_info_resp).
 */
public class DeviceBindInfoResp extends BasicOpResp {

    /**
     * info stays null when the answer has no "info" key.
     */
    @JSONField(name = "info")
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "DeviceBindInfoResp{" +
                "info='" + info + '\'' +
                ", " + super.toString() +
                '}';
    }
}
