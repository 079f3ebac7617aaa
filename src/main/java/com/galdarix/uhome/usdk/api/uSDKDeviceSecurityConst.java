package com.galdarix.uhome.usdk.api;

/**
 * Whether a device talks securely, from its security level: 0 unsafe, above 0 safe, below 0 unknown.
 */
public enum uSDKDeviceSecurityConst {
    SAFE,
    UNSAFE,
    UNKNOWN
}
