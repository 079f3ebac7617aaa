package com.galdarix.uhome.usdk.api.support;

/**
 * Slot a uSDKDevice keeps for its support data; the device reads nothing from it yet.
 */
public class DeviceSupport {
}
