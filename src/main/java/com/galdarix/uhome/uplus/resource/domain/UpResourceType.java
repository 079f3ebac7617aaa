/*
 * Maps each resource type to the name used for it in stored and exchanged data, and looks a type
 * up from such a name.
 */
package com.galdarix.uhome.uplus.resource.domain;

/**
 * 资源类型。text 为资源服务器与数据库中保存的类型名, fromText 不区分大小写, 不识别时返回 null。
 */
public enum UpResourceType {
    ALL_RES("all"),
    MPAAS("mPaaS"),
    HTML("html"),
    API_CLOUD("apicloud"),
    REACT_NATIVE("ReactNative"),
    DEVICE_CONFIG("DeviceConfig"),
    APP_FUNC_MODEL("appFuncModel"),
    CONFIG_APP("configApp"),
    CONFIG_FILE("configFile"),
    ROUTES("routes"),
    VIDEO("video"),
    SHADOW("shadow"),
    OTHER("other");

    private final String text;

    UpResourceType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public static UpResourceType fromText(String text) {
        if (text == null) {
            return null;
        }
        // Matching ignores case, so "MPAAS" or "mpaas" both give MPAAS; a null or unmatched name
        // gives null, never OTHER.
        for (UpResourceType type : values()) {
            if (type.text.equalsIgnoreCase(text)) {
                return type;
            }
        }
        return null;
    }
}
