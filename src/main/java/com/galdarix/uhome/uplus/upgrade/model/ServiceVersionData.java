/*
 * Serializable result of a version check. It holds the current version's type code and the
 * recommended and forced versions, either of which is null when the server offers none.
 * VersionResponse fills it from the JSON "data" field.
 */
package com.galdarix.uhome.uplus.upgrade.model;

import java.io.Serializable;

/**
 * 版本检测的结果: 当前版本类型, 推荐升级的版本与强制升级的版本(没有时为null).
 */
public class ServiceVersionData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Plain int with no range check. It stays zero when the response carries no value.
     */
    private int currentType;
    private VersionInfo recommendVersion;
    private VersionInfo forceVersion;

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public VersionInfo getRecommendVersion() {
        return recommendVersion;
    }

    public void setRecommendVersion(VersionInfo recommendVersion) {
        this.recommendVersion = recommendVersion;
    }

    public VersionInfo getForceVersion() {
        return forceVersion;
    }

    public void setForceVersion(VersionInfo forceVersion) {
        this.forceVersion = forceVersion;
    }

    @Override
    public String toString() {
        // Concatenation calls each VersionInfo's toString and prints "null" for an absent version.
        return "ServiceVersionData{currentType=" + currentType + ", recommendVersion=" + recommendVersion
                + ", forceVersion=" + forceVersion + '}';
    }
}
