/*
 * Switches and thresholds for cache reporting, log and trace limits, and cache or temp-file
 * cleanup, mapped from JSON keys of the same names. Gson builds it through the implicit no-arg
 * constructor, so a key missing from the JSON keeps the initializer below.
 */
package com.galdarix.uhome.uplus.application.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 使用普通简单数据类
 */
public class FunctionToggle {
    @SerializedName("cacheExceededReport")
    public boolean cacheExceededReport;

    @SerializedName("upLogThreshold")
    public long upLogThreshold = 50;

    @SerializedName("upTraceDbThreshold")
    public long upTraceDbThreshold = 20;

    @SerializedName("uhomeCacheClean")
    public boolean uhomeCacheClean = false;

    @SerializedName("umengCacheClean")
    public boolean umengCacheClean = false;

    @SerializedName("uploadThreshold")
    public long uploadThreshold = Long.MAX_VALUE;

    @SerializedName("alipayTempFileClean")
    public boolean alipayTempFileClean = false;

    @Override
    public String toString() {
        return "FunctionToggle{" +
                "cacheExceededReport=" + cacheExceededReport +
                ", upLogThreshold=" + upLogThreshold +
                ", upTraceDbThreshold=" + upTraceDbThreshold +
                ", uhomeCacheClean=" + uhomeCacheClean +
                ", umengCacheClean=" + umengCacheClean +
                ", uploadThreshold=" + uploadThreshold +
                ", alipayTempFileClean=" + alipayTempFileClean + '}';
    }
}
