/*
 * Holds timeout levels 3, 15 and 60 in a package-private field with no getter.
 */
package com.galdarix.uhome.uplus.pluginapi.usdk.enums;

/**
 *  uSDK命令下发超时时间常量
 */
public enum  uSDKCommandTimeOut {
    TIME_MIN(3),
    TIME_DEFAULT(15),
    TIME_MAX(60);

    final int time;

    uSDKCommandTimeOut(int time) {
        this.time = time;
    }
}
