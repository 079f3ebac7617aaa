/*
 * Kinds of connection a NetState can report; NONE means no network.
 */
package com.galdarix.uhome.uplus.base.net;

/**
 * 网络类型
 */
public enum NetType {
    NONE,
    ETHERNET,
    WIFI,
    MOBILE
}
