/*
 * Result of writing a device attribute, adding code, span and invalidCode to BasicOpResp.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;

public class DeviceAttrWriteResp extends BasicOpResp {

    @JSONField(name = "code")
    private String code;

    @JSONField(name = "span")
    private String span;

    @JSONField(name = "invalidCode")
    private String invalidCode;

    /**
     * code and span have getters but no setters in this class.
     */
    public String getCode() {
        return code;
    }

    public String getSpan() {
        return span;
    }

    public String getInvalidCode() {
        return invalidCode;
    }

    public void setInvalidCode(String invalidCode) {
        this.invalidCode = invalidCode;
    }

    @Override
    public String toString() {
        // Prints only invalidCode, leaving out code, span and every inherited field.
        return "DeviceAttrWriteResp{" +
                "invalidCode='" + invalidCode + '\'' +
                '}';
    }


}
