package com.galdarix.uhome.updevice.device.washingmachine;

/**
 * 洗衣机指令的一个可选值: value 为显示的文字, code 为下发的值; 随 WashKeysBean 以 Gson 存储.
 */
public class WashValueBean {

    private String value;
    private String code;

    public WashValueBean(String value, String code) {
        this.value = value;
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }
}
