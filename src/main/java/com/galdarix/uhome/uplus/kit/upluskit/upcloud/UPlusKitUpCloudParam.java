package com.galdarix.uhome.uplus.kit.upluskit.upcloud;

import com.galdarix.uhome.upcloud.httpdns.AliHttpDns;

/**
 * UpCloud 初始化参数; 为null的项保持 UpCloud 的默认值.
 */
public class UPlusKitUpCloudParam {
    private Boolean enablePresetApiServers;
    private AliHttpDns aliHttpDns;
    private String language;
    private String timeZone;
    private String serviceMode;
    private String userCenterAccessToken;
    private Boolean httpDnsEnabled;

    public Boolean getEnablePresetApiServers() {
        return enablePresetApiServers;
    }

    public void setEnablePresetApiServers(Boolean enablePresetApiServers) {
        this.enablePresetApiServers = enablePresetApiServers;
    }

    public AliHttpDns getAliHttpDns() {
        return aliHttpDns;
    }

    public void setAliHttpDns(AliHttpDns aliHttpDns) {
        this.aliHttpDns = aliHttpDns;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(String serviceMode) {
        this.serviceMode = serviceMode;
    }

    public String getUserCenterAccessToken() {
        return userCenterAccessToken;
    }

    public void setUserCenterAccessToken(String userCenterAccessToken) {
        this.userCenterAccessToken = userCenterAccessToken;
    }

    public Boolean getHttpDnsEnabled() {
        return httpDnsEnabled;
    }

    public void setHttpDnsEnabled(Boolean httpDnsEnabled) {
        this.httpDnsEnabled = httpDnsEnabled;
    }
}
