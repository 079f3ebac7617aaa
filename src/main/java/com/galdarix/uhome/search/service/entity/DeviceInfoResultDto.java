/*
 * Holds a device lookup result that is read from or written to JSON, with each private field bound
 * by its @JSONField name to a key in the payload. The getters and setters only read and write
 * those fields and do no checks. toString joins all four values into one string, and a null field
 * shows there as "null".
 */
package com.galdarix.uhome.search.service.entity;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.library.sumhttp.bean.dto.SessionKeyInfoDto;

public class DeviceInfoResultDto {

    @JSONField(name = "productCode")
    private String productCode;

    @JSONField(name = "appTypeCode")
    private String appTypeCode;

    /**
     * Bound to the key "DevPowerInfo", which starts with a capital letter unlike the other keys
     * and differs from the field name; a payload using another spelling of that key does not fill
     * this field.
     */
    @JSONField(name = "DevPowerInfo")
    private DevPowerInfo devicePowerInfo;

    /**
     * The key "keyDevAuthInfo" differs from the field name, and its value is read into the http
     * library's SessionKeyInfoDto type.
     */
    @JSONField(name = "keyDevAuthInfo")
    private SessionKeyInfoDto sessionKeyInfoDto;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getAppTypeCode() {
        return appTypeCode;
    }

    public void setAppTypeCode(String appTypeCode) {
        this.appTypeCode = appTypeCode;
    }

    public DevPowerInfo getDevicePowerInfo() {
        return devicePowerInfo;
    }

    public void setDevicePowerInfo(DevPowerInfo devicePowerInfo) {
        this.devicePowerInfo = devicePowerInfo;
    }

    public SessionKeyInfoDto getSessionKeyInfoDto() {
        return sessionKeyInfoDto;
    }

    public void setSessionKeyInfoDto(SessionKeyInfoDto sessionKeyInfoDto) {
        this.sessionKeyInfoDto = sessionKeyInfoDto;
    }

    @Override
    public String toString() {
        return "DeviceInfoResultDto{" +
                "productCode='" + productCode + '\'' +
                ", appTypeCode='" + appTypeCode + '\'' +
                ", devicePowerInfo=" + devicePowerInfo +
                ", sessionKeyInfoDto=" + sessionKeyInfoDto +
                '}';
    }
}
