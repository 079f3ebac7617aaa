/*
 * Newest version as the server reports it. Its fields have only getters and no setters.
 */
package com.galdarix.uhome.uplus.base.version.domain.model;

/**
 * 服务器返回的最新版本：版本号、说明、安装包地址、是否强制更新（1为强制）
 */
public class Version {

    private String version;

    private String desc;

    private String resUrl;

    private int isForce;

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getResUrl() {
        return resUrl;
    }

    /**
     * Returns the raw int, not a boolean, so callers compare it to 1.
     */
    public int isForce() {
        return isForce;
    }

    @Override
    public String toString() {
        return "Version{version=" + version + ", resUrl=" + resUrl + ", isForce=" + isForce + "}";
    }
}
