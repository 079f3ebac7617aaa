package com.galdarix.uhome.uplus.kit.upluskit.entity;

/**
 * UpConfig 中 "UPM" 配置项: upmAppId 为加密后的应用id.
 */
public class UPMConfig {
    private String upmAppId;

    public String getUpmAppId() {
        return upmAppId;
    }

    public void setUpmAppId(String upmAppId) {
        this.upmAppId = upmAppId;
    }
}
