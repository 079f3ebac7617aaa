/*
 * Connection states for the cloud link, each carrying a Chinese display label.
 */
package com.galdarix.uhome.control.cloud.api;

public enum CloudConnectionState {
    /**
     * 未连接
     */
    UNCONNECTED("未连接"),

    /**
     * 连接中
     */
    CONNECTING("连接中"),

    /**
     * 已连接
     */
    CONNECTED("已连接"),

    /**
     * 连接失败
     */
    CONNECT_FAILED("连接失败");

    private final String label;

    CloudConnectionState(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matches the constant name, such as "CONNECTED", not the label. Null, the label text or any
     * other string makes valueOf throw, and the result is UNCONNECTED.
     */
    public static CloudConnectionState parse(String value) {
        try {
            return CloudConnectionState.valueOf(value);
        } catch (Exception e) {
            return UNCONNECTED;
        }
    }

}
