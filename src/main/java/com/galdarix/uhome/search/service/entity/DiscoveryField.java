/*
 * Mutable holder for seven strings: protocol, config and key versions, hardware platform and
 * version, and software and model short IDs. ConfigDevInfo declares fields with the same seven
 * names. There is no equals or hashCode, so instances compare by identity, and all fields start
 * null.
 */
package com.galdarix.uhome.search.service.entity;

public class DiscoveryField {

    private String protoVer;
    private String configVer;
    private String keyVer;
    private String hwPlatform;
    private String hwVer;
    private String swShortId;
    private String modelShortId;

    public String getProtoVer() {
        return protoVer;
    }

    public void setProtoVer(String protoVer) {
        this.protoVer = protoVer;
    }

    public String getConfigVer() {
        return configVer;
    }

    public void setConfigVer(String configVer) {
        this.configVer = configVer;
    }

    public String getKeyVer() {
        return keyVer;
    }

    public void setKeyVer(String keyVer) {
        this.keyVer = keyVer;
    }

    public String getHwPlatform() {
        return hwPlatform;
    }

    public void setHwPlatform(String hwPlatform) {
        this.hwPlatform = hwPlatform;
    }

    public String getHwVer() {
        return hwVer;
    }

    public void setHwVer(String hwVer) {
        this.hwVer = hwVer;
    }

    public String getSwShortId() {
        return swShortId;
    }

    /**
     * The parameter is named shortId but is stored in swShortId. toString prints it under the
     * swShortID label.
     */
    public void setSwShortId(String shortId) {
        this.swShortId = shortId;
    }

    public String getModelShortId() {
        return modelShortId;
    }

    public void setModelShortId(String modelShortId) {
        this.modelShortId = modelShortId;
    }

    /**
     * Prints all seven fields, showing a null field as the text null.
     */
    @Override
    public String toString() {
        return "DiscoveryField{" +
                "protoVer='" + protoVer + '\'' +
                ", configVer='" + configVer + '\'' +
                ", keyVer='" + keyVer + '\'' +
                ", hwPlatform='" + hwPlatform + '\'' +
                ", hwVer='" + hwVer + '\'' +
                ", swShortID='" + swShortId + '\'' +
                ", modelShortID='" + modelShortId + '\'' +
                '}';
    }
}
