package com.galdarix.uhome.usdk.api;

/**
 * Slot a uSDKDevice keeps for its runtime; the device reads nothing from it yet.
 */
public class DeviceRuntime {
}
