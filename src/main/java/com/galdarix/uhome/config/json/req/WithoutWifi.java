package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;

/**
 * Part of a config_device_by_ble_req when the device is bound before it joins a Wi-Fi: the
 * session data of the binding and the gateway it reports to.
 */
public class WithoutWifi {

    @JSONField(name = "randomNum")
    private int randomNum;

    @JSONField(name = "sessionKey")
    private String sessionKey;

    @JSONField(name = "domain")
    private String domain;

    @JSONField(name = "country")
    private String country;

    public int getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(int randomNum) {
        this.randomNum = randomNum;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
