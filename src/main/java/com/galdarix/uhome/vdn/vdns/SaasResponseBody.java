/*
 * Maps a JSON reply onto four string fields with Gson, which sets the private fields by
 * reflection, so the class needs no setters.
 */
package com.galdarix.uhome.vdn.vdns;

import com.google.gson.Gson;

/**
 * 查询最新DNS表格的应答：retCode为00000时dnsUrl/dnsVersion给出新表格，00001表示没有更新。
 */
public class SaasResponseBody
{
    private String retCode;

    private String retInfo;

    private String dnsUrl;

    private String dnsVersion;

    public static SaasResponseBody valueOf(String json)
    {
        // Gson returns null for empty input, and fields absent from the JSON stay null.
        return new Gson().fromJson(json, SaasResponseBody.class);
    }

    public String getRetCode()
    {
        return retCode;
    }

    public String getRetInfo()
    {
        return retInfo;
    }

    public String getDnsUrl()
    {
        return dnsUrl;
    }

    public String getDnsVersion()
    {
        return dnsVersion;
    }
}
