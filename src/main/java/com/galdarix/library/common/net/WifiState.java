/*
 * Maps Android Wi-Fi state integers to three local states.
 */
package com.galdarix.library.common.net;

/**
 * Wifi 状态码本地化
 */
public enum  WifiState{
    /**
     * Wifi不可用
     */
    STATE_DISABLED(1),
    /**
     * Wifi可用
     */
    STATE_ENABLED(3),

    /**
     * Wifi在未知状态（该状态有可能是正在开启，关闭中，等等）
     */
        STATE_UNKNOWN(4);
    private final int[] system;

    WifiState(int... state) {
        this.system = state;
    }

    /**
     * Scans every constant's codes and keeps the last match; codes that match nothing, such as 2,
     * become STATE_UNKNOWN.
     */
    public static WifiState valueOfSystem(int state) {
        WifiState bar = null;
        for (WifiState wifiState : WifiState.values()) {
            for (int i : wifiState.system) {
                if (state == i) {
                    bar = wifiState;
                }
            }
        }
        return (bar == null) ? STATE_UNKNOWN : bar;
    }
}
