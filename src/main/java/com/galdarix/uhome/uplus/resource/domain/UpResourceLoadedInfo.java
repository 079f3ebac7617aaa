/*
 * Immutable record of one load of a resource. Name, type, version and load time are all held as
 * strings fixed at construction.
 */
package com.galdarix.uhome.uplus.resource.domain;

/**
 * 资源被加载使用的一条记录, 批量上报给资源服务器。
 */
public class UpResourceLoadedInfo {
    private final String resName;
    private final String resType;
    private final String resVersion;
    /**
     * A string, not a number; it keeps whatever format the creator passed in.
     */
    private final String loadTime;

    public UpResourceLoadedInfo(String resName, String resType, String resVersion, String loadTime) {
        this.resName = resName;
        this.resType = resType;
        this.resVersion = resVersion;
        this.loadTime = loadTime;
    }

    public String getResName() {
        return resName;
    }

    public String getResType() {
        return resType;
    }

    public String getResVersion() {
        return resVersion;
    }

    public String getLoadTime() {
        return loadTime;
    }

    @Override
    public String toString() {
        // Type comes first in the text; for example, type t, name n and version 1 give
        // UpResourceLoadedInfo{t@n@1, loadTime=...}.
        return "UpResourceLoadedInfo{" + resType + "@" + resName + "@" + resVersion + ", loadTime=" + loadTime + '}';
    }
}
