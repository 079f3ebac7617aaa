/*
 * Encryption type that decides how APConnector builds a network configuration.
 */
package com.galdarix.library.common.util.wifi;

/**
 * 加密类型
 */
public enum Security {

    NONE,

    WEP,

    WPA
}
