package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;

/**
 * Response to an attribute write; adds invalidCode to BasicOpResp.
 */
public class DeviceAttrWriteResp extends BasicOpResp {

    @JSONField(name = "invalidCode")
    private String invalidCode;

    public String getInvalidCode() {
        return invalidCode;
    }

    public void setInvalidCode(String invalidCode) {
        this.invalidCode = invalidCode;
    }

    /**
     * Prints invalidCode alone.
     */
    @Override
    public String toString() {
        return "DeviceAttrWriteResp{" +
                "invalidCode='" + invalidCode + '\'' +
                '}';
    }


}
