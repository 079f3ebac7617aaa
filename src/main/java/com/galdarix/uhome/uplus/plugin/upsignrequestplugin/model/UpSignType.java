package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

/**
 * Digest of a request signature.
 */
public enum UpSignType {
    SHA256("sha256"),
    MD5("md5");

    private final String text;

    UpSignType(String text) {
        this.text = text;
    }

    /**
     * The type the text names, case and a dash ignored ("SHA-256", "sha256", "MD5"); MD5 for any
     * other text, as getUpSignature signs everything that is not SHA256 with MD5.
     */
    public static UpSignType fromText(String text) {
        String key = text == null ? "" : text.replace("-", "").trim();
        for (UpSignType type : values()) {
            if (type.text.equalsIgnoreCase(key)) {
                return type;
            }
        }
        return MD5;
    }
}
