/*
 * Holds the app id, the app version and the DNS table version as three string fields that are
 * written and read only through plain setters and getters.
 */
package com.galdarix.uhome.vdn.vdns;

/**
 * 查询最新DNS表格的请求体。
 */
public class DnsTableRequest
{
    private String appId;

    private String appVersion;

    private String dnsVersion;

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public void setAppVersion(String appVersion)
    {
        this.appVersion = appVersion;
    }

    public String getDnsVersion()
    {
        return dnsVersion;
    }

    public void setDnsVersion(String dnsVersion)
    {
        this.dnsVersion = dnsVersion;
    }
}
