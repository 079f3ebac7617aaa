package com.galdarix.uhome.usdk.api;

/**
 * Slot a uSDKDevice keeps for its delegate; the device reads nothing from it yet.
 */
public class DeviceDelegate {
}
