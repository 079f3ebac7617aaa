package com.galdarix.uhome.usdk.base.hiwifi;

import com.galdarix.library.json.annotation.JSONField;

/**
 * Answer of the router's open API: code 0 is success; app_code and app_data are what the router
 * app returned, app_data being JSON text the service parses further.
 */
public class HiWifiResp {

    @JSONField(name = "code")
    private int code;

    @JSONField(name = "app_code")
    private int appCode;

    @JSONField(name = "app_data")
    private String appData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAppCode() {
        return appCode;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public String getAppData() {
        return appData;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }
}
