/*
 * Holds six version and platform strings for a device, given in the constructor; only swShortID
 * can change later, and toString prints all six.
 */
package com.galdarix.uhome.usdk.scanner;

public class ExtendInfo {

    final private String protoVer;
    final private String configVer;
    final private String keyVer;
    final private String hwVer;
    final private String hwPlatform;
    /**
     * The only non-final field; setSwShortID may replace it after construction, while the other
     * five stay as given.
     */
    private String swShortID;

    public ExtendInfo(String protoVer, String configVer, String keyVer, String hwVer, String hwPlatform, String swShortID) {
        this.protoVer = protoVer;
        this.configVer = configVer;
        this.keyVer = keyVer;
        this.hwVer = hwVer;
        this.hwPlatform = hwPlatform;
        this.swShortID = swShortID;
    }

    public String getProtoVer() {
        return protoVer;
    }

    public String getKeyVer() {
        return keyVer;
    }

    public String getHwVer() {
        return hwVer;
    }

    public String getHwPlatform() {
        return hwPlatform;
    }

    public String getConfigVer() {
        return configVer;
    }

    public String getSwShortID() {
        return swShortID;
    }

    public void setSwShortID(String swShortID) {
        this.swShortID = swShortID;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes.
        return "ExtendInfo{" +
            "protoVer='" + protoVer + '\'' +
            ", configVer='" + configVer + '\'' +
            ", keyVer='" + keyVer + '\'' +
            ", hwVer='" + hwVer + '\'' +
            ", hwPlatform='" + hwPlatform + '\'' +
            ", swShortID='" + swShortID + '\'' +
            '}';
    }
}
